/*
 * Maps each stored value type of a group (value list) to the query strings, element class and
 * conversion rules for that group's elements. Callers resolve a constant with getGroupType from
 * the list's numeric value type. They then use it to build select and count query strings, to turn
 * loaded rows into OARMGroupElement objects, to normalize incoming values before saving and to
 * copy edited values onto loaded entities. Type codes and list subtypes are read from the
 * user-defined enums value.type.enum and value.list.type.enum on each call, so no state is held
 * apart from the logger. A LONG list whose list type names a subtype class and a pkFieldName is
 * read as a join: buildSelectElementString selects pairs, addAdditionalClausesToGroupQuery adds
 * the link, and createGroupElement unpacks each pair.
 */
package oracle.oaam.server.admin.groups.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VDateValueElement;
import com.alvoto.vcrypt.bean.VIntValueElement;
import com.alvoto.vcrypt.bean.VLongValueElement;
import com.alvoto.vcrypt.bean.VStringValueElement;
import com.alvoto.vcrypt.bean.VValueList;

import java.util.Calendar;
import java.util.Date;

import oracle.oaam.server.admin.common.data.OARMGroupElement;
import oracle.oaam.server.admin.common.datafactory.AbstractBeanConverter;
import oracle.oaam.server.admin.util.OARMEnumConstants;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * The GroupType enum is a mapping of the supported value types to the queries
 * and methods needed to process the underlying value elements.
 */
public enum GroupType {

    /**
     * LONG lists store VLongValueElement rows; when the list type also names a subtype class and a
     * pkFieldName, each element is read together with the object its long value refers to.
     */
    LONG {
        // Accepts either a single VLongValueElement or an Object[] row of [valueObject,
        // valueElement], the shape the join query from buildSelectElementString returns. For a
        // row, the value comes from the value object: a Long is used as is, other Numbers are
        // narrowed with longValue, a String is parsed ("42" gives 42L, while "4x" logs a warning
        // and returns null), and anything else goes through AbstractBeanConverter so its UI bean
        // becomes the value. In both branches the list and element ids come from the
        // VLongValueElement.
        public OARMGroupElement createGroupElement(Object object) {

            if (object instanceof VLongValueElement) {
                VLongValueElement valueElement = (VLongValueElement) object;
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("GroupType.LONG.createGroupElement() creating from VLongValueElement");
                }
                return new OARMGroupElement(valueElement.getListId(),
                    valueElement.getElementId(), new Long(valueElement.getValue()));
            } else {
                // Any input that is not a VLongValueElement is cast to an array here, so other
                // types fail with ClassCastException.
                Object[] myArray = (Object[]) (Object[]) object;
                VLongValueElement valueElement = (VLongValueElement) myArray[1];
                Object object2 = myArray[0];
                Long value = null;
                if (object2 instanceof Long) {
                    value = (Long) object2;
                } else if (object2 instanceof Number) {
                    value = ((Number) object2).longValue();
                } else if (object2 instanceof String) {
                    try {
                        value = new Long((String) object2);
                    } catch (Exception ex) {
                        LOGGER.warn("Cannot create a Long value element from String \"" +
                            object2 + "\"", ex);
                        return null;
                    }

                }
                // A null value means object2 was neither a Number nor a parsable String, so the
                // bean converter is tried next.
                if (value != null) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("GroupType.LONG.createGroupElement() creating from " +
                            object2.getClass().getName());
                    }
                    return new OARMGroupElement(valueElement.getListId(),
                        valueElement.getElementId(), value);
                }

