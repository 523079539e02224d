/*
 * Keeps a per-install device id in a text file under the cache directory supplied by PathUtil.
 * getId is the entry point: it returns the stored text, or, when the file is absent or empty,
 * makes a new 32-character id and stores it through setId so that later calls read that value
 * back.
 */
package com.sellelor.analytics.util.info;

import android.text.TextUtils;
import android.util.Log;

import com.sellelor.analytics.util.path.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class DeviceIdFileUtil {
    /**
     * Name of the id file in the cache directory. setId adds it as a child of the path, while
     * getId appends it to the path string, so getId expects the cache path to end with a
     * separator.
     */
    public static String fileName = "deviceId.txt";
    public static String QsPath = "/QsAnanlytics/";

    /**
     * 把deviceId写到缓存文件中
     */
    public static void setId(String id) {
        String path = getCachePath();
        File file = new File(path, fileName);
        OutputStream os = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates any existing content, so the id replaces what was stored
            // instead of being appended. Failures are only printed, and the caller gets no signal.
            os = new FileOutputStream(file);
            os.write(id.getBytes("UTF-8"));
            os.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取deviceId对应的文件
     */
    public static String getId() {
        String path = getCachePath();
        String strId = null;
        File file = new File(path + fileName);
        if (!file.exists()) {
            strId = getUUID32();
            setId(strId);
        } else {
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                byte[] buf = new byte[1024];
                int len = 0;
                StringBuffer sb = new StringBuffer();

                // Each chunk is decoded on its own with the platform charset. Ids written by this
                // class are ASCII hex, so no character can span a chunk boundary.
                while ((len = is.read(buf)) != -1) {
                    sb.append(new String(buf, 0, len));
                    buf = new byte[1024];
                }
                // An empty file is treated like a missing one and gets a fresh id, which is
                // written back.
                boolean isEmpty = TextUtils.isEmpty(sb);
                if (!isEmpty) {
                    strId = sb.toString();
                } else {
                    strId = getUUID32();
                    setId(strId);
                }
            } catch (IOException e) {
                // On a read failure strId stays null, null is returned, and no new id is written.
                e.printStackTrace();
                Log.d("", "getId: " + e.getMessage());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return strId;
    }

    /**
     * 缓存文件的路径
     */
    private static String getCachePath() {
        return PathUtil.getInstance().getCachePath();
    }

    /**
     * 生成一个唯一的全局标识符
     */
    private static String getUUID32() {
        // The 36-character UUID text loses its four hyphens, which leaves 32 lowercase hex
        // characters.
        String uuid = UUID.randomUUID().toString().replace("-", "").toLowerCase();
        return uuid;
    }

}
