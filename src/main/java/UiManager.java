/*
 * Holds the UI's global state: a registry of named Settings styles built once at class load, an
 * image cache filled by timer-scheduled loads, and the display, midlet, root view and soft-key
 * commands that screens share. Items and screens get their style through styleFor and
 * styleForScreen, which look names up in the registry and fall back to defaultStyle; styleFor also
 * stores its answers back under composite keys. showScreen switches the display and, when a style
 * supplies a transition object, paints both screens offscreen and hands the images to it.
 * clearCache empties the image cache and resets every registered style.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class UiManager {
    /**
     * Loaded images by key. The table is created by the first request that schedules a load, and
     * filled only for loads requested with keepCached.
     */
    protected static Hashtable imageCache;
    /**
     * Maps each key with a load in progress to the listeners waiting for it. Created lazily.
     */
    private static Hashtable pendingLoads;
    /**
     * A single Timer thread runs every ImageLoadTask, so loads execute one at a time in schedule
     * order.
     */
    private static Timer loadTimer;

    public static final Font defaultFont;
    /**
     * Both empty-decoration constants are set to null in the static block.
     */
    public static final Drawable emptyBorder;
    public static final AbstractShape emptyBackground;

 
    static {
        // Styles are built in dependency order: a style that refers to another must come after it,
        // because the referenced final field is still null before its assignment. Reads use the
        // UiManager. prefix because the fields are declared below this block, and Java rejects a
        // simple-name read before the declaration.
        defaultFont = Font.getDefaultFont();
        emptyBorder = null;
        emptyBackground = null;
        defaultStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 786688, null, defaultFont, emptyBorder, emptyBackground, null, null);
        // Font arguments are the MIDP face, style and size constants: 64 proportional, 1 bold, 2
        // italic, 3 bold italic, 8 small, 16 large. In every Settings call the two trailing arrays
        // have equal lengths.
        textFromUserLargeStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 769, 13109761, new ColorSpec(13109761, false), Font.getFont(64, 0, 16), null, null, null, null);
        textToUserSmallStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 769, 68296, new ColorSpec(68296, false), Font.getFont(64, 0, 8), null, null, null, null);
        inactiveTabStyle = new Settings(2, 2, 0, 1, 6, 4, 3, 3, 3, 3, 0, 16777215, new ColorSpec(16777215, false), Font.getDefaultFont(), new ShadowSpec(8421504, 8, 8), null, null, null);
        browserOptionStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2049, 786688, null, defaultFont, null, null, new short[] { 209 }, new Object[] { Settings.BROWSER_VALUE });
        scrollBarStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 786688, null, defaultFont, new ColorFill(new ColorSpec(16777215, false)), null, new short[] { 209, 119, 120 }, new Object[] { Settings.BROWSER_VALUE, new Integer(3), new ColorSpec(12632256, false) });
        browserStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 786688, null, defaultFont, null, null, new short[] { 209 }, new Object[] { Settings.BROWSER_VALUE });
        browserOptionItemStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 786688, null, defaultFont, null, null, new short[] { 209 }, new Object[] { Settings.BROWSER_VALUE });
        rssDescriptionAlertStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 786688, null, defaultFont, null, null, new short[] { 209 }, new Object[] { Settings.BROWSER_VALUE });
        listItemCellStyle = new Settings(2, 2, 2, 2, 5, 5, 5, 5, 5, 5, 769, 786688, new ColorSpec(786688, false), Font.getFont(0, 0, 0), null, null, new short[] { 6, 7 }, new Object[] { "/aimCell.png", new Integer(0) });
        tabBarStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 0, 1, 1, 2048, 786688, null, defaultFont, new ColorFill(new ColorSpec(16777215, false)), null, new short[] { 158, 157 }, new Object[] { Settings.TABBAR_VALUE, new Integer(3) });
        activeTabStyle = new Settings(0, 0, 0, 0, 10, 8, 7, 3, 3, 3, 0, 16777215, new ColorSpec(16777215, false), Font.getFont(0, 1, 0), new ShadowSpec(255, 8, 8), null, null, null);
        textFromUserStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 769, 13109761, new ColorSpec(13109761, false), Font.getFont(64, 0, 0), null, null, null, null);
        listItemOfflineStyle = new Settings(2, 2, 2, 2, 5, 5, 5, 5, 5, 5, 769, 786688, new ColorSpec(786688, false), Font.getFont(0, 0, 0), null, null, new short[] { 6, 7 }, new Object[] { "/aimOffline.png", new Integer(0) });
        listItemOnlineStyle = new Settings(2, 2, 2, 2, 5, 5, 5, 5, 5, 5, 769, 786688, new ColorSpec(786688, false), Font.getFont(0, 0, 0), null, null, new short[] { 6, 7 }, new Object[] { "/aimBuddy.png", new Integer(0) });
        menuItemStyle = new Settings(0, 0, 2, 0, 5, 2, 2, 2, 2, 2, 1, 786688, new ColorSpec(786688, false), Font.getFont(0, 1, 0), null, null, null, null);
        listItemAwayStyle = new Settings(2, 2, 2, 2, 5, 5, 5, 5, 5, 5, 769, 786688, new ColorSpec(786688, false), Font.getFont(0, 0, 0), null, null, new short[] { 6, 7 }, new Object[] { "/away.png", new Integer(0) });
        textToUserStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 769, 68296, new ColorSpec(68296, false), Font.getFont(64, 0, 0), null, null, null, null);
        textToUserLargeStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 769, 68296, new ColorSpec(68296, false), Font.getFont(64, 0, 16), null, null, null, null);
        textFromUserSmallStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 769, 13109761, new ColorSpec(13109761, false), Font.getFont(64, 0, 8), null, null, null, null);
        labelStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 512, 786688, new ColorSpec(786688, false), Font.getFont(0, 0, 0), null, null, null, null);
        listItemStyle = new Settings(2, 2, 2, 2, 5, 5, 5, 5, 5, 5, 769, 786688, new ColorSpec(786688, false), Font.getFont(0, 0, 0), null, null, new short[] { 6, 7 }, new Object[] { "/aimBuddy.png", new Integer(0) });
        menuFocusedStyle = new Settings(0, 0, 2, 0, 5, 2, 2, 2, 2, 2, 2049, 786688, new ColorSpec(786688, false), Font.getFont(0, 1, 0), new GradientSpec(new ColorSpec(32210, false), new ColorSpec(51400, false), 2), null, null, null);
        browserLinkFocusedStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 16711680, new ColorSpec(16711680, false), Font.getFont(0, 1, 0), null, null, new short[] { 209 }, new Object[] { Settings.BROWSER_VALUE });
        browserTextBoldItalicFocusedStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 16711680, new ColorSpec(16711680, false), Font.getFont(0, 3, 0), null, null, new short[] { 209 }, new Object[] { Settings.BROWSER_VALUE });
        labelFocusedStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 512, 180, new ColorSpec(180, false), Font.getFont(0, 0, 0), null, null, null, null);
        browserTextBoldFocusedStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 16711680, new ColorSpec(16711680, false), Font.getFont(0, 1, 0), null, null, new short[] { 209 }, new Object[] { Settings.BROWSER_VALUE });
        browserTextFocusedStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 16711680, new ColorSpec(16711680, false), Font.getDefaultFont(), null, null, new short[] { 209 }, new Object[] { Settings.BROWSER_VALUE });
        browserInputFocusedStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2049, 16711680, new ColorSpec(16711680, false), Font.getDefaultFont(), null, new GlowSpec(1321040, 2, 10, 10), new short[] { 209 }, new Object[] { Settings.BROWSER_VALUE });
        browserTextItalicFocusedStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 16711680, new ColorSpec(16711680, false), Font.getFont(0, 2, 0), null, null, new short[] { 209 }, new Object[] { Settings.BROWSER_VALUE });
        // Needs labelFocusedStyle, assigned above. It creates its own FadingTextItem instance.
        listFocusedStyle = new Settings(0, 0, 0, 0, 5, 2, 2, 2, 2, 2, 2049, 180, new ColorSpec(180, false), Font.getFont(0, 1, 0), new ColorBlock(-2131167104), null, new short[] { 181, 88, 3 }, new Object[] { "fadein", new FadingTextItem(), UiManager.labelFocusedStyle });
        // Each plain browser style lists its focused counterpart second in its Object array,
        // beside key 1 in the short array, so that counterpart must already be assigned.
        browserTextBoldItalicStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, new ColorSpec(0, false), Font.getFont(0, 3, 0), null, null, new short[] { 209, 1 }, new Object[] { Settings.BROWSER_VALUE, UiManager.browserTextBoldItalicFocusedStyle });
        browserTextBoldStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, new ColorSpec(0, false), Font.getFont(0, 1, 0), null, null, new short[] { 209, 1 }, new Object[] { Settings.BROWSER_VALUE, UiManager.browserTextBoldFocusedStyle });
        // focusedInputStyle, focusedDirectInputStyle, focusedStyle and listFocusedStyle all pair
        // key 3 with the same labelFocusedStyle instance.
        focusedInputStyle = new Settings(0, 0, 0, 0, 5, 5, 5, 5, 5, 2, 2339, 16777215, new ColorSpec(16777215, false), Font.getFont(0, 1, 0), new ColorFill(new ColorSpec(255, false)), new CircleItem(0, 1, 0), new short[] { 3 }, new Object[] { UiManager.labelFocusedStyle });
        browserTextItalicStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, new ColorSpec(0, false), Font.getFont(0, 2, 0), null, null, new short[] { 209, 1 }, new Object[] { Settings.BROWSER_VALUE, UiManager.browserTextItalicFocusedStyle });
        browserTextStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, new ColorSpec(0, false), Font.getDefaultFont(), null, null, new short[] { 209, 1 }, new Object[] { Settings.BROWSER_VALUE, UiManager.browserTextFocusedStyle });
        menuStyle = new Settings(2, 0, 0, 0, 2, 2, 2, 2, 2, 2, 0, 180, new ColorSpec(180, false), Font.getFont(0, 1, 0), new ShadowedTextSpec(32210, 8, 8, 32210, 2), null, new short[] { 1, 16 }, new Object[] { UiManager.menuFocusedStyle, new ColorSpec(51400, false) });
        browserInputStyle = new Settings(0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2049, 0, new ColorSpec(0, false), Font.getDefaultFont(), null, new GlowSpec(1987926, 1, 10, 10), new short[] { 209, 1 }, new Object[] { Settings.BROWSER_VALUE, UiManager.browserInputFocusedStyle });
        browserLinkStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 255, new ColorSpec(255, false), Font.getFont(0, 1, 0), null, null, new short[] { 209, 1 }, new Object[] { Settings.BROWSER_VALUE, UiManager.browserLinkFocusedStyle });
        focusedStyle = new Settings(0, 0, 0, 0, 5, 5, 5, 5, 5, 2, 2049, 180, new ColorSpec(180, false), Font.getFont(0, 1, 0), new ColorBlock(838927385), null, new short[] { 3 }, new Object[] { UiManager.labelFocusedStyle });
        focusedDirectInputStyle = new Settings(0, 0, 0, 0, 5, 5, 5, 5, 5, 2, 2339, 10486017, new ColorSpec(10486017, false), Font.getFont(0, 1, 0), new ColorFill(new ColorSpec(66585, false)), new CircleItem(0, 1, 0), new short[] { 3 }, new Object[] { UiManager.labelFocusedStyle });
        // Built last among the styles because it points at listFocusedStyle, which itself needs
        // labelFocusedStyle.
        listStyle = new Settings(0, 0, 0, 0, 15, 15, 1, 1, 1, 1, 10241, 786688, null, defaultFont, new ImageItem(16777215, "/jc_logo.png", 3, 0, 0), null, new short[] { 4, 39, 119, 120, 1, 85 }, new Object[] { new Integer(1), new FlowLayout(), new Integer(15), new ColorSpec(20680, false), UiManager.listFocusedStyle, new Integer(1) });
        // 42 is only the initial capacity. The table grows as styleFor adds composite keys.
        styleRegistry = new Hashtable(42);
        // Each style is stored under a lowercase name, which is what styleFor and styleForScreen
        // look up.
        UiManager.styleRegistry.put("textfromuserlarge", UiManager.textFromUserLargeStyle);
        UiManager.styleRegistry.put("texttousersmall", UiManager.textToUserSmallStyle);
        UiManager.styleRegistry.put("inactivetab", UiManager.inactiveTabStyle);
        UiManager.styleRegistry.put("browseroption", UiManager.browserOptionStyle);
        UiManager.styleRegistry.put("scrollbar", UiManager.scrollBarStyle);
        UiManager.styleRegistry.put("browser", UiManager.browserStyle);
        UiManager.styleRegistry.put("browseroptionitem", UiManager.browserOptionItemStyle);
        UiManager.styleRegistry.put("rssdescriptionalert", UiManager.rssDescriptionAlertStyle);
        UiManager.styleRegistry.put("listitemcell", UiManager.listItemCellStyle);
        UiManager.styleRegistry.put("tabbar", UiManager.tabBarStyle);
        UiManager.styleRegistry.put("activetab", UiManager.activeTabStyle);
        UiManager.styleRegistry.put("textfromuser", UiManager.textFromUserStyle);
        UiManager.styleRegistry.put("listitemoffline", UiManager.listItemOfflineStyle);
        UiManager.styleRegistry.put("listitemonline", UiManager.listItemOnlineStyle);
        UiManager.styleRegistry.put("menuitem", UiManager.menuItemStyle);
        UiManager.styleRegistry.put("listitemaway", UiManager.listItemAwayStyle);
        UiManager.styleRegistry.put("texttouser", UiManager.textToUserStyle);
        UiManager.styleRegistry.put("texttouserlarge", UiManager.textToUserLargeStyle);
        UiManager.styleRegistry.put("default", UiManager.defaultStyle);
        UiManager.styleRegistry.put("textfromusersmall", UiManager.textFromUserSmallStyle);
        UiManager.styleRegistry.put("label", UiManager.labelStyle);
        UiManager.styleRegistry.put("listitem", UiManager.listItemStyle);
        UiManager.styleRegistry.put("menufocused", UiManager.menuFocusedStyle);
        UiManager.styleRegistry.put("browserlinkfocused", UiManager.browserLinkFocusedStyle);
        UiManager.styleRegistry.put("browsertextbolditalicfocused", UiManager.browserTextBoldItalicFocusedStyle);
        UiManager.styleRegistry.put("labelfocused", UiManager.labelFocusedStyle);
        UiManager.styleRegistry.put("browsertextboldfocused", UiManager.browserTextBoldFocusedStyle);
        UiManager.styleRegistry.put("browsertextfocused", UiManager.browserTextFocusedStyle);
        UiManager.styleRegistry.put("browserinputfocused", UiManager.browserInputFocusedStyle);
        UiManager.styleRegistry.put("browsertextitalicfocused", UiManager.browserTextItalicFocusedStyle);
        UiManager.styleRegistry.put("listfocused", UiManager.listFocusedStyle);
        UiManager.styleRegistry.put("browsertextbolditalic", UiManager.browserTextBoldItalicStyle);
        UiManager.styleRegistry.put("browsertextbold", UiManager.browserTextBoldStyle);
        // focusedInputStyle is registered as focusediminput, not under a key derived from its
        // field name.
        UiManager.styleRegistry.put("focusediminput", UiManager.focusedInputStyle);
        UiManager.styleRegistry.put("browsertextitalic", UiManager.browserTextItalicStyle);
        UiManager.styleRegistry.put("browsertext", UiManager.browserTextStyle);
        UiManager.styleRegistry.put("menu", UiManager.menuStyle);
        UiManager.styleRegistry.put("browserinput", UiManager.browserInputStyle);
        UiManager.styleRegistry.put("browserlink", UiManager.browserLinkStyle);
        UiManager.styleRegistry.put("focused", UiManager.focusedStyle);
        UiManager.styleRegistry.put("focuseddirectiminput", UiManager.focusedDirectInputStyle);
        UiManager.styleRegistry.put("list", UiManager.listStyle);
        // Numeric keys 0 to 8 give the focused styles a second name. A plain tag such as "3" that
        // reaches styleFor's bare-tag fallback resolves here.
        UiManager.styleRegistry.put("0", UiManager.labelFocusedStyle);
        UiManager.styleRegistry.put("1", UiManager.browserTextBoldItalicFocusedStyle);
        UiManager.styleRegistry.put("2", UiManager.browserTextBoldFocusedStyle);
        UiManager.styleRegistry.put("3", UiManager.browserTextItalicFocusedStyle);
        UiManager.styleRegistry.put("4", UiManager.browserTextFocusedStyle);
        UiManager.styleRegistry.put("5", UiManager.menuFocusedStyle);
        UiManager.styleRegistry.put("6", UiManager.browserInputFocusedStyle);
        UiManager.styleRegistry.put("7", UiManager.browserLinkFocusedStyle);
        UiManager.styleRegistry.put("8", UiManager.listFocusedStyle);
        // These keys were already stored above with the same values, so putting them again leaves
        // the table unchanged.
        UiManager.styleRegistry.put("focusediminput", UiManager.focusedInputStyle);
        UiManager.styleRegistry.put("focuseddirectiminput", UiManager.focusedDirectInputStyle);
        UiManager.styleRegistry.put("list", UiManager.listStyle);
        UiManager.styleRegistry.put("listitem", UiManager.listItemStyle);
        UiManager.styleRegistry.put("listitemonline", UiManager.listItemOnlineStyle);
        UiManager.styleRegistry.put("listitemoffline", UiManager.listItemOfflineStyle);
        UiManager.styleRegistry.put("listitemaway", UiManager.listItemAwayStyle);
        UiManager.styleRegistry.put("listitemcell", UiManager.listItemCellStyle);
        UiManager.styleRegistry.put("textfromuser", UiManager.textFromUserStyle);
        UiManager.styleRegistry.put("texttouser", UiManager.textToUserStyle);
        UiManager.styleRegistry.put("textfromusersmall", UiManager.textFromUserSmallStyle);
        UiManager.styleRegistry.put("texttousersmall", UiManager.textToUserSmallStyle);
        UiManager.styleRegistry.put("textfromuserlarge", UiManager.textFromUserLargeStyle);
        UiManager.styleRegistry.put("texttouserlarge", UiManager.textToUserLargeStyle);
        // Each style also records its registry key in its name field. The strings match the keys
        // used above, including focusediminput and focuseddirectiminput.
        UiManager.defaultStyle.name = "default";
        UiManager.textFromUserLargeStyle.name = "textfromuserlarge";
        UiManager.textToUserSmallStyle.name = "texttousersmall";
        UiManager.inactiveTabStyle.name = "inactivetab";
        UiManager.browserOptionStyle.name = "browseroption";
        UiManager.scrollBarStyle.name = "scrollbar";
        UiManager.browserStyle.name = "browser";
        UiManager.browserOptionItemStyle.name = "browseroptionitem";
        UiManager.rssDescriptionAlertStyle.name = "rssdescriptionalert";
        UiManager.listItemCellStyle.name = "listitemcell";
        UiManager.tabBarStyle.name = "tabbar";
        UiManager.activeTabStyle.name = "activetab";
        UiManager.textFromUserStyle.name = "textfromuser";
        UiManager.listItemOfflineStyle.name = "listitemoffline";
        UiManager.listItemOnlineStyle.name = "listitemonline";
        UiManager.menuItemStyle.name = "menuitem";
        UiManager.listItemAwayStyle.name = "listitemaway";
        UiManager.textToUserStyle.name = "texttouser";
        UiManager.textToUserLargeStyle.name = "texttouserlarge";
        UiManager.textFromUserSmallStyle.name = "textfromusersmall";
        UiManager.labelStyle.name = "label";
        UiManager.listItemStyle.name = "listitem";
        UiManager.menuFocusedStyle.name = "menufocused";
        UiManager.browserLinkFocusedStyle.name = "browserlinkfocused";
        UiManager.browserTextBoldItalicFocusedStyle.name = "browsertextbolditalicfocused";
        UiManager.labelFocusedStyle.name = "labelfocused";
        UiManager.browserTextBoldFocusedStyle.name = "browsertextboldfocused";
        UiManager.browserTextFocusedStyle.name = "browsertextfocused";
        UiManager.browserInputFocusedStyle.name = "browserinputfocused";
        UiManager.browserTextItalicFocusedStyle.name = "browsertextitalicfocused";
        UiManager.listFocusedStyle.name = "listfocused";
        UiManager.browserTextBoldItalicStyle.name = "browsertextbolditalic";
        UiManager.browserTextBoldStyle.name = "browsertextbold";
        UiManager.focusedInputStyle.name = "focusediminput";
        UiManager.browserTextItalicStyle.name = "browsertextitalic";
        UiManager.browserTextStyle.name = "browsertext";
        UiManager.menuStyle.name = "menu";
        UiManager.browserInputStyle.name = "browserinput";
        UiManager.browserLinkStyle.name = "browserlink";
        UiManager.focusedStyle.name = "focused";
        UiManager.focusedDirectInputStyle.name = "focuseddirectiminput";
        UiManager.listStyle.name = "list";
        // Command types 4 and 3 are the MIDP OK and CANCEL types, both at priority 2. The labels
        // come from the Strings table.
        leftCommand = new Command(Strings.get(36), 4, 2);
        rightCommand = new Command(Strings.get(29), 3, 2);
    }

    public static final Settings defaultStyle;

    public static final Settings textFromUserLargeStyle;

    public static final Settings textToUserSmallStyle;

    public static final Settings inactiveTabStyle;

    public static final Settings browserOptionStyle;

    public static final Settings scrollBarStyle;

    public static final Settings browserStyle;

    public static final Settings browserOptionItemStyle;

    public static final Settings rssDescriptionAlertStyle;

    public static final Settings listItemCellStyle;

    public static final Settings tabBarStyle;

    public static final Settings activeTabStyle;

    public static final Settings textFromUserStyle;

    public static final Settings listItemOfflineStyle;

    public static final Settings listItemOnlineStyle;

    public static final Settings menuItemStyle;

    public static final Settings listItemAwayStyle;

    public static final Settings textToUserStyle;

    public static final Settings textToUserLargeStyle;

    public static final Settings textFromUserSmallStyle;

    public static final Settings labelStyle;

    public static final Settings listItemStyle;

    public static final Settings menuFocusedStyle;

    public static final Settings browserLinkFocusedStyle;

    public static final Settings browserTextBoldItalicFocusedStyle;

    public static final Settings labelFocusedStyle;

    public static final Settings browserTextBoldFocusedStyle;

    public static final Settings browserTextFocusedStyle;

    public static final Settings browserInputFocusedStyle;

    public static final Settings browserTextItalicFocusedStyle;

    public static final Settings listFocusedStyle;

    public static final Settings browserTextBoldItalicStyle;

    public static final Settings browserTextBoldStyle;

    public static final Settings focusedInputStyle;

    public static final Settings browserTextItalicStyle;

    public static final Settings browserTextStyle;

    public static final Settings menuStyle;

    public static final Settings browserInputStyle;

    public static final Settings browserLinkStyle;

    public static final Settings focusedStyle;

    public static final Settings focusedDirectInputStyle;

    public static final Settings listStyle;

    static final Hashtable styleRegistry;
    /**
     * showScreen uses this to size transition images. When it is null, the target's own size is
     * used.
     */
    public static Screen currentScreen;
    public static Display display;
    public static MIDlet midlet;
    public static RootView mainView;
    public static Command leftCommand;
    public static Command rightCommand;

    // Returns a cached image, or schedules an asynchronous load and returns null;
    // the listener is notified once the image is available.
    public static Image requestImage(final String key, final Object listener, final boolean keepCached) {
        // A cache hit returns at once without touching the listener.
        if (imageCache != null) {
            final Image img = (Image) imageCache.get(key);
            if (img != null) {
                return img;
            }
        }
        // Without an ImageListener the result could not be delivered, so no load is scheduled.
        if (!(listener instanceof ImageListener)) {
            return null;
        }
        if (pendingLoads == null) {
            pendingLoads = new Hashtable();
        }
        // A second request for a key that is already loading only joins its listener list, so
        // requestImage never starts a duplicate load for a key in progress.
        final PendingLoad entry = (PendingLoad) pendingLoads.get(key);
        if (entry != null) {
            entry.addListener((ImageListener) listener);
            return null;
        }
        // The keepCached flag of the first request decides whether the image is cached. Later
        // joiners pass only their listener.
        pendingLoads.put(key, new PendingLoad((ImageListener) listener, keepCached));
        // The cache is created even for uncached loads because onImageLoaded writes into it
        // without a null check.
        if (imageCache == null) {
            imageCache = new Hashtable();
        }
        if (loadTimer == null) {
            loadTimer = new Timer();
        }
        final ImageLoadTask loader = new ImageLoadTask(key);
        // The load runs on the timer thread after 10 ms, so this path returns null and the image
        // arrives later through the listener.
        loadTimer.schedule(loader, 10L);
        return null;
    }

    /**
     * Expects an earlier requestImage to have created pendingLoads. A key with no pending entry is
     * ignored. The entry is removed first, so a later request for the same key starts a new load
     * unless the image was cached.
     */
    public static void onImageLoaded(final String key, final Image img) {
        final PendingLoad entry = (PendingLoad) pendingLoads.remove(key);
        if (entry != null) {
            if (entry.keepCached) {
                imageCache.put(key, img);
            }
            // Listeners run after the cache write. A listener that calls requestImage again for a
            // kept key therefore gets the image directly.
            entry.deliver(key, img);
        }
    }

    /**
     * Resolves an item's style from the registry, trying the most specific selector first: kind
     * and tag, or for a child of a top-level item, kind, parent tag and tag. It then tries looser
     * combinations, then the bare tag, then defaultStyle. Only top-level items and their direct
     * children get a composite cache key; deeper items go straight to the bare-tag lookup and
     * cache nothing.
     */
    public static Settings styleFor(final FormItem item) {
        // Items without a kind never consult the registry.
        if (item.kind == null) {
            return defaultStyle;
        }
        final String tag = item.name;
        final String kindName = item.kind.typeName;
        Settings result = null;
        String cacheKey = null;
        final StringBuffer contextKey = new StringBuffer();
        contextKey.append(kindName);
        // Example: kind "list", tag "listitem", no parent. The method tries "list>listitem", then
        // "list listitem", then "listitem", finds listItemStyle and stores it under
        // "list>listitem", so the next call returns at the first lookup.
        if (item.parent == null) {
            contextKey.append('>');
            contextKey.append(tag);
            cacheKey = contextKey.toString();
            result = (Settings) UiManager.styleRegistry.get(cacheKey);
            if (result != null) {
                return result;
            }
            result = (Settings) UiManager.styleRegistry.get(kindName + " " + tag);
        } else if (item.parent.parent == null) {
            final FormItem parent = item.parent;
            String parentTag = parent.name;
            // An unnamed parent is identified by its default name, so the selector still has a
            // parent part.
            if (parentTag == null) {
                parentTag = item.parent.defaultName();
            }
            contextKey.append('>');
            contextKey.append(parentTag);
            contextKey.append('>');
            contextKey.append(tag);
            cacheKey = contextKey.toString();
            result = (Settings) UiManager.styleRegistry.get(cacheKey);
            if (result != null) {
                return result;
            }
            // Fallback order is kind then space, kind then asterisk, parent then '>', and parent
            // then space, each followed by the tag.
            String searchKey = kindName + " " + tag;
            result = (Settings) UiManager.styleRegistry.get(searchKey);
            if (result == null) {
                searchKey = kindName + "*" + tag;
                result = (Settings) UiManager.styleRegistry.get(searchKey);
                if (result == null) {
                    searchKey = parentTag + ">" + tag;
                    result = (Settings) UiManager.styleRegistry.get(searchKey);
                    if (result == null) {
                        searchKey = parentTag + " " + tag;
                        result = (Settings) UiManager.styleRegistry.get(searchKey);
                    }
                }
            }
        }
        if (result == null) {
            result = (Settings) UiManager.styleRegistry.get(tag);
            if (result == null) {
                result = defaultStyle;
            }
        }
        // A defaultStyle fallback is cached too, so a miss costs the full search only once per
        // composite key.
        if (cacheKey != null && result != null) {
            UiManager.styleRegistry.put(cacheKey, result);
        }
        return result;
    }

    public static Settings styleForScreen(final Screen screen) {
        // Only the screen's type name is looked up; for example "browser" gives browserStyle. Any
        // unregistered name gets defaultStyle.
        final Settings st = (Settings) UiManager.styleRegistry.get(screen.typeName);
        if (st == null) {
            return UiManager.defaultStyle;
        }
        return st;
    }

    /**
     * Switches the display to target, animating the change when the target is a CanvasScreen and a
     * style supplies a transition object through property 62. The target's style is tried first.
     * The source screen's style is used when the target has no transition or the source is an
     * alert, and the transition then runs with pushDirection false.
     */
    public static void showScreen(final Display display, final Displayable target) {
        Displayable currentDisplayable = display.getCurrent();
        Displayable fromScreen = currentDisplayable;
        // The screen a wrapper holds stands in for it, both as an alert's return screen and as the
        // transition source.
        if (currentDisplayable instanceof WrappedScreen) {
            fromScreen = (Displayable) ((WrappedScreen) currentDisplayable).wrapped;
        }
        if (target instanceof AlertScreen) {
            final AlertScreen alert = (AlertScreen) target;
            // An alert keeps a return screen it already has; otherwise it returns to the screen
            // being left.
            if (alert.returnScreen == null) {
                alert.returnScreen = fromScreen;
            }
        }
        if (target instanceof CanvasScreen) {
            try {
                Screen toScreen = null;
                if (target instanceof Screen) {
                    toScreen = (Screen) target;
                }
                WrappedScreen transitionList = null;
                boolean pushDirection = true;
                CanvasScreen toCanvas = null;
                Settings toStyle = null;
                if (toScreen != null && toScreen.style != null) {
                    toStyle = toScreen.style;
                    transitionList = (WrappedScreen) toStyle.property(62);
                }
                // A further wrapper is unwrapped through its screen field before the source's
                // style is read.
                if (fromScreen != null && fromScreen instanceof WrappedScreen) {
                    fromScreen = ((WrappedScreen) fromScreen).screen;
                }
                if (fromScreen != null && fromScreen instanceof Screen) {
                    final Screen fromRealScreen = (Screen) fromScreen;
                    // Example: going from a screen whose style has a transition to a target
                    // without one plays the source's transition with pushDirection false. From an
                    // alert whose style has no transition to a target that has one, the target's
                    // transition is kept but still runs with pushDirection false.
                    if ((transitionList == null || fromRealScreen instanceof AlertScreen) && fromRealScreen.style != null) {
                        if (transitionList == null || fromRealScreen.style.property(62) != null) {
                            toStyle = fromRealScreen.style;
                            transitionList = (WrappedScreen) toStyle.property(62);
                        }
                        pushDirection = false;
                    }
                }
                Image previousImage = null;
                Image nextImage = null;
                if (transitionList != null) {
                    int screenW;
                    int screenH;
                    // Both snapshots share one size, taken from the current screen's content area
                    // when there is one.
                    if (UiManager.currentScreen != null) {
                        screenW = UiManager.currentScreen.contentWidth();
                        screenH = UiManager.currentScreen.contentHeight();
                    } else {
                        screenW = target.getWidth();
                        screenH = target.getHeight();
                    }
                    previousImage = Image.createImage(screenW, screenH);
                    final Graphics g = previousImage.getGraphics();
                    // A source that is not a CanvasScreen leaves the first image blank.
                    if (fromScreen != null && fromScreen instanceof CanvasScreen) {
                        ((CanvasScreen) fromScreen).paint(g);
                    }
                    nextImage = Image.createImage(screenW, screenH);
                    final Graphics nextG = nextImage.getGraphics();
                    toCanvas = (CanvasScreen) target;
                    // The target gets showNotify and sizeChanged before it is painted offscreen,
                    // so its layout matches the snapshot size. This path itself never calls
                    // setCurrent; display and target are handed to the transition.
                    toCanvas.showNotify();
                    toCanvas.sizeChanged(screenW, screenH);
                    toCanvas.paint(nextG);
                    if (toStyle == null) {
                        toStyle = defaultStyle;
                    }
                    transitionList.transition(toStyle, display, screenW, screenH, previousImage, nextImage, toCanvas, target, pushDirection);
                    return;
                }
                display.setCurrent(target);
                return;
            } catch (Exception ex) {
                display.setCurrent(target);
            }
        } else {
            // Targets that are not a CanvasScreen are shown directly with no transition.
            display.setCurrent(target);
        }
    }

    /**
     * Drops every cached image and calls reset on every value in the registry. Pending loads are
     * left in place, and their results are still delivered when they arrive.
     */
    public static void clearCache() {
        if (UiManager.imageCache != null) {
            UiManager.imageCache.clear();
        }
        final Enumeration styles = UiManager.styleRegistry.elements();
        while (styles.hasMoreElements()) {
            final Settings style = (Settings) styles.nextElement();
            style.reset();
        }
    }
}
