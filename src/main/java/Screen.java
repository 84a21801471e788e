/*
 * Lays out a screen made of an optional header, a divider, a scrolling item list and a scrollbar
 * inside the theme's insets and border, paints them into a box that can shrink to its content and
 * align by theme flags, and routes keys and commands to the item list. Layout is lazy: applySize
 * stores the size, applies a style and calls layoutChildren, which computes the content rectangle
 * that paintContent and paintContentList later use. showNotify, paintContent and onSizeChanged all
 * run it again when laidOut is false or the size changes. Painting and two of the three key
 * handlers synchronize on one lock. While handlingKey is set, repaint requests become
 * pendingRedraw, and the handler flushes that once the key is done.
 */
import java.util.ArrayList;

public abstract class Screen extends NavigableScreen implements Paintable {
	private Widget header;
	protected int headerHeight;
	protected int topPadding;
	protected Renderer frameRenderer;
	protected ScreenItem borderRenderer;
	protected Style theme;
	protected int height;
	protected int lastHeight;
	protected int width;
	protected String styleName;
	/**
	 * Registered with the superclass in the constructor; because setCommandListener is overridden
	 * below, callers only replace fallbackHandler and this forwarder stays installed.
	 */
	private ScreenCommandForwarder commandForwarder;
	protected ItemList content;
	private boolean alignCenter;
	private boolean alignEnd;
	private boolean alignMiddle;
	private boolean alignBottom;
	private boolean fitWidth;
	private boolean fitHeight;
	/**
	 * Set true only by applySize after a layout with a nonzero size.
	 */
	boolean laidOut;
	Widget focusedItem;
	protected final Layout scrollbar = new Layout(StyleRegistry.SCROLLBAR);
	private Divider divider;
	private boolean hasDivider;
	protected int dividerHeight;
	public boolean keyActive;
	public boolean keyResult;
	protected int contentX;
	protected int contentY;
	protected int contentWidth;
	protected int contentHeight;
	private int leftInset;
	private int rightInset;
	private int topInset;
	private int bottomInset;
	private boolean overlay;
	/**
	 * The screen painted beneath this one when overlay is set; showNotify picks it.
	 */
	private Paintable parent;
	private Renderer shadow;
	
	protected RepaintScheduler repaintScheduler;
	/**
	 * Set by requestRepaint so at most one scheduler call is made; stays set until
	 * beforeNavigate's finally block clears it.
	 */
	private boolean repaintPending;
	protected EventHandler changeListener;
	/**
	 * Assigned last in the constructor, so it is still null if onSizeChanged runs before the
	 * constructor reaches this assignment.
	 */
	private final Object lock;
	private ArrayList<Object> itemCommands;
	protected long lastInputTime;
	/**
	 * True while a key handler runs; repaintIfIdle then only sets pendingRedraw and paintRegion
	 * drops the request.
	 */
	protected boolean handlingKey;
	protected boolean pendingRedraw;
	/**
	 * Set by markLayoutDirty only when fitWidth or fitHeight is on; paintContent consumes it.
	 */
	protected boolean layoutPending;
	private ActionListener fallbackHandler;
	/**
	 * While true paintContent draws nothing; showNotify clears it.
	 */
	private boolean skipPaint;


	public Screen(String title, Style theme, boolean hasContent) {
		// The scrollbar and the content list get this screen as manager before any layout runs.
		scrollbar.manager = this;
		if (hasContent) {
			this.content = new ItemList(true);
			this.content.manager = this;
			this.content.fitWidth = true;
		}
		this.theme = theme;
		commandForwarder = new ScreenCommandForwarder(this);
		// super is called directly because this class's setCommandListener only stores a fallback
		// handler.
		super.setCommandListener(commandForwarder);
		setTitle(title);

		lock = new Object();
	}

