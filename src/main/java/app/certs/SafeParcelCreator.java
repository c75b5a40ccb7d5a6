/*
 * Builds a zzs from a parcel by reading field headers until the data position reaches the bound
 * taken at the start. Field 1 is read as a string, 2 as a binder, and 3 and 4 as booleans. Headers
 * with any other ID are handed to another reader call. Dispatch goes by ID, so field order in the
 * parcel does not matter, and fields that never appear keep their null or false defaults.
 */
package app.certs;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.zzs;

public final class SafeParcelCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.i0(parcel);
        boolean firstFlag = false;
        boolean secondFlag = false;
        IBinder iBinder = null;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.X(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 2) {
                iBinder = SafeParcelReader.readIBinder(parcel, header);
            } else if (fieldId == 3) {
                firstFlag = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 4) {
                SafeParcelReader.h0(parcel, header);
            } else {
                secondFlag = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        SafeParcelReader.N(parcel, end);
        return new zzs(str, iBinder, firstFlag, secondFlag);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // The array's element type matches the objects that createFromParcel returns.
        return new zzs[i];
    }
}
