/*
 * Static helpers shared by the API layer. generateUID builds ids from the time, a per-millisecond
 * counter and random bits; getVCryptCommonInstance lazily builds one shared VCryptCommon from
 * configuration; newVCryptSOAPInstance wraps creation of the transport. Most of the class converts
 * between Java values and XML text: toXMLRequest and appendValue write typed parameter elements
 * that fromXMLRequest, readParams and readValue read back, and the paired to and from methods for
 * each response kind share appendResponse and readResponse. All parsing goes through parse, which
 * returns null instead of throwing, and each reader turns that null into an empty, default or
 * error result.
 */
package com.alvoto.vcrypt.common.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.common.impl.VCryptSOAPOracleImpl;
import com.alvoto.vcrypt.common.intf.VCryptCommon;
import com.alvoto.vcrypt.common.intf.VCryptSOAP;

import java.io.StringReader;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Shared helpers of the API layer: unique ids, the VCryptCommon instance and the SOAP transport,
 * and the XML forms in which the API calls and their responses travel over SOAP.
 * <p>
 * Requests are written as a root element with one child element per parameter; a parameter that
 * is not a string carries its type in a type attribute (int, long, double, boolean, date (epoch
 * milliseconds), bigint, map (entry children with a name attribute), list (item children)). A
 * null parameter is left out. Responses:
 * <pre>
 * &lt;VCryptResponse requestId=".." responseCode="0" errorMessage=".." errorMessageRBKey=".."&gt;
 *    &lt;errorMessageParam&gt;..&lt;/errorMessageParam&gt; &lt;extendedData name=".."&gt;..&lt;/extendedData&gt;
 *    &lt;transactionResponse transactionId=".."/&gt;&lt;/VCryptResponse&gt;
 * &lt;VCryptBooleanResponse value="true"&gt;&lt;VCryptResponse .../&gt;&lt;/VCryptBooleanResponse&gt;
 * &lt;VCryptIntResponse value="3"&gt;&lt;VCryptResponse .../&gt;&lt;/VCryptIntResponse&gt;
 * &lt;VCryptStringArrayResponse&gt;&lt;value&gt;a&lt;/value&gt;...&lt;VCryptResponse .../&gt;&lt;/VCryptStringArrayResponse&gt;
 * &lt;VCryptObjectResponse requestId=".." responseCode=".." errorMessage=".."&gt;&lt;xmlValue&gt;(the XML of the object)&lt;/xmlValue&gt;&lt;/VCryptObjectResponse&gt;
 * &lt;VCryptResponseList&gt;&lt;VCryptResponse .../&gt;...&lt;/VCryptResponseList&gt;
 * &lt;String&gt;..&lt;/String&gt;, &lt;Boolean&gt;true&lt;/Boolean&gt;, &lt;Long&gt;5&lt;/Long&gt;
 * </pre>
 */
public class VCryptCommonUtil {

    static Logger logger = Logger.getLogger(VCryptCommonUtil.class);

    /** Setting that names the VCryptCommon class getVCryptCommonInstance hands out */
    public static final String COMMON_IMPL_PROPERTY = "vcrypt.common.impl.classname";
    /**
     * Used when the setting is absent. The class is loaded by name through reflection, so it must
     * implement VCryptCommon and have a no-argument constructor.
     */
    static final String DEFAULT_COMMON_IMPL = "com.alvoto.vcrypt.common.impl.VCryptCommonImpl";

    /**
     * Values of the type attribute that appendValue writes and readValue matches. A child element
     * with no type attribute is read as a string, so a new type needs matching changes in both
     * methods.
     */
    public static final String TYPE_INT = "int";
    public static final String TYPE_LONG = "long";
    public static final String TYPE_DOUBLE = "double";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_DATE = "date";
    public static final String TYPE_BIGINT = "bigint";
    public static final String TYPE_MAP = "map";
    public static final String TYPE_LIST = "list";

    /**
     * Code given when the reply text is missing or empty. This lets a caller tell no reply apart
     * from an unreadable one, which gets the unexpected-error response instead.
     */
    static final String NO_RESPONSE_CODE = "51";

    /**
     * A single monitor guards both the lazy creation of vcryptCommon and the time and counter pair
     * used by generateUID.
     */
    static final Object lock = new Object();
    static VCryptCommon vcryptCommon = null;

    static final SecureRandom random = new SecureRandom();
    /**
     * The millisecond of the last id and how many ids have already been issued in it. Both are
     * read and written only while holding lock.
     */
    static long lastUIDTime = 0;
    static int uidCounter = 0;

