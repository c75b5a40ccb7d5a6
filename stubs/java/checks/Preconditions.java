// Stand-in for Play services' common.internal.Preconditions (only checkNotNull is used).
package checks;

public final class Preconditions {
	private Preconditions() {
	}

	public static <T> T checkNotNull(T reference, Object errorMessage) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(errorMessage));
		}
		return reference;
	}
}
