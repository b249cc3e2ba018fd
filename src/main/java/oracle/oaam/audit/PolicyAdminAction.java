/*
 * Lists single and bulk create, update and delete operations, plus None.
 */
package oracle.oaam.audit;

public enum PolicyAdminAction { None, Create, Update, Delete, BulkCreate, BulkUpdate, BulkDelete }
