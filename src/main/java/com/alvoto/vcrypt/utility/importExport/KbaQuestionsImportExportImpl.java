package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VQuestionCategory;
import com.alvoto.vcrypt.dataaccess.intf.VCryptKbaDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.kba.data.KbaImportQuestionStats;
import com.alvoto.vcrypt.kba.data.KbaQuestionFileContent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * KbaQuestionsImportExportImpl implements the ImportExportIntf interface.
 * When the questions export functionality is invoked using 
 * ImportExportManager, one of the instances of this class is created and the 
 * methods in the ImportExportIntf are invoked. This class also uses 
 * {@link KbaQuestionsImportExportXMLHelper} class to generate the XML output as per
 * the defined schema format.
 */

public class KbaQuestionsImportExportImpl extends ImportExportBase {
	private static Logger logger = Logger
			.getLogger(KbaQuestionsImportExportImpl.class);
	
	private KbaQuestionsImportExportXMLHelper mQuestionXMLHelper = null; 
	private VCryptSystemDataAccess systemDataAccess = null;
	private VCryptKbaDataAccess kbaDataAccess = null;

    /**
     * KbaQuestionsImportExportImpl(ImportExportArguments)
     * Constructor of question import-export implementation
     * @param pArgs ImportExportArguments.
     * @throws AlvotoDBException.
     */
    
	public KbaQuestionsImportExportImpl(ImportExportArguments pArgs) throws AlvotoDBException {
		this(pArgs, new VCryptDataAccessMgr());
	}
	
    /**
     * KbaQuestionsImportExportImpl(ImportExportArguments,VCryptDataAccessMgr)
     * Constructor of question import-export implementation
     * @param pArgs ImportExportArguments.
     * @param pVdam VCryptDataAccessMgr.
     * @throws AlvotoDBException.
     */
    public KbaQuestionsImportExportImpl(ImportExportArguments pArgs,VCryptDataAccessMgr pVdam) throws AlvotoDBException {
    	super(pArgs,pVdam);
    	mQuestionXMLHelper = new KbaQuestionsImportExportXMLHelper();
    }
    
    /**
     * importEntity(InputStream)
     * Import the entities read from the given stream.
     * This method delegates the work to KbaQuestionImportImpl
     * @param pIn InputStream.
     * @return ImportExportResult.
     */
   
    @Override
    public ImportExportResult importEntity(InputStream pIn) throws Exception {
    	 if(logger.isDebugEnabled()) {
    		 logger.debug("importEntity:" + pIn);
    	 }
    	KbaQuestionImportImpl questionImporter=new KbaQuestionImportImpl();
    	try {
    	return questionImporter.importEntity(pIn);
    	}finally{
    		logger.info("Statistics::::" +questionImporter.getStatistics());
    	}
    }
  
    /**
     * exportEntity(String, OutputStream)
     * Exporting a single entity is not supported; an empty result is returned.
     * @param pExportEntity the ID of the entity to export.
     * @param pFileStream the stream to write the entity to.
     * @return ImportExportResult.
     */
    
    @Override
    public ImportExportResult exportEntity(String pExportEntity, OutputStream pFileStream) throws Exception {
        ImportExportResult lResult = new ImportExportResult();
        return lResult;
    }
    
    /**
     * exportEntities(OutputStream)
     * Export the entities of this type to the given stream, generating
     * an XML file based on the schema specified for questions entity.
     * @param pFileStream the stream to write the entity to.
     * @return ImportExportResult.
     */

    public ImportExportResult exportEntities(OutputStream pFileStream) throws Exception {
    	ImportExportResult lResult = new ImportExportResult();
    	ZipEntry zipEntry = null;
    	// Result is a TreeMap keyed by locale key, each value a TreeMap keyed by category name
    	// holding a list of query rows; an empty map is returned when no questions exist.
    	Map<String,TreeMap> lLocaleMap = getLocaleMap();
    	if(pFileStream instanceof ZipOutputStream &&
    			lLocaleMap!=null && lLocaleMap.size()>0) {
    		zipEntry = new ZipEntry(ImportExportManager.getUniqueFilename("kba_questions",mArguments));
    		((ZipOutputStream)pFileStream).putNextEntry(zipEntry);
    		// The helper writes into the current zip entry, so putNextEntry must come first or the
    		// XML would land in whatever entry was open before.
    		mQuestionXMLHelper.generateXML((ZipOutputStream)pFileStream,lLocaleMap);
    	}
    	lResult.setResult(lLocaleMap);
        return lResult;
    }
    
