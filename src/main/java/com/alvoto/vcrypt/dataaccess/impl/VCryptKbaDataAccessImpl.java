/*
 * Reads and writes knowledge-based question data through the inherited databaseMgr: questions,
 * question categories, validations, answer hints, and the map rows that link them. Each query is
 * an object query string built with AlvotoDBQuery. Most methods wrap their work in beginSession
 * and endSession inside try/finally, and several call each other within that session, for example
 * deleteQuestions calling the map lookups. Question status changes follow a fixed order:
 * canChangeVcryptQuestionStatus first checks that enough status-1 categories would remain, then
 * the questions are updated, then each touched category is switched between status 1 and 2. Save
 * methods delegate to a lazily fetched VCryptUserDataAccess, while import and delete use the
 * inherited create, set and delete helpers.
 */
package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VCryptQuestionAnswerHintMap;
import com.alvoto.vcrypt.bean.VCryptQuestionValidationMap;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.bean.VQuestionCategory;
import com.alvoto.vcrypt.dataaccess.intf.VCryptKbaDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.utility.importExport.QuestionImportExportXMLHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Extends VCryptUserDataAccessImpl, so databaseMgr and the get, create, set and delete helpers
 * called below for questions, categories and map rows come from the superclass.
 */
public class VCryptKbaDataAccessImpl extends VCryptUserDataAccessImpl implements VCryptKbaDataAccess {

	 Logger logger = Logger.getLogger(VCryptKbaDataAccessImpl.class);
	 QuestionImportExportXMLHelper mQuestionXMLHelper = null; 
	 /**
	  * Null until the first saveQuestion or saveCategory call, which fetches it from
	  * VCryptDataAccessMgr and keeps it in this field for later calls.
	  */
	 VCryptUserDataAccess userDataAccess = null;
	 /**
	  * Status value used to filter VCryptQuestionGlobalValidation rows in getGlobalValidations and
	  * getLocalValidations.
	  */
	 private static final Integer  VALIDATION_STATUS_ACTIVE = new Integer(1);
   
   /**
    *  Constructs a VCryptKbaDataAccessImpl that uses the specified DB Mgr for
    * connections    
    */
   
   public VCryptKbaDataAccessImpl(AlvotoDBMgr pDBMgr) {
       // Hands pDBMgr to the superclass; the databaseMgr field that every query below runs through
       // is inherited from it.
       super(pDBMgr);        
       mQuestionXMLHelper = new QuestionImportExportXMLHelper();
       if(logger.isDebugEnabled()) logger.debug("Constructing with databaseMgr of " + pDBMgr.getDatabaseName());
   }

 @Override
 public VCryptUserQuestion saveQuestion(VCryptUserQuestion vuq,Long[] affectedValidationId) throws AlvotoDBException {
     // The delegate is looked up once and cached, so later saves on this instance reuse it.
     if (userDataAccess == null) {
         userDataAccess = new VCryptDataAccessMgr().getVCryptUserDataAccess();
     }

     VCryptUserQuestion ques = null;

     Long id = vuq.getQuestionId();

     // A null questionId marks a new question, which is created; any other id updates the existing
     // row. The object the delegate returns is passed back.
     if (id == null) {
         ques = userDataAccess.createVCryptUserQuestion(vuq);
     } else {
         ques = userDataAccess.setVCryptUserQuestion(vuq);
     }
     return ques;
 }

   /**
    * Builds one query over VCryptUserQuestion and adds a filter for each request parameter that is
    * present: a createTime range, a case-insensitive match on the question text, an exact question
    * id, and a list of categories. With no parameters set, the query is not narrowed by those
    * filters.
    */
   public List getQuestions(QueryParameters pParams) throws AlvotoDBException
   {          
       List lResultList = null;
       try
       {
           databaseMgr.beginSession();

           AlvotoDBQuery lQuery = new AlvotoDBQuery();
           String lQueryString = "Select vuq from VCryptUserQuestion vuq";
           lQuery.setQueryString(lQueryString);

           // Called without a presence check, unlike the filters below, so any handling of absent
           // fromDate or toDate values is left to QueryParameters.
           pParams.addInBetweenDate("fromDate",      // date parameters
                                    "toDate",      
                                    "vuq.createTime",           // db query field name
                                    lQuery); 

           if( pParams.isStringParameterSet("questionKeyword") )
           {
               pParams.addCompareStringIgnoreCase("questionKeyword",  // parameter name
                                                  "vuq.question", // db query field  name
                                                  lQuery);
           }

           if( pParams.isStringParameterSet("questionID") )
           {
               // The questionID parameter is read as an Integer and compared with vuq.questionId.
               lQuery.addCompare("vuq.questionId", 
                                 1,
                                 pParams.getParameterAsInteger("questionID"));      
           }

           // categoryID may carry several values, so the array is turned into a list for a single
           // in-list filter on vuq.categoryId.
           List lCatAsList = ArrayUtil.toList(pParams.getParametersArray("categoryID"));

           // Drop empty entries from the category parameter array
           lCatAsList.remove("");

           // With no category given, the query is not narrowed by category at all, rather than
           // matching nothing.
           if (lCatAsList.size() > 0 )
           {
               lQuery.addInList("vuq.categoryId",
                                11, 
                                lCatAsList);   // db query list type array  
           }
           lResultList = databaseMgr.executeDBQuery(lQuery);

       }
       finally
       {
           // Runs even when the query throws, so the session opened above is always ended.
           databaseMgr.endSession();
       }
       return lResultList;
   }

