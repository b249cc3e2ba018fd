/*
 * Maps one parameter definition of a dynamic action to the VR_DYN_ACT_PAR table through JPA, with
 * EclipseLink told not to answer reads from its cache. The key paramId comes from a database
 * sequence, and actionId ties the parameter to its action by id only. A separate transient field
 * carries an action global id that is never stored. New objects start active with both timestamps
 * set to the construction time. getPKId hands the key to AlvotoBaseBean, and toString prints the
 * mapped fields.
 */
package com.alvoto.vcrypt.bean;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;

/**
  * The VDynamicActionParam class represent the VR_DYN_ACT_PAR table in the database
  *
  */

@Entity
@Cache(disableHits=true)
@Table(name="VR_DYN_ACT_PAR")
public class VDynamicActionParam extends AlvotoBaseBean implements Serializable {

  /**
   * Values for the STATUS column. The constructor picks STATUS_ACTIVE, and setStatus accepts any
   * int without checking.
   */
  public static final int STATUS_ACTIVE         = 1;
  public static final int STATUS_DISABLED       = 2;
  public static final int STATUS_DELETED        = 3;

  /**
   * allocationSize=1 draws one sequence value per inserted row. The field is null until the entity
   * is persisted.
   */
  @SequenceGenerator(name="VR_DYN_ACT_PAR_SEQ", allocationSize=1)
  @Id
  @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_DYN_ACT_PAR_SEQ")
  @Column(name="PARAM_ID")
  protected Long paramId;

  @Column(name="GLOBAL_ID")
  protected String globalId;

  /**
   * A plain id column with no JPA relationship, so loading a parameter does not load its action.
   */
  @Column(name="ACTION_ID")
  protected Long actionId;
  
  @Transient
  protected String _actionId_globalId = null;

  @Column(name="VERSION_NUM")
  protected int versionNumber;

  @Column(name="PARAM_NAME")
  protected String paramName;

  @Column(name="PARAM_NAME_RBKEY")
  protected String paramNameRBKey;

  /**
   * Set at construction. When JPA loads a row, the stored value replaces it.
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="CREATE_TIME")
  protected Date createTime = new Date();

  /**
   * No other setter refreshes this field; it changes only through setUpdateTime.
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="UPDATE_TIME")
  protected Date updateTime = new Date();
  
  /**
   * The default of 1 equals STATUS_ACTIVE, which the constructor sets again.
   */
  @Column(name="STATUS")
  protected int status = 1;

  @Column(name="PROMPT_LABEL")
  protected String promptLabel;

  @Column(name="PROMPT_LABEL_RBKEY")
  protected String promptLabelRBKey;

  @Column(name="DESCRIPTION")
  protected String description;

  @Column(name="DESC_RBKEY")
  protected String descriptionRBKey;

  /**
   * An int column, so a new parameter has valueType 0 until it is set. valueSubType, validations
   * and defaultValue are free strings that this class never parses.
   */
  @Column(name="VALUE_TYPE")
  protected int valueType;

  @Column(name="VALUE_SUB_TYPE")
  protected String valueSubType;

  @Column(name="VALIDATIONS")
  protected String validations;

  @Column(name="DEFAULT_VALUE")
  protected String defaultValue;

  @Column(name="NOTES")
  protected String notes;


  /**
   * Used by callers and by JPA when reading rows. status, createTime and updateTime first get
   * their defaults here, and values stored in the row then replace them.
   */
  public VDynamicActionParam() {
    this.status = STATUS_ACTIVE;
  }

  public void setParamId( Long paramId ) { this.paramId = paramId; }
  public Long getParamId() { return this.paramId; }
  @Override
  public Long getPKId() { return getParamId(); }

  public void setGlobalId( String globalId ) { this.globalId = globalId; }
  public String getGlobalId() { return this.globalId; }

  public void setActionId( Long actionId ) { this.actionId = actionId; }
  public Long getActionId() { return this.actionId; }
  /**
   * The parameter is named globalId, but this setter writes _actionId_globalId and leaves the
   * globalId field unchanged.
   */
  public void set_actionId_globalId( String globalId ) { this._actionId_globalId = globalId; }
  public String get_actionId_globalId() { return this._actionId_globalId; }

  public void setVersionNumber( int versionNumber ) { this.versionNumber = versionNumber; }
  public int getVersionNumber() { return this.versionNumber; }

  public void setParamName( String paramName ) { this.paramName = paramName; }
  public String getParamName() { return this.paramName; }

  public void setParamNameRBKey( String paramNameRBKey ) { this.paramNameRBKey = paramNameRBKey; }
  public String getParamNameRBKey() { return this.paramNameRBKey; }

  public void setCreateTime( Date createTime ) { this.createTime = createTime; }
  public Date getCreateTime() { return this.createTime; }

  public void setUpdateTime( Date updateTime ) { this.updateTime = updateTime; }
  public Date getUpdateTime() { return this.updateTime; }

  public void setStatus( int status ) { this.status = status; }
  public int getStatus() { return this.status; }

  public void setPromptLabel( String promptLabel ) { this.promptLabel = promptLabel; }
  public String getPromptLabel() { return this.promptLabel; }

  public void setPromptLabelRBKey( String promptLabelRBKey ) { this.promptLabelRBKey = promptLabelRBKey; }
  public String getPromptLabelRBKey() { return this.promptLabelRBKey; }

  public void setDescription( String description ) { this.description = description; }
  public String getDescription() { return this.description; }

  public void setDescriptionRBKey( String descriptionRBKey ) { this.descriptionRBKey = descriptionRBKey; }
  public String getDescriptionRBKey() { return this.descriptionRBKey; }

  public void setValueType( int valueType ) { this.valueType = valueType; }
  public int getValueType() { return this.valueType; }

  public void setValueSubType( String valueSubType ) { this.valueSubType = valueSubType; }
  public String getValueSubType() { return this.valueSubType; }

  public void setValidations( String validations ) { this.validations = validations; }
  public String getValidations() { return this.validations; }

  public void setDefaultValue( String defaultValue ) { this.defaultValue = defaultValue; }
  public String getDefaultValue() { return this.defaultValue; }

  public void setNotes( String notes ) { this.notes = notes; }
  public String getNotes() { return this.notes; }

  @Override
  public String toString() {
    // Prints only the mapped fields, so _actionId_globalId is left out. Each pair has the form
    // name={value} followed by a space.
    String str = "";
    str += "paramId={" + paramId + "} ";
    str += "globalId={" + globalId + "} ";
    str += "actionId={" + actionId + "} ";
    str += "versionNumber={" + versionNumber + "} ";
    str += "paramName={" + paramName + "} ";
    str += "paramNameRBKey={" + paramNameRBKey + "} ";
    str += "createTime={" + createTime + "} ";
    str += "updateTime={" + updateTime + "} ";
    str += "status={" + status + "} ";
    str += "promptLabel={" + promptLabel + "} ";
    str += "promptLabelRBKey={" + promptLabelRBKey + "} ";
    str += "description={" + description + "} ";
    str += "descriptionRBKey={" + descriptionRBKey + "} ";
    str += "valueType={" + valueType + "} ";
    str += "valueSubType={" + valueSubType + "} ";
    str += "validations={" + validations + "} ";
    str += "defaultValue={" + defaultValue + "} ";
    str += "notes={" + notes + "} ";    
    
    return str;
  }
  
}
