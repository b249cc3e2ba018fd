/*
 * Reads a named property as a float: getValue returns defaultValue when the base class holds no
 * AlvotoProperty for the name, otherwise delegates to getFloat with that same default.
 */
package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

public class AlvotoPropertyFloat extends AlvotoPropertyBase
{
	static Logger logger = Logger.getLogger( AlvotoPropertyFloat.class );

	float defaultValue;

	public AlvotoPropertyFloat( String name, float defaultValue )
	{
		super( name );
		this.defaultValue = defaultValue;

	}

	public float getValue()
	{
		if ( getAlvotoProperty() == null )
		{
			return defaultValue;
		}

		return getAlvotoProperty().getFloat( defaultValue );
	}

	public String toString()
	{
		return "" + getValue();
	}
}
