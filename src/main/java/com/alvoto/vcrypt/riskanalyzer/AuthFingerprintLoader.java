package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.TypeConverter;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VRADeviceMap;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.intf.VRADataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;
import com.alvoto.vcrypt.tracker.util.CookieSet;
import com.alvoto.vcrypt.tracker.util.TrackerAPIUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Performs the work of processing an AuthFingerprint and loading the data
 * into the database via the tracker API.
 */
public class AuthFingerprintLoader extends AbstractRiskAnalyzerLoader
{

	static Logger logger = Logger.getLogger(AuthFingerprintLoader.class);

   /** flag to indicate if the fingerprint should really be the user agent */
   static protected boolean browserFingerPrintIsUserAgent = 
       AlvotoConfig.getBoolean( 
       "alvoto.ra.src.fingerprint.is.useragent", false ); 
    
	/**
	 * Set of ints representing elements of the UserDefEnum 'auth.status.enum'
	 *  that should be reset to valid status with each new
	 *  call
	 * */
	Set<Integer> resetableAuthStati;

	/** Reference to the data access mgr */
	protected VRADataAccess dataAccess;
	
	/**
	 * Constructs the AuthFingerprintLoader, getting resetableAuthStati
	 */
	public AuthFingerprintLoader( RiskAnalyzer aRiskAnalyzer ) throws Exception
	{
		super( aRiskAnalyzer );
		dataAccess = new VCryptDataAccessMgrInitializer().
			getDataManager().getVRADataAccess();
		int[] elements = UserDefEnum.getElementValuesForProperty(
				"auth.status.enum", "resetOnRunForOffline", "true");
		// Stored boxed so resetAuthStatus can look up a status with contains.
		this.resetableAuthStati = 
			new HashSet<Integer>( Arrays.asList(
					new TypeConverter().toIntegerArray(elements)));
	}
	
	/**
	 * Implementation of <code>internalLoadObject</code>.  Handles
	 * bad cookie set exceptions by logging the fact and then moving
	 * on.
	 */
	protected void internalLoadObject(AbstractLoadableRecord object) 
		throws Exception
	{
		try
		{
			// Throws ClassCastException if the record is not a LoginRecord.
			performTrackerAPICall((LoginRecord) object);
		}
		catch(BadCookieSetException bcsex)
		{
			// A failed tracker call is logged and skipped, so it does not stop the analyzer as
			// other exceptions do.
			logger.error(bcsex.toString(), bcsex);
		}
	}
	
	/**
	 * Performs the tracker API call part of the load AuthFingerPrintObject work.
	 * @throws Exception if something fails
	 */
	protected void performTrackerAPICall(LoginRecord aRecord ) 
		throws Exception
	{
		// Check map table for the mapping record containing the vcrypt node
		// and extnode ids
		VRADeviceMap mappingRecord = checkMappingTable(aRecord);

		// Simulate the authentication and fingerprint via the tracker API
        CookieSet cookieSet = simulateAuthAndFingerprint( aRecord, mappingRecord );

		// mappingRecord should now be valid
		insertOrUpdate(mappingRecord, cookieSet);
	}
	
	/**
	 * Simulates the authentication and fingerprint via the tracker API.
	 * As a side effect, the record's auth status and client type are
	 * replaced by the values used for the call.
	 * 
	 * @param aRecord record with data to use for the call
	 * @param mappingRecord mapping record, cookie fields are used
	 * @return cookie set from the API call
	 * @throws Exception if something fails
	 */
	protected CookieSet simulateAuthAndFingerprint( 
			LoginRecord aRecord, VRADeviceMap mappingRecord )
		throws Exception
	{
		// Resetable statuses and the invalid value -1 become "success"; any other status is kept.
		int result = resetAuthStatus( 
			aRecord.getAuthStatus(), 
            UserDefEnum.getElementValue("auth.status.enum", "success") );
		int clientType = pickNewValueIfInvalid(
			aRecord.getClientType(), 
			UserDefEnum.getElementValue("auth.client.type.enum", "normal"));
		// The record is changed in place to carry the values actually sent.
		aRecord.setAuthStatus(result);
		aRecord.setClientType(clientType);
        String clientVersion = aRecord.getClientVersion();
        int fingerPrintType = aRecord.getFingerPrintType();
        String fingerPrint = toBrowserFingerPrint( aRecord.getBrowser() );
        int fingerPrintType2 = aRecord.getFingerPrintType2();
        String fingerPrint2 = aRecord.getFingerPrint2();
		
		// IP address can be long or IP string, need to convert.
		String ipAddress = aRecord.getIpAddress();
		// A value without a dot is taken as a numeric address and converted to dotted form; a
		// non-numeric value throws NumberFormatException.
		if (ipAddress.indexOf(".") == -1)
			ipAddress = IPUtil.long2ip(Long.parseLong(ipAddress));				
	
		CookieSet cookieSet = TrackerAPIUtil.getInstance()
		    	.updateAuthResultAndFingerPrint(
                aRecord.getRequestId(),
		 		aRecord.getTimestamp(),
		 		ipAddress,
		 		aRecord.getRemoteHost(),
		 		mappingRecord.getSecureCookie(),
		 		mappingRecord.getDigitalCookie(),
                aRecord.getGroupId(),
		 		aRecord.getMemberId(),
		 		aRecord.getLoginId(),
		 		aRecord.isSecure(),
		 		result,
		 		clientType,
		 		clientVersion,
		 		fingerPrintType,
		 		fingerPrint,
		 		fingerPrintType2,
		 		fingerPrint2 );
		// Fails when the tracker returns no cookie set or an unsuccessful response;
		// getVCryptResponse is assumed non-null.
		if ( cookieSet != null
				&& cookieSet.getVCryptResponse().isSuccess() )
		{
			return cookieSet;
		}
		else
		{
			throw new BadCookieSetException(
					"cookieSet is null "
					+ "or getVCryptResponse is null or response is "
					+ "failed. cookieSet=" + cookieSet );
		}
	}

