/*
 * Produces the trailing characters of a source element's value, keeping at most a configured
 * number of characters from its end. genData pulls the first source key's value from the context
 * map, reads the count from dataGenParam under the name held in noOfCharsParamName, and cuts off
 * the tail. validateDataGenParam accepts any input. prapareDataGenParam builds the scheme's own
 * parameter object from its string form.
 */
package com.alvoto.vcrypt.tracker.transaction.datagen;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.Map;

public class EndstringScheme extends DataGenScheme {

	private static final Logger logger = Logger
			.getLogger(EndstringScheme.class);

	private static final UserDefEnumElement DATAGEN_SCHEME_ENUM_ELEM = DATAGEN_SCHEME_ENUM
			.getElementById("endstring");
	/**
	 * The parameter name is resolved from the endstring parameter enum when the class loads, and
	 * genData looks up the count under it.
	 */
	private static final String noOfCharsParamName = UserDefEnum.getEnum(
			"tracker.transaction.data.generation.scheme.endstring.param.enum")
			.getElementById("noOfChars").getElementId();

	/**
	 * @see com.alvoto.vcrypt.tracker.transaction.datagen.DataGenScheme#genData(java.lang.String,
	 *      java.lang.String[], java.util.Map,
	 *      com.alvoto.vcrypt.tracker.transaction.datagen.DataGenParam)
	 */
	public String genData(String pElemDefKey, String[] pSrcElemDefKey,
			Map contextMap, DataGenParam dataGenParam) {
		if (logger.isDebugEnabled()) {
			logger.debug("genData : Element DefKey [" + pElemDefKey
					+ "] Src ElemDefKey [" + toString(pSrcElemDefKey) + "]"
					+ " Context Map ["
					+ ((contextMap != null) ? ("Size:" + contextMap.size())
							: null) + "]" + " DataGenParam [" + dataGenParam
					+ "]");
		}

		String retValue = null;

		if (contextMap != null
				&& dataGenParam != null
				&& isRequiredNumberOfSrcElemAvailable(
						DATAGEN_SCHEME_ENUM_ELEM, pSrcElemDefKey, dataGenParam,
						contextMap)
				&& getNoOfSrcElemFields(DATAGEN_SCHEME_ENUM_ELEM,
						pSrcElemDefKey, dataGenParam, contextMap) > 0) {

			String lSrcElemKey = pSrcElemDefKey[0];
			String lSrcValue = getValueFromMap(lSrcElemKey, contextMap);

			// A null or empty source value skips trimming and leaves the result null.
			if (!StringUtil.isEmpty(lSrcValue)) {

				// String concatenation turns a null parameter value into the text "null", which
				// parseInt rejects. A missing count therefore ends up on the fallback path instead
				// of raising a NullPointerException.
				String lNoOfCharsStr = "" + dataGenParam.getParamValue(noOfCharsParamName);
				// -1 marks that no count could be used. It survives a failed parse, because the
				// catch only logs the error.
				int lNoOfChars = -1;
				try {
					lNoOfChars = Integer.parseInt(lNoOfCharsStr);
				} catch (Exception e) {
					logger.error("Error while genData..", e);
				}

				// The value is trimmed only when the count is positive and shorter than the value.
				// For "ABCDEFGH" and 3, start is 8 - 3 = 5 and the result is "FGH". A count of 8
				// or more, or one that is zero, negative or unparseable, returns the whole value.
				if (lNoOfChars > 0 && lSrcValue.length() > lNoOfChars) {
					int start = lSrcValue.length() - lNoOfChars;
					retValue = lSrcValue.substring(start);
				} else {
					retValue = lSrcValue;
				}
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("genData : Element DefKey [" + pElemDefKey
					+ "] Src ElemDefKey [" + toString(pSrcElemDefKey) + "]"
					+ " Context Map ["
					+ ((contextMap != null) ? ("Size:" + contextMap.size())
							: null) + "]" + " DataGenParam [" + dataGenParam
					+ "]" + " Returning [" + retValue + "]");
		}

		return retValue;
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.transaction.datagen.DataGenScheme#validateDataGenParam(java.lang.String,
	 *      com.alvoto.vcrypt.tracker.transaction.datagen.DataGenParam)
	 */
	public boolean validateDataGenParam(String pElemDefKey,
			DataGenParam dataGenParam) throws ValidationException {

		if (logger.isDebugEnabled()) {
			logger.debug("validateDataGenParam : Element DefKey ["
					+ pElemDefKey + "]" + " DataGenParam [" + dataGenParam
					+ "]");
		}

		// No parameter checks are made, so any element key and any parameter object pass.
		boolean retValue = true;

		if (logger.isDebugEnabled()) {
			logger.debug("validateDataGenParam : Element DefKey ["
					+ pElemDefKey + "]" + " DataGenParam [" + dataGenParam
					+ "]" + " Returning [" + retValue + "]");
		}

		return retValue;
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.transaction.datagen.DataGenScheme#prapareDataGenParam(java.lang.String)
	 */
	public DataGenParam prapareDataGenParam(String dataGenParamStr) {
		if (logger.isDebugEnabled()) {
			logger.debug("prapareDataGenParam : Data Gen Param String ["
					+ dataGenParamStr + "]");
		}

		DataGenParam retObj = new DataGenParam4EndstringScheme();
		retObj.parseParamString(dataGenParamStr);

		if (logger.isDebugEnabled()) {
			logger.debug("prapareDataGenParam : Data Gen Param String ["
					+ dataGenParamStr + "]" + " Returning DataGenParam ["
					+ retObj + "]");
		}

		return retObj;
	}

	/**
	 * Inner class that gives the DataGenParam base the "endstring" scheme element.
	 */
	public class DataGenParam4EndstringScheme extends DataGenParam {
		protected UserDefEnumElement getSchemeEnumElem() {
			return EndstringScheme.DATAGEN_SCHEME_ENUM_ELEM;
		}
	}

}
