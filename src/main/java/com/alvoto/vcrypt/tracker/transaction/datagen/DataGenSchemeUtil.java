/*
 * Resolves data generation schemes and their parameter objects from enum element ids, creating
 * them on first use and caching them for reuse. A scheme is built by reflection from the classname
 * property of its element in the scheme enum. A parameter object is built by that scheme's
 * prapareDataGenParam. genData looks up both for an id and parameter string, then hands the work
 * to the scheme's genData. One process-wide instance, obtained through getInstance, holds the
 * cache.
 */
package com.alvoto.vcrypt.tracker.transaction.datagen;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DataGenSchemeUtil 
{
	private static final Logger logger = Logger.getLogger(DataGenSchemeUtil.class);

	/**
	 * One map caches both kinds of object. Schemes sit under their Integer id, and parameter
	 * objects under a String key made of the id, "-" and the parameter string. An Integer never
	 * equals a String, so the two kinds of key cannot collide.
	 */
	private Map mDataGenSchemeMap = null;
	
	private static DataGenSchemeUtil theInstance = null;

	private DataGenSchemeUtil()
	{
    	if( logger.isDebugEnabled())
    		logger.debug( "Constructing DataGenSchemeUtil...");
    	mDataGenSchemeMap = Collections.synchronizedMap(new HashMap());
	}
	
	public static DataGenSchemeUtil getInstance()
	{
		// Double-checked creation; the field is not volatile. The cache map itself is a
		// synchronized HashMap.
		if( theInstance == null) {
			synchronized( DataGenSchemeUtil.class) {
				if( theInstance == null) {
					theInstance = new DataGenSchemeUtil();
				}
			}
		}
		return theInstance;
	}

	public DataGenScheme getDataGenScheme(int pDataGenSchemeEnumElemId)
	{
		// Boxes the id and defers to the Integer overload, so both overloads share one cache.
		return getDataGenScheme( new Integer( pDataGenSchemeEnumElemId));
	}
	
	public DataGenScheme getDataGenScheme(Integer pDataGenSchemeEnumElemId)
	{
		if(logger.isDebugEnabled()) {
			logger.debug("getDataGenScheme : DataGenSchemeEnumId ["+pDataGenSchemeEnumElemId+"]");
		}
		
		DataGenScheme retDataGenScheme = null;
		if( pDataGenSchemeEnumElemId != null) {
			
			// On a hit, the cached instance is returned, so every caller with the same id shares
			// one scheme object.
			Object lDataGenSchemeObj = mDataGenSchemeMap.get(pDataGenSchemeEnumElemId);
			if( lDataGenSchemeObj instanceof DataGenScheme) {
				retDataGenScheme = (DataGenScheme) lDataGenSchemeObj;
			}
			else {
		        // On a miss, the element is looked up by its numeric id in the scheme enum.
		        UserDefEnumElement lElem = UserDefEnum.getElement("tracker.transaction.data.generation.scheme.enum", 
		                														pDataGenSchemeEnumElemId.intValue());
		        if( lElem != null) {
			        String lClassname = lElem.getProperty("classname");
			        if( !StringUtil.isEmpty(lClassname)) {
							try {
								// The named class needs a public no-argument constructor. Nothing
								// is cached when loading or construction fails or the object is
								// not a DataGenScheme. In those cases null is returned and the
								// next call tries again.
								lDataGenSchemeObj = Class.forName(lClassname).newInstance();
								if( lDataGenSchemeObj instanceof DataGenScheme) {
									retDataGenScheme = (DataGenScheme) lDataGenSchemeObj;
									mDataGenSchemeMap.put(pDataGenSchemeEnumElemId, retDataGenScheme);
								}
							}catch( Exception e) {
								logger.error("Exception while initializing class [" + lClassname + "]", e );
							}
			        }
			        else {
			        	logger.warn( "Not able to initialize DataGenScheme for EnumElemId ["+pDataGenSchemeEnumElemId+"]"
			        			+" as classname property is not set.");
			        }
		        }
		        else {
		        	logger.warn( "Not able to initialize DataGenScheme for EnumElemId ["+pDataGenSchemeEnumElemId+"]"
		        					+" as Enum Element is not available.");
		        }
			}
		}
		
		if(logger.isDebugEnabled()) {
			logger.debug("getDataGenScheme : DataGenSchemeEnumId ["+pDataGenSchemeEnumElemId+"]"+
						" Returning DataGenScheme ["+retDataGenScheme+"]");
		}
        return retDataGenScheme;
	}

	public DataGenParam getDataGenParam(int pDataGenSchemeEnumElemId, String pDataGenParamStr)
	{
		return getDataGenParam( new Integer( pDataGenSchemeEnumElemId), pDataGenParamStr);
	}
	
	public DataGenParam getDataGenParam(Integer pDataGenSchemeEnumElemId, String pDataGenParamStr)
	{
		if(logger.isDebugEnabled()) {
			logger.debug("getDataGenScheme : DataGenSchemeEnumId ["+pDataGenSchemeEnumElemId+"]"+
						" DataGenParamStr ["+pDataGenParamStr+"]");
		}
		DataGenParam retDataGenParam = null;
		if( pDataGenSchemeEnumElemId != null) {
			
			// Id 3 with the string "_" gives the key "3-_", and a null string gives "3-null". Each
			// distinct pair gets its own cached object, shared by all later callers.
			String lKey = pDataGenSchemeEnumElemId+"-"+pDataGenParamStr;
			
			Object lDataGenParamObj = mDataGenSchemeMap.get(lKey);
			if( lDataGenParamObj instanceof DataGenParam) {
				retDataGenParam = (DataGenParam) lDataGenParamObj;
			}
			else {
				// Goes through the scheme cache. No parameter object is created or cached when the
				// scheme cannot be resolved, and none is cached when prapareDataGenParam returns
				// null.
				DataGenScheme lScheme = getDataGenScheme(pDataGenSchemeEnumElemId);
				if( lScheme != null) {
					DataGenParam lParam = lScheme.prapareDataGenParam(pDataGenParamStr);
					if( lParam != null) {
						mDataGenSchemeMap.put(lKey, lParam);
						retDataGenParam = lParam;
					}
				}
			}
		}

		if(logger.isDebugEnabled()) {
			logger.debug("getDataGenScheme : DataGenSchemeEnumId ["+pDataGenSchemeEnumElemId+"]"+
						" DataGenParamStr ["+pDataGenParamStr+"]"+
						" Returning DataGenParam ["+ retDataGenParam +"]");
		}
        return retDataGenParam;
	}

	public String genData(String pElemDefKey, String[] pSrcElemDefKey, int pDataGenSchemeEnumElemId, String pDataGenParamStr, Map pContextMap)
	{
		return genData(pElemDefKey, pSrcElemDefKey, new Integer( pDataGenSchemeEnumElemId), pDataGenParamStr, pContextMap);
	}

	public String genData(String pElemDefKey, String[] pSrcElemDefKey, Integer pDataGenSchemeEnumElemId, String pDataGenParamStr, Map pContextMap)
	{
		if(logger.isDebugEnabled()) {
			logger.debug("genData : ElemDefKey ["+pElemDefKey+"]"+
					" Src ElemDefKey ["+toString(pSrcElemDefKey)+"]"+
						"" +
						" DataGenSchemeEnumId ["+pDataGenSchemeEnumElemId+"]"+
						" DataGenParamStr ["+pDataGenParamStr+"]"+
						" contextMap ["+(pContextMap != null ? "Size:"+pContextMap.size(): null)+"]");
		}

		String retObj = null;
		DataGenScheme lDataGenScheme = getDataGenScheme( pDataGenSchemeEnumElemId);
		// The parameter lookup resolves the scheme again, which normally hits the cache filled by
		// the previous line.
		DataGenParam lDataGenParam = getDataGenParam(pDataGenSchemeEnumElemId, pDataGenParamStr);
		
		if(logger.isDebugEnabled()) {
			logger.debug("genData : ElemDefKey ["+pElemDefKey+"]"+
					" Src ElemDefKey ["+toString(pSrcElemDefKey)+"]"+
						"" +
						" DataGenSchemeEnumId ["+pDataGenSchemeEnumElemId+"]"+
						" DataGenParamStr ["+pDataGenParamStr+"]"+
						" contextMap ["+(pContextMap != null ? "Size:"+pContextMap.size(): null)+"]"+
						" DataGenScheme ["+lDataGenScheme+" DataGenParam ["+lDataGenParam+"]");
		}
		
		// Returns null without calling the scheme when either lookup failed; the context map is
		// passed on unchanged.
		if( lDataGenScheme != null && lDataGenParam != null) {
			retObj = lDataGenScheme.genData( pElemDefKey, pSrcElemDefKey, pContextMap, lDataGenParam);
		}
		
		if(logger.isDebugEnabled()) {
			logger.debug("genData : ElemDefKey ["+pElemDefKey+"]"+
					" Src ElemDefKey ["+toString(pSrcElemDefKey)+"]"+
						"" +
						" DataGenSchemeEnumId ["+pDataGenSchemeEnumElemId+"]"+
						" DataGenParamStr ["+pDataGenParamStr+"]"+
						" contextMap ["+(pContextMap != null ? "Size:"+pContextMap.size(): null)+"]"+
						" Returning Object ["+retObj+"]");
		}
		
		return retObj;
	}

	protected String toString( String[] pStringArray)
	{
		StringBuffer retStr = new StringBuffer();
		// Starts with this class's name, so each item is preceded by ", "; here it feeds only the
		// debug log lines of genData.
		retStr.append( getClass().getName());
		if( pStringArray != null && pStringArray.length > 0) {
			for( int i=0; i<pStringArray.length; i++) {
				if( retStr.length() > 0) retStr.append(", ");
				retStr.append(pStringArray[i]);
			}
		}
		return retStr.toString();
	}

}
