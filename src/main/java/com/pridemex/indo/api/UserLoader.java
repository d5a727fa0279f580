/*
 * Logs a user in through ApiClient.login and turns the reply into a stored UserInfo. The wrapper
 * callback checks the code, records the share URL, parses info, tags AppsFlyer with the user id
 * and saves the user. Only then does it pass the UserInfo to the caller; any failure becomes
 * onMessage.
 */
package com.pridemex.indo.api;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.library.api.RequestCallback;
import com.library.utl.JSONUtilities;
import com.pridemex.indo.objects.UserInfo;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.prefs.PreferenceStore;

import org.json.JSONObject;

public class UserLoader {
    private Context context;
    public UserLoader(Context context) {
        this.context = context;
    }


    public void loadUser(String fbId,String name, String avatar, final RequestCallback callback) {
        ApiClient api = new ApiClient();
        api.login(fbId, avatar, name, AppState.pushId,AppState.getImei(), new RequestCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onResult(Object result) {
                JSONObject json ;
                try {
                    json = (JSONObject)result;
                    int code = json.getInt("code");
                    // A non-zero code, such as 3 with message "x", becomes onMessage("x"). A
                    // missing code makes getInt throw into the catch.
                    if (code != 0){
                        callback.onMessage(json.getString("message"));
                        return;
                    }
                    AppState.shareAppUrl = JSONUtilities.getString(json,"urlShareAppPridemex");
                    // json now points at the nested info object, so EnableImportCode is later read
                    // from info.
                    json = json.getJSONObject("info");
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                    return;
                }
                try {
                    PreferenceStore preferenceStore = PreferenceStore.getInstance(UserLoader.this.context);
                    AppState.userInfo = UserInfo.parser(json);
                    AppsFlyerLib.setCustomerUserId(AppState.userInfo.getId()+"");
                    // If this key is missing, getInt throws after userInfo and the AppsFlyer id
                    // are already set, leaving the user in AppState but unsaved.
                    AppState.enableImportCode = json.getInt("EnableImportCode");
                    preferenceStore.saveUserInfo(AppState.userInfo);
                    callback.onResult(AppState.userInfo);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }

            @Override
            public void onMessage(String str) {
                callback.onMessage(str);
            }
        });
    }

}
