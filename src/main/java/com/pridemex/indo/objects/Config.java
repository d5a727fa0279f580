/*
 * Holds the application settings read from a JSON object: a flat set of string and int options
 * plus four nested section objects, UpdateInfo, PopupInfo, AdmobInfo and AppInfo. The static
 * parser builds the flat part by passing the whole JSON to JsonConvert.DeserializeObject. It then
 * looks inside the "applicationInfo" object for the "updateInfo", "popup", "advinfo" and "info"
 * sections and hands each one to that type's own parser. A nested section that is absent keeps the
 * default instance created with the Config. Everything else is plain getters and setters with no
 * checks.
 */
package com.pridemex.indo.objects;

import com.library.utl.JSONUtilities;
import com.library.utl.JsonConvert;

import java.io.Serializable;

import org.json.JSONObject;

public class Config implements Serializable {

    /**
     * String options start as empty strings and int options at 0, so a Config made with the
     * no-argument constructor returns a non-null string from each of these getters until something
     * stores another value.
     */
    private String timeusetext = "";
    private String usetext = "";
    private int timeuse = 0;
    private String contentCodeShare = "";
    private String linkHuongDan = "";
    private String linkGioiThieu = "";
    private String linkHoTro = "";
    private String textLienHe = "";
    private String mail = "";
    private String web = "";
    private String fanpage = "";
    private String sky1 = "";
    private String sky2 = "";
    private int hidden = 0;
    private String yahoo1 = "";
    private String yahoo2 = "";
    private String hotline1 = "";
    private String hotline2 = "";
    private String hotline1_name = "";
    private String hotline2_name = "";
    private String shareText = "";
    private int timeUseRequire = 0;
    /**
     * forceOpenApp is the only int option whose starting value is 1 rather than 0.
     */
    private int forceOpenApp = 1;
    private String urlschlist = "";
    private String shareLink = "";
    private String htmlGuide = "";
    private String status01 = "";
    private String status02 = "";
    private String status03 = "";
    private String status04 = "";
    private int adxmivideo = 0;
    private int adxmioffer = 0;
    private int check_emulator = 0;
    private int check_temp = 0;
    private int openapp = 0;
    private String pkn = "";
    private String contentVerify = "";
    private String pkn_virtual = "";
    private String pkn_not_contain = "";

    /**
     * Setters for the nested sections replace the instance outright and have no null guard, so
     * after setPopupInfo(null) getPopupInfo returns null instead of the default object.
     */
    public void setPopupInfo(PopupInfo popupInfo) {
        this.popupInfo = popupInfo;
    }

