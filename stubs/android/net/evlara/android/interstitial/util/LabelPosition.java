// Stand-in for the evlara ad SDK's label corner.
package net.evlara.android.interstitial.util;

public enum LabelPosition {
    LEFT_TOP
}
