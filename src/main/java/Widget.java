/*
 * Abstract base for styled items that measure themselves and paint through a GraphicsContext. A
 * Style is applied lazily: layoutContent applies styleRef, or resolves a style by name through
 * initManager, before measuring. Measuring adds insets and an optional label Divider, placed
 * beside or above, to an extent from a LayoutManager or measureContent. paint reuses that cached
 * layout, aligns the box within the given span and draws background and border. It then hands the
 * content area to the layout manager or paintContent. focus and defocus swap styles and register
 * commands with the Screen, which is found by walking parent links, and laidOut marks when cached
 * sizes must be rebuilt.
 */
import java.util.ArrayList;
import net.rim.device.api.ui.Field;

public abstract class Widget {
   public int width;
   public int height;
   public int originX;
   public int originY;
   protected int invalidMark = -9999;
   protected int style;
   public boolean attached;
   protected boolean alignCenter;
   protected boolean alignEnd;
   protected boolean fitWidth;
   protected String styleName;
   protected Screen manager;
   protected Widget parent;
   protected Style styleRef;
   protected Style labelStyle;
   protected int contentOffsetX;
   protected int contentOffsetY;
   protected boolean labelBeside;
   /**
    * True once layoutContent has set width, height and the content offsets. setLabel, setStyle,
    * applyStyle and refresh clear it, so the next size query or paint measures again.
    */
   protected boolean laidOut;
   /**
    * Set once styleRef has been applied or a style has been resolved in initManager. While it is
    * false, layoutContent, setStyle and focus apply styleRef first.
    */
   protected boolean styleFixed;
   protected ArrayList<Object> events;
   protected Command currentEvent;
   protected Divider labelField;
   public Renderer background;
   protected ScreenItem border;
   protected int borderWidth;
   protected int marginLeft;
   protected int marginTop;
   protected int marginRight;
   protected int marginBottom;
   protected int lineSpacing;
   protected int spacing;
   protected int paddingLeft;
   protected int paddingTop;
   protected int paddingRight;
   protected int paddingBottom;
   protected int extentWidth;
   protected int extentHeight;
   protected int contentWidth;
   protected int contentHeight;
   protected boolean pressed;
   public int focusable;
   protected int posY;
   protected int posX;
   protected ItemActionListener listener;
   private EventHandler listenerHolder;
   protected int flags;
   protected int minHeight;
   protected boolean fixedPosition;
   protected boolean onScreen;
   public boolean enabled;
   protected LayoutManager layoutManager;
   protected Style focusStyle;
   protected boolean applyingStyle;
   /**
    * Lists every command known to the widget; updateEvents also gathers the same lists from all
    * ancestors.
    */
   protected int savedOffset;
   protected int savedSize;
   protected int savedAlign;
   protected int scrollOffset;
   /**
    * One scratch list shared by every widget, cleared and refilled on each updateEvents call.
    */
   private static final ArrayList<Object> sharedEvents;
   public Field nativeField;

   protected Widget() {
      this( null, 0, 0, null );
   }


   protected Widget( Style style ) {
      this( null, 0, 0, style );
   }


   protected Widget( String text, int style, int focusable, Style styleRef ) {
      // This must be assigned before setLabel, which builds the label Divider from labelStyle.
      this.labelStyle = StyleRegistry.LABEL;
      this.styleRef = styleRef;
      this.style = style;
      this.focusable = focusable;
      if( text != null && text.length() != 0 ) {
         this.setLabel( text );
      }

      // With no styleRef, the style flags stay as given, and initManager picks a style by name at
      // the first layout.
      if( styleRef == null ) {
         this.style = style;
      } else {
         this.styleRef = styleRef;
         this.styleFixed = false;
      }

   }


   public void setLabel( String l ) {
      if( this.labelField == null ) {
         this.labelField = new Divider( null, l, this.labelStyle );
         this.labelField.parent = this;
      } else {
         this.labelField.setText( l );
      }

      // Because laidOut is cleared first, invalidate repaints the whole screen rather than the old
      // bounds.
      if( this.laidOut ) {
         this.laidOut = false;
         this.invalidate();
      }

   }


