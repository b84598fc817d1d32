/*
 * Reads the photo folder's image list on a background thread, then on the UI thread appends each
 * absolute path to the adapter in the list's newest-first order and notifies the grid once.
 */
package vn.com.ts.voicecamera;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

import vn.com.ts.manager.FileManager;
import vn.com.ts.manager.PathManager;

/**
 * Lists the photo folder off the UI thread, then fills the grid's adapter, newest first.
 */
public class AsyncTaskLoadAlbum extends AsyncTask<Void, Void, ArrayList<File>> {
    private AlbumAdapter albumAdapter;

    public AsyncTaskLoadAlbum(AlbumAdapter albumAdapter) {
        this.albumAdapter = albumAdapter;
    }

    @Override
    protected ArrayList<File> doInBackground(Void... params) {
        return FileManager.getFileImageList(PathManager.AppFolder);
    }

    @Override
    protected void onPostExecute(ArrayList<File> files) {
        // Paths are appended to whatever the adapter already holds, because nothing is cleared
        // here.
        for (File file : files)
            albumAdapter.add(file.getAbsolutePath());
        albumAdapter.notifyDataSetChanged();
    }
}
