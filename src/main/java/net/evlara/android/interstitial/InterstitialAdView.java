/*
 * Builds an interstitial ad as a centered dialog inside its own overlay window, using ad data
 * parsed from JSON and images taken from the preloader's cache. The expected order is: the
 * constructor parses the ad, setAnimationType is optionally called, buildViews loads images and
 * assembles the view tree and window parameters, and show sizes the dialog, adds the window,
 * schedules the auto-close task and plays the enter animation. Clicks reach
 * InterstitialClickListener, which calls handleClick or dismiss. dismiss may run an exit
 * animation, and close removes the window, notifies the listener, requests the next ad and
 * recycles bitmaps. loadFailed and the static Interstitial.isShowing flag carry failure and
 * visibility state between these steps.
 */
package net.evlara.android.interstitial;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import net.evlara.android.sdk.common.log.AdLogger;
import net.evlara.android.sdk.base.log.ErrorLogger;
import net.evlara.android.common.util.device.DeviceInfo;
import net.evlara.android.interstitial.resource.AdTexts;
import net.evlara.android.interstitial.resource.ImageResources;
import net.evlara.android.interstitial.model.AdInfo;
import net.evlara.android.interstitial.util.DrawableUtils;
import net.evlara.android.interstitial.util.LabelView;
import net.evlara.android.interstitial.util.LabelPosition;
import net.evlara.android.interstitial.util.AdTracker;
import net.evlara.android.interstitial.util.BitmapUtils;
import net.evlara.android.interstitial.util.AdContainerLayout;
import net.evlara.android.interstitial.util.AnimationUtils;
import net.evlara.android.interstitial.util.GifImageView;
import net.evlara.android.interstitial.loader.AdAssetPreloader;

import org.json.JSONObject;

public class InterstitialAdView {

  /**
   * These are decoded once when the class loads and shared by every instance. They supply the
   * close button, arrow, badge background and fallback main image.
   */
  private static Bitmap closeButtonBitmap, arrowBitmap, badgeBitmap, defaultImageBitmap;

  static {
    closeButtonBitmap = ImageResources.getCloseButtonBitmap();
    arrowBitmap = ImageResources.getArrowBitmap();
    badgeBitmap = ImageResources.getBadgeBitmap();
    defaultImageBitmap = ImageResources.getDefaultImageBitmap();
  }

  public static Bitmap buttonNormalBitmap, buttonPressedBitmap;
  private static Bitmap defaultIconBitmap;

  static {
    // The action button's normal and pressed backgrounds are public so other classes can reuse
    // them. The fallback icon is used when no cached icon loads.
    buttonNormalBitmap = BitmapUtils.decode(ImageResources.getButtonNormalData());
    buttonPressedBitmap = BitmapUtils.decode(ImageResources.getButtonPressedData());
    defaultIconBitmap = BitmapUtils.decode(ImageResources.getDefaultIconData());
  }

  private InterstitialClickListener clickListener;
  private InterstitialListener listener;
  private SharedPreferences prefs;
  protected AdInfo adInfo;

  Context context;

  ShapeDrawable backgroundDrawable;
  float[] cornerRadii;

  protected WindowManager windowManager;
  protected RelativeLayout windowLayout;
  /**
   * The numeric values of these ids are matched literally in InterstitialClickListener: info
   * layout 10010, action button 10018, main image 10019 and close button 10020. Changing any id
   * here means changing the cases there too.
   */
  private final int windowRootId = 1000000;
  private final int backdropId = windowRootId + 1;

  RelativeLayout dialogLayout;
  protected RelativeLayout.LayoutParams dialogParams;
  private final int dialogId = 10008;

  protected RelativeLayout imageLayout;
  protected RelativeLayout.LayoutParams imageParams;
  private final int imageLayoutId = dialogId + 1;

  protected RelativeLayout infoLayout;
  private final int infoLayoutId = imageLayoutId + 1;

  protected ImageView mainImageView;
  private RelativeLayout overlayLayout;
  ImageButton closeButton;

