/*
 * Runs a minimal SMTP listener on the loopback address and points the mail and dynamic-action
 * properties at it, then checks that actions attached to a checkpoint run once processRules has
 * blocked a session. Each test builds its own group, policy and rule through RulesTestData,
 * attaches an action instance with addAction, reloads the caches and runs processRules. The
 * actions run after processRules returns, so each test polls for the effect: the mails queue,
 * filled by the listener thread, or watch-list membership. Every created instance is recorded in
 * added so stop() can deactivate it before the properties are removed and the socket is closed.
 */
package com.alvoto.vcrypt.tracker.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VDynamicActionInstance;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.dynamicactions.DynamicActionsConstants;
import com.alvoto.vcrypt.tracker.dynamicactions.DynamicActionsManager;
import com.alvoto.vcrypt.tracker.dynamicactions.data.DynamicActionBean;
import com.alvoto.vcrypt.tracker.dynamicactions.data.DynamicActionParamInfo;
import com.alvoto.vcrypt.tracker.dynamicactions.data.RuntimeActionInstance;
import com.alvoto.vcrypt.tracker.dynamicactions.data.RuntimeActionParamValue;
import com.alvoto.vcrypt.tracker.dynamicactions.impl.AddItemToWatchListAction;
import com.alvoto.vcrypt.tracker.dynamicactions.impl.EmailAction;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The dynamic action job: with dynamic actions enabled, an e-mail action hung on a checkpoint for
 * the action block runs after processRules blocked a session there, and the mail reaches the SMTP
 * server named by mail.smtp.host (a small listener on this machine); a watch-list action puts the
 * blocked user on its list.
 */
class DynamicActionJobTest {

	/**
	 * Bound to port 0, so the system picks a free port, which is then published as mail.smtp.port.
	 */
	static ServerSocket smtp;
	/**
	 * Filled by both tests and read only in stop(), which deactivates each instance by its
	 * checkpoint and id.
	 */
	static final List<RuntimeActionInstance> added = new ArrayList<RuntimeActionInstance>();
	/**
	 * One entry per SMTP connection: the MAIL and RCPT lines and the message text that converse()
	 * collects.
	 */
	static final BlockingQueue<String> mails = new LinkedBlockingQueue<String>();

	@BeforeAll
	static void mailServer() throws Exception {
		smtp = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		// Connections are taken one at a time; any exception ends only that connection, and once
		// the socket is closed accept() throws and the loop condition stops the thread.
		Thread t = new Thread(() -> {
			while (!smtp.isClosed()) {
				try (Socket s = smtp.accept()) {
					mails.add(converse(s));
				} catch (Exception e) {
					// closed
				}
			}
		});
		// A daemon thread does not keep the JVM alive once the tests are over.
		t.setDaemon(true);
		t.start();
		// The listener is already accepting when these properties are set, so the first mail sent
		// has a port to reach.
		AlvotoConfig.setProperty("mail.smtp.host", "127.0.0.1");
		AlvotoConfig.setProperty("mail.smtp.port", "" + smtp.getLocalPort());
		AlvotoConfig.setProperty("dynamicactions.enabled", "true");
	}

	@AfterAll
	static void stop() throws Exception {
		for (RuntimeActionInstance each : added) {
			DynamicActionsManager.getInstance().deActivateActionInstances(each.getRuntimeType(),
					new Long[] { each.getInstanceId() });
		}
		// The properties go before the socket is closed, and closing the socket is what ends the
		// listener loop.
		AlvotoConfig.removeProperty("dynamicactions.enabled");
		AlvotoConfig.removeProperty("mail.smtp.port");
		AlvotoConfig.removeProperty("mail.smtp.host");
		smtp.close();
	}

	/** Plain SMTP: answers each command and gives back the envelope and the message. */
	static String converse(Socket s) throws Exception {
		// PrintWriter autoflush acts only on println, so every print of a reply below is followed
		// by an explicit flush.
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
		PrintWriter out = new PrintWriter(s.getOutputStream(), true);
		StringBuilder mail = new StringBuilder();
		// The client waits for this greeting before sending its first command.
		out.print("220 localhost\r\n");
		out.flush();
		String line;
		while ((line = in.readLine()) != null) {
			// Commands are matched case-insensitively; HELO, EHLO and any other command land in
			// the last branch and get 250.
			String cmd = line.toUpperCase();
			if (cmd.startsWith("DATA")) {
				out.print("354 go on\r\n");
				out.flush();
				// The message is read up to the line that is a lone dot; the headers and body are
				// joined with newlines, so "Subject: ..." and body text can be searched for.
				while ((line = in.readLine()) != null && !line.equals(".")) {
					mail.append(line).append('\n');
				}
				out.print("250 queued\r\n");
			} else if (cmd.startsWith("QUIT")) {
				out.print("221 bye\r\n");
				out.flush();
				break;
			} else {
				// Only the envelope commands are kept, exactly as the client sent them, which is
				// what the RCPT TO assertion matches.
				if (cmd.startsWith("MAIL") || cmd.startsWith("RCPT")) {
					mail.append(line).append('\n');
				}
				out.print("250 ok\r\n");
			}
			out.flush();
		}
		// Also reached when the client closes the connection without QUIT, since readLine() then
		// returns null.
		return mail.toString();
	}