    /**
     * getLocaleMap()
     * Create a map of structure and return which is used to create XML.
     * @return Map
     * @throws Exception
     */
    
    private Map getLocaleMap() throws Exception  {
    	// Grouping below relies on the query ordering rows by locale key then category name, so
    	// all rows of one locale, and of one category within it, arrive consecutively.
    	List questionsList = getAllQuestions();
    	// Each row is {localeKey, categoryName, categoryGlobalId, questionGlobalId, questionText},
    	// matching the select column order in getAllQuestions.
    	Map lLocaleMap = new TreeMap();
    	Map lCategoryMap = new TreeMap();
    	if(questionsList!=null && questionsList.size()!=0 && !questionsList.isEmpty()) {
    		String lPrevLocale="";
    		String lPrevCategory="";
    		List<Object[]> lCategoryList = new ArrayList<Object[]>() ;
    		for(int i=0;i<questionsList.size();i++) {
    			Object[] obj = (Object[]) questionsList.get(i);
    			// Same locale as the previous row, or the very first row: keep adding into the
    			// current category map. Locale keys compare case-insensitively here, while the
    			// TreeMap keys compare case-sensitively.
    			if(lPrevLocale.equalsIgnoreCase(obj[0].toString()) || i==0)  {
    				// A new category within the same locale starts a fresh list; rows of the same
    				// category keep appending to the list already stored in the map.
    				if(!lPrevCategory.equalsIgnoreCase(obj[1].toString()) && i!= 0)  {
    					lCategoryList = new ArrayList<Object[]>();    		
    				}
    				lCategoryList.add(obj);
    				// Re-putting the same list object on every row is harmless, because the map
    				// value and lCategoryList are the same reference.
    				lCategoryMap.put(obj[1],lCategoryList);
    				lPrevCategory = obj[1].toString();	
    				lLocaleMap.put(obj[0],lCategoryMap);
    				lPrevLocale = obj[0].toString();
    			}else {
    				// A locale change starts new category and question containers so categories of
    				// different locales never share a map. For example, rows (en,A),(en,B),(fr,A)
    				// yield {en:{A:[1],B:[1]}, fr:{A:[1]}}.
    				lCategoryMap = new TreeMap();
    				lCategoryList = new ArrayList<Object[]>();
    				lCategoryList.add(obj);
    				lCategoryMap.put(obj[1],lCategoryList);
    				lPrevCategory = obj[1].toString();	
    				lLocaleMap.put(obj[0],lCategoryMap);
    				lPrevLocale = obj[0].toString();
    			}
    		}	
    	}   	 
    	return lLocaleMap;
    }
    
    /**
     * Writes one properties file per locale into the given directory; nothing is written when
     * there are no questions, and the map is returned either way.
     */
    public ImportExportResult exportEntitiesInFileFormat(String pFilePath) throws Exception {
        ImportExportResult lResult = new ImportExportResult();
    	Map lLocaleMap = getLocaleMap();
    	if(lLocaleMap!=null && lLocaleMap.size()>0) {
    		createPropertiesFile(lLocaleMap,pFilePath);
    	}
    	lResult.setResult(lLocaleMap);
       return lResult;
     }
    
