/*
 * Builds and posts one status-bar notification through a chain of setters ending in show. Each
 * setter stores one option and returns this, so calls can come in any order before show. show
 * builds the notification with NotificationCompat, attaches the tap intent if one was set, and
 * posts it through NotificationManager.
 */
package com.pridemex.indo.objects;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.pridemex.indo.R;

import java.io.Serializable;

public class Notifycation implements Serializable {

    private String title = "", content = "";
    private Intent intent;
    /**
     * All three switches default to true, so new Notifycation(context).setContent(...).show()
     * plays the default sound, vibrates and sets ticker text.
     */
    private boolean sound = true, vibrate = true, _showText = true;

    private Context context;

    public Notifycation(Context context) {
        this.context = context;
    }

    public Notifycation setTitle(String s) {
        this.title = s;
        return this;
    }

    public Notifycation setContent(String s) {
        this.content = s;
        return this;
    }

    public Notifycation setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public Notifycation showText(boolean s) {
        _showText = s;
        return this;
    }

    public Notifycation setSound(boolean s) {
        this.sound = s;
        return this;
    }

    public Notifycation setVibrate(boolean b) {
        this.vibrate = b;
        return this;
    }

    /**
     * Does nothing when content is empty. Any exception, including one from a null title or
     * content, is caught and the notification is skipped without notice.
     */
    public void show() {
        try {
            if (!content.equalsIgnoreCase("")) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true);
                if (intent != null) {
                    // The request code is always 0, so intents that match by action, data and
                    // component share one PendingIntent. FLAG_UPDATE_CURRENT then overwrites its
                    // extras with those of the newest intent.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(contentIntent);
                }
                Notification no = builder.build();
                // Sound and vibration are OR-ed into defaults after build, so they add to whatever
                // defaults the built notification already has instead of replacing them.
                if (sound) {
                    no.defaults |= Notification.DEFAULT_SOUND;
                }
                if (vibrate) {
                    no.defaults |= Notification.DEFAULT_VIBRATE;
                }
                if (_showText) {
                    // Ticker text is the title and content on two lines. For example, title
                    // "Bonus" and content "+10" give "Bonus\n+10", while an empty title gives just
                    // "+10".
                    String _title = !title.equalsIgnoreCase("") ? title + "\n"
                            : "";
                    no.tickerText = _title + content;
                }
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Id 0 is used on every call, so each new notification replaces the one currently
                // shown instead of stacking beside it.
                notificationManager.notify(0, no);
            }
        } catch (Exception e) {

        }

    }
}
