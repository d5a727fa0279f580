package com.pridemex.indo.objects;

import java.io.Serializable;

/**
 * One card of an OperatorPrepaid: {"Code": "...", "Value": 10000, "Logo": "http..."}. Code is the
 * product sent with payPrePaid and Value the coins it costs.
 */
public class OperatorPrepaidDenomination implements Serializable {

    private String Code = "";
    /**
     * Read by Gson as an int. It stays 0 when the key is absent.
     */
    private int Value;
    private String Logo = "";

    public String getCode() {
        return Code;
    }

    public int getValue() {
        return Value;
    }

    public String getLogo() {
        return Logo;
    }
}
