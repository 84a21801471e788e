/*
 * Draws a selectable list entry; radio (type 1) and checkbox (type 2) entries also get a state
 * icon to the left of the text, which IconItem measures and paints. applyStyle may load custom
 * icon images by name or turn an icon off with "none". measureContent creates any missing default
 * icons, reserves room for the wider icon and aligns icon and text vertically. paintContent draws
 * whichever image setSelected or measureContent last chose. Images that arrive later through
 * onUpdate replace the icons and mark the layout stale.
 */
import java.io.IOException;

public class ChoiceItem extends IconItem implements UpdateListener {
    /**
     * Default icons are drawn once and shared by every ChoiceItem, so the drawColor of whichever
     * instance first creates one is used for all of them.
     */
    private static AppImage radioIcon;
    private static AppImage radioBlankIcon;
    private static AppImage checkboxIcon;
    private static AppImage checkboxBlankIcon;

    private boolean isCheckbox;
    private AppImage selectedImage;
    private AppImage unselectedImage;
    /**
     * setSelected keeps activeImage in step with this flag; writing the field directly only takes
     * effect at the next measureContent.
     */
    public boolean selected;
    private AppImage activeImage;
    private int iconSpace;
    /**
     * Set by measureContent so that the shorter of icon and text is aligned within the taller one.
     */
    private int textOffsetY;
    public boolean hasIcons;
    private int controlType;
    private int drawColor;
    /**
     * Set when a style gives "none" for an icon, which stops measureContent from creating a
     * default icon for that state.
     */
    private boolean noUnselectedImage;
    private boolean noSelectedImage;
    /**
     * Remembered names let onUpdate tell which icon an image delivered later belongs to.
     */
    private String selectedImageName;
    private String unselectedImageName;
    private int iconOffsetY;

    public ChoiceItem(String label, AppImage image, int type, Style style) {
        super(label, image, style);
        controlType = type;
        // Only types 1 (radio) and 2 (checkbox) draw state icons; type 3 and any other value get
        // text-only styles.
        hasIcons = (type == 1 || type == 2);
        isCheckbox = (type == 2);
        focusable = 3;
    }

    protected String getDefaultStyleName() {
        if(controlType == 1) {
            return "radiobox";
        } else if(controlType == 2) {
            return "checkbox";
        } else if(controlType == 3) {
            return "listitem";
        } else {
            return "popup";
        }
    }

    protected void measureContent(int firstWidth, int widthLimit) {
        if(!hasIcons) {
            super.measureContent(firstWidth, widthLimit);
            return;
        }
        if(selectedImage == null && !noSelectedImage) selectedImage = createSelectedIcon();
        if(unselectedImage == null && !noUnselectedImage) unselectedImage = createUnselectedIcon();

        int maxIconWidth = selectedImage == null ? 0 : selectedImage.getWidth();
        if(!noUnselectedImage && unselectedImage.getWidth() > maxIconWidth) maxIconWidth = unselectedImage.getWidth();

        // Space is reserved for the wider icon so the text does not move when the state flips;
        // with both icons disabled this is just spacing.
        iconSpace = maxIconWidth + spacing;
        int maxIconHeight = selectedImage == null ? 0 : selectedImage.getHeight();
        if(!noUnselectedImage && unselectedImage.getHeight() > maxIconHeight) maxIconHeight = unselectedImage.getHeight();

        super.measureContent(firstWidth - iconSpace, widthLimit - iconSpace);
        extentWidth += iconSpace;
        // 0x10: top aligned, 0x20: bottom aligned, otherwise centered
        if(extentHeight < maxIconHeight) {
            // Here the icon is taller, so the text moves instead: a 12-pixel icon with 8-pixel
            // centered text gives textOffsetY (12 - 8) / 2 = 2 and a row height of 12.
            iconOffsetY = 0;
            if((style & 0x10) == 0x10) {
                textOffsetY = 0;
            } else if((style & 0x20) == 0x20) {
                textOffsetY = maxIconHeight - extentHeight;
            } else {
                textOffsetY = (maxIconHeight - extentHeight) / 2;
            }
            extentHeight = maxIconHeight;
        } else {
            // Here the text is at least as tall, so the icon moves: 20-pixel text with a 12-pixel
            // icon aligned to the bottom gives iconOffsetY 8.
            if((style & 0x10) == 0x10) {
                iconOffsetY = 0;
            } else if((style & 0x20) == 0x20) {
                iconOffsetY = extentHeight - maxIconHeight;
            } else {
                iconOffsetY = (extentHeight - maxIconHeight) / 2;
            }
            textOffsetY = 0;
        }
        if(selected) activeImage = selectedImage;
        else activeImage = unselectedImage;
    }

