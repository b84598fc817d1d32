/*
 * Robolectric tests launch MainActivity through LaunchTest and check each camera-screen action by
 * what it leaves behind: files in the photo folder, the "SetInfo" preferences, the static fields
 * of CameraManager, Setting and Global, and the shadow camera's state. Sound-triggered shots are
 * driven by assigning LOUD or QUIET to the inherited micSamples, then polling with waitFor or
 * advancing time with idleFor. Setting, Global and CameraManager keep static state, so each test
 * sets the flags it relies on right after launch.
 */
package vn.com.ts.voicecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import vn.com.ts.manager.CameraManager;
import vn.com.ts.manager.Global;
import vn.com.ts.manager.ProcessCameraManager;
import vn.com.ts.manager.Setting;

/** The camera screen, run from the launcher activity. */
public class MainActivityTest extends DeviceTest {
    /**
     * Two 16-bit samples, one at 0x4F00 (20224) and one at zero, fed as microphone input to make
     * the level loud.
     */
    private static final short[] LOUD = {0x4F00, 0};
    /**
     * All-zero samples, i.e. silence.
     */
    private static final short[] QUIET = {0, 0};

    /**
     * listFiles returns null when the folder is missing or unreadable, which counts here as no
     * photos.
     */
    private static int photoCount() {
        File[] files = photoFolder().listFiles();
        return files == null ? 0 : files.length;
    }

