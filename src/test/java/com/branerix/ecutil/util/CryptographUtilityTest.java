package com.branerix.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CryptographUtilityTest {

	@Test
	void encryptsAndDecrypts() throws Exception {
		String encrypted = CryptographUtility.encrypt("Passw0rd äö");
		assertNotEquals("Passw0rd äö", encrypted);
		assertEquals("Passw0rd äö", CryptographUtility.decrypt(encrypted));
		assertEquals("secret", CryptographUtility.decrypt(CryptographUtility.encrypt("secret", 2000), 2000));
		assertTrue(CryptographUtility.isEncrypted(encrypted));
		assertFalse(CryptographUtility.isEncrypted("Passw0rd äö"));
	}

	@Test
	void refusesWrongIterationsAndPlainText() throws Exception {
		String encrypted = CryptographUtility.encrypt("secret", 2000);
		assertThrows(Exception.class, () -> CryptographUtility.decrypt(encrypted));
		assertThrows(Exception.class, () -> CryptographUtility.decrypt("c2VjcmV0", 2000));
		assertFalse(CryptographUtility.isEncrypted("0123456789abcdef0123456789abcdef01234567")); // Base64, shorter than the tag
	}
}
