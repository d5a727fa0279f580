/*
 * Serializable holder for one advertised app offer: identity, name, icon, user price, install and
 * postback URLs, keep-app settings, help text, an optional question and status and type codes.
 * Apart from plain accessors, the only behaviour is getQuestionAd, which parses the stored
 * question string on demand. Fields start as null or 0; TypeAds is set to 0 explicitly.
 */
package com.pridemex.indo.objects;

import java.io.Serializable;

public class Advertise implements Serializable {
	private int Id;
	private String Name;
	private int DayKeep;
	private String Icon;
	private int PriceUser;
	private String IdApp;
	private String UrlInstall;
	private String UrlPostBack;
	private String KeepAppInfo;
	private String Question;
	private int HaveQuestion;
	private int StatusInstall;
	private String Help;
	private String HavePostback;
	private String Missing;
	private int EnableKeepApp;
	/**
	 * Stays 0 unless setTypeAds is called.
	 */
	private int TypeAds = 0;

	public int getDayKeep() {
		return DayKeep;
	}

	public void setDayKeep(int dayKeep) {
		DayKeep = dayKeep;
	}

	public String getKeepAppInfo() {
		return KeepAppInfo;
	}

	public void setKeepAppInfo(String keepAppInfo) {
		KeepAppInfo = keepAppInfo;
	}

	public int getEnableKeepApp() {
		return EnableKeepApp;
	}

	public void setEnableKeepApp(int enableKeepApp) {
		EnableKeepApp = enableKeepApp;
	}

	public int getTypeAds() {
		return TypeAds;
	}

	public void setTypeAds(int typeAds) {
		TypeAds = typeAds;
	}

	/**
	 * Returns the stored string as is, with no conversion to a boolean and no "get" prefix in its
	 * name.
	 */
	public String havePostback() {
		return HavePostback;
	}


	public void setHavePostback(String havePostback) {
		HavePostback = havePostback;
	}

	public String getMissing() {
		return Missing;
	}

	public void setMissing(String missing) {
		Missing = missing;
	}

	public String getHelp() {
		return Help;
	}

	public void setHelp(String help) {
		Help = help;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getPriceUser() {
		return PriceUser;
	}

	public void setPriceUser(int priceUser) {
		PriceUser = priceUser;
	}

	public int getHaveQuestion() {
		return HaveQuestion;
	}

	public void setHaveQuestion(int haveQuestion) {
		HaveQuestion = haveQuestion;
	}

	public int getStatusInstall() {
		return StatusInstall;
	}

	public void setStatusInstall(int statusInstall) {
		StatusInstall = statusInstall;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public String getIdApp() {
		return IdApp;
	}

	public void setIdApp(String idApp) {
		IdApp = idApp;
	}

	public String getUrlInstall() {
		return UrlInstall;
	}

	public void setUrlInstall(String urlInstall) {
		UrlInstall = urlInstall;
	}

	public String getUrlPostBack() {
		return UrlPostBack;
	}

	public void setUrlPostBack(String urlPostBack) {
		UrlPostBack = urlPostBack;
	}

	public String getQuestion() {
		return Question;
	}

	public void setQuestion(String question) {
		Question = question;
	}

	/**
	 * Parses Question again on every call, so each call returns a new result from
	 * QuestionAd.parser. A null or empty Question yields null without calling the parser. Only the
	 * string is checked here; HaveQuestion is not consulted.
	 */
	public QuestionAd getQuestionAd(){
		if(Question != null && Question.length() > 0 ){
			return QuestionAd.parser(Question);
		}
		return null;
	}
}