    /**
     * Reads the same "SetInfo" file, in mode 0 (private), that the activity saves settings into,
     * so persistence is checked directly.
     */
    private static SharedPreferences saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SetInfo", 0);
    }

    /**
     * Reads the static field instance by reflection so tests can look at the manager's fields mp
     * and waitDelay.
     */
    private static Object processManager() {
        return ReflectionHelpers.getStaticField(ProcessCameraManager.class, "instance");
    }

    @Test
    public void captureSavesOnePhotoAndIgnoresPressWhileSaving() throws Exception {
        MainActivity activity = LaunchTest.launch();
        // The first press must save exactly one file named like LaLaCam_ plus 8 digits, an
        // underscore, 6 digits and .jpg, and must not leave the system stream muted.
        activity.capture_photo_click(null);
        String[] names = photoFolder().list();
        assertEquals(1, names.length);
        assertTrue(names[0], names[0].matches("LaLaCam_\\d{8}_\\d{6}\\.jpg"));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_SYSTEM));

        new File(photoFolder(), names[0]).delete();
        // With the file removed and takingPicture set as if a save were still running, a second
        // press must add nothing.
        CameraManager.takingPicture = true;
        activity.capture_photo_click(null);
        assertEquals(0, photoCount());
    }

    @Test
    public void loudSoundAboveFixedLevelShootsOnlyOnCameraScreen() throws Exception {
        LaunchTest.launch();
        // A zero delay makes any trigger shoot at once; for the first 200 ms, before LOUD is fed,
        // no photo may appear.
        Setting.timeDelayCapture = 0;
        Thread.sleep(200);
        assertEquals(0, photoCount());

        // Page 1 is the album (see thumbnailOpensAlbum), where a loud sound must not shoot.
        Global.page = 1;
        micSamples = LOUD;
        Thread.sleep(200);
        assertEquals(0, photoCount());

        // Back on page 0 the same loud input shoots, and the shutter player mp is playing.
        Global.page = 0;
        assertTrue(waitFor(() -> photoCount() > 0));
        MediaPlayer sound = ReflectionHelpers.getField(processManager(), "mp");
        assertTrue(sound.isPlaying());
    }

    @Test
    public void loudSoundAboveAdaptiveLevelShootsTwoSecondsLater() throws Exception {
        LaunchTest.launch();
        Setting.enviSoundIntensity = true;
        micSamples = LOUD;
        // waitDelay turning true shows the loud peak has armed a delayed shot; the input is then
        // made quiet so no second trigger follows.
        assertTrue(waitFor(() -> ReflectionHelpers.<Boolean>getField(processManager(), "waitDelay")));
        micSamples = QUIET;
        // After 1900 ms no photo exists and after 2100 ms exactly one does, so the shot falls
        // about two seconds after the trigger.
        idleFor(1900);
        assertEquals(0, photoCount());
        idleFor(200);
        assertEquals(1, photoCount());
    }

    @Test
    public void adaptiveLevelIsLearntFromPeaksWhileAlbumIsShown() throws Exception {
        LaunchTest.launch();
        Setting.enviSoundIntensity = true;
        Global.page = 1;
        micSamples = LOUD;
        // While the album is shown, loud peaks still set the learnt level Global.enviSound to 9,
        // yet nothing is shot.
        assertTrue(waitFor(() -> Global.enviSound == 9));
        assertEquals(0, photoCount());

        File pcm = new File(Environment.getExternalStorageDirectory(), "test.pcm");
        // Window is 2 × timeGet × 22 × the minimum record buffer in bytes for 44.1 kHz mono
        // 16-bit; the test waits until test.pcm is shorter than half of it.
        long window = 2L * Setting.timeGet * 22 * AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        assertTrue(waitFor(() -> pcm.length() < window / 2));
    }

    @Test
    public void switchCameraTogglesAndSaves() throws Exception {
        MainActivity activity = LaunchTest.launch();
        // The first switch opens camera 1 with rotation 270, restarts the preview and saves
        // cameraMode 1; the second goes back to camera 0, rotation 90, mode 0.
        activity.switch_camera_click(null);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(270, shadowOf(CameraManager.camera.getParameters()).getRotation());
        assertTrue(shadowOf(CameraManager.camera).isPreviewing());
        assertEquals(1, saved().getInt("cameraMode", -1));

        activity.switch_camera_click(null);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(90, shadowOf(CameraManager.camera.getParameters()).getRotation());
        assertEquals(0, saved().getInt("cameraMode", -1));
    }

    @Test
    public void flashModeCyclesOffOnAuto() throws Exception {
        MainActivity activity = LaunchTest.launch();
        View button = activity.findViewById(R.id.flash_mode_button);
        TextView label = activity.findViewById(R.id.text_flash_mode);
        String[][] cycle = {{"off", "Off"}, {"on", "On"}, {"auto", "Auto"}};
        int[] images = {R.drawable.flashoffbutton, R.drawable.flashonbutton, R.drawable.flashautobutton};
        // Saved flashMode per step: off is -1, on is 1, auto is 0; the default 5 makes a missing
        // key fail the check.
        int[] modes = {-1, 1, 0};
        // The cycle starts at off on the first click and reaches auto on the third.
        for (int i = 0; i < 3; i++) {
            activity.flash_mode_click(button);
            assertEquals(cycle[i][0], CameraManager.camera.getParameters().get("flash-mode"));
            assertEquals(images[i], shadowOf(button.getBackground()).getCreatedFromResId());
            assertEquals("Flash-mode: " + cycle[i][1], label.getText().toString());
            assertEquals(View.VISIBLE, label.getVisibility());
            assertEquals(modes[i], saved().getInt("flashMode", 5));
        }
    }

    @Test
    public void tapFocusesAndShootsWithTouchShoot() throws Exception {
        MainActivity activity = LaunchTest.launch();
        Setting.touchShoot = true;
        View focus = activity.findViewById(R.id.focusImage);
        // A touch 10 px above the screen bottom lies outside the focus area: it returns false,
        // asks for no autofocus, and even after a camera switch no photo exists.
        int bottom = activity.getResources().getDisplayMetrics().heightPixels - 10;
        assertFalse(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, bottom, 0)));
        assertFalse(shadowOf(CameraManager.camera).hasRequestedAutoFocus());
        activity.switch_camera_click(null);
        assertEquals(0, photoCount());

        // A tap at (100, 100) is handled, asks for autofocus and shows the marker with left margin
        // 30, i.e. 70 px left of the touch.
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0)));
        assertTrue(shadowOf(CameraManager.camera).hasRequestedAutoFocus());
        assertEquals(View.VISIBLE, focus.getVisibility());
        assertEquals(30, ((RelativeLayout.LayoutParams) focus.getLayoutParams()).leftMargin);

        Camera camera = CameraManager.camera;
        // A successful focus callback hides the marker and, since touchShoot is on, saves one
        // photo.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertEquals(View.INVISIBLE, focus.getVisibility());
        assertEquals(1, photoCount());
    }

    @Test
    public void tapWithoutAutofocusHardwareIsIgnored() throws Exception {
        // The autofocus feature is removed before launch, so the activity sees it missing from the
        // start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, false);
        MainActivity activity = LaunchTest.launch();
        assertFalse(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0)));
        assertFalse(shadowOf(CameraManager.camera).hasRequestedAutoFocus());
    }

    @Test
    public void settingsAreSavedAtOnceAndReadOnNextStart() throws Exception {
        MainActivity activity = LaunchTest.launch();
        activity.setting_click(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView delayLabel = dialog.findViewById(R.id.timeDelay);
        // The label shows the default delay of 2 s before any change.
        assertEquals("Time delay: 2s", delayLabel.getText().toString());

        ((SeekBar) dialog.findViewById(R.id.seekBarVolume)).setProgress(30);
        assertEquals(30, saved().getInt("soundIntensity", 0));
        ((SeekBar) dialog.findViewById(R.id.seekBarTimeDelay)).setProgress(5);
        assertEquals("Time delay: 5s", delayLabel.getText().toString());
        assertEquals(5, saved().getInt("timeDelayCapture", 0));
        ((Switch) dialog.findViewById(R.id.switchAuto)).setChecked(true);
        assertTrue(saved().getBoolean("enviSoundIntensity", false));
        ((Switch) dialog.findViewById(R.id.touchShootSwitch)).setChecked(true);
        assertTrue(saved().getBoolean("touchShoot", false));

        // Stopping the microphone and setting the device up again before relaunching shows the
        // values are read back from preferences into Setting.
        stopMicrophone();
        setUpDevice();
        LaunchTest.launch();
        assertEquals(30, Setting.soundIntensity);
        assertEquals(5, Setting.timeDelayCapture);
        assertTrue(Setting.enviSoundIntensity);
        assertTrue(Setting.touchShoot);
    }

    @Test
    public void aboutOpensDialog() throws Exception {
        LaunchTest.launch().about_click(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backShowsExitDialogThatNegativeAndNeutralClose() throws Exception {
        MainActivity activity = LaunchTest.launch();
        // Back is pressed once per button; both negative and neutral dismiss the dialog and leave
        // the activity running.
        for (int button : new int[] {R.id.dialog_negative_btn, R.id.dialog_neutral_btn}) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thumbnailOpensAlbum() throws Exception {
        MainActivity activity = LaunchTest.launch();
        // Tapping the thumbnail starts AlbumActivity and sets Global.page to 1.
        activity.collection_click(null);
        assertEquals(AlbumActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Global.page);
    }
}
