package com.alvoto.vcrypt.common.util;

/**
 * A response that also carries a result object. Over SOAP the object travels as XML in xmlValue,
 * which the XML handler sets from the object.
 */
public class VCryptObjectResponse<T> extends VCryptResponse {

    private T object;
    private String xmlValue;

    public VCryptObjectResponse() {
    }

    /**
     * The response code keeps the success default "0", and there is no error message.
     */
    public VCryptObjectResponse(T object) {
        this.object = object;
    }

    /**
     * The error message is null. Any code other than "0" makes isSuccess false.
     */
    public VCryptObjectResponse(T object, String responseCode) {
        super(responseCode, null);
        this.object = object;
    }

    public VCryptObjectResponse(T object, String responseCode, String errorMessage) {
        super(responseCode, errorMessage);
        this.object = object;
    }

    public VCryptObjectResponse(T object, String requestId, String responseCode, String errorMessage) {
        super(requestId, responseCode, errorMessage);
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public String getXmlValue() {
        return xmlValue;
    }

    public void setXmlValue(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String toString() {
        // xmlValue is not printed. Only the parent's fields and the object's own toString appear.
        return super.toString() + "; object=" + object;
    }
}
