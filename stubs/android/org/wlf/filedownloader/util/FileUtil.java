/*
 * Extracts file suffixes, taking only '/' as a path separator.
 */
package org.wlf.filedownloader.util;

/**
 * Replacement for FileDownloader's FileUtil (not served): the file helpers the app calls.
 */
public class FileUtil {

    /** The text after the last '.' of the path's last segment, "" when it has none. */
    public static String getFileSuffix(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