    private void createPropertiesFile(Map pLocaleMap, String pFilePath) {
    	Properties lProperties = null;
    	Set lLocaleSet = pLocaleMap.keySet();
    	Iterator lLocaleIterator = lLocaleSet.iterator();
    	while(lLocaleIterator.hasNext()) {
    		FileOutputStream lOutputStream = null;
    		String localeKey ="";
    		try {
    			ByteArrayOutputStream lByteOutput = null;
    			localeKey = lLocaleIterator.next().toString();
    			lByteOutput = new ByteArrayOutputStream();
    			
    			// File name is oaam_kba_questions_<localeKey>.properties; an existing file of that
    			// name is overwritten.
    			lOutputStream = new FileOutputStream(pFilePath+"/"+"oaam_kba_questions"+"_"+localeKey+".properties");
	    		lProperties = new Properties();
	    		
	    		Map lCategoriesForLocale = (TreeMap)pLocaleMap.get(localeKey);
	    		Set lCategorySet = lCategoriesForLocale.keySet();
	    		Iterator lCategoryIterator = lCategorySet.iterator();
	    		
	    		// Categories are numbered from 1 in TreeMap (name) order, so a category's key such
	    		// as question.c2 depends on which other categories sort before it.
	    		int lCategoryCount = 1;
	    		while(lCategoryIterator.hasNext()) {
	    			String lCategory = lCategoryIterator.next().toString(); 
	    			List lQuestions = (List)lCategoriesForLocale.get(lCategory);
	    			
	    			lProperties.setProperty("question.c"+lCategoryCount,lCategory);
	    			// Each entry is stored and then cleared at once, so every store() emits just
	    			// that one key; this keeps output in insertion order, which a single store of
	    			// a Properties could not guarantee.
	    			writePropertiesAndClear(lByteOutput, lProperties, true, null);
	    			if(lQuestions!=null) {
	    				Iterator lQuestionsIterator = lQuestions.iterator();
	    				int lQuestionCount = 1;
	    				while(lQuestionsIterator.hasNext())  {
	    					Object[] obj = (Object[])lQuestionsIterator.next();
	    					String questionText = obj[4].toString();
	    					// Questions are numbered from 1 within their category. For example,
	    					// the second question of the first category gets the key
	    					// question.c1.q2.
	    					lProperties.setProperty("question.c"+lCategoryCount+"."+"q"+lQuestionCount,questionText);
	    					writePropertiesAndClear(lByteOutput, lProperties, true, null);
	    					lQuestionCount ++;
	    				}
	    			}
	    			lCategoryCount ++;
	    		}
				// Copy the buffered properties to the file, dropping the comment lines written by store()
				BufferedReader lReader = new BufferedReader(new InputStreamReader
						(new ByteArrayInputStream(lByteOutput.toByteArray())));
				PrintWriter lWriter = new PrintWriter(new OutputStreamWriter(lOutputStream));
				String lOneLine = null;
				while ((lOneLine = lReader.readLine()) != null)
				{
					// Each store() call prepends a date comment line, so lines starting with # are
					// dropped when copying; this also drops any other line starting with #.
					if (lOneLine.startsWith("#"))
					{
						continue;
					}
					lWriter.println(lOneLine);
					lWriter.flush();
				}
    		}catch(FileNotFoundException e) {
    			// Failures are only logged per locale, so the remaining locales are still exported
    			// and the caller is not told.
    			logger.error("Error while exporting questions ",e);
    		} catch (IOException e) {
    			logger.error("Error while exporting questions ",e);
    		}finally {
    			try {
    				if (lOutputStream != null) {
    					lOutputStream.close();
    				}
    			} catch (IOException e) {
    				logger.error("Error while closing fileoutputstream ",e);
    			}
    		}
    	}
    }
    
    private void writePropertiesAndClear(OutputStream pOutputStream, Properties pProperties, boolean pClear, String pHeader) throws IOException
    {	
    	pProperties.store(pOutputStream, pHeader);
    	if (pClear)
    	{
    		pProperties.clear();
    	}
    }
    
    /*
     *Get All The questions with locale and category information 
     */
    public List getAllQuestions() throws Exception  {
    	List retList = null;
    	try {
    		// The session is always ended in finally, even when the query fails.
    		mDataAccessMgr.beginSession();
    		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    		dbQuery.setQueryString("select locale.localeKey,category.name,category.globalId,question.globalId,question.question" 
    				+" from VAlvotoLocale locale,VQuestionCategory category,VCryptUserQuestion question");
    		// Joins questions to their locale and category; questions whose locale or category row
    		// is missing are left out of the export.
    		dbQuery.addCompareAttributes("locale.localeId", 1, "question.localeId");
    		dbQuery.addCompareAttributes("category.categoryId", 1, "question.categoryId");
    		// This ordering is required by the grouping in getLocaleMap.
    		dbQuery.addOrderBy("locale.localeKey", true);
    		dbQuery.addOrderBy("category.name", true);
    		retList = mDataAccessMgr.executeDBQuery(dbQuery);
		} catch (Exception e) {
			// Any failure is rethrown wrapped in a plain Exception, with the original as its
			// cause.
			throw new Exception(e);
		}finally {
			mDataAccessMgr.endSession();
		}
    	return retList;
    }
    /*
     * 
     * @see com.alvoto.vcrypt.utility.importExport.ImportExportIntf#getAllNames()
     */
    @Override
    public String[] getAllNames() throws Exception  {
        return getAllNames(null);
    }

    /*
     * 
     * @see com.alvoto.vcrypt.utility.importExport.ImportExportIntf#getAllNames(java.util.List)
     */
    @Override
    public String[] getAllNames(List pIdList) throws Exception  {
        String[] lNames = null;
        return lNames;
    }

