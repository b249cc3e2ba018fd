package com.alvoto.common.toplink;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

/**
 * Returns results as instances of a resultClass (argument to constructor).
 *
 * Columns must be passed in the same order as the constructor in the resultClass
 * and their types must match.
 */
public class ResultObjectOutputStrategy implements QueryResultOutputStrategy {
	/**
	 * Reuses the array strategy, so constructor arguments follow the order of fields.
	 */
	ObjectArrayOutputStrategy innerStrategy = new ObjectArrayOutputStrategy();
	Class resultClass;
	Constructor resultConstructor;
	
	public ResultObjectOutputStrategy(Class resultClass) {
		this.resultClass = resultClass;
	}

	public Object buildResult(List fields, Map record) throws Exception {
		return buildResultObject(fields, record);
	}

	protected Object buildResultObject(List fields, Map record) throws Exception {
		Object[] data = innerStrategy.buildObjectArray(fields, record);
		// Runs the constructor once per row; an argument type mismatch throws from newInstance.
		return getResultConstructor(data).newInstance(data);
	}

	/*Looks up the constructor matching the types of the first row's values
	and caches it for later rows.*/
	protected Constructor getResultConstructor(Object[] data) throws Exception {
		// After the first row the cached constructor is used even if later rows hold values of
		// other types.
		if ( resultConstructor != null){
			return resultConstructor;
		}
		// build list of constructor argument types
		Class[] parameterTypes = new Class[ data.length ];
		for (int index = 0; index < data.length; index++) {
			// A null value is matched to an Object parameter, so a row whose first value is null
			// needs a constructor with Object in that position.
			parameterTypes[index] = (data[index] == null) ? Object.class : data[index].getClass();
		}
		// Only public constructors with exactly these classes match; supertypes and primitive
		// parameters do not.
		resultConstructor = resultClass.getConstructor( parameterTypes );
		return resultConstructor;
	}
}
