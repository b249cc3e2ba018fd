/*
 * Publishes EchoService through Axis on a free loopback port and drives against it the client that
 * VCryptCommonUtil.newVCryptSOAPInstance builds. The server and its port are static: startServer
 * sets them up once from the in-memory WSDD, and stopServer shuts the server down. One test sends
 * a list request and reads the echoed reply. The others show that a port with no listener gives a
 * null reply and that a null URL gives no client.
 */
package com.alvoto.vcrypt.common.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.vcrypt.common.intf.VCryptSOAP;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.common.util.VCryptResponse;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The project's SOAP client (VCryptSOAPOracleImpl over VCryptSOAPGenericImpl) calling an
 * execute(request, xmlParameter) service published by Axis on 127.0.0.1, as the server publishes
 * the *RemoteImpl classes.
 */
class VCryptSOAPGenericImplTest {

    /** The published service: answers with a response carrying the request name and list name. */
    public static class EchoService {
        /**
         * Reads requestId and listName from the list-members XML and answers with success and
         * "request:listName" in the message field, so the caller can see both what it called and
         * what it sent.
         */
        public String execute(String request, String xmlParameter) {
            Map params = VCryptCommonUtil.fromListMembersXml(xmlParameter);
            return VCryptCommonUtil.toVCryptResponseXml(new VCryptResponse((String) params.get("requestId"), VCryptResponse.SUCCESS_CODE,
                    request + ":" + params.get("listName")));
        }
    }

    /**
     * Declares one RPC-encoded service, VCryptEchoWS, backed by EchoService and allowing only
     * execute with two string parameters. The xsd prefix is declared on the operation element,
     * whose returnType uses it.
     */
    static final String WSDD = "<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\""
            + " xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\">"
            + "<transport name=\"http\"/>"
            + "<service name=\"VCryptEchoWS\" provider=\"java:RPC\" style=\"rpc\" use=\"encoded\">"
            + "<parameter name=\"className\" value=\"" + EchoService.class.getName() + "\"/>"
            + "<parameter name=\"allowedMethods\" value=\"execute\"/>"
            + "<operation name=\"execute\" returnQName=\"result\" returnType=\"xsd:string\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
            + "<parameter name=\"request\" type=\"xsd:string\"/>"
            + "<parameter name=\"xmlParameter\" type=\"xsd:string\"/>"
            + "</operation></service></deployment>";

    static SimpleAxisServer server;
    static int port;

    @BeforeAll
    static void startServer() throws Exception {
        server = new SimpleAxisServer();
        // The deployment is read from the string, so no WSDD file is needed on disk.
        server.setMyConfig(new FileProvider(new ByteArrayInputStream(WSDD.getBytes(StandardCharsets.UTF_8))));
        // Port 0 lets the OS choose, and the chosen port is kept for the client URLs.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        port = socket.getLocalPort();
        server.setServerSocket(socket);
        server.start(true);
    }

    @AfterAll
    static void stopServer() {
        // server is still null if startServer threw before assigning it.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    void requestGoesToTheServiceAndTheReplyComesBack() {
        VCryptSOAP soap = VCryptCommonUtil.newVCryptSOAPInstance("http://127.0.0.1:" + port + "/axis/services",
                "VCryptEchoWS");
        assertNotNull(soap);

        // The list name carries angle brackets to check escaping in both directions.
        String reply = soap.execute("getListElements", VCryptCommonUtil.toListMembersXml("req-1", "blocked <users>"));

        VCryptResponse response = VCryptCommonUtil.fromVCryptResponseXml(reply);
        assertTrue(response.isSuccess());
        assertEquals("req-1", response.getRequestId());
        // The message is the echo built by EchoService: the request name, a colon, then the list
        // name.
        assertEquals("getListElements:blocked <users>", response.getErrorMessage());
    }

    @Test
    void unreachableServerGivesNoReply() throws Exception {
        // Binding and then closing a socket yields a port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int freePort = closed.getLocalPort();
        closed.close();
        VCryptSOAP soap = VCryptCommonUtil.newVCryptSOAPInstance("http://127.0.0.1:" + freePort + "/axis/services",
                "VCryptEchoWS");
        // A refused connection comes back as null, not as an exception.
        assertNull(soap.execute("getListElements", VCryptCommonUtil.toListMembersXml("req-1", "l")));
    }

    @Test
    void noUrlGivesNoTransport() {
        // A null URL gives no transport at all.
        assertNull(VCryptCommonUtil.newVCryptSOAPInstance(null, "VCryptCommonWS"));
    }
}
