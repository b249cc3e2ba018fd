/*
 * Runs the import and export tools as separate programs through ToolRunner, each in a folder made
 * by ToolRunner.newDir, and checks results by querying database rows with SQL. The @BeforeAll step
 * seeds a source folder with ToolTestData and runs the export twice, once for policy and groups
 * and once for rules. It keeps the single zip file of each module in static fields, which the
 * import tests read. Each import test loads those files into a new folder and asserts that the
 * target rows equal the source rows. Other tests check the exit code and message for an unknown
 * module, the questions round trip, and an import into a database this JVM already has open.
 */
package com.alvoto.vcrypt.utility.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.kba.data.VCryptKbaUserQuestion;
import com.alvoto.vcrypt.utility.ToolRunner;
import com.alvoto.vcrypt.utility.ToolRunner.Result;
import com.alvoto.vcrypt.utility.importExport.QuestionImportExportXMLHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ImportExportCmdLine, TrackerImportUtil and RuleImportUtil from their mains: export of policies,
 * groups, rules and questions from a database filled through the data-access classes, import of
 * the export into empty databases; a run on a database another program has open.
 */
public class ImportExportCmdLineTest {

	/**
	 * Main class handed to ToolRunner.run for every export and import run of the command-line
	 * tool.
	 */
	static final String CLI = "com.alvoto.vcrypt.utility.client.ImportExportCmdLine";
	/**
	 * Ordered by profile name, so the source and target results compare as equal lists whatever
	 * order the rows were inserted in.
	 */
	static final String PROFILE_SQL = "select profile_name, global_id, profile_type, policy_type, weight, profile_status, description from vcrypt_profile order by 1";
	/**
	 * Joins each value list to its string elements, giving one row per element, ordered by list
	 * name and then element value.
	 */
	static final String LIST_SQL = "select l.list_name, l.global_id, l.list_class_code, l.value_type, l.description, e.element_value from vcrypt_value_list l, vcrypt_string_value_element e where e.list_id = l.list_id order by 1, 6";

	/**
	 * Folder whose database holds the seeded data and the audit rows of the export; tests query it
	 * as the reference.
	 */
	static File source;
	/**
	 * Set by the setup step to the one file found under out/exportData/policy.
	 */
	static File policyZip;
	/**
	 * Set by the setup step to the one file found under out/exportData/groups.
	 */
	static File groupsZip;
	/**
	 * Set by the setup step to the one file found under out/exportData/rules.
	 */
	static File rulesZip;

	@BeforeAll
	static void exportFromFilledDatabase() throws Exception {
		source = ToolRunner.newDir("export");
		// The seed tool is given "policy" and "1"; the tests later expect one profile named
		// seedpolicy1, group seedgroup1 and rule seedrule1 in this database.
		Result seed = ToolRunner.run(source, "com.alvoto.vcrypt.utility.ToolTestData", "policy", "1");
		// The tool output is the failure message, so a failed seed shows what the program printed.
		assertEquals(0, seed.exitCode, seed.output);
		File out = new File(source, "out");
		// one run for policy and groups (a parameter set per -module), one for rules
		Result export = ToolRunner.run(source, CLI, "-action", "export", "-exportmode", "zip", "-outdir", out.getPath(),
				"-module", "policy", "-module", "groups");
		assertEquals(0, export.exitCode, export.output);
		export = ToolRunner.run(source, CLI, "-action", "export", "-exportmode", "zip", "-outdir", out.getPath(), "-module", "rules");
		assertEquals(0, export.exitCode, export.output);
		// only() fails unless the module folder holds exactly one file, so both export runs must
		// write each module once.
		policyZip = only(new File(out, "exportData/policy"));
		groupsZip = only(new File(out, "exportData/groups"));
		rulesZip = only(new File(out, "exportData/rules"));
	}

	/**
	 * Returns the single entry of dir; listFiles gives null for a missing folder, which the
	 * assertion turns into a failure with the folder named rather than a NullPointerException.
	 */
	static File only(File dir) {
		File[] files = dir.listFiles();
		assertTrue(files != null && files.length == 1, "one export file in " + dir);
		return files[0];
	}

	@Test
	void importIntoEmptyDatabaseGivesTheExportedRows() throws Exception {
		File target = ToolRunner.newDir("import");
		// Both modules go into one run, each -name following the -module it belongs to.
		Result imp = ToolRunner.run(target, CLI, "-action", "import", "-module", "policy", "-name", policyZip.getPath(),
				"-module", "groups", "-name", groupsZip.getPath());
		assertEquals(0, imp.exitCode, imp.output);

		List<List<String>> exportedProfiles = ToolRunner.query(source, PROFILE_SQL);
		// The source must hold exactly one profile before the whole result is compared with the
		// target.
		assertEquals(1, exportedProfiles.size());
		assertEquals(exportedProfiles, ToolRunner.query(target, PROFILE_SQL));
		List<List<String>> exportedLists = ToolRunner.query(source, LIST_SQL);
		// Three rows here means three string elements across all seeded lists.
		assertEquals(3, exportedLists.size());
		assertEquals(exportedLists, ToolRunner.query(target, LIST_SQL));

		// the audit rows of the run
		List<List<String>> audit = ToolRunner.query(target, "select data from v_action_logs order by log_id");
		// One audit row per imported module, in import order; the source has three export rows
		// because the two setup runs together covered three modules.
		assertEquals("[[cli import policy], [cli import groups]]", audit.toString());
		assertEquals("[[cli export policy], [cli export groups], [cli export rules]]",
				ToolRunner.query(source, "select data from v_action_logs order by log_id").toString());
	}