   public int getStyle() {
      return this.style;
   }


   public void setStyle( int newStyle ) {
      if( newStyle != this.style ) {
         this.style = newStyle;
         // A widget that was laid out is only marked dirty here. One not yet laid out whose
         // styleRef is still pending gets that style applied now. That overwrites style with the
         // Style's layout flags, so newStyle is restored straight after.
         if( this.laidOut ) {
            this.laidOut = false;
            this.invalidate();
         } else if( !this.styleFixed && this.styleRef != null ) {
            this.applyStyle( this.styleRef );
            this.style = newStyle;
         }

         // Bits 1 and 2 together centre the widget. Bit 2 alone aligns it to the end, and bit 1
         // alone sets neither. Bit 2048 makes layoutContent use the full width limit.
         if( ( newStyle & 3 ) == 3 ) {
            this.alignCenter = true;
            this.alignEnd = false;
         } else {
            this.alignCenter = false;
            if( ( newStyle & 2 ) == 2 ) {
               this.alignEnd = true;
            } else {
               this.alignEnd = false;
            }
         }

         if( ( newStyle & 2048 ) == 2048 ) {
            this.fitWidth = true;
         } else {
            this.fitWidth = false;
         }
      }
   }


   public void applyStyle( Style style ) {
      this.laidOut = false;
      this.styleFixed = true;
      this.styleRef = style;
      // DEFAULT keeps the widget's own style flags and alignment, and only the other settings
      // below are copied from it.
      if( style != StyleRegistry.DEFAULT ) {
         this.style = style.layoutFlags;
         if( ( this.style & 3 ) == 3 ) {
            this.alignCenter = true;
            this.alignEnd = false;
         } else {
            this.alignCenter = false;
            if( ( this.style & 2 ) == 2 ) {
               this.alignEnd = true;
            } else {
               this.alignEnd = false;
            }
         }

         if( ( this.style & 2048 ) == 2048 ) {
            this.fitWidth = true;
         } else {
            this.fitWidth = false;
         }
      }

      // While on screen, the outgoing borders get the calls hideNotify makes (update, onShow) and
      // the incoming ones get the showNotify calls (release, onHide). A border kept across styles
      // gets neither.
      if( this.onScreen ) {
         if( this.background != style.frameRenderer ) {
            if( this.background != null ) {
               this.background.update();
            }

            if( style.frameRenderer != null ) {
               style.frameRenderer.release();
            }
         }

         if( this.border != style.borderRenderer ) {
            if( this.border != null ) {
               this.border.onShow();
            }

            if( style.borderRenderer != null ) {
               style.borderRenderer.onHide();
            }
         }
      }

      this.background = style.frameRenderer;
      this.border = style.borderRenderer;
      // The border's weight wins over the background's. With neither, the width is 0.
      if( this.border != null ) {
         this.borderWidth = this.border.weight;
      } else if( this.background != null ) {
         this.borderWidth = this.background.weight;
      } else {
         this.borderWidth = 0;
      }

      this.marginLeft = style.marginLeft;
      this.marginRight = style.marginRight;
      this.marginTop = style.marginTop;
      this.marginBottom = style.marginBottom;
      this.lineSpacing = style.lineSpacing;
      this.spacing = style.spacing;
      this.paddingLeft = style.paddingLeft;
      this.paddingRight = style.paddingRight;
      this.paddingTop = style.paddingTop;
      this.paddingBottom = style.paddingBottom;
      // A label style from the Style replaces the current one. Without one, LABEL is used only
      // when none is set yet or the widget is attached. That lets a focused widget drop a label
      // style that an earlier style set.
      Style ds = (Style)style.getAttribute( 3 );
      if( ds != null ) {
         this.labelStyle = ds;
      } else if( this.labelStyle == null || this.attached ) {
         this.labelStyle = StyleRegistry.LABEL;
      }

      if( this.labelField != null ) {
         this.labelField.applyStyle( this.labelStyle );
      }

      // With no focus style given, the previous focusStyle stays in place; the same holds for
      // fixedPosition below.
      Style fs = (Style)style.getAttribute( 1 );
      if( fs != null ) {
         this.focusStyle = fs;
      }

      Boolean b = style.getBooleanAttribute( 132 );
      if( b != null ) {
         this.fixedPosition = b.booleanValue();
      }

      LayoutManager lm = (LayoutManager)style.getAttribute( 39 );
      // A manager is installed only if it accepts this widget and differs in class from the
      // current one. One already owned elsewhere is replaced by a new instance of its class. If
      // that creation throws, the current manager stays.
      if( lm != null && lm.appliesTo( this, style ) && ( this.layoutManager == null || this.layoutManager.getClass() != lm.getClass() ) ) {
         try {
            if( lm.owner != null ) {
               lm = lm.getClass().newInstance();
            }

            lm.owner = this;
            if( this.onScreen ) {
               if( this.layoutManager != null ) {
                  this.layoutManager.onHide();
               }

               lm.onShow();
            }

            this.layoutManager = lm;
         } catch( Exception e ) {
         }
      }

      // Runs for whichever manager is current, including one kept because its class matched.
      if( this.layoutManager != null ) {
         this.layoutManager.applyStyle( style );
      }

   }