   public void enableQuestions(List pQuestionIds, boolean pEnable ) throws AlvotoDBException 
   {
   }
   
   public void exportQuestions(List pQuestionIds, OutputStream pStream ) throws AlvotoDBException 
   {
     throw new AlvotoRuntimeException("METHOD_NOT_IMPLEMENTED");
   }
   
   public List importQuestions(InputStream pStream  ) throws AlvotoDBException 
   {
           throw new AlvotoRuntimeException("METHOD_NOT_IMPLEMENTED");
   }
   
   /**
    * Returns the validations whose validationScope is in pWithScope, sorted by name. Unlike most
    * methods here, it opens no session of its own.
    */
   public List getAllVCryptValidationsWithScope(List pWithScope) throws AlvotoDBException
   {
       AlvotoDBQuery query = new AlvotoDBQuery();
       String queryString = "select validation from VCryptValidation validation";
       query.addInList("validation.validationScope", 11, pWithScope);
       query.setQueryString(queryString);
       query.addOrderBy("validation.name", true);
       return databaseMgr.executeDBQuery(query);
   }
   
   /**
    * Get an VCryptValidation Object with the given Validation Name. If the 
    * record  is not found, it return null. 
    * 
    */
   public VCryptValidation getVCryptValidationByName(String validationName) throws AlvotoDBException
   {
       if(logger.isDebugEnabled())logger.debug("getVCryptValidationByName()  validationName=" +validationName);
       VCryptValidation ret = null;
       AlvotoDBQuery dbQuery = new AlvotoDBQuery();
       String queryString = "select validation from VCryptValidation validation";
       dbQuery.setQueryString(queryString);
       dbQuery.addCompare("validation.name", 1, validationName);
       
       List retList = databaseMgr.executeDBQuery(dbQuery);
       // A null result and an empty result both give null. When several rows share the name, only
       // the first row returned is used.
       if(retList == null || retList.size() == 0)
           return null;
       ret = (VCryptValidation)retList.get(0);
       return ret;  
   }

   
   /** {@inheritDoc}  
    * Returns the VCryptValidationobject for the given name key.
    * Returns null if no VCryptValidation is found with the given name
    * key in the database/account.
    */
   public VCryptValidation getVCryptValidationByNameKey(String validationNameKey) throws AlvotoDBException
   {
       if(logger.isDebugEnabled())logger.debug("getVCryptValidationByNameKey()  validationNameKey=" +validationNameKey);

       VCryptValidation ret = null;
       AlvotoDBQuery dbQuery = new AlvotoDBQuery();
       String queryString = "select validation from VCryptValidation validation";
       dbQuery.setQueryString(queryString);
       // Matches on nameRBKey rather than name; otherwise works like getVCryptValidationByName and
       // returns the first match or null.
       dbQuery.addCompare("validation.nameRBKey", 1, validationNameKey);
       
       List retList = databaseMgr.executeDBQuery(dbQuery);
       if(retList == null || retList.size() == 0)
           return null;
       ret = (VCryptValidation)retList.get(0);
       return ret;
   }
   
   /**
    * Looks up a category by exact name, without a session of its own. Returns the first matching
    * row, or null when the query returns null or nothing.
    */
   public VQuestionCategory getVQuestionCategoryByName(String categoryName) throws AlvotoDBException{
       if(logger.isDebugEnabled())logger.debug("getVQuestionCategoryByName()  categoryName=" +categoryName);

      VQuestionCategory ret = null;
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      String queryString = "select category from VQuestionCategory category";
      dbQuery.setQueryString(queryString);
     
      dbQuery.addCompare("category.name", 
                         1, 
                         categoryName);
     
      List retList = databaseMgr.executeDBQuery(dbQuery);
      if(retList == null || retList.size() == 0)
          return null;
      ret = (VQuestionCategory)retList.get(0);
      return ret;
  	}

    /**
     * Selects only the name column, so the list holds the category names sorted ascending rather
     * than VQuestionCategory objects.
     */
    public List getAllVQuestionCategoryNameList() throws AlvotoDBException
    {
        AlvotoDBQuery query = new AlvotoDBQuery();
        String queryString = "select category.name from VQuestionCategory category";
        query.setQueryString(queryString);
        query.addOrderBy("category.name", true);
        return databaseMgr.executeDBQuery(query);
    }

    /**
     * Returns the validation map rows for one question; deleteQuestions uses it to unlink
     * validations before removing the question. Every row shares the questionId used for ordering,
     * so the ordering leaves the row order to the database.
     */
    public List getValidationMapForQuestion(Long questionId) throws AlvotoDBException {
        
        List resultList = null;
        try
        {
            databaseMgr.beginSession();
        
            AlvotoDBQuery query = new AlvotoDBQuery();
            String queryString = "select map from VCryptQuestionValidationMap map";
            query.addCompare("map.questionId", 1, questionId);
            query.setQueryString(queryString);
            query.addOrderBy("map.questionId", true);
      
            resultList = databaseMgr.executeDBQuery(query);
            
            return resultList;
        }
        finally
        {
            databaseMgr.endSession();
        }
        
    }
    
    /** {@inheritDoc} */
    public List getValidationMapCountForValidation(Long pValidationId)
        throws AlvotoDBException {
        
        List resultList = null;
        try {
            databaseMgr.beginSession();
            AlvotoDBQuery query = new AlvotoDBQuery();
            String queryString = "select count(*) from VCryptQuestionValidationMap map";
            query.addCompare("map.validationId", 1, pValidationId);
            query.setQueryString(queryString);
            resultList = databaseMgr.executeDBQuery(query);
            return resultList;
        }
        finally {
            databaseMgr.endSession();
        }
    }
    
