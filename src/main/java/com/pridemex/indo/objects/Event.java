/*
 * Describes one event entry read from JSON with Gson: an id, a Money amount, a TypeEvent code, an
 * AmountNum count and several text fields such as Title, Url and the share-app texts. parser turns
 * a JSON string into an Event, and the getters and setters pass values through unchanged.
 */
package com.pridemex.indo.objects;

import com.google.gson.Gson;

import java.io.Serializable;

public class Event implements Serializable {

    /**
     * Codes for TypeEvent: 1 to 6 each have a constant, 7 to 9 have none, and 10 is TYPE_OTHER.
     * Nothing in this class checks that TypeEvent holds one of them.
     */
    public static final int TYPE_SEND_GIFTCODE = 1;
    public static final int TYPE_IMPORT_TEXT = 2;
    public static final int TYPE_RANDOM = 3;
    public static final int TYPE_SHARE_APP = 4;
    public static final int TYPE_LIKE_FANPAGE = 5;
    public static final int TYPE_RATING = 6;
    public static final int TYPE_OTHER = 10;

    /**
     * Gson's default naming maps each JSON key to the field of exactly the same name, so the JSON
     * must use keys such as "Id", "Money" and "TypeEvent". Renaming a field breaks that mapping.
     */
    private int Id;
    private int Money;
    private int TypeEvent;
    private int AmountNum;
    /**
     * Event has a no-argument constructor, which Gson uses, so these initializers run and keys
     * absent from the JSON leave the strings as "" rather than null.
     */
    private String Title = "", Description = "", Url = "", Icon = "", UrlImageContent = "";
    private String ActionMethod = "";
    private String TitleShareApp = "";
    private String ContentShareApp = "";

    public String getActionMethod() {
        return ActionMethod;
    }

    public void setActionMethod(String actionMethod) {
        ActionMethod = actionMethod;
    }

    public String getTitleShareApp() {
        return TitleShareApp;
    }

    public void setTitleShareApp(String titleShareApp) {
        TitleShareApp = titleShareApp;
    }

    public String getContentShareApp() {
        return ContentShareApp;
    }

    public void setContentShareApp(String contentShareApp) {
        ContentShareApp = contentShareApp;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getMoney() {
        return Money;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public int getTypeEvent() {
        return TypeEvent;
    }

    public void setTypeEvent(int typeEvent) {
        TypeEvent = typeEvent;
    }

    public int getAmountNum() {
        return AmountNum;
    }

    public void setAmountNum(int amountNum) {
        AmountNum = amountNum;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getUrlImageContent() {
        return UrlImageContent;
    }

    public void setUrlImageContent(String urlImageContent) {
        UrlImageContent = urlImageContent;
    }

    /**
     * Malformed JSON does not throw here. Any Gson exception, such as a syntax error, is caught
     * and replaced by a blank Event with zero ints and empty strings.
     */
    public static Event parser(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, Event.class);
        } catch (Exception e) {
            return new Event();
        }
    }
}