   /**
    * Cached sizes are reused unless the widget was never laid out or is now wider than the limit.
    * For example, a widget laid out 200 wide and queried with a limit of 150 is measured again.
    */
   public int getPreferredWidth( int firstWidth, int widthLimit ) {
      if( !this.laidOut || this.width > widthLimit ) {
         this.layoutContent( firstWidth, widthLimit );
      }

      return this.width;
   }


   public int getPreferredHeight( int firstWidth, int widthLimit ) {
      if( !this.laidOut || this.width > widthLimit ) {
         this.layoutContent( firstWidth, widthLimit );
      }

      return this.height;
   }


   public void addEvent( Command event ) {
      this.addEventWithStyle( event, null );
   }


   public void addEventWithStyle( Command event, Style style ) {
      // Duplicates are ignored, and the style argument is not used. The first command added makes
      // a non-focusable widget focusable. An attached widget pushes its new command list to the
      // Screen at once.
      if( this.events == null ) {
         this.events = new ArrayList<>();
      }

      if( !this.events.contains( event ) ) {
         this.events.add( event );
         if( this.focusable == 0 ) {
            this.focusable = 1;
         }

         if( this.attached ) {
            this.updateEvents();
         }

         if( this.laidOut ) {
            this.invalidate();
         }
      }

   }


   public void removeEvent( Command event ) {
      if( this.events != null ) {
         // currentEvent is cleared whenever it matches, even if the command was not in the list.
         if( event == this.currentEvent ) {
            this.currentEvent = null;
         }

         if( this.events.remove( event ) ) {
            if( this.attached ) {
               Screen s = this.getManager();
               if( s != null ) {
                  s.removeCommand( event );
               }
            }

            if( this.laidOut ) {
               this.invalidate();
            }
         }

      }
   }


   protected void repaintScreen() {
      Screen m = this.getManager();
      if( m != null && m == StyleRegistry.activeScreen ) {
         // Nothing is repainted unless this widget's Screen is the active one.
         m.repaintIfIdle();
      }

   }


   protected void invalidate() {
      if( this.laidOut ) {
         // The area starts the full left and top insets before getAbsoluteX and getAbsoluteY and
         // spans width by height. requestRepaint adds one pixel to that height.
         this.requestRepaint( -( this.marginLeft + this.paddingLeft + this.borderWidth ), -( this.marginTop + this.paddingTop + this.borderWidth ), this.width, this.height );
      } else {
         this.repaintScreen();
      }

   }


   protected void requestRepaint( int left, int top, int width, int height ) {
      Screen m = this.getManager();
      if( m != null && m == StyleRegistry.activeScreen ) {
         m.paintRegion( left + this.getAbsoluteX(), top + this.getAbsoluteY(), width, height + 1 );
      }

   }


