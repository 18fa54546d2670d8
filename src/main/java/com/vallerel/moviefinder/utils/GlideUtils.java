package com.vallerel.moviefinder.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {

    /**
     * Loads the url into the view. placeholder is a drawable id shown while loading; 0 shows none.
     */
    public static void LoadImage(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .into(imageView);
    }
}
