/*
 * Stand-in for the GPU image-processing library (an OpenGL renderer, not served by any registry):
 * only the constructor that FilterHelper calls. It renders nothing.
 */
package project.android.imageprocessing.filter.colour;

import android.content.Context;

import project.android.imageprocessing.filter.BasicFilter;

public class SoftEleganceFilter extends BasicFilter {
	public SoftEleganceFilter(Context context) {
	}
}
