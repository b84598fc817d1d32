/*
 * Opens the editor the way a user does, going from the camera screen to the album, its first cell
 * and then Edit, with one 24x16 photo of a known colour. It then checks the filter strip, a filter
 * run behind the progress HUD, cancelling the HUD, and saving or cancelling the edit. The last
 * test uses FilterHelper's static lists and FilterAdapter directly. Pixels are compared with a
 * tolerance because JPEG compression shifts colours slightly.
 */
package vn.com.ts.voicecamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import vn.com.ts.manager.FilterHelper;
import vn.com.ts.manager.Global;
import vn.com.ts.manager.ProgressHUD;

/** The editor, opened from the album's Edit, and the filter adapter. */
public class EditImageActivityTest extends DeviceTest {
    private static final int ORIGINAL = 0xff3080c0;
    private File photo;
    private EditImageActivity editor;

    private void openEditor() throws Exception {
        photo = writePhoto("p.jpg", 24, 16, ORIGINAL, 1_000_000L);
        MainActivity main = LaunchTest.launch();
        main.collection_click(null);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((android.widget.GridView) album.findViewById(R.id.album_GridView)).performItemClick(null, 0, 0);
        idleFor(100);
        album.edit_click(null);
        editor = Robolectric.buildActivity(EditImageActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
    }

    private View filter(int index) {
        return ((ViewGroup) editor.findViewById(R.id.filter_horizontalScrollView)).getChildAt(index);
    }

    private int nameColor(int index) {
        return ((TextView) filter(index).findViewById(R.id.item_name_filter)).getCurrentTextColor();
    }

    private int shownPixel() {
        ImageView shown = editor.findViewById(R.id.image_filter);
        // (12, 8) is the centre of the 24x16 photo.
        return ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(12, 8);
    }

    /**
     * Allows each channel to drift by up to 7, which covers JPEG rounding at quality 95.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
    }

    @Test
    public void stripHoldsTwentyNamedFiltersFirstHighlighted() throws Exception {
        openEditor();
        ViewGroup strip = editor.findViewById(R.id.filter_horizontalScrollView);
        assertEquals(20, strip.getChildCount());
        Set<Integer> thumbnails = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            TextView name = filter(i).findViewById(R.id.item_name_filter);
            assertEquals(FilterHelper.nameFilters.get(i), name.getText().toString());
            ImageView thumbnail = filter(i).findViewById(R.id.item_image_filter);
            // Twenty distinct corner pixels show that every filter's thumbnail differs from the
            // others.
            thumbnails.add(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
            assertEquals(i == 0 ? 0xffff5722 : Color.WHITE, nameColor(i));
        }
        assertEquals(20, thumbnails.size());
    }

    @Test
    public void filterRunsBehindHudOnOriginalAndMovesHighlight() throws Exception {
        openEditor();
        int original = shownPixel();
        assertTrue(near(ORIGINAL, original));
        filter(1).performClick();
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud instanceof ProgressHUD);
        assertEquals("Gray Scale", ((TextView) hud.findViewById(R.id.hud_message)).getText().toString());
        idleFor(100);
        int grey = shownPixel();
        // A grey-scale pixel has three equal channels.
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        assertEquals(0xffff5722, nameColor(1));
        assertEquals(Color.WHITE, nameColor(0));
        assertTrue(!hud.isShowing());

        filter(8).performClick();
        idleFor(100);
        // Filter 8 inverts each channel of the unfiltered pixel, which proves a filter starts from
        // the original and not from the grey result.
        assertEquals(Color.rgb(255 - Color.red(original), 255 - Color.green(original),
                255 - Color.blue(original)), shownPixel());
    }

    @Test
    public void cancellingHudStopsFilter() throws Exception {
        openEditor();
        List<Runnable> queued = new ArrayList<>();
        // Background runnables are queued instead of run, so the HUD can be cancelled before the
        // filter work starts.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        int original = shownPixel();
        filter(8).performClick();
        ShadowDialog.getLatestDialog().cancel();
        idleFor(10);
        // The queued work runs only after the cancel, and the image and the highlight must both
        // stay unchanged.
        queued.forEach(Runnable::run);
        idleFor(100);
        assertEquals(original, shownPixel());
        assertEquals(Color.WHITE, nameColor(8));
    }

    @Test
    public void saveWritesShownResultAndCloses() throws Exception {
        openEditor();
        filter(8).performClick();
        idleFor(100);
        editor.save_click(null);
        assertTrue(editor.isFinishing());
        int saved = BitmapFactory.decodeFile(photo.getPath()).getPixel(12, 8);
        // ~ORIGINAL flips every bit, and OR-ing in 0xff000000 restores full alpha, giving the
        // inverted colour that filter 8 saves.
        assertTrue(near(0xff000000 | ~ORIGINAL, saved));
    }

    @Test
    public void cancelLeavesPhotoAsItWas() throws Exception {
        openEditor();
        byte[] before = Files.readAllBytes(photo.toPath());
        filter(8).performClick();
        idleFor(100);
        editor.cancel_click(null);
        assertTrue(editor.isFinishing());
        assertArrayEquals(before, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void filterHelperBuildsGpuFiltersOnceAndAdapterShowsThem() {
        // Clearing the list forces init to build it, and the second init must keep the same first
        // object, so the filters are built only once.
        FilterHelper.filters = null;
        FilterHelper.init(RuntimeEnvironment.getApplication());
        assertEquals(16, FilterHelper.filters.size());
        Object first = FilterHelper.filters.get(0);
        FilterHelper.init(RuntimeEnvironment.getApplication());
        assertSame(first, FilterHelper.filters.get(0));

        Global.context = RuntimeEnvironment.getApplication();
        FilterHelper.init_bitmap_filter(Global.context);
        FilterAdapter adapter = new FilterAdapter();
        assertEquals(16, adapter.getCount());
        View view = adapter.getView(3, null, null);
        assertEquals(FilterHelper.nameFilters.get(3),
                ((TextView) view.findViewById(R.id.item_name_filter)).getText().toString());
        assertEquals(R.drawable.girl_filter, shadowOf(
                view.findViewById(R.id.item_image_filter).getBackground()).getCreatedFromResId());
    }
}