   public void refresh() {
      // Every ancestor is marked unsized too, since a change in this widget's size can change
      // theirs.
      for( Widget w = this.parent; w != null; w = w.parent ) {
         w.laidOut = false;
      }

      this.laidOut = false;
      if( this.labelField != null ) {
         this.labelField.laidOut = false;
      }

      Screen s = this.getManager();
      if( s != null ) {
         s.markLayoutDirty();
      }

      this.invalidate();
   }


   public void dispatchChange() {
      // Exceptions from the handler are swallowed, so the screen is still told of the change.
      if( this.listenerHolder != null ) {
         try {
            this.listenerHolder.handle( this );
         } catch( Exception e ) {
            ;
         }
      }

      Screen active = StyleRegistry.activeScreen;
      if( active == null ) {
         active = this.getManager();
      }

      if( active != null ) {
         active.notifyItemChanged( this );
      }

   }


   public void paint( int x, int y, int left, int right, GraphicsContext gc ) {
      int w = right - left;
      // Layout is rebuilt when missing or when the span is narrower than the cached width.
      // Measuring starts from the space to the right of x.
      if( !this.laidOut || w < this.width ) {
         this.layoutContent( right - x, w );
      }

      boolean shrink = ( this.style & 1024 ) == 1024;
      // A fixed-position widget paints its borders before the label, over the whole inside of its
      // padding and shifted down by scrollOffset.
      if( this.fixedPosition ) {
         int innerWidth = this.width - this.paddingLeft - this.paddingRight;
         int innerHeight = this.height - this.paddingTop - this.paddingBottom;
         this.paintBorders( x + this.paddingLeft, y + this.paddingTop + this.scrollOffset, innerWidth, innerHeight, gc );
      }

      if( this.labelField != null ) {
         if( this.labelBeside ) {
            // A label beside the content gets the span minus the content extent and spacing. The
            // content then starts after the label's width.
            this.labelField.paint( x, y, left, right - ( this.extentWidth + this.spacing ), gc );
            x += this.labelField.width;
            left += this.labelField.width;
         } else {
            this.labelField.paint( x, y, left, right, gc );
            y += this.labelField.height;
         }
      }

      int minX = left + ( this.paddingLeft + this.borderWidth + this.marginLeft );
      int maxX = right - ( this.paddingRight + this.borderWidth + this.marginRight );
      int borderX;
      int borderY;
      // For example, w=200 and width=120 shift the content by 40. A shrunk widget also has its
      // right edge pulled in by 40.
      if( this.alignCenter && w > this.width ) {
         borderX = w - this.width >> 1;
         x += borderX;
         if( shrink ) {
            minX += borderX;
            maxX -= borderX;
         }
      } else if( this.alignEnd && w > this.width ) {
         borderX = w - this.width;
         x += borderX;
         if( shrink ) {
            minX += borderX;
         }
      } else if( shrink && w > this.width ) {
         borderX = w - this.width;
         maxX -= borderX;
      }

      // borderX is reused from here as the left edge of the border box.
      borderX = x + this.paddingLeft;
      borderY = y + this.paddingTop;
      if( !this.fixedPosition ) {
         // The box passed here spans the border and margins but not the padding, so margins lie
         // inside the border.
         this.paintBorders( borderX, borderY, this.contentWidth, this.contentHeight, gc );
      }

      int contentX = borderX + ( this.borderWidth + this.marginLeft );
      int contentY = borderY + ( this.borderWidth + this.marginTop );
      if( this.layoutManager != null ) {
         this.layoutManager.paintChild( this, contentX, contentY, minX, maxX, gc );
      } else {
         this.paintContent( contentX, contentY, minX, maxX, gc );
      }
   }


   protected void paintBorders( int x, int y, int width, int height, GraphicsContext gc ) {
      if( this.background != null ) {
         // With a border, the background is drawn inset by bw on every side. For example, bw=2
         // on 100x40 draws it at +2,+2 and 96x36. The rectangle is then restored for the
         // border.
         int bw = this.borderWidth;
         // bw << 1 removes the border width from both sides at once.
         if( this.border != null ) {
            x += bw;
            y += bw;
            width -= bw << 1;
            height -= bw << 1;
         }

         this.paintBackground( x, y, width, height, gc );
         if( this.border != null ) {
            x -= bw;
            y -= bw;
            width += bw << 1;
            height += bw << 1;
         }
      }

      if( this.border != null ) {
         this.paintBorder( x, y, width, height, gc );
      }

   }


