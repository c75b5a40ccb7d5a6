/*
 * Registers an FBAdjustTimeParse under the key "adjustTime" on creation; pause and resume do
 * nothing.
 */
package com.mirerix.common.struct;

import com.mirerix.common.FBAdjustTimeParse;

public class FBParseManager extends BaseParseManager {
	@Override
	public void onCreate() {
		addParse("adjustTime", new FBAdjustTimeParse());
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

}
