/*
 * Downloads a library item's audio files in the background into that item's folder under the app's
 * internal books directory, then reports to a listener on the main thread. startDownload builds a
 * DownloadFileAsync from the item's library id and URL list and runs it on the shared thread pool.
 * doInBackground returns the folder name on success and null on failure. onPostExecute turns that
 * result into OnDownloadComplete or onDownloadFail, passing back the position given at start.
 */
package com.bririfen.shemrockaudio.downloader;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.bririfen.shemrockaudio.ModelData.LibraryModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloaderUtils {

    public static void startDownload(int position, final LibraryModel item, final DownloaderListener listener, Activity activity) {
        // THREAD_POOL_EXECUTOR lets several item downloads run at once, instead of queuing one
        // after another as plain execute() would.
        new DownloadFileAsync(position, item.getLibrary_id(), item.getAudioUrlList(), listener, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class DownloadFileAsync extends AsyncTask<String, String, String> {

        private Activity context;
        private final int position;
        private DownloaderListener listener;
        private final String folderName;
        private File dir;
        private final ArrayList<String> downloadSongList;

        DownloadFileAsync(int pos, String folderName, ArrayList<String> downloadSongList, DownloaderListener listener, Activity context) {
            this.position = pos;
            this.context = context;
            this.listener = listener;
            this.folderName = folderName;
            this.downloadSongList = downloadSongList;
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            dir = FileUtils.createBookDirWithLibID(folderName, context);
            // getFileDir returns null only for a null activity, so that is the one case that stops
            // here; the task then reports failure.
            if (dir == null) {
                return null;
            }
            Log.e("Downloading List Item: ", downloadSongList.size() + "");
            for (String downloableUrl : downloadSongList) {
                try {
                    URL url = new URL(downloableUrl);
                    // The file name is the last path segment, e.g. /media/a/track1.mp3 gives
                    // track1.mp3; getPath() excludes any query string.
                    String fileName = url.getPath().split("/")[url.getPath().split("/").length - 1];
                    // A URL without "mp3" anywhere in its name, in any letter case, is skipped
                    // silently and does not count as a failure.
                    if (!fileName.toLowerCase().contains("mp3")) {
                        continue;
                    }

                    URLConnection conexion = url.openConnection();
                    conexion.connect();
                    InputStream input = new BufferedInputStream(url.openStream());

                    // A file of the same name already in the folder is overwritten.
                    File file = new File(dir.toString() + "/" + fileName);
                    OutputStream output = new FileOutputStream(file);

                    byte data[] = new byte[1024];

                    // read may fill fewer than 1024 bytes, so only count bytes are written each
                    // pass.
                    while ((count = input.read(data)) != -1) {
                        if (count != 0) {
                            output.write(data, 0, count);
                        }
                    }

                    output.flush();
                    output.close();
                    input.close();
                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());
                    // Any exception stops the rest of the list at this URL and reports failure;
                    // files already written stay on disk.
                    return null;
                }
            }
            // The non-null folder name is the success marker onPostExecute checks.
            return folderName;
        }

        /**
         * Runs on the main thread. With no listener the result is dropped; a null result maps to
         * onDownloadFail with the task's own folder name.
         */
        protected void onPostExecute(String folderName) {
            if (listener == null) {
                return;
            }
            if (folderName != null) {
                listener.OnDownloadComplete(position);
            } else {
                listener.onDownloadFail(this.folderName, position);
            }
        }
    }
}
