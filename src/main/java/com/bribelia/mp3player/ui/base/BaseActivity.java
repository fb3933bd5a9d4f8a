package com.bribelia.mp3player.ui.base;

import android.support.v7.app.AppCompatActivity;

/**
 * The activity that hosts the app's fragments.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
