/*
 * Decoding accepts a String or bytes in DEFAULT mode and returns null for null input. Encoding
 * uses NO_WRAP, so its output carries no line breaks.
 */
package wa.android.common.utils;

/**
 * Base64 over Android's codec; null stays null.
 */
public class Base64 {
	public static byte[] decodeBase64(String data) {
		return data == null ? null : android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}

	public static byte[] decodeBase64(byte[] data) {
		return data == null ? null : android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}

	public static String encodeBase64(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
