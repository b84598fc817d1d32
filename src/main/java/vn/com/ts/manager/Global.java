package vn.com.ts.manager;

import android.content.Context;

/**
 * ratio is height/width, matched exactly against camera sizes when choosing picture and preview.
 */
public class Global {
	public static int screenWidth = 0, screenHeight = 0, sizeItemPhoto = 0;// du lieu
																			// kich
																			// thuoc
																			// hieu
																			// chinh
	public static float ratio = 0;
	public static int enviSound = 0; // kich thuoc thanh am la chấp nhận dc
	public static Context context; // chua context cua activity duoc lay
	public static int page = 0; // trang hien tai dang mo


}
