/*
 * Immutable holder of one bottom menu button: the public constructor sets every field once, and
 * afterwards they are only read. The getter names differ from the fields: getLinkUrl reads link,
 * getType reads tabmenuType, getScript reads javascript and getMenuImageUrl reads image.
 */
package app.menu;

/**
 * One button of the server-defined bottom menu. A "redirect" item opens its link under the main
 * URL; a "javascript" item runs its script in the page. Stored in the preferences as JSON.
 */
public class BottomMenuItem {
    private String linkCode;
    private int sortOrder;
    private boolean isDisplay;
    private String title;
    private String image;
    private String link;
    private String selectedTitle;
    private String selectedImage;
    private String selectedLink;
    private String tabmenuType;
    private String javascript;

    /**
     * Takes no arguments and sets nothing. Only code in this class, or a reflective reader, can
     * call it, and it leaves every field null, 0 or false.
     */
    private BottomMenuItem() {
    }

    public BottomMenuItem(String linkCode, int sortOrder, boolean isDisplay, String title,
                          String image, String link, String selectedTitle, String selectedImage,
                          String selectedLink, String tabmenuType, String javascript) {
        this.linkCode = linkCode;
        this.sortOrder = sortOrder;
        this.isDisplay = isDisplay;
        this.title = title;
        this.image = image;
        this.link = link;
        this.selectedTitle = selectedTitle;
        this.selectedImage = selectedImage;
        this.selectedLink = selectedLink;
        this.tabmenuType = tabmenuType;
        this.javascript = javascript;
    }

    public String getLinkCode() {
        return linkCode;
    }

    /**
     * The button's position among the buttons; the item itself does no sorting.
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Read from the isDisplay flag passed to the constructor.
     */
    public boolean isDisplay() {
        return isDisplay;
    }

    public String getTitle() {
        return title;
    }

    /** The link, relative to the main URL. */
    public String getLinkUrl() {
        return link;
    }

    /** "redirect" or "javascript". */
    public String getType() {
        return tabmenuType;
    }

    public String getScript() {
        return javascript;
    }

    /**
     * The image for the normal state, not the selected one.
     */
    public String getMenuImageUrl() {
        return image;
    }
}
