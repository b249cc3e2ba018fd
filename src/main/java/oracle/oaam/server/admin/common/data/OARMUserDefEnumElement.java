/*
 * Wraps one user-defined enum element so it can be audited as a single EnumElement field holding
 * its localized name.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.common.util.UserDefEnumElement;

import java.io.Serializable;

import oracle.oaam.audit.AuditDataMap;

public class OARMUserDefEnumElement extends OARMBaseDTO implements Serializable{

    UserDefEnumElement mElem = null;
    
    public OARMUserDefEnumElement(UserDefEnumElement elem){
        mElem = elem;
    }
    
  public AuditDataMap getAuditDataMap(){

    AuditDataMap retValue = new AuditDataMap();

    // A null element is recorded as the literal string "null", not NULL_CONSTANT.
    retValue.addAuditableField("EnumElement", mElem == null ? "null" : mElem.getLocalizedName());
    return retValue;
  }

}
