package com.alvoto.common.util;

/**
 * Constants shared by the location query types.
 */
public interface IAlvotoConstants {

	/**
	 * Ordered from the narrowest, an address, to the widest, a country.
	 */
	public static final int LOCATION_TYPE_IP = 1;
	public static final int LOCATION_TYPE_CITY = 2;
	public static final int LOCATION_TYPE_STATE = 3;
	public static final int LOCATION_TYPE_COUNTRY = 4;
}
