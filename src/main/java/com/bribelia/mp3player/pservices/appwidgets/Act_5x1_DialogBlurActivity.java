/*
 * Backs the dialog screen for the 5x1 classic widget, supplying the 5x1 classic layout and a 350
 * by 80 size triple. sendWidgetUpdate runs 50 ms after scheduling. It first broadcasts the name
 * "app_widget_5x1_classic" and the one inherited appWidgetId. It then asks AppWidget_5x1 to update
 * every id the AppWidgetManager reports for it.
 */
package com.bribelia.mp3player.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.utility.DebugLog;
import com.bribelia.mp3player.musicplayer.R;

public class Act_5x1_DialogBlurActivity extends DialogBlurActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_classic_5x1;
    }

    @Override
    protected int[] getDialogSize() {
        return new int[]{350, 80, 4};
    }

    @Override
    protected void scheduleWidgetUpdate() {
        new Handler().postDelayed(this::sendWidgetUpdate, 50);
    }

    private void sendWidgetUpdate() {
        try {
            Intent i = new Intent("com.tohsoft.music.mp3.mp3player.appwidgetupdate");
            i.putExtra("com.tohsoft.music.mp3.mp3playerapp_widget_name", "app_widget_5x1_classic");
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            // This restricts delivery to receivers registered in code at runtime.
            i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(i);

            i = new Intent(context, AppWidget_5x1.class);
            i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context, AppWidget_5x1.class);
            // getAppWidgetIds lists every placed instance of AppWidget_5x1, not just the one this
            // screen handles.
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(cn);
            if (allWidgetIds != null && allWidgetIds.length > 0) {
                i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
                context.sendBroadcast(i);
            }
        } catch (Exception e) {
            // Errors are logged only; a throw from the first send skips the second.
            DebugLog.loge(e);
        }
    }
}
