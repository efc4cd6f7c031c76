/*
 * Starts the app as a launcher would. It looks up the package's ACTION_MAIN / CATEGORY_LAUNCHER
 * activities and builds the first one by reflection with that intent. It then checks the screen's
 * class, its action-bar title and its three-item grid, waits for the thumbnails, and draws the
 * window's decor view into an ARGB_8888 bitmap with native graphics.
 */
package com.jaldera.wallpaperhd.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the launcher does and saves what its first screen shows to target/launcher.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @Test
    public void launcherOpensFirstGalleryWithTitleAndGrid() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Two activities answer the launcher intent; entry 0 is taken as the one to open, and the
        // class check below confirms it is Gallery129585.
        assertEquals(2, entries.size());
        launch.setClassName(entries.get(0).activityInfo.packageName, entries.get(0).activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(entries.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

        assertEquals(Gallery129585.class, activity.getClass());
        assertEquals(activity.getString(R.string.Gallery129585_activity_title),
                ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString());
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Let the thumbnails arrive from the loader thread before the screen is drawn.
        for (int i = 0; i < 100 && grid.getChildCount() > 0
                && ((android.widget.ImageView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.thumbnail)).getDrawable() == null; i++) {
            // Only the last laid-out child's thumbnail is polled, up to 100 × 20 ms = 2 s. The
            // loop also ends at once if the grid has no children, which the assertion below then
            // reports.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(grid.getChildCount() > 0);

        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File out = new File("target/launcher.png");
        // try-with-resources closes the stream even if compress throws; the quality of 100 has no
        // effect on PNG, which is lossless.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertTrue(out.length() > 0);
    }
}
