/*
 * Turns one properties file of knowledge-based questions for a single locale into a
 * KbaQuestionFileContent. The constructor takes a locale id from the file name. parseFile then
 * resolves that id to a VAlvotoLocale, loads the stream, builds categories and questions from the
 * entry keys, and finally regroups the questions under each category's global id. Counters for
 * locales, categories and questions grow during parsing and are frozen into a stats object when
 * parseFile ends, whether or not it succeeds. Bad entries are logged and skipped, so a file with
 * some bad keys still imports its other entries.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoLocale;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VQuestionCategory;
import com.alvoto.vcrypt.kba.data.KbaImportQuestionStats;
import com.alvoto.vcrypt.kba.data.KbaQuestionFileContent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Reads a given normalized properties file and converts it into a QuestionFileContent object.
 */
public class QuestionImportExportPropertiesFileHelper {	
	static Logger logger = Logger.getLogger(QuestionImportExportPropertiesFileHelper.class);
	
	/**
	 * Separates language and country in both the file name and the locale id, as in en_US.
	 */
	private static String LOCALE_INFO_SEPERATOR="_";
	private static int LOCALE_LANG_POS=0;
	private static int LOCALE_COUNTRY_POS=1;
	private static String KEY_COMPONENT_SEPERATOR=".";
	private static String KEY_PREFIX="question";
	private static String QUESTION_CATEGORY_PREFIX="c";
	private static String QUESTION_IDENTIFIER_PREFIX="q";	
	/**
	 * The locale and category-type enums are looked up once, when the class loads, and every
	 * instance shares them.
	 */
	private static UserDefEnum LOCALE_ENUM = UserDefEnum.getEnum("alvoto.locale.enum");
	private static String DEFAULT_CATEGORY ="system";	
	private static UserDefEnum CATEGORY_TYPE_ENUM = UserDefEnum.getEnum("alvoto.category.type.enum");	
	/**
	 * Every category built from a file gets the type of this "system" element.
	 */
	private static UserDefEnumElement DEFAULT_CATEGORY_ENUM_ELEMENT = CATEGORY_TYPE_ENUM.getElementById(DEFAULT_CATEGORY);
	
	private String fileName;
	/**
	 * Starts as the value parsed from the file name; buildQuestionLocale may overwrite it with the
	 * platform default when it is empty.
	 */
	private String localeId;	
	private Properties fileData;
	/**
	 * Null until parseFile runs; both parsing passes add to and rewrite this one object.
	 */
	private KbaQuestionFileContent parsedfileData=null;
	/**
	 * Gathers the failures from the regrouping pass; failures while reading entries are only
	 * logged.
	 */
	private List exceptionList = new ArrayList();
	
	//stats	
	private int localeCount;
	/**
	 * Counts only entries that produced an object, so entries with empty values or bad keys are
	 * left out.
	 */
	private int categoryCount;
	private int questionCount;	
	private long elapsedTime;
	/**
	 * Set in parseFile's finally block, after which getStats returns the frozen statsAtComplete
	 * instead of live counters.
	 */
	private boolean isComplete;
	private KbaImportQuestionStats statsAtComplete;
		
	/**
	 * Crates a QuestionFileHelper for parsing the properties file. The locale information of the questions specified in the file
	 * is extracted from the file name.
	 * @param fileName The name of the file.
	 */
	public QuestionImportExportPropertiesFileHelper(String fileName){
		this.fileName = fileName;
		// For a name like oaam_kba_questions_en_US.properties this stores en_US; for an empty name
		// it stores null.
		this.localeId=getLocaleInfo();
	}
	
