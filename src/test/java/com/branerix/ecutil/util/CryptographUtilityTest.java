/*
 * Checks CryptographUtility round trips, its refusal of wrong iteration counts and of plain text,
 * and that its key follows the CryptographUtility.Password setting of MeCProperties.
 */
package com.branerix.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import com.galtarel.ecutil.server.MeCProperties;

import org.junit.jupiter.api.Test;

class CryptographUtilityTest {

	@Test
	void encryptsAndDecrypts() throws Exception {
		String encrypted = CryptographUtility.encrypt("Passw0rd äö");
		assertNotEquals("Passw0rd äö", encrypted);
		assertEquals("Passw0rd äö", CryptographUtility.decrypt(encrypted));
		// The same explicit iteration count must be given to both calls.
		assertEquals("secret", CryptographUtility.decrypt(CryptographUtility.encrypt("secret", 2000), 2000));
		assertTrue(CryptographUtility.isEncrypted(encrypted));
		assertFalse(CryptographUtility.isEncrypted("Passw0rd äö"));
	}

	@Test
	void refusesWrongIterationsAndPlainText() throws Exception {
		String encrypted = CryptographUtility.encrypt("secret", 2000);
		// The default iteration count cannot read text encrypted with 2000.
		assertThrows(Exception.class, () -> CryptographUtility.decrypt(encrypted));
		assertThrows(Exception.class, () -> CryptographUtility.decrypt("c2VjcmV0", 2000));
		assertFalse(CryptographUtility.isEncrypted("0123456789abcdef0123456789abcdef01234567")); // Base64, shorter than the tag
	}

	@Test
	void derivesTheKeyFromTheSetting() throws Exception {
		String encrypted = CryptographUtility.encrypt("secret");
		// Kept for the finally block, since init replaces the settings that the other tests rely
		// on.
		Properties settings = MeCProperties.getMeCProperties();
		Properties other = new Properties();
		other.setProperty("CryptographUtility.Password", "another password");
		try {
			MeCProperties.init(other);
			// A different password yields a different key, so the earlier text no longer decrypts.
			assertThrows(Exception.class, () -> CryptographUtility.decrypt(encrypted));
			assertEquals("secret", CryptographUtility.decrypt(CryptographUtility.encrypt("secret")));
			MeCProperties.init(new Properties());
			// With no password set, encryption fails, and isEncrypted answers false even for real
			// output.
			assertThrows(Exception.class, () -> CryptographUtility.encrypt("secret"));
			assertFalse(CryptographUtility.isEncrypted(encrypted));
		} finally {
			MeCProperties.init(settings);
		}
		// Once the setting is restored, the first text decrypts again.
		assertEquals("secret", CryptographUtility.decrypt(encrypted));
	}
}
