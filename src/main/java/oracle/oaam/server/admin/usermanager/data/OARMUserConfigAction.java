/*
 * Holds one configured action's record: map name and description with their resource bundle keys,
 * ids, execution type and status, and creation and update times. It has no explicit constructor,
 * so it starts with null objects and zero ints, and every field is filled through its setter.
 */
package oracle.oaam.server.admin.usermanager.data;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMUserConfigAction implements Serializable, TraceData {

	protected String mapName;
	protected String mapNameRBKey;
	protected Long logId;
	protected Long instanceId;
	protected String mapDescription;
	protected String mapDescriptionRBKey;
	/**
	 * Both ints default to 0 when never set, which cannot be told apart from an explicit 0.
	 */
	protected int executionType;
	protected int execStatus;
	/**
	 * The setters store the caller's Date object itself, so later changes to that Date show
	 * through this record.
	 */
	protected Date createTime;
	protected Date updateTime;

	/**
	 * Its parameter is called name but it sets mapName.
	 */
	public void setMapName(String name) {
		this.mapName = name;
	}

	public Long getLogId() {
		return logId;
	}

	public String getMapName() {
		return mapName;
	}

	public void setLogId(Long logId) {
		this.logId = logId;
	}

	public Long getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Long instanceId) {
		this.instanceId = instanceId;
	}

	public String getMapDescription() {
		return mapDescription;
	}

	public void setMapDescription(String mapDescription) {
		this.mapDescription = mapDescription;
	}

	public String getMapNameRBKey() {
		return mapNameRBKey;
	}

	public void setMapNameRBKey(String mapNameRBKey) {
		this.mapNameRBKey = mapNameRBKey;
	}

	public String getMapDescriptionRBKey() {
		return mapDescriptionRBKey;
	}

	public void setMapDescriptionRBKey(String mapDescriptionRBKey) {
		this.mapDescriptionRBKey = mapDescriptionRBKey;
	}

	public int getExecutionType() {
		return executionType;
	}

	public void setExecutionType(int executionType) {
		this.executionType = executionType;
	}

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

	public int getExecStatus() {
		return execStatus;
	}

	public void setExecStatus(int execStatus) {
		this.execStatus = execStatus;
	}

	/**
	 * Inherits toString() from Object, since the class defines none.
	 */
	@Override
	public String getTraceDataXml() {
		return this.toString();
	}
}
