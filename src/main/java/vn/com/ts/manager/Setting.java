package vn.com.ts.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static settings persisted under "SetInfo". timeGet is neither saved nor loaded. timeGet*22 must
 * stay at most 220, the size of the peak history array.
 */
public class Setting {
    public static int flash_mode = 0;// mode cua flash
    public static int currentCameraId = 0; // id cua camera
    public static int timeGet = 5; // khoang thoi gian muon bo nho duoc lich su am thanh lon nho
    public static int soundIntensity = 17; // cuong do thanh am
    public static boolean enviSoundIntensity = false;
    public static boolean touchShoot = false; // co chup hinh khi touch
    public static boolean sound = true; // co am thanh phat ra khi chup hinh
    public static int timeDelayCapture = 2;
    /**
     * Global.context must be set. commit writes synchronously on the calling thread.
     */
    public static void SaveSetting(){
        SharedPreferences settings = Global.context.getSharedPreferences("SetInfo",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("flashMode", Setting.flash_mode);
        editor.putInt("cameraMode",Setting.currentCameraId);
        editor.putInt("soundIntensity",Setting.soundIntensity);
        editor.putBoolean("enviSoundIntensity",Setting.enviSoundIntensity);
        editor.putBoolean("touchShoot",Setting.touchShoot);
        editor.putBoolean("sound", Setting.sound);
        editor.putInt("timeDelayCapture", Setting.timeDelayCapture);
        editor.commit();
    };

    /**
     * Defaults here match the field initializers, so a first run keeps the same values.
     */
    public static void OpenSetting(){
        SharedPreferences settings = Global.context.getSharedPreferences("SetInfo",Context.MODE_PRIVATE);
        Setting.flash_mode = settings.getInt("flashMode",0);
        Setting.currentCameraId = settings.getInt("cameraMode",0);
        Setting.soundIntensity = settings.getInt("soundIntensity",17);
        Setting.enviSoundIntensity = settings.getBoolean("enviSoundIntensity",false);
        Setting.touchShoot = settings.getBoolean("touchShoot",false);
        Setting.sound = settings.getBoolean("sound",true);
        Setting.timeDelayCapture = settings.getInt("timeDelayCapture",2);
    };
}
