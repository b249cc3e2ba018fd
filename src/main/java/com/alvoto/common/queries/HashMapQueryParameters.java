/*
 * Adapts a caller-supplied Map to QueryParameters: reads and writes go straight to that map, not
 * to a copy, and the typed array getters convert the stored object through the shared CONVERTER.
 * The form-handling hooks and storeDateRange do nothing here.
 */
package com.alvoto.common.queries;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Query parameters backed by a plain map.
 */
@SuppressWarnings({"rawtypes"})
public class HashMapQueryParameters extends QueryParameters{

    Map parameters;

    // Keeps the reference, so later changes to the caller's map show through, and setParameter
    // writes into it.
    public HashMapQueryParameters(Map someParameters){
        parameters = someParameters;
    }

    public Object getParameterAsObject(String parameterName){
        return (parameters.get(parameterName));
    }
    // Each array getter reads the raw object and leaves its conversion, including that of a
    // missing value, to CONVERTER.
    public Integer[] getParameterAsIntegerArray(String parameterName){
        return (CONVERTER.toIntegerArray(getParameterAsObject(parameterName)));
    }
    public int[] getParameterAsIntArray(String parameterName){
        return (CONVERTER.toIntArray(getParameterAsObject(parameterName)));
    }
    public Long[] getParameterAsLongArray(String parameterName){
        return (CONVERTER.toLongArray(getParameterAsObject(parameterName)));
    }

    public void setParameter(String parameterName, Object value) {
        parameters.put(parameterName,value);
    }

    public void handleFormMultiQueryString(String formAttrName) { 
        // Not needed for map-backed parameters
    } //end of handleFormMultiQueryString

    public void handleFormQueryString(String formAttrName, Object formValue) { 
        // Not needed for map-backed parameters
    } //end of handleFormQueryString

    // Keys and values are turned into strings by CONVERTER; if two keys convert to the same
    // string, the one met later in iteration wins.
    public Properties getAllParametersAsProperties(){
        Properties properties = new Properties();
        Iterator iter = parameters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry eachEntry = (Map.Entry) iter.next();
            String key = CONVERTER.toString(eachEntry.getKey());
            String value = CONVERTER.toString(eachEntry.getValue());
            properties.setProperty(key, value);
        }
        return properties;
    }
    
    public String toString() {
        return parameters.toString();
    }

	public void storeDateRange(String formFromDateAttr, String formToDateAttr) {
		// This method is not relevant for this class
	}
}// end of HashMapQueryParameters
