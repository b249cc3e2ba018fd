package com.alvoto.vcrypt.tracker.transaction.entityIdentification;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyString;
import com.alvoto.common.util.StringUtil;

import java.util.Map;

/**
 * EIS_BY_KEY, stands for EntityIdentificationSchemeByKey.
 *
 * Implemetation works as follows:
 *
 * 1) Entity Identifier is built by concatenating the non-empty values of the
 * 		given keys in the context data, separated by property
 * 		tracker.transaction.key.generation.scheme.concatenate.seperator
 */

public class EntityIdentificationSchemeByKey
	implements EntityIdentificationScheme  {

    private static Logger logger = Logger.getLogger(
    		EntityIdentificationSchemeByKey.class.getName());

    /**
     * Separator is read from configuration, defaulting to "^".
     */
    private static final AlvotoPropertyString seperator = new AlvotoPropertyString("tracker.transaction.key.generation.scheme.concatenate.seperator", "^");

    public EntityIdentificationSchemeByKey(){
    }
    
    /**
     * This method takes key definitions
     * and contextData as the data from which actual key's data
     * will be extracted to generate entity identifier
     * @param defKeys
     * @param contextData
     * @return the concatenated key values
     */
	public String getKey(String[] defKeys, Map contextData) {
		String retValue = null;
		StringBuffer sfValue = new StringBuffer();
		if(contextData != null && defKeys != null){
			for(int i = 0; i < defKeys.length; i++) {
				Object object = contextData.get(defKeys[i]);
				retValue = object == null ? "" : object.toString();
				// Empty or missing values are skipped entirely.
				if(retValue.length()>0) {
					// The separator is keyed on index, not on whether anything was appended yet,
					// so if the first key is empty the result starts with the separator: keys a,b
					// with only b="x" give "^x".
					if(i > 0) {
						sfValue.append(seperator);
					}
					sfValue.append(retValue);
				}
			}
        }//end of if data available
		
		if(logger.isDebugEnabled()){
			logger.debug("getKey contextData=" + contextData +
						 ", schemeParams=" + defKeys +", retValue=" + retValue);
		}
		
		// Returns the built string, which is empty rather than null when data or keys are null.
		return sfValue.toString();
	}
	
	/**
	 * This method is used only to validate scheme parameter for empty value.
	 */
	public boolean validate(String schemeParams) throws ValidationException {
        // Only emptiness is checked; the key names themselves are not validated.
        if(StringUtil.isEmpty(schemeParams)) {
            throw new ValidationException("TODO resourcebundle key");
        }
		return true;
	}
}
