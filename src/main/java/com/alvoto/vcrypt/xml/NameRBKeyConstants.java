/*
 * Key strings that share the prefix oaam.snapshot.objectName. and end in .rbkey, one for each kind
 * of snapshot object named here (mapping, data elements, transaction data elements, key elements
 * and others).
 */
package com.alvoto.vcrypt.xml;

/**
 * Constants only: an implementing class can use them without qualifying them.
 */
public interface NameRBKeyConstants {

    public static final String MAPPING = "oaam.snapshot.objectName.mapping.rbkey";
    public static final String DATA_ELEMENTS = "oaam.snapshot.objectName.dataElements.rbkey";
    public static final String TRAN_DATA_ELEMENTS = "oaam.snapshot.objectName.tranDataElements.rbkey";
    public static final String DISPLAY_ELEMENTS = "oaam.snapshot.objectName.displayElements.rbkey";
    public static final String KEY_ELEMENTS = "oaam.snapshot.objectName.keyElements.rbkey";
    public static final String EXT_ID_ELEMENTS = "oaam.snapshot.objectName.externalIdElements.rbkey";
    public static final String SRC_DATA_ELEMENTS = "oaam.snapshot.objectName.sourceDataElements.rbkey";
    public static final String ENTITY_SRC_MAPPING = "oaam.snapshot.objectName.entitySourceMapping.rbkey";
    /**
     * Callers must use the constant name exactly as declared here.
     */
    public static final String TRX_SOUCE_MAPPING = "oaam.snapshot.objectName.trxSourceMapping.rbkey";
    public static final String TRIGGER_ROW = "oaam.snapshot.objectName.triggerRow.rbkey";    
}
