/*
 * Callback pair a download task reports to, carrying the list position.
 */
package com.bririfen.shemrockaudio.downloader;

public interface DownloaderListener {

    void OnDownloadComplete(int pos);

    void onDownloadFail(String folderName, int pos);
}
