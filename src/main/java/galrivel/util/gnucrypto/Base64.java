/*
 * Encodes bytes, or a string's UTF-8 bytes, as Base64. It pads the input with zero bytes to a
 * multiple of three, maps each 24-bit group to four characters of base64code, and then replaces
 * the characters that came only from padding with '='.
 */
package galrivel.util.gnucrypto;

public class Base64 {

	private static final String base64code = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static String encode(String raw) {
		String encoded = "";
		byte[] bytes;
		try {
			bytes = raw.getBytes("UTF-8");
		} catch (Exception e) {
			// Falls back to the platform default charset if the UTF-8 conversion throws.
			bytes = raw.getBytes();
		}

		// The number of bytes needed to reach a multiple of three: a length of 4 gives (3-1)%3 =
		// 2, and a length of 6 gives 0.
		int padCount = (3 - bytes.length % 3) % 3;
		bytes = zeroPad(bytes.length + padCount, bytes);

		for (int i = 0; i < bytes.length; i += 3) {
			int j = ((bytes[i] & 0xff) << 16) + ((bytes[i + 1] & 0xff) << 8)
					+ (bytes[i + 2] & 0xff);
			encoded = encoded + base64code.charAt((j >> 18) & 0x3f)
					+ base64code.charAt((j >> 12) & 0x3f)
					+ base64code.charAt((j >> 6) & 0x3f)
					+ base64code.charAt(j & 0x3f);
		}
		// With padCount 2, the last two characters, which encode only the added zeros, are cut and
		// "==" is appended in their place.
		return encoded.substring(0, encoded.length() - padCount)
				+ "==".substring(0, padCount); 
	}
	
	public static String encode(byte[] raw) {
		String encoded = "";

		int padCount = (3 - raw.length % 3) % 3;
		raw = zeroPad(raw.length + padCount, raw);

		for (int i = 0; i < raw.length; i += 3) {
			int j = ((raw[i] & 0xff) << 16) + ((raw[i + 1] & 0xff) << 8)
					+ (raw[i + 2] & 0xff);
			encoded = encoded + base64code.charAt((j >> 18) & 0x3f)
					+ base64code.charAt((j >> 12) & 0x3f)
					+ base64code.charAt((j >> 6) & 0x3f)
					+ base64code.charAt(j & 0x3f);
		}
		return encoded.substring(0, encoded.length() - padCount)
				+ "==".substring(0, padCount);
	}

	private static byte[] zeroPad(int length, byte[] bytes) {
		byte[] padded = new byte[length]; // initialized to zero by JVM
		System.arraycopy(bytes, 0, padded, 0, bytes.length);
		return padded;
	}

}
