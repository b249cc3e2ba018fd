/*
 * Mutable holder for one user's device entry: a user-device map id, the user id, a secure flag and
 * a friendly name. The constructor sets all four together, setters change them one at a time, and
 * toString prints every field for logging.
 */
package com.alvoto.vcrypt.tracker.data;

public class UserDevice
{
	Long vtUserDeviceMapId = null;
	String userId = null;
    /**
     * Starts false, so an object is not secure until the constructor or setSecure says otherwise.
     */
    boolean isSecure = false;
    String friendlyName = null;

    public UserDevice(Long vtUserDeviceMapId, String userId, boolean isSecure, String friendlyName)
    {
        super();
        this.vtUserDeviceMapId = vtUserDeviceMapId;
        this.userId = userId;
        this.isSecure = isSecure;
        this.friendlyName = friendlyName;
    }

    public Long getVtUserDeviceMapId()
    {
        return vtUserDeviceMapId;
    }

    /**
     * Writes the same field that getVtUserDeviceMapId returns, although the setter's name is not
     * the getter's name with set in place of get.
     */
    public void setVtDeviceUserMapId(Long vtUserMapId)
    {
        this.vtUserDeviceMapId = vtUserMapId;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public boolean isSecure()
    {
        return isSecure;
    }

    public void setSecure(boolean secure)
    {
        isSecure = secure;
    }

    public String getFriendlyName()
    {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName)
    {
        this.friendlyName = friendlyName;
    }

    public String toString()
    {
        return "UserDevice["+"vtUserDeviceMapId="+vtUserDeviceMapId+",userId="+userId+
        ",isSecure="+isSecure+",friendlyName="+friendlyName+"]";
    }
}
