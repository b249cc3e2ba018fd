/*
 * Names the value types an audit attribute can take. Each constant carries a short descriptor that
 * getTypeDescriptor returns, e.g. dateTimeValue gives "dateTime".
 */
package oracle.oaam.audit.enums;

public enum AuditAttributeDataType {

	
	
	 stringValue("string"),
	
	 booleanValue("boolean"),
	 
	 dateTimeValue("dateTime"),
	 
	 intValue("int"),
	 
	 longValue("long"),
	 
	 floatValue("float"),
	 
	 doubleValue("double"),
	
	 binaryValue("binary");
	
	 
	 private final String typeDescriptor;
	 
	 private AuditAttributeDataType(String _typeDescriptor){
		 
		 this.typeDescriptor = _typeDescriptor;
	 }
	 
	 public String getTypeDescriptor(){
		 return typeDescriptor;
	 }
	
}
