package oracle.oaam.audit.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import oracle.oaam.audit.enums.EventAttribute;

//This class can be used for both data type audit data (parameters) and for creating audit parameters from method return value
@Target(value={ElementType.METHOD,ElementType.PARAMETER})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface AuditAttributeToParameterMapping {

	// Index of the method argument to read; use it together with the descriptor.
	int parameterIndex();
	// "*" is the default descriptor for the parameter value.
	String parameterValueDescriptor() default "*";
	
	EventAttribute attributeName();
	
}
