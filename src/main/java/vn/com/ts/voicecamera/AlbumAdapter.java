/*
 * Backs the photo grid with three lists kept in parallel by position: file paths, selection flags
 * and PhotoItem details. add appends to all three, reading each file's name, time and size, and
 * removeItem removes the same index from each. Getters return the live lists and setters adopt
 * given lists, so AlbumActivity edits them in place and can hand them to a new adapter. getView
 * draws each cell as a square of Global.sizeItemPhoto, with the thumbnail loaded through
 * ImageLoader and a check mark shown from the selection flag.
 */
package vn.com.ts.voicecamera;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import vn.com.ts.manager.ConvertManager;
import vn.com.ts.manager.FileManager;
import vn.com.ts.manager.Global;
import vn.com.ts.manager.PhotoItem;

public class AlbumAdapter extends BaseAdapter {
    private ArrayList<String> pathImageList;
    private ArrayList<Boolean> selectImageList;
    private ArrayList<PhotoItem> photoItemArrayList;

    public AlbumAdapter() {
        pathImageList = new ArrayList<>();
        selectImageList = new ArrayList<>();
        photoItemArrayList = new ArrayList<>();
    }

    /**
     * A new path always starts unselected; any exception from the file or formatting calls is
     * ignored.
     */
    public void add(String path) {
        try {
            pathImageList.add(path);
            selectImageList.add(false);
            PhotoItem photoItem = new PhotoItem();
            photoItem.setPhotoPath(path);
            // The name is the text after the last slash: "/a/b/c.jpg" gives "c.jpg", and a path
            // with no slash is kept whole.
            String filename = path.substring(path.lastIndexOf("/") + 1);
            photoItem.setPhotoName(filename);
            long time = FileManager.getTimeFromFile(path);
            // Time is formatted with hh and a, so it is 12-hour with an AM/PM marker.
            String timeStr = DateFormat.format("yyyyy/MM/dd_hh:mm:ss a", time).toString();
            photoItem.setPhotoTime(timeStr);
            long size = FileManager.getSizeFromFile(path);
            String sizeStr = ConvertManager.convertToStringRepresentation(size);
            photoItem.setPhotoSize(sizeStr);
            photoItemArrayList.add(photoItem);
        } catch (Exception e) {
        }
    }

    public void setSelectItem(int position, boolean isValue) {
        selectImageList.set(position, isValue);
    }

    public void clear() {
        pathImageList.clear();
        selectImageList.clear();
        photoItemArrayList.clear();
    }

    @Override
    public int getCount() {
        return pathImageList.size();
    }

    @Override
    public Object getItem(int position) {
        return pathImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ArrayList.remove(int) shifts later elements down in each list alike, so the three lists keep
     * the same indices.
     */
    public void removeItem(int position) {
        pathImageList.remove(position);
        selectImageList.remove(position);
        photoItemArrayList.remove(position);
    }

    public ArrayList<Boolean> getSelectImageList() {
        return selectImageList;
    }

    public ArrayList<String> getPathImageList() {
        return pathImageList;
    }

    public ArrayList<PhotoItem> getPhotoItemArrayList() {
        return photoItemArrayList;
    }

    public void setPhotoItemArrayList(ArrayList<PhotoItem> photoItemArrayList) {
        this.photoItemArrayList = photoItemArrayList;
    }

    public void setPathImageList(ArrayList<String> pathImageList) {
        this.pathImageList = pathImageList;
    }

    public void setSelectImageList(ArrayList<Boolean> selectImageList) {
        this.selectImageList = selectImageList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;
        // A new cell is inflated and sized only when no view is being reused; reused views keep
        // their earlier layout params.
        if (convertView == null) {
            //get layout from item_gridview.xml
            LayoutInflater inflater = (LayoutInflater) Global.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridView = inflater.inflate(R.layout.item_gridview, null, true);
            gridView.setLayoutParams(new AbsListView.LayoutParams(Global.sizeItemPhoto, Global.sizeItemPhoto));
        } else {
            gridView = convertView;
        }
        ImageView imgView = (ImageView) gridView.findViewById(R.id.photo_item);
        // The image view is resized on every call, including for reused views.
        imgView.getLayoutParams().width = Global.sizeItemPhoto;
        imgView.getLayoutParams().height = Global.sizeItemPhoto;

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage("file:///" + pathImageList.get(position), imgView);

        ImageView selectImgView = (ImageView) gridView.findViewById(R.id.select_item);
        // The check mark is set both ways on every call, because a reused view may still show the
        // previous item's state.
        if (!selectImageList.get(position))
            selectImgView.setVisibility(View.INVISIBLE);
        else selectImgView.setVisibility(View.VISIBLE);
        return gridView;
    }
}
