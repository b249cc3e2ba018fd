/*
 * Holds one device record: its node id and version, timestamps, related-node link, cookies,
 * network origin, fingerprint ids, status, type, score, cookie states and free-form notes. Callers
 * build it through the constructor, which fixes the node id, both fingerprint ids, the external
 * device id and the type. After that, the public API can change only the device type, the external
 * device id and the derived flag, because every other setter is private. toString prints every
 * field for logs, while getTraceDataXml emits only the node id.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * User device profile information
 */
public class OARMTrackerNode implements Serializable, TraceData {
  // node information
  protected Long nodeId;
  /**
   * Starts at 0, and public callers cannot change it because setNodeVersion is private; subclasses
   * and same-package code can still assign the protected field directly.
   */
  protected int nodeVersion = 0;
  /**
   * Both timestamps are set when the object is built, so a fresh node reports its construction
   * moment for creation and update alike until the fields are reassigned.
   */
  protected Date createTime = new Date();
  protected Date updateTime = new Date();
  protected Long relatedNodeId;
  protected int relationType;

  // cookie information
  protected String digitalSigCookie;
  protected String secureCookie;

  // IP, hostname
  protected String remoteIPAddr;
  protected String remoteHost;

  // browser and device fingerprint
  protected Long fingerPrintId;
  protected Long digitalFingerPrintId;

  protected int deviceStatus;

  /**
   * type of device
   */
  protected int deviceType;
  protected String externalDeviceId;

  /**
   * device risk score
   */
  protected int deviceScore;

  /**
   * if the current device is derived from transaction's deviceid/device
   * fingerprint
   */
  protected boolean isDeviceDerived = false;

  /**
   * Both cookie-state fields start at 1 rather than the int default of 0, so an untouched node
   * reports 1 for each.
   */
  protected int secureCookieState = 1;
  protected int flashCookieState = 1;

  protected String notes;
  protected String cache; //cache for custom fields

  /**
   * @param aNodeId
   * @param digFp
   * @param browserFp
   * @param aExtDeviceId
   * @param aDeviceType
   */
  public OARMTrackerNode(Long aNodeId, Long digFp, Long browserFp, String aExtDeviceId, int aDeviceType){
    // The constructor goes through the private setters, which neither check nor convert these
    // values, so a null id or fingerprint is stored as null.
    this.setNodeId(aNodeId);
    // Argument order matters: digFp goes to digitalFingerPrintId and browserFp to fingerPrintId,
    // so swapping the two Long arguments still compiles but stores each value in the other field.
    this.setDigitalFingerPrintId(digFp);
    this.setFingerPrintId(browserFp);
    this.setExternalDeviceId(aExtDeviceId);
    this.setDeviceType(aDeviceType);
  }

  private void setNodeId(Long nodeId) {
    this.nodeId = nodeId;
  }

  public Long getNodeId() {
    return nodeId;
  }

  private void setNodeVersion(int nodeVersion) {
    this.nodeVersion = nodeVersion;
  }

  public int getNodeVersion() {
    return nodeVersion;
  }

  private void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

  public Date getCreateTime() {
    return createTime;
  }

