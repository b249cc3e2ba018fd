/*
 * Converts between a Vector of AlvotoProperty objects and the standard Java properties text
 * format. generateJavaProperties copies each entry's name and value into a Properties map and
 * stores it to the given stream. parseJavaProperties loads a stream into Properties and rebuilds
 * the instance's alvotoPropertiesList, which the caller reads afterwards through
 * getAlvotoPropertiesList. Only name and value survive a round trip in this format.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class PropertiesImportExportJavaHelper {
    static Logger logger = Logger.getLogger(PropertiesImportExportXMLHelper.class);
    AlvotoProperty mAlvotoProperty=null;
    /**
     * This list will contain list of all Alvoto Properties parsed from Java properties
     */
    private List alvotoPropertiesList = new ArrayList();
    /**
     * get list of parsed alvoto properties
     * @return
     */
    public List getAlvotoPropertiesList() {
        // Returns the live list that parseJavaProperties fills, not a copy, so it reflects the
        // most recent parse.
        return alvotoPropertiesList;
    }
    
    public void generateJavaProperties(OutputStream out, Vector pAlvotoConfigList)
        throws AlvotoException {
            
        // A null stream, a null list or an empty list writes nothing and returns without an
        // exception.
        if((out != null) && (pAlvotoConfigList != null && pAlvotoConfigList.size()>0))
        {
            // Properties is a map, so duplicate names collapse: entries a=1 then a=2 are stored as
            // a=2.
            Properties props=null;
            for (int count=0; count<pAlvotoConfigList.size(); count++) {
                AlvotoProperty lAlvotoProperty =  (AlvotoProperty) pAlvotoConfigList.get(count);
                if (logger.isDebugEnabled()) {
                    logger.debug("generateJavaProperties : AlvotoProperty [" 
                    + lAlvotoProperty + "]");
                }
                // The check follows the debug log, so a null entry is still logged before the
                // exception. Nothing has been written yet because storing happens after the loop.
                if (lAlvotoProperty == null) {
                   throw new AlvotoException("Alvoto Config Property passed is null");
                }
                if(props==null)
                {
                    props=new Properties();
                }
                props.setProperty(lAlvotoProperty.getName(), lAlvotoProperty.getValue()) ;
            }
            if(props!=null)
            {
                try
                {
                    // Properties.store escapes keys and values, adds comment lines including a
                    // date, and leaves the stream open for the caller to close.
                    props.store(out, "");
                } 
                catch (IOException ioe) 
                {
               		// The IOException is kept as the cause of the AlvotoException.
               		throw new AlvotoException(null, null, ioe);
                }
            }
        }            
        return;
    }
    
    
    public void parseJavaProperties(InputStream inputStream) throws AlvotoException {
        if (logger.isDebugEnabled()) {
        	logger.debug("inside parseJavaProperties");
        }
        // With a null stream the previous list contents are kept unchanged.
        if (inputStream != null) {
            // reset the list to be empty
            alvotoPropertiesList.clear();
        	Properties props=new Properties();
        	try
        	{
	        	// Loading finishes before any entry is added. An IOException here therefore leaves
	        	// the list empty, because it was cleared above.
	        	props.load(inputStream);
	        	Enumeration propsName=props.propertyNames();
	        	// The order comes from Properties hashing, not from the file order. Only name and
	        	// value are carried over; the other fields keep their AlvotoProperty defaults.
	        	while(propsName.hasMoreElements())
	        	{
	        	    String propName=(String)propsName.nextElement();
    	    	    AlvotoProperty lAlvotoProperty =  new AlvotoProperty(propName, props.getProperty(propName));
    	    		if (logger.isDebugEnabled()) {
    	    		    logger.debug("generateJavaProperties : AlvotoProperty [" 
    	    		    + lAlvotoProperty + "]");
    	    		}
    	    		// add this property to list
    	    		alvotoPropertiesList.add(lAlvotoProperty);
	        	}
        	}
        	catch(IOException ioe)
            {
                throw new AlvotoException(null, null, ioe);
            }
        }            
    }

}