    private VCryptCommonUtil() {
    }

    // ------------------------------------------------------------------ instances

    /**
     * The VCryptCommon named by vcrypt.common.impl.classname: the local VCryptCommonImpl (default),
     * VCryptCommonMonitorImpl, or the SOAP client VCryptCommonSOAPImpl. One instance is made and
     * shared; null when the class can't be made.
     */
    public static VCryptCommon getVCryptCommonInstance() {
        // The outer check skips locking once an instance exists. The inner check, under the lock,
        // stops two threads that both saw null from each building an instance.
        if (vcryptCommon == null) {
            synchronized (lock) {
                if (vcryptCommon == null) {
                    // DEFAULT_COMMON_IMPL is passed as the fallback value. The name is trimmed
                    // before loading, so stray spaces in the setting do not make Class.forName
                    // fail.
                    String className = AlvotoConfig.get(COMMON_IMPL_PROPERTY, DEFAULT_COMMON_IMPL);
                    try {
                        logger.info("Creating VCryptCommon instance. class=" + className);
                        // A class that is missing, has no no-argument constructor, or does not
                        // implement VCryptCommon (ClassCastException) fails here, and the catch
                        // below handles it.
                        vcryptCommon = (VCryptCommon) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
                    } catch (Exception ex) {
                        // After a failure vcryptCommon stays null, so every later call retries the
                        // creation and logs the error again until it succeeds.
                        logger.error("Error creating VCryptCommon instance. " + COMMON_IMPL_PROPERTY + "=" + className, ex);
                    }
                }
            }
        }
        return vcryptCommon;
    }

    /**
     * A SOAP transport to the named service under serverUrl; null (logged) when it can't be made,
     * e.g. when the URL is not set.
     */
    public static VCryptSOAP newVCryptSOAPInstance(String serverUrl, String serviceName) {
        try {
            // Any Throwable from construction, errors included, becomes a logged null. This covers
            // a blank URL, so callers must check the result for null.
            return new VCryptSOAPOracleImpl(serverUrl, serviceName);
        } catch (Throwable t) {
            logger.error("Error creating SOAP transport. serverUrl=" + serverUrl + ", serviceName=" + serviceName, t);
            return null;
        }
    }

    // ------------------------------------------------------------------ ids

    /**
     * A new unique id (32 hex characters: time, a counter and random bits). The address, when
     * given, is mixed into the random part.
     */
    public static String generateUID(String ipAddress) {
        long time;
        int counter;
        synchronized (lock) {
            time = System.currentTimeMillis();
            // The counter restarts at 0 in each new millisecond and rises by one for each further
            // id in the same millisecond. For example, three calls all at time 1000 get counters
            // 0, 1 and 2. Any change of clock value, even backwards, also restarts the counter.
            if (time == lastUIDTime) {
                uidCounter++;
            } else {
                lastUIDTime = time;
                uidCounter = 0;
            }
            // The counter is copied while still under the lock, so the id is formatted from a
            // consistent time and counter pair even if another thread advances the counter right
            // afterwards.
            counter = uidCounter;
        }
        // The random part is drawn outside the lock. SecureRandom can be shared between threads.
        long rnd = random.nextLong();
        if (ipAddress != null) {
            // The 32-bit hash is sign-extended to a long and shifted left 16 bits, so it flips
            // random bits from bit 16 upward. It varies the random part but does not make ids any
            // more unique than the time and counter already do.
            rnd ^= ((long) ipAddress.hashCode()) << 16;
        }
        // The id is 11 hex digits of the time's low 44 bits, then 5 digits of the counter's low 20
        // bits, then 16 digits of the random long, 32 in all. For example, time 0x18F3A2B4C5D with
        // counter 2 starts "18f3a2b4c5d00002". If more than 0xFFFFF ids are issued in one
        // millisecond, the counter field wraps.
        return String.format("%011x%05x%016x", time & 0xFFFFFFFFFFFL, counter & 0xFFFFF, rnd);
    }

    /**
     * The login id as stored: trimmed, null when empty.
     */
    public static String validateLoginId(String loginId) {
        return trimToNull(loginId);
    }

    /**
     * The user id as stored: trimmed, null when empty.
     */
    public static String validateUserId(String userId) {
        return trimToNull(userId);
    }