  private void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }

  public Date getUpdateTime() {
    return updateTime;
  }

  private void setRelatedNodeId(Long relatedNodeId) {
    this.relatedNodeId = relatedNodeId;
  }

  public Long getRelatedNodeId() {
    return relatedNodeId;
  }

  private void setRelationType(int relationType) {
    this.relationType = relationType;
  }

  public int getRelationType() {
    return relationType;
  }

  private void setDigitalSigCookie(String digitalSigCookie) {
    // Whitespace is trimmed on the way in, so " abc " is stored as "abc", and null stays null
    // instead of failing on trim. The secure cookie, IP address and host setters follow the same
    // rule.
    this.digitalSigCookie = (digitalSigCookie == null) ? null : digitalSigCookie.trim();
  }

  public String getDigitalSigCookie() {
    return digitalSigCookie;
  }

  private void setSecureCookie(String secureCookie) {
    this.secureCookie = (secureCookie == null) ? null : secureCookie.trim();
  }

  public String getSecureCookie() {
    return secureCookie;
  }

  private void setRemoteIPAddr(String remoteIPAddr) {
    this.remoteIPAddr = (remoteIPAddr == null) ? null : remoteIPAddr.trim();
  }

  public String getRemoteIPAddr() {
    return remoteIPAddr;
  }

  private void setRemoteHost(String remoteHost) {
    this.remoteHost = (remoteHost == null) ? null : remoteHost.trim();
  }

  public String getRemoteHost() {
    return remoteHost;
  }

  private void setFingerPrintId(Long fingerPrintId) {
    this.fingerPrintId = fingerPrintId;
  }

  public Long getFingerPrintId() {
    return fingerPrintId;
  }

  private void setDigitalFingerPrintId(Long digitalFingerPrintId) {
    this.digitalFingerPrintId = digitalFingerPrintId;
  }

  public Long getDigitalFingerPrintId() {
    return digitalFingerPrintId;
  }

  private void setDeviceStatus(int deviceStatus) {
    this.deviceStatus = deviceStatus;
  }

  public int getDeviceStatus() {
    return deviceStatus;
  }

  /**
   * set device type.
   */
  public void setDeviceType(int deviceType) {
    // Public, unlike most setters here, so the type given to the constructor can be overwritten
    // later; the value is not range-checked.
    this.deviceType = deviceType;
  }

  public int getDeviceType() {
    return deviceType;
  }

  public void setExternalDeviceId(String externalDeviceId) {
    // Stored exactly as given, without the trimming the private cookie and address setters apply.
    this.externalDeviceId = externalDeviceId;
  }

  public String getExternalDeviceId() {
    return externalDeviceId;
  }

  private void setDeviceScore(int deviceScore) {
    this.deviceScore = deviceScore;
  }

  public int getDeviceScore() {
    return deviceScore;
  }

  /**
   * set if the current device is derived from transaction's deviceid/device
   * fingerprint
   */
  public void setIsDeviceDerived(boolean isDeviceDerived) {
    this.isDeviceDerived = isDeviceDerived;
  }

  public boolean getIsDeviceDerived() {
    return isDeviceDerived;
  }

  private void setSecureCookieState(int secureCookieState) {
    this.secureCookieState = secureCookieState;
  }

  public int getSecureCookieState() {
    return secureCookieState;
  }

  private void setFlashCookieState(int flashCookieState) {
    this.flashCookieState = flashCookieState;
  }

  public int getFlashCookieState() {
    return flashCookieState;
  }

  private void setNotes(String notes) {
    this.notes = notes;
  }

  public String getNotes() {
    return notes;
  }

  private void setCache(String cache) {
    this.cache = cache;
  }

  public String getCache() {
    return cache;
  }

  @Override
  public String toString() {
    // Builds a flat list of name={value} entries in field-declaration order, each followed by a
    // space. Null fields print as null, and the cookies and addresses appear in full.
    String str = "";
    str += "nodeId={" + this.nodeId + "} ";
    str += "nodeVersion={" + this.nodeVersion + "} ";
    str += "createTime={" + this.createTime + "} ";
    str += "updateTime={" + this.updateTime + "} ";
    str += "relatedNodeId={" + this.relatedNodeId + "} ";
    str += "relationType={" + this.relationType + "} ";
    str += "digitalSigCookie={" + this.digitalSigCookie + "} ";
    str += "secureCookie={" + this.secureCookie + "} ";
    str += "remoteIPAddr={" + this.remoteIPAddr + "} ";
    str += "remoteHost={" + this.remoteHost + "} ";
    str += "fingerPrintId={" + this.fingerPrintId + "} ";
    str += "digitalFingerPrintId={" + this.digitalFingerPrintId + "} ";
    str += "deviceStatus={" + this.deviceStatus + "} ";
    str += "deviceType={" + this.deviceType + "} ";
    str += "externalDeviceId={" + this.externalDeviceId + "} ";
    str += "deviceScore={" + this.deviceScore + "} ";
    str += "isDeviceDerived={" + this.isDeviceDerived + "} ";
    str += "secureCookieState={" + this.secureCookieState + "} ";
    str += "flashCookieState={" + this.flashCookieState + "} ";
    str += "notes={" + this.notes + "} ";
    str += "cache={" + this.cache + "} ";

    return str;
  }

  @Override
  public String getTraceDataXml() {
    // Only the node id goes into the trace output; every other field is left out, so a field that
    // needs tracing must get its own getXmlElement call here.
    StringBuffer sb = new StringBuffer();
    sb.append(VCryptCommonUtil.getXmlElement("nodeId", nodeId));
    // The collected node-id element is nested under the name OARMTrackerNode, and the result of
    // that call is converted to the returned string.
    return VCryptCommonUtil.getXmlElement("OARMTrackerNode", sb).toString();
  }
}
