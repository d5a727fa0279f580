/*
 * Holds one entry of a user ranking: id, earned money, a Facebook id and a name, with plain
 * getters and setters and no validation. Fields never set stay 0 or null.
 */
package com.pridemex.indo.objects;

import java.io.Serializable;

public class TopUser implements Serializable {

    private int Id, EarnMoney;
    private String FacebookId;
    private String Name;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getEarnMoney() {
        return EarnMoney;
    }

    public void setEarnMoney(int earnMoney) {
        EarnMoney = earnMoney;
    }

    public String getFacebookId() {
        return FacebookId;
    }

    public void setFacebookId(String facebookId) {
        FacebookId = facebookId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
