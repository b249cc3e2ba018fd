/*
 * Starts an Axis SOAP endpoint on the loopback address for the classes listed in SERVICES. Each
 * class publishes one RPC-encoded operation, execute(request, xmlParameter), which returns a
 * string. The constructor writes a WSDD deployment in memory and hands it to an engine owned by
 * this instance, then binds a free local port and starts listening. getUrl gives the base address
 * that a client appends a service name to, and stop ends the listener.
 */
package com.alvoto.vcrypt.auth.impl;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.SimpleAxisServer;

/**
 * Axis on 127.0.0.1 publishing the server's own Auth and CC services (the *RemoteImpl classes,
 * declared as in WEB-INF/server-config.wsdd), so the SOAP clients talk to the real handlers.
 */
public final class SoapTestServer {

	/**
	 * Each row is a service name followed by the class that answers it, and the constructor emits
	 * one service element per row.
	 */
	static final String[][] SERVICES = {
		{ "VCryptAuthWS", "oracle.oaam.webservices.impl.VCryptAuthRemoteImpl" },
		{ "VCryptCCWS", "oracle.oaam.webservices.impl.VCryptCCRemoteImpl" },
		{ "VCryptTrackerWS", "oracle.oaam.webservices.impl.VCryptTrackerRemoteImpl" },
	};

	private final SimpleAxisServer server;
	private final String url;

	public SoapTestServer() throws Exception {
		StringBuilder wsdd = new StringBuilder("<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\""
				+ " xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><transport name=\"http\"/>");
		for (String[] service : SERVICES) {
			// allowedMethods names only execute, so no other public method of these classes can be
			// called over SOAP.
			wsdd.append("<service name=\"").append(service[0]).append("\" provider=\"java:RPC\" style=\"rpc\" use=\"encoded\">")
					.append("<parameter name=\"className\" value=\"").append(service[1]).append("\"/>")
					.append("<parameter name=\"allowedMethods\" value=\"execute\"/>")
					.append("<operation name=\"execute\" returnQName=\"executeReturn\" returnType=\"xsd:string\">")
					.append("<parameter name=\"request\" type=\"xsd:string\"/>")
					.append("<parameter name=\"xmlParameter\" type=\"xsd:string\"/></operation></service>");
		}
		wsdd.append("</deployment>");
		// SimpleAxisServer keeps the first engine it makes for the whole JVM; this one keeps its own.
		final AxisServer engine = new AxisServer(
				new FileProvider(new ByteArrayInputStream(wsdd.toString().getBytes(StandardCharsets.UTF_8))));
		server = new SimpleAxisServer() {
			@Override
			public synchronized AxisServer getAxisServer() {
				return engine;
			}
		};
		ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		// The port is read from the bound socket, so the URL is known before the server starts.
		url = "http://127.0.0.1:" + socket.getLocalPort() + "/axis/services";
		server.setServerSocket(socket);
		// true runs the listener on a daemon thread, so the JVM can still exit if stop is never
		// reached.
		server.start(true);
	}

	public String getUrl() {
		return url;
	}

	public void stop() {
		server.stop();
	}
}
