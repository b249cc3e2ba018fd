/*
 * Concrete audit record with no extra attributes: both hooks are empty, so only the base fields
 * and the name-value map reach the event. Its toString wraps the base output, e.g.
 * "OAAMGenericAuditEvent ( X{...}     )" with five spaces before the closing parenthesis.
 */
package oracle.oaam.audit;

import java.util.Map;

import oracle.security.jps.service.audit.AuditEvent;

public class OAAMGenericAuditEvent extends BaseAuditLog {
  public OAAMGenericAuditEvent(String category, String name,
                               boolean isSuccess, String description) {
    super(category, name, isSuccess, description);
  }

  public OAAMGenericAuditEvent(String category, String name,
                               boolean isSuccess, String description,
                               Map<String, Object> nvList) {
    super(category, name, isSuccess, description, nvList);
  }



  void setAttributes(AuditEvent auditEvent) {
  }

  void toString(StringBuilder sb) {
  }

  public String toString(){
        String TAB = "    ";
        
        String retValue = "";
        
        retValue = "OAAMGenericAuditEvent ( "+
            super.toString() + TAB +
            " )";
    
        return retValue;
    }
}
