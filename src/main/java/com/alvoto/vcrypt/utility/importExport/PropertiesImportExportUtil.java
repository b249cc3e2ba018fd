/*
 * Static entry points for importing and exporting configuration properties as zip archives. Each
 * method builds an ImportExportArguments for the "properties" type and wraps it in a
 * PropertiesImportExportImpl. It hands both to ImportExportManager along with the caller's stream,
 * then casts the result's payload to a List. The methods keep no state between calls besides the
 * logger.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.logger.Logger;

import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipOutputStream;

/**
 *
 * PropertiesImportExportUtil is the wrap class for the import/export properties
 * functionality
 *
 */
public class PropertiesImportExportUtil {

    /**
     * Logger instance
     */
    static Logger logger = Logger.getLogger(PropertiesImportExportUtil.class);

    public static List importProperties(InputStream pInputStream) throws Exception {

        PropertiesImportExportImpl lPropertiesImportExportImpl = null;
        ImportExportArguments lImportPropertiesArgument = null;
        ImportExportResult lImportResult = null;
        List lImportedProperties = null;

        if (logger.isDebugEnabled()) {
            logger.info("PropertiesImportExportUtil : importProperties : InputStream Class [" + pInputStream.getClass() + "]");
        }

        // An import names no properties, so the third argument is null.
        lImportPropertiesArgument = new ImportExportArguments("import", "properties", null);
        lPropertiesImportExportImpl = new PropertiesImportExportImpl(lImportPropertiesArgument);
        lImportResult = ImportExportManager.importFromZip(lImportPropertiesArgument, lPropertiesImportExportImpl, pInputStream);
        // The payload is assumed to be a List. It is the list of imported properties produced by
        // the import implementation.
        lImportedProperties = (List) lImportResult.getResult();

        if (logger.isDebugEnabled()) {
            logger.debug("Returning list of imported properties of size=[" + lImportedProperties.size() + "]");
        }

        return lImportedProperties;
    }

    public static List exportProperties(List pPropertyNameList, ZipOutputStream pFileStream, boolean isCommandDelete) throws Exception {

        PropertiesImportExportImpl lPropertiesImportExportImpl = null;
        ImportExportArguments lExportPropertiesArgument = null;
        ImportExportResult lExportResult = null;
        List lExportedpropertiesList = null;
        String[] lPropertyNameArray = null;

        if (logger.isDebugEnabled()) {
            logger.info("PropertiesImportExportUtil:exportProperties");
        }

        // The names become a String array sized to the list. An empty list gives a zero-length
        // array, and any element that is not a String makes toArray throw an ArrayStoreException.
        lPropertyNameArray = (String[]) pPropertyNameList.toArray(new String[pPropertyNameList.size()]);
        if (logger.isDebugEnabled())
            logger.debug("PropertyName array length is" + lPropertyNameArray.length);

        lExportPropertiesArgument = new ImportExportArguments("export", "properties", lPropertyNameArray);
        // A delete export sets both the delete flag and the "delete" list command. Otherwise only
        // the "replace" command is set, and the delete flag keeps its default.
        if (isCommandDelete) {
            lExportPropertiesArgument.setDeleteEntity(isCommandDelete);
            lExportPropertiesArgument.setListItemsCommand("delete");
        } else {
            lExportPropertiesArgument.setListItemsCommand("replace");
        }

        lPropertiesImportExportImpl = new PropertiesImportExportImpl(lExportPropertiesArgument);
        // The archive is written into the caller's ZipOutputStream, which this method does not
        // close.
        lExportResult = ImportExportManager.exportToZip(lExportPropertiesArgument, lPropertiesImportExportImpl, pFileStream);
        lExportedpropertiesList = (List) lExportResult.getResult();

        if (logger.isDebugEnabled()) {
            logger.debug("Returning list of exported Properties");
        }

        return lExportedpropertiesList;
    }

}
