/*
 * Backs the dialog screen for the 4x1 card widget. It gives DialogBlurActivity the card layout and
 * a three-value size. When asked to schedule an update, it waits 50 ms and then sends two
 * broadcasts. The first carries this widget's name and only the current appWidgetId. The second
 * asks the AppWidget_4x1_Card provider to refresh every id it currently has.
 */
package com.bribelia.mp3player.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.utility.DebugLog;
import com.bribelia.mp3player.musicplayer.R;

/**
 * 4x1 Card Widget handler
 */
public class Act_4x1_Card_DialogBlurActivity extends DialogBlurActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_card;
    }

    @Override
    protected int[] getDialogSize() {
        return new int[]{350, 80, 4};
    }

    @Override
    protected void scheduleWidgetUpdate() {
        // new Handler() binds to the calling thread's Looper, so sendWidgetUpdate runs on that
        // same thread about 50 ms later.
        new Handler().postDelayed(this::sendWidgetUpdate, 50);
    }

    private void sendWidgetUpdate() {
        try {
            Intent i = new Intent("com.tohsoft.music.mp3.mp3player.appwidgetupdate");
            i.putExtra("com.tohsoft.music.mp3.mp3playerapp_widget_name", "app_widget_4x1_card");
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            // With this flag, only receivers registered at runtime get the broadcast; receivers
            // declared in the manifest do not.
            i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(i);

            i = new Intent(context, AppWidget_4x1_Card.class);
            i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context, AppWidget_4x1_Card.class);
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(cn);
            if (allWidgetIds != null && allWidgetIds.length > 0) {
                i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
                context.sendBroadcast(i);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
