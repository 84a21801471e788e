/*
 * Holds the application's fixed Style objects, a name-keyed styleMap of them, a few shared UI
 * statics, and an image cache with delayed loading. resolveStyle builds a key from a widget's
 * screen, parent and own style names. It tries more specific entries before the plain name and
 * DEFAULT, then stores the answer back into styleMap under that key. lookupStyle uses only a
 * screen's name. requestImage serves cached images, or records the listener in pendingLoads and
 * schedules a LoadTask on one shared Timer; deliverImage completes the load. clearStyles empties
 * the image cache and resets the styles held in styleMap.
 */
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

/**
 * This class implements the registry for styles.
 */
public final class StyleRegistry {
    /**
     * Images by URL. It is created on the first scheduled load and filled by deliverImage only for
     * loads first requested with caching on.
     */
    protected static Hashtable cache;
    /**
     * Maps each URL to a ListenerList for loads that are scheduled but not yet delivered;
     * deliverImage removes each entry.
     */
    private static Hashtable pendingLoads;
    /**
     * One Timer serves all loads; requestImage creates it lazily.
     */
    private static Timer loadTimer;

    /**
     * Declared before DEFAULT and the other styles that pass it, because static fields initialize
     * in textual order.
     */
    public static final AppFont defaultFont =
            AppFont.getDefault();
    