	@Test
	void unknownModuleExitsWithOneAndTheMessage() throws Exception {
		// The export is run in a new folder; only the exit code and the printed rejection are
		// checked.
		Result r = ToolRunner.run(ToolRunner.newDir("badmodule"), CLI, "-action", "export", "-module", "bogus");
		assertEquals(1, r.exitCode);
		assertTrue(r.output.contains("Value [bogus] Not Acceptable"), r.output);
	}

	@Test
	void trackerImportUtilListsAndImportsTheExportedPolicy() throws Exception {
		File target = ToolRunner.newDir("trackerimport");
		// TrackerImportUtil takes the zip path and a command; "list" prints each policy as its
		// name and global id in brackets.
		Result list = ToolRunner.run(target, "com.alvoto.vcrypt.tracker.importExport.TrackerImportUtil", policyZip.getPath(), "list");
		// First column of the first row; the source holds one profile, as the import test asserts.
		String globalId = ToolRunner.query(source, "select global_id from vcrypt_profile").get(0).get(0);
		assertTrue(list.output.contains("[seedpolicy1 " + globalId + "]"), list.output);

		// The "all" command imports the policy, after which the profile rows must equal the
		// source's.
		Result all = ToolRunner.run(target, "com.alvoto.vcrypt.tracker.importExport.TrackerImportUtil", policyZip.getPath(), "all");
		assertTrue(all.output.contains("Imported model="), all.output);
		assertEquals(ToolRunner.query(source, PROFILE_SQL), ToolRunner.query(target, PROFILE_SQL));
	}

	@Test
	void ruleImportUtilImportsTheExportedRule() throws Exception {
		File target = ToolRunner.newDir("ruleimport");
		// RuleImportUtil takes only the zip path and reports how many rules it will import; the
		// seed makes one.
		Result r = ToolRunner.run(target, "com.alvoto.vcrypt.tracker.rules.RuleImportUtil", rulesZip.getPath());
		assertTrue(r.output.contains("To be imported rules=1"), r.output);
		String sql = "select rule_name, global_id, description, rule_type, rule_status from vcrypt_rule";
		List<List<String>> rules = ToolRunner.query(source, sql);
		// The query has no ordering, so this relies on the source holding a single rule.
		assertEquals("seedrule1", rules.get(0).get(0));
		assertEquals(rules, ToolRunner.query(target, sql));
	}

	@Test
	void questionsExportImportsIntoNewDatabase() throws Exception {
		File from = ToolRunner.newDir("qexport");
		// A separate source is seeded with "kba" data, so the questions check does not depend on
		// the policy export.
		assertEquals(0, ToolRunner.run(from, "com.alvoto.vcrypt.utility.ToolTestData", "kba").exitCode);
		// a question with no locale is exported without one and imported without one
		ToolRunner.query(from, "update v_user_questions set locale_id = null where question = 'Question 1 of category 1?'");
		File out = new File(from, "out");
		// The questions export must exit 0; its output is not kept.
		assertEquals(0, ToolRunner.run(from, CLI, "-action", "export", "-exportmode", "zip", "-outdir", out.getPath(), "-module", "questions").exitCode);
		File target = ToolRunner.newDir("qimport");
		Result imp = ToolRunner.run(target, CLI, "-action", "import", "-module", "questions", "-name",
				only(new File(out, "exportData/questions")).getPath());
		assertEquals(0, imp.exitCode, imp.output);
		String sql = "select question, global_id from v_user_questions order by 1";
		// The seeded data is expected to produce forty questions in the new database.
		assertEquals(40, ToolRunner.query(target, sql).size());
		assertEquals(ToolRunner.query(from, sql), ToolRunner.query(target, sql));
		// Only the question whose locale was cleared may come back without a locale.
		assertEquals("[[Question 1 of category 1?]]", ToolRunner.query(target, "select question from v_user_questions where locale_id is null").toString());
		// the exported scorers land on the answer-matching policies the new database ships with
		assertEquals("[[1, 3], [2, 3]]", ToolRunner.query(target, "select policy_id, count(*) from v_score_attr group by policy_id order by 1").toString());
	}

	@Test
	void questionFileOfAnEntryWithoutItsQuestionIsAnError() {
		// the questions export writes each question with this helper; its failure must reach the export
		assertThrows(AlvotoException.class, () -> new QuestionImportExportXMLHelper().generateXML(new ByteArrayOutputStream(),
				new VCryptKbaUserQuestion(), false));
	}

	@Test
	void importsWhileAnotherProgramHasTheDatabaseOpen() throws Exception {
		// this JVM has the database of its working folder open, as a server does; the tool shares it
		VCryptDataAccessMgr open = new VCryptDataAccessMgr();
		// The lookup makes this JVM open the database before the tool starts.
		open.getVCryptSystemDataAccess().getVValueListByName("seedgroup1");
		// The tool runs in the current directory, the same folder whose database this JVM opened.
		Result r = ToolRunner.run(new File("").getAbsoluteFile(), CLI, "-action", "import", "-module", "groups", "-name", groupsZip.getPath());
		assertEquals(0, r.exitCode, r.output);
		// The description is read through the manager this JVM already holds, so it must show the
		// group data the tool imported.
		assertEquals("seed group", open.getVCryptSystemDataAccess().getVValueListByName("seedgroup1").getDescription());
	}
}
