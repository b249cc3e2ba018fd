/*
 * Carries the attributes of one device record: ids for itself and for a related record, cookie
 * values and their state codes, the remote address and host, fingerprint ids, status, score, type,
 * an external id, notes and a cache string. Every field has a public getter and setter that store
 * the value as given, with no trimming or checks. Unlike the other data classes here, it does not
 * extend OARMBaseDTO and offers no audit map. Its only rendered outputs are toString for logs and
 * getTraceDataXml, and both cover all twenty-one fields in the same order.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMDevice implements TraceData, Serializable{

    /**
     * Identifier of this device. It is a Long, so it stays null until setNodeId is called.
     */
    protected  Long   nodeId;
    
    /**
     * This is a primitive, so it reads 0 until set and cannot be told apart from an explicit 0,
     * unlike the Long ids, which can be null.
     */
    protected  int  nodeVersion;   
    
    /**
     * Both timestamps hold the instant this object was constructed until a setter replaces them.
     */
    protected Date   createTime = new Date();    
    
    protected Date   updateTime = new Date();    
    
    /**
     * Null until set. relationType is a plain int and defaults to 0 whatever this field holds.
     */
    protected Long   relatedNodeId;    
    
    protected  int  relationType;   
    
    protected String   digitalSigCookie;    
      
    protected String  secureCookie;    
    
    protected String   remoteIPAddr;    
    
    protected String   remoteHost;    
    
    /**
     * fingerPrintId and digitalFingerPrintId are separate Long ids, each null until its setter is
     * called.
     */
    protected Long   fingerPrintId;    
    
    protected Long   digitalFingerPrintId;    
    
    protected int  deviceStatus;   
    
    protected int  deviceScore;   
    
    protected boolean  isDeviceDerived;   
    
    protected int  secureCookieState;    
    
    protected  int  flashCookieState;    
    
    protected String   notes;    
    
    /**
     * A free-form string that is carried and printed as stored. Nothing in this class reads or
     * parses it.
     */
    protected String   cache;    
      
    /**
     * Defaults to 0 when never set. It appears in both toString and the trace XML.
     */
    protected  int  deviceType;    
    
    protected  String   externalDeviceId;    
    
    
    /**
     * Constructor for OARMDevice.
     */
    public OARMDevice() {
        // Assigning false repeats the Java default for a boolean field, so this line alone changes
        // nothing.
        isDeviceDerived = false;
        // Both cookie state codes start at 1 rather than the int default 0. Code reading a freshly
        // built device therefore sees 1 until a setter changes the value.
        secureCookieState = 1;
        flashCookieState = 1;
    }
    
    
    public Long getNodeId(){
        return this.nodeId;
    } 
    
    public void setNodeId(Long nodeId){
        this.nodeId = nodeId;
    } 
    
    public int getNodeVersion(){
        return this.nodeVersion;
    } 
    
    public void setNodeVersion(int nodeVersion){
        this.nodeVersion = nodeVersion;
    } 
    
    
    public Long getRelatedNodeId(){
        return this.relatedNodeId;
    } 
    
    public void setRelatedNodeId(Long relatedNodeId){
        this.relatedNodeId = relatedNodeId;
    } 
    
    public int getRelationType(){
        return this.relationType;
    } 
    
    public void setRelationType(int relationType){
        this.relationType = relationType;
    } 
    
    
    public String getDigitalSigCookie(){
        return this.digitalSigCookie;
    } 
    
    public void setDigitalSigCookie(String digitalSigCookie){
        this.digitalSigCookie = digitalSigCookie;
    } 
    
    
    public String getSecureCookie(){
        return this.secureCookie;
    } 
    
    public void setSecureCookie(String secureCookie){
        this.secureCookie = secureCookie;
    } 
    
    
    public String getRemoteIPAddr(){
        return this.remoteIPAddr;
    } 
    
    public void setRemoteIPAddr(String remoteIPAddr){
        this.remoteIPAddr = remoteIPAddr;
    } 
    
    
    public String getRemoteHost(){
        return this.remoteHost;
    } 
    
    public void setRemoteHost(String remoteHost){
        this.remoteHost = remoteHost;
    } 
    
    
    public Long getFingerPrintId(){
        return this.fingerPrintId;
    } 
    
    public void setFingerPrintId(Long fingerPrintId){
        this.fingerPrintId = fingerPrintId;
    } 
    
    
    public Long getDigitalFingerPrintId(){
        return this.digitalFingerPrintId;
    } 
    
    public void setDigitalFingerPrintId(Long digitalFingerPrintId){
        this.digitalFingerPrintId = digitalFingerPrintId;
    } 
    
    public int getDeviceStatus(){
        return this.deviceStatus;
    } 
    
    public void setDeviceStatus(int deviceStatus){
        this.deviceStatus = deviceStatus;
    } 
    
    public int getDeviceScore(){
        return this.deviceScore;
    } 
    
    public void setDeviceScore(int deviceScore){
        this.deviceScore = deviceScore;
    } 
    
    /**
     * The getter keeps the get prefix for a boolean, so JavaBeans introspection names the property
     * isDeviceDerived.
     */
    public boolean getIsDeviceDerived(){
        return this.isDeviceDerived;
    } 
    
    public void setIsDeviceDerived(boolean isDeviceDerived){
        this.isDeviceDerived = isDeviceDerived;
    } 
    
    public int getSecureCookieState(){
        return this.secureCookieState;
    } 
    
    public void setSecureCookieState(int secureCookieState){
        this.secureCookieState = secureCookieState;
    } 
    
    
    public int getFlashCookieState(){
        return this.flashCookieState;
    } 
    
    public void setFlashCookieState(int flashCookieState){
        this.flashCookieState = flashCookieState;
    } 
    
    
    public String getNotes(){
        return this.notes;
    } 
    
    public void setNotes(String notes){
        this.notes = notes;
    } 
    
    
    public String getCache(){
        return this.cache;
    } 
    
    public void setCache(String cache){
        this.cache = cache;
    } 
    
    
    public void setCreateTime(Date  createTime){
        this.createTime = createTime; 
    }
    
    public Date getCreateTime(){
        return this.createTime;
    } 
    
    
    public void setUpdateTime(Date  updateTime){
        this.updateTime = updateTime; 
    }
    
    public Date getUpdateTime(){
        return this.updateTime;
    } 
    
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setExternalDeviceId(String externalDeviceId) {
        this.externalDeviceId = externalDeviceId;
    }

    public String getExternalDeviceId() {
        return externalDeviceId;
    }

    /**
     * Builds the text by repeated String concatenation. Each field appears as name={value} plus a
     * space, nulls print as null, and the two Dates use Date.toString.
     */
    public String toString(){
        String str = "";        
        str += "nodeId={"+nodeId+"} "; 
        str += "nodeVersion={"+nodeVersion+"} "; 
        str += "createTime={"+createTime+"} "; 
        str += "updateTime={"+updateTime+"} "; 
        str += "relatedNodeId={"+relatedNodeId+"} "; 
        str += "relationType={"+relationType+"} "; 
        str += "digitalSigCookie={"+digitalSigCookie+"} "; 
        str += "secureCookie={"+secureCookie+"} "; 
        str += "remoteIPAddr={"+remoteIPAddr+"} "; 
        str += "remoteHost={"+remoteHost+"} "; 
        str += "fingerPrintId={"+fingerPrintId+"} "; 
        str += "digitalFingerPrintId={"+digitalFingerPrintId+"} "; 
        str += "deviceStatus={"+deviceStatus+"} "; 
        str += "deviceScore={"+deviceScore+"} "; 
        str += "isDeviceDerived={"+isDeviceDerived+"} "; 
        str += "secureCookieState={"+secureCookieState+"} "; 
        str += "flashCookieState={"+flashCookieState+"} "; 
        str += "notes={"+notes+"} "; 
        str += "cache={"+cache+"} "; 
        str += "deviceType={"+deviceType+"} ";
        str += "externalDeviceId={"+externalDeviceId+"} ";
        return str;
    }


    @Override
    public String getTraceDataXml() {
        // Each of the twenty-one fields becomes a named child element, in the same order as
        // toString. The buffer is then wrapped in one OARMDevice element. A new field must be
        // added both here and in toString for the two outputs to stay complete.
        StringBuffer xml = new StringBuffer();
        xml.append(VCryptCommonUtil.getXmlElement("nodeId",nodeId));
        xml.append(VCryptCommonUtil.getXmlElement("nodeVersion",nodeVersion));
        xml.append(VCryptCommonUtil.getXmlElement("createTime",createTime));
        xml.append(VCryptCommonUtil.getXmlElement("updateTime",updateTime));
        xml.append(VCryptCommonUtil.getXmlElement("relatedNodeId",relatedNodeId));
        xml.append(VCryptCommonUtil.getXmlElement("relationType",relationType));
        xml.append(VCryptCommonUtil.getXmlElement("digitalSigCookie",digitalSigCookie));
        xml.append(VCryptCommonUtil.getXmlElement("secureCookie",secureCookie));
        xml.append(VCryptCommonUtil.getXmlElement("remoteIPAddr",remoteIPAddr));
        xml.append(VCryptCommonUtil.getXmlElement("remoteHost",remoteHost));
        xml.append(VCryptCommonUtil.getXmlElement("fingerPrintId",fingerPrintId));
        xml.append(VCryptCommonUtil.getXmlElement("digitalFingerPrintId",digitalFingerPrintId));
        xml.append(VCryptCommonUtil.getXmlElement("deviceStatus",deviceStatus));
        xml.append(VCryptCommonUtil.getXmlElement("deviceScore",deviceScore));
        xml.append(VCryptCommonUtil.getXmlElement("isDeviceDerived",isDeviceDerived));
        xml.append(VCryptCommonUtil.getXmlElement("secureCookieState",secureCookieState));
        xml.append(VCryptCommonUtil.getXmlElement("flashCookieState",flashCookieState));
        xml.append(VCryptCommonUtil.getXmlElement("notes",notes));
        xml.append(VCryptCommonUtil.getXmlElement("cache",cache));
        xml.append(VCryptCommonUtil.getXmlElement("deviceType",deviceType));
        xml.append(VCryptCommonUtil.getXmlElement("externalDeviceId",externalDeviceId));
        return VCryptCommonUtil.getXmlElement("OARMDevice", xml).toString();
    }

}
