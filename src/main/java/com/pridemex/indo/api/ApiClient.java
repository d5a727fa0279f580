/*
 * Wraps each server command the app uses in a method that builds a RequestParams map and sends it
 * through ApiRequest. Every request carries a cmd field naming the command. Most also carry a
 * params field listing other field names, and those fields follow as strings. Replies arrive as a
 * JSONObject in a JsonResponseListener. Most methods hand that object unchanged to the caller's
 * RequestCallback and turn a thrown exception into onMessage. getConfig alone parses the reply,
 * into AppState.config. login, updateStatusInstall and confirmInstall read AppState fields, so
 * that shared state must be filled before they run.
 */
package com.pridemex.indo.api;

import com.android.volley.VolleyError;
import com.library.api.ApiRequest;
import com.library.api.JsonResponseListener;
import com.library.api.RequestCallback;
import com.library.api.RequestMode;
import com.library.api.RequestParams;
import com.pridemex.indo.objects.Config;
import com.pridemex.indo.prefs.AppState;

import org.json.JSONObject;

/**
 * Holds no state of its own; each call builds a fresh ApiRequest, so an instance can be shared or
 * created per call, as UserLoader does.
 */
public class ApiClient {


    /**
     * Fetches the server configuration and parses it with Config.parser before the caller sees
     * anything; the caller's onResult receives the raw response JSON, not the parsed Config.
     */
    public void getConfig(final RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cmd", "getConfig");
        final ApiRequest apiRequest = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // AppState.config is overwritten on every successful reply, even with null, so
                    // a reply that fails to parse clears any config loaded earlier.
                    AppState.config = Config.parser(response);
                    if (AppState.config == null) {
                        // A null parse result is reported through onMessage with a fixed text
                        // instead of reaching onResult.
                        callback.onMessage("Khong lay duoc config");
                    } else {
                        callback.onResult(response);
                    }
                } catch (Exception e) {
                    // The try also covers the caller's own onResult, so an exception thrown inside
                    // the caller's handler comes back to it as onMessage; every forwarding method
                    // below works the same way.
                    callback.onMessage(e.getMessage());
                }

            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        // ASYNC mode is set explicitly only here, in login and in payPrePaid; the other methods
        // send with whatever mode ApiRequest starts with.
        apiRequest.setMode(RequestMode.ASYNC);
        // The same callback is passed to send as well as being captured by the listener above.
        apiRequest.send(callback);
    }
    /**
     * Sends the account id, avatar and name, plus AppState.googleId under the id key. The reply is
     * passed through untouched; UserLoader is the one that reads its code and info fields.
     */
    public void login(String fb_user_id, String avatar, String name, String pushId, String imei, final RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cmd", "loginPridemex");
        // The params value is a comma-separated text naming fields sent in this request.
        params.put("params", "facebookid,avatar,name");
        params.put("facebookid", fb_user_id);
        params.put("avatar", avatar);
        params.put("name", name);
        // AppState.googleId is read at call time, so it needs to hold its value before login is
        // called.
        params.put("id", AppState.googleId);
        final ApiRequest apiRequest = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }

            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        apiRequest.setMode(RequestMode.ASYNC);
        apiRequest.send(callback);
    }
    /**
     * Sends a log line and ignores the outcome: the reply listener and the callback are both
     * empty, so callers get nothing back.
     */
    public void writeLog(String content){
        // A null argument is replaced by the text null, so the content field is always sent.
        if (content == null){
            content = "null";
        }
        // A no-op callback exists only because send takes a RequestCallback.
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onStart() {

            }
            @Override
            public void onResult(Object result) {

            }
            @Override
            public void onMessage(String str) {

            }
        };
        RequestParams params = new RequestParams();
        params.put("cmd", "writeLog");
        params.put("params", "content");
        params.put("content",content);
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {

            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }

    /**
     * Requests an event code for one account, event and device. event_id is sent as decimal text,
     * so 7 becomes "7".
     */
    public void getEventCode(String fb_user_id, int event_id, String imei, final RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cmd", "getEventCode");
        // The params list and the field key use the same facebooid spelling, so a change to one
        // has to be made to the other.
        params.put("params", "facebooid,eventId,imei");
        params.put("facebooid", fb_user_id);
        params.put("eventId", event_id + "");
        params.put("imei", imei);
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }

    /**
     * Reports an event action with its value and a secret key. The six arguments each become one
     * string field, with action sent under actionMethod and event_id as decimal text.
     */
    public void sendEventImport(String fb_user_id, int event_id, String imei, String value, String action, String secret_key, final RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cmd", "sendEventImport");
        params.put("params", "facebookid,eventId,imei,value,actionMethod,secretkey");
        params.put("facebookid", fb_user_id);
        params.put("eventId", event_id + "");
        params.put("imei", imei);
        params.put("value", value);
        params.put("actionMethod", action);
        params.put("secretkey", secret_key);
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }

    /**
     * Submits a gift code for an account and device. The code goes under giftcode, and the account
     * id under the facebooid key, the same spelling getEventCode uses.
     */
    public void importEventCode(String facebook_id, String code, String imei, final RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cmd", "importEventCode");
        params.put("params", "facebooid,giftcode,imei");
        params.put("facebooid", facebook_id);
        params.put("giftcode", code);
        params.put("imei", imei);
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }

    /**
     * Fetches one page of events; page 2 with pagesize 20 sends the texts "2" and "20". No range
     * check is made, so zero or negative values are sent as they are.
     */
    public void getListEvent(String facebook_id, String imei, int page, int pagesize, final RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cmd", "getListEvent");
        params.put("params", "facebookid,imei,page,pagesize");
        params.put("facebookid", facebook_id);
        params.put("imei", imei);
        params.put("page", page + "");
        params.put("pagesize", pagesize + "");
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }

    /**
     * Requests account data by account id alone. The JSON is returned to the caller without being
     * parsed here.
     */
    public void getAccountInfo(String facebook_id, final RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cmd", "getAccountInfo");
        params.put("params", "facebookid");
        params.put("facebookid", facebook_id);
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }

    /**
     * Pages through notifications with no account or device field. The request therefore depends
     * only on page and pagesize.
     */
    public void getListNotify(int page, int pagesize, final RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cmd", "getListNotify");
        params.put("params", "page,pagesize");
        params.put("page", page + "");
        params.put("pagesize", pagesize + "");
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }

    /**
     * Reports an install status for an advertisement id. Unlike most methods, it also sends
     * AppState.deviceSerial and reports Volley errors through onMessage.
     */
    public void updateStatusInstall(String facebookId, int advid, String imei,  int status, final RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cmd", "updateStatusInstall");
        params.put("params", "facebookid,advid,imei,deviceserial,androidid,status");
        // deviceserial comes from shared state rather than an argument, so AppState.deviceSerial
        // has to be set before this call.
        params.put("deviceserial", AppState.deviceSerial);
        params.put("facebookid", facebookId);
        params.put("advid", advid+"");
        params.put("imei", imei);
        params.put("status", status+"");
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {
                // Throwable.getMessage may return null, so the caller's onMessage can receive null
                // here.
                callback.onMessage(error.getMessage());
            }
        };
        request.send(callback);
    }

    /**
     * Sends the answer to a question tied to an advertisement, with a secret key. questionId and
     * advId go as decimal text, and deviceserial again comes from AppState.
     */
    public void confirmInstall(String facebookId, String imei, int advId, int questionId, String answer, String secretKey, final RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cmd", "confirmInstall");
        params.put("params", "facebookid,imei,deviceserial,androidid,advid,questionid,answer,secretkey");
        params.put("deviceserial", AppState.deviceSerial);
        params.put("facebookid", facebookId);
        params.put("imei", imei);
        params.put("advid", advId+"");
        params.put("questionid", questionId+"");
        params.put("answer", answer);
        params.put("secretkey", secretKey);
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {
                // As in updateStatusInstall, a Volley failure reaches the caller as onMessage with
                // the error's message.
                callback.onMessage(error.getMessage());
            }
        };
        request.send(callback);
    }

    /**
     * Sends the same four fields as loadKeepApps under a different command, with page numbers as
     * decimal text.
     */
    public void loadAdsAndKeepApps(String facebook_id, String imei, int page, int pagesize, final RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cmd", "loadAdsAndKeepApps");
        params.put("params", "facebookid,imei,page,pagesize");
        params.put("facebookid", facebook_id);
        params.put("imei", imei);
        params.put("page", page + "");
        params.put("pagesize", pagesize + "");
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }

    /**
     * Uses the same field set as getEventCode, except that the account key is spelled facebookid
     * here; event_id is sent as decimal text.
     */
    public void likeFanpage(String fb_user_id, int event_id, String imei, final RequestCallback callback){
        RequestParams params = new RequestParams();
        params.put("cmd", "likeFanpage");
        params.put("params", "facebookid,eventId,imei");
        params.put("facebookid", fb_user_id);
        params.put("eventId", event_id + "");
        params.put("imei", imei);
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }
    /**
     * Submits a share code for an account under the code key; no device field is sent.
     */
    public void importShareCode(String fb_user_id, String share_code, final RequestCallback callback){
        RequestParams params = new RequestParams();
        params.put("cmd", "importShareCode");
        params.put("params", "facebookid,code");
        params.put("facebookid", fb_user_id);
        params.put("code", share_code);
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }
    /**
     * Fetches a page of action history for one account, with page and pagesize sent as decimal
     * text.
     */
    public void getHistoryAction(String fb_user_id, int page, int pagesize, final RequestCallback callback){
        RequestParams params = new RequestParams();
        params.put("cmd", "getHistoryAction");
        params.put("params", "facebookid,page,pagesize");
        params.put("facebookid", fb_user_id);
        params.put("page", page+"");
        params.put("pagesize", pagesize+"");
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }

    /**
     * Sends only the cmd field, with no params list, and passes the response JSON back untouched.
     */
    public void topMakeMoney(final RequestCallback callback){
        RequestParams params = new RequestParams();
        params.put("cmd", "topMakeMoney");
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {
            }
        };
        request.send(callback);
    }
    /**
     * Fetches a page of payment history for one account, with the same three fields as
     * getHistoryAction.
     */
    public void getHistoryPayment(String fb_user_id, int page, int pagesize, final RequestCallback callback){
        RequestParams params = new RequestParams();
        params.put("cmd", "getHistoryPayment");
        params.put("params", "facebookid,page,pagesize");
        params.put("facebookid", fb_user_id);
        params.put("page", page+"");
        params.put("pagesize", pagesize+"");
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }
    /**
     * Sends the phone number under PhoneNumber with capitals, while verifyOTP uses phonenumber.
     * The two keys differ in case, so they cannot share one constant without changing what is
     * sent.
     */
    public void sendOTP(String fb_user_id, String phonenumber, final RequestCallback callback){
        RequestParams params = new RequestParams();
        params.put("cmd", "sendOTP");
        params.put("params", "facebookid,PhoneNumber");
        params.put("facebookid", fb_user_id);
        params.put("PhoneNumber", phonenumber);
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }

    /**
     * Sends the typed code under passOTP, together with the same account id and phone number used
     * for sendOTP.
     */
    public void verifyOTP(String fb_user_id, String phonenumber, String otp, final RequestCallback callback){
        RequestParams params = new RequestParams();
        params.put("cmd", "verifyOTP");
        params.put("params", "facebookid,phonenumber,passOTP");
        params.put("facebookid", fb_user_id);
        params.put("phonenumber", phonenumber);
        params.put("passOTP", otp);
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }
    /**
     * Registers a push token and device id. onSuccess is empty, so the caller's callback gets no
     * onResult from the reply; it is only passed to send.
     */
    public void registerUser(String gcmToken, String deviceId, final RequestCallback callback){
        RequestParams params = new RequestParams();
        params.put("cmd", "registerUser");
        params.put("params", "tokenid,deviceid");
        params.put("tokenid", gcmToken);
        params.put("deviceid", deviceId);
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {

            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }
    /**
     * Sends one packagename text for an account and forwards the reply as JSON.
     */
    public void reportPackageName(String fb_user_id, String packagename, final RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cmd", "reportPackageName");
        params.put("params", "facebookid,packagename");
        params.put("facebookid", fb_user_id);
        params.put("packagename", packagename);
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }
    /**
     * Sends the same two fields as reportPackageName under a different command. The packagename
     * text is passed as given, with no joining or splitting done here.
     */
    public void reportAllPackageName(String fb_user_id, String packagename, final RequestCallback callback){
        RequestParams params = new RequestParams();
        params.put("cmd", "reportAllPackageName");
        params.put("params", "facebookid,packagename");
        params.put("facebookid", fb_user_id);
        params.put("packagename", packagename);
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }
    /**
     * Sends the account id and advId, as decimal text, under the addDaykeepApp command.
     */
    public void addDaykeepApp(String fb_user_id, int advId, final RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cmd", "addDaykeepApp");
        params.put("params", "facebookid,advid");
        params.put("facebookid", fb_user_id);
        params.put("advid", advId+"");
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {
            }
        };
        request.send(callback);
    }
    /**
     * Reports advId for an account. As in registerUser, onSuccess is empty, so the callback is
     * reached only through send.
     */
    public void notifyUnInstallApp(String fb_user_id, int advId, final RequestCallback callback){
        RequestParams params = new RequestParams();
        params.put("cmd", "notifyUnInstallApp");
        params.put("params", "facebookid,advid");
        params.put("facebookid", fb_user_id);
        params.put("advid", advId+"");
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {

            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }
    /**
     * Pages through a list for one account and device, with page and pagesize as decimal text,
     * like loadAdsAndKeepApps.
     */
    public void loadKeepApps(String fb_user_id,String imei, int page, int pagesize, final RequestCallback callback){
        RequestParams params = new RequestParams();
        params.put("cmd", "loadKeepApps");
        params.put("params", "facebookid,imei,page,pagesize");
        params.put("facebookid", fb_user_id);
        params.put("imei", imei);
        params.put("page", page+"");
        params.put("pagesize", pagesize+"");
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }

    /**
     * Forwards the referrer text unchanged as the single field data.
     */
    public void referenceInstall(String referrer, final RequestCallback callback){
        RequestParams params = new RequestParams();
        params.put("cmd", "referenceInstall");
        params.put("params", "data");
        params.put("data", referrer);
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }
    /**
     * Takes no parameters, like topMakeMoney, and hands the JSON reply straight to the caller.
     */
    public void getListOperator(final RequestCallback callback){
        RequestParams params = new RequestParams();
        params.put("cmd", "getListOperator");
        ApiRequest request = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    callback.onResult(response);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        request.send(callback);
    }

    /**
     * Requests a prepaid payment. productId and the phone number are sent as given, and
     * denomination as decimal text, so 50000 becomes "50000". It runs in ASYNC mode like getConfig
     * and login.
     */
    public void payPrePaid(String facebookId, String productId, String mobile, int denomination, final RequestCallback callback){
        RequestParams params = new RequestParams();
        params.put("cmd", "payPrePaid");
        params.put("params", "facebookid,productId,phonenumber,denomination");
        params.put("facebookid", facebookId);
        params.put("productId", productId);
        params.put("phonenumber", mobile);
        params.put("denomination", denomination + "");

        ApiRequest apiRequest = new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    callback.onResult(result);
                } catch (Exception e) {
                    callback.onMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {
            }
        };
        apiRequest.setMode(RequestMode.ASYNC);
        apiRequest.send(callback);
    }

}
