/*
 * Pairs a notification id with its text content. Neither field has a default, so Content stays
 * null until it is set.
 */
package com.pridemex.indo.objects;

import java.io.Serializable;

public class Notify implements Serializable {

    private int Id;
    private String Content;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
