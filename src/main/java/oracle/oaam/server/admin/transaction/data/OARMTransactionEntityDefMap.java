/*
 * Holds one link between a transaction definition and an entity definition for the admin layer.
 * Alongside the two definitions it keeps a display order, name, description, nameRBKey and
 * descriptionRBKey, notes and a relation type. Every string setter passes its value through the
 * local trim helper, so stored text has no leading or trailing whitespace and null stays null.
 * getAuditDataMap turns the current state into an AuditDataMap. It nests the two definitions as
 * child objects only when they are set, and writes the inherited NULL_CONSTANT for any unset id or
 * string.
 */
package oracle.oaam.server.admin.transaction.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.common.data.OARMTrxDef;
import oracle.oaam.server.admin.entity.data.OARMEntityDef;
import oracle.oaam.server.admin.trace.TraceData;

/**
*
* <code>OARMTransactionEntityDefMap</code> is a DTO for Transaction Entity Mapping.
*
*/
public class OARMTransactionEntityDefMap extends OARMBaseDTO
	implements Serializable,TraceData
{
	private OARMTrxDef trxDef;
	private OARMEntityDef entityDef;
	/**
	 * Stays null until setTrxEntityDefMapId is called; until then the audit map records
	 * NULL_CONSTANT for it.
	 */
	private Long trxEntityDefMapId = null;

	/**
	 * Primitive, so it defaults to 0 and is always audited as a number, never as NULL_CONSTANT.
	 */
	private int     displayOrder;
	private String  name;
	private String  nameRBKey;
	private String  description;
	private String  descriptionRBKey;
	private String  notes;
	private String  relationType;

	/**
	 * @return Returns the trxDef.
	 */
	public OARMTrxDef getTrxDef() {
		return trxDef;
	}
	/**
	 * @param trxDef The trxDef to set.
	 */
	public void setTrxDef(OARMTrxDef trxDef) {
		this.trxDef = trxDef;
	}


	/**
	 * @return Returns the entityDef.
	 */
	public OARMEntityDef getEntityDef() {
		return entityDef;
	}
	/**
	 * @param entityDef The entityDef to set.
	 */
	public void setEntityDef(OARMEntityDef entityDef) {
		this.entityDef = entityDef;
	}

    public void setTrxEntityDefMapId( Long trxEntityDefMapId )
    {
        this.trxEntityDefMapId = trxEntityDefMapId;
    }

    /**
     * @return Returns the trxEntityDefMapId.
     */
    public Long getTrxEntityDefMapId(  )
    {
        return trxEntityDefMapId ;
    }


	public int getDisplayOrder(  )
	{
		return displayOrder ;
	}

	public String getName(  )
	{
		return name ;
	}

	public String getNameRBKey(  )
	{
		return nameRBKey ;
	}

	public String getDescription(  )
	{
		return description ;
	}

	public String getDescriptionRBKey(  )
	{
		return descriptionRBKey ;
	}

	public String getNotes(  )
	{
		return notes ;
	}

	public String getRelationType(  )
	{
		return relationType ;
	}

    /**
     * Trimmed through the null-tolerant helper at the end of the class: "  Wire  " is stored as
     * "Wire", and null is stored as null.
     */
    public void setDescription( String description )
    {
        this.description = trim(description);
    }

    public void setDescriptionRBKey( String descriptionRBKey )
    {
        this.descriptionRBKey = trim(descriptionRBKey);
    }

    public void setDisplayOrder( int displayOrder )
    {
        this.displayOrder = displayOrder;
    }

    public void setName( String name )
    {
        this.name = trim(name);
    }

    public void setNameRBKey( String nameRBKey )
    {
        this.nameRBKey = trim(nameRBKey);
    }

    public void setNotes( String notes )
    {
        this.notes = trim(notes);
    }

    public void setRelationType( String relationType )
    {
        this.relationType = trim(relationType);
    }
	/* (non-Javadoc)
	 * @see oracle.oaam.server.admin.trace.TraceData#getTraceDataXml()
	 */
	@Override
	public String getTraceDataXml() {
		// The buffer stays empty, so the element built from the class name carries no field
		// values.
		StringBuffer buffer = new StringBuffer();
		return VCryptCommonUtil.getXmlElement(
			"OARMTransactionEntityDefMap",
			buffer).toString();
	}

    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.common.data.OARMBaseDTO#getAuditDataMap()
     */
    @Override
    public AuditDataMap getAuditDataMap(){
    	AuditDataMap retValue = new AuditDataMap();
    	// Child definitions are nested only when present; a null one adds no entry at all rather
    	// than a NULL_CONSTANT field.
    	if(trxDef!=null ){
        	retValue.addAuditableChildObject("trxDef", trxDef);
    	}
    	if( entityDef!=null ){
        	retValue.addAuditableChildObject("entityDef", entityDef);
    	}
    	// Null ids and strings are recorded as NULL_CONSTANT, so every one of these field keys
    	// appears in the map whatever the state.
    	retValue.addAuditableField("trxEntityDefMapId", (trxEntityDefMapId==null)?NULL_CONSTANT:trxEntityDefMapId.toString());
    	retValue.addAuditableField("displayOrder", displayOrder);
    	retValue.addAuditableField("name", (name==null)?NULL_CONSTANT:name);
    	retValue.addAuditableField("nameRBKey", (nameRBKey==null)?NULL_CONSTANT:nameRBKey);
    	retValue.addAuditableField("description", (description==null)?NULL_CONSTANT:description);
    	retValue.addAuditableField("descriptionRBKey", (descriptionRBKey==null)?NULL_CONSTANT:descriptionRBKey);
    	retValue.addAuditableField("notes", (notes==null)?NULL_CONSTANT:notes);
    	retValue.addAuditableField("relationType", (relationType==null)?NULL_CONSTANT:relationType);
    	return retValue;
    }
    /**
     * Returns the input with surrounding whitespace removed by String.trim, or null unchanged, so
     * the setters do not throw on null input.
     */
    private static String  trim(String str)
    {
        String retValue = str;
        if( str != null )
            retValue = str.trim();
        return retValue;
    }

}
