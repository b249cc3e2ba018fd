/*
 * Runs one or more import or export jobs from the command line inside a single data access
 * session, and records each finished job as an audit entry. The constructor splits the raw
 * arguments into per-module sets. execute turns each set into ImportExportArguments, picks a
 * versioned handler through ImportExportVersion and hands it to ImportExportManager. Finished jobs
 * add to logMessageList, which is written only after every job has run, so a failure part way
 * leaves no audit rows and the transaction is rolled back. main turns the result into the exit
 * code: 0 for success, 1 for any failure.
 */
package com.alvoto.vcrypt.utility.client;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VActionLog;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.utility.importExport.IPClusterImportExportImpl;
import com.alvoto.vcrypt.utility.importExport.ImportExportArguments;
import com.alvoto.vcrypt.utility.importExport.ImportExportBase;
import com.alvoto.vcrypt.utility.importExport.ImportExportManager;
import com.alvoto.vcrypt.utility.importExport.ImportExportVersion;
import com.alvoto.vcrypt.utility.importExport.ModelsImportExportImpl;
import com.alvoto.vcrypt.utility.importExport.ModelsImportExportImplV2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Console application for import export utilties
 */
public class ImportExportCmdLine {

    private static Logger mLogger =
        Logger.getLogger(ImportExportCmdLine.class);
        
    /**
     * Holds one "cli <action> <module>" string per finished job; it is filled by addLogMessage and
     * written out at the end of execute.
     */
    private List logMessageList = new ArrayList();
    
    /**
     * StartUp method
     *
     * @param   pArgs   String   : pArgs
     */
    public static void main(String[] pArgs) {
        for (int i = 0; i < pArgs.length; i++) {
            mLogger.debug("The arguments are [" + pArgs + "]");
        }

        ImportExportCmdLine lImpExCmdLine = new ImportExportCmdLine(pArgs);
        int returnValue = 0;
        try {
            //exeute the logic
            returnValue = lImpExCmdLine.execute();
        } catch (Exception e) {
            mLogger.error(e);
            returnValue = 1;
        }
        // The exit status is 1 when execute reports failure or throws, and 0 otherwise.
        System.exit(returnValue);
    }

    private Collection mParameters = null;

    /**
     * Constructor
     */
    public ImportExportCmdLine(String[] args) {
        //Parse parameters here
        mParameters = splitParameters(args);
        mLogger.debug("mParameter are[" + mParameters + "]");
    }

