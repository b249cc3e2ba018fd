/*
 * Converts VRule beans to and from XML and reconciles an imported rule with a stored one. toXML
 * writes each bean field as a child element of a "VRule" element and adds the referenced
 * VRuleVersion's global id next to the local versionId. toObject rebuilds a bean from a map of
 * element names to text. compareForPortableAttributes lists field differences, and
 * updatePortableAttributes lists them and copies them onto the stored bean. updateAllReferenceIds
 * swaps local rule and version ids for ones looked up by global id, since local ids from another
 * store need not match the ids in this one.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleVersion;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML mapper for VRule beans, plugged into the generic export, import and diff flow through the
 * base class's overridden hooks.
 */
public class VRuleXML extends AlvotoBaseBeanXML {

    /**
     * One logger shared by all instances; it reports unresolved references and unknown elements.
     */
    static Logger logger = Logger.getLogger(VRuleXML.class);

    /**
     * Writes one VRule as a child of parentElement. The version reference is resolved before
     * anything is attached, so if it fails the method returns without writing any element for this
     * bean and without throwing.
     */
    @Override
    public void toXML( Document doc, Element parentElement, Object beanObject ) throws Exception {

          VRule object = (VRule)beanObject;
          String objectTag = "VRule";
          String globalId = object.getGlobalId();

          // Looks up the global id of the VRuleVersion that this rule's local versionId points to;
          // a rule without a version id passes the check below.
          String versionId_ref_globalId = getGlobalIdForObject( VRuleVersion.class, object.getVersionId() );
          // A set versionId whose version has no global id cannot be carried over, so the rule is
          // skipped and the error is logged with the current stack trace.
          if ( ( object.getVersionId() != null ) && ( versionId_ref_globalId == null ) ) {
              logger.error( "Reference object not found for " +
                            "class=VRule, attribute=versionId, " +
                            "object=" + object,
                            new Throwable().fillInStackTrace() );
              return;
          }
          // The global id is written twice: as the global_id attribute here and as the globalId
          // child element below.
          Element objectElement = XMLUtil.attachChildNode( doc, parentElement,objectTag );
          objectElement.setAttribute( "global_id", globalId );

          XMLUtil.attachChildNode( doc, objectElement, "ruleId", object.getRuleId() );
          XMLUtil.attachChildNode( doc, objectElement, "ruleName", object.getRuleName() );
          XMLUtil.attachChildNode( doc, objectElement, "ruleNameRBKey", object.getRuleNameRBKey() );
          XMLUtil.attachChildNode( doc, objectElement, "globalId", object.getGlobalId() );
          XMLUtil.attachChildNode( doc, objectElement, "versionId", object.getVersionId() );
          // Writing the version's global id next to its local id lets updatePortableAttributes and
          // updateAllReferenceIds on the import side find the matching version in their own store.
          XMLUtil.attachChildNode( doc, objectElement, "_versionId_globalId", getGlobalIdForObject( VRuleVersion.class, object.getVersionId() ) );
          // Times are written as epoch milliseconds; a Date at 1000 ms gives "1000", and a null
          // time gives an empty string, which toObject skips, so the imported time stays unset.
          XMLUtil.attachChildNode( doc, objectElement, "createTime", (object.getCreateTime() == null) ? "" : "" + object.getCreateTime().getTime() );
          XMLUtil.attachChildNode( doc, objectElement, "updateTime", (object.getUpdateTime() == null) ? "" : "" + object.getUpdateTime().getTime() );
          XMLUtil.attachChildNode( doc, objectElement, "minCompatibleVersion", object.getMinCompatibleVersion() );
          XMLUtil.attachChildNode( doc, objectElement, "maxCompatibleVersion", object.getMaxCompatibleVersion() );
          XMLUtil.attachChildNode( doc, objectElement, "description", object.getDescription() );
          XMLUtil.attachChildNode( doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey() );
          // Primitive int fields are turned into text by concatenation, so a ruleType of 3 is
          // written as "3"; unlike the object fields, these never produce an empty value.
          XMLUtil.attachChildNode( doc, objectElement, "ruleType", "" + object.getRuleType() );
          XMLUtil.attachChildNode( doc, objectElement, "ruleStatus", "" + object.getRuleStatus() );
          XMLUtil.attachChildNode( doc, objectElement, "ruleMetaData", object.getRuleMetaData() );
          XMLUtil.attachChildNode( doc, objectElement, "ruleFileData", object.getRuleFileData() );
          XMLUtil.attachChildNode( doc, objectElement, "resultList", object.getResultList() );
          XMLUtil.attachChildNode( doc, objectElement, "defaultScore", "" + object.getDefaultScore() );
          XMLUtil.attachChildNode( doc, objectElement, "defaultWeight", "" + object.getDefaultWeight() );
          XMLUtil.attachChildNode( doc, objectElement, "notes", object.getNotes() );

    }

