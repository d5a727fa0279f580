/*
 * Carries a push message parsed from JSON with Gson and turns it into a system notification
 * through Notifycation. show chooses the behaviour from Type. With 1 it refreshes the money shown
 * by the current activity, stores the content in PreferenceStore and posts a notification that
 * opens ActivitySplash. With 2 it posts a notification that opens Url in a viewing app. Any other
 * Type posts nothing.
 */
package com.pridemex.indo.objects;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.pridemex.indo.activity.ActivitySplash;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.prefs.PreferenceStore;

import java.io.Serializable;

public class GcmNotification implements Serializable {

    /**
     * These fields have no initializers, so keys missing from the JSON leave them null. A null
     * Content makes Notifycation.show throw inside its own try block, so no notification appears.
     */
    private String Content, Title, Url;
    private int Type;
    private int TypeNotify;
    private String IdApp;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getTypeNotify() {
        return TypeNotify;
    }

    public void setTypeNotify(int typeNotify) {
        TypeNotify = typeNotify;
    }

    public String getIdApp() {
        return IdApp;
    }

    public void setIdApp(String idApp) {
        IdApp = idApp;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void show(Context context) {
        if (getType() == 1) {
            // currentActivity can be null, in which case the refresh is skipped but the content is
            // still saved and the notification still posted.
            if (AppState.currentActivity != null) {
                AppState.currentActivity.refreshMoney();
            }
            PreferenceStore prefs = PreferenceStore.getInstance(context);
            // The content is saved before the notification is built, so it is stored even when
            // Notifycation then declines to show empty content.
            prefs.saveContentNotify(getContent());
            Intent intent = new Intent(context, ActivitySplash.class);
            // ACTION_MAIN plus CATEGORY_LAUNCHER makes the tap start ActivitySplash the same way
            // the launcher would.
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            new Notifycation(context).setTitle(getTitle())
                    .setContent(getContent()).setIntent(intent).show();
        } else if (getType() == 2) {
            // Url is passed to Uri.parse as received, with no check on its form.
            Intent resultIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(Url));
            new Notifycation(context).setTitle(getTitle())
                    .setContent(getContent()).setIntent(resultIntent).show();
        }
    }

    /**
     * Malformed JSON yields an empty GcmNotification with Type 0, whose show posts nothing.
     */
    public static GcmNotification parser(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, GcmNotification.class);
        } catch (Exception e) {
            return new GcmNotification();
        }
    }
}