	private void applySize(int newWidth, int newHeight) {
		// A zero size leaves laidOut false, so showNotify or paintContent retries layout with the
		// next view size.
		if (newHeight == 0 || newWidth == 0) {
			return;
		}
		height = newHeight;
		lastHeight = newHeight;
		width = newWidth;
		boolean startUpdateThread = false;
		// The update thread is a static shared through StyleRegistry, so only the first screen to
		// lay out creates it.
		if (StyleRegistry.updateThread == null) {
			StyleRegistry.updateThread = new UpdateThread();
			startUpdateThread = true;
		}
		// An explicit theme is applied again at each layout; without one, the style is looked up
		// under the subclass's default name.
		if (theme != null) {
			setTheme(theme);
		}
		if (theme == null) {
			styleName = getDefaultStyleName();
			setTheme(StyleRegistry.lookupStyle(this));
		} else {
			styleName = theme.name;
		}

		if(content != null){
			content.manager = this;
		}
		// The height used for layout is re-read from getHeight(), replacing the value passed in.
		height = getHeight();
		if (divider != null) {
			// The divider is measured at full screen width, and from here on hasDivider makes
			// paintContent draw it.
			dividerHeight = divider.getPreferredHeight(width, width);
			hasDivider = true;
		}
		layoutChildren(0, 0, width, height);
		
		laidOut = true;
		// Only the screen that created the shared update thread starts it, and only after its
		// own first layout has finished.
		if (startUpdateThread) {
			StyleRegistry.updateThread.start();
		}
		
	}

	protected void markLayoutDirty() {
		if (fitWidth || fitHeight) {
			layoutPending = true;
		}

	}

	protected void repaintIfIdle() {
		if (handlingKey) {
			pendingRedraw = true;
			return;
		}
		super.refresh();
	}

	protected void paintRegion(int x, int y, int w, int h) {
		if (handlingKey) {
			return;
		}
		super.invalidateRegion(x, y, w, h);
	}

	/**
	 * Shrinks the given rectangle by the insets, then by the border weight on each side, then by
	 * topPadding, header and divider height. For example, w 240, insets 4 and border 2 give cw =
	 * 240 - 8 - 4 = 228. The scrollbar's width is taken from cw only when the content would be
	 * taller than the space left.
	 */
	protected void layoutChildren(int x, int y, int w, int h) {
		if (w < 1 || h < 1) {
			return;
		}
		// The header is measured against the field width, not the w argument.
		int avail = width - leftInset - rightInset;
		if (borderRenderer != null) {
			avail -= borderRenderer.weight << 1;
		}
		if (header != null) {
			header.originX = leftInset;
			header.originY = topPadding;
			headerHeight = header.getPreferredHeight(avail, avail);
		}

		int cx = x + leftInset;
		int cw = w - (leftInset + rightInset);
		int cy = y + topInset;
		int ch = h - (topInset + bottomInset);
		

		if (this.borderRenderer != null) {
			int border = this.borderRenderer.weight;
			cw -= border << 1;
			ch -= border << 1;
			cx += border;
			cy += border;
		}

		// For example, topPadding 0, headerHeight 20 and dividerHeight 2 move the content down by
		// 22 and shorten it by 22.
		int contentTop = topPadding + headerHeight + dividerHeight;
		cy += contentTop;
		ch -= contentTop;

		if (this.content != null) {
			this.scrollbar.totalLength = ch;
			int sbW = this.scrollbar.getPreferredWidth(cw, cw);
			if (!this.scrollbar.showThumb) {
				sbW = 0;
			}
			// Content is measured as if the scrollbar were present; a hidden thumb counts as zero
			// width.
			int reserved = this.content.getPreferredHeight(cw - sbW, cw - sbW);
			if (reserved > ch) {
				cw -= sbW;
			} else { 
				if (sbW != 0) {
					// The content fits, so any layout it made at the narrower width is dropped and
					// it measures again at full width.
					this.content.clearLayout();
				}
			}
		}

		this.scrollbar.originX = cx + cw;
		this.contentX = cx;
		this.contentY = cy;
		this.contentWidth = cw;
		this.contentHeight = ch;
		if (this.content != null) {
			this.content.originX = cx;
			this.content.originY = cy;
			this.content.setViewHeight(ch);
		}
	}

