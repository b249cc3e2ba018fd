/*
 * Declares the administrative calls on Kba data: questions, categories, validations, answer logic
 * hints, global validations, and the shared answer and registration logic. Questions, categories
 * and validations each have a search that returns an OARMQueryResponse, a detail read by id,
 * create and update calls that return the record, and a bulk delete by a list of ids that answers
 * with a Boolean. Answer logic and registration logic have no id, so their get and update calls
 * take only the context.
 */
package oracle.oaam.server.admin.intf;

import java.util.List;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.kba.data.OARMAnswerLogic;
import oracle.oaam.server.admin.kba.data.OARMAnswerLogicHint;
import oracle.oaam.server.admin.kba.data.OARMCategory;
import oracle.oaam.server.admin.kba.data.OARMQuestion;
import oracle.oaam.server.admin.kba.data.OARMRegistrationLogic;
import oracle.oaam.server.admin.kba.data.OARMValidation;
import oracle.oaam.server.admin.kba.request.SearchCategoryQuery;
import oracle.oaam.server.admin.kba.request.SearchQuestionQuery;
import oracle.oaam.server.admin.kba.request.SearchValidationQuery;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;

public abstract interface KbaManager
{
  public abstract OARMQueryResponse<OARMQuestion[]> searchQuestions(OARMClientContext context, SearchQuestionQuery query);

  public abstract OARMResponse<Boolean> deleteQuestions(OARMClientContext context, List<Long> questionIds);

  /**
   * A single int status is passed for the whole list of ids. No range or constants for it are
   * declared here.
   */
  public abstract OARMResponse<Boolean> updateQuestionsStatus(OARMClientContext context, List<Long> questionIds, int status);

  public abstract OARMResponse<OARMQuestion> getQuestionDetails(OARMClientContext context, Long questionId);

  public abstract OARMResponse<OARMQuestion> createQuestion(OARMClientContext context, OARMQuestion question);

  public abstract OARMResponse<OARMQuestion> updateQuestion(OARMClientContext context, OARMQuestion question);

  /**
   * Takes nothing beyond the context, unlike searchValidations below, which narrows results
   * through a SearchValidationQuery.
   */
  public abstract OARMResponse<OARMValidation[]> getValidationsInScope(OARMClientContext context);

  public abstract OARMResponse<Boolean> deleteValidations(OARMClientContext context, List<Long> validationIds);

  public abstract OARMResponse<OARMValidation> getValidationDetails(OARMClientContext context, Long validationId);

  public abstract OARMResponse<OARMValidation> createValidation(OARMClientContext context, OARMValidation validation);

  public abstract OARMResponse<OARMValidation> updateValidation(OARMClientContext context, OARMValidation validation);

  public abstract OARMQueryResponse<OARMCategory[]> searchCategories(OARMClientContext context, SearchCategoryQuery query);

  public abstract OARMQueryResponse<OARMValidation[]> searchValidations(OARMClientContext context, SearchValidationQuery query);

  public abstract OARMResponse<Boolean> deleteCategories(OARMClientContext context, List<Long> categoryIds);

  public abstract OARMResponse<Boolean> updateCategoriesStatus(OARMClientContext context, List<Long> categoryIds, int status);

  public abstract OARMResponse<OARMCategory> createCategory(OARMClientContext context, OARMCategory category);

  public abstract OARMResponse<OARMCategory> updateCategory(OARMClientContext context, OARMCategory category);

  public abstract OARMResponse<OARMCategory> getCategoryDetails(OARMClientContext context, Long categoryId);

  public abstract OARMResponse<OARMAnswerLogicHint[]> getAllAnswerLogicHints(OARMClientContext context);

  /**
   * Global validations are added and removed by the ids of validation records, not by
   * OARMValidation objects. Both calls report only a Boolean.
   */
  public abstract OARMResponse<Boolean> addGlobalValidation(OARMClientContext context, List<Long> validationIds);

  public abstract OARMResponse<Boolean> deleteGlobalValidation(OARMClientContext context, List<Long> validationIds);

  /**
   * Answer logic is read and written as one object without an id. The update call returns an
   * OARMAnswerLogic in its response, the same type it takes.
   */
  public abstract OARMResponse<OARMAnswerLogic> getAnswerLogic(OARMClientContext context);

  public abstract OARMResponse<OARMAnswerLogic> updateAnswerLogic(OARMClientContext context, OARMAnswerLogic answerLogic);

  public abstract OARMResponse<OARMRegistrationLogic> getRegistrationLogic(OARMClientContext context);

  public abstract OARMResponse<OARMRegistrationLogic> updateRegistrationLogic(OARMClientContext context, OARMRegistrationLogic registrationLogic);
}
