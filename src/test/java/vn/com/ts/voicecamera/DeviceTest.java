/*
 * Base for the Robolectric tests. Before each test it resets the app's singletons and static
 * settings, restores the photo folder, and makes AsyncTask work run inline. It also installs fake
 * cameras, the shot sound, autofocus and a microphone source. After each test it clears any
 * recording flag and resets the AsyncTask shadow. Helpers write real JPEGs with set modification
 * times, and advance the main looper in either fake or real time.
 */
package vn.com.ts.voicecamera;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import vn.com.ts.manager.CameraManager;
import vn.com.ts.manager.Global;
import vn.com.ts.manager.PathManager;
import vn.com.ts.manager.ProcessCameraManager;
import vn.com.ts.manager.Setting;

/**
 * The phone the app runs on: a back and a front camera with sizes of the screen's ratio, a
 * microphone that delivers samples in real time, the shot sound and autofocus. Each test starts
 * from a fresh process state: singletons, statics and the photo folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest {
    /** The sample pair the microphone repeats; 0x4F00 then 0 reads as a peak of 2^31. */
    protected static volatile short[] micSamples = {0, 0};

    @Before
    public void setUpDevice() {
        // Clearing the singleton fields drops every manager a previous test built, so no camera or
        // recording state carries over.
        ReflectionHelpers.setStaticField(CameraManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ProcessCameraManager.class, "instance", null);
        CameraManager.camera = null;
        CameraManager.takingPicture = false;
        ProcessCameraManager.takingPicture = false;
        Setting.flash_mode = 0;
        Setting.currentCameraId = 0;
        Setting.soundIntensity = 17;
        Setting.enviSoundIntensity = false;
        Setting.touchShoot = false;
        Setting.timeDelayCapture = 2;
        Global.page = 0;
        Global.enviSound = 0;
        PathManager.AppFolder = Environment.getExternalStorageDirectory() + "/VoiceCamera";
        // ImageLoader is a process-wide singleton, so destroying it lets the app initialise it
        // again for this test's application.
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
        // Background work now runs at once on the calling thread, while onPostExecute is still
        // posted to the main looper and needs idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        micSamples = new short[] {0, 0};

        installCameras(2);
        // Gives the shot sound's resource URI a duration of 300 ms with no preparation delay, so
        // the shadow player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                        + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.gotbigsound),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // micSamples is read once per call, so a test can swap the array while a recording
                // is running.
                short[] samples = micSamples;
                for (int i = 0; i < size; i++)
                    data[offset + i] = samples[i % 2];
                try {
                    // The 5 ms pause paces reads roughly like a real device, and an interruption
                    // is re-flagged for the caller.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Back camera 0 and front camera 1, with preview and picture sizes of the screen's ratio. */
    protected static void installCameras(int count) {
        Point screen = new Point();
        ((WindowManager) RuntimeEnvironment.getApplication().getSystemService("window"))
                .getDefaultDisplay().getSize(screen);
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < count; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            Camera.Parameters params = camera.getParameters();
            // Width and height are swapped, so a portrait screen of 480x800 gives an 800x480
            // preview size, matching the landscape camera.
            shadowOf(params).addSupportedPreviewSize(screen.y, screen.x);
            // The picture sizes are 640x480 plus twice the swapped screen size, for example
            // 1600x960 for that screen.
            params.set("picture-size-values", "640x480," + screen.y * 2 + "x" + screen.x * 2);
            camera.setParameters(params);
            camera.release();
        }
    }

    @After
    public void stopMicrophone() {
        Object manager = ReflectionHelpers.getStaticField(ProcessCameraManager.class, "instance");
        // Clears the manager's recording flag, so its microphone reading does not run past the
        // test.
        if (manager != null)
            ReflectionHelpers.setField(manager, "recording", false);
        ShadowPausedAsyncTask.reset();
    }

    protected static File photoFolder() {
        return new File(PathManager.AppFolder);
    }

    /** A real JPEG of the given size and colour, modified at the given time. */
    protected static File writePhoto(String name, int width, int height, int color, long time)
            throws Exception {
        File file = new File(photoFolder(), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        file.setLastModified(time);
        return file;
    }

    /** Runs the main looper and waits in real time until the condition holds, at most 5 s. */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 250 rounds of 20 ms, or 5 s, draining the main looper each round so that real
        // background threads can progress.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    protected static void idleFor(long millis) {
        // Advances the looper's fake clock and runs what falls due, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
