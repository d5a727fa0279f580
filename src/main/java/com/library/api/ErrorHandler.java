package com.library.api;

import com.android.volley.Response;

/**
 * Custom class to handle error response from API
 */
public abstract class ErrorHandler implements Response.ErrorListener {
}
