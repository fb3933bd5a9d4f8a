/*
 * Plays a song queue in a started service and pushes the playback state to every home-screen
 * widget. Callers use playQueue, which parks a copy of the songs in static fields and sends
 * ACTION_PLAY_QUEUE. onStartCommand moves that copy into the queue and dispatches the other
 * commands to togglePlayPause, next, previous or the shuffle and repeat toggles. Each play resets
 * the MediaPlayer, prepares it synchronously, saves the song as current, appends it to the history
 * and redraws the widgets. When a song ends, onCompletion advances with next(false), which is
 * where repeat-one applies.
 */
package com.bribelia.mp3player.pservices;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bribelia.mp3player.data.DataManager;
import com.bribelia.mp3player.data.local.prefs.CurrentSongProvider;
import com.bribelia.mp3player.data.models.Song;
import com.bribelia.mp3player.pservices.appwidgets.AppWidget_4x1_Card;
import com.bribelia.mp3player.pservices.appwidgets.AppWidget_4x1_Classic;
import com.bribelia.mp3player.pservices.appwidgets.AppWidget_4x2;
import com.bribelia.mp3player.pservices.appwidgets.AppWidget_4x5;
import com.bribelia.mp3player.pservices.appwidgets.AppWidget_5x1;
import com.bribelia.mp3player.pservices.appwidgets.AppWidget_5x2;
import com.bribelia.mp3player.pservices.appwidgets.AppWidget_5x5;
import com.bribelia.mp3player.pservices.appwidgets.base.AppWidgetBase;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays a queue of songs with MediaPlayer and keeps the home-screen widgets up to date. Commands
 * arrive as intents with the ACTION_* actions.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
    public static final String ACTION_PLAY_QUEUE = "com.bribelia.mp3player.action.PLAY_QUEUE";
    public static final String ACTION_TOGGLE_PAUSE = "com.bribelia.mp3player.action.TOGGLE_PAUSE";
    public static final String ACTION_NEXT = "com.bribelia.mp3player.action.NEXT";
    public static final String ACTION_PREVIOUS = "com.bribelia.mp3player.action.PREVIOUS";
    public static final String ACTION_SHUFFLE = "com.bribelia.mp3player.action.SHUFFLE";
    public static final String ACTION_REPEAT = "com.bribelia.mp3player.action.REPEAT";
    /**
     * The action and extra that the widgets' set-up dialogs broadcast.
     */
    public static final String ACTION_WIDGET_UPDATE = "com.tohsoft.music.mp3.mp3player.appwidgetupdate";
    public static final String EXTRA_WIDGET_NAME = "com.tohsoft.music.mp3.mp3playerapp_widget_name";

    /**
     * repeatMode cycles through these in order: (0 + 1) % 3 is ALL, (1 + 1) % 3 is ONE, and (2 +
     * 1) % 3 is OFF again.
     */
    public static final int REPEAT_OFF = 0;
    public static final int REPEAT_ALL = 1;
    public static final int REPEAT_ONE = 2;

    /**
     * The queue handed over by playQueue until the service takes it.
     */
    private static List<Song> pendingQueue;
    /**
     * The start index for the pending queue; it is not range-checked until play.
     */
    private static int pendingPosition;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private MediaPlayer player;
    /**
     * True only after prepare succeeds for the current source; it guards the player calls made by
     * the getters and togglePlayPause.
     */
    private boolean prepared;
    private List<Song> queue = new ArrayList<>();
    private int position;
    /**
     * 0 is off and 1 is on; the shuffle action flips it with 1 - shuffleMode.
     */
    private int shuffleMode;
    private int repeatMode = REPEAT_OFF;

    private final BroadcastReceiver widgetUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWidget(intent.getStringExtra(EXTRA_WIDGET_NAME), intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        }
    };

    /**
     * Plays the songs from the given position: the call the screens and menus use.
     */
    public static void playQueue(Context context, List<Song> songs, int position) {
        // Copies the list so later changes by the caller don't reach the queue; a second call
        // before the service handles the first replaces it.
        pendingQueue = new ArrayList<>(songs);
        pendingPosition = position;
        context.startService(new Intent(context, MusicService.class).setAction(ACTION_PLAY_QUEUE));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        registerReceiver(widgetUpdateReceiver, new IntentFilter(ACTION_WIDGET_UPDATE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the sticky service, and then no command
        // runs.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PLAY_QUEUE.equals(action) && pendingQueue != null) {
            queue = pendingQueue;
            // Clearing the handoff means a repeated PLAY_QUEUE without a new playQueue call is
            // ignored.
            pendingQueue = null;
            play(pendingPosition);
        } else if (ACTION_TOGGLE_PAUSE.equals(action)) {
            togglePlayPause();
        } else if (ACTION_NEXT.equals(action)) {
            next(true);
        } else if (ACTION_PREVIOUS.equals(action)) {
            previous();
        } else if (ACTION_SHUFFLE.equals(action)) {
            shuffleMode = 1 - shuffleMode;
            updateWidgets();
        } else if (ACTION_REPEAT.equals(action)) {
            repeatMode = (repeatMode + 1) % 3;
            updateWidgets();
        } else if (intent != null && intent.hasExtra(EXTRA_WIDGET_NAME)) {
            // An intent with no known action but a widget name refreshes that widget's ids, as the
            // broadcast receiver does.
            updateWidget(intent.getStringExtra(EXTRA_WIDGET_NAME), intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        }
        // START_STICKY asks the system to recreate the service after it is killed, which delivers
        // the null intent handled above.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate and frees the MediaPlayer's native
        // resources.
        unregisterReceiver(widgetUpdateReceiver);
        player.release();
        super.onDestroy();
    }

    private void play(int newPosition) {
        // Out-of-range positions, including any position on an empty queue, do nothing.
        if (newPosition < 0 || newPosition >= queue.size()) {
            return;
        }
        position = newPosition;
        Song song = queue.get(position);
        try {
            player.reset();
            // Cleared before the new source is set, so if a step below throws, the getters and
            // togglePlayPause treat the player as unprepared.
            prepared = false;
            player.setDataSource(song.data);
            // prepare blocks the calling thread until the file is ready.
            player.prepare();
            prepared = true;
            player.start();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        // These run after the try block, so the song is saved as current, logged to the history
        // and shown on the widgets even if it failed to start.
        CurrentSongProvider.setCurrentSong(this, song);
        DataManager.getInstance().getHistory().addSongToHistory(song);
        updateWidgets();
    }

    public void togglePlayPause() {
        if (!prepared) {
            // After a restart the kept current song is played again.
            Song current = CurrentSongProvider.getCurrentSong(this);
            // The saved song is added only to an empty queue, and only when one was saved
            // (cursorId not -1).
            if (queue.isEmpty() && current.cursorId != -1) {
                queue.add(current);
            }
            // Plays the song at position; if the queue is still empty, play does nothing.
            play(position);
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updateWidgets();
    }

    /**
     * The next song as shuffle and repeat say. At the end of the queue with repeat off, playback
     * stops on the last song.
     */
    public void next(boolean byUser) {
        if (queue.isEmpty()) {
            return;
        }
        // Repeat-one holds only for automatic advances; a user's Next moves on.
        if (!byUser && repeatMode == REPEAT_ONE) {
            play(position);
        } else if (shuffleMode == 1 && queue.size() > 1) {
            // nextInt(size - 1) picks among the other songs, and the shift skips the current one:
            // with 4 songs and position 1, draws 0, 1 and 2 map to 0, 2 and 3.
            int other = random.nextInt(queue.size() - 1);
            play(other >= position ? other + 1 : other);
        } else if (position + 1 < queue.size()) {
            play(position + 1);
        } else if (repeatMode != REPEAT_OFF) {
            // Both REPEAT_ALL and a user's Next under REPEAT_ONE wrap to the first song.
            play(0);
        } else {
            // The last song stays loaded and paused, so its position and duration remain readable.
            if (isPlaying()) {
                player.pause();
            }
            updateWidgets();
        }
    }

    /**
     * The song before; at the start of the queue the last one with repeat on, else the first
     * again.
     */
    public void previous() {
        if (queue.isEmpty()) {
            return;
        }
        if (position > 0) {
            play(position - 1);
        } else {
            play(repeatMode != REPEAT_OFF ? queue.size() - 1 : 0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // byUser is false here, so repeat-one replays the song that just finished.
        next(false);
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public long getPlaybackPosition() {
        // These are MediaPlayer milliseconds, and 0 while nothing is prepared.
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getPlaybackDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getQueuePosition() {
        return position;
    }

    public List<Song> getPlayingQueue() {
        // Returns the live queue list itself, not a copy.
        return queue;
    }

    /**
     * Runs the task on the main thread, where Glide's into() must be called.
     */
    public void postTask(Runnable task) {
        mainHandler.post(task);
    }

    private static AppWidgetBase[] widgets() {
        // Builds the array afresh on each call from the seven widget classes' getInstance results.
        return new AppWidgetBase[]{AppWidget_4x1_Card.getInstance(), AppWidget_4x1_Classic.getInstance(),
                AppWidget_4x2.getInstance(), AppWidget_4x5.getInstance(), AppWidget_5x1.getInstance(),
                AppWidget_5x2.getInstance(), AppWidget_5x5.getInstance()};
    }

    private void updateWidget(String name, int[] ids) {
        for (AppWidgetBase widget : widgets()) {
            // Only widgets whose name matches receive the ids; a null name matches none, and null
            // ids update nothing.
            if (widget.getWidgetName().equals(name) && ids != null) {
                widget.updateWidget(this, ids);
            }
        }
    }

    /**
     * Updates every placed widget with the ids AppWidgetManager holds for it.
     */
    private void updateWidgets() {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        for (AppWidgetBase widget : widgets()) {
            // The widget class's ComponentName asks AppWidgetManager for the ids placed on the
            // home screen, and widgets with none are skipped.
            int[] ids = manager.getAppWidgetIds(new ComponentName(this, widget.getClass()));
            if (ids != null && ids.length > 0) {
                widget.updateWidget(this, ids);
            }
        }
    }
}
