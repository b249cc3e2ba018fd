/*
 * Carries a transaction definition together with two counts, trxDataCount and entityCount, all
 * filled by plain setters. The counts start at 0 and trxDef at null until set. getTraceDataXml
 * builds an element named after the class from an empty buffer, so no field values appear in it.
 */
package oracle.oaam.server.admin.transaction.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;

import oracle.oaam.server.admin.common.data.OARMTrxDef;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * <code>OARMTrxDefDetails</code> represents a DTO for Transaction detail.
 *
 */
public class OARMTrxDefDetails implements Serializable,TraceData
{
    public int getTrxDataCount()
	{
		return trxDataCount;
	}
	public void setTrxDataCount(int trxDataCount)
	{
		this.trxDataCount = trxDataCount;
	}
	public int getEntityCount()
	{
		return entityCount;
	}
	public void setEntityCount(int entityCount)
	{
		this.entityCount = entityCount;
	}
	int trxDataCount = 0;
	int entityCount = 0;

    /**
     * getter for trxDef
     * @return the trxDef
     */
    public OARMTrxDef getTrxDef()
	{
		return trxDef;
	}
	/**
     * setter for  trxDef
	 * @param trxDef
	 */
	public void setTrxDef(OARMTrxDef trxDef)
	{
		this.trxDef = trxDef;
	}


	OARMTrxDef trxDef = null;


	/* (non-Javadoc)
	 * @see oracle.oaam.server.admin.trace.TraceData#getTraceDataXml()
	 */
	@Override
	public String getTraceDataXml() {
		StringBuffer buffer = new StringBuffer();
		return VCryptCommonUtil.getXmlElement(
			"OARMTrxDefDetails",
			buffer).toString();
	}



}
