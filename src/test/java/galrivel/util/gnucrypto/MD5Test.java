package galrivel.util.gnucrypto;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;

public class MD5Test {

	/** Con acentos y Ñ el texto tiene mas bytes que caracteres: se resumen todos sus bytes */
	@Test
	public void resumeTodosLosBytesDelTexto() throws Exception {
		String texto = "ÑANDÚ 2024 Concepción";
		byte[] md5 = MessageDigest.getInstance("MD5").digest(texto.getBytes());
		assertEquals(String.format("%032x", new BigInteger(1, md5)), MD5.calcHashHex(texto));
	}
}
