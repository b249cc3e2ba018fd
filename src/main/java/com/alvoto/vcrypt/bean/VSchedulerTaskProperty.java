/*
 * Maps one row of VS_TASK_PROP as a JPA entity: a named value with a type and status, tied to a
 * task through the TASK_ID column. The database assigns propertyId on insert. createTime and
 * updateTime start at the moment the object is built, and the stored values replace them when a
 * row is loaded. VSchedulerTaskPropertyHist's constructor copies an instance's persisted values
 * into a history row.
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
 * The TaskProperty bean class provides properties for a Task.
 */
@Entity
@Cache (disableHits=true)
@Table(name="VS_TASK_PROP")
public class VSchedulerTaskProperty extends AlvotoBaseBean implements Serializable {
   // Set once at construction; nothing in this class changes it afterwards, so a new row keeps
   // that moment unless a caller overrides it.
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="CREATE_TIME")
   protected Date createTime = new Date();
   public void setCreateTime(Date createTime) { this.createTime = createTime; }
   public Date getCreateTime() { return createTime; }

   // Also starts at construction time; no code here refreshes it when a field changes, so callers
   // that modify a property must set it themselves.
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="UPDATE_TIME")
   protected Date updateTime = new Date();
   public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
   public Date getUpdateTime() { return updateTime; }

   // allocationSize=1 makes each insert take one new value from the sequence instead of reserving
   // a block in memory; the id is null until the entity is persisted.
   @SequenceGenerator(name="VS_TASK_PROP_SEQ", allocationSize=1)
   @Id
   @GeneratedValue(strategy=GenerationType.AUTO, generator="VS_TASK_PROP_SEQ")
   @Column(name="PROPERTY_ID")
   protected Long propertyId;
   public void setPropertyId(Long propertyId) { this.propertyId = propertyId; }
   public Long getPropertyId() { return propertyId; }
   // Returns the generated key under a common name; it is null for an unsaved instance.
   public Long getPKId() { return getPropertyId(); }

   @Column(name="GLOBAL_ID")
   protected String globalId;
   public void setGlobalId(String globalId) { this.globalId = globalId; }
   public String getGlobalId() { return globalId; }

   @Column(name="TASK_ID")
   protected Long taskId;
   public void setTaskId(Long taskId) { this.taskId = taskId; }
   public Long getTaskId() { return taskId; }
   // Transient, so it is held only in memory, never written to a column, and left out of toString;
   // only the two accessors below touch it.
   @Transient
   protected String _taskId_globalId = null;
   public void set_taskId_globalId(String globalId) { _taskId_globalId = globalId; }
   public String get_taskId_globalId() { return _taskId_globalId; }

   @Column(name="PROP_NAME")
   protected String name;
   public void setName(String name) { this.name = name; }
   public String getName() { return name; }

   @Column(name="PROP_VALUE")
   protected String value;
   public void setValue(String value) { this.value = value; }
   public String getValue() { return value; }

   // propType and status are primitive ints, so a new instance reads 0 for both rather than null.
   @Column(name="PROP_TYPE")
   protected int propType;
   public void setPropType(int propType) { this.propType = propType; }
   public int getPropType() { return propType; }

   @Column(name="STATUS")
   protected int status;
   public void setStatus(int status) { this.status = status; }
   public int getStatus() { return status; }

   @Column(name="DESCRIPTION")
   protected String description;
   public void setDescription(String description) { this.description = description; }
   public String getDescription() { return description; }

   @Column(name="NOTES")
   protected String notes;
   public void setNotes(String notes) { this.notes = notes; }
   public String getNotes() { return notes; }

   // Builds a debug string of every persisted field as name={value} pairs, each followed by a
   // space; a null field prints as name={null}.
   public String toString() {
      String str = "";

      str += "createTime={" + createTime + "} ";
      str += "updateTime={" + updateTime + "} ";
      str += "propertyId={" + propertyId + "} ";
      str += "globalId={" + globalId + "} ";
      str += "taskId={" + taskId + "} ";
      str += "name={" + name + "} ";
      str += "value={" + value + "} ";
      str += "propType={" + propType + "} ";
      str += "status={" + status + "} ";
      str += "description={" + description + "} ";
      str += "notes={" + notes + "} ";

      return str;
   }

}
