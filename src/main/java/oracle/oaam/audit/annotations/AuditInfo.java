package oracle.oaam.audit.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import oracle.oaam.audit.enums.AuditEvent;

/**
 * Marks a method for auditing; it is visible at runtime and may only be placed on methods.
 */
@Target(value={ElementType.METHOD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface AuditInfo {
    
    // This is the enums AuditEvent type, not the platform AuditEvent class that IdmAuditor uses.
    AuditEvent event(); 
   
    //Input Mappings can be empty if no input attributes mapping exist    
    AuditAttributeToParameterMapping[] inputMappings();
    
    //Output Mappings can be empty if no output attributes mapping exist    
    AuditAttributeToOutputMapping[] outputMappings(); 

}
