/*
 * Exercises the rule XML helpers the import/export tools rely on, against the database-backed data
 * access manager. One test exports an unsaved rule to a string and imports it back field by field.
 * One stores a rule with a condition and exports it twice into a single zip stream. One builds
 * authoring XML for the user_in_list condition, parses it back and checks that a nameless rule is
 * rejected. Only the round-trip test opens a session explicitly, ending it in a finally block so
 * it closes even when the export throws.
 */
package com.alvoto.vcrypt.tracker.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.vcrypt.bean.VParameter;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.data.RtaCondition;
import com.alvoto.vcrypt.tracker.rules.data.RtaRule;
import com.alvoto.vcrypt.utility.importExport.ImportExportArguments;
import com.alvoto.vcrypt.utility.importExport.RulesImportExportImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The rule XML writers and readers the import/export tools use: RuleXMLHelper writes a rule and
 * reads it back; RuleAuthoringXMLHelper writes a rule from the authoring metadata
 * (rules-meta-data.xml).
 */
public class RuleXmlToolsTest {

	@Test
	void ruleXmlRoundTrip() throws Exception {
		VRule rule = new VRule();
		// The rule is never stored, and with id -1 the import below yields no condition maps.
		rule.setRuleId(Long.valueOf(-1));
		rule.setRuleName("roundtrip" + System.nanoTime());
		rule.setGlobalId("g" + System.nanoTime());
		// The ampersand and angle brackets must survive the export's escaping and the import's
		// unescaping for the equality check to pass. The metadata and file data likewise hold XML
		// text that must come back unchanged.
		rule.setDescription("a rule & its <text>");
		rule.setDescriptionRBKey("rule.roundtrip.description");
		rule.setRuleType(2);
		rule.setRuleStatus(1);
		rule.setRuleMetaData("<AlvotoRule global_id=\"x\"/>");
		rule.setRuleFileData("<rule-set name=\"x\"/>");
		VCryptDataAccessMgr dam = new VCryptDataAccessMgr();
		String xml;
		try {
			dam.beginSession();
			xml = new RuleXMLHelper().exportRuleAsString(rule, dam.getVRuleDataAccess(), false);
		} finally {
			dam.endSession();
		}
		ImportedRule back = new RuleXMLHelper().importRuleFromXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		assertEquals(rule.getRuleName(), back.getName());
		assertEquals(rule.getGlobalId(), back.getGlobalId());
		assertEquals(rule.getDescription(), back.getDescription());
		assertEquals(rule.getDescriptionRBKey(), back.getDescriptionRBKey());
		assertEquals(2, back.getType());
		assertEquals(1, back.getStatus());
		assertEquals(rule.getRuleMetaData(), back.getMetadata());
		assertEquals(rule.getRuleFileData(), back.getFiledata());
		assertEquals(0, back.getImportedVRuleConditionMapList().size());
	}

	@Test
	void twoRuleExportsIntoOneZipStream() throws Exception {
		VRuleDataAccess rules = new VCryptDataAccessMgr().getVRuleDataAccess();
		VRule rule = new VRule();
		rule.setRuleName("twice" + System.nanoTime());
		rule.setRuleType(1);
		rule.setRuleStatus(1);
		rule.setRuleFileData("-");
		rule = rules.createVRule(rule);
		VRuleCondition condition = new VRuleCondition();
		condition.setConditionName("twice" + System.nanoTime());
		condition.setConditionStatus(1);
		condition.setConditionType(1);
		condition.setConditionData("true");
		// The condition is mapped to the stored rule with status 1, so the export has a condition
		// to write along with the rule.
		VRuleConditionMap map = new VRuleConditionMap();
		map.setRuleId(rule.getRuleId());
		map.setConditionId(rules.createVRuleCondition(condition).getConditionId());
		map.setStatus(1);
		rules.createVRuleConditionMap(map);
		RulesImportExportImpl export = new RulesImportExportImpl(new ImportExportArguments("export", "rules", new String[0]));
		ZipOutputStream zip = new ZipOutputStream(new ByteArrayOutputStream());

		// No assertion follows: the test passes when both exports of the same rule and the close
		// throw nothing. ZipOutputStream throws on a second entry with a name already used, so the
		// repeated export cannot add an entry under a name it already wrote into this stream.
		export.exportEntity(rule.getRuleName(), zip);
		export.exportEntity(rule.getRuleName(), zip);
		zip.close();
	}

	@Test
	void authoringXmlDeclaresTheMetadataParameters() throws Exception {
		RuleAuthoringXMLHelper helper = RuleAuthoringXMLHelper.getInstance();
		assertEquals("user_in_list", helper.getCondition("user_in_list").getGlobalId());
		RtaRule rule = new RtaRule();
		rule.setGlobalId("user_in_list");
		rule.setRuleName("USER: in list");
		rule.setRuleType(1);
		// Only trackerUser is set on the condition, yet the generated XML must also declare
		// trackerSession and the processRule call that passes it.
		RtaCondition cond = helper.getCondition("user_in_list");
		List params = new ArrayList();
		VParameter user = new VParameter();
		user.setIdentifier("trackerUser");
		user.setClassName("VCryptTrackerUser");
		params.add(user);
		cond.setParametersList(params);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		helper.generateXml(out, rule, new RtaCondition[] { cond });
		String xml = out.toString("UTF-8");
		assertTrue(xml.contains("<AlvotoRule global_id=\"user_in_list\">"), xml);
		assertTrue(xml.contains("<parameter identifier=\"trackerSession\">"), xml);
		assertTrue(xml.contains("<parameter identifier=\"trackerUser\">"), xml);
		assertTrue(xml.contains("RuleProcessor.processRule(ruleInstance, result, trackerSession);"), xml);

		// The name, type and notes must survive a generate-then-parse round trip through
		// parseRuleXml.
		rule.setNotes("rule notes");
		out = new ByteArrayOutputStream();
		helper.generateXml(out, rule, new RtaCondition[] { cond });
		RtaRule back = helper.parseRuleXml(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("USER: in list", back.getRuleName());
		assertEquals(1, back.getRuleType());
		assertEquals("rule notes", back.getNotes());

		// A rule without a name makes generateXml throw AlvotoException, even with no conditions
		// at all.
		RtaRule nameless = new RtaRule();
		nameless.setGlobalId("x");
		nameless.setRuleType(1);
		assertThrows(AlvotoException.class, () -> helper.generateXml(new ByteArrayOutputStream(), nameless, new RtaCondition[0]));
	}
}
