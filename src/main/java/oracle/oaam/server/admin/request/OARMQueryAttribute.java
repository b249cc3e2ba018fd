/*
 * Describes one attribute that a query may filter or sort on: its public name, an optional
 * database column and bean name, whether it is globalizable, and the list of operators it accepts.
 * Shared operator lists are built in a static block, and the shared attribute constants are
 * created from them. Equality and hashing use the attribute name alone, so OARMQuery's
 * allowed-attribute checks match attributes by name. Attributes built with the two-argument
 * constructor are flagged as derived and carry no database column or bean name.
 */
package oracle.oaam.server.admin.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Attribute name as exposed through the business objects.
 */
public class OARMQueryAttribute implements Serializable {

	private static final long serialVersionUID = 5267998476211769326L;

	/**
	 * The only field that equals and hashCode read, so it is what identifies an attribute.
	 */
	private String attributeName;
	private String dbColumnName;
	private String dbBeanName;
	private boolean isBusinessLogicAttribute = false;
	private boolean isGlobalizationAttribute = false;
	private String globalizationRBKeyColumnName;
	/**
	 * These five lookup names are fixed per instance, with no constructor parameter or setter to
	 * change them, so every attribute returns the same values from the getters below.
	 */
	private String vbConfigRBTableAlias = "vAlvotoConfigRB";
	private String vbConfigRBKeyNameColumnName = "name";
	private String vbConfigRBKeyValueColumnName = "value";
	private String vbConfigRBKeyLocaleColumnName = "localeId";
	private String alvotoConfigBeanName = "VAlvotoConfigRB";

	/**
	 * List of supported operations.
	 */
	private List<OARMQueryExpression.queryOperator> supportedOperations;

	/**
	 * The lists are public, static and mutable, and the constructors store the list reference
	 * itself, so all attributes built from one list share it. Adding an operator here changes
	 * canSupport for every such attribute.
	 */
	public static List<OARMQueryExpression.queryOperator> stringOperationList = new ArrayList<OARMQueryExpression.queryOperator>();
	public static List<OARMQueryExpression.queryOperator> numberOperationList ;
	public static List<OARMQueryExpression.queryOperator> booleanOperationList ;
	public static List<OARMQueryExpression.queryOperator> equalToOperationList ;

	static {
		stringOperationList.add(OARMQueryExpression.queryOperator.EQUAL_TO);
		stringOperationList.add(OARMQueryExpression.queryOperator.NOT_EQUAL_TO);
		stringOperationList.add(OARMQueryExpression.queryOperator.LIKE);
		stringOperationList.add(OARMQueryExpression.queryOperator.NOT_LIKE);
		stringOperationList.add(OARMQueryExpression.queryOperator.IN);
		stringOperationList.add(OARMQueryExpression.queryOperator.NOT_IN);
		stringOperationList.add(OARMQueryExpression.queryOperator.STARTS_WITH);
		stringOperationList.add(OARMQueryExpression.queryOperator.ENDS_WITH);

		numberOperationList = new ArrayList<OARMQueryExpression.queryOperator>();
		numberOperationList.add(OARMQueryExpression.queryOperator.EQUAL_TO);
		numberOperationList.add(OARMQueryExpression.queryOperator.NOT_EQUAL_TO);
		numberOperationList.add(OARMQueryExpression.queryOperator.LESS_THAN);
		numberOperationList.add(OARMQueryExpression.queryOperator.LESS_THAN_EQUAL_TO);
		numberOperationList.add(OARMQueryExpression.queryOperator.GREATER_THAN);
		numberOperationList.add(OARMQueryExpression.queryOperator.GREATER_THAN_EQUAL_TO);
		numberOperationList.add(OARMQueryExpression.queryOperator.IN);
		numberOperationList.add(OARMQueryExpression.queryOperator.NOT_IN);
		numberOperationList.add(OARMQueryExpression.queryOperator.BETWEEN);

		booleanOperationList = new ArrayList<OARMQueryExpression.queryOperator>();
		booleanOperationList.add(OARMQueryExpression.queryOperator.EQUAL_TO);
		booleanOperationList.add(OARMQueryExpression.queryOperator.NOT_EQUAL_TO);

		equalToOperationList = new ArrayList<OARMQueryExpression.queryOperator>();
		equalToOperationList.add(OARMQueryExpression.queryOperator.EQUAL_TO);
	}

	// COMMON_FROM_DATE maps fromDate onto the createTime column
	public static OARMQueryAttribute COMMON_FROM_DATE =
		new OARMQueryAttribute("fromDate", "createTime", "", numberOperationList);

	// COMMON_TO_DATE maps toDate onto the createTime column
	public static OARMQueryAttribute COMMON_TO_DATE =
		new OARMQueryAttribute("toDate", "createTime", "", numberOperationList);

	// Common external ID is used in multiple queries.
	public static OARMQueryAttribute USER_ID =
		new OARMQueryAttribute("extUserId", stringOperationList);

	// Common external ID is used in multiple queries.
	public static OARMQueryAttribute EXT_USER_GROUP_ID =
		new OARMQueryAttribute("extUserGroupId", numberOperationList);

