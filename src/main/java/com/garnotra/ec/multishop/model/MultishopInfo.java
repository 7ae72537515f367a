/*
 * A plain holder for one shop's settings, filled through its setters when the config is read and
 * read back through getters. Several getters go by other names than the fields they return.
 * Nothing is checked on the way in, so every field stays null or false until it is set.
 */
package com.garnotra.ec.multishop.model;

/**
 * One shop of a mall with several shops (languages, currencies, domains).
 */
public class MultishopInfo {
    private String shopNo;
    private boolean isDefault;
    private String shopName;
    private String languageCode;
    private String languageName;
    private String currencyCode;
    private String flagCode;
    private String baseDomain;
    private String primaryDomain;
    private String timezoneName;
    private boolean useRedirectHttps;

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    /**
     * Returns the shopNo field, under a name that differs from its setter's.
     */
    public String getShopNumber() {
        return shopNo;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Returns the currencyCode field, the same value setCurrencyCode stored.
     */
    public String getCurrency() {
        return currencyCode;
    }

    /** The flag code is the shop's country, such as "KR". */
    public void setFlagCode(String flagCode) {
        this.flagCode = flagCode;
    }

    /**
     * Returns the flagCode field, so a country code is only as right as the flag code it was
     * given.
     */
    public String getCountryCode() {
        return flagCode;
    }

    public void setBaseDomain(String baseDomain) {
        this.baseDomain = baseDomain;
    }

    /** The shop's public domain, which the main page and the API are reached at. */
    public void setPrimaryDomain(String primaryDomain) {
        this.primaryDomain = primaryDomain;
    }

    /**
     * Returns primaryDomain, never baseDomain.
     */
    public String getDomain() {
        return primaryDomain;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public void setUseRedirectHttps(boolean useRedirectHttps) {
        this.useRedirectHttps = useRedirectHttps;
    }

    /** Whether the shop is reached over https. */
    public boolean isShopProtocol() {
        // Reads the useRedirectHttps flag, which is false until setUseRedirectHttps is called.
        return useRedirectHttps;
    }
}
