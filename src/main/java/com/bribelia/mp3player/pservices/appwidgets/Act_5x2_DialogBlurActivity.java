/*
 * Backs the dialog screen for the 5x2 widget, with the 5x2 layout and a 350 by 250 size triple.
 * Scheduling an update defers sendWidgetUpdate by 50 ms. That method broadcasts "app_widget_5x2"
 * with only the current appWidgetId. It then targets AppWidget_5x2 with ACTION_APPWIDGET_UPDATE
 * and all of that provider's ids.
 */
package com.bribelia.mp3player.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.utility.DebugLog;
import com.bribelia.mp3player.musicplayer.R;

public class Act_5x2_DialogBlurActivity extends DialogBlurActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_5x2;
    }

    @Override
    protected int[] getDialogSize() {
        return new int[]{350, 250, 4};
    }

    @Override
    protected void scheduleWidgetUpdate() {
        // The Handler uses the Looper of the thread that calls this method, which must therefore
        // have one.
        new Handler().postDelayed(this::sendWidgetUpdate, 50);
    }

    private void sendWidgetUpdate() {
        try {
            Intent i = new Intent("com.tohsoft.music.mp3.mp3player.appwidgetupdate");
            i.putExtra("com.tohsoft.music.mp3.mp3playerapp_widget_name", "app_widget_5x2");
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(i);

            i = new Intent(context, AppWidget_5x2.class);
            i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context, AppWidget_5x2.class);
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(cn);
            // The provider is only poked when at least one instance exists.
            if (allWidgetIds != null && allWidgetIds.length > 0) {
                i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
                context.sendBroadcast(i);
            }
        } catch (Exception e) {
            // Both broadcasts share this catch, so the second is lost if the first throws.
            DebugLog.loge(e);
        }
    }
}