    /*
     * 
     * @see com.alvoto.vcrypt.utility.importExport.ImportExportIntf#doesAnyEntityExist(java.lang.String[])
     */
    @Override
    public boolean doesAnyEntityExist(String [] pName) throws Exception  {
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VCryptUserQuestion obj");
        ArrayList pNameList = new ArrayList();
		ArrayUtil.toList(pNameList,pName );
        // Matches question global IDs against the given names; true when at least one already
        // exists.
        dbQuery.addInList("obj.globalId", 11, pNameList);
        List lRetList = mDataAccessMgr.executeDBQuery(dbQuery);
        return lRetList.size() > 0;
    }
    
    /*
     * 
     * @see com.alvoto.vcrypt.utility.importExport.ImportExportIntf#getFilename(java.lang.String)
     */
    @Override
    public String getFilename(String pName)  {
        return getFilename(pName, ".xml");
    }
    
    /**
     * Import questions impl class for kba questions importing from the file.
     *
     * 
     */
    private class KbaQuestionImportImpl {
    	/**
         * KbaQuestionImportImpl.
         * It imports KBA questions , categories and store in to backend as per distinct global id.
         *
         */
    	QuestionImportExportPropertiesFileHelper fileHelper;
    	/**
    	 * Counters are per importer instance; the outer class creates a new importer for each
    	 * importEntity call.
    	 */
    	private int addedLocaleCount , addedCategoryCount, addedQuestionCount,duplicateLocaleCount , duplicateCategoryCount, duplicateQuestionCount ;
    	private KbaImportQuestionStats fileReadStats,importStatsDuplicate,importStatsAdded;
    	private long elapsedTime;
    	private boolean isComplete;
    	private  List statsAtComplete;
    	/**
         * KbaQuestionImportImpl().
         * It obtains the kba and system data access objects from the data access manager.
         *
         */
		public KbaQuestionImportImpl() {
			this.fileHelper = new QuestionImportExportPropertiesFileHelper(fileName);
			// Fills the outer instance's data access fields, so they remain null until an import
			// has started.
			KbaQuestionsImportExportImpl.this.kbaDataAccess = KbaQuestionsImportExportImpl.this.mDataAccessMgr
					.getVCryptKbaDataAccess();
			KbaQuestionsImportExportImpl.this.systemDataAccess = KbaQuestionsImportExportImpl.this.mDataAccessMgr
					.getVCryptSystemDataAccess();
			fileReadStats = fileHelper.getStats();
			importStatsDuplicate = new KbaImportQuestionStats("Question Import Stats - Duplicates");
			importStatsAdded  = new KbaImportQuestionStats("Question Import Stats - Added");
		}

