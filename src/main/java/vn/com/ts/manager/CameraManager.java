/*
 * Drives one shared hardware camera for the preview surface found in the activity held by
 * Global.context, and saves JPEG shots into the app folder. The static camera is set by setCamera,
 * either from outside or from initCamera when switching. setParametersCamera configures it, the
 * surface callbacks restart its preview, and surfaceDestroyed or a switch releases it. take_photo
 * mutes the system stream and starts a capture; jpegCallback saves the file, restarts the preview
 * and unmutes. The two takingPicture flags, here and in ProcessCameraManager, guard that round.
 * Setting supplies the camera id and the flash mode.
 */
package vn.com.ts.manager;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import vn.com.ts.voicecamera.R;

public class CameraManager extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * Static, so it is shared by every user of the singleton; it is null after surfaceDestroyed or
	 * a failed switch until the next open.
	 */
	public static Camera camera;
	private static CameraManager instance = null;
	public SurfaceHolder surfaceHolder;
	private Button flashModeButton;
	private SurfaceView surfaceView;
	/**
	 * Public and static so the capture state is visible outside this class; it is cleared only in
	 * jpegCallback.
	 */
	public static boolean takingPicture = false;

	/** Called at the moment of capture */
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
		}
	};

	/** Handles data for raw picture */
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {

		}
	};

	/** Handles data for jpeg picture */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			// Android stops the preview when a picture is taken, so resetCam starts it again with
			// the rotation for the current id before the bytes are saved.
			resetCam();
			FileManager.createFolder(PathManager.AppFolder);
			String imageTime = PathManager.getCurrentDateAndTime();
			String imageName = "LaLaCam_" + imageTime + ".jpg";
			String fileName = PathManager.AppFolder + "/" + imageName;
			FileManager.SaveImage(data, fileName);
			// take_photo muted the system stream for the shutter; the shot is done, so it is
			// unmuted again.
			AudioManager mgr = (AudioManager) Global.context
					.getSystemService(Context.AUDIO_SERVICE);
			mgr.setStreamMute(AudioManager.STREAM_SYSTEM, false);
			takingPicture = false;
			ProcessCameraManager.takingPicture = false;

		}
	};

	/**
	 * Lazy singleton with no locking; the first call must come after Global.context holds the
	 * activity, because the constructor looks up views there.
	 */
	public static CameraManager getInstance() {
		if (instance == null)
			instance = new CameraManager();
		return instance;

	}

	private CameraManager() {
		super(Global.context);
		// Both casts and both lookups need Global.context to be an AppCompatActivity whose current
		// layout contains flash_mode_button and surface.
		flashModeButton = (Button) ((AppCompatActivity) Global.context)
				.findViewById(R.id.flash_mode_button);
		surfaceView = (SurfaceView) ((AppCompatActivity) Global.context)
				.findViewById(R.id.surface);
		surfaceHolder = surfaceView.getHolder();
		// The callbacks come from the holder of the layout's surface view, not from this view
		// itself, so surfaceCreated, surfaceChanged and surfaceDestroyed follow that view's
		// lifecycle.
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	/**
	 * A failure is logged and not passed on. camera still points at _camera even when parameters
	 * or preview fail.
	 */
	public void setCamera(Camera _camera, int rotation) {
		try {
			camera = _camera;
			setParametersCamera(rotation);
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			Log.e("setCamera", e.toString());
		}
	}

	private void setParametersCamera(int rotation) {
		Parameters params = camera.getParameters();
		// Both sizes are chosen from the lists the device reports, matched on height divided by
		// width against Global.ratio.
		final Size sPictureSize = getBestPictureSize(params);
		final Size sPreviewSize = getBestPreviewSize(params);
		params.setPictureSize(sPictureSize.width, sPictureSize.height);
		params.setPreviewSize(sPreviewSize.width, sPreviewSize.height);
		// The values -1, 0 and 1 map to off, auto and on and set the matching button image; any
		// other value leaves both the flash parameter and the button as they were.
		switch (Setting.flash_mode) {
		case -1:
			params.set("flash-mode", "off");
			Log.v("flash-mode", "off");
			flashModeButton.setBackgroundResource(R.drawable.flashoffbutton);
			break;
		case 0:
			params.set("flash-mode", "auto");
			Log.v("flash-mode", "auto");
			flashModeButton.setBackgroundResource(R.drawable.flashautobutton);
			break;
		case 1:
			params.set("flash-mode", "on");
			Log.v("flash-mode", "on");
			flashModeButton.setBackgroundResource(R.drawable.flashonbutton);
			break;
		}
		getBestPreviewSize(params);
		params.setRotation(rotation);
		// The preview is always turned 90 degrees, while the saved picture uses the rotation
		// argument, which the callers in this class pass as 90 or 270.
		camera.setDisplayOrientation(90);
		try {
			camera.setParameters(params);
		} catch (Exception e) {

		}

	}

	public void initCamera() {
		// Kept so that the catch can return to it if the other camera fails to open.
		int previousCameraId = Setting.currentCameraId;
		try {
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
			// Toggles between ids 0 and 1: from 0 it opens 1 with rotation 270, and from 1 it
			// opens 0 with rotation 90, the same mapping resetCam uses.
			int rotation = 270;
			if (Setting.currentCameraId == 0) {
				Setting.currentCameraId = 1;
			} else {
				rotation = 90;
				Setting.currentCameraId = 0;
			}
			camera = Camera.open(Setting.currentCameraId);
			setCamera(camera, rotation);
			// Reached only after Camera.open succeeded, so a failed open does not save the new id.
			Setting.SaveSetting();
		} catch (Exception e) {
			// The other camera could not be opened after the old one was released, so the old
			// id is kept and its camera opened again.
			if (camera == null) {
				Setting.currentCameraId = previousCameraId;
				try {
					camera = Camera.open(previousCameraId);
					resetCam();
				} catch (Exception e2) {
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			if (camera != null) {
				camera.stopPreview();
				Parameters p = camera.getParameters();
				// After each preview restart, the focus mode is set to auto and one autofocus pass
				// runs; any failure along the way is ignored.
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				camera.setParameters(p);
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
				camera.autoFocus(null);
			}

		} catch (Exception e) {
		}

	}

	private Size getBestPictureSize(Parameters params) {
		List<Size> sizeList = params.getSupportedPictureSizes();
		// Example with Global.ratio 0.75: among 640x480, 1600x1200 and 1920x1080, the first two
		// match and the wider one, 1600x1200, wins. With no exact match, the first listed size is
		// kept.
		Size result = sizeList.get(0);
		float ratio = 0;
		for (Size size : sizeList) {
			ratio = ((float) size.height) / size.width;
			if (ratio == Global.ratio)
				if (result.width < size.width)
					result = size;
		}
		return result;
	}

	/**
	 * Picks the second matching size when two or more match, otherwise the first. With no match
	 * the first supported size is used, as for pictures.
	 */
	private Size getBestPreviewSize(Parameters params) {
		List<Size> sizeList = params.getSupportedPreviewSizes();
		List<Size> sizeList2 = new ArrayList<Size>();
		Size result;
		float ratio = 0;
		for (int i = 0; i < sizeList.size(); i++) {
			result = sizeList.get(i);
			ratio = ((float) result.height) / result.width;
			if (ratio == Global.ratio) {
				sizeList2.add(result);
			}
		}
		if (sizeList2.isEmpty())
			sizeList2.add(sizeList.get(0));
		result = sizeList2.size() > 1 ? sizeList2.get(1) : sizeList2.get(0);
		return result;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		if (camera != null) {
			// The camera is released here, so a later preview needs a new Camera.open and
			// setCamera, as ProcessCameraManager.Resume does.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
			int width, int height) {
		if (camera != null) {
			try {
				camera.stopPreview();
				Parameters p = camera.getParameters();
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				camera.setParameters(p);
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
				camera.autoFocus(null);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * takingPicture blocks a second takePicture until jpegCallback runs. It and
	 * ProcessCameraManager.takingPicture are set before the call so the sound thread stops
	 * triggering too.
	 */
	public void take_photo() {
		if (!takingPicture) {
			ProcessCameraManager.takingPicture = true;
			takingPicture = true;
			AudioManager mgr = (AudioManager) Global.context
					.getSystemService(Context.AUDIO_SERVICE);
			mgr.setStreamMute(AudioManager.STREAM_SYSTEM, true);
			// The camera must already be open; jpegCallback, not this method, clears both flags
			// and unmutes the stream.
			camera.takePicture(shutterCallback, rawCallback, jpegCallback);

		}
	}

	private void resetCam() {
		// Id 0 gets rotation 90 and any other id gets 270, the same mapping initCamera applies
		// after a switch.
		int rotation = 270;
		if (Setting.currentCameraId == 0) {
			rotation = 90;
		}
		setCamera(camera, rotation);
	}
}
