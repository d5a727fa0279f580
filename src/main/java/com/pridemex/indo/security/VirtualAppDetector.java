/*
 * Reports whether any package listed in the pipe-separated config value
 * AppState.config.getPkn_virtual() is installed, stopping at the first one found.
 */
package com.pridemex.indo.security;

import android.app.Activity;

import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.utils.AppHelper;

public class VirtualAppDetector {
    private Activity activity;

    public VirtualAppDetector(Activity activity) {
        this.activity = activity;
    }

    public boolean hasVirtualApp() {
        return checkVirtualApps();
    }

    private boolean checkVirtualApps() {
        // The pipe is escaped because split takes a regex; for example, "a.b|c.d" yields "a.b" and
        // "c.d".
        String[] virtualApps = AppState.config.getPkn_virtual().split("\\|");
        boolean result = false;
        for (int i = 0; i < virtualApps.length; i++) {
            if (AppHelper.isAppInstalled(activity, virtualApps[i])) {
                result = true;
                break;
            }
        }
        return result;
    }
}
