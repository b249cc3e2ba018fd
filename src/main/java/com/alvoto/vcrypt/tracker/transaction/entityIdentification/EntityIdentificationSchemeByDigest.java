package com.alvoto.vcrypt.tracker.transaction.entityIdentification;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.Base64;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.tracker.transaction.data.CellData;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.Adler32;

/**
 * EIS_BY_DIGEST
 *
 * Entity identification scheme by digest impl works as follows:
 *
 * 1) Generates a SHA digest over the given keys and their values in the context data
 * 2) Builds an Adler32 checksum over the same keys and values
 * 3) Entity Identifier is built by concatenating the above information, separated by (|)
 * 4) Scheme parameters are validated in the following format: cell_type-nd&sd, row_num and column_num of cell separated by (;).
 * cell_type (nd -> number data, sd -> string data)
 * row_num,column_num starts from 0 and they must be integer values.
 *
 * eg: nd 0 1 ; nd 1 0 ; sd 1 1
 */

public class EntityIdentificationSchemeByDigest implements EntityIdentificationScheme  {

    /**
     * Logs under the by-key class name, so messages from this class appear in that logger's
     * category.
     */
    private static Logger logger = Logger.getLogger(
    		EntityIdentificationSchemeByKey.class.getName());

	/**
	 * @param schemeParams keys whose names and values are used to build the digest and the checksum
	 * @param contextData data map containing the values for the keys
	 * @return base64 encoded digest and checksum separated by (|), or null if not available
	 */
	public String getKey(String[] schemeParams, Map contextData) {
		String retValue = null;
		// With null data or params, no digest is built and null is returned.
		if(contextData != null && schemeParams != null){
      		try{

	      		MessageDigest digest = MessageDigest.getInstance("SHA");
	      		Adler32 chksm = new Adler32();

        		for(int i = 0; i < schemeParams.length; i++){
      				// Key names go into the digest as well as values, so the same value under a
      				// different key gives a different identifier. Platform default charset is used
      				// for the bytes.
      				byte[] kBytes = schemeParams[i].getBytes();
      				digest.update(kBytes);
      				chksm.update(kBytes);

      				Object obj = contextData.get(schemeParams[i]);

          			// A missing value adds nothing, so a missing key and a key with no entry hash
          			// alike, and order of schemeParams changes the result.
          			if(obj != null){
          				kBytes = obj.toString().getBytes();
          				digest.update(kBytes);
          				chksm.update(kBytes);
          			}//end of if a data is available
        		}//end of for schemeParams

        		// Result looks like "<base64 digest>|<checksum>", where the checksum is the
        		// unsigned 32-bit Adler32 value printed in decimal.
        		retValue = new String(Base64.encodeBase64(digest.digest())) +
        					"|" + chksm.getValue();
			
        		digest.reset();
        		chksm.reset();
        		
        	}catch(Exception e){
        		// Any failure, such as a null entry in schemeParams, is logged and null is
        		// returned instead of throwing.
        		logger.error("getKey contextData=" + contextData + ", schemeParams=" +
        					 schemeParams + ", retValue=" + retValue, e);
        	}//end of catch
		}//end of if we have params and data
		
		if(logger.isDebugEnabled()){
			logger.debug("getKey contextData=" + contextData +
						 ", schemeParams=" + schemeParams +", retValue=" + retValue);
		}
		
		return retValue;
	}

	/**
	 * Validation only checks that the string parses; the parsed cells are discarded.
	 */
	public boolean validate(String schemeParams) throws ValidationException {
		getCellData(schemeParams);
		return true;
	}

    private List getCellData(String schemeParams) throws ValidationException {
        if(StringUtil.isEmpty(schemeParams)) {
            throw new ValidationException("empty");
        }
        // Entries are semicolon separated; each must split into exactly three tokens: type, row,
        // column.
        String[] value = schemeParams.trim().split("\\s*;\\s*");
        if(value.length == 0) {
            throw new ValidationException("invalid_data");
        }
        List list = new ArrayList(value.length);
        for(int i=0; i < value.length; i++) {
            try {
                String[] cell = value[i].split("\\s+");
                if(cell.length != 3) throw new ValidationException("invalid_data");
                boolean isNumber = false;
                // Type must be "nd" (number) or "sd" (string); anything else is rejected.
                if(StringUtil.compareStrings(cell[0],"nd")) {
                    isNumber = true;
                } else if(!StringUtil.compareStrings(cell[0],"sd")) {
                    throw new ValidationException("invalid_data");
                }
                int row = Integer.parseInt(cell[1]);
                if(row < 0) {
                    throw new ValidationException("invalid_data");
                }
                int column = Integer.parseInt(cell[2]);
                if(column < 0) {
                    throw new ValidationException("invalid_data");
                }
                list.add(new CellData(row, column, isNumber));
            } catch(NumberFormatException e) {
                // A non-integer row or column is reported as the same invalid_data error.
                throw new ValidationException("invalid_data");
            }
        }
        return list;
    }//end of getCellData(...)

}//end of EntityIdentificationSchemeByDigest
