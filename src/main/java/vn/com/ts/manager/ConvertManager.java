package vn.com.ts.manager;

import java.util.Locale;

public class ConvertManager {
	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

	/**
	 * Steps of 1024 with one decimal above bytes, e.g. 1536 gives "1.5 KB".
	 */
	public static String convertToStringRepresentation(long bytes) {
		if (bytes < 1024)
			return bytes + " B";
		double value = bytes;
		int unit = 0;
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
	}
}