                // Only a converter that yields a UI bean produces an element; otherwise control
                // falls through to the warning and null.
                AbstractBeanConverter converter = AbstractBeanConverter.createConverter(object2);
                if ((converter != null) && (converter.getUIBean() != null)) {
                    return new OARMGroupElement(valueElement.getListId(),
                        valueElement.getElementId(), converter.getUIBean());
                }
            }
            // Reached when no branch could build an element from the input.
            LOGGER.warn("createGroupElement: unknown type=" + object + " of type "
                + object.getClass().getName());
            return null;
        }

        // The numeric code is looked up by name in value.type.enum on each call, so it follows the
        // configured enum rather than a value fixed in code.
        public int getValueType() {
            return getValueTypeEnum().getElementValue("long");
        }

        // Adds the join condition that links the referenced object's key field to
        // valueElement.value. It runs the same guards as buildSelectElementString and returns
        // silently when any of them fails. As a result, the clause is added only when that method
        // selected from both entities. If the two sets of guards drift apart, the query names the
        // alias valueObject without it being in its from clause.
        public void addAdditionalClausesToGroupQuery(AlvotoDBQuery qry,
            VValueList valueList) {
            String subtype = getListTypeEnum().getPropertyByElementValue(valueList.getListType(),
                "subtype");
            if (StringUtil.isEmpty(subtype)) {
                return;
            }
            //get the class name only
            if (subtype.lastIndexOf(".") + 1 <= 0) {
                return;
            }
            // Keeps the text after the last dot, so "a.b.Foo" becomes "Foo"; a subtype ending in a
            // dot yields an empty name, which is rejected below.
            String simpleClassName = subtype.substring(subtype.lastIndexOf(".") + 1);
            if (StringUtil.isEmpty(simpleClassName)) {
                return;
            }
            String pkFieldName = getListTypeEnum().getPropertyByElementValue(valueList.getListType(),
                "pkFieldName");
            if (StringUtil.isEmpty(pkFieldName)) {
                return;
            }
            //add the table join clause to select
            qry.addCompareAttributes("valueObject." + pkFieldName, 1,
                "valueElement.value");

        }
        
        // Returns the plain element query unless the list type has both a dotted subtype and a
        // pkFieldName. In that case it selects [valueObject, valueElement] pairs from the
        // subtype's simple class name and VLongValueElement, which is the Object[] shape
        // createGroupElement unpacks.
        public String buildSelectElementString(VValueList valueList, Integer groupTypeAttr) {

            String stdReturn = "select valueElement from VLongValueElement valueElement";
            String subtype = getListTypeEnum().getPropertyByElementValue(valueList.getListType(),
                "subtype");
            if (StringUtil.isEmpty(subtype)) {
                return stdReturn;
            }
            //get the class name only
            if (subtype.lastIndexOf(".") + 1 <= 0) {
                return stdReturn;
            }
            String simpleClassName = subtype.substring(subtype.lastIndexOf(".") + 1);
            if (StringUtil.isEmpty(simpleClassName)) {
                return stdReturn;
            }
            String pkFieldName = getListTypeEnum().getPropertyByElementValue(valueList.getListType(),
                "pkFieldName");
            if (StringUtil.isEmpty(pkFieldName)) {
                return stdReturn;
            }

            // No where clause is built here; the condition joining the two entities comes from
            // addAdditionalClausesToGroupQuery.
            return "select valueObject, valueElement from " + simpleClassName +
                " valueObject, VLongValueElement valueElement ";
        }

        // Only the raw long values are selected, with no join, whatever the subtype.
        public String buildSelectValueString(VValueList valueList, Integer groupTypeAttr) {
            return "select valueElement.value from VLongValueElement valueElement";
        }

        public String buildSelectCountString(VValueList valueList, Integer groupTypeAttr) {
            return "select count(*) from VLongValueElement valueElement";
        }

        public Class getElementClass(VValueList valueList) {
            return VLongValueElement.class;
        }

        // Mutates and returns the loaded entity; the update value must be a Number, so an Integer
        // 7 is stored as 7L and any other type throws ClassCastException.
        public Object updateElement(VValueList valueList, Object databaseValue,
            OARMGroupElement updateElement) {
            ((VLongValueElement) databaseValue).setValue(((Number) updateElement.getValue()).longValue());
            return databaseValue;
        }

        // Converts incoming input to the form stored for a LONG list, or returns null when it
        // cannot be accepted; isValidValue relies on that null. Checks run in order: null, Long,
        // any other Number narrowed with longValue (a Double 3.9 becomes 3L), VLongValueElement
        // unwrapped, a bean converter, then String parsing.
        public Object normalizeValueForDatabase(Object object, VValueList valueList) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("GroupType.LONG validating " + object);
            }

            if (object == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("GroupType.LONG: object NOT valid because object is null.");
                }
                return null;
            }

            if (object instanceof Long) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("GroupType.LONG: object is valid because object is a Number.");
                }
                return object;
            }

            if (object instanceof Number) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("GroupType.LONG: object is valid because object is a Number.");
                }
                return new Long(((Number) object).longValue());
            }

            if (object instanceof VLongValueElement) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(
                        "GroupType.LONG: object is valid because object is a VLongValueElement.");
                }
                return new Long(((VLongValueElement) object).getValue());
            }

            // The converter is tried before String parsing, and its DB bean is returned even if it
            // is not a Long; a null DB bean makes the value invalid.
            AbstractBeanConverter converter = AbstractBeanConverter.createConverter(object);
            if (converter != null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("GroupType.LONG: object is valid because object is a " +
                        object.getClass().getName());
                }
                return converter.getDBBean();
            }
            // Parsing does not trim, so " 5" fails just like "abc" and yields null.
            if (object instanceof String) {
                try {
                    Long result = new Long((String) object);
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("GroupType.LONG: object is valid because it " +
                            "is a String that can be converted to a number");
                    }
                    return result;
                } catch (Exception ex) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("GroupType.LONG: object is NOT valid because it " +
                            "is a String that cannot be converted to a number");
                    }
                    return null;
                }
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("GroupType.LONG: object is NOT valid because object is a " +
                    object.getClass().getName());
            }
            return null;
        }
    },
    /**
     * INT lists store VIntValueElement rows and have no subtype or join handling.
     */
    INT {
        // Unlike LONG, the input must be a VIntValueElement; any other type throws
        // ClassCastException.
        public OARMGroupElement createGroupElement(Object object) {
            VIntValueElement valueElement = (VIntValueElement) object;
            return new OARMGroupElement(valueElement.getListId(),
                valueElement.getElementId(), new Integer(valueElement.getValue()));
        }

        public int getValueType() {
            return getValueTypeEnum().getElementValue("int");
        }

        public String buildSelectElementString(VValueList valueList, Integer groupTypeAttr) {
            return "select valueElement from VIntValueElement valueElement";
        }

        public String buildSelectValueString(VValueList valueList, Integer groupTypeAttr) {
            return "select valueElement from VIntValueElement valueElement";
        }

        public String buildSelectCountString(VValueList valueList, Integer groupTypeAttr) {
            return "select count(*) from VIntValueElement valueElement";
        }

        public Class getElementClass(VValueList valueList) {
            return VIntValueElement.class;
        }

        // Narrowing with intValue keeps the low 32 bits, so a Long 5000000000 is stored as
        // 705032704.
        public Object updateElement(VValueList valueList, Object databaseValue,
            OARMGroupElement updateElement) {

            ((VIntValueElement) databaseValue).setValue(((Number) updateElement.getValue()).intValue());
            return databaseValue;
        }

        // Follows the same order as LONG but without a bean converter: null, Integer, other Number
        // via intValue, VIntValueElement, then String parsing; any other type returns null.
        public Object normalizeValueForDatabase(Object object, VValueList valueList) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("GroupType.LONG validating " + object);
            }

            if (object == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("GroupType.INT: object NOT valid because object is null.");
                }
                return null;
            }

            if (object instanceof Integer) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("GroupType.INT: object is valid because object is a Integer.");
                }
                return object;
            }

            if (object instanceof Number) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("GroupType.INT: object is valid because object is a Number.");
                }
                return new Integer(((Number) object).intValue());
            }

            if (object instanceof VIntValueElement) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(
                        "GroupType.INT: object is valid because object is a VIntValueElement.");
                }
                return new Integer(((VIntValueElement) object).getValue());
            }

            if (object instanceof String) {
                try {
                    // Text outside the int range, such as "3000000000", throws and is treated as
                    // invalid.
                    Integer result = new Integer((String) object);
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("GroupType.INT: object is valid because it " +
                            "is a String that can be converted to a number");
                    }
                    return result;
                } catch (Exception ex) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("GroupType.INT: object is NOT valid because it " +
                            "is a String that cannot be converted to a number");
                    }
                    return null;
                }
            }
            return null;
        }
    },
    /**
     * STRING lists store VStringValueElement rows.
     */
    STRING {
        // The input must be a VStringValueElement; any other type throws ClassCastException.
        public OARMGroupElement createGroupElement(Object object) {
            VStringValueElement valueElement = (VStringValueElement) object;
            return new OARMGroupElement(valueElement.getListId(),
                valueElement.getElementId(), valueElement.getValue());
        }

        public int getValueType() {
            return getValueTypeEnum().getElementValue("string");
        }
        
        // When groupTypeAttr equals the "vtusers" entry of GROUP_TYPE_ENUM, each row holds the
        // element plus the user's loginId and groupId, and distinct drops repeated rows. A null or
        // different groupTypeAttr gives single-element rows.
        public String buildSelectElementString(VValueList valueList, Integer groupTypeAttr) {
            //special case for VT users
            if (groupTypeAttr != null && groupTypeAttr.intValue() == OARMEnumConstants.GROUP_TYPE_ENUM.getElementValue("vtusers")) {
                return "select distinct valueElement, vtuser.loginId, vtuser.groupId from VStringValueElement valueElement, VTUser vtuser, VTUserGroup vtuserGroup";
            } else {
                return "select valueElement from VStringValueElement valueElement";
            }
        }
        
        public String buildSelectValueString(VValueList valueList, Integer groupTypeAttr) {
            return "select valueElement.value from VStringValueElement valueElement";
        }

        public String buildSelectCountString(VValueList valueList, Integer groupTypeAttr) {
            return "select count(*) from VStringValueElement valueElement";
        }

        public Class getElementClass(VValueList valueList) {
            return VStringValueElement.class;
        }

        // Trims the new value before storing, so "  abc " is saved as "abc"; a non-String value
        // throws ClassCastException.
        public Object updateElement(VValueList valueList, Object databaseValue,
            OARMGroupElement updateElement) {
            ((VStringValueElement) databaseValue).setValue(((String) updateElement.getValue()).trim());
            return databaseValue;
        }

        // Elements are unwrapped, Strings pass through untrimmed, and any other non-null object
        // becomes its toString, so Integer 12 gives "12". As a result, isValidValue accepts every
        // non-null String and every non-element object.
        public Object normalizeValueForDatabase(Object object, VValueList valueList) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("GroupType.STRING validating " + object);
            }
            if (object == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("GroupType.STRING: object NOT valid because object is null.");
                }
                return null;
            }

            if (object instanceof VStringValueElement) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("GroupType.STRING: object is valid because object is a VStringValueElement.");
                }
                return ((VStringValueElement) object).getValue();
            }

            if (object instanceof String) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("GroupType.STRING: object is valid because object is a String.");
                }
                return object;
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("GroupType.STRING: converting object of type " +
                    object.getClass().getName() + " to the string \"" + object + "\".");
            }
            return object.toString();
        }
    },
    /**
     * DATE lists store VDateValueElement rows.
     */
    DATE {
        public OARMGroupElement createGroupElement(Object object) {
            VDateValueElement valueElement = (VDateValueElement) object;
            return new OARMGroupElement(valueElement.getListId(),
                valueElement.getElementId(), valueElement.getValue());
        }

        public int getValueType() {
            return getValueTypeEnum().getElementValue("date");
        }

        public String buildSelectElementString(VValueList valueList, Integer groupTypeAttr) {
            return "select valueElement from VDateValueElement valueElement";
        }

        public String buildSelectValueString(VValueList valueList, Integer groupTypeAttr) {
            return "select valueElement.value from VDateValueElement valueElement";
        }

        public String buildSelectCountString(VValueList valueList, Integer groupTypeAttr) {
            return "select count(*) from VDateValueElement valueElement";
        }

        public Class getElementClass(VValueList valueList) {
            return VDateValueElement.class;
        }

        // The update value must be a Date; any other type throws ClassCastException.
        public Object updateElement(VValueList valueList, Object databaseValue,
            OARMGroupElement updateElement) {
            ((VDateValueElement) databaseValue).setValue((Date) updateElement.getValue());
            return databaseValue;
        }

        // Accepts a Date as is, unwraps a VDateValueElement, reads a Number as milliseconds since
        // the epoch (0 gives the epoch instant), takes a Calendar's time, or parses a String with
        // DateUtil.getDateFromString. Other types and unparsable strings return null.
        public Object normalizeValueForDatabase(Object object, VValueList valueList) {
            if (object == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("GroupType.DATE: object NOT valid because object is null.");
                }
                return null;
            }

            if (object instanceof Date) {
                return object;
            }

            if (object instanceof VDateValueElement) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(
                        "GroupType.DATE: object is valid because object is a VDateValueElement.");
                }
                return ((VDateValueElement) object).getValue();
            }

            if (object instanceof Number) {
                return new Date(((Number) object).longValue());
            }

            if (object instanceof Calendar) {
                return ((Calendar) object).getTime();
            }

            if (object instanceof String) {
                Date date = DateUtil.getDateFromString((String) object);
                if (date != null) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("GroupType.DATE: object is valid because it " +
                            "is a String that can be converted to a Date");
                    }
                    return date;
                }

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("GroupType.DATE: object is NOT valid because it " +
                        "is a String that cannot be converted to a Date");
                }
                return null;
            }

            return null;
        }
    },
    /**
     * OBJECT lists store whole entities whose class name comes from the list type's subtype
     * property.
     */
    OBJECT {
        // Reads the group id from the bean property listId and the element id by calling getPKId
        // reflectively; both must be Long. Any failure, such as a missing method or a non-Long
        // result, is logged and gives null. On success the entity itself becomes the element's
        // value.
        public OARMGroupElement createGroupElement(Object object) {
            if (object == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("createGroupElement(): object= is null");
                }
                return null;
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("createGroupElement(): objec=" + object);
            }
            try {
                Long groupId = (Long) PropertyUtils.getProperty(object, "listId");
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("createGroupElement(): listId=" + groupId);
                }

                Long elementId = (Long) object.getClass().getMethod("getPKId").invoke(object);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("createGroupElement(): elementId=" + elementId);
                }


                return new OARMGroupElement(groupId, elementId, object);
            } catch (Exception ex) {
                LOGGER.error("GroupType.createGroupElement() object of class type " +
                    object.getClass() + " is not a valid group element." + ex);
                return null;
            }
        }

        public int getValueType() {
            return getValueTypeEnum().getElementValue("object");
        }

        // The subtype string is used directly as the entity name; getSubtype throws if the list
        // type has none.
        public String buildSelectElementString(VValueList valueList, Integer groupTypeAttr) {
            String subtype = getSubtype(valueList);
            return "select valueElement from " + subtype + " valueElement";
        }

        // Returns the same string as buildSelectElementString.
        public String buildSelectValueString(VValueList valueList, Integer groupTypeAttr) {
            String subtype = getSubtype(valueList);
            return "select valueElement from " + subtype + " valueElement";
        }

        public String buildSelectCountString(VValueList valueList, Integer groupTypeAttr) {
            String subtype = getSubtype(valueList);
            return "select count(*) from " + subtype + " valueElement";
        }

        // Class.forName needs the subtype to be a fully qualified, loadable class name, while the
        // query builders embed the same string as an entity name; ClassNotFoundException
        // propagates to the caller.
        public Class getElementClass(VValueList valueList) throws Exception {
            String subtype = getSubtype(valueList);
            return Class.forName(subtype);
        }

        // Throws NullPointerException naming the list type when value.list.type.enum has no
        // subtype entry for it, so no query is built around a missing entity name.
        String getSubtype(VValueList valueList) {
            String subtype = getListTypeEnum().getPropertyByElementValue(valueList.getListType(),
                "subtype");
            if (subtype == null) {
                throw new NullPointerException("No subtype for value=" +
                    valueList.getListType() + " in enum=" + "value.list.type.enum");
            }
            return subtype;
        }

        // Overrides the shared check and returns null, which the base method documents as "no
        // pre-check supported", so object lists get no duplicate query.
        public AlvotoDBQuery buildIsValueInListQuery(VValueList valueList,
            OARMGroupElement updateElement, boolean caseSensitive) {
            return null;
        }
        
        // Returns the supplied value itself and leaves databaseValue untouched, so the returned
        // object, not the loaded one, carries the update.
        public Object updateElement(VValueList valueList, Object databaseValue,
            OARMGroupElement updateElement) throws Exception {
            Object updateValue = updateElement.getValue();
            return updateValue;
        }

        // Accepts the input if it is already an instance of the subtype class. Otherwise it tries
        // a bean converter and keeps the DB bean only if that bean is also of the subtype class.
        // Errors from getSubtype or Class.forName are caught and logged, making the value invalid
        // instead of propagating.
        public Object normalizeValueForDatabase(Object object, VValueList valueList) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("GroupType.OBJECT validating " + object);
            }
            try {
                if (object == null) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("GroupType.OBJECT: object NOT valid because object is null.");
                    }
                    return null;
                }

                //check each possibility
                Class elementClass = getElementClass(valueList);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("elementClass = " + elementClass);
                }
                if (elementClass.isInstance(object)) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("GroupType.OBJECT: object is valid because object is " +
                            "a " + object.getClass().getName());
                    }
                    return object;
                }
                //check for a conversion bean
                AbstractBeanConverter converter = AbstractBeanConverter.createConverter(object);
                if (converter != null) {
                    Object converted = converter.getDBBean();
                    if (converted != null) {
                        // verify it is the type we expect...
                        if (elementClass.isInstance(converted)) {
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug("GroupType.OBJECT: object is valid because object " +
                                    "is a " + object.getClass().getName());
                            }
                            return converted;
                        }
                    }
                }
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("GroupType.OBJECT: object NOT valid because object is " +
                        "a " + object.getClass().getName());
                }
                return null;
            } catch (Exception e) {
                LOGGER.error("Error evaluating list type.", e);
                return null;
            }
        }
    };


    /**
     * Return the GroupType for the requested value list. The GroupType is derived from the
     * list's value type.
     *
     * @param   valueList  the requested value list
     * @return  The GroupType for the group or null if not a valid type.
     */
    public static GroupType getGroupType(VValueList valueList) {
        // The list id is passed only so the error log can name the list.
        return getGroupType(valueList.getListId(), valueList.getValueType());
    }

    /**
     * Return the GroupType for the requested group id. The GroupType is derived from the
     * value type.
     *
     * @param   groupId    unique id for the requested value
     * @param   valueType  value type of the group
     * @return  The GroupType for the group or null if not a valid type.
     */
    public static GroupType getGroupType(Long groupId, int valueType) {
        //get the value type
        UserDefEnum valueTypeEnum = getValueTypeEnum();

        // Each candidate code is fetched from the enum by name and the first match wins. An
        // unknown code is logged with its enum name and yields null, so callers must handle null.
        if (valueType == valueTypeEnum.getElementValue("long")) {
            return LONG;
        } else if (valueType == valueTypeEnum.getElementValue("string")) {
            return STRING;
        } else if (valueType == valueTypeEnum.getElementValue("int")) {
            return INT;
        } else if (valueType == valueTypeEnum.getElementValue("date")) {
            return DATE;
        } else if (valueType == valueTypeEnum.getElementValue("object")) {
            return OBJECT;
        } else {
            LOGGER.error("GroupType.getGroupType() unsupported value type=" +
                valueType + ", typeName=" +
                valueTypeEnum.getElementName(valueType) +
                " in ValueList. getElementsForId(listId=" + groupId + ")");
            return null;
        }
    }

    /**
     * Method getValueTypeEnum
     *
     * @return   an UserDefEnum
     */
    static UserDefEnum getValueTypeEnum() {
        // Fetched through UserDefEnum on each call rather than held in a field.
        return UserDefEnum.getEnum("value.type.enum");
    }

    /**
     * Method getListTypeEnum
     *
     * @return   an UserDefEnum
     */
    static UserDefEnum getListTypeEnum() {
        // Supplies the per-list-type properties read in this enum, namely subtype and pkFieldName.
        return UserDefEnum.getEnum("value.list.type.enum");
    }

    /**
     * Method getListCacheTypeEnum
     *
     * @return   an UserDefEnum
     */
    static UserDefEnum getListCacheTypeEnum() {
        return UserDefEnum.getEnum("value.list.cache.type.enum");
    }

    /**
     * Instantiates a new OARMGroupElement of the correct type and holding the
     * element's value.
     */
    public abstract OARMGroupElement createGroupElement(Object valueElement);

    /**
     * Numeric code this constant maps to in value.type.enum; getGroupType performs the reverse
     * lookup.
     */
    public abstract int getValueType();

    /**
     * Build the query string for returning the list of all elements for this group.
     *
     */
    public abstract String buildSelectElementString(VValueList valueList, Integer groupTypeAttr);
    /**
     * Build the query string for returning the values of this group.
     *
     * @param   valueList        the requested group
     * @param   groupTypeAttr    group type attribute
     * @return  the query string
     */
    public abstract String buildSelectValueString(VValueList valueList, Integer groupTypeAttr);

    /**
     * Build the query string for counting the elements of this group.
     *
     * @param   valueList        the requested group
     * @param   groupTypeAttr    group type attribute
     * @return  the query string
     */
    public abstract String buildSelectCountString(VValueList valueList, Integer groupTypeAttr);

    /**
     * Return the Class type for the requested group element
     *
     * @param    valueList        the requested group
     * @return   Class
     */
    public abstract Class getElementClass(VValueList valueList) throws Exception;

    /**
     * Return an updated element with the element values set from the UI.
     *
     * @param   valueList
     * @param   databaseValue    value loaded from the database
     * @param   updateElement    values to apply to the database element
     * @return  the element to be updated
     */
    public abstract Object updateElement(VValueList valueList, Object databaseValue,
        OARMGroupElement updateElement) throws Exception;

    /**
     * Validate that the input value's type is valid for the group type.
     *
     * @param    value                    value to be added
     * @param    valueList                the group the value is added to
     */
    public boolean isValidValue(Object value, VValueList valueList) {
        // A value is valid exactly when normalizeValueForDatabase produces a non-null result, so
        // each constant's accepted input types decide validity.
        return (normalizeValueForDatabase(value, valueList) != null);
    }

    /**
     * Returns the value in its stored form, or null when the input cannot be stored in this list.
     */
    public abstract Object normalizeValueForDatabase(Object value, VValueList valueList);

    /**
     * Build a AlvotoDBQuery to check if the input value already exists.
     *
     * @param    valueList              requested group
     * @param    updateElement          element holding the value to be added
     * @param    caseSensitive          true if a string group is case sensitive.
     * @return   the query to be run or null if the entities don't support pre checking of the
     *           data for an existing instance.
     */
    public AlvotoDBQuery buildIsValueInListQuery(VValueList valueList,
        OARMGroupElement updateElement, boolean caseSensitive) throws Exception {
        // Counts the elements in the same list holding the same value; a count above zero means
        // the value is already present.
        AlvotoDBQuery query = new AlvotoDBQuery();
        // The entity name is the element class's simple name, such as VStringValueElement;
        // getElementClass may throw, and the exception propagates.
        query.setQueryString("select count(*) from " + getElementClass(valueList).getSimpleName() +
            " valueElement");
        query.addCompare("valueElement.listId", //$NON-NLS-1$
            1, valueList.getListId());
        //Check for lower(value) = for string types. 
        if ((this == STRING) && !caseSensitive) {
            String value = String.valueOf(updateElement.getValue()).trim().toLowerCase();
            query.addCompare("lower(valueElement.value)", //$NON-NLS-1$
                1, value);
        } else {
            query.addCompare("valueElement.value", //$NON-NLS-1$
                1, updateElement.getValue());
        }
        return query;
    }

    /**
     * Does nothing by default; LONG overrides it to add its join clause.
     */
    public void addAdditionalClausesToGroupQuery(AlvotoDBQuery qry, VValueList valueList) {
    }

    //---------------------------------------------------------------------------------
    // Attributes.

    /** Field LOGGER */
    static Logger LOGGER = Logger.getLogger(GroupType.class);
}
