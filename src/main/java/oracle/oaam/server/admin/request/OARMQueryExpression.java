/*
 * Represents one condition of a query: an attribute, an operator, a value, and for BETWEEN an end
 * value, plus an ignore-case flag. OARMQuery stores these in its expression list. It hashes them
 * into its trace XML and audit map by calling this class's getTraceDataXml and getAuditDataMap.
 * Neither constructor checks the operator against the attribute's canSupport, so the operator is
 * kept exactly as given.
 */
package oracle.oaam.server.admin.request;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * Expresses a relation between attribute and a value. This class is there for
 * easy handling of {@link OARMQuery} objects.
 */
public class OARMQueryExpression extends OARMBaseDTO implements
	Serializable, TraceData {

	private static final long serialVersionUID = -5586396375257896766L;

	/**
	 * Which of these an attribute accepts is set by the operator lists in OARMQueryAttribute.
	 * IS_NULL and IS_NOT_NULL are in none of those lists.
	 */
	public enum queryOperator {
		EQUAL_TO, NOT_EQUAL_TO,
		IS_NULL, IS_NOT_NULL, LIKE, NOT_LIKE,
		STARTS_WITH, ENDS_WITH,
		GREATER_THAN, GREATER_THAN_EQUAL_TO, LESS_THAN, LESS_THAN_EQUAL_TO,
		BETWEEN,
		IN, NOT_IN
	}
	private OARMQueryAttribute attribute;
	private queryOperator oper;
	private Object attrValue;
	/**
	 * Set only by the BETWEEN constructor or by setEndValue. The three-argument constructor leaves
	 * it null.
	 */
	private Object endValue;

	/**
	 * if true compare the 2 values as case insensitive, valid only for string
	 * comparisons
	 */
	private boolean ignoreCase;

	/**
	 * Instantiate a query expression using an attribute, the BETWEEN operator,
	 * and the start and end values of the range.
	 */
	public OARMQueryExpression(OARMQueryAttribute attribute,
		Object startValue, Object endValue) {
		// Always forces BETWEEN, with the start value stored as attrValue.
		this.attribute = attribute;
		this.oper = queryOperator.BETWEEN;
		this.attrValue = startValue;
		this.endValue = endValue;
	}

	/**
	 * Instantiate a query expression using an attribute, an operator and a
	 * value.
	 */
	public OARMQueryExpression(OARMQueryAttribute attribute,
		queryOperator operator, Object obj) {
		// endValue stays null and ignoreCase stays false until their setters are called.
		this.attribute = attribute;
		this.oper = operator;
		this.attrValue = obj;
	}

	public OARMQueryAttribute getAttribute() {
		return this.attribute;
	}
	/**
	 * Lower-cases the attribute's bean name. For COMMON_FROM_DATE the bean name is the empty
	 * string, so this returns that same empty string. For derived attributes the bean name is
	 * null, so this throws NullPointerException.
	 */
	public String getDefaultTableAlias() {
		return getAttribute().
			getDBBeanName().toLowerCase();
	}
	public void setAttribute(OARMQueryAttribute attribute) {
		this.attribute = attribute;
	}

	public queryOperator getOper() {
		return oper;
	}

	public void setOper(queryOperator oper) {
		this.oper = oper;
	}

	public Object getAttrValue() {
		return attrValue;
	}

	public void setAttrValue(Object attrValue) {
		this.attrValue = attrValue;
	}

	public Object getEndValue() {
		return endValue;
	}

	public void setEndValue(Object attrValue) {
		this.endValue = attrValue;
	}

	public boolean isIgnoreCase() {
		return ignoreCase;
	}

	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	@Override
	public String getTraceDataXml() {
		// Elements are written in a fixed order: Attribute, Operator, Value, IgnoreCase, EndValue.
		// Unlike getAuditDataMap, this step needs a non-null attribute.
		final StringBuffer buffer = new StringBuffer();
		buffer.append(VCryptCommonUtil.getXmlElement("Attribute",
			getAttribute().getAttributeName()));
		buffer.append(VCryptCommonUtil.getXmlElement("Operator",
			getOper()));
		buffer.append(VCryptCommonUtil.getXmlElement("Value", getAttrValue()));
		buffer.append(VCryptCommonUtil.getXmlElement("IgnoreCase", isIgnoreCase()));
		buffer.append(VCryptCommonUtil.getXmlElement("EndValue", getEndValue()));
		return VCryptCommonUtil.getXmlElement("OARMQueryExpression", buffer).toString();
	}

	@Override
	public AuditDataMap getAuditDataMap() {
		// Null fields are recorded as the inherited NULL_CONSTANT rather than skipped, so every
		// expression always yields the same five entries.
		AuditDataMap map = new AuditDataMap();
		map.addAuditableField("attributeName",
			getAttribute() == null ? NULL_CONSTANT :
				getAttribute().getAttributeName());
		
		map.addAuditableField("operator",
			getOper() == null ? NULL_CONSTANT : getOper().toString());
		
		map.addAuditableField("value",
			getAttrValue() == null ? NULL_CONSTANT : getAttrValue().toString());
		
		map.addAuditableField("ignoreCase", isIgnoreCase());
		
		map.addAuditableField("endValue",
			getEndValue() == null ? NULL_CONSTANT : getEndValue().toString());
		
		return map;
	}
	
    @Override
    public String toString() {
    	// Leaves out endValue and ignoreCase. For example, a LIKE on USER_ID with value abc prints
    	// Expr(extUserId LIKE abc).
    	return "Expr(" + getAttribute().getAttributeName() +
    		" " + getOper() + " " + getAttrValue() + ")";
    }
}
