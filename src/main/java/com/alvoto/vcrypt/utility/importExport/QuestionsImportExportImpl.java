/*
 * Reads and writes knowledge-based questions as zip archives that hold one XML entry per object.
 * On import, importEntity walks the zip and sorts each XML entry by its top-level directory into
 * collections held in fields. rebuildQuestions then attaches each question's validation and answer
 * hint map entries, and the global validations, global answer hints, scoring policies, questions
 * and pending deletions are written through the KBA data access object in that order. On export,
 * exportEntity writes one question with its category, answer hints, validations, their maps and
 * its locale; exportScoringPolicy, exportGlobalValidations and exportGlobalAnswerHints write the
 * shared objects. The id sets and the xmlIndex counter persist across export calls, so each shared
 * object is written once per instance and numbered entries get distinct names. All state lives in
 * instance fields, so an instance handles one archive at a time.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.FileUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;
import com.alvoto.vcrypt.bean.VCryptGlobalAnswerHint;
import com.alvoto.vcrypt.bean.VCryptQuestionAnswerHintMap;
import com.alvoto.vcrypt.bean.VCryptQuestionGlobalValidation;
import com.alvoto.vcrypt.bean.VCryptQuestionValidationMap;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.bean.VQuestionCategory;
import com.alvoto.vcrypt.dataaccess.intf.VCryptKbaDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.kba.data.VCryptKbaUserQuestion;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Builds on the shared import/export base, which supplies mDataAccessMgr, mArguments, the
 * two-argument getFilename and getEntryInputStream used throughout this class.
 */
public class QuestionsImportExportImpl extends ImportExportBase {
    static Logger logger = Logger.getLogger(QuestionsImportExportImpl.class);


    /**
     * KBA data access taken from the manager in the constructor; every read and write of
     * questions, categories, validations, answer hints, their maps and scoring policies goes
     * through it.
     */
    VCryptKbaDataAccess mVQuestionData = null;
    /**
     * System data access, used here only to read locales by id during export and to write locales
     * during import.
     */
    private VCryptSystemDataAccess mSystemDataAccess = null;

    /**
     * One helper per XML kind, each parsing and generating its entries. Some keep side values from
     * their last parse (delete flag, referenced global ids), so importEntity reads those values
     * right after the parse call and before the next entry is parsed.
     */
    QuestionImportExportXMLHelper mQuestionXMLHelper = null;
    CategoryImportExportXMLHelper mCategoryXMLHelper = null;
    ValidationsImportExportXMLHelper mValidationXMLHelper = null;
    AnswerHintImportExportXMLHelper mAnswerHintXMLHelper = null;

    QuestionValidationMapImportExportXMLHelper mQuestValMapImpExpXMLHelper = null;
    GlobalValidationImportExportXMLHelper mGlobalValImpExpXMLHelper = null;

    QuestionAnswerMapImportExportXMLHelper mQuestAnsHintMapImpExpXMLHelper = null;
    GlobalAnswerHintImportExportXMLHelper mGlobalAnsHintImpExpXMLHelper = null;
    ScoringPolicyImportExportXMLHelper mScoringPolicyImportExportXMLHelper = null;

    AlvotoLocaleImportExportXMLHelper mAlvotoLocaleXMLHelper = null;

    /**
     * Staging list of score attribute entries for one scoring policy; importScoringPolicies fills
     * it, passes it to importScoreAttributes, then replaces it before the next policy.
     */
    private List scoreAttributesList = new ArrayList();
    /**
     * Scoring policy entries from the archive, each holding the policy and the score attributes
     * parsed with it; replaced with an empty list after a successful import run.
     */
    private List scoringPolicyList = new ArrayList();
    /**
     * One VCryptKbaQuestionEntry per question XML found at the archive root, kept in archive
     * order; cleared at the start of every importEntity call.
     */
    private List questionEntityList = new ArrayList();
    /**
     * Categories from the archive keyed by name, because question XML refers to its category by
     * name; consulted only when the database has no category of that name.
     */
    private  Map categoryMap = new Hashtable();
    /**
     * Archive validations keyed by global id, each with its own delete flag; a later entry with
     * the same global id replaces the earlier one, including its flag.
     */
    private  Map validationEntryMap = new Hashtable();
    /**
     * Archive answer hints keyed by global id with their delete flags; as with validations, the
     * last entry for a global id wins.
     */
    private  Map answerHintEntryMap = new Hashtable();

    /**
     * Question global id to the list of map entries read for it; rebuildQuestions copies these
     * lists onto the question entries, after which importEntity replaces both maps with empty
     * ones.
     */
    private Map questionValidationRelationMap = new Hashtable();
    private Map questionAnswerHintRelationMap = new Hashtable();

    /**
     * Global validation and global answer hint entries from the archive, each paired with the
     * global id of the validation or hint it refers to.
     */
    private List globalValidationList = new ArrayList();
    private List globalAnswerHintList = new ArrayList();

    /**
     * Archive locales keyed by global id; importAlvotoLocale resolves locales only from here or
     * from its cache.
     */
    private Map localeMap = new Hashtable();

    /**
     * Caches of objects already written or found in the database during import, keyed by category
     * name or by global id, so each is written at most once per instance. Nothing in this class
     * clears them, so they carry over into later importEntity calls.
     */
    private Map persistantCategoryMap = new Hashtable();
    private Map persistantLocaleMap = new Hashtable();
    private Map persistentValidationMap = new Hashtable();
    private Map persistentAnswerHintMap = new Hashtable();

    /**
     * Validations and answer hints that delete-path questions marked for removal; they are
     * processed only after all questions, when their remaining map counts are known.
     */
    private Set deleteValidationSet = new HashSet();
    private Set deleteAnswerHintSet = new HashSet();

    Hashtable questionValidation = new Hashtable();
    Hashtable questionAnswerHint = new Hashtable();
    Vector validation = new Vector();
    Vector answerHint =  new Vector();
    Vector question  =   new Vector();

    /**
     * Top-level directory names that route entries on import (compared case-insensitively) and
     * prefix entries on export. The validation, answer hint and global kinds use the literal names
     * "validation", "answer_hint", "global_validation" and "global_answer_hint" instead.
     */
    public static final String CATEGORY_DIR_NAME = "category";
    public static final String QUESTION_VALIDATION_MAP_DIR_NAME = "question_validation_map";
    public static final String QUESTION_ANSWER_HINT_MAP_DIR_NAME = "question_answer_hint_map";
    public static final String SCORING_POLICY_DIR_NAME = "scoring_policy";
    public static final String ALVOTO_LOCALE_DIR_NAME = "alvoto_locale";

    /**
     * Database ids already written during export, per kind, so a category, locale, validation or
     * answer hint shared by several exported questions appears once. TreeSet orders its members,
     * so the ids added must be comparable with one another.
     */
    private Set categorySet = new TreeSet();
    private Set localeSet = new TreeSet();
    private Set validationSet = new TreeSet();
    private Set answerHintSet = new TreeSet();
    
    /**
     * Running number put in front of every numbered entry name during export; it starts at 1 and
     * is incremented after each use. For example the first category written gets
     * "category/1_category_G.xml" for global id G, and the next numbered entry gets 2.
     */
    private int xmlIndex = 1;
    /**
     * @param pArgs import/export arguments
     */
    public QuestionsImportExportImpl(ImportExportArguments pArgs)
        throws AlvotoDBException {
        // Delegates to the two-argument constructor with a newly created data access manager.
        this(pArgs, new VCryptDataAccessMgr());
    }

    /**
     * @param pArgs import/export arguments
     * @param pVdam data access manager to use
     */
    public QuestionsImportExportImpl(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam)
        throws AlvotoDBException {
        // The base constructor stores the arguments and manager; the data access objects below are
        // then taken from that stored manager, and one helper instance of each kind is created for
        // this object's lifetime.
        super(pArgs, pVdam);
        mVQuestionData = mDataAccessMgr.getVCryptKbaDataAccess();
        mSystemDataAccess = mDataAccessMgr.getVCryptSystemDataAccess();
        mQuestionXMLHelper = new QuestionImportExportXMLHelper();
        mCategoryXMLHelper = new CategoryImportExportXMLHelper();
        mAnswerHintXMLHelper = new AnswerHintImportExportXMLHelper();
        mValidationXMLHelper = new ValidationsImportExportXMLHelper();

        mQuestValMapImpExpXMLHelper = new QuestionValidationMapImportExportXMLHelper();
        mGlobalValImpExpXMLHelper = new GlobalValidationImportExportXMLHelper();
        mQuestAnsHintMapImpExpXMLHelper = new QuestionAnswerMapImportExportXMLHelper();
        mGlobalAnsHintImpExpXMLHelper = new GlobalAnswerHintImportExportXMLHelper();
        mScoringPolicyImportExportXMLHelper = new ScoringPolicyImportExportXMLHelper();

        mAlvotoLocaleXMLHelper = new AlvotoLocaleImportExportXMLHelper();

    }

    /**
     * Exposes the export entry counter so it can be read or set from outside; numbered entry names
     * are built from whatever value it holds when an entry is written.
     */
    public int getXmlIndex(){
        return xmlIndex;
    }

    public void setXmlIndex(int pValue){
        this.xmlIndex = pValue;
    }
    
    /**
     * @param pName entity Name
     * @return String - file name
     */
    @Override
    public String getFilename(String pName) {
        // Uses the base class's two-argument form with the ".xml" extension.
        return getFilename(pName, ".xml");
    }

