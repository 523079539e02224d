/*
 * Hands out message sequence numbers from one shared, lock-guarded counter.
 */
package com.zenririo.tcsdk.voc.conf;

import com.zenririo.tcsdk.util.bytes.Unsigned;

/**
 * 消息序号生成器
 */
public class SequenceGenerator {

    private static class SingletonHolder {
        private static final SequenceGenerator INSTANCE = new SequenceGenerator();
    }

    private SequenceGenerator() {}
    
    private static final int maxValue = Unsigned.toUnsignedInt((short) 0x8000);

    public static SequenceGenerator getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * The counter is advanced before it is read, so the first value is 1. Values climb to maxValue
     * - 1, then wrap to 0 and continue from 1.
     */
    private volatile int counter = 0;

    /**
     * 创建消息序号
     */
    public synchronized int next() {
        // Synchronized so that concurrent callers always receive distinct numbers.
        counter = (counter + 1) % maxValue;
        return counter;
    }
}
