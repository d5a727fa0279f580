// Stand-in for the evlara ad SDK's interstitial animations: plain fades and scales.
package net.evlara.android.interstitial.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * Each helper starts its animator at once and ignores the context; the exit ones return a set
 * already running.
 */
public class AnimationUtils {
    private static AnimatorSet play(View view, int duration, String property, float from, float to) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, property, from, to));
        set.setDuration(duration);
        set.start();
        return set;
    }

    public static void highlight(View view, int duration) {
        play(view, duration, "alpha", 0.5f, 1f);
    }

    public static void showEnterAnimation(Context context, View view, int duration) {
        play(view, duration, "alpha", 0f, 1f);
    }

    public static void showAltEnterAnimation(Context context, View view, int duration) {
        play(view, duration, "scaleY", 0f, 1f);
    }

    public static AnimatorSet createExitAnimation(Context context, View view, int duration) {
        return play(view, duration, "alpha", 1f, 0f);
    }

    public static AnimatorSet createAltExitAnimation(Context context, View view, int duration) {
        return play(view, duration, "scaleY", 1f, 0f);
    }
}