    /**
    * Imports a <code>Vcrypt Question/category/validation/answerhint</code> from XML file
    * @param pIn <code>InputStream</code> of the object to be Imported
    * @return ImportExportResult ,
    * ImportExportResult.getResult() will return the list of questions inserted/updated
    * @throws Exception
    */
    @Override
    public ImportExportResult importEntity(InputStream pIn)
        throws Exception {

        // Result wrapper; on success its result holds the list of questions that were inserted,
        // updated or deleted.
        ImportExportResult lResult = new ImportExportResult();
        List lResultList;
        logger.info("::importEntity()");
        // Only the question list is cleared here; category, validation, answer hint and locale
        // maps keep entries from earlier calls, so those remain visible to this archive's
        // questions.
        questionEntityList.clear();

        try {

            // The stream must be a ZipInputStream; any other type fails with ClassCastException,
            // which the generic catch below wraps in a RuntimeException.
            ZipInputStream zipStream = (ZipInputStream)pIn;
            ZipEntry entries = null;

            // getNextEntry positions the stream at the entry's data, so each branch must read its
            // entry through getEntryInputStream before the loop advances.
            while ((entries = zipStream.getNextEntry()) != null) {
                if (entries.isDirectory()) {
                    if (logger.isDebugEnabled()) 
                        logger.debug("Ignoring directory=" + entries);
                    continue;
                }

                /** only xml files supported */
                if (FileUtil.isXmlFile(entries.getName())) {
                    // The directory is the text before the first '/', or empty when the name has
                    // none. For "validation/3_validation_G.xml" it is "validation"; for "q.xml" it
                    // is empty and the entry is a question. An XML entry under any other directory
                    // matches no branch and is skipped.
                    String lDir = "";
                    /**
                     * the directory part of the entry name tells the entity type
                     */
                    if (entries.getName().indexOf('/') != -1)
                    lDir = entries.getName().substring(0,entries.getName().indexOf('/'));

                    /** create a category object */
                    if (lDir.equalsIgnoreCase(CATEGORY_DIR_NAME)) {
                        // Stored by name because question XML carries a category name, not an id;
                        // a null parse result is not stored.
                        VQuestionCategory lVQuestionCategory = mCategoryXMLHelper.parseCategoryXml(getEntryInputStream(zipStream));
                        if (lVQuestionCategory != null)
                        categoryMap.put(lVQuestionCategory.getName(),lVQuestionCategory);
                    }
                    // if the entered directory is validation
                    else
                    if (lDir.equalsIgnoreCase("validation")) {
                        // The helper's delete flag belongs to the validation just parsed, so it is
                        // read immediately and kept with it in the entry.
                        VCryptValidation lVValidation = mValidationXMLHelper.parseValidationXml(getEntryInputStream(zipStream));
                        VCryptValidationEntry vcryptValidationEntry = new VCryptValidationEntry();
                        vcryptValidationEntry.setVCryptValidation(lVValidation);
                        vcryptValidationEntry.setCommandDelete(mValidationXMLHelper.getCommandDelete());
                        // adding dedicated class to keep the command_delete parameter
                        validationEntryMap.put(lVValidation.getGlobalId(),vcryptValidationEntry);
                    } else
                    // if the entered directory is answer hint
                    if (lDir.equalsIgnoreCase("answer_hint")) {
                        // Same pattern as validations: the answer hint and its own delete flag are
                        // stored together by global id.
                        VCryptAnswerHint lVAnswerHint = mAnswerHintXMLHelper.parseAnswerHintXml(getEntryInputStream(zipStream));
                        VCryptAnswerHintEntry vcryptAnswerHintEntry = new VCryptAnswerHintEntry();
                        vcryptAnswerHintEntry.setVCryptAnswerHint(lVAnswerHint);
                        vcryptAnswerHintEntry.setCommandDelete(mAnswerHintXMLHelper.getCommandDelete());
                        answerHintEntryMap.put(lVAnswerHint.getGlobalId(),vcryptAnswerHintEntry);

                    } else
                    if (lDir.equalsIgnoreCase("global_validation") ) {

                        // import Global Validation
                        VCryptQuestionGlobalValidation lVQuestGlobalValidation = mGlobalValImpExpXMLHelper.parseQuestionGlobalValidationXml(getEntryInputStream(zipStream));
                        // The referenced validation is kept as a global id string because its
                        // database id is known only after importGlobalValidations writes or finds
                        // it.
                        String validationGlobalId = mGlobalValImpExpXMLHelper.getValidationGlobalId();
                        // adding dedicated class to keep the vcryptquestionvalidation and validation globalid
                        VCryptQuestionGlobalValidationEntry vcryptQuestionGlobalValidationEntry = new VCryptQuestionGlobalValidationEntry();
                        vcryptQuestionGlobalValidationEntry.setVCryptQuestionGlobalValidation(lVQuestGlobalValidation);
                        vcryptQuestionGlobalValidationEntry.setVCryptValidationGlobalId(validationGlobalId);
                        globalValidationList.add(vcryptQuestionGlobalValidationEntry);

                    } else
                    if (lDir.equalsIgnoreCase("global_answer_hint") ) {
                        VCryptGlobalAnswerHint lVGlobalAnswerHint = mGlobalAnsHintImpExpXMLHelper.parseGlobalAnswerHintXml(getEntryInputStream(zipStream));
                        String answerHintGlobalId = mGlobalAnsHintImpExpXMLHelper.getAnswerHintGlobalId();
                        // adding dedicated class to keep the vcryptquestionanswerhint and answerhint globalid
                        VCryptGlobalAnswerHintEntry vcryptGlobalAnswerHintEntry = new VCryptGlobalAnswerHintEntry();
                        vcryptGlobalAnswerHintEntry.setVCryptGlobalAnswerHint(lVGlobalAnswerHint);
                        vcryptGlobalAnswerHintEntry.setVCryptAnswerHintGlobalId(answerHintGlobalId);
                        globalAnswerHintList.add(vcryptGlobalAnswerHintEntry);
                    }
                    else
                    if (lDir.equalsIgnoreCase(QuestionsImportExportImpl.QUESTION_VALIDATION_MAP_DIR_NAME) ) {

                        // import VCryptQuestionValidationMap
                        VCryptQuestionValidationMap lVQuestionValidationMap = mQuestValMapImpExpXMLHelper.parseQuestionValidationMapXml(getEntryInputStream(zipStream));
                        // Both global ids are kept with the map so it can be relinked once the
                        // question and validation have database ids; the entry is grouped under
                        // the question's global id.
                        String questionGlobalId = mQuestValMapImpExpXMLHelper.getQuestionGlobalId();
                        String validationGlobalId = mQuestValMapImpExpXMLHelper.getValidationGlobalId();
                        // added dediated class to add the vcryptquestionvalidationmap object and
                        // the dependent vcryptvalidation object and vcryptquestion object
                        VCryptQuestionValidationMapEntry thisvcryptQuestionValidationMapEntry = new VCryptQuestionValidationMapEntry();
                        thisvcryptQuestionValidationMapEntry.setVCryptQuestionValidationMap(lVQuestionValidationMap);
                        thisvcryptQuestionValidationMapEntry.setQuestionGlobalId(questionGlobalId);
                        thisvcryptQuestionValidationMapEntry.setValidationGlobalId(validationGlobalId);

                        addToQuestionValidationRelationMap(questionGlobalId,thisvcryptQuestionValidationMapEntry);

                    } else
                    if (lDir.equalsIgnoreCase(QuestionsImportExportImpl.QUESTION_ANSWER_HINT_MAP_DIR_NAME) ) {

                        // import answer hint map
                        VCryptQuestionAnswerHintMap lVQuestionAnswerHintMap = mQuestAnsHintMapImpExpXMLHelper.parseQuestionAnswerHintMapXml(getEntryInputStream(zipStream));
                        // Same as validation maps: question and answer hint global ids are saved
                        // and the entry is grouped under the question's global id.
                        String questionGlobalId = mQuestAnsHintMapImpExpXMLHelper.getQuestionGlobalId();
                        String answerHintGlobalId = mQuestAnsHintMapImpExpXMLHelper.getAnswerHintGlobalId();
                        VCryptQuestionAnswerHintMapEntry thisVCryptQuestionAnswerHintMapEntry = new VCryptQuestionAnswerHintMapEntry();
                        thisVCryptQuestionAnswerHintMapEntry.setVCryptQuestionAnswerHintMap(lVQuestionAnswerHintMap);
                        thisVCryptQuestionAnswerHintMapEntry.setQuestionGlobalId(questionGlobalId);
                        thisVCryptQuestionAnswerHintMapEntry.setAnswerHintGlobalId(answerHintGlobalId);
                        addToQuestionAnswerHintRelationMap(questionGlobalId, thisVCryptQuestionAnswerHintMapEntry);

                    }else
                    if (lDir.equalsIgnoreCase(QuestionsImportExportImpl.SCORING_POLICY_DIR_NAME) ) {
                        // The score attributes are taken from the helper after the policy parse
                        // and kept with the policy so they can later be linked to its database id.
                        VCryptScoringPolicy lScoringPolicy = mScoringPolicyImportExportXMLHelper.parseScoringPolicyXml(getEntryInputStream(zipStream));
                        VCryptScoringPolicyEntry vCryptScoringPolicyEntry = new VCryptScoringPolicyEntry();
                        vCryptScoringPolicyEntry.setvcryptScoringPolicy(lScoringPolicy);
                        vCryptScoringPolicyEntry.setScoreAttributes(mScoringPolicyImportExportXMLHelper.getVCryptScoreAttributes());
                        scoringPolicyList.add(vCryptScoringPolicyEntry);
                    }else
                    if (lDir.equalsIgnoreCase(QuestionsImportExportImpl.ALVOTO_LOCALE_DIR_NAME) ) {
                        // Locales are keyed by global id, matching the locale global id each
                        // question carries; a null parse result is not stored.
                        VAlvotoLocale lVAlvotoLocale = mAlvotoLocaleXMLHelper.parseAlvotoLocaleXml(getEntryInputStream(zipStream));
                        if (lVAlvotoLocale != null)
                        localeMap.put(lVAlvotoLocale.getGlobalId(),lVAlvotoLocale);
                    }else
                    // kept the question when the directory is not
                    // specified that means it assumes the file as Question
                    if (lDir.equals("")) {

                        if (logger.isDebugEnabled()) 
                            logger.debug("mQuestionXMLHelper : "+mQuestionXMLHelper);

                        VCryptKbaUserQuestion lVKbaQuestion = mQuestionXMLHelper.parseQuestionXml(getEntryInputStream(zipStream));


                        VCryptKbaQuestionEntry lVKbaQuestionEntity = new VCryptKbaQuestionEntry();
                        lVKbaQuestionEntity.setVCryptUserKbaQuestion(lVKbaQuestion);
                        // The delete flag decides which of importQuestion's two paths this
                        // question takes.
                        lVKbaQuestionEntity.setCommandDelete(mQuestionXMLHelper.getCommandDelete());

                        questionEntityList.add(lVKbaQuestionEntity);
                        if (logger.isDebugEnabled())
                        logger.debug("lVKbaQuestion " + lVKbaQuestion);
                    }
                }
            }

            // import the collected entities into the database
            if (questionEntityList !=  null
                     &&
                    !questionEntityList.isEmpty()
               ) {

                // first will rebuild questionEntitityList with Validation and answerhint
                rebuildQuestions();

                // the relation maps are no longer needed after the rebuild
                questionValidationRelationMap = new Hashtable();
                questionAnswerHintRelationMap = new Hashtable();


                // Global validations and global answer hints are written before scoring policies
                // and questions.
                importGlobalValidations();
                importGlobalAnswerHints();

                // A score above the configured limit throws here and aborts the import before any
                // question is written; globals written just before are not undone by this method.
                importScoringPolicies();
                
                // These lists and the relation maps are reset, and the entity list is cleared when
                // the next import starts. The category, locale and persistent maps are kept.
                scoringPolicyList = new ArrayList();
                globalValidationList = new ArrayList();
                globalAnswerHintList = new ArrayList();

                // Each question is written, or deleted, in archive order.
                lResultList = importQuestions();

                // Runs after every question has been handled, so the map counts it checks reflect
                // all deletions in this archive.
                deleteReduntantValidations();

                deleteReduntantAnswerHints();

            } else {
                // An immutable empty list, so the result of an archive without questions cannot be
                // modified by callers.
                lResultList = Collections.EMPTY_LIST;
            }

            if (logger.isDebugEnabled())
            logger.debug("importEntity:imported "+lResultList.size() +" Kba Questions");

            lResult.setResult(lResultList);
            logger.info(lResultList.size() + "     "+lResult.toString());
            return lResult;

        } catch (AlvotoDBException dbex) {
            // Both catches wrap in RuntimeException, so callers get an unchecked exception,
            // including for the runtime exceptions raised for a missing category, locale,
            // validation or answer hint.
            logger.error("Error while creating the question",dbex);
            throw new RuntimeException(dbex);

        } catch (Exception ex) {
            logger.error("Error while importing a question",ex);
            throw new RuntimeException(ex);
        }
    }