	@Test
	void emailActionRunsAfterProcessRulesBlockedTheSession() throws Exception {
		RulesTestData data = new RulesTestData();
		int checkpoint = RulesTestData.checkpoint("ChallengeUser");
		String user = "mailed" + data.sfx;
		Long blocked = data.userGroup("mailblocked", user);
		// The policy is linked to the blocked group only and uses "maximum" scoring; the rule
		// below scores 800 with the block action and has no alert group.
		Long policy = data.policy(checkpoint, "maximum", blocked);
		data.rule(policy, "trackerUser.isInList(blockedGroup)", "blockedGroup", blocked, 800, data.actionGroup("block"),
				null);
		// Recorded right away so stop() deactivates the instance even if an assertion below fails.
		added.add(addEmailAction(checkpoint, "security" + data.sfx + "@example.com", data.sfx));
		// Must follow both the rule and the action instance, so the engine's caches hold both
		// before processRules runs.
		data.refresh();
		String requestId = data.login(user, "10.20.31.1");

		// The context is copied from the one-entry singleton map into a mutable HashMap.
		VCryptRulesResult result = VCryptTrackerUtil.getVCryptRulesEngineInstance().processRules(requestId, new Date(),
				Arrays.asList(Integer.valueOf(checkpoint)), new HashMap(Collections.singletonMap("channel", "web")));
		assertEquals("block", result.getResult());

		// e-mail actions hung on the checkpoint by earlier runs (the database is shared) send too
		String mail = null;
		// Polls for up to 30 seconds, one second per poll; mails without this run's suffix are
		// taken from the queue and dropped.
		long end = System.currentTimeMillis() + 30000;
		while (mail == null && System.currentTimeMillis() < end) {
			String each = mails.poll(1, TimeUnit.SECONDS);
			if (each != null && each.contains(data.sfx)) {
				mail = each;
			}
		}
		assertNotNull(mail, "no mail arrived");
		assertTrue(mail.contains("RCPT TO:<security" + data.sfx + "@example.com>"), mail);
		assertTrue(mail.contains("Subject: Blocked " + data.sfx), mail);
		// The body template "user #{USER_ID} score #{SCORE}" must arrive with the user's id and
		// the rule score 800 filled in.
		assertTrue(mail.contains("user " + user + " score 800"), mail);
	}

	@Test
	void watchListActionAddsTheUserToTheNamedListAfterProcessRules() throws Exception {
		RulesTestData data = new RulesTestData();
		int checkpoint = RulesTestData.checkpoint("ChallengeUser");
		String user = "watched" + data.sfx;
		Long blocked = data.userGroup("watchblocked", user);
		// list() appends the suffix, so this empty list is named "watchlist" plus the suffix, the
		// same name given under "Watch-List Name" below.
		data.userGroup("watchlist");
		Long policy = data.policy(checkpoint, "maximum", blocked);
		data.rule(policy, "trackerUser.isInList(blockedGroup)", "blockedGroup", blocked, 800, data.actionGroup("block"),
				null);
		// the values under the parameter names the action publishes
		Map<String, String> values = new HashMap<String, String>();
		// "vtusers" is the same list type userGroup() gives its lists.
		values.put("Item Type", "vtusers");
		values.put("Watch-List Name", "watchlist" + data.sfx);
		added.add(addAction(AddItemToWatchListAction.class, checkpoint, values, data.sfx));
		data.refresh();

		VCryptRulesResult result = VCryptTrackerUtil.getVCryptRulesEngineInstance().processRules(data.login(user, "10.20.31.2"),
				new Date(), Arrays.asList(Integer.valueOf(checkpoint)), new HashMap(Collections.singletonMap("channel", "web")));
		assertEquals("block", result.getResult());
		// the actions run after processRules returned
		boolean listed = false;
		// Up to 60 checks half a second apart, about 30 seconds in all.
		for (int i = 0; i < 60 && !listed; i++) {
			Thread.sleep(500);
			listed = ValueListUtil.getInstance().isValueInListByListName(user, true, "watchlist" + data.sfx);
		}
		assertTrue(listed, "the user is on the watch list");
	}

