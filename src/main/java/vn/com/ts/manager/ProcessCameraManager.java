package vn.com.ts.manager;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import vn.com.ts.voicecamera.R;

/**
 * Singleton whose construction starts the microphone thread, so CameraManager must be creatable
 * first.
 */
public class ProcessCameraManager {
	private Camera camera;
	private CameraManager cameraManager;
	private Boolean recording;
	private static ProcessCameraManager instance = null;
	private MediaPlayer mp;// am thanh khi no
	private volatile boolean waitDelay = false; // co kiem soat viec cho voi des chup hinh
	private static float lastPeak;
	public static boolean takingPicture = false;

	public static ProcessCameraManager getInstance() {
		if (instance == null)
			instance = new ProcessCameraManager();
		return instance;

	}

	private ProcessCameraManager() {
		cameraManager = CameraManager.getInstance();
		Begin();
	}

	/**
	 * Opens the saved camera id using the same rotation rule as CameraManager.resetCam.
	 */
	public void Resume() {

		try {
			camera = Camera.open(Setting.currentCameraId);
			int rotation = 270;
			if (Setting.currentCameraId == 0) {
				rotation = 90;
			}
			cameraManager.setCamera(camera, rotation);
		} catch (Exception e) {
		}

	}

	public void Pause() {
		

	}

	public void take_photo() {
		cameraManager.take_photo();
	}

	public void switch_Camera() {
		cameraManager.initCamera();
	}

	public void Begin() {
		mp = MediaPlayer.create(Global.context, R.raw.gotbigsound);
		Thread recordThread = new Thread(new Runnable() {
			public void run() {
				recording = true;
				startRecord();

			}
		});
		recordThread.start();
	}

	/**
	 * Reads 44100 Hz mono 16-bit audio, writes the samples of the current level window to
	 * test.pcm, and tracks a per-read peak used as the trigger level.
	 */
	private void startRecord() {
		File file = new File(Environment.getExternalStorageDirectory(),
				"test.pcm");
		DataOutputStream dataOutputStream = null;
		AudioRecord audioRecord = null;
		try {
			int sampleFreq = 44100;
			file.createNewFile();
			OutputStream outputStream = new FileOutputStream(file);
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
					outputStream);
			dataOutputStream = new DataOutputStream(
					bufferedOutputStream);
			int minBufferSize = AudioRecord.getMinBufferSize(sampleFreq,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			short[] audioData = new short[minBufferSize];
			audioRecord = new AudioRecord(
					MediaRecorder.AudioSource.MIC, sampleFreq,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minBufferSize);

			audioRecord.startRecording();
			float[] floatData = new float[minBufferSize / 2];
			int dem = 0;
			float[] peakHistory = new float[220];
			while (recording) {
				int numberOfShort = audioRecord.read(audioData, 0, minBufferSize);
				float max = 0;
				for (int i = 0; i < numberOfShort; i++) {
					// Each even index and the short after it form one 32-bit pattern read as a
					// float. max is the largest of these per read.
					if (i % 2 == 0) {
						int bits = audioData[i + 1] | (audioData[i] << 16);
						floatData[i / 2] = Float.intBitsToFloat(bits);
						if (floatData[i / 2] > max) {
							max = floatData[i / 2];
						}
					}
					dataOutputStream.writeShort(audioData[i]);

				}

				// peakHistory receives the previous read's peak, because lastPeak is updated
				// afterwards.
				// After timeGet*22 reads (5*22 = 110 by default), enviSound becomes
				// floor(log10(largest peak)), for example 5000 gives 3.
				dem++;
				peakHistory[dem - 1] = lastPeak;
				if (dem == Setting.timeGet * 22) {
					dem = 0;
					float maxValue = peakHistory[0];
					for (int i = 1; i < Setting.timeGet * 22; i++)
						if (maxValue < peakHistory[i])
							maxValue = peakHistory[i];
					Global.enviSound = (int) Math.log10(maxValue);
					peakHistory = new float[220];
					// test.pcm starts again with each window, so it holds at most one window.
					dataOutputStream.close();
					dataOutputStream = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(file)));
				}
				lastPeak = max;
				// Neu khong chup khong tre chup
				if (!takingPicture && !waitDelay && Global.page == 0) {
					// Neu dang su dung am thanh phan ung
					if (Setting.enviSoundIntensity) {
						// kiem tra am thanh
						if (lastPeak > Math
								.pow(
										10.0,
										(Global.enviSound > 1) ? (Global.enviSound)
												: 1)) { 
							// Adaptive threshold is 10^max(enviSound, 1). waitDelay stops
							// retriggering until the delayed shot runs.
							waitDelay = true;
							receivedBigSound();
						}
					} else {
						// Fixed threshold is 10^(soundIntensity-9), which is 10^8 at the default
						// of 17.
						if (lastPeak > Math.pow(10.0, Setting.soundIntensity - 9)) {
							waitDelay = true;
							mp.start();
							
							try {
								// Sleeps the recording thread, so no audio is read during the
								// delay.
								Thread.sleep(Setting.timeDelayCapture*1000);
								waitDelay = false;
							} catch (Exception e) {
								Log.v("Loi sleep", e.toString());
							}
							if(Global.page==0)
								take_photo();
						}
					}
				}

			}

			audioRecord.stop();
			dataOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Also reached when a write fails, so the microphone and the file are let go.
			if (audioRecord != null)
				audioRecord.release();
			try {
				if (dataOutputStream != null)
					dataOutputStream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * A main-looper Handler runs take_photo after 2000 ms. waitDelay is cleared first so later
	 * sounds can trigger again.
	 */
	private void receivedBigSound() {
		// called from the recording thread, which has no looper
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			public void run() {
				waitDelay = false;
				take_photo();
			}
		}, 2000);
	}
}
