// Stand-in for androidx.core.util.Pair under its shrunk name j0.f_2 (a(F,S) is Pair.create).
package j0;

public class f_2<F, S> {
	public final F first;
	public final S second;

	public f_2(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public static <A, B> f_2<A, B> a(A first, B second) {
		return new f_2<A, B>(first, second);
	}
}
