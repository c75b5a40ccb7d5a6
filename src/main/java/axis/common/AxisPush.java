package axis.common;

import java.util.Collections;
import java.util.Map;

/** One real-time push record: an immutable map of field id to value. */
public class AxisPush {

	private final Map<Integer, String> m_fields;

	public AxisPush(Map<Integer, String> fields) {
		m_fields = Collections.unmodifiableMap(fields);
	}

	/** The value of field fieldId, null when the record lacks it. */
	public String getData(int fieldId) {
		return m_fields.get(fieldId);
	}
}
