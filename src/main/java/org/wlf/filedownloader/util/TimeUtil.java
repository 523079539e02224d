/*
 * Formats a count of seconds as an HH:mm:ss string by splitting it into hours, minutes and
 * leftover seconds, then padding each part to two digits.
 */
package org.wlf.filedownloader.util;

public class TimeUtil {
    public static String seconds2HH_mm_ss(long seconds) {
        long h = 0;
        long m = 0;
        long s = 0;
        // For example, 3725 leaves 125, which becomes 2 minutes and 5 seconds.
        long temp = seconds % 3600;// 要先俺小时数把秒数去了，不然会有错
        if (seconds >= 3600) {
            h = seconds / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    m = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            m = seconds / 60;
            if (seconds % 60 != 0) {
                s = seconds % 60;
            }
        }
        String dh = "";
        String dm = "";
        String ds = "";
        // Hours are not capped, so 360000 seconds gives 100:00:00.
        if(h<10){
            dh = "0"+h;
        }else{
            dh = ""+h;
        }
        if(m<10){
            dm = "0"+m;
        }else{
            dm = ""+m;
        }
        if(s<10){
            ds = "0"+s;
        }else{
            ds = ""+s;
        }
        return dh + ":" + dm + ":" + ds;
    }

}