	/** The e-mail action definition (one per class) and its instance on the checkpoint for the action block. */
	static RuntimeActionInstance addEmailAction(int checkpoint, String to, String sfx) throws Exception {
		// Keys are EmailAction's own parameter-name constants, so addAction can match them by
		// parameter name.
		Map<String, String> values = new HashMap<String, String>();
		values.put(EmailAction.toAddressParamName, to);
		values.put(EmailAction.senderNameParamName, "Rules");
		values.put(EmailAction.senderEmailParamName, "rules@example.com");
		values.put(EmailAction.replyToParamName, "rules@example.com");
		values.put(EmailAction.subjectParamName, "Blocked " + sfx);
		values.put(EmailAction.bodyParamName, "user #{USER_ID} score #{SCORE}");
		return addAction(EmailAction.class, checkpoint, values, sfx);
	}

	/** The definition of the action class (one per class) and its instance, with the values by parameter name. */
	static RuntimeActionInstance addAction(Class<?> action, int checkpoint, Map<String, String> values, String sfx)
			throws Exception {
		// Finds or creates the action definition for the class, then builds one instance on the
		// checkpoint with a value for each of the definition's parameters, and returns the
		// instance as stored.
		DynamicActionsManager manager = DynamicActionsManager.getInstance();
		DynamicActionBean query = new DynamicActionBean();
		query.setJavaClass(action.getName());
		DynamicActionBean[] found = manager.getActionDefinitions(query);
		DynamicActionBean definition = null;
		// The loop keeps going after a match, so among several active definitions for the class
		// the last one found is used.
		for (int i = 0; found != null && i < found.length; i++) {
			if (found[i].getStatus() == DynamicActionsConstants.ACTION_STATUS_ACTIVE) {
				definition = found[i];
			}
		}
		// Only when no active definition exists is one created, named after the class and the
		// suffix, with the parameters the class itself declares.
		if (definition == null) {
			definition = new DynamicActionBean();
			definition.setDynamicActionName(action.getSimpleName() + " " + sfx);
			definition.setJavaClass(action.getName());
			definition.setActionType(DynamicActionsConstants.ACTION_TYPE_OUT_OF_BOX);
			definition.setActionParams(new ArrayList(Arrays.asList(
					manager.getDynamicActionParameters(action.getName()))));
			definition = manager.createDynamicAction(definition);
		}
		ArrayList paramValues = new ArrayList();
		// Parameters are read back by the definition's action id, so they carry the stored
		// parameter ids and value types.
		DynamicActionParamInfo[] params = manager.getDynamicActionParameters(definition.getActionData().getActionId());
		for (int i = 0; i < params.length; i++) {
			RuntimeActionParamValue value = new RuntimeActionParamValue();
			value.setParamInfo(params[i]);
			value.getParamValueData().setParamId(params[i].getParamData().getParamId());
			value.getParamValueData().setValueType(params[i].getParamData().getValueType());
			// A parameter whose name is not in the values map gets a null value.
			value.getParamValueData().setStringValue(values.get(params[i].getParamName()));
			paramValues.add(value);
		}
		VDynamicActionInstance instanceData = new VDynamicActionInstance();
		instanceData.setMapName(action.getSimpleName() + " " + sfx);
		RuntimeActionInstance instance = new RuntimeActionInstance(instanceData);
		instance.setRuntimeType(checkpoint);
		instance.setActionId(definition.getActionData().getActionId());
		instance.setExecutionType(DynamicActionsConstants.ACTION_EXECUTION_TYPE_SYNCHRONOUS);
		// The priority comes from the clock, so it changes from one call to the next.
		instance.setExecutionPriority((int) (System.nanoTime() % 100000));
		// Fires on the block action, and setTriggerOnlyIfFinalAction below limits it to sessions
		// where that is the final action.
		instance.setActionTrigger(Integer.valueOf(RulesTestData.action("block")));
		instance.setTriggerOnlyIfFinalAction(true);
		instance.setScoreTriggerMin(-1);
		instance.setScoreTriggerMax(-1);
		instance.setLogLevel(DynamicActionsConstants.LOG_ENABLED);
		instance.setActionParamValues(paramValues);
		// The stored instance is returned because its id is what stop() needs to deactivate it.
		return manager.createActionInstances(checkpoint, new RuntimeActionInstance[] { instance })[0];
	}
}