    /**
     * Builds a new VRule from paramNVList, whose keys are element names matched without regard to
     * case. Blank values leave the bean's default in place, and a non-numeric value in a numeric
     * field throws a NumberFormatException out of the method. For example, "RuleType" -> " 4 " is
     * trimmed and sets ruleType to 4.
     */
    @Override
    public Object toObject( Map xmlAttrNVList, Map paramNVList ) throws Exception {

        VRule object = new VRule();

        // Keys are visited in map order; each key sets at most one field, so the order does not
        // change the result.
        for ( Iterator iter = paramNVList.keySet().iterator(); iter.hasNext(); ) {

            String key = (String)iter.next();
            String value = (String) paramNVList.get( key );

            // Null, empty and whitespace-only values are skipped, including the empty time strings
            // that toXML writes for null dates.
            if ( (value == null) || (value.trim().length() == 0) ) {
                continue;
            }
            // Trimming here matters because the Long and Integer parsers below reject surrounding
            // whitespace.
            value = value.trim();

            if ( key.equalsIgnoreCase( "ruleId" ) ) {
                // A value that is not a whole number makes the Long constructor throw, which
                // aborts the whole conversion.
                object.setRuleId( new Long( value ) );
                continue;
            } else
            if ( key.equalsIgnoreCase( "ruleName" ) ) {
                object.setRuleName( value );
                continue;
            } else
            if ( key.equalsIgnoreCase( "ruleNameRBKey" ) ) {
                object.setRuleNameRBKey( value );
                continue;
            } else
            if ( key.equalsIgnoreCase( "globalId" ) ) {
                object.setGlobalId( value );
                continue;
            } else
            if ( key.equalsIgnoreCase( "versionId" ) ) {
                // This is the exporting store's local version id; updatePortableAttributes and
                // updateAllReferenceIds replace it with an id resolved from the version global id.
                object.setVersionId( new Long( value ) );
                continue;
            } else
            if ( key.equalsIgnoreCase( "_versionId_globalId" ) ) {
                // Only the version's global id string is kept here; it is resolved to a local id
                // later.
                object.set_versionId_globalId( value );
                continue;
            } else
            if ( key.equalsIgnoreCase( "createTime" ) ) {
                // Reverses toXML's millisecond encoding, so "1000" becomes a Date 1000 ms after
                // the epoch.
                object.setCreateTime( new Date( Long.parseLong( value ) ) );
                continue;
            } else
            if ( key.equalsIgnoreCase( "updateTime" ) ) {
                object.setUpdateTime( new Date( Long.parseLong( value ) ) );
                continue;
            } else
            if ( key.equalsIgnoreCase( "minCompatibleVersion" ) ) {
                object.setMinCompatibleVersion( value );
                continue;
            } else
            if ( key.equalsIgnoreCase( "maxCompatibleVersion" ) ) {
                object.setMaxCompatibleVersion( value );
                continue;
            } else
            if ( key.equalsIgnoreCase( "description" ) ) {
                object.setDescription( value );
                continue;
            } else
            if ( key.equalsIgnoreCase( "descriptionRBKey" ) ) {
                object.setDescriptionRBKey( value );
                continue;
            } else
            if ( key.equalsIgnoreCase( "ruleType" ) ) {
                // Integer.parseInt throws on values outside the int range or containing
                // non-digits, as the other int fields below do.
                object.setRuleType( Integer.parseInt(value) );
                continue;
            } else
            if ( key.equalsIgnoreCase( "ruleStatus" ) ) {
                object.setRuleStatus( Integer.parseInt(value) );
                continue;
            } else
            if ( key.equalsIgnoreCase( "ruleMetaData" ) ) {
                object.setRuleMetaData( value );
                continue;
            } else
            if ( key.equalsIgnoreCase( "ruleFileData" ) ) {
                object.setRuleFileData( value );
                continue;
            } else
            if ( key.equalsIgnoreCase( "resultList" ) ) {
                object.setResultList( value );
                continue;
            } else
            if ( key.equalsIgnoreCase( "defaultScore" ) ) {
                object.setDefaultScore( Integer.parseInt(value) );
                continue;
            } else
            if ( key.equalsIgnoreCase( "defaultWeight" ) ) {
                object.setDefaultWeight( Integer.parseInt(value) );
                continue;
            } else
            if ( key.equalsIgnoreCase( "notes" ) ) {
                object.setNotes( value );
                continue;
            } else
            {
                // Unrecognized keys are logged and ignored; the loop continues and the partly
                // filled bean is still returned.
                logger.error( "Unknown element " + key + " for class VRule" );
            }
        }
        return object;

    }

