/*
 * Wraps one labelled aggregate query whose single value is fetched lazily on the first getResult
 * call and then cached. A failed query, an empty result list or a null first element all fall back
 * to the default value. The cached value is then formatted through the supplied Format. The data
 * access manager is static and shared by every instance and subclass. The first constructor call
 * creates it.
 */
package com.alvoto.common.reportframework;

import com.alvoto.common.dataaccess.DataAccessMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

import java.text.Format;
import java.util.List;

public class AggregateQueryResult {

  private static final Logger LOGGER = Logger.getLogger(AggregateQueryResult.class);
  
	/**
	 * Set by the first constructor that finds it null; subclasses run their queries through it.
	 */
	protected static DataAccessMgr dataAccessMgr = null;

	String label;

	AlvotoDBQuery aggregateQuery;

	Object result = null;

	Object defaultValue = "";

	Format formatter;
	
	public AggregateQueryResult(String aLabel, AlvotoDBQuery aQuery, Format aFormatter, Object aDefaultValue) throws AlvotoDBException {
    if (dataAccessMgr == null) {
      initialize();
    }
		label = aLabel;
		aggregateQuery = aQuery;
		defaultValue = aDefaultValue;
		formatter = aFormatter;
	}

	public AggregateQueryResult(String aLabel, AlvotoDBQuery aQuery, Format aFormatter) throws AlvotoDBException {
		this(aLabel, aQuery, aFormatter, "");
	}
	
  protected void initialize() throws AlvotoDBException {
    dataAccessMgr = new VCryptDataAccessMgrInitializer().getDataManager();
  }

	public AlvotoDBQuery getAggregateQuery() {
		return aggregateQuery;
	}

	public void setAggregateQuery(AlvotoDBQuery aggregateQuery) {
		this.aggregateQuery = aggregateQuery;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * A null result means not yet fetched. If the default value is itself null, result stays null
	 * and the query runs again on every call.
	 */
	public Object getResult() {
		if (result == null) {
			try {
				result = getResultFromQuery();
			} catch (Exception e) {
        LOGGER.error("Error getting result from query "+aggregateQuery.getQueryString(),e);
				result = defaultValue;
			}
		}
		return format(result);
	}

	public void setResult(Object result) {
	  this.result = result;
	}
	
	protected Object getResultFromQuery() throws Exception {
	  List answer = executeQuery();
	  Object result = null;
	  // Only the first element of the returned list is used; any further rows are ignored.
	  if (answer.isEmpty() || (result = answer.get(0)) == null) {
      return defaultValue;
	  }
	  return result;
	}

  protected List executeQuery() throws AlvotoDBException {
    return dataAccessMgr.executeDBQuery(aggregateQuery);
  }
  
	/**
	 * Unlike getResult, this never runs the query.
	 */
	protected String getResultForToString() {
		if (result == null) {
			return "<uninitialized>";
		} else {
			return format(result);
		}
	}

	private String format(Object object) {
		if (object == null) {
			// A null value is shown as the default value, formatted; if that is also null the text
			// is empty.
			return defaultValue==null ? "" : format(defaultValue);
		}

		try {
			// A formatter that rejects the object, such as a NumberFormat given a String, makes
			// this fall back to its plain String.valueOf text.
			return formatter.format(object);
		} catch (Exception ex) {
			return String.valueOf(object);
		}
	}

	public String toString() {
		return label + ": " + getResultForToString();
	}
}
