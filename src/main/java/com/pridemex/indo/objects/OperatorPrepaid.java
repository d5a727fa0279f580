package com.pridemex.indo.objects;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of operators.operator_prepaid, read by Gson:
 * {"Name": "...", "Denominations": [{"Code": "...", "Value": 10000, "Logo": "http..."}]}.
 */
public class OperatorPrepaid implements Serializable {

    /**
     * The field names match the JSON keys exactly, because Gson maps them by name.
     */
    private String Name = "";
    /**
     * Starts empty, so an entry read without a Denominations key still has a list.
     */
    private ArrayList<OperatorPrepaidDenomination> Denominations = new ArrayList<OperatorPrepaidDenomination>();

    public String getName() {
        return Name;
    }

    public ArrayList<OperatorPrepaidDenomination> getDenominations() {
        return Denominations;
    }

    /**
     * Same failure rule as Event.parser.
     */
    public static OperatorPrepaid parser(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, OperatorPrepaid.class);
        } catch (Exception e) {
            // On failure the result has an empty Name and no denominations.
            return new OperatorPrepaid();
        }
    }
}
