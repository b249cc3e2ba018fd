package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.FileUtil;

import java.io.File;

import javax.xml.XMLConstants;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The util class used to validate XML against XSD.
 */
public class XSDValidator {
    
    static Logger logger = Logger.getLogger("ImportExportLogger");
    /**
     * Guards the lazy creation of the single instance.
     */
    static Object lock = new Object();
    private static XSDValidator instance = null;
    
    private XSDValidator () {
    }
    
    /**
     * Singleton method to get the instance of this class
     * @return Instance of XSDValidator
     */
    public static XSDValidator getInstance() {
        // For performance reasons, single check locking is done before
        // acquiring converter instance. By doing this, synchronize is called
        // only if the instance variable is not created.
        if (instance == null) {
            synchronized (lock)  {
                // A second check to handle possibility of instance being created inbetween
                // the above two statements.
                if (instance == null)
                    instance = new XSDValidator();
            }
        }
        return instance;
    }
    
    /**
     * Method to validate XML against input XSD
     * @param pXSDFileName XSD file name to be used for validation
     * @param pXMLFileName XML file to be validated
     * @return boolean Returns true if validation is successful, false otherwise.
     */
    public boolean validateXml (String pXSDFileName, InputSource pXMLFileName) {
        // This logs the InputSource's toString, not a file name.
        logger.debug("Inside validateXml() Xml file name [" + pXMLFileName
                + "] Xsd file name [" + pXSDFileName + "]");
        boolean lRetVal = false;
        try {
            // A new factory is made and the schema file is compiled on every call. Nothing is
            // cached between validations.
            SchemaFactory schemaFactory =
                    SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            File xsdFileName = FileUtil.getFile(pXSDFileName);
            if (xsdFileName == null) {
                throw new Exception ("XSD File Set Up Error:" + pXSDFileName);
            }
            
            Schema schemaXSD = schemaFactory.newSchema(xsdFileName);
            Validator validator = schemaXSD.newValidator();
            // Keep the validated document from pulling in external DTDs, entities or schemas
            try {
                // An empty string allows no protocol at all for external DTD or schema access.
                validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            } catch (SAXException pUnsupported) {
                logger.debug("External access restriction not supported - " + pUnsupported);
            }
            // No ErrorHandler is set, so the first schema error is thrown and the result is false.
            validator.validate(new SAXSource(pXMLFileName));
            lRetVal = true;
        } catch (Exception pException) {
            // Every failure, including a missing XSD file, gives the same false result.
            logger.error("Got Exception while Validating XML file - " + pException);
        }
        return lRetVal;
    }
}