    /**
    * Exports a <code>VQuestion</code> to XML file
    * @param pExportEntity the name/id of the object to be exported
    * @param pFileStream <code>OutputStream</code> of the exported object
    * @return ImportExportResult ,
    * ImportExportResult.getResult() will contain the Question exported
    * @throws Exception
    */
    @Override
    public ImportExportResult exportEntity(String pExportEntity,
                                           OutputStream pFileStream)
        throws Exception {

        // On success the result holds the exported VCryptKbaUserQuestion; when the question is
        // absent it stays empty.
        ImportExportResult lResult = new ImportExportResult();

        try {
            logger.debug("::exportEntity()");
            // Paired with endSession in the finally block, so the session is closed whether the
            // export succeeds, fails or finds no question.
            mDataAccessMgr.beginSession();

            String lQuestionGlobalId = pExportEntity;

            if (logger.isDebugEnabled())
            logger.debug("exporting question: "+lQuestionGlobalId);

            ZipEntry zipEntry = null;
            /** we export the questions in a zip file */
            if (!(pFileStream instanceof ZipOutputStream)) {
                logger.info("Questions require Zip Streams");
                throw new Exception("Questions require Zip Streams");
            }

            // Looked up by global id, the value passed as the entity name; a null result is only
            // logged.
            VCryptUserQuestion lVQuestion= mVQuestionData.getVQuestionsByGlobalId(lQuestionGlobalId);
            if (lVQuestion != null) {
                // The category is fetched by id so its name can go into the question XML, which
                // import uses to find or create the category.
                VQuestionCategory lVQuestionCategory = mVQuestionData.getVQuestionCategory(lVQuestion.getCategoryId());

                // implemented to export VCryptKbaUserQuestion
                VCryptKbaUserQuestion lVKbaQuestion = new VCryptKbaUserQuestion();
                lVKbaQuestion.setQuestion(lVQuestion);
                lVKbaQuestion.setCategoryName(lVQuestionCategory.getName());
                // implemented to export VAlvotoLocale(.localeId)
                Long localeId = lVQuestion.getLocaleId();

                if (localeId != null) {
                    VAlvotoLocale lVAlvotoLocale = mSystemDataAccess.getVAlvotoLocale(localeId);
                    lVKbaQuestion.setLocaleGlobalId(lVAlvotoLocale.getGlobalId());
                }

                // The question entry is written without a directory prefix, which importEntity
                // routes to the question branch.
                zipEntry = new ZipEntry(ImportExportManager.getUniqueFilename(pExportEntity,mArguments));
                ((ZipOutputStream)pFileStream).putNextEntry(zipEntry);
                // Create only one file in the entry.
                mQuestionXMLHelper.generateXML( (ZipOutputStream) pFileStream, lVKbaQuestion, mArguments.getDeleteEntity());


                // implemented to export VQuestionCategory
                if(!categorySet.contains(lVQuestion.getCategoryId())){
                    // Written only the first time this category id is seen on this instance; a
                    // second exported question in the same category reuses the entry already
                    // written.
                    categorySet.add(lVQuestion.getCategoryId());
                    zipEntry = new ZipEntry(QuestionsImportExportImpl.CATEGORY_DIR_NAME + "/" + (xmlIndex++) + "_category" +
                                            "_" + lVQuestionCategory.getGlobalId()+".xml");
                    ((ZipOutputStream)pFileStream).putNextEntry(zipEntry);
                    this.mCategoryXMLHelper.generateXML((OutputStream)pFileStream,lVQuestionCategory);
                }
                // implemented to export VAnswerHint
                List lVQuestionAnswerHintMaps = mVQuestionData.getVCryptQuestionAnswerHintMaps(lVQuestion.getQuestionId());
                // Each map row links this question to one answer hint; rows are written in the
                // order returned.
                if (lVQuestionAnswerHintMaps != null) {
                    VCryptQuestionAnswerHintMap lVQuestionAnswerHintMap = null;
                    VCryptAnswerHint lAnswerHint = null;
                    int count = 0;
                    for (int i=0;i< lVQuestionAnswerHintMaps.size(); i++) {
                        lVQuestionAnswerHintMap = (VCryptQuestionAnswerHintMap)lVQuestionAnswerHintMaps.get(i);
                        // The hint is read for every row, even when already written, because its
                        // global id goes into the map entry below.
                        lAnswerHint = mVQuestionData.getVCryptAnswerHint(lVQuestionAnswerHintMap.getAnswerHintId());
                        // The hint itself is written once per instance; later rows for the same
                        // hint only add map entries.
                        if(!answerHintSet.contains(lVQuestionAnswerHintMap.getAnswerHintId())){
                            answerHintSet.add(lVQuestionAnswerHintMap.getAnswerHintId());
                            zipEntry = new ZipEntry("answer_hint" + "/" +(xmlIndex++)+ "_answer_hint" +
                                                    "_" + lAnswerHint.getGlobalId()+ ".xml");
                            ((ZipOutputStream)pFileStream).putNextEntry(zipEntry);
                            // Counts the map rows that reference this hint. With a count of 3 the
                            // hint is written with delete false, so deleting this question does
                            // not mark a shared hint; with a count of 1 the caller's delete choice
                            // is written.
                            count = mVQuestionData.getCountVCryptQuestionAnswerHintMap(lAnswerHint.getAnswerHintId());
                            if(count > 1){
                                // if the no of matching record is greater than 1 then delete
                                // command not to be written while exporting
                                this.mAnswerHintXMLHelper.generateXML((OutputStream)pFileStream,lAnswerHint,false);
                            }else{
                                // if the no of matching record is 1 then the delete command 
                                // selected in export dialog is to be written while exporting
                                this.mAnswerHintXMLHelper.generateXML((OutputStream)pFileStream,lAnswerHint, mArguments.getDeleteEntity());
                            }

                        }
                        // A map entry is written for every row, carrying the hint and question
                        // global ids so import can relink it after both have database ids.
                        zipEntry = new ZipEntry(QUESTION_ANSWER_HINT_MAP_DIR_NAME + "/" +(xmlIndex++)+ "_question_ans_hint_map" +
                                                "_" + lVQuestionAnswerHintMap.getGlobalId()+ ".xml");
                        ((ZipOutputStream)pFileStream).putNextEntry(zipEntry);
                        this.mQuestAnsHintMapImpExpXMLHelper.generateXML((OutputStream)pFileStream,lVQuestionAnswerHintMap,lAnswerHint.getGlobalId(), lVQuestion.getGlobalId(), mArguments.getDeleteEntity());
                    }
                }
                // implemented to export VQuestionValidation
                List lVQuestionValidationMaps = mVQuestionData.getVCryptQuestionValidationMaps(lVQuestion.getQuestionId());
                // Validations follow the same scheme as answer hints: read per row, written once,
                // map entry written for every row.
                if (lVQuestionValidationMaps != null) {
                    VCryptQuestionValidationMap lVQuestionValidationMap = null;
                     VCryptValidation lValidation  = null;
                     int count = 0;
                    for (int i=0; i< lVQuestionValidationMaps.size(); i++) {
                        lVQuestionValidationMap = (VCryptQuestionValidationMap)lVQuestionValidationMaps.get(i);
                        lValidation = mVQuestionData.getVCryptValidation(lVQuestionValidationMap.getValidationId());
                        if(!validationSet.contains(lVQuestionValidationMap.getValidationId())){
                            validationSet.add(lVQuestionValidationMap.getValidationId());
                            zipEntry = new ZipEntry("validation" + "/" +(xmlIndex++)+ "_validation" +
                                                    "_" + lValidation.getGlobalId() + ".xml");
                            ((ZipOutputStream)pFileStream).putNextEntry(zipEntry);
                            // Count greater than 1 means the validation is shared, so its delete
                            // flag is written as false; with exactly 1 the caller's delete choice
                            // applies.
                            count = mVQuestionData.getCountVCryptQuestionValidationMap(lValidation.getValidationId());
                            if(count > 1){
                                // if the no of matching record is greater than 1 then delete
                                // command not to be written while exporting
                                this.mValidationXMLHelper.generateXML((OutputStream)pFileStream,lValidation, false);
                            }else{
                                // if the no of matching record is 1 then the delete command
                                // selected in export dialog is to be written while exporting
                                this.mValidationXMLHelper.generateXML((OutputStream)pFileStream,lValidation, mArguments.getDeleteEntity());
                            }
                        }
                        // Each map entry carries both global ids and the caller's delete flag.
                        zipEntry = new ZipEntry(QUESTION_VALIDATION_MAP_DIR_NAME + "/" +(xmlIndex++)+ "_question_validation_map" +
                                                "_" + lVQuestionValidationMap.getGlobalId() + ".xml");
                        ((ZipOutputStream)pFileStream).putNextEntry(zipEntry);
                        this.mQuestValMapImpExpXMLHelper.generateXML((OutputStream)pFileStream,lVQuestionValidationMap,lValidation.getGlobalId(), lVQuestion.getGlobalId(), mArguments.getDeleteEntity());
                    }
                }


            // implemented to export VAlvotoLocale
            if (localeId != null) {
                // The locale is read again by id; its entry is written only the first time this
                // locale id is seen on this instance.
                VAlvotoLocale lAlvotoLocale = mSystemDataAccess.getVAlvotoLocale(localeId);
                if(!localeSet.contains(localeId)){
                    localeSet.add(localeId);
                    zipEntry = new ZipEntry(ALVOTO_LOCALE_DIR_NAME + "/" + (xmlIndex++) + "_alvoto_locale"+
                                            "_" + lAlvotoLocale.getGlobalId() + ".xml");
                    ((ZipOutputStream)pFileStream).putNextEntry(zipEntry);
                    this.mAlvotoLocaleXMLHelper.generateXML((OutputStream)pFileStream,lAlvotoLocale);
                }
            }
                // The returned bean holds the question, its category name and locale global id,
                // not the maps or hints.
                lResult.setResult(lVKbaQuestion);
            } else {
                // A missing question is not an error: nothing is written and the returned result
                // is empty.
                logger.error("Question Not Found: "+lQuestionGlobalId);
            }

        } catch (Exception ex) {
            logger.error("Error while exporting a question",ex);
            throw new RuntimeException(ex);
        } finally {
            mDataAccessMgr.endSession();
        }

        return lResult;
    }




    /**
    *  checks if any questions of the array that is passed
    * @param pName array of question names
    * @return boolean true if any question exists
    * @throws Exception
    */
    @Override
    public boolean doesAnyEntityExist(String[] pName)
        throws Exception {
        // Queries stored questions whose global id is in the given array; true when at least one
        // matches.
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VCryptUserQuestion obj");
        ArrayList pNameList = new ArrayList();
        ArrayUtil.toList(pNameList, pName);
        dbQuery.addInList("obj.globalId", 11, pNameList);

        List lRetList = mDataAccessMgr.executeDBQuery(dbQuery);
        return (lRetList.size() > 0);
    }

    /**
     *  Gets all question names
     * @return String[] questions names
     * @throws Exception
     */
    @Override
    public String[] getAllNames()
        throws Exception {
        // Passing null means no filter, so all stored question global ids are returned.
        return getAllNames(null);
    }

    /**
     *  Gets all question between a range
     * @param pIdList questions names
     * @return String[] questions names
     * @throws Exception
     */
    @Override
    public String[] getAllNames(List pIdList)
        throws Exception {
        String[] lNames = null;
        logger.debug("::getAllNames()");
        try {
            mDataAccessMgr.beginSession();
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select obj.globalId from VCryptUserQuestion obj");
            // The IN filter is added only for a non-empty list; null or empty returns every global
            // id.
            if ( (pIdList != null) && (pIdList.size() > 0)) {
                dbQuery.addInList("obj.globalId", 11, pIdList);
            }

            // The query selects only globalId, so each row is a String and toArray into String[]
            // holds them.
            lNames = (String[])mDataAccessMgr.executeDBQuery(dbQuery).toArray(new String[0]);
            logger.debug("found " + lNames.length +
                               " Question in database");
        } catch (Exception e) {
            // Any failure is rethrown as a checked Exception; the finally block still ends the
            // session.
            throw new Exception(e);
        } finally {
            mDataAccessMgr.endSession();
        }
        return lNames;
    }

