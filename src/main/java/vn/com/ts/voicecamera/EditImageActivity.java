/*
 * Shows one image for filtering and saving over its file. onCreate reads the image path from the
 * intent and decodes it with the shared ImageLoader. It then builds a horizontal strip with one
 * thumbnail per name in FilterHelper.nameFilters. Tapping an entry starts a TimeConsumingTask,
 * which applies the matching FilterHelper.bitmapFilterList entry to the unfiltered bitmapEdited on
 * a background thread; on the UI thread it then shows the result, stores it in saveBitmap and
 * moves the orange highlight. save_click writes saveBitmap as JPEG over the original path, and
 * both buttons finish the activity.
 */
package vn.com.ts.voicecamera;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.Ragnarok.BitmapFilter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import vn.com.ts.manager.FileManager;
import vn.com.ts.manager.FilterHelper;
import vn.com.ts.manager.Global;
import vn.com.ts.manager.ProgressHUD;

public class EditImageActivity extends AppCompatActivity

{
    private ActionBar actionBar;
    private TextView titleBar;
    private String pathImage;
    private int id;
    /**
     * Decoded once from pathImage, and every filter starts from it, so choosing a second filter
     * replaces the first rather than stacking on it.
     */
    private Bitmap bitmapEdited;
    /**
     * Starts as bitmapEdited, so saving with no filter applied re-encodes the loaded image.
     */
    private Bitmap saveBitmap;
    private ImageView imageViewEdited;
    /**
     * Label and thumbnail of the highlighted entry, which the next shown filter un-highlights.
     * Click listeners read these fields when the click happens, not when the listener was built.
     */
    private TextView previousTextView;
    private ImageView previousImgView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        FilterHelper.init_bitmap_filter(this);
        createActionBar();
        create_filter_scrollview();
    }
    /**
     * Replaces the default action bar content with the editimage_menubar layout on a black
     * background, with its title text set to "Edit".
     */
    private void createActionBar(){
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#000000"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setDisplayShowTitleEnabled(false);
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.editimage_menubar, null);
        titleBar = (TextView) mCustomView.findViewById(R.id.title_text);
        titleBar.setText("Edit");
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
    }
    private void create_filter_scrollview(){
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.id = extras.getInt("id");
            this.pathImage = extras.getString("pathImage");
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        // loadImageSync decodes on the calling thread, so onCreate waits for the decode.
        bitmapEdited = imageLoader.loadImageSync(pathImage);
        imageViewEdited = (ImageView)findViewById(R.id.image_filter);
        imageViewEdited.setPadding(10, 10,10,10);
        imageViewEdited.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageViewEdited.setImageBitmap(bitmapEdited);
        saveBitmap = bitmapEdited;

        LayoutInflater inflater = (LayoutInflater) Global.context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout main_filter = (LinearLayout)findViewById(R.id.filter_horizontalScrollView);
        final TextView abstractBG = (TextView)findViewById(R.id.abstractBG);
        abstractBG.setHeight(Global.sizeItemPhoto);
        // One item per name, and the index i ties together the thumbnail, the label and the filter
        // applied.
        for(int i=0;i<FilterHelper.nameFilters.size();i++) {
            View view = inflater.inflate(R.layout.item_filter, null, true);
            view.setLayoutParams(new Gallery.LayoutParams(Global.sizeItemPhoto, Global.sizeItemPhoto + 200));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10,10,10,10);
            view.setLayoutParams(lp);
            final ImageView item_filter = (ImageView) view.findViewById(R.id.item_image_filter);
            item_filter.getLayoutParams().width = 128;
            item_filter.getLayoutParams().height = 128;
            item_filter.setScaleType(ImageView.ScaleType.FIT_XY);
            // The thumbnail drawable is looked up by name, so index 3 loads drawable "a3".
            String mDrawableName = "a"+i;
            int resID = getResources().getIdentifier(mDrawableName , "drawable", getPackageName());
            Bitmap bitmap = BitmapFactory.decodeResource(Global.context.getResources(), resID);
            item_filter.setImageBitmap(bitmap);
            // The index is stored as the tag, and TimeConsumingTask unboxes it to pick the filter
            // and the HUD text.
            item_filter.setTag(i);
            final TextView name_filter = (TextView) view.findViewById(R.id.item_name_filter);
            name_filter.setText(FilterHelper.nameFilters.get(i));
            // Entry 0 starts highlighted with a 6 px orange border and orange label, and becomes
            // the first previous pair to clear.
            if (i == 0){
                name_filter.setTextColor(Color.parseColor("#FF5722"));
                int border = 6;
                item_filter.setPadding(border, border, border, border);
                item_filter.setBackgroundColor(Color.parseColor("#FF5722"));
                previousTextView = name_filter;
                previousImgView = item_filter;
            }
            main_filter.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Receives the previous views, which the task replaces once the filter is
                    // shown, so it can clear the old highlight and set the new one.
                    TimeConsumingTask t = new TimeConsumingTask(imageViewEdited, item_filter,previousImgView,name_filter,previousTextView);
                    t.execute();
                }
            });

        }
    }
    /**
     * Applies one filter off the UI thread and publishes the result as progress. Its view fields
     * shadow the activity's, so the activity's selection is updated through
     * EditImageActivity.this.
     */
    public class TimeConsumingTask extends AsyncTask<Void, Bitmap, Void> implements
            DialogInterface.OnCancelListener {
        private ImageView imageViewEdited;
        private TextView name_filter;
        private TextView previousTextView;
        private ImageView item_filter, previousImgView;
        private int id;
        private ProgressHUD mProgressHUD;

        public TimeConsumingTask(ImageView _imageViewEdited, ImageView _item_filter, ImageView _previousImgView, TextView _name_filter, TextView _previousTextView) {
            this.imageViewEdited = _imageViewEdited;
            this.item_filter = _item_filter;
            this.name_filter = _name_filter;
            this.previousImgView = _previousImgView;
            this.previousTextView = _previousTextView;
            this.id = (int) this.item_filter.getTag();
        }

        @Override
        protected void onPreExecute() {
            // Shows the filter's name in the HUD and passes the task itself as the cancel
            // listener.
            mProgressHUD = ProgressHUD.show(EditImageActivity.this, FilterHelper.nameFilters.get(id), true, true, this);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Filters the original bitmapEdited, not the image currently shown. If this
                // throws, nothing is published, so the image and highlight stay as they were, and
                // onPostExecute still closes the HUD.
                Bitmap newBitmap = BitmapFilter.changeStyle(bitmapEdited, FilterHelper.bitmapFilterList.get(id));
                // AsyncTask delivers no progress once the task is cancelled, so a cancelled filter
                // never reaches the screen.
                publishProgress(newBitmap);
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Bitmap... values) {
            // Runs on the UI thread. The old entry loses its highlight first; if the same entry is
            // chosen twice, the highlight is put back right after, so it stays selected.
            previousTextView.setTextColor(Color.parseColor("#ffffff"));
            previousImgView.setPadding(0, 0, 0, 0);

            imageViewEdited.setImageBitmap(values[0]);
            // Save writes what is shown, and the selection moves only when the filter is shown.
            saveBitmap = values[0];
            EditImageActivity.this.previousTextView = name_filter;
            EditImageActivity.this.previousImgView = item_filter;
            name_filter.setTextColor(Color.parseColor("#FF5722"));
            int border = 6;
            item_filter.setPadding(border, border, border, border);
            item_filter.setBackgroundColor(Color.parseColor("#FF5722"));
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            mProgressHUD.dismiss();
            super.onPostExecute(result);
        }

        /**
         * cancel(true) may interrupt the background thread, and onPostExecute is then skipped, so
         * the HUD is dismissed here.
         */
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
            mProgressHUD.dismiss();
        }

    }
    public void cancel_click (View v) {
        finish();
    }
    public void save_click (View v) {
        try {
            String newPathImage = pathImage.split("file:///")[1];
            // The image is written beside the original, which it replaces only once it is whole.
            File pictureFile = new File(newPathImage + ".tmp");

            FileOutputStream outStream = new FileOutputStream(pictureFile);
            try {
                // JPEG at quality 100. A false result from compress becomes an exception before
                // the original is touched.
                if (!saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream))
                    throw new IOException("The image could not be encoded");
                outStream.flush();
            } finally {
                outStream.close();
            }
            // Reached only once the temporary file is complete. The original is deleted before the
            // rename, and a failed rename throws to the toast.
            FileManager.deleteFile(newPathImage);
            if (!pictureFile.renameTo(new File(newPathImage)))
                throw new IOException("The image could not be replaced");
            // Asks the media scanner to read the rewritten file so gallery apps see it.
            MediaScannerConnection.scanFile(Global.context, new String[]{newPathImage}, null, null);
            finish();
        } catch (Exception e){
            Toast.makeText(this, "The image could not be saved", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
