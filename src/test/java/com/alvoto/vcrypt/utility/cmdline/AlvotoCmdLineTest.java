/*
 * Runs AlvotoCmdLine and QuestionsPickSetCmdLine from their mains in child JVMs through
 * ToolRunner, then checks their output and the rows they leave in the database. All tests share
 * one working folder, seeded once, so one test's records stay visible to the others. For example,
 * the bulk users from one test and the pick sets assigned to the cliuser accounts remain
 * afterwards. Prompt sessions send their whole script at the first prompt, and one-shot runs pass
 * the command as main arguments.
 */
package com.alvoto.vcrypt.utility.cmdline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.vcrypt.utility.ToolRunner;
import com.alvoto.vcrypt.utility.ToolRunner.Result;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * AlvotoCmdLine one-shot and at its prompt, and QuestionsPickSetCmdLine, from their mains, on a
 * database with questions, a transaction definition and users (ToolTestData kba), and the
 * answer-matching policies it ships with.
 */
public class AlvotoCmdLineTest {

	static final String CMD = "com.alvoto.vcrypt.utility.cmdline.AlvotoCmdLine";

	/**
	 * Set once in fillDatabase and reused by every test, so the database and answers.txt are
	 * shared.
	 */
	static File dir;

	/**
	 * Seeds with the kba data set and writes three source,target pairs for fuzzy-match-bulk to
	 * read from the working folder.
	 */
	@BeforeAll
	static void fillDatabase() throws Exception {
		dir = ToolRunner.newDir("cmdline");
		Result seed = ToolRunner.run(dir, "com.alvoto.vcrypt.utility.ToolTestData", "kba");
		assertEquals(0, seed.exitCode, seed.output);
		Files.write(new File(dir, "answers.txt").toPath(),
				"Jonathan,Jonathon\nSmith,Smyth\nPeter,Paul\n".getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Builds a single dialog step: it waits for the first "AlvotoCmd> " and then writes all lines
	 * in one go, ToolRunner adding the final line break. Later prompts are not waited for, so
	 * callers end the script with "exit".
	 */
	static Result prompt(String... lines) throws Exception {
		List<String> dialog = new ArrayList<String>();
		dialog.add("AlvotoCmd> ");
		dialog.add(String.join("\n", lines));
		return ToolRunner.run(dir, dialog.toArray(new String[0]), CMD);
	}

	@Test
	void oneShotGetConfigPrintsTheSetting() throws Exception {
		Result r = ToolRunner.run(dir, CMD, "get-config", "alvoto.default.locale");
		assertTrue(r.output.contains("alvoto.default.locale=1"), r.output);
	}

	@Test
	void oneShotUnknownCommandExitsWithOneAndTheError() throws Exception {
		Result r = ToolRunner.run(dir, CMD, "no-such-command");
		assertEquals(1, r.exitCode, r.output);
		assertTrue(r.output.contains("'no-such-command' invalid command"), r.output);
	}

	@Test
	void promptRunsConfigFuzzyMatchLoginTransactionAndStressTest() throws Exception {
		// All commands run in one tool process, so the login and the transaction share that
		// session's state.
		Result r = prompt("set-config cli.test.setting hello", "get-config cli.test.setting",
				"fuzzy-match Jonathan Jonathon", "fuzzy-match Jonathan Peter",
				"set-fuzzy-match-config online phonetics high", "get-fuzzy-match-config online",
				"fuzzy-match-bulk answers.txt matches.txt",
				"login -loginId cliuser1 -device dev1 -ip 10.1.2.3 -clientType 1",
				"transaction -trxKey cliTrx -trxCheckpoint transaction -strParam-amount 100",
				"get-user cliuser1", "stress-test getUser 2 3 10 cliuser1", "toplink-password-encrypt secret123", "exit");
		String out = r.output;
		// The line break between the two texts checks that the value line comes directly before
		// its SUCCESS line.
		assertTrue(out.contains("cli.test.setting=hello\nSUCCESS: get-config cli.test.setting"), out);
		assertTrue(out.contains("PASS; source=JONATHAN; target=JONATHON; isMatch=true"), out);
		assertTrue(out.contains("FAIL; source=JONATHAN; target=PETER; isMatch=false"), out);
		assertTrue(out.contains("FAILED: fuzzy-match Jonathan Peter"), out);
		assertTrue(out.contains("policy=online; scorer=phonetics; fuzziness=high(threshold=70)"), out);
		assertTrue(out.contains("  scorer=phonetics; fuzziness=high(threshold=70)"), out);
		assertTrue(out.contains("  scorer=fatFingering; fuzziness=medium(threshold=80)"), out);
		List<String> matches = Files.readAllLines(new File(dir, "matches.txt").toPath());
		assertTrue(matches.get(0).startsWith("# policy=online;"), matches.toString());
		assertTrue(matches.get(2).startsWith("Jonathan,Jonathon, 0, 0, 90, 90:PASS (phonetics)"), matches.toString());
		assertTrue(matches.get(4).startsWith("Peter,Paul, 0, 0, 0, 0:FAIL"), matches.toString());
		assertTrue(out.contains("SUCCESS: login -loginId cliuser1"), out);
		assertTrue(out.contains("TransactionResponse: transactionId="), out);
		assertTrue(out.contains("LoginId: cliuser1\nAlvotoUserId:"), out);
		assertTrue(out.contains("total time for 2 threads is"), out);
		// The count is exact, so any extra "cliuser1: user found" line from another command in the
		// script would fail it.
		assertEquals(6, count(out, "cliuser1: user found"), out);

		// Takes the upper-case hex line printed after the prompt that follows the stress-test
		// success, which is the output of toplink-password-encrypt. The decrypt call checks that
		// it round-trips to the plain text.
		Matcher m = Pattern.compile("SUCCESS: stress-test[^\n]*\nAlvotoCmd> ([0-9A-F]+)\n").matcher(out);
		assertTrue(m.find(), out);
		assertEquals("secret123", new org.eclipse.persistence.internal.security.JCEEncryptor().decryptPassword(m.group(1)));

		// the session and the transaction are in the database
		assertEquals(1, ToolRunner.query(dir, "select request_id from vcrypt_tracker_usernode_logs where user_login_id = 'cliuser1'").size());
		// The join on request_id checks that the transaction log belongs to the login session
		// recorded for cliuser1.
		List<List<String>> trx = ToolRunner.query(dir, "select t.request_id from vt_trx_logs t, vcrypt_tracker_usernode_logs l where t.request_id = l.request_id and l.user_login_id = 'cliuser1'");
		assertEquals(1, trx.size());
	}

	@Test
	void registerQuestionsFromThePickSetAndAssignPickSets() throws Exception {
		Result set = ToolRunner.run(dir, CMD, "get-questions-pick-set", "cliuser2");
		List<String> ids = new ArrayList<String>();
		// Captures the id of the first option in each of the first three question groups; the next
		// check requires that no fourth group is printed.
		for (int i = 0; i < 3; i++) {
			Matcher m = Pattern.compile("question\\[" + i + "\\]\\[0\\]: id=(\\d+);").matcher(set.output);
			assertTrue(m.find(), set.output);
			ids.add(m.group(1));
		}
		assertFalse(set.output.contains("question[3][0]"), set.output);
		Result reg = prompt("register-questions cliuser2 " + ids.get(0) + " first " + ids.get(1) + " second " + ids.get(2) + " third", "exit");
		assertTrue(reg.output.contains("SUCCESS: register-questions cliuser2"), reg.output);
		// Ordering by question group should give the same order as the pick set, so the ids match
		// in sequence.
		List<List<String>> answered = ToolRunner.query(dir, "select qa.question_id from v_user_qa qa, vcrypt_users u where qa.user_id = u.user_id and u.login_id = 'cliuser2' and qa.answer is not null order by qa.question_group_id");
		assertEquals("[[" + ids.get(0) + "], [" + ids.get(1) + "], [" + ids.get(2) + "]]", answered.toString());

		Result assign = prompt("assign-questions-pick-set 2 10 30 1 100", "exit");
		assertTrue(assign.output.contains("Question pick set assigned for "), assign.output);
		// After assignment, no cliuser account may be left without rows in v_user_qa, including
		// cliuser1 and cliuser3, which registered nothing.
		assertEquals(0, ToolRunner.query(dir, "select u.user_id from vcrypt_users u where u.login_id like 'cliuser%' and not exists (select 1 from v_user_qa qa where qa.user_id = u.user_id)").size());
	}

	@Test
	void questionsPickSetCmdLineAssignsPickSetsToTheUsers() throws Exception {
		// Adds bulk1..3 to the shared database before the bulk assignment runs.
		Result seed = ToolRunner.run(dir, "com.alvoto.vcrypt.utility.ToolTestData", "users", "bulk", "3");
		assertEquals(0, seed.exitCode, seed.output);
		Result r = ToolRunner.run(dir, "com.alvoto.vcrypt.utility.client.QuestionsPickSetCmdLine", "-action", "bulkAssign",
				"-threadCount", "2", "-userFetchCount", "10", "-timeoutInSeconds", "30", "-sleepIntervalInSeconds", "1",
				"-sleepDurationInMilliSeconds", "100");
		assertEquals(0, r.exitCode, r.output);
		List<List<String>> counts = ToolRunner.query(dir, "select u.login_id, count(qa.qa_id) from vcrypt_users u, v_user_qa qa where qa.user_id = u.user_id and u.login_id like 'bulk%' group by u.login_id order by 1");
		assertEquals("[[bulk1, 15], [bulk2, 15], [bulk3, 15]]", counts.toString());
	}

	@Test
	void questionsPickSetCmdLineExitsWithOneOnANonNumberCount() throws Exception {
		Result r = ToolRunner.run(dir, "com.alvoto.vcrypt.utility.client.QuestionsPickSetCmdLine", "-action", "bulkAssign",
				"-threadCount", "two", "-userFetchCount", "10", "-timeoutInSeconds", "30", "-sleepIntervalInSeconds", "1",
				"-sleepDurationInMilliSeconds", "100");
		// A non-numeric thread count must end the tool with exit code 1.
		assertEquals(1, r.exitCode, r.output);
	}

	/**
	 * Counts occurrences by restarting the search one character past each hit, so overlaps count:
	 * "aa" in "aaa" gives 2. An empty part matches at every index and gives length plus one.
	 */
	static int count(String text, String part) {
		int n = 0;
		for (int at = text.indexOf(part); at >= 0; at = text.indexOf(part, at + 1)) {
			n++;
		}
		return n;
	}
}
