package axis.common;

/** Event arguments carried in Message.obj (events 134/135/146). */
public class AxisEvents {

	public static class evArgs {
		public int m_countObj;
		public Object[] m_obj;

		public evArgs() {
		}
	}
}
