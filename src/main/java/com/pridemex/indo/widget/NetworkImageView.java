/*
 * Extends ImageView to load images from URLs through the Universal Image Loader singleton. The
 * one-argument setImageUrl and setImageCircle build display options around this instance's
 * placeholder, which is shown while loading, for an empty URI and on failure, with memory and disk
 * caching turned on. They then pass those options to their two-argument forms, which configure the
 * loader once and start an asynchronous display. A shared FadeInImageListener fades each URL in
 * only the first time it is shown. The two chaining setters return this.
 */
package com.pridemex.indo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pridemex.indo.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * ImageView that loads URLs through the process-wide Universal Image Loader. The static loader and
 * listener are shared by every instance and built lazily on the first load.
 */
public class NetworkImageView extends ImageView {

    public static ImageLoader imageLoader;
    public static ImageLoadingListener loadingListener;

    private int cornerRadius = 30;
    /**
     * Defaults to the app icon. Set it before calling a loading method, because the options are
     * built from its value at call time.
     */
    private int placeholderResId = R.drawable.icon;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NetworkImageView setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return NetworkImageView.this;
    }

    public NetworkImageView setPlaceholder(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return NetworkImageView.this;
    }

    public void setImageUrl(String url) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        setImageUrl(url, options);
    }

    /**
     * The first call from any instance creates the shared listener and the loader configuration;
     * later calls reuse them.
     */
    public void setImageUrl(String url, DisplayImageOptions options) {
        try {
            if (loadingListener == null)
                loadingListener = new FadeInImageListener();

            // The static imageLoader serves only as a "configured already" flag; the display call
            // below goes through ImageLoader.getInstance() directly.
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
                ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getContext());
                // Loader threads run at NORM_PRIORITY - 2, which is 3. The memory cache keeps one
                // size per image, and disk files are named by the MD5 of the URI. The disk cap is
                // 50 * 1024 * 1024 = 52,428,800 bytes. LIFO order loads the most recently
                // requested images first.
                builder.threadPriority(Thread.NORM_PRIORITY - 2);
                builder.denyCacheImageMultipleSizesInMemory();
                builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
                builder.diskCacheSize(50 * 1024 * 1024); // 50 Mb
                builder.tasksProcessingOrder(QueueProcessingType.LIFO);
                ImageLoader.getInstance().init(builder.build());
            }

            // Returns at once; the bitmap arrives later, and the shared listener runs when loading
            // completes.
            ImageLoader.getInstance().displayImage(url, this, options, loadingListener);
        } catch (Exception ex) {
            // This catch covers only exceptions raised while configuring or starting the load, and
            // falls back to the placeholder. Failures of the asynchronous load itself are handled
            // by showImageOnFail in the options.
            ex.printStackTrace();
            setImageResource(placeholderResId);
        }
    }

    public void setImageCircle(String url) {
        // The corners get a 10 dp radius; for example, 10 dp is 30 px at density 3.0.
        int radius = dpToPx(10, getContext());
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(radius))
                .build();

        setImageCircle(url, options);
    }

    /**
     * Works the same as the two-argument setImageUrl. Rounding comes only from the displayer in
     * the options passed in, so options without one give square corners.
     */
    public void setImageCircle(String url, DisplayImageOptions options) {
        try {
            if (loadingListener == null)
                loadingListener = new FadeInImageListener();

            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
                ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getContext());
                builder.threadPriority(Thread.NORM_PRIORITY - 2);
                builder.denyCacheImageMultipleSizesInMemory();
                builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
                builder.diskCacheSize(50 * 1024 * 1024); // 50 Mb
                builder.tasksProcessingOrder(QueueProcessingType.LIFO);
                ImageLoader.getInstance().init(builder.build());
            }

            ImageLoader.getInstance().displayImage(url, this, options, loadingListener);
        } catch (Exception ex) {
            ex.printStackTrace();
            setImageResource(placeholderResId);
        }
    }

    public static class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * Shared by every instance and every listener object. Nothing here removes entries, so it
         * grows by one entry for each distinct URI shown.
         */
        public static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves nothing to fade. The first display of a URI fades in over 500
            // ms and records that URI; later displays of the same URI, for example from the memory
            // cache, appear without animation.
            if (loadedImage != null) {
                boolean isFirstUrl = !shownUrls.contains(imageUri);
                if (isFirstUrl) {
                    FadeInBitmapDisplayer.animate(view, 500);
                    shownUrls.add(imageUri);
                }
            }
        }
    }

    /**
     * Multiplies density by dp and rounds: 10 dp at density 1.5 gives 15 px.
     */
    public int dpToPx(int dp, Context context) {
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }
}