  private final int iconId = infoLayoutId + 2;
  private ImageView iconView;
  private final int titleId = iconId + 1;
  private TextView titleView;
  private final int badgeId = titleId + 1;
  private TextView badgeView;
  /**
   * The ids are chained so none of them collide. badgeId is 10014, so ratingId is 10015, arrowId
   * is 10016, descriptionId is 10017 and actionButtonId is 10018.
   */
  private final int descriptionId = badgeId + 3;
  private TextView descriptionView;
  private final int ratingId = badgeId + 1;
  private ImageView ratingView;
  private final int arrowId = ratingId + 1;
  private ImageView arrowView;
  private final int actionButtonId = descriptionId + 1;
  Button actionButton;

  private final int mainImageId = actionButtonId + 1;
  private final int closeButtonId = mainImageId + 1;

  private WindowManager.LayoutParams windowParams;

  private String mainImagePath, iconImagePath;
  int imageHeight, imageWidth;
  /**
   * buildViews fills maxWidth from the screen height. Zero means unknown, and show then falls back
   * to a 300dp base size.
   */
  private int adWidth, adHeight, maxWidth = 0, screenWidth = 0, displayDensity = 0;
  private BitmapDrawable mainImageDrawable, iconDrawable;

  /**
   * loadFailed is set by the constructor or by any exception in buildViews, and makes show report
   * showFailed. shown is set by show and cleared by dismiss.
   */
  private boolean loadFailed = false, shown = false;
  private final String lastShowTimeKey = AdTexts.getLastShowTimeKey();
  private int animationType = Interstitial.ANIM_NONE;
  private final String animationMetaKey = AdTexts.getAnimationMetaKey();
  private final int defaultDelay = 500;

  /**
   * This is set while an exit animation is pending, so repeated dismiss calls do not attach a
   * second listener.
   */
  boolean isDismissing = false;

  private final String colorWhiteHex = "#FFFFFF", colorBlackHex = "#000000", colorGrayHex =
      "#898989";

  /**
   * The ad is parsed even when the JSON serializes to an empty string. In that case only
   * loadFailed records the problem.
   */
  public InterstitialAdView(Context ctx, JSONObject jsonObject, InterstitialListener listener) {
    context = ctx;
    this.listener = listener;
    if (net.evlara.android.sdk.base.util.StringUtils.isEmpty(jsonObject.toString())) loadFailed = true;
    adInfo = new AdInfo();
    adInfo.parse(jsonObject);

    prefs = context.getSharedPreferences(Interstitial.prefName, Context.MODE_PRIVATE);
  }