    /**
     * Builds the shared checked icon on first use: a double-bordered box crossed by both diagonals
     * for checkboxes, or a dark square holding a white disc with a filled centre dot for radio
     * buttons.
     */
    private AppImage createSelectedIcon() {
        if(isCheckbox) {
            if(checkboxIcon == null) {
                checkboxIcon = AppImage.createBlank(12, 12);
                GraphicsContext g = checkboxIcon.getGraphics();
                g.setColor(drawColor);
                g.drawRect(0, 0, 11, 11);
                g.drawRect(1, 1, 9, 9);
                g.drawLine(0, 0, 11, 11);
                g.drawLine(11, 0, 0, 11);
            }
            return checkboxIcon;
        } else {
            if(radioIcon == null) {
                radioIcon = AppImage.createBlank(11, 11);
                GraphicsContext g = radioIcon.getGraphics();
                g.setColor(drawColor);
                g.fillRect(0, 0, 12, 12);
                g.setColor(0xFFFFFF);
                g.fillArc(1, 1, 9, 9, 0, 360);
                g.setColor(drawColor);
                g.fillArc(3, 3, 5, 5, 0, 360);
            }
            return radioIcon;
        }
    }

    private AppImage createUnselectedIcon() {
        if(isCheckbox) {
            if(checkboxBlankIcon == null) {
                checkboxBlankIcon = AppImage.createBlank(12, 12);
                GraphicsContext g = checkboxBlankIcon.getGraphics();
                g.setColor(drawColor);
                g.drawRect(0, 0, 11, 11);
                g.drawRect(1, 1, 9, 9);
            }
            return checkboxBlankIcon;
        } else {
            if(radioBlankIcon == null) {
                radioBlankIcon = AppImage.createBlank(11, 11);
                GraphicsContext g = radioBlankIcon.getGraphics();
                g.setColor(drawColor);
                g.fillRect(0, 0, 12, 12);
                g.setColor(0xFFFFFF);
                g.fillArc(1, 1, 9, 9, 0, 360);
            }
            return radioBlankIcon;
        }
    }

    /**
     * A null activeImage, as with "none", leaves the icon column blank while the text is still
     * shifted.
     */
    public void paintContent(int x, int y, int left, int right, GraphicsContext g) {
        if(hasIcons) {
            if(activeImage != null) g.drawBitmap(activeImage, x, y + iconOffsetY, 20);
            x += iconSpace;
            left += iconSpace;
            y += textOffsetY;
        }
        super.paintContent(x, y, left, right, g);
    }

    public void applyStyle(Style style) {
        super.applyStyle(style);
        // handle styling
        if(hasIcons) {
            // Icon names come from the item's style first and fall back to the active screen's
            // theme.
            Style theme = null;
            if(StyleRegistry.activeScreen != null) theme = StyleRegistry.activeScreen.theme;
            String val;
            // Only checkboxes read keys 9 and 10, so radio buttons keep their default icons.
            if(controlType == 2) {
                val = style.getString(9);
                if(val == null && theme != null) val = theme.getString(9);
                if("none".equals(val)) noSelectedImage = true;
                else loadImage(val, false);
            }
            if(controlType == 2) {
                val = style.getString(10);
                if(val == null && theme != null) val = theme.getString(10);
                if("none".equals(val)) noUnselectedImage = true;
                else loadImage(val, true);
            }
        }
    }

    /**
     * Stores the name first so onUpdate can match the image later; a failed request is ignored,
     * and the slot keeps its previous image.
     */
    private void loadImage(String imageName, boolean isUnselectedIcon) {
        if(imageName == null) return;
        if(isUnselectedIcon) { unselectedImageName = imageName; }
        else { selectedImageName = imageName; }

        try {
            if(isUnselectedIcon) {
                unselectedImage = StyleRegistry.requestImage(imageName, this, true);
            } else {
                selectedImage = StyleRegistry.requestImage(imageName, this, true);
            }
        } catch(IOException ioe) {}
    }

    public void onUpdate(String imageName, AppImage img) {
        if(!hasIcons){
            super.onUpdate(imageName, img);
        } else {
            if(imageName.equals(selectedImageName)) {
                selectedImage = img;
            } else if(imageName.equals(unselectedImageName)) {
                unselectedImage = img;
            } else {
                setIcon(img);
            }
        }
        // Every delivered image marks the layout stale; activeImage itself is refreshed only by
        // measureContent or setSelected.
        laidOut = false;
    }

    public void setSelected(boolean p_selected) {
        selected = p_selected;
        if(p_selected) activeImage = selectedImage;
        else activeImage = unselectedImage;
    }
}