    /**
     * Shared by both validators. For example, " bob " gives "bob", while "   " and null both give
     * null.
     */
    static String trimToNull(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.length() == 0 ? null : trimmed;
    }

    // ------------------------------------------------------------------ simple values

    public static String toXMLString(String value) {
        if (value == null) {
            // Null is written as an empty element, which fromXMLString reads back as null. An
            // empty string gives <String></String>, which also has no child nodes, so it too comes
            // back as null.
            return "<String/>";
        }
        return "<String>" + escape(value) + "</String>";
    }

    /**
     * The string of a &lt;String&gt; element; other text is returned as it is.
     */
    public static String fromXMLString(String xml) {
        if (xml == null) {
            return null;
        }
        String trimmed = xml.trim();
        // Text that does not start with '<' after trimming is taken as a bare value and returned
        // untrimmed, so a handler may also reply with plain text.
        if (!trimmed.startsWith("<")) {
            return xml;
        }
        Element root = parse(trimmed);
        if (root == null) {
            return null;
        }
        // Any other root returns its text, so for example <Long>5</Long> gives "5".
        if ("String".equals(root.getNodeName()) && !root.hasChildNodes()) {
            return null;
        }
        return root.getTextContent();
    }

    public static String toXMLBoolean(boolean value) {
        return "<Boolean>" + value + "</Boolean>";
    }

    public static boolean fromXMLBoolean(String xml) {
        Element root = parse(xml);
        // Boolean.valueOf ignores case, so only "true" in any case gives true. Any other text, and
        // XML that cannot be parsed, gives false.
        return root != null && Boolean.valueOf(root.getTextContent().trim()).booleanValue();
    }

    public static String toXMLLong(Long value) {
        if (value == null) {
            return "<Long/>";
        }
        return "<Long>" + value + "</Long>";
    }

    public static Long fromXMLLong(String xml) {
        Element root = parse(xml);
        // An empty element or unreadable XML gives null, while non-numeric text throws
        // NumberFormatException to the caller.
        if (root == null || StringUtil.isEmpty(root.getTextContent())) {
            return null;
        }
        return Long.valueOf(root.getTextContent().trim());
    }

    // ------------------------------------------------------------------ responses

    public static String toVCryptResponseXml(VCryptResponse response) {
        StringBuilder sb = new StringBuilder();
        appendResponse(sb, "VCryptResponse", response, null);
        return sb.toString();
    }

    /**
     * The response of the XML; a missing reply gives code "51", an unreadable one the unexpected
     * error response.
     */
    public static VCryptResponse fromVCryptResponseXml(String xml) {
        if (StringUtil.isEmpty(xml)) {
            return new VCryptResponse(NO_RESPONSE_CODE, "No response.");
        }
        Element root = parse(xml);
        if (root == null) {
            return VCryptResponse.getUnexpectedErrorResponse();
        }
        // Accepts either a bare VCryptResponse root or a wrapper that holds one as a direct child.
        // This is how the typed readers below reuse this method to read the status embedded in
        // their own XML.
        Element elem = "VCryptResponse".equals(root.getNodeName()) ? root : firstChild(root, "VCryptResponse");
        if (elem == null) {
            return VCryptResponse.getUnexpectedErrorResponse();
        }
        VCryptResponse response = new VCryptResponse();
        readResponse(elem, response);
        return response;
    }

    public static String toVCryptResponseListXml(VCryptResponse[] responses) {
        StringBuilder sb = new StringBuilder("<VCryptResponseList>");
        // A null array writes an empty list element, which reads back as a zero-length array
        // rather than null.
        if (responses != null) {
            for (int i = 0; i < responses.length; i++) {
                appendResponse(sb, "VCryptResponse", responses[i], null);
            }
        }
        sb.append("</VCryptResponseList>");
        return sb.toString();
    }

    public static VCryptResponse[] fromVCryptResponseListXml(String xml) {
        Element root = parse(xml);
        if (root == null) {
            return null;
        }
        List<Element> elems = childElements(root, "VCryptResponse");
        // Only direct children named VCryptResponse are counted. A <VCryptResponse/> written for a
        // null entry reads back as a response with default fields, not as null.
        VCryptResponse[] responses = new VCryptResponse[elems.size()];
        for (int i = 0; i < responses.length; i++) {
            responses[i] = new VCryptResponse();
            readResponse(elems.get(i), responses[i]);
        }
        return responses;
    }

