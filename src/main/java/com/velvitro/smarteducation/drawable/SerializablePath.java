package com.velvitro.smarteducation.drawable;

import android.graphics.Path;

import java.io.Serializable;

/**
 * A gesture's path that can be kept or handed on as a Serializable.
 */
public class SerializablePath extends Path implements Serializable {
}
