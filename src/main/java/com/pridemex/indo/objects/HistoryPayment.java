/*
 * Records one payment entry with a title, id, money amount, payment content and creation date. The
 * date is a plain string, so any ordering or formatting is left to the caller. Fields never set
 * stay 0 or null.
 */
package com.pridemex.indo.objects;

import java.io.Serializable;

public class HistoryPayment implements Serializable {

    private String Title;
    private int Id;
    private int Money;
    private String PaymentContent;
    private String CreateDate;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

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

    public String getPaymentContent() {
        return PaymentContent;
    }

    public void setPaymentContent(String paymentContent) {
        PaymentContent = paymentContent;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

}
