/*
 * Copies a named asset to a path; the listener reports success or failure.
 */
package com.velvitro.smarteducation.widget.pdf.asset;

public interface CopyAsset {

    void copy(String assetName, String destinationPath);

    interface Listener {

        void success(String assetName, String destinationPath);
        void failure(Exception e);
    }
}
