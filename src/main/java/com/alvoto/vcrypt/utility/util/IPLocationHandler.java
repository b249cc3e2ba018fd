package com.alvoto.vcrypt.utility.util;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Iterator;
import java.util.List;

/**
 *
 * This class processes tag information and returns IPLocationMap bean.
 *
 */
public class IPLocationHandler {
	//Creating instance of the Alvoto Common Logging implementation
	static Logger logger = Logger.getLogger("ImportExportLogger");

	/** Instance of VIPLocationMap which stores IP Location Map Information */
	private VIPLocationMap mLocationMap = new VIPLocationMap();

	/** Instance of VCryptDataAccessMgr */
	private VCryptDataAccessMgr dataAccessMgr = null;

	/** Default Constructor */
	public IPLocationHandler() {
		// A failure here is only logged and leaves dataAccessMgr null, so the handler is still
		// built and country lookups later fail inside getCountryIdForName.
		try {
			dataAccessMgr = new VCryptDataAccessMgr();
		} catch(Exception ex) {
			logger.error("Unable to create Data Access Manager - " + ex);
		}
	}

	/**
	 * API to get IP Location Map information from tag bean List.
	 * @param pTagBeanList
	 * @return  VIPLocationMap object.
	 */
	public VIPLocationMap getIPLocationMap(List pTagBeanList) {
		// pTagBeanList must not be null, and every element must be a TagBean or the cast below
		// throws ClassCastException.
		logger.debug("In getIPLocationMap() method List size [" + pTagBeanList.size() + "]" );
		// A fresh map per call keeps one call's values from leaking into the next, but the
		// returned object is also the handler's field, so a later call replaces it rather than
		// mutating the earlier result.
		mLocationMap = new VIPLocationMap();
		for(Iterator lTagBeanIter = pTagBeanList.iterator();
			lTagBeanIter.hasNext();) {
			TagBean lTagBean = (TagBean)lTagBeanIter.next();
			processIPKeyVlaue(lTagBean);
		}
		return mLocationMap;
	}

	/**
	 * This API will process IP tag and populate VIPLocation
	 * Object
	 * @param pTagBean
	 */
	private void processIPKeyVlaue(TagBean pTagBean) {
		// Keys are matched case-sensitively and unknown keys are ignored silently; a null key
		// throws NullPointerException on equals.
		String lKey = pTagBean.getKey();
		String lValue = pTagBean.getValue();
		List lAttributeList = pTagBean.getAttributeList();
		if(lKey.equals("IPRangeId")) {
			// Numeric tags are parsed directly, so a missing or non-numeric value throws
			// NumberFormatException and aborts the whole list.
			mLocationMap.setIpRangeId(new Long(lValue));
		} else if(lKey.equals("FromIP")) {
			mLocationMap.setFromIPAddr(lValue);
		} else if(lKey.equals("ToIP")) {
			mLocationMap.setToIPAddr(lValue);
		} else if(lKey.equals("Country")) {
			processIPLocationCountry(lAttributeList);
		} else if(lKey.equals("State")) {
			// State is not stored in the location map
		} else if(lKey.equals("City")) {
			// City is not stored in the location map
		} else if(lKey.equals("ISP")) {
			mLocationMap.setIspId(new Long(lValue));
		} else if(lKey.equals("IPRoutingType")) {
			mLocationMap.setIpRoutingType(new Integer(lValue));
		} else if(lKey.equals("ConnectionType")) {
			mLocationMap.setConnectionType(new Integer(lValue));
		} else if(lKey.equals("ConnectionSpeed")) {
			mLocationMap.setConnectionSpeed(new Integer(lValue));
		} else if(lKey.equals("TopLevelDomain")) {
			mLocationMap.setTopLevelDomain(lValue);
		} else if(lKey.equals("SecondLevelDomain")) {
			mLocationMap.setSecondLevelDomain(lValue);
		} else if(lKey.equals("ASN")) {
			mLocationMap.setAsn(lValue);
		} else if(lKey.equals("Carrier")) {
			mLocationMap.setCarrier(lValue);
		} else if(lKey.equals("Split")) {
			// parseBoolean is lenient: anything other than "true" in any case, including null,
			// gives false.
			mLocationMap.setIsSplit(Boolean.parseBoolean(lValue));
		} else if(lKey.equals("Notes")) {
			mLocationMap.setNotes(lValue);
		}
	}

	/**
	 * This API will process IP country tag and populate VIPLocationMap Object
	 *
	 * @param pAttributesList
	 */
	private void processIPLocationCountry(List pAttributesList) {
		// Only the "name" and "CF" attributes of the Country tag are used; the "id" attribute, as
		// in the AttributeBean example, is ignored.
		logger.debug("In processIPLocationCountry() method Attribute [" + pAttributesList + "]" );
		for(Iterator lIter = pAttributesList.iterator();
			lIter.hasNext();) {
			AttributeBean lAttribute = (AttributeBean)lIter.next();
			String attrQName = lAttribute.getKey();
			String attrValue = lAttribute.getValue();
			if(attrQName.equals("name")) {
				// A name with no matching country yields null, which is stored as the country id
				// without error.
				mLocationMap.setCountryId(getCountryIdForName(attrValue));
			} else if(attrQName.equals("CF")) {
				mLocationMap.setCountryCF(new Integer(attrValue));
			}
		}
	}
	/**
	 * API to get Country ID for the specified Name.
	 * @param pName
	 * @return
	 */
	private Long getCountryIdForName(String pName) {
		Long lRetValue = null;
		// This check only logs; with a null manager the call below throws, is caught, and the
		// method returns null.
		if(dataAccessMgr == null) {
			logger.error("Cannot Access Database Mgr null");
		}
		try {
			dataAccessMgr.beginSession();
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select country from VCountry country");
			// The first result wins if several countries share the name.
			dbQuery.addCompare("country.countryName",1,pName);
			List lRetList = dataAccessMgr.executeDBQuery(dbQuery);
			VCountry lCountry = null;
			logger.debug("Country List [" + lRetList + "]");
			if(lRetList!=null && lRetList.size()>0) {
				lCountry = (VCountry)lRetList.get(0);
				lRetValue = lCountry.getCountryId();
			}
		} catch(Exception ex) {
			logger.error("Error while accessing database",ex);
		} finally {
			try {
				// The session is ended in finally so a failed query does not leave it open.
				if(dataAccessMgr!=null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException bde) {
				logger.error("Error while ending db session",bde);
			}
		}
		return lRetValue;
	}
}
