/*
 * Holds the named parameters of a data generation scheme in a map, filled by parsing a delimited
 * parameter string. Each subclass names its scheme's enum element. parseParamString reads that
 * element's paramEnum and paramSeparator properties and splits the string. It pairs the pieces in
 * order with the param enum's elements, whose ids become the map keys. Schemes then read values
 * through getParamValue, with or without a default.
 */
package com.alvoto.vcrypt.tracker.transaction.datagen;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class DataGenParam 
{
	private static final Logger logger = Logger.getLogger(DataGenParam.class);
	
	/**
	 * Keys are param enum element ids. Values are pieces of the parsed string or an element's
	 * defaultValue, and a value may be null.
	 */
	protected Map mParamMap = null;
	
	public DataGenParam()
	{
		mParamMap = new HashMap();
	}
	
	protected Object getParamValue(String pParamKey)
	{
		if(logger.isDebugEnabled()) {
			logger.debug("getParamValue : ParamKey ["+pParamKey+"]");
		}

		Object retObj = null;
		retObj = mParamMap.get(pParamKey);

		if(logger.isDebugEnabled()) {
			logger.debug("getParamValue : ParamKey ["+pParamKey+"]"+
					" Returning Param Value ["+retObj+"]");
		}
		return retObj;
	}
	
	protected Object getParamValue(String pParamKey, Object pDefaultValue)
	{
		if(logger.isDebugEnabled()) {
			logger.debug("getParamValue : ParamKey ["+pParamKey+"]"+
					" Default Value ["+pDefaultValue+"]");
		}

		Object retObj = getParamValue(pParamKey);
		// An absent key and a key mapped to null both yield the default.
		if( retObj == null) retObj = pDefaultValue;
		
		if(logger.isDebugEnabled()) {
			logger.debug("getParamValue : ParamKey ["+pParamKey+"]"+
					" Default Value ["+pDefaultValue+"]"+
					" Returning Param Value ["+retObj+"]");
		}

		return retObj;
	}

	public String toString()
	{
		StringBuffer retStr = new StringBuffer();
		retStr.append( getClass().getName());
		retStr.append(": Param Map [");
		// Entries are appended with no separator between them, so two entries print as "a=1b=2"
		// inside the brackets.
		if(mParamMap != null && !mParamMap.isEmpty()) {
				Iterator lIter = mParamMap.keySet().iterator();
				while(lIter.hasNext()) {
					Object lKey = lIter.next();
					retStr.append( lKey+"=");
					retStr.append(mParamMap.get(lKey));
				}
		}
		retStr.append("]");
		return retStr.toString();
	}
	
	protected void parseParamString(String paramString)
	{
		if(logger.isDebugEnabled()) {
			logger.debug("parseParamString : paramString ["+paramString+"]");
		}
		
		// When StringUtil reports the string empty, nothing is parsed and the map stays empty, so
		// getParamValue then returns only defaults.
		if(StringUtil.isEmpty(paramString)) return;

		String lParamEnumId = getSchemeEnumElem().getProperty("paramEnum");
		// Pieces are split on "," unless the scheme element sets its own paramSeparator.
		String lParamSeparator = getSchemeEnumElem().getProperty("paramSeparator", ",");
		
		if(!StringUtil.isEmpty(lParamEnumId)) {
			UserDefEnum lParamEnum = UserDefEnum.getEnum(lParamEnumId);
		
			String[] lParamValues = StringUtil.split(paramString, lParamSeparator);
			// Elements are taken in the order given by their "order" property, so the i-th piece
			// of the string goes to the i-th element.
			Object[] lParamEnumElems = lParamEnum.getOrderedEnumElements("order", true);
			// If fewer pieces than elements were given, nothing is stored, and extra pieces beyond
			// the element count are dropped. For example, with two elements, "a" stores nothing,
			// while "a,b,c" stores "a" and "b".
			if( lParamEnumElems == null || lParamEnumElems.length==0
					|| lParamValues == null || lParamValues.length < lParamEnumElems.length) return; 
		
			if(logger.isDebugEnabled()) {
				logger.debug("parseParamString : paramString ["+paramString+"]"+
						" Param Enum Id ["+lParamEnumId+"]"+
						" Param Separator ["+lParamSeparator+"]"+
						" Param Enum Elements ["+lParamEnumElems+"]"+
						" Param Values ["+lParamValues+"]");
			}
		
			for( int i=0; i<lParamEnumElems.length; i++) {
				String lKey = null;
				String lValue = lParamValues[i];
				Object lParamElemObj = lParamEnumElems[i];
				
				if(logger.isDebugEnabled()) {
					logger.debug("parseParamString : paramString ["+paramString+"]"+
							" Param Enum Element ["+lParamElemObj+"]"+
							" Value ["+lValue+"]");
				}
			
				if( lParamElemObj instanceof UserDefEnumElement) {
					UserDefEnumElement lParamElem = (UserDefEnumElement) lParamElemObj;
					lKey = lParamElem.getElementId();

					if(logger.isDebugEnabled()) {
						logger.debug("parseParamString : paramString ["+paramString+"]"+
								" Param Enum Element ["+lParamElemObj+"]"+
								" Value ["+lValue+"]"+
								" Key ["+lKey+"]");
					}
				
					// An empty piece is replaced by the element's defaultValue property, which may
					// itself be absent and leave the value null.
					if( StringUtil.isEmpty(lValue)) {
						lValue = lParamElem.getProperty("defaultValue");
					}
				}
				// Only elements that are UserDefEnumElement instances supply a key; other objects
				// in the ordered list are skipped.
				if( !StringUtil.isEmpty(lKey)) {
					if(logger.isDebugEnabled()) {
						logger.debug("parseParamString : paramString ["+paramString+"]"+
								" Adding Key ["+lKey+"]"+
								" Value ["+lValue+"]");
					}
					mParamMap.put(lKey, lValue);
				}
			}
		}
	}
	
	protected abstract UserDefEnumElement getSchemeEnumElem();
}
