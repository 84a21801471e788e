public class ImageItem extends Widget {

	/** The AppImage for this ImageItem. */
	private AppImage image;
	
	/** The text for this ImageItem. */
	private String text;
	
	/** The color used to render this widget's string. */
	private int textColor;
	
	/** The font used to display this widget's string. */
	private AppFont font;
	
	/** The offset in Y used to render text. */
	private int textOffsetY;
	
	/** Fixed extent overriding the measured one, or -1 for none. */
	private int fixedHeight = -1;
	
	/** How much to offset this image by to the left. */
	private int offsetX;
	
	/** How far the image overflows the available width. */
	private int overflow;

	public ImageItem(String name, AppImage img, int style, String text, Style cs) {
		this(name, img, style, text, 0, cs);
	}
	
	public ImageItem(String name, AppImage img, int style, String text, 
		int focusable, Style cs) {
		super(name, style, focusable, cs);
		this.image=img;
		this.text=text;
	}

	public void paintContent(int x, int y, int left, int right, GraphicsContext gc) {
		if(image!=null) {
			int oldClipX=0, oldClipY=0, oldClipWidth=0, oldClipHeight=0;
			// The clip is changed only for an overflowing image and is restored after drawing.
			if(overflow!=0) {
				oldClipX=gc.getClipX();
				oldClipY=gc.getClipY();
				oldClipWidth=gc.getClipWidth();
				oldClipHeight=gc.getClipHeight();
				gc.setClip(x, oldClipY, extentWidth, oldClipHeight);
			}
			int ey = y+textOffsetY;
			int ex = x+offsetX;
			// Centre and right alignment apply only with fitWidth. The anchors are MIDP
			// TOP|HCENTER (17), TOP|RIGHT (24) and TOP|LEFT (20).
			if(fitWidth) {
				if(alignCenter) {
					gc.drawBitmap(image, ex+((right-ex)/2), ey, 17);
				} else if(alignEnd) {
					gc.drawBitmap(image, right, ey, 24);
				} else {
					gc.drawBitmap(image, ex, ey, 20);
				}
			} else {
				gc.drawBitmap(image, ex, ey, 20);
			}
			if(overflow!=0)
				gc.applyClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
		} else if(text!=null) {
			gc.setColor(textColor);
			gc.setFont(font);
			gc.drawString(text, x, y, 20);
		}
	}
	
	protected void measureContent(int firstWidth, int widthLimit) {
		overflow=0;
		if(image!=null) {
			extentHeight = image.getHeight();
			extentWidth= image.getWidth();
			
			// An image wider than widthLimit is clipped to that
			// width, and the excess is kept in overflow for scrolling.
			if(extentWidth>widthLimit) {
				overflow = extentWidth-widthLimit;
				extentWidth = widthLimit;
				focusable = 3;
			}
		} else if(text!=null) {
			// Falls back to the default font when no style has supplied one.
			if(font==null) font=AppFont.getDefault();
			extentHeight = font.getHeight();
			extentWidth = font.textWidth(text);
		} else {
			extentHeight = 0;
			extentWidth = 0;
		}
		// A set fixedHeight replaces the measured extentHeight.
		if(fixedHeight != -1)
			extentHeight = fixedHeight;
	}
	
	protected String getDefaultStyleName() {
		return "img";
	}
	
	public void applyStyle(Style style) {
		super.applyStyle(style);
		textColor = style.getTextColor();
		font=style.font;
	}
	
	protected boolean onClick(int keyCode, int direction) {
		// scroll an overflowing image with the right (5) and left (2) keys
		if(overflow!=0) {
			// Scrolls in steps of 10, with offsetX held between -overflow and 0. Example: overflow
			// 25 steps 0, -10, -20, -25.
			if(direction==5 && keyCode!=54 && offsetX+overflow>0) {
				int n = offsetX-10;
				if(n+overflow<0) n=-overflow;
				offsetX = n;
				return true;
			} else if(direction==2 && keyCode!=52 && offsetX<0) {
				int n = offsetX+10;
				if(n>0) n=0;
				offsetX = n;
				return true;
				
			}
		}
		return super.onClick(keyCode, direction);
	}
}
