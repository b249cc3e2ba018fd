/*
 * Hash key for a rule base whose identity is one string. That string is the rule instance's global
 * id, that id plus a dash and a map id, or a file name. equals and hashCode compare only this
 * string, so keys built by different constructors are equal whenever their strings match.
 */
package com.alvoto.vcrypt.tracker.rules;

import java.util.List;

public class RuleBaseKey
	{
		private RuleInstance ruleInstance;
		private Long mapId;
		private List paramList;
		private String fileName;
		private String key;

		RuleBaseKey(RuleInstance ruleInstance)
		{
			this.ruleInstance = ruleInstance;
			this.mapId = null;
			this.key = ruleInstance.getGlobalId();
		}

		RuleBaseKey(String fileName) {
			this.fileName = fileName;
			this.key = fileName;
		}

		RuleBaseKey(RuleInstance ruleInstance, List paramList, Long mapId)
		{
			this.ruleInstance = ruleInstance;
			this.mapId = mapId;
			this.paramList = paramList;
			// With global id g1 and map id 7 the key is "g1-7"; a null map id gives "g1-null".
			this.key = ruleInstance.getGlobalId() + "-" + mapId;
		}

		public RuleInstance getRuleInstance()
		{
			return ruleInstance;
		}

		public Long getMapId()
		{
			return mapId;
		}

		public String getFileName() {
			return fileName;
		}

		public List getParamList()
		{
			// Falls back to the instance's own parameters when no list was passed.
			return (paramList == null) ? ruleInstance.getParamInstances() : paramList;
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			RuleBaseKey that = (RuleBaseKey) o;

			// Null keys compare equal only to other null keys.
			if (key != null ? !key.equals(that.key) : that.key != null) return false;

			return true;
		}

		@Override
		public int hashCode()
		{
			return (key != null ? key.hashCode() : 0);
		}
}
