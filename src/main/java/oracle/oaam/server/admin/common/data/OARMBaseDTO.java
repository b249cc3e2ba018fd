/*
 * Abstract base for DTOs that uses reflection on no-argument getters to produce locale-specific
 * display text, maximum field lengths and a read-only flag for each field. The first instance
 * constructed fills two class-wide maps from a user-defined enum. Each element of that enum is
 * named after a DTO's simple class name, and its properties ending in __maxlength or __sourceenum
 * become entries keyed "ClassName.field". getDisplayValue, getFieldLengthMax and isReadOnly turn a
 * getter such as getCityName into the field name cityName, and where needed into the companion
 * accessor getCityNameRBKey. They then read those maps, or the resource bundle through
 * AlvotoConfig.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.oaam.audit.AuditDataMap;

/**
 * This is basic DTO for all OARM DTO
 *
 */
public abstract class OARMBaseDTO  implements Serializable {
	
	static private Logger logger = Logger.getLogger(OARMBaseDTO.class);
	/**
	 * Resolved once when the class loads; if the lookup yields null, both maps below are built
	 * empty instead of failing.
	 */
	private static UserDefEnum dtoPropertiesEnum = UserDefEnum.getEnum("oarm.dto.fields.attributes.enum");
	/**
	 * Keyed "ClassName.field" with the integer from the matching __maxlength property; the first
	 * constructor call assigns it, so it is set before any instance method of a constructed object
	 * runs.
	 */
	private static Map<String, Integer> fieldMaxLengthMap = null;
    /**
     * Keyed "ClassName.field" with the id of the user-defined enum that supplies display names for
     * an integer-valued field; getDisplayValue reads it only for Integer values.
     */
    private static Map<String, String> sourceEnumMap = null;
	/**
	 * Set only after both maps are assigned, so a constructor that sees true can skip the lock.
	 */
	private static boolean initDone = false;
	/**
	 * Property-name suffixes: a property such as cityName__maxlength names the field cityName, and
	 * the full name is looked up again to read its value.
	 */
	private static String maxlength__string = "__maxlength";
	private static String sourceenum__string = "__sourceenum";
	/**
	 * Literal text null made available to subclasses.
	 */
	protected static String NULL_CONSTANT = "null";
		
	/**
	 * Every subclass construction passes through here; the first one builds the shared maps and
	 * later ones return at once.
	 */
	public OARMBaseDTO() {
		String funcName = "OARMBaseDTO()++" + getAttributeEnumKey();  
        if (logger.isDebugEnabled()) logger.debug(funcName + ": Entering");
        if (initDone) {
        	if (logger.isDebugEnabled()) logger.debug(funcName + ": Exiting, init is already done" + "");  
        	return;
        }
        //Initialize the shared maps only once.
        synchronized(OARMBaseDTO.class) {
        		// Checked again under the class lock so that two threads that both passed the
        		// first check build the maps only once.
        		if (!initDone) {
	        		if (logger.isDebugEnabled()) logger.debug(funcName + ", will initialize now");               
	                if (logger.isDebugEnabled()) logger.debug(funcName + ", dtoPropertiesEnum="+dtoPropertiesEnum);               
	                // Max lengths are built before source enums, and initDone is set only after
	                // both, so an exception in either leaves it false and the next constructor
	                // tries again.
	                fieldMaxLengthMap = initializeMaxLengthMap(dtoPropertiesEnum, maxlength__string);            	
	                sourceEnumMap = initializeSourceEnum(dtoPropertiesEnum, sourceenum__string);            	
	            	initDone = true;
	                if (logger.isDebugEnabled()) logger.debug(funcName + ", FieldMaxLength mapSize="+fieldMaxLengthMap.size() + ", SourceEnum mapSize="+sourceEnumMap.size());               
        		}        		
        	}
        if (logger.isDebugEnabled()) logger.debug(funcName + ": Exiting, All Done");  
  }
	  
