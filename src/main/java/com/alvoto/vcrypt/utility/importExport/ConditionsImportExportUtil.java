package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;

import java.io.InputStream;

/**
 * Utility methods for conditions Import/Export operations
 * 
 */
public class ConditionsImportExportUtil {
	
	private static Logger logger = Logger.getLogger(ConditionsImportExportUtil.class);
	
	/**
	 * This method delegates the operation of importing conditions from an XML to ConditionsImportExportImpl
	 * 
	 * @param pInputStream stream holding the XML to import
	 * @return the ImportExportResult object containing list of imported conditions and results
	 * @throws Exception
	 * @see ConditionsImportExportImpl#importEntity(InputStream)
	 */
	public static ImportExportResult importConditions (InputStream pInputStream) throws Exception { 
		ImportExportResult result = null;
		try {
			// The impl is built with null arguments, so the import relies only on what is read
			// from the stream.
			ConditionsImportExportImpl importExportImpl = new ConditionsImportExportImpl( null);
			result = importExportImpl.importEntity(pInputStream);
		} catch (AlvotoDBException ex) {
			logger.error("importConditions threw error : ", ex);
			throw ex;
		}
		return result;
	}
}