   protected void paintBorder( int x, int y, int width, int height, GraphicsContext gc ) {
      // With a layout manager, the manager draws the border instead of the border drawing itself;
      // paintBackground routes the same way.
      if( this.layoutManager != null ) {
         this.layoutManager.paint( this.border, x, y, width, height, gc );
      } else {
         this.border.paint( x, y, width, height, gc );
      }

   }


   protected void paintBackground( int x, int y, int width, int height, GraphicsContext gc ) {
      if( this.layoutManager != null ) {
         this.layoutManager.draw( this.background, x, y, width, height, gc );
      } else {
         this.background.draw( x, y, width, height, gc );
      }

   }


   protected void layoutContent( int firstWidth, int widthLimit ) {
      // The style is applied on first layout: a pending styleRef is applied directly, and with
      // none, initManager resolves one.
      if( this.styleRef != null && !this.styleFixed ) {
         this.applyStyle( this.styleRef );
      } else if( this.styleRef == null ) {
         this.initManager();
      }

      int labelWidth = 0;
      int labelHeight = 0;
      if( this.labelField != null ) {
         if( !this.labelField.laidOut ) {
            // The label is measured with the same widths as the widget, and only if it is not yet
            // laid out.
            this.labelField.layoutContent( firstWidth, widthLimit );
         }

         labelWidth = this.labelField.width;
         labelHeight = this.labelField.height;
      }

      // Horizontal insets are counted twice, once per side. For example, padding 2, border 1 and
      // margin 3 on each side give 12. availLimit subtracts this same sum.
      int paddingH = this.paddingLeft + this.borderWidth + this.marginLeft + this.marginRight + this.borderWidth + this.paddingRight;
      int availW = firstWidth - paddingH;
      int availLimit = widthLimit - paddingH;
      this.contentOffsetX = this.paddingLeft + this.borderWidth + this.marginLeft;
      this.contentOffsetY = this.paddingTop + this.borderWidth + this.marginTop;
      if( this.layoutManager != null ) {
         this.layoutManager.measure( this, availW, availLimit );
         this.extentWidth = this.layoutManager.extentWidth;
         this.extentHeight = this.layoutManager.extentHeight;
      } else {
         this.measureContent( availW, availLimit );
      }

      // With no measured content, the widget takes the label's size alone and reports a zero
      // content box.
      if( this.extentWidth == 0 && this.extentHeight == 0 ) {
         this.width = labelWidth;
         this.height = labelHeight;
         this.contentHeight = 0;
         this.contentWidth = 0;
         this.laidOut = true;
      } else {
         this.width = paddingH + this.extentWidth;
         int paddingV = this.paddingTop + this.borderWidth + this.marginTop + this.marginBottom + this.borderWidth + this.paddingBottom;
         int contentH = this.extentHeight;
         // The label goes beside the content when both fit within the limit. For example, a width
         // of 100 plus a label of 40 fits a limit of 150, giving a width of 140. Bit 512 of the
         // label style or bit 256 of the widget style forces it above instead.
         if( this.width + labelWidth <= widthLimit ) {
            this.labelBeside = true;
            if( this.labelField != null && ( ( this.labelField.style & 512 ) != 0 || ( this.style & 256 ) == 256 ) ) {
               this.labelBeside = false;
               contentH += labelHeight;
               this.contentOffsetY += labelHeight;
            }

            if( this.labelBeside ) {
               this.width += labelWidth;
               this.contentOffsetX += labelWidth;
            }

            // Content beside a label is made at least as tall as the label once vertical insets
            // are counted.
            if( contentH + paddingV < labelHeight ) {
               contentH = labelHeight - paddingV;
            }
         } else {
            this.labelBeside = false;
            contentH += labelHeight;
            this.contentOffsetY += labelHeight;
         }

         // Fit-width widgets take exactly the limit. All others are only clamped to it, which can
         // leave the content wider than the box.
         if( this.fitWidth ) {
            this.width = widthLimit;
         } else if( this.width > widthLimit ) {
            this.width = widthLimit;
         }

         if( contentH + paddingV < this.minHeight ) {
            contentH = this.minHeight - paddingV;
         }

         this.height = contentH + paddingV;
         if( this.labelBeside ) {
            // The content box leaves out the padding and, when the label sits beside, the label
            // width. For example, a width of 140 with padding 2 on each side and a label of 40
            // gives 96.
            this.contentWidth = this.width - this.paddingLeft - this.paddingRight - labelWidth;
            this.contentHeight = contentH + paddingV - this.paddingTop - this.paddingBottom;
         } else {
            this.contentWidth = this.width - this.paddingLeft - this.paddingRight;
            this.contentHeight = contentH + paddingV - this.paddingTop - this.paddingBottom - labelHeight;
         }

         this.laidOut = true;
      }
   }


