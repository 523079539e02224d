/*
 * Static helpers for the analytics agent: permission and network checks, the current activity's
 * name, the app version code, a mobile network label, an MD5 hex digest, timestamp formatting and
 * a persistent random salt. The connectivity and running-task helpers query only after
 * checkPermissions confirms the permission, and they return false or an empty string when a
 * context or permission is missing. getSALT keeps one salt in an internal file with a mirror on
 * external storage. It creates the salt through getSaltOnDataData and copies it between the two
 * places with readSaltFromFile and writeToFile. The version code is cached in a static field after
 * the first successful lookup.
 */
package com.sellelor.analytics.util.log;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CommonUtil
{
    // most recent saved version
    private static String curversion = "";
    private static String USER_ID = "";

    // check permission
    public static boolean checkPermissions(Context context, String permission)
    {
        // Returns true only when the package manager reports the permission granted to this app's
        // own package. A null context or an empty permission name is logged and yields false.
        boolean bValid = true;
        if ((context == null) || permission.equals("") || permission.equals(""))
        {
            LogUtil.e("QsAnalyticsAgent", CommonUtil.class, "Incorrect parameters");
            bValid = false;
        }
        if (bValid)
        {
            PackageManager localPackageManager = context.getPackageManager();
            int result = localPackageManager.checkPermission(permission, context.getPackageName());
            return (result == PackageManager.PERMISSION_GRANTED);
        }
        else
        {
            return false;
        }
    }

    // check if network available
    public static boolean isNetworkAvailable(Context context)
    {
        // Stays false unless INTERNET is granted, an active network exists, and that network
        // reports itself available.
        boolean available = false;
        ConnectivityManager cManager = null;
        NetworkInfo newworkinfo = null;

        // 参数错误
        if (context == null)
        {
            LogUtil.e("QsAnalyticsAgent", CommonUtil.class, "context is null");
            return false;
        }

        // android.permission.INTERNET
        if (CommonUtil.checkPermissions(context, "android.permission.INTERNET"))
        {
            // 是否有网
            cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cManager != null)
            {
                newworkinfo = cManager.getActiveNetworkInfo();
                if (newworkinfo != null)
                {
                    available = newworkinfo.isAvailable();
                }
            }
        }
        else
        {
            // 提示
            LogUtil.e("QsAnalyticsAgent",
                CommonUtil.class,
                "android.permission.INTERNET permission should be added into AndroidManifest.xml.");
        }

        return available;
    }

    // short class name of the current activity
    public static String getActivityName(Context context)
    {
        String shortClassName = "";

        // 参数错误
        if (context == null)
        {
            LogUtil.e("QsAnalyticsAgent", CommonUtil.class, "context is null");
            return shortClassName;
        }

        // An Activity context reports its own component. Any other context falls back to the top
        // activity of the most recent running task, which needs GET_TASKS.
        if (context instanceof Activity)
        {
            try
            {
                shortClassName = ((Activity)context).getComponentName().getShortClassName();
            }
            catch (Exception e)
            {   // error
                LogUtil.e("can not get name", e);
                return shortClassName;
            }
        }
        else
        {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if (CommonUtil.checkPermissions(context, "android.permission.GET_TASKS"))
            {
                // Only the single most recent task is requested. A null or empty list yields an
                // empty name.
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                if (tasks == null || tasks.isEmpty())
                {
                    return shortClassName;
                }
                ComponentName cn = tasks.get(0).topActivity;
                shortClassName = cn.getShortClassName();
            }
            else
            {   // error
                LogUtil.e("lost permission", CommonUtil.class, "android.permission.GET_TASKS");
                return shortClassName;
            }
        }

        // 有可能出现以“.”
        if (shortClassName.startsWith("."))
        {
            // Short class names can be relative, so ".MainActivity" becomes "MainActivity". The
            // pattern is a regex, but because the string starts with a dot, that dot is the
            // character removed.
            shortClassName = shortClassName.replaceFirst(".", "");
        }

        return shortClassName;
    }

    // get current version
    public static String getCurVersionCode(Context context)
    {
        // 参数错误
        if (context == null)
        {
            LogUtil.e("QsAnalyticsAgent", CommonUtil.class, "context is null");
            return "";
        }

        // curversion is a static cache. Once it is filled, later calls return it without querying
        // PackageManager, whatever context they pass.
        if (curversion.equals(""))
        {
            try
            {
                PackageManager manager = context.getPackageManager();
                PackageInfo pInfo = manager.getPackageInfo(context.getPackageName(), 0);
                // versionCode is an int, so 42 becomes "42".
                curversion = pInfo.versionCode + "";
                if (curversion.length() <= 0)
                {
                    return "";
                }
            }
            catch (Exception e)
            {   // error
                LogUtil.e("QsAnalyticsAgent", e);
                return "";
            }
        }

        return curversion;
    }

    /**
     * 取得当前网络类型
     */
    public static String getNetworkType(Context context) {
        // 参数错误
        if (context == null)
        {
            LogUtil.e("QsAnalyticsAgent", CommonUtil.class, "context is null");
            return "";
        }

        String strNetworkType = "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int type = manager.getNetworkType();
        // The checks below are not chained with else, so a later match overrides an earlier one. A
        // type that none of them names stays "UNKNOWN".
        strNetworkType = "UNKNOWN";
        if (type == TelephonyManager.NETWORK_TYPE_CDMA) {
            strNetworkType = "CDMA";
        }
        if (type == TelephonyManager.NETWORK_TYPE_EDGE) {
            strNetworkType = "EDGE";
        }
        if (type == TelephonyManager.NETWORK_TYPE_EVDO_0) {
            strNetworkType = "EVDO_0";
        }
        if (type == TelephonyManager.NETWORK_TYPE_EVDO_A) {
            strNetworkType = "EVDO_A";
        }
        if (type == TelephonyManager.NETWORK_TYPE_GPRS) {
            strNetworkType = "GPRS";
        }
        if (type == TelephonyManager.NETWORK_TYPE_HSDPA) {
            strNetworkType = "HSDPA";
        }
        if (type == TelephonyManager.NETWORK_TYPE_HSPA) {
            strNetworkType = "HSPA";
        }
        if (type == TelephonyManager.NETWORK_TYPE_HSUPA) {
            strNetworkType = "HSUPA";
        }
        if (type == TelephonyManager.NETWORK_TYPE_UMTS) {
            strNetworkType = "UMTS";
        }
        if (type == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            strNetworkType = "UNKNOWN";
        }
        if (type == 7) {
            strNetworkType = "1xRTT";
        }
        if (type == 11) {
            strNetworkType = "iDen";
        }
        if (type == 12) {
            strNetworkType = "EVDO_B";
        }
        if (type == 13) {
            strNetworkType = "LTE";
        }
        if (type == 14) {
            strNetworkType = "eHRPD";
        }
        if (type == 15) {
            strNetworkType = "HSPA+";
        }

        return strNetworkType;
    }

    /**
     * 取得salt值
     *
     */
    public synchronized static String getSALT(Context context) {
        // Synchronized on the class so that concurrent callers go through the existence checks and
        // the writes one at a time and cannot each create a different salt.
        String SALT = null;
        // The salt file is named after the package with its dots removed, so "com.example.app"
        // gives "comexampleapp". The internal copy lives in the app's files directory.
        String file_name = context.getPackageName().replace(".", "");
        File saltFile;
        File sdCard = Environment.getExternalStorageDirectory();
        String sdPath = sdCard.getAbsolutePath();
        // On SDK 19 and up, the external copy goes in the app-specific external files directory.
        // Below that, it is a hidden dot-prefixed file at the root of external storage.
        int sdklevel = Integer.parseInt(android.os.Build.VERSION.SDK);
        File sdCachePath;
        sdCachePath = new File(sdPath + File.separator, "." + file_name);
        File mCachePath = new File(context.getFilesDir(), file_name);
        if (sdklevel >= 19) {
            File extFilesDir = context.getExternalFilesDir(null);
            // 应用程序相关的目录
            if (extFilesDir != null) {
                sdPath = extFilesDir.getAbsolutePath();
                sdCachePath = new File(sdPath, file_name);
            } else {
                sdCachePath = null;
            }
        }

        if (sdCachePath != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // With no external copy yet, the internal salt (created if absent) is read and then
            // mirrored outward. A failed mirror write is only logged, and the salt is still
            // returned.
            if (!sdCachePath.exists()) {
                SALT = getSaltOnDataData(mCachePath, file_name);
                try {
                    writeToFile(sdCachePath, SALT);
                } catch (Exception e) {
                	LogUtil.e("QsAnalyticsAgent", e);
                }
            } else {
                // An existing external copy wins and overwrites the internal one, which keeps both
                // copies in step. If this read fails, the internal copy is used.
                SALT = getSaltOnSDCard(sdCachePath);
                if (SALT == null) {
                    SALT = getSaltOnDataData(mCachePath, file_name);
                }
                try {
                    writeToFile(mCachePath, SALT);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // When external storage is not mounted or has no files directory, only the internal
            // copy is used.
            SALT = getSaltOnDataData(mCachePath, file_name);
        }

        return SALT;
    }

    /**
     * Turns a read failure into null, which getSALT uses as the signal to fall back to the
     * internal copy.
     */
    private static String getSaltOnSDCard(File sdCachePath) {
        String SALT = null;
        try {
            SALT = readSaltFromFile(sdCachePath);
        } catch (IOException e) {
            return null;
        }

        return SALT;
    }

    /**
     * Creates and stores a fresh salt when the internal file is absent, and otherwise returns the
     * file's contents. Any I/O failure yields an empty string, never null.
     */
    private static String getSaltOnDataData(File mCachePath, String file_name) {
        String SALT = "";
        try {
            if (!mCachePath.exists()) {
                SALT = getUUID();
                writeToFile(mCachePath, SALT);
            } else {
                SALT = readSaltFromFile(mCachePath);
            }
        } catch (IOException e) {
            LogUtil.e("QsAnalyticsAgent", e);
            SALT = "";
        }

        return SALT;
    }

    /**
     * 获取唯一识别码
     */
    private static String getUUID() {
        String value;
        UUID uuid = UUID.randomUUID();
        // The result is the UUID's 32 hex characters without hyphens.
        value = uuid.toString().replace("-", "");
        return value;
    }

    /**
     * 读取SALT文件
     */
    private static String readSaltFromFile(File cachePath) throws IOException {
        String SALT;
        RandomAccessFile raf = new RandomAccessFile(cachePath, "r");
        // The whole file is read into one buffer sized from its length and decoded with the
        // platform default charset. Salts written by this class are hex, so the charset leaves
        // them unchanged.
        byte[] buffer = new byte[(int) raf.length()];
        raf.readFully(buffer);
        raf.close();
        SALT = new String(buffer);
        return SALT;
    }

    /**
     * 保存salt
     */
    private static void writeToFile(File cachePath, String string)
            throws IOException {
        // createNewFile does nothing when the file exists. The FileOutputStream then truncates the
        // file, so the new salt replaces the old one instead of being appended.
        cachePath.createNewFile();
        FileOutputStream fos = new FileOutputStream(cachePath);
        fos.write(string.getBytes());
        fos.close();
    }

    public static boolean isNetworkTypeWifi(Context context) {
        // True only when INTERNET is granted and the active network is available and of type WIFI.
        // Every other case, including a null context, returns false.
        boolean network_wifi = false;
        ConnectivityManager cManager = null;
        NetworkInfo newworkinfo = null;

        // 参数错误
        if (context == null)
        {
            LogUtil.e("QsAnalyticsAgent", CommonUtil.class, "context is null");
            return network_wifi;
        }

        // android.permission.INTERNET
        if (CommonUtil.checkPermissions(context, "android.permission.INTERNET"))
        {
            // 是否有网
            cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cManager != null)
            {
                newworkinfo = cManager.getActiveNetworkInfo();
                if ((newworkinfo != null) && newworkinfo.isAvailable())
                {
                    if (newworkinfo.getType() == ConnectivityManager.TYPE_WIFI)
                    {
                        network_wifi = true;
                    }
                }
            }
        }
        else
        {
            // 提示
            LogUtil.e("QsAnalyticsAgent",
                CommonUtil.class,
                "android.permission.INTERNET permission should be added into AndroidManifest.xml.");
        }

        return network_wifi;
    }

    public static String md5(String string) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The string is encoded with the platform default charset before hashing, so for
            // non-ASCII input the digest depends on that charset.
            md.update(string.getBytes());
            byte[] bytes = md.digest();
            StringBuffer sb = new StringBuffer(64);
            for(byte b : bytes) {
                // Masking turns the signed byte into 0..255, and values below 16 get a leading
                // zero so every byte gives two hex digits. For example, 0x0A becomes "0a" and 0xFF
                // becomes "ff", which gives 32 characters for the 16-byte digest.
                int value = b & 0xFF;
                if(value < 16){
                    sb.append("0");
                }
                sb.append(Integer.toHexString(value));
            }
            md5 = sb.toString();
        } catch (Exception e) {
            // Any failure here, including a null input, which throws inside the try, leaves the
            // empty string as the result.
            LogUtil.e("QsAnalyticsAgent", e);
        }

        return md5;
    }

    static String getFormatTime(long ts) {
        String f = "";
        try {
            Date d = new Date(ts);
            // A formatter made per call is never shared between threads. It formats in the
            // device's default time zone, so 0 gives "1970-01-01 00:00:00" only when that zone is
            // UTC. Any failure returns "".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            f = sdf.format(d);
        } catch (Exception e) {
        }

        return f;
    }
}
