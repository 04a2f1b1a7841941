/*
 * Callbacks sent as a stroke starts, moves and ends; a start with null means no stroke is in
 * progress.
 */
package com.almevel.mumu.task.view.canvasview;

public interface PathListener {
    void onPathStarted(SerializablePath currentPath);

    void onPathFinished(SerializablePath currentPath);

    void onPathMoved(SerializablePath currentPath, float old_x, float old_y, float new_x, float new_y);
}
