package com.library.api;

/**
 * Interface to build custom url
 */
public interface UrlBuilder {

    /**
     * HttpTask passes the returned string to its listeners, which parse it as JSON.
     */
    String buildUrl(String url, RequestParams params);

    String buildSignedUrl(String url ,RequestParams params , String username, String password);
}
