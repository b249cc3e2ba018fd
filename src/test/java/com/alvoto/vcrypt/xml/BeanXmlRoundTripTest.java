/*
 * Checks the per-type XML converters returned by ImportExportUtilBase.getBeanXML. The round-trip
 * test fills a bean reflectively with fill() and writes it with write() under a root element.
 * values() then maps the bean element's child names to their texts, toObject rebuilds a bean from
 * that map, and a second write must give the same string. Other tests check that a document with
 * several beans keeps each bean's values apart. They also check that updatePortableAttributes
 * records an old value, new value and key per change and copies the new value into the stored
 * bean. A last test checks that list-element global ids join the list's global id and the element
 * value with '#'.
 */
package com.alvoto.vcrypt.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The XML writers and readers of the snapshot / V2 import-export (one AlvotoBaseBeanXML per bean
 * type): a bean with every plain field set, written, read back from its element values and
 * written again gives the same XML.
 */
public class BeanXmlRoundTripTest {

	/**
	 * Simple class names in com.alvoto.vcrypt.bean; each needs an XML converter, a public
	 * no-argument constructor, and written output containing an element of that name.
	 */
	static final String[] TYPES = { "VValueList", "VProfile", "VRule", "VAlvotoLocale", "VQuestionCategory", "VCryptUserQuestion",
			"VCryptScoringPolicy", "VCryptValidation", "VCryptAnswerHint", "VPattern", "VDynamicAction", "VAlvotoConfig",
			"VTTrxDef", "VTEntityDef", "VPolicySet", "VRuleCondition", "VRuleParam", "VAlertTemplate" };

	@Test
	void everyBeanTypeRoundTrips() throws Exception {
		// Collects each finished type; the final count must match TYPES.
		List<String> checked = new ArrayList<String>();
		for (String type : TYPES) {
			AlvotoBaseBeanXML xml = ImportExportUtilBase.getBeanXML(type);
			assertTrue(xml != null, "no XML class for " + type);
			Object bean = Class.forName("com.alvoto.vcrypt.bean." + type).getDeclaredConstructor().newInstance();
			fill(bean);
			String first = write(xml, bean);
			assertTrue(first.contains("<" + type), type + " written: " + first);
			Object back;
			try {
				// A failure to read back is rethrown with the type and its XML, so the failing
				// converter is named.
				back = xml.toObject(new HashMap(), values(first));
			} catch (Exception e) {
				throw new AssertionError(type + ": " + first, e);
			}
			// Any field lost or altered by toObject makes the second write differ from the first.
			assertEquals(first, write(xml, back), type);
			checked.add(type);
		}
		assertEquals(TYPES.length, checked.size());
	}

	@Test
	void eachBeanOfAFileTakesOnlyItsOwnValues() throws Exception {
		// The second VValueList has no description; a null there proves the first bean's
		// description is not carried into it.
		List beans = new ImportExportUtilBase().fromXML("<OAAM><VValueList><listName>first</listName><description>about the first</description>"
				+ "</VValueList><VValueList><listName>second</listName></VValueList></OAAM>");
		assertEquals(2, beans.size());
		assertEquals("second", ((com.alvoto.vcrypt.bean.VValueList) beans.get(1)).getListName());
		assertEquals(null, ((com.alvoto.vcrypt.bean.VValueList) beans.get(1)).getDescription());
	}

	@Test
	void anImportedChangeIsRecordedAgainstTheStoredValue() throws Exception {
		com.alvoto.vcrypt.bean.VCountry storedCountry = new com.alvoto.vcrypt.bean.VCountry();
		com.alvoto.vcrypt.bean.VCountry importedCountry = new com.alvoto.vcrypt.bean.VCountry();
		storedCountry.setCountryName("Old name");
		importedCountry.setCountryName("New name");
		BeanDiff diff = new VCountryXML().updatePortableAttributes(storedCountry, importedCountry);
		// Each diff entry is a String array of old value, new value and key, and the stored bean
		// is changed in place.
		assertEquals("[Old name, New name, com.alvoto.vcrypt.xml.countryName]", java.util.Arrays.toString((String[]) diff.getDiffList().get(0)));
		assertEquals("New name", storedCountry.getCountryName());

		com.alvoto.vcrypt.bean.VTTrxDef storedTrx = new com.alvoto.vcrypt.bean.VTTrxDef();
		com.alvoto.vcrypt.bean.VTTrxDef importedTrx = new com.alvoto.vcrypt.bean.VTTrxDef();
		storedTrx.setStatus(1);
		importedTrx.setStatus(2);
		diff = new VTTrxDefXML().updatePortableAttributes(storedTrx, importedTrx);
		// An int field is recorded as its string form, here 1 and 2.
		assertEquals("[1, 2, com.alvoto.vcrypt.xml.status]", java.util.Arrays.toString((String[]) diff.getDiffList().get(0)));
		assertEquals(2, storedTrx.getStatus());
	}