    /**
     * Writes every stored scoring policy as its own numbered entry under the scoring policy
     * directory. It reads through a newly created data access manager rather than the instance's,
     * and casts the stream without checking, so a non-zip stream fails with ClassCastException.
     */
    public void exportScoringPolicy(OutputStream pFileStream) throws Exception{
        VCryptDataAccessMgr lMgr = new VCryptDataAccessMgr();
        VCryptSystemDataAccess dataAccess = lMgr.getVCryptSystemDataAccess();

        List lScoringPolicy = dataAccess.getAllVCryptScoringPolicys();

        for (int i = 0; i < lScoringPolicy.size(); i++) {
            VCryptScoringPolicy lVCyCryptScoringPolicy = (VCryptScoringPolicy)lScoringPolicy.get(i);
            ZipEntry zipEntry = new ZipEntry(SCORING_POLICY_DIR_NAME+ "/"+ (xmlIndex++) + "_scoring_policy" +
                                             "_" + lVCyCryptScoringPolicy.getGlobalId() + ".xml");
            ((ZipOutputStream)pFileStream).putNextEntry(zipEntry);
            mScoringPolicyImportExportXMLHelper.generateXML(pFileStream, lVCyCryptScoringPolicy);
        }
    }
    /**
     * For each global validation it writes the referenced validation under "validation/" with
     * delete false, then the global validation entry naming that validation by global id. If
     * exportEntity also wrote the same validation, import keeps whichever of the two entries comes
     * later in the archive, including its delete flag.
     */
    public void exportGlobalValidations(OutputStream pFileStream) throws Exception{
        List lGlobalQuestionValidations = mVQuestionData.getAllVCryptQuestionGlobalValidations();
        
        for (int i=0; i < lGlobalQuestionValidations.size(); i++) {
            VCryptQuestionGlobalValidation lGlobalQuestionValidation = (VCryptQuestionGlobalValidation)lGlobalQuestionValidations.get(i);
            VCryptValidation lVValidation = mVQuestionData.getVCryptValidation(lGlobalQuestionValidation.getValidationId());
            ZipEntry zipEntry = new ZipEntry("validation"+ "/"+ (xmlIndex++) + "_global_validation" +
                                             "_" + lVValidation.getGlobalId()+ ".xml");
            ((ZipOutputStream)pFileStream).putNextEntry(zipEntry);
            mValidationXMLHelper.generateXML((OutputStream)pFileStream,lVValidation, false);
            zipEntry = new ZipEntry("global_validation"+ "/"+ (xmlIndex++) + "_global_validation" +
                                    "_" + lGlobalQuestionValidation.getGlobalId() + ".xml");
            ((ZipOutputStream)pFileStream).putNextEntry(zipEntry);
            mGlobalValImpExpXMLHelper.generateXML(pFileStream, lGlobalQuestionValidation, lVValidation.getGlobalId());
        }
    }

    /**
     * Mirrors exportGlobalValidations: each referenced answer hint is written under "answer_hint/"
     * with delete false, followed by the global answer hint entry that names it by global id.
     */
    public void exportGlobalAnswerHints(OutputStream pFileStream) throws Exception{
        List lGlobalAnswerHints = mVQuestionData.getAllVCryptGlobalAnswerHints();
         for (int i =0; i< lGlobalAnswerHints.size(); i++) {
            VCryptGlobalAnswerHint lGlobalAnswerHint = (VCryptGlobalAnswerHint)lGlobalAnswerHints.get(i);
            VCryptAnswerHint lAnswerHint = mVQuestionData.getVCryptAnswerHint(lGlobalAnswerHint.getAnswerHintId());
            ZipEntry zipEntry = new ZipEntry("answer_hint"+ "/"+ (xmlIndex++) + "_global_answer_hint" +
                                             "_" + lAnswerHint.getGlobalId() + ".xml");
            ((ZipOutputStream)pFileStream).putNextEntry(zipEntry);
            mAnswerHintXMLHelper.generateXML((OutputStream)pFileStream,lAnswerHint, false);
            zipEntry = new ZipEntry("global_answer_hint"+ "/"+ (xmlIndex++) + "_global_answer_hint" +
                                    "_" + lGlobalAnswerHint.getGlobalId() + ".xml");
            ((ZipOutputStream)pFileStream).putNextEntry(zipEntry);
            mGlobalAnsHintImpExpXMLHelper.generateXML(pFileStream, lGlobalAnswerHint,lAnswerHint.getGlobalId());
        }
    }

    // the actual importing of question happens here
    private List importQuestions() throws Exception{
         VCryptKbaUserQuestion importedQuestion = null;
         List resultList = new ArrayList();

         Iterator questionEntityListIterator = questionEntityList.iterator();

         VCryptKbaQuestionEntry vcryptKbaQuestionEntry = null;
         if(logger.isDebugEnabled()){
             logger.debug("inside importQuestions");
         }
         if(logger.isDebugEnabled()){
             logger.debug("Received Question List of size=["+questionEntityList.size()+"]");
         }
         while(questionEntityListIterator.hasNext()) {
             vcryptKbaQuestionEntry = (VCryptKbaQuestionEntry)questionEntityListIterator.next();
             importedQuestion = importQuestion(vcryptKbaQuestionEntry);
             if(importedQuestion != null) resultList.add(importedQuestion);


         }
         if(logger.isDebugEnabled()){
         logger.debug("Successfully imported ["+resultList.size()+"] questions");
         }
         return resultList;

    }
     

    /**
     * Handles one question entry. The insert path resolves category and locale, writes the
     * question, then its validations and answer hints with their maps. The delete path removes the
     * question only when no user answers reference it. Returns the updated bean, or null when
     * nothing was imported or deleted.
     */
    private VCryptKbaUserQuestion importQuestion(VCryptKbaQuestionEntry vcryptKbaQuestionEntry) throws Exception {
        if(vcryptKbaQuestionEntry == null) return null;
        boolean importStatus = false;
        VCryptKbaUserQuestion vcryptKbaUserQuestion = vcryptKbaQuestionEntry.getVCryptUserKbaQuestion();
        if(vcryptKbaUserQuestion == null) return null;
        VCryptUserQuestion lVQuestion = vcryptKbaUserQuestion.getQuestion();
        boolean isCommandDelete = vcryptKbaQuestionEntry.isCommandDelete();
        VCryptKbaUserQuestion importedKbaUserQuestion = null;

        if(logger.isDebugEnabled()){
            logger.debug("Importing kbaQuestion with globalId+["+lVQuestion.getGlobalId()+",isCommandDelete="+isCommandDelete+"]");
        }

        // Insert/update path. The category, and the locale when the export named one, must
        // resolve, or the whole import aborts with a AlvotoRuntimeException.
        if(! isCommandDelete ) {

            // The category is resolved by name from the cache, the database or the archive, in
            // that order.
            VQuestionCategory questionCategory = importQuestionCategory(vcryptKbaUserQuestion.getCategoryName(),isCommandDelete);
            if(questionCategory == null) throw new AlvotoRuntimeException("QUESTION_CATEGORY_NOT_FOUND");
            Long lregId = questionCategory.getCategoryId();
            lVQuestion.setCategoryId(lregId);
            vcryptKbaUserQuestion.setCategory( questionCategory );
            // import the alvotoLocale object; a question exported without a locale keeps none
            VAlvotoLocale lLocale = importAlvotoLocale(vcryptKbaUserQuestion.getLocaleGlobalId());
            if(lLocale == null && !StringUtil.isEmpty(vcryptKbaUserQuestion.getLocaleGlobalId())) throw new AlvotoRuntimeException("QUESTION_ALVOTO_LOCALE_NOT_FOUND");
            Long lLocaleId = (lLocale == null)? null : lLocale.getLocaleId();
            lVQuestion.setLocaleId(lLocaleId);
            vcryptKbaUserQuestion.setAlvotoLocale(lLocale);

            // The question is written before its maps because the maps need its database id.
            VCryptUserQuestion importedQuestion = mVQuestionData.importQuestion(lVQuestion, isCommandDelete);
            vcryptKbaUserQuestion.setQuestion(importedQuestion);
            Long questionId = importedQuestion.getQuestionId();

            // Validations must be imported before their maps: importValidation fills
            // persistentValidationMap, and the map import throws VALIDATION_NOT_FOUND for any
            // validation missing from it.
            List importedValidationList = importValidationList(vcryptKbaQuestionEntry.getQuestionValidationMapEntryList(),isCommandDelete);
            List importedValidationMap  = importQuestionValidationMapList(questionId,vcryptKbaQuestionEntry.getQuestionValidationMapEntryList(),isCommandDelete);

            // Same ordering for answer hints: importAnswerHint fills persistentAnswerHintMap,
            // which the hint map import reads.
            List importedAnswerHintList = importAnswerHintList(vcryptKbaQuestionEntry.getQuestionAnswerHintMapEntryList(),isCommandDelete);
            List importedAnswerHintMap  = importQuestionAnswerHintMapList(questionId, vcryptKbaQuestionEntry.getQuestionAnswerHintMapEntryList(),isCommandDelete);
            vcryptKbaUserQuestion.setValidationList(importedValidationList);
            vcryptKbaUserQuestion.setAnswerHintList(importedAnswerHintList);
            vcryptKbaUserQuestion.setQuestionValidationMaps(importedValidationMap);
            vcryptKbaUserQuestion.setQuestionAnswerHintMaps(importedAnswerHintMap);
            importStatus = (importedQuestion !=  null);
        }  else {
            // The stored question is found by its question text, not by global id, through a newly
            // created manager's user data access.
            VCryptDataAccessMgr dataAccessMgr = new VCryptDataAccessMgr();
            VCryptUserDataAccess userDataAccess = dataAccessMgr.getVCryptUserDataAccess();
            VCryptUserQuestion userQuestion = userDataAccess.getVCryptUserQuestionByQuestion(lVQuestion.getQuestion());
            // -1 marks "question not found". Found with 0 user answers → deleted; found with 2
            // answers → kept and null returned; not found stays -1 and is skipped.
            int userCount = -1;
            if(userQuestion != null) {
                Long questionId = userQuestion.getQuestionId();
                userCount = mVQuestionData.getVCryptUserQACount(questionId);
            }
            if(userCount == 0) {
                Long questionId = userQuestion.getQuestionId();
                // Maps are removed first. The validation and hint calls only mark candidates in
                // the delete sets, and the category and locale are only looked up before the
                // question is deleted.
                importQuestionValidationMapList(questionId,vcryptKbaQuestionEntry.getQuestionValidationMapEntryList(),isCommandDelete);
                importQuestionAnswerHintMapList(questionId, vcryptKbaQuestionEntry.getQuestionAnswerHintMapEntryList(),isCommandDelete);
                List importedValidationList = importValidationList(vcryptKbaQuestionEntry.getQuestionValidationMapEntryList(),isCommandDelete);
                List importedAnswerHintList = importAnswerHintList(vcryptKbaQuestionEntry.getQuestionAnswerHintMapEntryList(),isCommandDelete);
                VQuestionCategory questionCategory = importQuestionCategory(vcryptKbaUserQuestion.getCategoryName(),isCommandDelete);
                // import the alvotoLocale object
                VAlvotoLocale lLocale = importAlvotoLocale(vcryptKbaUserQuestion.getLocaleGlobalId());
                VCryptUserQuestion importedQuestion = mVQuestionData.importQuestion(lVQuestion, isCommandDelete);
                vcryptKbaUserQuestion.setQuestion(importedQuestion);
                vcryptKbaUserQuestion.setCategory( questionCategory );
                vcryptKbaUserQuestion.setAlvotoLocale(lLocale);
                vcryptKbaUserQuestion.setValidationList(importedValidationList);
                vcryptKbaUserQuestion.setAnswerHintList(importedAnswerHintList);
                importStatus = (importedQuestion !=  null);
            }
        }
        // Returns the bean only when the data access returned a question.
        importedKbaUserQuestion = (importStatus)? vcryptKbaUserQuestion:null;
        return importedKbaUserQuestion;
    }