    /** {@inheritDoc} */
    public boolean isValidationMappedToQuestion(Long pValidationId)
    throws AlvotoDBException {
        try {
            databaseMgr.beginSession();
            AlvotoDBQuery query = new AlvotoDBQuery();
            String queryString = "select count(*) from VCryptQuestionValidationMap map";
            query.addCompare("map.validationId", 1, pValidationId);
            query.setQueryString(queryString);
            List resultList = databaseMgr.executeDBQuery(query);
            // Each element is read through Number, so Integer and Long counts both work. Any
            // element above zero means the validation is mapped; a null or empty result gives
            // false.
            if(resultList != null && resultList.size() > 0){
                int len = resultList.size();
                for(int i = 0; i < len; ++i){
                    int count = ((Number)resultList.get(i)).intValue();
                    if(count > 0){
                        return true;
                    }
                }
            }
            return false;
        }
        finally {
            databaseMgr.endSession();
        }
    }

    public List<Long> getPresentGlobalValidations(List<Long> pValidationIds) throws AlvotoDBException {
        
       List<Long> presentGlobalValidations = null;
        
       // pValidationIds must not be null, since contains is called on it first. A null entry makes
       // the method return null before any query, which callers must tell apart from an empty
       // list.
       if(pValidationIds.contains(null)){
           return null;
       }
       
       try
       {
           databaseMgr.beginSession();
        
           AlvotoDBQuery query = new AlvotoDBQuery();
           String queryString = "select gv.validationId from VCryptQuestionGlobalValidation gv";
           query.addInList("gv.validationId", 11, pValidationIds);
           query.setQueryString(queryString);
            
           List resultList = databaseMgr.executeDBQuery(query);
           // Copies each returned validationId into a typed list. Ids with no
           // VCryptQuestionGlobalValidation row are simply missing: input [3, 7] with only 7
           // present gives [7].
           presentGlobalValidations = new ArrayList<Long>(resultList.size());
           Iterator resultItr = resultList.iterator();
           while (resultItr.hasNext()) {    
               presentGlobalValidations.add((Long)resultItr.next());
           }
           return presentGlobalValidations;
       }
       finally
       {
           databaseMgr.endSession();
       }
       
   }
    
    /**
     * Same shape as getValidationMapForQuestion, but over VCryptQuestionAnswerHintMap.
     * deleteQuestions uses it to remove a question's answer-hint links.
     */
    public List getAnswerHintMapForQuestion(Long questionId) throws AlvotoDBException {
        
        List resultList = null;
        try
        {
            databaseMgr.beginSession();
        
            AlvotoDBQuery query = new AlvotoDBQuery();
            String queryString = "select map from VCryptQuestionAnswerHintMap map";
            query.addCompare("map.questionId", 1, questionId);
            query.setQueryString(queryString);
            query.addOrderBy("map.questionId", true);
      
            resultList = databaseMgr.executeDBQuery(query);
            
            return resultList;
        }
        finally
        {
            databaseMgr.endSession();
        }
        
    }
    
    /** {@inheritDoc} */
    public List getAnswerHintMapCountForAnswerHint(Long pAnswerHintId)
    throws AlvotoDBException {
        List resultList = null;
        try {
            databaseMgr.beginSession();
            AlvotoDBQuery query = new AlvotoDBQuery();
            String queryString = "select count(*) from VCryptQuestionAnswerHintMap map";
            query.addCompare("map.answerHintId", 1, pAnswerHintId);
            query.setQueryString(queryString);
            
            resultList = databaseMgr.executeDBQuery(query);
            return resultList;
        }
        finally {
            databaseMgr.endSession();
        }
    }
    
    public VQuestionCategory saveCategory(VQuestionCategory vqc) throws AlvotoDBException{

        if (userDataAccess == null) {
              userDataAccess = new VCryptDataAccessMgr().getVCryptUserDataAccess();
        }
        VQuestionCategory vcst = null;
    
        // A null categoryId marks a new category, which is created; otherwise the existing row is
        // updated through setVQuestionCategory.
        if (vqc.getCategoryId() == null)
            vcst = userDataAccess.createVQuestionCategory(vqc);
        else
            vcst = userDataAccess.setVQuestionCategory(vqc);
        return vcst;            
    }

