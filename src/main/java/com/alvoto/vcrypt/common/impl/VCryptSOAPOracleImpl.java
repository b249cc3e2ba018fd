/*
 * Configures JAX-RPC calls for the Oracle client runtime on top of VCryptSOAPGenericImpl: a static
 * block selects the Oracle ServiceFactory when the class loads, and the overridden hooks adjust
 * each Call.
 */
package com.alvoto.vcrypt.common.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;

import javax.xml.rpc.Call;

public class VCryptSOAPOracleImpl extends VCryptSOAPGenericImpl {


    static Logger logger = Logger.getLogger(VCryptSOAPOracleImpl.class);

    static {
        // Runs once at class load, before any constructor, and changes the JVM-wide system
        // property.
        System.setProperty("javax.xml.rpc.ServiceFactory", "oracle.j2ee.ws.client.ServiceFactoryImpl");
    }

    public VCryptSOAPOracleImpl(String serverUrl, String serviceName) throws Exception {
        super(serverUrl, serviceName);

    }


	@Override
	protected void updateCallForTimeout(Call pCall)
	{
        int timeoutMills = AlvotoConfig.getInt("vcrypt.soap.call.timeout", 3000);
        int timeoutSec = timeoutMills / 1000;
    }


    @Override
    protected void setEncodingStyle(Call call) {
        logger.debug( "setting encoding" );
        Call _call = (Call)call;
        _call.setProperty("javax.xml.rpc.encodingstyle.namespace.uri", "http://schemas.xmlsoap.org/soap/encoding/");
        _call.setProperty(Call.OPERATION_STYLE_PROPERTY, "rpc");
        String soapCharacterSet = AlvotoConfig.get("vcrypt.tracker.soap.characterset", "UTF-8");
        if (!StringUtil.isEmpty(soapCharacterSet)) {
            _call.setProperty("oracle.webservices.charsetEncoding", "UTF-8");
        }
    }
}
