/*
 * Holds the app id, private key, base URL and request id that requests are built from.
 * ConfigReader fills it from a serialized stream and Base64-decodes its fields, which is why it is
 * Serializable. RequestParams(ApiConfig) writes a fresh request id into it, and ApiRequest then
 * hashes the private key, app id and request id into the "key" parameter.
 */
package com.library.api;

import java.io.Serializable;

public class ApiConfig implements Serializable {

    private String appid;
    private String private_key;
    private String url;
    private String requestid;

    public ApiConfig(String appid, String private_key) {
        setAppid(appid);
        setPrivate_key(private_key);
        setRequestid(getRequestid());
    }

    public ApiConfig(String appid, String private_key, String url) {
        setAppid(appid);
        setPrivate_key(private_key);
        setUrl(url);
        setRequestid(getRequestid());
    }

    /**
     * Returns this same instance rather than a copy, so later changes made through the result,
     * such as a new request id, are seen by every holder.
     */
    public ApiConfig getConfig() {
        setAppid(appid);
        setPrivate_key(private_key);
        setRequestid(getRequestid());
        return this;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public String getRequestid() {
        return requestid;
    }

    public String getAppid() {
        return appid;
    }

    public void setPrivate_key(String private_key) {
        this.private_key = private_key;
    }

    public String getPrivate_key() {
        return this.private_key;
    }
}
