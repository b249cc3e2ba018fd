package com.alvoto.vcrypt.tracker.autolearning.data;

import com.alvoto.common.util.UserDefEnum;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class is used to store the pattern work flow data for all the patterns
 * for a particular search criteria.
 */
public class PatternWorkflowSearchResult {
	private int workflowSearchType;
	
	private int workflowSequenceLength;
	
	private List<PatternWorkflow> patternWorkflow;
	
	/**
	 * Constructor that take the workflow search type.
	 * <p>
	 * @param searchType WorkflowSearchType
	 * <p>
	 */
	public PatternWorkflowSearchResult(int searchType) {
		// The sequence length is looked up from the search type rather than taken from the stored
		// workflows.
		this.workflowSearchType = searchType;
		
		String length = 
			UserDefEnum.getPropertyByElementValue("time.unit.workflow.enum", searchType, "sequenceLength", false);
		try {
			// A missing or non-numeric configured value falls back to 25, the hourly length, for
			// any search type.
			workflowSequenceLength = Integer.parseInt(length);
		} catch(Exception ex) {
			workflowSequenceLength = 25;
		}
		
		patternWorkflow = new ArrayList<PatternWorkflow>();
	}
	
	/**
	 * Constructor that take the workflow search type and 
	 * normalized workflow data list.
	 * <p>
	 * @param searchType WorkflowSearchType
	 * @param workflow Normalized workflow data
	 * <p>
	 */
	public PatternWorkflowSearchResult(int searchType, List<PatternWorkflow> workflow) {
		this(searchType);
		// A null list throws a NullPointerException. The entries are copied into this object's own
		// list, so changes to the passed list afterwards are not seen.
		patternWorkflow.addAll(workflow);
	}
	
	/**
	 * Return the work flow search type.
	 * <p>
	 * @return Workflow search type
	 * <p>
	 */
	public int getWorkflowSearchType() {
		return workflowSearchType;
	}
	
	/**
	 * Returns the work flow sequence length specific to
	 * workflow search type.
	 * <p>
	 * @return Work flow sequence length
	 * <p>
	 */
	public int getWorkflowSequenceLength() {
		return workflowSequenceLength;
	}
	
	/**
	 * Add the given workflow data to the pattern workflow list.
	 * <p>
	 * @param workflow Worklow data of a pattern
	 * <p>
	 */
	public void addPatternWorkflow(PatternWorkflow workflow) {
		patternWorkflow.add(workflow);
	}
	
	/**
	 * Returns the list of pattern work flow data saved.
	 * <p>
	 * @return List of pattern work flow data saved.
	 * <p>
	 */
	public List<PatternWorkflow> getPatternWorkflowList() {
		// The live list is returned, and Sorter sorts this same list in place.
		return patternWorkflow;
	}
	
	/**
	 * Static inner class to sort PatternWorkFlowSearchResult object.
	 */
	public static final class Sorter {
		private Sorter() {
		}
		
		/**
		 * Static method to sort the PatternWorkflowSearchResult object depending on
		 * the given column name.
		 * 
		 * @param sortColumn Name of the column to sort
		 * @param isAscending Flag indicating whether sorting should be done
		 * in an acending order or descending order
		 * @param searchResult Search result to sort
		 */
		public static void sortResult(String sortColumn, boolean isAscending, PatternWorkflowSearchResult searchResult) {
			if (searchResult != null && searchResult.getPatternWorkflowList() !=null) {
				// A null column name throws a NullPointerException, and an empty one throws
				// StringIndexOutOfBoundsException, when the comparator is built. A name with no
				// matching getter throws IllegalArgumentException before anything is sorted.
				Collections.sort(searchResult.getPatternWorkflowList(), new WorkflowComparator(sortColumn, isAscending));
			}
		}
	}
	
	/**
	 * Inner class to find the Method object of the PatternWorkflow class. This
	 * method object will be used to get the value of the property to sort.
	 */
	private static final class WorkflowComparator implements Comparator {
		private Method propertyAccessor;
		private boolean isAscending;
		
		/**
		 * Constructor that take the property name to sort and the order of the sorting.
		 * 
		 * @param propertyName Name of the column to sort
		 * @param isAscending Flag indicating whether the sorting should be done
		 * in ascending order or descending one 
		 */
		public WorkflowComparator(String propertyName, boolean isAscending) {
			propertyAccessor = getMethod(PatternWorkflow.class, propertyName);
			this.isAscending = isAscending;
		}
		
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object o1, Object o2) {
			final int compValue = compareInternal(o1, o2);			
			// Reversing the sign also reverses the null ordering and the error result. In
			// descending order, nulls come first, and a failed comparison returns -1.
			return !isAscending ? -1 * compValue : compValue;
		}
		
		/**
		 * Compare the values of the property that needs to be sorted
		 * @param o1 PatternWorkflow object
		 * @param o2 PatternWorkflow object
		 * @return Compare result
		 */
		private int compareInternal(Object o1, Object o2) {
			Object obj2;
			
			try {
				final Object obj1 = getProperty(propertyAccessor, o1);
				obj2 = getProperty(propertyAccessor, o2);
				
				if (obj1 != null) {
					if (obj2 == null) {
						// A non-null value sorts after a null one in ascending order.
						return 1;
					} else {
						// The value must implement Comparable; otherwise the ClassCastException is
						// caught below. Getters returning a List, such as getSequenceDataList,
						// therefore cannot be compared.
						return ((Comparable)obj1).compareTo(obj2);
					}
				} else {
					return (obj2 == null) ? 0 : -1;
				}
			} catch(Exception e) {
				// Every failure reports the first object as greater. This is not symmetric, so the
				// sort order among such elements is not defined.
				return 1;
			}
		}
		
		/**
		 * Invokes the given method and finds its value
		 * @param method Method object
		 * @param obj Object on which the method needs to be invoked
		 * @return Value of the property
		 */
		private static Object getProperty(Method method, Object obj) {
			try {
				// A failed call is treated as a null value, so it sorts the same way a null
				// property does.
				return method.invoke(obj, null);
			} catch(Exception e) {
				return null;
			}
		}
				
		/**
		 * Returns the get method of the given property
		 * @param beanClass Class to which the property belongs
		 * @param columnName Property name
		 * @return Method object
		 */
		private static Method getMethod(Class beanClass, String columnName) {
	 		try {
				// Only methods declared on PatternWorkflow itself are found, not inherited ones.
				// The getter must also take no parameters.
				return beanClass.getDeclaredMethod(getGetMethodName(columnName), (Class[])null);
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException("no accessor for '" + columnName + 
												   "' in class " + beanClass.getName());
			}
		}
		
		/**
		 * Finds the name of the getMethod of the given property
		 * @param columnName Name of the property
		 * @return Name of the get method
		 */
		private static String getGetMethodName(String columnName) {
	        // Only the first character is upper-cased. For example, "patternName" becomes
	        // "getPatternName".
	        return "get" + Character.toUpperCase(columnName.charAt(0))+columnName.substring(1);
	    }
	}
}
