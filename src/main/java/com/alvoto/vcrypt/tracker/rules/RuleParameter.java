/*
 * One named value used when a rule is evaluated, with its Java class, a compare operation code, a
 * list flag and the id of the condition map it belongs to. RuleInstance groups these by
 * getRuleConditionMapId, and a parameter whose id is null stops that grouping and turns
 * multi-condition handling off.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;

public class RuleParameter implements Serializable
{
	static Logger logger = Logger.getLogger( RuleParameter.class );

	String name = null;
	Object value = null;
	Class javaClass = null;

	Long ruleConditionMapId = null; /* This param belongs to ruleConditionMapId */
	/**
	 * Stays -1 until setCompareOperation is called.
	 */
	int compareOperation = -1;
	private boolean isList;

	public RuleParameter()
	{
	}

	public String getName()
	{
		return ( name );
	}

	public void setName( String argName )
	{
		name = argName;
	}

	public Object getValue()
	{
		return ( value );
	}

	public void setValue( Object argValue )
	{
		value = argValue;
	}

    public int getCompareOperation()
	{
		return ( compareOperation );
	}

	public void setCompareOperation( int argCompareOperation )
	{
		compareOperation = argCompareOperation;
	}

    public Class getJavaClass()
	{
		return ( javaClass );
	}

	public void setJavaClass( Class argJavaClass )
	{
		javaClass = argJavaClass;
	}

	/**
	 * Returns the fully qualified class name and throws NullPointerException if setJavaClass was
	 * never called.
	 */
	public String getType(){
		return javaClass.getName();
	}

	/**
	 * The flag can only be switched on; no method clears it again.
	 */
	public void setList(){
		this.isList = true;
	}
	public boolean isList(){
		return this.isList;
	}
	public Long getRuleConditionMapId() {
		return ruleConditionMapId;
	}

	public void setRuleConditionMapId(Long aMapId) {
		this.ruleConditionMapId = aMapId;
	}
	public String toString() {
		StringBuffer buf = new StringBuffer ("");

        buf.append( "name={" + name + "} " );
        buf.append( "value={" + value + "} " );
        buf.append( "isList={" + this.isList + "} " );
        buf.append( "javaClass={" + javaClass + "} " );
        buf.append( "compareOperation={" + compareOperation + "} " );
        buf.append( "ruleConditionMapId={" + ruleConditionMapId + "} " );
        return buf.toString();
	}
}
