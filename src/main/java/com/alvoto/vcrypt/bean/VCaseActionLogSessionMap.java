/*
 * Stores one pairing of a session id with a case id in V_ACTION_LOG_SESS_MAP. Each pairing is
 * keyed by a sequence-generated map id, which getPKId passes to AlvotoBaseBean.
 */
package com.alvoto.vcrypt.bean;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Cache;

@Entity
@Cache(disableHits=true)
@Table(name="V_ACTION_LOG_SESS_MAP")
public class VCaseActionLogSessionMap extends AlvotoBaseBean implements Serializable {


  /**
   * With allocationSize 1, each new row takes exactly one value from V_ACTION_LOG_SESS_MAP_SEQ,
   * and mapId stays null until the entity is persisted.
   */
  @SequenceGenerator(name = "V_ACTION_LOG_SESS_MAP_SEQ", allocationSize = 1)
  @Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_ACTION_LOG_SESS_MAP_SEQ")
  @Column(name="MAP_ID")
  protected Long mapId;
  
  /**
   * Both links are nullable Long wrappers, so an unset session or case id is stored as NULL, not
   * zero.
   */
  @Column(name="SESSION_ID")
  protected Long sessionId;
  
  @Column(name="CASE_ID")
  protected Long caseId;

  public VCaseActionLogSessionMap() {
  }

  public void setMapId(Long mapId) {
    this.mapId = mapId;
  }
  public Long getMapId() {
    return mapId;
  }

  /**
   * Primary key for AlvotoBaseBean; null before the first persist.
   */
  public Long getPKId() {
    return getMapId();
  }

  public void setSessionId(Long sessionId) {
    this.sessionId = sessionId;
  }
  public Long getSessionId() {
    return sessionId;
  }

  public void setCaseId(Long caseId) {
    this.caseId = caseId;
  }
  public Long getCaseId() {
    return caseId;
  }

  /**
   * Emits mapId, sessionId and caseId in that order as name={value} pairs.
   */
  public String toString() {
    String str = "";

    str += "mapId={" + mapId + "} ";
    str += "sessionId={" + sessionId + "} ";
    str += "caseId={" + caseId + "} ";

    return str;
  }


}
