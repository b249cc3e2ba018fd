/*
 * Joins the values of several source keys from a context map into one string, with a configurable
 * separator between them. prapareDataGenParam parses a parameter string against the "concatenate"
 * element of the scheme enum into a parameter object. genData later reads the "separator" entry
 * from that object and defaults to "-". Before joining, genData asks the base class whether enough
 * source keys were given. It then walks the keys in order and skips any whose value is missing.
 */
package com.alvoto.vcrypt.tracker.transaction.datagen;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.Map;

public class ConcatenateScheme 
    extends DataGenScheme 
{
	private static final Logger logger = Logger.getLogger(ConcatenateScheme.class);

	private static final UserDefEnumElement DATAGEN_SCHEME_ENUM_ELEM = 
        DATAGEN_SCHEME_ENUM.getElementById("concatenate");

	/**
	 * Resolved once at class load from the concatenate parameter enum. genData reads the separator
	 * from the parameter map under this id.
	 */
	private static final String seperatorParamName;
	
	static {
		seperatorParamName = 
			UserDefEnum.getEnum("tracker.transaction.data.generation.scheme.concatenate.param.enum")
					.getElementById("separator").getElementId();
	}

	public ConcatenateScheme()
	{
	}

	public String genData(String pElemDefKey, String[] pSrcElemDefKey, Map contextMap, DataGenParam dataGenParam)
	{
		if(logger.isDebugEnabled()) {
			logger.debug("genData : Element DefKey ["+pElemDefKey+"]"+
						" Src ElemDefKey ["+toString(pSrcElemDefKey)+"]"+
						" Context Map ["+(contextMap != null ? "Size:"+contextMap.size(): null)+"]"+
						" DataGenParam ["+dataGenParam+"]");
		}

		String retValue = null;
		
        if( contextMap != null && dataGenParam != null 
        	&& isRequiredNumberOfSrcElemAvailable(DATAGEN_SCHEME_ENUM_ELEM, pSrcElemDefKey, dataGenParam, contextMap)) {
        	// Falls back to "-" when no separator was parsed, because getParamValue returns the
        	// default for a missing or null entry. The ""+ turns the Object into a String.
        	String lSeparator = ""+dataGenParam.getParamValue(seperatorParamName, "-");
        	for( int i=0; i<pSrcElemDefKey.length; i++) {
        		String lSrcKey = pSrcElemDefKey[i];
        		String lStr = getValueFromMap(lSrcKey, contextMap);
        		if( lStr != null) {
        			// Null values are skipped and add no separator. The first non-null value
        			// starts the result, and a separator is added only once the result is
        			// non-empty. With "_", the values "A", null, "B" give "A_B", while "" then "B"
        			// give "B". If every value is null, the method returns null.
        			if( retValue == null) retValue = "";
        			else if(retValue.length() > 0) retValue += lSeparator;
        			retValue += lStr;
        		}
        	}
        }
        
    	if(logger.isDebugEnabled()) {
    		logger.debug("genData : Element DefKey ["+pElemDefKey+"]"+
    					" Src ElemDefKey ["+toString(pSrcElemDefKey)+"]"+
    					" Context Map ["+(contextMap != null ? "Size:"+contextMap.size(): null)+"]"+
    					" DataGenParam ["+dataGenParam+"]"+
    					" Returning ["+retValue+"]");
    	}
		return retValue;
	}

	/**
	 * Returns true for any element key and parameter object, null included. Nothing here throws
	 * ValidationException.
	 */
	public boolean validateDataGenParam(String pElemDefKey, DataGenParam dataGenParam)
    	    throws ValidationException
	{
		if(logger.isDebugEnabled()) {
			logger.debug("validateDataGenParam : Element DefKey ["+pElemDefKey+"]"+
							" DataGenParam ["+dataGenParam+"]");
		}
		
        boolean retValue = true;
        
    	if(logger.isDebugEnabled()) {
    		logger.debug("validateDataGenParam : Element DefKey ["+pElemDefKey+"]"+
    					" DataGenParam ["+dataGenParam+"]"+
    					" Returning ["+retValue+"]");
    	}
        return retValue;
	}

	public DataGenParam prapareDataGenParam(String dataGenParamStr)
	{
		if(logger.isDebugEnabled()) {
			logger.debug("prapareDataGenParam : Data Gen Param String ["+dataGenParamStr+"]");
		}

		DataGenParam retObj = new DataGenParam4ConcatenateScheme();
		retObj.parseParamString(dataGenParamStr);

		if(logger.isDebugEnabled()) {
			logger.debug("prapareDataGenParam : Data Gen Param String ["+dataGenParamStr+"]"+
						 " Returning DataGenParam ["+retObj+"]");
		}
        return retObj;
	}
	
	/**
	 * A non-static inner class, so each instance belongs to the scheme that created it. Returning
	 * the concatenate element makes parseParamString read that element's paramEnum and
	 * paramSeparator properties.
	 */
	public class DataGenParam4ConcatenateScheme extends DataGenParam {
		protected UserDefEnumElement getSchemeEnumElem() {
			return DATAGEN_SCHEME_ENUM_ELEM;
		}
	}

}
