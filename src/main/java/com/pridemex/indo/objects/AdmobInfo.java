/*
 * Holds ad settings: three banner identifier strings and two integer switches. parser reads the
 * strings from the nested "admob" object but reads the switches from the outer object, and returns
 * null if any key is missing or mistyped.
 */
package com.pridemex.indo.objects;

import java.io.Serializable;

import org.json.JSONObject;

public class AdmobInfo implements Serializable {

	private String bannerTop = "";
	private String bannerBottom = "";
	private String bannerFull = "";
	/**
	 * A switch counts as on only when it equals 1; 0, the default, or any other value means off.
	 */
	private int showbanner = 0;
	private int showinterstitial = 0;

	public String getBannerTop() {
		return bannerTop;
	}

	public void setBannerTop(String bannerTop) {
		this.bannerTop = bannerTop;
	}

	public String getBannerBottom() {
		return bannerBottom;
	}

	public void setBannerBottom(String bannerBottom) {
		this.bannerBottom = bannerBottom;
	}

	public String getBannerFull() {
		return bannerFull;
	}

	public void setBannerFull(String bannerFull) {
		this.bannerFull = bannerFull;
	}

	public int getShowbanner() {
		return showbanner;
	}

	public void setShowbanner(int showbanner) {
		this.showbanner = showbanner;
	}

	public int getShowinterstitial() {
		return showinterstitial;
	}

	public void setShowinterstitial(int showinterstitial) {
		this.showinterstitial = showinterstitial;
	}

	public boolean canShowBanner() {
		return showbanner == 1;
	}

	public boolean canShowFull() {
		return showinterstitial == 1;
	}

	/**
	 * Example:
	 * {"admob":{"bannerTop":"a","bannerBottom":"b","bannerFull":"c"},"showbanner":1,"showinterstitial":0}
	 * gives canShowBanner true and canShowFull false. Dropping "showbanner" makes getInt throw, so
	 * the whole result is null and callers must check for it.
	 */
	public static AdmobInfo parser(JSONObject jsonObj) {
		try {
			AdmobInfo obj = new AdmobInfo();
			JSONObject admobJson = jsonObj.getJSONObject("admob");
			obj.setBannerTop(admobJson.getString("bannerTop"));
			obj.setBannerBottom(admobJson.getString("bannerBottom"));
			obj.setBannerFull(admobJson.getString("bannerFull"));
			obj.setShowbanner(jsonObj.getInt("showbanner"));
			obj.setShowinterstitial(jsonObj.getInt("showinterstitial"));
			return obj;
		} catch (Exception ex) {

		}
		return null;
	}
}
