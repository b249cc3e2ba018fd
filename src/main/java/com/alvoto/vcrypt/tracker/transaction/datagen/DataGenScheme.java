/*
 * Base type for data generation schemes, which build a value for one element from the values of
 * source elements held in a context map. Concrete schemes implement genData, validateDataGenParam
 * and prapareDataGenParam. prapareDataGenParam turns a parameter string into the DataGenParam that
 * genData later receives. Shared helpers check the number of given source keys against the scheme
 * element's noOfSrcElem property and read context values as strings.
 */
package com.alvoto.vcrypt.tracker.transaction.datagen;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.Map;

public abstract class DataGenScheme 
{
	/**
	 * Subclasses look up their own element in this shared enum by id.
	 */
	public static final UserDefEnum DATAGEN_SCHEME_ENUM = 
											UserDefEnum.getEnum("tracker.transaction.data.generation.scheme.enum");
	
	private static final Logger logger = Logger.getLogger(DataGenScheme.class);

	/*
	 * String pElemDefKey - is a key for which value is to be generated from source
	 *                      element values. 
	 * 
	 * String[] pSrcElemDefKey - is a list of keys from which pElemDefKey is to be generated.
	 * 
	 * Map contextMap - holds the values of the source elements
	 */
	public abstract String genData(String pElemDefKey, String[] pSrcElemDefKey, Map contextMap, DataGenParam dataGenParam);

	/*
	 * String pElemDefKey - is a key for which DataGenParam is to be validated.
	 */
	public abstract boolean validateDataGenParam(String pElemDefKey, DataGenParam dataGenParam)
	    throws ValidationException;

    public abstract DataGenParam prapareDataGenParam(String dataGenParamStr);
		
	protected boolean isRequiredNumberOfSrcElemAvailable(UserDefEnumElement pSchemeElement, String[] pSrcElemDefKey, 
																												DataGenParam pDataGenParam, Map pContextMap)
	{
		if(logger.isDebugEnabled()) {
			logger.debug("isRequiredNumberOfSrcElemAvailable : SchemeElement ["+pSchemeElement+"]"+
													" Src ElemDefKey ["+toString(pSrcElemDefKey)+"]"+
													" DataGenParam ["+pDataGenParam+"]"+
													" Context Map ["+(pContextMap != null ? "Size:"+pContextMap.size(): null)+"]");
		}
		boolean retStatus = false;

		int lNoOfSrcElem = getNoOfSrcElemFields(pSchemeElement, pSrcElemDefKey, pDataGenParam, pContextMap);
		// A count of 0 accepts any array, null included. Any other count, including -1 from an
		// unreadable property, needs a non-null array at least that long. With 2, keys {a,b,c}
		// pass and {a} fails. With -1, every non-null array passes.
		if(		(lNoOfSrcElem == 0 && (pSrcElemDefKey == null || pSrcElemDefKey.length >= 0))
			|| ((lNoOfSrcElem > 0 || lNoOfSrcElem<0) && pSrcElemDefKey != null && pSrcElemDefKey.length >= lNoOfSrcElem)) {
			retStatus = true;
		}

		if(logger.isDebugEnabled()) {
			logger.debug("isRequiredNumberOfSrcElemAvailable : SchemeElement ["+pSchemeElement+"]"+
					" Src ElemDefKey ["+toString(pSrcElemDefKey)+"]"+
					" DataGenParam ["+pDataGenParam+"]"+
					" Context Map ["+(pContextMap != null ? "Size:"+pContextMap.size(): null)+"]"+
					" Returning Status ["+retStatus+"]");
		}
		
		return retStatus;
	}
	
	protected int getNoOfSrcElemFields(UserDefEnumElement pSchemeElement, String[] pSrcElemDefKey, 
																				DataGenParam pDataGenParam, Map pContextMap)
	{
		if(logger.isDebugEnabled()) {
			logger.debug("getNoOfSrcElemFields : SchemeElement ["+pSchemeElement+"]"+
													" Src ElemDefKey ["+toString(pSrcElemDefKey)+"]"+
													" DataGenParam ["+pDataGenParam+"]"+
													" Context Map ["+(pContextMap != null ? "Size:"+pContextMap.size(): null)+"]");
		}

		// Only the scheme element is read; the other arguments appear only in the log lines.
		String lNoOfSrcElemStr = pSchemeElement.getProperty("noOfSrcElem");
		
		// Stays -1 when the property is missing or not a whole number, since parseInt then throws
		// and the error is only logged.
		int lNoOfSrcElem = -1;
		
		try {
			lNoOfSrcElem = Integer.parseInt(lNoOfSrcElemStr);
		}catch( Exception e) {
			logger.error("Error while finding number of source Elements for datagen", e);
		}
		
		int retValue = lNoOfSrcElem;
		
		if(logger.isDebugEnabled()) {
			logger.debug("getNoOfSrcElemFields : SchemeElement ["+pSchemeElement+"]"+
					" Src ElemDefKey ["+toString(pSrcElemDefKey)+"]"+
					" DataGenParam ["+pDataGenParam+"]"+
					" Context Map ["+(pContextMap != null ? "Size:"+pContextMap.size(): null)+"]"+
					" Returning No of Src Elem fields ["+retValue+"]");
		}
		
		return retValue;
	}

	protected String toString(String[] pStringArray)
	{
		StringBuffer retStr = new StringBuffer();
		// The class name is written first, so the length check is true for every item and each one
		// is preceded by ", ". For example, {a,b} prints as the full class name followed by ", a,
		// b".
		retStr.append( getClass().getName());
		if( pStringArray != null && pStringArray.length > 0) {
			for( int i=0; i<pStringArray.length; i++) {
				if( retStr.length() > 0) retStr.append(", ");
				retStr.append(pStringArray[i]);
			}
		}
		return retStr.toString();
	}
	
	protected String getValueFromMap(String pKeyName, Map pContextMap)
	{
		String retValue = null;
		// The map must be non-null. A missing key or a null value gives null; anything else gives
		// its toString() text, so values need not be Strings.
		Object lValObj = pContextMap.get(pKeyName);
		if( lValObj == null) retValue = null;
		else  retValue = lValObj.toString();
		
		return retValue;
	}
}
