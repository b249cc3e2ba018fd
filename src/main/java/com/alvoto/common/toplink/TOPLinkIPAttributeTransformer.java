package com.alvoto.common.toplink;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;

/**
 * The "IP Address" converter of the entity beans: the attribute holds the dotted address text,
 * the column its number (IPUtil.ip2long). A number given as attribute value (e.g. a query
 * parameter already converted) is stored as it is.
 */
public class TOPLinkIPAttributeTransformer extends TOPLinkAttributeTransformer {

	private static final long serialVersionUID = 1L;

	private static Logger LOGGER = Logger.getLogger(TOPLinkIPAttributeTransformer.class);

	protected Class getDataClass() {
		return Long.class;
	}

	protected Object buildObjectValue(Object dataValue) {
		if (dataValue == null) {
			return null;
		}
		if (dataValue instanceof Number) {
			return IPUtil.long2ip(((Number) dataValue).longValue());
		}
		if (dataValue instanceof IPAddress) {
			return ((IPAddress) dataValue).getIPString();
		}
		String text = dataValue.toString().trim();
		if (text.length() == 0) {
			return null;
		}
		if (StringUtil.isAllNumeric(text)) {
			return IPUtil.long2ip(Long.parseLong(text));
		}
		// Any other text is taken as an address already and passed through without a check.
		return text;
	}

	protected Object buildDatabaseValue(Object objectValue) {
		if (objectValue == null) {
			return null;
		}
		if (objectValue instanceof Number) {
			// Any Number is narrowed to a long, so a fraction is cut off.
			return Long.valueOf(((Number) objectValue).longValue());
		}
		if (objectValue instanceof IPAddress) {
			return Long.valueOf(((IPAddress) objectValue).getIPLong());
		}
		String text = String.valueOf(getValueFromObject(objectValue)).trim();
		if (text.length() == 0) {
			return null;
		}
		try {
			return Long.valueOf(IPUtil.ip2long(text));
		} catch (Exception e) {
			LOGGER.warn("Not an IPv4 address, stored as null: [" + text + "]");
			return null;
		}
	}
}