   /**
    *  Get  VCryptQuestion  Object with the given Global ID. If the 
    *  record  is not found, it return null. 
    *  
    */
   public VCryptUserQuestion getVQuestionsByGlobalId(String pGlobalId) throws AlvotoDBException 
   {
       if(logger.isDebugEnabled()) logger.debug("getVQuestionByGlobalId() globalId=" + pGlobalId);
       
       VCryptUserQuestion ret = null;
       AlvotoDBQuery dbQuery = new AlvotoDBQuery();
       String queryString = "select question from VCryptUserQuestion question";
       dbQuery.setQueryString(queryString);
       // globalId is the key both importQuestion methods use to find an existing question. Only
       // the first match is returned.
       dbQuery.addCompare("question.globalId", 1, pGlobalId);
       List retList = databaseMgr.executeDBQuery(dbQuery);
       if(retList == null || retList.size() == 0)
           return null;
       ret = (VCryptUserQuestion)retList.get(0);
       return ret;  
   }
    
   
   /**
    * Applies one imported question, matched to an existing row by globalId. With pCommandDelete
    * set, it deletes the match and returns it, or returns null when there is none. Otherwise it
    * creates the question when it is new, or copies the imported fields onto the existing row and
    * saves that.
    */
   public VCryptUserQuestion importQuestion(VCryptUserQuestion pQuestion, boolean pCommandDelete) 
   throws AlvotoDBException 
   {
       VCryptUserQuestion resultQuestion = null;
       try
       {
           databaseMgr.beginSession();
            
           VCryptUserQuestion lDupQuestion = getVQuestionsByGlobalId(pQuestion.getGlobalId());
           if (pCommandDelete)
           {
               if (lDupQuestion != null) 
               {
                   this.deleteVCryptUserQuestion(lDupQuestion);
                   resultQuestion = lDupQuestion;
               }
           }
           else
           {
	           if (lDupQuestion == null)
	           {
	                   this.logger.info("Creating Question : " + pQuestion.getGlobalId());
	               resultQuestion = this.createVCryptUserQuestion(pQuestion);
	           }
	           else
	           {
	               // The stored row, not pQuestion, is saved, so its questionId and globalId are
	               // kept. Only the fields copied below change, and updateTime is set to the
	               // current time.
	               lDupQuestion.setUpdateTime(new Date());
	               lDupQuestion.setQuestionStatus(pQuestion.getQuestionStatus());
	               lDupQuestion.setNotes(pQuestion.getNotes());
	               lDupQuestion.setQuestionType(pQuestion.getQuestionType());
	               lDupQuestion.setCategoryId(pQuestion.getCategoryId());
	               lDupQuestion.setLocaleId(pQuestion.getLocaleId());
	               lDupQuestion.setQuestion(pQuestion.getQuestion());
	               lDupQuestion.setHelp(pQuestion.getHelp());
	               lDupQuestion.setErrorText(pQuestion.getErrorText());
	               resultQuestion = this.setVCryptUserQuestion(lDupQuestion);
	           }
           }
       } 
       finally
       {
           databaseMgr.endSession();
       }
       
       return resultQuestion;
   }
   
   
    /**
     * Same create-or-update as the two-argument importQuestion, but without the delete option.
     * Unlike that method, it does not overwrite the localeId of an existing question.
     */
    public VCryptUserQuestion importQuestion(VCryptUserQuestion pQuestion) 
    throws AlvotoDBException 
    {
        VCryptUserQuestion resultQuestion = null;
        try
        {
            databaseMgr.beginSession();
            
            VCryptUserQuestion lDupQuestion = getVQuestionsByGlobalId(pQuestion.getGlobalId());
            if (lDupQuestion == null)
            {
                this.logger.info("Creating Question : " + pQuestion.getGlobalId());
                resultQuestion = this.createVCryptUserQuestion(pQuestion);
            }
            else
            {
                lDupQuestion.setUpdateTime(new Date());
                lDupQuestion.setQuestionStatus(pQuestion.getQuestionStatus());
                lDupQuestion.setNotes(pQuestion.getNotes());
                lDupQuestion.setQuestionType(pQuestion.getQuestionType());
                lDupQuestion.setCategoryId(pQuestion.getCategoryId());
                lDupQuestion.setQuestion(pQuestion.getQuestion());
                lDupQuestion.setHelp(pQuestion.getHelp());
                lDupQuestion.setErrorText(pQuestion.getErrorText());
                resultQuestion = this.setVCryptUserQuestion(lDupQuestion);
            }
        } 
        finally
        {
            databaseMgr.endSession();
        }
        
        return resultQuestion;
    }
    
    

/**
 * Returns a List of VCryptValidation Objects for a given questionId.
 * Returns empty List is no validation is defined for a given questionId.
 */

public List getValidationsForQuestion(Long questionId) throws AlvotoDBException
{
   if (logger.isDebugEnabled()) {
       logger.debug("getValidationsForQuestion()::questionId= " + questionId );
   }
   List resultList = null;
   
   try
   {
       databaseMgr.beginSession();
        
       // Two queries are combined. The inner one selects the validationIds mapped to questionId;
       // the outer one returns the VCryptValidation rows matched against it, sorted by name, so
       // one database call resolves both the map and the validations.
       String validationIdQueryStr = "select vqvm.validationId from VCryptQuestionValidationMap vqvm";
       AlvotoDBQuery validationIdQuery = new AlvotoDBQuery();
       validationIdQuery.setQueryString(validationIdQueryStr );
       
       validationIdQuery.addCompare("vqvm.questionId",
           1,
           questionId);
           
       AlvotoDBQuery dbQuery = new AlvotoDBQuery();
       dbQuery.setQueryString("select val from VCryptValidation val");
       dbQuery.addInSubquery("val.validationId", 11, validationIdQuery);
       dbQuery.addOrderByAsc("val.name");
       
       resultList = databaseMgr.executeDBQuery(dbQuery);
   }
   finally
   {
       databaseMgr.endSession();
   }
   return resultList;
}

public List getGlobalValidations() throws AlvotoDBException {
   if (logger.isDebugEnabled()) {
       logger.debug("getGlobalValidations()::entered");
   }
   List resultList = null;
   
   try
   {
       databaseMgr.beginSession();
       
       AlvotoDBQuery validationIdQuery = new AlvotoDBQuery();
       validationIdQuery.setQueryString("select vqgv.validationId from VCryptQuestionGlobalValidation vqgv");
       // Keeps only global-validation rows whose status equals VALIDATION_STATUS_ACTIVE; a
       // validation whose global row has another status is left out of the result.
       validationIdQuery.addCompare("vqgv.status", 1, VALIDATION_STATUS_ACTIVE);


       AlvotoDBQuery dbQuery = new AlvotoDBQuery();
       dbQuery.setQueryString("select val from VCryptValidation val");
       dbQuery.addInSubquery("val.validationId", 11, validationIdQuery);
       dbQuery.addOrderByAsc("val.name");
        
       resultList = databaseMgr.executeDBQuery(dbQuery);
   }
   finally
   {
       databaseMgr.endSession();
   }
   return resultList;
}

public List getAllValidations() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
        logger.debug("getAllValidations()::entered");
    }
    List resultList = null;
    try
    {
        databaseMgr.beginSession();

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // No filter here: every validation is returned, sorted by name, whether or not it has a
        // global row.
        dbQuery.setQueryString("select val from VCryptValidation val");
        dbQuery.addOrderByAsc("val.name");
        resultList = databaseMgr.executeDBQuery(dbQuery);
    }
    finally
    {
        databaseMgr.endSession();
    }
    return resultList;
}