  /**
   * compare the portable attributes of db object and xml object and return the diff.
   * ids, version reference and timestamps are not compared.
   *
   * @param dbObj Object - the db object
   * @param xmlObj Object - the xml object
   * @return BeanDiff - the diff calculated
   */
    @Override
    public BeanDiff compareForPortableAttributes( Object dbObj, Object xmlObj ) {
        // The diff is labeled with this key and holds one entry per differing field, recording the
        // stored value, the XML value and a field label key; the method only reads the beans.
        BeanDiff beanDiff = new BeanDiff( dbObj, xmlObj,"com.alvoto.vcrypt.xml.VRule" );

        VRule dbRule = (VRule)dbObj;
        VRule xmlRule = (VRule)xmlObj;

        // Object fields go through the base class's compareObjects, while the int fields further
        // down use != directly.
        if ( !compareObjects( dbRule.getRuleName(), xmlRule.getRuleName() ) ) {
          beanDiff.addDiff( dbRule.getRuleName(), xmlRule.getRuleName(),
                            "com.alvoto.vcrypt.xml.ruleName" );
        }
        if ( !compareObjects( dbRule.getRuleNameRBKey(), xmlRule.getRuleNameRBKey() ) ) {
          beanDiff.addDiff( dbRule.getRuleNameRBKey(), xmlRule.getRuleNameRBKey(),
                            "com.alvoto.vcrypt.xml.ruleNameRBKey" );
        }
        // The global id is part of this comparison, so a rule whose global id differs from the
        // stored one appears as a diff.
        if ( !compareObjects( dbRule.getGlobalId(), xmlRule.getGlobalId() ) ) {
          beanDiff.addDiff( dbRule.getGlobalId(), xmlRule.getGlobalId(),
                            "com.alvoto.vcrypt.xml.globalId" );
        }
        if ( !compareObjects( dbRule.getMinCompatibleVersion(), xmlRule.getMinCompatibleVersion() ) ) {
          beanDiff.addDiff( dbRule.getMinCompatibleVersion(), xmlRule.getMinCompatibleVersion(),
                            "com.alvoto.vcrypt.xml.minCompatibleVersion" );
        }
        if ( !compareObjects( dbRule.getMaxCompatibleVersion(), xmlRule.getMaxCompatibleVersion() ) ) {
          beanDiff.addDiff( dbRule.getMaxCompatibleVersion(), xmlRule.getMaxCompatibleVersion(),
                            "com.alvoto.vcrypt.xml.maxCompatibleVersion" );
        }
        if ( !compareObjects( dbRule.getDescription(), xmlRule.getDescription() ) ) {
          beanDiff.addDiff( dbRule.getDescription(), xmlRule.getDescription(),
                            "com.alvoto.vcrypt.xml.description" );
        }
        if ( !compareObjects( dbRule.getDescriptionRBKey(), xmlRule.getDescriptionRBKey() ) ) {
          beanDiff.addDiff( dbRule.getDescriptionRBKey(), xmlRule.getDescriptionRBKey(),
                            "com.alvoto.vcrypt.xml.descriptionRBKey" );
        }
        // Int fields are turned into strings only for the diff entry; the test itself is plain
        // numeric inequality.
        if ( dbRule.getRuleType() != xmlRule.getRuleType() ) {
          beanDiff.addDiff( "" + dbRule.getRuleType(), "" + xmlRule.getRuleType(),
                            "com.alvoto.vcrypt.xml.ruleType" );
        }
        if ( dbRule.getRuleStatus() != xmlRule.getRuleStatus() ) {
          beanDiff.addDiff( "" + dbRule.getRuleStatus(), "" + xmlRule.getRuleStatus(),
                            "com.alvoto.vcrypt.xml.ruleStatus" );
        }
        if ( !compareObjects( dbRule.getRuleMetaData(), xmlRule.getRuleMetaData() ) ) {
          beanDiff.addDiff( dbRule.getRuleMetaData(), xmlRule.getRuleMetaData(),
                            "com.alvoto.vcrypt.xml.ruleMetaData" );
        }
        if ( !compareObjects( dbRule.getRuleFileData(), xmlRule.getRuleFileData() ) ) {
          beanDiff.addDiff( dbRule.getRuleFileData(), xmlRule.getRuleFileData(),
                            "com.alvoto.vcrypt.xml.ruleFileData" );
        }
        if ( !compareObjects( dbRule.getResultList(), xmlRule.getResultList() ) ) {
          beanDiff.addDiff( dbRule.getResultList(), xmlRule.getResultList(),
                            "com.alvoto.vcrypt.xml.resultList" );
        }
        if ( dbRule.getDefaultScore() != xmlRule.getDefaultScore() ) {
          beanDiff.addDiff( "" + dbRule.getDefaultScore(), "" + xmlRule.getDefaultScore(),
                            "com.alvoto.vcrypt.xml.defaultScore" );
        }
        if ( dbRule.getDefaultWeight() != xmlRule.getDefaultWeight() ) {
          beanDiff.addDiff( "" + dbRule.getDefaultWeight(), "" + xmlRule.getDefaultWeight(),
                            "com.alvoto.vcrypt.xml.defaultWeight" );
        }
        // Notes are compared last, and the diff is returned with entries in the same field order
        // as these checks.
        if ( !compareObjects( dbRule.getNotes(), xmlRule.getNotes() ) ) {
          beanDiff.addDiff( dbRule.getNotes(), xmlRule.getNotes(),
                            "com.alvoto.vcrypt.xml.notes" );
        }

        return beanDiff;
    }


