/*
 * Parses the command-line options of the bulk question pick-set utility into string fields. The
 * constructor builds an action parameter whose only allowed choice is "bulkAssign", five integer
 * parameters and a multivalued name parameter. It passes them with a help text to a Handler, then
 * copies the first parsed value of each integer parameter into a field. A failed parse only prints
 * the help and logs a debug message; the fields are still read afterwards and stay null when a
 * parameter yields no value. Setters can replace the values later, and toString renders them for
 * logging.
 */
package com.alvoto.vcrypt.utility.questionsPickSet;

import com.alvoto.common.commandline.Handler;
import com.alvoto.common.commandline.IntegerParameter;
import com.alvoto.common.commandline.Parameter;
import com.alvoto.common.commandline.StringParameter;
import com.alvoto.common.logger.Logger;

public class QuestionsPickSetArguments {
  private static Logger logger = Logger.getLogger(QuestionsPickSetArguments.class);

  /**
   * Parameter names as typed on the command line; the same constants build the help text below.
   */
  private static final String cAction = "action";
  private static final String cBulkAssignQuestionsPickSet = "bulkAssign";  
  private static final String cThreadCount = "threadCount";
  private static final String cUserFetchCount = "userFetchCount";
  private static final String cTimeOutInSeconds = "timeoutInSeconds";  
  private static final String cSleepIntervalInSeconds = "sleepIntervalInSeconds";
  private static final String cSleepDurationInMilliseconds = "sleepDurationInMilliSeconds";  
  public final boolean optional = true;
  public final boolean required = true;
  public final boolean multivalued = true;

  public QuestionsPickSetArguments(String[] pArgs) {
    Parameter lActionPrm = null;
    Parameter lThreadCount = null;
    Parameter lUserFetchCount = null;
    Parameter lTimeOutInSeconds = null;
    Parameter lSleepintervalInSeconds = null;
    Parameter lSleepDurationInMilliseconds = null;
    Parameter lItemNamesPrm = null;

    // The action is limited to one allowed string, the same literal that setAction accepts.
    lActionPrm = new StringParameter(cAction, new String[] { cBulkAssignQuestionsPickSet }, required);    
    lItemNamesPrm = new StringParameter("name", null, optional, multivalued);
    lThreadCount = new IntegerParameter(cThreadCount, required);
    lUserFetchCount = new IntegerParameter(cUserFetchCount, required);
    lTimeOutInSeconds = new IntegerParameter(cTimeOutInSeconds, required);
    lSleepintervalInSeconds = new IntegerParameter(cSleepIntervalInSeconds, required);
    lSleepDurationInMilliseconds = new IntegerParameter(cSleepDurationInMilliseconds, required);

    String help = "QuestionsPickSetCmdLine\n |-"+cAction+" <"+cBulkAssignQuestionsPickSet+">"
       +"\n |    +     |-"+cThreadCount+" <an integer value>"
       +"\n |    +     |-"+cUserFetchCount+" <an integer value>"
       +"\n |    +     |-"+cTimeOutInSeconds+" <an integer value> "
       +"\n |    +     |-"+cSleepIntervalInSeconds+" <an integer value>"
       +"\n |    +     |-"+cSleepDurationInMilliseconds+" <an integer values>";

    // The first array holds the action and the five integer parameters, the second the name
    // parameter; the help text is stored with them for getDescription.
    Handler lHandler = new Handler("cli", help,
       new Parameter[] { lActionPrm, lThreadCount, lUserFetchCount, lTimeOutInSeconds, lSleepintervalInSeconds, lSleepDurationInMilliseconds }, 
       new Parameter[] { lItemNamesPrm });

    // A parse failure does not stop construction: the help is printed to standard output, a debug
    // message is logged, and the values below are read regardless.
    boolean isParseSuccess = lHandler.handleParse(pArgs);
    if (!isParseSuccess) {
      System.out.println("\n\n"+lHandler.getDescription());
    }
    if (!isParseSuccess) {
      logger.debug("Error :Required parameter not set.");
    }

    m_Action = lActionPrm.getValue();

    // The empty typed array makes toArray return a String[], so the cast succeeds; each block
    // keeps only the first value and leaves its field null when there is none.
    String[] lStringType = new String[0];
    String[] lThreadCountStr = (String[]) lThreadCount.getValues().toArray(lStringType);
    if (lThreadCountStr != null && lThreadCountStr.length != 0) {
      // Integer options are stored as their strings; converting them to numbers is left to the
      // caller.
      m_ThreadCount = lThreadCountStr[0];
    }
    String[] lUserFetchCountStr = (String[]) lUserFetchCount.getValues().toArray(lStringType);
    if (lUserFetchCountStr != null && lUserFetchCountStr.length != 0) {
      m_UserFetchCount = lUserFetchCountStr[0];
    }
    String[] lTimeoutInSecondsStr = (String[]) lTimeOutInSeconds.getValues().toArray(lStringType);
    if (lTimeoutInSecondsStr != null && lTimeoutInSecondsStr.length != 0) {
      m_TimeOutInSeconds = lTimeoutInSecondsStr[0];
    }
    String[] lSleepIntervalInSecondsStr = (String[]) lSleepintervalInSeconds.getValues().toArray(lStringType);
    if (lSleepIntervalInSecondsStr != null && lSleepIntervalInSecondsStr.length != 0) {
      m_SleepIntervalInSeconds = lSleepIntervalInSecondsStr[0];
    }
    String[] lSleepDurationInMillisecondsStr = (String[]) lSleepDurationInMilliseconds.getValues().toArray(lStringType);
    if (lSleepDurationInMillisecondsStr != null && lSleepDurationInMillisecondsStr.length != 0) {
      m_SleepDurationInMilliseconds = lSleepDurationInMillisecondsStr[0];
    }
  }

