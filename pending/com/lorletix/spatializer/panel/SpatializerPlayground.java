/*
 * Shows an image or a video through one stereo depth view, with a settings overlay of sliders and
 * switches and a frame-metrics label, all built in code on a RelativeLayout. onCreate reads the
 * intent extras, builds and stacks the views, wires the listeners, starts the metrics runnable and
 * only then starts the requested loads, because the load helpers need the loading indicator and
 * error view to exist. showImage and playVideo share one pattern: reset the controller and view,
 * wrap the view's current callbacks, show the loading indicator, hide any error, then start the
 * work. A flat-video mode skips the video controller and plays on a SurfaceView placed beneath
 * every other view. onNewIntent swaps content in place unless use_si changes, which restarts the
 * activity, and onDestroy stops the metrics posts and releases players, the image task, the
 * renderer and the headpose provider.
 */
package com.lorletix.spatializer.panel;

import X.ActivityAction;
import X.Component;
import X.ComponentFactoryType;
import X.ComponentFactoryWrapper;
import X.DepthMapToggleListener;
import X.DepthMode;
import X.DisplayUtils;
import X.HandlerFactory;
import X.HeadposeProvider;
import X.ImageController;
import X.ImageLoadTask;
import X.LoadCallback;
import X.MetricsRunnable;
import X.NullChecks;
import X.PairFactory;
import X.ReferenceUtils;
import X.SettingsPanel;
import X.SliderListener;
import X.SliderRow;
import X.StereoDepthView;
import X.Teardown;
import X.TeardownFactory;
import X.TeardownWrapper;
import X.ThrowHelper;
import X.VideoController;
import X.VideoSetup;
import X.VideoSurfaceCallback;
import X.ViewBinder;
import X.ViewUtils;
import X.WireframeToggleListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import horizonos.app.ActivityExt;
import horizonos.view.VolumetricWindowToken;

import java.lang.ref.WeakReference;

import kotlin.Pair;

/**
 * Configured entirely by intent extras: image_url and video_url are optional strings, and
 * enable_parallax, use_si and disable_3d_video are booleans that default to false when absent. The
 * view and controller fields are public and stay null until onCreate assigns them, so hideError,
 * showImage and playVideo should only run after onCreate has built the views; before that they
 * throw or do nothing.
 */
public final class SpatializerPlayground extends Activity {
    /**
     * The single depth view that the image and the video controller both draw into; onCreate hands
     * the same instance to ImageController and VideoController, so each load of either kind
     * replaces callbacks and state on a view the other controller also uses. onDestroy requires it
     * to be non-null to release its renderer.
     */
    public StereoDepthView stereoDepthView;

    /**
     * Created in onCreate on every launch, whatever the video mode, and set back to null in
     * onDestroy; showImage does nothing while it is null.
     */
    public ImageController imageLoader;

    /**
     * Only created when disable3dVideo is false; in flat-video mode it stays null, which makes
     * playVideo return without doing anything.
     */
    public VideoController videoPlayer;
    /**
     * Exists only in flat-video mode; it is inserted at child index 0 of container so it sits
     * beneath the depth view and every overlay, and each new flat video replaces it with a fresh
     * instance.
     */
    public SurfaceView surfaceView;
    /**
     * Public; within this class it is only released and set to null, in onDestroy and in
     * onNewIntent before an image or a new flat video takes over.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Root of the whole view tree; a RelativeLayout draws later-added children above earlier ones,
     * so the order in which onCreate adds views decides what covers what.
     */
    public RelativeLayout container;
    public SettingsPanel settingsPanel;
    /**
     * Created gone; within this class it is only ever made visible again, at the start of each
     * image, 3D video or flat video load.
     */
    public View loadingIndicator;
    /**
     * Created hidden; hideError hides it again at the start of every load, so an error left from
     * an earlier URL disappears as soon as the next one starts.
     */
    public TextView errorView;
    /**
     * Current video URL; onNewIntent sets one URL field and clears the other whenever the new
     * intent carries either, so afterwards only the shown content is described.
     */
    public String videoUrl;
    /**
     * Null unless enable_parallax was set, a volumetric window token was available and
     * construction did not throw; onDestroy releases it and clears the field.
     */
    public HeadposeProvider headposeProvider;
    public TextView metricsOverlay;
    /**
     * Runs metricsRunnable; onCreate posts it once, and onDestroy removes any pending post of it
     * before releasing anything else, so no queued run remains after the activity is torn down.
     */
    public final Handler handler = HandlerFactory.createMain();
    /**
     * Constructed with this activity during field initialization, before onCreate, so it exists
     * before any view does; it only starts running when onCreate posts it after metricsOverlay has
     * been added to the tree.
     */
    public final MetricsRunnable metricsRunnable = new MetricsRunnable(this);
    public String imageUrl;
    /**
     * Read only in onCreate; a later intent's enable_parallax value is not read, so the first
     * value stays in force for this instance.
     */
    public boolean enableParallax;
    /**
     * Fixed for the life of this instance because it selects the depth mode the view is
     * constructed with; onNewIntent restarts the activity when a new intent carries a different
     * value instead of trying to change the view.
     */
    public boolean useSi;
    /**
     * Read only in onCreate; it decides whether a VideoController exists at all, and onNewIntent
     * keeps using this first value even if the new intent says otherwise.
     */
    public boolean disable3dVideo;

    /**
     * Builds one horizontal row of label and switch and returns both: the row for the caller to
     * add to a parent, and the switch so the caller can store it and attach a listener. When
     * enabled is false the label and switch are dimmed to 60% alpha and the switch ignores
     * touches, but both are still created and returned.
     */
    public static final Pair<LinearLayout, Switch> createSwitchRow(
            Context context,
            String label,
            boolean checked,
            boolean enabled) {
        LinearLayout row = new LinearLayout(context);
        // Orientation 0 is horizontal and gravity 16 centers vertically in the Android constants,
        // so label and switch sit side by side on one line with their centers aligned.
        row.setOrientation(0);
        row.setGravity(16);
        row.setPadding(0, 8, 0, 8);
        TextView tv = new TextView(context);
        tv.setText(label);
        tv.setTextSize(12.0f);
        tv.setTextColor(-1);
        tv.setAlpha(enabled ? 1.0f : 0.6f);
        // Zero width with weight 1 lets the label take all the width the switch leaves over, which
        // pushes the switch to the row's end; -2 makes the height wrap its content.
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        tvParams.setMarginEnd(16);
        tv.setLayoutParams(tvParams);
        row.addView(tv);
        // Density converts the 8-unit switch padding to pixels; for example density 2.0 gives
        // (int) 16.0 = 16 pixels, and density 1.5 gives 12 pixels.
        float density = DisplayUtils.metrics(context).density;
        Switch sw = new Switch(context);
        sw.setChecked(checked);
        sw.setEnabled(enabled);
        sw.setAlpha(enabled ? 1.0f : 0.6f);
        sw.setSwitchPadding((int) (8.0f * density));
        sw.setSwitchTextAppearance(sw.getContext(), 2131689634);
        sw.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        row.addView(sw);
        return PairFactory.create(row, sw);
    }

