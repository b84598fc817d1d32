/*
 * Stand-in for the GPU image-processing library (an OpenGL renderer, not served by any registry):
 * the base type of FilterHelper's filter list. It renders nothing.
 */
package project.android.imageprocessing.filter;

public class BasicFilter {
}
