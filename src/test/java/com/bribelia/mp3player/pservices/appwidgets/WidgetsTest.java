/*
 * Checks the home-screen widgets against two songs, One (4000 ms) and Two by Bo (65000 ms). place
 * creates a widget, replays the intents its update started into the service and runs the
 * main-looper work that is due. text and icon read a widget view's label and the drawable resource
 * its image came from. The tests cover the shown song state and progress, the no-song message,
 * per-second ticking, a button's command and the configuration dialog.
 */
package com.bribelia.mp3player.pservices.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribelia.mp3player.TestMedia;
import com.bribelia.mp3player.data.local.MediaStoreLoader;
import com.bribelia.mp3player.data.local.prefs.CurrentSongProvider;
import com.bribelia.mp3player.data.models.Song;
import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.pservices.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Application app;
    /**
     * Shadow of the app widget manager, used to create widgets and to get their views.
     */
    private ShadowAppWidgetManager widgets;
    private MusicService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        TestMedia.setUp();
        TestMedia.addSong("One", "Ana", 1, 4000, 0);
        TestMedia.addSong("Two", "Bo", 1, 65000, 0);
        service = TestMedia.startService();
    }

    private void play(int position) {
        MusicService.playQueue(app, MediaStoreLoader.getSongs(app, null, null, null), position);
        TestMedia.deliverStartedIntents(service);
    }

    /**
     * Places the widget as the home screen would; its onUpdate reaches the service.
     */
    private View place(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) {
        int id = widgets.createWidget(provider, layout);
        TestMedia.deliverStartedIntents(service);
        // No time passes, so only tasks already due run.
        idle(0);
        return widgets.getViewFor(id);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int icon(View widget, int id) {
        // Returns the resource id the drawable was inflated from, for comparison with the expected
        // icon.
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheSongStateAndProgress() {
        play(1);
        service.onStartCommand(new Intent(app, MusicService.class).setAction(MusicService.ACTION_SHUFFLE), 0, 1);
        // From off, one repeat press gives repeat all.
        service.onStartCommand(new Intent(app, MusicService.class).setAction(MusicService.ACTION_REPEAT), 0, 1);
        View widget = place(AppWidget_4x5.class, R.layout.app_widget_big);
        // This puts playback 13 s into the 65 s song.
        idle(13000);
        assertEquals("Two", text(widget, com.utility.R.id.title));
        assertEquals("Bo", text(widget, com.utility.R.id.text));
        // Position 1 in a two-song queue shows as 2/2.
        assertEquals("2/2", text(widget, R.id.position));
        // 65000 ms is 65 s, shown as 1:05; 13000 ms is shown as 0:13.
        assertEquals("1:05", text(widget, R.id.endTime));
        assertEquals("0:13", text(widget, R.id.startTime));
        // 13000 * 100 / 65000 gives 20 percent.
        assertEquals(20, ((ProgressBar) widget.findViewById(R.id.pb_playing_song)).getProgress());
        assertEquals(R.drawable.ic_pause_widget, icon(widget, R.id.button_toggle_play_pause));
        assertEquals(R.drawable.ic_shuffle_widget_active, icon(widget, R.id.ib_shuffle));
        assertEquals(R.drawable.ic_repeatall_widget_active, icon(widget, R.id.ib_repeat));
    }

    @Test
    public void showsTheNoSongMessage() {
        View widget = place(AppWidget_4x1_Card.class, R.layout.app_widget_card);
        // With no song played, the card shows the message and hides its controls.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.msg_no_selected_song).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.rl_control_music).getVisibility());
    }

    @Test
    public void ticksEachSecondWhilePlayingAndStopsWhenPaused() {
        play(1);
        View widget = place(AppWidget_5x2.class, R.layout.app_widget_5x2);
        Song song = CurrentSongProvider.getCurrentSong(app);
        // This rewrites the stored current song, not the player, so the new title shows only if
        // the widget re-reads it on a tick.
        song.title = "Renamed";
        CurrentSongProvider.setCurrentSong(app, song);
        idle(1000);
        assertEquals("Renamed", text(widget, com.utility.R.id.title));

        service.onStartCommand(new Intent(app, MusicService.class).setAction(MusicService.ACTION_TOGGLE_PAUSE), 0, 1);
        // Lets any tick scheduled before the pause run while the title is still Renamed, so Unseen
        // can only show if ticking goes on.
        idle(1000);
        song.title = "Unseen";
        CurrentSongProvider.setCurrentSong(app, song);
        idle(3000);
        assertEquals("Renamed", text(widget, com.utility.R.id.title));
        assertEquals(R.drawable.ic_play_widget_active, icon(widget, R.id.button_toggle_play_pause));
    }

    @Test
    public void aButtonReachesTheServiceCommand() {
        play(0);
        View widget = place(AppWidget_4x1_Classic.class, R.layout.app_widget_classic);
        widget.findViewById(R.id.button_next).performClick();
        // peek leaves the intent queued, so delivering it below still moves the queue to position
        // 1.
        Intent command = shadowOf(app).peekNextStartedService();
        assertEquals(MusicService.ACTION_NEXT, command.getAction());
        TestMedia.deliverStartedIntents(service);
        assertEquals(1, service.getQueuePosition());
    }

    @Test
    public void confirmingTheDialogPlacesTheWidgetAndUpdatesIt() {
        play(0);
        int id = widgets.createWidget(AppWidget_4x2.class, R.layout.app_widget_small);
        // Drops the intents from placing the widget, so the loop below sees only those the dialog
        // caused.
        shadowOf(app).clearStartedServices();
        Activity dialog = Robolectric.buildActivity(Act_4x2_DialogBlurActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        dialog.findViewById(R.id.btn_add_widget).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(id, shadowOf(dialog).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(dialog.isFinishing());

        idle(100);
        assertEquals("One", text(widgets.getViewFor(id), com.utility.R.id.title));
        boolean providerUpdated = false;
        for (Intent update; (update = shadowOf(app).getNextStartedService()) != null; ) {
            // The |= keeps the flag once any drained intent names the small 4x2 widget.
            providerUpdated |= "app_widget_small_4x2".equals(update.getStringExtra(MusicService.EXTRA_WIDGET_NAME));
        }
        assertTrue(providerUpdated);
    }
}