public List getLocalValidations() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
        logger.debug("getLocalValidations()::entered");
    }
    List resultList = null;
    
    try
    {
        databaseMgr.beginSession();
        
        AlvotoDBQuery validationIdQuery = new AlvotoDBQuery();
        validationIdQuery.setQueryString("select vqgv.validationId from VCryptQuestionGlobalValidation vqgv");
        validationIdQuery.addCompare("vqgv.status", 1, VALIDATION_STATUS_ACTIVE);
 
        // validations not among the active global ones
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select val from VCryptValidation val");
        // The only difference from getGlobalValidations is operator code 12 in place of 11,
        // applied to the same status subquery.
        dbQuery.addInSubquery("val.validationId", 12, validationIdQuery);
        dbQuery.addOrderByAsc("val.name");
        
        resultList = databaseMgr.executeDBQuery(dbQuery);
    }
    finally
    {
        databaseMgr.endSession();
    }
    return resultList;
}

public List getGlobalAnswerHints() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
       logger.debug("getGlobalAnswerHints()::entered");
    }
    List resultList = null;
    
    try
    {
        databaseMgr.beginSession();
        
        String globalAnswerHintQueryStr = "select vgah.answerHintId from VCryptGlobalAnswerHint vgah";
        
        AlvotoDBQuery globalAnswerHintQuery = new AlvotoDBQuery();
        globalAnswerHintQuery.setQueryString(globalAnswerHintQueryStr);
        
        // Uses a literal 1, the same value as VALIDATION_STATUS_ACTIVE, as the status filter on
        // VCryptGlobalAnswerHint rows.
        globalAnswerHintQuery.addCompare("vgah.status", 1, new Integer(1));
        
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select vah from VCryptAnswerHint vah");
        dbQuery.addInSubquery("vah.answerHintId", 11, globalAnswerHintQuery);
        dbQuery.addOrderByAsc("vah.name");
        
        resultList = databaseMgr.executeDBQuery(dbQuery);
    }
    finally
    {
        databaseMgr.endSession();
    }
    return resultList;
}

public List getAnswerHintsForQuestion(Long questionId) throws AlvotoDBException
{
    if (logger.isDebugEnabled()) {
        logger.debug("getAnswerHintsForQuestion()::questionId= " + questionId);
    }
    List resultList = null;
    
    try
    {
        databaseMgr.beginSession();
        
        // Mirrors getValidationsForQuestion: the answer-hint ids mapped to questionId feed a
        // subquery, and the matching VCryptAnswerHint rows come back sorted by name.
        String answerIdQueryStr = "select vqahm.answerHintId from VCryptQuestionAnswerHintMap vqahm";
        
        AlvotoDBQuery answerIdQuery = new AlvotoDBQuery();
        answerIdQuery.setQueryString(answerIdQueryStr);
        
        answerIdQuery.addCompare("vqahm.questionId", 1, questionId);
        
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select vah from VCryptAnswerHint vah");
        dbQuery.addInSubquery("vah.answerHintId", 11, answerIdQuery);
        dbQuery.addOrderByAsc("vah.name");
        
        resultList = databaseMgr.executeDBQuery(dbQuery);
    }
    finally
    {
        databaseMgr.endSession();
    }
    return resultList;
}

/**
 * Deletes the given questions only when none of them has a VCryptUserQA row; otherwise nothing is
 * deleted and the returned text lists the linked questionIds. For each id that resolves to a
 * question, its validation and answer-hint map rows are deleted before the question itself. The
 * result becomes "success" after the first deletion, and stays "error " if no id resolves to a
 * question.
 */
