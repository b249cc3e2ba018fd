package com.alvoto.vcrypt.kba.reports;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Contians helper methods for creating the KBA Queries.
 * 
 */
public abstract class KbaQueryUtil
{
    /**
     * The logger is registered under KbaQueries, not this class, so its output appears under that
     * name.
     */
    private static Logger logger = Logger.getLogger(KbaQueries.class);
  
    /**
     * Shared by all subclasses: one lock and one data access manager per class loader.
     */
    static Object lock = new Object();
    static boolean initDone = false;
    protected static VCryptDataAccessMgr dataAccessMgr = null;
  
    /**
     * Status values are looked up from the enum on every construction and are instance fields.
     */
    protected final int AUTH_STATUS_SUCCESS = UserDefEnum.getElementValue("auth.status.enum", "success");
    protected final int AUTH_STATUS_FAILURE = UserDefEnum.getElementValue("auth.status.enum", "wrong_answer");
    protected final int AUTH_STATUS_LOCKOUT = UserDefEnum.getElementValue("auth.status.enum", "block");
  
    /**
     * Default constructor which creates necessary data access managers if necessary.
     */
    public KbaQueryUtil() {
        try {
            // initDone is checked again under the lock so only one thread calls initialize; if
            // initialize throws, the catch below ends the loop, leaving initDone false so a later
            // construction tries again.
            while (!initDone) {
                synchronized (lock) {
                    if (initDone) {
                        return;
                    }
          
                    initDone = false;
                    if (dataAccessMgr == null) {
                        initialize();
                    }
                    initDone = true;
                }
            }
        } catch (Exception ex) {
            logger.error("Caught exception while creating data access objects in ChartQueries: " + ex.getMessage(), ex);
        }
    }
  
  
    /**
     * Initialize DataAccessMgr if necessary.
     * 
     * @exception AlvotoDBException
     */
    protected void initialize() throws AlvotoDBException {
        dataAccessMgr = new VCryptDataAccessMgr();
    }
  
    /**
     * This is a utility method which is used to add where clause to the main SQL. Clauses are
     * added at the end of the StringBuffer passed in, in  order. While adding, a <code>WHERE</code> is added to the SQL 
     * for the first time, and <code>AND</code> is added for all the cases.
     * 
     * @param mainSQL StringBuffer containing complete SQL which needs to be executed, without the
     * where clause.
     * @param clause String containing one clause which needs to be added to the mainSQL at the end. If this
     * clause is null or empty, then it will not be added to the SQL. A null or empty string is a valid clause.
     * @param needsWhereKeyword if true then a <code>WHERE</code> keyword will be appended to he SQL. If false
     * then an <code>AND</code> will be append to the SQL.
     * 
     * @return boolean to indicate that next set of clauses using this function needs
     * <code>WHERE</code> keyword (In case if all the previous calls to this function 
     * had the <tt>clause</tt> being either null or empty).
     */
    protected boolean addClause(StringBuffer mainSQL, String clause, boolean needsWhereKeyword) {
        // An empty clause adds nothing and hands back the caller's flag, so the first clause that
        // is not empty still gets "where".
        if (StringUtil.isEmpty(clause)) {
            return needsWhereKeyword;
        }
    
        if (needsWhereKeyword) {
            mainSQL.append("where ");
        } else {
            mainSQL.append("and ");
        }
    
        // A trailing space is added so the next keyword or clause can be appended directly, for
        // example "where a=1 and b=2 ".
        mainSQL.append(clause).append(" ");
    
        // We added the clause so we don't need to insert the where keyword
        // again.
        return false;
    }
  
    /**
     * Get List of AuthClientType Challenge which are used to count Users that were 
     * challenged.
     * 
     * @return List containing Integer objects for each auth client
     * type that corresponds to a challenge.
     */
    protected List getChallengeClientTypes() {
        // Get all auth client types which are marked as challenges.
        int[] types = UserDefEnum.getElementValuesForProperty(
                 "auth.client.type.enum", "challenge", "true");
        List challengeAuthType = new ArrayList(types.length);
    
        // Values are added in reverse array order; if types is {1,4,7} the list is [7,4,1].
        for (int i=(types.length)-1; i>=0; i--) {
            challengeAuthType.add(new Integer(types[i]));
            logger.debug("Added Challenge AuthType" + types[i]);
                         
        }
    
        return challengeAuthType;
    }
  
    /**
     * Return list of success Auth Client Types
     * 
     * @return list of success Auth Client Types
     */
    protected List getSuccessAuthTypes()
    {
        int auth[] = UserDefEnum.getElementValuesForProperty("auth.client.type.enum", "success", "true");
        List list = new ArrayList(auth.length);
    
        // Same reverse order as the challenge list; an empty enum gives an empty list.
        for (int i = auth.length - 1; i >= 0; i--) {
            list.add(new Integer(auth[i]));
        }
    
        return list;
    }
  
    /**
     * Returns the pending auth status
     * 
     * @return pending status
     */
    protected Integer getPendingStatus()
    {
        return new Integer(UserDefEnum.getElementValue("auth.status.enum", "pending"));
    }
  
    /**
     * A utility method to sanitize output when query is supposed to retrun a single object array
     * which contains exactly two objects. If the List passed in is empty or if the object array
     * in the first element of List results in an error, then an object array with all zeroes is returned.
     * 
     * @param resultList The result list to check.
     * 
     * @return Object array containing two objects, null values replaced by zero. If the query returns an
     * error, then there is a generic object array returned with all zeroes.
     */
    protected Object[] sanitizeQueryPairOutput(List resultList) {
        Object[] resultArray;
    
        // Only the first row is used; any further rows are ignored.
        if (resultList.size() > 0) {
            resultArray = (Object[])resultList.get(0);
            
            // If the possible error conditions, then initialize the array to zero.
            if ( (resultArray == null) || (resultArray.length != 2)) {
                resultArray = new Object[] {new BigDecimal(0), new BigDecimal(0)};
            } else {
                // If the value in the object array is null, then assign it to ZERO.
                if (resultArray[0] == null) {
                    // Nulls are replaced in the row object from the list, so the caller's list
                    // sees the zeros too.
                    resultArray[0] = new BigDecimal(0);
                }
                if (resultArray[1] == null) {
                    resultArray[1] = new BigDecimal(0);
                }
            }
        } else {
            resultArray = new Object[] {new BigDecimal(0), new BigDecimal(0)};
        }
        
        return resultArray;
    }  
}
