package com.daldato.contacts.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Static helpers fade, slide and resize views. An instance posts a HeightShrinkTask on the given
 * handler as soon as it is built.
 */
public class ViewAnimator {

    int delay = 20;

    Handler handler;

    private Context context;

    View view;

    Runnable runnable = new HeightShrinkTask(this);

    public ViewAnimator(Context context, View view, Handler handler) {
        this.context = context;
        this.view = view;
        this.handler = handler;
        // Posting in the constructor means the handler holds the task, so start() can drop the
        // instance it creates.
        this.handler.post(runnable);
    }

    public static void start(Context context, View view, Handler handler) {
        new ViewAnimator(context, view, handler);
    }

    /**
     * Fade out a view in the specified animation duration
     */
    public static void fadeOut(View view, int duration) {

        // invalid view or the view that will not show up shouldn't be here
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }

        // Starts at 0.8 rather than full opacity. The listener decides what happens to the view
        // when the fade ends.
        AlphaAnimation animation = new AlphaAnimation(0.8f, 0.0f);
        animation.setDuration(duration);
        animation.setAnimationListener(new HideViewAfterAnimation(view));
        view.startAnimation(animation);

    }

    public static void fadeOut(View view) {
        fadeOut(view, 200);
    }

    /**
     * Fade in a view in the specified animation duration
     */
    public static void fadeIn(View view, int duration) {

        // it makes no sense to show up an invalid view
        if (view == null) {
            return;
        }

        // Made visible first so the animation has something to draw.
        view.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public static void fadeIn(View view) {
        fadeIn(view, 200);
    }

    /**
     * Toggle slide in/out on a view in the specified animation duration
     */
    public static void slideToggle(View view, long duration, boolean isSlideIn) {
        if (isSlideIn) {
            slideIn(view, duration);
        } else {
            slideOut(view, duration);
        }
    }

    /**
     * Slide in a view in the specified animation duration
     */
    public static void slideIn(View view, long duration) {

        // Ignore a missing or already visible view
        if (view == null || view.getVisibility() == View.VISIBLE) {
            return;
        }

        // The slide starts one view height below its place. A view that has never been laid out
        // has height 0 and appears without moving.
        view.setVisibility(View.VISIBLE);

        TranslateAnimation animation =
                new TranslateAnimation(0, 0, view.getHeight(), 0);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Slide out a view in the specified animation duration
     */
    public static void slideOut(View view, long duration) {

        // An INVISIBLE view is still animated. Only GONE is skipped.
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }

        TranslateAnimation animation =
                new TranslateAnimation(0, 0, 0, view.getHeight());
        animation.setDuration(duration);
        animation.setAnimationListener(new HideViewOnAnimationEnd(view));
        view.startAnimation(animation);
    }

    /**
     * Sets the layout's height to 44dp.
     */
    public static void setStandardHeight(Context context, View standardLayout) {
        // The layout params must be RelativeLayout.LayoutParams, otherwise the cast throws
        // ClassCastException.
        RelativeLayout.LayoutParams params;
        params =
                (RelativeLayout.LayoutParams) standardLayout.getLayoutParams();

        final int scale =
                context.getResources().getDisplayMetrics().densityDpi;
        // Converts dp to px with integer maths. 240 dpi gives 240*44/160 = 66 px, and 213 dpi
        // gives 9372/160 = 58 after truncation.
        params.height = scale * 44 / 160;

        standardLayout.setLayoutParams(params);
    }
}