    /**
     * copy the portable attributes from the xml object to the db object and return the diff.
     * @param dbObj Object - the db object
     * @param xmlObj Object - the xml object
     * @return BeanDiff - the diff found
     * @exception Exception
     */
    @Override
    public BeanDiff updatePortableAttributes( Object dbObj, Object xmlObj ) throws Exception {
        // Same field checks as compareForPortableAttributes, but each differing field is also
        // copied from xmlRule onto dbRule in place, so the caller's stored bean is changed. The
        // version reference is handled here too, unlike in the comparison.
        BeanDiff beanDiff = new BeanDiff( dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRule" );

        VRule dbRule = (VRule)dbObj;
        VRule xmlRule = (VRule)xmlObj;

        if ( !compareObjects( dbRule.getRuleName(), xmlRule.getRuleName() ) ) {
          beanDiff.addDiff( dbRule.getRuleName(), xmlRule.getRuleName(),
                            "com.alvoto.vcrypt.xml.ruleName" );
          // The diff entry is added before the setter runs, so it keeps the stored value from
          // before the overwrite.
          dbRule.setRuleName( xmlRule.getRuleName());
        }
        if ( !compareObjects( dbRule.getRuleNameRBKey(), xmlRule.getRuleNameRBKey() ) ) {
          beanDiff.addDiff( dbRule.getRuleNameRBKey(), xmlRule.getRuleNameRBKey(),
                            "com.alvoto.vcrypt.xml.ruleNameRBKey" );
          dbRule.setRuleNameRBKey( xmlRule.getRuleNameRBKey());
        }
        if ( !compareObjects( dbRule.getGlobalId(), xmlRule.getGlobalId() ) ) {
          beanDiff.addDiff( dbRule.getGlobalId(), xmlRule.getGlobalId(),
                            "com.alvoto.vcrypt.xml.globalId" );
          // The stored global id is overwritten too when the XML one differs.
          dbRule.setGlobalId( xmlRule.getGlobalId());
        }

        // The version global id is copied without a comparison, so the stored bean always carries
        // the XML bean's reference string afterwards.
        dbRule.set_versionId_globalId( xmlRule.get_versionId_globalId() );
        // Resolves the XML bean's version global id to a local id in this store, since the XML
        // bean's own versionId belongs to the exporting store.
        Long versionId_fromxml = getObjectIdByGlobalId( VRuleVersion.class, xmlRule.get_versionId_globalId() );
        if ( !compareObjects( dbRule.getVersionId(), versionId_fromxml ) ) {
          // The diff reports the XML bean's own versionId, while the value stored on the next line
          // is the id resolved in this store.
          beanDiff.addDiff( dbRule.getVersionId(), xmlRule.getVersionId(),
                            "com.alvoto.vcrypt.xml.versionId" );
          // If the lookup gave null, the stored version id is set to null here, unless it was
          // already equal.
          dbRule.setVersionId( versionId_fromxml);
        }
        if ( !compareObjects( dbRule.getMinCompatibleVersion(), xmlRule.getMinCompatibleVersion() ) ) {
          beanDiff.addDiff( dbRule.getMinCompatibleVersion(), xmlRule.getMinCompatibleVersion(),
                            "com.alvoto.vcrypt.xml.minCompatibleVersion" );
          dbRule.setMinCompatibleVersion( xmlRule.getMinCompatibleVersion());
        }
        if ( !compareObjects( dbRule.getMaxCompatibleVersion(), xmlRule.getMaxCompatibleVersion() ) ) {
          beanDiff.addDiff( dbRule.getMaxCompatibleVersion(), xmlRule.getMaxCompatibleVersion(),
                            "com.alvoto.vcrypt.xml.maxCompatibleVersion" );
          dbRule.setMaxCompatibleVersion( xmlRule.getMaxCompatibleVersion());
        }
        if ( !compareObjects( dbRule.getDescription(), xmlRule.getDescription() ) ) {
          beanDiff.addDiff( dbRule.getDescription(), xmlRule.getDescription(),
                            "com.alvoto.vcrypt.xml.description" );
          dbRule.setDescription( xmlRule.getDescription());
        }
        if ( !compareObjects( dbRule.getDescriptionRBKey(), xmlRule.getDescriptionRBKey() ) ) {
          beanDiff.addDiff( dbRule.getDescriptionRBKey(), xmlRule.getDescriptionRBKey(),
                            "com.alvoto.vcrypt.xml.descriptionRBKey" );
          dbRule.setDescriptionRBKey( xmlRule.getDescriptionRBKey());
        }
        // Int fields are compared and copied by value; the diff shows them as decimal strings.
        if ( dbRule.getRuleType() != xmlRule.getRuleType() ) {
          beanDiff.addDiff( "" + dbRule.getRuleType(), "" + xmlRule.getRuleType(),
                            "com.alvoto.vcrypt.xml.ruleType" );
          dbRule.setRuleType( xmlRule.getRuleType() );
        }
        if ( dbRule.getRuleStatus() != xmlRule.getRuleStatus() ) {
          beanDiff.addDiff( "" + dbRule.getRuleStatus(), "" + xmlRule.getRuleStatus(),
                            "com.alvoto.vcrypt.xml.ruleStatus" );
          dbRule.setRuleStatus( xmlRule.getRuleStatus() );
        }
        if ( !compareObjects( dbRule.getRuleMetaData(), xmlRule.getRuleMetaData() ) ) {
          beanDiff.addDiff( dbRule.getRuleMetaData(), xmlRule.getRuleMetaData(),
                            "com.alvoto.vcrypt.xml.ruleMetaData" );
          dbRule.setRuleMetaData( xmlRule.getRuleMetaData());
        }
        if ( !compareObjects( dbRule.getRuleFileData(), xmlRule.getRuleFileData() ) ) {
          beanDiff.addDiff( dbRule.getRuleFileData(), xmlRule.getRuleFileData(),
                            "com.alvoto.vcrypt.xml.ruleFileData" );
          dbRule.setRuleFileData( xmlRule.getRuleFileData());
        }
        if ( !compareObjects( dbRule.getResultList(), xmlRule.getResultList() ) ) {
          beanDiff.addDiff( dbRule.getResultList(), xmlRule.getResultList(),
                            "com.alvoto.vcrypt.xml.resultList" );
          dbRule.setResultList( xmlRule.getResultList());
        }
        if ( dbRule.getDefaultScore() != xmlRule.getDefaultScore() ) {
          beanDiff.addDiff( "" + dbRule.getDefaultScore(), "" + xmlRule.getDefaultScore(),
                            "com.alvoto.vcrypt.xml.defaultScore" );
          // defaultScore and defaultWeight follow the same compare, record and copy steps as the
          // other int fields.
          dbRule.setDefaultScore( xmlRule.getDefaultScore() );
        }
        if ( dbRule.getDefaultWeight() != xmlRule.getDefaultWeight() ) {
          beanDiff.addDiff( "" + dbRule.getDefaultWeight(), "" + xmlRule.getDefaultWeight(),
                            "com.alvoto.vcrypt.xml.defaultWeight" );
          dbRule.setDefaultWeight( xmlRule.getDefaultWeight() );
        }
        if ( !compareObjects( dbRule.getNotes(), xmlRule.getNotes() ) ) {
          beanDiff.addDiff( dbRule.getNotes(), xmlRule.getNotes(),
                            "com.alvoto.vcrypt.xml.notes" );
          // Notes are the last field copied; the diff is returned with one entry for each field
          // that changed.
          dbRule.setNotes( xmlRule.getNotes());
        }

        return beanDiff;
    }


    /**
     * resolve the rule id and the version reference id from their global ids
     * @param obj Object - a generated object
     * @return boolean - true if all internal reference id are successfully updated. False otherwise.
     * @exception Exception
     */
    @Override
    public boolean updateAllReferenceIds( Object obj ) throws Exception {
        // Rewrites the bean's local ids from its global ids. It returns false only when a version
        // global id is present but has no match in this store; the rule id has already been
        // updated by then, and the version id is left as it was.
        VRule beanObj = (VRule)obj;
        String refGlobalId = null;

        // The rule's own id becomes whatever the lookup returns for its global id in this store.
        Long ruleId_fromxml = getObjectIdByGlobalId( VRule.class, beanObj.getGlobalId() );
        // The setter runs only when the ids differ, so a matching id is left as it is.
        if ( !compareObjects( beanObj.getRuleId(), ruleId_fromxml ) ) {
          beanObj.setRuleId( ruleId_fromxml );
        }
        // The version reference read here is the global id string taken from the XML.
        refGlobalId = beanObj.get_versionId_globalId();
        Long versionId_fromxml = getObjectIdByGlobalId( VRuleVersion.class, refGlobalId );
        // A missing global id is not an error; only a global id with no matching version fails the
        // resolution.
        if ( ( refGlobalId != null ) && ( versionId_fromxml == null ) ) {
          // The failure is logged only at debug level; callers see it through the false return
          // value.
          if ( logger.isDebugEnabled() ) {
            logger.debug( "Reference object not found. " +
                          "src=" + obj + ", " +
                          "referenceClass=" + "VRuleVersion" + ", " +
                          "referenceGlobalId=" + refGlobalId );
          }
          return false;
        }
        // When the version global id was null, versionId receives whatever the lookup returned for
        // null.
        if ( !compareObjects( beanObj.getVersionId(), versionId_fromxml ) ) {
          beanObj.setVersionId( versionId_fromxml );
        }


        // Both references have been rewritten, or the version reference was absent.
        return true;
    }


    /**
     * get the status field for rule
     *
     * @return String - the status variable
     */
    @Override
    public String getStatusField() {
        // Uses the same "ruleStatus" name as the element written by toXML and the key read by
        // toObject.
        return "ruleStatus";
    }

    /**
     * get the name of our object
     *
     * @param obj Object - the passed in object
     * @return Object - the name of the object
     * @exception Exception
     */
    @Override
    public Object getName( Object obj ) throws Exception {
      // The rule name serves as the generic display name for a VRule bean.
      VRule beanObj = (VRule)obj;
      return beanObj.getRuleName();
    }

    /**
     * get the name resource bundle key for our object
     *
     * @param obj Object - the passed in object
     * @return Object - the name resource bundle key for rule
     * @exception Exception
     */
    @Override
    public Object getNameRBKey( Object obj ) throws Exception {
      // Returns the resource bundle key stored on the rule, not a text looked up through it.
      VRule beanObj = (VRule)obj;
      return beanObj.getRuleNameRBKey();
    }




}
