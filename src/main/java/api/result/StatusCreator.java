/*
 * Rebuilds a Status from a Parcel using the same tagged-field loop as ScopeCreator. Each header is
 * read with X, getFieldId selects the target variable, and reading stops once the position reaches
 * the end offset from i0.
 */
package api.result;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.i0(parcel);
        int versionCode = 0;
        int id = 0;
        String message = null;
        PendingIntent pendingIntent = null;
        ConnectionResult connectionResult = null;
        while (parcel.dataPosition() < end) {
            int pos = SafeParcelReader.X(parcel);
            // Ids 1 to 4 fill id, message, pendingIntent and connectionResult, and id 1000 fills
            // versionCode. A parcel holding only field 1 yields versionCode 0 with a null message,
            // intent and connection result.
            switch (SafeParcelReader.getFieldId(pos)) {
                case 1:
                    id = SafeParcelReader.Z(parcel, pos);
                    break;
                case 2:
                    message = SafeParcelReader.G(parcel, pos);
                    break;
                case 3:
                    // The nested PendingIntent and ConnectionResult are each built through their
                    // own CREATOR.
                    pendingIntent = SafeParcelReader.createParcelable(parcel, pos, PendingIntent.CREATOR);
                    break;
                case 4:
                    connectionResult = SafeParcelReader.createParcelable(parcel, pos, ConnectionResult.CREATOR);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.Z(parcel, pos);
                    break;
                default:
                    SafeParcelReader.h0(parcel, pos);
                    break;
            }
        }
        SafeParcelReader.N(parcel, end);
        // versionCode comes first in the constructor call even though it is field 1000. The
        // remaining arguments follow in field-id order, 1 to 4.
        return new Status(versionCode, id, message, pendingIntent, connectionResult);
    }
    @Override
    public final Object[] newArray(int i) {
        return new Status[i];
    }
}
