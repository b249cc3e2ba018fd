package com.alvoto.vcrypt.common.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.common.intf.VCryptSOAP;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceFactory;

/**
 * JAX-RPC client of one SOAP service of the server. Each request calls the service's operation
 * execute(String request, String xmlParameter) at serverUrl + "/" + serviceName (rpc style, SOAP
 * encoding) and returns its string result. The ServiceFactory is the one javax.xml.rpc names (the
 * javax.xml.rpc.ServiceFactory system property); subclasses adjust each call through
 * updateCallForTimeout and setEncodingStyle.
 */
public abstract class VCryptSOAPGenericImpl implements VCryptSOAP {

    static Logger logger = Logger.getLogger(VCryptSOAPGenericImpl.class);

    /**
     * Namespace of the services; the service name is appended.
     */
    public static final String SERVICE_NAMESPACE_PREFIX = "http://jaxws.oracle.com/oaam_ws/services/";

    static final QName XSD_STRING = new QName("http://www.w3.org/2001/XMLSchema", "string");

    private final String serverUrl;
    private final String serviceName;
    private final String endpoint;
    private final QName operationName;
    private final Service service;

    public VCryptSOAPGenericImpl(String serverUrl, String serviceName) throws Exception {
        // A blank URL is refused up front, because there would be no endpoint to call.
        if (serverUrl == null || serverUrl.trim().length() == 0) {
            throw new IllegalArgumentException("SOAP server URL is not set");
        }
        this.serverUrl = serverUrl.trim();
        // A null service name becomes empty. The endpoint is then the bare URL, and the namespace
        // is the bare prefix.
        this.serviceName = serviceName == null ? "" : serviceName.trim();
        String url = this.serverUrl;
        // The name is appended only when the URL doesn't already end with it. Example: "base" or
        // "base/" with "S" gives "base/S", and "base/S" stays "base/S".
        if (this.serviceName.length() > 0 && !url.endsWith("/" + this.serviceName)) {
            url = url.endsWith("/") ? url + this.serviceName : url + "/" + this.serviceName;
        }
        this.endpoint = url;
        String namespace = SERVICE_NAMESPACE_PREFIX + this.serviceName;
        this.operationName = new QName(namespace, "execute");
        // One Service per client. Each execute creates its own Call from it, so call settings are
        // not carried from one request to the next.
        this.service = ServiceFactory.newInstance().createService(new QName(namespace, this.serviceName));
        if (logger.isDebugEnabled()) {
            logger.debug("Created SOAP client endpoint=" + endpoint + ", factory=" + ServiceFactory.class.getName());
        }
    }

    /**
     * Sends the request; a failure of the transport is logged and gives null, as a handler that
     * does not know the request does.
     */
    public String execute(String request, String xmlParameter) {
        try {
            Call call = service.createCall();
            call.setTargetEndpointAddress(endpoint);
            call.setOperationName(operationName);
            call.addParameter("request", XSD_STRING, String.class, ParameterMode.IN);
            call.addParameter("xmlParameter", XSD_STRING, String.class, ParameterMode.IN);
            call.setReturnType(XSD_STRING, String.class);
            // The hooks run after parameters and return type are set, so a subclass can change any
            // of them before invoke.
            updateCallForTimeout(call);
            setEncodingStyle(call);
            Object result = call.invoke(new Object[] {request, xmlParameter});
            // A null result stays null rather than becoming the text "null".
            return result == null ? null : result.toString();
        } catch (Exception ex) {
            logger.error("SOAP call failed. endpoint=" + endpoint + ", request=" + request, ex);
            return null;
        }
    }

    protected abstract void updateCallForTimeout(Call call);

    protected abstract void setEncodingStyle(Call call);

    @Override
    public String toString() {
        return "VCryptSOAP[" + endpoint + "]";
    }
}
