/*
 * Records a snapshot of a VSchedulerTaskProperty in VS_TASK_PROP_HIST, keyed by its own LOG_ID
 * rather than the property's id, so many rows can carry the same propertyId. The copy constructor
 * takes the property's persisted values, stamps fromTime with the current time and leaves toTime
 * null. The caller fills accessLoginId and accessIPAddress afterwards, and toTime stays null until
 * setToTime is called. The no-argument constructor serves JPA when it loads rows.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;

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

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * The TaskPropertyHist bean class provides History information of
 * properties for a Task.
 */
@Entity
@Cache (disableHits=true)
@Table(name="VS_TASK_PROP_HIST")
public class VSchedulerTaskPropertyHist extends AlvotoBaseBean implements Serializable {
   // Each history row draws its own value from VS_TASK_PROP_HIST_SEQ, one per insert, so logId
   // stays null until the row is persisted.
   @SequenceGenerator(name="VS_TASK_PROP_HIST_SEQ", allocationSize=1)
   @Id
   @GeneratedValue(strategy=GenerationType.AUTO, generator="VS_TASK_PROP_HIST_SEQ")
   @Column(name="LOG_ID")
   protected Long logId;
   public void setLogId(Long logId) { this.logId = logId; }
   public Long getLogId() { return logId; }
   public Long getPKId() { return getLogId(); }

   // fromTime and toTime hold the start and end stamps of the snapshot; the copy constructor sets
   // only the start.
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="FROM_TIME")
   protected Date fromTime;
   public void setFromTime(Date fromTime) { this.fromTime = fromTime; }
   public Date getFromTime() { return fromTime; }

   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="TO_TIME")
   protected Date toTime;
   public void setToTime(Date toTime) { this.toTime = toTime; }
   public Date getToTime() { return toTime; }

   // The copy constructor leaves this and accessIPAddress null; only the setters fill them.
   @Column(name="ACCESS_LOGIN_ID")
   protected String accessLoginId;
   public void setAccessLoginId(String accessLoginId) { this.accessLoginId = accessLoginId; }
   public String getAccessLoginId() { return accessLoginId; }

   // Values pass through the converter named IP Address, implemented by
   // TOPLinkIPAttributeTransformer, on the way to and from ACCESS_IP_ADDR, so the column holds
   // whatever that class produces from this String.
   @Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
   @Convert("IP Address")
   @Column(name="ACCESS_IP_ADDR")
   protected String accessIPAddress;
   public void setAccessIPAddress(String accessIPAddress) { this.accessIPAddress = accessIPAddress; }
   public String getAccessIPAddress() { return accessIPAddress; }

   // Refers back to the source property's key as a plain Long column, not a JPA relationship, so
   // loading a history row does not load the property.
   @Column(name="PROPERTY_ID")
   protected Long propertyId;
   public void setPropertyId(Long propertyId) { this.propertyId = propertyId; }
   public Long getPropertyId() { return propertyId; }

   @Column(name="GLOBAL_ID")
   protected String globalId;
   public void setGlobalId(String globalId) { this.globalId = globalId; }
   public String getGlobalId() { return globalId; }

   @Column(name="TASK_ID")
   protected Long taskId;
   public void setTaskId(Long taskId) { this.taskId = taskId; }
   public Long getTaskId() { return taskId; }

   @Column(name="PROP_NAME")
   protected String name;
   public void setName(String name) { this.name = name; }
   public String getName() { return name; }

   @Column(name="PROP_VALUE")
   protected String value;
   public void setValue(String value) { this.value = value; }
   public String getValue() { return value; }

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

   /**
    * Creates a new VSchedulerTaskPropertyHist.
    */
   public VSchedulerTaskPropertyHist() {
      // All fields stay null or 0 here until JPA or the setters fill them.
      super();
   }

   /**
    * Creates a new VSchedulerTaskPropertyHist.
    */
   public VSchedulerTaskPropertyHist(VSchedulerTaskProperty parent) {
      // Copies every persisted property field except createTime and updateTime, which have no
      // column in this table. A null parent throws NullPointerException at this first read.
      propertyId = parent.propertyId;
      globalId = parent.globalId;
      taskId = parent.taskId;
      name = parent.name;
      value = parent.value;
      propType = parent.propType;
      status = parent.status;
      description = parent.description;
      notes = parent.notes;

      // The start stamp is the moment the snapshot is built, not the parent's createTime or
      // updateTime.
      fromTime = new Date();
      toTime = null;
   }

   // Lists the history-only fields first, then the copied property fields, in the same
   // name={value} form as VSchedulerTaskProperty.toString.
   public String toString() {
      String str = "";

      str += "logId={" + logId + "} ";
      str += "fromTime={" + fromTime + "} ";
      str += "toTime={" + toTime + "} ";
      str += "accessLoginId={" + accessLoginId + "} ";
      str += "accessIPAddress={" + accessIPAddress + "} ";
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
