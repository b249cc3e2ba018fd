/*
 * Writes rules and their conditions from the database as XML entries into a zip stream.
 * exportRules with a file name refuses to overwrite an existing file, opens a new zip stream there
 * and passes on to exportRules with a list, which loads each rule, writes its XML, and unless in
 * delete mode writes its conditions with their parameters. Exported rule and condition ids are
 * remembered in lists on the instance, so across calls a repeated rule or shared condition is
 * written once, and the two entry counters keep numbering across calls too. The closeStream flag
 * and the stream accepted by the constructor let several exports share one zip.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.data.Condition;
import com.alvoto.vcrypt.utility.importExport.ConditionImportExportXMLHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RuleExportUtil 
{
    private static final Logger logger = Logger.getLogger(RuleExportUtil.class);

    private ConditionImportExportXMLHelper conditionXMLHelper;
    private RuleXMLHelper ruleXMLHelper;
    private VCryptDataAccessMgr dataAccessMgr;
    private int xmlIndex;
    private int conditionIndex;
    private boolean isModelExport;

    public boolean isIsModelExport() {
        return isModelExport;
    }

    public void setIsModelExport(boolean isModelExport) {
        this.isModelExport = isModelExport;
    }

    private int customParamIndex;
    /**
     * In delete mode the rule XML is produced with the delete flag and the rule's conditions are
     * not exported.
     */
    private boolean isCommandDelete = false;
    private boolean closeStream = true;
    /**
     * Shared by every export call on this instance, so reuse of an instance suppresses conditions
     * already written earlier.
     */
    private List exportedConditionList = new ArrayList();
    private List exportedRulesList = new ArrayList();
    private ZipOutputStream zos;

    public boolean isIsCommandDelete()
    {
        return isCommandDelete;
    }

    public void setIsCommandDelete(boolean isCommandDelete)
    {
        this.isCommandDelete = isCommandDelete;
    }

    public int getConditionIndex()
    {
        return conditionIndex;
    }

    /**
     * With no stream, callers must use the file-name variants, which create one.
     */
    public RuleExportUtil() throws AlvotoDBException {
        this(new VCryptDataAccessMgr(),null);
    }

    public void setConditionIndex(int conditionIndex)
    {
        this.conditionIndex = conditionIndex;
    }

    /**
     * Both entry counters start at 1.
     */
    public RuleExportUtil(VCryptDataAccessMgr dataAccessMgr, ZipOutputStream zos)
    {
        this.zos = zos;
        this.dataAccessMgr = dataAccessMgr;
        this.xmlIndex = 1;
        this.conditionIndex = 1;
        conditionXMLHelper = new ConditionImportExportXMLHelper();
        ruleXMLHelper = new RuleXMLHelper();
    }

    public boolean isCloseStream()
    {
        return closeStream;
    }

    public void setCloseStream(boolean closeStream)
    {
        this.closeStream = closeStream;
    }

    public int getXmlIndex()
    {
        return xmlIndex;
    }

    public void setXmlIndex(int xmlIndex)
    {
        this.xmlIndex = xmlIndex;
    }

    /**
     * Wraps a single id in a list so it follows the same path as a batch.
     */
    public void exportRule(String outFile, Long ruleId) throws IOException, AlvotoDBException
    {
        List ruleList = new ArrayList(1);
        ruleList.add(ruleId);
        exportRules(outFile, ruleList);
    }

    public void exportRules(String outFile, List ruleIdList) throws IOException, AlvotoDBException
    {
        File file = new File(outFile);

        // Checked before the stream is opened, so an existing file is never truncated.
        if (file.exists())
            throw new AlvotoRuntimeException("FILE_EXISTS_ERROR", new String[]{outFile.toString()});

        zos = new ZipOutputStream(new FileOutputStream(outFile));

        exportRules(ruleIdList);
    }

    /**
     * The rule entry is written before its condition entries, so each rule's conditions follow it
     * in the zip.
     */
    public void exportRules(List ruleIdList) throws IOException, AlvotoDBException
    {
        if(logger.isDebugEnabled())
            logger.debug("inside exportRules(List ruleIdList = {" + ruleIdList + "})");

        VRuleDataAccess ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
        Long ruleId = null;
        VRule rule = null;
        Iterator it = ruleIdList.iterator();

        try
        {
            while (it.hasNext())
            {
                try
                {
                    ruleId = (Long) it.next();
                    rule = ruleDataAccess.getVRule(ruleId);
                    if (rule != null)
                    {
                        if(logger.isDebugEnabled())
                                logger.debug("exporting rule : " + rule.getGlobalId());
                        // Skips a rule already exported by this instance, for example the same id
                        // listed twice.
                        if(!exportedRulesList.contains(rule.getRuleId()))
                        {
                            String ruleXML = ruleXMLHelper.exportRuleAsString(rule, ruleDataAccess, isIsCommandDelete());
                            zos.putNextEntry(this.getZipEntry(rule));
                            // Encodes the rule XML with the platform default charset.
                            zos.write(ruleXML.getBytes());
                            if(!isIsCommandDelete())
                                exportDependencies(rule);
                            exportedRulesList.add(rule.getRuleId());
                        }

                    }
                    else
                    {
                        logger.error("Rule with ruleId = [" + ruleId + "] not found in the database.");
                    }
                }
                catch (AlvotoDBException ex)
                {
                    logger.error("Database Exception in processrule(List) for ruleId : " + ruleId, ex);
                    // A database failure stops the whole batch; the finally block still runs.
                    throw ex;
                }
            }
        }
        finally
        {
            // Closes even after an exception; setting closeStream to false leaves a shared stream
            // open for further exports.
            if (zos != null && isCloseStream())
                zos.close();
        }
    }

    private void exportDependencies(VRule rule)
    {
        if(logger.isDebugEnabled())
            logger.debug("inside exportDependencies(VRule rule = {" + rule + "})");

        try
        {
            // A failure while exporting conditions is logged and passed on, so the export stops
            // instead of completing without them.
            exportConditions(rule);
        }
        catch (Exception ex)
        {
            logger.error("Exception while exporting dependents for rule : " + rule.getRuleId(), ex);
            // Being unchecked, this exception bypasses the AlvotoDBException handler in
            // exportRules but still reaches its finally block.
            throw new RuntimeException("Exception while exporting dependents for rule : " + rule.getRuleId(), ex);
        }

    }

    /**
     * For each condition of the rule not yet exported, loads its parameters, marshals both into
     * one XML document and writes it as its own zip entry in UTF-8.
     */
    private void exportConditions(VRule rule) throws Exception
    {
        if(logger.isDebugEnabled())
            logger.debug("inside exportConditions(VRule rule = {" + rule + "})");
        try
        {
            VRuleDataAccess ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
            List conditionList = ruleDataAccess.getAllVRuleConditionsByRuleId(rule.getRuleId());
            Iterator it = conditionList.iterator();
            VRuleCondition vRuleCondition = null;
            List paramList = null;
            String conditionXML = null;
            ZipEntry entry = null;
            while (it.hasNext())
            {
                vRuleCondition = (VRuleCondition) it.next();
                if (!exportedConditionList.contains(vRuleCondition.getConditionId()))
                {
                    paramList = ruleDataAccess.getAllVRuleParamByConditionId(vRuleCondition.getConditionId());
                    conditionXML = conditionXMLHelper.marshalConditionXML(new Condition(vRuleCondition, paramList));
                    entry = getZipEntry(vRuleCondition);
                    zos.putNextEntry(entry);
                    zos.write(conditionXML.getBytes("UTF-8"));
                }
                exportedConditionList.add(vRuleCondition.getConditionId());
            }
        }
        catch (IOException ex)
        {
            logger.error("Exception while exporting conditions for rule : " + rule.getRuleId(), ex);
            // Only IO and Alvoto exceptions are logged here; anything else passes through
            // unlogged.
            throw ex;
        }
        catch (AlvotoException ex)
        {
            logger.error("Exception while exporting conditions for rule : " + rule.getRuleId(), ex);
            throw ex;
        }

    }

    /**
     * Entry name example: xmlIndex 1, rule id 42, global id ABC gives 1_rule_42_ABC.xml and
     * advances xmlIndex to 2; a null global id gives 2_rule_42_.xml, and model export adds a
     * RuleTemplates/ prefix.
     */
    private ZipEntry getZipEntry(VRule rule)
    {
        String prefix = this.isModelExport ? "RuleTemplates/":"";
        String globalId = rule.getGlobalId();
        ZipEntry entry = null;

        if (globalId == null)
        {
            globalId = "";
        }

        Long ruleId = rule.getRuleId();
        entry = new ZipEntry(prefix + (xmlIndex++) + "_rule_" + ruleId + "_" + globalId + ".xml");
        return entry;
    }

    /**
     * Example: conditionIndex 1 and global id G give RuleConditions/VRuleCondition_1_G.xml, then
     * the index becomes 2; the global id is appended as is, with no empty-string replacement as in
     * the rule variant.
     */
    private ZipEntry getZipEntry(VRuleCondition vRuleCondition)
    {
        String prefix = this.isModelExport ? "RuleTemplates/":"";
        String entryStr = prefix+"RuleConditions" + "/" + "VRuleCondition_" + (conditionIndex++) + "_" +  vRuleCondition.getGlobalId() + ".xml";
        ZipEntry entry = new ZipEntry(entryStr);
        return entry;
    }
}
