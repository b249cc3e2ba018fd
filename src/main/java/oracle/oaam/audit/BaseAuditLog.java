/*
 * Holds the fixed fields of one audit record plus an optional name-value map, and turns them into
 * a JPS AuditEvent for IdmAuditor. populateAttributes copies the map onto the event and then calls
 * the subclass hook. toString prints the common fields before letting the subclass append its own
 * text. Both hooks are package-private, so concrete subclasses must live in this package.
 */
package oracle.oaam.audit;

import java.util.Iterator;
import java.util.Map;

import oracle.security.jps.service.audit.AuditEvent;

public abstract class  BaseAuditLog{
  private String mCategory = null;
  private String mName = null;
  private boolean mIsSuccess = false;
  private String mDescription = null;
  /**
   * Null when the four-argument constructor is used; populateAttributes and toString then skip it.
   */
  private Map<String, Object> mAttributes = null;
  
  
  protected BaseAuditLog(String category,
                      String name,
                      boolean isSuccess,
                      String description) {
    super();
    mCategory = category;
    mName = name;
    mIsSuccess = isSuccess;
    mDescription = description;
  }
  
  protected BaseAuditLog(String category,
                         String name,
                         boolean isSuccess,
                         String description,
                         Map<String, Object> nvList) {
       super();
       mCategory = category;
       mName = name;
       mIsSuccess = isSuccess;
       mDescription = description;
       mAttributes = nvList;
     }
  public String getCategory() {
    return mCategory;
  }

  public String getName() {
    return mName;
  }

  public boolean getIsSuccess() {
    return mIsSuccess;
  }

  public String getDescription() {
    return mDescription;
  }
  
  public void setAttributes(Map<String, Object> attributes) {
    this.mAttributes = attributes;
  }

  public Map<String, Object> getAttributes() {
    return mAttributes;
  }
  
  /**
   * Map entries are set first and the subclass hook runs after, so attributes the hook sets are
   * applied last; an empty or null map still reaches the hook.
   */
  final void populateAttributes(AuditEvent event) {
    if ((mAttributes != null) && (mAttributes.size() > 0)) {
      Iterator<Map.Entry<String, Object>> iter = mAttributes.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<String, Object> nv = iter.next();
        event.setAttribute(nv.getKey(), nv.getValue());
      }
    }
    
    // Resolves to the abstract AuditEvent overload, not the Map setter, because of the argument's
    // static type.
    this.setAttributes(event);
  }
  
  abstract void setAttributes(AuditEvent auditEvent);
  
  abstract void toString(StringBuilder sb);
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Produces text such as pkg.Cls{Category='c';Name='n';IsSuccess='true';Description='d';}
    // before any subclass text and the closing brace.
    sb.append(this.getClass().getName()).append("{");
    sb.append("Category='").append(mCategory).append("';");
    sb.append("Name='").append(mName).append("';");
    sb.append("IsSuccess='").append(mIsSuccess).append("';");
    sb.append("Description='").append(mDescription).append("';");
    
    if((null != mAttributes) && (mAttributes.size() > 0)) {
      sb.append("Attributes = {").append(mAttributes.toString()).append("}");
    }
    
    this.toString(sb);
    
    sb.append("}");
    return sb.toString();
  }
}
