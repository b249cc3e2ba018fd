/*
 * Exports and imports a whole configuration snapshot by handing the work to SnapshotUtil. An
 * import reads objects from the input stream, loads the system's current objects, computes the
 * difference between the two sets and commits it. An export builds a Properties set that names and
 * describes the snapshot and records the OS user, host and IP address, then writes the root set to
 * the output stream. Every failure in either direction is logged and rethrown as a
 * RuntimeException, so callers never see checked exceptions from these two methods.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.OSUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.xml.ExportObjectsDiff;
import com.alvoto.vcrypt.xml.SnapshotUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SnapshotImportExportImpl extends ImportExportBase {
    static Logger logger = Logger.getLogger(SnapshotImportExportImpl.class);

    public SnapshotImportExportImpl(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam) throws AlvotoDBException{
        super(pArgs, pVdam);
    }

    /**
     * Reports true for every input without looking anything up.
     */
    public boolean doesAnyEntityExist(String pNames[]) {
        return true;
    }

    /**
     * Reads the incoming objects first, so an empty or unreadable stream fails before the system's
     * own objects are loaded or anything is committed.
     */
    public ImportExportResult importEntity(InputStream pStream) {
        logger.debug("::importEntity()");
        ImportExportResult lResult = new ImportExportResult();
        SnapshotUtil snapshotUtil = new SnapshotUtil();
        Map fromBeanMap = null;
        Map toBeanMap = null;
        ExportObjectsDiff exportedObjectsDiff = null;
        try {
            fromBeanMap = snapshotUtil.getImportObjects(pStream);
            // This exception is thrown inside the try block, so the catch below logs it and wraps
            // it in a second RuntimeException.
            if (fromBeanMap == null || fromBeanMap.size() == 0) {
                throw new RuntimeException("No Objects can be created by using Zip file provided as an input for import, Import not attempted");
            }
            toBeanMap = snapshotUtil.getSystemExportObjects();
            // The difference is taken from the incoming map to the current system map, and only
            // that difference is committed.
            exportedObjectsDiff = snapshotUtil.getDifference(fromBeanMap, toBeanMap);
            snapshotUtil.commitDifference(exportedObjectsDiff);
        } catch (Exception ex) {
             logger.error("Error while importing snapshot", ex);
             throw new RuntimeException(ex);
        }
        // Reached only when the whole read, compare and commit sequence finished without throwing.
        lResult.setResult(new Boolean(true));
        return lResult;
    }

    public ImportExportResult exportEntity(String pName, OutputStream pStream) {
        logger.debug("::exportEntity()");
        ImportExportResult lResult = new ImportExportResult();
        
        // derive systemUser details
        String userName= OSUtil.getOSUserName();
        String hostName= OSUtil.getOSHostName();
        String ipAddress= OSUtil.getIPAddress();
		
		Properties props = new Properties();
		props.setProperty("name", getSnapshotName());
		props.setProperty("description", getSnapshotDescription());
		props.setProperty("user", userName == null ? "oaam_cli_user" : userName);
		props.setProperty("serverIP", ipAddress == null ? "127.0.0.1"	: ipAddress);
		props.setProperty("serverName", hostName == null ? "localhost"	: hostName);

        try {
        	// The export writes straight into the caller's stream and does not close it here.
        	SnapshotUtil snapshotUtil = new SnapshotUtil();
			snapshotUtil.exportRootset(pStream, props);
		} catch (Exception ex) {
			logger.error("Error while exporting snapshot", ex);
			throw new RuntimeException(ex);
		}
          
	    // The result is the same stream that was passed in, not a copy of the exported data.
	    lResult.setResult(pStream);
        return lResult;
    }

    @Override
    public String getFilename(String pName) {
        return null;
    }

    @Override
    protected String[] getAllNames() {
        return new String[0];
    }

    @Override
    protected String[] getAllNames(List pIds) {
        return new String[0];
    }
    
    private String getSnapshotName() {
    	logger.debug("::getSnapshotName()");
        // With no snapshot name given, the name is "snapshot_" followed by DateUtil's file date
        // string for the current time.
        return StringUtil.isEmpty(mArguments.getMSnapshotName()) ? "snapshot_" + DateUtil.getDateStringForFile(new Date()) : mArguments.getMSnapshotName();
    }
    
    private String getSnapshotDescription() {
    	logger.debug("::getSnapshotDescription()");
        // With no description given, the description falls back to the snapshot name, which is
        // itself generated when no name was supplied.
        return StringUtil.isEmpty(mArguments.getMSnapshotDescription()) ? getSnapshotName() : mArguments.getMSnapshotDescription();
    }

}
