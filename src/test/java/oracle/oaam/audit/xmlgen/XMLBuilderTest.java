/*
 * Runs XMLBuilder.main with a new folder, parses the component_events.xml it writes with a
 * namespace-aware DOM parser, and checks the root element, its componentType attribute, a single
 * Events element and more than ten Attribute elements.
 */
package oracle.oaam.audit.xmlgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** XMLBuilder from its main writes component_events.xml from the audit enums. */
public class XMLBuilderTest {

	@Test
	void writesComponentEventsFromTheAuditEnums() throws Exception {
		File dir = new File("xmlbuilder-" + System.nanoTime()).getAbsoluteFile();
		dir.mkdirs();
		XMLBuilder.main(new String[] { dir.getPath() });
		File xml = new File(dir, "component_events.xml");
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, getLocalName returns null and the getElementsByTagNameNS
		// lookups would not match.
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(xml);
		assertEquals("AuditConfig", doc.getDocumentElement().getLocalName());
		assertEquals("OAAM", doc.getDocumentElement().getAttribute("componentType"));
		// The "*" namespace matches elements of any namespace, so the count does not depend on
		// which namespace the file declares.
		assertEquals(1, doc.getElementsByTagNameNS("*", "Events").getLength());
		assertTrue(doc.getElementsByTagNameNS("*", "Attribute").getLength() > 10);
	}
}
