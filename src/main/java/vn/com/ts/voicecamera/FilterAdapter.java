/*
 * Adapter for a Gallery of filters, sized by FilterHelper.filters and labelled from
 * FilterHelper.nameFilters at the same position, so nameFilters must be at least as long as
 * filters. Each item is a square Global.sizeItemPhoto cell with the same girl_filter background
 * and the filter's name.
 */
package vn.com.ts.voicecamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import vn.com.ts.manager.FilterHelper;
import vn.com.ts.manager.Global;

public class FilterAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return FilterHelper.filters.size();
    }

    @Override
    public Object getItem(int position) {
        return FilterHelper.filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves.
        return position;
    }

    /**
     * Inflates a new item on every call, since convertView is not reused.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) Global.context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_filter, null, true);
        view.setLayoutParams(new Gallery.LayoutParams(Global.sizeItemPhoto, Global.sizeItemPhoto));
        ImageView item_filter = (ImageView) view.findViewById(R.id.item_image_filter);
        item_filter.getLayoutParams().width = Global.sizeItemPhoto;
        item_filter.getLayoutParams().height = Global.sizeItemPhoto;
        item_filter.setScaleType(ImageView.ScaleType.FIT_XY);
        item_filter.setBackgroundDrawable(Global.context.getResources().getDrawable(R.drawable.girl_filter));
        TextView name_filter = (TextView) view.findViewById(R.id.item_name_filter);
        name_filter.setText(FilterHelper.nameFilters.get(position));
        return view;
    }
}
