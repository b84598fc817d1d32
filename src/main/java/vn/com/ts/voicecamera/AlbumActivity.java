/*
 * Shows the app's photos as a grid of thumbnails, a full-screen pager for one photo, and a
 * multi-select mode for deleting several at once. On creation the action bar is built first, then
 * the grid, whose AlbumAdapter is filled in the background and holds the path, selection-flag and
 * PhotoItem lists used by every later step. Tapping a cell outside select mode swaps the content
 * view to the pager, which gets the adapter's path list and tracks the current index in
 * pageView_current_selected. That index drives delete, share, info and edit. number_layout records
 * whether the pager is open, so back either finishes or restarts the activity on the grid.
 */
package vn.com.ts.voicecamera;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

import vn.com.ts.manager.FileManager;
import vn.com.ts.manager.Global;
import vn.com.ts.manager.PathManager;
import vn.com.ts.manager.PhotoItem;

public class AlbumActivity extends AppCompatActivity {
    private TextView item, number_item, select, cancel_select, choose_all, cancel_choose_all,
        delete_photo, no_photo;
    private ImageView open_camera_imageView, navigation_back;
    private ActionBar actionBar;
    private TextView titleBar;
    private GridView gv;
    private Bundle myBackupBundle;
    private AlbumAdapter albumAdapter = null;
    private ViewPager viewPager;
    private ImageAdapter imageAdapter;
    /**
     * Index of the page shown in the pager; the pager's delete, share, info and edit handlers use
     * it for both adapters' lists.
     */
    private int pageView_current_selected;
    private AsyncTaskLoadAlbum asyncTaskLoadAlbum;
    private AsyncTaskLoadImage asyncTaskLoadImage;
    private boolean isSelect = false;
    private int number_item_selected = 0;
    /**
     * 1 while the grid is shown; a grid tap adds 1 when it opens the pager, and backLayout tests
     * it to choose between finishing and restarting.
     */
    private int number_layout = 1;
    /**
     * Set by edit_click so the next onResume, after the editor returns, rebuilds the pager at the
     * same page.
     */
    private boolean edit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (myBackupBundle == null)
            myBackupBundle = savedInstanceState;

