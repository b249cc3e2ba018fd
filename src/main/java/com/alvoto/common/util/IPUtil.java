package com.alvoto.common.util;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;

import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * IPv4 address rules. An address a.b.c.d is stored as the number a*2^24 + b*2^16 + c*2^8 + d
 * (0.0.0.0 is 0, 255.255.255.255 is 4294967295). The "set" of an address is its block of 256
 * addresses a.b.c.0 to a.b.c.255; location data is kept per set, with split rows where a set holds
 * more than one range.
 */
public class IPUtil {

	static Logger logger = Logger.getLogger(IPUtil.class);

	/** When true, location ranges are widened to whole sets and no split rows are used. */
	public static final AlvotoPropertyBoolean IGNORE_SPLITS =
		new AlvotoPropertyBoolean("location.loader.splits.ignore", false);

	/**
	 * Location data properties compared by isUpdate and copied by copyVIPLocationMap: everything
	 * except the row's own id and time stamps.
	 */
	static final String[] LOCATION_PROPERTIES = { "fromIPAddr", "toIPAddr", "countryId", "stateId",
		"cityId", "metroId", "ispId", "ipRoutingType", "connectionType", "connectionSpeed",
		"topLevelDomain", "secondLevelDomain", "asn", "carrier", "zipCode", "dma", "msa", "pmsa",
		"regionId", "phoneAreaCode", "isKnownProxy", "isSplit", "countryCF", "stateCF", "cityCF", "notes" };

	/** Split row properties compared by isUpdate. */
	static final String[] SPLIT_PROPERTIES = { "baseIPAddr", "fromIPAddr", "toIPAddr", "notes",
		"secondLevelDomain" };

	/**
	 * The number of a dotted address; surrounding blanks are ignored.
	 * @throws ValidationException if the text is not four dot-separated numbers from 0 to 255
	 */
	public static long ip2long(String ipAddress) throws ValidationException {
		long[] octets = parse(ipAddress, 4, 4);
		if (octets == null) {
			throw ValidationException.createInvalidIPAddress(ipAddress, "Invalid IP address");
		}
		return (octets[0] << 24) | (octets[1] << 16) | (octets[2] << 8) | octets[3];
	}

