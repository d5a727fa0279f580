/*
 * Loads font files from the assets fonts folder and caches each Typeface by its path for the life
 * of the process.
 */
package com.library.utl;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Typefaces {

	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface get(Context c, String assetPath) {
		// Locking the whole lookup stops two threads from creating the same font twice.
		synchronized (cache) {
			if (!cache.containsKey(assetPath)) {
				Typeface t = Typeface.createFromAsset(c.getAssets(),
						String.format("fonts/%s", assetPath));
				cache.put(assetPath, t);
			}
			return cache.get(assetPath);
		}
	}
}
