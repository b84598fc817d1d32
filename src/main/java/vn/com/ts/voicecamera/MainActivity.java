/*
 * Runs the camera screen. Every onResume calls InitApplication, which exits the process if there
 * is no camera, stores the screen size in Global, loads Setting, takes the ProcessCameraManager
 * singleton and shows the first image of the app folder as a thumbnail. onResume and onPause then
 * resume and pause that manager. A touch above the bottom strip starts autofocus on
 * CameraManager.camera with an animated marker, and the callback hides the marker and, when
 * Setting.touchShoot is on, takes a photo. The flash button and the settings dialog change Setting
 * fields and save them at once.
 */
package vn.com.ts.voicecamera;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;

import vn.com.ts.manager.CameraManager;
import vn.com.ts.manager.FileManager;
import vn.com.ts.manager.Global;
import vn.com.ts.manager.PathManager;
import vn.com.ts.manager.ProcessCameraManager;
import vn.com.ts.manager.Setting;

public class MainActivity extends AppCompatActivity {
    /**
     * Set in InitApplication, so it is null until the first onResume.
     */
    private ProcessCameraManager processCameraManager;

    public ImageView collection_image;
    public ImageView collection_image_background;
    /**
     * Bound to the main looper, so runOnUI can post work from any thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());

    private Button flashModeButton;
    private int heightOfScreen;
    private int heightOfStatusBar;
    private ImageView focusImage;
    private Animator focusImageAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
    }

    /**
     * The success flag is ignored, so a failed focus also ends the focus state through
     * focusComplete.
     */
    Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback(){
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            focusComplete();
        }
    };
    /**
     * True only between a touch that starts autofocus and the next focusComplete, and it decides
     * whether focusComplete takes a photo.
     */
    private boolean checkClickFocus = false;
    /**
     * Runs on every resume, not only at creation, so views, sizes and settings are read again each
     * time.
     */
    private void InitApplication() {
        if(!testExistCamera()) {
            // With no camera the process ends here, and the rest of onResume never runs.
            System.exit(0);
        } else {
            Global.context = this;
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            Global.screenWidth = size.x;
            Global.screenHeight = size.y;
            // Width over height as a float, so 1080 by 1920 gives 0.5625.
            Global.ratio = (float) size.x / size.y;

            flashModeButton = (Button) findViewById(R.id.flash_mode_button);
            collection_image = (ImageView)findViewById(R.id.collection_image) ;
            collection_image_background = (ImageView)findViewById(R.id.collection_image_background) ;
            focusImage = (ImageView)findViewById(R.id.focusImage);
            focusImageAnimation = AnimatorInflater.loadAnimator(this,R.animator.focus_image_rotation);

            heightOfScreen = getHeightOfScreen();
            heightOfStatusBar = getStatusBarHeight();

            Setting.OpenSetting();
            // Set after OpenSetting, so each resume starts on camera 0 whatever value was held
            // before.
            Setting.currentCameraId = 0;

            processCameraManager = ProcessCameraManager.getInstance();
            load_ImageReview();
        }
    }
    /**
     * Configures the shared ImageLoader that EditImageActivity also uses. It then shows the first
     * file FileManager lists for PathManager.AppFolder in collection_image, or clears the view
     * when the list is empty.
     */
    private void load_ImageReview(){
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(Global.context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        ImageLoader.getInstance().init(imageLoaderConfiguration);
        ImageLoader imageLoader = ImageLoader.getInstance();
        ArrayList<File> files = FileManager.getFileImageList(PathManager.AppFolder);
        if (files.size() > 0) {
            File imagePath = files.get(0);
            imageLoader.displayImage("file:///" + imagePath.getAbsolutePath(), collection_image);
        }
        else{
            collection_image.setImageBitmap(null);
        }
    }
    /**
     * True when at least one camera exists. With exactly one, the switch button is made INVISIBLE,
     * so it keeps its layout space.
     */
    private boolean testExistCamera() {
        if (Camera.getNumberOfCameras() > 0) {
            if (Camera.getNumberOfCameras() == 1) {
                this.findViewById(R.id.switch_camera_imgView).setVisibility(View.INVISIBLE);
            }
            return  true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must run before the next lines, which use focusImage and processCameraManager set inside
        // it.
        InitApplication();
        // Page 0 marks this screen, and collection_click sets it to 1 before opening the album.
        Global.page = 0;
        focusImage.setVisibility(View.INVISIBLE);
        processCameraManager.Resume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        processCameraManager.Pause();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the first back event opens the exit dialog, and repeats from a held key go to default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            showExitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Untitled dialog with a transparent window. The positive button ends the process, and the
     * negative and neutral buttons only close the dialog.
     */
    private  void showExitApp(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialog_exit);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        Button btn_positive = (Button) dialog.findViewById(R.id.dialog_positive_btn);
        Button btn_negative = (Button) dialog.findViewById(R.id.dialog_negative_btn);
        Button btn_neutral = (Button) dialog.findViewById(R.id.dialog_neutral_btn);

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btn_neutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }
    public void capture_photo_click(View v) {
        processCameraManager.take_photo();
    }
    public void switch_camera_click(View v) {
        // Clears the focus marker and checkClickFocus before the camera changes.
        focusComplete();
        processCameraManager.switch_Camera();
    }
    /**
     * Reads CameraManager.camera parameters, so the camera must be open. A label names the new
     * mode, stays fully visible for 1500 ms, fades out over 1300 ms and is then hidden.
     */
    public void flash_mode_click(View v) {
        Camera.Parameters params = CameraManager.camera.getParameters();
        final TextView text_flash_mode = (TextView)findViewById(R.id.text_flash_mode);
        // Alpha 1.0 to 1.0 changes nothing on screen; it only holds the label for its duration
        // before the fade starts.
        Animation in = new AlphaAnimation(1.0f, 1.0f);
        in.setDuration(1500);
        final Animation out = new AlphaAnimation(1.0f, 0.0f);
        out.setDuration(1300);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                text_flash_mode.startAnimation(out);
            }
        });
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                text_flash_mode.setVisibility(View.INVISIBLE);
            }
        });
        text_flash_mode.setVisibility(View.VISIBLE);
        // Cycle: -1 (off) -> 1 (on) -> 0 (auto) -> -1 (off)
        switch (Setting.flash_mode) {
            case -1:
                params.set("flash-mode", "on");
                flashModeButton.setBackgroundResource(R.drawable.flashonbutton);
                Setting.flash_mode = 1;
                text_flash_mode.setText("Flash-mode: On");
                text_flash_mode.startAnimation(in);
                break;
            case 0:
                params.set("flash-mode", "off");
                flashModeButton.setBackgroundResource(R.drawable.flashoffbutton);
                Setting.flash_mode = -1;
                text_flash_mode.setText("Flash-mode: Off");
                text_flash_mode.startAnimation(in);
                break;
            case 1:
                params.set("flash-mode", "auto");
                flashModeButton.setBackgroundResource(R.drawable.flashautobutton);
                Setting.flash_mode = 0;
                text_flash_mode.setText("Flash-mode: Auto");
                text_flash_mode.startAnimation(in);
                break;
            // Any other stored value leaves the parameters unchanged, though they are still
            // written back and saved.
            default:break;
        }
        CameraManager.camera.setParameters(params);
        Setting.SaveSetting();
    }
    /**
     * Called from the autofocus callback and from switch_camera_click. It stops both the rotation
     * animator and the scale animation and restores scale 1. It then takes a photo only if the
     * focus came from a touch and touch shooting is on, and the flag is cleared afterwards, so a
     * second callback cannot shoot again.
     */
    public  void focusComplete(){
        focusImage.setVisibility(View.INVISIBLE);
        focusImageAnimation.cancel();
        focusImage.clearAnimation();
        focusImage.setScaleX(1);
        focusImage.setScaleY(1);
        if(checkClickFocus && Setting.touchShoot) {
            capture_photo_click(null);
        }
        checkClickFocus = false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // Without the autofocus feature, the touch is not consumed and no focus starts.
            boolean hasAutoFocus = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
            if (!hasAutoFocus)
                return false;
            // Ignored while CameraManager.takingPicture is set, and in the bottom strip. With a
            // 1920 px screen and a 72 px status bar, y must be below 1688.
            if(!CameraManager.takingPicture && heightOfScreen - heightOfStatusBar - 160 > (int) event.getY()) {
                checkClickFocus = true;
                CameraManager.camera.autoFocus(myAutoFocusCallback);
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Centres the 140 px marker on the touch, so a touch at (500, 800) gives margins
                // of 430 and 730.
                rl.leftMargin = (int) event.getX() - 70;
                rl.topMargin = (int) event.getY() - 70;
                rl.height = 140;
                rl.width = 140;
                focusImage.setLayoutParams(rl);
                focusImage.setVisibility(View.VISIBLE);

                focusImageAnimation.setTarget(focusImage);
                focusImageAnimation.start();
                // Rotation runs as an Animator and scaling as a view Animation at the same time,
                // and focusComplete cancels both.
                Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.animator.focus_image_scale);
                focusImage.startAnimation(scaleAnimation);
            } else {
                return false;
            }
            return true;
        }
        // Moves, releases and other actions are consumed with no effect.
        return true;
    }
    /**
     * Reads the platform status_bar_height dimension, or returns 0 if that resource is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    public int getHeightOfScreen(){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // heightPixels of the default display, which InitApplication combines with the status bar
        // height to set the touch-focus limit.
        return displaymetrics.heightPixels;
    }
    public void collection_click(View v) {
        Intent intent = new Intent(this, AlbumActivity.class);
        Global.page = 1;
        startActivity(intent);
    }
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }
    /**
     * Settings dialog whose controls write to Setting and call SaveSetting on every change,
     * including each step of a seekbar drag.
     */
    public void setting_click(View v) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.setting);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final TextView tvTimeDelay = (TextView) dialog.findViewById(R.id.timeDelay);
        tvTimeDelay.setText("Time delay: " + Integer.toString(Setting.timeDelayCapture) + "s");
        dialog.show();
        SeekBar sbSoundIntensity = (SeekBar) dialog.findViewById(R.id.seekBarVolume);
        // Sound intensity ranges from 0 to 40.
        sbSoundIntensity.setMax(40);
        sbSoundIntensity.setProgress(Setting.soundIntensity);
        sbSoundIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Setting.soundIntensity = progress;
                Setting.SaveSetting();
            }
        });

        SeekBar sbTimeDelay = (SeekBar) dialog.findViewById(R.id.seekBarTimeDelay);
        // Delay ranges from 0 to 11 seconds, and the label follows the bar as it moves.
        sbTimeDelay.setMax(11);
        sbTimeDelay.setProgress(Setting.timeDelayCapture);
        sbTimeDelay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvTimeDelay.setText("Time delay: " + Integer.toString(progress) + "s");
                Setting.timeDelayCapture = progress;
                Setting.SaveSetting();
            }
        });

        Switch enviSI = (Switch) dialog.findViewById(R.id.switchAuto);
        enviSI.setChecked(Setting.enviSoundIntensity);
        // Each toggle is saved at once.
        enviSI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Setting.enviSoundIntensity = isChecked;
                Setting.SaveSetting();
            }
        });

        Switch touchShootSwitch = (Switch) dialog.findViewById(R.id.touchShootSwitch);
        touchShootSwitch.setChecked(Setting.touchShoot);
        touchShootSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Setting.touchShoot = isChecked;
                Setting.SaveSetting();
            }
        });
    }
    /**
     * Shows the about layout in an untitled dialog with a transparent window and no button
     * listeners.
     */
    public void about_click(View v) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.about);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }
}
