package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Sample implementation of QuestionSetBuilder. 
 **/
public class CustomQuestionSetBuilder
    implements QuestionSetBuilder {

  /**
   * The lock is static, so all instances share it while updating rotation state.
   */
  private static Object s_lock = new Object();
  private Logger logger = Logger.getLogger(CustomQuestionSetBuilder.class);

  /**  We keep a list of the question categories to balance them.  **/
  VCryptQuestion [][] m_questions = (VCryptQuestion [][])null;

  /**  This is the current category along with the current question that should be used as starting
   *   index for each question in the category.  **/
  int     m_idxCurrCategory       =  0;
  /**
   * Next question index per category. It needs at least m_questions.length entries.
   */
  int []  m_idxCurrQuestion       =  null;

  /** Sets the question categories and the starting category and question
   *   indices.  **/
  public void init(VCryptQuestion [][] questions, int indexCurrCategory, int [] indexCurrQuestion) {
    m_questions = questions;
    m_idxCurrCategory = indexCurrCategory;
    m_idxCurrQuestion = indexCurrQuestion;
  };

  /** 
   * Builds the groups of questions shown during registration. The questions
   * are taken from the categories in rotation, so the groups draw their
   * questions from different categories.
   */ 
  public VCryptQuestion [][] getQuestionSet() {

    // Get custom config parameters
    int nGroups       = 
      AlvotoConfig.getInt("challenge.question.registration.groups.count", 3);
    int nQuestionsPerGroup =         
      AlvotoConfig.getInt("challenge.question.registration.groups.questions.count", 5);
    int nCategoriesPerGroup = 
      AlvotoConfig.getInt("challenge.question.registration.groups.categories.count", 3);
    AlvotoConfig.getInt("challenge.question.registration.groups.minimum.questions.per.category.count", 1);
    
    // Use at least one category per group
    nCategoriesPerGroup = (nCategoriesPerGroup == 0) ? 1 : nCategoriesPerGroup;
    
    // Check parameters
    if (nGroups < 1 || nQuestionsPerGroup < 1)
      return (VCryptQuestion [][])null;

    // Pull out appropriate questions in list from each category.
    VCryptQuestion [][] categories     = (VCryptQuestion [][])null;
    int [] idxQuestionInCategory       = (int [])null;
    int    nCategories                 = 0;
    int    idxStartCategory            = 0;
    int    idxCategory                 = 0;
    int    idxQuestion                 = 0;
    //
    synchronized(s_lock) {
      // With no categories set, null is returned and the rotation state is unchanged.
      if (m_questions == null)
        return (VCryptQuestion [][])null; // No questions
      // --------
      // Initiliase question set
      // -----------------------
      // Check for constraints
      if (m_idxCurrCategory >= m_questions.length)
        // Reset to the first category
        m_idxCurrCategory = 0;
      // ---
      // Generate retrieval indices for from each category
      // -------------------------------------------------
      // Set first
      categories                 = m_questions;
      // Each call starts one category later than the previous call, so successive sets rotate
      // their starting category.
      idxStartCategory           = m_idxCurrCategory++;
      // Number of reserved slots, e.g. 3 groups with 3 categories per group gives 5 slots over
      // consecutive categories.
      nCategories                = nGroups+(nCategoriesPerGroup-1);
      idxQuestionInCategory      = new int[nCategories];
      // Build array of ints as indices for questions in categories
      for(int i=0;i<nCategories;i++) {
        // Calculate category
        idxCategory = idxStartCategory+i;
        // Wraps around, e.g. with 4 categories and start 3 the slots use categories 3,0,1,2,3. A
        // category can therefore take two slots, and each slot advances its index.
        if (idxCategory >= categories.length)
          idxCategory = idxCategory%categories.length;
        // Reserves the category's current question index for this slot and advances the shared
        // index for the next call.
        idxQuestionInCategory[i] = m_idxCurrQuestion[idxCategory];
        // Increment the index and set it back
        m_idxCurrQuestion[idxCategory] = m_idxCurrQuestion[idxCategory]+1;
        // Every category must hold at least one question, otherwise this modulo divides by zero.
        if (m_idxCurrQuestion[idxCategory] >= categories[idxCategory].length)
          m_idxCurrQuestion[idxCategory] = m_idxCurrQuestion[idxCategory]%categories[idxCategory].length;
      }
    }//synchronized()
    
    if(logger.isDebugEnabled()){
	    logger.info("getQuestionSet(): nGroups                         = "+nGroups);
	    logger.info("getQuestionSet(): nQuestionsPerGroup              = "+nQuestionsPerGroup);
	    logger.info("getQuestionSet(): nCategories                     = "+nCategories);
	    logger.info("getQuestionSet(): categories.length               = "+categories.length);
    }
    
    // Create questions array
    Vector[] ret = new Vector[nGroups];
    // Initialize vector array
    for (int i=0;i<nGroups;i++)
      ret[i] = new Vector();      
    // Reset question category index
    idxCategory = idxStartCategory;
    int index = 0;
    // Start with the category after the starting one
    idxCategory++;
    if (idxCategory  >= categories.length) {
      idxCategory = idxCategory%categories.length;
    }
    // Give each group one question from its own category
    if (nCategoriesPerGroup != 1) {
      for (int groupCount = 0 ; groupCount <nGroups ; groupCount++) {
        // Check array length
        // ------------------
        if (index == idxQuestionInCategory.length)
          index = index%idxQuestionInCategory.length;
        // --------
        // Retrieve question from category
        // -------------------------------
        idxQuestion  = idxQuestionInCategory[index]++;
        // Slot indices grow within a call; the modulo keeps them inside this category.
        if (idxQuestion  >= categories[idxCategory].length) 
          idxQuestion = idxQuestion%categories[idxCategory].length; 
        // Add question and set index for next iteration
        // ---------------------------------------------
        ret[groupCount].add(categories[idxCategory][idxQuestion ]);
        idxCategory++;
        if (idxCategory  >= categories.length) {
          idxCategory = idxCategory%categories.length;
        }
        
        index++;
      }// for() end
    }// if(!=1) end

    // Remove categories from the structure
    // ------------------------------------
    int i =0;
    int j =0;
    int temp =0;
    // Slots used by the first pass are dropped. The remaining slots, paired with categories from
    // idxCategory onward, form the pool for later rounds, e.g. 5 slots with 3 used leaves 2.
    if(nCategoriesPerGroup >= 1 && (idxQuestionInCategory.length - index) != 0) {
      // Reset arrays to remove categories and index less processed
      int[] tempArray = new int[idxQuestionInCategory.length-index];
      VCryptQuestion [][] tempCatArray = new VCryptQuestion [idxQuestionInCategory.length-index][];
      int tempIndex = idxCategory;
      for(i=0,j=index;i<tempArray.length;i++,j++) {
        tempArray[i] = idxQuestionInCategory[j];
        // Check for last categlen
        if (tempIndex >= categories.length)
          tempIndex = tempIndex%categories.length;
        // Reset category
        tempCatArray[i] = categories[tempIndex++];
      }
      // Replace private arrays
      idxQuestionInCategory = tempArray;
      categories = tempCatArray;
      tempCatArray = (VCryptQuestion [][])null;
      tempArray = (int [])null;  
    } //if() end
      
    // With one category per group every question comes from the rounds below. Otherwise the first
    // question is already placed, e.g. 5 per group leaves 4 rounds.
    if(nCategoriesPerGroup==1)
      temp = nQuestionsPerGroup;
    else
      temp = (nQuestionsPerGroup-1);
    // In each round every group draws from the same category and slot. The slot index increments
    // per draw, so groups get successive questions of that category.
    for(i=0;i<temp;i++) {   
      // Draw one questions from one category for each of the groups
      for (int groupCount = 0 ; groupCount <nGroups ; groupCount++) {
        // Check array length
        // ------------------
        if (index >= idxQuestionInCategory.length)
          index = index%idxQuestionInCategory.length;
        // Check categories length
        // -----------------------
        if (idxCategory >= categories.length)
          idxCategory = idxCategory%categories.length;
        // --------
        // Retrieve question from category
        // -------------------------------
        idxQuestion  = idxQuestionInCategory[index]++;
        if (idxQuestion  >= categories[idxCategory].length) 
          idxQuestion = idxQuestion%categories[idxCategory].length; 
        // Add question and set index for next iteration
        // ---------------------------------------------
        ret[groupCount].add(categories[idxCategory][idxQuestion ]);
      }

      // With one category per group idxCategory never moves, so all rounds draw from one category.
      if (nCategoriesPerGroup != 1) {
        // Update category index
        // ---------------------
        idxCategory++;
        if (idxCategory  >= categories.length) {
          idxCategory = idxCategory%categories.length;
        }
      }

      index++;
    }

    // --------------
    // Convert the groups to arrays
    // ----------------------------
    VCryptQuestion[][] qRet = new VCryptQuestion [ret.length][];
    // Each group ends with nQuestionsPerGroup questions. A question can repeat within a group when
    // a category has fewer questions than draws.
    for (i=0;i<ret.length; i++) {
      qRet[i] = new VCryptQuestion[ret[i].size()];
      ret[i].toArray(qRet[i]);
    }
    if(logger.isDebugEnabled())
        logger.info("getQuestionSet(): Returning Array ["+qRet.length+"]");
    return qRet;
  }
  



  /**
   *  This method lists the name of the custom parameters that should be shown on the UI.
   **/
  public List getParameters() {
    // Initialize return value

    List paramsList = new ArrayList();

    // Add parameters to the list

    paramsList.add("challenge.question.registration.groups.count");
    // Only the group count and questions per group are listed, though getQuestionSet also reads
    // the category settings.
    paramsList.add("challenge.question.registration.groups.questions.count");

    // Return parameters list
    
    return paramsList;

  }

}
