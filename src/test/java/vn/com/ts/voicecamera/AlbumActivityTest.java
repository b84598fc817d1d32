/*
 * Drives the album screen through Robolectric. Each test writes JPEGs to the photo folder,
 * launches the camera screen, taps its thumbnail and builds the album from the intent that tap
 * started. Tests then act on the grid, on the pager opened by tapping a cell, and on the action
 * bar's custom view. They check counts, titles, deleted files, media-scanner paths and the intents
 * started. Photos are kept oldest first, so grid position i holds photos[2 - i].
 */
package vn.com.ts.voicecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** The album screen, opened from the camera screen's thumbnail. */
public class AlbumActivityTest extends DeviceTest {
    /**
     * Kept so the edit test can drive the lifecycle of this same activity.
     */
    private ActivityController<AlbumActivity> controller;
    private AlbumActivity album;
    private File[] photos;

    /** Three photos, oldest first: 20x10 of 1 KB or so, 30x40 and 60x20. */
    private void writePhotos() throws Exception {
        // The modification times 1,000,000, 2,000,000 and 3,000,000 ms set the order, so cell 0 is
        // c.jpg, cell 1 is b.jpg and cell 2 is a.jpg.
        photos = new File[] {writePhoto("a.jpg", 20, 10, 0xff0000ff, 1_000_000L),
                writePhoto("b.jpg", 30, 40, 0xff00ff00, 2_000_000L),
                writePhoto("c.jpg", 60, 20, 0xffff0000, 3_000_000L)};
    }

