/*
 * Records one earning entry: id, money amount, content text and creation date, with the date kept
 * as a string rather than parsed. Fields never set stay 0 or null.
 */
package com.pridemex.indo.objects;

import java.io.Serializable;

public class HistoryEarn implements Serializable {

    private int Id;
    private int Money;
    private String Content;
    private String CreateDate;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getMoney() {
        return Money;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }
}
