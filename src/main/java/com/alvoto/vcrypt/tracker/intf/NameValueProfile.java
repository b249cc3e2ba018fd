package com.alvoto.vcrypt.tracker.intf;

import com.alvoto.vcrypt.common.util.VCryptResponse;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Name/value data kept for an entity (entity definition key and entity id), in string and
 * BigInteger values. It holds the values as read (original) and as changed by the caller
 * (altered); a save writes only the changed keys and fails if a stored value no longer matches
 * its original one.
 */
public class NameValueProfile implements Serializable {

    private String entityType;
    private Long entityId;
    private String requestId;
    /**
     * LinkedHashMap keeps keys in insertion order, so iteration follows the order the values were
     * given or set.
     */
    private Map<String, String> originalStringValues = new LinkedHashMap<String, String>();
    private Map<String, BigInteger> originalBigIntegerValues = new LinkedHashMap<String, BigInteger>();
    private Map<String, String> alteredStringValues = new LinkedHashMap<String, String>();
    private Map<String, BigInteger> alteredBigIntegerValues = new LinkedHashMap<String, BigInteger>();
    private VCryptResponse response;

    public NameValueProfile(String entityType, Long entityId, String requestId, Map<String, String> stringValues,
            Map<String, BigInteger> bigIntegerValues) {
        this.entityType = entityType;
        this.entityId = entityId;
        this.requestId = requestId;
        // putAll copies the entries, so originals and altered start equal. Later changes to the
        // caller's map affect neither. A null map leaves both empty.
        if (stringValues != null) {
            originalStringValues.putAll(stringValues);
            alteredStringValues.putAll(stringValues);
        }
        if (bigIntegerValues != null) {
            originalBigIntegerValues.putAll(bigIntegerValues);
            alteredBigIntegerValues.putAll(bigIntegerValues);
        }
    }

    /**
     * The profile of a failed call: no values, and a response carrying the error.
     */
    public NameValueProfile(Exception ex) {
        // Entity type, id and request id stay null and all maps stay empty. A null message becomes
        // "null" through String.valueOf, while a null ex leaves the message null.
        response = new VCryptResponse(VCryptResponse.UNEXPECTED_ERROR_CODE, ex == null ? null : String.valueOf(ex.getMessage()));
    }

    public String getEntityType() {
        return entityType;
    }

    public Long getEntityId() {
        return entityId;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Reads the altered values, so a setString is seen right away.
     */
    public String getString(String key) {
        return alteredStringValues.get(key);
    }

    /**
     * Only the altered map changes. The original value stays as read, and the difference between
     * the two is what marks a key as changed. A null value is stored as a mapping to null.
     */
    public void setString(String key, String value) {
        alteredStringValues.put(key, value);
    }

    public BigInteger getBigInteger(String key) {
        return alteredBigIntegerValues.get(key);
    }

    public void setBigInteger(String key, BigInteger value) {
        alteredBigIntegerValues.put(key, value);
    }

    /**
     * Returns the live map. Changing it changes the value that a save compares the stored value
     * against.
     */
    public Map<String, String> getOriginalStringValues() {
        return originalStringValues;
    }

    public Map<String, BigInteger> getOriginalBigIntegerValues() {
        return originalBigIntegerValues;
    }

    public Map<String, String> getAlteredStringValues() {
        return alteredStringValues;
    }

    public Map<String, BigInteger> getAlteredBigIntegerValues() {
        return alteredBigIntegerValues;
    }

    public VCryptResponse getResponse() {
        return response;
    }

    public void setResponse(VCryptResponse response) {
        this.response = response;
    }

    @Override
    public String toString() {
        // Shows only the altered values.
        return "NameValueProfile: entityType=" + entityType + ", entityId=" + entityId + ", requestId=" + requestId
                + ", strings=" + alteredStringValues + ", bigIntegers=" + alteredBigIntegerValues + ", response="
                + response;
    }
}
