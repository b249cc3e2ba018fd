/*
 * Bulk-assigns question pick sets from the command line, running a QuestionPickSetAssigner for
 * each argument set whose action is bulkAssign. The constructor splits the raw arguments into
 * per-module sets; execute converts each to QuestionsPickSetArguments and then processes them in
 * order, and main exits with the returned code. A set with non-integer tuning values is logged and
 * marks the run failed but does not stop later sets. Any other exception stops processing and also
 * yields 1.
 */
package com.alvoto.vcrypt.utility.client;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.auth.impl.QuestionPickSetAssigner;
import com.alvoto.vcrypt.common.util.VCryptIntResponse;
import com.alvoto.vcrypt.utility.questionsPickSet.QuestionsPickSetArguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Command line for bulk assigning question pick sets. 
 * 
 */
public class QuestionsPickSetCmdLine {
    
    private static Logger logger = Logger.getLogger(QuestionsPickSetCmdLine.class);

    /** 
     * @param args Function arguments 
     */
    public static void main(String[] args) {

        // The constructor is private, so main is the only way to create and run this class.
        QuestionsPickSetCmdLine lBulkAssignPickSet = new QuestionsPickSetCmdLine(args);
        int lReturnValue = 0;
        try {
            //execute the logic
            lReturnValue = lBulkAssignPickSet.execute();
        } catch (Exception e) {
            logger.error(e);
            lReturnValue = 1;
        }
        System.exit(lReturnValue);

    }

    private Collection mParameters = null;

    /**
     * Constructor
     */
    private QuestionsPickSetCmdLine(String[] args) {
        //Parse parameters here
    	mParameters = splitParameters(args);
    }

