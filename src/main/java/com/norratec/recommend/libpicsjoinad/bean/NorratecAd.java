/*
 * Data holder for one ad as the server sends it. new Gson() fills it by matching JSON keys to
 * these field names, so names such as app_name and tartgetPackageName must keep their exact
 * spelling or those values stop parsing. Gson writes the fields directly by reflection, so the
 * setters are for code that builds an ad by hand. AdActionDispatcher reads only adTarget, which it
 * hands to the handler that AdClickRouter picks. Missing strings stay null.
 */
package com.norratec.recommend.libpicsjoinad.bean;

/**
 * 广告详细信息的Model。与服务器端信息一一对应。
 */
public class NorratecAd {
    private String app_name;
    private String country_name;

    private String adTitle;
    private String adId;
    private String adBody;
    /**
     * Int fields stay 0 when the server omits them, so a sent 0 cannot be told apart from an
     * absent value.
     */
    private int adStarRate;
    private String callAction;
    private int channelType;

    private String sourceType;
    private String iconUrl;
    private String imageUrl;

    /**
     * Passed unchanged to the click handler by AdActionDispatcher.
     */
    private String adTarget;

    private String adImageUrl;
    private String bannerImageUrl;

    private int actionType;

    private int webLocation;

    private String tartgetPackageName;
    private String targetStartPage;

    public int getActionType() {
        return actionType;
    }

    public String getAdBody() {
        return adBody;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public int getAdStarRate() {
        return adStarRate;
    }

    public String getAdTarget() {
        return adTarget;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getCallAction() {
        return callAction;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getTargetStartPage() {
        return targetStartPage;
    }

    public String getTartgetPackageName() {
        return tartgetPackageName;
    }

    public int getWebLocation() {
        return webLocation;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setAdBody(String adBody) {
        this.adBody = adBody;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public void setAdStarRate(int adStarRate) {
        this.adStarRate = adStarRate;
    }

    public void setAdTarget(String adTarget) {
        this.adTarget = adTarget;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public void setCallAction(String callAction) {
        this.callAction = callAction;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setTargetStartPage(String targetStartPage) {
        this.targetStartPage = targetStartPage;
    }

    public void setTartgetPackageName(String tartgetPackageName) {
        this.tartgetPackageName = tartgetPackageName;
    }

    public void setWebLocation(int webLocation) {
        this.webLocation = webLocation;
    }

    @Override
    public String toString() {
        // Lists every field, strings in quotes and ints bare, such as adTitle='x', adStarRate=4;
        // NorratecAdDataUnit.toString prints its ads through this.
        return "NorratecAd{" +
                "app_name='" + app_name + '\'' +
                ", country_name='" + country_name + '\'' +
                ", adTitle='" + adTitle + '\'' +
                ", adId='" + adId + '\'' +
                ", adBody='" + adBody + '\'' +
                ", adStarRate=" + adStarRate +
                ", callAction='" + callAction + '\'' +
                ", channelType=" + channelType +
                ", sourceType='" + sourceType + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", adTarget='" + adTarget + '\'' +
                ", adImageUrl='" + adImageUrl + '\'' +
                ", bannerImageUrl='" + bannerImageUrl + '\'' +
                ", actionType=" + actionType +
                ", webLocation=" + webLocation +
                ", tartgetPackageName='" + tartgetPackageName + '\'' +
                ", targetStartPage='" + targetStartPage + '\'' +
                '}';
    }
}
