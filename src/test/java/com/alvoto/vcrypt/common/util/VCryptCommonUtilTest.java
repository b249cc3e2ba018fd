/*
 * Round-trips the XML that VCryptCommonUtil writes for API requests and responses: each test
 * passes a value through a to method and its matching from method and checks what comes back. The
 * cases cover typed request maps, the response classes and their value variants, the list requests
 * of the common API, and single strings, booleans and longs. XML-special and non-ASCII text
 * appears throughout. Broken, foreign or null input gives null or an error code, not an exception.
 * The last tests cover getXmlElement, generateUID and the trimming of login and user ids.
 */
package com.alvoto.vcrypt.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The XML in which API calls and their responses travel over SOAP.
 */
class VCryptCommonUtilTest {

    @Test
    void typedRequestParametersComeBackWithTheirTypes() {
        // A timestamp ending in 123 milliseconds checks that the Date keeps millisecond precision.
        Date when = new Date(1700000000123L);
        // The nested context mixes String, Double and Integer values, and its string holds XML
        // specials.
        Map context = new LinkedHashMap();
        context.put("transactionType", "wire<&>");
        context.put("amount", Double.valueOf(12.5));
        context.put("count", Integer.valueOf(3));
        Map params = new LinkedHashMap();
        params.put("requestId", "r-1");
        params.put("status", Integer.valueOf(2));
        // 9000000000 is above Integer.MAX_VALUE (2147483647), so it can only come back intact as a
        // Long.
        params.put("transactionId", Long.valueOf(9000000000L));
        params.put("requestTime", when);
        params.put("isSecure", Boolean.TRUE);
        // Thirty digits are beyond the range of long, so this value needs BigInteger.
        params.put("big", new BigInteger("123456789012345678901234567890"));
        params.put("contexts", context);
        params.put("checkpoints", Arrays.asList(Integer.valueOf(1), Integer.valueOf(2)));
        // A null entry must not come back as a key at all.
        params.put("missing", null);

        // The reader must be given the same root element name that the writer used.
        Map back = VCryptCommonUtil.fromXMLRequest(VCryptCommonUtil.toXMLRequest("Req", params), "Req");

        assertEquals("r-1", back.get("requestId"));
        // assertEquals uses equals, which compares types too, so each value must keep its own
        // type; a Long 2 here would fail.
        assertEquals(Integer.valueOf(2), back.get("status"));
        assertEquals(Long.valueOf(9000000000L), back.get("transactionId"));
        assertEquals(when, back.get("requestTime"));
        assertEquals(Boolean.TRUE, back.get("isSecure"));
        assertEquals(new BigInteger("123456789012345678901234567890"), back.get("big"));
        assertEquals(context, back.get("contexts"));
        assertEquals(Arrays.asList(Integer.valueOf(1), Integer.valueOf(2)), back.get("checkpoints"));
        assertFalse(back.containsKey("missing"));
    }

    @Test
    void requestWithAnotherRootOrBrokenXmlIsRejected() {
        // A different root, an unclosed element and null all yield null.
        assertNull(VCryptCommonUtil.fromXMLRequest("<Other/>", "Req"));
        assertNull(VCryptCommonUtil.fromXMLRequest("<Req>", "Req"));
        assertNull(VCryptCommonUtil.fromXMLRequest(null, "Req"));
    }

