/*
 * Holds a request's string parameters, its URL and an optional ApiConfig. Every instance starts
 * with device fields read from AppState. The ApiConfig constructor also stamps a timestamp request
 * id into both the config and the parameters, so ApiRequest's hash and the sent "requestid" agree.
 */
package com.library.api;

import com.library.utl.TimestampHelper;
import com.pridemex.indo.prefs.AppState;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Custom request param to wrapper all params
 */
public class RequestParams {

    private Map<String,String> params = new HashMap<String,String>();
    private String url = "";
    private ApiConfig config;

    public RequestParams() {

        // If AppState's static keyHash is empty, a fixed value is written into it, which changes
        // it for every later caller.
        if(AppState.keyHash == null || AppState.keyHash.equalsIgnoreCase(""))
            AppState.keyHash = "DvUscPUI0hX63ojdfRGPQzuJ4Kw=";

        put("timezone", TimeZone.getDefault().getID());
        put("imei", AppState.getImei());
        put("devicename", AppState.deviceName);
        put("keyhash", AppState.keyHash);
        put("androidid", AppState.androidId);
        put("v", "4");
    }

    public RequestParams(String url) {
        this();
        setUrl(url);
    }

    public RequestParams(ApiConfig config) {

        this(config.getUrl());
        setConfig(config);

        // The id is the timestamp's millisecond value as a decimal string.
        String requestId = ""+TimestampHelper.createTimestamp().getTime();

        config.setRequestid(requestId);

        put("appid",config.getAppid());
        put("requestid",requestId);
    }

    public void setConfig(ApiConfig config) {
        this.config = config;
    }

    public ApiConfig getConfig() {
        return this.config;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public RequestParams put(String key,String value) {

        // Null keys and values are stored as "", so the map never holds null and toString never
        // prints "null".
        if(key == null) key = "";
        if(value == null) value = "";

        if(params.containsKey(key)) params.remove(key);

        params.put(key, value);

        return this;
    }

    public RequestParams putAll(RequestParams newValues) {
        params.putAll(newValues.getParams());
        return this;
    }

    /**
     * Returns the live map, so any changes to it change this object's parameters.
     */
    public Map<String,String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        // Keys and values are joined with no URL-encoding, in HashMap order, so {a=1, b=2} may
        // give "a=1&b=2" or "b=2&a=1". An empty map gives "".
        String result = "";

        for(String key : params.keySet()) {
            result+=key+"="+params.get(key)+"&";
        }

        if(result.length() > 0) result = result.substring(0,result.length()-1);

        return result;
    }
}
