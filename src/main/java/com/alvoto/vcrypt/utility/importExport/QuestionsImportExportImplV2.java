/*
 * Plugs question import and export into ImportExportImplV2. It supplies the VCryptUserQuestion
 * bean class, the names of its id and name properties, a lookup by id through the user data
 * access, and a reflected getter for the global id. Export writes the questions first and then
 * appends scoring policies to the same stream.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * class provides the implementation for the import export of questions
 */
public class QuestionsImportExportImplV2 extends ImportExportImplV2 {

    private VCryptUserDataAccess userDataAccess = null; 
    
    public QuestionsImportExportImplV2(ImportExportArguments pArgs) throws AlvotoDBException {
       this(pArgs, new VCryptDataAccessMgr());
    }
    public QuestionsImportExportImplV2(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam) throws AlvotoDBException {
        super(pArgs, pVdam);
        userDataAccess = pVdam.getVCryptUserDataAccess();
    }
    
    public Class getEntityBeanClass() {   
        return VCryptUserQuestion.class;
    }

    public String getEntityIdString() {
        return "questionId";
    }

    public String getEntiyBeanClassName() {
        return "VCryptUserQuestion";
    }

    public Object getEntityById(Long id) throws AlvotoDBException {
        return userDataAccess.getVCryptUserQuestion(id);
    }

    public String getEntityNameString() {
        return "globalId";
    }

    /**
     * Looks up getGlobalId with no parameters, since the null argument means an empty parameter
     * list, and throws NoSuchMethodException if the bean lacks it.
     */
    public Method getGetEntityNameMethod() throws NoSuchMethodException {
        return getEntityBeanClass().getMethod("getGlobalId", null);
    }
    
    public ImportExportResult exportEntities(String[] pNames,
            OutputStream pStream) throws Exception {
        
        // pNames is not passed on: the superclass always receives null for the names.
        ImportExportResult lResult = super.exportEntities(null, pStream);
        
        // also export all scoring policies into the same stream
        ImportExportArguments impexArgs = new ImportExportArguments("export", "ScoringPolicy", null);
        // The scoring policy output follows the questions in the same stream. Its result is not
        // merged into lResult, so the returned result covers the questions only.
        new ScoringPolicyImportExportImplV2(impexArgs).exportEntities(null, pStream, false);
        
        return lResult;
    }
}
