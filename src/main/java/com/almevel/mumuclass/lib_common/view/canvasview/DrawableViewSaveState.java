/*
 * Saved view state that carries a list of SerializablePath strokes. writeToParcel writes the
 * superclass state and then the list, and the Parcel constructor reads them back in the same
 * order. After reading, the constructor rebuilds each path's drawing geometry.
 */
package com.almevel.mumuclass.lib_common.view.canvasview;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

public class DrawableViewSaveState extends View.BaseSavedState {
    /**
     * Android uses this CREATOR to rebuild the state from a Parcel, through the Parcel
     * constructor.
     */
    public static final Creator<DrawableViewSaveState> CREATOR = new Creator<DrawableViewSaveState>() {
        @Override
        public DrawableViewSaveState createFromParcel(Parcel in) {
            return new DrawableViewSaveState(in);
        }

        @Override
        public DrawableViewSaveState[] newArray(int size) {
            return new DrawableViewSaveState[size];
        }
    };
    private ArrayList<SerializablePath> paths;

    public DrawableViewSaveState(Parcel source) {
        super(source);
        if (paths == null)
            paths = new ArrayList<SerializablePath>();
        paths = source.readArrayList(SerializablePath.class.getClassLoader());
        // Reading the parcel restores only the stored data, so each path rebuilds its drawable
        // curves through loadPathPointsAsQuadTo.
        for (SerializablePath path : paths)
            path.loadPathPointsAsQuadTo();
    }

    /**
     * Used when saving state; paths stays unset until setPaths is called.
     */
    public DrawableViewSaveState(Parcelable superState) {
        super(superState);
    }

    public ArrayList<SerializablePath> getPaths() {
        return paths;
    }

    public void setPaths(ArrayList<SerializablePath> paths) {
        this.paths = paths;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(paths);
    }

}
