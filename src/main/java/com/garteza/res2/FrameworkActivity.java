/*
 * Keeps one bordered overlay View in the content frame and moves it over whichever view holds
 * focus. onCreate builds the overlay. onContentChanged reattaches it and the window-wide focus
 * listener after every content change. Every focus change and every state setter goes through
 * moveTrack, which sizes and translates the overlay or hides it. Subclasses call afterViewsInit
 * once their views exist, so the first placement waits until the current setup has finished. The
 * activity also toggles the system bars and converts dimension resources to pixels.
 */
package com.garteza.res2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.garteza.shuidiui.R;

/**
 * Activity with a focus track: a frame drawn over the focused view that follows focus. The frame
 * is the focused view's size times its R.id.track_view_scale_x / track_view_scale_y tags (Float,
 * 1 when unset), centred on it. It shows only while enabled and not paused.
 */
public class FrameworkActivity extends Activity {

    /**
     * Created in onCreate and reattached in onContentChanged; moveTrack hides it while it has no
     * parent.
     */
    private View trackView;
    /**
     * moveTrack checks both flags; changing either through its setter places the track again at
     * once.
     */
    private boolean trackEnabled = true;
    private boolean paused = false;

    /**
     * Registered on the decor view's tree observer, so it sees focus move anywhere in the window;
     * only the new focus is used.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    moveTrack(newFocus);
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackView = new View(this);
        trackView.setVisibility(View.INVISIBLE);
        GradientDrawable frame = new GradientDrawable();
        // The stroke width comes from a dimension resource; setFocusStyle later replaces this
        // whole drawable.
        frame.setStroke(getDimensionPx(R.dimen.for_hdpi_4dp), Color.WHITE);
        trackView.setBackground(frame);
    }

    /**
     * setContentView empties the content frame, so the track is added again on top of the new
     * content.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ViewGroup content = findViewById(android.R.id.content);
        // Removing first means a content change that did not empty the frame cannot add the same
        // view twice, which would throw because the view already has a parent.
        content.removeView(trackView);
        // Zero size until moveTrack sets the real one; added last, it draws above the content.
        content.addView(trackView, new FrameLayout.LayoutParams(0, 0));
        ViewTreeObserver observer = getWindow().getDecorView().getViewTreeObserver();
        // Removing before adding keeps the listener registered only once across repeated content
        // changes.
        observer.removeOnGlobalFocusChangeListener(focusListener);
        observer.addOnGlobalFocusChangeListener(focusListener);
    }

    private static float scaleTag(View view, int key) {
        Object scale = view.getTag(key);
        // A missing tag or a tag of any other type counts as a scale of 1.
        return scale instanceof Float ? (Float) scale : 1f;
    }

    private void moveTrack(View focused) {
        // Any of these hides the track instead of placing it; a track without a parent has no
        // frame to measure its offset from.
        if (focused == null || !trackEnabled || paused || trackView.getParent() == null) {
            trackView.setVisibility(View.INVISIBLE);
            return;
        }
        // Example: a 200x100 view with an x scale tag of 1.1 and no y tag gives w=220 and h=100.
        int w = Math.round(focused.getWidth() * scaleTag(focused, R.id.track_view_scale_x));
        int h = Math.round(focused.getHeight() * scaleTag(focused, R.id.track_view_scale_y));
        // A drawable with padding (e.g. a glow around a nine-patch) is widened by it.
        Rect pad = new Rect();
        // Padding is added on every side, so the stroke ends up outside the scaled box and not
        // across it.
        trackView.getBackground().getPadding(pad);
        int[] at = new int[2];
        int[] origin = new int[2];
        focused.getLocationInWindow(at);
        ((View) trackView.getParent()).getLocationInWindow(origin);
        ViewGroup.LayoutParams lp = trackView.getLayoutParams();
        lp.width = w + pad.left + pad.right;
        lp.height = h + pad.top + pad.bottom;
        trackView.setLayoutParams(lp);
        // The view's window position relative to the frame, plus half the size difference to
        // centre it, minus the left padding. Example: the 200-wide view at x=300, w=220, frame at
        // 0, no padding gives 300 + (200-220)/2 - 0 = 290.
        trackView.setTranslationX(at[0] - origin[0] + (focused.getWidth() - w) / 2f - pad.left);
        trackView.setTranslationY(at[1] - origin[1] + (focused.getHeight() - h) / 2f - pad.top);
        trackView.setVisibility(View.VISIBLE);
    }

    /**
     * Places the track on the focused view now.
     */
    public void refreshFocus() {
        moveTrack(getWindow().getDecorView().findFocus());
    }

    /**
     * Places the track once the views just set up are laid out.
     */
    public void afterViewsInit() {
        // Deferring through post lets the current setup finish before sizes and window positions
        // are read.
        trackView.post(new Runnable() {
            @Override
            public void run() {
                refreshFocus();
            }
        });
    }

    public void setFocusTrackEnabled(boolean enabled) {
        trackEnabled = enabled;
        refreshFocus();
    }

    /**
     * Hides the track until focus next moves.
     */
    public void resetFocusTrack() {
        // Only the visibility changes; the next focus change or refreshFocus shows the track
        // again.
        trackView.setVisibility(View.INVISIBLE);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        refreshFocus();
    }

    /**
     * Draws the track with the given drawable; style names its shape, e.g. "RoundConnerRectangle".
     */
    public void setFocusStyle(String style, Drawable drawable) {
        // moveTrack reads this drawable's padding, so refreshFocus resizes the track for the new
        // drawable at once.
        trackView.setBackground(drawable);
        refreshFocus();
    }

    public void hideSystemBars() {
        // With immersive sticky, a swipe reveals the bars for a moment without clearing these
        // flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void showSystemBars() {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every flag that hideSystemBars set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * A dimension resource in whole pixels.
     */
    public int getDimensionPx(int id) {
        return getResources().getDimensionPixelSize(id);
    }
}
