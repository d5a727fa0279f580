// Stand-in for the evlara ad SDK's GIF view: shows the GIF's first frame, not animated.
package net.evlara.android.interstitial.util;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public void setGifImage(byte[] data) {
        setImageBitmap(BitmapUtils.decode(data));
    }

    public void release() {
        setImageDrawable(null);
    }
}
