/*
 * Offers a set-up call for IM notifications whose body does nothing, so calling it any number of
 * times has no effect.
 */
package com.velvitro.smarteducation.im.sample;

/**
 * Sets up the IM kit's message notifications. The IM kit here (stubs/) keeps its messages in the
 * process and raises no notifications of its own, so there is nothing to set.
 */
public class NotificationInitSampleHelper {
    public static void init() {
    }
}