public String deleteQuestions(List questionIds) throws AlvotoDBException {
   String resultStr = "error ";
   try
   {
       databaseMgr.beginSession();
        
       AlvotoDBQuery linkQtnUser = new AlvotoDBQuery();
       // distinct keeps each linked questionId once in the message, even when several users' rows
       // refer to it.
       String linkQtnUserStr = "select distinct vcuqa.questionId from VCryptUserQA vcuqa ";
       linkQtnUser.setQueryString(linkQtnUserStr);
       
       linkQtnUser.addInList("vcuqa.questionId", 11, questionIds);
       List resultList = databaseMgr.executeDBQuery(linkQtnUser);

       // Example: ids [4, 9] with only 9 linked give "Following questionId associated with Users :
       // 9", and both questions are left in place.
       if (resultList.size() > 0) {
           resultStr = "Following questionId associated with Users : " ;
           Iterator iter = resultList.iterator();
           while(iter.hasNext()){
               resultStr = resultStr + " " +  iter.next().toString();
           }
       }else{
           Iterator iter = questionIds.iterator();
           while(iter.hasNext()){
              // Each element is cast straight to Long, so the list must hold Long ids; any other
              // type throws ClassCastException.
              Long questionId = (Long)iter.next();
              if (logger.isDebugEnabled()) {
                  logger.debug("Getting Question with questionId= " + questionId);
              }
              VCryptUserQuestion qtn = null;
              qtn = getVCryptUserQuestion(questionId);
              if(qtn != null){
                  
                  // first get all the validations associated with this question
                  //     and unlink them from this question.
                  List mapList = getValidationMapForQuestion(questionId);
                  
                  if ((mapList != null) && (mapList.size() > 0)) {
                      java.util.Iterator iter1 = mapList.iterator();
                      while(iter1.hasNext()){
                          VCryptQuestionValidationMap map = (VCryptQuestionValidationMap) iter1.next();
                          // Map rows are deleted one by one through the inherited helper, before
                          // the question is touched.
                          deleteVCryptQuestionValidationMap(map);
                      }
                  }
                  
                  mapList = getAnswerHintMapForQuestion(questionId);
                  
                  if ((mapList != null) && (mapList.size() > 0)) {
                      java.util.Iterator iter2 = mapList.iterator();
                      while(iter2.hasNext()){
                          VCryptQuestionAnswerHintMap map = (VCryptQuestionAnswerHintMap) iter2.next();
                          deleteVCryptQuestionAnswerHintMap(map);
                      }
                  }
                  
                  // The question is deleted last, after its map rows, so no validation or hint map
                  // row is left referring to it.
                  deleteVCryptUserQuestion(qtn);
                  // Set on each deleted question, so a single deletion among ids that match
                  // nothing still returns "success".
                  resultStr = "success";
                  if (logger.isDebugEnabled()) {
                      logger.debug("Successfully deleted Question  with questionId= " + questionId);
                  }
              }
           }
       }
   }
   finally
   {
       databaseMgr.endSession();
   } // end try/finally                
    
   return resultStr;
}
 
/**
 * Returns the questions in one category, optionally limited to one status. A null pQStatus returns
 * every question in the category, which setVQuestionCategoryStatus relies on to change them all.
 */
public List getListQuestionByCatIdAndQueStatus(Long pCategoryId, Integer pQStatus) throws AlvotoDBException {
   if (logger.isDebugEnabled()) 
   {
       logger.debug("getListQuestionByCatIdAndQueStatus():CategoryId "  + pCategoryId + " Status is " + pQStatus);
   }
   
   List lResultList = null;
   try 
   {
       databaseMgr.beginSession();
        
       String lQueryStr = "select vuq from VCryptUserQuestion  vuq";
       AlvotoDBQuery lDBQuery = new AlvotoDBQuery();
       lDBQuery.setQueryString(lQueryStr);            
       lDBQuery.addCompare("vuq.categoryId", 1, pCategoryId);
        // filter by status only when one is given
       if (pQStatus != null) 
       {
           lDBQuery.addCompare("vuq.questionStatus", 1, pQStatus);
       }
       lResultList = databaseMgr.executeDBQuery(lDBQuery);
   }
   finally
   {
       databaseMgr.endSession();
   }
   return lResultList; 
}



/**
 * Sets each listed question to pQStatus, then re-derives the status of each category those
 * questions belong to. Returns false, changing nothing, when canChangeVcryptQuestionStatus
 * refuses.
 */