    /**
     * Executes the logic
     *
     * @return returnValue  int : returnValue 1 - Error,
     *                                        0 for successful execution
     */
    private int execute() throws Exception {

        int lReturnValue = 0;

        if (mParameters == null) {
            //invalid parameters. exit from here
            lReturnValue = 1;
        } else {
            try {
                logger.info("Questions PickSet Command Line Process commenced");
        
                // All sets are converted before any assigner starts, so if building one throws,
                // the outer catch ends the run before any assignment work.
                List argsList = new ArrayList();
                // split the args into list of args
                for(Iterator iterator = mParameters.iterator();iterator.hasNext();) {
                    Collection commandLine = (Collection) iterator.next();
                    QuestionsPickSetArguments argument = new QuestionsPickSetArguments(getArrayFromCollection(commandLine));
                    logger.debug("execute test : arguments[" + argument +
                                  "] size[" + commandLine.size() +
                                  "]commandLine[" + commandLine + "]");
                    argsList.add(argument);
                }
                
                // traverse the arguments list and process each argument
                for(Iterator iterator = argsList.iterator();iterator.hasNext();) {
                    QuestionsPickSetArguments argument = (QuestionsPickSetArguments) iterator.next();
                    logger.info("Questions PickSet Arguments are " + argument);
                    String action = argument.getAction();
                    // These values are reset for each set and are used only inside the bulkAssign
                    // branch.
                    int threadCount=0, userFetchCount=0, timeoutInSeconds=0;
                    int sleepIntervalInSeconds=0, sleepDurationInMilliSeconds=0;
                    try{
	                    // Any action other than bulkAssign, compared without regard to case, is
	                    // skipped silently and leaves the exit code unchanged.
	                    if("bulkAssign".equalsIgnoreCase(action)) {
	                        if(logger.isDebugEnabled()) {
	                        	logger.debug("execute(): Questions PickSet Arguments :" + 
	                            "Thread count = " + argument.getThreadCount() + ", " + 
	                            "Fetch count = " + argument.getUserFetchCount() + ", " +
	                            "TimeOut = " + argument.getTimeOutInSeconds() + ", " +
	                            "Sleep Interval = " + argument.getSleepIntervalInSeconds() + ", " +
	                            "Sleep Duration = " + argument.getSleepDurationInMilliseconds());
	                        }  
	                        //throw error in case user has entered invalid values
	                        threadCount = Integer.parseInt(argument.getThreadCount());
	                        // All five values, including the thread count above, must parse as
	                        // decimal ints. A missing value reaches parseInt as null and, like
	                        // text such as 4x, throws NumberFormatException, so no assigner is
	                        // built for that set.
	                        userFetchCount = Integer.parseInt(argument.getUserFetchCount());
	                        timeoutInSeconds = Integer.parseInt(argument.getTimeOutInSeconds());
	                        sleepIntervalInSeconds = Integer.parseInt(argument.getSleepIntervalInSeconds());
	                        sleepDurationInMilliSeconds = 
	                            Integer.parseInt(argument.getSleepDurationInMilliseconds());
	                        
	                        QuestionPickSetAssigner assigner = 
	                            new QuestionPickSetAssigner(threadCount,userFetchCount, timeoutInSeconds,
	                                sleepIntervalInSeconds, sleepDurationInMilliSeconds);
	                        // The response is only logged at debug level; it does not affect the
	                        // exit code.
	                        VCryptIntResponse vr = assigner.assignQuestions();
	                        logger.debug("vr = " + vr.toString());
	                    }
                    } catch(NumberFormatException ne) {
                    	logger.error("Please enter proper parameters and valid Integer values for them. " + 
                    	        "Questions PickSet Arguments :" + 
	                            "Thread count = " + argument.getThreadCount() + ", " + 
	                            "Fetch count = " + argument.getUserFetchCount() + ", " +
	                            "TimeOut = " + argument.getTimeOutInSeconds() + ", " +
	                            "Sleep Interval = " + argument.getSleepIntervalInSeconds() + ", " +
	                            "Sleep Duration = " + argument.getSleepDurationInMilliseconds());
                    	// The failure is recorded, but the loop moves on to the next set, so the
                    	// process exits 1 only after the remaining sets have run.
                    	lReturnValue = 1;
                    }
                    
                }
                

            } catch (Exception e) {
                // Any exception other than a number format error ends processing of the remaining
                // sets, and the run returns 1.
                logger.error("Error while executing QuestionsPickSet action", e);
                lReturnValue = 1; 
            } 
        }
        return lReturnValue;
    }

    /**
     * Gets the array form collection
     *
     * @param   pItems  Collection : pItems
     *
     * @return  String[]  : 
     */
    private String[] getArrayFromCollection(Collection pItems) {

        // Null or empty input yields a zero-length array rather than null; otherwise toArray fills
        // the presized array.
        String[] lItems = new String[0];

        if (pItems != null) {
            if (pItems.size() > 0) {
                lItems = new String[pItems.size()];
                lItems = (String[]) pItems.toArray(lItems);
            }
        }

        return lItems;
    }
    
    /**
     * Splits the command line parameters
     *
     * @param   pParameters  String[] : array of command line parameters
     *
     * @return  paramSets  : parameter sets (each set corresponds to a module)
     */
    private Collection splitParameters(String[] pParameters) {

        // Tokens before the first token beginning with -m are copied to the front of every set,
        // and each token beginning with -m opens a new set. With no such token, all arguments form
        // one set. Example: -t 4 -m a -m b gives [-t 4 -m a] and [-t 4 -m b].
        Collection lParamSets = new ArrayList();
        List currentList = new ArrayList();
        List commonList = currentList;

        for (int count=0; count<pParameters.length; count++) {
            if (pParameters[count].startsWith("-m")) {
                //start of a new list
                currentList = new ArrayList();
                //add the common ones first
                currentList.addAll(commonList);
                lParamSets.add(currentList);
            }
            //add to the current list
            currentList.add(pParameters[count]);
        }

        if (lParamSets.size() == 0) {
            //while there is no other list, add the common list as the first one
            lParamSets.add(commonList);
        }

        return lParamSets;
    }

}