    /**
     * For each global validation, uses the archive copy of the referenced validation (written with
     * delete false) or, without one, the stored validation with that global id; entries whose
     * validation exists in neither place are skipped. Returns the written globals, or null when
     * there are none.
     */
    private List importGlobalValidations() throws Exception {
        List importedGlobalValidationList = null;
        VCryptQuestionGlobalValidation vcryptGlobalValidation = null;
        if(globalValidationList == null || globalValidationList.isEmpty())
            return null;
        if(logger.isDebugEnabled()){
            logger.debug("Importing GlobalValidationList of size+["+globalValidationList.size()+"]");
        }

        importedGlobalValidationList = new ArrayList(globalValidationList.size());
        VCryptQuestionGlobalValidation importedVCryptQuestionGlobalValidation = null;
        VCryptQuestionGlobalValidationEntry  thisVCryptQuestionGlobalValidationEntry = null;
        Iterator globalValidationListIterator = globalValidationList.iterator();
        VCryptValidationEntry vcryptValidationEntry;
        VCryptValidation vcryptValidation;

        while(globalValidationListIterator.hasNext()) {
             // take each VCryptQuesionGlobalValidationEntry obj
             thisVCryptQuestionGlobalValidationEntry = (VCryptQuestionGlobalValidationEntry)globalValidationListIterator.next();
             vcryptGlobalValidation = thisVCryptQuestionGlobalValidationEntry.getVCryptQuestionGlobalValidation();
             String validationGlobalId = thisVCryptQuestionGlobalValidationEntry.getVCryptValidationGlobalId();

              // import the validation using this entry's validationGlobalId
              vcryptValidationEntry = (VCryptValidationEntry)validationEntryMap.get(validationGlobalId);
              vcryptValidation = (vcryptValidationEntry != null) ? vcryptValidationEntry.getVCryptValidation() : null;
              // An archive copy takes precedence over the stored one and is written as an insert
              // or update.
              if(vcryptValidation != null) vcryptValidation = mVQuestionData.importValidation(vcryptValidation,false);
              else vcryptValidation = mVQuestionData.getVCryptValidationByGlobalId(validationGlobalId);

              if(vcryptValidation != null) {
                  // The database id of the validation is set on the global validation before it is
                  // written, replacing whatever id the archive carried.
                  vcryptGlobalValidation.setValidationId(vcryptValidation.getValidationId());
                  importedVCryptQuestionGlobalValidation = mVQuestionData.importQuestionGlobalValidation(vcryptGlobalValidation,false);
                  if(importedVCryptQuestionGlobalValidation != null) {
                  importedGlobalValidationList.add(importedVCryptQuestionGlobalValidation);
                  }
              }

        }
        if(logger.isDebugEnabled()){
            logger.debug("Successfully imported +["+importedGlobalValidationList.size()+"] Global Validations");
        }

        // An empty result is reported as null.
        importedGlobalValidationList = (importedGlobalValidationList.size() > 0)? importedGlobalValidationList:null;
        return importedGlobalValidationList;
    }

    /**
     * Writes each policy only when "kba.scoringpolicy.import" is true (default false). Its min
     * final score must not exceed "kba.scoringpolicy.min.final.score" (default 100): 120 throws
     * and aborts, 100 passes. Score attributes are processed for every policy, imported or not.
     */
    private List importScoringPolicies() throws Exception {
        List importedscoringPolicyList = null;
        VCryptScoringPolicy vcryptScoringPolicy = null;
        if(scoringPolicyList == null || scoringPolicyList.isEmpty())
            return null;
        if(logger.isDebugEnabled()){
            logger.debug("Importing scoringPoliciesList of size+["+scoringPolicyList.size()+"]");
        }

        importedscoringPolicyList = new ArrayList(scoringPolicyList.size());
        VCryptScoringPolicy importedVCryptScoringPolicy = null;
        VCryptScoringPolicyEntry  thisVCryptScoringPolicyEntry = null;
        Iterator scoringPolicyListIterator = scoringPolicyList.iterator();
        VCryptScoreAttributesEntry vcryptScoreAttributesEntry = null;


        while(scoringPolicyListIterator.hasNext()) {
            thisVCryptScoringPolicyEntry = (VCryptScoringPolicyEntry)scoringPolicyListIterator.next();
            vcryptScoringPolicy = thisVCryptScoringPolicyEntry.getVCryptScoringPolicy();

            if(vcryptScoringPolicy!= null && AlvotoConfig.getBoolean("kba.scoringpolicy.import",false)) {


                int minScore = vcryptScoringPolicy.getMinFinalScore();
                int defaultScore = AlvotoConfig.getInt("kba.scoringpolicy.min.final.score",100);
                if(minScore > defaultScore) throw new Exception("min final score of scoring policy is greater than "+defaultScore);
                importedVCryptScoringPolicy = mVQuestionData.importScoringPolicy(vcryptScoringPolicy,false);
                if(importedVCryptScoringPolicy != null) {
                    importedscoringPolicyList.add(importedVCryptScoringPolicy);

                }
            }
            // Each attribute is linked to the policy stored under the same global id, so that
            // policy must already be in the database, from this import or an earlier one.
            List scoreAttributes = thisVCryptScoringPolicyEntry.getScoreAttributes();


            for(int i=0;i<scoreAttributes.size();i++){
                VCryptScoreAttributes lScoreAttributes = (VCryptScoreAttributes)scoreAttributes.get(i);
                // The stored policy is looked up again for each attribute to get its database id.
                Long policyId = mVQuestionData.getVCryptScoringPolicyByGlobalId(vcryptScoringPolicy.getGlobalId()).getPolicyId();
                lScoreAttributes.setPolicyId(policyId);
                vcryptScoreAttributesEntry = new VCryptScoreAttributesEntry();
                vcryptScoreAttributesEntry.setvcryptScoreAttributes(lScoreAttributes);
                scoreAttributesList.add(vcryptScoreAttributesEntry);
            }
            // Attributes are written per policy; the staging list is replaced afterwards so one
            // policy's attributes are not written again with the next.
            importScoreAttributes();
            scoreAttributesList = new ArrayList();
            vcryptScoreAttributesEntry = null;
        }
        if(logger.isDebugEnabled()){
            logger.debug("Successfully imported +["+importedscoringPolicyList.size()+"] Answer Logic");
        }

        importedscoringPolicyList = (importedscoringPolicyList.size() > 0)? importedscoringPolicyList:null;
        return importedscoringPolicyList;
    }
    /**
     * Writes the staged attributes when "kba.scoreattributes.import" is true (default true). Each
     * score is checked against the same limit key, default 100: a score of 150 throws, 100 passes.
     * Returns the written attributes, or null when none.
     */
    private List importScoreAttributes() throws Exception {
        List importedscoreAttributesList = null;
        VCryptScoreAttributes vcryptScoreAttributes = null;
        if(scoreAttributesList == null || scoreAttributesList.isEmpty())
            return null;
        if(logger.isDebugEnabled()){
            logger.debug("Importing scoreAttributesList of size+["+scoreAttributesList.size()+"]");
        }



        importedscoreAttributesList = new ArrayList(scoreAttributesList.size());
        VCryptScoreAttributes importedVCryptScoreAttributes = null;
        VCryptScoreAttributesEntry  thisVCryptScoreAttributesEntry = null;
        Iterator scoreAttributesListIterator = scoreAttributesList.iterator();

        while(scoreAttributesListIterator.hasNext()) {
            thisVCryptScoreAttributesEntry = (VCryptScoreAttributesEntry)scoreAttributesListIterator.next();
            vcryptScoreAttributes = thisVCryptScoreAttributesEntry.getVCryptScoreAttributes();

            if(vcryptScoreAttributes!= null && AlvotoConfig.getBoolean("kba.scoreattributes.import",true)) {


                int defaultScore = AlvotoConfig.getInt("kba.scoringpolicy.min.final.score",100);
                int score = vcryptScoreAttributes.getScore();
                if(score > defaultScore) throw new Exception("score of score attribute is greater than "+defaultScore);
                importedVCryptScoreAttributes = mVQuestionData.importScoreAttributes(vcryptScoreAttributes,false);
                if(importedVCryptScoreAttributes != null) {
                    importedscoreAttributesList.add(importedVCryptScoreAttributes);
                }
            }
        }
        if(logger.isDebugEnabled()){
            logger.debug("Successfully imported +["+importedscoreAttributesList.size()+"] ScoreAttributes");
        }

        importedscoreAttributesList = (importedscoreAttributesList.size() > 0)? importedscoreAttributesList:null;
        return importedscoreAttributesList;
    }
    /**
     * Mirrors importGlobalValidations: each referenced answer hint is taken from the archive
     * (written with delete false) or else from the database by global id, its id is set on the
     * global hint, and the global hint is written; unresolved entries are skipped.
     */
    private List importGlobalAnswerHints() throws Exception {
        List importedGlobalAnswerHintList = null;
        VCryptGlobalAnswerHint vcryptGlobalAnswerHint = null;
        if(globalAnswerHintList == null || globalAnswerHintList.isEmpty())
            return null;
        if(logger.isDebugEnabled()){
            logger.debug("Importing GlobalAnswerHintList of size+["+globalAnswerHintList.size()+"]");
        }


        importedGlobalAnswerHintList = new ArrayList(globalAnswerHintList.size());
        VCryptGlobalAnswerHint importedVCryptGlobalAnswerHint = null;
        VCryptGlobalAnswerHintEntry  thisVCryptGlobalAnswerHintEntry = null;
        Iterator globalAnswerHintListIterator = globalAnswerHintList.iterator();

        VCryptAnswerHintEntry  dependentAnswerHintEntry = null;
        VCryptAnswerHint dependentAnswerHint = null;

        while(globalAnswerHintListIterator.hasNext()) {
             thisVCryptGlobalAnswerHintEntry = (VCryptGlobalAnswerHintEntry)globalAnswerHintListIterator.next();
             vcryptGlobalAnswerHint = thisVCryptGlobalAnswerHintEntry.getGlobalAnswerHint();
             String answerHintGlobalId = thisVCryptGlobalAnswerHintEntry.getVCryptAnswerHintGlobalId();

             // first import the dependent answerhint object
             dependentAnswerHintEntry = (VCryptAnswerHintEntry)answerHintEntryMap.get(answerHintGlobalId);
             dependentAnswerHint = (dependentAnswerHintEntry != null) ? dependentAnswerHintEntry.getVCryptAnswerHint() : null;
             if(dependentAnswerHint != null) dependentAnswerHint = mVQuestionData.importAnswerHint(dependentAnswerHint,false);
             else dependentAnswerHint = mVQuestionData.getVCryptAnswerHintByGlobalId(answerHintGlobalId);

             if(dependentAnswerHint != null) {
                 vcryptGlobalAnswerHint.setAnswerHintId(dependentAnswerHint.getAnswerHintId());
                 importedVCryptGlobalAnswerHint = mVQuestionData.importGlobalAnswerHint(vcryptGlobalAnswerHint,false);
                 if(importedVCryptGlobalAnswerHint != null) {
                     importedGlobalAnswerHintList.add(importedVCryptGlobalAnswerHint);
                 }
             }


        }
        if(logger.isDebugEnabled()){
            logger.debug("Successfully imported +["+importedGlobalAnswerHintList.size()+"] Global AnswerHint");
        }

        importedGlobalAnswerHintList = (importedGlobalAnswerHintList.size() > 0)? importedGlobalAnswerHintList:null;
        return importedGlobalAnswerHintList;
    }