  /**
   * The result is truncated, not rounded. For example, 300dp at density 2.0 gives 600px, and 13dp
   * at density 1.5 gives 19.5, which becomes 19px.
   */
  private int dpToPx(float dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
        .getDisplayMetrics());
  }

  @SuppressLint("DefaultLocale")
  private static boolean isGifFile(String adUrl) {
    boolean isGif = false;
    try {
      String fileExt = adUrl.substring(adUrl.lastIndexOf(".") + 1);
      String fileExtLower = fileExt.toLowerCase();
      if (fileExtLower.equals("gif")) isGif = true;
    } catch (Throwable e) {}
    return isGif;
  }

  /**
   * The file is read in 2048-byte chunks. Any failure returns null instead of partial data, and
   * the streams are closed only after a successful read.
   */
  private static byte[] readFileBytes(File f) {
    byte[] data = null;
    try {
      InputStream input = new FileInputStream(f);
      // available() is only an initial capacity hint, because the output stream grows as the loop
      // writes to it.
      ByteArrayOutputStream output = new ByteArrayOutputStream(input.available());
      byte[] buffer = new byte[2048];
      int read;
      while ((read = input.read(buffer)) != -1)
        output.write(buffer, 0, read);
      data = output.toByteArray();
      try {
        input.close();
        output.close();
      } catch (Throwable th) {}
    } catch (Throwable th) {}
    return data;
  }

  /**
   * Looks up the icon in the preloader cache and maps the file name to a content URI. It prefers
   * the external file behind that URI and falls back to the cached file's absolute path. The
   * bitmap is fitted to the screen, and the method returns true only if a drawable results;
   * exceptions are swallowed and give false.
   */
  private boolean loadIconImage() {
    try {

      File iconFile = AdAssetPreloader.getCachedFile(context, adInfo.iconUrl);
      if (iconFile != null && iconFile.exists()) {
        String iconContentUri = ImageResources.resolveContentUri(iconFile.getName());
        // A URI without the content scheme leaves iconDrawable null, so buildViews shows the
        // default icon.
        if (iconContentUri.startsWith(ImageResources.contentScheme)) {
          iconImagePath = ImageResources.findExternalFile(Uri.parse(iconContentUri));
          if (net.evlara.android.sdk.base.util.StringUtils.isEmpty(iconImagePath)) {
            iconFile = AdAssetPreloader.getCachedFile(context, adInfo.iconUrl);
            if (iconFile != null && iconFile.exists()) {
              iconImagePath = iconFile.getAbsolutePath();
            }
          }
          iconDrawable =
              DrawableUtils.fitToScreen(context, new BitmapDrawable(context.getResources(), iconImagePath));
          return iconDrawable == null ? false : true;
        }
      }
    } catch (Exception e) {

    }
    return false;
  }

  /**
   * Follows the same cache and content-URI lookup as loadIconImage. The result passes through
   * DrawableUtils.scaleDrawable, and a null result makes buildViews use defaultImageBitmap.
   */
  private boolean loadMainImage() {
    try {
      File imageFile = AdAssetPreloader.getCachedFile(context, adInfo.imageUrl);
      if (imageFile != null && imageFile.exists()) {
        String mainImageContentUri = ImageResources.resolveContentUri(imageFile.getName());
        if (mainImageContentUri.startsWith(ImageResources.contentScheme)) {
          mainImagePath = ImageResources.findExternalFile(Uri.parse(mainImageContentUri));
          if (net.evlara.android.sdk.base.util.StringUtils.isEmpty(mainImagePath)) {
            imageFile = AdAssetPreloader.getCachedFile(context, adInfo.imageUrl);
            if (imageFile != null && imageFile.exists()) {
              mainImagePath = imageFile.getAbsolutePath();
            }
          }
          mainImageDrawable =
              DrawableUtils.scaleDrawable(context, new BitmapDrawable(context.getResources(), mainImagePath),
                  2.0F, false, false, true, true);
          return mainImageDrawable == null ? false : true;
        }
      }
    } catch (Exception e) {

    }
    return false;
  }

  /**
   * buildViews() must run first. Otherwise dialogParams is null, the exception is caught,
   * Interstitial.isShowing is cleared and the listener hears showFailed.
   */
  final void show() {
    try {
      // This branch covers both the constructor's and buildViews' failure marks. It clears the
      // global showing flag before telling the listener.
      if (loadFailed) {
        Interstitial.isShowing = false;
        AdLogger.debug(AdTexts.getLoadFailedMessage());
        if (listener != null) listener.showFailed();
      } else {
        AdLogger.debug(AdTexts.getShowMessage());

        // The dialog starts as a square. For example, a screen height of 1920 gives 1536 for both
        // sides, and the cap below then reduces only the width, to 918 on a 1080-wide screen.
        if (maxWidth != 0)
          adWidth = adHeight = (int) (maxWidth * 0.8);
        else adWidth = adHeight = dpToPx(300);

        adWidth = (int) (adWidth > screenWidth * 0.85 ? screenWidth * 0.85 : adWidth);

        dialogParams.height = adHeight;
        dialogParams.width = adWidth;
        imageParams.width = adWidth;
        // The image keeps its aspect ratio at the dialog width. A 600x400 image at width 918 gets
        // a height of 918*400/600 = 612. A zero imageWidth throws, and the catch reports
        // showFailed.
        imageParams.height = adWidth * imageHeight / imageWidth;

        if (windowManager != null && windowLayout != null)
          windowManager.addView(windowLayout, windowParams);

        Handler handler = new Handler(context.getMainLooper());
        // The task is posted on the main looper and runs adInfo.autoCloseDelay milliseconds later,
        // whether or not the ad has been dismissed by then.
        handler.postDelayed(new AutoCloseTask(this), adInfo.autoCloseDelay);

        shown = true;
        if (listener != null) listener.showSuccess();
        playEnterAnimation();
      }
    } catch (Exception e) {
      // Any exception here, such as null dialogParams when buildViews did not run, ends in the
      // same failure path: the flag is cleared and showFailed is sent.
      AdLogger.error(e);
      Interstitial.isShowing = false;
      if (listener != null) listener.showFailed();
    }
  }

  /**
   * Animations run only on API 14 and above. ANIM_NONE, or any other value, shows the dialog
   * without one.
   */
  private void playEnterAnimation() {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      if (animationType == Interstitial.ANIM_ADVANCE) AnimationUtils.showEnterAnimation(context, dialogLayout, defaultDelay);
      else if (animationType == Interstitial.ANIM_SIMPLE) AnimationUtils.showAltEnterAnimation(context, dialogLayout, defaultDelay);
    }
  }

  /**
   * commit() writes synchronously, so the last-show timestamp is stored before reportImpression
   * returns.
   */
  private void saveShowTime() {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(lastShowTimeKey, System.currentTimeMillis());
    editor.commit();
  }

  /**
   * Values outside ANIM_NONE..ANIM_ADVANCE are replaced by the manifest meta-data integer under
   * animationMetaKey. If that lookup throws, for example when the application has no meta-data
   * bundle, ANIM_ADVANCE is used.
   */
  public void setAnimationType(int anim) {
    animationType = anim;
    if (animationType < Interstitial.ANIM_NONE || animationType > Interstitial.ANIM_ADVANCE) {
      try {
        ApplicationInfo ai =
            context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        animationType = ai.metaData.getInt(animationMetaKey, Interstitial.ANIM_ADVANCE);
      } catch (Exception e) {
        animationType = Interstitial.ANIM_ADVANCE;
      }
    }
    // A meta-data value that is itself out of range is forced to ANIM_ADVANCE, so the field always
    // ends inside the valid range.
    if (animationType < Interstitial.ANIM_NONE || animationType > Interstitial.ANIM_ADVANCE) animationType = Interstitial.ANIM_ADVANCE;
  }

  public boolean isShowing() {
    return shown;
  }

  /**
   * Must run before show, which relies on dialogParams, imageParams, windowParams and the image
   * dimensions set here. Any exception marks loadFailed and requests the next ad instead of
   * throwing.
   */
  public void buildViews() {
    final float scale = context.getResources().getDisplayMetrics().density;
    float topCornerRadius = 8 * scale;
    float baseCornerRadius = 4 * scale;
    // RoundRectShape takes x/y radius pairs clockwise from the top-left. This gives 8dp top
    // corners and 4dp bottom corners, which are 16px and 8px at density 2.
    cornerRadii =
        new float[] {topCornerRadius, topCornerRadius, topCornerRadius, topCornerRadius,
            baseCornerRadius, baseCornerRadius, baseCornerRadius, baseCornerRadius};
    backgroundDrawable = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
    backgroundDrawable.getPaint().setColor(Color.parseColor(colorWhiteHex));

    try {
      DeviceInfo info = DeviceInfo.getInstance(context);
      try {
        displayDensity = info.getDensityDpi();
        maxWidth = info.getScreenHeight();
        screenWidth = info.getScreenWidth();
      } catch (Throwable th) {
        // A failure leaves density and sizes at zero. show then uses the 300dp fallback for the
        // base size.
        ErrorLogger.log(th);
      }

      loadIconImage();
      loadMainImage();

      clickListener = new InterstitialClickListener(this);

      // Returning here leaves dialogParams null. show then sees loadFailed and reports showFailed.
      if (loadFailed) {
        AdLogger.debug(AdTexts.getLoadFailedMessage());
        Interstitial.getInstance(context).cacheNextAd();
        return;
      }

      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        dialogLayout = new AdContainerLayout(context);
      } else {
        dialogLayout = new RelativeLayout(context);
      }
      dialogLayout.setId(dialogId);
      dialogParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      dialogLayout.setLayoutParams(dialogParams);
      dialogLayout.setBackgroundDrawable(backgroundDrawable);

      imageLayout = new RelativeLayout(context);
      imageLayout.setId(imageLayoutId);
      imageLayout.setBackgroundColor(Color.TRANSPARENT);
      // The view type follows the URL extension even if the image failed to load. Only on API 14
      // and above is a GIF fed raw bytes below.
      if (isGifFile(adInfo.imageUrl)) mainImageView = new GifImageView(context);
      else mainImageView = new ImageView(context);
      mainImageView.setId(mainImageId);
      mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);

      // These intrinsic dimensions feed the aspect-ratio height computed in show.
      if (mainImageDrawable != null) {

        imageHeight = mainImageDrawable.getIntrinsicHeight();
        imageWidth = mainImageDrawable.getIntrinsicWidth();

        // The whole GIF file is passed as bytes to GifImageView. On older APIs the decoded static
        // drawable is shown instead.
        if (isGifFile(adInfo.imageUrl) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          File gifFile = new File(mainImagePath);
          if (gifFile != null && gifFile.exists()) {
            byte[] imageBytes = readFileBytes(gifFile);
            ((GifImageView) mainImageView).setGifImage(imageBytes);
          }
        } else mainImageView.setImageDrawable(mainImageDrawable);
      } else {
        // The fallback bitmap's size drives the image height in show, so the layout never divides
        // by a missing drawable's size.
        imageHeight = defaultImageBitmap.getHeight();
        imageWidth = defaultImageBitmap.getWidth();
        mainImageView.setImageBitmap(defaultImageBitmap);
      }
      // Clicking the main image (id 10019) only highlights the action button; it does not open the
      // ad.
      mainImageView.setOnClickListener(clickListener);
      imageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      imageLayout.addView(mainImageView, imageParams);
      // A 70dp transparent view anchors the label in the image's top-left corner.
      if (Interstitial.isLabelTag()) {
        //生成角标占位用的控件
        TextView textView = new TextView(context);
        textView.setId(456546);
        textView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(70), dpToPx(70));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textView.setLayoutParams(params);
        imageLayout.addView(textView);

        //生成角标
        LabelView label = new LabelView(context);
        label.setText("NOVEXA");
        label.setBackgroundColor(Color.parseColor("#B53440"));
        label.attachTo(textView, 5, LabelPosition.LEFT_TOP);
      }

      dialogLayout.addView(imageLayout);

      infoLayout = new RelativeLayout(context);
      infoLayout.setId(infoLayoutId);
      RelativeLayout.LayoutParams infoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      // The info row sits 10dp below the image, with 13dp side margins matching the action
      // button's.
      infoLayoutParams.addRule(RelativeLayout.BELOW, imageLayout.getId());
      infoLayoutParams.topMargin = dpToPx(10);
      infoLayoutParams.rightMargin = dpToPx(13);
      infoLayoutParams.leftMargin = dpToPx(13);
      // Clicking the info row (id 10010) also only highlights the action button.
      infoLayout.setOnClickListener(clickListener);

      iconView = new ImageView(context);
      iconView.setId(iconId);
      RelativeLayout.LayoutParams iconParams = new LayoutParams(dpToPx(60), dpToPx(60));
      iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
      iconParams.rightMargin = dpToPx(10);
      iconView.setLayoutParams(iconParams);
      if (iconDrawable != null) iconView.setImageDrawable(iconDrawable);
      else iconView.setImageBitmap(defaultIconBitmap);

      titleView = new TextView(context);
      titleView.setId(titleId);
      RelativeLayout.LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // The title, badge, rating and description stack to the right of the 60dp icon, each placed
      // BELOW the previous one.
      titleParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
      titleParams.addRule(RelativeLayout.ALIGN_BASELINE, iconView.getId());
      titleView.setLayoutParams(titleParams);
      titleView.setTextSize(18);
      titleView.setText(adInfo.title);
      titleView.setTextColor(Color.parseColor(colorBlackHex));
      titleView.setLines(1);
      titleView.setEllipsize(TextUtils.TruncateAt.END);

      badgeView = new TextView(context);
      badgeView.setId(badgeId);
      RelativeLayout.LayoutParams badgeParams = new LayoutParams(dpToPx(35), dpToPx(15));
      badgeParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
      badgeParams.addRule(RelativeLayout.ALIGN_BASELINE, iconView.getId());
      badgeParams.addRule(RelativeLayout.BELOW, titleView.getId());
      badgeParams.topMargin = dpToPx(5);
      badgeView.setLayoutParams(badgeParams);
      badgeView.setGravity(Gravity.CENTER);
      badgeView.setTextSize(10);
      // A badgeType of 2 selects the secondary badge text; every other value gets the default
      // text.
      if (adInfo.badgeType == 2) {
        badgeView.setText(AdTexts.getSecondaryBadgeText());
      } else {
        badgeView.setText(AdTexts.getBadgeText());
      }
      badgeView.setTextColor(Color.parseColor(colorWhiteHex));
      BitmapDrawable badgeBmpDrawable = new BitmapDrawable(badgeBitmap);
      badgeView.setBackgroundDrawable(badgeBmpDrawable);

      ratingView = new ImageView(context);
      ratingView.setId(ratingId);
      RelativeLayout.LayoutParams ratingParams = new LayoutParams(dpToPx(80), dpToPx(15));
      ratingParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
      ratingParams.addRule(RelativeLayout.ALIGN_BASELINE, iconView.getId());
      ratingParams.addRule(RelativeLayout.BELOW, badgeView.getId());
      ratingParams.topMargin = dpToPx(5);
      ratingParams.rightMargin = dpToPx(12);
      ratingView.setLayoutParams(ratingParams);
      ratingView.setImageBitmap(ImageResources.getRatingBitmap(adInfo.rating));

      descriptionView = new TextView(context);
      descriptionView.setId(descriptionId);
      RelativeLayout.LayoutParams descriptionParams =
          new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(15));
      // The description sits on the rating's row, to its right.
      descriptionParams.addRule(RelativeLayout.BELOW, badgeView.getId());
      descriptionParams.addRule(RelativeLayout.RIGHT_OF, ratingView.getId());
      descriptionParams.addRule(RelativeLayout.ALIGN_BASELINE, ratingView.getId());
      descriptionParams.topMargin = dpToPx(5);
      descriptionView.setLayoutParams(descriptionParams);
      descriptionView.setText(adInfo.description);
      descriptionView.setTextColor(Color.parseColor(colorGrayHex));
      descriptionView.setTextSize(12);

      arrowView = new ImageView(context);
      arrowView.setId(arrowId);
      RelativeLayout.LayoutParams arrowParams = new LayoutParams(dpToPx(18), dpToPx(15));
      arrowParams.addRule(RelativeLayout.BELOW, badgeView.getId());
      // The arrow is pinned to the right edge of the info row, on the rating's row.
      arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      arrowParams.addRule(RelativeLayout.ALIGN_BASELINE, ratingView.getId());
      arrowParams.topMargin = dpToPx(5);
      arrowView.setLayoutParams(arrowParams);
      arrowView.setImageBitmap(arrowBitmap);

      infoLayout.addView(iconView);
      infoLayout.addView(titleView);
      infoLayout.addView(badgeView);
      infoLayout.addView(ratingView);
      infoLayout.addView(descriptionView);
      infoLayout.addView(arrowView);

      // The info row is added with infoLayoutParams here, because the layout params were never set
      // on the view itself.
      dialogLayout.addView(infoLayout, infoLayoutParams);

      actionButton = new Button(context);
      actionButton.setId(actionButtonId);
      RelativeLayout.LayoutParams actionButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      // The button spans the dialog width below the info row. Its clicks (id 10018) go to
      // handleClick.
      actionButtonParams.addRule(RelativeLayout.BELOW, infoLayout.getId());
      actionButtonParams.setMargins(dpToPx(13), dpToPx(15), dpToPx(13), dpToPx(13));
      actionButton.setLayoutParams(actionButtonParams);
      StateListDrawable actionButtonDrawable = new StateListDrawable();
      BitmapDrawable normalDrawable = new BitmapDrawable(buttonNormalBitmap);
      BitmapDrawable pressedDrawable = new BitmapDrawable(buttonPressedBitmap);
      // the first matching state wins, so the pressed state goes before the plain enabled one
      actionButtonDrawable.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
      actionButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, normalDrawable);
      actionButton.setBackgroundDrawable(actionButtonDrawable);
      actionButton.setText(AdTexts.getActionButtonText());
      actionButton.setTextColor(Color.WHITE);
      actionButton.setTextSize(20);
      actionButton.setOnClickListener(clickListener);
      dialogLayout.addView(actionButton);

      windowLayout = new RelativeLayout(context);
      windowLayout.setId(windowRootId);
      windowLayout.setBackgroundColor(Color.TRANSPARENT);
      // windowLayout is the full-screen root that show adds to the window manager. dialogLayout is
      // centered inside it.
      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      windowParams = new WindowManager.LayoutParams();

      closeButton = new ImageButton(context);
      closeButton.setId(closeButtonId);
      closeButton.setImageBitmap(closeButtonBitmap);
      closeButton.setBackgroundColor(Color.TRANSPARENT);
      closeButton.setScaleType(ImageView.ScaleType.CENTER_CROP);

      int closeButtonSize, closeButtonOffset;
      // Both branches use a 40dp button. Only the offset differs: 4dp above DENSITY_XHIGH and 3dp
      // otherwise.
      if (displayDensity > DisplayMetrics.DENSITY_XHIGH) {
        closeButtonSize = dpToPx(40);
        closeButtonOffset = dpToPx(4);
      } else {
        closeButtonSize = dpToPx(40);
        closeButtonOffset = dpToPx(3);
      }
      RelativeLayout.LayoutParams closeButtonParams =
          new LayoutParams(closeButtonSize, closeButtonSize);
      // RelativeLayout treats any nonzero subject as true for ALIGN_PARENT rules, so passing the
      // dialog id only switches these rules on.
      closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, dialogLayout.getId());
      closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, dialogLayout.getId());
      // The negative margins pull the close button slightly past the dialog's top-right corner.
      closeButtonParams.topMargin = -1 * closeButtonOffset;
      closeButtonParams.rightMargin = -1 * closeButtonOffset;
      closeButton.setLayoutParams(closeButtonParams);
      closeButton.setOnClickListener(clickListener);
      closeButton.setPadding(0, dpToPx(3), dpToPx(3), 0);
      dialogLayout.addView(closeButton);

      windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
      windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      windowParams.format = PixelFormat.TRANSPARENT;
      windowParams.gravity = Gravity.CENTER;
      try {
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
      } catch (Throwable th) {}
      // Dims everything behind to 70%. NOT_TOUCH_MODAL lets touches outside the window reach
      // windows behind it, and NOT_FOCUSABLE keeps key focus away from the ad.
      windowParams.flags =
          WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
              | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      windowParams.dimAmount = 0.7f;

      windowLayout.addView(dialogLayout);
    } catch (Exception e) {
      // Sets loadFailed so the next show reports showFailed, and requests a replacement ad at
      // once.
      loadFailed = true;
      Interstitial.getInstance(context).cacheNextAd();
      e.printStackTrace();
    }
  }

  /**
   * Sends tracking event 0 and stores the show time read under lastShowTimeKey.
   */
  protected void reportImpression() {
    AdTracker.trackEvent(context, adInfo, 0);
    saveShowTime();
  }

  /**
   * Synchronized so that concurrent callers, such as the auto-close task and a click, do not both
   * start an exit. Returns false only if an exception is caught.
   */
  public synchronized boolean dismiss() {
    boolean bRet = true;
    try {
      AdLogger.debug(AdTexts.getDismissMessage());
      if (closeButton != null) closeButton.setVisibility(View.GONE);
      if (overlayLayout != null) overlayLayout.setVisibility(View.GONE);
      shown = false;

      // While an exit animation is pending, later calls only hide the close button and the
      // overlay.
      if (!isDismissing) {
        shown = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          AnimatorSet set = null;
          if (animationType == Interstitial.ANIM_ADVANCE) set = AnimationUtils.createExitAnimation(context, dialogLayout, defaultDelay);
          else if (animationType == Interstitial.ANIM_SIMPLE) set =
              AnimationUtils.createAltExitAnimation(context, dialogLayout, defaultDelay);
          // When an animator set is returned, DismissListener is attached and isDismissing is set.
          // With no set, or below API 14, the window closes immediately.
          if (set != null) {
            isDismissing = true;
            set.addListener(new DismissListener(this));
          } else {
            close();
          }
        } else {
          close();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      bRet = false;
    }
    return bRet;
  }

  /**
   * Guarded by dialogLayout: the fields are nulled at the end, so a second call does nothing.
   */
  final void close() {
    try {
      if (dialogLayout != null) {
        windowLayout.setVisibility(View.INVISIBLE);
        // The window is removed from the window manager before its children are detached.
        windowManager.removeView(windowLayout);
        dialogLayout.setVisibility(View.INVISIBLE);
        windowLayout.removeView(dialogLayout);
        dialogLayout.removeView(closeButton);
        dialogLayout.removeAllViews();

        if (listener != null) listener.onAdClosed();

        // A replacement ad is requested before the bitmaps are recycled and the view references
        // are dropped.
        Interstitial.getInstance(context).cacheNextAd();
        releaseResources();
        windowLayout = null;
        dialogLayout = null;
        imageLayout = null;
        infoLayout = null;
        overlayLayout = null;
        Interstitial.isShowing = false;
        System.gc();
      }
    } catch (Exception e) {
      // On failure only the global flag is reset; the listener gets no onAdClosed.
      Interstitial.isShowing = false;
    }
  }

  /**
   * Recycles the cached main and icon bitmaps and drops the drawables. After this, those drawables
   * cannot be drawn again.
   */
  public void releaseResources() {
    try {
      if (mainImageDrawable != null) {

        Bitmap bitmap = mainImageDrawable.getBitmap();
        if (bitmap != null) bitmap.recycle();

        mainImageDrawable.setCallback(null);

        mainImageDrawable = null;
      }

      if (iconDrawable != null) {

        Bitmap bitmap = iconDrawable.getBitmap();
        if (bitmap != null) bitmap.recycle();

        iconDrawable.setCallback(null);

        iconDrawable = null;
      }

      // The GIF view is released only when both the URL extension and the view type say GIF.
      if (isGifFile(adInfo.imageUrl)
          && mainImageView != null
          && mainImageView instanceof GifImageView) {

        ((GifImageView) mainImageView).release();

        mainImageView.destroyDrawingCache();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Always notifies onAdClick and always dismisses. The URL checks choose how, or whether, the ad
   * is opened.
   */
  public void handleClick() {
    if (listener != null) listener.onAdClick();
    // An empty primaryUrl opens the ad through openMode. An empty secondaryUrl (with a primary
    // present) sends tracking event 1 and opens the ad. When both are present, nothing is opened.
    if (net.evlara.android.sdk.base.util.StringUtils.isEmpty(adInfo.primaryUrl)) {
      AdTracker.openWithMode(context, adInfo, adInfo.openMode);
    } else if (net.evlara.android.sdk.base.util.StringUtils.isEmpty(adInfo.secondaryUrl)) {
      AdTracker.trackEvent(context, adInfo, 1);
      AdTracker.open(context, adInfo);
    }
    dismiss();
  }

  /**
   * Created together with the instance, so the same task object is reused by every
   * startTimeoutCheck call.
   */
  private Runnable startupTask = new StartupTask(this);

  /**
   * Runs startupTask on the background executor; an exception during submission is only printed.
   */
  public void startTimeoutCheck() {
    try {
      net.evlara.android.sdk.common.BackgroundExecutor.execute(startupTask);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