    @Test
    void responseKeepsCodeMessageExtendedDataAndTransactionId() {
        // The three-argument constructor takes request id, code and message, and this message
        // holds quotes and angle brackets.
        VCryptResponse response = new VCryptResponse("req-7", "1", "bad \"input\" <x>");
        // Non-ASCII text and an apostrophe in extended data must survive the round trip.
        response.addExtendedData("DATA_COUNTRY_NAME", "Côte d'Ivoire");
        response.setTransactionResponse(new TransactionResponse(Long.valueOf(42)));
        response.setErrorMessageRBKey("some.key");
        response.setErrorMessageParams(new String[] {"a", "b"});

        VCryptResponse back = VCryptCommonUtil.fromVCryptResponseXml(VCryptCommonUtil.toVCryptResponseXml(response));

        // Code "1" is not success.
        assertFalse(back.isSuccess());
        assertEquals("req-7", back.getRequestId());
        assertEquals("1", back.getResponseCode());
        assertEquals("bad \"input\" <x>", back.getErrorMessage());
        assertEquals("Côte d'Ivoire", back.getExtendedData().get("DATA_COUNTRY_NAME"));
        assertEquals(Long.valueOf(42), back.getTransactionResponse().getTransactionId());
        assertEquals("some.key", back.getErrorMessageRBKey());
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(back.getErrorMessageParams()));
    }

    @Test
    void missingOrUnreadableReplyIsAnError() {
        // No reply and an unreadable reply map to two different codes, so callers can tell them
        // apart.
        assertEquals(VCryptCommonUtil.NO_RESPONSE_CODE, VCryptCommonUtil.fromVCryptResponseXml(null).getResponseCode());
        assertEquals(VCryptResponse.UNEXPECTED_ERROR_CODE, VCryptCommonUtil.fromVCryptResponseXml("not xml <").getResponseCode());
    }

    @Test
    void successAndFailureFlags() {
        VCryptResponse response = VCryptResponse.getSuccess();
        assertTrue(response.isSuccess());
        // Setting a message alone leaves the success flag as it was; only setSuccess changes it.
        response.setErrorMessage("noted");
        assertTrue(response.isSuccess());
        response.setSuccess(false);
        assertFalse(response.isSuccess());
        response.setSuccess(true);
        assertTrue(response.isSuccess());
    }

    @Test
    void valueResponsesComeBackWithTheirValue() {
        // Each value response wraps a value together with a VCryptResponse, and both must come
        // back.
        VCryptBooleanResponse bool = VCryptCommonUtil.fromVCryptBooleanResponseXml(
                VCryptCommonUtil.toVCryptBooleanResponseXml(new VCryptBooleanResponse(true, VCryptResponse.getSuccess())));
        assertTrue(bool.getValue());
        assertTrue(bool.getRepsonse().isSuccess());

        VCryptIntResponse count = VCryptCommonUtil.fromVCryptIntResponse(VCryptCommonUtil.toVCryptIntResponseXml(
                new VCryptIntResponse(5, new VCryptResponse("51", "Cache not enabled"))));
        assertEquals(5, count.getValue());
        // "51" is the response code because the two-argument constructor takes code then message,
        // and the value 5 comes back alongside it.
        assertEquals("51", count.getRepsonse().getResponseCode());

        VCryptStringArrayResponse names = VCryptCommonUtil.fromVCryptStringArrayResponseXml(
                VCryptCommonUtil.toVCryptStringArrayResponseXml(new VCryptStringArrayResponse(
                        new String[] {"blocked users", "a&b"}, VCryptResponse.getSuccess())));
        // The ampersand checks escaping inside array elements.
        assertEquals(Arrays.asList("blocked users", "a&b"), Arrays.asList(names.getValue()));

        // A list of responses keeps its length and order.
        VCryptResponse[] list = VCryptCommonUtil.fromVCryptResponseListXml(VCryptCommonUtil.toVCryptResponseListXml(
                new VCryptResponse[] {VCryptResponse.getSuccess(), new VCryptResponse("1", "Empty context data.")}));
        assertEquals(2, list.length);
        assertTrue(list[0].isSuccess());
        assertEquals("Empty context data.", list[1].getErrorMessage());
    }

    @Test
    void objectResponseCarriesTheObjectXml() {
        // The object response's XML value travels as text, and the request id and success code
        // survive alongside it.
        VCryptObjectResponse<String> response = new VCryptObjectResponse<String>("1234", "req-1", VCryptResponse.SUCCESS_CODE, null);
        response.setXmlValue("<OTPCode>1234</OTPCode>");

        VCryptObjectResponse back = VCryptCommonUtil.fromVCryptObjectResponseXml(
                VCryptCommonUtil.toVCryptObjectResponseXml(response));

        assertTrue(back.isSuccess());
        assertEquals("req-1", back.getRequestId());
        assertEquals("<OTPCode>1234</OTPCode>", back.getXmlValue());
    }

    @Test
    void listRequestsOfTheCommonApi() {
        // The added names come back as a List, and the absent delete array stays null.
        Map update = VCryptCommonUtil.fromUpdateList(VCryptCommonUtil.toUpdateListXml("r", "blocked users",
                new String[] {"u1", "u2"}, null));
        assertEquals("blocked users", update.get("listName"));
        assertEquals(Arrays.asList("u1", "u2"), update.get("add"));
        assertNull(update.get("delete"));

        // The integer list type and the element value each come back from their own readers.
        Map create = VCryptCommonUtil.fromCreateListXml(VCryptCommonUtil.toCreateListXml("r", "l", 3));
        assertEquals(Integer.valueOf(3), create.get("listType"));
        Map byType = VCryptCommonUtil.fromGetListsByTypeXml(VCryptCommonUtil.toGetListsByTypeXml("r", 1));
        assertEquals(Integer.valueOf(1), byType.get("listType"));
        Map inList = VCryptCommonUtil.fromIsElementInListXml(VCryptCommonUtil.toIsElementInListXml("r", "l", "v"));
        assertEquals("v", inList.get("elementValue"));
    }

    @Test
    void simpleValues() {
        // Null survives as null, and text with no markup is read back unchanged.
        assertEquals("a <b> & c", VCryptCommonUtil.fromXMLString(VCryptCommonUtil.toXMLString("a <b> & c")));
        assertNull(VCryptCommonUtil.fromXMLString(VCryptCommonUtil.toXMLString(null)));
        assertEquals("plain", VCryptCommonUtil.fromXMLString("plain"));
        assertTrue(VCryptCommonUtil.fromXMLBoolean(VCryptCommonUtil.toXMLBoolean(true)));
        assertEquals(Long.valueOf(7), VCryptCommonUtil.fromXMLLong(VCryptCommonUtil.toXMLLong(Long.valueOf(7))));
    }

    @Test
    void traceXmlNestsBuiltXmlAndEscapesText() {
        // A String is escaped, while a StringBuffer is nested as it stands, so its escaped text is
        // not escaped again. null gives an empty element, and an int is written in decimal.
        StringBuffer inner = VCryptCommonUtil.getXmlElement("name", "a<b");
        assertEquals("<name>a&lt;b</name>", inner.toString());
        assertEquals("<Outer><name>a&lt;b</name></Outer>", VCryptCommonUtil.getXmlElement("Outer", inner).toString());
        assertEquals("<n/>", VCryptCommonUtil.getXmlElement("n", null).toString());
        assertEquals("<n>5</n>", VCryptCommonUtil.getXmlElement("n", 5).toString());
    }

    @Test
    void generatedIdsAreUnique() {
        java.util.Set<String> ids = new java.util.HashSet<String>();
        for (int i = 0; i < 2000; i++) {
            // Half the ids are made with an IP and half with null, and all 2000 must be 32
            // characters long and distinct.
            String id = VCryptCommonUtil.generateUID(i % 2 == 0 ? "10.0.0.1" : null);
            assertEquals(32, id.length());
            assertTrue(ids.add(id));
        }
        // Two calls with the same IP still give different ids.
        assertNotEquals(VCryptCommonUtil.generateUID("1.2.3.4"), VCryptCommonUtil.generateUID("1.2.3.4"));
    }

    @Test
    void idsAndCookiesAreTrimmed() {
        // Login ids are trimmed, and a user id of only spaces becomes null.
        assertEquals("jdoe", VCryptCommonUtil.validateLoginId("  jdoe "));
        assertNull(VCryptCommonUtil.validateUserId("   "));
    }
}
