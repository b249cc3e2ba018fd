/*
 * Tests the runtime server's start, its ping servlet and its SOAP services. startServer runs once
 * before all tests: it serves the web app's own service configuration from an Axis server on a
 * free loopback port and stores its address in url, and stopServer ends that server after the last
 * test. Every SOAP test goes through call, which sends a request name and its XML to one service
 * and returns the answer string; the tests parse that answer with the VCryptCommonUtil and
 * VCryptTrackerUtil readers. map and sessionXml build the request data, and suffixes from
 * System.nanoTime keep users and lists apart between runs.
 */
package oracle.oaam.webservices.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.common.intf.VCryptSOAP;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.util.CookieSet;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.oaam.common.init.OaamServerInit;
import oracle.oaam.common.monitoring.PingServlet;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The runtime server jobs: the start (OaamServerInit and the initializers of oracle.oaam.init.enum
 * for server 0), the ping servlet, the switch that disables the web services, and the tracker and
 * common services end to end over SOAP: the project's SOAP client (VCryptSOAPGenericImpl through the
 * ServiceFactory stand-in) against Axis on 127.0.0.1 configured by the web app's own
 * WEB-INF/server-config.wsdd.
 */
class RuntimeServerJobTest {

    static SimpleAxisServer server;
    static String url;
    /**
     * Fingerprints sent with the two cookies of every session request.
     */
    static final String FP1 = "Mozilla/5.0 (X11; Linux x86_64) Firefox/120.0";
    static final String FP2 = "browser=Firefox;os=Linux;lang=en-US;tz=UTC";

