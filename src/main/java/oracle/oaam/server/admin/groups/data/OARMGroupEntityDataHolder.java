package oracle.oaam.server.admin.groups.data;

import com.alvoto.common.util.UserDefEnum;

import java.io.Serializable;

import oracle.oaam.server.admin.common.data.OARMDevice;
import oracle.oaam.server.admin.common.data.OARMIp;
import oracle.oaam.server.admin.common.data.OARMIsp;
import oracle.oaam.server.admin.common.data.OARMVtUser;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * This is a holder class that holds trace data for list entities,
 * keeping the entity object according to the list type.
 */

public class OARMGroupEntityDataHolder implements TraceData, Serializable {

	private OARMVtUser oarmUser;
	private OARMDevice oarmDevice;
	private OARMIp oarmIp;
	private OARMIsp oarmIsp;
	private String organizationID;
	private int objectType;
	private static UserDefEnum listTypeEnum;

	
	/**
	 * Constructor
	 * @param _type The object type
	 * @param obj The object
	 *
	 ***********************************************************************/
	public OARMGroupEntityDataHolder(int _type, Object obj) {
		// The enum is looked up lazily on first construction and then kept in a static field
		// shared by all instances.
		if (listTypeEnum == null)
			listTypeEnum = UserDefEnum.getEnum("value.list.type.enum");
		// Exactly one of the four entity fields is set, chosen by this type; a type matching none
		// leaves all four null and obj is ignored.
		this.objectType = _type;
		// check type of object
        if (objectType == listTypeEnum.getElementValue("devices")) 
        	this.oarmDevice = (OARMDevice) obj;
        else if (objectType == listTypeEnum.getElementValue("vtusers") ||
        		objectType == listTypeEnum.getElementValue("userLogin"))
        	this.oarmUser = (OARMVtUser) obj;
        else if (objectType == listTypeEnum.getElementValue("ips"))
        	this.oarmIp = (OARMIp) obj;
        else if (objectType == listTypeEnum.getElementValue("isp"))
        	this.oarmIsp = (OARMIsp) obj;
	}

    /**
     * Gets object type
     * @return integer Object type
     *
     ***********************************************************************/
    public int getObjectType()
    {
        // Returns the raw type passed to the constructor, even if it matched no list type.
        return this.objectType;
    }

    
	/**
	 *  This method always returns null.
	 *  @return null
	 *
	 ***********************************************************************/
	public String getTraceDataXml() {
		// Holders contribute no XML to a trace.
		return null;
	}

	/**
	 * Get user data
	 * @return OARMVtUser
	 *
	 ***********************************************************************/
	public OARMVtUser getOARMUser() {
		// Set only when the type is "vtusers" or "userLogin"; null for every other type.
		return this.oarmUser;
	}
	
	/**
	 * Get device data
	 * @return OARMDevice
	 *
	 ***********************************************************************/
	public OARMDevice getOARMDevice() {
		// Set only when the type is "devices"; otherwise null.
		return this.oarmDevice;
	}

	/**
	 * Get IP data
	 * @return OARMIp 
	 *
	 ***********************************************************************/
	public OARMIp getOARMIp() {
		// Set only when the type is "ips"; otherwise null.
		return this.oarmIp;
	}
	
	/**
	 * Get ISP data
	 * @return OARMIsp 
	 *
	 ***********************************************************************/
	public OARMIsp getOARMIsp() {
		// Set only when the type is "isp"; otherwise null.
		return this.oarmIsp;
	}

    /**
     * Sets the organization id
     * @param _organizationID id
     */
    public void setOrganizationID(String _organizationID)
    {
        this.organizationID = _organizationID;
    }

    /**
     * Gets organization id
     * @return id
     */
    public String getOrganizationID()
    {
        // Null until setOrganizationID is called; the constructor never sets it.
        return organizationID;
    }	
}