    /**
     * Insert path: checks the cache, then the database by name, and only when both miss writes the
     * archive category of that name, caching any result. Delete path: looks up the database only
     * and caches nothing. A null name returns null, which importQuestion turns into
     * QUESTION_CATEGORY_NOT_FOUND.
     */
    private VQuestionCategory importQuestionCategory(String categoryName, boolean isCommandDelete) throws Exception {
        if(categoryName == null) return null;
        if(logger.isDebugEnabled()){
            logger.debug("importing Question Category with categoryName=["+categoryName+"]");
        }
        VQuestionCategory questionCategory = null;        
        if (!isCommandDelete) {
            if(persistantCategoryMap.containsKey(categoryName)) {
                questionCategory = (VQuestionCategory)persistantCategoryMap.get(categoryName);
            } else {                
                questionCategory = mVQuestionData.getVQuestionCategoryByName(categoryName);
                if(questionCategory == null) {
                    VQuestionCategory questionCategoryForImport = (VQuestionCategory)categoryMap.get(categoryName);
                    questionCategory = mVQuestionData.importCategory(questionCategoryForImport);
                }
                if(questionCategory != null) {
                    persistantCategoryMap.put(categoryName,questionCategory);
                }
            }
        }else {
            // on delete only look up the existing category
            questionCategory = mVQuestionData.getVQuestionCategoryByName(categoryName);
        }
        return questionCategory;
    }

   /**
    * Resolves a locale only from the archive copy. Unlike categories, it is not looked up in the
    * database, so a question whose locale file is absent fails with
    * QUESTION_ALVOTO_LOCALE_NOT_FOUND.
    */
   private VAlvotoLocale importAlvotoLocale(String pGlobalId) throws Exception {
       // A null global id yields no locale; importQuestion only treats a missing locale as an
       // error when the question named one.
       if(pGlobalId == null) return null;
       if(logger.isDebugEnabled()){
           logger.debug("importing Alvoto Locale with GlobalId=["+pGlobalId+"]");
       }
       VAlvotoLocale lAlvotoLocale = null;
       // A locale written earlier on this instance is reused without another write.
       if (persistantLocaleMap.containsKey(pGlobalId)) {
           lAlvotoLocale = (VAlvotoLocale)persistantLocaleMap.get(pGlobalId);
       } else {
           VAlvotoLocale lLocaleForImport = (VAlvotoLocale)localeMap.get(pGlobalId);
           // The archive copy is written only when present; otherwise the result stays null.
           if(lLocaleForImport != null)
               lAlvotoLocale = mSystemDataAccess.importAlvotoLocale(lLocaleForImport);

           if(lAlvotoLocale != null) {
               persistantLocaleMap.put(pGlobalId,lAlvotoLocale);
           }
       }
       return lAlvotoLocale;
   }
    /**
     * Insert path: each archive map gets the database ids of its validation, from
     * persistentValidationMap, and of the question, then is written. Delete path: archive maps are
     * passed as parsed with the delete flag, then every map stored for the question is also passed
     * for deletion. Returns the processed maps, or null when none.
     */
    private List importQuestionValidationMapList(Long questionId, List questionValidationMapEntryList, boolean isCommandDelete) throws Exception {
        List importedResultList = new ArrayList();
        VCryptQuestionValidationMap importedVCryptQuestionValidationMap = null;
        if(logger.isDebugEnabled()){
            logger.debug("Importing ValidationMapList questionId=["+questionId+"] , isCommandDelete=["+isCommandDelete+"]");
        }
        if(questionValidationMapEntryList !=  null
               &&
          !questionValidationMapEntryList.isEmpty()
        ) {
            if(logger.isDebugEnabled()){
                logger.debug("Importing ValidationMapList of size+["+questionValidationMapEntryList.size()+"]");
            }

            Iterator questionValidationMapEntryListIterator = questionValidationMapEntryList.iterator();
            VCryptQuestionValidationMap questionValidationMap = null;

            while(questionValidationMapEntryListIterator.hasNext()) {
                VCryptQuestionValidationMapEntry thisvcryptQuestionValidationMapEntry = (VCryptQuestionValidationMapEntry)questionValidationMapEntryListIterator.next();
                questionValidationMap = thisvcryptQuestionValidationMapEntry.getVCryptQuestionValidationMap();

                if (!isCommandDelete) {
                    String validationGlobalId = thisvcryptQuestionValidationMapEntry.getValidationGlobalId();

                    // Only the cache is consulted, so the validation must have been resolved by
                    // importValidation before this call.
                    VCryptValidation vcryptValidation = (VCryptValidation)persistentValidationMap.get(validationGlobalId);
                    if (vcryptValidation == null) throw new AlvotoRuntimeException("VALIDATION_NOT_FOUND");
                    questionValidationMap.setValidationId(vcryptValidation.getValidationId());
                    questionValidationMap.setQuestionId(questionId);
                }
                importedVCryptQuestionValidationMap = mVQuestionData.importQuestionValidationMap(questionValidationMap,isCommandDelete);

                if(importedVCryptQuestionValidationMap!=null){
                    importedResultList.add(importedVCryptQuestionValidationMap);
                }

            }
        }
        // The stored maps are read by question id so maps absent from the archive are removed too.
        if(isCommandDelete) {
            List validationMapList = mVQuestionData.getValidationMapForQuestion(questionId);
            Iterator validationMapListIterator = validationMapList.iterator();
            while(validationMapListIterator.hasNext()) {
                importedVCryptQuestionValidationMap = mVQuestionData.importQuestionValidationMap((VCryptQuestionValidationMap)validationMapListIterator.next(),isCommandDelete);
                
                if(importedVCryptQuestionValidationMap!=null){
                    importedResultList.add(importedVCryptQuestionValidationMap);
                }
            }
        }
        
        if(logger.isDebugEnabled()){
            logger.debug("Successfully imported ["+importedResultList.size()+"] ValidationMaps");
        }
        importedResultList = (importedResultList.size() > 0)? importedResultList:null;

        return importedResultList;
    }

    /**
     * Mirrors importQuestionValidationMapList for answer hint maps; a hint missing from
     * persistentAnswerHintMap raises the runtime exception with code VALIDATION_NOT_FOUND.
     */
    private  List importQuestionAnswerHintMapList(Long questionId, List questionAnswerHintMapEntryList, boolean isCommandDelete) throws Exception {
        List importedResultList = new ArrayList();
        VCryptQuestionAnswerHintMap importedVCryptQuestionAnswerHintMap = null;

        if(questionAnswerHintMapEntryList !=  null
               &&
          !questionAnswerHintMapEntryList.isEmpty()
        ) {
            if(logger.isDebugEnabled()){
                logger.debug("Importing AnswerHintMapList of size+["+questionAnswerHintMapEntryList.size()+"] isCommandDelete=["+isCommandDelete+"]");
            }

            Iterator questionAnswerHintMapEntryListIterator = questionAnswerHintMapEntryList.iterator();
            VCryptQuestionAnswerHintMap questionAnswerHintMap =  null;

            while(questionAnswerHintMapEntryListIterator.hasNext()) {
                VCryptQuestionAnswerHintMapEntry thisvcryptQuestionAnswerHintMapMapEntry = (VCryptQuestionAnswerHintMapEntry)questionAnswerHintMapEntryListIterator.next();
                questionAnswerHintMap = thisvcryptQuestionAnswerHintMapMapEntry.getVCryptQuestionAnswerHintMap();
                if(!isCommandDelete) {
                    String answerHintGlobalId = thisvcryptQuestionAnswerHintMapMapEntry.getAnswerHintGlobalId();
                    VCryptAnswerHint vcryptAnswerHint = (VCryptAnswerHint)persistentAnswerHintMap.get(answerHintGlobalId);
                    if(vcryptAnswerHint == null) throw new AlvotoRuntimeException("VALIDATION_NOT_FOUND");
                    questionAnswerHintMap.setAnswerHintId(vcryptAnswerHint.getAnswerHintId());
                    questionAnswerHintMap.setQuestionId(questionId);
                }
                // On the insert path the map now carries database ids; on the delete path it is
                // passed as parsed.
                importedVCryptQuestionAnswerHintMap = mVQuestionData.importQuestionAnswerHintMap(questionAnswerHintMap,isCommandDelete);
                if(importedVCryptQuestionAnswerHintMap != null)
                importedResultList.add(importedVCryptQuestionAnswerHintMap);
            }
        }
        // Removes every stored hint map of the question, including those not in the archive.
        if(isCommandDelete) {
            List answerHintMapList = mVQuestionData.getAnswerHintMapForQuestion(questionId);
            Iterator answerHintMapListiterator = answerHintMapList.iterator();
            while(answerHintMapListiterator.hasNext()) {
            importedVCryptQuestionAnswerHintMap = mVQuestionData.importQuestionAnswerHintMap((VCryptQuestionAnswerHintMap)answerHintMapListiterator.next(),isCommandDelete);
            if(importedVCryptQuestionAnswerHintMap != null)
            importedResultList.add(importedVCryptQuestionAnswerHintMap);
            }
        }
        if(logger.isDebugEnabled()){
            logger.debug("Successfully imported ["+importedResultList.size()+"] AnswerHintMaps");
        }

        importedResultList = (importedResultList.size() > 0)? importedResultList:null;
        return importedResultList;
    }
    // the Global's will be imported before the question's import
    private List importValidationList(List questionValidationMapEntryList, boolean isCommandDelete) throws Exception {
          if(questionValidationMapEntryList !=  null
                 &&
            !questionValidationMapEntryList.isEmpty()
          ) {
                if(logger.isDebugEnabled()){
                    logger.debug("Importing ValidationList of size+["+questionValidationMapEntryList.size()+"]");
                }


            List importedResultList = new ArrayList(questionValidationMapEntryList.size());
            VCryptValidation importedVCryptValidation = null;


            Iterator questionValidationMapListIterator = questionValidationMapEntryList.iterator();
            while(questionValidationMapListIterator.hasNext()) {
                VCryptQuestionValidationMapEntry vcryptQuestionValidationMapEntry =
                      (VCryptQuestionValidationMapEntry)questionValidationMapListIterator.next();

                String validationGlobalId  = vcryptQuestionValidationMapEntry.getValidationGlobalId();
                importedVCryptValidation = importValidation(validationGlobalId,isCommandDelete);
                if(importedVCryptValidation != null)
                importedResultList.add(importedVCryptValidation);

            }

            if(logger.isDebugEnabled()){
            logger.debug("Successfully imported +["+importedResultList.size()+"] Validations");
            }
            importedResultList = (importedResultList.size() > 0)?importedResultList:null;
            return importedResultList;
          }
          return null;
      }
     /**
      * Insert path: cache, then the archive copy written as insert or update, then the stored
      * validation by global id, caching any result. Delete path: no write; the archive validation
      * is added to deleteValidationSet only when its own entry carries the delete flag, and it is
      * returned either way, or null when absent from the archive.
      */
     private VCryptValidation importValidation(String globalId, boolean isCommandDelete) throws Exception {
          VCryptValidation vcryptValidation = null;

            if(!isCommandDelete) {


                if(persistentValidationMap != null && persistentValidationMap.containsKey(globalId)) {
                    vcryptValidation = (VCryptValidation)persistentValidationMap.get(globalId);

                } else {
                    if((validationEntryMap != null) && !validationEntryMap.isEmpty()) {
                        VCryptValidationEntry vcryptValidationEntry = (VCryptValidationEntry)validationEntryMap.get(globalId);
                        if(vcryptValidationEntry != null) {
                            vcryptValidation = vcryptValidationEntry.getVCryptValidation();
                            if(vcryptValidation != null) {
                                vcryptValidation = (VCryptValidation)mVQuestionData.importValidation(vcryptValidation,isCommandDelete);
                            }
                        }

                    }
                    // Covers validations referenced by a map but not included in the archive.
                    if (vcryptValidation == null) vcryptValidation = mVQuestionData.getVCryptValidationByGlobalId(globalId);
                    if(vcryptValidation != null) {
                        persistentValidationMap.put(globalId,vcryptValidation);
                    }
                }
            } else {

                boolean isValidationCommandDelete = false;

                if((validationEntryMap != null) && !validationEntryMap.isEmpty()) {
                    VCryptValidationEntry vcryptValidationEntry = (VCryptValidationEntry)validationEntryMap.get(globalId);
                    if(vcryptValidationEntry != null) {
                        vcryptValidation = vcryptValidationEntry.getVCryptValidation();
                        isValidationCommandDelete = vcryptValidationEntry.isCommandDelete();
                        if((vcryptValidation != null) && isValidationCommandDelete) {
                            deleteValidationSet.add(vcryptValidation);
                        }
                    }
                }
            }

          return vcryptValidation;
      }

