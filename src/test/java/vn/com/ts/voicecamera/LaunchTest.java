/*
 * Starts the app as the launcher would: it resolves the manifest's MAIN/LAUNCHER activity for this
 * package, requires it to be a MainActivity and builds it through setup. The tests check that the
 * back camera previews on the screen's surface at 90 degrees and that the thumbnail shows the
 * newest photo. They also check that a saved flash mode and a single camera change the controls,
 * and that an empty folder leaves no thumbnail bitmap.
 */
package vn.com.ts.voicecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import vn.com.ts.manager.CameraManager;

/**
 * The app's start: the launcher intent of the manifest opens the camera screen.
 */
public class LaunchTest extends DeviceTest {

    static MainActivity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the package manager tests the activity the manifest declares, not a
        // fixed class.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0);
        // asSubclass throws ClassCastException if the launcher activity is not a MainActivity.
        Class<? extends MainActivity> activity =
                Class.forName(launcher.activityInfo.name).asSubclass(MainActivity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void launcherOpensCameraScreenWithNewestPhoto() throws Exception {
        writePhoto("old.jpg", 20, 10, 0xff0000ff, 1_000_000L);
        writePhoto("new.jpg", 30, 40, 0xffff0000, 2_000_000L);
        MainActivity activity = launch();

        ShadowCamera camera = shadowOf(CameraManager.camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(camera.isPreviewing());
        assertEquals(((SurfaceView) activity.findViewById(R.id.surface)).getHolder(), camera.getPreviewDisplay());
        assertEquals(90, camera.getDisplayOrientation());

        ImageView thumbnail = activity.findViewById(R.id.collection_image);
        // The thumbnail loads asynchronously, so the test polls in real time for up to 5 s.
        assertTrue(waitFor(() -> thumbnail.getDrawable() != null));
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // 30x40 is new.jpg, the file modified later, so the thumbnail shows the newest photo.
        assertEquals(30, shown.getWidth());
        assertEquals(40, shown.getHeight());
    }

    @Test
    public void savedFlashModeIsShownAndSingleCameraHidesSwitch() throws Exception {
        // Reinstalling with one camera leaves only the back camera, so the switch button must be
        // hidden.
        installCameras(1);
        RuntimeEnvironment.getApplication().getSharedPreferences("SetInfo", 0).edit()
                .putInt("flashMode", 1).commit();
        MainActivity activity = launch();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.switch_camera_imgView).getVisibility());
        assertEquals(R.drawable.flashonbutton, shadowOf(
                activity.findViewById(R.id.flash_mode_button).getBackground()).getCreatedFromResId());
        assertEquals("on", CameraManager.camera.getParameters().get("flash-mode"));
    }

    @Test
    public void cameraWithoutPreviewSizeOfScreenRatioStillPreviews() throws Exception {
        // Replaces the back camera's preview sizes with a single 640x480 that fits no screen
        // ratio, which the app must still fall back to.
        Camera back = Camera.open(0);
        Camera.Parameters params = back.getParameters();
        params.set("preview-size-values", "640x480");
        back.setParameters(params);
        back.release();
        launch();
        assertTrue(shadowOf(CameraManager.camera).isPreviewing());
        assertEquals(640, shadowOf(CameraManager.camera.getParameters()).getPreviewWidth());
    }

    @Test
    public void emptyFolderClearsThumbnail() throws Exception {
        MainActivity activity = launch();
        ImageView thumbnail = activity.findViewById(R.id.collection_image);
        assertNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
    }
}
