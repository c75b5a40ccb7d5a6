/*
 * Pairs an ApiKey with a Feature as a value object. equals, hashCode and toString are all built
 * from just these two fields, so pairs with an equal key and feature are treated as one entry in
 * hashed collections. The constructor stores the key and the feature, and the static getters read
 * them from outside the instance.
 */
package api.client;

import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

import api.internal.Objects;

public final class ApiKeyFeaturePair {
	public final ApiKey<?> key;
	public final Feature feature;

	public ApiKeyFeaturePair(ApiKey key2, Feature client, FeaturePairAccess access) {
		this.key = key2;
		this.feature = client;
	}

	@Override
	public final boolean equals(@Nullable Object data2) {
		if ((data2 == null) || (!(data2 instanceof ApiKeyFeaturePair))) {
			return false;
		}
		ApiKeyFeaturePair other = (ApiKeyFeaturePair) data2;
		if ((Objects.equal(this.key, other.key)) && (Objects.equal(this.feature, other.feature))) {
			return true;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return Objects.hashCode(new Object[] {this.key, this.feature });
	}

	@Override
	public final String toString() {
		return Objects.toStringHelper(this).add("key", this.key).add("feature", this.feature).toString();
	}

	public static Feature getFeature(ApiKeyFeaturePair pair) {
		return pair.feature;
	}

	public static ApiKey getKey(ApiKeyFeaturePair pair) {
		return pair.key;
	}

}
