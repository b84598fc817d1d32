package vn.com.ts.manager;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * File work for the photo folder: saving shots, listing and deleting photos and reading their
 * details.
 */
public class FileManager {

	public static void createFolder(String path) {
		File folder = new File(path);
		if (!folder.exists())
			folder.mkdirs();
	}

	public static void SaveImage(byte[] data, String fileName) {
		try {
			FileOutputStream outStream = new FileOutputStream(fileName);
			outStream.write(data);
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The image files of the folder, newest first. A missing folder gives an empty list.
	 */
	public static ArrayList<File> getFileImageList(String path) {
		ArrayList<File> files = new ArrayList<File>();
		File[] list = new File(path).listFiles();
		if (list == null)
			return files;
		for (File file : list) {
			String name = file.getName().toLowerCase();
			if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
					|| name.endsWith(".png")))
				files.add(file);
		}
		Collections.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		return files;
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	public static long getTimeFromFile(String path) {
		return new File(path).lastModified();
	}

	public static long getSizeFromFile(String path) {
		return new File(path).length();
	}

	/**
	 * uri is "file:///" followed by the path. Only the bounds are decoded, e.g. "640 x 480".
	 */
	public static String getDimensionsFromFile(String uri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(Uri.parse(uri).getPath(), options);
		return options.outWidth + " x " + options.outHeight;
	}
}
