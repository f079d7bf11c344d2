/*
 * Checks that ManifestConstants.getConstant maps a constant's name to its manifest key and returns
 * null for an unknown name.
 */
package com.galtarel.ec.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ManifestConstantsTest {

	@Test
	void constantByName() {
		assertEquals("cmn:partner", ManifestConstants.getConstant("CMN_PARTNER"));
		assertNull(ManifestConstants.getConstant("NO_SUCH_CONSTANT"));
	}
}