	@Test
	void aListElementWithNoLocalListKeepsTheListGlobalIdOfItsFile() throws Exception {
		com.alvoto.vcrypt.bean.VStringValueElement string = new com.alvoto.vcrypt.bean.VStringValueElement();
		string.set_listId_globalId("L1");
		string.setValue("abc");
		// List global id "L1" and value "abc" give "L1#abc"; the entity and long elements follow
		// the same form with their id or value.
		assertEquals("L1#abc", new VStringValueElementXML().getGlobalId(string));
		com.alvoto.vcrypt.bean.VEntityValueElement entity = new com.alvoto.vcrypt.bean.VEntityValueElement();
		entity.set_listId_globalId("L2");
		entity.setEntityId(7L);
		assertEquals("L2#7", new VEntityValueElementXML().getGlobalId(entity));
		com.alvoto.vcrypt.bean.VLongValueElement number = new com.alvoto.vcrypt.bean.VLongValueElement();
		number.set_listId_globalId("L3");
		number.setValue(42);
		assertEquals("L3#42", new VLongValueElementXML().getGlobalId(number));
	}

	/** Sets every String, Long (not a reference), Integer, int, boolean and Date setter to a value of its own. */
	static void fill(Object bean) throws Exception {
		// Increments before each qualifying setter, so the first gets 2 and every setter gets a
		// different number within one run.
		int n = 1;
		for (Method m : bean.getClass().getMethods()) {
			// Skips methods that are not one-argument setters, and the set_ methods that carry
			// global ids of references.
			if (!m.getName().startsWith("set") || m.getParameterCount() != 1 || m.getName().startsWith("set_")) {
				continue;
			}
			Class<?> t = m.getParameterTypes()[0];
			n++;
			if (t == String.class) {
				// For setListName with n 4 this gives "ListName <v4> & text"; the < and & force
				// the writer to escape and the reader to unescape.
				m.invoke(bean, m.getName().substring(3) + " <v" + n + "> & text");
			} else if (t == Long.class) {
				// references to other objects (those with a set_<name>_globalId twin) stay unset
				if (!hasMethod(bean, "set_" + Character.toLowerCase(m.getName().charAt(3)) + m.getName().substring(4) + "_globalId")) {
					// For setListId the twin checked is set_listId_globalId; a plain Long such as
					// setCount with n 5 gets 1005.
					m.invoke(bean, Long.valueOf(1000 + n));
				}
			} else if (t == Integer.class) {
				m.invoke(bean, Integer.valueOf(n));
			} else if (t == int.class) {
				m.invoke(bean, n);
			} else if (t == boolean.class) {
				m.invoke(bean, true);
			} else if (t == Date.class) {
				// A fixed instant plus n milliseconds, so each date differs yet the write is
				// repeatable in the same run.
				m.invoke(bean, new Date(1700000000000L + n));
			}
		}
	}

	/**
	 * Matches by name over public methods, inherited ones included, ignoring parameter types.
	 */
	static boolean hasMethod(Object bean, String name) {
		for (Method m : bean.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	static String write(AlvotoBaseBeanXML xml, Object bean) throws Exception {
		// Both writes use the same new document shape and default transformer, so their strings
		// are directly comparable.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("OAAM");
		doc.appendChild(root);
		xml.toXML(doc, root, bean);
		StringWriter w = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(w));
		return w.toString();
	}

	/** The element values of the bean's element, by element name. */
	static Map values(String text) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(text.getBytes("UTF-8")));
		Map map = new HashMap();
		// The bean element must be the root's first child; the default transformer adds no
		// indentation, so no whitespace text comes before it.
		Node bean = doc.getDocumentElement().getFirstChild();
		assertTrue(bean != null, text);
		// Only element children are kept; a repeated name keeps its last text, and nested elements
		// are flattened into one text.
		for (Node c = bean.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				map.put(c.getNodeName(), c.getTextContent());
			}
		}
		return map;
	}
}
