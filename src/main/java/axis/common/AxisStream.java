package axis.common;

/** A reply stream handed to a screen (AxisCustom.onStream); unit = the request key. */
public class AxisStream {

	public int unit;

	public AxisStream() {
	}

	/** The login reply's signed parts (AxisLogin.setLogin). */
	public static class axSign {
		public byte[] info;
		public byte[] infox;
		public byte[] trx;
		public byte[] sign;
		public byte[] name;
	}
}
