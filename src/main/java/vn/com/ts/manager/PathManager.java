package vn.com.ts.manager;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * AppFolder is the photo folder on external storage.
 */
public class PathManager {
	public static String AppFolder = Environment.getExternalStorageDirectory()
			+ "/VoiceCamera";

	/** For example 20261216_190512. */
	public static String getCurrentDateAndTime() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	}
}