    /**
     * Builds a row of label, seek bar and value text and returns all three in a SliderRow, read
     * back by onCreate as first for the row, second for the seek bar and third for the value text.
     * Disabled rows dim all three parts to 40% alpha, lighter than the 60% used for switch rows,
     * and the seek bar then ignores input.
     */
    public static final SliderRow createSliderRow(
            Context context,
            String label,
            int max,
            int progress,
            boolean enabled) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(0);
        row.setGravity(16);
        row.setPadding(0, 8, 0, 8);
        TextView tv = new TextView(context);
        tv.setText(label);
        tv.setTextSize(12.0f);
        tv.setTextColor(-1);
        tv.setAlpha(enabled ? 1.0f : 0.4f);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        tvParams.setMarginEnd(16);
        tv.setLayoutParams(tvParams);
        row.addView(tv);
        SeekBar slider = new SeekBar(context);
        // The bar spans 0 to max; setMin needs API level 26. onCreate passes starting values
        // inside each range, such as 150 of 1000 for disparity or 80 of 200 for screen distance.
        slider.setMin(0);
        slider.setMax(max);
        slider.setProgress(progress);
        // A fixed 200-pixel width keeps the bar the same size in every row, so the label's weight
        // absorbs any change in the row's total width.
        slider.setLayoutParams(new LinearLayout.LayoutParams(200, -2));
        slider.setEnabled(enabled);
        slider.setAlpha(enabled ? 1.0f : 0.4f);
        row.addView(slider);
        TextView valueLabel = new TextView(context);
        // Starts as the plain integer, e.g. "150" for the disparity row; onCreate later overwrites
        // this text for the two distance rows with a formatted meter value.
        valueLabel.setText(String.valueOf(progress));
        valueLabel.setTextSize(12.0f);
        valueLabel.setTextColor(-3355444);
        valueLabel.setAlpha(enabled ? 1.0f : 0.4f);
        LinearLayout.LayoutParams vlParams = new LinearLayout.LayoutParams(-2, -2);
        vlParams.setMarginStart(12);
        valueLabel.setLayoutParams(vlParams);
        // A minimum width keeps the row from reflowing as the shown number gains or loses digits,
        // e.g. between "6" and "150".
        valueLabel.setMinWidth(60);
        row.addView(valueLabel);
        // This listener only lasts until a caller installs another one: a SeekBar keeps a single
        // change listener, and onCreate replaces it on all four sliders it builds through this
        // method.
        slider.setOnSeekBarChangeListener(new SliderListener(valueLabel, 3));
        return new SliderRow(row, slider, valueLabel);
    }

    /**
     * Static helper that takes the activity explicitly and hides errorView; visibility 8 is gone,
     * so the box also stops taking layout space. If errorView is still null, as before onCreate
     * creates it, the else branch names the field and always ends in an exception.
     */
    public static final void hideError(SpatializerPlayground $this) {
        TextView textView = $this.errorView;
        if (textView != null) {
            textView.setVisibility(8);
        } else {
            NullChecks.throwNpe("errorView");
            throw ThrowHelper.createAndThrow();
        }
    }

    /**
     * Starts loading one image URL into the shared depth view, and does nothing when imageLoader
     * is null, e.g. after onDestroy. Otherwise it sets the controller's cancelled flag and
     * fadeAmount to 1.0, cancels any earlier load task, zeroes the view offsets and resets the
     * frame, chains new callbacks onto the view, shows the loading indicator and clears the error,
     * then runs a new ImageLoadTask whose handle it stores. onCreate and onNewIntent are its
     * callers.
     */
    private final void showImage(String url) {
        ImageController imageController = this.imageLoader;
        if (imageController != null) {
            imageController.cancelled = true;
            imageController.fadeAmount = 1.0f;
            ActivityAction onLoaded = new ActivityAction(this, 15);
            LoadCallback callback = new LoadCallback(this, url, 7);
            AsyncTask task = imageController.loadTask;
            // cancel(true) may also interrupt the earlier task's thread; a cancelled AsyncTask
            // delivers onCancelled instead of onPostExecute, so the earlier load's result is not
            // delivered as a normal completion.
            if (task != null) {
                task.cancel(true);
            }
            StereoDepthView depthView = imageController.depthView;
            // Offsets go back to zero so the new image starts unshifted rather than keeping
            // whatever offset the previous content left on the view.
            depthView.setViewOffsetX(0.0f);
            depthView.setViewOffsetY(0.0f);
            ImageController.resetFrame(imageController);
            // Wrap the view's existing callbacks so they still run alongside this load's callbacks
            ComponentFactoryType<Component> previousFactory = depthView.componentFactory;
            Teardown previousTeardown = depthView.teardown;
            // Each call wraps whatever is installed at that moment, so repeated loads nest the
            // wrappers: after two showImage calls the factory is a wrapper around a wrapper around
            // the one onCreate installed, and the teardown nests the same way.
            depthView.componentFactory = new ComponentFactoryWrapper(previousFactory, 15, onLoaded);
            depthView.teardown = new TeardownWrapper(previousTeardown, 14, callback);
            View view = this.loadingIndicator;
            // loadingIndicator is assigned in onCreate before the first showImage call, so this is
            // the normal path; the else branch ends in an exception.
            if (view != null) {
                view.setVisibility(0);
                hideError(this);
                // The task holds only a weak reference to the controller, so a running download
                // does not by itself keep the controller reachable after onDestroy drops the
                // imageLoader field.
                WeakReference reference = ReferenceUtils.weak(imageController);
                ImageLoadTask loadTask = new ImageLoadTask(reference, callback);
                // An AsyncTask must be executed on the main thread and only once per instance, so
                // every load creates a new task rather than reusing the stored one.
                loadTask.execute(new String[]{url});
                // Stored so the next showImage call, onDestroy and the video branch of onNewIntent
                // can cancel it.
                imageController.loadTask = loadTask;
            } else {
                NullChecks.throwLoadingIndicatorUninitialized();
                throw ThrowHelper.createAndThrow();
            }
        }
    }

    /**
     * Starts playing one URL through VideoController on the shared depth view, and does nothing
     * when videoPlayer is null, as in flat-video mode and after onDestroy. It stops the
     * controller's current playback and clears its last frame, chains callbacks onto the view as
     * showImage does, shows the loading indicator, clears the error and prepares a fresh
     * MediaPlayer for the URL. Failures during preparation are caught here and do not reach the
     * caller.
     */
    private final void playVideo(String url) {
        VideoController videoController = this.videoPlayer;
        if (videoController != null) {
            videoController.cancelled = true;
            videoController.fadeAmount = 1.0f;
            ActivityAction onLoaded = new ActivityAction(this, 16);
            LoadCallback callback = new LoadCallback(this, url, 8);
            videoController.stop();
            VideoController.clearLastFrame(videoController);
            StereoDepthView depthView = videoController.depthView;
            ComponentFactoryType<Component> previousFactory = depthView.componentFactory;
            Teardown previousTeardown = depthView.teardown;
            // Same chaining as in showImage, so image and video loads stack wrappers on the same
            // view in the order they ran; onCreate runs both when the launch intent carries both
            // URLs in 3D mode.
            depthView.componentFactory = new ComponentFactoryWrapper(previousFactory, 16, onLoaded);
            depthView.teardown = new TeardownWrapper(previousTeardown, 16, callback);
            View view = this.loadingIndicator;
            if (view != null) {
                view.setVisibility(0);
                hideError(this);
                // A new player per call; this method itself does not release the controller's
                // previous player and only calls stop() on the controller.
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    VideoSetup.prepare(mediaPlayer, videoController, url, callback);
                } catch (Exception e) {
                    Log.e("VideoPlayer", "Error setting up MediaPlayer", e);
                    callback.onError(e);
                    mediaPlayer.release();
                }
                videoController.mediaPlayer = mediaPlayer;
                return;
            }
            NullChecks.throwLoadingIndicatorUninitialized();
            throw ThrowHelper.createAndThrow();
        }
    }

    /**
     * Back simply finishes the activity, which leads to onDestroy and its release of players, the
     * image task, the renderer and the headpose provider.
     */
    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when a key is absent; both URLs may be present at once, and
        // later code checks each one separately.
        this.imageUrl = getIntent().getStringExtra("image_url");
        this.videoUrl = getIntent().getStringExtra("video_url");
        this.enableParallax = getIntent().getBooleanExtra("enable_parallax", false);
        this.useSi = getIntent().getBooleanExtra("use_si", false);
        this.disable3dVideo = getIntent().getBooleanExtra("disable_3d_video", false);

        // Parallax needs a volumetric window token; a null token, or any exception while getting
        // it or building the provider, leaves headpose null and only logs, so the activity still
        // starts, just without a provider.
        HeadposeProvider headpose = null;
        if (this.enableParallax) {
            try {
                VolumetricWindowToken token = ActivityExt.getVolumetricWindowToken(this);
                if (token != null) {
                    headpose = new HeadposeProvider(this, token);
                } else {
                    Log.w("SpatializerPlayground", "VolumetricWindowToken is null, parallax disabled");
                    headpose = null;
                }
            } catch (Exception e) {
                Log.e("SpatializerPlayground", "Failed to create HeadposeProvider, parallax disabled", e);
                headpose = null;
            }
        }
        this.headposeProvider = headpose;

        RelativeLayout relativeLayout = new RelativeLayout(this);
        // -16777216 is opaque black as an ARGB int, the backdrop behind the depth view and, in
        // flat mode, around the video surface.
        relativeLayout.setBackgroundColor(-16777216);
        this.container = relativeLayout;
        setContentView(relativeLayout);

        // The mode goes to the constructor and is never changed afterwards, which is why
        // onNewIntent restarts the activity when use_si differs instead of updating the view.
        Integer depthMode = this.useSi ? DepthMode.SI : DepthMode.STANDARD;
        StereoDepthView depthView = new StereoDepthView(this, this.headposeProvider, depthMode, true);
        ViewUtils.applyStyle(depthView);
        depthView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        depthView.setMaxOffsetRange(0.05f);
        this.stereoDepthView = depthView;

        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(-1, -1);
        // Rule 13 centers in the parent; with match-parent width and height the depth view fills
        // the container, and FIT_CENTER scales the content to fit while keeping its aspect ratio.
        rlParams.addRule(13);
        ViewGroup viewContainer = this.container;
        if (viewContainer != null) {
            StereoDepthView addedDepthView = this.stereoDepthView;
            if (addedDepthView != null) {
                viewContainer.addView(addedDepthView, rlParams);

                // A large system spinner, created gone so it takes no space until a load starts;
                // it is added after the depth view, so it draws on top of it.
                View loadingInd = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
                loadingInd.setVisibility(8);
                this.loadingIndicator = loadingInd;
                RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(-2, -2);
                loadParams.addRule(13);
                ViewGroup container = this.container;
                if (container != null) {
                    View progress = this.loadingIndicator;
                    if (progress != null) {
                        container.addView(progress, loadParams);

                        TextView errorTextView = new TextView(this);
                        ViewUtils.applyStyle(errorTextView);
                        GradientDrawable errorBg = new GradientDrawable();
                        // Color.argb(220, 30, 30, 30) is a mostly opaque dark gray, so the white
                        // error text stays readable over any content behind the box.
                        errorBg.setColor(Color.argb(220, 30, 30, 30));
                        errorBg.setCornerRadius(24.0f);
                        errorTextView.setBackground(errorBg);
                        errorTextView.setTextColor(-1);
                        errorTextView.setTextSize(15.0f);
                        errorTextView.setPadding(64, 48, 64, 48);
                        // Gravity 17 centers the text inside the box, and the 800-pixel maximum
                        // width makes long messages wrap rather than span the whole container.
                        errorTextView.setGravity(17);
                        errorTextView.setMaxWidth(800);
                        errorTextView.setVisibility(8);
                        this.errorView = errorTextView;

                        RelativeLayout.LayoutParams errParams = new RelativeLayout.LayoutParams(-2, -2);
                        errParams.addRule(13);
                        ViewGroup errorContainer = this.container;
                        if (errorContainer != null) {
                            TextView errView = this.errorView;
                            if (errView != null) {
                                errorContainer.addView(errView, errParams);

                                StereoDepthView stereoDepthView = this.stereoDepthView;
                                if (stereoDepthView != null) {
                                    // These are the base callbacks on the view; showImage and
                                    // playVideo never replace them outright but wrap them, so they
                                    // stay at the innermost level of every chain built later.
                                    stereoDepthView.componentFactory = new ActivityAction(this, 17);
                                    stereoDepthView.teardown = TeardownFactory.create(this, 44);
                                    stereoDepthView.setBorderRadius(16.0f);

                                    // SettingsPanel receives enableParallax itself, not whether
                                    // headposeProvider was created, so the parallax controls are
                                    // enabled whenever the extra was true, even when provider
                                    // creation above returned null.
                                    SettingsPanel panel = new SettingsPanel(this, this.enableParallax);
                                    this.settingsPanel = panel;
                                    ViewGroup settingsContainer = this.container;
                                    if (settingsContainer != null) {
                                        Context context = panel.context;
                                        TextView settingsBtn = new TextView(context);
                                        // The panel below is placed ABOVE the button by its id.
                                        settingsBtn.setId(View.generateViewId());
                                        ViewUtils.applyStyle(settingsBtn);
                                        settingsBtn.setText("⚙ Settings");
                                        settingsBtn.setTextSize(14.0f);
                                        settingsBtn.setTextColor(-1);
                                        settingsBtn.setTypeface(Typeface.DEFAULT_BOLD);
                                        settingsBtn.setPadding(24, 16, 24, 16);
                                        GradientDrawable settingsBg = new GradientDrawable();
                                        settingsBg.setColor(Color.argb(200, 40, 40, 40));
                                        settingsBg.setCornerRadius(12.0f);
                                        settingsBtn.setBackground(settingsBg);
                                        ViewBinder.bind(settingsBtn, panel, 25);
                                        panel.settingsButton = settingsBtn;

                                        LinearLayout panelLayout = new LinearLayout(context);
                                        ViewUtils.applyStyle(panelLayout);
                                        panelLayout.setOrientation(1);
                                        // Orientation 1 is vertical, so rows stack top to bottom;
                                        // the panel is created gone, and nothing in onCreate makes
                                        // it visible.
                                        panelLayout.setVisibility(8);
                                        panelLayout.setPadding(24, 16, 24, 16);
                                        GradientDrawable panelBg = new GradientDrawable();
                                        panelBg.setColor(Color.argb(220, 30, 30, 30));
                                        panelBg.setCornerRadius(16.0f);
                                        panelLayout.setBackground(panelBg);
                                        panel.panel = panelLayout;

                                        TextView panelTitle = new TextView(context);
                                        panelTitle.setText("⚙ Settings");
                                        panelTitle.setTextSize(16.0f);
                                        panelTitle.setTextColor(-1);
                                        panelTitle.setTypeface(Typeface.DEFAULT_BOLD);
                                        panelTitle.setPadding(0, 0, 0, 16);
                                        ViewBinder.bind(panelTitle, panel, 24);
                                        // Each block below re-reads panel.panel and checks it
                                        // before adding the next row, so rows appear in the order
                                        // they are added: title, disparity, dilation ratio, the
                                        // two switches, a separator, the parallax heading, the two
                                        // distance sliders and the wireframe switch.
                                        ViewGroup dispContainer = panel.panel;
                                        if (dispContainer != null) {
                                            dispContainer.addView(panelTitle);

                                            // Disparity is created at 150 of 1000, but further
                                            // down onCreate attaches its own listener and moves it
                                            // to 74, so the bar first appears at 74.
                                            SliderRow dispRow = createSliderRow(context, "Disparity", 1000, 150, true);
                                            LinearLayout dispLayout = (LinearLayout) dispRow.first;
                                            SeekBar dispSlider = (SeekBar) dispRow.second;
                                            TextView dispValue = (TextView) dispRow.third;
                                            panel.disparitySlider = dispSlider;
                                            panel.disparityValueText = dispValue;
                                            dispContainer = panel.panel;
                                            if (dispContainer != null) {
                                                dispContainer.addView(dispLayout);

                                                // Dilation ratio is created at 50 of 100 and is
                                                // likewise moved to 6 once its listener is attached.
                                                SliderRow dilRow = createSliderRow(context, "Dilation Ratio", 100, 50, true);
                                                LinearLayout dilLayout = (LinearLayout) dilRow.first;
                                                SeekBar dilSlider = (SeekBar) dilRow.second;
                                                TextView dilValue = (TextView) dilRow.third;
                                                panel.dilationRatioSlider = dilSlider;
                                                panel.dilationRatioValueText = dilValue;
                                                dispContainer = panel.panel;
                                                if (dispContainer != null) {
                                                    dispContainer.addView(dilLayout);

                                                    Pair<LinearLayout, Switch> depthMapRow = createSwitchRow(context, "Show Depth Map", false, true);
                                                    LinearLayout depthMapLayout = (LinearLayout) depthMapRow.first;
                                                    panel.showDepthMapToggle = (Switch) depthMapRow.second;
                                                    dispContainer = panel.panel;
                                                    if (dispContainer != null) {
                                                        dispContainer.addView(depthMapLayout);

                                                        // Backward Warp is the only switch created checked;
                                                        // the depth-map and wireframe switches both start
                                                        // off.
                                                        Pair<LinearLayout, Switch> warpRow = createSwitchRow(context, "Backward Warp", true, true);
                                                        LinearLayout warpLayout = (LinearLayout) warpRow.first;
                                                        panel.backwardWarpToggle = (Switch) warpRow.second;
                                                        dispContainer = panel.panel;
                                                        if (dispContainer != null) {
                                                            dispContainer.addView(warpLayout);

                                                            dispContainer = panel.panel;
                                                            if (dispContainer != null) {
                                                                View separator = new View(context);
                                                                separator.setBackgroundColor(Color.argb(100, 255, 255, 255));
                                                                // A full-width line one pixel high in translucent
                                                                // white, with 12 pixels above and below, separates
                                                                // the always-enabled controls from the parallax
                                                                // group.
                                                                LinearLayout.LayoutParams sepParams = new LinearLayout.LayoutParams(-1, 1);
                                                                sepParams.topMargin = 12;
                                                                sepParams.bottomMargin = 12;
                                                                separator.setLayoutParams(sepParams);
                                                                dispContainer.addView(separator);

                                                                TextView parallaxLabel = new TextView(context);
                                                                // The heading tells the user when the parallax group
                                                                // is disabled, because its rows are still shown,
                                                                // only dimmed and not interactive.
                                                                parallaxLabel.setText(panel.parallaxEnabled ? "Parallax Settings" : "Parallax Settings (disabled)");
                                                                parallaxLabel.setTextSize(14.0f);
                                                                parallaxLabel.setTextColor(-1);
                                                                parallaxLabel.setTypeface(Typeface.DEFAULT_BOLD);
                                                                parallaxLabel.setPadding(0, 8, 0, 8);
                                                                dispContainer = panel.panel;
                                                                if (dispContainer != null) {
                                                                    dispContainer.addView(parallaxLabel);

                                                                    // Screen distance starts at 80 of 200 and is
                                                                    // interactive only when the panel's parallax flag is
                                                                    // set.
                                                                    SliderRow screenDistRow = createSliderRow(context, "Screen Distance", 200, 80, panel.parallaxEnabled);
                                                                    LinearLayout screenDistLayout = (LinearLayout) screenDistRow.first;
                                                                    SeekBar screenDistSlider = (SeekBar) screenDistRow.second;
                                                                    TextView screenDistValue = (TextView) screenDistRow.third;
                                                                    panel.screenDistanceSlider = screenDistSlider;
                                                                    panel.screenDistanceValueText = screenDistValue;
                                                                    TextView sdvText = panel.screenDistanceValueText;
                                                                    if (sdvText != null) {
                                                                        // The value text is replaced with 0.8 formatted by
                                                                        // the pattern %.2fm, instead of the plain "80" that
                                                                        // createSliderRow wrote.
                                                                        sdvText.setText(NullChecks.format("%.2fm", HandlerFactory.boxFloat(0.8F)));
                                                                        dispContainer = panel.panel;
                                                                        if (dispContainer != null) {
                                                                            dispContainer.addView(screenDistLayout);

                                                                            // Far field distance starts at 100 of 1000, also
                                                                            // enabled only with parallax.
                                                                            SliderRow farFieldRow = createSliderRow(context, "Far Field Distance", 1000, 100, panel.parallaxEnabled);
                                                                            LinearLayout farFieldLayout = (LinearLayout) farFieldRow.first;
                                                                            SeekBar farFieldSlider = (SeekBar) farFieldRow.second;
                                                                            TextView farFieldValue = (TextView) farFieldRow.third;
                                                                            panel.farFieldDistanceSlider = farFieldSlider;
                                                                            panel.farFieldDistanceValueText = farFieldValue;
                                                                            TextView ffdvText = panel.farFieldDistanceValueText;
                                                                            if (ffdvText != null) {
                                                                                // As with screen distance, the plain "100" is
                                                                                // replaced with 1.0 formatted by the pattern %.1fm.
                                                                                ffdvText.setText(NullChecks.format("%.1fm", HandlerFactory.boxFloat(1.0F)));
                                                                                dispContainer = panel.panel;
                                                                                if (dispContainer != null) {
                                                                                    dispContainer.addView(farFieldLayout);

                                                                                    Pair<LinearLayout, Switch> wireframeRow = createSwitchRow(context, "Show Wireframe", false, panel.parallaxEnabled);
                                                                                    LinearLayout wireframeLayout = (LinearLayout) wireframeRow.first;
                                                                                    panel.showWireframeToggle = (Switch) wireframeRow.second;
                                                                                    dispContainer = panel.panel;
                                                                                    if (dispContainer != null) {
                                                                                        dispContainer.addView(wireframeLayout);

                                                                                        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(-2, -2);
                                                                                        // Rules 12 and 9 pin the button to the container's
                                                                                        // bottom-left corner, 24 pixels in from the left and
                                                                                        // bottom edges.
                                                                                        btnParams.addRule(12);
                                                                                        btnParams.addRule(9);
                                                                                        btnParams.setMargins(24, 0, 0, 24);
                                                                                        TextView sBtn = panel.settingsButton;
                                                                                        if (sBtn != null) {
                                                                                            settingsContainer.addView(sBtn, btnParams);

                                                                                            // Match-parent width with 24-pixel side margins;
                                                                                            // rule 2 with the button's id places the panel
                                                                                            // directly above the button, and rule 9 aligns it
                                                                                            // left, so the wrap-content panel extends upward
                                                                                            // from the button.
                                                                                            RelativeLayout.LayoutParams panelRlParams = new RelativeLayout.LayoutParams(-1, -2);
                                                                                            View sBtn2 = panel.settingsButton;
                                                                                            if (sBtn2 != null) {
                                                                                                panelRlParams.addRule(2, sBtn2.getId());
                                                                                                panelRlParams.addRule(9);
                                                                                                panelRlParams.setMargins(24, 0, 24, 8);
                                                                                                LinearLayout realPanel = panel.panel;
                                                                                                if (realPanel != null) {
                                                                                                    // The button is added to the same container before
                                                                                                    // the panel, so the id rule refers to a sibling that
                                                                                                    // RelativeLayout can resolve.
                                                                                                    settingsContainer.addView(realPanel, panelRlParams);

                                                                                                    SettingsPanel sp = this.settingsPanel;
                                                                                                    if (sp != null) {
                                                                                                        SeekBar disparitySlider = sp.disparitySlider;
                                                                                                        if (disparitySlider != null) {
                                                                                                            // Attaching this listener before setProgress(74)
                                                                                                            // lets the move from 150 to 74 reach it: SeekBar
                                                                                                            // reports programmatic progress changes to its
                                                                                                            // listener as well, and the listener from
                                                                                                            // createSliderRow has already been replaced at this
                                                                                                            // point.
                                                                                                            disparitySlider.setOnSeekBarChangeListener(new SliderListener(this, 5));
                                                                                                            sp = this.settingsPanel;
                                                                                                            if (sp != null) {
                                                                                                                SeekBar disparityProgress = sp.disparitySlider;
                                                                                                                if (disparityProgress != null) {
                                                                                                                    disparityProgress.setProgress(74);
                                                                                                                    sp = this.settingsPanel;
                                                                                                                    if (sp != null) {
                                                                                                                        SeekBar dilationRatioSlider = sp.dilationRatioSlider;
                                                                                                                        if (dilationRatioSlider != null) {
                                                                                                                            // Same order for dilation ratio: listener first,
                                                                                                                            // then 6, so the new listener receives the move from
                                                                                                                            // 50 to 6.
                                                                                                                            dilationRatioSlider.setOnSeekBarChangeListener(new SliderListener(this, 4));
                                                                                                                            sp = this.settingsPanel;
                                                                                                                            if (sp != null) {
                                                                                                                                SeekBar dilationProgress = sp.dilationRatioSlider;
                                                                                                                                if (dilationProgress != null) {
                                                                                                                                    dilationProgress.setProgress(6);
                                                                                                                                    sp = this.settingsPanel;
                                                                                                                                    if (sp != null) {
                                                                                                                                        SeekBar screenDistanceSlider = sp.screenDistanceSlider;
                                                                                                                                        if (screenDistanceSlider != null) {
                                                                                                                                            // The two distance sliders get listeners but no
                                                                                                                                            // setProgress call, so no callback fires here and
                                                                                                                                            // they keep their starting values of 80 and 100
                                                                                                                                            // until the user moves them.
                                                                                                                                            screenDistanceSlider.setOnSeekBarChangeListener(new SliderListener(this, 7));
                                                                                                                                            sp = this.settingsPanel;
                                                                                                                                            if (sp != null) {
                                                                                                                                                SeekBar farFieldDistanceSlider = sp.farFieldDistanceSlider;
                                                                                                                                                if (farFieldDistanceSlider != null) {
                                                                                                                                                    farFieldDistanceSlider.setOnSeekBarChangeListener(new SliderListener(this, 6));
                                                                                                                                                    sp = this.settingsPanel;
                                                                                                                                                    if (sp != null) {
                                                                                                                                                        CompoundButton depthMapToggle = sp.showDepthMapToggle;
                                                                                                                                                        if (depthMapToggle != null) {
                                                                                                                                                            depthMapToggle.setOnCheckedChangeListener(new DepthMapToggleListener(this));
                                                                                                                                                            sp = this.settingsPanel;
                                                                                                                                                            if (sp != null) {
                                                                                                                                                                CompoundButton wireframeToggle = sp.showWireframeToggle;
                                                                                                                                                                if (wireframeToggle != null) {
                                                                                                                                                                    wireframeToggle.setOnCheckedChangeListener(new WireframeToggleListener(this));

                                                                                                                                                                    TextView mtView = new TextView(this);
                                                                                                                                                                    ViewUtils.applyStyle(mtView);
                                                                                                                                                                    mtView.setBackgroundColor(Color.argb(180, 0, 0, 0));
                                                                                                                                                                    mtView.setTextColor(-1);
                                                                                                                                                                    mtView.setTextSize(12.0f);
                                                                                                                                                                    mtView.setPadding(16, 16, 16, 16);
                                                                                                                                                                    // 8388611 is start gravity, so the metrics lines
                                                                                                                                                                    // align to the reading-start side of the overlay.
                                                                                                                                                                    mtView.setGravity(8388611);
                                                                                                                                                                    mtView.setText("Frame Metrics: Loading...");
                                                                                                                                                                    this.metricsOverlay = mtView;

                                                                                                                                                                    RelativeLayout.LayoutParams metricsParams = new RelativeLayout.LayoutParams(-2, -2);
                                                                                                                                                                    // Rules 10 and 20 put the overlay in the top-start
                                                                                                                                                                    // corner, away from the settings button at
                                                                                                                                                                    // bottom-left in left-to-right layouts.
                                                                                                                                                                    metricsParams.addRule(10);
                                                                                                                                                                    metricsParams.addRule(20);
                                                                                                                                                                    metricsParams.setMargins(16, 16, 0, 0);
                                                                                                                                                                    ViewGroup metricsContainer = this.container;
                                                                                                                                                                    if (metricsContainer != null) {
                                                                                                                                                                        TextView metricsView = this.metricsOverlay;
                                                                                                                                                                        if (metricsView != null) {
                                                                                                                                                                            metricsContainer.addView(metricsView, metricsParams);
                                                                                                                                                                            // Posted only after the overlay is in the tree, so
                                                                                                                                                                            // the first run already finds metricsOverlay set.
                                                                                                                                                                            this.handler.post(this.metricsRunnable);

                                                                                                                                                                            StereoDepthView imageDepthView = this.stereoDepthView;
                                                                                                                                                                            if (imageDepthView != null) {
                                                                                                                                                                                // Created in both video modes; when the intent
                                                                                                                                                                                // carries both URLs, the image load starts first and
                                                                                                                                                                                // the video setup follows at once on the same view.
                                                                                                                                                                                this.imageLoader = new ImageController(imageDepthView);

                                                                                                                                                                                String imgUrl = this.imageUrl;
                                                                                                                                                                                if (imgUrl != null) {
                                                                                                                                                                                    showImage(imgUrl);
                                                                                                                                                                                }
                                                                                                                                                                                // With disable3dVideo set, the video plays flat on a
                                                                                                                                                                                // plain SurfaceView, no VideoController is created,
                                                                                                                                                                                // and videoPlayer stays null; onNewIntent gives a
                                                                                                                                                                                // later flat video a new surface the same way.
                                                                                                                                                                                if (this.disable3dVideo) {
                                                                                                                                                                                    // An absent video_url in flat mode creates no
                                                                                                                                                                                    // surface at all; a later onNewIntent with a video
                                                                                                                                                                                    // builds one then.
                                                                                                                                                                                    String vidUrl = this.videoUrl;
                                                                                                                                                                                    if (vidUrl != null) {
                                                                                                                                                                                        View vidLoadInd = this.loadingIndicator;
                                                                                                                                                                                        if (vidLoadInd != null) {
                                                                                                                                                                                            // This path does not go through playVideo, so it
                                                                                                                                                                                            // shows the loading indicator and clears the error
                                                                                                                                                                                            // itself.
                                                                                                                                                                                            vidLoadInd.setVisibility(0);
                                                                                                                                                                                            hideError(this);
                                                                                                                                                                                            SurfaceView svView = new SurfaceView(this);
                                                                                                                                                                                            // Playback can only start once the surface exists;
                                                                                                                                                                                            // the callback is registered before the view is
                                                                                                                                                                                            // added to the container, so the surface-created
                                                                                                                                                                                            // event fires after registration and is not missed.
                                                                                                                                                                                            svView.getHolder().addCallback(new VideoSurfaceCallback(this, vidUrl));
                                                                                                                                                                                            this.surfaceView = svView;
                                                                                                                                                                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                                                                                                                                                                                            layoutParams.addRule(13);
                                                                                                                                                                                            ViewGroup surfContainer = this.container;
                                                                                                                                                                                            if (surfContainer != null) {
                                                                                                                                                                                                // Index 0 puts the surface below the depth view and
                                                                                                                                                                                                // every overlay, while the match-parent depth view
                                                                                                                                                                                                // still spans the container above it.
                                                                                                                                                                                                surfContainer.addView(this.surfaceView, 0, layoutParams);
                                                                                                                                                                                            } else {
                                                                                                                                                                                                NullChecks.throwNpe("container");
                                                                                                                                                                                                throw ThrowHelper.createAndThrow();
                                                                                                                                                                                            }
                                                                                                                                                                                        } else {
                                                                                                                                                                                            NullChecks.throwLoadingIndicatorUninitialized();
                                                                                                                                                                                            throw ThrowHelper.createAndThrow();
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                } else {
                                                                                                                                                                                    StereoDepthView videoDepthView = this.stereoDepthView;
                                                                                                                                                                                    if (videoDepthView != null) {
                                                                                                                                                                                        // The controller is created even when video_url is
                                                                                                                                                                                        // absent, so a later onNewIntent carrying a video
                                                                                                                                                                                        // can go straight to playVideo.
                                                                                                                                                                                        this.videoPlayer = new VideoController(this, videoDepthView);
                                                                                                                                                                                        String vidUrl = this.videoUrl;
                                                                                                                                                                                        if (vidUrl != null) {
                                                                                                                                                                                            playVideo(vidUrl);
                                                                                                                                                                                        }
                                                                                                                                                                                    } else {
                                                                                                                                                                                        NullChecks.throwNpe("stereoDepthView");
                                                                                                                                                                                        throw ThrowHelper.createAndThrow();
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            } else {
                                                                                                                                                                                // Each else from here outward matches one null check
                                                                                                                                                                                // above, innermost first; every one names a field
                                                                                                                                                                                // and ends in a throw, so onCreate stops instead of
                                                                                                                                                                                // continuing with a partly built tree.
                                                                                                                                                                                NullChecks.throwNpe("stereoDepthView");
                                                                                                                                                                                throw ThrowHelper.createAndThrow();
                                                                                                                                                                            }
                                                                                                                                                                        } else {
                                                                                                                                                                            NullChecks.throwNpe("metricsOverlay");
                                                                                                                                                                            throw ThrowHelper.createAndThrow();
                                                                                                                                                                        }
                                                                                                                                                                    } else {
                                                                                                                                                                        NullChecks.throwNpe("container");
                                                                                                                                                                        throw ThrowHelper.createAndThrow();
                                                                                                                                                                    }
                                                                                                                                                                } else {
                                                                                                                                                                    NullChecks.throwNpe("showWireframeToggle");
                                                                                                                                                                    throw ThrowHelper.createAndThrow();
                                                                                                                                                                }
                                                                                                                                                            } else {
                                                                                                                                                                NullChecks.throwNpe("settingsPanel");
                                                                                                                                                                throw ThrowHelper.createAndThrow();
                                                                                                                                                            }
                                                                                                                                                        } else {
                                                                                                                                                            NullChecks.throwNpe("showDepthMapToggle");
                                                                                                                                                            throw ThrowHelper.createAndThrow();
                                                                                                                                                        }
                                                                                                                                                    } else {
                                                                                                                                                        NullChecks.throwNpe("settingsPanel");
                                                                                                                                                        throw ThrowHelper.createAndThrow();
                                                                                                                                                    }
                                                                                                                                                } else {
                                                                                                                                                    NullChecks.throwNpe("farFieldDistanceSlider");
                                                                                                                                                    throw ThrowHelper.createAndThrow();
                                                                                                                                                }
                                                                                                                                            } else {
                                                                                                                                                NullChecks.throwNpe("settingsPanel");
                                                                                                                                                throw ThrowHelper.createAndThrow();
                                                                                                                                            }
                                                                                                                                        } else {
                                                                                                                                            NullChecks.throwNpe("screenDistanceSlider");
                                                                                                                                            throw ThrowHelper.createAndThrow();
                                                                                                                                        }
                                                                                                                                    } else {
                                                                                                                                        NullChecks.throwNpe("settingsPanel");
                                                                                                                                        throw ThrowHelper.createAndThrow();
                                                                                                                                    }
                                                                                                                                } else {
                                                                                                                                    NullChecks.throwNpe("dilationRatioSlider");
                                                                                                                                    throw ThrowHelper.createAndThrow();
                                                                                                                                }
                                                                                                                            } else {
                                                                                                                                NullChecks.throwNpe("settingsPanel");
                                                                                                                                throw ThrowHelper.createAndThrow();
                                                                                                                            }
                                                                                                                        } else {
                                                                                                                            NullChecks.throwNpe("dilationRatioSlider");
                                                                                                                            throw ThrowHelper.createAndThrow();
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        NullChecks.throwNpe("settingsPanel");
                                                                                                                        throw ThrowHelper.createAndThrow();
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    NullChecks.throwNpe("disparitySlider");
                                                                                                                    throw ThrowHelper.createAndThrow();
                                                                                                                }
                                                                                                            } else {
                                                                                                                NullChecks.throwNpe("settingsPanel");
                                                                                                                throw ThrowHelper.createAndThrow();
                                                                                                            }
                                                                                                        } else {
                                                                                                            NullChecks.throwNpe("disparitySlider");
                                                                                                            throw ThrowHelper.createAndThrow();
                                                                                                        }
                                                                                                    } else {
                                                                                                        NullChecks.throwNpe("settingsPanel");
                                                                                                        throw ThrowHelper.createAndThrow();
                                                                                                    }
                                                                                                } else {
                                                                                                    NullChecks.throwNpe("panel");
                                                                                                    throw ThrowHelper.createAndThrow();
                                                                                                }
                                                                                            } else {
                                                                                                NullChecks.throwNpe("settingsButton");
                                                                                                throw ThrowHelper.createAndThrow();
                                                                                            }
                                                                                        } else {
                                                                                            NullChecks.throwNpe("settingsButton");
                                                                                            throw ThrowHelper.createAndThrow();
                                                                                        }
                                                                                    } else {
                                                                                        NullChecks.throwNpe("panel");
                                                                                        throw ThrowHelper.createAndThrow();
                                                                                    }
                                                                                } else {
                                                                                    NullChecks.throwNpe("panel");
                                                                                    throw ThrowHelper.createAndThrow();
                                                                                }
                                                                            } else {
                                                                                NullChecks.throwNpe("farFieldDistanceValueText");
                                                                                throw ThrowHelper.createAndThrow();
                                                                            }
                                                                        } else {
                                                                            NullChecks.throwNpe("panel");
                                                                            throw ThrowHelper.createAndThrow();
                                                                        }
                                                                    } else {
                                                                        NullChecks.throwNpe("screenDistanceValueText");
                                                                        throw ThrowHelper.createAndThrow();
                                                                    }
                                                                } else {
                                                                    NullChecks.throwNpe("panel");
                                                                    throw ThrowHelper.createAndThrow();
                                                                }
                                                            } else {
                                                                NullChecks.throwNpe("panel");
                                                                throw ThrowHelper.createAndThrow();
                                                            }
                                                        } else {
                                                            NullChecks.throwNpe("panel");
                                                            throw ThrowHelper.createAndThrow();
                                                        }
                                                    } else {
                                                        NullChecks.throwNpe("panel");
                                                        throw ThrowHelper.createAndThrow();
                                                    }
                                                } else {
                                                    NullChecks.throwNpe("panel");
                                                    throw ThrowHelper.createAndThrow();
                                                }
                                            } else {
                                                NullChecks.throwNpe("panel");
                                                throw ThrowHelper.createAndThrow();
                                            }
                                        } else {
                                            NullChecks.throwNpe("panel");
                                            throw ThrowHelper.createAndThrow();
                                        }
                                    } else {
                                        NullChecks.throwNpe("container");
                                        throw ThrowHelper.createAndThrow();
                                    }
                                } else {
                                    NullChecks.throwNpe("stereoDepthView");
                                    throw ThrowHelper.createAndThrow();
                                }
                            } else {
                                NullChecks.throwNpe("errorView");
                                throw ThrowHelper.createAndThrow();
                            }
                        } else {
                            NullChecks.throwNpe("container");
                            throw ThrowHelper.createAndThrow();
                        }
                    } else {
                        NullChecks.throwLoadingIndicatorUninitialized();
                        throw ThrowHelper.createAndThrow();
                    }
                } else {
                    NullChecks.throwNpe("container");
                    throw ThrowHelper.createAndThrow();
                }
            } else {
                NullChecks.throwNpe("stereoDepthView");
                throw ThrowHelper.createAndThrow();
            }
        } else {
            // Outermost pair of the chain: container is assigned right after setContentView, and
            // its absence is the first condition the whole build depends on.
            NullChecks.throwNpe("container");
            throw ThrowHelper.createAndThrow();
        }
    }

    /**
     * Releases in a set order: metrics posts first, then the flat-mode player, the pending image
     * task and the video controller, then both controller fields are cleared, then the depth
     * view's renderer and the headpose provider, and super.onDestroy comes last. Once the
     * controller fields are null, showImage and playVideo do nothing if called.
     */
    @Override
    public final void onDestroy() {
        // Removed first so a queued metrics run cannot execute while players, controllers and the
        // renderer are being released below.
        this.handler.removeCallbacks(this.metricsRunnable);
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.release();
        }
        this.mediaPlayer = null;
        ImageController imageController = this.imageLoader;
        if (imageController != null) {
            // Cancelling the pending image task keeps its result from being delivered as a normal
            // completion after the activity is gone; the field is cleared as well.
            AsyncTask task = imageController.loadTask;
            if (task != null) {
                task.cancel(true);
            }
            imageController.loadTask = null;
        }
        VideoController videoController = this.videoPlayer;
        if (videoController != null) {
            videoController.stop();
        }
        this.imageLoader = null;
        this.videoPlayer = null;
        StereoDepthView stereoDepthView = this.stereoDepthView;
        if (stereoDepthView != null) {
            // stereoDepthView must be non-null here; if onCreate failed before assigning it, this
            // branch throws during destruction and super.onDestroy is not reached.
            stereoDepthView.renderer.release();
        } else {
            NullChecks.throwNpe("stereoDepthView");
            throw ThrowHelper.createAndThrow();
        }
        HeadposeProvider headpose = this.headposeProvider;
        if (headpose != null) {
            headpose.release();
        }
        this.headposeProvider = null;
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        NullChecks.checkParameter(intent, 0);
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent);

        boolean newUseSi = intent.getBooleanExtra("use_si", false);
        // Example: launched with use_si false and now given use_si true, the depth view built with
        // DepthMode.STANDARD cannot switch, so this instance finishes and the same intent starts a
        // fresh instance whose onCreate builds the view with DepthMode.SI.
        if (newUseSi != this.useSi) {
            finish();
            startActivity(intent);
            return;
        }

        String newImageUrl = intent.getStringExtra("image_url");
        String newVideoUrl = intent.getStringExtra("video_url");
        if (newImageUrl != null) {
            this.imageUrl = newImageUrl;
            // The video URL is cleared so the URL fields describe only the image now being loaded.
            this.videoUrl = null;
            VideoController videoController = this.videoPlayer;
            if (videoController != null) {
                // In 3D mode the controller's playback is stopped here; in flat mode videoPlayer
                // is null, and the flat player and surface are handled next.
                videoController.stop();
            }
            // A flat video plays on the activity's own player, which has no controller.
            MediaPlayer flatPlayer = this.mediaPlayer;
            if (flatPlayer != null) {
                flatPlayer.release();
            }
            this.mediaPlayer = null;
            SurfaceView flatSurface = this.surfaceView;
            // The surface is only removed when container exists; the field is cleared either way,
            // so a later flat video always starts from a fresh surface.
            if (flatSurface != null && this.container != null) {
                this.container.removeView(flatSurface);
            }
            this.surfaceView = null;
            // showImage then cancels any earlier image task, resets the view, chains its callbacks
            // and starts the new load.
            showImage(newImageUrl);
        } else if (newVideoUrl != null) {
            this.videoUrl = newVideoUrl;
            this.imageUrl = null;
            // A pending image load is cancelled so it is not delivered as a normal completion once
            // the video takes over the view.
            ImageController imageController = this.imageLoader;
            if (imageController != null) {
                AsyncTask task = imageController.loadTask;
                if (task != null) {
                    task.cancel(true);
                }
                imageController.loadTask = null;
            }
            // If disable3dVideo is set but container is null, control goes to playVideo, which
            // returns at once because videoPlayer is null in flat mode.
            if (this.disable3dVideo && this.container != null) {
                // A flat video has no controller, so playVideo can't take it: it gets a new
                // surface, and its holder callback plays the URL.
                MediaPlayer flatPlayer = this.mediaPlayer;
                if (flatPlayer != null) {
                    flatPlayer.release();
                }
                this.mediaPlayer = null;
                // The old surface is removed before the new one is inserted at index 0, so the
                // container never holds two video surfaces at once.
                if (this.surfaceView != null) {
                    this.container.removeView(this.surfaceView);
                }
                if (this.loadingIndicator != null) {
                    // The indicator and error are reset here because this path bypasses playVideo,
                    // which would otherwise do both.
                    this.loadingIndicator.setVisibility(View.VISIBLE);
                }
                hideError(this);
                SurfaceView svView = new SurfaceView(this);
                svView.getHolder().addCallback(new VideoSurfaceCallback(this, newVideoUrl));
                this.surfaceView = svView;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.container.addView(svView, 0, layoutParams);
            } else {
                // In 3D mode playVideo stops the controller's current playback, chains new
                // callbacks onto the view and prepares a new player for the URL.
                playVideo(newVideoUrl);
            }
        }
    }

}
