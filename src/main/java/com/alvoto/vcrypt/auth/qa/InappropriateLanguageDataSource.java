/*
 * Holds a word list loaded from a configurable file and checks whether any space-separated word of
 * an answer is in it. The list is loaded on the first containsWord call. After that, a file
 * monitor calls handleFileModified, which reloads the list by file name. Each reload builds a new
 * list and then replaces the reference, so a failed read keeps the previous list.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.FileMonitorCallBack;
import com.alvoto.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Checks if the user answer text contains any in-appropriate words
 */
public class InappropriateLanguageDataSource implements FileMonitorCallBack {
	private static Logger log = Logger.getLogger(InappropriateLanguageDataSource.class);

	private static final String INAPPROPRIATE_LANGUAGE_LIST_FILE_NAME_DEFAULT = "inappropriate_language.lst";

	/**
	 * This stays null until a load succeeds, and containsWord uses null to trigger a load.
	 */
	private ArrayList languageList = null;

	private InappropriateLanguageDataSource() { }

	/**
	 * The nested holder class creates the single instance when getInstance first touches it, with
	 * JVM class initialization providing the locking.
	 */
	private static class InappropriateLanguageDataSourceHolder {
		private static InappropriateLanguageDataSource instance = new InappropriateLanguageDataSource();
	}

	public static InappropriateLanguageDataSource getInstance() {
		return InappropriateLanguageDataSourceHolder.instance;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/*
	 * FileMonitorCallback (non-Javadoc)
	 * 
	 * @see com.alvoto.common.util.FileMonitorCallBack#handleFileModified(java.io.File)
	 */
	@Override
	public void handleFileModified(File modifiedFile) {
		// Only the base name is passed on, and FileUtil.getURL resolves it again.
		reload( modifiedFile.getName() );
	}

	private void reload(String pFileName) {
		log.info("Loading Inappropriate Language List file"); 
		try {
			URL lFileUrl = FileUtil.getURL(pFileName);
			if (log.isDebugEnabled()){
				log.debug("File["+ pFileName + "] FileURL["+lFileUrl+"]");
			}
			String languageData = null;
			// If the file cannot be found, the list stays unchanged. While it is still null, every
			// containsWord call tries to load it again.
			if( lFileUrl != null ) {
				// start file monitor thread (poll every 30 seconds)
				try{
				    // Per the comment above, the last argument is the poll interval in seconds.
				    // Monitor registration failing is only logged, and reading continues.
				    FileUtil.setFileMonitor( pFileName, getInstance(), 30);
				}catch( IOException e){
					log.warn("Error setting File Monitor: " + lFileUrl, e);
				}
				try {
					languageData = FileUtil.readFileToString(pFileName);
					String delimiter = AlvotoConfig.get("kba.inappropriate.language.file.delimiter", "\r\n");
					if (log.isDebugEnabled()){
						log.debug("Loading the list of inappropriate words File[" + pFileName + "] FileURL["+lFileUrl+"]"  + " delimiter [" + delimiter + "]");
					}
					// StringTokenizer treats each character of the delimiter as a separator. With
					// the default, both CR and LF split entries, and blank lines yield no empty
					// words.
					StringTokenizer tokens = new StringTokenizer(languageData,delimiter);
					ArrayList lList = new ArrayList();
					while(tokens.hasMoreTokens()) {
						lList.add(tokens.nextToken().toLowerCase());
					}
					// Swap the list
					languageList = lList;
					if (log.isDebugEnabled()) {
						log.debug("Inappropriate language list : size [" + languageList.size() + "]");
					}
				} 
				catch(Exception exc){
					log.error("Could not read the in-appropriate language list file: " + pFileName);
				}
			}
		} catch (Exception exc) {
			log.error("Could not load the file: " + pFileName, exc);
		}
	}

	/**
	 * The source must be a String because of the cast below, and null is rejected with a
	 * ValidationException.
	 */
	public String containsWord(Object source) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("containsWord : source [" + source + "]");
		}
		
		if (source == null) {
			throw new ValidationException("User entered data for validation can't be null, entered data = " + source);
		}
		
		if (languageList == null) {
			// Get the file name from the properties
			String strFileName = AlvotoConfig.get("kba.inappropriate.language.file.name", INAPPROPRIATE_LANGUAGE_LIST_FILE_NAME_DEFAULT);
			reload(strFileName);
		}
		
		if (log.isDebugEnabled()) {
			log.debug("containsWord : languageList size[" + (languageList == null ? 0 : languageList.size()) + "]");
		}
		
		String strSource = (String) source;
		
		if (AlvotoConfig.getBoolean("vcrypt.kba.inappropriate.lang.validator.case.insensitive", true)) {
		    strSource = strSource.toLowerCase();
		}
		strSource = ((String) source).toLowerCase();

		// Splitting is on spaces only, so punctuation stays attached to a word. For example,
		// "bad," would not match a listed "bad".
		StringTokenizer tokens = new StringTokenizer(strSource, " ");
		String retWord = null;
		String word = null;
		while(tokens.hasMoreTokens()) {
			word = tokens.nextToken();
			
			if (log.isDebugEnabled()) {
				log.debug("containsWord : word [" + word + "]");
			}
			
			if (languageList != null && languageList.contains(word)) {
				if (log.isDebugEnabled()) {
					log.debug("The word =[" + word + "] is found in the inappropriate language list");
				}
				retWord = word;
				break;
			}
		}
		// This is the first listed word found, in lower case, or null when none matches or no list
		// could be loaded.
		return retWord;
	}
}
