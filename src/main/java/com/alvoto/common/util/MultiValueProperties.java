package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class provides a simple Properties object, but retains the ability to
 * get multiple values for the same key.
 * <BR><BR>
 * For example, the following Default Properties Structure (keys and values) :
 * <BR><BR>
 * A 1
 * B 2
 * C 3
 * <BR><BR>
 * ...can be expanded into the following structure :
 * <BR><BR>
 * A 1
 * B 2
 * B 3
 * C 4
 * C 5
 * D 6
 * <BR>
 *
 *
 * This Multi Value Properties object has a few new methods which allow
 * it to get multiple value and append / insert value 
 *
 */
public class MultiValueProperties
    extends Properties
{
	/**
	 * Values are stored in the underlying table as String arrays, not Strings, so inherited
	 * Properties methods that expect String values do not see them.
	 */
	static Logger logger = Logger.getLogger(MultiValueProperties.class);

    /**
     * Constant representing comment prefix. Whenever this String is found
     * as the first set of characters in a line, it is treated as a comment
     */
    public static final String COMMENT_PREFIX = "#";

    /**
     * Constant representing key-value separator
     */
    public static final String KEY_VALUE_SEPARATOR = "=";

    /**
     * Constant representing empty String. This constant is defined to
     * avoid creating too many String objects.
     */
    public static final String EMPTY_STRING = "";

    /**
     * Empty constructor.
     * 
     */
    public MultiValueProperties()
    {
    }

    /**
     * This constructor accepts default properties to initiialize. Use with caution
     * since it does'nt take multi valued properties into account.
     * 
     * @param defaults
     */
    public MultiValueProperties(Properties defaults)
    {
        super(defaults);
    }

    /**
     * Load the properties from an InputStream.
     * 
     * @param lInput InputStream holding properties.
     * @exception IOException IO Exception occurred while reading property file.
     * @see Properties#load(InputStream)
     */
    public void load(InputStream lInput)
        throws IOException
    {
    	logger.debug("::load");
    	
        // Rejects a null stream before any reading starts.
        checkNullArgument(lInput, "lInput");
        
        BufferedReader lReader = new BufferedReader(
        		new InputStreamReader(lInput,"ISO-8859-1"));
        String lOneLine = null;
        
        // Each line is parsed on its own; comment lines and lines without a non-empty key before
        // "=" are skipped.
        while ((lOneLine = lReader.readLine()) != null)
        {
            ParsedLine lParsedLine = new ParsedLine(lOneLine);
            if (lParsedLine.isKeyValid())
            {
            	logger.debug("adding: "+lParsedLine.getKey()+"["+lParsedLine.getValue()+"]");
                // Loading appends, so a key that repeats in the file keeps every value in file
                // order.
                addProperty(lParsedLine.getKey(),lParsedLine.getValue());
            }
        }
    }

    /**
     * This method gets all matching Property values for the specified lKey. Note that
     * if no values match the specified key, this returns null
     * <BR>
     * 
     * @param pKey Key to get values for
     * @return matching Property value as a String array
     */
    public String[] getProperties(String pKey)
    {
        return getProperties(pKey, null);
    }

    /**
     * This method gets all matching Property values for the specified lKey. 
     * If no values match the specified key, it returns pDefaultValues.
     * 
     * @param pKey Key to get values for
     * @param pDefaultValues value to return if no values match the specified key
     * @return matching Property value as a String array
     */
    public String[] getProperties(String pKey, String[] pDefaultValues)
    {
        // Every value put by this class is a String array; a plain String stored through put would
        // make this cast fail.
        String[] lValues = (String[]) get(pKey);
        if (lValues == null)
        {
            lValues = pDefaultValues;
        }
        return lValues;
    }

    /**
     * Get the value from the properties list matching the specified key.
     * This method returns the last occurence of the same key value.
     * If no values match the specified key, returns null
     * 
     * @param pKey key to search matching values for
     * @return Value as String matching pKey. If no values match the pKey, this method returns null.
     * 
     * @see Properties#getProperty(String)
     * @see MultiValueProperties#getProperties(String)
     */
    public String getProperty(String pKey)
    {
        return getProperty(pKey, null);
    }

    /**
     * Get the value from the properties matching the pKey.
     * This method returns the last occurence of the same key value.
     * If no values match the specified key, returns the default value
     * 
     * @param pKey key to search matching values for
     * @param pDefaultValue value to return if no values match the specified key.
     * @return Value as String matching pKey
     *
     * @see Properties#getProperty(String, String)
     * @see MultiValueProperties#getProperties(String, String[])
     */
    public String getProperty(String pKey, String pDefaultValue)
    {
        String lValue = null;

        String[] lValues = getProperties(pKey);
        if (lValues != null && lValues.length > 0)
        {
            // The last element is the most recently appended value, so "key=1" then "key=2" in a
            // file gives "2".
            lValue = lValues[lValues.length - 1];
        }
        else
        {
            lValue = pDefaultValue;
        }

        return lValue;
    }

    /**
     * Add a value to the properties list.
     * If a value with the same key is already present, the new value will be placed 
     * before the previously added values for this key.
     * 
     * @param pKey Key to set the value for
     * @param pValue Value to be set as StringProperty for the pKey
     * @return Old values with the same key as String array
     *
     * @see MultiValueProperties#addProperty(String, String)
     * @see Properties#setProperty(String, String)
     */
    public Object setProperty(String pKey, String pValue)
    {
        // Return value is the old set of values with the same key
        return addProperty(pKey, pValue, false);
    }

    /**
     * This method adds a new value for the specified pKey in the Properties.
     * 
     * @param pKey Key to add value for
     * @param pAddValue Value to add for the pKey
     * @return Old values with the same key as String array
     */
    public Object addProperty(String pKey, String pAddValue)
    {
        // Appends at the end, which is the position getProperty reads.
        return addProperty(pKey, pAddValue, true);
    }

    /**
     * This method adds / inserts a new value for the specified key in the Properties,
     * based on the boolean variable pAddLast
     * 
     * @param pKey Key to add value for
     * @param pAddValue Value to add for the key
     * @param pAddLast boolean value specifying whether new value should be added last.
     * 
     * @return Old values which matched the pKey as String array
     */
    public Object addProperty(String pKey, String pAddValue, boolean pAddLast)
    {
        String[] lOldValues = getProperties(pKey);
        String[] lNewValues = resizeStringArray(lOldValues, pAddValue, pAddLast);

        // Replaces the stored array with a new one; the returned old array is left unchanged.
        put(pKey, lNewValues);

        return lOldValues;
    }

    /**
     * Creates a new array of Strings for the specified oldValues, and adds / inserts
     * a new pAddValue to the array, based on the pAddLast Boolean
     * 
     * @param pOldValues old values to copy properties from
     * @param pAddValue new value to add to the resized array
     * @param pAddLast boolean value specifying whether new value should be added last.
     * 
     * @return New String array, with the pAddValue added as the last or first element
     */
    private String[] resizeStringArray(String[] pOldValues, String pAddValue, boolean pAddLast)
    {
        // One slot larger than the old array, or a single slot when the key had no values.
        String[] lNewValues = new String[(pOldValues != null ? pOldValues.length + 1 : 1)];

        if (pOldValues != null && pOldValues.length > 0)
        {
            if (pAddLast)
            {
                copyStringArray(pOldValues, lNewValues);
            }
            else
            {
                // Shifts old values up by one so slot 0 is free; old {a,b} with new c gives
                // {c,a,b}.
                copyStringArray(pOldValues, 0, pOldValues.length, lNewValues, 1);
            }
        }

        // Appending puts the value in the last slot; {a,b} with c gives {a,b,c}.
        lNewValues[(pAddLast ? (lNewValues.length - 1) : 0)] = pAddValue;

        return lNewValues;
    }

    /**
     * List all of the properties to the specified output stream.
     * This method converts the specified PrintStream to a PrintWriter,
     * and calls the list(PrintWriter) method.
     * 
     * @param out Print stream to output properties to
     * @see MultiValueProperties#list(PrintWriter)
     */
    public void list(PrintStream out)
    {
        checkNullArgument(out, "out");

        // The writer wraps the caller's stream; the flush in list(PrintWriter) pushes the output
        // through.
        list(new PrintWriter(out));
    }

    /**
     * List all of the properties to the specified PrintWriter
     * 
     * @param pWriter Print write to output properties to
     */
    public void list(PrintWriter pWriter)
    {
        checkNullArgument(pWriter, "pWriter");
       
        logger.debug("::list");
        
        // Includes keys from the defaults table; a key found only there whose stored value is not
        // a String array makes the cast in getProperties fail.
        Enumeration lEnum = propertyNames();
        while (lEnum.hasMoreElements()) 
        {
            String lKey = (String) lEnum.nextElement();
            
            logger.debug("key: "+lKey);
            
            String[] lValues = getProperties(lKey);
            if (lValues != null)
            {
            	logger.debug("  value count: "+lValues.length);
            	
                for (int ctr=0; ctr < lValues.length; ctr++)
                {
                	logger.debug("    value: "+lValues[ctr]);
                	
                    // Each value gets its own "key = value" line, so a key with three values
                    // prints three lines.
                    pWriter.println(lKey + " " + KEY_VALUE_SEPARATOR + " " + lValues[ctr]);
                }
            }
            else
            {
                // Keys with no stored array are printed with nothing after the separator.
                pWriter.println(lKey + " " + KEY_VALUE_SEPARATOR);
            }
        }
        pWriter.flush();
    }

    /**
     * Check / validate that the specified Object pObj is not null. If the object
     * is null, an IllegalArgumentException is thrown, using the pIdentifier string.
     * 
     * @param pObj Object to check for Null
     * @param pIdentifier Identifier / 'name' of Java Object
     * @exception IllegalArgumentException Object is null
     */
    private static void checkNullArgument(Object pObj, String pIdentifier)
    {
        if (pObj == null)
        {
            throw new IllegalArgumentException("Identifier " + pIdentifier + " is null");
        }
    }

    /**
     * Copies contents from the specified source String array to
     * the specified destination String array
     * 
     * @param pSrc Source String array
     * @param pDst Destination String array
     */
    private static void copyStringArray(String[] pSrc, String[] pDst)
    {
        copyStringArray(pSrc, 0, pSrc.length, pDst, 0);
    }

    /**
     * Copies contents from the specified source String array at
     * pSrcStartIndex (as many times as specified by pItemCount) to the 
     * specified destination String array at pDstStartIndex
     * 
     * @param pSrc Source String array
     * @param pSrcStartIndex Index in Source String array to start copying from
     * @param pItemCount Number of String items to copy
     * @param pDst Destination String array
     * @param pDstStartIndex Index in Destination String array to start copying to
     */
    private static void copyStringArray(
        String[] pSrc,
        int pSrcStartIndex,
        int pItemCount,
        String[] pDst,
        int pDstStartIndex)
    {
        checkNullArgument(pSrc, "pSrc");
        checkNullArgument(pDst, "pDst");
        // Rejects any range that would run past either array, reporting the lengths and indexes
        // used.
        if (pSrcStartIndex < 0 ||
            pDstStartIndex < 0 ||
            pItemCount < 0 ||
            (pSrcStartIndex + pItemCount) > pSrc.length ||
            (pDstStartIndex + pItemCount) > pDst.length)
        {
            throw new IllegalArgumentException(
                "Invalid Values: src["
                    + pSrc.length
                    + "]-"
                    + pSrcStartIndex
                    + ","
                    + pItemCount
                    + " dst["
                    + pDst.length
                    + "]"
                    + pDstStartIndex);
        }

        for (int ctrSrc = pSrcStartIndex, ctrDst = pDstStartIndex;
            ctrSrc < (pSrcStartIndex + pItemCount);
            ctrSrc++, ctrDst++)
        {
            // Copies element by element from the start index upward.
            pDst[ctrDst] = pSrc[ctrSrc];
        }
    }

    /**
     * This class takes an input Properties Line (key=value), parses it and provides key/values
     * using appropriate getter methods. This line can be distinguished as being
     * valid or invalid, meaning it refers to properties or just comment, by calling the
     * isKeyValid() method
     */
    protected class ParsedLine
    {
        /** Property Name / Key*/
        private String mKey = null;

        /** Property Value*/
        private String mValue = null;

        /** Property Line Value, passed into parser*/
        private String mLine = null;

        /**
         * Accept a raw line / String read in from Properties File, and parse 
         * it to retrieve key(s) and value(s)
         * 
         * @param pLine property file line as String
         */
        public ParsedLine(String pLine)
        {
            checkNullArgument(pLine, "pLine");
            // Trimmed first, so a "#" after leading spaces still marks a comment.
            mLine = pLine.trim();
            parse();
        }

        /**
         * method processes the line, and retrieve its corresponding key-value pair.
         * This method needs the mLine variable to be set before calling this method.
         *
         */
        protected void parse()
        {
            if (!mLine.startsWith(COMMENT_PREFIX))
            {
                // Escapes are replaced before searching for "=", so the split happens on the
                // unescaped text.
                mLine = replaceEscapeChars(mLine);
                
                // Line is a non-comment line
                // ..Check to see if key-value separator is present
                int lSepIndex = -1;
                // Splits at the first "=", so later "=" characters stay part of the value.
                if ((lSepIndex = mLine.indexOf(KEY_VALUE_SEPARATOR)) != -1)
                {
                    // Property Is set with a Key=Value line
                    mKey = mLine.substring(0, lSepIndex).trim();

                    // A line ending in "=" leaves the value null, not an empty string.
                    if ((lSepIndex + KEY_VALUE_SEPARATOR.length()) < mLine.length())
                    {
                        mValue = mLine.substring(lSepIndex + KEY_VALUE_SEPARATOR.length()).trim();
                    }
                }
            }
        }

        /**
         * Indicates whether the parsed line has a non-empty key
         * 
         * @return Boolean indicating whether parsed line has a valid key
         */
        public boolean isKeyValid()
        {
            return !StringUtil.isEmpty(mKey);
        }

        /**
         * Get the Property Key for the calling Property Line
         * 
         * @return Property Key for the Property Line
         */
        public String getKey()
        {
            return mKey;
        }

        /**
         * Get the Property Value for the calling Property Line
         * 
         * @return Property Value for the Property Line
         */
        public String getValue()
        {
            return mValue;
        }
        
        /**
         * Replace all occurences of escape chars (i.e. \ followed by special characters like - , t etc)
         * and return the resulting String
         * @param pLine Line from Properties File
         * @return String with escape characters replaced
         */
        private String replaceEscapeChars(String pLine)
        {
            final String lTabChar = "\t";
            final String lSpaceChar = " ";
            // Regex matching a literal backslash
            final String lBackSlash = "\\\\";
            final String lSingleQuote = "'";
            final String lDoubleQuote = "\"";
            final String lHyphen = "-";
            
            pLine = StringUtil.replaceUnicodeEscapes(pLine);
            
            if (!StringUtil.isEmpty(pLine))
            {
                // Tabs are removed anywhere in the line, including inside values.
                pLine = pLine.replaceAll(lTabChar, EMPTY_STRING);
                pLine = pLine.replaceAll(lBackSlash + lSpaceChar, lSpaceChar);
                pLine = pLine.replaceAll(lBackSlash + lSingleQuote, lSingleQuote);
                // A backslash, double quote and space collapse to a bare double quote, dropping
                // the space.
                pLine = pLine.replaceAll(lBackSlash + lDoubleQuote + lSpaceChar, lDoubleQuote);
                pLine = pLine.replaceAll(lBackSlash + lHyphen, lHyphen);
            }
            return pLine;
        }
    }
}
