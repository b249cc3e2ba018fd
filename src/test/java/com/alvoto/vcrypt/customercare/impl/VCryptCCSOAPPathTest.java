package com.alvoto.vcrypt.customercare.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.vcrypt.common.util.VCryptIntResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.customercare.intf.VCryptCC;
import com.alvoto.vcrypt.tracker.impl.VAlertDataImpl;
import com.alvoto.vcrypt.tracker.impl.VCryptRuleDataImpl;
import com.alvoto.vcrypt.tracker.impl.VCryptRuntimeDataImpl;
import com.alvoto.vcrypt.tracker.impl.VCryptSessionRuleDataImpl;
import com.alvoto.vcrypt.tracker.intf.VAlertData;
import com.alvoto.vcrypt.tracker.intf.VCryptSessionRuleData;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The CC API over its XML wire path: VCryptCCSOAPImpl writes each call with VCryptCCUtil, the CC
 * service handler VCryptCCXMLImpl reads it and calls the VCryptCC behind it, and the answer
 * travels back. The VCryptCC behind it records what arrives and answers what the test sets.
 */
class VCryptCCSOAPPathTest {

	final Map<String, Object[]> received = new HashMap<String, Object[]>();
	final Map<String, Object> answers = new HashMap<String, Object>();
	VCryptCCSOAPImpl client;

	@BeforeEach
	void wire() {
		VCryptCCXMLImpl.vcryptCC = (VCryptCC) Proxy.newProxyInstance(VCryptCC.class.getClassLoader(),
				new Class[] { VCryptCC.class }, (proxy, method, args) -> {
					received.put(method.getName(), args);
					return answers.get(method.getName());
				});
		VCryptCCXMLImpl.initDone = true;
		VCryptCCXMLImpl handler = new VCryptCCXMLImpl();
		VCryptCCSOAPImpl.vcryptSoap = (request, xml) -> handler.execute(request, xml);
		VCryptCCSOAPImpl.initDone = true;
		client = new VCryptCCSOAPImpl();
	}

	@Test
	void rulesDataOfASessionTravelsWhole() {
		VCryptRuntimeDataImpl runtimeData = new VCryptRuntimeDataImpl();
		runtimeData.setRuntime(Integer.valueOf(2));
		runtimeData.setRuntimeName("postauth");
		runtimeData.setFinalScore(650);
		runtimeData.setActionList(Arrays.asList("block"));
		VAlertDataImpl alert = new VAlertDataImpl();
		alert.setId(Long.valueOf(4));
		alert.setMessage("Login from <new> country");
		alert.setLevel("high");
		alert.setType("fraud");
		runtimeData.setAlertList(Arrays.asList((VAlertData) alert));
		runtimeData.setRuleDataList(Arrays.asList(new VCryptRuleDataImpl("Country changed", Long.valueOf(9), Long
				.valueOf(3), "Location policy")));
		Map<Integer, List> runtimeMap = new HashMap<Integer, List>();
		runtimeMap.put(Integer.valueOf(2), Arrays.asList(runtimeData));
		answers.put("getRulesData", new VCryptSessionRuleDataImpl("req1", VCryptResponse.getSuccess(), runtimeMap));

		VCryptSessionRuleData got = client.getRulesData("req1");

		assertEquals("req1", received.get("getRulesData")[0]);
		assertEquals("req1", got.getRequestId());
		assertTrue(got.getVCryptResponse().isSuccess());
		VCryptRuntimeDataImpl gotData = (VCryptRuntimeDataImpl) got.getRuntimeMap().get(Integer.valueOf(2)).get(0);
		assertEquals(650, gotData.getFinalScore());
		assertEquals(Arrays.asList("block"), gotData.getActionList());
		assertEquals("Login from <new> country", gotData.getAlertList().get(0).getMessage());
		assertEquals(Long.valueOf(9), ((VCryptRuleDataImpl) gotData.getRuleDataList().get(0)).getRuleId());
	}

	@Test
	void requestsArriveWithTheirTypes() {
		answers.put("setTemporaryAllow", VCryptResponse.getSuccess());
		answers.put("resetChallengeFailureCounters", new VCryptResponse("10", "no counters"));
		answers.put("getActionCount", new VCryptIntResponse(3, VCryptResponse.getSuccess()));

		Date until = new Date(1800000000000L);
		assertTrue(client.setTemporaryAllow("cust1", 3, until).isSuccess());
		assertEquals("10", client.resetChallengeFailureCounters("req1", "cust1", Long.valueOf(12)).getResponseCode());
		VCryptIntResponse count = client.getActionCount("req1", "cust1", Integer.valueOf(7));

		assertEquals(Arrays.asList("cust1", 3, until), Arrays.asList(received.get("setTemporaryAllow")));
		assertEquals(Arrays.asList("req1", "cust1", Long.valueOf(12)),
				Arrays.asList(received.get("resetChallengeFailureCounters")));
		assertEquals(Integer.valueOf(7), received.get("getActionCount")[2]);
		assertEquals(3, count.getValue());
	}

	@Test
	void emptyIdsAreRejectedBeforeAnyCall() {
		assertEquals("1", client.resetUser("").getResponseCode());
		assertEquals("1", client.getRulesData(null).getVCryptResponse().getResponseCode());
		assertTrue(received.isEmpty());
	}
}
