/*
 * A horizontal strip of ImageItem tabs with one tab selected, arrow triangles at the ends, and
 * sideways scrolling that keeps the selected tab in view. Clicks move the selection through
 * setSelectedIndex, which restyles the old and new tabs and clears laidOut so measureContent
 * recomputes the tab positions and scrollX. paintContent then draws the arrows, clips to the space
 * between them and paints the tabs shifted by scrollX. focus and defocus swap the style the
 * selected tab wears, and cyclic mode makes selection wrap around.
 */
import java.util.ArrayList;

public class TabBar extends Widget {
	
	private final ArrayList<Object> tabs;
	
	private Style normalStyle, focusedStyle, itemStyle, activeStyle;
	
	/** The selected tab */
	private int selectedIndex;

	private int scrollX;
	
	private int tabSize=10, tabGap=2;

	private int tabColor = 0xFFFFFF;
	
	private int alignment;
	
	private boolean cyclic;
	
	private int nextSelection;

	public TabBar(String[] labels, AppImage[] images, Style cs) {
		super(null, 0, 2, cs);
		// A missing array becomes an array of nulls sized to the other one. An ImageItem with a
		// null image shows its label text instead.
		if(images==null) images=new AppImage[labels.length];
		else if(labels==null) labels=new String[images.length];
		normalStyle = StyleRegistry.ACTIVE_TAB;
		focusedStyle = StyleRegistry.ACTIVE_TAB;
		itemStyle = StyleRegistry.INACTIVE_TAB;
		tabs = new ArrayList<>(labels.length);
		for(int i=0;i<images.length;i++) {
			ImageItem tab = new ImageItem(null, images[i], 0, labels[i], itemStyle);
			tab.parent=this;
			tabs.add(tab);
		}
		activeStyle=normalStyle;
		((ImageItem)tabs.get(0)).styleRef = activeStyle;
	}
	
	/**
	 * The old tab gets itemStyle back before the index moves. Clearing laidOut makes the next
	 * measure recompute scrollX for the new tab.
	 */
	public void setSelectedIndex(int selectedIndex) {
		((ImageItem)tabs.get(this.selectedIndex)).applyStyle(itemStyle);
		this.selectedIndex = selectedIndex;
		((ImageItem)tabs.get(selectedIndex)).applyStyle(activeStyle);
		laidOut=false;
	}
	
	protected Style focus(Style style, int direction) {
		// While focused, the selected tab uses focusedStyle. defocus switches it back to
		// normalStyle.
		activeStyle = focusedStyle;
		((ImageItem)tabs.get(selectedIndex)).applyStyle(focusedStyle);
		return super.focus(style,direction);
	}
	
	/** Reverses the effects of focus() and reapplies the original style to this widget. */
	protected void defocus(Style oldStyle) {
		activeStyle = normalStyle;
		((ImageItem)tabs.get(selectedIndex)).applyStyle(normalStyle);
		super.defocus(oldStyle);
	}

	protected void measureContent(int firstWidth, int widthLimit) {
		// arrowSlot is tabSize plus a gap on each side: 14 with the defaults.
		int arrowSlot=tabSize+2*tabGap;
		int maxHeight = arrowSlot;
		int ex=0;
		int visibleLimit=widthLimit-arrowSlot;
		int tabHeightLimit;
		// A non-cyclic bar with a middle tab selected shows both arrows, so two slots are
		// reserved.
		if(!cyclic && selectedIndex!=0 && selectedIndex!=tabs.size()-1) {
			// room for an arrow on both sides
			tabHeightLimit=widthLimit-2*maxHeight;
			ex=2*maxHeight;
		} else {
			// Here a non-cyclic bar has its last tab selected, so no right arrow shows and the
			// visible limit widens to widthLimit.
			if(selectedIndex!=0 && !cyclic) visibleLimit=widthLimit;
			tabHeightLimit=widthLimit-maxHeight;
			ex=maxHeight;
		}
		
		int highlightX = 0, highlightWidth=0;
		for(int i=0;i<tabs.size();i++) {
			ImageItem item = (ImageItem)tabs.get(i);
			int h = item.getPreferredHeight(firstWidth, tabHeightLimit);
			if(h>maxHeight) maxHeight=h;
			if(i==selectedIndex) {
				highlightX=ex;
				highlightWidth=item.width;
			}
			item.originX = ex;
			ex+=item.width;
		}
		extentHeight=maxHeight;
		extentWidth=ex;
		
		// Selecting the first tab always resets scrolling. Otherwise a tab lying left of the arrow
		// slot is pulled right to start at it.
		if(selectedIndex==0) scrollX = 0;
		else if(scrollX+highlightX<arrowSlot) scrollX = arrowSlot-highlightX;
		else if(scrollX+highlightX+highlightWidth>visibleLimit) {
			// Cyclic example: with visibleLimit 86 and a selected tab at 60 that is 40 wide,
			// scrollX becomes -14, which puts the tab's right edge at 86.
			if(cyclic)
				scrollX = visibleLimit-highlightWidth-highlightX;
			else {
				int shiftX=highlightX-arrowSlot;
				scrollX = visibleLimit-highlightWidth-shiftX;
			}
		}
	}