	public void showNotify() {
		try {
			if (!laidOut) {
				applySize(this.viewWidth(), this.viewHeight());
			}
			if (overlay) {
				shadow = new ColorFill(0xAA000000);
				var cs = StyleRegistry.displayManager.getCurrentScreen();
				
				if (cs == this) {
					cs = StyleRegistry.activeScreen;
				}
				
				if(cs instanceof Wrapper w) {
					cs = w.wrappedScreen;
				}
				if (cs != this && cs instanceof Paintable) {
					// A Screen is needed below so its parent chain can be walked; another kind of
					// Paintable becomes the parent directly.
					Screen screenBelow = cs instanceof Screen ? (Screen) cs : null;
					if(screenBelow != null) {
						var cur = screenBelow;
						boolean stop=false;
						// walk up the parent chain; a cycle back to this screen re-roots at its parent
						while(!stop) {
							if(cur == null || !(cur.parent instanceof Screen)) {
								break;
							}
							cur = (Screen)cur.parent;
							if(cur == this) {
								cs = (CommandScreen) cur.parent;
								screenBelow = cs instanceof Screen ? (Screen)cs : null;
								stop=true;
							}
						}
					}

					// When a parent already exists, the screen below replaces it, unless that
					// screen already names this one as parent; then that back link is cut instead,
					// so the two never point at each other.
					if (parent != null && screenBelow != null) {
						if (screenBelow.parent != this) {
							parent = screenBelow;
						} else {
							screenBelow.parent = null;
						}
					} else {
						parent = (Paintable) cs;
					}
				}
			}
			
			for (var child : getChildren()) {
				child.manager = this;
				child.showNotify();
			}
			
			if (content != null) {
				content.showNotify();
			}

			// Each show measures the content again at the inner width and recomputes the
			// rectangles.
			if (laidOut) {
				int innerW = width - (leftInset + rightInset);
				if (content != null && content.laidOut) {
					content.layoutContent(innerW, innerW);
				}
				layoutChildren(0, 0, width, height);
			}
		} catch (Exception e) {
		}
		// Runs after the try block, so the screen becomes active even when layout or overlay setup
		// threw.
		StyleRegistry.activeScreen = this;
		if(frameRenderer != null) {
			frameRenderer.release();
		}
		if(borderRenderer != null) {
			borderRenderer.onHide();
		}
		lastInputTime = System.currentTimeMillis();
		skipPaint = false;
	}

	public void hideNotify() {
		// The shade is rebuilt on the next showNotify if overlay is still set.
		shadow = null;
		for (var child : getChildren()) {
			child.hideNotify();
		}
		if (content != null) {
			content.hideNotify();
		}
		if(frameRenderer != null) {
			frameRenderer.update();
		}
		if(borderRenderer != null) {
			borderRenderer.onShow();
		}
	}

	/**
	 * The previous theme is reset only when a different object replaces it. The theme must be
	 * non-null, since its fields are read right away.
	 */
	public void setTheme(Style theme) {
		if (theme != this.theme) {
			if (this.theme != null) {
				this.theme.reset();
			}
		}
		this.theme = theme;
		frameRenderer = theme.frameRenderer;
		borderRenderer = theme.borderRenderer;
		topInset = theme.paddingTop;
		bottomInset = theme.paddingBottom;
		leftInset = theme.paddingLeft;
		rightInset = theme.paddingRight;
		if (content != null) {
			content.applyStyle(theme, true);
		}
		// Both 0x30 bits give alignMiddle; only 0x20 gives alignBottom. Likewise 0x03 gives
		// alignCenter and only 0x02 gives alignEnd. For example, flags 0x422 set alignBottom,
		// alignEnd and fitWidth.
		alignMiddle = (theme.layoutFlags & 0x30) == 0x30;
		alignBottom = !alignMiddle && (theme.layoutFlags & 0x20) == 0x20;
		alignCenter = (theme.layoutFlags & 0x03) == 0x03;
		alignEnd = !alignCenter && (theme.layoutFlags & 0x02) == 0x02;
		fitWidth = (theme.layoutFlags & 0x400) == 0x400;
		fitHeight = (theme.layoutFlags & 0x1000) == 0x1000;
		Boolean  flag = theme.getBooleanAttribute(116);
		// When the theme does not define this flag, overlay keeps its previous value.
		if (flag != null) {
			overlay = flag;
		}
	}

