/*
 * Backs the dialog screen for the 5x5 widget, giving the 5x5 layout and a 350 by 550 size triple.
 * An update request sends two broadcasts 50 ms later. The first names "app_widget_5x5" and carries
 * just the inherited appWidgetId, for receivers registered at runtime. The second is an explicit
 * ACTION_APPWIDGET_UPDATE to AppWidget_5x5 covering every placed id.
 */
package com.bribelia.mp3player.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.utility.DebugLog;
import com.bribelia.mp3player.musicplayer.R;

public class Act_5x5_DialogBlurActivity extends DialogBlurActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_5x5;
    }

    @Override
    protected int[] getDialogSize() {
        return new int[]{350, 550, 4};
    }

    @Override
    protected void scheduleWidgetUpdate() {
        // The 50 ms postDelayed runs on this thread's Looper after the current work completes.
        new Handler().postDelayed(this::sendWidgetUpdate, 50);
    }

    private void sendWidgetUpdate() {
        try {
            Intent i = new Intent("com.tohsoft.music.mp3.mp3player.appwidgetupdate");
            i.putExtra("com.tohsoft.music.mp3.mp3playerapp_widget_name", "app_widget_5x5");
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(i);

            i = new Intent(context, AppWidget_5x5.class);
            i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context, AppWidget_5x5.class);
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(cn);
            // A null or empty id array means no 5x5 widget is placed, so no provider update is
            // sent.
            if (allWidgetIds != null && allWidgetIds.length > 0) {
                i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
                context.sendBroadcast(i);
            }
        } catch (Exception e) {
            // Any exception is logged; the rest of the method is skipped once one occurs.
            DebugLog.loge(e);
        }
    }
}
