/*
 * Parcelable creator for LinearLayoutManager.SavedState. createFromParcel rebuilds one state
 * through its Parcel constructor, and newArray allocates a typed array of nulls of the requested
 * size.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class SavedStateCreator implements Parcelable.Creator<LinearLayoutManager.SavedState> {
    @Override
    public LinearLayoutManager.SavedState createFromParcel(Parcel parcel) {
        return new LinearLayoutManager.SavedState(parcel);
    }

    @Override
    public LinearLayoutManager.SavedState[] newArray(int size) {
        return new LinearLayoutManager.SavedState[size];
    }
}
