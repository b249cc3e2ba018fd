package com.alvoto.vcrypt.common.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.common.intf.VCryptXMLIntf;

import java.util.Date;

/**
 * Wraps another VCryptXMLIntf to time each request and log slow or null results.
 */
public abstract class VCryptXMLFilterImpl implements VCryptXMLIntf {

	static Logger logger = Logger.getLogger(VCryptXMLFilterImpl.class);

	protected abstract VCryptXMLIntf getVCryptXML();

	@Override
	public String execute(String request, String xmlParameter) {
		Date beginTime = new Date();
		String retString = null;
		try
		{
			retString = getVCryptXML().execute(request, xmlParameter);
		}
		finally
		{
			// Timing is logged in finally so that calls that throw are still measured and warned
			// about.
			Date endTime = new Date();
			long timeTaken = endTime.getTime() - beginTime.getTime();
			if (logger.isDebugEnabled())
				logger.debug("FILTER:execute:" + request + ":" + timeTaken);
			// if timeTaken is more than upperlimit, then also log WARN
			long apiUpperLimit = getUpperLimit4API(request);
			// Only a time strictly greater than the limit is warned about.
			if (apiUpperLimit < timeTaken)
				logger.warn("FILTER:execute:" + request + ":" + "TimeTaken:" + timeTaken + ":UpperLimit:" + apiUpperLimit);
		}

		if (retString == null) {
            // A fresh exception is logged only to record the caller's stack for null results.
            logger.error("FILTER:execute:" + request, new Exception().fillInStackTrace());
		}
		return retString;
	}

	/*
	 * Default upper limit is lazy-loaded and is configurable through the
	 * vcrypt.xml.upperLimit.millis.for.api property.
	 */
	private static long defaultUpperLimit = -1;

	protected long getDefaultUpperLimit() {
		// Zero or negative values are treated as unloaded, so a configured limit of 0 or less is
		// re-read on every call.
		if (defaultUpperLimit <= 0) {
			defaultUpperLimit = AlvotoConfig.getLong(
					"vcrypt.xml.upperLimit.millis.for.api",
					AlvotoConfig.getLong(
							"vcrypt.soap.call.timeout", 3000));
		}

		return defaultUpperLimit;
	}

	/*
	 * API specific upper limit is configurable through the
	 * vcrypt.xml.upperLimit.millis.for.api.<API_NAME> property.
	 */
	protected long getUpperLimit4API(String request) {
		long retValue = getDefaultUpperLimit();

		// if specific config is defined for the API, use it instead of the default one
		retValue = AlvotoConfig.getLong("vcrypt.xml.upperLimit.millis.for.api." + request, retValue);

		return retValue;
	}
}
