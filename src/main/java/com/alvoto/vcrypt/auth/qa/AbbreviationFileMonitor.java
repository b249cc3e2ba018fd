/*
 * Builds and caches an upper-cased list of "SHORT~LONG" keys from the abbreviation properties
 * files, loading one file per installed resource-bundle name. Each property key is paired with
 * every entry parsed from its values, and, when enabled, those entries are also paired with one
 * another. Each pair is stored shorter string first; strings of equal length are stored in both
 * orders. The list is built on first access and rebuilt when the file monitor reports a change,
 * because each load registers this object as the monitor callback.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoLocale;
import com.alvoto.common.util.AlvotoPropertyString;
import com.alvoto.common.util.FileMonitorCallBack;
import com.alvoto.common.util.FileUtil;
import com.alvoto.common.util.MultiValueProperties;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.auth.keypad.KeyPadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class AbbreviationFileMonitor implements FileMonitorCallBack
{
	private static Logger log = Logger.getLogger(AbbreviationFileMonitor.class);

	/**
	 * Base file name of the abbreviation properties, overridable by configuration; reload expands
	 * it into the installed per-locale file names.
	 */
	private static AlvotoPropertyString ABBR_FILE = new AlvotoPropertyString("alvoto.authenticator.AbbreviationFileName", "alvoto_auth_abbreviation_config.properties");

	/**
	 * Shared cache read by the scorer; reload replaces it with a new list rather than changing it
	 * in place.
	 */
	private List abbrvList = null;

	private static final String SEPERATOR_CHAR = "~";

	private AbbreviationFileMonitor()
	{
	}

	/**
	 * Holder idiom: the JVM creates the single instance on the first getInstance call, and class
	 * initialisation makes that creation thread-safe.
	 */
	private static class AbbreviationFileMonitorHolder
	{
		private static AbbreviationFileMonitor instance = new AbbreviationFileMonitor();
	}

	public static AbbreviationFileMonitor getInstance()
	{
		return AbbreviationFileMonitorHolder.instance;
	}

	public List getAbbreviationArrayList()
	{

		// Null only before the first load; reload always leaves a non-null list, at worst an empty
		// one.
		if (abbrvList == null)
		{
			reload();
		}

		return abbrvList;
	}

	/**
	 * Pairs each entry with every later entry, so n entries give n(n-1)/2 calls to addToList; for
	 * example, [A, B, C] yields (A,B), (A,C) and (B,C).
	 */
	private ArrayList createPairs4List(Vector pList)
	{
		ArrayList retList = new ArrayList();
		for (int i = 0; i < pList.size(); i++)
		{
			String lStr1 = (String) pList.get(i);
			for (int j = i + 1; j < pList.size(); j++)
			{
				String lStr2 = (String) pList.get(j);
				addToList(retList, lStr1, lStr2);

			}
		}

		return retList;
	}

	private void addToList(ArrayList pRetList, String pStr1, String pStr2)
	{
		// Cleaning happens before the length comparison, so ordering depends on the cleaned
		// lengths, in the same way the scorer cleans answers.
		if (AlvotoConfig.getBoolean("alvoto.kba.attribute.scorer.abbreviation.removeSpecialChars", true))
		{
			pStr1 = AbbreviationMatcher.removeSpecialCharacters(pStr1);
			pStr2 = AbbreviationMatcher.removeSpecialCharacters(pStr2);
		}
		if (pStr1.length() == pStr2.length())
		{
			/*
			 * In case of Strings of equal length, we want to store them in
			 * both ways but if both the strings are same e.g. CA, CA
			 * then we dont want to store a key like "Ca~Ca" and "Ca~Ca" but
			 * only "Ca~Ca" Hence case of pStr1.equals(pStr2) is taken care
			 */
			pRetList.add((pStr1 + SEPERATOR_CHAR + pStr2).toUpperCase(Locale.ENGLISH));
			if (!(pStr1.equalsIgnoreCase(pStr2)))
			{
				pRetList.add((pStr2 + SEPERATOR_CHAR + pStr1).toUpperCase(Locale.ENGLISH));
			}
		}
		else
			if (pStr1.length() <= pStr2.length())
			{
				pRetList.add((pStr1 + SEPERATOR_CHAR + pStr2).toUpperCase(Locale.ENGLISH));
			}
			else
			{
				pRetList.add((pStr2 + SEPERATOR_CHAR + pStr1).toUpperCase(Locale.ENGLISH));
			}

	}

	private void addPropertyToList(String pKey, String pValue, ArrayList pList)
	{
		if (StringUtil.isEmpty(pKey) || StringUtil.isEmpty(pValue) || pList == null)
		{
			return;
		}
		addPropertyToList(pKey, new String[] { pValue }, pList);
	}

    /**
     * Each value string is turned into a vector of entries by KeyPadUtil.getVectorData, and every
     * entry is paired with the key.
     */
    private void addPropertyToList(String pKey, String[] pValueList, ArrayList pList)
    {
        if (StringUtil.isEmpty(pKey) || pValueList == null || pList == null)
        {
            return;
        }
        Vector lFinalVecValues = new Vector();
        for (int i = 0; i < pValueList.length; i++)
        {
            Vector vecValues = KeyPadUtil.getVectorData(pValueList[i]);

            // Entries from all values are collected so that the cross-pairing below covers every
            // value of this key, not just one value string.
            lFinalVecValues.addAll(vecValues);

            String lValue = null;
            for (int j = 0; j < vecValues.size(); j++)
            {
                lValue = (String) vecValues.get(j);
                addToList(pList, lValue, pKey);
            }

        }
        // Cross-pairing needs at least two entries; with one entry the key pairing above is all
        // that is added.
        if (AlvotoConfig.getBoolean("alvoto.kba.attribute.scorer.abbreviation.createPairs4List", true) && lFinalVecValues.size() > 1)
        {
            pList.addAll(createPairs4List(lFinalVecValues));
        }
    }
	
	private synchronized ArrayList loadPropertiesStream(String pFilename)
	{

		URL lFileUrl = FileUtil.getURL(pFilename);

		Properties lProps = null;
        // With multi-value properties, getProperties returns an array of values per key, which
        // goes to the array overload; otherwise each key has one value.
        boolean lUseMultiValueProps = AlvotoConfig.getBoolean("alvoto.kba.attribute.scorer.abbreviation.use.multiValueProperties", true);
        MultiValueProperties lMultiValueProps = null;
        if (lUseMultiValueProps)
        {
            lMultiValueProps = new MultiValueProperties();
            lProps = lMultiValueProps;
        } else {
            lProps = new Properties();
        }
		if (log.isDebugEnabled())
			log.debug("File[" + pFilename + "] FileURL[" + lFileUrl + "]");

		// Without a URL nothing is read or monitored, and an empty list is returned for this file.
		if (lFileUrl != null)
		{
			try
			{

				// Registers this object for change callbacks on every load; a failure is only
				// logged and the file is still read.
				FileUtil.setFileMonitor(pFilename, this, 30);

			}
            catch (IOException e)
            {
                log.warn("Error setting File Monitor: " + lFileUrl, e);
            }
			InputStream lStream = null;
			try
			{
				lStream = FileUtil.getInputStream(pFilename);
				if (lStream != null)
				{
					if (log.isDebugEnabled())
						log.debug("Loading Properties");
					lProps.load(lStream);

				}
			}
			catch (Exception exc)
			{
				// A read error is only logged; the list is built from whatever lProps holds.
				log.warn("Could not get stream to file: " + pFilename);

			}
			finally
			{
				try
				{
					if (lStream != null)
						lStream.close();
				}
				catch (Exception exc)
				{
					log.warn("Error closing stream: " + lFileUrl, exc);
				}
			}
		}

		Enumeration elems = lProps.propertyNames();

		String key, value;
		ArrayList lList = new ArrayList();

		while (elems.hasMoreElements())
		{
			key = (String) elems.nextElement();

			if (lUseMultiValueProps)
			{
			    addPropertyToList(key, lMultiValueProps.getProperties(key), lList);
			}
			else
			{
			    value = lProps.getProperty(key);
			    addPropertyToList(key, value, lList);
			}

		}

		if (log.isDebugEnabled())
			log.debug("loadPropertiesStream : Abbreviation List Size [" + lList.size() + "]");

		return lList;
	}

	/**
	 * File monitor callback; a change to any watched file rebuilds the whole list from all files.
	 */
	public void handleFileModified(File f)
	{

		reload();
		return;
	}

	/**
	 * Builds the new list in a local variable and assigns it in one step, so readers see either
	 * the old list or the new one.
	 */
	private void reload()
	{
		log.info("Loading Abbrvn Property");

		ArrayList newAbbrbList = null;
		try {
			String[] fileNames = AlvotoLocale.getInstalledResourceBundleFileNames(ABBR_FILE.getValue());
			
			log.debug(fileNames.length + " abbreviation files found");
			
			if (fileNames == null || fileNames.length == 0) {
				log.warn("Error loading abbreviation properties, files list is empty.");
			}
			
			for (int i = 0; i < fileNames.length; i++) 
			{			
			
				ArrayList abbr = loadPropertiesStream(fileNames[i]);
				log.debug(abbr.size() + " abbreviation entries found in file " + fileNames[i]);
				
				// The first file's list is reused as the accumulator, and later files are appended
				// to it.
				if (newAbbrbList == null) 
				{
					newAbbrbList = abbr;
				}
				else 
				{
					newAbbrbList.addAll(abbr);
				}
			}
		} 
		catch (Exception exc) 
		{
			log.warn("Error loading abbreviation properties", exc);
		}
		if (newAbbrbList != null) 
		{	
			abbrvList = newAbbrbList;

			log.debug("Abbreviation Reloaded count=" + abbrvList.size());
		}
		else 
		{
			// A failed or empty reload keeps the previous list; the empty list is used only when
			// nothing was ever loaded.
			if (abbrvList == null)
			{
				log.debug("Abbreviation List is empty");
				abbrvList = Collections.EMPTY_LIST;	
			}
		}
	}
}