  String m_Action = null;

  public String getAction() {
    return m_Action;
  }

  /**
   * Stores the value only if it equals "bulkAssign" ignoring case, keeping the caller's casing;
   * e.g. "BULKASSIGN" is stored as given, while "assign" throws IllegalArgumentException and
   * leaves the field unchanged.
   */
  public void setAction(String pValue) {
    if (cBulkAssignQuestionsPickSet.equalsIgnoreCase(pValue)) {
      m_Action = pValue;
    }
    else throw new IllegalArgumentException("Invalid action type "+pValue);
  }
  
  String m_ThreadCount = null;
  
  public String getThreadCount() {
    return m_ThreadCount;
  }

  /**
   * Unlike setAction, this and the remaining setters store any string, including null, with no
   * integer check.
   */
  public void setThreadCount(String pValue) {
    m_ThreadCount = pValue;
  }
  
  String m_UserFetchCount = null;

  public String getUserFetchCount() {
    return m_UserFetchCount;
  }

  public void setUserFetchCount(String pValue) {
    m_UserFetchCount = pValue;
  }
  
  String m_TimeOutInSeconds = null;
  
  public String getTimeOutInSeconds() {
    return m_TimeOutInSeconds;
  }

  public void setTimeOutInSeconds(String pValue) {
    m_TimeOutInSeconds = pValue;
  }
  
  String m_SleepIntervalInSeconds = null;

  public String getSleepIntervalInSeconds() {
    return m_SleepIntervalInSeconds;
  }

  public void setSleepIntervalInSeconds(String pValue) {
    m_SleepIntervalInSeconds = pValue;
  }
  
  String m_SleepDurationInMilliseconds = null;
  
  public String getSleepDurationInMilliseconds() {
    return m_SleepDurationInMilliseconds;
  }

  public void setSleepDurationInMilliseconds(String pValue) {
    m_SleepDurationInMilliseconds = pValue;
  }
  
  @Override
  public String toString() {
    // Built by concatenation, so a null field shows as [null]; e.g. an unset thread count appears
    // as ThreadCount = [null].
    String parameterString = "{ Action = [" + m_Action + "]" ;
    parameterString += ", ThreadCount = ["+ m_ThreadCount +"]";
    parameterString += ", UserFetchCount = [" + m_UserFetchCount + "]";
    parameterString += ", TimeOutInSeconds = [" + m_TimeOutInSeconds + "]";
    parameterString += ", SleepIntervalInSeconds = [" + m_SleepIntervalInSeconds + "]";
    parameterString += ", SleepDurationInMilliseconds= [" + m_SleepDurationInMilliseconds + "]";
    return parameterString;
  }

}
