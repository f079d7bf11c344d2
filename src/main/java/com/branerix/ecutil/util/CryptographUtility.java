/*
 * Encrypts and decrypts text with AES-GCM under a key that PBKDF2-HMAC-SHA256 derives from the
 * configured password, a random salt and an iteration count. encrypt makes the salt and IV, gets
 * an initialized Cipher from cipher, and Base64-encodes salt, IV and cipher text together; decrypt
 * splits that layout and derives the same key again. The iteration count is not stored in the
 * output, so both sides must pass the same count.
 */
package com.branerix.ecutil.util;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.galtarel.ecutil.server.MeCProperties;

/**
 * Password-based encryption of text: AES-GCM with a key derived by PBKDF2 from the
 * utility's password, a random salt and the iteration count. Encrypted text is
 * Base64 of salt, IV and cipher text.
 * The password is the setting CryptographUtility.Password (MeCProperties).
 */
public class CryptographUtility {
	
	private static final int DEFAULT_PWD_ITERATIONS = 10000;
	private static final int SALT_LENGTH = 16;
	/**
	 * With the 16-byte salt, this gives a 28-byte header in front of the cipher text.
	 */
	private static final int IV_LENGTH = 12;
	private static final SecureRandom RANDOM = new SecureRandom();
	
	public static String encrypt(final String plainText)
			throws CryptographException {
		return encrypt(plainText, DEFAULT_PWD_ITERATIONS);
	}
	
	public static String decrypt(final String encryptedText)
			throws CryptographException {
		return decrypt(encryptedText, DEFAULT_PWD_ITERATIONS);
	}
	
	/**
	 * The password is read on every call; if it is missing, each operation fails with
	 * GeneralSecurityException, which callers wrap.
	 */
	private static Cipher cipher(final int mode, final byte[] salt, final byte[] iv,
			final int varPwdIterations) throws GeneralSecurityException {
		Properties properties = MeCProperties.getMeCProperties();
		String password = properties == null ? null : properties.getProperty("CryptographUtility.Password");
		if (password == null) {
			throw new GeneralSecurityException("Setting CryptographUtility.Password missing");
		}
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		// A 128-bit key means AES-128; the same salt and count give the same key, which is how
		// decrypt finds it again.
		byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, varPwdIterations, 128)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// doFinal appends the 128-bit tag, so the cipher text is 16 bytes longer than the input.
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
	
	private static class CryptographException extends Exception {

		private static final long serialVersionUID = 1L;
		
		private CryptographException(final String errMsg) {
			super(errMsg);
		}
	}
	
	public static String encrypt(final String plainText,
			final int varPwdIterations) throws CryptographException {
		// A fresh salt and IV on each call make two encryptions of the same text differ.
		byte[] salt = new byte[SALT_LENGTH];
		byte[] iv = new byte[IV_LENGTH];
		RANDOM.nextBytes(salt);
		RANDOM.nextBytes(iv);
		try {
			byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, salt, iv, varPwdIterations)
					.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			// Example: 5 UTF-8 bytes give 21 cipher bytes; 16 + 12 + 21 = 49 bytes, which Base64
			// turns into 68 characters.
			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(SALT_LENGTH + IV_LENGTH + encrypted.length)
					.put(salt).put(iv).put(encrypted).array());
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CryptographException("Encryption failed: " + e);
		}
	}
	
	public static String decrypt(final String encryptedTextB64,
			final int varPwdIterations) throws CryptographException {
		try {
			ByteBuffer buffer = ByteBuffer.wrap(Base64.getDecoder().decode(encryptedTextB64));
			byte[] salt = new byte[SALT_LENGTH];
			byte[] iv = new byte[IV_LENGTH];
			// Input shorter than 28 bytes throws BufferUnderflowException here; malformed Base64
			// has already failed in decode with IllegalArgumentException.
			buffer.get(salt).get(iv);
			byte[] encrypted = new byte[buffer.remaining()];
			buffer.get(encrypted);
			// Tampered data, a wrong password or a wrong count make doFinal throw
			// AEADBadTagException, a GeneralSecurityException.
			return new String(cipher(Cipher.DECRYPT_MODE, salt, iv, varPwdIterations).doFinal(encrypted),
					StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException | BufferUnderflowException | ProviderException e) {
			throw new CryptographException("Decryption failed: " + e);
		}
	}
	
	/** True if the text decrypts (with the default iteration count). */
	public static boolean isEncrypted(final String encryptedText)
			throws CryptographException {
		// Any decryption failure, including a missing password, gives false instead of an
		// exception.
		try {
			decrypt(encryptedText);
			return true;
		} catch (CryptographException e) {
			return false;
		}
	}
}
