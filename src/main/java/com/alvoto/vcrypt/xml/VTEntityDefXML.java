/*
 * Converts VTEntityDef beans to and from XML and reconciles a stored bean against one read from
 * XML. toXML writes one child element per field under a VTEntityDef element that carries the
 * global id as an attribute. toObject rebuilds a bean from a name/value map of those child values,
 * reading the two times as epoch milliseconds. compareForPortableAttributes and
 * updatePortableAttributes check the same twelve fields, leaving out both times and entityDefId;
 * the second method also copies each differing value from the XML bean onto the stored one.
 * updateAllReferenceIds then replaces the bean's entityDefId with the id found for its global id.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VTEntityDef;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Handles only VTEntityDef: each method casts its Object arguments to that class, so passing any
 * other bean fails with ClassCastException.
 */
public class VTEntityDefXML extends AlvotoBaseBeanXML {
    /**
     * Used only by toObject, to report keys it does not recognise.
     */
    static Logger logger = Logger.getLogger(VTEntityDefXML.class);

    /**
     * Appends exactly one VTEntityDef element to parentElement and fills it with fifteen child
     * elements, one per bean field, in a fixed order.
     */
    @Override
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
        VTEntityDef object = (VTEntityDef) beanObject;
        String objectTag = "VTEntityDef";
        String globalId = object.getGlobalId(); // Global Id of the bean, will be set as an attribute.

        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        // The global id is written twice, here as an attribute and below as a globalId child
        // element; toObject reads only the child element form.
        objectElement.setAttribute("global_id", globalId);