	/**
	 * Grows the canvas area that has to be repainted for this frame and lets the renderers and
	 * lists add theirs; it does nothing before the first layout, and any exception is ignored.
	 */
	public void renderFrame(long time, Bounds canvas) {
		if (!laidOut) {
			return;
		}
		synchronized (lock) {
			try {
				
				// The offset is saved before painting so that a scroll during paintFields also
				// marks the scrollbar area.
				int oldListOffset = 0;
				if (content != null) {
					oldListOffset = content.listOffset;
				}
				
				if (isOpaque()) {
					canvas.include(0, 0, width, height);
				}
				
				if (frameRenderer != null) {
					frameRenderer.render(this, null, time, canvas);
				}

				if (borderRenderer != null) {
					borderRenderer.render(this, null, time, canvas);
				}

				if (content != null) {
					content.paintFields(time, canvas);
				}

				scrollbar.paintFields(time, canvas);

				if (content != null && content.listOffset != oldListOffset) {
					canvas.include(scrollbar.originX, scrollbar.originY, scrollbar.width, scrollbar.height);
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * When a subclass returns true, renderFrame adds the whole screen to the canvas area.
	 */
	public boolean isOpaque() {
		return false;
	}

	/**
	 * Paints in a fixed order: the screen beneath with its shade, then the box, header, content
	 * list, scrollbar, divider and the border last, on top.
	 */
	public void paintContent(GraphicsContext gc) {
		if (skipPaint) {
			return;
		}
		if (!laidOut) {
			applySize(viewWidth(), viewHeight());
		} else if (layoutPending) {
			layoutChildren(0, 0, width, height);
			layoutPending = false;
		}
		synchronized (lock) {				
			if (overlay && parent != null) {
				parent.paintContent(gc);
				if (shadow != null) {
					shadow.draw(0, 0, width, height, gc);
				}
			}
			int x0, x1, y0;
			int border=0;

			if(borderRenderer != null)
			{
				border = borderRenderer.weight;
			}
			// The box starts as the area inside insets and border; fitWidth and fitHeight may
			// shrink it afterwards.
			int boxWidth = width - leftInset - rightInset - (border<<1);
			
			x0 = leftInset+border;
			x1 = x0 + boxWidth;

			int boxHeight = height - topInset - bottomInset - (border<<1);
			y0 = topInset+border;

			if (this.fitWidth) {
				int prefWidth = this.contentWidth;
				if (content != null) {
					prefWidth = content.getPreferredWidth(boxWidth, boxWidth);
				}
				boxWidth = prefWidth;
				if (this.alignEnd) {
					x0 = x1 - boxWidth;
				} else if(this.alignCenter) {
					// The free horizontal space is split evenly. For example, x0=10, x1=110 and
					// boxWidth=60 give margin 20, so x0=30 and x1=90.
					int margin = x1 - x0;
					margin -= boxWidth;
					margin >>= 1;
					x0 += margin;
					x1 -= margin;
				} else {
					x1 = x0 + boxWidth;
				}
			}
			if (fitHeight) {
				int usedHeight = contentHeight;
				if(content != null) {
					int contentPreferredHeight = content.getPreferredHeight(boxWidth, boxWidth);
					if(contentPreferredHeight < usedHeight) {
						usedHeight = contentPreferredHeight;
					}
				}
				// The box takes the smaller of the content area and the content's preferred
				// height, plus topPadding.
				boxHeight = usedHeight + topPadding;

				if (this.alignBottom) {
					// For example, height 320, bottomInset 0 and boxHeight 100 give y0 = 219.
					y0 = height - (bottomInset + boxHeight + 1);
				} else if (this.alignMiddle) {
					int freeSpace = height - (bottomInset + topInset + boxHeight);
					// For example, height 320, zero insets and boxHeight 100 give freeSpace 220,
					// so y0 = 110.
					y0 = freeSpace >> 1;
				}
			}
			if (this.frameRenderer != null) {
				frameRenderer.draw(x0, y0+border, boxWidth, boxHeight, gc);
			} else {
				gc.setColor(16777215);
				gc.fillRect(x0, y0+border, boxWidth , boxHeight );
			}
			int yChild = y0;
			if (this.header != null) {
				this.header.paint(x0, yChild, x0, x1, gc);
				this.header.originY = yChild;
				yChild += this.headerHeight;
			}
			
			int headerBottom = yChild;
			if (this.content != null) {
				paintContentList(gc);
			}
			// scrollbar only when the content is taller than the visible area
			if (this.content != null && this.content.actualHeight > this.contentHeight) {
				// layoutThumb's result is measured back from the right edge x1.
				int scrollX = x1 - this.scrollbar.layoutThumb(boxWidth, this.contentHeight, content.actualHeight, content.listOffset, content.savedOffset, content.savedAlign, content.savedSize, content.size());
				this.scrollbar.originX = scrollX;
				this.scrollbar.originY = this.content.originY;
				this.scrollbar.paint(scrollX, this.scrollbar.originY + border, scrollX, x1, gc);
			}
			if (this.hasDivider) {
				divider.paint(leftInset, headerBottom, leftInset, x1, gc);
			}
			
			if(this.borderRenderer != null){
				borderRenderer.paint(x0-border, y0-border, boxWidth+(border<<1), boxHeight+(border<<1), gc);
			}
		}
	}

	/**
	 * Saves the clip, clips to the content rectangle computed by layoutChildren, places the list
	 * according to the alignment flags, paints it and restores the saved clip.
	 */
	protected void paintContentList(GraphicsContext gc)
	{
		int clipX = gc.getClipX();
		int clipY = gc.getClipY();
		int clipWidth = gc.getClipWidth();
		int clipHeight = gc.getClipHeight();
		int itemListY = this.contentY;
		int itemListX = this.contentX;
		int itemListH = this.contentHeight;
		int itemListW = this.contentWidth;
		int itemListPreferredHeight = this.content.getPreferredHeight(itemListW, itemListW);
		
		gc.setClip(itemListX, itemListY, itemListW, itemListH);
		if (gc.getClipHeight() > 0) {
			int listY = itemListY;
			// The list is shifted down only when its preferred height is at most
			// content.prefHeight. The subtraction runs before the shift, so H 200 and preferred
			// 120 give +40 for middle alignment.
			if (itemListPreferredHeight <= this.content.prefHeight) {
				if (this.alignMiddle) {
					listY += itemListH - itemListPreferredHeight >> 1;
				} else if (this.alignBottom) {
					listY += itemListH - itemListPreferredHeight;
				}
			}
			int contentW = this.content.width;
			int availW = itemListW;
			if (this.alignCenter) {
				// For example, availW 200 and content width 150 give offset 25 when centered or 50
				// when aligned to the end; in both cases the width becomes 150.
				int offset = (availW - contentW) >> 1;
				itemListX += offset;
				itemListW = availW - (availW - contentW);
			} else if (this.alignEnd) {
				int offset = availW - contentW;
				itemListX += offset;
				itemListW = availW - offset;
			}
			content.originX = itemListX;
			content.originY = listY;
			content.paint(itemListX, listY, itemListX, itemListX + itemListW, gc);
		}
		gc.applyClip(clipX, clipY, clipWidth, clipHeight);
	}
	

	/**
	 * If the key cannot be mapped, direction stays -1. A handled key or a deferred redraw triggers
	 * one repaint request and a refresh; for directions 1 and 6 the scrollbar is reset first.
	 * keyActive ends up holding whether the press was handled.
	 */
	public void beforeNavigate(int keyCode) {
		lastInputTime = System.currentTimeMillis();
		synchronized(lock) {
			try {
				handlingKey = true;
				int direction = -1;
				keyActive = true;
				try {
					direction = mapKeyToDirection(keyCode);
				} catch (Exception ignored) {
				}
				boolean handled = dispatchPress(keyCode, direction);
				keyActive = handled;
				if (handled || pendingRedraw) {
					pendingRedraw=false;
					if (direction == 1 || direction == 6) {
						scrollbar.reset();
					}
					requestRepaint();
					refresh();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				handlingKey = false;
				repaintPending = false;
			}
		}

	}

	/**
	 * This runs without the lock, unlike the other two handlers. The key goes to handleRelease,
	 * and a refresh follows if it was handled or a redraw was deferred.
	 */
	public void onNavigationKey(int keyCode) {
		try {
			handlingKey = true;
			lastInputTime = System.currentTimeMillis();
			int direction = 0;
			try {
				direction = mapKeyToDirection(keyCode);
			} catch (Exception ignored) {
			}

			if (handleRelease(keyCode, direction) || pendingRedraw) {
				pendingRedraw=false;
				refresh();
			}
		} finally {
			handlingKey = false;
		}
	}

	/**
	 * keyResult is published in finally, so it reads false whenever handleRepeat threw.
	 */
	public void afterNavigate(int keyCode) {
		boolean keyResult = false;
		try {
			synchronized (lock) {
				handlingKey = true;
				lastInputTime = System.currentTimeMillis();
				int direction = 0;
				try {
					direction = mapKeyToDirection(keyCode);
				} catch (Exception ignored) {
				}

				keyResult = handleRepeat(keyCode, direction);
				if (keyResult || pendingRedraw) {
					pendingRedraw=false;
					refresh();
				}
			}
		} finally {
			handlingKey = false;
			this.keyResult = keyResult;
		}
	}

	protected abstract String getDefaultStyleName();

	protected Widget[] getChildren() {
		return new Widget[0];
	}

	/**
	 * Each of these three hooks passes the key to the content list and returns false when there is
	 * none; subclasses may override them.
	 */
	protected boolean dispatchPress(int keyCode, int direction) {
		if (content == null) {
			return false;
		}
		return content.onClick(keyCode, direction);
	}

	protected boolean handleRelease(int keyCode, int direction) {
		if (content == null) {
			return false;
		}
		return content.onTouch(keyCode, direction);
	}

	protected boolean handleRepeat(int keyCode, int direction) {
		if (content == null) {
			return false;
		}
		return content.handleNavigation(keyCode, direction);
	}

	/**
	 * Does nothing without a scheduler; otherwise at most one request goes out until
	 * repaintPending is cleared.
	 */
	public void requestRepaint() {
		if (repaintScheduler == null || repaintPending) {
			return;
		}
		repaintPending = true;
		repaintScheduler.handleEvent(this);
	}

	/**
	 * Stores the handler that dispatchCommand uses when no widget consumes a command.
	 */
	public void setCommandListener(ActionListener fallbackHandler) {
		this.fallbackHandler = fallbackHandler;
	}

	/**
	 * Replaces the tracked item commands: each non-null entry is added to the screen and tracked.
	 * The loop stops at the first null entry, so later entries are ignored. A null list only
	 * empties the tracking list.
	 */
	protected void setItemCommands(ArrayList<Object> commands, Widget focused) {
		focusedItem = focused;
		if (commands != null) {
			Object[] elements = commands.toArray();
			if (itemCommands != null) {
				if (itemCommands.size() > 0) {
					// Commands from the previous list are removed before the list is cleared, so
					// none stay registered. No item is named, so the focus just stored stays.
					removeItemCommands(null);
				}
				itemCommands.clear();
			} else {
				itemCommands = new ArrayList<>(elements.length);
			}
			for (int index = 0; index < elements.length; index++) {
				var command = (Command) elements[index];
				if (command == null) {
					return;
				}
				addCommand(command);
				itemCommands.add(command);
			}
		} else if (itemCommands != null) {
			itemCommands.clear();
		}
	}

	/**
	 * Removes the tracked commands from the screen up to the first null entry, but leaves them in
	 * the list. The focus is cleared only when it equals item, and null matches a null focus.
	 */
	protected void removeItemCommands(Widget item) {
		if (itemCommands != null) {
			var elements = itemCommands.toArray();
			for (var index = 0; index < elements.length; index++) {
				var command = (Command) elements[index];
				if (command != null) {
					removeCommand(command);
				} else {
					break;
				}
			}
		}
		if (focusedItem == item) {
			focusedItem = null;
		}
	}

	/**
	 * Any exception thrown by the forwarder is swallowed.
	 */
	protected void forwardCommand(Command command) {
		if (commandForwarder != null) {
			try {
				commandForwarder.onCommand(command, this);
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * The content list gets the first chance; getFocusedItem is asked only when there is no
	 * content. The fallback handler counts as handling the command. Every call, handled or not,
	 * marks layout dirty.
	 */
	protected boolean dispatchCommand(Command command) {
		try {
			Widget target = content;
			if (target == null) {
				target = getFocusedItem();
			}
			if (target != null) {
				if (target.dispatchEvent(command)) {
					return true;
				}
			}
			if (fallbackHandler == null) {
				return false;
			}
			fallbackHandler.onCommand(command, this);
			return true;
		} finally {
			markLayoutDirty();
		}
	}

	/**
	 * A change is measured against width and lastHeight; lastHeight then keeps the old height. The
	 * content's layout is cleared so applySize measures it again.
	 */
	public void onSizeChanged(int newWidth, int newHeight) {
		if (lock == null) {
			return;
		}
		boolean changed = true;
		if (newWidth == width) {
			if (newHeight == lastHeight) {
				changed = false;
			}
		}
		if (changed) {
			lastHeight = height;
			width = newWidth;
			height = newHeight;
		}
		if (changed) {
			if (content != null) {
				content.clearLayout();
			}
			applySize(newWidth, newHeight);
		}
	}

	public int getCurrentHeight() {
		return height;
	}


	public void setFocusedItem(Widget item) {
		focusItem(item, false);
	}

	/**
	 * An item that is not a direct entry is traced up its parents to an ancestor listed directly
	 * in content. That ancestor is focused, then each nested list focuses its child. If no such
	 * ancestor exists, index stays -1 and the content's focus is cleared. content must exist
	 * whenever item is non-null.
	 */
	public void focusItem(Widget item, boolean force) {
		int index;
		if (item == null) {
			index = -1;
		} else {
			index = content.entries.indexOf(item);
			if (index == -1) {
				// collect the chain of parents up to a direct child of the content list
				var childStack = new ArrayList<>();
				childStack.add(item);
				var parentItem = item.parent;
				while (true) {
					if (parentItem == null) {
						break;
					}
					if (parentItem.parent == content) {
						index = content.entries.indexOf(parentItem);
						if (index != -1) {
							break;
						}
					}
					childStack.add(parentItem);
					parentItem = parentItem.parent;
				}
				if (index != -1) {
					focusItemAt(index, parentItem, force);
					// Items are focused from the outermost ancestor inwards. Without force, the
					// walk stops at the first non-focusable item.
					for (int i2 = childStack.size() - 1; i2 >= 0; i2--) {
						Widget child = (Widget) childStack.get(i2);
						if (child.focusable == 0) {
							if (!force) {
								break;
							}
						}
						ItemList parentList;
						parentList = (ItemList) child.parent;
						parentList.focusItem(parentList.entries.indexOf(child), child, 0);
					}
					return;
				}
			}
		}
		focusItemAt(index, item, force);
	}

	/**
	 * Index -1 clears the content's focus. A non-focusable item without force changes nothing.
	 * Focusing index 0 also scrolls the list to the top.
	 */
	public void focusItemAt(int idx, Widget item, boolean force) {
		if (idx == -1 || item == null || item.focusable == 0 && !force) {
			if (idx == -1) {
				content.focusItem(-1, null, 0);
			}
		} else {
			content.focusItem(idx, item, 0);
			if (idx == 0) {
				content.listOffset = 0;
			}
		}
	}

	/**
	 * Before the first layout the new header is only stored; applySize measures it later.
	 */
	protected void setHeader(Widget newHeader) {
		header = newHeader;
		if (newHeader == null) {
			headerHeight = 0;
		} else {
			newHeader.manager = this;
		}
		if (laidOut) {
			layoutChildren(0, 0, width, height);
		}
	}

	public Widget getFocusedItem() {
		if (content != null) {
			// With a pending selection, the first focusable item at or after pendingIndex wins over
			// focusedChild.
			if (content.selectionPending) {
				var widgets = content.getItems();
				for (var i = 0; i < widgets.length; i++) {
					if (i >= content.pendingIndex && widgets[i].focusable != 0) {
						return widgets[i];
					}
				}
			}
			return content.focusedChild;
		}
		// Without content this returns the item recorded by setItemCommands.
		return focusedItem;
	}

	public boolean isModal() {
		return false;
	}

	protected void notifyItemChanged(Widget item) {
		if (changeListener != null) {
			try {
				changeListener.handle(item);
			} catch (Exception ignored) {
			}
		}
	}
	protected int getScrollbarWidth() {
		return scrollbar.width;
	}

	/**
	 * The area is computed lazily, so a zero content height triggers a fresh layout on every call.
	 */
	public int getContentHeight(){
		if(contentHeight == 0) {
			layoutChildren(0, 0, width, height);
		}
		return contentHeight;
	}

	public int viewHeight() {
		return getHeight();
	}

	public int viewWidth() {
		return getWidth();
	}
	
	public boolean isSelectKey(int keyCode, int direction) {
		return direction == 8 && keyCode != 53;
	}

	public final boolean isLeftSoftKey(int keyCode, int direction) {
		// Directions 1, 2, 5 and 6 never count as soft or cancel keys, whatever the code.
		if (direction != 2 && direction != 5 && direction != 1 && direction != 6) {
			return keyCode == -6;
		}
		return false;
	}

	public final boolean isCancelKey(int keyCode, int direction) {
		if (direction != 2 && direction != 5 && direction != 1 && direction != 6) {
			return keyCode == 1769472;
		}
		return false;
	}

	/**
	 * Both branches return false, so this is false for every input.
	 */
	public final boolean isIgnoredKey(int keyCode, int direction) {
		if (direction != 2 && direction != 5 && direction != 1 && direction != 6) {
			return false;
		}
		return false;
	}

	/**
	 * Maps the key to a direction, defaulting to 0 if mapping throws; it is true only for the left
	 * soft key or the cancel key.
	 */
	public boolean isNavigationKey(int keyCode) {
		int direction = 0;
		try {
			direction = mapKeyToDirection(keyCode);
		} catch (Exception ignored) {
		}
		return isSystemKey(keyCode, direction);
	}

	public boolean isSystemKey(int keyCode, int direction) {
		return isLeftSoftKey(keyCode, direction) || isCancelKey(keyCode, direction) || isIgnoredKey(keyCode, direction);
	}
}