    /**
     * Named null constants passed as the painter and border arguments of DEFAULT.
     */
    public static final Renderer nullPainter = null;
    public static final ScreenItem nullBorder = null;
    
    
    /**
     * Fallback returned by resolveStyle and lookupStyle when nothing else matches, including for
     * widgets with no manager.
     */
    public static final Style DEFAULT =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            0, 0x0C0100,
            null,
            defaultFont, nullPainter, nullBorder, null, null);

    /**
     * The six chat text styles use AppFont.create(64, 0, size) with sizes 0, 8 and 16. These match
     * the sizes BuddyEntry sets on each message when it picks the plain, SMALL or LARGE variant
     * from its font size setting.
     */
    public static final Style TEXT_FROM_USER_LARGE =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            769, 0xC80A01, // fg
            new ColorSpec (0xC80A01, false),
            AppFont.create(64, 0, 16), null, null, null, null);

    /**
     * Uses the constructor form with no ColorSpec before the font, as do BROWSER_TEXT_ITALIC and
     * CHOICE_GROUP_LABEL.
     */
    public static final Style BROWSER_TEXT_BOLD_ITALIC =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            0, 0, AppFont.create(0, 3, 0),
            null, null,
            new short[] { 209 },
            new Object[] { Style.TRUE });

    public static final Style TEXT_TO_USER_SMALL =
             new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            769, 0x010AC8,
            new ColorSpec (0x010AC8, false),
            AppFont.create(64, 0, 8), null, null, null, null);

    /**
     * INACTIVE_TAB and ACTIVE_TAB both draw a Border and carry no property arrays. They differ in
     * their leading numeric arguments, their font and their Border colour.
     */
    public static final Style INACTIVE_TAB =
            new Style(2, 2, 0, 1,
            6, 4,
            3, 3, 3, 3,
            0, 0xFFFFFF, new ColorSpec (0xFFFFFF, false),
            AppFont.getDefault(),
                new Border(0x808080, 8, 8), null, null, null);

    public static final Style BROWSER_TEXT_BOLD =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            0, 0, new ColorSpec (0, false),
            AppFont.create(0, 1, 0),
            null, null,
            new short[] { 209 },
            new Object[] { Style.TRUE });

    public static final Style BROWSER_TEXT_ITALIC =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            0, 0, AppFont.create(0, 2, 0),
            null, null,
            new short[] { 209 },
            new Object[] { Style.TRUE });

    public static final Style BROWSER_OPTION =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            2049, 0x0C0100, null, defaultFont, null, null,
            new short[] { 209 },
            new Object[] { Style.TRUE });

    /**
     * SCROLLBAR and TAB_BAR paint with a LazyImageItem wrapping a ColorSpec. Their parallel short
     * and Object arrays have equal lengths, as in every style here that has them.
     */
    public static final Style SCROLLBAR =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            0, 0x0C0100,
            null,
            defaultFont, new LazyImageItem (new ColorSpec (0xFFFFFF, false)), null,
            new short[] { 209, 119, 120 },
            new Object[] { Style.TRUE, new Integer (3),
                       new ColorSpec (0xC0C0C0, false) });

    public static final Style BROWSER =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            0, 0x0C0100,
            null,
            defaultFont, null, null,
            new short[] { 209 },
            new Object[] { Style.TRUE });

    public static final Style BROWSER_OPTION_ITEM =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            0, 0x0C0100, null, defaultFont, null, null,
            new short[] { 209 },
            new Object[] { Style.TRUE });

    public static final Style RSS_DESCRIPTION_ALERT =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            0, 0x0C0100, null,
            defaultFont,
            null, null,
            new short[] { 209 },
            new Object[] { Style.TRUE });

    /**
     * LIST_ITEM_CELL, LIST_ITEM_OFFLINE, LIST_ITEM_ONLINE, LIST_ITEM_AWAY and LIST_ITEM differ
     * only in the image path in their property array. LIST_ITEM and LIST_ITEM_ONLINE use the same
     * path.
     */
    public static final Style LIST_ITEM_CELL = 
            new Style(2, 2, 2, 2, 5, 5, 5, 5, 5, 5,
            769, // alignment
            0x0C0100,
            new ColorSpec (0x0C0100, false),
            AppFont.create(0,0,0),
            null,
            null,
            new short[] { 6, 7 },
    
            new Object[] { "/aimCell.png", new Integer (0) });

    public static final Style TAB_BAR =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 0, 1, 1,
            2048, 0x0C0100,  // fg
            null,
            defaultFont,
            new LazyImageItem (new ColorSpec (0xFFFFFF, false)),
            null,
            new short[] { 158, 157 },
            new Object[] { Style.FALSE, new Integer (3) });

    public static final Style ACTIVE_TAB =
            new Style(0, 0, 0, 0,
            10, 8,
            7, 3, 3, 3,
            0, 0xFFFFFF, new ColorSpec (0xFFFFFF, false),
            AppFont.create (0, 1, 0),
                new Border(0xFF, 8, 8), null, null, null);

    public static final Style BROWSER_TEXT =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            0, 0x0C0100, null, defaultFont, null, null,
            new short[] { 209 },
            new Object[] { Style.TRUE });

    public static final Style MENU_ITEM = new Style (0, 0, 2, 0, 
            5, 2, 2, 2, 2, 2,
            1, 0x0C0100, new ColorSpec (0x0C0100, false),
            AppFont.create (0, 1, 0),
            null, null, null, null);

    public static final Style TEXT_FROM_USER =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            769, 0xC80A01, new ColorSpec (0xC80A01, false),
            AppFont.create(64, 0, 0), null, null, null, null);

    public static final Style LIST_ITEM_OFFLINE =
            new Style(2, 2, 2, 2, 5, 5, 5, 5, 5, 5,
            769, // alignment
            0x0C0100,
            new ColorSpec (0x0C0100, false),
            AppFont.create(0,0,0),
            null,
            null,
            new short[] { 6, 7 },
    
            new Object[] { "/aimOffline.png", new Integer (0) });

    public static final Style LIST_ITEM_ONLINE =
            new Style(2, 2, 2, 2, 5, 5, 5, 5, 5, 5,
            769, // alignment
            0x0C0100,
            new ColorSpec (0x0C0100, false),
            AppFont.create(0,0,0),
            null,
            null,
            new short[] { 6, 7 },
    
            new Object[] { "/aimBuddy.png", new Integer (0) });
            
    public static final Style LIST_ITEM_AWAY =
            new Style(2, 2, 2, 2, 5, 5, 5, 5, 5, 5,
            769, // alignment
            0x0C0100,
            new ColorSpec (0x0C0100, false),
            AppFont.create(0,0,0),
            null,
            null,
            new short[] { 6, 7 },
    
            new Object[] { "/away.png", new Integer (0) });

    public static final Style TEXT_TO_USER =
             new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            769, 0x010AC8,
            new ColorSpec (0x010AC8, false),
            AppFont.create (64, 0, 0), null, null, null, null);

    public static final Style TEXT_TO_USER_LARGE =
             new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            769, 0x010AC8,
            new ColorSpec (0x010AC8, false),
            AppFont.create (64, 0, 16), null, null, null, null);

    public static final Style TEXT_FROM_USER_SMALL =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            769, 0xC80A01, new ColorSpec (0xC80A01, false),
            AppFont.create(64, 0, 8), null, null, null, null);

    public static final Style LABEL =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            512, 0x0C0100, new ColorSpec (0x0C0100, false),
            AppFont.create(0, 0, 0), null, null, null, null);

    public static final Style LIST_ITEM =
            new Style(2, 2, 2, 2, 5, 5, 5, 5, 5, 5,
            769, // alignment
            0x0C0100,
            new ColorSpec (0x0C0100, false),
            AppFont.create(0,0,0),
            null,
            null,
            new short[] { 6, 7 },
    
            new Object[] { "/aimBuddy.png", new Integer (0) });

    /**
     * Fills with a GradientSpec. It is declared above MENU because MENU stores it in its property
     * array.
     */
    public static final Style MENU_FOCUSED = 
                new Style (
                    0, 0, 
                    2, 0, // top
                    5, 2, 2, 
                    2, 2, 2,
                    2049, 
                    0x0C0100, // fg
                    new ColorSpec (0x0C0100, false),
                    AppFont.create (0, 1, 0),
                    new GradientSpec(new ColorSpec(0x007DD2, false),
                    new ColorSpec(0x00C8C8, false),
                    2), // gradient
                    null,
                    null,
                    null);

    public static final Style BROWSER_LINK_FOCUSED =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            0, 0xFF0000, new ColorSpec (0xFF0000, false), AppFont.create(0, 1, 0),
            null, null,
            new short[] { 209 },
            new Object[] { Style.TRUE });

    public static final Style CHOICE_ITEM_FOCUSED =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            0, 0xFF, new ColorSpec (0xFF, false), AppFont.create(0, 1, 0),
            null, null,
            new short[] { 150 },
            new Object[] { Style.TRUE });

    /**
     * Must stay above LIST_FOCUSED, FOCUSED_INPUT, FOCUSED and FOCUSED_DIRECT_INPUT, which store
     * it. Java rejects a forward reference by simple name in a static field initializer.
     */
    public static final Style LABEL_FOCUSED =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            512, 0xB4, new ColorSpec (0xB4, false), AppFont.create(0, 0, 0),
            null, null, null, null);

    public static final Style BROWSER_INPUT_FOCUSED =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            2049, 0x0C0100, null, defaultFont, null, new Outline(0x142850, 2, 10, 10), new short[] { 209 },
            new Object[] { Style.TRUE });

    public static final Style CHOICE_GROUP_LABEL =
             new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            512, 0, AppFont.create (0, 2, 8),
            
            null, null, null, null);

    public static final Style LIST_FOCUSED =
            new Style(0, 0, 0, 0,
            5, 2,
            2, 2, 2, 2,
            2049, 0xB4, new ColorSpec (0xB4, false), AppFont.create(0, 1, 0),
            new ColorFill(0x80F8F880),
            null,
            new short[] { 181, 88, 3 },
            new Object[] { "fadein", (new FadeSpec ()), 
                LABEL_FOCUSED });

    public static final Style HORIZONTAL_CHOICE_FOCUSED =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            2048, 0x0C0100, null,
            defaultFont,
            new LazyImageItem (new ColorSpec (0x808080, false)),
            null,
            new short[] { 3, 132, 39 },
            new Object[] { CHOICE_GROUP_LABEL, Style.TRUE, new MarginSpec()});

    /**
     * BuddyEntry's constructor passes this to its TextField. FOCUSED_DIRECT_INPUT below differs
     * from it only in its colour values and the colour inside its LazyImageItem.
     */
    public static final Style FOCUSED_INPUT =
            new Style(0, 0, 0, 0,
            5, 5,
            5, 5, 5, 2,
            2339, 0xFFFFFF, new ColorSpec (0xFFFFFF, false), AppFont.create(0, 1, 0),
            new LazyImageItem (new ColorSpec (0xFF, false)),
            null,
            new short[] { 3 },
            new Object[] { LABEL_FOCUSED });

    /**
     * Stores CHOICE_ITEM_FOCUSED under property key 1. MENU, BROWSER_INPUT, BROWSER_LINK,
     * HORIZONTAL_CHOICE and LIST likewise put their *_FOCUSED counterpart under key 1, so each
     * counterpart is declared first.
     */
    public static final Style CHOICE_ITEM =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            0, 0x808080, new ColorSpec (0x808080, false), AppFont.getDefault(),
            null, null,
            new short[] { 150, 1 },
            new Object[] { Style.TRUE, CHOICE_ITEM_FOCUSED });

    public final static Style MENU = new Style (2, 0, 0, 0, 
            2, 2, 2, 2, 2, 2,
            0, 0xB4, new ColorSpec (0xB4, false),
            AppFont.create (0, 1, 0),
            new RoundedBorder (0x007DD2, 8, 8, 0x007DD2, 2), null,
            new short[] { 1, 16 },
            new Object[] { MENU_FOCUSED, new ColorSpec (0x00C8C8, false) });

    public static final Style BROWSER_INPUT =
            new Style(0, 0, 0, 0,
            2, 2,
            2, 2, 2, 2,
            2049, 0x0C0100, null, defaultFont, null, new Outline(0x1E5556, 1, 10, 10),
            new short[] { 209, 1 },
            new Object[] { Style.TRUE, BROWSER_INPUT_FOCUSED });

    public static final Style BROWSER_LINK =
            new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            0, 0xFF, new ColorSpec (0xFF, false), AppFont.create(0, 1, 0),
            null, null,
            new short[] { 209, 1 },
            new Object[] { Style.TRUE, BROWSER_LINK_FOCUSED });

    public static final Style HORIZONTAL_CHOICE =
             new Style(0, 0, 0, 0,
            1, 1,
            1, 1, 1, 1,
            2048, 0x0C0100, null,
            defaultFont,
            new LazyImageItem (new ColorSpec (0xFFFFFF, false)),
            null,
            new short[] { 3, 132, 39, 1 },
            new Object[] { CHOICE_GROUP_LABEL, Style.TRUE,
                new MarginSpec(), HORIZONTAL_CHOICE_FOCUSED});

    /**
     * Shares the leading numeric arguments, font and property array with FOCUSED_INPUT, but paints
     * with a ColorFill instead of a LazyImageItem.
     */
    public static final Style FOCUSED =
            new Style(0, 0, 0, 0,
            5, 5,
            5, 5, 5, 2,
            2049, 0xB4, new ColorSpec (0xB4, false), AppFont.create(0, 1, 0),
            new ColorFill(0x32010419),
            null,
            new short[] { 3 },
            new Object[] { LABEL_FOCUSED });

    public static final Style FOCUSED_DIRECT_INPUT =
            new Style(0, 0, 0, 0,
            
            5, 5,
            5, 5, 5, 2,
            2339, 0xA00101, new ColorSpec (0xA00101, false), AppFont.create(0, 1, 0),
            new LazyImageItem (new ColorSpec (0x010419, false)),
            null,
            new short[] { 3 },
            new Object[] { LABEL_FOCUSED});

    /**
     * Declared last because it references LIST_FOCUSED, which in turn references LABEL_FOCUSED.
     * Its property array also carries a new LineFlowLayout instance.
     */
    public static final Style LIST =
            new Style(0, 0, 0, 0,
            15, 15,
            1, 1, 1, 1,
            10241, 0x0C0100, null, defaultFont,
            new IconLabel(0xFFFFFF, "/jc_logo.png", 3, 0, 0),
            null,
            new short[] { 4, 39, 119, 120, 1, 85 },
            new Object[] {
                new Integer(1), 
                (new LineFlowLayout()),
                new Integer(15), new ColorSpec (0x0050C8, false), LIST_FOCUSED, new Integer (1)
            });

    /**
     * Public mutable statics; nothing in this class reads or assigns them.
     */
    public static Screen activeScreen;
    public static DisplayManager displayManager;
    public static UpdateThread updateThread;

    /**
     * The command labels are looked up through Resources once, when this class initializes.
     */
    public static Command okCommand = new Command(Resources.getString(36),
                4, 2);
    
    public static Command cancelCommand = new Command(Resources.getString(29),
                3, 2);
    
    /**
     * Retrieves an image and sets up listener notification when having obtained it.
     * The <code>UpdateListener</code> is notified when the image has been loaded.
     *
     * @param url  image URL
     * @param listener  <code>UpdateListener</code>
     * @param cache  cache this image?
     * @return  the cached image, or null if it is not yet loaded
     */
    public static AppImage requestImage (String url, Object listener,
            boolean cache) throws IOException
    {
        // A cached image is returned at once, even when the listener is not an UpdateListener.
        if (StyleRegistry.cache != null) {
            AppImage image = (AppImage)
            StyleRegistry.cache.get (url);
            if (image != null) {
                return image;
            }
        }
        // Without an UpdateListener there is nobody to notify, so no load is started and the
        // caller gets null.
        if (!(listener instanceof UpdateListener)) {
            return null;
        }

        if (StyleRegistry.pendingLoads == null) {
            StyleRegistry.pendingLoads = new Hashtable();
        }

        ListenerList listeners =
                (ListenerList) StyleRegistry.pendingLoads.get (url);
        
        // A URL that is already pending only gains another listener. No second task is scheduled,
        // and this caller's cache flag is ignored in favour of the first request's.
        if (listeners != null) {
            listeners.addListener ((UpdateListener)listener);
        
        } else {
            StyleRegistry.pendingLoads.put (url,
                    new ListenerList ((UpdateListener)listener, cache));
        
            // deliverImage puts into cache without a null check, so the table must exist before
            // any load is pending.
            if (StyleRegistry.cache == null) {
                StyleRegistry.cache = new Hashtable();
            }
            // maintain only one timer
            if (StyleRegistry.loadTimer == null) {
                StyleRegistry.loadTimer = new Timer();
            }
            LoadTask task = new LoadTask(url);
            // The task runs on the Timer's own thread after a 10 ms delay. Until then the caller
            // has only the null returned below and its UpdateListener.
            StyleRegistry.loadTimer.schedule (task, 10L);
        }
        return null;
    }

    /**
     * Removing the pending entry first means a later request for the same URL starts a fresh load
     * unless the image was cached. A URL with no pending entry is ignored. pendingLoads must
     * already have been created by requestImage.
     */
    public static void deliverImage (String url, AppImage image) {
        ListenerList listeners = (ListenerList)
                        pendingLoads.remove (url);
        if (listeners != null) {
            if (listeners.cache) {
                cache.put (url, image);
            }
            listeners.notifyListeners (url, image);
        }
    }
    
    /**
     * Identifies a Style suitable for fonts, colours and formatting from  
     * the screen, the parent and the component's own style id.
     * @param comp
     * @return  the resolved style
     */
    public static Style resolveStyle (Widget comp) {
        // A widget without a manager gets DEFAULT, and nothing is cached.
        if (comp.manager == null) {
            return DEFAULT;
        }
        Style returnSt = null;
        
        String style = comp.styleName;
        String screenStyle = comp.manager.styleName;
        // Cache keys join names with '>'. A top-level widget uses "screen>style", and a widget
        // under a top-level parent uses "screen>parent>style". A more deeply nested widget gets no
        // key, so it skips the cache and is not stored. A null screen style name is appended as
        // the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append(screenStyle);
        String key = null;
        if (comp.parent == null) {
            // no parent
            sb.append('>').append(style);
            key = sb.toString();
            // see if we've been here before
            Style res = (Style) styleMap.get(key);
            // A hit here skips every other lookup and the cache write.
            if (res != null) {
                return res;
            }
            // A top-level widget tries only "screen style" before the plain-name fallback.
            // Example: with screen "list", style "listitem" and no parent, the key "list>listitem"
            // misses and "list listitem" misses. The fallback then finds LIST_ITEM, which is
            // stored under "list>listitem", so the next call returns at the cache check.
            returnSt = (Style) styleMap.get(screenStyle+" "+style);
            
        } else if (comp.parent.parent == null) {
            Widget parent = comp.parent;
            String parStyle = parent.styleName;
            // A parent without a style name contributes its default style name to both the key and
            // the lookups.
            if (parStyle == null) {
                parStyle = parent.getDefaultStyleName();
            }
            sb.append('>').append(parStyle).append('>').append(style);
            key = sb.toString();
            // maybe we've checked before
            Style res = (Style) styleMap.get(key);
            if (res != null) {
                return res;
            }
            
            // These are tried in order and the first match wins: "screen style", "screen*style",
            // "parent>style", then "parent style".
            returnSt = (Style) styleMap.get(screenStyle+" "+style);
            if (returnSt == null) {
                returnSt = (Style) styleMap.get(screenStyle+"*"+style);
                if (returnSt == null) {
                    returnSt = (Style) styleMap.get(parStyle+">"+style);
                    if (returnSt == null) {
                        returnSt = (Style) styleMap.get(parStyle+" "+style);
                    }
                }
            }
        }
        if (returnSt == null) {
            // comp.styleName must not be null by this point, because Hashtable.get throws
            // NullPointerException on a null key.
            returnSt = (Style) styleMap.get(style);
            // DEFAULT is the last resort, so returnSt is never null after this. Whenever a key was
            // built, even a DEFAULT answer gets cached.
            if (returnSt == null) {
                returnSt = DEFAULT;
            }
        }
        // Cached answers share styleMap with the named styles, and nothing in this class removes
        // them.
        if ((key != null) && (returnSt != null)) {
            // stow away in cache
            styleMap.put(key, returnSt);
        }
        return returnSt;
    }
    
    /**
     * Declared above the static block below, because static initializers run in textual order and
     * that block fills this table. resolveStyle also adds entries at run time.
     */
    static final Hashtable styleMap = new Hashtable (43);
    
    static {
        // Keys are lower-case strings without separators. resolveStyle's composite keys always
        // contain '>', ' ' or '*', so the two kinds cannot collide.
        styleMap.put ("textfromuserlarge", TEXT_FROM_USER_LARGE);
        styleMap.put ("browsertextbolditalic", BROWSER_TEXT_BOLD_ITALIC);
       
        styleMap.put("texttousersmall", TEXT_TO_USER_SMALL);
        styleMap.put("inactivetab", INACTIVE_TAB);
      
        styleMap.put("browsertextbold", BROWSER_TEXT_BOLD);
        styleMap.put("browsertextitalic", BROWSER_TEXT_ITALIC);
     
        styleMap.put("browseroption", BROWSER_OPTION);
        styleMap.put("scrollbar", SCROLLBAR);
    
        styleMap.put("browser", BROWSER);
        styleMap.put("browseroptionitem",
                BROWSER_OPTION_ITEM);
        styleMap.put("rssdescriptionalert",
                RSS_DESCRIPTION_ALERT);
        styleMap.put("listitemcell", LIST_ITEM_CELL);
        styleMap.put("tabbar", TAB_BAR);
        styleMap.put("activetab", ACTIVE_TAB);
        styleMap.put("browsertext", BROWSER_TEXT);
        styleMap.put ("menuitem", MENU_ITEM);
        styleMap.put ("textfromuser", TEXT_FROM_USER);
        styleMap.put("listitemoffline", LIST_ITEM_OFFLINE);
         styleMap.put("listitemonline", LIST_ITEM_ONLINE);
  
        styleMap.put("listitemaway", LIST_ITEM_AWAY);
        styleMap.put("texttouser", TEXT_TO_USER);
        styleMap.put("texttouserlarge", TEXT_TO_USER_LARGE);
        
        styleMap.put("default", DEFAULT);
        styleMap.put("textfromusersmall", TEXT_FROM_USER_SMALL);
        styleMap.put("label", LABEL);
    
        styleMap.put("listitem", LIST_ITEM);
        styleMap.put("menufocused", MENU_FOCUSED);
        styleMap.put("browserlinkfoc", BROWSER_LINK_FOCUSED);
    
        styleMap.put("choiceitemfocused", CHOICE_ITEM_FOCUSED);
        styleMap.put("labelfocused", LABEL_FOCUSED);
        styleMap.put("browserinputfoc", BROWSER_INPUT_FOCUSED);
        styleMap.put("choicegrouplabel", CHOICE_GROUP_LABEL);
        
        styleMap.put("listfocused", LIST_FOCUSED);
        styleMap.put("horizontalchoicefocused", HORIZONTAL_CHOICE_FOCUSED);
        styleMap.put("focusediminput", FOCUSED_INPUT);
        styleMap.put("choiceitem", CHOICE_ITEM);
        styleMap.put("menu", MENU);
        styleMap.put("browserinput", BROWSER_INPUT);
          styleMap.put("browserlink", BROWSER_LINK);
        
        styleMap.put("horizontalchoice", HORIZONTAL_CHOICE);
        styleMap.put("focused", FOCUSED);
        styleMap.put("focuseddirectiminput", FOCUSED_DIRECT_INPUT);
        styleMap.put("list", LIST);
        
        // The same Style objects are also reachable under the short keys "0" to "7".
        styleMap.put("0", LABEL_FOCUSED);
        styleMap.put("1", CHOICE_GROUP_LABEL);
        styleMap.put("2", CHOICE_ITEM_FOCUSED);
        styleMap.put("3", MENU_FOCUSED);
        
        styleMap.put("4", BROWSER_INPUT_FOCUSED);
        styleMap.put("5", BROWSER_LINK_FOCUSED);
        styleMap.put("6", HORIZONTAL_CHOICE_FOCUSED);
        styleMap.put("7", LIST_FOCUSED);
        
        styleMap.put("focusediminput", FOCUSED_INPUT);
        styleMap.put("focuseddirectiminput", FOCUSED_DIRECT_INPUT);
        styleMap.put ("list", LIST);
        styleMap.put ("listitem", LIST_ITEM);
        styleMap.put ("listitemonline", LIST_ITEM_ONLINE);
        styleMap.put ("listitemoffline", LIST_ITEM_OFFLINE);
        styleMap.put ("listitemaway", LIST_ITEM_AWAY);
        styleMap.put ("listitemcell", LIST_ITEM_CELL);
        
        styleMap.put ("textfromuser", TEXT_FROM_USER);
        styleMap.put ("texttouser", TEXT_TO_USER);
        styleMap.put ("textfromusersmall", TEXT_FROM_USER_SMALL);
        styleMap.put ("texttousersmall", TEXT_TO_USER_SMALL);
        styleMap.put ("textfromuserlarge", TEXT_FROM_USER_LARGE);
        styleMap.put ("texttouserlarge", TEXT_TO_USER_LARGE);
        
        // Each Style's name is set to the key it is registered under above; for example,
        // FOCUSED_INPUT is both stored and named as "focusediminput".
        DEFAULT.name = "default";
        TEXT_FROM_USER_LARGE.name = "textfromuserlarge";
        BROWSER_TEXT_BOLD_ITALIC.name = "browsertextbolditalic";
   
        TEXT_TO_USER_SMALL.name = "texttousersmall";
        INACTIVE_TAB.name = "inactivetab";
        BROWSER_TEXT_BOLD.name = "browsertextbold";
        
        BROWSER_TEXT_ITALIC.name = "browsertextitalic";
        BROWSER_OPTION.name = "browseroption";
        SCROLLBAR.name = "scrollbar";
    
        BROWSER.name = "browser";
        BROWSER_OPTION_ITEM.name = "browseroptionitem";
        RSS_DESCRIPTION_ALERT.name = "rssdescriptionalert";
        LIST_ITEM_CELL.name = "listitemcell";
        TAB_BAR.name = "tabbar";
        ACTIVE_TAB.name = "activetab";
        BROWSER_TEXT.name = "browsertext";
        MENU_ITEM.name = "menuitem";
        TEXT_FROM_USER.name = "textfromuser";
        LIST_ITEM_OFFLINE.name = "listitemoffline";
        LIST_ITEM_ONLINE.name = "listitemonline";
        LIST_ITEM_AWAY.name = "listitemaway";
        TEXT_TO_USER.name = "texttouser";
        TEXT_TO_USER_LARGE.name = "texttouserlarge";
       
        TEXT_FROM_USER_SMALL.name = "textfromusersmall";
        LABEL.name = "label";
        LIST_ITEM.name = "listitem";
        MENU_FOCUSED.name = "menufocused";
        BROWSER_LINK_FOCUSED.name = "browserlinkfoc";
        CHOICE_ITEM_FOCUSED.name = "choiceitemfocused";
        LABEL_FOCUSED.name = "labelfocused";
        BROWSER_INPUT_FOCUSED.name = "browserinputfoc";
        CHOICE_GROUP_LABEL.name = "choicegrouplabel";
        
        LIST_FOCUSED.name = "listfocused";
        HORIZONTAL_CHOICE_FOCUSED.name = "horizontalchoicefocused";
        FOCUSED_INPUT.name = "focusediminput";
        CHOICE_ITEM.name = "choiceitem";
        MENU.name = "menu";
        BROWSER_INPUT.name = "browserinput";
        BROWSER_LINK.name = "browserlink";
        HORIZONTAL_CHOICE.name = "horizontalchoice";
        FOCUSED.name = "focused";
        FOCUSED_DIRECT_INPUT.name = "focuseddirectiminput";
        LIST.name = "list";
        
    }
    
    /**
     * Retrieves the Style registered for a screen's style name.
     * @param scr  the screen.
     * @return  a matching Style object or <code>DEFAULT</code> otherwise.
     */
    public static Style lookupStyle(Screen scr) {
        // Only the screen's own style name is consulted. An unknown name gives DEFAULT, and a null
        // name makes Hashtable.get throw NullPointerException.
        Style st = (Style) StyleRegistry.styleMap.get(
                scr.styleName);
        if (st == null) {
            // revert to <code>DEFAULT</code>
            return DEFAULT;
        }

        return st;
    }
    
    /**
     * Clears the image cache but not pending loads, then calls reset on every value in styleMap. A
     * Style stored under several keys, including keys cached by resolveStyle, is reset once per
     * key. The keys stay, so resolveStyle keeps returning the same Style objects after their
     * reset.
     */
    public static void clearStyles()
    {
        if (cache != null)
        {
            cache.clear();
        }
        
        for (Enumeration i = styleMap.elements(); i.hasMoreElements(); )
        {
            ((Style)i.nextElement ()).reset();
        }
    }
}