	/**
	 * To initialize source enum map
	 * @param theEnum
	 * @param seperatorString
	 * @return
	 */
    private Map<String, String> initializeSourceEnum(UserDefEnum theEnum, String seperatorString) {
        String funcName = "initializeSourceEnum"; 
        if (logger.isDebugEnabled()) logger.debug("initializeSourceEnum: Entering, theEnum="+theEnum + ", seperatorString="+seperatorString);
        // Walks every element of theEnum and passes each property name through
        // seperatePropertyAndField; only names ending in seperatorString yield a field, so
        // __maxlength properties are skipped here.
        HashMap<String, String> retValue = new HashMap<String, String>();
        // A missing enum gives an empty map, never null.
        if (theEnum == null) return retValue;
        String[] elementNames = theEnum.getAllElementNames();
        for (int i=0;(elementNames != null) &&  (i<elementNames.length);i++) {
            // The element name doubles as the class key, so it must equal a DTO's simple class
            // name for later lookups to match.
            UserDefEnumElement elem = theEnum.getElementById(theEnum.getEnumId()+"."+elementNames[i]);   
            if (logger.isDebugEnabled()) logger.debug("initializeSourceEnum, elem="+elem + ", getAttributeEnumKey="+elementNames[i]);
            if (elem != null) {
                List propsList  = elem.getPropertyNameList();
                if (propsList != null) {
                    Iterator it = propsList.iterator();
                    while(it.hasNext()) {
                        String prop = (String)it.next();
                        if (logger.isDebugEnabled()) logger.debug("initializeSourceEnum, prop="+prop);
                        String[] fieldName = seperatePropertyAndField(prop, seperatorString);
                        if (logger.isDebugEnabled()) logger.debug("initializeSourceEnum, fieldName="+fieldName);
                        addStringPropToMapFromEnumFromArray(fieldName, elem, seperatorString, retValue, elementNames[i]);                        
                    }
                }               
            }
        }
        return retValue;        
    }

	/**
	 * To initialize field max length map
	 * @param theEnum
	 * @param seperatorString
	 * @return
	 */
	private Map<String, Integer> initializeMaxLengthMap(UserDefEnum theEnum, String seperatorString) {
        String funcName = "initializeMaxLengthMap"; 
        if (logger.isDebugEnabled()) logger.debug("initializeMaxLengthMap: Entering, theEnum="+theEnum + ", seperatorString="+seperatorString);
        HashMap<String, Integer> retValue = new HashMap<String, Integer>();
        if (theEnum == null) return retValue;
        // Same traversal as initializeSourceEnum, but each value is read as an int, with -1 as the
        // default passed to getProperty.
        String[] elementNames = theEnum.getAllElementNames();
        for (int i=0;(elementNames != null) &&  (i<elementNames.length);i++) {
            UserDefEnumElement elem = theEnum.getElementById(theEnum.getEnumId()+"."+elementNames[i]);   
            if (logger.isDebugEnabled()) logger.debug("initializeMaxLengthMap, elem="+elem + ", elementNames[i]="+elementNames[i]);
            if (elem != null) {
                List propsList  = elem.getPropertyNameList();
                if (propsList != null) {
                    Iterator it = propsList.iterator();
                    while(it.hasNext()) {
                        String prop = (String)it.next();
                        if (logger.isDebugEnabled()) logger.debug("initializeMaxLengthMap, prop="+prop);
                        String[] fieldName = seperatePropertyAndField(prop, seperatorString);
                        if (logger.isDebugEnabled()) logger.debug("initializeMaxLengthMap, fieldName="+fieldName);
                        addFieldLengthToMapFromEnumFromArray(fieldName, elem, seperatorString, retValue, elementNames[i]);
                    }
                }               
            }
        }
        if (logger.isDebugEnabled()) logger.debug("initializeMaxLengthMap: Exiting, all done retValue.siz()="+retValue.size());
        return retValue;        
    }
    
    /**
     * To get the field attribute enum key
     * @return
     */
    public String getAttributeEnumKey() {
        // This simple name, e.g. OARMCity, prefixes every map key looked up for this instance, so
        // a subclass with no matching enum element gets -1 lengths and no source enums.
        return this.getClass().getSimpleName();
    }

    /**
     * To separate property and field
     * @param prop
     * @param seperator
     * @return
     */
    public String[] seperatePropertyAndField(String prop, String seperator) {
        String[] fieldName = null;
        // Null, blank, or a name not ending in the separator gives null. Otherwise the name is
        // split on the separator, which String.split treats as a regular expression; e.g.
        // cityName__maxlength gives [cityName], because split drops trailing empty strings.
        if ((prop!=null) && (!prop.trim().equals(""))) {
            if (prop.endsWith(seperator)) fieldName = prop.split(seperator);
        }
        return fieldName;
    }
    