    public static String toVCryptBooleanResponseXml(VCryptBooleanResponse response) {
        if (response == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<VCryptBooleanResponse value=\"").append(response.getValue()).append("\">");
        appendResponse(sb, "VCryptResponse", response.getRepsonse(), null);
        sb.append("</VCryptBooleanResponse>");
        return sb.toString();
    }

    public static VCryptBooleanResponse fromVCryptBooleanResponseXml(String xml) {
        Element root = parse(xml);
        if (root == null) {
            // For XML that cannot be parsed, the value is false and the status is the error
            // response fromVCryptResponseXml builds from the same text. On success the XML is
            // parsed a second time to read the embedded status.
            return new VCryptBooleanResponse(false, fromVCryptResponseXml(xml));
        }
        // A missing value attribute reads as "", which gives false.
        boolean value = Boolean.valueOf(root.getAttribute("value")).booleanValue();
        return new VCryptBooleanResponse(value, fromVCryptResponseXml(xml));
    }

    public static String toVCryptIntResponseXml(VCryptIntResponse response) {
        if (response == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<VCryptIntResponse value=\"").append(response.getValue()).append("\">");
        appendResponse(sb, "VCryptResponse", response.getRepsonse(), null);
        sb.append("</VCryptIntResponse>");
        return sb.toString();
    }

    public static VCryptIntResponse fromVCryptIntResponse(String xml) {
        Element root = parse(xml);
        // A missing or empty value attribute gives -1, while a non-numeric value throws
        // NumberFormatException.
        if (root == null || StringUtil.isEmpty(root.getAttribute("value"))) {
            return new VCryptIntResponse(-1, fromVCryptResponseXml(xml));
        }
        return new VCryptIntResponse(Integer.parseInt(root.getAttribute("value").trim()), fromVCryptResponseXml(xml));
    }