	/**
	 * Prases the content of a given input stream and converts into a KbaQuestionFileContent Object.
	 * 
	 * @param inputStream The input stream 
	 * @return A KbaQuestionFileContent representing the data contained in the file.
	 * @throws Exception Hhorws exception if parsing fails at any stage.
	 */	
	public KbaQuestionFileContent parseFile(InputStream inputStream) throws Exception{
		
		if(logger.isDebugEnabled()){
  	   	   logger.debug("parseFile: fileName="+fileName + " inputStrem="+inputStream);
  		}
		// Elapsed time is measured from here, so it includes locale resolution and stream loading.
		long startTime = System.currentTimeMillis();
		try{
			// The locale is resolved before the stream is read, so an unsupported locale in the
			// file name throws a AlvotoException before any entry is parsed.
			VAlvotoLocale currentLocale =buildQuestionLocale(localeId);
			// The default-locale branch of buildQuestionLocale has already filled localeId, so
			// this rebuilds it only if it is still empty.
			if(StringUtil.isEmpty(localeId)){
				localeId=currentLocale.getLanguage()+LOCALE_INFO_SEPERATOR+currentLocale.getCountry();
			}
			
			// Each parseFile call counts one locale, because a file holds exactly one locale.
			localeCount++;			
			parsedfileData= new KbaQuestionFileContent(localeId,currentLocale);
			parsedfileData.setLocale(currentLocale);
			
			fileData = new Properties();
			// Properties.load reads the whole stream before any entry is examined; this class
			// neither closes nor resets the stream.
			fileData.load(inputStream);
				
			// Must run before regrouping, because regrouping looks up categories that only exist
			// once every entry has been read.
			parseData();
		replaceCategoryIdByGlobalId();
		}finally{
			// Runs even when locale resolution or loading throws, so callers can still read
			// partial stats after a failure.
			this.elapsedTime=System.currentTimeMillis()-startTime;
			statsAtComplete = buildStatistics();
			isComplete=true;
		}
		
		return parsedfileData;
	}
	
	/**
	 * Returns the statistics about the parsed file.
	 */
	public KbaImportQuestionStats getStats(){


		// If the parsing is complete, return the stats object built at that step.  This keeps us from
		// calling buildStatistics() on every getStats() pass.
		if(isComplete){
			return statsAtComplete;
		}
		else {
			// While parsing is still running this gives a fresh snapshot of the counters, with
			// elapsedTime still 0.
			return buildStatistics();
		}
	}
	
	/**
	 * Copies the current counters into a new stats object, boxing each count as an Integer.
	 */
	private KbaImportQuestionStats buildStatistics(){
		
		KbaImportQuestionStats stats =new KbaImportQuestionStats("Import File Read Stats");
	    stats.setLocaleCount(new Integer(localeCount));
	    stats.setCategoryCount(new Integer(categoryCount));
	    stats.setQuestionCount(new Integer(questionCount));
	    stats.setElapsedTime(elapsedTime);

		return stats;		
	}
	
	/**
	 * parses the file data that was read into a properties object to build these objects
	 */
	
