/*
 * Backs the dialog screen for the 4x5 widget, using the big layout and a 250 by 350 size triple.
 * An update request waits 50 ms on a Handler. It then announces "app_widget_big_4x5" with the
 * current appWidgetId to receivers registered at runtime. Finally it sends an explicit
 * ACTION_APPWIDGET_UPDATE to AppWidget_4x5 carrying all of that provider's ids.
 */
package com.bribelia.mp3player.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.utility.DebugLog;
import com.bribelia.mp3player.musicplayer.R;

public class Act_4x5_DialogBlurActivity extends DialogBlurActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_big;
    }

    @Override
    protected int[] getDialogSize() {
        return new int[]{250, 350, 4};
    }

    @Override
    protected void scheduleWidgetUpdate() {
        // postDelayed runs the update later on the Looper of the thread that built this Handler.
        new Handler().postDelayed(this::sendWidgetUpdate, 50);
    }

    private void sendWidgetUpdate() {
        try {
            Intent i = new Intent("com.tohsoft.music.mp3.mp3player.appwidgetupdate");
            i.putExtra("com.tohsoft.music.mp3.mp3playerapp_widget_name", "app_widget_big_4x5");
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(i);

            i = new Intent(context, AppWidget_4x5.class);
            i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context, AppWidget_4x5.class);
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(cn);
            // When no ids are returned, only the named broadcast above has been sent.
            if (allWidgetIds != null && allWidgetIds.length > 0) {
                i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
                context.sendBroadcast(i);
            }
        } catch (Exception e) {
            // If the first sendBroadcast throws, control jumps here and the provider update is
            // never attempted.
            DebugLog.loge(e);
        }
    }
}
