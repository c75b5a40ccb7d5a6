package app.certs;

import com.google.android.gms.internal.common.zzag;

import java.util.List;

import androidx.annotation.Nullable;
import internal.Checks;

/**
 * Builder for a [PackageCertConfig].
 */
public final class PackageCertsBuilder {
    public zzag<byte[]> orderedProdCerts;
    public zzag<byte[]> orderedTestCerts;
    public long minimumStampedVersion;
    @Nullable
    public String packageName;

    public PackageCertsBuilder() {
        packageName = null;
        // -1 marks the version as unset, and build() rejects any negative value, so 0 or more must
        // be set before building.
        minimumStampedVersion = -1L;
        // Both cert lists start empty rather than null, so build() can call isEmpty without a null
        // check.
        orderedTestCerts = zzag.zzl();
        orderedProdCerts = zzag.zzl();
    }

    public final PackageCertsBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    /**
     * Sets the minimum stamped version.
     *
     * @param version the minimum stamped version
     * @return This builder
     */
    public final PackageCertsBuilder setMinimumStampedVersion(long version) {
        minimumStampedVersion = version;
        return this;
    }

    /**
     * Sets the ordered list of test certificates.
     *
     * @param orderedTestCerts An ordered list of test certificates
     * @return This builder
     */
    public final PackageCertsBuilder setOrderedTestCerts(List<byte[]> orderedTestCerts) {
        // A null list is rejected here, and each call replaces the whole list rather than adding
        // to it.
        Checks.checkNotNull(orderedTestCerts);
        this.orderedTestCerts = zzag.zzk(orderedTestCerts);
        return this;
    }

    /**
     * Sets the ordered list of prod certificates.
     *
     * @param orderedProdCerts An ordered list of prod certificates
     * @return This builder
     */
    public final PackageCertsBuilder setOrderedProdCerts(List<byte[]> orderedProdCerts) {
        Checks.checkNotNull(orderedProdCerts);
        this.orderedProdCerts = zzag.zzk(orderedProdCerts);
        return this;
    }

    /**
     * @return The built [PackageCertConfig]
     */
    public final PackageCertConfig build() {
        // Checks run in order (name, then version, then certs), and the first failing one throws.
        String str = packageName;
        if (str == null)
            throw new IllegalStateException("packageName must be defined");
        if (minimumStampedVersion < 0)
            throw new IllegalStateException("minimumStampedVersionNumber must be greater than or equal to 0");

        // One non-empty list is enough; for example, no test certs and one prod cert passes.
        if (orderedTestCerts.isEmpty()) {
            if (orderedProdCerts.isEmpty()) {
                throw new IllegalStateException("Either orderedTestCerts or orderedProdCerts must have at least one cert");
            }
        }
        // The last argument is always a null ConfigToken.
        return new PackageCertConfig(str, minimumStampedVersion, orderedTestCerts, orderedProdCerts, null);
    }
}
