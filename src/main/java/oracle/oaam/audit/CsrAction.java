/*
 * Lists case and reset actions, with None meaning no action.
 */
package oracle.oaam.audit;

public enum CsrAction { 
  None, CreateCase, UpdateCase, DeleteCase, TempAllow, ResetQuestions, ResetImage, ResetAll }
