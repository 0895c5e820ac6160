/*
 * Gives the MD5 digest in lowercase, or the Base64 of that digest text's bytes.
 */
package galrivel.util.gnucrypto;

public class MD5 extends CommonHash {

	public static String calcHashHex(String input) {
		return common(input, "MD5");
	}
	
	public static String calcHashBase64(String input) {
		return Base64.encode(common(input, "MD5").getBytes());
	}
	
}