    /** The web app's server-config.wsdd: under basedir when Maven runs the tests, else above the working folder. */
    static File wsdd() {
        // The path is relative to the project folder.
        String path = "src/main/webapp/WEB-INF/server-config.wsdd";
        if (System.getProperty("basedir") != null) {
            return new File(System.getProperty("basedir"), path);
        }
        // Walks up from the absolute working folder through its parents; getParentFile gives null
        // above the root, which ends the loop, and the file then counts as not found.
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            if (new File(dir, path).isFile()) {
                return new File(dir, path);
            }
        }
        throw new IllegalStateException(path + " not found");
    }

    @BeforeAll
    static void startServer() throws Exception {
        // The engine reads its services from the wsdd file.
        final AxisServer engine = new AxisServer(new FileProvider(wsdd().getPath()));
        // The subclass hands out that engine, so requests run against the web app's configuration.
        server = new SimpleAxisServer() {
            @Override
            public synchronized AxisServer getAxisServer() {
                return engine;
            }
        };
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        url = "http://127.0.0.1:" + socket.getLocalPort() + "/axis/services";
        server.setServerSocket(socket);
        server.start(true);
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    static String call(String service, String request, String xml) {
        // Each call creates its own client for url and the named service.
        VCryptSOAP soap = VCryptCommonUtil.newVCryptSOAPInstance(url, service);
        return soap.execute(request, xml);
    }

    /**
     * Reads names and values in turn, so map("a", 1, "b", 2) gives a=1 and b=2, and the
     * LinkedHashMap keeps that order. An odd count throws ArrayIndexOutOfBoundsException, a name
     * that is not a String throws ClassCastException, and a repeated name keeps only its last
     * value.
     */
    static Map<String, Object> map(Object... nameValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < nameValues.length; i += 2) {
            map.put((String) nameValues[i], nameValues[i + 1]);
        }
        return map;
    }

    /** CreateOAAMSession of a user from a browser that sends the given cookies (null for none). */
    static String sessionXml(String requestId, String userId, String secureCookie, String digitalCookie) {
        // Cookie type 1 carries the secure cookie and type 2 the digital one, each with its own
        // fingerprint; a null cookie value means the browser sent none.
        List<Object> cookies = new ArrayList<Object>();
        cookies.add(map("cookieType", Integer.valueOf(1), "cookie", secureCookie, "fingerprint", FP1));
        cookies.add(map("cookieType", Integer.valueOf(2), "cookie", digitalCookie, "fingerprint", FP2));
        // The user id goes into the login name and the group name, so each user gets its own
        // group.
        return VCryptCommonUtil.toXMLRequest("CreateOAAMSession", map(
                "requestId", requestId,
                "UserData", map("loginName", "login-" + userId, "userId", userId, "groupName", "bank-" + userId),
                "IpData", map("remoteIP", "10.20.30.40", "remoteHost", "client-a"),
                "SessionData", map("authenticationStatus", Integer.valueOf(999), "clientType", Integer.valueOf(1),
                        "clientVersion", "1.0", "registerDevice", Boolean.FALSE),
                "CookieList", cookies));
    }

    static Long nodeId(String requestId) throws Exception {
        // Reads the user node log row stored for the request and returns its node id; the login
        // test compares these ids between two requests.
        return new VCryptDataAccessMgr().getVCryptTrackerDataAccess()
                .getVCryptTrackerUserNodeLogByRequestId(requestId).getNodeId();
    }

    @Test
    void serverInitRunsTheInitializersOfServerZero() {
        List<String> forServer = new ArrayList<String>();
        // Collects the class of each initializer whose serverstostart list, split on commas,
        // contains 0. A missing property counts as "0", so an initializer without it belongs to
        // server 0; for example "0,1" is included and "1" is not.
        for (Object each : UserDefEnum.getEnum("oracle.oaam.init.enum").getEnumElementsAsList()) {
            UserDefEnumElement elem = (UserDefEnumElement) each;
            if (Arrays.asList(elem.getProperty("serverstostart", "0").split(",")).contains("0")) {
                forServer.add(elem.getProperty("class"));
            }
        }
        // Exactly one initializer may be listed for server 0.
        assertEquals(Arrays.asList("com.alvoto.common.util.AlvotoConfigDbInit"), forServer);

        OaamServerInit init = new OaamServerInit();
        // The init errors are printed if the start fails.
        assertTrue(init.init(), String.valueOf(init.getInitErrors()));
        // initDynamicList(0) gives true only when every initializer of server 0 returned true.
        assertTrue(init.getInitErrors().isEmpty());
        assertTrue(init.isInitSuccess());
    }

    @Test
    void pingServletAnswers() throws Exception {
        StringWriter out = new StringWriter();
        // Proxies stand in for the servlet objects. The response answers getWriter with a writer
        // into out, the config answers getServletContext with a context whose methods all return
        // null, and every other method of these proxies returns null.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletResponse.class},
                (proxy, method, args) -> "getWriter".equals(method.getName()) ? new PrintWriter(out) : null);
        ServletConfig config = (ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ServletConfig.class}, (proxy, method, args) -> {
                    if ("getServletContext".equals(method.getName())) {
                        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ServletContext.class},
                                (p, m, a) -> null);
                    }
                    return null;
                });
        PingServlet servlet = new PingServlet();
        servlet.init(config);
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletRequest.class}, (proxy, method, args) -> null);
        // The written text is trimmed before the comparison, so a trailing line ending does not
        // matter.
        servlet.service(request, response);
        assertEquals("Component [OAAM_SERVER] is available", out.toString().trim());
    }

    @Test
    void disabledWebServicesAnswerWithTheMessage() {
        // The same request XML is sent once while the services are off and again after they are
        // back on.
        String list = VCryptCommonUtil.toGetListsByTypeXml("r" + System.nanoTime(), 1);
        AlvotoConfig.setProperty("vcrypt.tracker.webservices.enabled", "false");
        try {
            assertEquals("Web Services are temporarily disabled. Please contact OAAM administrator",
                    call("VCryptCommonWS", "getListsByType", list));
        } finally {
            // Removing the property in finally restores the setting even when the assertion fails,
            // so later tests still reach the services.
            AlvotoConfig.removeProperty("vcrypt.tracker.webservices.enabled");
        }
        // The same request now succeeds, so the switch alone made the difference.
        assertTrue(VCryptCommonUtil.fromVCryptStringArrayResponseXml(call("VCryptCommonWS", "getListsByType", list))
                .getRepsonse().isSuccess());
    }

    @Test
    void loginsOverSOAPStoreTheSessionAndRecogniseTheDevice() throws Exception {
        String sfx = String.valueOf(System.nanoTime());
        String userId = "soapuser" + sfx;
        String first = "soap1-" + sfx;
        // The first login sends no cookies, and its answer must carry both new cookies.
        String response = call("VCryptTrackerWS", "CreateOAAMSession", sessionXml(first, userId, null, null));
        CookieSet cookies = VCryptTrackerUtil.fromXMLFingerPrintResponse(response);
        assertTrue(cookies.getVCryptResponse().isSuccess(), response);
        assertNotNull(cookies.getSecureCookie());
        assertNotNull(cookies.getDigitalCookie());
        // Result 0 is reported for the first request and must then be the auth status stored on
        // its node log row.
        assertTrue(VCryptCommonUtil.fromVCryptResponseXml(call("VCryptTrackerWS", "updateAuthStatus",
                VCryptCommonUtil.toXMLRequest("UpdateAuthStatus", map("requestId", first, "result", Integer.valueOf(0),
                        "clientType", Integer.valueOf(1))))).isSuccess());
        assertEquals(0, new VCryptDataAccessMgr().getVCryptTrackerDataAccess()
                .getVCryptTrackerUserNodeLogByRequestId(first).getAuthStatus());

        String second = "soap2-" + sfx;
        // The second login sends back the first login's cookies; the same node id for both
        // requests shows that the device was recognised, and the secure cookie in the answer must
        // be a new one.
        CookieSet again = VCryptTrackerUtil.fromXMLFingerPrintResponse(call("VCryptTrackerWS", "CreateOAAMSession",
                sessionXml(second, userId, cookies.getSecureCookie(), cookies.getDigitalCookie())));
        assertTrue(again.getVCryptResponse().isSuccess());
        assertEquals(nodeId(first), nodeId(second));
        assertNotEquals(cookies.getSecureCookie(), again.getSecureCookie());
    }

    @Test
    void groupListsOverSOAP() {
        String sfx = String.valueOf(System.nanoTime());
        String group = "soapgroup" + sfx;
        // Creates the list with type 1 and then adds a and b; as the calls below show, the third
        // argument of toUpdateListXml holds values to add and the fourth holds values to remove.
        assertTrue(VCryptCommonUtil.fromVCryptResponseXml(call("VCryptCommonWS", "createList",
                VCryptCommonUtil.toCreateListXml("r" + sfx, group, 1))).isSuccess());
        assertTrue(VCryptCommonUtil.fromVCryptResponseXml(call("VCryptCommonWS", "updateList",
                VCryptCommonUtil.toUpdateListXml("r" + sfx, group, new String[] {"a" + sfx, "b" + sfx}, null))).isSuccess());
        assertTrue(Arrays.asList(VCryptCommonUtil.fromVCryptStringArrayResponseXml(call("VCryptCommonWS", "getListsByType",
                VCryptCommonUtil.toGetListsByTypeXml("r" + sfx, 1))).getValue()).contains(group));
        // assertArrayEquals checks order, so the elements must come back in the order they were
        // added.
        assertArrayEquals(new String[] {"a" + sfx, "b" + sfx}, VCryptCommonUtil.fromVCryptStringArrayResponseXml(
                call("VCryptCommonWS", "getListElements", VCryptCommonUtil.toListMembersXml("r" + sfx, group))).getValue());
        assertTrue(VCryptCommonUtil.fromVCryptBooleanResponseXml(call("VCryptCommonWS", "isElementInList",
                VCryptCommonUtil.toIsElementInListXml("r" + sfx, group, "b" + sfx))).getValue());
        // Removing b must turn the membership check for b false.
        assertTrue(VCryptCommonUtil.fromVCryptResponseXml(call("VCryptCommonWS", "updateList",
                VCryptCommonUtil.toUpdateListXml("r" + sfx, group, null, new String[] {"b" + sfx}))).isSuccess());
        assertFalse(VCryptCommonUtil.fromVCryptBooleanResponseXml(call("VCryptCommonWS", "isElementInList",
                VCryptCommonUtil.toIsElementInListXml("r" + sfx, group, "b" + sfx))).getValue());
    }

    @Test
    void updateListWithNoValidValueIsNotReportedAsSuccess() {
        String sfx = String.valueOf(System.nanoTime());
        String group = "soapints" + sfx;
        // The list is created with type 11, and the update's only value, "not a number", is
        // expected to be refused, so the response must not report success.
        assertTrue(VCryptCommonUtil.fromVCryptResponseXml(call("VCryptCommonWS", "createList",
                VCryptCommonUtil.toCreateListXml("r" + sfx, group, 11))).isSuccess());
        assertFalse(VCryptCommonUtil.fromVCryptResponseXml(call("VCryptCommonWS", "updateList",
                VCryptCommonUtil.toUpdateListXml("r" + sfx, group, new String[] {"not a number"}, null))).isSuccess());
    }
}
