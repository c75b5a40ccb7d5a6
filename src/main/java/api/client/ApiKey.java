/*
 * Serves as a value key built from an api object, an optional option value and an optional account
 * name. Equality compares all three fields, and the constructor computes the hash once from the
 * same three, so equals and hashCode agree and the hash never changes later.
 */
package api.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.a_2;

import api.internal.Objects;

public final class ApiKey<O extends a_2.d_2> {
	public final a_2<O> api;

	@Nullable
	public final O option;

	@Nullable
	public final String accountName;

	public final int hash;

	public ApiKey(a_2<O> api, @Nullable O client, @Nullable String accountName) {
		this.api = api;
		this.option = client;
		this.accountName = accountName;
		this.hash = Objects.hashCode(api, option, accountName);
	}

	@NonNull
	public static <O extends a_2.d_2> ApiKey<O> create(@NonNull a_2<O> api, @Nullable O client, @Nullable String accountName) {
		return new ApiKey<>(api, client, accountName);
	}

	@NonNull
	public final String getApiName() {
		return this.api.d();
	}

	@Override
	public final boolean equals(@Nullable Object other) {
		// A null argument gives false and the same instance returns true at once. Any other object
		// must be an ApiKey whose three fields each match.
		boolean equal = true;
		if (other == null) {
			equal = false;
		} else {
			if (other == this) {
				return true;
			}

			if (!(other instanceof ApiKey)) {
				return false;
			}

			ApiKey key = (ApiKey) other;
			if (!Objects.equal(this.api, key.api) || !Objects.equal(this.option, key.option) || !Objects.equal(this.accountName, key.accountName)) {
				return false;
			}
		}

		return equal;
	}

	@Override
	public final int hashCode() {
		return this.hash;
	}
}
