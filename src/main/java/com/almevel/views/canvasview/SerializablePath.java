package com.almevel.views.canvasview;

import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One stroke: a Path that also records its points, colour, width and whether it was drawn with
 * the eraser, so it can be saved and rebuilt (loadPathPointsAsQuadTo) after restoring.
 * Points are kept as {x, y} for moveTo/lineTo and {x1, y1, x2, y2} for quadTo.
 */
public class SerializablePath extends Path implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<float[]> pathPoints = new ArrayList<>();
    private int color;
    private float width;
    private boolean delete;

    public SerializablePath() {
        super();
    }

    public void saveMoveTo(float x, float y) {
        super.moveTo(x, y);
        pathPoints.add(new float[]{x, y});
    }

    /**
     * Continues the stroke to the middle of the last point and (x, y), curving through the last
     * point, so the line is smooth.
     */
    public void saveQuadTo(float x, float y, float lastX, float lastY) {
        float midX = (x + lastX) / 2;
        float midY = (y + lastY) / 2;
        super.quadTo(lastX, lastY, midX, midY);
        pathPoints.add(new float[]{lastX, lastY, midX, midY});
    }

    /** A tap leaves a dot: a very short line from the last point. */
    public void savePoint() {
        if (pathPoints.isEmpty()) {
            return;
        }
        float[] last = pathPoints.get(pathPoints.size() - 1);
        float x = last[last.length - 2] + 1;
        float y = last[last.length - 1] + 1;
        super.lineTo(x, y);
        pathPoints.add(new float[]{x, y});
    }

    /** Rebuilds the path from the recorded points (after it was read back from a saved state). */
    public void loadPathPointsAsQuadTo() {
        super.reset();
        for (int i = 0; i < pathPoints.size(); i++) {
            float[] p = pathPoints.get(i);
            if (i == 0) {
                super.moveTo(p[0], p[1]);
            } else if (p.length == 4) {
                super.quadTo(p[0], p[1], p[2], p[3]);
            } else {
                super.lineTo(p[0], p[1]);
            }
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
