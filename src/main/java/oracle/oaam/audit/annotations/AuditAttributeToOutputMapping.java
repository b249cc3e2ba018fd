package oracle.oaam.audit.annotations;

import oracle.oaam.audit.enums.EventAttribute;

/**
 * Without a Retention annotation this defaults to CLASS retention, so it cannot be read by
 * reflection at runtime.
 */
public @interface AuditAttributeToOutputMapping {
	/**
	 * "*" is the default descriptor.
	 */
	String valueDescriptor() default "*" ;
	EventAttribute attributeName(); // name of the event attribute to be mapped
}
