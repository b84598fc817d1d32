package vn.com.ts.voicecamera;

import android.os.AsyncTask;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * Fills the pager's adapter with its own copy of the album's paths and opens it at position. The
 * copy keeps the pager's list apart from the grid's, since deleting removes from both.
 */
public class AsyncTaskLoadImage extends AsyncTask<Void, Void, ArrayList<String>> {
    private ImageAdapter imageAdapter;
    private ArrayList<String> pathImageList;
    private ViewPager viewPager;
    private int position;

    public AsyncTaskLoadImage(ImageAdapter imageAdapter, ArrayList<String> pathImageList,
                              ViewPager viewPager, int position) {
        this.imageAdapter = imageAdapter;
        this.pathImageList = new ArrayList<>(pathImageList);
        this.viewPager = viewPager;
        this.position = position;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        return pathImageList;
    }

    @Override
    protected void onPostExecute(ArrayList<String> paths) {
        imageAdapter.setPathImageList(paths);
        imageAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(position, false);
    }
}