	private void parseData(){
		
		if(logger.isDebugEnabled()){
  	   	   logger.debug("parseData:prasing fileData="+fileData);
  		}
		//we need to interate through the entries in the properties file and
		//build the category and question information.
		Iterator iter = fileData.entrySet().iterator();	
		// Properties iterates in hash order, so a question can arrive before its category; that is
		// why categories are matched to questions later, in replaceCategoryIdByGlobalId.
		while(iter.hasNext()){
			try{
						
				Map.Entry entry = (Map.Entry)iter.next();
				
				String key =(String)entry.getKey();	
				String value=(String)entry.getValue();	
								
				// For question.c1.q3 this gives category c1 and question q3; for question.c1 it
				// gives category c1 and no question.
				PropertyKey pKey =getKey(key);
				if(logger.isDebugEnabled()){
	  	  	   		  logger.debug("key="+key+" value="+value+" pKey="+pKey);					
	  			 }
				// A key with a third component is a question stored under its category id; a
				// two-part key defines that category.
				if(pKey.getQuestionId()!=null){
					//we have key link to question
					VCryptUserQuestion question = buildKbaUserQuestion(value);
										
					if(question!=null){						
						parsedfileData.addQuestion(pKey.getCategoryId(), question);						
						questionCount++;
					}
				}else{					
					VQuestionCategory category =buildQuestionCategory(value);
							
					if(category!=null){
						parsedfileData.addCategory(pKey.getCategoryId(),category );					
						categoryCount++;
					}
						
				}
			}catch(Exception e){
				// A bad key throws in getKey and lands here, so that one entry is skipped while
				// the loop goes on.
				logger.error(e);
			}			
		}
		
		
	}
	/**
	 * Rewrites the question map so that its keys are category global ids instead of the file's own
	 * category ids.
	 */
	private void replaceCategoryIdByGlobalId(){
		if(logger.isDebugEnabled()){
  	   	   logger.debug("replaceCategoryIdByGlobalId:");
  		 }
		// Each value is treated as a List of questions for one file category id.
		Map questions =parsedfileData.getQuestions();
		Map questionMap= new HashMap();
		Iterator questionIterator =questions.entrySet().iterator();
		while(questionIterator.hasNext()){
			try{
				Map.Entry entry =(Map.Entry)questionIterator.next();
				String questionCategoryId=(String)entry.getKey();
				List questionList =(List)entry.getValue();
				VQuestionCategory catebory  = parsedfileData.getCategory(questionCategoryId);
				// A question group whose category id has no category entry fails here and is left
				// out of the rebuilt map.
				if (catebory==null)
				{				
					throw new AlvotoException("unable to find category with categoryIdentifier="+
							questionCategoryId
							+"."+questionList.size()+ " questions of this category could not be imported." );				
				}
				if(catebory!=null){
					String categoryGolbalId=catebory.getGlobalId();
					// Global ids come from the category text, so an empty one can only come from
					// elsewhere; the file category id is used in that case.
					if(StringUtil.isEmpty(categoryGolbalId)){
						logger.info("categoryGolbalId was not found for categoryId="+questionCategoryId);
						categoryGolbalId=questionCategoryId;
					}
					
					// Two category keys with the same text map to one global id, and their
					// groups are merged into one list.
					List earlierList=(List)questionMap.get(categoryGolbalId);
					if(earlierList!=null){
						List mergedList=new ArrayList(earlierList);
						mergedList.addAll(questionList);
						questionMap.put(categoryGolbalId,mergedList);
					}else{
						questionMap.put(categoryGolbalId,entry.getValue());
					}
				}
			}catch(Exception ex){
				// The exception is kept in exceptionList and the loop goes on with the next group.
				handleExceptions(ex);
				logger.error("Error while parsing file.",ex);
			}
		}//end of while
		// Replaces the original map completely, so groups that failed above are no longer in the
		// result.
		parsedfileData.setQuesions(questionMap);
	}
	
	
	
	/**
	 * Records an exception without rethrowing it, so parsing goes on.
	 */
	private void handleExceptions(Exception exception){
		exceptionList.add(exception);
	}
	
