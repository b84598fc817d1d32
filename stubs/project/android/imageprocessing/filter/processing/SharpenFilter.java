/*
 * Stand-in for the GPU image-processing library (an OpenGL renderer, not served by any registry):
 * only the constructor that FilterHelper calls. It renders nothing.
 */
package project.android.imageprocessing.filter.processing;

import project.android.imageprocessing.filter.BasicFilter;

public class SharpenFilter extends BasicFilter {
	public SharpenFilter(float sharpness) {
	}
}
