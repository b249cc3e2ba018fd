/*
 * Turns the import/export utility's command-line arguments into one settings object. The String[]
 * constructor declares the accepted options, parses them with the commandline Handler, and copies
 * the last value of each option into the fields. It then runs validateSnapshotParameters, which
 * rejects or clears options that do not apply when the module is "snapshot". The other two
 * constructors set only action, module, optional submodule and names, and skip parsing and
 * validation. The getters and setters are read and adjusted later. Several setters check the
 * module field, so the module must be set before they are called.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.commandline.Handler;
import com.alvoto.common.commandline.Parameter;
import com.alvoto.common.commandline.StringParameter;
import com.alvoto.common.logger.Logger;

public class ImportExportArguments {
    /**
     * One logger shared by all instances; the constructor and the snapshot validation use it for
     * debug, info and error output.
     */
    private static Logger mLogger = Logger.getLogger(ImportExportArguments.class);
    /**
     * Set only through setMSnapshotName and setMSnapshotDescription, which throw unless the module
     * is "snapshot", so both stay null for every other module.
     */
    private String mSnapshotName;
    private String mSnapshotDescription;

    //
    // Command Line Parameters for Import Export Utility
    //
    private final static String cAction = "action"; 
    /**
     * The option names and their allowed values below are passed to the StringParameter
     * declarations and spliced into the usage text, so renaming one changes what the command line
     * accepts.
     */
    private final static String cActImport = "import"; 
    private final static String cActExport = "export"; 
    private final static String cModule = "module"; 
    private final static String cModIpLocs = "iplocations"; 
    private final static String cModGroups = "groups"; 
    private final static String cModModels = "models"; 
    private final static String cModRules = "rules"; 
    private final static String cModPolicy = "policy"; 
    private final static String cModQuestions = "questions"; 
    private final static String cModQuestionsForTranslation = "questionsForTranslation";
    private final static String cModValidations = "validations";
    private final static String cModAnswerHint = "answerHint";
    private final static String cModProperties = "properties"; 
    private final static String cModConditions = "conditions"; 
    private final static String cModPatterns = "patterns";
    private final static String cModEntities = "entities";
    private final static String cModTransactions = "transactions";
    private final static String cModDynamicActions = "dynamicActions";
    private final static String cModTaskGroups = "taskGroups";
    //
    // Sub modules
    //
    private final static String cSubModule = "submodule"; 
    /**
     * Submodule values; setSubModule checks against these same constants case-insensitively.
     */
    private final static String cSubAlerts = "alerts"; 
    private final static String cSubActions = "actions"; 
    private final static String cSubUsers = "users"; 
    private final static String cSubDevices = "devices"; 
    private final static String cSubIps = "ips"; 
    private final static String cSubIpRanges = "ipranges"; 
    private final static String cSubCountries = "countries"; 
    private final static String cSubStates = "states"; 
    private final static String cSubCities = "cities";
    private final static String cSubVtUsers = "vtusers";
    private final static String cSubAsn = "asn";
    private final static String cSubTld = "tld";
    private final static String cSubSld = "sld";
    private final static String cSubCarrier = "carrier";
    private final static String cSubRoutingType = "routingType";
    private final static String cSubConnectionSpeed = "connectionSpeed";
    private final static String cSubConnectionType = "connectionType";
    private final static String cSubGenericStrings = "string";
    private final static String cSubGenericInt = "int";
    private final static String cSubGenericLong = "long";
    private final static String cSubAll = "all";
    //
    private final static String cOutDirPath = "outdir"; 
    /**
     * cAddItems and cAddEntity share the value "add", and cDeleteItems and cDeleteEntity share
     * "delete", so the list command and the entity command accept the same words.
     */
    private final static String cIncludeListElements = "includeelements"; 
    private final static String cListCmd = "listelemcmd"; 
    private final static String cReplaceItems = "replace"; 
    private final static String cAddItems = "add"; 
    private final static String cDeleteItems = "delete"; 
    private final static String cEntityCmd = "entitycmd"; 
    private final static String cAddEntity = "add"; 
    private final static String cDeleteEntity = "delete"; 
    private final static String cExportMode = "exportmode"; 
    private final static String cZipExportMode = "zip"; 
    private final static String cFileExportMode = "file"; 
    private final static String cBatchMode = "batchmode"; 
    private final static String cLoadType = "loadType";
    private final static String cDatabaseLoadType = "database";
    private final static String cPropertiesLoadType = "properties";
    private final static String cSystemLoadType = "system";
    private final static String cForceUpdate = "forceUpdate";
    private final static String cTrue = "true";
    private final static String cFalse = "false";
    private final static String cAdminUser = "adminUser";
    private final static String cAdminPassword = "adminPassword";
    private final static String cSnapshotName = "snapshotname";
    private final static String cSnapshotDescription = "description";
    /**
     * Has the same value as cZipExportMode; validateSnapshotParameters compares against this
     * public constant.
     */
    public static final String ZIPEXPORT = "zip";

    // Parameter requirements
    public final boolean optional = true;
    /**
     * All three flags are true, so passing optional, required or multivalued to a StringParameter
     * gives the same argument value; the name only marks intent at the call site.
     */
    public final boolean required = true;
    public final boolean multivalued = true;
    
    // Parses the command line, validates the input and sets all the fields.
    public ImportExportArguments(String[] pArgs){
        // Parsing runs in three steps: build the option declarations, let the Handler parse pArgs,
        // then copy values into fields. The module field is assigned before any module-dependent
        // setter runs.
        mLogger.debug("ImportExportArguments  : size [" + pArgs.length + "]");
        // Each argument is logged, but any argument that contains "adminPassword", and the one
        // right after it, is replaced by "****". With ["-adminPassword", "pw"], both entries are
        // masked.
        for (int i = 0; i < pArgs.length; i++) {
            // Never log the admin password value
            boolean lSecret = (pArgs[i] != null && pArgs[i].contains(cAdminPassword))
                    || (i > 0 && pArgs[i - 1] != null && pArgs[i - 1].contains(cAdminPassword));
            mLogger.info("splitParameters: size [" + (lSecret ? "****" : pArgs[i]) + "]");
        }
        // Locals are kept only for this constructor; after parsing, their values are read back
        // through getValue and getValues.
        Parameter lModulePrm = null;
        Parameter lSubModulePrm = null;
        Parameter lActionPrm = null;
        Parameter lItemNamesPrm = null;
        Parameter lListCmd = null;
        Parameter lEntityCmd = null;
        Parameter lExportMode = null;
        Parameter lOutDir = null;
        Parameter lListElements = null;
        Parameter lBatchModePrm = null;
        Parameter lNamesPrm = null;
        Parameter lPropertiesLoadTypePrm = null;
        Parameter lForceUpdatePrm = null;
        Parameter lUserNamePrm = null;
        Parameter lSnapshotNamePrm = null;
        Parameter lSnapshotDescriptionPrm = null;
        Parameter lPasswordPrm = null;
        // Action and module are the only options declared required, so the parse fails when either
        // is missing or has a value outside its list.
        lActionPrm = new StringParameter(cAction,new String[]{cActImport,cActExport}, required);
        // Accepts a wider module list than setModule, including "snapshot"; the parsed value is
        // assigned directly, not through setModule.
        lModulePrm = new StringParameter(cModule,new String[]{cModIpLocs,cModGroups,cModModels,cModRules,cModPolicy,cModQuestions,cModValidations,cModAnswerHint,cModProperties,cModConditions,cModQuestionsForTranslation,cModPatterns,cModEntities,cModTransactions, cModDynamicActions,cModTaskGroups,"snapshot"}, required);
        // Multivalued: the submodule can be repeated, and only the last collected value is kept
        // below.
        lSubModulePrm = new StringParameter(cSubModule,new String[]{cSubAlerts,cSubActions,cSubUsers,cSubDevices,cSubIps,cSubIpRanges,cSubCountries,cSubStates,cSubCities,cSubAll,cSubVtUsers,cSubAsn,cSubTld,cSubSld,cSubRoutingType,cSubConnectionSpeed,cSubConnectionType,cSubGenericStrings,cSubGenericInt,cSubGenericLong,cSubAll,cSubCarrier}, optional, multivalued);
        // Two separate parameters both use the name "name". This one goes to the Handler's second
        // parameter array, and lNamesPrm goes to the first; both are copied into mNames below.
        lItemNamesPrm = new StringParameter("name",null,optional,multivalued);
        lSnapshotNamePrm = new StringParameter(cSnapshotName, null, optional);
        lSnapshotDescriptionPrm = new StringParameter(cSnapshotDescription, null, optional);
        lNamesPrm = new StringParameter("name",null,optional,multivalued);
        lPropertiesLoadTypePrm = new StringParameter(cLoadType,new String[]{cDatabaseLoadType,cPropertiesLoadType,cSystemLoadType},optional,multivalued);
        lForceUpdatePrm = new StringParameter(cForceUpdate,new String[]{cTrue,cFalse},optional,multivalued);
        lUserNamePrm = new StringParameter(cAdminUser,null,optional);
        lPasswordPrm = new StringParameter(cAdminPassword,null,optional);
        lListElements = new StringParameter(cIncludeListElements,new String[]{cTrue,cFalse},optional,multivalued);
        lListCmd = new StringParameter(cListCmd, new String[] {cAddItems,cDeleteItems,cReplaceItems},optional,multivalued);
        lEntityCmd = new StringParameter(cEntityCmd, new String[] {cAddEntity,cDeleteEntity},optional,multivalued);
        lExportMode = new StringParameter(cExportMode,new String[]{cZipExportMode,cFileExportMode},optional,multivalued);
        lOutDir = new StringParameter(cOutDirPath,null,optional,multivalued);
        lBatchModePrm = new StringParameter(cBatchMode,new String[]{cTrue,cFalse},optional,multivalued);
        
        // add all parameter together with programname and a description
        Handler lHandler = new Handler("cli","import export cli\n" +
                " |-- "+cAction+" < "+cActImport+" | "+cActExport+" > \n" +
                " |    +-- <"+cActExport+">\n"+
                " |    +     |-- "+cEntityCmd+" < "+cAddEntity+" | "+cDeleteEntity+" >\n" +
                " |    +     |-- "+cExportMode+" < "+cZipExportMode+" | "+cFileExportMode+" > \n" +
                " |    +     |-- "+cIncludeListElements+" < "+ cTrue+" | "+cFalse+" >\n" +
                " |    +     |-- "+cListCmd+" < "+cAddItems+" | "+cDeleteItems+" | "+cReplaceItems+" >\n" +
                " |    +     `-- "+cOutDirPath+" < path_to_dest_dir > \n" +
                " |    +-- <"+cActImport+">\n"+
                " |          `-- "+cBatchMode+" < "+cTrue+" | "+cFalse+" >\n" + 
                " `-- "+ cModule+" < "+ cModRules+" | "+ cModGroups+" | "+cModPolicy+"("+cModModels+") | "+cModQuestions+" | "+cModValidations+" | "+cModAnswerHint+" | "+cModProperties+" | "+cModConditions+" | "+cModQuestionsForTranslation+" | "+cModPatterns+" | "+cModEntities+" | "+cModTransactions+" | "+cModDynamicActions+" | "+cModTaskGroups+" | snapshot> \n" + 
			    "      +-- <"+cModGroups+">\n"+
                "            `-- "+cSubModule+" < all | users | alerts | ... >\n" +
                "      +-- <"+cModProperties+">\n"+
                "            `-- name < propertyId >\n" +
                "            `-- "+cLoadType+" < "+cDatabaseLoadType+" | "+cPropertiesLoadType+" | "+cSystemLoadType+" >\n" +
                "      +--<snapshot>\n" +
		        "          `--<snapshotname>\n" +
                "          `--<description>\n" +
                "      +-- <"+cModConditions+">\n"+
                "            `-- "+cForceUpdate+" < "+ cTrue+"|"+cFalse+" >\n" +
                "            `-- "+cAdminUser+" < username >\n" +
                "            `-- "+cAdminPassword+" < password >",
                new Parameter[] { lActionPrm, lModulePrm,lSubModulePrm,lListCmd,lEntityCmd,lExportMode,lOutDir,lListElements,lBatchModePrm,lNamesPrm,lPropertiesLoadTypePrm,lUserNamePrm,lPasswordPrm,lForceUpdatePrm, lSnapshotNamePrm, lSnapshotDescriptionPrm}, new Parameter[] { lItemNamesPrm }
        );
        // do the parsing
        boolean isParseSuccess = lHandler.handleParse(pArgs);
        // A failed parse prints the usage text and logs, then construction stops with an
        // exception.
        if(!isParseSuccess)
            System.out.println("\n\n" + lHandler.getDescription());
        
        // Construction stops here with an IllegalArgumentException, so a partly filled object
        // never escapes the constructor.
        if(isParseSuccess == false) {
            mLogger.debug("Error :Required parameter not set.");
            throw new IllegalArgumentException("Invalid command line arguments");
        }
        
        // getValue is used only for the two required options; every other option is read as a
        // collection through getValues.
        mAction = lActionPrm.getValue();
        mModule = lModulePrm.getValue();

        mLogger.debug("Test: mAction["+mAction+"] mModule["+mModule+"]");
        // An empty template array, so toArray returns a String[] whose length matches the
        // collected values.
        String[] lStringType = new String[]{};
        String[] lSubModuleStr = (String[])lSubModulePrm.getValues().toArray(lStringType);
        if(lSubModuleStr != null && lSubModuleStr.length != 0)
        {
            // For each repeatable option, the last element of the collected values wins and
            // earlier ones are dropped. With submodule values [users, ips], mSubModule becomes
            // "ips".
            mSubModule = lSubModuleStr[lSubModuleStr.length - 1];
        }
        // mNames starts as an empty array and is passed as the toArray template, so it becomes an
        // empty array, never null, when no name is given.
        mNames = (String[])lItemNamesPrm.getValues().toArray(mNames);
        
        String[] lListItemsCmd = (String[])lListCmd.getValues().toArray(lStringType);
        if(lListItemsCmd != null && lListItemsCmd.length != 0)
        {
            mListItemsCommand = lListItemsCmd[lListItemsCmd.length - 1];
        }
        
        String[] lDeleteEntity = (String[])lEntityCmd.getValues().toArray(lStringType);
        if(lDeleteEntity != null && lDeleteEntity.length != 0)
        {
            // True only when the last entitycmd value is "delete". "add", or no entitycmd at all,
            // leaves the flag false.
            mDeleteEntity = cDeleteEntity.equals(lDeleteEntity[lDeleteEntity.length - 1]);
        }
        
        String[] lExportModeStr = (String[])lExportMode.getValues().toArray(lStringType);
        if(lExportModeStr != null && lExportModeStr.length != 0)
        {
            mExportMode = lExportModeStr[lExportModeStr.length - 1];
        }
        
        String[] lOutputDirectory = (String[])lOutDir.getValues().toArray(lStringType);
        if(lOutputDirectory != null && lOutputDirectory.length != 0)
        {
            mOutputDirectory = lOutputDirectory[lOutputDirectory.length - 1];
        }
        
        String[] lIncludeListElements = (String[])lListElements.getValues().toArray(lStringType);
        if(lIncludeListElements != null && lIncludeListElements.length != 0)
        {
            // new Boolean(String) is true only for "true" in any letter case; the allowed values
            // are "true" and "false".
            mIncludeListElements = new Boolean(lIncludeListElements[lIncludeListElements.length - 1]);
        }
        String[] lBatchMode = (String[])lBatchModePrm.getValues().toArray(lStringType);
        if(lBatchMode != null && lBatchMode.length != 0)
        {
        	mBatchMode = new Boolean(lBatchMode[lBatchMode.length - 1]);
        }
        String[] lNames = (String[])lNamesPrm.getValues().toArray(lStringType);
        if(lNames != null && lNames.length != 0)
        {
        	// When names are given, load type is reset from its default "All" to "". A following
        	// loadType option overwrites that: names plus "-loadType database" gives "database",
        	// and names alone give "".
        	mNames = (String[])lNamesPrm.getValues().toArray(mNames);
        	mLoadType = "";
        }
        
        String[] lLoadType = (String[])lPropertiesLoadTypePrm.getValues().toArray(lStringType);
        if(lLoadType != null && lLoadType.length != 0)
        {
        	// Runs after the names block, so an explicit load type always beats the "" set there.
        	mLoadType = lLoadType[lLoadType.length - 1];
        }
        String[] lForceUpdate = (String[])lForceUpdatePrm.getValues().toArray(lStringType);
        if(lForceUpdate != null && lForceUpdate.length != 0)
        {
        	// Goes through the setter, which ignores the value for the snapshot module; this
        	// relies on mModule being assigned above.
        	setMForceUpdate(new Boolean(lForceUpdate[lForceUpdate.length - 1]));
        }
        String[] lUserName = (String[])lUserNamePrm.getValues().toArray(lStringType);
        if(lUserName != null && lUserName.length != 0)
        {
        	// For the snapshot module, the setter stores null instead of the given user name; the
        	// same happens for the password below.
        	setMUserName(lUserName[lUserName.length - 1]);
        }
        String[] lPassword = (String[])lPasswordPrm.getValues().toArray(lStringType);
        if(lPassword != null && lPassword.length != 0)
        {
        	setMPassword(lPassword[lPassword.length - 1]);
        }
        
        String[] lSnapshotName = (String[])lSnapshotNamePrm.getValues().toArray(lStringType);
        if(lSnapshotName != null && lSnapshotName.length != 0)
        {
            // Throws IllegalArgumentException when a snapshot name is given for any module other
            // than snapshot; the description below does the same.
            setMSnapshotName(lSnapshotName[lSnapshotName.length -1]);
        }
         
        String[] lSnapshotDesc =  (String[])lSnapshotDescriptionPrm.getValues().toArray(lStringType);
        if(lSnapshotDesc != null && lSnapshotDesc.length != 0)
        {
            setMSnapshotDescription(lSnapshotDesc[lSnapshotDesc.length -1]);
        }

        // Must run last because it reads and resets fields that the steps above fill in.
        validateSnapshotParameters();
    }
    
    /**
     * Programmatic construction: no parsing, no checks on the values, and no snapshot validation.
     * All other fields keep their declared defaults.
     */
    public ImportExportArguments(String pAction, String pModuleName,
            String pSubModuleName, String[] pNames) {
        mAction = pAction;
        mModule = pModuleName;
        mSubModule = pSubModuleName;
        mNames = pNames;
    }
    
    /**
     * Like the four-argument form, but mSubModule stays null.
     */
    public ImportExportArguments(String pAction, String pModuleName, String[] pNames) {
        mAction = pAction;
        mModule = pModuleName;
        mNames = pNames;
    }
    //
    // END -- Parameters and validation for Import Export
    // 
    
    String mAction = null;
    public String getAction() {
        return mAction;
    }

    /**
     * Matching ignores case, but the value is stored as given; "IMPORT" passes the check and is
     * kept uppercase.
     */
    public void setAction(String pValue) {
        if ((cActImport.equalsIgnoreCase(pValue)) ||
            cActExport.equalsIgnoreCase(pValue)) {
            mAction = pValue;
        }
        else {
            throw new IllegalArgumentException("Invalid action type " + pValue);        
        }
    }

    String mModule = null;
    public String getModule() {
        return mModule;
    }

    /**
     * Accepts a narrower set than the command-line parser, and includes "ipcluster"; any other
     * value throws IllegalArgumentException.
     */
    public void setModule(String pValue) {
        if ((cModIpLocs.equalsIgnoreCase(pValue)) ||
            (cModGroups.equalsIgnoreCase(pValue)) ||
            (cModModels.equalsIgnoreCase(pValue)) ||
            (cModPolicy.equalsIgnoreCase(pValue)) ||
            (cModRules.equalsIgnoreCase(pValue)) ||
            ("ipcluster".equalsIgnoreCase(pValue)) ||
            ("snapshot".equalsIgnoreCase(pValue))) {
            mModule = pValue;
        }
        else {
            throw new IllegalArgumentException("Invalid module " + pValue);        
        }
    }

    String mSubModule = null;
    public String getSubModule() {
        return mSubModule;
    }


    /**
     * Case-insensitive membership check against the submodule constants; any value outside them
     * throws.
     */
    public void setSubModule(String pValue) {
        if ((cSubAlerts.equalsIgnoreCase(pValue)) ||
            (cSubActions.equalsIgnoreCase(pValue)) ||
            (cSubUsers.equalsIgnoreCase(pValue)) ||
            (cSubDevices.equalsIgnoreCase(pValue)) ||
            (cSubIps.equalsIgnoreCase(pValue)) ||
            (cSubIpRanges.equalsIgnoreCase(pValue)) ||
            (cSubCountries.equalsIgnoreCase(pValue)) ||
            (cSubStates.equalsIgnoreCase(pValue)) ||
            (cSubCities.equalsIgnoreCase(pValue)) ||
            (cSubVtUsers.equalsIgnoreCase(pValue)) ||
            (cSubAsn.equalsIgnoreCase(pValue)) ||
            (cSubTld.equalsIgnoreCase(pValue)) ||
            (cSubSld.equalsIgnoreCase(pValue)) ||
            (cSubCarrier.equalsIgnoreCase(pValue)) ||
            (cSubRoutingType.equalsIgnoreCase(pValue)) ||
            (cSubConnectionSpeed.equalsIgnoreCase(pValue)) ||
            (cSubConnectionType.equalsIgnoreCase(pValue)) ||
            (cSubGenericStrings.equalsIgnoreCase(pValue)) ||
            (cSubGenericInt.equalsIgnoreCase(pValue)) ||
            (cSubGenericLong.equalsIgnoreCase(pValue)) ||
            (cSubAll.equalsIgnoreCase(pValue))) {
            mSubModule = pValue;
        }
        else {
            throw new IllegalArgumentException("Invalid submodule " + pValue);        
        }
    }

    /**
     * Defaults to an empty array, so callers can take the length without a null check unless
     * setNames was given null.
     */
    String[] mNames = new String[]{};
    
    public String[] getNames() {
        return mNames;
    }

    public void setNames(String[] pValue) {
        mNames = pValue;
    }

    boolean mDeleteEntity = false;
    public boolean getDeleteEntity() {
        return mDeleteEntity;
    }

    public void setDeleteEntity(boolean pValue) {
        mDeleteEntity = pValue;
    }

    String mZipFilename = null;
    public String getZipFilename() {
        // A null or blank zip name falls back to the module name, and that fallback is stored, so
        // later calls return it even if the module changes afterwards.
        if ((mZipFilename == null) || (mZipFilename.trim().equals(""))) {
            mZipFilename = getModule();
        }
        return mZipFilename;
    }

    public void setZipFilename(String pValue) {
        mZipFilename = pValue;
    }

    boolean mIncludeListElements = true;
    public boolean getIncludeListElements() {
        return mIncludeListElements;
    }

    public void setIncludeListElements(boolean pValue) {
        mIncludeListElements = pValue;
    }

    boolean mBatchMode = false;
    public boolean getBatchMode() {
        return mBatchMode;
    }

    public void setBatchMode(boolean pValue) {
        mBatchMode = pValue;
    }
   
    /**
     * Defaults to "add". For the snapshot module, validateSnapshotParameters sets it to null.
     */
    String mListItemsCommand = "add";
    public String getListItemsCommand() {
        return mListItemsCommand;
    }

    public void setListItemsCommand(String pValue) {
        if (cReplaceItems.equalsIgnoreCase(pValue) ||
                cAddItems.equalsIgnoreCase(pValue) ||
                cDeleteItems.equalsIgnoreCase(pValue)) {
                mListItemsCommand = pValue;
            }
            else {
                throw new IllegalArgumentException("Invalid list command " + pValue);        
            }
    }
    
    boolean mProcessPolicyData = false;
    public boolean getProcessPolicyData() {
        return mProcessPolicyData;
    }

    public void setProcessPolicyData(boolean pValue) {
        mProcessPolicyData = pValue;
    }

    boolean mDoDbUpdates = true;
    public boolean getDoDbUpdates() {
        return mDoDbUpdates;
    }

    public void setDoDbUpdates(boolean pValue) {
        mDoDbUpdates = pValue;
    }
    

    String mExportMode = "zip";
    public void setExportMode(String pExportMode) {
        // "zip" is always accepted. "file" is accepted only when the module is not exactly
        // "snapshot"; any other value throws.
        if (cZipExportMode.equalsIgnoreCase(pExportMode)||
            (cFileExportMode.equalsIgnoreCase(pExportMode) && !("snapshot".equals(getModule())))){
            mExportMode = pExportMode;
        } else{
            throw new IllegalArgumentException("Invalid export mode " + pExportMode);
        }
    }
    
    public String getExportMode() {
        return mExportMode;
    }
    
    
    
    /**
     * Defaults to the current directory when outdir is not given.
     */
    String mOutputDirectory = ".";
    
    public String getOutputDirectory() {
        return mOutputDirectory;
    }

    public void setOutputDirectory(String pOutputDirectory) {
        mOutputDirectory = pOutputDirectory;
    }
    

    private int mModelXmlIdxCount = 1;
    public int getModelXmlIdxCount() {
    	return mModelXmlIdxCount;
    }
    
    public void setModelXmlIdxCount(int pValue) {
    	mModelXmlIdxCount = pValue;
    }
    
    /**
     * "All" stays only when neither names nor loadType were parsed; snapshot validation sets it to
     * null whenever it is not empty.
     */
    private String mLoadType = "All";
    public String getLoadType(){
    	return mLoadType;
    }
    public void setLoadType(String pLoadType){
    	mLoadType = pLoadType;
    }
    
    /**
     * User name and password start empty, not null; the setters store null for them only for the
     * snapshot module.
     */
    private boolean mForceUpdate = true;
    private String mUserName = "";
    private String mPassword = "";
    
    public boolean isMForceUpdate() {
        return mForceUpdate;
    }
    
    public void setMForceUpdate(boolean pForceUpdate) {
        // Silently keeps the current value, true by default, when the module is snapshot.
        if(!isSnapshotModule())
        {mForceUpdate = pForceUpdate;}
    }
    
    public String getMPassword() {
        return mPassword;
    }
    
    public void setMPassword(String pPassword) {
        mPassword = isSnapshotModule() ? null : pPassword;
    }
    
    public String getMUserName() {
        return mUserName;
    }
    
    public void setMUserName(String pUserName) {
        mUserName = isSnapshotModule() ? null : pUserName;
    }
    
    public void setMSnapshotName(String pSnapshotName){
        // The module comparison ignores case. A non-null name is trimmed, so " nightly " is stored
        // as "nightly".
        if("snapshot".equalsIgnoreCase(getModule())){ 
            mSnapshotName = pSnapshotName == null?pSnapshotName:pSnapshotName.trim();
        } else {
            throw new IllegalArgumentException("option -" + cSnapshotName + " is valid for importing/exporting snapshot only");
        }
    }
    
    public String getMSnapshotName(){
        return mSnapshotName;
    }
    
    public void setMSnapshotDescription(String pSnapshotDescription){
        if("snapshot".equalsIgnoreCase(getModule())){ 
            mSnapshotDescription = pSnapshotDescription == null?pSnapshotDescription:pSnapshotDescription.trim();
        } else {
            throw new IllegalArgumentException("option -" + cSnapshotDescription + " is valid for importing/exporting snapshot only");
        }
    }
    
    public String getMSnapshotDescription(){
        return mSnapshotDescription;
    }
    
    
    @Override
    public String toString(){
    	// Lists the main settings but leaves out names, load type, force update, user name and
    	// password.
    	String parameterString = 
			new StringBuilder().append("{ ")
			.append(  "Action = [" + mAction + "]" 
						+ ", Module = [" + mModule + "]" 
						+ ", Sub Module = [" + mSubModule + "]"
						+ ", Delete Entity = [" + mDeleteEntity + "]"
						+ ", Zip File Name = [" + mZipFilename + "]"
						+ ", Include list elements = [" + mIncludeListElements + "]"
						+ ", List items command = [" + mListItemsCommand + "]"
						+ ", DB Update = [" + mDoDbUpdates + "]"
						+ ", Export Mode = [" + mExportMode + "]"
						+ ", Batch Mode = [" + mBatchMode + "]"
						+ ", Process Policy Data = [" + mProcessPolicyData + "]"
						+ ", Output Directory = [" + mOutputDirectory + "] "
                        + ", Snapshot Name = [" + mSnapshotName + "]"
                        + ", Snapshot Description = [" + mSnapshotDescription + "]" )
			.append("}").toString();
    	return parameterString;
    }
    
    private boolean isSnapshotModule(){
        // Exact, case-sensitive match on "snapshot"; a null module counts as not snapshot.
        return getModule() !=null && getModule().equals("snapshot");
    }
    
    private void validateSnapshotParameters(){
        if(isSnapshotModule()){
            // Export mode defaults to "zip", so this rejects only an explicit "file" given on the
            // command line, and throws a RuntimeException.
            if(mExportMode != null && !mExportMode.equals(ZIPEXPORT)){
                mLogger.error("For snapshot import/export supported value for option " + cExportMode+ " is " + ZIPEXPORT +
                       ", value specified in command line is " + mExportMode );
                throw new RuntimeException("Invalid valuer specified for option "+ cExportMode);
            }
            
            // A snapshot import needs exactly one name, the zip file. With none or with two names,
            // construction fails.
            if(mAction != null && mAction.equals(cActImport)&& (mNames == null || (mNames.length != 1))){
                mLogger.error("For snapshot import, zip file is not specified as an argument to the import command.");
                throw new RuntimeException("Zip file is not specified for snapshot " +
                		"import, please specify zip file as an argument to the import command.");
            }
            
            // Options that do not apply to snapshots are cleared with an info message instead of
            // causing a failure.
            if(mSubModule != null && mSubModule.length() != 0){
                showSnapshotValidationMessage(cSubModule);
                mSubModule = null;
            }
            // Load type is usually non-empty here ("All" by default) and is then cleared with a
            // message. It is skipped only when names reset it to "", as happens for a snapshot
            // import given one zip name and no loadType.
            if(mLoadType != null && mLoadType.length() != 0){
                showSnapshotValidationMessage(cLoadType);
                mLoadType = null;
            }
            // Defaults to "add", so for snapshots this message is logged and the command cleared
            // unless the value was already empty.
            if(mListItemsCommand != null && mListItemsCommand.length() != 0){
                showSnapshotValidationMessage(cListCmd);
                mListItemsCommand = null;
            }
            // Always reset the following three for snapshots
            showSnapshotValidationMessage(cDeleteItems);
            mDeleteEntity = false;
            showSnapshotValidationMessage(cBatchMode);
            mBatchMode = false;
            showSnapshotValidationMessage(cIncludeListElements);
            mIncludeListElements = false;
        }
    }
    
    private void showSnapshotValidationMessage(String optionName){
        // Logs at info level with the option name prefixed by "-".
        mLogger.info("-" + optionName + " option is not supported for snapshot import/export thus will be ignored");
    }

}