	/**
	 * Returns null for an empty value, and the caller then skips the entry without counting it.
	 */
	private VQuestionCategory buildQuestionCategory(String category){
		if(StringUtil.isEmpty(category)){
			return null;
		}
		VQuestionCategory categoryObj = new VQuestionCategory();
		// The category text serves as global id and name, which is how two keys with the same text
		// merge during regrouping.
		categoryObj.setGlobalId(category);
		categoryObj.setName(category);
		categoryObj.setCategoryType(DEFAULT_CATEGORY_ENUM_ELEMENT.getValue());
		return categoryObj;		
	}
	/**
	 * Wraps non-empty question text in a new question; empty text gives null, which the caller
	 * skips.
	 */
	private VCryptUserQuestion buildKbaUserQuestion(String question){
		if(StringUtil.isEmpty(question)){
			return null;
		}
		VCryptUserQuestion questionObj = new VCryptUserQuestion();
		questionObj.setQuestion(question);
		
		return questionObj;
	}
	/**
	 * The order of attempts is an exact language and country match in the locale enum, then a
	 * language-only match with key and global id set to the language, then an
	 * IllegalArgumentException. All failures are wrapped in a AlvotoException. An empty
	 * localeInfo falls back to the platform default locale.
	 */
	private VAlvotoLocale  buildQuestionLocale(String localeInfo) throws Exception{
		if(logger.isDebugEnabled()){
  	   	   logger.debug("buildQuestionLocale:building locale object from fileData localeId="+localeInfo);
  		}
		VAlvotoLocale currentLocaleObj =null;
		Locale locale =null;
		try{
		if(!StringUtil.isEmpty(localeInfo)){
			String lang=null;
			String country=null;
				
			// For en_US this gives lang en and country US; for en the country is null, so the
			// exact match is skipped.
			String[] localeInfoStrArr =localeInfo.split(LOCALE_INFO_SEPERATOR);	
			
			lang = localeInfoStrArr.length>LOCALE_LANG_POS?localeInfoStrArr[LOCALE_LANG_POS]:null;			
			country = (localeInfoStrArr.length>LOCALE_COUNTRY_POS?localeInfoStrArr[LOCALE_COUNTRY_POS]:null);
			if(!StringUtil.isEmpty(lang)){
				if(!StringUtil.isEmpty(country)){
					UserDefEnumElement localeElement =getLocaleEnumElement(lang,country);
					if(localeElement!=null){
						currentLocaleObj = new VAlvotoLocale();
						currentLocaleObj.setLocaleKey(localeId);
						currentLocaleObj.setGlobalId(localeId);
						currentLocaleObj.setName(localeElement.getProperty("name"));
						currentLocaleObj.setCountry(localeElement.getProperty("country"));
						currentLocaleObj.setLanguage(localeElement.getProperty("language"));
						currentLocaleObj.setVariant(localeElement.getProperty("variant"));
						
					}
					
				}
				// A language-only match sets only key and global id, and leaves name, country,
				// language and variant unset.
				if((currentLocaleObj==null)&&isLanguageFound(lang)){
					currentLocaleObj = new VAlvotoLocale();
					currentLocaleObj.setLocaleKey(lang);
					currentLocaleObj.setGlobalId(lang);
				}
				if(currentLocaleObj==null){
					throw new IllegalArgumentException("unable to find locale with localeInfo="
							+localeInfo+ "Locale is not suported or is disabled"
							+ "Supproted locales="+getSupportedLocales()
						);					
				}
		  }
		}else{
			// With no locale in the file name, the platform default is used, and the localeId
			// field is rewritten to match.
			currentLocaleObj = new VAlvotoLocale();
			locale=AlvotoLocale.getDefaultLocale();
			if(logger.isDebugEnabled()){
  	   	   	   logger.debug("not locale information found.setting default locale as the locale." +
  	   	   	   		"locale=["+locale+"]"+" Supported locales are ::"+getSupportedLocales());
  		       }
			//generating default locale
			localeId=locale.getLanguage();
			if(!StringUtil.isEmpty(locale.getCountry())){
				localeId=localeId+LOCALE_INFO_SEPERATOR+locale.getCountry();	
			}			
			currentLocaleObj.setLocaleKey(localeId);
			currentLocaleObj.setGlobalId(localeId);
			currentLocaleObj.setCountry(locale.getCountry());
			currentLocaleObj.setLanguage(locale.getLanguage());
			currentLocaleObj.setVariant(locale.getVariant());			
		}
		}catch(Exception ex){
			// This also wraps the IllegalArgumentException thrown above, so callers only ever get
			// a AlvotoException.
			throw new AlvotoException("retreiving locale for localeId="+localeInfo+" failed.",null,ex);
		}
		if(logger.isDebugEnabled()){
	  	   	   logger.debug("buildQuestionLocale:returning locale="+currentLocaleObj);
	  	   	}
	
		return currentLocaleObj;
	}
	/**
	 * Returns the first enum element whose language and country both match, ignoring case, or null
	 * if none does.
	 */
	private UserDefEnumElement getLocaleEnumElement(String lang,String country){
		
		UserDefEnumElement localeElement =null;
		Enumeration localeEnumerator =LOCALE_ENUM.getEnumElements();
		while(localeEnumerator.hasMoreElements()){
			UserDefEnumElement localeEle=(UserDefEnumElement)localeEnumerator.nextElement();
			String localeLang=localeEle.getProperty("language");
			boolean isFound=localeLang.equalsIgnoreCase(lang);
			if(!isFound){
				continue;
			}
			String localeCountry=localeEle.getProperty("country");
			isFound=localeCountry.equalsIgnoreCase(country);
			if(isFound){
				localeElement=localeEle;
				break;
			}			
		}
		return localeElement;
	}
	/**
	 * True if any enum element has this language, ignoring case; the country is not checked.
	 */
	private boolean isLanguageFound(String lang){
		boolean languageFound=false;
			Enumeration localeEnumerator =LOCALE_ENUM.getEnumElements();
		while(localeEnumerator.hasMoreElements()){
			UserDefEnumElement localeEle=(UserDefEnumElement)localeEnumerator.nextElement();
			String localeLang=localeEle.getProperty("language");
			languageFound =localeLang.equalsIgnoreCase(lang);
			if(languageFound)
				break;			
		}
		return languageFound;
	}
	/**
	 * Collects the enum element names, which are used only in log and error messages.
	 */
	private List getSupportedLocales(){
		List supportedLocaleList=new ArrayList();
		Enumeration localeEnumerator =LOCALE_ENUM.getEnumElements();
	while(localeEnumerator.hasMoreElements()){
		UserDefEnumElement localeEle=(UserDefEnumElement)localeEnumerator.nextElement();
		supportedLocaleList.add(localeEle.getName());
		}
	
	return supportedLocaleList;
	}
	/**
	 * Splits a property key of the form question.&lt;category&gt;[.&lt;question&gt;] into its components.
	 */
	private PropertyKey getKey(String keyString){
	if(logger.isDebugEnabled()){
  	   	   logger.debug("getKey:keyString="+keyString);
  		}
		if(keyString==null)
			return null;
		// The dot is escaped because split takes a regular expression, where a bare dot would
		// match any character.
		String[] keyComponents = keyString.split("\\"+KEY_COMPONENT_SEPERATOR);
		String keyPrefix = keyComponents.length>0?keyComponents[0]:null;
		// The prefix check ignores case, so Question.c1 is also accepted.
		if(!keyPrefix.equalsIgnoreCase(KEY_PREFIX)){
			throw new RuntimeException("invalid key encountered.keyString=["+keyString+"]"	
			);
		}	
		PropertyKey pKey = new PropertyKey();
		// A key that is only question gets a null category id.
		pKey.SetCategoryId(keyComponents.length>1?keyComponents[1]:null);		
		pKey.setQuestionId(keyComponents.length>2?keyComponents[2]:null);
		
		return pKey;
		
	}
	/**
	 * Holds the parts of one entry key; a null questionId marks a category entry.
	 */
	private class PropertyKey{
		private String categoryId;
		private String questionId;
		public String getCategoryId() {
			return categoryId;
		}
		public void SetCategoryId(String categoryId) {
			validateCategotyId();
			this.categoryId = categoryId;
		}
		public String getQuestionId() {
			return questionId;
		}
		public void setQuestionId(String questionId) {
			validateQuestionId();
			this.questionId = questionId;
		}
		private void validateCategotyId(){
		}
		private void validateQuestionId(){
		}
		@Override
		public String toString(){
			// Used only in the debug log in parseData.
			return "categoryId="+categoryId+"questionId="+questionId;
		}
		
	}
	private String getLocaleInfo(){
		return getLocaleInfoFromFileName(fileName);
	}
	
