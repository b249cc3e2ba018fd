package oracle.oaam.server.admin.groups.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * This class represents a string value element of a group.
 *
 ***********************************************************************/
public class OARMStringValueElement implements Serializable, TraceData {

    /**
     * This method returns the XML representation of this object
     * @return XML representation of this object
     ***********************************************************************/
    public String getTraceDataXml ()
    {
        // The four fields are written in a fixed order and then wrapped in one outer
        // OARMStringValueElement element.
        StringBuffer buf = new StringBuffer ();

        buf.append (VCryptCommonUtil.getXmlElement ("elementId", elementId));
        buf.append (VCryptCommonUtil.getXmlElement ("groupId", groupId));
        buf.append (VCryptCommonUtil.getXmlElement ("value", value));
        // groupType is an int, so it is always present and is 0 when never set.
        buf.append (VCryptCommonUtil.getXmlElement ("groupType", groupType));

        // wrap in OARMStringValueElement
        return VCryptCommonUtil.getXmlElement("OARMStringValueElement", buf).toString();
    }


    protected Long elementId;

    /**
     * Sets Element id
     * <p>
     * @param _elementId Element ID
     *
     ***********************************************************************/
    public void setElementId(Long _elementId) {
        this.elementId = _elementId;
    }

    /**
     * Get Element ID.
     * <p>
     * @return Element ID.
     *
     ***********************************************************************/
    public Long getElementId() {
        return elementId;
    }


    protected Long groupId;

    /**
     * Sets Group id
     * <p>
     * @param _listId Group id
     *
     ***********************************************************************/
    public void setGroupId(Long _listId) {
        this.groupId = _listId;
    }

    /**
     * Gets Group id
     * <p>
     * @return Group id
     *
     ***********************************************************************/
    public Long getGroupId() {
        return groupId;
    }

    protected String value;

    /**
     * Sets value
     * <p>
     * @param _value value
     *
     ***********************************************************************/
    public void setValue(String _value) {
        // Leading and trailing whitespace is dropped on store; null stays null.
        this.value = _value==null?null:_value.trim();
    }

    /**
     * Gets value
     * <p>
     * @return Value
     *
     ***********************************************************************/
    public String getValue() {
        return value;
    }

    /**
     * A primitive int, so an unset type reads as 0 rather than null.
     */
    protected int groupType;

    /**
     * set group type 
     * @param _listType group type
     ***********************************************************************/
    public void setGroupType(int _listType) {
        this.groupType = _listType;
    }

    /**
     * gets group type 
     * @return group type
     ***********************************************************************/
    public int getGroupType() {
        return groupType;
    }


    /**
     * Return the String representation of this object.
     * <p>
     * @return the String representation of this object.
     *
     ***********************************************************************/
    public String toString() {
        String str = "";
        // Each field is written as name={value} followed by a space; null values print as "null".
        str += "elementId={" + elementId+"} ";
        str += "groupId={" + groupId+"} ";
        str += "value={" + value+"} ";
        str += "groupType={" + groupType+"} ";
        return str;
    }

}
