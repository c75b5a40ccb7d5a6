// Stand-in for Firebase components' Preconditions under its shrunk name a4.c0_2: b(T) is checkNotNull.
package a4;

public final class c0_2 {
	private c0_2() {
	}

	public static <T> T b(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}
}