   protected void initManager() {
      if( this.manager == null ) {
         if( this.parent != null ) {
            // getManager walks up from this widget, so the nearest ancestor's manager is used; a
            // widget with no parent takes the active screen.
            this.manager = this.getManager();
         } else {
            this.manager = StyleRegistry.activeScreen;
         }
      }

      if( this.styleRef == null ) {
         this.styleName = this.getDefaultStyleName();
         // Looks up a style for this widget after setting styleName; if no style is found, DEFAULT
         // is used.
         Style s = StyleRegistry.resolveStyle( this );
         if( s == null ) {
            s = StyleRegistry.DEFAULT;
         }

         if( s != null ) {
            this.applyStyle( s );
         }
      } else {
         this.styleName = this.styleRef.name;
      }

      this.styleFixed = true;
   }


   protected abstract void measureContent( int firstWidth, int widthLimit );

   protected abstract void paintContent( int x, int y, int left, int right, GraphicsContext gc );

   protected abstract String getDefaultStyleName();

   protected boolean onClick( int keyCode, int direction ) {
      // markPressed returns false in both of its branches, so this records the press and returns
      // false. handleNavigation later acts on the recorded press.
      if( this.focusable != 0 && this.getManager().isSelectKey( keyCode, direction ) ) {
         return this.markPressed();
      } else {
         return false;
      }
   }


   protected boolean onTouch( int keyCode, int direction ) {
      return this.onClick( keyCode, direction );
   }


   protected boolean markPressed() {
      if( this.pressed ) {
         return false;
      } else {
         this.pressed = true;
         return false;
      }
   }


   protected void clearPressed() {
      if( !this.pressed ) {
         return;
      }
      this.pressed = false;
   }