	// Common create time is used in multiple queries.
	public static OARMQueryAttribute CREATE_TIME =
		new OARMQueryAttribute("createTime", numberOperationList);

	// Common update time is used in multiple queries.
	public static OARMQueryAttribute UPDATE_TIME =
		new OARMQueryAttribute("updateTime", numberOperationList);

	/**
	 * This constant and the five below it use the two-argument constructor, as do USER_ID through
	 * UPDATE_TIME above. That makes isDerived true and leaves the DB column and bean names null.
	 */
	public static OARMQueryAttribute APPLICATION_ID =
		new OARMQueryAttribute("APPLICATION_ID", numberOperationList);

	public static OARMQueryAttribute USER_NAME =
		new OARMQueryAttribute("USER_NAME", stringOperationList);

	public static OARMQueryAttribute LOGIN_ID =
		new OARMQueryAttribute("LOGIN_ID", stringOperationList);

	public static OARMQueryAttribute DEVICE_ID =
		new OARMQueryAttribute("DEVICE_ID", stringOperationList);

	public static OARMQueryAttribute IP_ADDRESS =
		new OARMQueryAttribute("IP_ADDRESS", stringOperationList);

	public static OARMQueryAttribute ALERT_ID =
		new OARMQueryAttribute("ALERT_ID", stringOperationList);

	/**
	 * Constructor is not part of API.
	 */
	public OARMQueryAttribute(String pAttributeName, String pDBColumnName,
			String pDBBeanName,
			List<OARMQueryExpression.queryOperator> pSupportedOperations) {
		// Delegates with globalization off and no resource-bundle key column. The resulting
		// attribute is column-backed and not derived.
		this(pAttributeName, pDBColumnName, pDBBeanName, false, null,
			pSupportedOperations);
	}

	/**
	 * Constructor is not part of API.
	 */
	public OARMQueryAttribute(String pAttributeName, String pDBColumnName,
			String pDBBeanName, boolean pGlobalizationAttr,
			String globColumnName,
			List<OARMQueryExpression.queryOperator> pSupportedOperations) {
		this.attributeName = pAttributeName;
		this.dbColumnName = pDBColumnName;
		this.dbBeanName = pDBBeanName;
		this.supportedOperations = pSupportedOperations;
		// Column-backed attributes are never derived, whichever of the two column constructors is
		// used.
		this.isBusinessLogicAttribute = false;
		this.isGlobalizationAttribute = pGlobalizationAttr;
		this.globalizationRBKeyColumnName = globColumnName;
	}

	/**
	 * Constructor is not part of API. It is for Business Logic attributes.
	 */
	public OARMQueryAttribute(String pAttributeName,
			List<OARMQueryExpression.queryOperator> pSupportedOperations) {
		// Only this constructor sets the derived flag. Globalization keeps its default of false,
		// and the DB column and bean name are left null.
		this.attributeName = pAttributeName;
		this.supportedOperations = pSupportedOperations;
		this.isBusinessLogicAttribute = true;
		this.dbColumnName = null;
		this.dbBeanName = null;
	}


	public String getAttributeName() {
		return attributeName;
	}

	public String getDBColumnName() {
		return dbColumnName;
	}

	public String getDBBeanName() {
		return dbBeanName;
	}

	/**
	 * Returns true only for attributes built with the two-argument constructor.
	 */
	public boolean isDerived() {
		return isBusinessLogicAttribute;
	}

	/**
	 * Membership test on the list passed to the constructor. If that list was null, this throws
	 * NullPointerException. Example: CREATE_TIME accepts BETWEEN through numberOperationList, but
	 * USER_ID does not.
	 */
	public boolean canSupport(OARMQueryExpression.queryOperator operation) {
		return this.supportedOperations.contains(operation);
	}

	/**
	 * Compares names only. An attribute built locally with the name "createTime" equals
	 * CREATE_TIME even if its column or operators differ, so it passes OARMQuery's contains
	 * checks. Two attributes whose names are both null are also equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof OARMQueryAttribute)) return false;
		OARMQueryAttribute that = (OARMQueryAttribute) o;
		return attributeName != null ?
			attributeName.equals(that.attributeName) : that.attributeName == null;
	}

	@Override
	public int hashCode() {
		// Hashes the name alone, matching equals. A null name hashes to 0.
		return (attributeName != null ?
			attributeName.hashCode() : 0);
	}
	public String getVbConfigRBTableAlias() {
		return vbConfigRBTableAlias;
	}
	public String getVbConfigRBKeyNameColumnName() {
		return vbConfigRBKeyNameColumnName;
	}
	public String getVbConfigRBKeyValueColumnName() {
		return vbConfigRBKeyValueColumnName;
	}
	public String getVbConfigRBKeyLocaleColumnName() {
		return vbConfigRBKeyLocaleColumnName;
	}
	public String getGlobalizationRBKeyColumnName() {
		return globalizationRBKeyColumnName;
	}
	public boolean isGlobalizationAttribute() {
		return this.isGlobalizationAttribute;
	}
	public String getAlvotoConfigBeanName() {
		return alvotoConfigBeanName;
	}

}
