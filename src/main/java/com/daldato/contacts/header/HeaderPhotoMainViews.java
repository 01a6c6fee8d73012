/*
 * Holds the views of HeaderPhotoMainActivity and switches them between a class-photo layout (item
 * type 1) and a normal-photo layout (any other type). The view fields are package-visible and are
 * not assigned in this class, so they must be filled in before the type-based methods run; only
 * showLoading and hideLoading check for null. startLoadingAnimation shows a per-layout loading
 * indicator, and showPhoto stops it once a bitmap arrives.
 */
package com.daldato.contacts.header;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.contacts.R;

public class HeaderPhotoMainViews {
    final HeaderPhotoMainActivity activity;
    View normalLayout;
    ImageView normalPhoto;
    ImageView loadingImage;
    TextView normalText;

    ImageView normalLoading;
    View recommendLayout;
    ImageView recommendPhoto;
    ImageView recommendLoading;
    TextView recommendText;

    public HeaderPhotoMainViews(HeaderPhotoMainActivity activity) {
        this.activity = activity;
    }

    public void showLoading() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
        }
    }

    // type 1 为分类照片，其余为普通照片
    public void showPhoto(PhotoItem item, Bitmap bitmap) {
        // A null bitmap leaves the loading indicator and the placeholder image as they are.
        if (bitmap != null) {
            Log.i("HeaderPhotoMainActivty", "setShowPhoto ---------------- " + item.getSortKey());
            stopLoadingAnimation(item);

            if (item.type == 1) {
                recommendPhoto.setImageBitmap(bitmap);
            } else {
                normalPhoto.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Shows only the layout that matches the item's type, with its loading indicator hidden, and
     * hides the general loadingImage.
     */
    public void resetViews(PhotoItem item) {

        hideLoading();

        if (item.type == 1) {
            normalLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.VISIBLE);
            recommendLoading.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
            normalText.setVisibility(View.GONE);
            normalLoading.setVisibility(View.GONE);
        }

    }

    public void startLoadingAnimation(PhotoItem item) {
        ImageView loading;
        if (item.type == 1) {
            loading = recommendLoading;
            loading.setVisibility(View.VISIBLE);
            recommendPhoto.setImageResource(R.drawable.class_photo_loading);
        } else {
            loading = normalLoading;
            normalText.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            normalPhoto.setImageResource(R.drawable.loading);
        }

        // Keeps the width and shrinks the height from full to zero over 5000 ms; the pivot is the
        // absolute pixel point (0, 1), so the view collapses toward its top edge.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.0f, 1.0f, 0f, 0f, 1.0f);
        animation.setDuration(5000);
        // The listener receives this object, the indicator view and the animation, so it can act
        // on them when the animation ends.
        animation.setAnimationListener(new HeaderPhotoAnimationListener(HeaderPhotoMainViews.this, loading, animation));
        loading.startAnimation(animation);
    }

    public void stopLoadingAnimation(PhotoItem item) {
        ImageView loading;
        if (item.type == 1) {
            loading = recommendLoading;
            loading.setVisibility(View.GONE);
        } else {
            loading = normalLoading;
            normalText.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
        }

        // clearAnimation cancels the scale animation started in startLoadingAnimation, which may
        // still be running.
        loading.clearAnimation();
    }

}