    /**
     * Executes the logic
     *
     * @return returnValue  int : returnValue 1 - Error,
     *                                        0 for successful execution
     */
    private int execute() throws Exception {

        int lReturnValue = 0;

        if (mParameters == null) {
            //invalid parameters. exit from here
            lReturnValue = 1;
        } else {
            VCryptDataAccessMgr dataAccessMgr = null;
            try {
                mLogger.info("Import Export Command Line Process commenced");
        
                // Every set is converted before beginSession is called; if building one throws,
                // dataAccessMgr is still null, so the catch only logs and there is no session to
                // end.
                List argsList = new ArrayList();
                // split the args into list of args
                for(Iterator iterator = mParameters.iterator();iterator.hasNext();) {
                    Collection commandLine = (Collection) iterator.next();
                    ImportExportArguments argument = new ImportExportArguments(getArrayFromCollection(commandLine));
                    mLogger.debug("execute test : arguments[" + argument +
                                  "] size[" + commandLine.size() +
                                  "]commandLine[" + commandLine + "]");
                    argsList.add(argument);
                }
                
                ImportExportBase impExBase = null;
                dataAccessMgr = new VCryptDataAccessMgr();
                
                dataAccessMgr.beginSession();
                
                // traverse the arguments list and process each argument
                for(Iterator iterator = argsList.iterator();iterator.hasNext();) {
                    ImportExportArguments argument = (ImportExportArguments) iterator.next();
                    
                    // Mixed export versions within one argument set abort the whole run: the
                    // exception reaches the catch below, which rolls back the work of earlier
                    // sets.
                    if(ImportExportVersion.containsMultipleVerions(argument)) {                        
                        throw new Exception("The files to be imported should have the same export version");
                    }
                    // The V2 default is always replaced: an import takes the version reported for
                    // its files by ImportExportVersion, and an export takes the version system
                    // property, or V1 when that property is unset.
                    String version="V2";
                                        
                    if("import".equalsIgnoreCase(argument.getAction())){
                        version=ImportExportVersion.getVersion(argument);
                        
                    } else {                        
                    	//export uses the "version" system property if set, otherwise V1
                    	version = System.getProperty("version") == null ? "V1" : 
                    		System.getProperty("version");
                    }
                    
                    mLogger.info("Import Export Arguments are " + argument);
                    String module = argument.getModule();
                    
                    mLogger.debug("The module name is [" + module + "]");
                    
    
                    // The handler is built with the shared dataAccessMgr, so every set works
                    // inside the one session begun above.
                    impExBase = ImportExportVersion.getImportExportBase(module,version,argument,dataAccessMgr);
                    
                    // The cast relies on getImportExportBase returning the class that matches
                    // version: exactly V2 gives ModelsImportExportImplV2 and any other version the
                    // older class. A mismatch throws ClassCastException and fails the run.
                    if("models".equalsIgnoreCase(module) || "policy".equalsIgnoreCase(module)) {
                        if(version.equals("V2")) {
                            ModelsImportExportImplV2 lModels = (ModelsImportExportImplV2) impExBase;    
                            lModels.setImportInNewSession(false);                            
                        } else {
                            ModelsImportExportImpl lModels = (ModelsImportExportImpl) impExBase;
                            lModels.setImportInNewSession(false);
                        }
                    } 
                    
                    String action = argument.getAction();
                    if("import".equalsIgnoreCase(action)) {
                        mLogger.debug("impExBase[" + impExBase + "]");
                        ImportExportManager.importFromFileSystem(argument, impExBase, version);
                        // A groups import is followed by a second import of the same argument as
                        // ipcluster. The argument object is changed in place, but the audit entry
                        // still says groups because module was read before the change.
                        if("groups".equalsIgnoreCase(module)) {
                            // set module as ipcluster for import
                            argument.setModule("ipcluster");
                            
                            IPClusterImportExportImpl lImpExpImpl = new IPClusterImportExportImpl(argument);
                            // impl for import
                            ImportExportManager.importFromFileSystem(argument, lImpExpImpl,version);
                            
                        }
                    } else {
                        // Only the exact lower-case value zip selects a zip export; any other
                        // mode, or none, writes to the file system.
                        if ("zip".equals(argument.getExportMode())) {
                            ImportExportManager.exportToZip(argument, impExBase);
                        } else {
                            ImportExportManager.exportToFileSystem(argument, impExBase);
                        }    
                    }
                    // This point is reached only when the job returned without throwing, so the
                    // audit list names only finished jobs.
                    addLogMessage(action,module);
                }
                

                // The audit session carries no admin login or role, and its type is the audit
                // element of the action log session type enum.
                VActionLogSession actionLogSession = new VActionLogSession();
                actionLogSession.setAdminLoginId(null);
                actionLogSession.setSessionType(UserDefEnum.getElementValue("alvoto.action.log.session.type.enum", "audit"));
                actionLogSession.setAdminUserRole(null);
                
                // If the local host cannot be resolved, the address stays null and the run
                // continues with only a warning.
                String ipAddress = null;
                try {
                    InetAddress inetAddr = InetAddress.getLocalHost();
                    if(inetAddr != null){
                        ipAddress = inetAddr.getHostAddress();
                    }
                } catch(UnknownHostException e) {
                    mLogger.warn("Host unknown,  assuming localhost");
                }
                
                actionLogSession.setAccessIPAddress(ipAddress);
                
                VCryptSystemDataAccess systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
                // The session returned by the data access layer carries the generated id that
                // links each VActionLog row below.
                actionLogSession = systemDataAccess.createVActionLogSession(actionLogSession);
                
                Long sessionId = actionLogSession.getSessionId();
                for(Iterator iterator = logMessageList.iterator();iterator.hasNext();) {
                    //write audit log here
                    VActionLog actionLog = new VActionLog();
                    actionLog.setSessionId(sessionId);
                    String logData = (String)iterator.next();
                    actionLog.setData(logData);
                    systemDataAccess.createVActionLog(actionLog);
                }

            } catch (Exception e) {
                // Any failure, whether in a job or while writing the audit rows, sets exit code 1.
                // When a session exists, the transaction is also rolled back and a new one opened.
                lReturnValue = 1;
                if (dataAccessMgr != null) {
                    mLogger.error("Rollback transaction", e);
                    dataAccessMgr.rollbackAndCreateNewTransaction();
                } else {
                    mLogger.error("Error", e);
                }
            } finally {
                mLogger.info("Import Export Command Line Process Completed");
                // The session is ended on every path once dataAccessMgr exists, including after a
                // rollback.
                if (dataAccessMgr != null) {
                    dataAccessMgr.endSession();
                }
            }
        }
        return lReturnValue;
    }
    
    /**
     * Builds a message such as "cli import groups" from the action and module exactly as given on
     * the command line, keeping their case.
     */
    private void addLogMessage(String action, String module) {
        //build a log message here
        String logMessage = new StringBuffer().append("cli").append(" ").append(action).append(" ").append(module).toString();
        
        logMessageList.add(logMessage);
    }

    /**
     * Splits the command line parameters
     *
     * @param   pParameters  String[] : array of command line parameters
     *
     * @return  paramSets  : parameter sets (each set corresponds to a module)
     */
    private Collection splitParameters(String[] pParameters) {

        // Tokens before the first token starting with -m are common: each new set starts with a
        // copy of them. Every token beginning with -m, not only -m itself, opens a new set.
        // Example: -u x -m models -a export -m rules gives [-u x -m models -a export] and [-u x -m
        // rules].
        Collection lParamSets = new ArrayList();
        List currentList = new ArrayList();
        List commonList = currentList;

        for (int count=0; count<pParameters.length; count++) {
            if (pParameters[count].startsWith("-m")) {
                //start of a new list
                currentList = new ArrayList();
                //add the common ones first
                currentList.addAll(commonList);
                lParamSets.add(currentList);
            }
            //add to the current list
            currentList.add(pParameters[count]);
        }

        // With no -m token the whole argument list becomes the single set, and an empty command
        // line gives one empty set, so the result always holds at least one set.
        if (lParamSets.size() == 0) {
            //while there is no other list, add the common list as the first one
            lParamSets.add(commonList);
        }

        return lParamSets;
    }

    /**
     * Gets the array form collection
     *
     * @param   pItems  Collection : pItems
     *
     * @return  String[]  : 
     */
    private String[] getArrayFromCollection(Collection pItems) {

        // Null or empty input yields a zero-length array rather than null; otherwise toArray fills
        // the presized array, which needs every element to be a String.
        String[] lItems = new String[0];

        if (pItems != null) {
            if (pItems.size() > 0) {
                lItems = new String[pItems.size()];
                lItems = (String[]) pItems.toArray(lItems);
            }
        }

        return lItems;
    }

}
