/*
 * Adapts a Filter.FilterKeyDescriptor to the OARMFilterKeyDescriptor interface. The getters
 * without arguments delegate to the wrapped descriptor, the string and enum helpers call static
 * Filter.FilterKeyDescriptor methods, and getFilterKeyDescriptor parses a descriptor string into a
 * new wrapper.
 */
package oracle.oaam.server.admin.policy.data;

import com.alvoto.vcrypt.tracker.rules.filter.Filter;

import oracle.oaam.server.admin.intf.OARMFilterKeyDescriptor;

/**
 *  Implemntation for <code>FilterKeyDescriptor</code>.
 * 
 */
public class OARMFilterKeyDescriptorImpl implements OARMFilterKeyDescriptor{
     Filter.FilterKeyDescriptor descriptor;
     
     /** Constructs an OARMFilterKeyDescriptorImpl.
      *
      * @param fDesc the <code>Filter.FilterKeyDescriptor</code>.
      */
     public OARMFilterKeyDescriptorImpl(Filter.FilterKeyDescriptor fDesc){
         descriptor =  fDesc;
     }
    
    /**
     * Reached only through getFilterKeyDescriptor; parsing is left to the static
     * Filter.FilterKeyDescriptor.getFilterKeyDescriptor.
     */
    private OARMFilterKeyDescriptorImpl(String descString){
        descriptor =   Filter.FilterKeyDescriptor.getFilterKeyDescriptor(descString);
    }
    
    /**
     * Works as a factory on any existing instance: the result wraps a freshly parsed descriptor
     * and shares no state with this one.
     */
    public OARMFilterKeyDescriptor getFilterKeyDescriptor(String filterKeyDescriptorString){
        return new OARMFilterKeyDescriptorImpl(filterKeyDescriptorString);
    }
    
    
    public int getFilterKeyByEnumId(String enumId){
        return Filter.FilterKeyDescriptor.getFilterKeyByEnumId(enumId);
    }
   
    
    /**
     * Builds a descriptor string from a key type and a key without reading the wrapped descriptor.
     */
    public String getFilterKeyDescriptorAsString(int filterKeyType, String key){
        return Filter.FilterKeyDescriptor.getFilterKeyDescriptorAsString(filterKeyType, key);
    }
    
    public String getFilterKeyDescriptorAsString(){
        return descriptor.getFilterKeyDescriptorAsString();
    }
    
    public String getDisplayString(){
        return descriptor.getDisplayString();
    }
    
    
    public int getFilterKeyType(){
        return descriptor.getFilterKeyType();
    }
    
    public String getKey(){
        return descriptor.getKey();
    }
    
    
    /**
     * Static delegation, so the result depends only on the given descriptor string and not on this
     * instance.
     */
    public String getDisplayStringFromFilterKeyDescriptor(String filterKeyDescriptor){
        return Filter.FilterKeyDescriptor.getDisplayStringFromFilterKeyDescriptor(filterKeyDescriptor);
    }

    @Override
    public String getTraceDataXml() {
        return null;
    }
}
