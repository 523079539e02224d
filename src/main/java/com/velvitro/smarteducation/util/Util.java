/*
 * Static helpers around the message and attachment screens: image loaders cached under the app's
 * cache folder, time strings in TIME read by one shared parse helper, file-type checks driven by
 * the lower-cased extension, and dialogs that open, download or dial. A time that fails to parse
 * becomes a null date, so each time helper falls back to its input or to 0 and never throws.
 */
package com.velvitro.smarteducation.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ContactUserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Helpers the screens share: the image loader, times as the lists show them, attachment files. */
public class Util {
    /**
     * Each method builds its own SimpleDateFormat from this pattern, so no formatter is shared
     * between threads.
     */
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Lower-case entries only; extension() lowers the name before lookup.
     */
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> FILES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "zip", "rar");

    public static BitmapUtils getBitmapUtils(Context context) {
        // Each call makes a new loader whose disk cache is the cache folder named bitmap.
        return new BitmapUtils(context, getDiskCacheDir(context, "bitmap"));
    }

    /** Shows resId while an image loads and when it fails. */
    public static BitmapUtils getBitmapUtils(Context context, int resId) {
        // The same resource is the placeholder both while loading and after a failure.
        return getBitmapUtils(context).configDefaultLoadingImage(resId).configDefaultLoadFailedImage(resId);
    }

    /** A folder of the app's cache, made if missing. */
    public static String getDiskCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getCurrenttime() {
        // Uses the same pattern as TIME, so the result can be fed back to getTimeLine or
        // getSeconds.
        return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss" as a list shows it: 刚刚, n分钟前, n小时前, 昨天 HH:mm, or MM-dd HH:mm. */
    public static String getTimeLine(String time) {
        // A null or unreadable time is returned as it came.
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        // Whole minutes, truncated: 30 s ago gives 0 and 刚刚, a future time gives a negative count
        // and also 刚刚, 125 minutes gives 2小时前, and 30 hours gives 1800, between 1440 and 2880, so
        // 昨天 with the clock time; 昨天 means 24 to 48 hours back, not the calendar day.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 48 * 60) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /** The "HH:mm" of a "yyyy-MM-dd HH:mm:ss" time. */
    public static String getSubTime(String time) {
        Date date = parse(time);
        return date == null ? time : new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }

    /** The Unix seconds of a "yyyy-MM-dd HH:mm:ss" time, 0 if it does not read. */
    public static long getSeconds(String time) {
        Date date = parse(time);
        return date == null ? 0 : date.getTime() / 1000;
    }

    /** Whole days from start to end. */
    public static int getGapCount(Date start, Date end) {
        // Integer division truncates toward zero: 47 hours gives 1, and an end before start gives
        // zero or a negative count.
        return (int) ((end.getTime() - start.getTime()) / (24L * 3600 * 1000));
    }

    public static boolean isMobileNO(String number) {
        // Eleven digits, a 1 then 3 to 9 then nine more; null is false.
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    public static boolean isImage(String path) {
        // Only the text after the last dot counts: photo.JPG is an image, and a name without a dot
        // is not.
        return IMAGES.contains(extension(path));
    }

    /** An image or an office, text or archive file. */
    public static boolean isCanUploadFile(String path) {
        return isImage(path) || FILES.contains(extension(path));
    }

    /** The pictures first, then the other files, each in their order. */
    public static List<String> rankList(List<String> paths) {
        // Two passes keep each group's own order: a.pdf, b.jpg, c.txt, d.png become b.jpg, d.png,
        // a.pdf, c.txt.
        List<String> ranked = new ArrayList<String>();
        for (String path : paths) {
            if (isImage(path)) {
                ranked.add(path);
            }
        }
        for (String path : paths) {
            if (!isImage(path)) {
                ranked.add(path);
            }
        }
        return ranked;
    }

    public static int getFileIcon(String name) {
        String ext = extension(name);
        // startsWith covers both forms, doc and docx alike; every other type, images included,
        // gets file_other.
        if (ext.startsWith("doc")) {
            return R.drawable.file_word;
        } else if (ext.startsWith("xls")) {
            return R.drawable.file_excel;
        } else if (ext.startsWith("ppt")) {
            return R.drawable.file_ppt;
        } else if (ext.equals("pdf")) {
            return R.drawable.file_pdf;
        }
        return R.drawable.file_other;
    }

    /** Saves the bitmap as a PNG in the cache and gives its path (null if it can't be written). */
    public static String bitmapToFile(Context context, Bitmap bitmap) {
        // Saved in the cache's image folder, named by the current time in milliseconds.
        File file = new File(getDiskCacheDir(context, "image"), System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getPath();
        } catch (IOException e) {
            // The caller gets null on a write failure and has to check for it.
            return null;
        }
    }

    /** An attachment that is no picture: open it in another app, or download it to Const.FILE_DOWN. */
    public static void showMenu(final Activity activity, final String name, final String url) {
        new AlertDialog.Builder(activity).setTitle(name).setItems(new String[]{"打开", "下载"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the open choice: the URL goes to whatever app handles ACTION_VIEW for
                // it.
                if (which == 0) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return;
                }
                // Any other choice downloads under the given name inside Const.FILE_DOWN; the
                // callbacks toast the saved path or a failure.
                new HttpUtils().download(url, Const.FILE_DOWN + "/" + name, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        ToastUtils.show(activity, "已下载到" + responseInfo.result.getPath());
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(activity, "下载失败");
                    }
                });
            }
        }).show();
    }

    /** The person's mobile and office numbers, the chosen one opened in the dialler. */
    public static void showTelepHoneMenu(final Context context, ContactUserInfo person) {
        final List<String> numbers = new ArrayList<String>();
        // Mobile before office; empty or null numbers are left out, so the dialog's positions are
        // indices into numbers.
        for (String number : new String[]{person.getMobile_phone(), person.getTelephone()}) {
            if (!TextUtils.isEmpty(number)) {
                numbers.add(number);
            }
        }
        if (numbers.isEmpty()) {
            ToastUtils.show(context, "没有电话号码");
            return;
        }
        new AlertDialog.Builder(context).setItems(numbers.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers.get(which)));
                // NEW_TASK lets the dialler start when context is not an Activity.
                dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dial);
            }
        }).show();
    }

    private static String extension(String path) {
        // A null path or one with no dot gives an empty string, which matches no list entry.
        if (path == null || path.lastIndexOf('.') < 0) {
            return "";
        }
        // Locale.US keeps lower-casing the same whatever the device locale is.
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }

    /**
     * A null time makes parse throw NullPointerException, caught like a format error so callers
     * just see null.
     */
    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(TIME, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }
}
