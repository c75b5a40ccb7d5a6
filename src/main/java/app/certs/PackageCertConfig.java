/*
 * Holds a package name with its ordered test and prod certificate lists. The constructor stores
 * only these three values as fields.
 */
package app.certs;

import com.google.android.gms.internal.common.zzag;

public final class PackageCertConfig {
    public final String packageName;
    public final zzag<byte[]> orderedTestCerts;
    public final zzag<byte[]> orderedProdCerts;

    public PackageCertConfig(String packageName, long minimumStampedVersion, zzag orderedTestCerts, zzag orderedProdCerts, ConfigToken token) {
        this.packageName = packageName;
        this.orderedTestCerts = orderedTestCerts;
        this.orderedProdCerts = orderedProdCerts;
    }
}
