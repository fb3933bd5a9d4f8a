package com.bribelia.mp3player.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.utility.UtilsLib;

import java.util.Locale;

public class AppUtils {

    /**
     * m:ss, or h:mm:ss from an hour on.
     */
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The position as a percentage of the duration; 0 when the duration is 0.
     */
    public static double getProgressPercentage(long position, long duration) {
        if (duration <= 0) {
            return 0;
        }
        return position * 100.0 / duration;
    }

    /**
     * Loads the image at the URI or path into the view, showing the default drawable while it
     * loads and when it fails.
     */
    public static void loadImage(Context context, String uri, int defaultResId, ImageView imageView) {
        Glide.with(context).load(uri).placeholder(defaultResId).error(defaultResId).into(imageView);
    }

    public static void setKeyboardVisible(Activity activity, boolean visible) {
        UtilsLib.showOrHideKeyboard(activity, visible);
    }

    public static void showToast(Context context, int messageResId) {
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
    }
}
