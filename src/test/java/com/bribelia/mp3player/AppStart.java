/*
 * Seeds media rows from a CSV file and builds MainActivity. For each of the first two pager pages,
 * it settles the main looper, lays the window out at a fixed 1080x1920, prints every visible
 * non-empty text depth-first and saves a PNG. TestMedia.setUp must run before any song is added,
 * because addSong writes through the content resolver whose provider setUp registers.
 */
package com.bribelia.mp3player;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program's start under Robolectric: seeds the media-store stand-in from stubs/media.csv (or
 * the file given with -Dmedia=...), opens MainActivity through the manifest, prints what each tab
 * shows and writes target/main-window-N.png. Run by name, see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestMedia.setUp();
        // Each data row holds five comma-separated fields: title, artist, album id, duration in ms
        // and days since it was added.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("media", "stubs/media.csv")))) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                String[] f = line.split(",");
                // A row with fewer than five fields, or a non-numeric number field, throws here
                // and fails the run.
                TestMedia.addSong(f[0], f[1], Long.parseLong(f[2]), Long.parseLong(f[3]), Long.parseLong(f[4]));
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        for (int tab = 0; tab < 2; tab++) {
            // False switches pages without a scroll animation, so the page is current at once.
            pager.setCurrentItem(tab, false);
            // Runs the work posted to the main looper, such as list results delivered through a
            // Handler, before the window is read.
            shadowOf(Looper.getMainLooper()).idle();
            View window = activity.getWindow().getDecorView();
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1080, 1920);
            System.out.println("== " + pager.getAdapter().getPageTitle(tab));
            // The tag is the one FragmentPagerAdapter gives each page's fragment, built from the
            // pager id and the page index.
            print(activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab).getView());
            // The class's native graphics mode is what makes drawing into this bitmap produce real
            // pixels.
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // Files are numbered from 1; the target directory must already exist or opening the
            // stream throws.
            try (FileOutputStream out = new FileOutputStream("target/main-window-" + (tab + 1) + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