public boolean setVcryptQuestionStatus(String[] pQuestionId, Integer pQStatus) throws AlvotoDBException 
{
   
   boolean lRetValue = false;
   // the change is refused if it would leave too few active categories
   boolean lCanChange = canChangeVcryptQuestionStatus(pQuestionId,pQStatus);
   if (lCanChange)
   {
       ArrayList lCatList = new ArrayList();
       try
       {
           databaseMgr.beginSession();
    
           for (int i = 0, len = pQuestionId.length; i < len; i++) 
           {
               // Ids arrive as strings and are parsed with new Long, so a non-numeric id throws
               // NumberFormatException.
               Long lQuestionId = new Long(pQuestionId[i]);
               if(logger.isDebugEnabled()) logger.debug("Getting Question with questionId= " + lQuestionId);
                    
               // Ids that match no question are skipped without error.
               VCryptUserQuestion lQuestion = getVCryptUserQuestion(lQuestionId);
               if(lQuestion != null)
               {
                   lQuestion.setQuestionStatus(pQStatus);
                   this.setVCryptUserQuestion(lQuestion); 
                   Long lCatId = lQuestion.getCategoryId();
                    
                   // lCatList collects each touched category once, using a linear scan on long
                   // values, so questions in categories 5, 5 and 8 give [5, 8].
                   boolean lCatExist = false;
                   for (int j = 0; j < lCatList.size(); j++ )
                   {
                       long tmpCatId = ((Long)(lCatList.get(j))).longValue(); 
                       if (tmpCatId == lCatId.longValue())
                       {
                           lCatExist = true;
                           break;
                       }
                   }
                   if (!lCatExist) 
                   {
                       lCatList.add(lCatId);
                   }
               }
           }
            
           for(int i = 0; i < lCatList.size(); i++)
           {
               if (lCatList.get(0) instanceof Long) 
               {
                   Long lCat = (Long)lCatList.get(i); 
                   // The status-1 count is taken after the updates above, so it reflects the new
                   // question statuses.
                   List lQueList = getListQuestionByCatIdAndQueStatus(lCat, new Integer(1));
                   VQuestionCategory lvuq = getQuestionCategoryName(lCat);
                   if (lQueList == null || lQueList.size() == 0) 
                   {
                       // no active question left in this category: disable an active
                       // category unless the automatic state change is switched off.
                       boolean lDisableActiveCategory = AlvotoConfig.getBoolean("alvoto.kba.question.edit.auto.category.state.change", true);
                       if (lvuq.getCategoryStatus() == 1 && lDisableActiveCategory) 
                       {
                            // Example: setting all three questions of a status-1 category to
                            // status 2 leaves it no status-1 question, so the category moves from
                            // 1 to 2.
                            lvuq.setCategoryStatus(2);       
                            setVQuestionCategory(lvuq);
                       }
                   }
                   else
                   {
                       // the category has active questions: activate a disabled
                       // category unless the automatic state change is switched off.
                       boolean lActivateDisableCategory  = AlvotoConfig.getBoolean("alvoto.kba.question.edit.auto.category.state.change", true);
                       if (lvuq.getCategoryStatus() == 2 && lActivateDisableCategory) 
                       {
                           lvuq.setCategoryStatus(1);     
                            setVQuestionCategory(lvuq);
                       }
                   }
               }            
           }
           
           // True is returned even when some ids matched no question.
           lRetValue = true;
       }
       finally
       {
           databaseMgr.endSession();
       }
   }
   return lRetValue;
}


/**
 * Predicts how many status-1 categories would remain after the change and refuses it when fewer
 * than the configured minimum would be left. Setting questions to status 1 skips the check and is
 * always allowed; pQStatus must not be null.
 */
private boolean canChangeVcryptQuestionStatus(String[] pQuestionId, Integer pQStatus) throws AlvotoDBException 
{ 
   boolean canChange = true;
   try 
   {
       databaseMgr.beginSession();     
       if (pQStatus.intValue() != 1)
       {
           // This config entry holds the name of another property, whose integer value is the
           // minimum number of categories; it is read with a fallback argument of 1.
           String lStrCatCount = AlvotoConfig.get("alvoto.config.type.kba_config.enum.maxCategoryPerMenuCount.property_name");
           int lCatPerMenu = AlvotoConfig.getInt(lStrCatCount, 1);
           int lTotalActiveCategory = 0; 
            
           List lvqcList = getAllVQuestionCategorys();
           for (int i = 0; i < lvqcList.size(); i++) 
           {
               // Only VQuestionCategory elements with status 1 are counted as active.
               if (lvqcList.get(i) instanceof VQuestionCategory) 
               {
                   VQuestionCategory lvqc = (VQuestionCategory)lvqcList.get(i);
                   if (lvqc.getCategoryStatus() == 1) 
                   {
                       lTotalActiveCategory++;
                   }
               }
           }
           // Each row pairs a categoryId with how many of the given questions are currently status
           // 1 in that category.
           Long[][] lCatQuestionCount = getCatQuestionCountByQuestionId(pQuestionId) ;
           
           int lCategoryToDisableCount = 0;
        
           for (int i = 0; (lCatQuestionCount != null ) && (i < lCatQuestionCount.length); i++) 
           {
                // just see what happen if we change the state of this category.
                Long lCategoryId = lCatQuestionCount[i][0];
                long lQuestionCnt = lCatQuestionCount[i][1].longValue();
                List lQuestionByCategory = getListQuestionByCatIdAndQueStatus(lCategoryId,new Integer(1) );
                // if we disable all question of this category do we need to disable category..
                if (lQuestionByCategory.size() == lQuestionCnt) 
                {
                  lCategoryToDisableCount++;
                }
           }
           // let see what happen to active category.
           int lRemCategory = lTotalActiveCategory - lCategoryToDisableCount;
           // Example: 5 active categories, 2 of them would be emptied, and a minimum of 4 leave 3
           // remaining, which is below 4, so the change is refused.
           if (lRemCategory <  lCatPerMenu) 
           {
               canChange = false;
           } 
       }        
    
   }
   finally
   {
       databaseMgr.endSession();
   }
   return canChange; 
}



/**
 * Groups the given question ids by category, counting only questions that exist and have status 1.
 * Returns rows of {categoryId, count} in first-seen order; an empty input gives a zero-length
 * array.
 */
