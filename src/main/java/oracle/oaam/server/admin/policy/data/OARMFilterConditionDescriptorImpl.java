/*
 * Adapts a Filter.FilterConditionDescriptor to the OARMFilterConditionDescriptor interface by
 * delegation. The getters without arguments read the wrapped descriptor, while the methods that
 * take arguments call static helpers of Filter.FilterConditionDescriptor and never read it.
 */
package oracle.oaam.server.admin.policy.data;

import com.alvoto.vcrypt.tracker.rules.filter.Filter;

import oracle.oaam.server.admin.intf.OARMFilterConditionDescriptor;

/**
 *  Implementation of <code>FilterConditionDescriptor</code>.
 * 
 */
public class OARMFilterConditionDescriptorImpl implements OARMFilterConditionDescriptor{
    
    
    /**
     * Set only by the constructor; a null descriptor makes the getters without arguments throw
     * NullPointerException.
     */
    Filter.FilterConditionDescriptor condDescriptor;
    
    public OARMFilterConditionDescriptorImpl(Filter.FilterConditionDescriptor fDesc){
        this.condDescriptor = fDesc;
    }
    
    public int getConditionEnum(){
        return condDescriptor.getConditionEnum();
    }
   
    
    public int getValueType(){
        return condDescriptor.getValueType();
    }
    
    
    
    public String getFilterValue(){
        return condDescriptor.getFilterValue();
    }
    
    
    public String getFilterConditionDescriptorAsString(){
        return condDescriptor.getFilterConditionDescriptorAsString();
    }
    
    /**
     * Builds a descriptor string from condition, value type and value without reading the wrapped
     * descriptor.
     */
    public String getFilterConditionDescriptorAsString(int filterConditionEnum, int filterValueType, String filterValue){
        return Filter.FilterConditionDescriptor.getFilterConditionDescriptorAsString(filterConditionEnum,filterValueType,filterValue);
    }
    
    public String getDescriptorStringForDisplay(String descriptorString){
        return Filter.FilterConditionDescriptor.getDescriptorStringForDisplay(descriptorString);
    }

    @Override
    public String getTraceDataXml() {
        // This descriptor returns no trace XML, unlike the condition DTOs, which return their
        // class name.
        return null;
    }
}
