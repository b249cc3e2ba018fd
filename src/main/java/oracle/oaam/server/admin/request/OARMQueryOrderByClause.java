package oracle.oaam.server.admin.request;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;

/**
 * Defines rules for ordering a list of DTO using supported attributes. Objects
 * of this class are created in
 * {@link OARMQuery#addOrderBy(OARMQueryAttribute, boolean)}.
 */
public class OARMQueryOrderByClause extends OARMBaseDTO implements
		Serializable {

	/**
	 * Fixed value keeps serialized order-by clauses compatible; changing it breaks deserialization
	 * of earlier instances.
	 */
	private static final long serialVersionUID = -4871243669158818114L;

	private OARMQueryAttribute attribute;
	private boolean ascending;

	/**
	 * Constructs the order by clause using a query attribute and sort
	 * direction.
	 *
	 * @param attrName attribute to order by
	 * @param ascending if true sort in ascending order else sort in descending order.
	 */
	public OARMQueryOrderByClause(OARMQueryAttribute attrName, boolean ascending) {
		// A null attribute is accepted; hasG11AttrInOrderBy and the audit map handle it, but
		// getTraceDataXml throws.
		this.attribute = attrName;
		this.ascending = ascending;
	}

	public OARMQueryAttribute getOARMQueryAttribute() {
		return this.attribute;
	}
	public boolean isAscending() {
		return ascending;
	}

	public String getTraceDataXml() {
		final StringBuffer buffer = new StringBuffer();
		// Assumes the attribute is not null, unlike getAuditDataMap below.
		buffer.append(VCryptCommonUtil.getXmlElement("Attribute",
			getOARMQueryAttribute().getAttributeName()));
		buffer.append(VCryptCommonUtil.getXmlElement("Ascending", isAscending()));
		return VCryptCommonUtil.getXmlElement("OARMQueryOrderByClause", buffer).toString();
	}

	@Override
	public AuditDataMap getAuditDataMap() {
		AuditDataMap map = new AuditDataMap();
		map.addAuditableField("attributeName",
			getOARMQueryAttribute() == null ? NULL_CONSTANT :
				getOARMQueryAttribute().getAttributeName());
		map.addAuditableField("ascending", isAscending());
		return map;
	}
}