   /**
    * On a select key after a press, the widget's current event fires. When it has none, the
    * parent's fires. The listener is preferred; without one, the screen's forwardCommand is
    * used. Only this path returns true.
    */
   protected boolean handleNavigation( int keyCode, int direction ) {
      if( this.focusable != 0 && this.pressed && this.getManager().isSelectKey( keyCode, direction ) ) {
         this.clearPressed();
         Widget target = this;
         // The parent is used only when this widget has no current event of its own. If the parent
         // has none either, the press is already cleared and the key falls through to the scan
         // below.
         if( this.currentEvent == null && this.parent != null ) {
            target = this.parent;
         }

         if( target.currentEvent != null ) {
            if( target.listener != null ) {
               target.listener.commandAction( target.currentEvent, this );
            } else {
               Screen s = this.getManager();
               if( s != null ) {
                  s.forwardCommand( target.currentEvent );
               }
            }

            return true;
         }
      }

      // For this key code, the type-3 command with the lowest priority value is dispatched. The
      // scan stops at the first null entry.
      if( keyCode == 524288 && this.events != null ) {
         Command ev = null;
         // The scan runs over a copy of the command list, so a listener that changes the list does
         // not disturb it.
         Object[] items = this.events.toArray();

         for( int index = 0; index < items.length; ++index ) {
            Command e = (Command)items[ index ];
            if( e == null ) {
               break;
            }

            if( e.getKind() == 3 && ( ev == null || ev.getPriority() > e.getPriority() ) ) {
               ev = e;
            }
         }

         if( ev != null ) {
            // The call returns false even after a command has been dispatched.
            if( this.listener != null ) {
               this.listener.commandAction( ev, this );
               return false;
            } else {
               Screen manager = this.getManager();
               if( manager != null ) {
                  manager.forwardCommand( ev );
                  return false;
               } else {
                  return false;
               }
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }


   public void includeContentArea( Bounds target, int x, int y, int width, int height ) {
      target.include( this.getAbsoluteX() + this.contentOffsetX + x, this.getAbsoluteY() + this.contentOffsetY + y, width, height );
   }


   public void includeInnerArea( Bounds target, int x, int y, int width, int height ) {
      // The area is grown by one pixel on every side. For example, an inner box of 20 by 5 becomes
      // 22 by 7, starting one pixel up and to the left.
      target.include( this.getAbsoluteX() + this.getInnerX() + x - 1, this.getAbsoluteY() + this.getInnerY() + y - 1, width + 2, height + 2 );
   }


   /**
    * Lets the label, both renderers and the layout manager add regions for the given time to
    * canvas. Subclasses that report custom painting add their whole bounds.
    */
   public void paintFields( long time, Bounds canvas ) {
      if( this.labelField != null ) {
         this.labelField.paintFields( time, canvas );
      }

      if( this.background != null ) {
         this.background.render( this.manager, this, time, canvas );
      }

      if( this.border != null ) {
         this.border.render( this.manager, this, time, canvas );
      }

      if( this.hasCustomPaint() ) {
         canvas.include( this.getAbsoluteX(), this.getAbsoluteY(), this.width, this.height );
      }

      if( this.layoutManager != null ) {
         this.layoutManager.paintFields( time, canvas );
      }

   }


   public boolean hasCustomPaint() {
      return false;
   }


   public Style getFocusStyle() {
      // Lookup order is this widget, then the nearest ancestor with a focus style, then
      // StyleRegistry.FOCUSED.
      if( this.focusStyle != null ) {
         return this.focusStyle;
      } else if( this.parent != null ) {
         return this.parent.getFocusStyle();
      } else {
         return StyleRegistry.FOCUSED;
      }
   }


   protected Style focus( Style style, int direction ) {
      // The style in use before focus is captured and returned, or DEFAULT when there was none, so
      // the caller can hand it back to defocus.
      Style os = this.styleRef;

      if (!this.styleFixed && os != null) {
         this.applyStyle(os);
      }

      if (style == null) {
         style = this.getFocusStyle();
      }

      // applyingStyle is true only while the focus style is being applied.
      this.applyingStyle = true;

      this.applyStyle(style);

      this.applyingStyle = false;

      this.attached = true;
      if (this.events != null) {
         this.updateEvents();
      }

      if (os == null) {
         os = StyleRegistry.DEFAULT;
      }

      return os;
   }


   public void updateEvents() {
      // Own commands come first, then each ancestor's in turn up the chain. A command held at two
      // levels appears twice.
      sharedEvents.clear();
      this.collectEvents( sharedEvents );
      Screen m = this.getManager();
      if( m != null ) {
         m.setItemCommands( sharedEvents, this );
      }

   }


   protected void collectEvents( ArrayList<Object> buffer ) {
      if( this.events != null ) {
         buffer.addAll( this.events );
      }

      if( this.parent != null ) {
         this.parent.collectEvents( buffer );
      }

   }


   protected boolean dispatchEvent( Command event ) {
      // Only commands in this widget's own list are dispatched, and only when a listener is set;
      // an exception from the listener gives false.
      if( this.events != null && this.listener != null && this.events.contains( event ) ) {
         try {
            this.listener.commandAction( event, this );
            return true;
         } catch( Exception e ) {
            return false;
         }
      }
      return false;
   }


   protected void defocus( Style style ) {
      if( this.pressed ) {
         this.clearPressed();
      }

      this.scrollOffset = 0;
      if( style != null ) {
         this.applyStyle( style );
      } else {
         // Without a style, the renderers and styleRef are dropped. A later layoutContent then
         // goes through initManager to resolve a style by name.
         this.background = null;
         this.border = null;
         this.styleRef = null;
      }

      this.attached = false;
      if( this.events != null ) {
         Screen m = this.getManager();
         if( m != null ) {
            m.removeItemCommands( this );
         }
      }

   }


   /**
    * This mirrors hideNotify: release and onHide on entry, update and onShow on exit.
    */
   protected void showNotify() {
      this.onScreen = true;
      if( this.background != null ) {
         this.background.release();
      }

      if( this.border != null ) {
         this.border.onHide();
      }

      if( this.layoutManager != null ) {
         this.layoutManager.onShow();
      }
   }


   protected void hideNotify() {
      this.onScreen = false;
      if( this.background != null ) {
         this.background.update();
      }

      if( this.border != null ) {
         this.border.onShow();
      }

      if( this.layoutManager != null ) {
         this.layoutManager.onHide();
      }

      // A pending press is dropped so it cannot fire a command after the widget is shown again.
      if( this.pressed ) {
         this.clearPressed();
      }
   }


   public int getAbsoluteX() {
      int absoluteX = this.originX;
      // A start-aligned widget with a label beside it adds its own content offset, which points
      // past the label. A widget that is its parent's label subtracts the parent's content offset,
      // because the label is painted before that offset applies.
      if( this.labelField != null && this.labelBeside && !this.alignCenter && !this.alignEnd ) {
         absoluteX += this.contentOffsetX;
      }

      Widget p = this.parent;
      if( p != null && p.labelField == this ) {
         absoluteX -= p.contentOffsetX;
      }

      // Each ancestor adds its origin plus content offset. For example, a parent at x 10 with
      // content offset 5 and a child at originX 3 give 18.
      for( ; p != null; p = p.parent ) {
         absoluteX += p.originX + p.contentOffsetX;
      }

      return absoluteX;
   }


   public int getAbsoluteY() {
      int absoluteY = this.originY;
      Widget p = this.parent;
      if( p != null && p.labelField == this ) {
         absoluteY -= p.contentOffsetY;
      }

      for( ; p != null; p = p.parent ) {
         absoluteY += p.originY + p.contentOffsetY;
         if( p instanceof ItemList ) {
            // List ancestors also add their listOffset, so rows shift by that amount.
            absoluteY += ( (ItemList)p ).listOffset;
         }
      }

      return absoluteY;
   }


   public int getInnerX() {
      // With no fixed position, this is padding plus border width, plus the label width when the
      // label sits beside the content.
      return this.fixedPosition ? this.paddingLeft : this.contentOffsetX - this.marginLeft;
   }


   public int getInnerY() {
      return this.fixedPosition ? this.paddingTop : this.contentOffsetY - this.marginTop;
   }


   public Widget getParent() {
      return this.parent;
   }


   public void setListener( ItemActionListener lnr ) {
      this.listener = lnr;
   }


   /**
    * Only posX and posY are stored; getAbsoluteX and getAbsoluteY read originX and originY
    * instead.
    */
   public void setPosition( int x, int y ) {
      this.posY = y;
      this.posX = x;
   }


   public void setCurrentEvent( Command event ) {
      if( this.currentEvent != null && event != this.currentEvent ) {
         // The outgoing current event stays in the command list. addEvent ignores it when it is
         // already present.
         this.addEvent( this.currentEvent );
      }

      this.currentEvent = event;
      if( event != null ) {
         this.addEvent( event );
      }

   }


   public Screen getManager() {
      // Returns the manager of the nearest widget, starting with this one, that has one set; the
      // result is null when no widget in the chain has one.
      for( Widget item = this; item != null; item = item.parent ) {
         if( item.manager != null ) {
            return item.manager;
         }
      }

      return null;
   }


   static {
      sharedEvents = new ArrayList<>();
   }
}
