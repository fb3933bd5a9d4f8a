/*
 * Base for widget configuration activities, built entirely in code, that show a preview of the
 * widget's layout in a rounded white panel on a darkened full-screen backdrop. Subclasses supply
 * the layout, the panel's size and corner radius, and the update to schedule when the user
 * confirms. The result starts as cancelled and turns to OK, carrying the widget id, only in
 * onConfirm.
 */
package com.bribelia.mp3player.pservices.appwidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bribelia.mp3player.musicplayer.R;

/**
 * A widget's set-up dialog: a preview of its layout over a dimmed background. Confirm places the
 * widget; back or cancel leaves it unplaced.
 */
public abstract class DialogBlurActivity extends Activity {
    /**
     * Read from the launching intent's extras; it stays INVALID_APPWIDGET_ID when none are given.
     */
    protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    protected Context context;

    protected abstract int getLayoutId();

    /**
     * Width and height of the preview in dp and its corner radius in dp.
     */
    protected abstract int[] getDialogSize();

    protected abstract void scheduleWidgetUpdate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Set first so that leaving by back or Cancel reports RESULT_CANCELED to the host.
        setResult(RESULT_CANCELED);
        if (getIntent().getExtras() != null) {
            appWidgetId = getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Indexes 0 to 2 are read, so the array needs at least three entries.
        int[] size = getDialogSize();
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(size[2]));
        FrameLayout preview = new FrameLayout(this);
        preview.setBackground(background);
        // Inflated and attached straight into the preview frame, so the layout is sized by the
        // frame.
        LayoutInflater.from(this).inflate(getLayoutId(), preview, true);

        Button cancel = new Button(this);
        cancel.setId(R.id.btn_cancel_widget);
        cancel.setText(R.string.msg_cancel);
        cancel.setOnClickListener(v -> finish());
        Button confirm = new Button(this);
        confirm.setId(R.id.btn_add_widget);
        confirm.setText(R.string.msg_add);
        confirm.setOnClickListener(this::onConfirm);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        buttons.addView(cancel);
        buttons.addView(confirm);

        LinearLayout dialog = new LinearLayout(this);
        dialog.setOrientation(LinearLayout.VERTICAL);
        dialog.addView(preview, new LinearLayout.LayoutParams(dp(size[0]), dp(size[1])));
        // The button row spans the same width as the preview.
        dialog.addView(buttons, new LinearLayout.LayoutParams(dp(size[0]), LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout root = new FrameLayout(this);
        // An ARGB color with alpha 0x99: semi-transparent black over whatever is behind.
        root.setBackgroundColor(0x99000000);
        root.addView(dialog, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    private void onConfirm(View view) {
        // The host expects the widget id back with RESULT_OK in order to keep the widget.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        scheduleWidgetUpdate();
        finish();
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density and truncates; at density 2.0, 16 dp gives
        // 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