    /**
     * To add field lengths to map
     * @param array
     * @param elem
     * @param separator
     * @param map
     * @param classKey
     */
    public void addFieldLengthToMapFromEnumFromArray(String[] array, UserDefEnumElement elem, String separator, HashMap<String, Integer> map, String classKey) {           
        // Only the first piece is used; an empty array adds nothing, and split returns one when
        // the property name is just the separator.
        if (array != null && array.length>0) {
            addFieldLengthToMapFromEnumSingleField(array[0], elem, separator, map, classKey);
        }   
    }
    
    /**
     * To add string property to map
     * @param array
     * @param elem
     * @param separator
     * @param map
     * @param classKey
     */
    public void addStringPropToMapFromEnumFromArray(String[] array, UserDefEnumElement elem, String separator, HashMap<String, String> map, String classKey) {           
        // String-valued counterpart of addFieldLengthToMapFromEnumFromArray, feeding the
        // source-enum map.
        if (array != null && array.length>0) {
            addStringToMapFromEnumSingleField(array[0], elem, separator, map, classKey);
        }   
    }

    /**
     * To add string property to map
     * @param field
     * @param elem
     * @param separator
     * @param map
     * @param classKey
     */
    public void addStringToMapFromEnumSingleField(String field, UserDefEnumElement elem, String separator, HashMap<String, String> map, String classKey) {           
        if ((field!=null) && !field.trim().equals("")) {
            // Unlike the length variant, classKey is not checked for null or blank, and field goes
            // into the key untrimmed; the value is the raw property text.
            map.put(classKey.trim() + "." + field, elem.getProperty(field + separator));
        }
        if (logger.isDebugEnabled()) logger.debug("addFieldLengthToMapFromEnumSingleField field="+field + ", value="+elem.getProperty(field + separator));
    }

    /**
     * To add single field to map
     * @param field
     * @param elem
     * @param separator
     * @param map
     * @param classKey
     */
    public void addFieldLengthToMapFromEnumSingleField(String field, UserDefEnumElement elem, String separator, HashMap<String, Integer> map, String classKey) {           
        // Both field and classKey must be non-blank. For example, element OARMCity with property
        // cityName__maxlength=100 stores OARMCity.cityName -> 100.
        if ((field!=null) && !field.trim().equals("") && (classKey != null) && !classKey.trim().equals("")) {
            map.put(classKey.trim() + "." + field.trim(), new Integer(elem.getProperty(field + separator, -1)));
        }
        if (logger.isDebugEnabled()) logger.debug("addFieldLengthToMapFromEnumSingleField field="+field + ", value="+elem.getProperty(field + separator, -1));
    }

    /**
     * Get Audit data
     * @return
     */
    public abstract AuditDataMap getAuditDataMap();
	

