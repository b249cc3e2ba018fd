/*
 * Loads alvoto_test.properties and two resource bundles through ConfigTestSupport before all
 * nested tests and restores the default config afterwards; each nested class checks one part of
 * UserDefEnum: how keys become elements and properties, which elements are enabled, how elements
 * sort, and where localized names come from. The Membership test changes a setting and resets it
 * in a finally block so the shared config stays as loaded.
 */
package com.alvoto.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * How enums are read from the settings keys (test.color.enum in alvoto_test.properties).
 */
class UserDefEnumTest {

	private static final String COLORS = "test.color.enum";

	@BeforeAll
	static void setUp() {
		ConfigTestSupport.installConfig(Map.of(
				"alvoto.config.properties.list", "alvoto_test.properties",
				"alvoto.config.resourcebundle.list", "alvoto_test_resources,alvoto_resources"));
	}

	@AfterAll
	static void tearDown() {
		ConfigTestSupport.restoreConfig();
	}

	@Nested
	class Parsing {

		@Test
		void onlyOneSegmentKeysWithIntValuesAreElements() {
			// red.order=3 is an int under the enum but two segments deep: a property, not an element;
			// comment has one segment but no int value; blue is disabled
			assertArrayEquals(new int[]{1, 2, 4}, UserDefEnum.getAllElementValues(COLORS));
			assertNull(UserDefEnum.getEnum(COLORS).getElementById("comment"));
		}

		@Test
		void elementIdIsTheKeyAndStrValueTheKeyLessEnumId() {
			UserDefEnumElement red = UserDefEnum.getElement(COLORS, 1);
			// The element id is the full key while getStrValue gives only the short part; lookup
			// by id accepts either form, and lookup by name uses the display name Red.
			assertEquals("test.color.enum.red", red.getElementId());
			assertEquals("red", red.getStrValue());
			assertEquals(COLORS, red.getEnumId());
			UserDefEnum colors = UserDefEnum.getEnum(COLORS);
			assertSame(red, colors.getElementById("red"));
			assertSame(red, colors.getElementById("test.color.enum.red"));
			assertSame(red, colors.getElementByName("Red"));
		}

		@Test
		void nameDefaultsToTheShortIdAndDescriptionToTheName() {
			UserDefEnumElement black = UserDefEnum.getElement(COLORS, "black");
			// black has no name or description of its own, so name falls back to the short id and
			// description to the name.
			assertEquals("black", black.getName());
			assertEquals("black", black.getDescription());
			assertEquals("Colors used by the tests", UserDefEnum.getEnum(COLORS).getDescription());
		}

		@Test
		void propertiesOtherThanNameAndDescriptionAreListed() {
			List names = UserDefEnum.getElement(COLORS, "red").getPropertyNameList();
			assertTrue(names.contains("hex"));
			assertTrue(names.contains("order"));
			assertFalse(names.contains("name"));
		}

		@Test
		void elementPropertiesAndTheirDefaults() {
			UserDefEnumElement red = UserDefEnum.getElement(COLORS, "red");
			assertEquals("#ff0000", red.getProperty("hex"));
			assertNull(red.getProperty("size"));
			assertEquals("none", red.getProperty("size", "none"));
			// The int overload parses the value: order gives 3, while hex is not a number and
			// yields the -1 default.
			assertEquals(3, red.getProperty("order", -1));
			assertEquals(-1, red.getProperty("hex", -1));
			assertEquals("#ff0000", UserDefEnum.getPropertyByElementValue(COLORS, 1, "hex"));
			assertEquals("#00ff00", UserDefEnum.getPropertyByElementId(COLORS, "green", "hex"));
			// Reverse lookup returns the value of every element whose hex equals the text, here
			// only green's 2.
			assertArrayEquals(new int[]{2}, UserDefEnum.getElementValuesForProperty(COLORS, "hex", "#00ff00"));
		}

		@Test
		void unknownEnumsAndElements() {
			assertNull(UserDefEnum.getEnum("test.nosuch.enum"));
			assertEquals(-1, UserDefEnum.getElementValue("test.nosuch.enum", "red"));
			// The OrEmpty variants give a placeholder instead of null: an enum with no elements,
			// or an element whose id joins the enum id and the short name, with value -1.
			assertEquals(0, UserDefEnum.getEnumOrEmptyEnumIfUndefined("test.nosuch.enum").getAllElementValues().length);
			UserDefEnumElement empty = UserDefEnum.getEnum(COLORS).getElementByIdOrEmptyElementIfUndefined("purple");
			assertEquals("test.color.enum.purple", empty.getElementId());
			assertEquals(-1, empty.getValue());
		}
	}

	@Nested
	class Membership {

		@Test
		void disabledElementIsLeftOutButKeptForEditing() {
			assertNull(UserDefEnum.getEnum(COLORS).getElementById("blue"));
			assertNull(UserDefEnum.getElement(COLORS, 3));
			// EnumHandlerUtil still returns blue, so a disabled element stays reachable for
			// editing while UserDefEnum lookups skip it.
			assertNotNull(EnumHandlerUtil.getEnum(COLORS).getElementById("blue"));
			assertEquals("true", UserDefEnum.getElement(COLORS, "black").getProperty("enabled"));
		}

		@Test
		void changingEnabledTakesEffectAfterTheChange() {
			AlvotoConfig.setProperty("test.color.enum.blue.enabled", "true");
			try {
				assertEquals(3, UserDefEnum.getElementValue(COLORS, "blue"));
			} finally {
				// Resetting in finally keeps blue disabled for the other tests sharing this config
				// even when the assertion fails.
				AlvotoConfig.setProperty("test.color.enum.blue.enabled", "false");
			}
			assertNull(UserDefEnum.getElement(COLORS, "blue"));
		}
	}

	@Nested
	class Ordering {

		@Test
		void orderedByNumericPropertyNotAsText() {
			List ordered = UserDefEnum.getEnum(COLORS).getOrderedEnumElementsAsList("order", true);
			assertEquals(List.of("black", "red", "green"), strValues(ordered));
			List reversed = UserDefEnum.getEnum(COLORS).getOrderedEnumElementsAsList("order", false);
			assertEquals(List.of("green", "red", "black"), strValues(reversed));
		}

		@Test
		void textPropertiesOrderAsTextAndElementsWithoutThePropertyGoLast() {
			List ordered = UserDefEnum.getEnum(COLORS).getOrderedEnumElementsAsList("hex", true);
			// Ordered by hex as text, green's #00ff00 comes before red's #ff0000, and black, the
			// element without hex, comes last.
			assertEquals(List.of("green", "red", "black"), strValues(ordered));
		}
	}

	@Nested
	class Localized {

		@Test
		void localizedNameFromTheBundleElseTheName() {
			// Green has a bundle entry and gets its localized text; for red the plain name Red is
			// returned.
			assertEquals("Green (localized)", UserDefEnum.getLocalizedElementName(COLORS, 2));
			assertEquals("Red", UserDefEnum.getLocalizedElementName(COLORS, "red"));
		}
	}

	private static List<String> strValues(List elements) {
		// Casts each raw element to UserDefEnumElement and keeps its short id, so orderings
		// compare as plain string lists.
		List<String> result = new ArrayList<String>();
		for (Object o : elements) {
			result.add(((UserDefEnumElement) o).getStrValue());
		}
		return result;
	}
}
