package com.almevel.mumu.task.view.canvasview;

/**
 * This package's name for the stroke class its canvas views save and restore; the stroke itself
 * is com.almevel.views.canvasview.SerializablePath.
 */
public class SerializablePath extends com.almevel.views.canvasview.SerializablePath {
    private static final long serialVersionUID = 1L;
}
