import java.io.IOException;

/** <p>Displays an icon image alongside the item label.</p> */
public class IconItem extends Divider implements UpdateListener {
	
	protected AppImage icon; // Icon to display
	
	protected int iconAlign = 4; // Where to display the icon: 4, 8, 16, 32 or 3
	
	protected int iconWidth, iconHeight;
	
	protected int textOffset; // If the icon drawn is taller than the text, 
				  // push the text down this many pixels
	
	protected boolean drawText = true; // If set to false, the item label is not drawn at all.

	protected int iconX,iconY;
	
	public IconItem (String name, AppImage image){
		this(null,name,image,null);
		
	}
	
	/** Use the given label-style for the text of the item label.*/
	public IconItem(String name, AppImage image, Style labelStyle) {
		this(null, name, image, labelStyle);
	}
	
	/** Main Constructor for IconItem.java */
	public IconItem(String name, String label, AppImage icon, Style labelStyle) {
		super(name, label, 1, labelStyle);
		if (icon != null)
			setIcon(icon);
	}
	
	protected String getDefaultStyleName() { return "icon"; }
	
	protected void measureContent(int firstWidth, int widthLimit) {
		
		if(icon==null) {
			super.measureContent(firstWidth, widthLimit);
			return;
		}
		
		iconWidth = icon.getWidth();
		iconHeight = icon.getHeight();
		int textOverrun = 0;
			
		// Alignments 16, 32 and 3 stack icon and text vertically. The icon's vertical size plus
		// lineSpacing is added to extentHeight, and extentWidth becomes the wider of text and icon.
		if(iconAlign!=4 && iconAlign!=8) {
			
			iconHeight += lineSpacing;
			if (drawText) {
				super.measureContent(firstWidth, widthLimit);
			} else{
				extentHeight = 0;
				extentWidth = 0;
			}
			
			extentHeight += iconHeight;
			if (iconWidth > extentWidth)
				extentWidth = iconWidth;
	
		} else {
			// Alignments 4 and 8 put the icon beside the text, so the text is measured in the
			// width left after the icon and spacing.
			iconWidth += spacing;
			firstWidth -= iconWidth;
			int textWidthLimit = widthLimit - iconWidth;
			if(drawText) {
				super.measureContent(firstWidth, textWidthLimit);
			} else {
				extentWidth = 0;
				extentHeight = iconHeight;
			}
			// With the icon taller than the text, the layout bits set how far the text drops. 32
			// puts it at the bottom, 0 or 48 centres it, and anything else keeps it at the top.
			// Example: icon 20, text 12, centred gives textOffset 4.
			if(iconHeight>extentHeight) {
				// vertical alignment bits of the layout
				int valign = style & 0x30;
				if(valign!=48 && valign!=0) {
					if(valign==32) {
						textOffset = iconHeight-extentHeight;
					} else {
						textOffset = 0;
					}
				} else {
					textOffset = (iconHeight-extentHeight)/2;
				}
				extentHeight = iconHeight;
			} else if(extentHeight>iconHeight) {
				textOffset = 0;
				int valign = style & 0x30;
				if(valign!=48 && valign!=0) {
					if(valign==32) {
						textOverrun = extentHeight-iconHeight;
					}
				} else {
					textOverrun = (extentHeight-iconHeight)/2;
				}
			} else {
				textOffset = 0;
			}
			if(fitWidth && iconAlign==8) extentWidth = firstWidth;
			extentWidth += iconWidth;
		}
	
		int offsetX = 0;
		int offsetY = textOverrun;
		if(iconAlign!=4) {
			if(iconAlign==8) {
				offsetX = firstWidth;
			} else {
				if(fitWidth) {
					// Subtraction binds tighter than the shift, so this halves the difference.
					// Example: firstWidth 100, icon 20 gives 40.
					offsetX = firstWidth-iconWidth >> 1;
				} else {
					offsetX = extentWidth-iconWidth >> 1;
				}
				if(iconAlign==32) {
					offsetY += extentHeight-iconHeight;
				}
			}
		}
		iconX = offsetX;
		iconY = offsetY;

		}
	
	public void paintContent(int x, int y, int left, int right, GraphicsContext gc) {
		
		if(icon!=null) {
			gc.drawBitmap(icon, iconX+x, iconY+y, 20);
			// Alignment 4 shifts the text right past the icon. Alignment 16 shifts it below the
			// icon.
			if(iconAlign==4) {
				x+=iconWidth;
				left+=iconWidth;
				y+=textOffset;
			}
			else if(iconAlign==8) {
				right-=iconWidth;
				y+=textOffset;
			} else if(iconAlign==16) {
				y+=iconHeight;
			}
		}
		if (drawText)
			super.paintContent(x, y, left, right, gc);
	}
	
	/** The IconItem can have an optional icon image attached to it.  
	    @return  Image displayed by this item, or null. */
	public AppImage getIcon() {
		return icon;
	}
	
	/** Applies the style attributes found in the given style. */
	public void applyStyle(Style style) {
		super.applyStyle(style);
		
		// Style values 0 to 4 map to iconAlign 4, 8, 16, 32 and 3. Any other value leaves
		// iconAlign unchanged.
		Integer align = style.getIntProperty(7);
		if(align!=null) {
			switch(align.intValue()) {
				case 0: iconAlign = 4; break;
				case 1: iconAlign = 8; break;
				case 2: iconAlign = 16; break;
				case 3: iconAlign = 32; break;
				case 4: iconAlign = 3; break;
			}
		}
		
		String curIconString = style.getString(6);
		
		if(curIconString!=null) {
			// Climbs to the nearest ItemList ancestor. child ends as that list's direct child, so the
			// list resolves the icon name for that child.
			Widget child = this, ancestor = parent;
			while(ancestor!=null && !(ancestor instanceof ItemList) && ancestor.parent!=null) {
				child = ancestor;
				ancestor = ancestor.parent;
			}
			if(ancestor instanceof ItemList)
				curIconString = ((ItemList)ancestor).resolveIcon(curIconString, child);
			// A failed or null image request keeps the current icon.
			try {
				AppImage img = StyleRegistry.requestImage(curIconString, this, true);
				if(img!=null)
					icon = img;
			} catch(IOException ioe) {
			}
		}
		
	}

	public void onUpdate(String filename, AppImage img) {
		icon = img;
		// The new image may have a different size, so a laid-out item is measured again.
		if(laidOut) { laidOut=false; invalidate(); }
	}
	
	public void setIcon(AppImage image) {
		setIconWithAttributes(image, null);
	}
	
	public void setIconWithAttributes(AppImage image, Style attributes) {
		if(attributes!=null)
			applyStyle(attributes);
		icon = image;
		refresh();
	}

}
