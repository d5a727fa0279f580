package com.library.api;

/**
 * Callback class to handle some events during Request
 */
public interface RequestCallback {
    /**
     * Called from RequestBuilder.onPrepare or HttpTask.onStart before the request goes out.
     */
    void onStart();
    void onResult(Object data);
    void onMessage(String message);
}
