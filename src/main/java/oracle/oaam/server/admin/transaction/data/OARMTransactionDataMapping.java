package oracle.oaam.server.admin.transaction.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * <code>OARMTransactionDataMapping</code> represents a transaction data mapping.
 *
 */
public class OARMTransactionDataMapping extends OARMBaseDTO
	implements Serializable,TraceData
{
	private Long trxDefId;
	private Long trxEntityDefMapId;
	private Long destElementDefId;
	private OARMDataElemDef destElemenDef;
	/**
	 * Raw map with no key or value types, so any entries can go in; audit records it only through
	 * its toString().
	 */
	private Map srcElementDefIds = new HashMap();
	/**
	 * Initialized empty so a freshly built mapping never hands back null, but setSrcElementDefs
	 * can still replace it with null.
	 */
	private Map<Integer,OARMDataElemDef> srcElementDefs = new HashMap<Integer,OARMDataElemDef>();
	private int mappingScheme;
	private String mappingParams;

	private String mappingName;
	private String mappingNotes;
	private Long mappingId;

	/**
	 * @return Returns the destElementDefId.
	 */
	public Long getDestElementDefId() {
		return destElementDefId;
	}
	/**
	 * @param destElementDefId The destElementDefId to set.
	 */
	public void setDestElementDefId(Long destElementDefId) {
		this.destElementDefId = destElementDefId;
	}

	/**
	 * @return Returns the destElemenDef.
	 */
	public OARMDataElemDef getDestElemenDef() {
		return destElemenDef;
	}
	/**
	 * @param destElemenDef The destElemenDef to set.
	 */
	public void setDestElemenDef(OARMDataElemDef destElemenDef) {
		this.destElemenDef = destElemenDef;
	}

	/**
	 * @return Returns the srcElementDefs.
	 */
	public Map<Integer,OARMDataElemDef> getSrcElementDefs() {
		return srcElementDefs;
	}
	/**
	 * @param srcElementDefs The srcElementDefs to set.
	 */
	public void setSrcElementDefs(Map<Integer,OARMDataElemDef> srcElementDefs) {
		this.srcElementDefs = srcElementDefs;
	}

	/**
	 * @return Returns the srcElementDefIds.
	 */
	public Map getSrcElementDefIds() {
		return srcElementDefIds;
	}
	/**
	 * @param srcElementDefIds The srcElementDefIds to set.
	 */
	public void setSrcElementDefIds(Map srcElementDefIds) {
		this.srcElementDefIds = srcElementDefIds;
	}
	/**
	 * @return Returns the mappingScheme.
	 */
	public int getMappingScheme() {
		return mappingScheme;
	}
	/**
	 * @param mappingScheme The mappingScheme to set.
	 */
	public void setMappingScheme(int mappingScheme) {
		this.mappingScheme = mappingScheme;
	}
	/**
	 * @return Returns the mappingParams.
	 */
	public String getMappingParams() {
		return mappingParams;
	}
	/**
	 * @param mappingParams The mappingParams to set.
	 */
	public void setMappingParams(String mappingParams) {
		// Setters that take text trim it, so leading and trailing whitespace is never stored and a
		// null stays null.
		this.mappingParams = trim(mappingParams);
	}
	/**
	 * @return Returns the mappingName.
	 */
	public String getMappingName() {
		return mappingName;
	}
	/**
	 * @param mappingName The mappingName to set.
	 */
	public void setMappingName(String mappingName) {
		this.mappingName = trim(mappingName);
	}
	/**
	 * @return Returns the mappingNotes.
	 */
	public String getMappingNotes() {
		return mappingNotes;
	}
	/**
	 * @param mappingNotes The mappingNotes to set.
	 */
	public void setMappingNotes(String mappingNotes) {
		this.mappingNotes = trim(mappingNotes);
	}
	/**
	 * @return Returns the mappingId.
	 */
	public Long getMappingId() {
		return mappingId;
	}
	/**
	 * @param mappingId The mappingId to set.
	 */
	public void setMappingId(Long mappingId) {
		this.mappingId = mappingId;
	}
	/**
	 * @return Returns the trxDefId.
	 */
	public Long getTrxDefId() {
		return trxDefId;
	}
	/**
	 * @param trxDefId The trxDefId to set.
	 */
	public void setTrxDefId(Long trxDefId) {
		this.trxDefId = trxDefId;
	}
	/* (non-Javadoc)
	 * @see oracle.oaam.server.admin.trace.TraceData#getTraceDataXml()
	 */
	@Override
	public String getTraceDataXml() {
		// The buffer is left empty, so the trace XML is an element named after the class with no
		// field content.
		StringBuffer buffer = new StringBuffer();
		return VCryptCommonUtil.getXmlElement(
			"OARMTransactionDataMapping",
			buffer).toString();
	}

	public void setTrxEntityDefMapId( Long trxEntityDefMapId )
	{
		this.trxEntityDefMapId = trxEntityDefMapId;
	}

	public Long getTrxEntityDefMapId(  )
	{
		return trxEntityDefMapId ;
	}
    /**
     * Null-tolerant trim: null comes back as null, any other string comes back with its outer
     * whitespace removed.
     */
    private static String  trim(String str)
    {
        String retValue = str;
        if( str != null )
            retValue = str.trim();
        return retValue;
    }
    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.common.data.OARMBaseDTO#getAuditDataMap()
     */
    @Override
    public AuditDataMap getAuditDataMap(){
    	AuditDataMap retValue = new AuditDataMap();
    	// Null ids are recorded as NULL_CONSTANT rather than skipped, so every audit map carries
    	// the same set of field names.
    	retValue.addAuditableField("trxDefId", (trxDefId==null)?NULL_CONSTANT:trxDefId.toString());
    	retValue.addAuditableField("trxEntityDefMapId", (trxEntityDefMapId==null)?NULL_CONSTANT:trxEntityDefMapId.toString());
    	retValue.addAuditableField("destElementDefId", (destElementDefId==null)?NULL_CONSTANT:destElementDefId.toString());
    	// mappingScheme is a primitive int and cannot be null; an unset value is audited as 0.
    	retValue.addAuditableField("mappingScheme", mappingScheme);
    	retValue.addAuditableField("mappingParams", (mappingParams==null)?NULL_CONSTANT:mappingParams);
    	retValue.addAuditableField("mappingName", (mappingName==null)?NULL_CONSTANT:mappingName);
    	retValue.addAuditableField("mappingNotes", (mappingNotes==null)?NULL_CONSTANT:mappingNotes);
    	retValue.addAuditableField("mappingId", (mappingId==null)?NULL_CONSTANT:mappingId.toString());
    	// Both source maps are audited as their toString() text, so entry order follows HashMap
    	// iteration and is not stable.
    	retValue.addAuditableField("srcElementDefIds", (srcElementDefIds==null)?NULL_CONSTANT:srcElementDefIds.toString());
    	retValue.addAuditableField("srcElementDefs", (srcElementDefs==null)?NULL_CONSTANT:srcElementDefs.toString());
    	// The destination definition is audited as a nested child object only when present; a null
    	// one adds no entry at all.
    	if(destElemenDef!=null){
        	retValue.addAuditableChildObject("destElemenDef", destElemenDef);
    	}
    	return retValue;
    }

}
