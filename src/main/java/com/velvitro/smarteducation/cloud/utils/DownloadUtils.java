/*
 * Formats byte counts as megabytes with two decimals for display. Both public methods share one
 * conversion.
 */
package com.velvitro.smarteducation.cloud.utils;

import java.util.Locale;

/**
 * Sizes in megabytes for the download notifications.
 */
public class DownloadUtils {

    public static String getDownloadedSize(long size) {
        return toMegabytes(size);
    }

    public static String getTotalSize(long size) {
        return toMegabytes(size);
    }

    private static String toMegabytes(long size) {
        // Divides by 1024 × 1024 as a float; for example, 5242880 bytes gives "5.00". Locale.US
        // keeps a dot as the decimal mark.
        return String.format(Locale.US, "%.2f", size / 1048576f);
    }
}
