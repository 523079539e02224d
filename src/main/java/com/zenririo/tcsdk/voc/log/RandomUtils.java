/*
 * Draws random whole numbers from one shared Random.
 */
package com.zenririo.tcsdk.voc.log;

import java.util.Random;

public class RandomUtils {
    private static final Random random = new Random();

    /**
     * 取 [min, max] 之间的随机数
     */
    public static long randomInRange(int min, int max) {
        // Both ends are inclusive: min 3 and max 5 call nextInt(3), which gives 0 to 2, so the
        // result is 3 to 5. A max below min makes nextInt throw IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }
}
