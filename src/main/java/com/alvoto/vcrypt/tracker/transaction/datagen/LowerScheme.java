/*
 * Generates the lower-case form of a source element's value. genData takes the first source key's
 * value from the context map once the map and parameters are present and the inherited
 * source-element checks pass. validateDataGenParam accepts any input. prapareDataGenParam wraps
 * the parameter string in a scheme-specific DataGenParam tied to the "lower" scheme element.
 */
package com.alvoto.vcrypt.tracker.transaction.datagen;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.Map;

public class LowerScheme extends DataGenScheme {

	private static final Logger logger = Logger.getLogger(LowerScheme.class);

	private static final UserDefEnumElement DATAGEN_SCHEME_ENUM_ELEM = DATAGEN_SCHEME_ENUM
			.getElementById("lower");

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

		// The null checks run first so the inherited helpers never get a null map or parameter
		// object. Index 0 is read only after both helpers have accepted the keys.
		if (contextMap != null
				&& dataGenParam != null
				&& isRequiredNumberOfSrcElemAvailable(
						DATAGEN_SCHEME_ENUM_ELEM, pSrcElemDefKey, dataGenParam,
						contextMap)
				&& getNoOfSrcElemFields(DATAGEN_SCHEME_ENUM_ELEM,
						pSrcElemDefKey, dataGenParam, contextMap) > 0) {

			String lSrcElemKey = pSrcElemDefKey[0];
			String lSrcValue = getValueFromMap(lSrcElemKey, contextMap);

			// A null or empty source value leaves the result null rather than producing an empty
			// string.
			if (!StringUtil.isEmpty(lSrcValue)) {

				// The no-argument toLowerCase follows the JVM's default locale, so the result for
				// some letters can depend on where the code runs.
				retValue = lSrcValue.toLowerCase();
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

		// No checks are made: every key and every parameter object is accepted.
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

		// A new object is built on each call and filled by parseParamString. This scheme's genData
		// reads no parameter values from it.
		DataGenParam retObj = new DataGenParam4LowerScheme();
		retObj.parseParamString(dataGenParamStr);

		if (logger.isDebugEnabled()) {
			logger.debug("prapareDataGenParam : Data Gen Param String ["
					+ dataGenParamStr + "]" + " Returning DataGenParam ["
					+ retObj + "]");
		}

		return retObj;
	}

	/**
	 * Inner class whose only role is to hand the "lower" scheme element to the DataGenParam base.
	 */
	public class DataGenParam4LowerScheme extends DataGenParam {
		protected UserDefEnumElement getSchemeEnumElem() {
			return LowerScheme.DATAGEN_SCHEME_ENUM_ELEM;
		}
	}

}
