package com.zenririo.tcsdk.voc.util;

import com.zenririo.tcsdk.voc.log.Logger2;

/**
 * 会议内核使用的日志，与 Logger2 同一输出
 */
public class Logger extends Logger2 {
}
