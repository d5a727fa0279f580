/*
 * Mode values that ApiRequest.send compares: VOLLEY is 1 and ASYNC is 2.
 */
package com.library.api;

public class RequestMode {

    public static int VOLLEY = 1;
    public static int ASYNC = VOLLEY + 1;
}