	/**
	 * The dotted text of an address number; only the low 32 bits are used.
	 */
	public static String long2ip(long ipAddress) {
		return ((ipAddress >> 24) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."
			+ ((ipAddress >> 8) & 0xFF) + "." + (ipAddress & 0xFF);
	}

	public static boolean isValidIP(String ipAddress) {
		return parse(ipAddress, 4, 4) != null;
	}

	/**
	 * Whether the text is the start of an address: one to three leading octets, e.g. "10",
	 * "10.1" or "10.1.2", with or without a trailing dot.
	 */
	public static boolean isValidPartialIP(String ipAddress) {
		// "10.1.2." becomes "10.1.2". A full four-octet address is rejected here.
		return parse(stripTrailingDot(ipAddress), 1, 3) != null;
	}

	/**
	 * The lowest address starting with the partial address, e.g. "10.1" gives "10.1.0.0".
	 */
	public static String partialIpMin(String partialIP) {
		// Invalid text gives null. A full address comes back as itself.
		return completePartial(partialIP, 0);
	}

	/**
	 * The highest address starting with the partial address, e.g. "10.1" gives "10.1.255.255".
	 */
	public static String partialIpMax(String partialIP) {
		return completePartial(partialIP, 255);
	}

	/**
	 * The first address of the address's set, e.g. "10.1.2.77" gives "10.1.2.0".
	 * @throws IllegalArgumentException if the text is not an address
	 */
	public static String getSetAddress(String ipAddress) {
		// The mask clears the last octet.
		return long2ip(toLong(ipAddress) & 0xFFFFFF00L);
	}

	/**
	 * The last address of the address's set, e.g. "10.1.2.77" gives "10.1.2.255".
	 * @throws IllegalArgumentException if the text is not an address
	 */
	public static String getSetEndAddress(String ipAddress) {
		return long2ip((toLong(ipAddress) & 0xFFFFFF00L) | 0xFFL);
	}

	/**
	 * Whether the new location row differs from the stored one in its location data.
	 */
	public static boolean isUpdate(Object existingLocation, Object newLocation) {
		return !sameProperties(existingLocation, newLocation, LOCATION_PROPERTIES);
	}

	/**
	 * Whether the new split rows differ from the stored ones: another count, or a pair at the same
	 * position that differs.
	 */
	public static boolean isUpdate(List existingSplits, List newSplits) {
		// Null and an empty list count the same.
		int existingSize = existingSplits == null ? 0 : existingSplits.size();
		int newSize = newSplits == null ? 0 : newSplits.size();
		if (existingSize != newSize) {
			return true;
		}
		// Rows are compared by position, so the same rows in another order count as a change.
		for (int i = 0; i < newSize; i++) {
			if (!sameProperties(existingSplits.get(i), newSplits.get(i), SPLIT_PROPERTIES)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A new location row of the same class holding the location data of the given one.
	 */
	public static <T> T copyVIPLocationMap(T location) {
		if (location == null) {
			return null;
		}
		try {
			// Needs a no-argument constructor. Checked reflection errors are wrapped in
			// IllegalStateException, and runtime errors pass through unchanged.
			T copy = (T) location.getClass().getDeclaredConstructor().newInstance();
			copyVIPLocationMap(copy, location);
			return copy;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot copy location " + location, e);
		}
	}

	/**
	 * Copies the location data of source onto target; target keeps its own id and time stamps.
	 */
	public static void copyVIPLocationMap(Object target, Object source) {
		for (int i = 0; i < LOCATION_PROPERTIES.length; i++) {
			String name = LOCATION_PROPERTIES[i];
			// Properties either bean lacks are skipped without error.
			if (PropertyUtils.isReadable(source, name) && PropertyUtils.isWriteable(target, name)) {
				try {
					PropertyUtils.setSimpleProperty(target, name, PropertyUtils.getSimpleProperty(source, name));
				} catch (Exception e) {
					throw new IllegalStateException("Cannot copy location property " + name, e);
				}
			}
		}
	}

	private static boolean sameProperties(Object first, Object second, String[] names) {
		if (first == null || second == null) {
			// Two nulls are the same. A null and a bean differ.
			return first == second;
		}
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			// A property one bean cannot read is not compared, so it never counts as a difference.
			if (!PropertyUtils.isReadable(first, name) || !PropertyUtils.isReadable(second, name)) {
				continue;
			}
			try {
				Object a = PropertyUtils.getSimpleProperty(first, name);
				Object b = PropertyUtils.getSimpleProperty(second, name);
				// An empty string counts as null, so "" against null is no change.
				if (a instanceof String && ((String) a).length() == 0) a = null;
				if (b instanceof String && ((String) b).length() == 0) b = null;
				// Numbers of different classes are compared by value.
				if (!ObjectUtil.compareObjects(a, b)) {
					if (logger.isDebugEnabled()) {
						logger.debug("Property " + name + " differs: [" + a + "] vs [" + b + "]");
					}
					return false;
				}
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read property " + name, e);
			}
		}
		return true;
	}

	private static long toLong(String ipAddress) {
		long[] octets = parse(ipAddress, 4, 4);
		if (octets == null) {
			throw new IllegalArgumentException("Invalid IP address: " + ipAddress);
		}
		// Same arithmetic as ip2long, but bad text throws an unchecked exception.
		return (octets[0] << 24) | (octets[1] << 16) | (octets[2] << 8) | octets[3];
	}

	private static String stripTrailingDot(String ipAddress) {
		if (ipAddress == null) {
			return null;
		}
		String s = ipAddress.trim();
		// Only one trailing dot is removed. "10.." keeps a dot and is then rejected by parse.
		return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
	}

	private static String completePartial(String partialIP, int fill) {
		// Up to four parts are allowed here, so a full address passes through.
		long[] octets = parse(stripTrailingDot(partialIP), 1, 4);
		if (octets == null) {
			return null;
		}
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			if (i > 0) {
				result.append('.');
			}
			result.append(i < octets.length ? octets[i] : fill);
		}
		return result.toString();
	}

	/**
	 * The octets of the text if it has minParts to maxParts dot-separated decimal numbers from 0 to
	 * 255; null otherwise.
	 */
	private static long[] parse(String ipAddress, int minParts, int maxParts) {
		if (ipAddress == null) {
			return null;
		}
		String s = ipAddress.trim();
		if (s.length() == 0 || s.startsWith(".") || s.endsWith(".")) {
			return null;
		}
		// Limit -1 keeps empty parts, so "1..2" yields an empty part and is rejected.
		String[] parts = s.split("\\.", -1);
		if (parts.length < minParts || parts.length > maxParts) {
			return null;
		}
		long[] octets = new long[parts.length];
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			// At most three digits. Leading zeros are read as decimal, so "010" is 10.
			if (part.length() == 0 || part.length() > 3) {
				return null;
			}
			for (int j = 0; j < part.length(); j++) {
				// Only ASCII digits pass, so parseLong never sees a sign such as "+1".
				if (part.charAt(j) < '0' || part.charAt(j) > '9') {
					return null;
				}
			}
			octets[i] = Long.parseLong(part);
			if (octets[i] > 255) {
				return null;
			}
		}
		return octets;
	}
}