	protected void paintContent(int x, int y, int left, int right, GraphicsContext gc) {
		gc.setColor(tabColor);
		
		int barHeight = extentHeight;
		int arrowY=y+(barHeight-tabSize)/2;
		int tabsX=x;
		// The left arrow shows unless a non-cyclic bar is on its first tab. Only in cyclic mode do
		// the tabs start after the arrow; otherwise the clip hides whatever falls beneath it.
		if(cyclic || selectedIndex>0) {
			int ex=x+tabGap;
			gc.fillTriangle(ex,arrowY+(tabSize>>1)-1,
						   ex+tabSize,arrowY,
					   	   ex+tabSize,arrowY+tabSize
			);
			x=ex+(tabSize+tabGap);
			if(cyclic)
				tabsX=x;
		}
		
		if(cyclic || selectedIndex<tabs.size()-1) {
			// The right arrow sits at the right edge, and the tab clip
			// stops a gap before it.
			int ex=right-(tabSize+tabGap);
			int halfTab=tabSize/2;
			gc.fillTriangle(ex,arrowY,
						   ex,arrowY+tabSize,
					   	   ex+tabSize,arrowY+halfTab-1
			);
			right=ex-tabGap;
		}
		
			y = arrowY-(barHeight-tabSize)/2;
			
			int oldClipX=gc.getClipX();
			int oldClipY=gc.getClipY();
			int oldClipWidth=gc.getClipWidth();
			int oldClipHeight=gc.getClipHeight();
			
			gc.applyClip(x,y,right-x,oldClipHeight);
			
			int tabX=tabsX+scrollX;
			
			for(int i=0;i<tabs.size();i++) {
				ImageItem item = (ImageItem)tabs.get(i);
				// Tabs are bottom-aligned in the bar, so a shorter tab starts lower.
				item.paint(tabX, y+(barHeight-item.height), left, right, gc);
				tabX+=item.width;
			}
			
			gc.applyClip(oldClipX,oldClipY,oldClipWidth,oldClipHeight);
	}
	
	protected String getDefaultStyleName() {
		return "tabbar";
	}
	
	public void applyStyle(Style style) {
		super.applyStyle(style);
		Integer align = style.getIntProperty(157);
		if(align!=null) alignment=align.intValue();
		
		// cyclic changes only when the style carries attribute 158; otherwise it keeps its
		// previous value.
		Boolean cycle = style.getBooleanAttribute(158);
		if(cycle!=null) {
			cyclic = cycle.booleanValue();
		}
	}
	
	/**
	 * In cyclic mode, right on the last tab wraps to 0 and left on the first tab wraps to the
	 * last. Non-cyclic moves stop at the ends and fall through to super.onClick.
	 */
	protected boolean onClick(int keyCode, int direction) {
		// 5 is the right key, 2 the left key
		if(cyclic) {
			if(direction==5) {
				nextSelection=selectedIndex+1;
				if(nextSelection>=tabs.size()) nextSelection=0;
				setSelectedIndex(nextSelection);
				return true;
			} else if(direction==2) {
				nextSelection=selectedIndex-1;
				if(nextSelection<0) nextSelection=tabs.size()-1;
				setSelectedIndex(nextSelection);
				return true;
			}
		}
		if(direction==5 && selectedIndex<tabs.size()-1) {
			nextSelection=selectedIndex+1;
			setSelectedIndex(nextSelection);
			return true;
		} else if(direction==2 && selectedIndex>0) {
			nextSelection=selectedIndex-1;
			setSelectedIndex(nextSelection);
			return true;
		}
		return super.onClick(keyCode, direction);
	}
	
	public boolean isCyclic() { return cyclic; }
}
