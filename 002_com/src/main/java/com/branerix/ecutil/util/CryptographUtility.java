package com.branerix.ecutil.util;

public class CryptographUtility {
	
	public static String encrypt(final String plainText)
			throws CryptographException {
		return "";
	}
	
	public static String decrypt(final String encryptedText)
			throws CryptographException {
		return "";
	}
	
	private static class CryptographException extends Exception {

		private static final long serialVersionUID = 1L;
		
		private CryptographException(final String errMsg) {
			super(errMsg);
		}
	}
	
	public static String encrypt(final String plainText,
			final int varPwdIterations) throws CryptographException {
		return "";
	}
	
	public static String decrypt(final String encryptedTextB64,
			final int varPwdIterations) throws CryptographException {
		return "";
	}
	
	public static boolean isEncrypted(final String encryptedText)
			throws CryptographException {
		return true;
	}
}
