/*
 * Defines the device search query. Six attributes go into this class's own static list: city,
 * state and country ids on VIpLocationMap, create and update times on VCryptUserNodeLog, and an
 * external user id on VTUser. Each new instance passes that list to the OARMQuery constructor and
 * then adds a default ordering on CREATE_TIME.
 */
package oracle.oaam.server.admin.detail.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

/**
 * Search query for the devices.
 *  
 */

public class OARMDetailDeviceSearchQuery extends OARMQuery implements Serializable{

	public static final OARMQueryAttribute CITY_ID =
	    new OARMQueryAttribute("CITY_ID", "cityId", "VIpLocationMap",
	                           OARMQueryAttribute.numberOperationList);
	public static final OARMQueryAttribute STATE_ID =
	    new OARMQueryAttribute("STATE_ID", "stateId", "VIpLocationMap",
	                           OARMQueryAttribute.numberOperationList);
	public static final OARMQueryAttribute COUNTRY_ID =
	    new OARMQueryAttribute("COUNTRY_ID", "countryId", "VIpLocationMap",
	                           OARMQueryAttribute.numberOperationList);
	public static final OARMQueryAttribute CREATE_TIME =
	    new OARMQueryAttribute("CREATE_TIME", "createTime", "VCryptUserNodeLog",
	                           OARMQueryAttribute.numberOperationList);
	
	public static final OARMQueryAttribute UPDATE_TIME =
	    new OARMQueryAttribute("UPDATE_TIME", "updateTime", "VCryptUserNodeLog",
	                           OARMQueryAttribute.numberOperationList);
	
    public static final OARMQueryAttribute EXT_USER_ID =
    	new OARMQueryAttribute("EXT_USER_ID", "extUserId", "VTUser",
	                           OARMQueryAttribute.stringOperationList);
	 
	
	/**
	 * This list is declared here, not inherited, so it holds only the six attributes added below.
	 * It must stay above the static block, because static initializers run in textual order.
	 */
	public static List<OARMQueryAttribute> myAttributes =
	    new ArrayList<OARMQueryAttribute>();

	static {
		myAttributes.add(CITY_ID);
		myAttributes.add(STATE_ID);
		myAttributes.add(COUNTRY_ID);
		myAttributes.add(CREATE_TIME);
		myAttributes.add(UPDATE_TIME);
		myAttributes.add(EXT_USER_ID);
	}

	/**
	 * The list is already complete here, because class initialization finishes before any
	 * constructor runs. The flag true is handed to addDefaultOrderBy as given.
	 */
	public OARMDetailDeviceSearchQuery() {
		super(myAttributes);
		super.addDefaultOrderBy(CREATE_TIME, true);
	}

}
