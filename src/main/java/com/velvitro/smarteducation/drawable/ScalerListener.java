/*
 * Single callback that is handed the current scale as a float.
 */
package com.velvitro.smarteducation.drawable;

public interface ScalerListener {

    void onScaleChange(float currentScale);

}
