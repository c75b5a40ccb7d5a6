package com.galsaro.securities;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the broker's encoder library class com.galsaro.securities.fbcode (not in the tree, not on a
 * registry). KwUtility.lu_getEncryptID / lu_getEncrypt hand its result to scripts for web links. The broker's
 * algorithm and key are not known here: this encodes the UTF-8 text as URL-safe Base64 without padding.
 */
public class fbcode {

	public static String encrypt(String text) {
		if (text == null)
			return "";
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
