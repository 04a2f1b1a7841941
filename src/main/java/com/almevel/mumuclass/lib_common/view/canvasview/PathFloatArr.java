/*
 * Makes one stroke's float array Parcelable. writeToParcel and the Parcel constructor use
 * writeFloatArray and createFloatArray as a matching pair, so a null array also comes back as
 * null.
 */
package com.almevel.mumuclass.lib_common.view.canvasview;

import android.os.Parcel;
import android.os.Parcelable;

public class PathFloatArr implements Parcelable {

    private float path[];

    public PathFloatArr() {
    }

    protected PathFloatArr(Parcel in) {
        path = in.createFloatArray();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances.
     */
    public static final Creator<PathFloatArr> CREATOR = new Creator<PathFloatArr>() {
        @Override
        public PathFloatArr createFromParcel(Parcel in) {
            return new PathFloatArr(in);
        }

        @Override
        public PathFloatArr[] newArray(int size) {
            return new PathFloatArr[size];
        }
    };

    /**
     * Returns the stored array itself, so changes by a caller change this object.
     */
    public float[] getPath() {
        return path;
    }

    public void setPath(float[] path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(path);
    }
}
