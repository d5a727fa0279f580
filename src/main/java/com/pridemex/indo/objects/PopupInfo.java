package com.pridemex.indo.objects;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * applicationInfo.popup of the config. Nothing in the app reads a popup field, so no key is kept.
 */
public class PopupInfo implements Serializable {

	/**
	 * Ignores its argument, even null, and always returns an empty PopupInfo.
	 */
	public static PopupInfo parser(JSONObject jsonObj) {
		return new PopupInfo();
	}
}