      /**
       * Resolves the answer hint named by each map entry through importAnswerHint; returns the
       * non-null results, or null for a null or empty list or when none resolve.
       */
      private List importAnswerHintList(List questionAnswerHintMapEntryList, boolean isCommandDelete) throws Exception {
          if(questionAnswerHintMapEntryList != null
                 &&
             !questionAnswerHintMapEntryList.isEmpty()
            ) {
                if(logger.isDebugEnabled()){
                    logger.debug("Importing AnswerHintList of size+["+questionAnswerHintMapEntryList.size()+"] , isCommandDelete=["+isCommandDelete+"]");
                }

            List importedResultList = new ArrayList(questionAnswerHintMapEntryList.size());
            VCryptAnswerHint importedVCryptAnswerHint = null;

            Iterator questionAnswerHintMapEntryListIterator = questionAnswerHintMapEntryList.iterator();
            while(questionAnswerHintMapEntryListIterator.hasNext()) {
            VCryptQuestionAnswerHintMapEntry vcryptQuestionAnswerHintMapEntry =
                (VCryptQuestionAnswerHintMapEntry)questionAnswerHintMapEntryListIterator.next();
            importedVCryptAnswerHint = importAnswerHint(vcryptQuestionAnswerHintMapEntry.getAnswerHintGlobalId(), isCommandDelete);
            if(importedVCryptAnswerHint != null)
            importedResultList.add(importedVCryptAnswerHint);

            }
            if(logger.isDebugEnabled()){
            logger.debug("Successfully imported +["+importedResultList.size()+"] AnswerHint");
            }

            importedResultList = (importedResultList.size() > 0)?importedResultList:null;
            return importedResultList;
          }
          return null;
      }

      /**
       * Same scheme as importValidation: insert path resolves from cache, archive or database and
       * caches; delete path only marks the archive hint in deleteAnswerHintSet when its own entry
       * is flagged for delete.
       */
      private VCryptAnswerHint importAnswerHint(String globalId, boolean isCommandDelete) throws Exception {
          VCryptAnswerHint vcryptAnswerHint = null;
            if(logger.isDebugEnabled()){
            logger.debug("Importing AnswerHint with globalId=["+globalId+"] , isCommandDelete=["+isCommandDelete+"]");
            }


            if(!isCommandDelete) {

                if(persistentAnswerHintMap != null && persistentAnswerHintMap.containsKey(globalId)) {
                    vcryptAnswerHint = (VCryptAnswerHint)persistentAnswerHintMap.get(globalId);

                } else {
                    if((answerHintEntryMap != null ) && !answerHintEntryMap.isEmpty()) {
                        VCryptAnswerHintEntry answerHintEntry = (VCryptAnswerHintEntry)answerHintEntryMap.get(globalId);
                        if(answerHintEntry != null) {
                            VCryptAnswerHint vcryptAnswerHintForImport = (VCryptAnswerHint)answerHintEntry.getVCryptAnswerHint();
                            if(vcryptAnswerHintForImport != null) {
                                vcryptAnswerHint = (VCryptAnswerHint)mVQuestionData.importAnswerHint(vcryptAnswerHintForImport,isCommandDelete);
                            }
                        }
                    }
                    // Covers hints referenced by a map but not included in the archive.
                    if(vcryptAnswerHint == null) vcryptAnswerHint = mVQuestionData.getVCryptAnswerHintByGlobalId(globalId);
                    if(vcryptAnswerHint != null) persistentAnswerHintMap.put(globalId,vcryptAnswerHint);
                }
            } else {
                if((answerHintEntryMap != null ) && !answerHintEntryMap.isEmpty()) {
                    VCryptAnswerHintEntry vcryptAnswerHintMapEntry =(VCryptAnswerHintEntry)answerHintEntryMap.get(globalId);
                    if(vcryptAnswerHintMapEntry != null) {
                        boolean isAnswerHintCommandDelete = vcryptAnswerHintMapEntry.isCommandDelete();
                        vcryptAnswerHint = vcryptAnswerHintMapEntry.getVCryptAnswerHint();
                        if((vcryptAnswerHint != null) && isAnswerHintCommandDelete) {
                            deleteAnswerHintSet.add(vcryptAnswerHint);
                        }
                    }
                }
            }

          return vcryptAnswerHint;
      }
     /**
      * For each marked validation, finds the stored one by global id and counts its remaining map
      * rows; the count comes from the first row of the query result. It is deleted only at a count
      * of 0: still mapped to 2 questions keeps it, and not found leaves -1 and skips it.
      */
     private void deleteReduntantValidations() throws Exception {
         if( (deleteValidationSet != null) && deleteValidationSet.isEmpty()) return;

            if(logger.isDebugEnabled()){
            logger.debug("Deleting ["+deleteValidationSet.size()+"] redundant validations");
            }

         VCryptValidation deletedValidation = null;
         Iterator deleteValidationSetIteraor = deleteValidationSet.iterator();
         
         while(deleteValidationSetIteraor.hasNext()) {
             VCryptValidation vcryptValidation = (VCryptValidation)deleteValidationSetIteraor.next();
             String validationGlobalId = vcryptValidation.getGlobalId();

             VCryptValidation persistentVCryptValidation = mVQuestionData.getVCryptValidationByGlobalId(validationGlobalId);
             int mapCount = -1;
             if(logger.isDebugEnabled()){
             logger.debug("Deleting validation with globalId=["+validationGlobalId+"]");
             }
             if(persistentVCryptValidation != null) {
                 List resultList = mVQuestionData.getValidationMapCountForValidation(persistentVCryptValidation.getValidationId());
                 mapCount = ((Number)resultList.get(0)).intValue();
             }
             if(logger.isDebugEnabled()){
             logger.debug("validations associated with ["+mapCount+"Questions");
             }

             if(mapCount == 0) {
                  // Deletion is done by passing the archive bean to importValidation with the
                  // delete flag set.
                  deletedValidation = mVQuestionData.importValidation(vcryptValidation,true);
             }
         }
     }
     /**
      * Mirrors deleteReduntantValidations for answer hints: a marked hint is deleted only when its
      * stored copy has 0 remaining map rows.
      */
     private void deleteReduntantAnswerHints() throws Exception {
         if( (deleteAnswerHintSet != null) && deleteAnswerHintSet.isEmpty()) return;
            if(logger.isDebugEnabled()){
            logger.debug("Deleting ["+deleteAnswerHintSet.size()+"] redundant validations");
            }

         VCryptAnswerHint deletedAnswerHint = null;
         Iterator deleteAnswerHintSetIteraor = deleteAnswerHintSet.iterator();
         while(deleteAnswerHintSetIteraor.hasNext()) {
             VCryptAnswerHint vcryptAnswerHint = (VCryptAnswerHint)deleteAnswerHintSetIteraor.next();
             String answerHintGlobalId = vcryptAnswerHint.getGlobalId();
             VCryptAnswerHint persistentVCryptAnswerHint = mVQuestionData.getVCryptAnswerHintByGlobalId(answerHintGlobalId);
             int mapCount = -1;
             if(logger.isDebugEnabled()){
             logger.debug("Deleting validation with globalId=["+answerHintGlobalId+"]");
             }
             if(persistentVCryptAnswerHint != null) {
                 List resultList = mVQuestionData.getAnswerHintMapCountForAnswerHint(persistentVCryptAnswerHint.getAnswerHintId());
                 mapCount = ((Number)resultList.get(0)).intValue();
             }
             if(logger.isDebugEnabled()){
             logger.debug("answer hint associated with ["+mapCount+"] Questions");
             }

             if(mapCount == 0) {
             deletedAnswerHint = mVQuestionData.importAnswerHint(vcryptAnswerHint,true);
             }
         }
     }

     /**
      * Attaches to each question entry the validation and answer hint map lists grouped under its
      * global id; a question with no maps gets null. Map entries whose question global id matches
      * no question in the archive are never imported.
      */
     private void rebuildQuestions(){

         if(logger.isDebugEnabled()){
             logger.debug("inside rebuildQuestions");
         }
         if(questionEntityList ==  null
                ||
             questionEntityList.isEmpty()
           ) {
               // importEntity calls this only with a non-empty list, so this exception guards
               // direct misuse.
               throw new IllegalArgumentException("Received Empty  Question List For Import");

           }
         if(logger.isDebugEnabled()){
             logger.debug("Received Question List of size=["+questionEntityList.size()+"]");
         }

         Iterator questionEntityListIterator = questionEntityList.iterator();
         VCryptKbaQuestionEntry thisKbaQuestionEntry = null;
         VCryptKbaUserQuestion thisVCryptKbaUserQuestion = null;
         VCryptUserQuestion lquestion = null;
         String questionGlobalId = null;
         List questionValidationMapEntryList = null, questionAnswerHintMapEntryList = null;


         while(questionEntityListIterator.hasNext()) {
             thisKbaQuestionEntry = (VCryptKbaQuestionEntry)questionEntityListIterator.next();
             thisVCryptKbaUserQuestion = thisKbaQuestionEntry.getVCryptUserKbaQuestion();
             // Entries whose parse produced no question bean are skipped, and importQuestion later
             // returns null for them.
             if(thisVCryptKbaUserQuestion == null) continue;
             lquestion = thisVCryptKbaUserQuestion.getQuestion();
             questionGlobalId = lquestion.getGlobalId();
             questionValidationMapEntryList = getVCryptQuestionValidationMapList(questionGlobalId);
             thisKbaQuestionEntry.setQuestionValidationMapEntryList(questionValidationMapEntryList);
             questionAnswerHintMapEntryList = getVCryptQuestionAnswerHintMapList(questionGlobalId);
             thisKbaQuestionEntry.setQuestionAnswerHintMapEntryList(questionAnswerHintMapEntryList);
         }
     }

