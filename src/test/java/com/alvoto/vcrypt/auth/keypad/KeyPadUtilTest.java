/*
 * Checks how KeyPadUtil picks a default image from the comma-separated list in IMAGE_LIST_PROPERTY
 * and how it splits such lists. Each test writes that property into the shared AlvotoConfig, and
 * clear removes it afterwards, so later tests start without it.
 */
package com.alvoto.vcrypt.auth.keypad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.AlvotoConfig;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The image a user without one is given, and the list reading behind it.
 */
class KeyPadUtilTest {

	@AfterEach
	void clear() {
		AlvotoConfig.removeProperty(KeyPadUtil.IMAGE_LIST_PROPERTY);
	}

	@Test
	void imageIsOneOfTheConfiguredOnes() {
		// Spaces around the entries check trimming, and each of twenty picks must be one of the
		// three paths.
		AlvotoConfig.setProperty(KeyPadUtil.IMAGE_LIST_PROPERTY, "/img/a.jpg, /img/b.jpg ,/img/c.jpg");

		for (int i = 0; i < 20; i++) {
			assertTrue(Arrays.asList("/img/a.jpg", "/img/b.jpg", "/img/c.jpg").contains(KeyPadUtil.assignImageToUser()));
		}
	}

	@Test
	void noConfiguredImageGivesNone() {
		// The value holds only a separator and spaces, so no entry survives.
		AlvotoConfig.setProperty(KeyPadUtil.IMAGE_LIST_PROPERTY, " , ");

		assertNull(KeyPadUtil.getDefaultImage());
	}

	@Test
	void listValuesAreTrimmedAndEmptyOnesDropped() {
		assertEquals(Arrays.asList("CA", "California"), KeyPadUtil.getVectorData(" CA, California,,"));
		assertTrue(KeyPadUtil.getVectorData(null).isEmpty());
	}
}