	/**
	 * Worked example: oaam_kba_questions_en_US.properties becomes _en_US.properties, then _en_US,
	 * then en_US.
	 */
	private String getLocaleInfoFromFileName(String fileName){
		if(logger.isDebugEnabled()){
  	   	   logger.debug("getLocaleIdFromFileName: fileName="+fileName );
  		}
		if(StringUtil.isEmpty(fileName)){
			return null;
		}
		File file =new File(fileName);
		
		String localeId=null;		
		String lastName = file.getName();
		
		  if(logger.isDebugEnabled()){
  	   	   logger.debug("fileName="+lastName );
  		}
		  // Removes every occurrence of this prefix, wherever it appears in the name.
		  String baseName = lastName.replaceAll("oaam_kba_questions","");
		  		
		  // Cuts at the first dot, so anything after it, including a second extension, is dropped.
		  int extIndex = baseName.indexOf('.');
		  if(extIndex!=-1){
		  		baseName = baseName.substring(0,extIndex);
		  }
		  baseName=baseName.trim();
		  // Strips the separators left around the locale part once the prefix is gone.
		  while(baseName.startsWith(LOCALE_INFO_SEPERATOR)){
			  baseName=baseName.substring(1,baseName.length());
		  }
		
		  while(baseName.endsWith(LOCALE_INFO_SEPERATOR)){
			  baseName=baseName.substring(0,baseName.length()-1);
		  }
		  
		  localeId=baseName;
		  
		  if(logger.isDebugEnabled()){
		  	   	   logger.debug("getLocaleIdFromFileName: returning localId="+localeId );
		  		}
		return localeId ;
		
	}
}
