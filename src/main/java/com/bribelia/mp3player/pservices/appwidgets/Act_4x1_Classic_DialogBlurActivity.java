/*
 * Backs the dialog screen for the 4x1 classic widget, giving DialogBlurActivity the classic layout
 * and a 300-wide size triple. An update request is deferred by 50 ms on a Handler. It then
 * broadcasts twice: once by widget name with just the inherited appWidgetId, and once as
 * ACTION_APPWIDGET_UPDATE to AppWidget_4x1_Classic with all of that provider's ids.
 */
package com.bribelia.mp3player.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.utility.DebugLog;
import com.bribelia.mp3player.musicplayer.R;

public class Act_4x1_Classic_DialogBlurActivity extends DialogBlurActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_classic;
    }

    @Override
    protected int[] getDialogSize() {
        return new int[]{300, 80, 4};
    }

    @Override
    protected void scheduleWidgetUpdate() {
        // The delay lets the caller return before either broadcast goes out.
        new Handler().postDelayed(this::sendWidgetUpdate, 50);
    }

    private void sendWidgetUpdate() {
        try {
            Intent i = new Intent("com.tohsoft.music.mp3.mp3player.appwidgetupdate");
            i.putExtra("com.tohsoft.music.mp3.mp3playerapp_widget_name", "app_widget_4x1_classic");
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(i);

            i = new Intent(context, AppWidget_4x1_Classic.class);
            i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context, AppWidget_4x1_Classic.class);
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(cn);
            // The provider broadcast is skipped when the lookup returns null or no ids, so it is
            // sent only while at least one widget is placed.
            if (allWidgetIds != null && allWidgetIds.length > 0) {
                i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
                context.sendBroadcast(i);
            }
        } catch (Exception e) {
            // One catch covers both sends, so if the first broadcast throws, the provider refresh
            // is skipped and the error is only logged.
            DebugLog.loge(e);
        }
    }
}
