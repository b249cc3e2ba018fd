package oracle.oaam.server.admin.common.data;

import java.io.Serializable;
import java.util.Comparator;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * Useful to define any entity which has an id, a name and an object type
 * together with the payload it describes.
 * 
 * This is only immutable value objects. 
 */
public class OARMReferencible <E>  implements Serializable, TraceData, Comparator {

    /**
     * Wraps any payload with a name, key and type; none of these fields have setters.
     */
    private E    payLoad;
    
    private String  name;
    
    private Long     keyId ;
    
    private int     objectType;
    
    public OARMReferencible(E payLoad, String aName , Long    aKeyId, int aObjectType)
    {
            this.payLoad     = payLoad;
            // The name is trimmed on entry; null stays null.
            name        = (  aName == null  ) ? null : aName .trim();
            keyId       = aKeyId ;            
            objectType = aObjectType ;
    }

    public String getName() {
            return name;
    }

    
    public Long getKeyId() {
            return keyId;
    }

    /**
     * Returns a boxed copy of the primitive type code; it is never null.
     */
    public Integer getOAAMObjectType() {
            return new Integer(objectType);            
    }    

    /**
     * Can be used by the caller to cast to. Returns the Class object that E holds
     */
    public Class getConcreteType()
    {
            // Throws NullPointerException when the payload is null.
            return payLoad.getClass();
    }
    
    /**
     * can be used by caller to do the down cast to E . However caller is responsible for validating or ensuring the proper cast 
     * to the right type.
     */
    public E getObj()
    {
            return payLoad ;
    }
    
    public String getTraceDataXml()
    {
        // No trace representation; callers must cope with a null result.
        return null;
    }

    /**
     * useful to sort edit time data presentation. 
     * 
     * When o1 and o2 are both OARMReferencible objects, returns the result of comparing
     * o1.keyId with o2.keyId; otherwise returns 0.
     */
    public int compare(Object o1, Object o2)
    {
        // Identical references, including two nulls, compare equal before any key is read.
        if ( o1 == o2 ){
            return 0;
        }
        else if ( o1 instanceof OARMReferencible  && o2 instanceof OARMReferencible ){
            // Orders by keyId ascending; throws NullPointerException if either key is null. Mixed
            // or non-OARMReferencible arguments compare as equal, so sorting such a list leaves
            // their order undefined.
            return ((OARMReferencible) o1).getKeyId().compareTo(   ((OARMReferencible) o2).getKeyId() );
        }
        
        return 0;
        
    }
}
