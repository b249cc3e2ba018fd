/*
 * Derives a generated value by upper-casing the value of one source element taken from the context
 * map. prapareDataGenParam builds a scheme-specific parameter object from a parameter string, and
 * genData later consumes that object together with the context map. validateDataGenParam accepts
 * any parameters. The scheme identity comes from the "upper" element of the shared scheme enum,
 * which both the scheme and its parameter class report.
 */
package com.alvoto.vcrypt.tracker.transaction.datagen;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.Map;

public class UpperScheme extends DataGenScheme {
    private static final Logger logger = Logger.getLogger(UpperScheme.class);

    /**
     * Resolved once when the class loads; passed to the inherited source-element checks in genData
     * and returned by the parameter class, so both sides refer to the same scheme entry.
     */
    private static final UserDefEnumElement DATAGEN_SCHEME_ENUM_ELEM = DATAGEN_SCHEME_ENUM
            .getElementById("upper");

    public UpperScheme() {
    }

    public String genData(String pElemDefKey, String[] pSrcElemDefKey,
            Map contextMap, DataGenParam dataGenParam) {
        if (logger.isDebugEnabled()) {
            logger.debug("genData : Element DefKey [" + pElemDefKey + "]"
                    + " Src ElemDefKey [" + toString(pSrcElemDefKey) + "]"
                    + " Context Map ["
                    + (contextMap != null ? "Size:" + contextMap.size() : null)
                    + "]" + " DataGenParam [" + dataGenParam + "]");
        }

        String retValue = null;
        // Every condition must hold, and they are checked left to right, so null context or
        // parameters return null before the inherited source-element checks run.
        if (contextMap != null
                && dataGenParam != null
                && isRequiredNumberOfSrcElemAvailable(DATAGEN_SCHEME_ENUM_ELEM,
                        pSrcElemDefKey, dataGenParam, contextMap)
                && getNoOfSrcElemFields(DATAGEN_SCHEME_ENUM_ELEM,
                        pSrcElemDefKey, dataGenParam, contextMap) > 0) {
            // Only the first source key is read; any further keys in the array do not affect the
            // result.
            String lSrcElemKey = pSrcElemDefKey[0];
            String lSrcValue = getValueFromMap(lSrcElemKey, contextMap);
            // An empty or missing source value leaves retValue null rather than returning an empty
            // string; for example "abc" yields "ABC", while "" yields null.
            if (!StringUtil.isEmpty(lSrcValue)) {
                retValue = lSrcValue.toUpperCase();
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("genData : Element DefKey [" + pElemDefKey + "]"
                    + " Src ElemDefKey [" + toString(pSrcElemDefKey) + "]"
                    + " Context Map ["
                    + (contextMap != null ? "Size:" + contextMap.size() : null)
                    + "]" + " DataGenParam [" + dataGenParam + "]"
                    + " Returning [" + retValue + "]");
        }

        return retValue;
    }

    public boolean validateDataGenParam(String pElemDefKey,
            DataGenParam dataGenParam) throws ValidationException {
        if (logger.isDebugEnabled()) {
            logger.debug("validateDataGenParam : Element DefKey ["
                    + pElemDefKey + "]" + " DataGenParam [" + dataGenParam
                    + "]");
        }
        // No parameter checks are made, so this never throws and always reports the parameters as
        // valid.
        boolean retValue = true;
        if (logger.isDebugEnabled()) {
            logger.debug("validateDataGenParam : Element DefKey ["
                    + pElemDefKey + "]" + " DataGenParam [" + dataGenParam
                    + "]" + " Returning [" + retValue + "]");
        }
        return retValue;
    }

    public DataGenParam prapareDataGenParam(String dataGenParamStr) {
        if (logger.isDebugEnabled()) {
            logger.debug("prapareDataGenParam : Data Gen Param String [" + dataGenParamStr + "]");
        }
        // The parameter class is an inner (non-static) class, so it can only be created through an
        // instance of this scheme, as here.
        DataGenParam retObj = new DataGenParam4UpperScheme();
        retObj.parseParamString(dataGenParamStr);
        if (logger.isDebugEnabled()) {
            logger.debug("prapareDataGenParam : Data Gen Param String [" + dataGenParamStr + "]"
                    + " Returning DataGenParam [" + retObj + "]");
        }
        return retObj;
    }

    public class DataGenParam4UpperScheme extends DataGenParam {

        /**
         * Ties parsed parameters to the "upper" scheme entry.
         */
        protected UserDefEnumElement getSchemeEnumElem() {
            return DATAGEN_SCHEME_ENUM_ELEM;
        }

    }
}
