/*
 * Holds one pattern parameter: identity and display text, the owning pattern id, status, position
 * and comparison settings, a key, type and value, and four optional range bounds, with a trace
 * element and a full toString line. String setters trim non-null input and keep null, and the
 * other setters store values unchanged. New instances start active with both timestamps at
 * construction time. The int fields orderNumber, compareOperator and paramType start at 0, while
 * the Integer range fields start null, so an unset bound can be told apart from 0. Unlike
 * OARMPattern, this class does not extend OARMBaseDTO and has no audit map.
 */
package oracle.oaam.server.admin.patterns.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMPatternParam implements Serializable, TraceData {

    /**
     * Same codes and values as in OARMPattern, declared separately here; status starts at 1.
     */
    public static final int STATUS_ACTIVE = 1;

    public static final int STATUS_DISABLED = 2;

    public static final int STATUS_DELETED = 3;

    /**
     * Set when the object is constructed, so unless a caller overwrites them, a parameter built
     * from stored data shows its construction time here rather than the stored times.
     */
    protected Date createTime = new java.util.Date();

    protected Date updateTime = new java.util.Date();

    protected Long paramId;

    protected String name;

    protected String nameRBKey;

    protected String description;

    protected String descriptionRBKey;

    protected Long patternId;

    protected int status = STATUS_ACTIVE;

    protected int orderNumber;

    protected int compareOperator;

    protected String paramKey;

    protected int paramType;

    protected String paramValue;

    /**
     * Integer rather than int so that null can mean no bound was given; toString prints such a
     * bound as null.
     */
    protected Integer beginRange;

    protected Integer endRange;

    protected Integer maxRange;

    protected Integer rangeIncrementStep;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getParamId() {
        return paramId;
    }

    public void setParamId(Long paramId) {
        this.paramId = paramId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = (name == null) ? null : name.trim();
    }

    public String getNameRBKey() {
        return nameRBKey;
    }

    public void setNameRBKey(String nameRBKey) {
        this.nameRBKey = (nameRBKey == null) ? null : nameRBKey.trim();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = (description == null) ? null : description.trim();
    }

    public String getDescriptionRBKey() {
        return descriptionRBKey;
    }

    public void setDescriptionRBKey(String descriptionRBKey) {
        this.descriptionRBKey = (descriptionRBKey == null) ? null : descriptionRBKey.trim();
    }

    public Long getPatternId() {
        return patternId;
    }

    public void setPatternId(Long patternId) {
        this.patternId = patternId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getCompareOperator() {
        return compareOperator;
    }

    public void setCompareOperator(int compareOperator) {
        this.compareOperator = compareOperator;
    }

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = (paramKey == null) ? null : paramKey.trim();
    }

    public int getParamType() {
        return paramType;
    }

    public void setParamType(int paramType) {
        this.paramType = paramType;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        // paramValue is trimmed like the names, so a value whose surrounding spaces matter, such
        // as " x ", is stored as "x".
        this.paramValue = (paramValue == null) ? null : paramValue.trim();
    }

    public Integer getBeginRange() {
        return beginRange;
    }

    public void setBeginRange(Integer beginRange) {
        this.beginRange = beginRange;
    }

    public Integer getEndRange() {
        return endRange;
    }

    public void setEndRange(Integer endRange) {
        this.endRange = endRange;
    }

    public Integer getMaxRange() {
        return maxRange;
    }

    public void setMaxRange(Integer maxRange) {
        this.maxRange = maxRange;
    }

    public Integer getRangeIncrementStep() {
        return rangeIncrementStep;
    }

    public void setRangeIncrementStep(Integer rangeIncrementStep) {
        this.rangeIncrementStep = rangeIncrementStep;
    }

    /**
     * Only paramId and name reach the trace; all other fields appear only in toString.
     */
    public String getTraceDataXml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(VCryptCommonUtil.getXmlElement("paramId", this.paramId));
        buffer.append(VCryptCommonUtil.getXmlElement("name", this.name));

        return VCryptCommonUtil.getXmlElement("OARMPatternParam", buffer).toString();
    }

    /**
     * Prints all eighteen fields in declaration order, each as key={value} followed by a space.
     */
    public String toString() {
        String str = "";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "paramId={" + paramId + "} ";
        str += "name={" + name + "} ";
        str += "nameRBKey={" + nameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "patternId={" + patternId + "} ";
        str += "status={" + status + "} ";
        str += "orderNumber={" + orderNumber + "} ";
        str += "compareOperator={" + compareOperator + "} ";
        str += "paramKey={" + paramKey + "} ";
        str += "paramType={" + paramType + "} ";
        str += "paramValue={" + paramValue + "} ";
        str += "beginRange={" + beginRange + "} ";
        str += "endRange={" + endRange + "} ";
        str += "maxRange={" + maxRange + "} ";
        str += "rangeIncrementStep={" + rangeIncrementStep + "} ";
        return str;
    }

}
