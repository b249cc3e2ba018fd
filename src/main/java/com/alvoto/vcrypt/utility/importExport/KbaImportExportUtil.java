/*
 * Wraps ImportExportManager's zip import and export for questions and validations in static calls
 * that take plain streams and lists. Each import builds an import ImportExportArguments with no
 * names and creates QuestionsImportExportImpl or ValidationsImportExportImpl directly from it,
 * without going through ImportExportVersion. It then hands both, with the stream, to
 * importFromZip. Each export turns the given global ids into the argument's names, sets the
 * list-items command, and hands the argument, the implementation and the zip stream to
 * exportToZip. Both directions return the manager result's payload cast to List.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.logger.Logger;

import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipOutputStream;

public class KbaImportExportUtil {
     
  static Logger logger = null;

     static {
          logger = Logger.getLogger(KbaImportExportUtil.class);          
    }
        
        /**
         * Import Questions
         * @param pInputStream
         */
        public static List importQuestions(InputStream pInputStream) throws Exception{
            
            QuestionsImportExportImpl lQuestionImportExportImpl = null;
            ImportExportArguments lImportQuestionsArgument = null;
            ImportExportResult lImportResult = null;
            List lImportedKbaQuestionList = null;
            
            if (logger.isDebugEnabled()){
                logger.info("KbaImportExportUtil : importQuestions : InputStream Class [" + pInputStream.getClass() + "]");
            }
            // No names are passed on import; what gets read is left to importFromZip and the
            // stream.
            lImportQuestionsArgument = new ImportExportArguments("import","questions",null);
            lQuestionImportExportImpl = new QuestionsImportExportImpl(lImportQuestionsArgument);
            // pInputStream is passed on as is and is not closed by this method.
            lImportResult = ImportExportManager.importFromZip(lImportQuestionsArgument,lQuestionImportExportImpl,pInputStream);
            // The result payload must be a List, or this cast throws ClassCastException.
            lImportedKbaQuestionList = (List)lImportResult.getResult();
            
            if (logger.isDebugEnabled()){
                logger.debug("Returning list of imported questions of size=[" + lImportedKbaQuestionList.size() + "]");
            }
            return lImportedKbaQuestionList;
        }
        
        
        

        /**
         * Export Questions       
         * @param pGlobaIdList
         * @param pFileStream
         */
        public static List exportQuestions(List pGlobaIdList, ZipOutputStream pFileStream,boolean isCommandDelete) throws Exception{
            
            QuestionsImportExportImpl lQuestionImportExportImpl = null;
            ImportExportArguments lExportQuestionsArgument = null;
            ImportExportResult lExportResult = null;
            List lExportedKbaQuestionList = null;
            String[] lGlobalIdArray = null;
        
            if (logger.isDebugEnabled()){
                logger.info("KbaImportExportUtil:exportQuestions");
            }
            // Every element must be a String, or toArray throws ArrayStoreException, and a null
            // list throws NullPointerException. For a list of three ids, the array has length 3
            // and becomes the argument's names.
            lGlobalIdArray = (String[])pGlobaIdList.toArray((new String[pGlobaIdList.size()]));
            if(logger.isDebugEnabled()){
                logger.debug("Global array length is" + lGlobalIdArray.length);
            }
            lExportQuestionsArgument = new ImportExportArguments("export","questions",lGlobalIdArray);
            // Delete mode sets both the delete flag and the delete list-items command. Otherwise
            // only the command is set, to replace, and the flag keeps whatever the constructor
            // gave it.
            if(isCommandDelete){
                lExportQuestionsArgument.setDeleteEntity(isCommandDelete);
                lExportQuestionsArgument.setListItemsCommand("delete");
            }
            else
                lExportQuestionsArgument.setListItemsCommand("replace");
            // The implementation is built from this same argument object only after its flag and
            // command are set.
            lQuestionImportExportImpl = new QuestionsImportExportImpl(lExportQuestionsArgument);
            // Entries are written to the caller's pFileStream, which this method neither finishes
            // nor closes.
            lExportResult = ImportExportManager.exportToZip(lExportQuestionsArgument,lQuestionImportExportImpl,pFileStream);
            lExportedKbaQuestionList = (List)lExportResult.getResult();
            if (logger.isDebugEnabled()){
                logger.debug("Returning list of exported questions");
            }
            return lExportedKbaQuestionList;
        }
        
        
        
        
        /**
         * Import Validations 
         * @param pInputStream
         */
        public static List importValidations(InputStream pInputStream) throws Exception{
            
            ValidationsImportExportImpl lValidationImportExportImpl = null;
            ImportExportArguments lImportValidationsArgument = null;
            ImportExportResult lImportResult = null;
            List lImportedKbaValidationList = null;
            
            if (logger.isDebugEnabled()){
                logger.info("KbaImportExportUtil : importValidations : InputStream Class [" + pInputStream.getClass() + "]");
            }
            // Follows the same flow as importQuestions, using the validations module and
            // ValidationsImportExportImpl.
            lImportValidationsArgument = new ImportExportArguments("import","validations",null);
            lValidationImportExportImpl = new ValidationsImportExportImpl(lImportValidationsArgument);
            lImportResult = ImportExportManager.importFromZip(lImportValidationsArgument,lValidationImportExportImpl,pInputStream);
            lImportedKbaValidationList = (List)lImportResult.getResult();
            
            if (logger.isDebugEnabled()){
                logger.debug("Returning list of imported Validations of size=[" + lImportedKbaValidationList.size() + "]");
            }
            return lImportedKbaValidationList;
        }
        
                
        /**
         * Export Validations
         * @param pGlobaIdList
         * @param pFileStream
         * @return list
         */
        public static List exportValidations(List pGlobaIdList, ZipOutputStream pFileStream,boolean isCommandDelete) throws Exception{
            
            ValidationsImportExportImpl lValidationsImportExportImpl = null;
            ImportExportArguments lExportValidationsArgument = null;
            ImportExportResult lKbaValidationsExportResult = null;
            List lExportedKbaValidationList = null;
            String[] lValidationGlobalIdArray = null;
        
            if (logger.isDebugEnabled()){
                logger.info("KbaImportExportUtil:exportValidators");
            }
            // Follows exportQuestions, including the element-type rule for the id list and the
            // choice between delete and replace.
            lValidationGlobalIdArray = (String[])pGlobaIdList.toArray((new String[pGlobaIdList.size()]));
            if(logger.isDebugEnabled()){
                logger.debug("Global array length is" + lValidationGlobalIdArray.length);
            }
            lExportValidationsArgument = new ImportExportArguments("export","validations",lValidationGlobalIdArray);
            if(isCommandDelete){
                lExportValidationsArgument.setDeleteEntity(isCommandDelete);
                lExportValidationsArgument.setListItemsCommand("delete");
            }
            else
                lExportValidationsArgument.setListItemsCommand("replace");
            lValidationsImportExportImpl = new ValidationsImportExportImpl(lExportValidationsArgument);
            lKbaValidationsExportResult = ImportExportManager.exportToZip(lExportValidationsArgument,lValidationsImportExportImpl,pFileStream);
            lExportedKbaValidationList = (List)lKbaValidationsExportResult.getResult();
            if (logger.isDebugEnabled()){
                logger.debug("Returning list of exported Validations");
            }
            return lExportedKbaValidationList;
        }

      }
