/*
 * Downloads from a source to a destination, reporting progress, success or failure through a
 * listener.
 */
package com.velvitro.smarteducation.widget.pdf.remote;

public interface DownloadFile {

    void download(String from, String to);

    interface Listener {

        void onProgressUpdate(int downloadedSize, int totalSize);

        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);
    }
}
