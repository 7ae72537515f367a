/*
 * Holds one popup's fields as the config parser sets them, with getters named differently from the
 * setters. getNo reads the popup id, getType and getPopupType both read the type, getCycle reads
 * the close option and getDisplayType reads the display cycle. Only fields with a getter can be
 * read back. The object does no checks, and every field stays null (or false for useLink) until it
 * is set.
 */
package app.mall;

/**
 * The mall's popup from the config: an IMAGE popup (image, link, repeated daily or not) or a
 * NOTICE popup (title and text, shown always or once).
 */
public class MallInfo {
    private String popupId;
    private String shopNo;
    private String popupType;
    private String popupStatus;
    private String beginDatetime;
    private String endDatetime;
    private String popupImage;
    private boolean useLink;
    private String linkType;
    private String linkUrl;
    private String closeOptionType;
    private String popupTitle;
    private String noticeContent;
    private String displayCycleType;

    /** The popup's id is its number, kept as popup_no once it has been shown. */
    public void setPopupId(String popupId) {
        this.popupId = popupId;
    }

    /**
     * Returns the value given to setPopupId.
     */
    public String getNo() {
        return popupId;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    /** "IMAGE" or "NOTICE". */
    public void setPopupType(String popupType) {
        this.popupType = popupType;
    }

    public String getPopupType() {
        return popupType;
    }

    /**
     * Returns the same value as getPopupType.
     */
    public String getType() {
        return popupType;
    }

    public void setPopupStatus(String popupStatus) {
        this.popupStatus = popupStatus;
    }

    public void setBeginDatetime(String beginDatetime) {
        this.beginDatetime = beginDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public void setPopupImage(String popupImage) {
        this.popupImage = popupImage;
    }

    public String getPopupImage() {
        return popupImage;
    }

    public void setUseLink(boolean useLink) {
        this.useLink = useLink;
    }

    /**
     * Returns false when the config never calls setUseLink.
     */
    public boolean isUseLink() {
        return useLink;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /** How a closed image popup comes back: "DAY" shows it again after a day. */
    public void setCloseOptionType(String closeOptionType) {
        this.closeOptionType = closeOptionType;
    }

    /**
     * Returns the close option type, for example "DAY", not a separate cycle field.
     */
    public String getCycle() {
        return closeOptionType;
    }

    public void setPopupTitle(String popupTitle) {
        this.popupTitle = popupTitle;
    }

    public String getPopupTitle() {
        return popupTitle;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    /** How often a notice shows: "ALWAYS", or anything else for once. */
    public void setDisplayCycleType(String displayCycleType) {
        this.displayCycleType = displayCycleType;
    }

    /**
     * Returns the value given to setDisplayCycleType.
     */
    public String getDisplayType() {
        return displayCycleType;
    }
}
