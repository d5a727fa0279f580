/*
 * Holds one question with its id and suggested text, filled from a JSON string by parser using
 * org.json.
 */
package com.pridemex.indo.objects;

import java.io.Serializable;

import org.json.JSONObject;

public class QuestionAd implements Serializable {

    private int Id;
    private String Question;
    private String SuggestText;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public String getSuggestText() {
        return SuggestText;
    }

    public void setSuggestText(String suggestText) {
        SuggestText = suggestText;
    }

    /**
     * Reads Id, Question and SuggestText in that order, and the first missing or mistyped key
     * throws and stops the rest. For example, {"Id":3,"SuggestText":"x"} gives Id 3 with Question
     * and SuggestText null. The partly filled object is returned in every case.
     */
    public static QuestionAd parser(String json) {
        QuestionAd ad = new QuestionAd();
        try {
            JSONObject obj = new JSONObject(json);
            ad.setId(obj.getInt("Id"));
            ad.setQuestion(obj.getString("Question"));
            ad.setSuggestText(obj.getString("SuggestText"));
        } catch (Exception e) {

        }
        return ad;
    }
}
