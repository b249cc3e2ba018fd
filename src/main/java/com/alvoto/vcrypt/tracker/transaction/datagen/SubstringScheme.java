/*
 * Cuts a slice out of a source element's value, using start and end indexes taken from the
 * scheme's parameters. genData gets the first source key's value from the context map and reads
 * both indexes from dataGenParam under names resolved from the substring parameter enum. It falls
 * back to the full value when the indexes cannot be used. validateDataGenParam accepts any input,
 * and prapareDataGenParam builds the scheme's own DataGenParam from its string form.
 */
package com.alvoto.vcrypt.tracker.transaction.datagen;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.Map;

public class SubstringScheme extends DataGenScheme {

	private static final Logger logger = Logger
			.getLogger(SubstringScheme.class);

	private static final UserDefEnumElement DATAGEN_SCHEME_ENUM_ELEM = DATAGEN_SCHEME_ENUM
			.getElementById("substring");
	/**
	 * Both parameter names come from the same substring parameter enum and are resolved once, when
	 * the class loads.
	 */
	private static final String startIndexParamName = UserDefEnum.getEnum(
			"tracker.transaction.data.generation.scheme.substring.param.enum")
			.getElementById("startIndex").getElementId();
	private static final String endIndexParamName = UserDefEnum.getEnum(
			"tracker.transaction.data.generation.scheme.substring.param.enum")
			.getElementById("endIndex").getElementId();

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

			// A null or empty source value skips slicing and leaves the result null.
			if (!StringUtil.isEmpty(lSrcValue)) {

				// Concatenation turns a null parameter value into the text "null", which then
				// fails to parse below.
				String lStartIndexStr = "" + dataGenParam.getParamValue(startIndexParamName);
				String lEndIndexStr = "" + dataGenParam.getParamValue(endIndexParamName);
				
				// -1 means unset. If the start index parses but the end index does not, the start
				// keeps its value while the end stays -1, and the check below treats that as
				// unusable.
				int lStartIndex = -1;
				int lEndIndex = -1;
				try {
					lStartIndex = Integer.parseInt(lStartIndexStr);
					lEndIndex = Integer.parseInt(lEndIndexStr);
				} catch (Exception e) {
					logger.error("Error while genData..", e);
				}

				// The end index may equal the length but must not exceed it; for "ABCDEFGH"
				// with 2 and 5 the result is
				// "CDE".
				if (lStartIndex >= 0 && lEndIndex > 0 && lSrcValue.length() >= lEndIndex) {
					// String.substring excludes the end index, so the slice holds lEndIndex -
					// lStartIndex characters.
					retValue = lSrcValue.substring(lStartIndex, lEndIndex);
				} else {
					// This branch is reached for a negative start, for an end that is non-positive
					// or unparsed, or for an end past the value's length. In each case the source
					// value is returned whole.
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

		// No parameter checks are made here; the indexes are only checked when genData runs.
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

		DataGenParam retObj = new DataGenParam4SubstringScheme();
		retObj.parseParamString(dataGenParamStr);

		if (logger.isDebugEnabled()) {
			logger.debug("prapareDataGenParam : Data Gen Param String ["
					+ dataGenParamStr + "]" + " Returning DataGenParam ["
					+ retObj + "]");
		}

		return retObj;
	}

	/**
	 * Inner class that gives the DataGenParam base the "substring" scheme element.
	 */
	public class DataGenParam4SubstringScheme extends DataGenParam {
		protected UserDefEnumElement getSchemeEnumElem() {
			return SubstringScheme.DATAGEN_SCHEME_ENUM_ELEM;
		}
	}

}