		/**
		 * importEntity(InputStream inputStream) this class implements.
		 * It imports all the kba questions entity and store in to backend as per localeKey global id and vcrypt category global id.
		 * 
		 * @param inputStream
		 *            input stream
		 * @throws Exception
		 *             throws exception.
		 */       
		public ImportExportResult importEntity(InputStream inputStream)
				throws Exception {
			ImportExportResult importResult = new ImportExportResult();
			long startTime = System.currentTimeMillis();
			String sourceFileName = KbaQuestionsImportExportImpl.this.getFileName();
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("importing data from file " + sourceFileName);
				}
				KbaQuestionFileContent data = fileHelper.parseFile(inputStream);
				String localeId = data.getLocaleId();
				VAlvotoLocale locale = KbaQuestionsImportExportImpl.this.systemDataAccess
						.getVAlvotoLocaleByGlobalId(localeId);
				// A locale looked up by the global ID from the file is created only when it is
				// missing; an existing locale is reused and counted as a duplicate.
				if (locale == null)// new locale
				{
					VAlvotoLocale inputLocale = data.getLocale();
					if (logger.isDebugEnabled()) {
						logger.debug("importing locale " + inputLocale);
					}
					locale = KbaQuestionsImportExportImpl.this.systemDataAccess
							.importAlvotoLocale(inputLocale);
					
					addedLocaleCount++;
				}else
				{
					duplicateLocaleCount++;
				}
				if (logger.isDebugEnabled()) {
					logger.debug("importing questions of locale=" + locale);
				}
				Collection categories = data.getAllCategories();
				Iterator categoryIterator = categories.iterator();
				while (categoryIterator.hasNext()) {
					VQuestionCategory inputCategory = (VQuestionCategory) categoryIterator
							.next();
					// Errors are caught per category, so one failing category does not stop the
					// others; its questions are skipped and only logged.
					try {
						VQuestionCategory category = KbaQuestionsImportExportImpl.this.kbaDataAccess
								.getVCategoryByGlobalId(inputCategory
										.getGlobalId());
						if (category == null)// new category
						{
							category = KbaQuestionsImportExportImpl.this.kbaDataAccess
									.importCategory(inputCategory);
							addedCategoryCount++;
						}else
						{
							duplicateCategoryCount++;
						}
		
						if (logger.isDebugEnabled()) {
							logger.debug("importing questions from category="
									+ category);
						}
						// Questions are looked up by the stored category's global ID, which
						// matches the input ID, since the category was found or imported by that
						// ID.
						List questionList = data.getQuestionList(category
								.getGlobalId());
						importQuestionList(locale.getLocaleId(), category
								.getCategoryId(), questionList);
					} catch (Exception ce) {
							logger.error("Error importing category.categoryName=" + inputCategory.getName(), ce);
					}
				}
			}finally{
				// Runs in finally so statistics are frozen even when parsing fails. elapsedTime is
				// still zero at this point, so the frozen list reports elapsedTime=0.
				statsAtComplete = buildStatistics();
				isComplete = true;
				elapsedTime = System.currentTimeMillis() - startTime;
			}
			return importResult;
		}
		/**
		 * getStatistics() it provides more details about import stats.
		 * 
		 * @return List
		 * 
		 * 
		 */
		public List getStatistics(){
			// After completion the snapshot is returned; before completion a live list is built
			// from the current counters.
			if(this.isComplete){
				return this.statsAtComplete;
			}
			return buildStatistics();
		}
		/**
		 * buildStatistics() builds list of statistics about imported , duplicates during importing and
		 *  reading from file.
		 * 
		 * @return List
		 * 
		 * 
		 */
		private List buildStatistics(){			
			fileReadStats = fileHelper.getStats();
			importStatsAdded.setLocaleCount(new Integer(addedLocaleCount));
			importStatsAdded.setCategoryCount(new Integer(addedCategoryCount));
			importStatsAdded.setQuestionCount(new Integer(addedQuestionCount));
			importStatsDuplicate.setLocaleCount(new Integer(duplicateLocaleCount));
			importStatsDuplicate.setCategoryCount(new Integer(duplicateCategoryCount));
			importStatsDuplicate.setQuestionCount(new Integer(duplicateQuestionCount));
			List statsList = new ArrayList();
			statsList.add(fileReadStats);
			statsList.add(importStatsDuplicate);
			statsList.add(importStatsAdded);
			statsList.add("elapsedTime=" + elapsedTime);
			return statsList;
		}
		/**
		 * importQuestionList(Long,Long,List) imports questions into vcrypt by using category id
		 * and locale id.
		 * 
		 * @return void
		 * 
		 * 
		 */
		private void importQuestionList(Long localeId, Long categotyId,
				List questionList) {
			Iterator questionIterator = questionList.iterator();
			while (questionIterator.hasNext()) {
				try {
					VCryptUserQuestion question = (VCryptUserQuestion) questionIterator
							.next();
					// The file's own IDs are replaced by database IDs of the resolved locale and
					// category before the duplicate check and the insert.
					question.setCategoryId(categotyId);
					question.setLocaleId(localeId);
					// Duplicates are detected by question text within the locale, not by global
					// ID, so the same text under another category also counts as a duplicate.
					if (!isQuestionExist(question, localeId)) {
						question = KbaQuestionsImportExportImpl.this.kbaDataAccess
								.importQuestion(question, false);
						
						addedQuestionCount++;
					}else{
						duplicateQuestionCount++;
					}

				} catch (Exception e) {
					logger.error("Error importing question.", e);
				}
			}
		}
		/**
		 * isQuestionExist(VCryptUserQuestion,Long) returns true or false
		 * 
		 * @return boolean
		 * 
		 * 
		 */
		private boolean isQuestionExist(VCryptUserQuestion question,
				Long localeId) throws Exception {
			VCryptUserQuestion duplicateQuestion = KbaQuestionsImportExportImpl.this.kbaDataAccess
					.getVCryptUserQuestionByQuestionAndLocale(question
							.getQuestion(), localeId);
			return (duplicateQuestion != null);
		}
    }
}