    public static String toVCryptStringArrayResponseXml(VCryptStringArrayResponse response) {
        if (response == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<VCryptStringArrayResponse>");
        String[] values = response.getValue();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                // A null entry becomes <value/> and reads back as null because the element has no
                // child nodes. An empty string is written as <value></value>, which also has no
                // children, so it comes back as null too.
                if (values[i] == null) {
                    sb.append("<value/>");
                } else {
                    sb.append("<value>").append(escape(values[i])).append("</value>");
                }
            }
        }
        appendResponse(sb, "VCryptResponse", response.getRepsonse(), null);
        sb.append("</VCryptStringArrayResponse>");
        return sb.toString();
    }

    public static VCryptStringArrayResponse fromVCryptStringArrayResponseXml(String xml) {
        Element root = parse(xml);
        if (root == null) {
            // XML that cannot be parsed gives an empty array, not null, together with the matching
            // error status.
            return new VCryptStringArrayResponse(new String[0], fromVCryptResponseXml(xml));
        }
        List<Element> elems = childElements(root, "value");
        String[] values = new String[elems.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = elems.get(i).hasChildNodes() ? elems.get(i).getTextContent() : null;
        }
        return new VCryptStringArrayResponse(values, fromVCryptResponseXml(xml));
    }

    /**
     * The response with its object in the XML form set by the handler (xmlValue).
     */
    public static String toVCryptObjectResponseXml(VCryptObjectResponse response) {
        if (response == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // The object's XML is appended raw, without escaping, so the response parses only if that
        // text is well-formed XML or holds no markup characters.
        appendResponse(sb, "VCryptObjectResponse", response, response.getXmlValue());
        return sb.toString();
    }

    /**
     * The response of the XML, with its object's XML in xmlValue (the object itself is left to
     * the caller, who knows its type).
     */
    public static VCryptObjectResponse fromVCryptObjectResponseXml(String xml) {
        VCryptObjectResponse response = new VCryptObjectResponse();
        Element root = parse(xml);
        if (root == null) {
            // With no readable root, the code and message are copied from a fresh response: code
            // 51 for empty input, otherwise the unexpected-error response.
            VCryptResponse error = StringUtil.isEmpty(xml) ? new VCryptResponse(NO_RESPONSE_CODE, "No response.")
                    : VCryptResponse.getUnexpectedErrorResponse();
            response.setResponseCode(error.getResponseCode());
            response.setErrorMessage(error.getErrorMessage());
            return response;
        }
        // Unlike fromVCryptResponseXml, the root itself is read as the status element, whatever
        // its name.
        readResponse(root, response);
        Element value = firstChild(root, "xmlValue");
        if (value != null) {
            Element content = firstElement(value);
            // If xmlValue holds an element, its first child element is written back to text and
            // any later sibling elements are dropped. Otherwise its text is used, so for example
            // <xmlValue>abc</xmlValue> gives "abc".
            response.setXmlValue(content == null ? value.getTextContent() : toXml(content));
        }
        return response;
    }

    static void appendResponse(StringBuilder sb, String elemName, VCryptResponse response, String xmlValue) {
        if (response == null) {
            // readResponse then finds no attributes or children, so a null response reads back as
            // a response with default fields.
            sb.append('<').append(elemName).append("/>");
            return;
        }
        sb.append('<').append(elemName);
        // appendAttribute skips null values, so unset fields are left out entirely and
        // readResponse leaves the reader's defaults in place for them.
        appendAttribute(sb, "requestId", response.getRequestId());
        appendAttribute(sb, "responseCode", response.getResponseCode());
        appendAttribute(sb, "errorMessage", response.getErrorMessage());
        appendAttribute(sb, "errorMessageRBKey", response.getErrorMessageRBKey());
        sb.append('>');
        String[] params = response.getErrorMessageParams();
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                // Null parameters are written as empty elements, so they read back as "" rather
                // than null.
                sb.append("<errorMessageParam>").append(escape(params[i] == null ? "" : params[i])).append("</errorMessageParam>");
            }
        }
        Map<String, String> extended = response.getExtendedData();
        if (extended != null) {
            for (Map.Entry<String, String> entry : extended.entrySet()) {
                // Entries are written in the map's own iteration order, and null values become "".
                sb.append("<extendedData name=\"").append(escape(entry.getKey())).append("\">");
                sb.append(escape(entry.getValue() == null ? "" : entry.getValue())).append("</extendedData>");
            }
        }
        if (response.getTransactionResponse() != null) {
            sb.append("<transactionResponse");
            appendAttribute(sb, "transactionId", response.getTransactionResponse().getTransactionId());
            sb.append("/>");
        }
        if (xmlValue != null) {
            sb.append("<xmlValue>").append(xmlValue).append("</xmlValue>");
        }
        sb.append("</").append(elemName).append('>');
    }

    static void readResponse(Element elem, VCryptResponse response) {
        // Each attribute overwrites a field only when it is present, so defaults from the
        // VCryptResponse constructor survive for omitted fields.
        if (elem.hasAttribute("requestId")) {
            response.setRequestId(elem.getAttribute("requestId"));
        }
        if (elem.hasAttribute("responseCode")) {
            response.setResponseCode(elem.getAttribute("responseCode"));
        }
        if (elem.hasAttribute("errorMessage")) {
            response.setErrorMessage(elem.getAttribute("errorMessage"));
        }
        if (elem.hasAttribute("errorMessageRBKey")) {
            response.setErrorMessageRBKey(elem.getAttribute("errorMessageRBKey"));
        }
        List<Element> params = childElements(elem, "errorMessageParam");
        // The parameters are set only when at least one element exists; zero elements leave the
        // response's own default untouched.
        if (!params.isEmpty()) {
            String[] values = new String[params.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = params.get(i).getTextContent();
            }
            response.setErrorMessageParams(values);
        }
        List<Element> extended = childElements(elem, "extendedData");
        for (int i = 0; i < extended.size(); i++) {
            response.addExtendedData(extended.get(i).getAttribute("name"), extended.get(i).getTextContent());
        }
        Element trx = firstChild(elem, "transactionResponse");
        // An empty transactionId is skipped, but a non-numeric one throws NumberFormatException.
        if (trx != null && !StringUtil.isEmpty(trx.getAttribute("transactionId"))) {
            response.setTransactionResponse(new TransactionResponse(Long.valueOf(trx.getAttribute("transactionId"))));
        }
    }

    // ------------------------------------------------------------------ list (group) requests

    public static String toGetListsByTypeXml(String requestId, int listType) {
        // LinkedHashMap keeps the insertion order, so the elements are written in the order they
        // are put here. listType is boxed as an Integer, so it is written with type int and read
        // back as an Integer.
        Map params = new LinkedHashMap();
        params.put("requestId", requestId);
        params.put("listType", Integer.valueOf(listType));
        return toXMLRequest("GetListsByTypeRequest", params);
    }

    /**
     * @return map with "requestId" and "listType" (Integer)
     */
    public static Map fromGetListsByTypeXml(String xml) {
        return fromXMLRequest(xml, "GetListsByTypeRequest");
    }

    public static String toListMembersXml(String requestId, String listName) {
        Map params = new LinkedHashMap();
        params.put("requestId", requestId);
        params.put("listName", listName);
        return toXMLRequest("ListMembersRequest", params);
    }

    /**
     * @return map with "requestId" and "listName"
     */
    public static Map fromListMembersXml(String xml) {
        return fromXMLRequest(xml, "ListMembersRequest");
    }

    public static String toUpdateListXml(String requestId, String listName, String[] elementsToAdd,
            String[] elementsToRemove) {
        Map params = new LinkedHashMap();
        params.put("requestId", requestId);
        params.put("listName", listName);
        // A null array becomes a null list, which toXMLRequest omits. The reader's map then has no
        // "add" or "delete" key, rather than one holding null.
        params.put("add", toList(elementsToAdd));
        params.put("delete", toList(elementsToRemove));
        return toXMLRequest("UpdateListRequest", params);
    }

    /**
     * @return map with "requestId", "listName", "add" and "delete" (Lists of String; missing when
     *         not sent)
     */
    public static Map fromUpdateList(String xml) {
        return fromXMLRequest(xml, "UpdateListRequest");
    }

    public static String toIsElementInListXml(String requestId, String listName, String elementValue) {
        Map params = new LinkedHashMap();
        params.put("requestId", requestId);
        params.put("listName", listName);
        params.put("elementValue", elementValue);
        return toXMLRequest("IsElementInListRequest", params);
    }

    /**
     * @return map with "requestId", "listName" and "elementValue"
     */
    public static Map fromIsElementInListXml(String xml) {
        return fromXMLRequest(xml, "IsElementInListRequest");
    }

    public static String toCreateListXml(String requestId, String listName, int listType) {
        Map params = new LinkedHashMap();
        params.put("requestId", requestId);
        params.put("listName", listName);
        params.put("listType", Integer.valueOf(listType));
        return toXMLRequest("CreateListRequest", params);
    }

    /**
     * @return map with "requestId", "listName" and "listType" (Integer)
     */
    public static Map fromCreateListXml(String xml) {
        return fromXMLRequest(xml, "CreateListRequest");
    }

    /**
     * Copies into a mutable ArrayList. Null stays null, so the parameter is dropped from the
     * request.
     */
    static List toList(String[] values) {
        if (values == null) {
            return null;
        }
        List list = new ArrayList(values.length);
        for (int i = 0; i < values.length; i++) {
            list.add(values[i]);
        }
        return list;
    }

    // ------------------------------------------------------------------ generic requests

    /**
     * Writes a request: the root element with one typed child element per parameter that is not
     * null, in the map's order.
     */
    public static String toXMLRequest(String rootName, Map params) {
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(rootName).append('>');
        if (params != null) {
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // Keys pass through String.valueOf, so each key becomes the name of a child
                // element and must be a valid XML name.
                appendValue(sb, String.valueOf(entry.getKey()), null, entry.getValue());
            }
        }
        sb.append("</").append(rootName).append('>');
        return sb.toString();
    }

    /**
     * Reads a request written by toXMLRequest: parameter name to value; null when the XML is
     * empty, unreadable or has another root.
     */
    public static Map fromXMLRequest(String xml, String rootName) {
        Element root = parse(xml);
        if (root == null) {
            return null;
        }
        // A null rootName skips this check and accepts any root element.
        if (rootName != null && !rootName.equals(root.getNodeName())) {
            logger.warn("Expected " + rootName + " but got " + root.getNodeName());
            return null;
        }
        return readParams(root);
    }

    /**
     * The typed child elements of an element as parameter name to value.
     */
    public static Map readParams(Element elem) {
        Map map = new LinkedHashMap();
        List<Element> children = childElements(elem, null);
        for (int i = 0; i < children.size(); i++) {
            Element child = children.get(i);
            // Each child's element name becomes its key. If a name repeats, the last value wins,
            // but the key stays at the position of its first occurrence.
            map.put(child.getNodeName(), readValue(child));
        }
        return map;
    }

    /**
     * Writes one value as element elemName (with attribute name=nameAttr when given); the type
     * attribute tells how to read it back.
     */
    public static void appendValue(StringBuilder sb, String elemName, String nameAttr, Object value) {
        // A null top-level parameter (no name attribute) is omitted entirely. A null map entry
        // still writes an element with a null marker, so its key survives the round trip.
        if (value == null && nameAttr == null) {
            return;
        }
        sb.append('<').append(elemName);
        if (nameAttr != null) {
            appendAttribute(sb, "name", nameAttr);
        }
        if (value == null) {
            sb.append(" null=\"true\"/>");
            return;
        }
        if (value instanceof Object[]) {
            // Arrays are written as lists and read back as List, not as arrays.
            value = java.util.Arrays.asList((Object[]) value);
        }
        if (value instanceof String) {
            // Strings carry no type attribute, which readValue treats as a string.
            sb.append('>').append(escape((String) value));
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            // Short and Byte are written as int and come back as Integer, and Float (below) comes
            // back as Double, so these types widen on the round trip.
            sb.append(" type=\"").append(TYPE_INT).append("\">").append(value);
        } else if (value instanceof Long) {
            sb.append(" type=\"").append(TYPE_LONG).append("\">").append(value);
        } else if (value instanceof Double || value instanceof Float) {
            sb.append(" type=\"").append(TYPE_DOUBLE).append("\">").append(value);
        } else if (value instanceof Boolean) {
            sb.append(" type=\"").append(TYPE_BOOLEAN).append("\">").append(value);
        } else if (value instanceof Date) {
            // Written as epoch milliseconds, so for example new Date(1000) is written as 1000 and
            // read back to the same instant whatever the time zone.
            sb.append(" type=\"").append(TYPE_DATE).append("\">").append(((Date) value).getTime());
        } else if (value instanceof BigInteger) {
            sb.append(" type=\"").append(TYPE_BIGINT).append("\">").append(value);
        } else if (value instanceof Map) {
            sb.append(" type=\"").append(TYPE_MAP).append("\">");
            Iterator iter = ((Map) value).entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (entry.getKey() != null) {
                    // Entries with null keys are skipped. Keys are stringified, so an Integer key
                    // 5 comes back as "5".
                    appendValue(sb, "entry", String.valueOf(entry.getKey()), entry.getValue());
                }
            }
        } else if (value instanceof Collection) {
            sb.append(" type=\"").append(TYPE_LIST).append("\">");
            Iterator iter = ((Collection) value).iterator();
            while (iter.hasNext()) {
                Object item = iter.next();
                if (item == null) {
                    // A null item keeps its position through a null marker, so list indexes
                    // survive the round trip.
                    sb.append("<item null=\"true\"/>");
                } else {
                    appendValue(sb, "item", null, item);
                }
            }
        } else {
            // A value of any other type is written as untyped text from its toString, so it reads
            // back as a String.
            sb.append('>').append(escape(value.toString()));
        }
        sb.append("</").append(elemName).append('>');
    }

    /**
     * Reads a value written by appendValue.
     */
    public static Object readValue(Element elem) {
        // The null marker is checked before anything else, so it takes precedence over a type
        // attribute.
        if ("true".equals(elem.getAttribute("null"))) {
            return null;
        }
        String type = elem.getAttribute("type");
        if (StringUtil.isEmpty(type)) {
            // Untyped text is returned as it is, untrimmed, whereas typed values are trimmed
            // before parsing.
            return elem.getTextContent();
        }
        String text = elem.getTextContent().trim();
        if (TYPE_INT.equals(type)) {
            return Integer.valueOf(text);
        } else if (TYPE_LONG.equals(type)) {
            return Long.valueOf(text);
        } else if (TYPE_DOUBLE.equals(type)) {
            return Double.valueOf(text);
        } else if (TYPE_BOOLEAN.equals(type)) {
            return Boolean.valueOf(text);
        } else if (TYPE_DATE.equals(type)) {
            return new Date(Long.parseLong(text));
        } else if (TYPE_BIGINT.equals(type)) {
            return new BigInteger(text);
        } else if (TYPE_MAP.equals(type)) {
            Map map = new LinkedHashMap();
            List<Element> entries = childElements(elem, "entry");
            for (int i = 0; i < entries.size(); i++) {
                // Each entry's name attribute becomes the key, and its value is read recursively,
                // so maps and lists can nest.
                map.put(entries.get(i).getAttribute("name"), readValue(entries.get(i)));
            }
            return map;
        } else if (TYPE_LIST.equals(type)) {
            List list = new ArrayList();
            List<Element> items = childElements(elem, "item");
            for (int i = 0; i < items.size(); i++) {
                list.add(readValue(items.get(i)));
            }
            return list;
        }
        return elem.getTextContent();
    }

    // ------------------------------------------------------------------ trace XML of data objects

    /**
     * &lt;name&gt;value&lt;/name&gt; for the trace XML of data objects. A StringBuffer or
     * StringBuilder value is XML already built by the caller and goes in as it is; a collection
     * goes in item by item (each item's own toString); dates as yyyy-MM-dd'T'HH:mm:ss.SSSZ; other
     * values as their escaped text. A null value gives an empty element.
     */
    public static StringBuffer getXmlElement(String name, Object value) {
        StringBuffer buf = new StringBuffer();
        if (value == null) {
            buf.append('<').append(name).append("/>");
            return buf;
        }
        buf.append('<').append(name).append('>');
        // Builder contents are appended raw, without escaping.
        if (value instanceof StringBuffer || value instanceof StringBuilder) {
            buf.append(value.toString());
        } else if (value instanceof Collection) {
            Iterator iter = ((Collection) value).iterator();
            while (iter.hasNext()) {
                Object item = iter.next();
                // A collection item whose text starts with '<' is taken as XML and appended raw;
                // any other item is escaped, and a null item adds nothing.
                String text = item == null ? "" : item.toString();
                buf.append(text.startsWith("<") ? text : escape(text));
            }
        } else if (value instanceof Date) {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
            // uses the default time zone, and Z writes the offset as, for example, +0100.
            buf.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format((Date) value));
        } else {
            buf.append(escape(value.toString()));
        }
        buf.append("</").append(name).append('>');
        return buf;
    }

    // ------------------------------------------------------------------ XML helpers

    public static String escape(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = null;
        // No builder is made until the first character that needs replacing; the text before it is
        // then copied in. A string with nothing to replace is returned as the same object, while
        // for example "a<b" gives "a&lt;b".
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            String rep = null;
            switch (c) {
            case '<':
                rep = "&lt;";
                break;
            case '>':
                rep = "&gt;";
                break;
            case '&':
                rep = "&amp;";
                break;
            case '"':
                rep = "&quot;";
                break;
            case '\'':
                rep = "&apos;";
                break;
            default:
                if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') {
                    rep = "";
                }
            }
            if (rep != null) {
                if (sb == null) {
                    sb = new StringBuilder(value.length() + 16);
                    sb.append(value, 0, i);
                }
                sb.append(rep);
            } else if (sb != null) {
                sb.append(c);
            }
        }
        return sb == null ? value : sb.toString();
    }

    static void appendAttribute(StringBuilder sb, String name, Object value) {
        if (value != null) {
            sb.append(' ').append(name).append("=\"").append(escape(value.toString())).append('"');
        }
    }

    /**
     * The root element of the XML; null (logged) when empty or unreadable.
     */
    public static Element parse(String xml) {
        if (StringUtil.isEmpty(xml)) {
            return null;
        }
        try {
            DocumentBuilder builder = XMLParserFactory.createDOMParserInstance();
            // The text is trimmed first, so leading whitespace before an XML declaration does not
            // make the parse fail.
            Document doc = builder.parse(new InputSource(new StringReader(xml.trim())));
            return doc.getDocumentElement();
        } catch (Exception ex) {
            // The whole input is logged on failure, and callers get null instead of an exception.
            logger.error("Error parsing xml=" + xml, ex);
            return null;
        }
    }

    /**
     * The child elements of the element with the given name (all when name is null).
     */
    public static List<Element> childElements(Element elem, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList children = elem.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            // Only direct element children are collected: text nodes, comments and deeper
            // descendants are skipped.
            if (node.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(node.getNodeName()))) {
                list.add((Element) node);
            }
        }
        return list;
    }

    public static Element firstChild(Element elem, String name) {
        List<Element> list = childElements(elem, name);
        return list.isEmpty() ? null : list.get(0);
    }

    static Element firstElement(Element elem) {
        return firstChild(elem, null);
    }

    /**
     * The element written back as XML text.
     */
    public static String toXml(Element elem) {
        try {
            javax.xml.transform.Transformer transformer = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
            // The XML declaration is left out so the result can be embedded inside other XML, such
            // as an xmlValue element.
            transformer.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
            java.io.StringWriter writer = new java.io.StringWriter();
            transformer.transform(new javax.xml.transform.dom.DOMSource(elem), new javax.xml.transform.stream.StreamResult(writer));
            return writer.toString();
        } catch (Exception ex) {
            logger.error("Error writing xml element " + elem.getNodeName(), ex);
            // On failure the error is logged and null is returned instead of throwing.
            return null;
        }
    }
}
