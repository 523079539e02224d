/*
 * Four int codes, 1 to 4, naming which device edge points up; the class holds only these
 * constants.
 */
package com.cydelix.tangmeeting.meeting;

public class OrientationSensor{
    public static final int ORIENTATION_TOP_UP = 1;
    public static final int ORIENTATION_BOTTOM_UP = 2;
    public static final int ORIENTATION_RIGHT_UP = 3;
    public static final int ORIENTATION_LEFT_UP = 4;
}
