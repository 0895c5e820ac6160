/*
 * Hashes a string's bytes in the platform default charset with the GNU Crypto algorithm named by
 * type, and returns the digest from Util.toString in lowercase. Any exception is printed and gives
 * null.
 */
package galrivel.util.gnucrypto;

import gnu.crypto.hash.HashFactory;
import gnu.crypto.hash.IMessageDigest;
import gnu.crypto.util.Util;

public class CommonHash {

	public static String common(String text, String type)
    {
      try
      {
        IMessageDigest hash = null;
        hash = HashFactory.getInstance(type);
        byte[] bytes = text.getBytes();
        hash.update(bytes, 0, bytes.length);
        return Util.toString(hash.digest()).toLowerCase();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }

    }
	
}
