/*
 * Reads typed values out of an org.json object without throwing. Each getter returns the caller's
 * default when the key is absent or the stored value cannot be converted, and the two-argument
 * forms supply 0, false, "" or null as that default. Exceptions raised during the lookup are
 * swallowed by each catch block.
 */
package com.library.utl;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtilities {

	/**
	 * org.json getString turns numbers and booleans into text, so {"id": 5} gives "5" rather than
	 * the default.
	 */
	public static String getString(JSONObject _object, String key, String defaultvalue) {
		try {
			if (_object.has(key)) {
				defaultvalue = _object.getString(key);
			}
		} catch (Exception exc) {
        }
		return defaultvalue;
	}

	public static String getString(JSONObject _object, String key) {
		return getString(_object, key, "");
	}

	/**
	 * getLong also accepts numeric strings, so "42" gives 42, while "abc" throws inside the try
	 * and the default is returned.
	 */
	public static long getLong(JSONObject _object, String key, long defaultvalue) {
		try {
			if (_object.has(key)) {
				defaultvalue = _object.getLong(key);
			}
		} catch (Exception exc) {
        }
		return defaultvalue;
	}

	public static long getLong(JSONObject _object, String key) {
		return getLong(_object, key, 0);
	}

	/**
	 * Both the absent-key path and the failure path assign the same boxed default, which is
	 * unboxed into the primitive result.
	 */
	public static double getDouble(JSONObject _object, String key, Double defaultvalue) {
		double value;
		try {
			value = _object.has(key) ? _object.getDouble(key) : defaultvalue;
		} catch (Exception exc) {
			value = defaultvalue;
        }
		return value;
	}

	public static double getDouble(JSONObject _object, String key) {
		return getDouble(_object, key, (double) 0);
	}

	public static int getInt(JSONObject _object, String key, int defaultvalue) {
		try {
			if (_object.has(key)) {
				defaultvalue = _object.getInt(key);
			}
		} catch (Exception exc) {
        }
		return defaultvalue;
	}

	public static int getInt(JSONObject _object, String key) {
		return getInt(_object, key, 0);
	}

	public static boolean getBoolean(JSONObject _object, String key, boolean defaultvalue) {
		try {
			if (_object.has(key)) {
				defaultvalue = _object.getBoolean(key);
			}
		} catch (Exception exc) {
        }
		return defaultvalue;
	}

	public static boolean getBoolean(JSONObject _object, String key) {
		return getBoolean(_object, key, false);
	}

	public static JSONObject getJSONObject(JSONObject _object, String key, JSONObject defaultvalue) {
		try {
			if (_object.has(key)) {
				defaultvalue = _object.getJSONObject(key);
			}
		} catch (Exception exc) {
        }
		return defaultvalue;
	}

	/**
	 * Defaults to null, so callers must null-check the result.
	 */
	public static JSONObject getJSONObject(JSONObject _object, String key) {
		return getJSONObject(_object, key, null);
	}

	public static JSONArray getJSONArray(JSONObject _object, String key, JSONArray defaultvalue) {
		try {
			if (_object.has(key)) {
				defaultvalue = _object.getJSONArray(key);
			}
		} catch (Exception exc) {
        }
		return defaultvalue;
	}

	public static JSONArray getJSONArray(JSONObject _object, String key) {
		return getJSONArray(_object, key, null);
	}
}
