/*
 * Imports and exports rules through zip streams. Import passes the ZipInputStream straight to
 * RuleImportUtil. Export opens a data-access session, turns rule names into rule ids, and has
 * RuleExportUtil write those rules into the caller's ZipOutputStream. The xmlIndex and
 * conditionIndex fields are kept on the instance from one export call to the next.
 * doesAnyEntityExist and getAllNames query VRule by rule name or by rule id.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.vcrypt.dataaccess.impl.VRuleDataAccessImpl;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RuleExportUtil;
import com.alvoto.vcrypt.tracker.rules.RuleImportUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class RulesImportExportImpl extends ImportExportBase {
    static Logger logger = Logger.getLogger(RulesImportExportImpl.class);

    VRuleDataAccessImpl mVRuleData = null;

    /**
     * Starts at 1; after each export it is set to one past the last index the util reached.
     */
    private int xmlIndex = 1;

    /**
     * Starts at 1 and is taken back from the util unchanged after each export, unlike xmlIndex,
     * which is bumped by one.
     */
    private int conditionIndex = 1;

    public int getXmlIndex() {
        return xmlIndex;
    }

    public void setXmlIndex(int xmlIndex) {
        this.xmlIndex = xmlIndex;
    }

    public RulesImportExportImpl(ImportExportArguments pArgs) throws AlvotoDBException {
        // Each instance built this way gets its own new VCryptDataAccessMgr.
        this(pArgs, new VCryptDataAccessMgr());
    }

    public RulesImportExportImpl(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam) throws AlvotoDBException {
        super(pArgs, pVdam);
        mVRuleData = new VRuleDataAccessImpl(dbMgr);
    }

    public String getFilename(String pName) {
        return getFilename(pName, ".zip");
    }

    public ImportExportResult importEntity(InputStream pIn) throws Exception {
        ImportExportResult lResult = new ImportExportResult();
        logger.debug("::importEntity()");
        // No session is begun here, unlike exportEntity; any stream other than a ZipInputStream is
        // rejected.
        if (pIn instanceof ZipInputStream) {
            RuleImportUtil importUtil = new RuleImportUtil(mDataAccessMgr);
            lResult = importUtil.importRules((ZipInputStream) pIn, false);
            return lResult;
        } else {
            logger.error("Rules Import Export requires Zip streams");
            throw new AlvotoException("RULE_IMPORT_EXPORT_REQUIRES_ZIP_STREAM");
        }
    }

    public ImportExportResult exportEntity(String pExportEntity, OutputStream pFileStream) throws Exception {
        ImportExportResult lResult = new ImportExportResult();
        try {
            logger.debug("::exportEntity()");

            // The session is begun before the stream check, so the finally block also ends it when
            // a non-zip stream causes the throw below.
            mDataAccessMgr.beginSession();
            if (pFileStream instanceof ZipOutputStream) {
                RuleExportUtil exportUtil = new RuleExportUtil(mDataAccessMgr, (ZipOutputStream) pFileStream);
                // Closing the zip stream is left to the caller, so later exports can add entries
                // to it.
                exportUtil.setCloseStream(false);

                List ruleIdList;

                // A single entity name takes precedence over the argument list; if both are null,
                // getRuleIdList applies no filter and every rule id is exported.
                if (pExportEntity != null) {
                    ruleIdList = getRuleIdList(pExportEntity);
                } else {
                    ruleIdList = getRuleIdList(mArguments.getNames());
                }
                
                // The indexes are handed to the util before exportRules runs, and the stored ones
                // then continue after the util's, so the entry names of several calls into one
                // stream stay distinct.
                exportUtil.setXmlIndex(getXmlIndex());
                exportUtil.setConditionIndex(conditionIndex);
                exportUtil.exportRules(ruleIdList);
                // For example, if the util finishes at xml index 3, the next call on this instance
                // starts at 4.
                setXmlIndex(exportUtil.getXmlIndex()+1);
                conditionIndex = exportUtil.getConditionIndex();
                lResult.setResult(ruleIdList);
            } else {
                logger.error("Rules Import Export requires Zip streams");
                throw new AlvotoException("RULE_IMPORT_EXPORT_REQUIRES_ZIP_STREAM");
            }

        } finally {
            mDataAccessMgr.endSession();
        }
        return lResult;
    }

    public boolean doesAnyEntityExist(String[] pName) throws Exception {
        // Unlike getAllNames, this query runs without beginSession/endSession. It returns true
        // when at least one VRule has a name in pName.
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VRule obj");

        ArrayList pNameList = new ArrayList();
        ArrayUtil.toList(pNameList, pName);
        dbQuery.addInList("obj.ruleName", 11, pNameList);
        List lRetList = mDataAccessMgr.executeDBQuery(dbQuery);
        return (lRetList.size() > 0);
    }

    public String[] getAllNames() throws Exception {
        return getAllNames(null);
    }

    public String[] getAllNames(List pIdList) throws Exception {
        String[] lNames = null;
        logger.debug("::getAllNames()");
        try {
            mDataAccessMgr.beginSession();
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select obj.ruleName from VRule obj");
            // A null or empty id list leaves the query unfiltered, so the names of all rules are
            // returned.
            if (pIdList != null && pIdList.size() > 0) {
                dbQuery.addInList("obj.ruleId", 11, pIdList);
            }
            lNames = (String[])mDataAccessMgr.executeDBQuery(dbQuery).toArray(new String[0]);
            logger.debug("found " + lNames.length + " rules in database");
        } finally {
            mDataAccessMgr.endSession();
        }
        return lNames;
    }

    private List getRuleIdList(String pNames[]) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("inside getRuleIdList(String [] pNames=[" + pNames + "])");
        }

        String queryStr = "select obj.ruleId from VRule obj";
        AlvotoDBQuery query = new AlvotoDBQuery();
        query.setQueryString(queryStr);

        // With null names there is no IN clause, and every rule id is returned.
        if (pNames != null) {
            query.addInList("obj.ruleName", 11, Arrays.asList(pNames));
        }

        List retList = mDataAccessMgr.executeDBQuery(query);

        return retList;

    }
    
    /**
     * A null name becomes a one-element array holding null, so the name filter is still applied.
     */
    private List getRuleIdList(String name) throws AlvotoDBException {
        return getRuleIdList(new String[] {name});
    }

}
