/*
 * Data generation scheme that returns the first source element's context value with its leading
 * and trailing whitespace removed. genData works only when the context map and the parameter
 * object are non-null and the base class's source-element checks pass; otherwise, or when the
 * value is empty, it returns null. Any parameter object passes validation. prapareDataGenParam
 * builds parameters that report the trim entry of the scheme enumeration.
 */
package com.alvoto.vcrypt.tracker.transaction.datagen;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.Map;

public class  TrimScheme extends DataGenScheme
{
	private static final Logger logger 						= Logger.getLogger(TrimScheme.class);
	/**
	 * Looked up once from the scheme enumeration by the id "trim"; passed to the base class's
	 * source-count checks and returned by the parameter class.
	 */
	private static final UserDefEnumElement DATAGEN_SCHEME_ENUM_ELEM = DATAGEN_SCHEME_ENUM.getElementById("trim");
	
	public String genData(String pElemDefKey, String[] pSrcElemDefKey, Map contextMap, DataGenParam dataGenParam)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("genData : Element DefKey [" + pElemDefKey + "]" +
						 " Src ElemDefKey [" + toString(pSrcElemDefKey) + "]" +
						 " Context Map [" + ((contextMap != null)?("Size:" + contextMap.size()):(null)) + "]" +
						 " DataGenParam [" + dataGenParam + "]");
		}

		String retValue = null;
		
		if ((contextMap != null) && 
			(dataGenParam != null) &&
			(isRequiredNumberOfSrcElemAvailable(DATAGEN_SCHEME_ENUM_ELEM, pSrcElemDefKey, dataGenParam, contextMap)) &&
			(getNoOfSrcElemFields(DATAGEN_SCHEME_ENUM_ELEM, pSrcElemDefKey, dataGenParam, contextMap) > 0))
		{
			// Only the first source key is used; any further keys are ignored.
			String lSrcElemKey = pSrcElemDefKey[0];
			String lSrcValue = getValueFromMap(lSrcElemKey, contextMap);
			// A value that StringUtil.isEmpty reports as empty gives null rather than a trimmed
			// string; otherwise, for example, "  abc " becomes "abc".
			if (!StringUtil.isEmpty(lSrcValue))
			{
				retValue = lSrcValue.trim();
			}	
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug("genData : Element DefKey [" + pElemDefKey + "]" +
						 " Src ElemDefKey [" + toString(pSrcElemDefKey) + "]" +
						 " Context Map [" + ((contextMap != null)?("Size:" + contextMap.size()):(null)) + "]" +
						 " DataGenParam [" + dataGenParam + "]" +
						 " Returning [" +  retValue + "]");
		}
				
		return retValue;
	}
	
	public boolean validateDataGenParam(String pElemDefKey, DataGenParam dataGenParam) throws ValidationException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("validateDataGenParam : Element DefKey [" + pElemDefKey + "]" +
						 " DataGenParam [" + dataGenParam + "]");
		}

		// The scheme takes no settings of its own, so every parameter object is accepted.
		boolean retValue = true;
		
		if (logger.isDebugEnabled())
		{
			logger.debug("validateDataGenParam : Element DefKey [" + pElemDefKey + "]" +
						 " DataGenParam [" + dataGenParam + "]" +
						 " Returning [" +  retValue + "]");
		}
		
		return retValue;
	}
	
	public DataGenParam prapareDataGenParam(String dataGenParamStr)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("prapareDataGenParam : Data Gen Param String [" + dataGenParamStr + "]");
		}

		// The parameter string is parsed by the base class's parseParamString; this subclass only
		// fixes which scheme element the parameters belong to.
		DataGenParam retObj = new DataGenParam4TrimScheme();
		retObj.parseParamString(dataGenParamStr);
		
		if (logger.isDebugEnabled())
		{
			logger.debug("prapareDataGenParam : Data Gen Param String [" + dataGenParamStr + "]" + 
						 " Returning DataGenParam [" + retObj + "]");
		}
		
		return retObj;
	}
	
	/**
	 * Ties the parsed parameters to the trim scheme entry of the enumeration.
	 */
	public class DataGenParam4TrimScheme extends DataGenParam
	{
		protected UserDefEnumElement getSchemeEnumElem()
		{
			return DATAGEN_SCHEME_ENUM_ELEM;
		}	
	}
}
