/*
 * Public static fields that any code can reassign at runtime; going by the comments below, the
 * values are in minutes, so 4320 is three days.
 */
package com.velvitro.smarteducation.cloud.config;

public class Configs {
    public static int Content_ListCacheTime=5;
    public static int Content_ContentCacheTime=4320;
    public static int ImageCacheTime=6*60*60;
    //默认为3天
    public static int Content_DefaultCacheTime=4320;
    //讨论区的缓存默认为1小时
    public static int DiscussCacheTime=60;

}