        setContentView(R.layout.activity_album);
        createActionBar();
        init_Albums();
    }

    @Override
    protected void onResume() {
        // This also runs on the first start, when edit is still false, so only a return from the
        // editor reloads the pager.
        if (edit) {
            load_data_showpicture(pageView_current_selected);
        }
        edit = false;
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    private void createActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        // Black actionBar background
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#000000"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setDisplayShowTitleEnabled(false);

        // The custom bar owns the title, counter and select/choose-all controls; delete_photo and
        // no_photo come from the activity layout instead, so it must already be set.
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.album_menubar, null);
        titleBar = (TextView) mCustomView.findViewById(R.id.title_text);
        item = (TextView) mCustomView.findViewById(R.id.item);
        number_item = (TextView) mCustomView.findViewById(R.id.number_item);
        navigation_back = (ImageView) mCustomView.findViewById(R.id.navigation_back);
        select = (TextView) mCustomView.findViewById(R.id.select);
        cancel_select = (TextView) mCustomView.findViewById(R.id.cancel_select);
        choose_all = (TextView) mCustomView.findViewById(R.id.choose_all);
        cancel_choose_all = (TextView) mCustomView.findViewById(R.id.cancel_choose_all);
        open_camera_imageView = (ImageView) mCustomView.findViewById(R.id.open_camera_imageView);

        titleBar.setText("My album");

        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);

        delete_photo = (TextView) findViewById(R.id.delete_photo);
        no_photo = (TextView) findViewById(R.id.no_photo);

        // The delete control starts dimmed at 50% alpha and unclickable until at least one cell is
        // selected.
        delete_photo.setTextColor(Color.parseColor("#50ffffff"));
        delete_photo.setClickable(false);
    }

    private void init_Albums() {
        // getView in AlbumAdapter inflates through Global.context and sizes cells by
        // Global.sizeItemPhoto, so both are set before the adapter is attached.
        Global.context = this;
        // Four cells per row in the width left after subtracting 30 and 40; for a 1080 px screen,
        // (1080 - 70) / 4 = 252 with integer division.
        Global.sizeItemPhoto = (Global.screenWidth - 30 - 40) / 4;
        gv = (GridView) findViewById(R.id.album_GridView);
        gv.setColumnWidth(Global.sizeItemPhoto);
        albumAdapter = new AlbumAdapter();
        gv.setAdapter(albumAdapter);
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration
                .Builder(Global.context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        // The shared ImageLoader is configured before the loading task runs, since each grid cell
        // displays its thumbnail through it.
        ImageLoader.getInstance().init(imageLoaderConfiguration);

        asyncTaskLoadAlbum = new AsyncTaskLoadAlbum(albumAdapter);
        asyncTaskLoadAlbum.execute();

        //is photo
        if (FileManager.getFileImageList(PathManager.AppFolder).size() <= 0) {
            select.setTextColor(Color.parseColor("#50ffffff"));
            no_photo.setVisibility(View.VISIBLE);
        } else {
            select.setTextColor(Color.parseColor("#ffffff"));
            no_photo.setVisibility(View.INVISIBLE);
        }

        //set onClick item gridview
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Outside select mode a tap opens the pager; tapping the third of ten cells
                    // sets the title to "3/10".
                    if (!isSelect) {
                        titleBar.setText(position + 1 + "/" + albumAdapter.getCount());
                        open_camera_imageView.setVisibility(View.VISIBLE);
                        select.setVisibility(View.INVISIBLE);
                        show_picture(position);
                        number_layout = number_layout + 1;
                    } else {
                        // In select mode a tap flips the cell's check mark, the adapter's flag and
                        // the counter together, so the three stay consistent.
                        ImageView select_item = (ImageView) view.findViewById(R.id.select_item);
                        if (select_item.getVisibility() == View.VISIBLE) {
                            select_item.setVisibility(View.INVISIBLE);
                            number_item_selected -= 1;
                            albumAdapter.setSelectItem(position, false);
                        } else {
                            select_item.setVisibility(View.VISIBLE);
                            number_item_selected += 1;
                            albumAdapter.setSelectItem(position, true);
                        }
                        number_item.setText(number_item_selected + "");
                        // When every cell is selected, "choose all" is replaced by its cancel
                        // twin; any other count shows "choose all" again.
                        if (number_item_selected == gv.getCount()) {
                            choose_all.setVisibility(View.INVISIBLE);
                            cancel_choose_all.setVisibility(View.VISIBLE);
                        } else {
                            choose_all.setVisibility(View.VISIBLE);
                            cancel_choose_all.setVisibility(View.INVISIBLE);
                        }
                        // Delete is enabled only while the count is above zero.
                        if (number_item_selected > 0) {
                            delete_photo.setClickable(true);
                            delete_photo.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            delete_photo.setClickable(false);
                            delete_photo.setTextColor(Color.parseColor("#50ffffff"));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void show_picture(int position) {
        // Replaces the whole grid layout, so grid views found earlier are no longer on screen
        // until backLayout restarts the activity.
        setContentView(R.layout.show_picture);
        load_data_showpicture(position);
    }

    /**
     * Builds a fresh ImageAdapter and pager binding each time; it is called from show_picture and
     * again from onResume after an edit.
     */
    private void load_data_showpicture(int position) {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        imageAdapter = new ImageAdapter();
        viewPager.setAdapter(imageAdapter);
        // The loader task receives the album's path list, the pager and the start index, and the
        // pager's contents come from it.
        asyncTaskLoadImage = new AsyncTaskLoadImage(imageAdapter,
                albumAdapter.getPathImageList(), viewPager, position);
        asyncTaskLoadImage.execute();

        //sự kiện lướt viewPager
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires continuously while swiping, with position as the leftmost visible page, so
                // the title and current index follow the drag.
                titleBar.setText(position + 1 + "/" + imageAdapter.getCount());
                pageView_current_selected = position;
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //event click on imageView
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * From the grid this just finishes; from the pager it starts a new AlbumActivity and finishes
     * this one, which rebuilds the grid from disk. The code after that still runs on this
     * instance, and any exception here is ignored.
     */
    private void backLayout() {
        try {
            if (number_layout == 1)
                finish();
            else {
                Intent myIntent = new Intent(AlbumActivity.this, AlbumActivity.class);
                startActivityForResult(myIntent, 0);
                finish();
            }
            number_layout -= 1;
            //is photo
            if (albumAdapter.getCount() <= 0) {
                select.setTextColor(Color.parseColor("#50ffffff"));
                no_photo.setVisibility(View.VISIBLE);
            } else {
                select.setTextColor(Color.parseColor("#ffffff"));
                no_photo.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    //click action bar
    public void open_camera_imageView_click(View v) {
        finish();
    }

    public void navigation_back_click(View v) {
        backLayout();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and routed through backLayout, so the default back
        // handling never runs for it.
        boolean backStatus = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backLayout();
            backStatus = true;
        } else backStatus = super.onKeyDown(keyCode, event);
        return backStatus;
    }

    //click action bar: select
    public void select_click(View v) {
        setSelect();
    }

    private void setSelect() {
        // Select mode can only be entered when the grid has cells.
        if (albumAdapter.getCount() > 0) {
            isSelect = true;
            titleBar.setVisibility(View.INVISIBLE);
            navigation_back.setVisibility(View.INVISIBLE);
            select.setVisibility(View.INVISIBLE);
            cancel_select.setVisibility(View.VISIBLE);
            choose_all.setVisibility(View.VISIBLE);
            item.setVisibility(View.VISIBLE);
            number_item.setVisibility(View.VISIBLE);
            // Bottom padding of 100 px, reset to 0 by setSelectCancel, keeps room for the
            // delete_photo bar shown in this mode.
            gv.setPadding(0, 0, 0, 100);
            delete_photo.setVisibility(View.VISIBLE);
        }
    }

    public void choose_all_click(View v) {
        cancel_choose_all.setVisibility(View.VISIBLE);
        choose_all.setVisibility(View.INVISIBLE);
        setSelectAllItemGridView(true);
    }

    public void cancel_choose_all_click(View v) {
        cancel_choose_all.setVisibility(View.INVISIBLE);
        choose_all.setVisibility(View.VISIBLE);
        setSelectAllItemGridView(false);
    }

    //click action bar: cancel
    public void cancel_select_click(View v) {
        // Leaving select mode also clears every flag and check mark, so a later entry starts with
        // nothing selected.
        setSelectCancel();
        setSelectAllItemGridView(false);
    }

    private void setSelectCancel() {
        isSelect = false;
        titleBar.setVisibility(View.VISIBLE);
        select.setVisibility(View.VISIBLE);
        navigation_back.setVisibility(View.VISIBLE);
        cancel_select.setVisibility(View.INVISIBLE);
        choose_all.setVisibility(View.INVISIBLE);
        cancel_choose_all.setVisibility(View.INVISIBLE);
        item.setVisibility(View.INVISIBLE);
        number_item.setVisibility(View.INVISIBLE);
        gv.setPadding(0, 0, 0, 0);
        delete_photo.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets every adapter flag and check mark to the same value, then sets the counter to the grid
     * size or 0 and enables or disables delete to match.
     */
    private void setSelectAllItemGridView(boolean isChooseAll) {
        int size = gv.getCount();
        for (int i = 0; i < size; i++) {
            // Cells scrolled off screen come back as newly built views, so for them the adapter
            // flag is what a later getView shows.
            View gridChild = getViewByPosition(i);
            if (isChooseAll) {
                albumAdapter.setSelectItem(i, true);
                gridChild.findViewById(R.id.select_item).setVisibility(View.VISIBLE);
            } else {
                albumAdapter.setSelectItem(i, false);
                gridChild.findViewById(R.id.select_item).setVisibility(View.INVISIBLE);
            }
        }
        if (isChooseAll) number_item_selected = size;
        else number_item_selected = 0;
        number_item.setText("" + number_item_selected);
        if (number_item_selected > 0) {
            delete_photo.setTextColor(Color.parseColor("#ffffff"));
            delete_photo.setClickable(true);
        } else {
            delete_photo.setClickable(false);
            delete_photo.setTextColor(Color.parseColor("#50ffffff"));
        }
    }

    public View getViewByPosition(int pos) {
        // Visible cells are fetched by their offset from the first visible position; for example,
        // with position 8 first and 12 children, positions 8 to 19 are on screen and position 10
        // maps to child 2.
        final int firstListItemPosition = gv.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + gv.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // For a position outside that range, the adapter builds a new view without reuse.
            return gv.getAdapter().getView(pos, null, gv);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return gv.getChildAt(childIndex);
        }
    }

    public void delete_photo_click(View v) {
        try {
            if (number_item_selected > 0) {
                int size = gv.getCount();
                ArrayList<Boolean> selectImageList = albumAdapter.getSelectImageList();
                ArrayList<String> pathImageList = albumAdapter.getPathImageList();
                ArrayList<String> deletedPathList = new ArrayList<>();
                // After a removal the later items shift down one place, so i and size are stepped
                // back to recheck the same index. With flags [true, false, true], index 0 is
                // removed, then index 0 (false) is kept, then index 1 is removed, ending with one
                // item.
                for (int i = 0; i < size; i++) {
                    if (selectImageList.get(i)) {
                        FileManager.deleteFile(pathImageList.get(i));
                        deletedPathList.add(pathImageList.get(i));
                        albumAdapter.removeItem(i);
                        i--;
                        size--;
                    }
                }
                number_item_selected = 0;
                setSelectCancel();

                ArrayList<String> pathImageNewList = albumAdapter.getPathImageList();
                ArrayList<Boolean> selectImageNewList = albumAdapter.getSelectImageList();
                ArrayList<PhotoItem> photoItemArrayList = albumAdapter.getPhotoItemArrayList();
                // A new adapter takes over the same three lists and is set on the grid, so every
                // cell is redrawn from the shortened lists.
                albumAdapter = new AlbumAdapter();
                albumAdapter.setSelectImageList(selectImageNewList);
                albumAdapter.setPathImageList(pathImageNewList);
                albumAdapter.setPhotoItemArrayList(photoItemArrayList);
                gv.setAdapter(albumAdapter);
                if (number_item_selected > 0) {
                    delete_photo.setTextColor(Color.parseColor("#ffffff"));
                    delete_photo.setClickable(true);
                } else {
                    delete_photo.setClickable(false);
                    delete_photo.setTextColor(Color.parseColor("#50ffffff"));
                }
                //is photo
                if (albumAdapter.getCount() <= 0) {
                    select.setTextColor(Color.parseColor("#50ffffff"));
                    no_photo.setVisibility(View.VISIBLE);
                } else {
                    select.setTextColor(Color.parseColor("#ffffff"));
                    no_photo.setVisibility(View.INVISIBLE);
                }
                // The media scanner is given the removed files, so galleries drop them.
                MediaScannerConnection.scanFile(Global.context,
                        deletedPathList.toArray(new String[0]), null, null);
            }
        } catch (Exception e) {
        }
    }

    //show picture
    public void delete_click(View v) {
        try {
            if (imageAdapter.getCount() > 0) {
                ArrayList<String> pathImageList = imageAdapter.getPathImageList();
                // The file is deleted, the scanner is told, and then the same index is removed
                // from both adapters so their lists stay aligned with the pager.
                FileManager.deleteFile(pathImageList.get(pageView_current_selected));
                MediaScannerConnection.scanFile(Global.context,
                        new String[]{pathImageList.get(pageView_current_selected)}, null, null);
                imageAdapter.removeItem(pageView_current_selected);
                albumAdapter.removeItem(pageView_current_selected);
                //set position current selected
                if (pageView_current_selected >= imageAdapter.getCount())
                    --pageView_current_selected;
                // When no photos remain, backLayout returns to the grid; otherwise the pager gets
                // a new adapter over the shortened list and is repositioned.
                if (imageAdapter.getCount() <= 0) {
                    backLayout();
                } else {
                    imageAdapter = new ImageAdapter();
                    imageAdapter.setPathImageList(pathImageList);
                    viewPager.setAdapter(imageAdapter);
                    viewPager.setCurrentItem(pageView_current_selected);
                    titleBar.setText(pageView_current_selected + 1 + "/" + imageAdapter.getCount());
                }
            }
        } catch (Exception e) {
        }
    }

    public void share_click(View v) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        Uri screenshotUri = Uri.parse("file:///" + albumAdapter.getPathImageList()
                .get(pageView_current_selected));
        share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        share.putExtra(Intent.EXTRA_TEXT, "Voice Camera");
        share.putExtra(Intent.EXTRA_SUBJECT, "Voice Camera");
        startActivity(Intent.createChooser(share, "Choose sharing mode"));
    }

    public void info_image_click(View v) {
        try {
            // The dialog is shown before it is filled; each field appends its value to the label
            // text already set in the layout.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.info_image);
            dialog.show();
            ArrayList<PhotoItem> photoItemArrayList = albumAdapter.getPhotoItemArrayList();
            //photo path
            TextView photo_path = (TextView) dialog.findViewById(R.id.photo_path);
            photo_path.setText(photo_path.getText() + photoItemArrayList
                    .get(pageView_current_selected).getPhotoPath());
            //photo name
            TextView photo_name = (TextView) dialog.findViewById(R.id.photo_name);
            photo_name.setText(photo_name.getText() + photoItemArrayList
                    .get(pageView_current_selected).getPhotoName());
            //photo time
            TextView photo_time = (TextView) dialog.findViewById(R.id.photo_time);
            photo_time.setText(photo_time.getText() + photoItemArrayList
                    .get(pageView_current_selected).getPhotoTime());
            //photo size
            TextView photo_size = (TextView) dialog.findViewById(R.id.photo_size);
            photo_size.setText(photo_size.getText() + photoItemArrayList
                    .get(pageView_current_selected).getPhotoSize());
            //photo dimensions
            if (photoItemArrayList.get(pageView_current_selected).getPhotoDimensions() == null) {
                String dimensions = FileManager.getDimensionsFromFile(
                        "file:///" + albumAdapter.getPathImageList()
                                .get(pageView_current_selected));
                photoItemArrayList.get(pageView_current_selected).setPhotoDimensions(dimensions);
            }
            TextView photo_dimensions = (TextView) dialog.findViewById(R.id.photo_dimensions);
            photo_dimensions.setText(photo_dimensions.getText() + photoItemArrayList
                    .get(pageView_current_selected).getPhotoDimensions());
        } catch (Exception e) {
        }
    }

    public void edit_click(View v) {
        Intent intent = new Intent(AlbumActivity.this, EditImageActivity.class);
        intent.putExtra("id", pageView_current_selected);
        intent.putExtra("pathImage", "file:///" + albumAdapter.getPathImageList()
                .get(pageView_current_selected));
        startActivity(intent);
        edit = true;
    }
}
