package com.alvoto.common.util;

import com.alvoto.common.exception.ValidationException;

import java.io.Serializable;

/**
 * One IPv4 address, held as its number (a.b.c.d = a*2^24 + b*2^16 + c*2^8 + d, the form the
 * database columns store) and, built on first use, its dotted text. toString gives the dotted
 * text.
 */
public class IPAddress implements Serializable, Comparable {

	private static final long serialVersionUID = 1L;

	private long ipLong;
	private String ipString;

	/**
	 * @throws ValidationException if the text is not a dotted IPv4 address
	 */
	public IPAddress(String ipAddress) throws ValidationException {
		ipLong = IPUtil.ip2long(ipAddress);
		ipString = IPUtil.long2ip(ipLong);
	}

	public IPAddress(long ipAddress) {
		// Not range-checked. The text is built later from the low 32 bits only.
		ipLong = ipAddress;
	}

	public long getIPLong() {
		return ipLong;
	}

	public String getIPString() {
		if (ipString == null) {
			ipString = IPUtil.long2ip(ipLong);
		}
		return ipString;
	}

	/**
	 * The value to bind for this address in a query on a bean attribute: the dotted text, which
	 * the attribute's "IP Address" converter turns into the stored number.
	 */
	public Object getTLQueryValue() {
		return getIPString();
	}

	public boolean equals(Object obj) {
		return (obj instanceof IPAddress) && ((IPAddress) obj).ipLong == ipLong;
	}

	public int hashCode() {
		// Same hash as Long.hashCode, which matches equals.
		return (int) (ipLong ^ (ipLong >>> 32));
	}

	public int compareTo(Object obj) {
		long other = ((IPAddress) obj).ipLong;
		// Compares the longs directly rather than subtracting, which could overflow int. Any
		// object other than an IPAddress throws ClassCastException.
		return ipLong < other ? -1 : (ipLong == other ? 0 : 1);
	}

	public String toString() {
		return getIPString();
	}
}