	/** 
	 * Picks out original value from the login record if it is valid, otherwise
	 * uses the default value
	 */
	private int pickNewValueIfInvalid(int valueFromLoginRecord,
		int valueToUseIfLoginRecordValueIsInvalid)
	{
		// -1 marks an unset value in the login record.
		if (valueFromLoginRecord != -1)
		{
			return valueFromLoginRecord;
		}
		return valueToUseIfLoginRecordValueIsInvalid;
	}
	
	/**
	 * Uses the given default auth status if the record's auth status is
	 * resetable or not valid, otherwise keeps the record's auth status.
	 */
	private int resetAuthStatus(int valueFromLoginRecord,
		int valueToUseIfLoginRecordValueIsInvalid)
	{
		// Checked before the -1 test, so a resetable status is replaced even though it is valid.
		if (this.resetableAuthStati.contains(valueFromLoginRecord))
		{
			return valueToUseIfLoginRecordValueIsInvalid;
		}
		return pickNewValueIfInvalid(valueFromLoginRecord,
			valueToUseIfLoginRecordValueIsInvalid);
	}
	
    /**
     * Obtains a browser fingerprint given the browser string.  This really
     * wraps the VFingerPrintUtil class if so required by the system
     * configuration.
     * @param browserString the browser string to convert
     * @return the converted fingerprint
     */
    protected String toBrowserFingerPrint( String browserString )
    {
        if ( browserFingerPrintIsUserAgent )
        {
            return VFingerPrintUtil.getFingerPrintFromUserAgent( browserString );
        }
        else
        {
            // Just straight through
            return browserString;
        }
    }   
	
	/**
	 * Looks up the mapping table entry for the record's tracker id, building
	 * a new unsaved one from the record if none exists.
	 * */
	protected VRADeviceMap checkMappingTable(LoginRecord aRecord)
		throws Exception
	{
		VRADeviceMap mappingRecord;
		mappingRecord = dataAccess.getVRADeviceMapForNodeId(
			aRecord.getTrackerId());
		// An unknown tracker id gets a new mapping with no map id, which insertOrUpdate treats as
		// an insert.
		if (mappingRecord == null)
		{
			mappingRecord = new VRADeviceMap();
			mappingRecord.setExtNodeId(aRecord.getTrackerId());
			mappingRecord.setDigitalCookie(aRecord.getDigitalCookie());
			mappingRecord.setSecureCookie(aRecord.getSecureCookie());
			mappingRecord.setExpectedDigitalCookie(aRecord.getExpectedDigitalCookie());
			mappingRecord.setExpectedSecureCookie(aRecord.getExpectedSecureCookie());
		}
		return mappingRecord;
	}

	/**
	 * Performs an insert or update on the mapping table given the
	 * contents of a mapping record
	 * */
	protected void insertOrUpdate(
		VRADeviceMap aMappingRecord, CookieSet aCookieSet) throws Exception
	{
		// A null map id means the mapping has never been stored.
		if (aMappingRecord.getMapId() == null)
		{
			// Insert new mapping row
			insertDeviceCookieMap(aMappingRecord, aCookieSet);
		} 
		else
		{
			// Verify cookies and update if necessary
			updateDeviceCookieMap(aMappingRecord, aCookieSet);
		}
	}
	
	/**
	 * Wraps a mappingRecord with cookies from a cookieSet as
	 * necessary to insert it into the mapping table
	 * */
	protected void insertDeviceCookieMap(
			VRADeviceMap aMappingRecord, CookieSet aCookieSet) 
		throws Exception
	{
        aMappingRecord.setDigitalCookie(aCookieSet.getDigitalCookie());
        aMappingRecord.setSecureCookie(aCookieSet.getSecureCookie());
        this.dataAccess.createVRADeviceMap(aMappingRecord);
	}
	
	/**
	 * Updates the mapping record with the cookies from the cookie set if
	 * they differ from the stored ones.
	 */
	protected void updateDeviceCookieMap(VRADeviceMap aMappingRecord,
		CookieSet aCookieSet) throws Exception
	{
		// Skips the database write when both cookies already match.
		if (StringUtil.isEqual(aMappingRecord.getDigitalCookie(),
			aCookieSet.getDigitalCookie()) 
			&& StringUtil.isEqual(aMappingRecord.getSecureCookie(), 
					aCookieSet.getSecureCookie()))
		{
			return;
		}
        aMappingRecord.setDigitalCookie(aCookieSet.getDigitalCookie());
        aMappingRecord.setSecureCookie(aCookieSet.getSecureCookie());
        this.dataAccess.setVRADeviceMap(aMappingRecord);
	}
}
