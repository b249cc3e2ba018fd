/*
 * Lists the categories audit events are grouped under. Each constant stores a category name, a
 * display name and a description, and three getters return them unchanged. Every category name
 * equals its constant's own name, so name() and getCategoryName() agree for all of them.
 */
package oracle.oaam.audit.enums;

public enum EventCategory {
     CustomerCare("CustomerCare", "Customer Care",
                  "Customer Care Category"),
     DynamicActionsManagement("DynamicActionsManagement", "Dynamic Actions Management",
                  "Dynamic Actions Management Category"),
     GroupManagement("GroupManagement", "Group Management",
                     "Group Management Category"),
     EntityManagement("EntityManagement", "Entity Management",
                      "Entity Management Category"),
    ImportExportManagement("ImportExportManagement", "Import-Export Management",
                          "Import-Export Management Category"),
     JobScheduler("JobScheduler", "Job Scheduler",
                  "Job Scheduler Category"),
     KBAQuestions("KBAQuestions", "KBA Questions",
                  "KBA Questions Category"),
     PatternManagement("PatternManagement", "Pattern Management",
                       "Pattern Management Category"),
     PolicyManagement("PolicyManagement", "Policy Management",
                      "Policy Management Category"),
    PolicySetManagement("PolicySetManagement", "Policy-Set Management",
                     "Policy-Set Management Category"),
	ServerCommonUtilManagement("ServerCommonUtilManagement", "Server Common-Util Management",
	                     "Server Common Utilities Management Category"),                  
    SnapshotManagement("SnapshotManagement", "Snapshot Management",
                     "Snapshot Management Category"),
    TransactionManagement("TransactionManagement", "Transaction Management",
                     "Transaction Management Category"),    
    UserDetailManagement("UserDetailManagement", "User-Detail Management",
                      "User Detail Data Management Category");

     /**
      * Set to the same text as the constant name for each declared category.
      */
     private final String categoryName;
     private final String description;
     private final String displayName;

     /**
      * Arguments come in the order category name, display name, description, even though the
      * fields below are declared with description before displayName; a new constant must follow
      * the constructor order.
      */
     EventCategory(String categoryName, String displayName,
                   String description) {
          this.categoryName = categoryName;
          this.description = description;
          this.displayName = displayName;
     }

     public String getCategoryName() {
          return categoryName;
     }

     public String getDescription() {
          return description;
     }

     public String getDisplayName() {
          return displayName;
     }
}