private Long[][] getCatQuestionCountByQuestionId(String[] pQuestionId) throws AlvotoDBException 
{
   Long[][] lCatCount = {};
   try
   {
        databaseMgr.beginSession();
        ArrayList lCategories = new ArrayList();
        ArrayList lCount = new ArrayList();
        for (int i = 0; i < pQuestionId.length; i++)
        {
            Long lQuestionId = new Long(pQuestionId[i]);
            VCryptUserQuestion lvuq = getVCryptUserQuestion(lQuestionId);
            // Questions with another status are left out, matching the status-1 query they are
            // compared against in canChangeVcryptQuestionStatus.
            if (lvuq != null && lvuq.getQuestionStatus() == 1) 
            {
                boolean found = false;
                // Example: ids 10, 11 and 12 in categories 5, 5 and 8, all with status 1, give
                // {{5, 2}, {8, 1}}.
                for (int j = 0 ; j < lCategories.size(); j++)
                {
                    long lCategoryId = ((Long)lCategories.get(j)).longValue();
                    if (lCategoryId == lvuq.getCategoryId().longValue()) 
                    {
                        found = true;
                        Long lCnt = ((Long)lCount.get(j));
                        lCount.set(j, new Long(lCnt.intValue()+1));
                        break;
                    }
                }
                if (!found) 
                {
                    lCategories.add(lvuq.getCategoryId());
                    lCount.add(new Long(1));
                }
            }
        }
        
        lCatCount = new Long[lCategories.size()][2];
        for (int i = 0; i < lCategories.size(); i++)
        {
            lCatCount[i][0] = ((Long)lCategories.get(i));
            lCatCount[i][1] = ((Long)lCount.get(i));
        }
   }
   finally
   {
        databaseMgr.endSession();
   }
   return lCatCount;
}



public List getVQuestionCategorysByStatus(List pCategoryStatus) throws AlvotoDBException
{
   if (logger.isDebugEnabled())
   {
       logger.debug("getVQuestionCategorysByStatus");
   }
   List lResultList = null;
   try
   {
       databaseMgr.beginSession();

       String lQueryStr = "select vqc from VQuestionCategory  vqc";
       AlvotoDBQuery lDBQuery = new AlvotoDBQuery();
       lDBQuery.setQueryString(lQueryStr);
       // A null or empty status list adds no filter, so every category is returned.
       if ((pCategoryStatus != null) && (pCategoryStatus.size() != 0))
       {
           lDBQuery.addInList( "vqc.categoryStatus" , 11, pCategoryStatus);                
       }        
       lResultList = databaseMgr.executeDBQuery(lDBQuery);
   }
   finally
   {
      databaseMgr.endSession();
   }
   return lResultList;
}


public List getVQuestionCategoriesByStatus(int pCategoryStatus) throws AlvotoDBException
{
    if (logger.isDebugEnabled())
   {
       logger.debug("getVQuestionCategorysByStatus(int)");
   }
   List lResultList = new ArrayList();
   // Wraps the single status in a one-element list so the list-based query does the work.
   lResultList.add(new Integer(pCategoryStatus));
   return getVQuestionCategorysByStatus(lResultList);
}


/**
 * For each category id whose current status differs from pCategoryStatus, sets all of its
 * questions, whatever their status, to that value through setVcryptQuestionStatus, then updates
 * the category itself.
 */
public boolean setVQuestionCategoryStatus(String[] removeList, Integer pCategoryStatus) throws AlvotoDBException 
{
    boolean lRetValue = false;
    try
    {
        databaseMgr.beginSession();
        for (int i = 0, len = removeList.length; i < len; i++) 
        {
            Long lCategoryId = new Long(removeList[i]);
            if(logger.isDebugEnabled()) logger.debug("Getting Category with categoryId= " + lCategoryId);
                 
            VQuestionCategory lCategory = getVQuestionCategory(lCategoryId);
            // Ids with no category and categories already at the target status are skipped, so a
            // repeated call does nothing for them.
            if(lCategory!=null && lCategory.getCategoryStatus() != pCategoryStatus.intValue() )
            {
                List lQuestionList = this.getListQuestionByCatIdAndQueStatus(lCategoryId, null);
                lRetValue = setVcryptQuestionStatus( lQuestionList , pCategoryStatus);   // stop if the questions can not be changed
                if (!lRetValue) 
                {
                    // Returns false at the first refused category. Categories earlier in
                    // removeList keep the status already set.
                    return lRetValue;
                }
                // The category is set after its questions, so its final status is pCategoryStatus
                // even if setVcryptQuestionStatus has just switched it automatically.
                lCategory.setCategoryStatus(pCategoryStatus);                
                setVQuestionCategory(lCategory);
            }
        }
        lRetValue = true;
    }
    finally
    {
        databaseMgr.endSession();
    }
    return lRetValue;
}

/**
 * Turns the question objects into id strings so the String[] overload, with its category check,
 * does the update. Each element must be a VCryptUserQuestion.
 */
public boolean setVcryptQuestionStatus(List questionList, Integer categoryStatus) throws AlvotoDBException {
    String[] lQuestionList = new String[questionList.size()];
    for(int i = 0; i < lQuestionList.length; ++i){
        lQuestionList[i] = ((VCryptUserQuestion)questionList.get(i)).getQuestionId() + "";
    }
    return setVcryptQuestionStatus(lQuestionList, categoryStatus);
}


/**
 * Returns a list of VQuestionCategories ordered by name
 */
public List getOrderedVQuestionCategories() throws AlvotoDBException{
    String queryStr = "select obj from VQuestionCategory obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryStr);
    dbQuery.addOrderBy("obj.name", true);
    // Runs the name-ordered query without opening a session of its own.
    List retList = databaseMgr.executeDBQuery(dbQuery);
    return retList;     
}
    
/**
 * Returns a list of VCryptAnswerHint ordered by name
 */
public List getOrderedVCryptAnswerHints() throws AlvotoDBException{
    String queryStr = "select obj from VCryptAnswerHint obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryStr);
    dbQuery.addOrderBy("obj.name", true);
    // Like getOrderedVQuestionCategories, but over VCryptAnswerHint, sorted ascending by name.
    List retList = databaseMgr.executeDBQuery(dbQuery);
    return retList;     
}

   

}
