/*
 * Gives the TLV code one log call, which discards every message it receives.
 */
package com.zenririo.tcsdk.tlv;

class Logger2 {
    // 日志输出已关闭
    static void log(String text) {
    }
}
