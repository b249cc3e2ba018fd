/*
 * Copies a source element's value through unchanged as the generated value for a target element.
 * genData reads the first source key's value from the context map once the map, the parameters and
 * the inherited source-element checks all pass. validateDataGenParam only insists on a non-empty
 * target key. prapareDataGenParam builds a scheme-specific DataGenParam from its string form, tied
 * to the "direct" element of the shared scheme enum.
 */
package com.alvoto.vcrypt.tracker.transaction.datagen;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.Map;

public class DirectScheme extends DataGenScheme {

	private static final Logger logger = Logger.getLogger(DirectScheme.class);

	/**
	 * Resolved once when the class loads; genData passes it to the inherited source-element
	 * checks, and the parameter subclass returns it, so both name the same scheme.
	 */
	private static final UserDefEnumElement DATAGEN_SCHEME_ENUM_ELEM = DATAGEN_SCHEME_ENUM
			.getElementById("direct");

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

		// The null checks come first and short-circuit, so the inherited helpers never receive a
		// null map or parameter object. pSrcElemDefKey[0] is read only after both helpers have
		// accepted the source keys.
		if (contextMap != null
				&& dataGenParam != null
				&& isRequiredNumberOfSrcElemAvailable(
						DATAGEN_SCHEME_ENUM_ELEM, pSrcElemDefKey, dataGenParam,
						contextMap)
				&& getNoOfSrcElemFields(DATAGEN_SCHEME_ENUM_ELEM,
						pSrcElemDefKey, dataGenParam, contextMap) > 0) {

			String pSrcElemKey = pSrcElemDefKey[0];
			// Unlike the other schemes, the value is not checked for emptiness, so an empty string
			// from the map is returned as it is.
			retValue = getValueFromMap(pSrcElemKey, contextMap);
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

		boolean retValue = true;
		// Only the target key is checked, and dataGenParam is not inspected. Failure is reported
		// by returning false with a warning, not by throwing.
		if (StringUtil.isEmpty(pElemDefKey)) {
			logger
					.warn("DataGenParam validation failed as for DirectScheme, value is required for ElemDefKey..");
			retValue = false;
		}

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

		DataGenParam retObj = new DataGenParam4DirectScheme();
		retObj.parseParamString(dataGenParamStr);

		if (logger.isDebugEnabled()) {
			logger.debug("prapareDataGenParam : Data Gen Param String ["
					+ dataGenParamStr + "]" + " Returning DataGenParam ["
					+ retObj + "]");
		}

		return retObj;
	}

	/**
	 * Non-static inner class whose only role is to hand the "direct" scheme element to the
	 * DataGenParam base.
	 */
	public class DataGenParam4DirectScheme extends DataGenParam {
		protected UserDefEnumElement getSchemeEnumElem() {
			return DirectScheme.DATAGEN_SCHEME_ENUM_ELEM;
		}
	}
}