        // Dates are written as epoch milliseconds, so a time 1000 ms after the epoch becomes the
        // text "1000". A null date becomes empty text, which toObject skips, so a null time reads
        // back as null.
        XMLUtil.attachChildNode(doc, objectElement, "createTime", (object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime()));
        XMLUtil.attachChildNode(doc, objectElement, "updateTime", (object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime()));
        XMLUtil.attachChildNode(doc, objectElement, "entityDefId", object.getEntityDefId());
        XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
        XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
        XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object.getNameRBKey());
        XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
        XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());
        XMLUtil.attachChildNode(doc, objectElement, "entityDefKey", object.getEntityDefKey());
        // The int fields are turned into decimal text through string concatenation, so a status of
        // 3 is written as "3" and read back with Integer.parseInt.
        XMLUtil.attachChildNode(doc, objectElement, "status", "" + object.getStatus());
        XMLUtil.attachChildNode(doc, objectElement, "keyGenScheme", "" + object.getKeyGenScheme());
        XMLUtil.attachChildNode(doc, objectElement, "keyGenParams", object.getKeyGenParams());
        XMLUtil.attachChildNode(doc, objectElement, "nameGenScheme", "" + object.getNameGenScheme());
        XMLUtil.attachChildNode(doc, objectElement, "nameGenParams", object.getNameGenParams());
        XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());

    }

    /**
     * Reads only paramNVList; xmlAttrNVList is not consulted, so the global id comes from the
     * globalId entry. Keys are matched without regard to case. A malformed number in a time, id or
     * int field throws NumberFormatException out of this method, and no bean is returned.
     */
    @Override
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
        // Get the Object
        VTEntityDef object = new VTEntityDef();

        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = (String) paramNVList.get(key);
            // Null or blank values are skipped, so the bean keeps its constructor default for that
            // field. One result is that no text field can be set to an empty string through this
            // path.
            if (value == null || value.trim().length() == 0)
                continue;

            // Trimming also strips leading and trailing spaces from free-text fields such as name,
            // description and notes.
            value = value.trim();

            if (key.equalsIgnoreCase("createTime"))
                object.setCreateTime(new Date(Long.parseLong(value)));
            else if (key.equalsIgnoreCase("updateTime"))
                object.setUpdateTime(new Date(Long.parseLong(value)));
            else if (key.equalsIgnoreCase("entityDefId"))
                object.setEntityDefId(new Long(value));
            else if (key.equalsIgnoreCase("globalId"))
                object.setGlobalId(value);
            else if (key.equalsIgnoreCase("name"))
                object.setName(value);
            else if (key.equalsIgnoreCase("nameRBKey"))
                object.setNameRBKey(value);
            else if (key.equalsIgnoreCase("description"))
                object.setDescription(value);
            else if (key.equalsIgnoreCase("descriptionRBKey"))
                object.setDescriptionRBKey(value);
            else if (key.equalsIgnoreCase("entityDefKey"))
                object.setEntityDefKey(value);
            else if (key.equalsIgnoreCase("status"))
                object.setStatus(Integer.parseInt(value));
            else if (key.equalsIgnoreCase("keyGenScheme"))
                object.setKeyGenScheme(Integer.parseInt(value));
            else if (key.equalsIgnoreCase("keyGenParams"))
                object.setKeyGenParams(value);
            else if (key.equalsIgnoreCase("nameGenScheme"))
                object.setNameGenScheme(Integer.parseInt(value));
            else if (key.equalsIgnoreCase("nameGenParams"))
                object.setNameGenParams(value);
            else if (key.equalsIgnoreCase("notes"))
                object.setNotes(value);

                // Unknown element.
            else {
                // An unknown key is logged and ignored rather than failing the whole load, so
                // extra elements in the XML do not stop parsing.
                logger.error("Unknown element " + key + " for class " + "VTEntityDef");
                continue;
            }
        }
        return object;
    }

    /*
    * Compare the Portable attributes of the 2 objects and return if there was any difference between the 2 objects.
    * Returns BeanDiff object with the differences between the 2 objects.
    */
    @Override
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {

        // Compares field by field and records each mismatch without changing either bean. The
        // result can be used to preview what updatePortableAttributes would change.
        Object obj1 = null;
        Object obj2 = null;
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VTEntityDef");

        obj1 = (VTEntityDef) dbObj;
        obj2 = (VTEntityDef) xmlObj;

        // Object fields go through compareObjects from the base class. Each recorded diff holds
        // the database value first, then the XML value, then the key naming the field.
        if (!compareObjects(((VTEntityDef) obj1).getGlobalId(), ((VTEntityDef) obj2).getGlobalId()))
            beanDiff.addDiff(((VTEntityDef) obj1).getGlobalId(), ((VTEntityDef) obj2).getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
        if (!compareObjects(((VTEntityDef) obj1).getName(), ((VTEntityDef) obj2).getName()))
            beanDiff.addDiff(((VTEntityDef) obj1).getName(), ((VTEntityDef) obj2).getName(), "com.alvoto.vcrypt.xml.name");
        if (!compareObjects(((VTEntityDef) obj1).getNameRBKey(), ((VTEntityDef) obj2).getNameRBKey()))
            beanDiff.addDiff(((VTEntityDef) obj1).getNameRBKey(), ((VTEntityDef) obj2).getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
        if (!compareObjects(((VTEntityDef) obj1).getDescription(), ((VTEntityDef) obj2).getDescription()))
            beanDiff.addDiff(((VTEntityDef) obj1).getDescription(), ((VTEntityDef) obj2).getDescription(), "com.alvoto.vcrypt.xml.description");
        if (!compareObjects(((VTEntityDef) obj1).getDescriptionRBKey(), ((VTEntityDef) obj2).getDescriptionRBKey()))
            beanDiff.addDiff(((VTEntityDef) obj1).getDescriptionRBKey(), ((VTEntityDef) obj2).getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
        if (!compareObjects(((VTEntityDef) obj1).getEntityDefKey(), ((VTEntityDef) obj2).getEntityDefKey()))
            beanDiff.addDiff(((VTEntityDef) obj1).getEntityDefKey(), ((VTEntityDef) obj2).getEntityDefKey(), "com.alvoto.vcrypt.xml.entityDefKey");
        // The int fields are compared with != and passed to addDiff as strings, so status 1
        // against status 2 is recorded as "1" and "2".
        if (((VTEntityDef) obj1).getStatus() != ((VTEntityDef) obj2).getStatus())
            beanDiff.addDiff("" + ((VTEntityDef) obj1).getStatus(), "" + ((VTEntityDef) obj2).getStatus(), "com.alvoto.vcrypt.xml.status");
        if (((VTEntityDef) obj1).getKeyGenScheme() != ((VTEntityDef) obj2).getKeyGenScheme())
            beanDiff.addDiff("" + ((VTEntityDef) obj1).getKeyGenScheme(), "" + ((VTEntityDef) obj2).getKeyGenScheme(), "com.alvoto.vcrypt.xml.keyGenScheme");
        if (!compareObjects(((VTEntityDef) obj1).getKeyGenParams(), ((VTEntityDef) obj2).getKeyGenParams()))
            beanDiff.addDiff(((VTEntityDef) obj1).getKeyGenParams(), ((VTEntityDef) obj2).getKeyGenParams(), "com.alvoto.vcrypt.xml.keyGenParams");
        if (((VTEntityDef) obj1).getNameGenScheme() != ((VTEntityDef) obj2).getNameGenScheme())
            beanDiff.addDiff("" + ((VTEntityDef) obj1).getNameGenScheme(), "" + ((VTEntityDef) obj2).getNameGenScheme(), "com.alvoto.vcrypt.xml.nameGenScheme");
        if (!compareObjects(((VTEntityDef) obj1).getNameGenParams(), ((VTEntityDef) obj2).getNameGenParams()))
            beanDiff.addDiff(((VTEntityDef) obj1).getNameGenParams(), ((VTEntityDef) obj2).getNameGenParams(), "com.alvoto.vcrypt.xml.nameGenParams");
        if (!compareObjects(((VTEntityDef) obj1).getNotes(), ((VTEntityDef) obj2).getNotes()))
            beanDiff.addDiff(((VTEntityDef) obj1).getNotes(), ((VTEntityDef) obj2).getNotes(), "com.alvoto.vcrypt.xml.notes");

        // A BeanDiff is returned even when no field differs, so callers must look at its contents,
        // not at null, to tell whether anything changed.
        return beanDiff;
    }

    /*
    * Update the Portable attributes of the persistent beaned from the non-persistent bean.
    * Return BeanDiff richer object describing the differences between portable attributes of the Objects.
    */
    @Override
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {

        // Walks the same fields in the same order as compareForPortableAttributes. For each
        // mismatch it records the diff and then copies the XML value onto dbObj, changing dbObj in
        // place.
        Object obj1 = null;
        Object obj2 = null;
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VTEntityDef");

        obj1 = (VTEntityDef) dbObj;
        obj2 = (VTEntityDef) xmlObj;

        if (!compareObjects(((VTEntityDef) obj1).getGlobalId(), ((VTEntityDef) obj2).getGlobalId())) {
            // addDiff runs before the setter so the diff keeps the old database value. Swapping
            // the two lines would record the new value on both sides.
            beanDiff.addDiff(((VTEntityDef) obj1).getGlobalId(), ((VTEntityDef) obj2).getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
            ((VTEntityDef) obj1).setGlobalId(((VTEntityDef) obj2).getGlobalId());
        }
        // toObject leaves a blank or missing XML element null on the new bean. When compareObjects
        // reports a difference, that null is copied over the stored value here, so an empty
        // element clears the field.
        if (!compareObjects(((VTEntityDef) obj1).getName(), ((VTEntityDef) obj2).getName())) {
            beanDiff.addDiff(((VTEntityDef) obj1).getName(), ((VTEntityDef) obj2).getName(), "com.alvoto.vcrypt.xml.name");
            ((VTEntityDef) obj1).setName(((VTEntityDef) obj2).getName());
        }
        if (!compareObjects(((VTEntityDef) obj1).getNameRBKey(), ((VTEntityDef) obj2).getNameRBKey())) {
            beanDiff.addDiff(((VTEntityDef) obj1).getNameRBKey(), ((VTEntityDef) obj2).getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
            ((VTEntityDef) obj1).setNameRBKey(((VTEntityDef) obj2).getNameRBKey());
        }
        if (!compareObjects(((VTEntityDef) obj1).getDescription(), ((VTEntityDef) obj2).getDescription())) {
            beanDiff.addDiff(((VTEntityDef) obj1).getDescription(), ((VTEntityDef) obj2).getDescription(), "com.alvoto.vcrypt.xml.description");
            ((VTEntityDef) obj1).setDescription(((VTEntityDef) obj2).getDescription());
        }
        if (!compareObjects(((VTEntityDef) obj1).getDescriptionRBKey(), ((VTEntityDef) obj2).getDescriptionRBKey())) {
            beanDiff.addDiff(((VTEntityDef) obj1).getDescriptionRBKey(), ((VTEntityDef) obj2).getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
            ((VTEntityDef) obj1).setDescriptionRBKey(((VTEntityDef) obj2).getDescriptionRBKey());
        }
        if (!compareObjects(((VTEntityDef) obj1).getEntityDefKey(), ((VTEntityDef) obj2).getEntityDefKey())) {
            beanDiff.addDiff(((VTEntityDef) obj1).getEntityDefKey(), ((VTEntityDef) obj2).getEntityDefKey(), "com.alvoto.vcrypt.xml.entityDefKey");
            ((VTEntityDef) obj1).setEntityDefKey(((VTEntityDef) obj2).getEntityDefKey());
        }
        // For the int fields, the XML bean holds whatever default it had when its element was
        // blank or missing, and that value is copied here just like any other difference.
        if (((VTEntityDef) obj1).getStatus() != ((VTEntityDef) obj2).getStatus()) {
            beanDiff.addDiff("" + ((VTEntityDef) obj1).getStatus(), "" + ((VTEntityDef) obj2).getStatus(), "com.alvoto.vcrypt.xml.status");
            ((VTEntityDef) obj1).setStatus(((VTEntityDef) obj2).getStatus());
        }
        if (((VTEntityDef) obj1).getKeyGenScheme() != ((VTEntityDef) obj2).getKeyGenScheme()) {
            beanDiff.addDiff("" + ((VTEntityDef) obj1).getKeyGenScheme(), "" + ((VTEntityDef) obj2).getKeyGenScheme(), "com.alvoto.vcrypt.xml.keyGenScheme");
            ((VTEntityDef) obj1).setKeyGenScheme(((VTEntityDef) obj2).getKeyGenScheme());
        }
        if (!compareObjects(((VTEntityDef) obj1).getKeyGenParams(), ((VTEntityDef) obj2).getKeyGenParams())) {
            beanDiff.addDiff(((VTEntityDef) obj1).getKeyGenParams(), ((VTEntityDef) obj2).getKeyGenParams(), "com.alvoto.vcrypt.xml.keyGenParams");
            ((VTEntityDef) obj1).setKeyGenParams(((VTEntityDef) obj2).getKeyGenParams());
        }
        if (((VTEntityDef) obj1).getNameGenScheme() != ((VTEntityDef) obj2).getNameGenScheme()) {
            beanDiff.addDiff("" + ((VTEntityDef) obj1).getNameGenScheme(), "" + ((VTEntityDef) obj2).getNameGenScheme(), "com.alvoto.vcrypt.xml.nameGenScheme");
            ((VTEntityDef) obj1).setNameGenScheme(((VTEntityDef) obj2).getNameGenScheme());
        }
        if (!compareObjects(((VTEntityDef) obj1).getNameGenParams(), ((VTEntityDef) obj2).getNameGenParams())) {
            beanDiff.addDiff(((VTEntityDef) obj1).getNameGenParams(), ((VTEntityDef) obj2).getNameGenParams(), "com.alvoto.vcrypt.xml.nameGenParams");
            ((VTEntityDef) obj1).setNameGenParams(((VTEntityDef) obj2).getNameGenParams());
        }
        if (!compareObjects(((VTEntityDef) obj1).getNotes(), ((VTEntityDef) obj2).getNotes())) {
            beanDiff.addDiff(((VTEntityDef) obj1).getNotes(), ((VTEntityDef) obj2).getNotes(), "com.alvoto.vcrypt.xml.notes");
            ((VTEntityDef) obj1).setNotes(((VTEntityDef) obj2).getNotes());
        }

        // Only dbObj has been changed; saving the updated bean is left to the caller.
        return beanDiff;
    }

    /*
    * Initialize all the DB references for the bean object. References are
    * initialized from the globalIds attached to the bean.
    */
    @Override
    public boolean updateAllReferenceIds(Object obj) throws Exception {
        // The bean's own entityDefId is derived from its global id rather than taken from the XML.
        // This keeps the stored id consistent with the target database.
        VTEntityDef beanObj = (VTEntityDef) obj;
        String refGlobalId = null; // The global-id of the referenced element

        // Set reference id entityDefId by globalId globalId.

        // Get the referring id.

        Long entityDefId_fromxml = getObjectIdByGlobalId(VTEntityDef.class, beanObj.getGlobalId());
        // The id is written only when it differs from the current one, so a bean whose id already
        // matches is left untouched.
        if (!compareObjects(beanObj.getEntityDefId(), entityDefId_fromxml)) {
            beanObj.setEntityDefId(entityDefId_fromxml);
        }


        // Returns true whatever the lookup produced, so the return value does not signal a failed
        // resolution.
        return true;
    }

    @Override
    public Object getName(Object obj) throws Exception {
        // Gives generic callers the bean's name through the base-class contract without knowing
        // its concrete type.
        VTEntityDef beanObj = (VTEntityDef) obj;
        return beanObj.getName();
    }

    /* returns the resource bundle key of the object's name */
    @Override
    public Object getNameRBKey(Object obj) throws Exception {
        // Same cast-and-return pattern as getName, returning the name's resource bundle key
        // instead of the name itself.
        VTEntityDef beanObj = (VTEntityDef) obj;
        return beanObj.getNameRBKey();
    }

}
