/*
 * Holds the app's filter catalogues in static lists. init builds a fixed set of GPU filters once.
 * init_bitmap_filter builds the style codes of the bitmap filters and their display names, which
 * line up index by index, and also creates an empty list for bitmaps. Nothing here applies a
 * filter; other code reads these public lists after the init calls.
 */
package vn.com.ts.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.colour.ContrastFilter;
import project.android.imageprocessing.filter.colour.GammaFilter;
import project.android.imageprocessing.filter.colour.HighlightShadowFilter;
import project.android.imageprocessing.filter.colour.LevelsFilter;
import project.android.imageprocessing.filter.colour.SaturationFilter;
import project.android.imageprocessing.filter.colour.SoftEleganceFilter;
import project.android.imageprocessing.filter.effect.EmbossFilter;
import project.android.imageprocessing.filter.effect.SmoothToonFilter;
import project.android.imageprocessing.filter.processing.BilateralBlurFilter;
import project.android.imageprocessing.filter.processing.CannyEdgeDetectionFilter;
import project.android.imageprocessing.filter.processing.GaussianBlurPositionFilter;
import project.android.imageprocessing.filter.processing.GaussianSelectiveBlurFilter;
import project.android.imageprocessing.filter.processing.MedianFilter;
import project.android.imageprocessing.filter.processing.SharpenFilter;
import project.android.imageprocessing.filter.processing.ThresholdEdgeDetectionFilter;
import project.android.imageprocessing.filter.processing.UnsharpMaskFilter;

public class FilterHelper {

    /**
     * Null until init runs; the null check there makes any later init call keep the first list and
     * its filter objects.
     */
    public static List<BasicFilter> filters = null;
    /**
     * Style codes run from 1 to 19 with no repeats, even though they are declared out of order; 0
     * is used directly for no filter.
     */
    private static final int NEON_STYLE = 5;
    private static final int PIXELATE_STYLE = 6;
    private static final int TV_STYLE = 7;
    private static final int INVERT_STYLE = 8;
    private static final int BLOCK_STYLE = 9;
    private static final int OLD_STYLE = 10;
    private static final int SHARPEN_STYLE = 11;
    private static final int LIGHT_STYLE = 12;
    private static final int LOMO_STYLE = 13;
    private static final int HDR_STYLE = 14;
    private static final int GAUSSIAN_BLUR_STYLE = 15;
    private static final int SOFT_GLOW_STYLE = 16;
    private static final int SKETCH_STYLE = 17;
    private static final int MOTION_BLUR_STYLE = 18;
    private static final int GRAY_STYLE = 1;
    private static final int RELIEF_STYLE = 2;
    private static final int AVERAGE_BLUR_STYLE = 3;
    private static final int OIL_STYLE = 4;
    private static final int GOTHAM_STYLE = 19;

    /**
     * Replaced by a new empty list on each init_bitmap_filter call and filled elsewhere.
     */
    public static ArrayList<Bitmap> filterList;
    public static ArrayList<Integer> bitmapFilterList;
    public static ArrayList<String> nameFilters;

    /**
     * The context is passed only to SoftEleganceFilter. The list holds 16 filters in a fixed
     * order, so any code that picks a filter by index depends on this order.
     */
    public static void init(Context context) {

        if (filters == null) {
            filters = new ArrayList<BasicFilter>();
            filters.add(new EmbossFilter(1.5f));
            filters.add(new SmoothToonFilter(0.25f, 0.5f, 5.0f));
            filters.add(new CannyEdgeDetectionFilter(1.0f, 0.1f, 0.4f));
            filters.add(new ThresholdEdgeDetectionFilter(0.6f));
            filters.add(new BilateralBlurFilter(1.0f));
            filters.add(new MedianFilter());
            // The blur-position and selective-blur filters get identical arguments, so they differ
            // only in their own classes' behavior.
            filters.add(new GaussianBlurPositionFilter(4.0f, 1.2f,
                    new PointF(0.4f, 0.5f), 0.5f, 0.1f));
            filters.add(new GaussianSelectiveBlurFilter(4.0f, 1.2f,
                    new PointF(0.4f, 0.5f), 0.5f, 0.1f));
            filters.add(new UnsharpMaskFilter(2.0f, 0.5f));
            filters.add(new SharpenFilter(1.0f));
            filters.add(new SoftEleganceFilter(context));
            filters.add(new HighlightShadowFilter(0.0f, 1.0f));
            filters.add(new ContrastFilter(1.5f));
            filters.add(new SaturationFilter(0.5f));
            filters.add(new GammaFilter(1.75f));
            filters.add(new LevelsFilter(0.2f, 0.8f, 1.0f, 0.0f, 1.0f));
        }
    }

    /**
     * Unlike init, this rebuilds all three lists on every call, so references taken earlier keep
     * pointing at the old lists.
     */
    public static void init_bitmap_filter(Context context) {
        // There are twenty codes, each equal to its index: index 0 holds 0, index 9 holds
        // BLOCK_STYLE (9), and so on up to GOTHAM_STYLE (19) at index 19.
        bitmapFilterList = new ArrayList<Integer>();
        bitmapFilterList.add(0);
        bitmapFilterList.add(GRAY_STYLE);
        bitmapFilterList.add(RELIEF_STYLE);
        bitmapFilterList.add(AVERAGE_BLUR_STYLE);
        bitmapFilterList.add(OIL_STYLE);
        bitmapFilterList.add(NEON_STYLE);
        bitmapFilterList.add(PIXELATE_STYLE);
        bitmapFilterList.add(TV_STYLE);
        bitmapFilterList.add(INVERT_STYLE);

        bitmapFilterList.add(BLOCK_STYLE);
        bitmapFilterList.add(OLD_STYLE);
        bitmapFilterList.add(SHARPEN_STYLE);
        bitmapFilterList.add(LIGHT_STYLE);
        bitmapFilterList.add(LOMO_STYLE);
        bitmapFilterList.add(HDR_STYLE);
        bitmapFilterList.add(GAUSSIAN_BLUR_STYLE);
        bitmapFilterList.add(SOFT_GLOW_STYLE);
        bitmapFilterList.add(SKETCH_STYLE);
        bitmapFilterList.add(MOTION_BLUR_STYLE);
        bitmapFilterList.add(GOTHAM_STYLE);

        // Same order as bitmapFilterList, so index 9 pairs BLOCK_STYLE with "Engraving" and index
        // 19 pairs GOTHAM_STYLE with "Gotham". A new style must be added to both lists at the same
        // position.
        nameFilters = new ArrayList<String>();
        nameFilters.add("No Filter");
        nameFilters.add("Gray Scale");
        nameFilters.add("Relief");
        nameFilters.add("Average Blur");
        nameFilters.add("Oil Painting");
        nameFilters.add("Neon");
        nameFilters.add("Pixelate");
        nameFilters.add("Old TV");
        nameFilters.add("Invert Colors");
        nameFilters.add("Engraving");
        nameFilters.add("Old Photo");
        nameFilters.add("sharpen");
        nameFilters.add("Light");
        nameFilters.add("Lomo");
        nameFilters.add("HDR");
        nameFilters.add("Gaussian blur");
        nameFilters.add("Soft Glow");
        nameFilters.add("Sketch Style");
        nameFilters.add("Motion Blur");
        nameFilters.add("Gotham");

        filterList = new ArrayList<Bitmap>();
    }
}
