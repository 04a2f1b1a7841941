package com.almevel.views.canvasview;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

/**
 * DrawableView状态类（用于保存当前状态）
 */
public class DrawableViewSaveState extends View.BaseSavedState {

    /**
     * List of the paths that have been drawn.
     */
    private ArrayList<SerializablePath> paths;

    /**
     * Creates a state wrapping the given super state.
     *
     * @param superState Parcelable
     */
    public DrawableViewSaveState(Parcelable superState) {
        // paths stays null until setPaths is called.
        super(superState);
    }

    /**
     * Constructor that is called when reading the Parcel.
     *
     * @param source Parcel
     */
    public DrawableViewSaveState(Parcel source) {
        super(source);
        // The read order must match writeToParcel: super state first, then the serialized list.
        // Each path's drawable form is then rebuilt from its points.
        paths = (ArrayList<SerializablePath>) source.readSerializable();
        // This loop dereferences the list, so a non-null list must have been set before saving.
        for (SerializablePath serializablePath : paths) {
            serializablePath.loadPathPointsAsQuadTo();
        }
    }

    /**
     * Gets the list of paths
     *
     * @return ArrayList of SerializablePath
     */
    public ArrayList<SerializablePath> getPaths() {
        return paths;
    }

    /**
     * Sets the list of paths
     *
     * @param paths ArrayList of SerializablePath
     */
    public void setPaths(ArrayList<SerializablePath> paths) {
        this.paths = paths;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  the Parcel in which the object should be written
     * @param flags Additional flags about how the object should be written. May be 0 or
     *              PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This must come after the super state, which is the order the reading constructor
        // expects.
        dest.writeSerializable(paths);
    }

    /**
     * Parcelable.Creator that instantiates DrawableViewSaveState objects
     */
    public static final Creator<DrawableViewSaveState> CREATOR = new Creator<DrawableViewSaveState>() {

        public DrawableViewSaveState parseState(Parcel in) {
            return new DrawableViewSaveState(in);
        }

        public DrawableViewSaveState[] newStateArray(int size) {
            return new DrawableViewSaveState[size];
        }

        @Override
        public DrawableViewSaveState createFromParcel(Parcel source) {
            // Parcelable requires this CREATOR; both of its callbacks delegate to the helper
            // methods above.
            return parseState(source);
        }

        @Override
        public DrawableViewSaveState[] newArray(int size) {
            return newStateArray(size);
        }
    };
}