    public PopupInfo getPopupInfo() {
        return popupInfo;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * The four sections are created eagerly for every Config. Although they are declared below the
     * accessors, field initializers run before any constructor code, so the getters return these
     * defaults whenever parser finds no matching section.
     */
    private UpdateInfo updateInfo = new UpdateInfo();
    private PopupInfo popupInfo = new PopupInfo();
    private AppInfo appInfo = new AppInfo();
    private AdmobInfo admobInfo = new AdmobInfo();

    /**
     * Returns a filled Config only when the input contains an "applicationInfo" object. If that
     * object is missing, or any step throws, the result is null, so callers must check for it. For
     * example, {"applicationInfo":{"popup":{...}}} yields a Config whose PopupInfo comes from
     * PopupInfo.parser, while UpdateInfo, AdmobInfo and AppInfo stay at their defaults.
     */
    public static Config parser(JSONObject json) {
        try {
            // The deserializer receives the top-level object, not applicationInfo; the nested
            // sections are filled separately below.
            Config config = JsonConvert.DeserializeObject(Config.class,
                    json);
            JSONObject jo = JSONUtilities.getJSONObject(json,
                    "applicationInfo");
            // Without an applicationInfo object the config built above is dropped and control
            // falls through to return null.
            if (jo != null) {
                JSONObject ji = JSONUtilities.getJSONObject(jo,
                        "updateInfo");
                // Each section is checked for null before parsing, so a missing key leaves that
                // section's default instance in place instead of replacing it.
                if (ji != null)
                    config.setUpdateInfo(UpdateInfo
                            .parser(ji));

                // The local ji is reassigned before each null check, so a section found earlier
                // never stands in for a later one that is missing.
                ji = JSONUtilities.getJSONObject(jo, "popup");
                if (ji != null)
                    config.setPopupInfo(PopupInfo.parser(ji));

                ji = JSONUtilities.getJSONObject(jo, "advinfo");
                if (ji != null)
                    config.setAdmobInfo(AdmobInfo.parser(ji));

                ji = JSONUtilities.getJSONObject(jo, "info");
                if (ji != null)
                    config.setAppInfo(AppInfo.parser(ji));
                // Returning from inside the applicationInfo branch is the only path that gives a
                // non-null result.
                return config;
            }
        } catch (Exception e) {
        }
        // Reached both when applicationInfo is absent and when an exception was caught; the
        // exception itself is discarded.
        return null;
    }

    public void setAdmobInfo(AdmobInfo admobInfo) {
        this.admobInfo = admobInfo;
    }

    public AdmobInfo getAdmobInfo() {
        return admobInfo;
    }

    public void setContentVerify(String contentVerify) {
        this.contentVerify = contentVerify;
    }

    public String getContentVerify() {
        return contentVerify;
    }

    /**
     * The accessors below pass values through unchanged, with no trimming, range checks or null
     * guards; an int option such as timeuse can be set negative.
     */
    public String getTimeusetext() {
        return timeusetext;
    }

    public void setTimeusetext(String timeusetext) {
        this.timeusetext = timeusetext;
    }

    public String getUsetext() {
        return usetext;
    }

    public void setUsetext(String usetext) {
        this.usetext = usetext;
    }

    public int getTimeuse() {
        return timeuse;
    }

    public void setTimeuse(int timeuse) {
        this.timeuse = timeuse;
    }

    public String getContentCodeShare() {
        return contentCodeShare;
    }

    public void setContentCodeShare(String contentCodeShare) {
        this.contentCodeShare = contentCodeShare;
    }

    public String getLinkHuongDan() {
        return linkHuongDan;
    }

    public void setLinkHuongDan(String linkHuongDan) {
        this.linkHuongDan = linkHuongDan;
    }

    public String getLinkGioiThieu() {
        return linkGioiThieu;
    }

    public void setLinkGioiThieu(String linkGioiThieu) {
        this.linkGioiThieu = linkGioiThieu;
    }

    public String getLinkHoTro() {
        return linkHoTro;
    }

    public void setLinkHoTro(String linkHoTro) {
        this.linkHoTro = linkHoTro;
    }

    public String getTextLienHe() {
        return textLienHe;
    }

    public void setTextLienHe(String textLienHe) {
        this.textLienHe = textLienHe;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getFanpage() {
        return fanpage;
    }

    public void setFanpage(String fanpage) {
        this.fanpage = fanpage;
    }

    public String getSky1() {
        return sky1;
    }

    public void setSky1(String sky1) {
        this.sky1 = sky1;
    }

    public String getSky2() {
        return sky2;
    }

    public void setSky2(String sky2) {
        this.sky2 = sky2;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public String getYahoo1() {
        return yahoo1;
    }

    public void setYahoo1(String yahoo1) {
        this.yahoo1 = yahoo1;
    }

    public String getYahoo2() {
        return yahoo2;
    }

    public void setYahoo2(String yahoo2) {
        this.yahoo2 = yahoo2;
    }

    public String getHotline1() {
        return hotline1;
    }

    public void setHotline1(String hotline1) {
        this.hotline1 = hotline1;
    }

    public String getHotline2() {
        return hotline2;
    }

    public void setHotline2(String hotline2) {
        this.hotline2 = hotline2;
    }

    public String getHotline1_name() {
        return hotline1_name;
    }

    public void setHotline1_name(String hotline1_name) {
        this.hotline1_name = hotline1_name;
    }

    public String getHotline2_name() {
        return hotline2_name;
    }

    public void setHotline2_name(String hotline2_name) {
        this.hotline2_name = hotline2_name;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public int getTimeUseRequire() {
        return timeUseRequire;
    }

    public void setTimeUseRequire(int timeUseRequire) {
        this.timeUseRequire = timeUseRequire;
    }

    public int getForceOpenApp() {
        return forceOpenApp;
    }

    public void setForceOpenApp(int forceOpenApp) {
        this.forceOpenApp = forceOpenApp;
    }

    public String getUrlschlist() {
        return urlschlist;
    }

    public void setUrlschlist(String urlschlist) {
        this.urlschlist = urlschlist;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getHtmlGuide() {
        return htmlGuide;
    }

    public void setHtmlGuide(String htmlGuide) {
        this.htmlGuide = htmlGuide;
    }

    public String getStatus01() {
        return status01;
    }

    public void setStatus01(String status01) {
        this.status01 = status01;
    }

    public String getStatus02() {
        return status02;
    }

    public void setStatus02(String status02) {
        this.status02 = status02;
    }

    public String getStatus03() {
        return status03;
    }

    public void setStatus03(String status03) {
        this.status03 = status03;
    }

    public String getStatus04() {
        return status04;
    }

    public void setStatus04(String status04) {
        this.status04 = status04;
    }

    public int getAdxmivideo() {
        return adxmivideo;
    }

    public void setAdxmivideo(int adxmivideo) {
        this.adxmivideo = adxmivideo;
    }

    public int getAdxmioffer() {
        return adxmioffer;
    }

    public void setAdxmioffer(int adxmioffer) {
        this.adxmioffer = adxmioffer;
    }

    public int getCheck_emulator() {
        return check_emulator;
    }

    public void setCheck_emulator(int check_emulator) {
        this.check_emulator = check_emulator;
    }

    public int getCheck_temp() {
        return check_temp;
    }

    public void setCheck_temp(int check_temp) {
        this.check_temp = check_temp;
    }

    public int getOpenapp() {
        return openapp;
    }

    public void setOpenapp(int openapp) {
        this.openapp = openapp;
    }

    public String getPkn() {
        return pkn;
    }

    public void setPkn(String pkn) {
        this.pkn = pkn;
    }

    public String getPkn_virtual() {
        return pkn_virtual;
    }

    public void setPkn_virtual(String pkn_virtual) {
        this.pkn_virtual = pkn_virtual;
    }

    public String getPkn_not_contain() {
        return pkn_not_contain;
    }

    public void setPkn_not_contain(String pkn_not_contain) {
        this.pkn_not_contain = pkn_not_contain;
    }
}
