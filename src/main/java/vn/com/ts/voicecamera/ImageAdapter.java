/*
 * Supplies ViewPager pages from a list of photo paths. Each page is an ImageView created on
 * demand, loaded by Universal Image Loader, and removed from the container when the pager discards
 * it. Callers may swap or shrink the list, and must then notify the adapter themselves.
 */
package vn.com.ts.voicecamera;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pager adapter over its own list of photo paths; each page is one full-screen image.
 */
public class ImageAdapter extends PagerAdapter {
    private ArrayList<String> pathImageList = new ArrayList<>();

    @Override
    public int getCount() {
        return pathImageList.size();
    }

    public ArrayList<String> getPathImageList() {
        return pathImageList;
    }

    public void setPathImageList(ArrayList<String> pathImageList) {
        this.pathImageList = pathImageList;
    }

    /**
     * Later pages shift down by one, so the caller must call notifyDataSetChanged before the pager
     * reads the count again.
     */
    public void removeItem(int position) {
        pathImageList.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the ImageView itself, the object that instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The loader takes a URI, so the path gets the file scheme prefix, and the picture arrives
        // after this method returns.
        ImageLoader.getInstance().displayImage("file:///" + pathImageList.get(position), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