	  /**
	   * Used to get the display value for a field
	   * @param methodUsedToAccessField
	   * @param pLocale
	   * @return
	   */
	  public String getDisplayValue(Method methodUsedToAccessField, Locale pLocale)
	  {
	    // The result depends on the getter's return type. A String goes through the resource
	    // bundle, an Integer through its source enum, a Date through a long date format, and
	    // anything else through toString. Null stays null, and any text result is trimmed at the
	    // end.
	    String funcName = "getDisplayValue()";
	    String retValue = null;
	    if (methodUsedToAccessField == null) return retValue;
	    try {
	      // If no public no-argument method of that name exists, getMethod throws
	      // NoSuchMethodException, which is caught below with retValue still null.
	      if (this.getClass().getMethod(methodUsedToAccessField.getName(), null) == null) {
	        if (logger.isDebugEnabled()) logger.debug("getDisplayValue(), cannot find method:"+methodUsedToAccessField); 
	        return retValue;
	      } 
	      Object value = methodUsedToAccessField.invoke(this, null);
	      // This raw toString is the fallback for every branch. A later reflection failure, such
	      // as a subclass lacking a getXxxRBKey method, therefore still returns the unlocalized
	      // value.
	      retValue = (value!=null)?value.toString():null;
	      if (logger.isDebugEnabled()) logger.debug("getDisplayValue(), retValue from value="+value); 
	      //If field is String, then lets get it from Resource Bundle. If we do not find it there, then use it as it is.
	      if ((value!=null) && (value instanceof String)) {
	        //Get the Field Name
	        String fieldName = getFieldName(methodUsedToAccessField.getName());
	        if (logger.isDebugEnabled()) logger.debug("getDisplayValue(), retValue from value(string)="+value + ", fieldName = "+fieldName); 
	        if (fieldName != null) {
	          // For example, getCityName gives field cityName and accessor getCityNameRBKey, which
	          // must be public and return the bundle key as a String.
	          String rbKeyAccessorMethodName = getRBKeyAccessor(fieldName);
	          if (rbKeyAccessorMethodName != null) {
	            Method rbKeyMethod = this.getClass().getMethod(rbKeyAccessorMethodName, null);
	            String rbKey = (String)rbKeyMethod.invoke(this, null);
	            if (logger.isDebugEnabled()) logger.debug("getDisplayValue(), retValue from value(string)="+value + ", rbKey ="+rbKey); 
	            if (rbKey != null) {
	              //Check if resource bundle value is same as resource bundle default value in english (US)
	              //It will be same, if localized value not found
	              String retValueEnglish = AlvotoConfig.getLocalizedFromLocale(rbKey, Locale.US, (String)value);
	              if (retValueEnglish != null) {
	            	  retValueEnglish = retValueEnglish.trim();
	              }
	              // The value is re-read in pLocale, with itself as fallback, only when it equals
	              // the trimmed US-English text for the key; a value that differs is shown exactly
	              // as stored.
	              if (value.equals(retValueEnglish)) {
	            	  retValue = AlvotoConfig.getLocalizedFromLocale(rbKey, pLocale, (String)value);  
	              } else {
	            	  retValue = (String)value;
	              }
	              if (logger.isDebugEnabled()) logger.debug("getDisplayValue(), retValue from value(string)="+value + ", localizedValue = "+retValue + ", rbKey ="+rbKey); 
	            }
	          }
	        }
	      } else if ((value!=null) && (value instanceof Integer)) {
	        //Get the Field Name
	        int intValue = ((Integer)value).intValue();
	        String intFieldName = getFieldName(methodUsedToAccessField.getName());
	        if (logger.isDebugEnabled()) logger.debug("getDisplayValue(), retValue from value(int)="+intValue + ", intFieldName = "+intFieldName);
	    	  
	        if (intFieldName != null) {
	          // No entry for ClassName.field, an unknown enum id or an unmatched integer all leave
	          // the toString result in place.
	          String enumString = sourceEnumMap.get(getAttributeEnumKey() + "." + intFieldName);
	          if (logger.isDebugEnabled()) logger.debug("getDisplayValue(), retValue from value(int)="+intValue + ", sourceEnumString = "+enumString); 
	            
	          if (enumString != null) {
	            UserDefEnum sourceEnum = UserDefEnum.getEnum(enumString);
	            if (logger.isDebugEnabled()) logger.debug("getDisplayValue(), retValue from value(int)="+intValue + ", sourceEnum = "+sourceEnum); 
	            if (sourceEnum != null) {
	              // Matches the element by its integer value.
	              UserDefEnumElement elem = sourceEnum.getElement(intValue);
	              if (logger.isDebugEnabled()) logger.debug("getDisplayValue(), retValue from value(int)="+intValue + ", elem = "+elem); 
	              if (elem != null) {
	                //Localized name of the enum element, falling back to the element name
	                retValue = AlvotoConfig.getLocalizedFromLocale(elem.getElementId()+".name", pLocale, elem.getName());
	                if (logger.isDebugEnabled()) logger.debug("getDisplayValue(), retValue from value(int)="+intValue + ", retValue = "+retValue); 
	              }
	            }
	          }
	        }
	      } else if ((value!=null) && (value instanceof Date)) {
	        // Uses the LONG date style of pLocale, so the time of day is not shown.
	        retValue = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, pLocale).format((Date)value);
	        if (logger.isDebugEnabled()) logger.debug("getDisplayValue(), retValue from value(date)="+value + ", retValue = "+retValue); 
	      } else {
	        if (logger.isDebugEnabled()) logger.debug("getDisplayValue(), retValue from value(unknown)="+value + ", retValue = "+retValue); 
	      }
	    } catch (SecurityException se) {
	      // Reflection failures are only logged at debug level and are never rethrown; the method
	      // returns whatever retValue held at that point.
	      if (logger.isDebugEnabled()) logger.debug("Cannot get method: (security)", se); 
	    }
	    catch (NoSuchMethodException nsme)
	    {
	      if (logger.isDebugEnabled()) logger.debug("Cannot get method: (No such method)", nsme); 
	    }
	    catch (IllegalAccessException iae)
	    {
	      if (logger.isDebugEnabled()) logger.debug("Cannot get method: (Illegal Access)", iae); 
	    }
	    catch (InvocationTargetException ite)
	    {
	      if (logger.isDebugEnabled()) logger.debug("Cannot get method: (Invocation Target)", ite); 
	    }
	    if (retValue != null) {
	    	retValue = retValue.trim();
	    }
	    return retValue;
	  }
	  
	  /**
	   * Get Field Accessor
	   * @param fieldName
	   * @return
	   */
	  public String getFieldAccessor(String fieldName) 
	  {
	    // Null, empty or blank names give null; otherwise, e.g., cityName becomes getCityName.
	    if (fieldName == null) return null;
	    String captitalizedFieldName = convertFirstCharToUpper(fieldName.trim());
	    return (captitalizedFieldName==null)?null:("get" + captitalizedFieldName);
	  }
	  
	  /**
	   * Get Resource bundle accessor
	   * @param fieldName
	   * @return
	   */
	  public String getRBKeyAccessor(String fieldName)
	  {
	    String fieldAccessor = getFieldAccessor(fieldName);
	    // For example, cityName becomes getCityNameRBKey; a null accessor stays null.
	    return (fieldAccessor==null)?null:(fieldAccessor + "RBKey");
	  }
	  
	  /**
	   * This function is used to get the maximum length of the field accessed by this method.
	   * @return
	   */

	  public int getFieldLengthMax(Method methodUsedToAccessField)
	  {
	    String funcName = "getFieldLengthMax()";
	    int retValue = -1; //If length is -1 then it is not required, else field length is required
	    if (methodUsedToAccessField == null) return retValue;
	    try {
	      // A missing method throws NoSuchMethodException, which is logged at error level below
	      // and leaves the result at -1.
	      if (this.getClass().getMethod(methodUsedToAccessField.getName(), null) == null) {
	        if (logger.isDebugEnabled()) logger.debug("getFieldLengthMax(), cannot find method" + methodUsedToAccessField); 
	        return retValue;
	      } 
	      String fieldName = getFieldName(methodUsedToAccessField.getName());
	      if (logger.isDebugEnabled()) logger.debug("getFieldLengthMax(), FieldName="+fieldName); 
	      if (fieldName != null) {
	    	// For example, getCityName on an OARMCity reads the key OARMCity.cityName; an absent
	    	// key gives -1.
	    	retValue = getMaxLengthOfThisField(fieldName);             	  
	        if (logger.isDebugEnabled()) logger.debug("getFieldLengthMax(), retValue No Exception="+retValue);  
	      }
	    } catch (SecurityException se) {
	      logger.error("getFieldLengthMax(), Cannot get method: (security)", se);
	    } catch (NoSuchMethodException nsme) {
	      logger.error("getFieldLengthMax(), Cannot get method: (No such method)", nsme);
	    }
	    if (logger.isDebugEnabled()) logger.debug("getFieldLengthMax(), retValue all done="+retValue);              
	    return retValue;
	  }
	  
	  /**
	   * This function is used to check that field accessed by this method is readonly and not modifiable.
	   * @return
	   */

	  public boolean isReadOnly(Method methodUsedToAccessField, Locale clientLocale)
	  {
	    String funcName = "isReadOnly()";
	    // A field counts as read-only only when it has a public getXxxRBKey accessor returning a
	    // non-blank key that resolves to non-null text in clientLocale. Every other path,
	    // including reflection failures, returns false.
	    boolean retValue = false;
	    if (methodUsedToAccessField == null) return retValue;
	    try {
	      if (this.getClass().getMethod(methodUsedToAccessField.getName(), null) == null) {
	        return retValue;
	      } 
	      String fieldName = getFieldName(methodUsedToAccessField.getName());
	      
	      if ((fieldName == null) || (fieldName.trim().equals(""))) return retValue;
	      
	      String rbKeyAccessor = getRBKeyAccessor(fieldName);
	      if (logger.isDebugEnabled()) logger.debug("isReadOnly(), rbKeyAccessor= "+rbKeyAccessor);
	      if ((rbKeyAccessor == null) || (rbKeyAccessor.trim().equals(""))) return retValue;
	      
	      //Get the resource bundle key of the field
	      Method rbKeyMethod = this.getClass().getMethod(rbKeyAccessor, null);
	      if (logger.isDebugEnabled()) logger.debug("isReadOnly(), rbKeyMethod= "+rbKeyMethod);
	      if (rbKeyMethod == null) return retValue;
	      
	      String rbKey = (String)rbKeyMethod.invoke(this, null);
	      if (logger.isDebugEnabled()) logger.debug("isReadOnly(), rbKey= "+rbKey);
	      if ((rbKey == null) || (rbKey.trim().equals(""))) return retValue;
	      
	      String fieldValue = null;
	      fieldValue = (String)methodUsedToAccessField.invoke(this, null);
	      // This lookup passes no default value; the result depends only on whether it returns
	      // non-null.
	      String valueFromRBKey = AlvotoConfig.getLocalizedFromLocale(rbKey, clientLocale);
	      if (logger.isDebugEnabled()) logger.debug("isReadOnly(), valueFromRBKey= "+valueFromRBKey);
	      if (valueFromRBKey != null) {
	        retValue = true;
	      } 
	    } catch (SecurityException se) {
	      if (logger.isDebugEnabled()) logger.debug("isReadOnly(), Cannot get method: (security)", se);            
	    } catch (NoSuchMethodException nsme) {
	      if (logger.isDebugEnabled()) logger.debug("isReadOnly(), Cannot get method: (No such method)", nsme);
	    }  catch (IllegalAccessException iae) {
	      if (logger.isDebugEnabled()) logger.debug("isReadOnly(), Cannot get method: (Illegal Access)", iae);         
	    } catch (InvocationTargetException ite) {
	      if (logger.isDebugEnabled()) logger.debug("isReadOnly(),Cannot get method: (Invocation target)", ite);               
	    }
	    return retValue;
	  }
	  
	  //Extracts FieldNames from method names starting with "get".
	  /**
	   * Get the field name for the corresponding get accessor
	   * @param methodName
	   * @return
	   */
	  public String getFieldName(String methodName)
	  {
	    String fieldName = null;
	    // Null or blank gives null. Names longer than three characters lose their first three
	    // characters without any check that they are "get", e.g. getCityName -> cityName; shorter
	    // names are used whole before the first character is lowered.
	    if ((methodName == null) || (methodName.trim().length() < 1)) return fieldName;
	    if (methodName.length() > 3) {
	      fieldName = methodName.substring(3, methodName.length());
	    } else {
	    	fieldName = methodName;
	    }
	    String tempFieldName = convertFirstCharToLower(fieldName.trim());
	    return tempFieldName;
	  }
	  
	  /**
	   * This method is used to get the field maximum length
	   * @param nameOfField
	   * @return
	   */
	  protected int getMaxLengthOfThisField(String nameOfField) {
	      
	      if (logger.isDebugEnabled()) logger.debug("getMaxLengthOfThisField, nameOfField="+nameOfField);
	      // The key has the same ClassName.field form that addFieldLengthToMapFromEnumSingleField
	      // stores.
	      Integer i = fieldMaxLengthMap.get(getAttributeEnumKey() + "." + nameOfField);
	      if (i != null) return i.intValue();
	      return -1; //-1 means that either field length not required, or no such field                   
	    }
	   
	  /**
	   * This method is used to convert first character to upper case
	   * @param fieldNameToUse
	   * @return
	   */
	  public String convertFirstCharToUpper(String fieldNameToUse)
	  {
	    // Empty input gives null and null input throws, so callers trim and null-check first; a
	    // single character is simply uppercased.
	    if (fieldNameToUse.equals("")) return null;
	    if (fieldNameToUse.length() < 2) return fieldNameToUse.toUpperCase();
	    String firstChar = fieldNameToUse.substring(0, 1).toUpperCase();
	    return firstChar + fieldNameToUse.substring(1, fieldNameToUse.length());
	  }
	  
	  /**
	   * This method is used to convert first character to lower case
	   * @param fieldNameToUse
	   * @return
	   */
	  public String convertFirstCharToLower(String fieldNameToUse) {
	    // Lower-case mirror of convertFirstCharToUpper with the same empty and single-character
	    // rules.
	    if (fieldNameToUse.equals("")) return null;
	    if (fieldNameToUse.length() < 2) return fieldNameToUse.toLowerCase();
	    String firstChar = fieldNameToUse.substring(0, 1).toLowerCase();
	    return firstChar + fieldNameToUse.substring(1, fieldNameToUse.length());
	  }
	  
	  /**
	   * Default implementation to formulate the RB Key. This can be overriden in individual classes.
	   * @param fieldName
	   * @param globalId
	   * @return
	   */
	  protected String formulateRBKey(String fieldName, String globalId, String classKey)
	  {
	    // For example, classKey OARMCity, globalId G1 and fieldName cityName give
	    // OARMCity.G1.cityName.RBKey.
	    return classKey + "." + globalId + "." + fieldName + "." + "RBKey";
	  }

}
