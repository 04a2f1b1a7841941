/*
 * Carries the drawn paths through Android's saved-state Parcel so a view can restore them.
 * writeToParcel stores the list as one Serializable. The Parcel constructor, reached through
 * CREATOR, reads the list back and rebuilds each path's drawing with loadPathPointsAsQuadTo.
 */
package com.almevel.mumu.task.view.canvasview;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

public class DrawableViewSaveState extends View.BaseSavedState {
  private ArrayList<SerializablePath> paths;

  public ArrayList<SerializablePath> getPaths() {
    return paths;
  }

  public void setPaths(ArrayList<SerializablePath> paths) {
    this.paths = paths;
  }

  public DrawableViewSaveState(Parcel source) {
    super(source);
    this.paths = (ArrayList<SerializablePath>) source.readSerializable();
    // After reading, each path's curve is rebuilt from its stored points.
    for (SerializablePath path :  paths){
      path.loadPathPointsAsQuadTo();
    }
  }

  /**
   * Used when saving; paths stays null until setPaths is called.
   */
  public DrawableViewSaveState(Parcelable state) {
    super(state);
  }

  @Override public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    out.writeSerializable(this.paths);
  }

  public static final Parcelable.Creator<DrawableViewSaveState> CREATOR =
      new Parcelable.Creator<DrawableViewSaveState>() {
        public DrawableViewSaveState createFromParcel(Parcel in) {
          return new DrawableViewSaveState(in);
        }

        public DrawableViewSaveState[] newArray(int size) {
          return new DrawableViewSaveState[size];
        }
      };
}