     /**
      * Returns null when the relation map is empty or has no list for this global id.
      */
     private List getVCryptQuestionValidationMapList(String questionGlobalId){
            
            if( (questionValidationRelationMap == null) ||  questionValidationRelationMap.isEmpty() ) return null;
            List questionValidationMapList = (List)questionValidationRelationMap.get(questionGlobalId);             
            return questionValidationMapList;
     }
     private List getVCryptQuestionAnswerHintMapList(String questionGlobalId){
            
            if((questionAnswerHintRelationMap == null) || questionAnswerHintRelationMap.isEmpty() ) return null;
            List questionAnswerHintMapList = null;
            questionAnswerHintMapList = (List)questionAnswerHintRelationMap.get(questionGlobalId);
            return questionAnswerHintMapList;
     }
     /**
      * Appends the entry to the list for the question's global id, creating the list on first use;
      * two maps for the same question end up in one list of 2. A null id or entry stores nothing
      * and returns false.
      */
     private boolean addToQuestionValidationRelationMap(String globalId, VCryptQuestionValidationMapEntry vcryptQuestionValidationMapEntry) {

            boolean success = false;
            if( globalId == null) return success;
            if( (vcryptQuestionValidationMapEntry == null)) return success;
            List questionValidationMappingList = (List)questionValidationRelationMap.get(globalId);
            if(questionValidationMappingList != null) {
                success = questionValidationMappingList.add(vcryptQuestionValidationMapEntry);
            } else {
                questionValidationMappingList = new ArrayList();
                success = questionValidationMappingList.add(vcryptQuestionValidationMapEntry);
                questionValidationRelationMap.put(globalId,questionValidationMappingList);
            }
            return success;
      }
     /**
      * Same grouping as addToQuestionValidationRelationMap, for answer hint map entries.
      */
     private boolean addToQuestionAnswerHintRelationMap(String globalId, VCryptQuestionAnswerHintMapEntry vcryptQuestionAnswerHintMapEntry) {

            boolean success = false;
            if(globalId == null) return success;
            if((vcryptQuestionAnswerHintMapEntry == null)) return success;
            List questionAnswerHintMappingList = (List)questionAnswerHintRelationMap.get(globalId);
            if(questionAnswerHintMappingList != null) {
                success = questionAnswerHintMappingList.add(vcryptQuestionAnswerHintMapEntry);
            } else {
                questionAnswerHintMappingList = new ArrayList();
                success = questionAnswerHintMappingList.add(vcryptQuestionAnswerHintMapEntry);
                questionAnswerHintRelationMap.put(globalId,questionAnswerHintMappingList);
            }
            return success;
     }




     /**
      * Pairs a parsed global validation with the String given to setVCryptValidationGlobalId,
      * which importEntity fills with the global id of the validation it references.
      */
     private class VCryptQuestionGlobalValidationEntry {
           private VCryptQuestionGlobalValidation vcryptQuestionGlobalValidation;
           String  vcryptQuestionGlobalValidationGlobalId;

           public VCryptQuestionGlobalValidation getVCryptQuestionGlobalValidation(){

               return this.vcryptQuestionGlobalValidation;
           }
           public void setVCryptQuestionGlobalValidation(VCryptQuestionGlobalValidation vcryptQuestionGlobalValidation){

                this.vcryptQuestionGlobalValidation = vcryptQuestionGlobalValidation;
           }
           public String getVCryptValidationGlobalId(){

               return this.vcryptQuestionGlobalValidationGlobalId;
           }
           public void setVCryptValidationGlobalId(String vcryptQuestionGlobalValidationGlobalId){
               
               this.vcryptQuestionGlobalValidationGlobalId = vcryptQuestionGlobalValidationGlobalId;
           }
      }
      /**
       * Pairs a parsed global answer hint with the global id of the answer hint it references, as
       * read from the helper after the parse.
       */
      private class VCryptGlobalAnswerHintEntry {
           private VCryptGlobalAnswerHint vcryptGlobalAnswerHint;
           private String                 vcryptGlobalAnswerHintGlobalId;

           public VCryptGlobalAnswerHint getGlobalAnswerHint(){

               return this.vcryptGlobalAnswerHint;
           }
           public void setVCryptGlobalAnswerHint(VCryptGlobalAnswerHint vcryptGlobalAnswerHint){
               this.vcryptGlobalAnswerHint = vcryptGlobalAnswerHint;
           }
           public String getVCryptAnswerHintGlobalId(){
               return this.vcryptGlobalAnswerHintGlobalId;
           }
           public void setVCryptAnswerHintGlobalId(String vcryptGlobalAnswerHintGlobalId){
               this.vcryptGlobalAnswerHintGlobalId = vcryptGlobalAnswerHintGlobalId;
           }
      }
      /**
       * Holds a parsed question-validation map with the question and validation global ids it
       * links, so the map can be regrouped by question and given database ids later.
       */
      private class VCryptQuestionValidationMapEntry  {
           private VCryptQuestionValidationMap vcryptQuestionValidationMap;
           private String questionGlobalId;
           private String validationGlobalId;

           public VCryptQuestionValidationMap getVCryptQuestionValidationMap(){

               return this.vcryptQuestionValidationMap;
           }
           public void setVCryptQuestionValidationMap(VCryptQuestionValidationMap vcryptQuestionValidationMap){

                this.vcryptQuestionValidationMap = vcryptQuestionValidationMap;
           }

           public String getQuestionGlobalId(){

               return this.questionGlobalId;
           }
           public void setQuestionGlobalId(String questionGlobalId){

               this.questionGlobalId = questionGlobalId;
           }

           public String getValidationGlobalId(){

               return this.validationGlobalId;
           }
           public void setValidationGlobalId(String validationGlobalId){

               this.validationGlobalId = validationGlobalId;
           }
      }
      /**
       * Holds a parsed question-answer hint map with the question and answer hint global ids it
       * links.
       */
      private class VCryptQuestionAnswerHintMapEntry   {
           private VCryptQuestionAnswerHintMap vcryptQuestionAnswerHintMap;
           private String questionGlobalId;
           private String answerHintGlobalId;
           public VCryptQuestionAnswerHintMap getVCryptQuestionAnswerHintMap(){

               return this.vcryptQuestionAnswerHintMap;
           }
           public void setVCryptQuestionAnswerHintMap(VCryptQuestionAnswerHintMap vcryptQuestionAnswerHintMap){

                this.vcryptQuestionAnswerHintMap = vcryptQuestionAnswerHintMap;
           }
           public String getQuestionGlobalId(){

               return this.questionGlobalId;
           }
           public void setQuestionGlobalId(String questionGlobalId){

               this.questionGlobalId = questionGlobalId;
           }
           public String getAnswerHintGlobalId(){

               return this.answerHintGlobalId;
           }
           public void setAnswerHintGlobalId(String answerHintGlobalId){

               this.answerHintGlobalId = answerHintGlobalId;
           }

      }

      /**
       * Holds an archive answer hint together with the delete flag read from its own entry, which
       * decides whether a delete-path question may mark it for removal.
       */
      private class VCryptAnswerHintEntry {
          private VCryptAnswerHint vcryptAnswerHint;
          private boolean           isCommandDelete;
          private int               associationCount;
          public boolean isCommandDelete(){
              return this.isCommandDelete;
          }
          public void setCommandDelete(boolean isCommandDelete) {
           this.isCommandDelete = isCommandDelete;
          }
          public VCryptAnswerHint getVCryptAnswerHint(){

               return this.vcryptAnswerHint;
           }
           public void setVCryptAnswerHint(VCryptAnswerHint vcryptAnswerHint){

                this.vcryptAnswerHint = vcryptAnswerHint;
           }

      }

      /**
       * Holds an archive validation together with the delete flag read from its own entry.
       */
      private class VCryptValidationEntry {
        private VCryptValidation vcryptValidation;
        private boolean vcryptCommandDelete;
          public boolean isCommandDelete(){
              return this.vcryptCommandDelete;
          }
          public void setCommandDelete(boolean isCommandDelete) {
           this.vcryptCommandDelete = isCommandDelete;
          }
          public VCryptValidation getVCryptValidation(){

               return this.vcryptValidation;
           }
           public void setVCryptValidation(VCryptValidation vcryptValidation){

                this.vcryptValidation = vcryptValidation;
           }
      }

      private  class VCryptKbaQuestionEntry {
      // is just a simple bean to  to store the question object
      // and list of VCryptQuestionAnswerHintMapEntry objects
      // and list of VCryptQuestionValidationMapEntry objects
        private VCryptKbaUserQuestion vcryptKbaUserQuestion;

        private List  questionValidationMapEntryList;
        private List  questionAnswerHintMapEntryList;
        // extra flag to sense to insert/update or delete
        private boolean  isDeleteCommand;


        public boolean isCommandDelete() {
            return isDeleteCommand;
        }
        public void setCommandDelete(boolean isCommmandDelete) {
            this.isDeleteCommand = isCommmandDelete;
        }

        public VCryptKbaUserQuestion getVCryptUserKbaQuestion(){

            return this.vcryptKbaUserQuestion;

        }
        public void setVCryptUserKbaQuestion(VCryptKbaUserQuestion  vcryptKbaUserQuestion){
            this.vcryptKbaUserQuestion = vcryptKbaUserQuestion;
        }
        public List getQuestionValidationMapEntryList(){
            return this.questionValidationMapEntryList;
        }
        public void setQuestionValidationMapEntryList(List questionValidationMapEntryList){
            this.questionValidationMapEntryList = questionValidationMapEntryList;
        }

        public List getQuestionAnswerHintMapEntryList(){
            return this.questionAnswerHintMapEntryList;
        }
        public void setQuestionAnswerHintMapEntryList(List questionAnswerHintMapEntryList){
            this.questionAnswerHintMapEntryList = questionAnswerHintMapEntryList;
        }

      }

      /**
       * Holds a parsed scoring policy and the list of score attributes parsed with it, consumed by
       * importScoringPolicies.
       */
      private class VCryptScoringPolicyEntry  {
        private VCryptScoringPolicy vcryptScoringPolicy;
        private List scoreAttributes;

          public VCryptScoringPolicy getVCryptScoringPolicy(){

               return this.vcryptScoringPolicy;
          }
           
           public void setvcryptScoringPolicy(VCryptScoringPolicy vcryptScoringPolicy){

                this.vcryptScoringPolicy = vcryptScoringPolicy;
           }
           public void setScoreAttributes(List scoreAttributes){
               this.scoreAttributes = scoreAttributes;
           }
           public List getScoreAttributes(){
               return scoreAttributes;
           }
      }
      /**
       * Wraps one score attribute, after its policy id has been set, for the staging list read by
       * importScoreAttributes.
       */
      private class VCryptScoreAttributesEntry {
        private VCryptScoreAttributes vcryptScoreAttributes;

          public VCryptScoreAttributes getVCryptScoreAttributes(){

               return this.vcryptScoreAttributes;
          }
           
           public void setvcryptScoreAttributes(VCryptScoreAttributes vcryptScoreAttributes){

                this.vcryptScoreAttributes = vcryptScoreAttributes;
           }
      }

}
