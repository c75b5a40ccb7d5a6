package signal;

import android.os.CancellationSignal;

/**
 * Cancel handle for a running fingerprint authentication (the platform CancellationSignal, which
 * is final and so is held rather than extended).
 */
public class IndicatorSettings {
	private final CancellationSignal signal = new CancellationSignal();

	public void cancel() {
		signal.cancel();
	}

	public CancellationSignal getSignal() {
		return signal;
	}
}
