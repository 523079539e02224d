/*
 * Returns random UUID text: 36 characters with hyphens, or 32 hex digits when compact is true.
 */
package com.zenririo.tcsdk.voc.log;

import java.util.UUID;

public class UuidUtils {

    /**
     * @param compact 为 true 时去掉连字符
     */
    public static String randomUuid(boolean compact) {
        String uuid = UUID.randomUUID().toString();
        return compact ? uuid.replace("-", "") : uuid;
    }
}
