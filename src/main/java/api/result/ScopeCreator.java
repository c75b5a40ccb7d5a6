/*
 * Rebuilds a Scope from a Parcel by reading tagged fields until the parcel position reaches the
 * end offset returned by i0, then calls Scope(id, uri).
 */
package api.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.i0(parcel);
        int id = 0;
        String uri = null;
        while (parcel.dataPosition() < end) {
            int pos = SafeParcelReader.X(parcel);
            // Field id 1 fills id and field id 2 fills uri, and any other id is passed to h0.
            // Fields absent from the parcel keep their defaults of 0 and null.
            switch (SafeParcelReader.getFieldId(pos)) {
                case 1:
                    id = SafeParcelReader.Z(parcel, pos);
                    break;
                case 2:
                    uri = SafeParcelReader.G(parcel, pos);
                    break;
                default:
                    SafeParcelReader.h0(parcel, pos);
                    break;
            }
        }
        SafeParcelReader.N(parcel, end);
        return new Scope(id, uri);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a Scope array of the requested length for Parcelable array creation.
        return new Scope[size];
    }
}
