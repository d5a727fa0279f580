package com.pridemex.indo.objects;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * One entry of operators.operator_postpaid, read by Gson: {"Logo": "http..."}.
 */
public class OperatorPostpaid implements Serializable {

    /**
     * Gson fills fields by name, so the capitalised name must match the JSON key.
     */
    private String Logo = "";

    public String getLogo() {
        return Logo;
    }

    /**
     * Same failure rule as Event.parser.
     */
    public static OperatorPostpaid parser(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, OperatorPostpaid.class);
        } catch (Exception e) {
            // An unreadable string gives an entry with an empty Logo instead of an exception.
            return new OperatorPostpaid();
        }
    }
}
