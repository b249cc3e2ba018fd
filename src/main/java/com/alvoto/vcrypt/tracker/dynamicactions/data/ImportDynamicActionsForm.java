package com.alvoto.vcrypt.tracker.dynamicactions.data;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.FileUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.upload.FormFile;

/**
 * ActionForm used for the Import Dynamic Actions action.
 * This form represents the file that the user wants to import.
 */
public class ImportDynamicActionsForm extends ActionForm {
  private static Logger mLogger = Logger.getLogger(ImportDynamicActionsForm.class);
  
  // State data
  private FormFile mUploadedFile;
  private boolean mIsImportAction;
  
  /**
   * Default constructor to create the ImportDynamicActionsForm
   */
  public ImportDynamicActionsForm() {
    mUploadedFile = null;
    mIsImportAction = false;
  }
  
  /**
   * This is used to set the file data uploaded from the web.
   * @param pUploadedFile    the FormFile representing the uploaded file
   */
  public void setUploadedFile(FormFile pUploadedFile) {
    mUploadedFile = pUploadedFile;
  }
  
  /**
   * This is used to set whether this is an import action or not
   * @param pIsImportAction true if the user is performing an import of 
   *                        the file uploaded, false otherwise
   */
  public void setIsImportAction(boolean pIsImportAction) {
    mIsImportAction = pIsImportAction;
  }
  
  /**
   * This method is used to retrieve a handle to the FormFile that represents
   * the file uploaded from the web.
   * 
   * @return FormFile represents the uploaded file.
   */
  public FormFile getUploadedFile() {
    return mUploadedFile;
  }
  
  /**
   * This is used to check whether the user is performing an import action
   * @return true if the user is importing data, false otherwise.
   */
  public boolean getIsImportAction() {
    return mIsImportAction;
  }
  
  /**
   * This method is used to return the file uploaded from the web as
   * a byte-stream.
   * @return byte[] representing the uploaded file.
   */
  public byte[] getUploadedFileData() {
    // A read failure is logged and treated like no upload, so callers cannot tell an IO error from
    // a missing file by the null result.
    try {
      return (mUploadedFile != null)?  mUploadedFile.getFileData() : null;
    }
    catch(IOException ioe) {
      mLogger.error(ioe.getMessage());
      return null;
    }
   
  }
  
  /**
   * Override the validate function. This function performs the validations
   * on this action form.
   * 
   * @param pActionMapping   the current action mapping for this form
   * @param pHttpServletRequest the request used to submit this form 
   * 
   * @return null if no file was uploaded, otherwise ActionErrors
   *         object specifying the errors found, if any.
   */
  public ActionErrors validate(ActionMapping pActionMapping, 
                               HttpServletRequest pHttpServletRequest)  {
    // With no file, validate returns null rather than an empty ActionErrors, so the form passes
    // validation when nothing was uploaded.
    if(getUploadedFile() != null) {
      String lFileName = getUploadedFile().getFileName();
      
      if(mLogger.isDebugEnabled())
        mLogger.debug("Received File " + lFileName);
      
      ActionErrors lActionErrors = new ActionErrors();
      
      // Only the file name is checked, not the content; a file named as XML or zip passes with an
      // empty error set.
      if(FileUtil.isXmlFile(lFileName) || FileUtil.isZipFile(lFileName))
        return lActionErrors;
      
      // Any other file name adds one error under the uploadedFile property, so the message is
      // shown against that field.
      ActionMessage lActionMessage = new ActionMessage(null);
      lActionErrors.add("uploadedFile", lActionMessage);
      return lActionErrors;
    }

    return null;
  }
  
  /**
   * Reset this Action Form.
   * 
   * @param pActionMapping   the action mapping for this form
   * @param pHttpServletRequest the request used to submit this form 
   */
  public void reset(ActionMapping pActionMapping, 
                    HttpServletRequest pHttpServletRequest) {
    // Cleared on each reset so an upload from an earlier request does not carry over when the form
    // is reused.
    mUploadedFile = null;
    mIsImportAction = false;
  }
}
