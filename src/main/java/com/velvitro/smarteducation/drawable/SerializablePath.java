package com.velvitro.smarteducation.drawable;

import android.graphics.Path;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A gesture's path that can be kept or handed on as a Serializable. The native path is not written,
 * so its moves and lines are kept as points and drawn again when the path is read back.
 */
public class SerializablePath extends Path implements Serializable {
    private static final long serialVersionUID = 1L;
    /** Each point as {x, y, 0 for a move or 1 for a line}. */
    private final ArrayList<float[]> points = new ArrayList<float[]>();

    @Override
    public void moveTo(float x, float y) {
        points.add(new float[]{x, y, 0});
        super.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        points.add(new float[]{x, y, 1});
        super.lineTo(x, y);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        for (float[] point : points) {
            if (point[2] == 0) {
                super.moveTo(point[0], point[1]);
            } else {
                super.lineTo(point[0], point[1]);
            }
        }
    }
}