    private void openAlbum() throws Exception {
        MainActivity main = LaunchTest.launch();
        main.collection_click(null);
        // The album is built from the intent the camera screen really started, just as the app
        // would open it.
        controller = Robolectric.buildActivity(AlbumActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        album = controller.get();
    }

    private GridView grid() {
        return album.findViewById(R.id.album_GridView);
    }

    private void tapCell(int position) {
        GridView grid = grid();
        // Passes the cell's view, position and id so the grid's click listener gets the same
        // arguments as a real tap.
        grid.performItemClick(album.getViewByPosition(position), position, position);
    }

    private TextView bar(int id) {
        return (TextView) album.getSupportActionBar().getCustomView().findViewById(id);
    }

    private ViewPager pager() {
        return album.findViewById(R.id.view_pager);
    }

    /** Opens the pager on the cell at position, as a tap on the grid does. */
    private void openPhoto(int position) throws Exception {
        writePhotos();
        openAlbum();
        tapCell(position);
        // Runs 100 ms of posted main-looper work, so the pager's load task completes and the pager
        // opens on the tapped cell.
        idleFor(100);
    }

    @Test
    public void gridListsPhotosNewestFirst() throws Exception {
        writePhotos();
        // A file that is not an image must stay out of the grid.
        new File(photoFolder(), "notes.txt").createNewFile();
        openAlbum();
        assertEquals(3, grid().getCount());
        for (int i = 0; i < 3; i++)
            assertEquals(photos[2 - i].getAbsolutePath(), grid().getAdapter().getItem(i));
        assertEquals(View.INVISIBLE, album.findViewById(R.id.no_photo).getVisibility());
    }

    @Test
    public void emptyFolderShowsNoPhotoAndSelectStaysOff() throws Exception {
        openAlbum();
        assertEquals(0, grid().getCount());
        assertEquals(View.VISIBLE, album.findViewById(R.id.no_photo).getVisibility());
        // With no photos, Select keeps this colour and tapping it does not enter selection mode,
        // so Cancel stays hidden.
        assertEquals(0x50ffffff, bar(R.id.select).getCurrentTextColor());
        album.select_click(null);
        assertEquals(View.INVISIBLE, bar(R.id.cancel_select).getVisibility());
    }

    @Test
    public void cellOpensPagerAndBackLeavesIt() throws Exception {
        openPhoto(1);
        // The title is the 1-based position over the count: item 1 of 3 reads "2/3", and item 2
        // reads "3/3".
        assertEquals("2/3", bar(R.id.title_text).getText().toString());
        assertEquals(1, pager().getCurrentItem());
        assertEquals(3, pager().getAdapter().getCount());
        pager().setCurrentItem(2, false);
        assertEquals("3/3", bar(R.id.title_text).getText().toString());

        // Back from the pager finishes this activity and starts a fresh album for the grid, whose
        // own back button then finishes it too.
        album.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(album.isFinishing());
        Intent grid = shadowOf(album).getNextStartedActivity();
        album = Robolectric.buildActivity(AlbumActivity.class, grid).setup().get();
        album.navigation_back_click(null);
        assertTrue(album.isFinishing());
    }

    @Test
    public void cameraIconClosesAlbum() throws Exception {
        openPhoto(0);
        album.open_camera_imageView_click(null);
        assertTrue(album.isFinishing());
    }

    @Test
    public void selectedPhotosAreDeleted() throws Exception {
        writePhotos();
        openAlbum();
        TextView delete = album.findViewById(R.id.delete_photo);
        album.select_click(null);
        album.delete_photo_click(delete);
        assertEquals(3, grid().getCount());

        album.choose_all_click(null);
        assertEquals("3", bar(R.id.number_item).getText().toString());
        album.cancel_choose_all_click(null);
        assertEquals("0", bar(R.id.number_item).getText().toString());
        assertFalse(delete.isClickable());

        // Cells 0 and 2 are c.jpg and a.jpg, so only b.jpg, photos[1], should survive, and each
        // deleted path is handed to the media scanner.
        tapCell(0);
        tapCell(2);
        assertEquals("2", bar(R.id.number_item).getText().toString());
        assertTrue(delete.isClickable());
        album.delete_photo_click(delete);
        assertEquals(Arrays.asList(true, false, true),
                Arrays.asList(!photos[2].exists(), !photos[1].exists(), !photos[0].exists()));
        assertEquals(new HashSet<>(Arrays.asList(photos[0].getPath(), photos[2].getPath())),
                ShadowMediaScannerConnection.getSavedPaths());
        assertEquals(1, grid().getCount());
        assertEquals(photos[1].getAbsolutePath(), grid().getAdapter().getItem(0));
        assertEquals(View.INVISIBLE, bar(R.id.cancel_select).getVisibility());
    }

    @Test
    public void pagerDeleteRemovesShownPhotoAndLastOneReturnsToGrid() throws Exception {
        openPhoto(1);
        // Deleting b.jpg from [c, b, a] leaves [c, a] with the pager on a.jpg as "2/2". The next
        // delete removes a.jpg, and the last removes c.jpg. That makes three scans, and then the
        // album returns to the grid.
        album.delete_click(null);
        assertFalse(photos[1].exists());
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("2/2", bar(R.id.title_text).getText().toString());
        album.delete_click(null);
        assertFalse(photos[0].exists());
        album.delete_click(null);
        assertFalse(photos[2].exists());
        assertEquals(3, ShadowMediaScannerConnection.getSavedPaths().size());
        assertTrue(album.isFinishing());
        assertEquals(AlbumActivity.class.getName(),
                shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsShownPhoto() throws Exception {
        // Cell 2 is a.jpg, photos[0], so it is the file the share must send.
        openPhoto(2);
        album.share_click(null);
        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("file:///" + photos[0].getAbsolutePath()),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void infoShowsShownPhotoDetails() throws Exception {
        openPhoto(1);
        album.info_image_click(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String path = photos[1].getAbsolutePath();
        assertEquals("Path: " + path, text(dialog, R.id.photo_path));
        assertEquals("Name: b.jpg", text(dialog, R.id.photo_name));
        // The time is matched loosely by pattern, the size allows both of ConvertManager's forms,
        // and the dimensions are b.jpg's 30 x 40.
        assertTrue(text(dialog, R.id.photo_time).matches("Time: \\d+/\\d\\d/\\d\\d_\\d\\d:\\d\\d:\\d\\d .+"));
        assertTrue(text(dialog, R.id.photo_size).matches("Size: (\\d+ B|\\d+\\.\\d KB)"));
        assertEquals("Dimensions: 30 x 40", text(dialog, R.id.photo_dimensions));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void editOpensEditorAndReturnRebuildsPager() throws Exception {
        openPhoto(1);
        Object before = pager().getAdapter();
        album.edit_click(null);
        Intent edit = shadowOf(album).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("id", -1));
        assertEquals("file:///" + photos[1].getAbsolutePath(), edit.getStringExtra("pathImage"));

        // Cycling the lifecycle, as coming back from the editor does, must build a new pager
        // adapter that still reopens on item 1.
        controller.pause().stop().restart().start().resume();
        idleFor(100);
        assertNotSame(before, pager().getAdapter());
        assertEquals(1, pager().getCurrentItem());
    }
}
