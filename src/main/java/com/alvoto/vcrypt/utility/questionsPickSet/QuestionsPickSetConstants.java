/*
 * Holds the one action name, "bulkAssign", of the pick-set utility.
 */
package com.alvoto.vcrypt.utility.questionsPickSet;

public interface QuestionsPickSetConstants {
  static final String ACTION_BULKASSIGNQUESTIONSPICKSET= "bulkAssign";
}
