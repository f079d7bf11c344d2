/*
 * Checks that a repository setting naming one XML file, with blanks around it, reads only that
 * file.
 */
package com.lorrovia.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtarel.ecutil.server.MeCProperties;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class StringReplacerRepositoryFileTest {

	@Test
	void readsARepositoryOfOneFile() {
		Properties props = new Properties();
		props.setProperty("StringReplacer.Repository", " src/test/resources/StringReplacer/StringReplacer_TEST.xml ");
		// The settings are put in place before the replacer is built, so the constructor reads the
		// repository named here.
		MeCProperties.init(props);
		StringReplacer sr = new StringReplacer();
		assertTrue(sr.contains("TEST2"));
		assertFalse(sr.contains("ACME")); // the folder's other file is not read
	}
}
