/*
 * Defines the fixed catalogue of auditable administrative operations as enum constants. Each
 * constant bundles six values: a machine event name, a display name, an EventCategory, a longer
 * description, the EventAttribute slots the event records, and the FilterPresetLevel presets it is
 * listed under. The constructor stores these values in final fields and the getters return them
 * unchanged, so all behaviour lives in the constant table itself. Constants are grouped by
 * category in declaration order, and that order also fixes each ordinal and the order values()
 * returns. toString shows only the event name and description, not the constant name.
 */
package oracle.oaam.audit.enums;

/**
 * Each constant passes its values by position in this order: eventName, displayName, category,
 * description, attributes, presets. Three of the six are Strings, so swapping any two of them
 * still compiles and silently stores the wrong text. Lookup by constant name goes through valueOf,
 * while getEventName returns a different string for a few constants, so the two keys cannot be
 * used interchangeably.
 */
public enum AuditEvent {
    /**
     * Customer-care constants list Low and Medium among their presets but not All, unlike the
     * policy and later blocks, which also name All. This is the only event here that records
     * UserGroupName and UserId; the later case events identify the case by CaseId alone.
     */
    CreateCSRCase("CreateCSRCase", "Create CSR Case", EventCategory.CustomerCare, "Created a CSR Case",
                  new EventAttribute[] { EventAttribute.CaseId, EventAttribute.UserGroupName, EventAttribute.UserId,
                                         EventAttribute.CaseSeverity, EventAttribute.Description },
                  new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium }),
    /**
     * Carries the widest attribute set in the customer-care block, seven slots. It adds severity
     * and expiration duration to the status, disposition, notes and result slots that ChangeStatus
     * also records.
     */
    UpdateCases("UpdateCases", "Update Cases", EventCategory.CustomerCare, "Update Cases",
                new EventAttribute[] { EventAttribute.CaseId, EventAttribute.CaseSeverity, EventAttribute.CaseStatus,
                                       EventAttribute.CaseDisposition, EventAttribute.CaseExpirationDurationInHrs,
                                       EventAttribute.ActionNotes, EventAttribute.CaseActionResult },
                new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium }),
    /**
     * Its five attributes are a subset of the seven that UpdateCases records, so code that fills
     * attribute values per event supplies fewer slots here.
     */
    ChangeStatus("ChangeStatus", "Change Status", EventCategory.CustomerCare, "Change Case Status",
                 new EventAttribute[] { EventAttribute.CaseId, EventAttribute.CaseStatus,
                                        EventAttribute.CaseDisposition, EventAttribute.ActionNotes,
                                        EventAttribute.CaseActionResult },
                 new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium }),
    /**
     * Unlike its neighbours, it lists only the Low preset, so its getFilterPresetLevels array
     * contains neither Medium nor All. Action and sub-action are recorded as two separate
     * attributes, alongside notes and result.
     */
    PerformCaseAction("PerformCaseAction", "Perform Case Action", EventCategory.CustomerCare, "Perform Case Action",
                      new EventAttribute[] { EventAttribute.CaseId, EventAttribute.CaseActionEnum,
                                             EventAttribute.CaseSubActionEnum, EventAttribute.ActionNotes,
                                             EventAttribute.CaseActionResult },
                      new FilterPresetLevel[] { FilterPresetLevel.Low }),
    /**
     * Records the question itself in CaseChallengeQuestion. CheckChallengeQuestionResponse reuses
     * the same three slots and appends a result slot, so the two events share case id and question
     * as common attributes.
     */
    GetChallengeQuestion("GetChallengeQuestion", "Get Challenge Question", EventCategory.CustomerCare,
                         "Get Challenge Question",
                         new EventAttribute[] { EventAttribute.CaseId, EventAttribute.ActionNotes,
                                                EventAttribute.CaseChallengeQuestion },
                         new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium }),
    /**
     * The event name string is shortened to CheckChallengeQResponse, so it differs from name().
     * Code that resolves an event from a stored event name has to compare against getEventName;
     * valueOf with that string throws IllegalArgumentException.
     */
    CheckChallengeQuestionResponse("CheckChallengeQResponse", "Check Challenge Question Response",
                                   EventCategory.CustomerCare, "Check Challenge Question Response",
                                   new EventAttribute[] { EventAttribute.CaseId, EventAttribute.ActionNotes,
                                                          EventAttribute.CaseChallengeQuestion,
                                                          EventAttribute.CaseChallengeQuestionResult },
                                   new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium }),
    /**
     * The link and unlink events share an identical attribute array of case id, session ids and
     * notes, so only the event name and text tell them apart.
     */
    LinkSessionToInvestigatorCase("LinkSessionToInvestigatorCase", "Link Session to Investigator Case",
                                  EventCategory.CustomerCare, "Link Session to Investigator Case",
                                  new EventAttribute[] { EventAttribute.CaseId, EventAttribute.SessionIds,
                                                         EventAttribute.ActionNotes },
                                  new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium }),
    UnlinkSessionToInvestigatorCase("UnlinkSessionToInvestigatorCase", "Unlink Session to Investigator Case",
                                    EventCategory.CustomerCare, "Unlink Session to Investigator Case",
                                    new EventAttribute[] { EventAttribute.CaseId, EventAttribute.SessionIds,
                                                           EventAttribute.ActionNotes },
                                    new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium }),
    //Policy
    CreatePolicy("CreatePolicy", "Create Policy", EventCategory.PolicyManagement, "Create a Policy",
                 new EventAttribute[] { EventAttribute.PolicyId, EventAttribute.PolicyName,
                                        EventAttribute.PolicyDetails },
                 new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * Identifies the policy through SourcePolicyId and lists no PolicyId slot, while name and
     * details are still recorded as they are for CreatePolicy.
     */
    CopyPolicy("CopyPolicy", "Copy Policy", EventCategory.PolicyManagement, "Copy a Policy",
               new EventAttribute[] { EventAttribute.SourcePolicyId, EventAttribute.PolicyName,
                                      EventAttribute.PolicyDetails },
               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * Shares exactly the attribute array of CreatePolicy, so the two differ only in event name,
     * display name and description.
     */
    UpdatePolicy("UpdatePolicy", "Update Policy", EventCategory.PolicyManagement, "Update a Policy",
                 new EventAttribute[] { EventAttribute.PolicyId, EventAttribute.PolicyName,
                                        EventAttribute.PolicyDetails },
                 new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * Records the plural PolicyIds slot alone, with no name or details, matching the other
     * bulk-delete events, which record only identifiers.
     */
    DeletePolicy("DeletePolicy", "Delete Policy", EventCategory.PolicyManagement, "Delete Policy",
                 new EventAttribute[] { EventAttribute.PolicyIds },
                 new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * The constant and event name use the mixed-case OverRide form while the display name reads
     * Override. A case-sensitive search must use the exact string stored in the field being
     * searched.
     */
    AddOverRide("AddOverRide", "Add Override", EventCategory.PolicyManagement, "Add override to a Policy",
                new EventAttribute[] { EventAttribute.PolicyId, EventAttribute.PolicyOverrideRowId,
                                       EventAttribute.PolicyOverrideDetails },
                new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * Records several override ids against one policy in PolicyOverrideIds, whereas AddOverRide
     * records a single PolicyOverrideRowId.
     */
    UpdateOverRides("UpdateOverRides", "Update Overrides", EventCategory.PolicyManagement,
                    "Update overrides of a Policy",
                    new EventAttribute[] { EventAttribute.PolicyId, EventAttribute.PolicyOverrideIds,
                                           EventAttribute.PolicyOverrideDetails },
                    new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * Same id slots as the override update, without its details slot.
     */
    DeleteOverRides("DeleteOverRides", "Delete Overrides", EventCategory.PolicyManagement,
                    "Delete overrides from Policy",
                    new EventAttribute[] { EventAttribute.PolicyId, EventAttribute.PolicyOverrideIds },
                    new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * This is the only policy-block event that carries ActionNotes. The unlink event that follows
     * records the plural GroupIds in place of GroupId and has no notes slot.
     */
    LinkPolicyToGroup("LinkPolicyToGroup", "Link Policy To Group", EventCategory.PolicyManagement,
                      "Link Policy to a Group",
                      new EventAttribute[] { EventAttribute.PolicyId, EventAttribute.GroupId,
                                             EventAttribute.ActionNotes },
                      new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                FilterPresetLevel.All }),
    /**
     * Its constant and event name capitalise the L in UnLink, while the customer-care unlink
     * events use Unlink, so a case-sensitive search across events must use each exact spelling.
     */
    UnLinkPolicyFromGroups("UnLinkPolicyFromGroups", "Unlink Policy from Groups", EventCategory.PolicyManagement,
                           "UnLink Policy from Group(s)", new EventAttribute[] {EventAttribute.PolicyId,
                                                                                EventAttribute.GroupIds},
                           new FilterPresetLevel[] {FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                    FilterPresetLevel.All}),
    /**
     * Rule creation is scoped by PolicyId. UpdateRuleInPolicy uses the same four slots in the same
     * order, so the pair is told apart only by names and text.
     */
    CreateRule("CreateRule", "Create Rule", EventCategory.PolicyManagement, "Create Rule",
               new EventAttribute[] { EventAttribute.PolicyId, EventAttribute.RuleId, EventAttribute.RuleName,
                                      EventAttribute.RuleDetails },
               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * Addresses the rule through a PolicyRuleMapId slot rather than the PolicyId and RuleId pair
     * that CreateRule records, and adds the plural RuleConditionIds.
     */
    AddConditionsToRule("AddConditionsToRule", "Add Conditions to Rule", EventCategory.PolicyManagement,
                        "Add Conditions to a Rule instance in a policy",
                        new EventAttribute[] { EventAttribute.PolicyRuleMapId, EventAttribute.RuleConditionIds },
                        new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                  FilterPresetLevel.All }),
    UpdateRuleInPolicy("UpdateRuleInPolicy", "Update Rule in Policy", EventCategory.PolicyManagement,
                       "Updated Rule in a Policy",
                       new EventAttribute[] { EventAttribute.PolicyId, EventAttribute.RuleId, EventAttribute.RuleName,
                                              EventAttribute.RuleDetails },
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    /**
     * Records the target PolicyId together with a details slot and lists no rule id, so the copied
     * rule appears only inside PolicyRuleMapDetails.
     */
    CopyRuleToPolicy("CopyRuleToPolicy", "Copy Rule to Policy", EventCategory.PolicyManagement,
                     "Copied Rule to a policy",
                     new EventAttribute[] { EventAttribute.PolicyId, EventAttribute.PolicyRuleMapDetails },
                     new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                               FilterPresetLevel.All }),
    /**
     * Deletes by PolicyRuleMapIds alone; no PolicyId slot is listed, so the owning policy is not a
     * separate attribute of this event.
     */
    DeleteRulesFromPolicy("DeleteRulesFromPolicy", "Delete Rules from Policy", EventCategory.PolicyManagement,
                          "Deleted Rule from a policy", new EventAttribute[] { EventAttribute.PolicyRuleMapIds },
                          new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                    FilterPresetLevel.All }),
    /**
     * Records one PolicyRuleMapId and the plural RuleConditionMapIds. The parameter-value event
     * that follows takes the singular RuleConditionMapId together with the same map id.
     */
    UpdateRulesOrderInPolicy("UpdateRulesOrderInPolicy", "Update Rules Order in Policy",
                             EventCategory.PolicyManagement, "Update Rule execution order in a policy",
                             new EventAttribute[] { EventAttribute.PolicyRuleMapId,
                                                    EventAttribute.RuleConditionMapIds },
                             new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                       FilterPresetLevel.All }),
    /**
     * Three slots narrow the change step by step: rule map, then condition map, then parameter
     * value details. This is the deepest addressing in the policy block.
     */
    UpdateRuleParamValuesInPolicy("UpdateRuleParamValuesInPolicy", "Update Rule Parameter values",
                                  EventCategory.PolicyManagement,
                                  "Update Rule parameter values of a rule in policy",
                                  new EventAttribute[] { EventAttribute.PolicyRuleMapId,
                                                         EventAttribute.RuleConditionMapId,
                                                         EventAttribute.RuleParamValueDetails },
                                  new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                            FilterPresetLevel.All }),
    // Question Service
    CreateKBACategory("CreateKBACategory", "Create KBA Category", EventCategory.KBAQuestions,
                      "Create KBA Question Category",
                      new EventAttribute[] { EventAttribute.KBACategoryId, EventAttribute.KBACategoryName,
                                             EventAttribute.KBACategoryDetails },
                      new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                FilterPresetLevel.All }),
    /**
     * Shares the create event's attribute array of id, name and details. The KBA question and
     * validation events follow the same id, text or name, and details triple for both create and
     * update.
     */
    UpdateKBACategory("UpdateKBACategory", "Update KBA Category", EventCategory.KBAQuestions,
                      "Update KBA Question Category",
                      new EventAttribute[] { EventAttribute.KBACategoryId, EventAttribute.KBACategoryName,
                                             EventAttribute.KBACategoryDetails },
                      new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                FilterPresetLevel.All }),
    /**
     * Plural delete that records only KBACategoryIds, the same shape the question and validation
     * deletes use with their own id slots.
     */
    DeleteKBACategories("DeleteKBACategories", "Delete KBA Categories", EventCategory.KBAQuestions,
                        "Delete KBA Categories", new EventAttribute[] { EventAttribute.KBACategoryIds },
                        new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                  FilterPresetLevel.All }),
    /**
     * The question text has its own KBAQuestion slot, next to the id and a separate details slot.
     */
    CreateKBAQuestion("CreateKBAQuestion", "Create KBA Question", EventCategory.KBAQuestions,
                      "Create a KBA Question",
                      new EventAttribute[] { EventAttribute.KBAQuestionId, EventAttribute.KBAQuestion,
                                             EventAttribute.KBAQuestionDetails },
                      new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                FilterPresetLevel.All }),
    UpdateKBAQuestion("UpdateKBAQuestion", "Update KBA Question", EventCategory.KBAQuestions,
                      "Update a KBA Question",
                      new EventAttribute[] { EventAttribute.KBAQuestionId, EventAttribute.KBAQuestion,
                                             EventAttribute.KBAQuestionDetails },
                      new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                FilterPresetLevel.All }),
    DeleteKBAQuestions("DeleteKBAQuestions", "Delete KBA Questions", EventCategory.KBAQuestions,
                       "Delete KBA Questions", new EventAttribute[] { EventAttribute.KBAQuestionIds },
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    CreateKBAValidation("CreateKBAValidation", "Create KBA Validation", EventCategory.KBAQuestions,
                        "Create a KBA Validation",
                        new EventAttribute[] { EventAttribute.KBAValidationId, EventAttribute.KBAValidationName,
                                               EventAttribute.KBAValidationDetails },
                        new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                  FilterPresetLevel.All }),
    UpdateKBAValidation("UpdateKBAValidation", "Update KBA Validation", EventCategory.KBAQuestions,
                        "Update a KBA Validation",
                        new EventAttribute[] { EventAttribute.KBAValidationId, EventAttribute.KBAValidationName,
                                               EventAttribute.KBAValidationDetails },
                        new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                  FilterPresetLevel.All }),
    /**
     * The constant name and description are singular, yet it records the plural KBAValidationIds
     * slot, the same slot the two global-validation events use.
     */
    DeleteKBAValidation("DeleteKBAValidation", "Delete KBA Validation", EventCategory.KBAQuestions,
                        "Delete a KBA Validation",
                        new EventAttribute[] { EventAttribute.KBAValidationIds },
                        new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                  FilterPresetLevel.All }),
    /**
     * The event name is shortened to AddKBAValidationToGlobal, so name() and getEventName() differ
     * here too, and valueOf with the event name throws IllegalArgumentException.
     */
    AddKBAValidationToGlobalValidations("AddKBAValidationToGlobal", "Add KBA Validation to Global",
                                        EventCategory.KBAQuestions,
                                        "Add a KBA Validation to Global Validations",
                                        new EventAttribute[] { EventAttribute.KBAValidationIds },
                                        new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                                  FilterPresetLevel.All }),
    /**
     * Also shortened, to DeleteKBAValidationFromGlobal. Both the add-to-global and
     * delete-from-global events record only KBAValidationIds, so only the event name distinguishes
     * them in a record.
     */
    DeleteKBAValidationFromGlobalValidations("DeleteKBAValidationFromGlobal", "Delete KBA Validation from Global",
                                             EventCategory.KBAQuestions,
                                             "Delete a KBA Validation from Global Validations",
                                             new EventAttribute[] { EventAttribute.KBAValidationIds },
                                             new FilterPresetLevel[] { FilterPresetLevel.Low,
                                                                       FilterPresetLevel.Medium,
                                                                       FilterPresetLevel.All }),
    /**
     * The answer-logic update and the registration-logic update each record a single details slot
     * and list no identifier attribute.
     */
    UpdateKBAAnswerLogic("UpdateKBAAnswerLogic", "Update KBA Answer Logic", EventCategory.KBAQuestions,
                         "Update KBA Answer Logic",
                         new EventAttribute[] { EventAttribute.KBAAnswerLogicDetails },
                         new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                   FilterPresetLevel.All }),
    UpdateKBARegistrationLogic("UpdateKBARegistrationLogic", "Update KBA Registration Logic",
                         EventCategory.KBAQuestions,
                         "Update KBA Registration Logic",
                         new EventAttribute[] { EventAttribute.KBARegistrationLogicDetails },
                         new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                   FilterPresetLevel.All }),


    //    Group Management
    AddGroup("AddGroup", "Add Group", EventCategory.GroupManagement, "Add a Group/List",
             new EventAttribute[] { EventAttribute.GroupId, EventAttribute.GroupName, EventAttribute.GroupDetails },
             new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * Group create and update share the id, name and details triple, and both sit in all three
     * presets, unlike the element-level events further down.
     */
    UpdateGroup("UpdateGroup", "Update Group", EventCategory.GroupManagement, "Update a Group/List",
                new EventAttribute[] { EventAttribute.GroupId, EventAttribute.GroupName, EventAttribute.GroupDetails },
                new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * Bulk delete by plural GroupIds, the same slot that UnLinkPolicyFromGroups records.
     */
    DeleteGroups("DeleteGroups", "Delete Groups", EventCategory.GroupManagement, "Delete Groups/Lists",
                 new EventAttribute[] { EventAttribute.GroupIds },
                 new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * This and the three element events after it list only the Low preset, so their
     * getFilterPresetLevels arrays contain neither Medium nor All.
     */
    AddGroupElements("AddGroupElements", "Add Group Elements", EventCategory.GroupManagement, "Add Group Elements",
                     new EventAttribute[] { EventAttribute.GroupId, EventAttribute.GroupElementsDetails },
                     new FilterPresetLevel[] { FilterPresetLevel.Low }),
    /**
     * The single-element update records GroupElementId with the new GroupElementValue, whereas the
     * bulk add records one details slot for all elements.
     */
    UpdateGroupElement("UpdateGroupElement", "Update Group Element", EventCategory.GroupManagement, "Update a Group Element",
                       new EventAttribute[] { EventAttribute.GroupId, EventAttribute.GroupElementId, EventAttribute.GroupElementValue },
                       new FilterPresetLevel[] { FilterPresetLevel.Low }),
    /**
     * The plural GroupElementIds limits deletion to chosen elements. The delete-all event that
     * follows records only GroupId, because it names no elements.
     */
    DeleteGroupElements("DeleteGroupElements", "Delete Group Elements", EventCategory.GroupManagement, "Delete one or more Group Elements",
                        new EventAttribute[] { EventAttribute.GroupId, EventAttribute.GroupElementIds },
                        new FilterPresetLevel[] { FilterPresetLevel.Low }),
    DeleteAllGroupElements("DeleteAllGroupElements", "Delete all Group Elements", EventCategory.GroupManagement, "Delete all Group Elements",
                           new EventAttribute[] { EventAttribute.GroupId },
                           new FilterPresetLevel[] { FilterPresetLevel.Low }),

    //JobScheduler
    JobProcessNow("JobProcessNow", "Process Job Now", EventCategory.JobScheduler, "Process Job Now",
                  new EventAttribute[] { EventAttribute.JobId },
                  new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * The create events for load, run and load-and-run jobs share the name, type and schedule-type
     * triple and record no JobId. Each update event in this block records JobId alone.
     */
    CreateLoadJob("CreateLoadJob", "Create Load Job", EventCategory.JobScheduler, "Create Load Job",
                  new EventAttribute[] { EventAttribute.JobName, EventAttribute.JobType, EventAttribute.ScheduleType },
                  new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    CreateRunJob("CreateRunJob", "Create Run Job", EventCategory.JobScheduler, "Create Run Job",
                 new EventAttribute[] { EventAttribute.JobName, EventAttribute.JobType, EventAttribute.ScheduleType },
                 new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    CreateLoadAndRunJob("CreateLoadAndRunJob", "Create Load And Run Job", EventCategory.JobScheduler,
                        "Create Load And Run Job",
                        new EventAttribute[] { EventAttribute.JobName, EventAttribute.JobType,
                                               EventAttribute.ScheduleType },
                        new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                  FilterPresetLevel.All }),
    /**
     * Update events in this block record only which job changed, with none of the name, type or
     * schedule slots that the create events carry.
     */
    UpdateLoadAndRunJob("UpdateLoadAndRunJob", "Update Load And Run Job", EventCategory.JobScheduler,
                        "Update Load And Run Job",
                        new EventAttribute[] { EventAttribute.JobId },
                        new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                  FilterPresetLevel.All }),
    UpdateLoadJob("UpdateLoadJob", "Update Load Job", EventCategory.JobScheduler,
                  "Update Load Job",
                  new EventAttribute[] { EventAttribute.JobId },
                  new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                            FilterPresetLevel.All }),
    UpdateRunJob("UpdateRunJob", "Update Run Job", EventCategory.JobScheduler, "Update Run Job",
                 new EventAttribute[] { EventAttribute.JobId },
                 new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * Pause, resume and cancel act on JobInstanceIds, while delete, enable and disable act on
     * JobIds, so the two groups record different id slots.
     */
    PauseJobs("PauseJobs", "Pause Jobs", EventCategory.JobScheduler, "Pause Jobs",
              new EventAttribute[] { EventAttribute.JobInstanceIds },
              new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * The description string has no space between its words, unlike the display name; only the
     * displayName field holds the spaced text.
     */
    ResumeJobs("ResumeJobs", "Resume Jobs", EventCategory.JobScheduler, "ResumeJobs",
               new EventAttribute[] { EventAttribute.JobInstanceIds },
               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    CancelJobs("CancelJobs", "Cancel Jobs", EventCategory.JobScheduler, "Cancel Jobs",
               new EventAttribute[] { EventAttribute.JobInstanceIds },
               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    DeleteJobs("DeleteJobs", "Delete Jobs", EventCategory.JobScheduler, "Delete Jobs",
               new EventAttribute[] { EventAttribute.JobIds },
               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    EnableJobs("EnableJobs", "Enable Jobs", EventCategory.JobScheduler, "Enable Jobs",
               new EventAttribute[] { EventAttribute.JobIds },
               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    DisableJobs("DisableJobs", "Disable Jobs", EventCategory.JobScheduler, "Disable Jobs",
                new EventAttribute[] { EventAttribute.JobIds },
                new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    //Pattern Management
    CreatePattern("CreatePattern", "Create Pattern", EventCategory.PatternManagement, "Create a Pattern",
                  new EventAttribute[] { EventAttribute.PatternDetails },
                  new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * A status change covers several patterns at once through PatternIds plus a single
     * PatternStatus, so one status value is recorded for the whole list.
     */
    UpdatePatternStatus("UpdatePatternStatus", "Update Pattern status", EventCategory.PatternManagement, "Update Status of Patterns",
                        new EventAttribute[] { EventAttribute.PatternIds, EventAttribute.PatternStatus },
                        new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                   FilterPresetLevel.All }),
    /**
     * Create and update both carry only PatternDetails, so no pattern id appears as an attribute
     * of its own.
     */
    UpdatePattern("UpdatePattern", "Update Pattern", EventCategory.PatternManagement, "Update a Pattern",
                  new EventAttribute[] { EventAttribute.PatternDetails },
                  new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    DeletePattern("DeletePattern", "Delete Pattern", EventCategory.PatternManagement, "Delete Pattern",
                  new EventAttribute[] { EventAttribute.PatternIds },
                  new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * Adding records the owning PatternId together with the param, but UpdateParam records the
     * param alone, without PatternId.
     */
    AddParam("AddParam", "Add Param", EventCategory.PatternManagement, "Add a param to a Pattern",
             new EventAttribute[] { EventAttribute.PatternId, EventAttribute.PatternParam },
             new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    UpdateParam("UpdateParam", "Update Param", EventCategory.PatternManagement, "Update a param in a Pattern",
                new EventAttribute[] { EventAttribute.PatternParam },
                new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    /**
     * Deletion and reordering record the identical PatternId and PatternParamIds pair, so the
     * attribute list cannot tell them apart and only the event name does.
     */
    DeleteParams("DeleteParams", "Delete Params", EventCategory.PatternManagement, "Delete params from a Pattern",
                 new EventAttribute[] { EventAttribute.PatternId, EventAttribute.PatternParamIds },
                 new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    UpdateParamsOrder("UpdateParamsOrder", "Update Params Order", EventCategory.PatternManagement,
                      "Update Params Order for a Pattern",
                      new EventAttribute[] { EventAttribute.PatternId, EventAttribute.PatternParamIds },
                      new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium, FilterPresetLevel.All }),
    //Transaction Management
    CreateTransactionDef("CreateTransactionDef", "Create Transaction Def", EventCategory.TransactionManagement,
                         "Create a Transaction Def",
                         new EventAttribute[] { EventAttribute.TransactionDef },
                         new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                   FilterPresetLevel.All }),
    /**
     * Follows the same shape as UpdatePatternStatus: plural ids plus one status value applied to
     * all of them.
     */
    UpdateTransactionDefStatus("UpdateTransactionDefStatus", "Update Transaction Def status", EventCategory.TransactionManagement, "Update Status of Transaction Definition",
                             new EventAttribute[] { EventAttribute.TransactionDefIds, EventAttribute.TransactionDefStatus },
                             new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                        FilterPresetLevel.All }),
    /**
     * Create and update of a transaction definition both record the single TransactionDef slot and
     * no separate id.
     */
    UpdateTransactionDef("UpdateTransactionDef", "Update Transaction Def", EventCategory.TransactionManagement,
                         "Update a Transaction Definition",
                         new EventAttribute[] { EventAttribute.TransactionDef },
                         new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                   FilterPresetLevel.All }),
    /**
     * The constant name is singular, but the attribute is the plural TransactionDefIds, in line
     * with the plural description.
     */
    DeleteTransactionDef("DeleteTransactionDef", "Delete Transaction Def", EventCategory.TransactionManagement,
                         "Delete Transaction Defs",
                         new EventAttribute[] { EventAttribute.TransactionDefIds },
                         new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                   FilterPresetLevel.All }),
    /**
     * Adding and updating an entity definition map share one map slot; the delete event switches
     * to the plural TransactionEntityDefMapIds.
     */
    AddTransactionEntityDefMap("AddTransactionEntityDefMap", "Add Transaction Entity Definition Map",
                               EventCategory.TransactionManagement,
                               "Add Transaction Entity Definition Map",
                               new EventAttribute[] { EventAttribute.TransactionEntityDefMap },
                               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                         FilterPresetLevel.All }),
    UpdateTransactionEntityDefMap("UpdateTransactionEntityDefMap", "Update Transaction Entity Definition Map",
                               EventCategory.TransactionManagement,
                               "Update Transaction Entity Definition Map",
                               new EventAttribute[] { EventAttribute.TransactionEntityDefMap },
                               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                         FilterPresetLevel.All }),
    DeleteTransactionEntityDefMaps("DeleteTransactionEntityDefMaps", "Delete Transaction Entity Definition Maps",
                               EventCategory.TransactionManagement,
                               "Delete Transaction Entity Definition Maps",
                               new EventAttribute[] { EventAttribute.TransactionEntityDefMapIds },
                               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                         FilterPresetLevel.All }),
    /**
     * Saving data-element defs and saving source data-element defs record the same
     * TransactionDefId and DataElementDefArray pair, and their deletes record the same id pair, so
     * only the event names separate the plain and source variants.
     */
    SaveTransactionDataElemDefs("SaveTransactionDataElemDefs", "Save transaction data-element defs",
                               EventCategory.TransactionManagement,
                               "Save transaction data-element defs",
                               new EventAttribute[] { EventAttribute.TransactionDefId, EventAttribute.DataElementDefArray },
                               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                         FilterPresetLevel.All }),
    DeleteTransactionDataElemDefs("DeleteTransactionDataElemDefs", "Delete transaction data-element defs",
                               EventCategory.TransactionManagement,
                               "Delete transaction data-element defs",
                               new EventAttribute[] { EventAttribute.TransactionDefId, EventAttribute.DataElementDefIds },
                               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                         FilterPresetLevel.All }),
    SaveTransactionSourceDataElemDefs("SaveTransactionSourceDataElemDefs", "Save transaction source data-element defs",
                               EventCategory.TransactionManagement,
                               "Save transaction source data-element defs",
                               new EventAttribute[] { EventAttribute.TransactionDefId, EventAttribute.DataElementDefArray },
                               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                         FilterPresetLevel.All }),
    DeleteTransactionSourceDataElemDefs("DeleteTransactionSourceDataElemDefs", "Delete transaction source data-element defs",
                               EventCategory.TransactionManagement,
                               "Delete transaction source data-element defs",
                               new EventAttribute[] { EventAttribute.TransactionDefId, EventAttribute.DataElementDefIds },
                               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                         FilterPresetLevel.All }),
    /**
     * Setting a mapping is scoped by TransactionDefId, while deleting mappings records only
     * TransactionDataMappingIds, with no def id.
     */
    SetTransactionDataMapping("SetTransactionDataMapping", "Set transaction data mapping",
                               EventCategory.TransactionManagement,
                               "Set transaction data mapping",
                               new EventAttribute[] { EventAttribute.TransactionDefId, EventAttribute.TransactionDataMapping },
                               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                         FilterPresetLevel.All }),
    /**
     * The entity-data mapping delete reuses this exact slot, so the two mapping deletes have
     * identical attribute arrays.
     */
    DeleteTransactionDataMappings("DeleteTransactionDataMappings", "Delete transaction data mappings",
                               EventCategory.TransactionManagement,
                               "Delete transaction data mappings",
                               new EventAttribute[] { EventAttribute.TransactionDataMappingIds },
                               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                         FilterPresetLevel.All }),
    /**
     * Adds TransactionEntityMapId between the def id and the mapping slot, which makes it the only
     * transaction event with three attributes.
     */
    SetTransactionEntityDataMapping("SetTransactionEntityDataMapping", "Set transaction entity-data mapping",
                               EventCategory.TransactionManagement,
                               "Set transaction entity-data mapping",
                               new EventAttribute[] { EventAttribute.TransactionDefId, EventAttribute.TransactionEntityMapId,
                                                      EventAttribute.TransactionDataMapping },
                               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                         FilterPresetLevel.All }),
    DeleteTransactionEntityDataMappings("DeleteTransactionEntityDataMappings", "Delete transaction entity-data mappings",
                               EventCategory.TransactionManagement,
                               "Delete transaction entity-data mappings",
                               new EventAttribute[] { EventAttribute.TransactionDataMappingIds },
                               new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                         FilterPresetLevel.All }),
    //Snapshot Management
    CreateSnapshotInDB("CreateSnapshotInDB", "Create Snaoshot In DB", EventCategory.SnapshotManagement,
                         "Create a Snapshot in DB",
                         new EventAttribute[] { EventAttribute.SnapshotData },
                         new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                   FilterPresetLevel.All }),
    /**
     * The attribute array is empty, so getAttributes returns a zero-length array rather than null,
     * and a loop over the attributes does nothing for this event.
     */
    StoreSnapshot("StoreSnapshot", "Store Snapshot", EventCategory.SnapshotManagement,
                       "Store Snapshot",
                       new EventAttribute[] {},
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    /**
     * Records the diff tree; CommitDiffWithDelete records the same tree slot plus the
     * IsDeleteSnapshotItems flag.
     */
    CommitDiff("CommitDiff", "Commit Diff", EventCategory.SnapshotManagement,
                       "Commit Snapshot Diff",
                       new EventAttribute[] { EventAttribute.SnapshotDiffTree },
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    CommitDiffWithDelete("CommitDiffWithDelete", "CommitDiff With Delete option", EventCategory.SnapshotManagement,
                       "Commit the snapshot difference, with option to delete data",
                       new EventAttribute[] { EventAttribute.SnapshotDiffTree, EventAttribute.IsDeleteSnapshotItems },
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    /**
     * Records the plural SnapshotIds and is the only snapshot event that identifies snapshots by
     * id; the others carry data, a tree, or nothing.
     */
    DeleteSnapshots("DeleteSnapshots", "Delete Snapshots", EventCategory.SnapshotManagement,
                       "Delete Snapshots",
                       new EventAttribute[] { EventAttribute.SnapshotIds },
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    //Import Export Management
    ImportPolicies("ImportPolicies", "Import Policies", EventCategory.ImportExportManagement,
                   "Import Policies",
                   new EventAttribute[] {},
                   new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                             FilterPresetLevel.All }),
    /**
     * Like ImportPolicies, this import records no attributes. Every import constant except
     * ImportPropertiesWithArgs passes an empty array, so those records carry only the event
     * identity, category and presets.
     */
    ImportKBAQuestions("ImportKBAQuestions", "Import KBAQuestions", EventCategory.ImportExportManagement,
                   "Import KBA Questions",
                   new EventAttribute[] {},
                   new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                             FilterPresetLevel.All }),
    ImportDynamicActions("ImportDynamicActions", "Import DynamicActions", EventCategory.ImportExportManagement,
                       "Import Dynamic Actions",
                       new EventAttribute[] {},
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    ImportTransactions("ImportTransactions", "Import Transactions", EventCategory.ImportExportManagement,
                       "Import Transactions",
                       new EventAttribute[] {},
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    ImportPatterns("ImportPatterns", "Import Patterns", EventCategory.ImportExportManagement,
                       "Import Patterns",
                       new EventAttribute[] {},
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    ImportEntities("ImportEntities", "Import Entities", EventCategory.ImportExportManagement,
                       "Import Entities",
                       new EventAttribute[] {},
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    ImportConditions("ImportConditions", "Import Conditions", EventCategory.ImportExportManagement,
                       "Import Conditions",
                       new EventAttribute[] {},
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    ImportGroups("ImportGroups", "Import Groups", EventCategory.ImportExportManagement,
                       "Import Groups",
                       new EventAttribute[] {},
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    ImportPolicySets("ImportPolicySets", "Import PolicySets", EventCategory.ImportExportManagement,
                       "Import Policy Sets",
                       new EventAttribute[] {},
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    ImportAnswerHints("ImportAnswerHints", "Import AnswerHints", EventCategory.ImportExportManagement,
                       "Import Answer Hints",
                       new EventAttribute[] {},
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    ImportProperties("ImportProperties", "Import Properties", EventCategory.ImportExportManagement,
                       "Import Properties",
                       new EventAttribute[] {},
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    /**
     * The one import event with an attribute, ImpExpPropertiesArgs, which is what sets it apart
     * from the plain ImportProperties constant.
     */
    ImportPropertiesWithArgs("ImportPropertiesWithArgs", "Import Properties With Args", EventCategory.ImportExportManagement,
                     "Import Properties With Args",
                     new EventAttribute[] { EventAttribute.ImpExpPropertiesArgs },
                     new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                               FilterPresetLevel.All }),
    ImportQuestionsTranslation("ImportQuestionsTranslation", "Import Questions Translation", EventCategory.ImportExportManagement,
                     "Import Questions Translation",
                     new EventAttribute[] {},
                     new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                               FilterPresetLevel.All }),
    ImportValidations("ImportValidations", "Import Validations", EventCategory.ImportExportManagement,
                     "Import Validations",
                     new EventAttribute[] {},
                     new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                               FilterPresetLevel.All }),
    ImportTaskGroups("ImportTaskGroups", "Import Task Groups", EventCategory.ImportExportManagement,
                     "Import Task Groups",
                     new EventAttribute[] {},
                     new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                               FilterPresetLevel.All }),
    /**
     * Last import constant. Adding a new event after the final constant leaves all earlier
     * ordinals unchanged, whereas inserting one in the middle shifts the ordinal of every constant
     * after it.
     */
    ImportJobTypes("ImportJobTypes", "Import Job Types", EventCategory.ImportExportManagement,
                     "Import Job Types",
                     new EventAttribute[] {},
                     new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                               FilterPresetLevel.All }),
    //Dynamic Action Management
    CreateDynamicAction("CreateDynamicAction", "Create DynamicAction", EventCategory.DynamicActionsManagement,
                         "Create Dynamic Action",
                         new EventAttribute[] {EventAttribute.DynamicAction },
                         new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                   FilterPresetLevel.All }),
    /**
     * Create and update share the single DynamicAction slot; the instance create and update events
     * use DynamicActionInstance in the same way.
     */
    UpdateDynamicAction("UpdateDynamicAction", "Update DynamicAction", EventCategory.DynamicActionsManagement,
                         "Update Dynamic Action",
                         new EventAttribute[] {EventAttribute.DynamicAction },
                         new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                   FilterPresetLevel.All }),
    DeleteDynamicActions("DeleteDynamicActions", "Delete DynamicActions", EventCategory.DynamicActionsManagement,
                       "Delete Dynamic Actions",
                       new EventAttribute[] { EventAttribute.DynamicActionIds },
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    CreateDynamicActionInstance("CreateDynamicActionInstance", "Create DynamicAction Instance", EventCategory.DynamicActionsManagement,
                        "Create Dynamic Action Instance",
                        new EventAttribute[] {EventAttribute.DynamicActionInstance },
                        new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                  FilterPresetLevel.All }),
    UpdateDynamicActionInstance("UpdateDynamicActionInstance", "Update DynamicAction Instance", EventCategory.DynamicActionsManagement,
                        "Update Dynamic Action Instance",
                        new EventAttribute[] {EventAttribute.DynamicActionInstance },
                        new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                  FilterPresetLevel.All }),
    /**
     * The display name repeats the constant name without spaces. The status change records plural
     * instance ids with one status value, like the pattern, transaction and entity status events.
     */
    UpdateDynamicActionInstanceStatus("UpdateDynamicActionInstanceStatus", "UpdateDynamicActionInstanceStatus", EventCategory.DynamicActionsManagement,
                        "Update Dynamic Action Instance Status",
                        new EventAttribute[] { EventAttribute.DynamicActionInstanceIds,
                                               EventAttribute.DynamicActionInstStatus },
                        new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                  FilterPresetLevel.All }),
    DeleteDynamicActionInstances("DeleteDynamicActionInstances", "DeleteDynamicActionInstances", EventCategory.DynamicActionsManagement,
                        "Delete Dynamic Action Instances",
                        new EventAttribute[] { EventAttribute.DynamicActionInstanceIds },
                        new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                  FilterPresetLevel.All }),
    //PolicySetManangement
    UpdatePolicySet("UpdatePolicySet", "Update PolicySet", EventCategory.PolicySetManagement,
                         "Update PolicySet",
                         new EventAttribute[] {EventAttribute.PolicySet },
                         new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                   FilterPresetLevel.All }),
    /**
     * The score-action and action-override save and delete events all key on PolicySetId plus one
     * content or id slot, whereas UpdatePolicySet records the whole PolicySet slot with no
     * separate id.
     */
    SaveScoreActions("SaveScoreActions", "Save ScoreActions", EventCategory.PolicySetManagement,
                       "Save Score-Actions",
                       new EventAttribute[] { EventAttribute.PolicySetId, EventAttribute.ScoreActions },
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    SaveActionOverrides("SaveActionOverrides", "Save ActionOverrides", EventCategory.PolicySetManagement,
                       "Save Action-Overrides",
                       new EventAttribute[] { EventAttribute.PolicySetId, EventAttribute.ActionOverrides },
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    DeleteScoreActions("DeleteScoreActions", "Delete ScoreActions", EventCategory.PolicySetManagement,
                       "Delete Score-Actions",
                       new EventAttribute[] { EventAttribute.PolicySetId, EventAttribute.ScoreActionIds },
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    /**
     * Removal is recorded by ActionOverrideBlockIds, while the matching save records
     * ActionOverrides.
     */
    DeleteActionOverrides("DeleteActionOverrides", "Delete ActionOverrides", EventCategory.PolicySetManagement,
                       "Delete Action-Overrides",
                       new EventAttribute[] { EventAttribute.PolicySetId, EventAttribute.ActionOverrideBlockIds },
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    //Server Common Util Management
    CreateProperty("CreateProperty", "CreateProperty", EventCategory.ServerCommonUtilManagement,
                       "Create Property",
                       new EventAttribute[] { EventAttribute.PropertyName, EventAttribute.PropertyValue },
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    /**
     * Create and update record both name and value. The delete records only the plural
     * PropertyNames, so properties are identified by name in every event of this block.
     */
    UpdateProperty("UpdateProperty", "UpdateProperty", EventCategory.ServerCommonUtilManagement,
                       "Update Property",
                       new EventAttribute[] { EventAttribute.PropertyName, EventAttribute.PropertyValue },
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    DeleteProperties("DeleteProperties", "DeleteProperties", EventCategory.ServerCommonUtilManagement,
                       "DeleteProperties",
                       new EventAttribute[] { EventAttribute.PropertyNames },
                       new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                 FilterPresetLevel.All }),
    //User Detail Management
    GetUserRecentLogins("GetUserRecentLogins", "GetUserRecentLogins", EventCategory.UserDetailManagement,
                   "Get User Recent Logins",
                   new EventAttribute[] { EventAttribute.RecentLoginsSearchQuery },
                   new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                             FilterPresetLevel.All }),
/**
 * This constant and the three after it all record RequestId, and they are listed under all three
 * presets like the management events.
 */
GetSessionData("GetSessionData", "GetSessionData", EventCategory.UserDetailManagement,
                                      "Get Session Data",
                                      new EventAttribute[] { EventAttribute.RequestId },
                                      new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                                FilterPresetLevel.All }),
/**
 * Records the same single RequestId slot as GetSessionData, so only the event name separates the
 * two.
 */
GetUserTransaction("GetUserTransaction", "GetUserTransaction", EventCategory.UserDetailManagement,
                                      "Get User's Transactions",
                                      new EventAttribute[] { EventAttribute.RequestId },
                                      new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                                FilterPresetLevel.All }),
GetUserTransactionDetails("GetUserTransactionDetails", "GetUserTransactionDetails", EventCategory.UserDetailManagement,
                                      "Get User Transaction Details",
                                      new EventAttribute[] { EventAttribute.RequestId, EventAttribute.TrxLogId },
                                      new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                                FilterPresetLevel.All }),
/**
 * Adds RuntimeType and PolicySetLogId to RequestId, three slots in all, the most in this block.
 */
GetUserCheckpointDetails("GetUserCheckpointDetails", "GetUserCheckpointDetails", EventCategory.UserDetailManagement,
                                      "Get User Checkpoint Details",
                                      new EventAttribute[] { EventAttribute.RequestId,EventAttribute.RuntimeType, EventAttribute.PolicySetLogId },
                                      new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                                FilterPresetLevel.All }),
    //EntityManagement Management
    CreateEntityDef("CreateEntityDef", "CreateEntityDef", EventCategory.EntityManagement,
                            "Create Entity Def",
                            new EventAttribute[] { EventAttribute.EntityDef },
                            new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                      FilterPresetLevel.All }),
    /**
     * Shares the single EntityDef slot with the create event.
     */
    UpdateEntityDef("UpdateEntityDef", "UpdateEntityDef", EventCategory.EntityManagement,
                            "Update Entity Def",
                            new EventAttribute[] { EventAttribute.EntityDef },
                            new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                      FilterPresetLevel.All }),
    /**
     * Plural EntityDefIds with one EntityDefStatus value, so a single status is recorded for every
     * listed definition.
     */
    UpdateEntityDefStatus("UpdateEntityDefStatus", "UpdateEntityDefStatus", EventCategory.EntityManagement,
                            "Update Entity Def Status",
                            new EventAttribute[] { EventAttribute.EntityDefIds, EventAttribute.EntityDefStatus },
                            new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                      FilterPresetLevel.All }),
    DeleteEntityDefs("DeleteEntityDefs", "DeleteEntityDefs", EventCategory.EntityManagement,
                            "Delete Entity Defs",
                            new EventAttribute[] { EventAttribute.EntityDefIds },
                            new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                      FilterPresetLevel.All }),
    /**
     * SaveDataElements, AddIDSchemeElements and AddDisplayElements all record EntityDefId with
     * DataElementDefArray, so their attribute arrays match and only the event names separate them.
     */
    SaveDataElements("SaveDataElements", "SaveDataElements", EventCategory.EntityManagement,
                            "Save Data Elements",
                            new EventAttribute[] { EventAttribute.EntityDefId, EventAttribute.DataElementDefArray },
                            new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                      FilterPresetLevel.All }),
    DeleteDataElements("DeleteDataElements", "DeleteDataElements", EventCategory.EntityManagement,
                            "Delete Data Elements Defs",
                            new EventAttribute[] { EventAttribute.EntityDefId, EventAttribute.DataElementDefIds },
                            new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                      FilterPresetLevel.All }),
    AddIDSchemeElements("AddIDSchemeElements", "AddIDSchemeElements", EventCategory.EntityManagement,
                            "Add ID Scheme Elements",
                            new EventAttribute[] { EventAttribute.EntityDefId, EventAttribute.DataElementDefArray },
                            new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                      FilterPresetLevel.All }),
    /**
     * The only entity event with a third slot, KeyGenScheme, which is recorded alongside the
     * id-scheme element ids.
     */
    UpdateIDSchemeElements("UpdateIDSchemeElements", "UpdateIDSchemeElements", EventCategory.EntityManagement,
                            "Update ID Scheme Elements",
                            new EventAttribute[] { EventAttribute.EntityDefId, EventAttribute.IdSchemeElemDefIds,EventAttribute.KeyGenScheme },
                            new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                      FilterPresetLevel.All }),
    /**
     * Update and delete of ID scheme elements share IdSchemeElemDefIds; the update and delete of
     * display elements likewise share DisplayElemDefIds.
     */
    DeleteIDSchemeElements("DeleteIDSchemeElements", "DeleteIDSchemeElements", EventCategory.EntityManagement,
                            "Delete ID Scheme Elements",
                            new EventAttribute[] { EventAttribute.EntityDefId, EventAttribute.IdSchemeElemDefIds },
                            new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                      FilterPresetLevel.All }),
    AddDisplayElements("AddDisplayElements", "AddDisplayElements", EventCategory.EntityManagement,
                            "Add Display Elements",
                            new EventAttribute[] { EventAttribute.EntityDefId, EventAttribute.DataElementDefArray },
                            new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                      FilterPresetLevel.All }),
    UpdateDisplayElements("UpdateDisplayElements", "UpdateDisplayElements", EventCategory.EntityManagement,
                            "Update Display Elements",
                            new EventAttribute[] {  EventAttribute.EntityDefId, EventAttribute.DisplayElemDefIds },
                            new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                      FilterPresetLevel.All }),
    DeleteDisplayElements("DeleteDisplayElements", "DeleteDisplayElements", EventCategory.EntityManagement,
                            "Delete Display Elements",
                            new EventAttribute[] {  EventAttribute.EntityDefId, EventAttribute.DisplayElemDefIds },
                            new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                      FilterPresetLevel.All }),
    /**
     * Relations are recorded as a whole EntityDefsMap on create and update, and by
     * EntityDefsMapIds on delete.
     */
    CreateEntityDefsRelation("CreateEntityDefsRelation", "CreateEntityDefsRelation", EventCategory.EntityManagement,
                            "Create Entity Defs Relation",
                            new EventAttribute[] {  EventAttribute.EntityDefsMap },
                            new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                      FilterPresetLevel.All }),
    UpdateEntityDefsRelation("UpdateEntityDefsRelation", "UpdateEntityDefsRelation", EventCategory.EntityManagement,
                            "Update Entity Defs Relation",
                            new EventAttribute[] {  EventAttribute.EntityDefsMap },
                            new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                      FilterPresetLevel.All }),
    /**
     * The semicolon after this constant ends the constant list. Java requires it before the fields
     * and constructor, so any new constant must be placed before it.
     */
    DeleteEntityDefsRelations("DeleteEntityDefsRelations", "DeleteEntityDefsRelations", EventCategory.EntityManagement,
                            "DeleteEntityDefsRelations",
                            new EventAttribute[] {  EventAttribute.EntityDefsMapIds },
                            new FilterPresetLevel[] { FilterPresetLevel.Low, FilterPresetLevel.Medium,
                                                      FilterPresetLevel.All });


    /**
     * Matches name() for most constants but not for the three whose event names are shortened, so
     * it is a separate key from the Java identifier.
     */
    private final String eventName;
    /**
     * For many later constants it repeats the event name without spaces, so it cannot be assumed
     * to be spaced, readable text.
     */
    private final String displayName;
    /**
     * Apart from eventName, the only field that toString includes.
     */
    private final String eventDescription;
    /**
     * Constants of one category are declared next to each other, but nothing in this enum enforces
     * that grouping.
     */
    private final EventCategory eventCategory;
    /**
     * Every constant's array contains Low, and its length is one, two or three.
     */
    private final FilterPresetLevel[] filterPresetLevels;
    /**
     * Filled from the array literal in each constant; some are zero-length, but none is null.
     */
    private final EventAttribute[] attribtues;
    //Generic attributes string; always empty
    private final String unUsedGenericAttributes;

    /**
     * Constructor
     * @param eventName Event Name
     * @param displayName Display Name
     * @param eventCategory Category object to which the current event belongs
     * @param eventDescription Detailed event description
     * @param attributes Attributes array for the current event
     * @param filterLevels Filter preset array for the current event
     */
    AuditEvent(String eventName, String displayName, EventCategory eventCategory, String eventDescription,
               EventAttribute[] attributes, FilterPresetLevel[] filterLevels) {
        this.eventName = eventName;
        this.displayName = displayName;
        this.eventCategory = eventCategory;
        this.eventDescription = eventDescription;
        // Both arrays are stored without copying, so each constant holds the array literal written
        // in its own declaration and hands that same instance to every getter caller.
        this.filterPresetLevels = filterLevels;
        this.attribtues = attributes;
        // Not taken from any argument, so every constant gets the identical value.
        this.unUsedGenericAttributes = "";
    }

    /**
     * Returns the stored event name, which for a few constants differs from name(); callers who
     * need the Java identifier must call name() instead.
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * Returns the category passed at construction.
     */
    public EventCategory getEventCategory() {
        return eventCategory;
    }

    /**
     * Returns the label passed second to the constructor.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the text passed fourth to the constructor.
     */
    public String getEventDescription() {
        return eventDescription;
    }

    /**
     * Returns the constant's own array, which is never null and may be zero-length. Because the
     * same instance is shared by every caller, callers must treat it as read-only.
     */
    public EventAttribute[] getAttributes() {
        return attribtues;
    }

    /**
     * Returns the stored preset array as a shared instance, so writing into it would change what
     * every later caller sees.
     */
    public FilterPresetLevel[] getFilterPresetLevels() {
        return filterPresetLevels;
    }

    /**
     * Returns the value fixed in the constructor, identical for every constant and unrelated to
     * getAttributes.
     */
    public String getUnUsedGenericAttributes() {
        return unUsedGenericAttributes;
    }

    /**
     * Replaces Enum's default toString, which returns name(). Converting a constant to a string
     * therefore gives the bracketed pair, not a value that valueOf accepts.
     */
    @Override
    public String toString() {
        // For CheckChallengeQuestionResponse this yields EventName = [CheckChallengeQResponse],
        // EventDescription = [Check Challenge Question Response], which shows the eventName field
        // rather than the constant name.
        return "EventName = [" + eventName + "], EventDescription = [" + eventDescription + "]";
    }
}
