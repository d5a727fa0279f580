/*
 * Describes an available app update, built from JSON with Gson and shown as a dialog. forceUpdate
 * decides from version alone, while show uses force only to decide whether the dialog offers a
 * Cancel button. The OK button opens url in a viewing app.
 */
package com.pridemex.indo.objects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdateInfo implements Serializable {

    private String title = "";
    private String url = "";
    private String content = "";
    private int force = 0;
    private String version = "";

    public int getForce() {
        return force;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Gson reads the JSON's string form. Any failure gives a default UpdateInfo with empty strings
     * and force 0.
     */
    public static UpdateInfo parser(JSONObject json) {
        try {
            Gson gs = new Gson();
            return gs.fromJson(json.toString(), UpdateInfo.class);
        } catch (Exception e) {
            return new UpdateInfo();
        }
    }

    /**
     * Returns true only when version parses as an integer above 4. "5" gives true and "4" gives
     * false. "1.5" or "" fail to parse, leave 0 and give false. The force field is not consulted.
     */
    public boolean forceUpdate() {
        int versionNumber = 0;
        try {
            versionNumber = Integer.parseInt(version);
        } catch (Exception e) {
        }
        if (versionNumber > 4) {
            return true;
        }
        return false;
    }

    /**
     * The context must be an Activity, because the OK handler casts it before starting the viewer.
     * setCancelable(false) blocks dismissal by back or an outside touch. With force above 0 only
     * OK is offered; otherwise Cancel runs backListener.
     */
    public void show(final Context context, DialogInterface.OnClickListener backListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(this.title);
        builder.setMessage(content);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                ((Activity) context).startActivity(intent);
            }
        });
        builder.setCancelable(false);
        if (force <= 0) {
            builder.setNegativeButton("Cancel", backListener);
        }
        builder.show();
    }
}
