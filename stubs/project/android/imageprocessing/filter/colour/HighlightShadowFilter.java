/*
 * Stand-in for the GPU image-processing library (an OpenGL renderer, not served by any registry):
 * only the constructor that FilterHelper calls. It renders nothing.
 */
package project.android.imageprocessing.filter.colour;

import project.android.imageprocessing.filter.BasicFilter;

public class HighlightShadowFilter extends BasicFilter {
	public HighlightShadowFilter(float shadows, float highlights) {
	}
}
