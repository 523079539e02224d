/*
 * Two callbacks, each handed a SerializablePath: one when the current gesture changes and one when
 * a gesture is created.
 */
package com.velvitro.smarteducation.drawable;

public interface GestureCreatorListener {

    void onCurrentGestureChanged(final SerializablePath currentPath);

    void onGestureCreated(final SerializablePath createdPath);

}
