/*
 * Sends error logs unchanged to android.util.Log.e.
 */
package org.wlf.filedownloader.base;

/* Stand-in for FileDownloader's log (org.wlf.filedownloader, not served), on android.util.Log. */
public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
