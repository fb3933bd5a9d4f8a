/*
 * Gives each home-screen widget provider its shared plumbing. onUpdate draws nothing. It starts
 * MusicService with the subclass's name and the widget ids, and the subclass's updateWidget later
 * builds the RemoteViews. prepareViews wires the buttons to service actions and the cover image to
 * the app's launch screen. pushUpdate then sends the finished views to the widget manager. Helpers
 * cut and round cover bitmaps, test device model, screen size and density, and read or set two
 * options in a private preferences file.
 */
package com.bribelia.mp3player.pservices.appwidgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.bribelia.mp3player.data.models.Song;
import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.pservices.MusicService;

/**
 * Base of the home-screen widgets. The system's instance hands the ids to MusicService, which
 * draws them through the widget's getInstance().updateWidget.
 */
public abstract class AppWidgetBase extends AppWidgetProvider {
    /**
     * Preferences file holding the dark_theme and color_background switches; every option reader
     * and writer below opens this same file.
     */
    private static final String PREFS = "widget_settings";

    protected int[] appWidgetIds;

    public abstract int getLayoutId(Context context);

    /**
     * Width and height in dp and the corner radius in dp.
     */
    protected abstract int[] getWidgetSize();

    /**
     * Receives the running service so the subclass can read playback state; pushUpdate treats a
     * null id array as every instance of this provider.
     */
    public abstract void updateWidget(MusicService musicService, int[] appWidgetIds);

    public abstract String getWidgetName();

    public abstract int getWidgetType();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Reaches MusicService whether or not it is already running; the ids travel under the
        // standard EXTRA_APPWIDGET_IDS key next to the widget name.
        context.startService(new Intent(context, MusicService.class)
                .putExtra(MusicService.EXTRA_WIDGET_NAME, getWidgetName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds));
    }

    /**
     * Links the buttons to the music service's commands and the cover to the app.
     */
    protected void prepareViews(Context context, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause, command(context, MusicService.ACTION_TOGGLE_PAUSE));
        views.setOnClickPendingIntent(R.id.button_next, command(context, MusicService.ACTION_NEXT));
        views.setOnClickPendingIntent(R.id.button_prev, command(context, MusicService.ACTION_PREVIOUS));
        views.setOnClickPendingIntent(R.id.ib_shuffle, command(context, MusicService.ACTION_SHUFFLE));
        views.setOnClickPendingIntent(R.id.ib_repeat, command(context, MusicService.ACTION_REPEAT));
        // The package's own launch intent, which can be null when no launcher activity is
        // declared; the cover then gets no click action.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            views.setOnClickPendingIntent(com.utility.R.id.image, PendingIntent.getActivity(context, 0, open, 0));
        }
    }

    /**
     * Every command uses request code 0, but each intent has its own action, so the system keeps a
     * separate PendingIntent per button; FLAG_UPDATE_CURRENT reuses an existing one with the new
     * intent's extras.
     */
    private static PendingIntent command(Context context, String action) {
        Intent intent = new Intent(context, MusicService.class).setAction(action);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected void pushUpdate(Context context, RemoteViews views, int[] appWidgetIds) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // A null id array targets every placed instance of the concrete subclass, since getClass()
        // names the subclass rather than this base.
        if (appWidgetIds != null) {
            manager.updateAppWidget(appWidgetIds, views);
        } else {
            manager.updateAppWidget(new ComponentName(context, getClass()), views);
        }
    }

    /**
     * The line under the title: the song's artist.
     */
    protected String getSongInfo(Song song) {
        return song.artistName;
    }

    /**
     * The largest centred square of the cover.
     */
    protected Bitmap createCoverBitmap(Resources resources, Bitmap cover) {
        // The offsets centre the square: a 300 by 200 cover gives size 200, x offset (300 - 200) /
        // 2 = 50 and y offset 0.
        int size = Math.min(cover.getWidth(), cover.getHeight());
        return Bitmap.createBitmap(cover, (cover.getWidth() - size) / 2, (cover.getHeight() - size) / 2, size, size);
    }

    /**
     * The bitmap scaled to width by height, with the given top-left, top-right, bottom-right and
     * bottom-left corner radii.
     */
    protected Bitmap createRoundedBitmap(Bitmap bitmap, int width, int height, float topLeft, float topRight,
                                         float bottomRight, float bottomLeft) {
        Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Separate x and y factors stretch the source to fill the target exactly, so another
        // aspect ratio is distorted; a 100 by 50 bitmap drawn at 200 by 200 gets scales 2 and 4.
        matrix.setScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Path path = new Path();
        // Each corner takes an equal x and y radius, in clockwise order from top-left; pixels
        // outside the path stay transparent in the new ARGB_8888 bitmap.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
        new Canvas(rounded).drawPath(path, paint);
        return rounded;
    }

    protected boolean isNote8(Context context) {
        return Build.MODEL != null && Build.MODEL.startsWith("SM-N950");
    }

    protected boolean isS8(Context context) {
        return Build.MODEL != null && (Build.MODEL.startsWith("SM-G950") || Build.MODEL.startsWith("SM-G955"));
    }

    private static int screenSize(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    protected boolean isLargeScreen(Context context) {
        return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected boolean isXLargeScreen(Context context) {
        return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    protected boolean isHighResolution(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XXHIGH;
    }

    protected boolean useDarkTheme(Context context) {
        // An unset key reads as false, so widgets start with both options off.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("dark_theme", false);
    }

    protected boolean useColorBackground(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("color_background", false);
    }

    /**
     * Turns the dark widget theme on.
     */
    protected void useDarkThemeCompat(Context context) {
        // Only ever writes true; apply saves in the background, but a useDarkTheme call right
        // after already reads true from memory.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("dark_theme", true).apply();
    }
}
