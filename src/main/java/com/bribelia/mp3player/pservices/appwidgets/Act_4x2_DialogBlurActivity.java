/*
 * Backs the dialog screen for the 4x2 widget, pairing the small layout with a 250 by 150 size
 * triple. Scheduling an update posts sendWidgetUpdate 50 ms ahead. That method first broadcasts
 * the widget name "app_widget_small_4x2" with the single inherited appWidgetId. It then sends
 * ACTION_APPWIDGET_UPDATE to AppWidget_4x2 with every id that provider currently has.
 */
package com.bribelia.mp3player.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.utility.DebugLog;
import com.bribelia.mp3player.musicplayer.R;

public class Act_4x2_DialogBlurActivity extends DialogBlurActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_small;
    }

    @Override
    protected int[] getDialogSize() {
        return new int[]{250, 150, 4};
    }

    @Override
    protected void scheduleWidgetUpdate() {
        new Handler().postDelayed(this::sendWidgetUpdate, 50);
    }

    private void sendWidgetUpdate() {
        try {
            Intent i = new Intent("com.tohsoft.music.mp3.mp3player.appwidgetupdate");
            i.putExtra("com.tohsoft.music.mp3.mp3playerapp_widget_name", "app_widget_small_4x2");
            // Only the id this screen was opened for goes in this broadcast; the provider
            // broadcast below covers all ids.
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(i);

            // The Intent variable is reused here; this explicit intent targets the provider class
            // directly instead of the custom action.
            i = new Intent(context, AppWidget_4x2.class);
            i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context, AppWidget_4x2.class);
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(cn);
            if (allWidgetIds != null && allWidgetIds.length > 0) {
                i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
                context.sendBroadcast(i);
            }
        } catch (Exception e) {
            // A failure in the lookup or either send is logged and otherwise ignored.
            DebugLog.loge(e);
        }
    }
}
