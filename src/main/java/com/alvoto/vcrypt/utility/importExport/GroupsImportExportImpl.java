/*
 * Moves value lists between the database and XML documents in both directions. Export finds the
 * list definition by name and picks a per-type handler through getHandler. The handler writes a
 * List root with the definition fields and, when requested, a command element with one value
 * element per stored entry, and the DOM is then serialised with indentation. Import streams the
 * XML through a SAX callback object that rebuilds the definition, creates the handler from the
 * type attribute and forwards each value element and its children to it; the handler buffers
 * parsed entries and writes them when an add, replace or delete section closes or the buffer
 * reaches the configured batch size. getHandler builds a fresh handler on every call, so buffers
 * and parsing state are never shared between two imports.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VEntityValueElement;
import com.alvoto.vcrypt.bean.VIPCluster;
import com.alvoto.vcrypt.bean.VIntValueElement;
import com.alvoto.vcrypt.bean.VLongValueElement;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VStringValueElement;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.common.util.XMLParserFactory;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.importExport.BeanValidator;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.xml.parsers.SAXParser;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the import/export of groups (value lists) in xml format.
 * <BR>
 * Export: the list definition is looked up by name (getListDefn()), a
 * ListTypeHandler is created for the list type (getHandler(listType, listDef))
 * and the root element and the list elements are written by that handler.
 * <BR>
 * Import: the xml is parsed by DefaultHandlerImport, which passes the list
 * values on to the ListTypeHandler of the list type.
 */
public class GroupsImportExportImpl extends ImportExportBase {
    /**
     * Static and shared by the outer class and every nested handler, so messages from the handlers
     * are also written under this class's logger.
     */
    static Logger logger = Logger.getLogger(GroupsImportExportImpl.class);

    //
    // The maxListSize property is used to specify how many entries will be there
    // in the handler's current import list. Once it is reached the entries are
    // written and the list is cleared so that we save memory
    //
    private static final int maxListSize = AlvotoConfig
            .getInt("importExport.arrayList.size", 1000);

    /**
     * Maps a numeric list type to a new handler. Types 1 to 9 and 16 each have a dedicated class,
     * 10 to 15 and 21 to 28 share the generic handler, and any other value is resolved through the
     * "handler" property of its enum element. Example: 12 yields a GenericGroupHandler, 16 an
     * EntityGroupHandler, and 17 goes to the property lookup. Every branch builds a new instance,
     * and the method ends by handing it the list definition.
     */
    static ListTypeHandler getHandler(int pListType, VValueList pListDefn) {
        ListTypeHandler lHandler;
        // The enum element for the type goes to the handler constructor. The handler later returns
        // its numeric value, writes its string value as the export type attribute, and exposes its
        // "type" property, which the importer uses to set the list's value type.
        UserDefEnum lListTypeEnum = UserDefEnum.getEnum("value.list.type.enum");
        UserDefEnumElement lEnumEle = lListTypeEnum
                .getElement(pListType);
        switch (pListType) {
        case 1:// User Group
            lHandler = new UserGroupHandler(lEnumEle);
            break;
        case 2:
            lHandler = new DevicesGroupHandler(lEnumEle);
            break;
        case 3:
            lHandler = new IpsGroupHandler(lEnumEle);
            break;
        case 4:
            lHandler = new IpRangesGroupHandler(lEnumEle);
            break;
        case 5:
            lHandler = new CountryGroupHandler(lEnumEle);
            break;
        case 6:
            lHandler = new StatesGroupHandler(lEnumEle);
            break;
        case 7:
            lHandler = new CityGroupHandler(lEnumEle);
            break;
        case 8: // action group
            lHandler = new ActionGroupHandler(lEnumEle);
            break;
        case 9: // Alert Group
            lHandler = new AlertGroupHandler(lEnumEle);
            break;

        // Other list types not listed here are resolved in the default case
        // through the "handler" property of the list type enum element.

        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
            lHandler = new GenericGroupHandler(lEnumEle);
            break;
        case 16:
            lHandler = new EntityGroupHandler(lEnumEle);
            break;
        default:
            //We consult the properties file now to determine the handler
            String hndlrProp = lEnumEle.getProperty("handler");
            if (!StringUtil.isEmpty(hndlrProp)) {
                try {

                    // The property must hold a fully qualified class name that can be loaded from
                    // this class's context.
                    Class lHandlerClass = Class.forName(hndlrProp);

                    // The named class needs a public constructor whose single parameter type is
                    // exactly the runtime class of the enum element, and it must extend
                    // ListTypeHandler. Otherwise getConstructor or the cast throws, and the catch
                    // below turns that into an invalid list type error.
                    lHandler = (ListTypeHandler) lHandlerClass.getConstructor(
                            lEnumEle.getClass()).newInstance(lEnumEle);

                } catch (Exception exc) {
                    // Every failure here is logged with its cause and rethrown as the
                    // INVALID_LIST_TYPE runtime exception with the cause attached. That covers a
                    // missing class, an absent or throwing constructor, and a wrong cast.
                    logger.warn("Handler not found for list type:[ "
                            + pListType + "]; Throwing RuntimeException", exc);
                    throw new AlvotoRuntimeException("INVALID_LIST_TYPE",
                            new String[] { "" }, exc);
                }
            } else {
                // An unknown type with no handler property cannot be processed, so the caller gets
                // an INVALID_LIST_TYPE runtime exception and never a null handler.
                logger.warn("Invalid list type:[ " + pListType
                        + "]; Throwing RuntimeException");
                throw new AlvotoRuntimeException("INVALID_LIST_TYPE");
            }
        }

        // Because the definition is set here and not in the constructor, a handler loaded by
        // reflection only needs the one-argument constructor described above. Export methods read
        // the list id from it.
        lHandler.setListDefn(pListDefn);
        return lHandler;
    }

    /**
     * Resolves a group type name such as "ips" or "tld" to its numeric type, then delegates to the
     * numeric overload. A name that neither lookup recognises comes back as 0, which the switch
     * sends to the handler-property branch.
     */
    public static ListTypeHandler getHandler(String pGroupType,
                                             VValueList pListDefn) {
        int lListType = getListType(pGroupType);
        return getHandler(lListType, pListDefn);
    }
    
    /**
     * Scans the list type enum in the order its enumeration returns elements and splits each
     * element's "keywords" property on commas; the first token equal to pGroupType, ignoring case,
     * decides the type. Tokens are not trimmed, so with keywords "users, vtusers" the input
     * "vtusers" does not match the second token, which is " vtusers" with a leading space.
     * pGroupType must not be null, since equalsIgnoreCase is called on it.
     */
    public static int getListType(String pGroupType) {
        int lListType = -1;
        UserDefEnum IListTypeEnum = UserDefEnum
                .getEnum("value.list.type.enum");

        // Find the List Type using the "keywords" property of the Enum
        // Elements, a comma separated list of names for the list type.

        for (Enumeration tempElements = IListTypeEnum.getEnumElements(); tempElements
                .hasMoreElements();) {
            UserDefEnumElement lElement = (UserDefEnumElement) tempElements
                    .nextElement();
            String lKeywords = lElement.getProperty("keywords");
            // Elements without a keywords property are skipped, not treated as an empty keyword
            // list.
            if (lKeywords != null) {
                StringTokenizer lStk = new StringTokenizer(lKeywords, ",");
                String lToken;
                while (lStk.hasMoreTokens()) {
                    lToken = lStk.nextToken();

                    if (pGroupType.equalsIgnoreCase(lToken)) {
                        lListType = lElement.getValue();
                        // This break only leaves the token loop; the check after it is what stops
                        // the scan over the remaining enum elements.
                        break;
                    }
                }
            }
            if (lListType != -1) {
                break;
            }
        }
        // -1 means no keyword matched, so the fixed-name table is tried next. That table returns
        // 0, not -1, when it also finds nothing.
        if (lListType == -1) {
            logger.warn("DID NOT FIND KEYWORD FOR " + pGroupType);
            // Fall back to the lookup by fixed group type names
            lListType = getListType_old(pGroupType);
        }
        return lListType;
    }

    /**
     * Compares pGroupType, ignoring case, with fixed aliases and returns the value of the enum
     * element that has the matching display name. For example "ipranges" and "ip ranges" both lead
     * to the element named "IP Ranges", and "tld" leads to "Top Level Domains". With no alias
     * match the result stays 0. Each named element must exist in the enum, since getValue is
     * called directly on the lookup result.
     */
    public static int getListType_old(String pGroupType) {
        int lListType = 0;
        UserDefEnum lListTypeEnum = UserDefEnum
                .getEnum("value.list.type.enum");

        if (pGroupType.equalsIgnoreCase("alerts")) {
            lListType = lListTypeEnum.getElementByName("Alerts").getValue();
        } else if (pGroupType.equalsIgnoreCase("actions")) {
            lListType = lListTypeEnum.getElementByName("Actions").getValue();
        } else if (pGroupType.equalsIgnoreCase("users")
                || pGroupType.equalsIgnoreCase("vtusers")) {
            lListType = lListTypeEnum.getElementByName("Users").getValue();
        } else if (pGroupType.equalsIgnoreCase("devices")) {
            lListType = lListTypeEnum.getElementByName("Devices").getValue();
        } else if (pGroupType.equalsIgnoreCase("ips")) {
            lListType = lListTypeEnum.getElementByName("IPs").getValue();
        } else if (pGroupType.equalsIgnoreCase("ip ranges")
                || pGroupType.equalsIgnoreCase("ipranges")) {
            lListType = lListTypeEnum.getElementByName("IP Ranges").getValue();
        } else if (pGroupType.equalsIgnoreCase("countries")) {
            lListType = lListTypeEnum.getElementByName("Countries").getValue();
        } else if (pGroupType.equalsIgnoreCase("states")) {
            lListType = lListTypeEnum.getElementByName("States").getValue();
        } else if (pGroupType.equalsIgnoreCase("cities")) {
            lListType = lListTypeEnum.getElementByName("Cities").getValue();
        } else if (pGroupType.equalsIgnoreCase("Generic Strings")
                || pGroupType.equalsIgnoreCase("string")) {
            lListType = lListTypeEnum.getElementByName("Generic Strings")
                    .getValue();
        } else if (pGroupType.equalsIgnoreCase("Generic Integers")
                || pGroupType.equalsIgnoreCase("int")) {
            lListType = lListTypeEnum.getElementByName("Generic Integers")
                    .getValue();
        } else if (pGroupType.equalsIgnoreCase("Generic Longs")
                || pGroupType.equalsIgnoreCase("long")) {
            lListType = lListTypeEnum.getElementByName("Generic Longs")
                    .getValue();
        } else if (pGroupType.equalsIgnoreCase("ASN")
                || pGroupType.equalsIgnoreCase("asn")) {
            lListType = lListTypeEnum.getElementByName("ASN").getValue();
        } else if (pGroupType.equalsIgnoreCase("Top Level Domains")
                || pGroupType.equalsIgnoreCase("tld")) {
            lListType = lListTypeEnum.getElementByName("Top Level Domains")
                    .getValue();
        } else if (pGroupType.equalsIgnoreCase("Second Level Domains")
                || pGroupType.equalsIgnoreCase("sld")) {
            lListType = lListTypeEnum.getElementByName("Second Level Domains")
                    .getValue();
        } else if (pGroupType.equalsIgnoreCase("IP Carriers")
                || pGroupType.equalsIgnoreCase("carrier")) {
            lListType = lListTypeEnum.getElementByName("IP Carriers").getValue();
        } else if (pGroupType.equalsIgnoreCase("routingType")) {
            lListType = lListTypeEnum.getElementByName("Routing Type").getValue();
        } else if (pGroupType.equalsIgnoreCase("connectionType")) {
            lListType = lListTypeEnum.getElementByName("Connection type").getValue();
        } else if (pGroupType.equalsIgnoreCase("connectionSpeed")) {
            lListType = lListTypeEnum.getElementByName("Connection speed").getValue();
        } else if (pGroupType.equalsIgnoreCase("userLogin")) {
            lListType = lListTypeEnum.getElementByName("User Login").getValue();
        }   
 
        // Logged for every lookup, including a 0 result, so unresolved group types show up in
        // debug output.
        if (logger.isDebugEnabled()) {
            logger.debug("Got List Type [" + lListType + "] for GroupType["
                    + pGroupType + "]");
        }

        return lListType;
    }

    VValueList mVValueList = null;

    /**
     * Gives this import or export its own new data access manager; the other constructor lets a
     * caller share one.
     */
    public GroupsImportExportImpl(ImportExportArguments pArgs)
            throws AlvotoDBException {
        this(pArgs, new VCryptDataAccessMgr());
    }

    /**
     * Both arguments go to ImportExportBase; the methods below read them back as mArguments and
     * mDataAccessMgr.
     */
    public GroupsImportExportImpl(ImportExportArguments pArgs,
                                  VCryptDataAccessMgr pVdam)
            throws AlvotoDBException {
        super(pArgs, pVdam);
    }

    /**
     * Wraps lookup and export in one session that the finally block ends even on failure. A name
     * that matches no list, or more than one, is reported the same way through a plain Exception.
     * On success the result carries the exported definition. getListDefn and the handler also
     * begin and end their own sessions inside this one.
     */
    public ImportExportResult exportEntity(String pName,
                                           OutputStream pStream)
            throws Exception {
        ImportExportResult lResult = new ImportExportResult();

        try {
            // Started before the lookup so that the nested sessions of getListDefn and the handler
            // run inside it.
            mDataAccessMgr.beginSession();
            VValueList lListDefn = getListDefn(pName);
            if (lListDefn == null) {
                logger.warn("List [" + pName + "] not found");
                throw new Exception("List [" + pName + "] not found.");
            }

            // The handler for the list's stored type writes the document; a stored type with no
            // handler fails here with INVALID_LIST_TYPE.
            exportToStream(lListDefn, pStream);

            // The result holds only the definition; the XML has already been written to pStream.
            lResult.setResult(lListDefn);

        } finally {
            if (mDataAccessMgr != null)
                mDataAccessMgr.endSession();
        }

        return lResult;
    }

    /**
     * @see ImportExportBase#doesAnyEntityExist
     */
    public boolean doesAnyEntityExist(String[] pNames) throws Exception {
        // Counts stored lists whose listName is one of pNames. The single row of a count query is
        // a Number, and any count above zero means at least one name is taken. For example, names
        // {"A","B"} with only "B" stored give 1 and so true. No session is begun here, so the
        // caller's session state applies.
        String queryString = "select count(*) from VValueList valueList";
        AlvotoDBQuery query = new AlvotoDBQuery();
        query.setQueryString(queryString);
        query.addInList("valueList.listName", 11, ArrayUtil
                .toList(pNames));
        List queryResult = mDataAccessMgr.executeDBQuery(query);
        Number resultCount = (Number) queryResult.get(0);

        return resultCount.intValue() > 0;
    }

    /**
     * Builds the whole document in memory before writing any bytes, so a failure while collecting
     * elements writes nothing to pStream. The root element is always written; the entries follow
     * only when includeListElements is set.
     */
    private void exportToStream(VValueList pList, OutputStream pStream)
            throws Exception {
        ListTypeHandler lHandler = getHandler(pList.getListType(), pList);
        Document lDoc = XMLParserFactory.createDOMParserInstance()
                .newDocument();
        Element rootEle = lHandler.exportRootElement(lDoc, mArguments);
        // Without list elements the file carries only the definition. Importing such a file still
        // creates or updates the list at the closing List tag, because that step does not check
        // includeListElements.
        if (mArguments.getIncludeListElements() == true) { //ListElements
            lHandler.exportListElements(lDoc, rootEle, mDataAccessMgr,
                    mArguments);
        }
        // A new transformer is made for each export. "indent" and "method" are the standard JAXP
        // output property names behind OutputKeys.INDENT and OutputKeys.METHOD.
        Transformer tr = TransformerFactory.newInstance().newTransformer();
        tr.setOutputProperty("indent", "yes");
        tr.setOutputProperty("method", "xml");
        tr.transform(new DOMSource(lDoc), new StreamResult(pStream));
    }

    /**
     * Opens its own session, queries lists by name and returns one only when exactly one row comes
     * back; zero or several matches both give null.
     */
    private VValueList getListDefn(String pListName) throws Exception {
        VValueList lListDefn = null;

        try {
            mDataAccessMgr.beginSession();
            AlvotoDBQuery lDbQuery = new AlvotoDBQuery();
            lDbQuery.setQueryString("select obj from VValueList obj");
            lDbQuery.addCompare("obj.listName", 1,
                    pListName);
            // Each row is a VValueList object, cast below without further checks.
            List lRetList = mDataAccessMgr.executeDBQuery(lDbQuery);
            if (lRetList.size() == 1) {
                lListDefn = (VValueList) lRetList.get(0);
            }

        } finally {
            mDataAccessMgr.endSession();
        }

        return lListDefn;
    }

    /**
     * The result is whatever definition the parser holds at the end. That is the stored list once
     * verifyList has found or created it, or the object built from the XML when database updates
     * are off. The session begun here is ended even when parsing throws.
     */
    public ImportExportResult importEntity(InputStream pStream)
            throws Exception {
        ImportExportResult lResult = new ImportExportResult();
        try {
            mDataAccessMgr.beginSession();
            DefaultHandlerImport dhi = new DefaultHandlerImport(pStream,
                    mArguments, mDataAccessMgr);
            dhi.parse();
            lResult.setResult(dhi.getVValueList());
        } finally {
            mDataAccessMgr.endSession();
        }
        return lResult;
    }

    //Standard Package Visible Classes below this

    static class DefaultHandlerImport extends DefaultHandler {
        /**
         * The fields below hold the state of one parse; importEntity builds a new object for each
         * call.
         */
        InputStream mStream = null;
        ImportExportArguments mArguments = null;

        VCryptDataAccessMgr mDataAccessMgr = null;
        /**
         * Starts as the definition built from the List element and is swapped for the stored
         * object by verifyList. After the swap it carries the list id that every write uses.
         */
        VValueList mListDefn = null;
        /**
         * Created from the type attribute of the List element; each value element and its children
         * are forwarded to it.
         */
        ListTypeHandler mHandler = null;
        /**
         * Read from the isPrimary element and passed to each handler add call; among the handlers
         * here only the user group handler uses it.
         */
        boolean isPrimary = false;
        /**
         * isAddTag and isDeleteTag record which section is open, so a flush triggered by batch
         * size knows whether to add or delete. Both are false outside a section.
         */
        boolean isAddTag = false;
        boolean isDeleteTag = false;
        /**
         * Set by command="delete" on the List element. From then on add, replace, delete and value
         * content is ignored, and the closing List tag deletes the whole list.
         */
        boolean mDeleteGroup = false;
        /**
         * Name of the element being processed. Once it is "value" it stays "value" until the
         * closing value tag, so the children of a value are routed to the handler and not handled
         * as definition fields.
         */
        String mCurrentElement = null;
        String mCurrentCommand = null;
        /**
         * Text collected since the last start tag. It is replaced at every start tag, so at an end
         * tag it holds only the text that followed the most recent start tag.
         */
        StringBuffer mCharBuffer = new StringBuffer();

        /**
         * Only stores the inputs; nothing is read until parse is called.
         */
        public DefaultHandlerImport(InputStream pStream,
                                    ImportExportArguments pArgs,
                                    VCryptDataAccessMgr pMgr) {
            mStream = pStream;
            mArguments = pArgs;
            mDataAccessMgr = pMgr;

        }

        public VValueList getVValueList() {
            return mListDefn;
        }

        public void parse() throws Exception {
            // The SAX parser comes from the shared factory and calls back into this object for
            // every event; parse and handler exceptions propagate to importEntity.
            SAXParser mParser = XMLParserFactory.createSAXParserInstance();
            mParser.parse(new InputSource(mStream), this);
        }

        public void startDocument() {
            if (logger.isDebugEnabled()) {
                logger.debug("start document");
            }
        }

        public void endDocument() {
            if (logger.isDebugEnabled()) {
                logger.debug("end document");
            }
        }

        /**
         * Sets the current element and resets the text buffer, then acts on the tag. Example: for
         * <value><userId>u1</userId></value>, the value tag sets the current element to "value"
         * and is forwarded to the handler. The userId tag leaves the current element at "value"
         * but is forwarded with its own name, so the handler knows which child it is reading.
         */
        public void startElement(String pUri, String pLocalName, String pQName,
                                 Attributes pAttrs) {
            // If the element is a value add tag or replace tag
            //Do not reset the value, this is our own convention. The currentElement
            //Is now value, but we are really still in the pQName
            if (mCurrentElement == null
                    || !(mCurrentElement.equals("value"))) {
                mCurrentElement = pQName;
            }

            mCharBuffer = new StringBuffer();

            // A List element starts a new definition. Attributes are applied in document order,
            // and reading type both sets the list type and creates the handler bound to this
            // definition. A GlobalId read after type therefore still lands on the same object.
            if (mCurrentElement.equals("List")) { //List
                mListDefn = new VValueList();
                if (pAttrs != null) {
                    int length = pAttrs.getLength();
                    for (int i = 0; i < length; i++) {
                        String attrQName = pAttrs.getQName(i);
                        String attrValue = pAttrs.getValue(i);
                        if ("command".equals(attrQName)) {
                            if ("delete".equals(attrValue))
                                mDeleteGroup = true;
                        } else if ("GlobalId".equals(attrQName)) {
                            mListDefn.setGlobalId(attrValue);
                        } else if ("type".equals(attrQName)) {
                            mListDefn.setListType(getListType(attrValue));
                            mHandler = getHandler(mListDefn.getListType(),
                                    mListDefn);
                        }
                    }

                    // SAX passes an empty Attributes object when a tag has none, so a List element
                    // without a type attribute ends up here, and the import fails with
                    // LIST_TYPE_DETERMINATION_ERROR.
                    if (mHandler == null) {
                        logger
                                .warn("List type could not be determined,throwing RuntimeException");
                        throw new AlvotoRuntimeException(
                                "LIST_TYPE_DETERMINATION_ERROR");
                    }
                }
            } else {
                //
                // If mDeleteGroup is true, then we should ignore all this
                //
                if (!mDeleteGroup) {
                    // add opens a section whose values are added when it closes or when the batch
                    // fills.
                    if (mCurrentElement.equals("add")) {
                        mCurrentCommand = "add";
                        isAddTag = true;
                        isDeleteTag = false;
                    } else if (mCurrentElement.equals("replace")) { //replace elements                        
                        // replace clears the stored elements at its start tag, before any of its
                        // values have been read, and then behaves like add for the values that
                        // follow.
                        mCurrentCommand = "replace";
                        try {
                            replaceGroupElements();
                        } catch (Exception e) {
                            logger.error(e);
                            // startElement cannot throw checked exceptions here, so database
                            // errors from the replace are logged and wrapped unchecked.
                            throw new RuntimeException(e);
                        }
                        isAddTag = true;
                        isDeleteTag = false;
                    } else if (mCurrentElement.equals("delete")) {
                        // delete opens a section whose values are removed from the list instead of
                        // added.
                        mCurrentCommand = "delete";
                        isAddTag = false;
                        isDeleteTag = true;
                    } else if (mCurrentElement.equals("value")) {
                        // Forwarded with the real tag name. Since the current element stays
                        // "value", start tags nested inside a value also reach this line.
                        mHandler.startElement(pUri, pLocalName, pQName, pAttrs);
                    }
                }
            }
        }

        /**
         * SAX may deliver one text node in several chunks, so the chunks are appended and the
         * complete text is only used at the end tag.
         */
        public void characters(char[] pCharArr, int pStart, int pLength) {
            if (pCharArr != null) {
                int pEnd = pStart + pLength;
                for (int ctr = pStart; ctr < pEnd; ctr++) {
                    mCharBuffer.append(pCharArr[ctr]);
                }
            }
        }

        /**
         * First applies the collected text to the current element, then updates the current
         * element and runs the action tied to the closing tag. Text is used as received for name
         * and notes, and trimmed for nameRBKey, description and descriptionRBKey.
         */
        public void endElement(String pURI, String pLocalName, String pQName)
                throws SAXException {
            // For a value with children, the value branch below runs at every child's end tag,
            // because the current element is still "value". The handler thus receives each child's
            // text in turn.
            String lStr = mCharBuffer.toString();
            //
            // Do not do any of these things if mCurrentElement is null
            //
            if (mCurrentElement != null) {
                if (mCurrentElement.equals("name")) {
                    // Definition fields are only accepted after a List start tag; otherwise
                    // parsing stops with a SAXException.
                    if (mListDefn == null) {
                        throw new SAXException("List definition not found");
                    }
                    mListDefn.setListName(lStr);
                } else if (mCurrentElement.equals("nameRBKey")) {
                    if (mListDefn == null) {
                        throw new SAXException("List definition not found");
                    }
                    mListDefn.setListNameRBKey((lStr == null) ? lStr : lStr
                            .trim());
                } else if (mCurrentElement.equals("description")) {
                    if (mListDefn == null) {
                        throw new SAXException("List definition not found");
                    }
                    mListDefn.setDescription((lStr == null) ? lStr : lStr
                            .trim());
                } else if (mCurrentElement.equals("descriptionRBKey")) {
                    if (mListDefn == null) {
                        throw new SAXException("List definition not found");
                    }
                    mListDefn.setDescriptionRBKey((lStr == null) ? lStr : lStr
                            .trim());
                } else if (mCurrentElement.equals("notes")) {
                    // Besides storing notes, this is where the value type is set. The handler's
                    // enum element supplies a "type" property, which is looked up in
                    // value.type.enum. A file without a notes element leaves the value type as the
                    // new definition had it.
                    mListDefn.setNotes(lStr);
                    UserDefEnumElement listTypeEnumElement = mHandler
                            .getListTypeEnumElement();
                    int valueType = UserDefEnum.getElementValue(
                            "value.type.enum", listTypeEnumElement
                                    .getProperty("type"));
                    mListDefn.setValueType(valueType);
                } else if (mCurrentElement.equals("cacheType")) {
                    // A cache type name that the enum does not know, including an empty one,
                    // returns -1 and falls back to a default below.
                    int listType = mListDefn.getListType();
                    UserDefEnum listTypeEnum = UserDefEnum
                            .getEnum("value.list.type.enum");
                    int cacheType = UserDefEnum.getElementValue(
                            "value.list.cache.type.enum", lStr);
                    /**
                     * Special case handling for users and devices
                     */
                    if (cacheType == -1) {
                        // The default is "full", except for lists whose type equals the value of
                        // the elements looked up as "vtusers" or "devices", which get "none".
                        // Example: an empty cacheType in a list of the "devices" type is stored as
                        // the "none" cache type.
                        String cacheTypeStr = "full";
                        if (listType == listTypeEnum.getElementValue("vtusers")
                                || listType == listTypeEnum
                                        .getElementValue("devices")) {
                            cacheTypeStr = "none";
                        }
                        cacheType = UserDefEnum.getElementValue(
                                "value.list.cache.type.enum", cacheTypeStr);
                    }
                    mListDefn.setCacheType(cacheType);
                } else if (mCurrentElement.equals("isPrimary")) { //IsPrimary 
                    // Boolean.valueOf gives true only for "true" in any letter case and does not
                    // trim. So "TRUE" gives true, while " true" or "yes" give false.
                    isPrimary = Boolean.valueOf(lStr).booleanValue();
                } else if (!mDeleteGroup && mCurrentElement.equals("value")) {
                    //Pass down the character value only if mDeleteGroup is false
                    mHandler.characters(lStr);
                }
            }

            //
            // Reset everything
            //
            try {

                //Set the mCurrentElement only if the mCurrentElement is not value,
                //so that the end of the value's inner elements is passed on to the handler.
                if (mCurrentElement == null
                        || !(mCurrentElement.equals("value"))) {
                    // Outside a value, the closing tag's name becomes the current element, so the
                    // checks below see "add", "replace", "delete" or "List" for the tag being
                    // closed.
                    mCurrentElement = pQName;
                }

                //If deleteGroup is true, then no element inside should be added
                if (mDeleteGroup) {
                    // In delete-group mode only the closing List tag matters; it removes the whole
                    // list.
                    if (mCurrentElement.equals("List")) { //List
                        deleteGroup();
                    }
                } else {
                    if (mCurrentElement.equals("List")) { //List
                        // Runs even for a list with no sections, so a definition-only file still
                        // creates or updates the stored list.
                        verifyList();
                    } else if (mCurrentElement.equals("add")) { //List add
                        // Writes whatever is left in the handler's buffer after the section's last
                        // batch flush.
                        addGroupElements();
                        isAddTag = false;
                        isDeleteTag = false;
                    } else if (mCurrentElement.equals("replace")) { //replace elements
                        // The replace section already cleared the stored elements at its start, so
                        // its values are written here like those of an add section.
                        addGroupElements();
                        isAddTag = false;
                        isDeleteTag = false;
                    } else if (mCurrentElement.equals("delete")) { //delete element
                        // Removes the values still buffered from the delete section.
                        deleteGroupElements();
                        isAddTag = false;
                        isDeleteTag = false;
                    } else if (mCurrentElement.equals("value")) { //List values
                        //Pass on the endElement to handler
                        mHandler.endElement(pURI, pLocalName, pQName);
                        // By now the handler has received this end tag under its real name,
                        // including children such as alert or entity, and the buffer size is
                        // checked for a mid-section flush.
                        List lCurrImpList = mHandler.getImpCurrentList();
                        // With the default importExport.arrayList.size of 1000, the end of the
                        // value that makes the buffer exactly 1000 entries long writes and clears
                        // it. Later values start a new batch, which is written at the section end.
                        // The size must match exactly, so handlers that buffer several entries per
                        // value (three for cities, two for states) only flush mid-section when the
                        // setting is a multiple of that count. A negative setting turns
                        // mid-section flushes off.
                        if ((GroupsImportExportImpl.maxListSize >= 0)
                                && lCurrImpList.size() == GroupsImportExportImpl.maxListSize) {
                            if (isAddTag) { //add elements
                                addGroupElements();
                            } else if (isDeleteTag) { //delete element
                                deleteGroupElements();
                            }
                        }
                    }
                }
                //
                // Finally if it is value reset the mCurrentElement to null
                //
                if (pQName.equals("value")) {
                    // Only the closing value tag clears the current element; end tags of its
                    // children leave it at "value".
                    mCurrentElement = null;
                }

            } catch (AlvotoRuntimeException be) {
                // Errors that already carry an error key are rethrown unchanged, so the key
                // reaches the caller. Any other exception is logged and wrapped unchecked, since
                // this override can only throw SAXException.
                throw be;
            } catch (Exception e) {
                logger.error("Original Exception: ", e);
                throw new RuntimeException(e);
            }

        }

        private void verifyList() throws AlvotoDBException {

            // Validation runs on every call, even once the list is known.
            BeanValidator.validate(mListDefn);

            Long lListId = mListDefn.getListId();
            // Only a definition without an id is looked up. Once it has been found or created with
            // an id, later calls within the same import skip the lookup.
            if (lListId == null) { //VerifyList
                if (logger.isDebugEnabled()) {
                    logger.debug("verify list:" + mListDefn.getListName() + "["
                            + mListDefn.getListId() + "]");
                }

                // The global id from the file is tried first, so a list whose name changed is
                // still matched; the name is the fallback.
                VValueList lListDefn = mDataAccessMgr
                        .getVCryptSystemDataAccess().getVValueListByGlobalId(
                                mListDefn.getGlobalId());

                if (lListDefn == null) {
                    if (logger.isDebugEnabled()) {
                        logger
                                .debug("verifyList, failed to get list by globalId="
                                        + mListDefn.getGlobalId()
                                        + ", trying by list name="
                                        + mListDefn.getListName());
                    }

                    lListDefn = mDataAccessMgr.getVCryptSystemDataAccess()
                            .getVValueListByName(mListDefn.getListName());
                }

                // With no stored match a new list is created, but only when database updates are
                // on.
                if (lListDefn == null) { //CreateList
                    createListDefn();
                } else {

                    //If these are not equal we cannot process further
                    if (lListDefn.getListType() != mListDefn.getListType()) {
                        // A stored list with the same global id or name but another list type
                        // stops the import with LIST_TYPE_VERIFICATION_ERROR.
                        logger.error("verifyList Type mismatch Exising="
                                + lListDefn + ", Update=" + mListDefn);
                        throw new AlvotoRuntimeException(
                                "LIST_TYPE_VERIFICATION_ERROR");
                    }
                    // Merges selected fields from the file into the stored object and makes that
                    // object the current definition.
                    updateListDefn(lListDefn, mListDefn);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("verified list: " + mListDefn);
                }
            }
        }

        /**
         * This method updates the persisted ListDefn with the information in
         * the temporary list defn.
         * 
         * @param pPersistentListDefn
         * @param pTemporaryListDefn
         */
        private void updateListDefn(VValueList pPersistentListDefn,
                                    VValueList pTemporaryListDefn) {

            // Only cache type, name and notes are carried over; the description, resource bundle
            // keys and global id from the file are not applied to a stored list. Notes are copied
            // unconditionally, so a file without a notes element overwrites the stored notes with
            // the new definition's unset value. No data access call happens here;
            // replaceGroupElements later passes this object to setVValueList.
            String temporaryNotes = pTemporaryListDefn.getNotes();
            int temporaryCacheType = pTemporaryListDefn.getCacheType();
            if (logger.isDebugEnabled()) {
                logger.debug("Cachetype is " + temporaryCacheType
                        + " temporaryNotes " + temporaryNotes);
            }

            if (temporaryCacheType != pPersistentListDefn.getCacheType()) {
                pPersistentListDefn.setCacheType(temporaryCacheType);
            }

            if (!StringUtil.isEqual(pTemporaryListDefn.getListName(),
                    pPersistentListDefn.getListName())) {
                pPersistentListDefn.setListName(pTemporaryListDefn.getListName());
            }

            pPersistentListDefn.setNotes(temporaryNotes);
            // From here on every write uses the stored list and its id.
            mListDefn = pPersistentListDefn;

        }

        private void createListDefn() throws AlvotoDBException {
            // With updates off nothing is created, and the definition from the file stays current.
            if (mArguments.getDoDbUpdates()) {
                // A list needs a non-empty name and a positive type before it can be created;
                // otherwise INVALID_LIST_INFORMATION is thrown.
                if (StringUtil.isEmpty(mListDefn.getListName())
                        || mListDefn.getListType() <= 0) {
                    throw new AlvotoRuntimeException(
                            "INVALID_LIST_INFORMATION");
                }
                // The returned object replaces the one from the file, so its id is available to
                // later writes.
                mListDefn = mDataAccessMgr.getVCryptSystemDataAccess()
                        .createVValueList(mListDefn);
            }
        }

        /**
         * Method deleteGroup.
         * The following actions are performed if a the list definition
         * contains an attribute command with a value delete
         * 1. Delete the list along with all the list elements
         * 
         * @throws AlvotoDBException
         */
        private void deleteGroup() throws AlvotoDBException {
            // Runs only with database updates on. verifyList first swaps in the stored list,
            // creating one if none matches, and that object is then passed to deleteVValueList.
            // Any failure of the delete becomes GROUP_CANNOT_BE_DELETED after the cause is logged.
            if (mArguments.getDoDbUpdates()) {
                verifyList();
                try {
                    mDataAccessMgr.getVCryptSystemDataAccess().deleteVValueList(
                            mListDefn);
                } catch (Exception de) {
                    logger.error("Original Exception: ", de);
                    throw new AlvotoRuntimeException("GROUP_CANNOT_BE_DELETED");
                }

            }
        }

        /**
         * Method replaceGroupElements.
         * @throws AlvotoDBException
         */
        public void replaceGroupElements() throws AlvotoDBException {
            // The stored elements are only touched when both database updates and list elements
            // are enabled; addGroupElements checks the same two flags.
            if (mArguments.getDoDbUpdates() &&
            // list items are changed only if they are requested
                    mArguments.getIncludeListElements()) {
                // In batch mode each write starts a fresh session through beginNewSession;
                // otherwise beginSession is used. Either way the finally block ends it.
                try {
                    //We should reset this object and flush the values if we are in batch mode
                    if (mArguments.getBatchMode())
                        mDataAccessMgr.beginNewSession();
                    else
                        mDataAccessMgr.beginSession();

                    // The list must be resolved first so that its id is known for the replace call
                    // and the update after it.
                    verifyList();
                    mDataAccessMgr.getVCryptSystemDataAccess()
                            .replaceElementsFromList(mListDefn.getListId());
                    // update list in case cache type has changed
                    mDataAccessMgr.getVCryptSystemDataAccess().setVValueList(
                            mListDefn);
                } finally {
                    mDataAccessMgr.endSession();
                }
            }
        }

        /**
         * Method addGroupElements.
         * @throws AlvotoDBException
         */
        public void addGroupElements() throws AlvotoDBException {
            // Same gate as the replace; without database updates or list elements the buffer is
            // neither written nor cleared.
            if (mArguments.getDoDbUpdates() &&
            // list items are added only if they are requested
                    mArguments.getIncludeListElements()) {
                try {
                    //We should reset this object and flush the values if we are in batch mode
                    if (mArguments.getBatchMode())
                        mDataAccessMgr.beginNewSession();
                    else
                        mDataAccessMgr.beginSession();

                    verifyList();
                    // The handler converts and writes its buffer. It receives the stored
                    // definition, so the writes go to the right list id.
                    mHandler.addGroupElements(mListDefn, mDataAccessMgr,
                            isPrimary);
                    // Cleared after the handler returns, so the next batch starts empty. Handlers
                    // that replaced their buffer during the write have the replacement cleared.
                    mHandler.getImpCurrentList().clear(); //reset the list
                } finally {
                    mDataAccessMgr.endSession();
                }
            }
        }

        /**
         * Method deleteGroupElements.
         * @throws AlvotoDBException
         */
        public void deleteGroupElements() throws AlvotoDBException {
            // Same gate and session handling as addGroupElements; the handler removes the buffered
            // entries, and the buffer is then cleared for the next batch.
            if (mArguments.getDoDbUpdates() &&
            // list items are deleted only if they are requested
                    mArguments.getIncludeListElements()) {
                try {
                    //We should reset this object and flush the values if we are in batch mode
                    if (mArguments.getBatchMode())
                        mDataAccessMgr.beginNewSession();
                    else
                        mDataAccessMgr.beginSession();

                    verifyList();
                    mHandler.deleteGroupElements(mListDefn, mDataAccessMgr);
                    mHandler.getImpCurrentList().clear(); //reset the list
                } finally {
                    mDataAccessMgr.endSession();
                }
            }
        }
    }

    //Abstract Class that Handles the Import/Export of one list type
    abstract static class ListTypeHandler {
        /**
         * Enum element of the list type, fixed at construction. getListType returns its value, the
         * export writes its string value, and the importer reads its "type" property.
         */
        UserDefEnumElement mListTypeEnumElement = null;
        /**
         * Set by getHandler. Export methods take the list id from here, while import methods
         * receive the definition as a parameter.
         */
        VValueList mListDefn = null;

        protected ListTypeHandler(UserDefEnumElement pElement) {
            mListTypeEnumElement = pElement;
        }

        public UserDefEnumElement getListTypeEnumElement() {
            return mListTypeEnumElement;
        }
        /**
         * Value of the list type element in value.list.type.enum
         */
        public int getListType() {
            return mListTypeEnumElement.getValue();
        }

        public VValueList getListDefn() {
            return mListDefn;
        }

        public void setListDefn(VValueList pValue) {
            mListDefn = pValue;
        }
        /**
         * Exports the list definition as the root element:
         *   List (attributes GlobalId, type, date and command="delete"
         *   if the entity is to be deleted) with the child elements
         *   name, nameRBKey, description, descriptionRBKey, cacheType and notes
         **/

        public Element exportRootElement(Document lDoc,
                ImportExportArguments pArgs) throws Exception {
            // Builds the List root and appends it to the document as its only child, so it can be
            // called only once per document. Attributes come first, then child elements in a fixed
            // order, then any handler-specific additions.
            UserDefEnum lCacheTypeEnum = UserDefEnum
                    .getEnum("value.list.cache.type.enum");
            Element rootEle = lDoc.createElement("List");
            lDoc.appendChild(rootEle);

            // The importer reads this back and uses it as the first key when matching a stored
            // list.
            rootEle.setAttribute("GlobalId", mListDefn.getGlobalId());

            //Add ListType
            UserDefEnumElement lElement = mListTypeEnumElement;
            String lListType = lElement.getStrValue();
            // The importer resolves this attribute through getListType, so the string value must
            // be one of the keywords or fixed names accepted there for the file to import.
            rootEle.setAttribute("type", lListType);
            //add export date
            rootEle.setAttribute("date", DateUtil
                    .getDateTimeInGlobalFormat(new Date()));
            // With this attribute the importer ignores all entries and deletes the whole list at
            // the closing List tag.
            if (pArgs.getDeleteEntity()) {
                rootEle.setAttribute("command", "delete");
            }
            //Add ListName
            Node lNode = lDoc.createElement("name");
            // CDATA keeps characters such as < and & literal. The name is written untrimmed, and
            // the importer also keeps it untrimmed; the next three fields are trimmed on both
            // sides.
            Node lNodeValue = lDoc.createCDATASection(mListDefn.getListName());
            rootEle.appendChild(lNode);
            lNode.appendChild(lNodeValue);

            //Add ListNameRBKey
            lNode = lDoc.createElement("nameRBKey");
            // Null becomes an empty section, so each of these child elements is always present.
            lNodeValue = lDoc.createCDATASection(mListDefn.getListNameRBKey() == null ? ""
                    : mListDefn.getListNameRBKey().trim());
            rootEle.appendChild(lNode);
            lNode.appendChild(lNodeValue);


            //Add Description
            lNode = lDoc.createElement("description");
            lNodeValue = lDoc.createCDATASection(mListDefn.getDescription() == null ? ""
                    : mListDefn.getDescription().trim());
            rootEle.appendChild(lNode);
            lNode.appendChild(lNodeValue);

            //Add DescriptionRBKey
            lNode = lDoc.createElement("descriptionRBKey");
            lNodeValue = lDoc.createCDATASection(mListDefn.getDescriptionRBKey() == null ? ""
                    : mListDefn.getDescriptionRBKey().trim());
            rootEle.appendChild(lNode);
            lNode.appendChild(lNodeValue);


            //Add Cache Type
            lNode = lDoc.createElement("cacheType");
            int cacheType = mListDefn.getCacheType();
            // Written as the cache type's name. On import an unrecognised name falls back to a
            // default cache type.
            String cacheVal = lCacheTypeEnum.getElementStrValue(cacheType);
            lNodeValue = lDoc.createCDATASection(cacheVal);
            rootEle.appendChild(lNode);
            lNode.appendChild(lNodeValue);

            //Append Notes
            lNode = lDoc.createElement("notes");
            // Missing notes are written as empty text, and on import that empty text replaces the
            // stored notes.
            String lRecNotes = mListDefn.getNotes() == null ? ""
                    : mListDefn.getNotes();
            lNodeValue = lDoc.createCDATASection(lRecNotes);
            rootEle.appendChild(lNode);
            lNode.appendChild(lNodeValue);

            // Called last, so anything a subclass adds comes after notes.
            exportRootElementCustomize(lDoc, rootEle);
            return rootEle;
        }

        /**
         * The default hook adds nothing; UserGroupHandler overrides it to add isPrimary.
         */
        protected void exportRootElementCustomize(Document lDoc, Element rootEle)
            throws Exception {
            //Do nothing by default
            //Call by exportRootElement to customize the root element being exported
            //Used by UserGroupHandler for isPrimary
            return;
        }

        //Exports the list elements below an element named after the list items command
        public void exportListElements(Document lDoc, Element rootEle,
                VCryptDataAccessMgr pDam, ImportExportArguments pArgs)
                throws Exception {
            // The section element takes its name from the arguments. The importer acts only on
            // sections named add, replace or delete, so this name decides what happens to the
            // values on import.
            Element lListItemsCmd = lDoc
                    .createElement(pArgs.getListItemsCommand());
            rootEle.appendChild(lListItemsCmd);
            // Each subclass appends one value element per entry under this section element,
            // opening and ending its own session.
            getListElementsForExport(pDam, lDoc, lListItemsCmd);
            return;
        }

        protected abstract void getListElementsForExport(
                VCryptDataAccessMgr pDam, Document lDoc, Element pCmdEle)
                throws Exception;

        /**
         * Entries parsed for the current batch. The element type depends on the handler: VTUser
         * objects, Longs, Integers, strings or groups of names. DefaultHandlerImport reads its
         * size for batching and clears it after each write.
         */
        protected List mImpCurrentList = new ArrayList();

        public List getImpCurrentList() {
            return mImpCurrentList;
        }

        /**
         * Receives the start tag of each value and of every element nested inside it.
         */
        public abstract void startElement(String pUri, String pLocalName,
                                          String pQName, Attributes pAttrs);

        /**
         * Receives the text collected for a value, or for each child of a value at that child's
         * end.
         */
        public abstract void characters(String lValue);

        /**
         * Receives the end tag of each value and of every element nested inside it.
         */
        public abstract void endElement(String pURI, String pLocalName,
                                        String pQName);

        //
        // impGetUniqueList returns the list of elements to be added or deleted,
        // built from the imported elements. isAdd tells whether the list is
        // used for adding (true) or deleting (false) elements.
        //
        protected abstract List impGetUniqueList(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isAdd)
                throws AlvotoDBException;

        /**
         * Writes the current buffer to the given list; isPrimary is passed through from the file.
         */
        public abstract void addGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isPrimary)
                throws AlvotoDBException;

        /**
         * Removes the buffered entries from the given list.
         */
        public abstract void deleteGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr) throws AlvotoDBException;

        //Common method for handling delete list functionality
        protected void deleteLongTypeGroup(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr) throws AlvotoDBException {
            // A TreeSet removes duplicates and sorts the values. Each remaining value is looked up
            // to its element id, and all found ids are removed in one call. Example: a buffer of
            // 5, 3, 5 gives the set {3, 5}; if 3 is not stored, only the id of 5 is deleted. The
            // buffer must hold Longs, or the cast fails.
            if (mImpCurrentList.size() > 0) {
                VCryptSystemDataAccess systemDataAccess = mDataAccessMgr
                        .getVCryptSystemDataAccess();
                Long listId = pListDefn.getListId();
                Set set = new TreeSet(mImpCurrentList);
                Iterator iter = set.iterator();
                List deleteList = new ArrayList();
                while (iter.hasNext()) {
                    Long value = (Long) iter.next();
                    VLongValueElement longElement = (VLongValueElement) systemDataAccess
                            .getVLongValueElementByValue(listId, value);
                    if (longElement == null) {
                        //this can happen if the list is getting imported multiple times
                        continue;
                    }
                    Long elementId = longElement.getElementId();
                    deleteList.add(elementId);
                }
                systemDataAccess.deleteElementsFromList(pListDefn.getListId(),
                        deleteList);
            }
        }

        //Common method for handling delete list functionality
        protected void deleteIntTypeGroup(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr) throws AlvotoDBException {
            // Same steps as deleteLongTypeGroup for a buffer of Integers, with entries looked up
            // through getVIntValueElementByValue.
            if (mImpCurrentList.size() > 0) {
                VCryptSystemDataAccess systemDataAccess = mDataAccessMgr
                        .getVCryptSystemDataAccess();
                Long listId = pListDefn.getListId();
                Set set = new TreeSet(mImpCurrentList);
                Iterator iter = set.iterator();
                List deleteList = new ArrayList();
                while (iter.hasNext()) {
                    Integer deviceValue = (Integer) iter.next();
                    VIntValueElement intElement = (VIntValueElement) systemDataAccess
                            .getVIntValueElementByValue(listId, deviceValue);
                    if (intElement == null) {
                        //this can happen if the list is getting imported multiple times
                        continue;
                    }
                    Long elementId = intElement.getElementId();
                    deleteList.add(elementId);
                }
                systemDataAccess.deleteElementsFromList(pListDefn.getListId(),
                        deleteList);
            }
        }

        //Common method for handling delete list functionality
        protected void deleteStringTypeGroup(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr) throws AlvotoDBException {

            // Same steps for a buffer of Strings. The set treats "abc" and "abc " as different
            // values.
            if (mImpCurrentList.size() > 0) {
                VCryptSystemDataAccess systemDataAccess = mDataAccessMgr
                        .getVCryptSystemDataAccess();
                Long listId = pListDefn.getListId();
                Set set = new TreeSet(mImpCurrentList);
                Iterator iter = set.iterator();
                List deleteList = new ArrayList();
                while (iter.hasNext()) {
                    String value = (String) iter.next();
                    VStringValueElement stringElement = (VStringValueElement) systemDataAccess
                            .getVStringValueElementByValue(listId, value);
                    if (stringElement == null) {
                        //this can happen if the list is getting imported multiple times
                        continue;
                    }
                    Long elementId = stringElement.getElementId();
                    deleteList.add(elementId);
                }
                systemDataAccess.deleteElementsFromList(pListDefn.getListId(),
                        deleteList);
            }
        }
    }

    //Class for Handling Import & Export of User Groups
    static class UserGroupHandler extends ListTypeHandler {
        public UserGroupHandler(UserDefEnumElement pElement) {
            super(pElement);
        }

        /**
         * Adds the isPrimary element to the root element.
         */
        protected void exportRootElementCustomize(Document lDoc, Element rootEle)
            throws Exception {

            // Always written with the text false; the importer reads it back into isPrimary for
            // its add calls.
            Element lIsPrimaryElement = lDoc.createElement("isPrimary");
            rootEle.appendChild(lIsPrimaryElement);
            Node lIsPrimaryNode = lDoc.createTextNode("false");
            lIsPrimaryElement.appendChild(lIsPrimaryNode);

        }

        /**
         * Joins the list's string values with users on the external user id. Each matching user is
         * exported as a value with userId and loginId children, ordered by the stored value.
         * Stored values that match no user produce no entry.
         */
        public void getListElementsForExport(VCryptDataAccessMgr pDam,
                Document lDoc, Element pCmdEle) throws Exception {
            try {
                pDam.beginSession();

                //Join the string values of the list with the users by external user id
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery
                        .setQueryString("select vtUser from VStringValueElement valueElement, VTUser vtUser");
                dbQuery.addCompare("valueElement.listId",
                        1, mListDefn.getListId());
                dbQuery.addCompareAttributes("valueElement.value",
                        1, "vtUser.extUserId");
                // Ordering by the stored value keeps the export order the same between runs on
                // unchanged data.
                dbQuery.addOrderBy("valueElement.value", true);

                List returnList = pDam.executeDBQuery(dbQuery);
                // An empty result leaves the section element without children.
                if (returnList == null || returnList.size() == 0) // Empty users list
                    return;

                Iterator lListIter = returnList.iterator();
                if (lListIter != null) {
                    while (lListIter.hasNext()) {
                        Object lStr = lListIter.next();
                        if (lStr != null) {
                            VTUser lVtUser = (VTUser) lStr;
                            Element lUserValue = lDoc.createElement("value");
                            pCmdEle.appendChild(lUserValue);

                            Element lUserIdNode = lDoc.createElement("userId");
                            lUserValue.appendChild(lUserIdNode);
                            Node lUserIdNodeValue = lDoc.createTextNode(lVtUser
                                    .getExtUserId());
                            lUserIdNode.appendChild(lUserIdNodeValue);

                            Element lLoginIdNode = lDoc
                                    .createElement("loginId");
                            lUserValue.appendChild(lLoginIdNode);
                            Node lLoginIdNodeValue = lDoc
                                    .createTextNode(lVtUser.getLoginId());
                            lLoginIdNode.appendChild(lLoginIdNodeValue);
                        }
                    }
                }
            } finally {
                pDam.endSession();
            }
        }

        /**
         * The user being filled from the current value, and the name of the most recent start tag
         * inside it.
         */
        VTUser mImpNewUser = null;
        String mCurrentElement = null;

        /**
         * A new user is buffered as soon as its value tag opens and is filled in by later
         * characters calls, so the buffer holds one VTUser per value element.
         */
        public void startElement(String pUri, String pLocalName, String pQName,
                                 Attributes pAttrs) {
            mCurrentElement = pQName;
            if (mCurrentElement.equals("value")) {
                mImpNewUser = new VTUser();
                mImpCurrentList.add(mImpNewUser);
            }
        }

        public void characters(String lValue) {
            if (logger.isDebugEnabled()) {
                logger.debug("user lValue: " + lValue
                        + ", mCurrentElement: " + mCurrentElement);
            }

            // The outer parser hands over each child's text at its end tag, while this handler's
            // current element still names that child. userId text therefore goes to the external
            // user id, and loginId text to the login id.
            if (mCurrentElement.equals("userId")) {
                if (mImpNewUser != null)
                    mImpNewUser.setExtUserId(lValue);
            } else if (mCurrentElement.equals("loginId")) {
                if (mImpNewUser != null)
                    mImpNewUser.setLoginId(lValue);
            }
        }

        public void endElement(String pURI, String pLocalName, String pQName) {
            return;
        }

        /**
         * Splits the buffer against the users stored for the list: with isAdd it returns users
         * whose external id is not stored yet, otherwise those that are. Example: a buffer of u1
         * and u2 with only u1 stored gives [u2] for adding and [u1] for deleting. The two sides of
         * the XOR cannot both be true, so it acts as an or. An empty buffer returns an empty list
         * without touching the database.
         */
        protected List impGetUniqueList(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isAdd)
                throws AlvotoDBException {
            if (mImpCurrentList.size() != 0) {
                List lReturnList = new ArrayList();
                try {
                    mDataAccessMgr.beginSession();
                    AlvotoDBQuery lQuery = new AlvotoDBQuery();
                    lQuery.setQueryString("select auser from VTUser auser");
                    lQuery.addCompare("auser.listId", 1, pListDefn.getListId());
                    // The query is narrowed to the buffered external ids when any are present;
                    // with none, no id condition is added.
                    setExtUserIdCondition(lQuery);
                    List lRetList = mDataAccessMgr.executeDBQuery(lQuery);
                    //Create a Hashtable
                    Hashtable lTable = new Hashtable();
                    Iterator lItr = lRetList.iterator();
                    while (lItr.hasNext()) {
                        VTUser lDbUser = (VTUser) lItr.next();
                        // Keyed by external id; when two stored users share an id, the later one
                        // wins.
                        lTable.put(lDbUser.getExtUserId(), lDbUser);
                    }
                    lItr = mImpCurrentList.iterator();
                    while (lItr.hasNext()) {
                        VTUser lUser = (VTUser) lItr.next();
                        VTUser lDbUser = (VTUser) lTable
                                .get(lUser.getExtUserId());
                        //lDbUser == null => addCase
                        //lDbUser != null => deleteCase
                        //1. add case: isAdd == true
                        //2. deleteCase: isAdd==false
                        //XOR == true => lReturnList.add(lUser)
                        if ((isAdd && (lDbUser == null)) ^ (!isAdd
                                && (lDbUser != null)))
                            lReturnList.add(lUser);
                    }
                    return lReturnList;
                } finally {
                    mDataAccessMgr.endSession();
                }
            }
            return new ArrayList();
        }

        private void setExtUserIdCondition(AlvotoDBQuery pQuery) {
            List lExtUserIds = new ArrayList();
            Iterator lItr = mImpCurrentList.iterator();
            while (lItr.hasNext()) {
                VTUser lUser = (VTUser) lItr.next();
                String lExtUserId;
                if (lUser != null
                        && (lExtUserId = lUser.getExtUserId()) != null) {
                    lExtUserIds.add(lExtUserId);
                }
            }
            if (lExtUserIds.size() > 0) {
                pQuery.addInList("extUserId", 11,
                        lExtUserIds);
            }
        }

        /**
         * Each buffered user goes through BeanValidator, and then the whole batch is sent in a
         * single call with isPrimary and true. deleteGroupElements passes false for both.
         */
        public void addGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isPrimary)
                throws AlvotoDBException {
            if (mImpCurrentList.size() > 0) {
                Iterator iter = mImpCurrentList.iterator();
                while (iter.hasNext()) {
                    VTUser vtUser = (VTUser) iter.next();
                    BeanValidator.validate(vtUser);
                }
                mDataAccessMgr.getVCryptSystemDataAccess()
                        .addDeleteVTUsersToList(pListDefn.getListId(),
                                mImpCurrentList, isPrimary, true);
            }
        }

        /**
         * Runs its delete call in a session of its own, nested inside the one opened by
         * DefaultHandlerImport.
         */
        public void deleteGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr) throws AlvotoDBException {
            if (logger.isDebugEnabled()) {
                logger.debug(mImpCurrentList.size() + " Elements to be deleted");
            }
            if (mImpCurrentList.size() > 0) {
                try {
                    mDataAccessMgr.beginSession();
                    mDataAccessMgr.getVCryptSystemDataAccess()
                            .addDeleteVTUsersToList(pListDefn.getListId(),
                                    mImpCurrentList, false, false);
                } finally {
                    mDataAccessMgr.endSession();
                }
            }
        }
    }

    //Class for Handling Import & Export of City Groups
    static class CityGroupHandler extends ListTypeHandler {
        public CityGroupHandler(UserDefEnumElement pElement) {
            super(pElement);
        }

        /**
         * Reads the city ids stored as long values, then joins city, state and country for those
         * ids. Each city is exported in name order, with country and state as attributes and the
         * city name as text. A missing state or city name is written as empty text.
         */
        public void getListElementsForExport(VCryptDataAccessMgr pDam,
                Document lDoc, Element pCmdEle) throws Exception {
            try {
                pDam.beginSession();

                if (logger.isDebugEnabled()) {
                    logger.debug("Executing exportCitiesGroups(listId="
                            + this.getListDefn().getListId() + ")");
                }

                String queryStr = "select valueElement.value from VLongValueElement valueElement";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryStr);
                dbQuery.addCompare("valueElement.listId",
                        1, this.getListDefn().getListId());
                List idList = pDam.executeDBQuery(dbQuery);

                //Get City Level Details
                queryStr = "select city.cityName, state.stateName, country.countryName from VCity city, VState state, VCountry country";
                if (logger.isDebugEnabled()) {
                    logger.debug("Id List Size of Cities [" + idList.size()
                            + "]");
                }
                // With no stored ids the second query is skipped and the section stays empty.
                if (idList != null && idList.size() > 0) {
                    dbQuery = new AlvotoDBQuery();
                    dbQuery.setQueryString(queryStr);
                    dbQuery.addCompareAttributes("city.stateId",
                            1, "state.stateId");
                    dbQuery.addCompareAttributes("state.countryId",
                            1, "country.countryId");
                    dbQuery.addInList("city.cityId", 11,
                            idList);
                    dbQuery.addOrderBy("city.cityName", true);
                    List retList = pDam.executeDBQuery(dbQuery);
                    Iterator iter = retList.iterator();
                    while (iter.hasNext()) {
                        Object[] arr = (Object[]) iter.next();
                        String lCityName = (String) arr[0];
                        String lStateName = (String) arr[1];
                        String lCountryName = (String) arr[2];

                        Element lCountryValue = lDoc.createElement("value");
                        lCountryValue.setAttribute("country", lCountryName);

                        lStateName = lStateName == null ? "" : lStateName;
                        lCountryValue.setAttribute("state", lStateName);
                        pCmdEle.appendChild(lCountryValue);

                        lCityName = lCityName == null ? "" : lCityName;
                        Node lCityNode = lDoc.createTextNode(lCityName);
                        lCountryValue.appendChild(lCityNode);
                    }
                }
            } finally {
                pDam.endSession();
            }
        }

        VCity mImpNewCity = null;
        String mCurrentElement = null;
        /**
         * Country and state taken from the current value's attributes; both are cleared at every
         * start tag.
         */
        String lCountryName = null;
        String lStateName = null;
        String lCityName = null;

        public void startElement(String pUri, String pLocalName, String pQName,
                                 Attributes pAttrs) {
            mCurrentElement = pQName;
            //
            // Added this so that we will not pick up values from previous elements
            // if the current active value does not have that name
            //
            lCountryName = null;
            lStateName = null;
            if (mCurrentElement.equals("value")) { //itmlist
                mImpNewCity = new VCity();
                if (pAttrs != null) {
                    int length = pAttrs.getLength();
                    for (int i = 0; i < length; i++) {
                        String attrQName = pAttrs.getQName(i);
                        String attrValue = pAttrs.getValue(i);
                        if ("country".equals(attrQName)) {
                            lCountryName = attrValue;
                        } else if ("state".equals(attrQName)) {
                            lStateName = attrValue;
                        }
                    }
                }
            }
        }

        public void characters(String lValue) {
            // Each value adds three entries in a fixed order: country, state, city name. Example:
            // <value country="C" state="S">N</value> buffers C, S, N. impGetUniqueList reads them
            // back in groups of three, so the buffer length must stay a multiple of three.
            mImpCurrentList.add(lCountryName);
            mImpCurrentList.add(lStateName);
            mImpCurrentList.add(lValue);
        }

        public void endElement(String pURI, String pLocalName, String pQName) {
            return;
        }

        /**
         * Reads the buffer in groups of three and looks each city up by country, state and city
         * name. The city ids are collected as strings; unknown cities are logged and skipped.
         * isAdd makes no difference here.
         */
        protected List impGetUniqueList(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isAdd)
                throws AlvotoDBException {
            Iterator itr = mImpCurrentList.iterator();
            ArrayList lFinalList = new ArrayList();
            while (itr.hasNext()) {
                //Get the city by name
                VCryptLocationDataAccess locationDataAccess = mDataAccessMgr
                        .getVCryptLocationDataAccess();
                String countryName = (String) itr.next();
                String stateName = (String) itr.next();
                String cityName = (String) itr.next();
                VCity mImpNewCity = locationDataAccess.getVCityByName(countryName, stateName, cityName);
                if ( mImpNewCity != null )
                    lFinalList.add(mImpNewCity.getCityId().toString());
                else 
                    logger.warn("City " + cityName
                            + " in " + stateName
                            + "," + countryName + " not found");
            }
            return lFinalList;
        }

        public void addGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isPrimary)
                throws AlvotoDBException {
            // The id strings are added in one call, and only when at least one city resolved.
            List lFinalList = impGetUniqueList(pListDefn, mDataAccessMgr, true); //check nothing here
            if (lFinalList.size() > 0) {
                mDataAccessMgr.getVCryptSystemDataAccess().addElementsToList(
                        pListDefn.getListId(), lFinalList);
            }
        }

        public void deleteGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr) throws AlvotoDBException {
            // Removes by value, using the same id strings that are built for adding.
            List lFinalList = impGetUniqueList(pListDefn, mDataAccessMgr, false);
            if (lFinalList.size() > 0) {
                mDataAccessMgr.getVCryptSystemDataAccess()
                        .deleteElementsFromListByValue(pListDefn.getListId(),
                                lFinalList);
            }
        }
    }

    //Class for Handling Import & Export of Country Groups
    static class CountryGroupHandler extends ListTypeHandler {
        public CountryGroupHandler(UserDefEnumElement pElement) {
            super(pElement);
        }

        /**
         * Country lists add nothing to the root element.
         */
        protected void exportRootElementCustomize(Document lDoc, Element rootEle)
            throws Exception {
            return;
        }

        /**
         * Reads the stored country ids, then exports the matching country names as CDATA values in
         * name order. With no ids the section stays empty.
         */
        public void getListElementsForExport(VCryptDataAccessMgr pDam,
                Document lDoc, Element pCmdEle) throws Exception {
            try {
                pDam.beginSession();

                if (logger.isDebugEnabled()) {
                    logger.debug("Executing exportCountriesGroup(listId="
                            + this.getListDefn().getListId() + ")");
                }
                String queryStr = "select valueElement.value from VLongValueElement valueElement";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryStr);
                dbQuery.addCompare("valueElement.listId",
                        1, this.getListDefn().getListId());
                List idList = pDam.executeDBQuery(dbQuery);
                queryStr = "select country.countryName from VCountry country";
                List result = null;
                ArrayList inList = new ArrayList();
                if (idList != null && idList.size() > 0) {
                    dbQuery = new AlvotoDBQuery();
                    dbQuery.setQueryString(queryStr);
                    dbQuery.addInList("country.countryId",
                            11, idList);
                    dbQuery.addOrderBy("country.countryName", true);
                    List retList = pDam.executeDBQuery(dbQuery);
                    Iterator iter = retList.iterator();
                    while (iter.hasNext()) {
                        String lCountryName = (String) iter.next();
                        Element lCountryValue = lDoc.createElement("value");
                        Node lCountryNode = lDoc
                                .createCDATASection(lCountryName);
                        lCountryValue.appendChild(lCountryNode);
                        pCmdEle.appendChild(lCountryValue);
                    }
                }
                result = inList;
                logger.debug("exportCountriesGroup Result: "
                        + result);
            } finally {
                pDam.endSession();
            }
        }

        public void startElement(String pUri, String pLocalName, String pQName,
                                 Attributes pAttrs) {
            return;
        }

        String lCountryName = null;

        /**
         * Each value's text is buffered as a country name.
         */
        public void characters(String lValue) {
            mImpCurrentList.add(lValue);
        }

        public void endElement(String pURI, String pLocalName, String pQName) {
            return;
        }

        /**
         * Resolves each buffered name to its country id as a string, opening and ending one
         * session per name. Names without a country are logged and skipped.
         */
        protected List impGetUniqueList(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isAdd)
                throws AlvotoDBException {
            Iterator itr = mImpCurrentList.iterator();
            ArrayList lFinalList = new ArrayList();
            while (itr.hasNext()) {
                try {
                    mDataAccessMgr.beginSession();

                    VCryptLocationDataAccess locationDataAccess = mDataAccessMgr
                            .getVCryptLocationDataAccess();
                    if (locationDataAccess != null) {
                        String strCountry = (String) itr.next();
                        VCountry lCountry = locationDataAccess
                                .getVCountryByName(strCountry);
                        if (lCountry != null) {
                            lFinalList.add(lCountry.getCountryId().toString());
                        } else {
                            logger.warn("Unable to find Country for Name ["
                                    + strCountry + "]");
                        }
                    } else {
                        logger.error("Error locationDataAccess is null");
                    }
                } finally {
                    mDataAccessMgr.endSession();
                }
            }
            return lFinalList;
        }

        public void addGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isPrimary)
                throws AlvotoDBException {
            // As for cities, the ids are written in one call only when at least one name resolved.
            List lFinalList = impGetUniqueList(pListDefn, mDataAccessMgr, true); //check nothing here
            if (lFinalList.size() > 0) {
                mDataAccessMgr.getVCryptSystemDataAccess().addElementsToList(
                        pListDefn.getListId(), lFinalList);
            }
        }

        public void deleteGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr) throws AlvotoDBException {
            List lFinalList = impGetUniqueList(pListDefn, mDataAccessMgr, false);
            if (lFinalList.size() > 0) {
                mDataAccessMgr.getVCryptSystemDataAccess()
                        .deleteElementsFromListByValue(pListDefn.getListId(),
                                lFinalList);
            }
        }
    }

    static class AlertGroupHandler extends ListTypeHandler {

        /**
         * Both enums are loaded when the handler is built and used on export to turn stored type
         * and level numbers into names.
         */
        private UserDefEnum alertTypeEnum = UserDefEnum
                .getEnum("alert.type.enum");
        private UserDefEnum alertLevelEnum = UserDefEnum
                .getEnum("alert.level.enum");

        public AlertGroupHandler(UserDefEnumElement pElement) {
            super(pElement);
        }

        /**
         * Exports every template of the list, ordered by type, level and message. Each becomes a
         * value holding an alert element with id and time attributes and type, level, message and
         * alertNotes children. Missing times, message and notes are written as empty text. On
         * import only the children are read.
         */
        public void getListElementsForExport(VCryptDataAccessMgr pDam,
                Document lDoc, Element pCmdEle) throws Exception {
            try {
                pDam.beginSession();
                String queryStr = "select alertTemplate from VAlertTemplate alertTemplate";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryStr);
                dbQuery.addCompare("alertTemplate.listId",
                        1, this.mListDefn.getListId());
                dbQuery.addOrderBy("alertTemplate.alertType", true);
                dbQuery.addOrderBy("alertTemplate.alertLevel", true);
                dbQuery.addOrderBy("alertTemplate.alertMessage", true);
                List retList = pDam.executeDBQuery(dbQuery);

                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    VAlertTemplate alertTemplate = (VAlertTemplate) iter.next();
                    Element lAlertNode = lDoc.createElement("alert");
                    Element lUserValue = lDoc.createElement("value");
                    lUserValue.appendChild(lAlertNode);
                    pCmdEle.appendChild(lUserValue);

                    Long templateId = alertTemplate.getTemplateId();
                    lAlertNode.setAttribute("templateId", templateId
                            .toString());

                    Date createTime = alertTemplate.getCreateTime();
                    String lAlertCreateTime = createTime == null ? "" : DateUtil
                            .getDateTimeInGlobalFormat(createTime);
                    lAlertNode.setAttribute("createTime", lAlertCreateTime);

                    Date updateTime = alertTemplate.getUpdateTime();
                    String lAlertUpdateTime = updateTime == null ? ""
                            : DateUtil.getDateTimeInGlobalFormat(updateTime);
                    lAlertNode.setAttribute("updateTime", lAlertUpdateTime);

                    Element lType = lDoc.createElement("type");
                    lAlertNode.appendChild(lType);
                    String alertType = alertTypeEnum.getElement(
                            alertTemplate.getAlertType()).getStrValue();
                    Node lNodeAlertType = lDoc.createTextNode(alertType);
                    lType.appendChild(lNodeAlertType);

                    Element lLevel = lDoc.createElement("level");
                    lAlertNode.appendChild(lLevel);
                    String alertLevel = alertLevelEnum.getElement(
                            alertTemplate.getAlertLevel()).getStrValue();
                    Node lNodeAlertValue = lDoc.createTextNode(alertLevel);
                    lLevel.appendChild(lNodeAlertValue);

                    Element lMsg = lDoc.createElement("message");
                    lAlertNode.appendChild(lMsg);
                    String alertMessage = alertTemplate.getAlertMessage();
                    alertMessage = alertMessage != null ? alertMessage : "";
                    Node lNodeAlertMessage = lDoc.createTextNode(alertMessage);
                    lMsg.appendChild(lNodeAlertMessage);

                    Element lNotes = lDoc.createElement("alertNotes");
                    lAlertNode.appendChild(lNotes);
                    String alertNotes = alertTemplate.getNotes();
                    alertNotes = alertNotes != null ? alertNotes : "";
                    Node lNodeAlertNotes = lDoc.createTextNode(alertNotes);
                    lNotes.appendChild(lNodeAlertNotes);
                }
            } finally {
                pDam.endSession();
            }
        }

        public void startElement(String pUri, String pLocalName, String pQName,
                                 Attributes pAttrs) {
            // The latest tag name decides which field receives text in characters. A new template
            // is buffered as soon as its alert tag opens.
            currentElement = pQName;
            if (pQName.equals("alert")) {
                alertTemplate = new VAlertTemplate();
                mImpCurrentList.add(alertTemplate);
            }
        }

        public void endElement(String pURI, String pLocalName, String pQName) {
            // Templates whose level or type lookup gave a negative number are dropped at the
            // closing alert tag. Example: if the level lookup gave a negative number, the template
            // is removed here. If both are negative, the second removal finds nothing left to
            // remove.
            if (pQName.equals("alert")) {
                int alertLevel = alertTemplate.getAlertLevel();
                int alertType = alertTemplate.getAlertType();
                if (alertLevel < 0) {
                    logger.warn("Invalid alert level for template "
                            + alertTemplate + " ignoring entry");
                    mImpCurrentList.remove(alertTemplate);
                }
                if (alertType < 0) {
                    logger.warn("Invalid alert type for template "
                            + alertTemplate + " ignoring entry");
                    mImpCurrentList.remove(alertTemplate);
                }
            }
        }

        VAlertTemplate alertTemplate = null;
        String currentElement = null;

        public void characters(String lValue) {
            // Level and type names are turned into enum numbers here. A negative result is logged
            // and still stored, so that the end tag can drop the template.
            if (currentElement.equals("level")) {
                int alertLevel = UserDefEnum.getElementValue(
                        "alert.level.enum", lValue);
                if (alertLevel < 0) {
                    logger.warn("No alert of level " + lValue + " found ");                     
                }
                alertTemplate.setAlertLevel(alertLevel);
            } else if (currentElement.equals("type")) {
                int alertType = UserDefEnum.getElementValue("alert.type.enum",
                        lValue);
                if (alertType < 0) {
                    logger.warn("No alert of type " + lValue + " found ");
                }
                alertTemplate.setAlertType(alertType);
            } else if (currentElement.equals("alertNotes")) {
                alertTemplate.setNotes(lValue);
            } else if (currentElement.equals("message")) {
                alertTemplate.setAlertMessage(lValue);
            }
        }

        private Long getTemplateId(Attributes pAttrs) {
            int attributeLength = pAttrs.getLength();
            String templateId = null;
            for (int i = 0; i < attributeLength; i++) {
                String attributeName = pAttrs.getQName(i);
                if ("templateId".equals(attributeName)) {
                    templateId = pAttrs.getValue(i);
                    break;
                }
            }
            return new Long(templateId);
        }

        protected List impGetUniqueList(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isAdd)
                throws AlvotoDBException {
            return null;
        }

        /**
         * Checks in the database to see if the alert entries in the
         * file already exist if so it does not add them
         */
        public void addGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isPrimary)
                throws AlvotoDBException {
            // Loads the stored templates once per batch and creates an imported template only if
            // none of them has the same level, type and message; notes take no part in the match.
            // The comparison is against the templates stored when the batch began. New templates
            // get the list id and are validated before creation.
            VCryptAlertDataAccess alertDataAccess = mDataAccessMgr
                    .getVCryptAlertDataAccess();
            List dbAlertList = alertDataAccess.getAllVAlertByListId(pListDefn
                    .getListId());
            Iterator iter = mImpCurrentList.iterator();
            while (iter.hasNext()) {
                VAlertTemplate alertTemplate = (VAlertTemplate) iter.next();
                boolean isCreate = true;
                if (dbAlertList != null) {
                    Iterator alertListIterator = dbAlertList.iterator();
                    while (alertListIterator.hasNext()) {
                        VAlertTemplate vAlertTemplate = (VAlertTemplate) alertListIterator
                                .next();
                        if (alertTemplate.getAlertLevel() == vAlertTemplate
                                .getAlertLevel()
                                && StringUtil.isEqual(alertTemplate.getAlertMessage(),
                                        vAlertTemplate.getAlertMessage())
                                && (alertTemplate.getAlertType() == vAlertTemplate
                                        .getAlertType())) {
                            isCreate = false;
                            break;
                        }
                    }
                }
                if (isCreate) {
                    alertTemplate.setListId(pListDefn.getListId());
                    BeanValidator.validate(alertTemplate);
                    alertDataAccess.createVAlertTemplate(alertTemplate);
                }
            }
        }

        public void deleteGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr) throws AlvotoDBException {
            VCryptAlertDataAccess alertDataAccess = mDataAccessMgr
                    .getVCryptAlertDataAccess();
            // Each buffered template is given the list id and passed to the delete call, which
            // decides how a stored template is matched.
            Iterator iter = mImpCurrentList.iterator();
            while (iter.hasNext()) {
                VAlertTemplate alertTemplate = (VAlertTemplate) iter.next();
                alertTemplate.setListId(pListDefn.getListId());
                alertDataAccess.deleteVAlertTemplate(alertTemplate);
            }
        }
    }

    static class ActionGroupHandler extends ListTypeHandler {
        public ActionGroupHandler(UserDefEnumElement pElement) {
            super(pElement);
        }

        /**
         * Exports each stored integer as the name of the matching rule action. Integers without an
         * enum element are logged with a stack trace and left out.
         */
        public void getListElementsForExport(VCryptDataAccessMgr pDam,
                Document lDoc, Element pCmdEle) throws Exception {
            try {
                pDam.beginSession();
                VCryptSystemDataAccess dataAccess = pDam
                        .getVCryptSystemDataAccess();
                List retList = dataAccess.getElementsForListId(mListDefn
                        .getListId());
                UserDefEnum actionEnum = UserDefEnum.getEnum("rule.action.enum");
                ArrayList inList = new ArrayList();
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    VIntValueElement valueElement = (VIntValueElement) iter
                            .next();
                    int value = valueElement.getValue();
                    UserDefEnumElement actionEnumElement = null;
                    // A missing action enum leaves every element unmatched, so nothing is
                    // exported.
                    if (actionEnum != null) {
                        actionEnumElement = actionEnum.getElement(value);
                    }
                    if (actionEnumElement != null) {
                        String displayValue = actionEnumElement.getStrValue();
                        inList.add(displayValue);
                    } else {
                        logger.warn(
                                "Element value "
                                + value 
                                        + " not found for enum "
                                        + "rule.action.enum",
                                new Throwable().fillInStackTrace());
                    }
                }

                iter = inList.iterator();
                while (iter.hasNext()) {
                    Object lStr = iter.next();
                    if (lStr != null) {
                        Element lData = lDoc.createElement("value");
                        pCmdEle.appendChild(lData);
                        Node lNodeValue = lDoc.createTextNode(lStr.toString());
                        lData.appendChild(lNodeValue);
                    }
                }
            } finally {
                pDam.endSession();
            }
        }

        public void endElement(String pURI, String pLocalName, String pQName) {
            return;
        }

        public void characters(String lValue) {
            // Turns an action name back into its enum number, so exported names round-trip. -1
            // marks an unknown name, and such a value is skipped.
            int lAction = UserDefEnum
                    .getElementValue("rule.action.enum", lValue);
            if (lAction == -1) {
                logger.warn("Invalid action " + lValue
                        + " supplied");
                return;
            }

            // Stored as Integer, because the shared Integer delete helper casts each entry to that
            // type.
            mImpCurrentList.add(new Integer(lAction));
        }

        public void startElement(String pUri, String pLocalName, String pQName,
                                 Attributes pAttrs) {
            return;
        }

        protected List impGetUniqueList(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isAdd)
                throws AlvotoDBException {
            return null;
        }

        public void addGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isPrimary)
                throws AlvotoDBException {
            // The Integers are written directly, without checking which are already stored.
            if (mImpCurrentList.size() > 0) {
                mDataAccessMgr.getVCryptSystemDataAccess().addElementsToList(
                        pListDefn.getListId(), mImpCurrentList);
            }
        }

        public void deleteGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr) throws AlvotoDBException {
            // Removal goes through the shared Integer helper.
            deleteIntTypeGroup(pListDefn, mDataAccessMgr);
        }
    }

    /**
     * Handles lists of string, long or int values, depending on the value
     * type of the list.
     */
    static class GenericGroupHandler extends ListTypeHandler {
        public GenericGroupHandler(UserDefEnumElement pElement) {
            super(pElement);
        }

        /**
         * Reloads the list by id to read its value type, then exports each stored value as text
         * according to that type. A list id that no longer loads stops the export with an
         * Exception.
         */
        public void getListElementsForExport(VCryptDataAccessMgr pDam,
                Document lDoc, Element pCmdEle) throws Exception {
            try {
                pDam.beginSession();

                List genericList = null;
                VCryptSystemDataAccess dataAccess = pDam
                        .getVCryptSystemDataAccess();

                Long listId = mListDefn.getListId();
                VValueList valueList = dataAccess.getVValueList(listId);

                if (valueList == null) {
                    //throw exception
                    throw new Exception("Invalid listId=" + listId);
                }
                // The value type is compared with the value.type.enum entries named string, long
                // and int, looked up on each call.
                if (valueList.getValueType() == UserDefEnum.getElementValue(
                        "value.type.enum","string")) {
                    genericList = exportStringGroups(listId,pDam);
                } else if (valueList.getValueType() == UserDefEnum
                        .getElementValue("value.type.enum","long")) {
                    genericList = exportLongGroups(listId,pDam);
                } else if (valueList.getValueType() == UserDefEnum
                        .getElementValue("value.type.enum","int")) {
                    genericList = exportIntegerGroups(listId, pDam);
                }
                Iterator iter = genericList.iterator();
                while (iter.hasNext()) {
                    Object lStr = iter.next();
                    if (lStr != null) {
                        Element lData = lDoc.createElement("value");
                        pCmdEle.appendChild(lData);
                        Node lNodeValue = lDoc.createTextNode(lStr.toString());
                        lData.appendChild(lNodeValue);
                    }
                }

            } finally {
                pDam.endSession();
            }
        }

        /**
         * Queries the string elements of the list in value order and returns their values; the
         * long and int variants below follow the same steps.
         */
        public List exportStringGroups(Long listId,VCryptDataAccessMgr pDam) throws Exception {
            String queryStr = "select valueElement from VStringValueElement valueElement";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("valueElement.listId",
                    1, listId);
            dbQuery.addOrderBy("valueElement.value", true);
            
            List retList = pDam.executeDBQuery(dbQuery);
                ArrayList inList = new ArrayList();
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    VStringValueElement valueElement = (VStringValueElement) iter.next();            
                    String displayValue = valueElement.getValue();
                    inList.add(displayValue);
                }
            return inList;
        }
        
        /**
         * Long values are rendered in decimal.
         */
        public List exportLongGroups(Long listId,VCryptDataAccessMgr pDam) throws Exception {
            String queryStr = "select valueElement from VLongValueElement valueElement";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("valueElement.listId",
                    1, listId);
            dbQuery.addOrderBy("valueElement.value", true);  
            
            List retList = pDam.executeDBQuery(dbQuery);
                ArrayList inList = new ArrayList();
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    VLongValueElement valueElement = (VLongValueElement) iter.next();
                    String displayValue = (new Long(valueElement.getValue())).toString();
                    inList.add(displayValue);
                }
             return inList;
        }
        
        /**
         * Int values are rendered in decimal.
         */
        public List exportIntegerGroups(Long listId,VCryptDataAccessMgr pDam) throws Exception {
            String queryStr = "select valueElement from VIntValueElement valueElement";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("valueElement.listId",
                    1, listId);
            dbQuery.addOrderBy("valueElement.value", true);
            
            List retList = pDam.executeDBQuery(dbQuery);
                ArrayList inList = new ArrayList();
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    VIntValueElement valueElement = (VIntValueElement) iter.next();
                    String displayValue = (new Integer(valueElement.getValue())).toString();
                    inList.add(displayValue);
                }
                return inList;
        }

        public void endElement(String pURI, String pLocalName, String pQName) {
            return;
        }

        /**
         * Every value is buffered as text. Conversion to the list's value type happens only when a
         * batch is written, once the definition is known.
         */
        public void characters(String lValue) {
                mImpCurrentList.add(lValue);
        }

        public void startElement(String pUri, String pLocalName, String pQName,
                                 Attributes pAttrs) {
            return;
        }
        
        /**
         * Converts each buffered string to an Integer. Unparsable entries, including those with
         * surrounding spaces, are logged and dropped. Example: "7", "x" and " 9" give [7].
         */
        private List getImportListForIntType() {
            List intTypeList = new ArrayList();
            Iterator iter = mImpCurrentList.iterator();
            String elementValueStr = null;
            while (iter.hasNext()) {
                try {
                    elementValueStr = (String) iter.next();
                    Integer intValue = new Integer(elementValueStr);
                    intTypeList.add(intValue);
                } catch (NumberFormatException nfe) {
                    logger.warn("Invalid element " + elementValueStr
                            + " ignoring entry");
                }
            }
            return intTypeList;
        }
        
        /**
         * Same conversion to Long, with the same handling of unparsable entries.
         */
        private List getImportListForLongType() {
            List longTypeList = new ArrayList();
            Iterator iter = mImpCurrentList.iterator();
            String elementValueStr = null;
            while (iter.hasNext()) {
                try {
                    elementValueStr = (String) iter.next();
                    Long longValue = new Long(elementValueStr);
                    longTypeList.add(longValue);
                } catch (NumberFormatException nfe) {
                    logger.warn("Invalid element " + elementValueStr
                            + " ignoring entry");
                }
            }
            return longTypeList;
        }
        
        /**
         * Chooses the conversion from the definition's value type. Strings are returned as the
         * buffer itself, longs and ints as new converted lists. isAdd plays no part.
         */
        protected List impGetUniqueList(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isAdd)
                throws AlvotoDBException {
            
            if (pListDefn.getValueType() == UserDefEnum.getElementValue("value.type.enum","string")) {
                return mImpCurrentList;
            } else if (pListDefn.getValueType() == UserDefEnum.getElementValue("value.type.enum","long")) {
                return getImportListForLongType();
            } else if (pListDefn.getValueType() == UserDefEnum.getElementValue("value.type.enum","int")) {
                return getImportListForIntType();
            } 
            return null;

        }

       /*
        * The imported values are strings; they are converted to the value
        * type of the list before they are added.
        */
       public void addGroupElements(VValueList pListDefn, VCryptDataAccessMgr mDataAccessMgr, boolean isPrimary)
               throws AlvotoDBException {
           // The buffer is replaced by its converted form before writing, so the clear that
           // DefaultHandlerImport issues afterwards empties the converted list.
           mImpCurrentList = impGetUniqueList(pListDefn, mDataAccessMgr, false);
           if (mImpCurrentList.size() > 0) {
               mDataAccessMgr.getVCryptSystemDataAccess().addElementsToList(pListDefn.getListId(), mImpCurrentList);
           }
       }

       public void deleteGroupElements(VValueList pListDefn, VCryptDataAccessMgr mDataAccessMgr)
               throws AlvotoDBException {
           // The delete helpers read mImpCurrentList, so the converted list must be assigned
           // before the helper matching the value type is called.
           mImpCurrentList = impGetUniqueList(pListDefn, mDataAccessMgr, false);
           if (pListDefn.getValueType() == UserDefEnum.getElementValue("value.type.enum","string")) 
            {
                deleteStringTypeGroup(pListDefn, mDataAccessMgr);
            } 
           else if (pListDefn.getValueType() == UserDefEnum.getElementValue("value.type.enum","long")) 
            {
                deleteLongTypeGroup(pListDefn, mDataAccessMgr);
            } 
           else if (pListDefn.getValueType() == UserDefEnum.getElementValue("value.type.enum","int")) 
            {
                deleteIntTypeGroup(pListDefn, mDataAccessMgr);
            }
       }
    }

    static class EntityGroupHandler extends ListTypeHandler {
        /**
         * The entity element being filled, and the name of the most recent start tag.
         */
        VEntityValueElement entValElem = null;
        String currentElement = null;

        public EntityGroupHandler(UserDefEnumElement pElement) {
            super(pElement);
        }

        /**
         * Exports each entity element of the list in creation-time order, as a value holding an
         * entity element with time attributes and id, validity, key, definition, mapping and notes
         * children. Null ids and dates become empty text. Validity dates use DateUtil's date
         * format; creation and update times use its global date-time format.
         */
        public void getListElementsForExport(VCryptDataAccessMgr pDam,
                Document lDoc, Element pCmdEle) throws Exception {
            try {
                pDam.beginSession();
                String queryStr = "select entityElement from VEntityValueElement entityElement";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryStr);
                dbQuery.addCompare("entityElement.listId",
                        1, this.mListDefn.getListId());
                dbQuery.addOrderBy("entityElement.createTime", true);
                List retList = pDam.executeDBQuery(dbQuery);

                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    VEntityValueElement entityElement = (VEntityValueElement) iter
                            .next();
                    Element lEntityNode = lDoc.createElement("entity");
                    Element lEntityValue = lDoc.createElement("value");
                    lEntityValue.appendChild(lEntityNode);
                    pCmdEle.appendChild(lEntityValue);

                    Date createTime = entityElement.getCreateTime();
                    String lEntityCreateTime = createTime == null ? "" : DateUtil
                            .getDateTimeInGlobalFormat(createTime);
                    lEntityNode
                            .setAttribute("createTime", lEntityCreateTime);

                    Date updateTime = entityElement.getUpdateTime();
                    String lEntityUpdateTime = updateTime == null ? ""
                            : DateUtil.getDateTimeInGlobalFormat(updateTime);
                    lEntityNode.setAttribute("updateTime", lEntityUpdateTime);

                    Element lEntityId = lDoc.createElement("entityId");
                    lEntityNode.appendChild(lEntityId);
                    Long entityId = entityElement.getEntityId();
                    String entityIdStr = entityId == null ? "" : String
                            .valueOf(entityId);
                    Node lNodeEntityId = lDoc.createTextNode(entityIdStr);
                    lEntityId.appendChild(lNodeEntityId);

                    Element lValidFrom = lDoc.createElement("validFrom");
                    lEntityNode.appendChild(lValidFrom);
                    Date validFrom = entityElement.getValidFrom();
                    String validFromStr = validFrom == null ? "" : DateUtil
                            .getDateString(validFrom);
                    Node lNodeValidFrom = lDoc.createTextNode(validFromStr);
                    lValidFrom.appendChild(lNodeValidFrom);

                    Element lValidTill = lDoc.createElement("validTill");
                    lEntityNode.appendChild(lValidTill);
                    Date validTill = entityElement.getValidTill();
                    String validTillStr = validTill == null ? "" : DateUtil
                            .getDateString(validTill);
                    Node lNodeValidTill = lDoc.createTextNode(validTillStr);
                    lValidTill.appendChild(lNodeValidTill);

                    Element lEntityKey = lDoc.createElement("entityKey");
                    lEntityNode.appendChild(lEntityKey);
                    String entityKey = entityElement.getEntityKey();
                    Node lNodeEntityKey = lDoc.createTextNode(entityKey);
                    lEntityKey.appendChild(lNodeEntityKey);

                    Element lEntityType = lDoc.createElement("entityDefId");
                    lEntityNode.appendChild(lEntityType);
                    Long entityDefId = entityElement.getEntityDefId();
                    String entityTypeStr = entityDefId == null ? "" : String
                            .valueOf(entityDefId);
                    Node lNodeEntityType = lDoc.createTextNode(entityTypeStr);
                    lEntityType.appendChild(lNodeEntityType);

                    Element lEntityMapId = lDoc.createElement("entTrxMapId");
                    lEntityNode.appendChild(lEntityMapId);
                    Long entityMapId = entityElement.getEntTrxMapId();
                    String entityMapIdStr = entityMapId == null ? "" : String
                            .valueOf(entityMapId);
                    Node lNodeEntityMapId = lDoc
                            .createTextNode(entityMapIdStr);
                    lEntityMapId.appendChild(lNodeEntityMapId);

                    Element lEntityNotes = lDoc.createElement("notes");
                    lEntityNode.appendChild(lEntityNotes);
                    String entityNotes = entityElement.getNotes();
                    Node lNodeEntityNotes = lDoc.createTextNode(entityNotes);
                    lEntityNotes.appendChild(lNodeEntityNotes);
                }
            } finally {
                pDam.endSession();
            }

        }

        public void endElement(String pURI, String pLocalName, String pQName) {
            // At the closing entity tag, an element without a definition id, or with a negative
            // one, is dropped. characters only sets that id for text that parses as a non-negative
            // number.
            if (pQName.equals("entity")) {
                Long entityDefId = entValElem.getEntityDefId();
                if (entityDefId == null || entityDefId.longValue() < 0) {
                    logger.warn("Invalid entity def id for entity "
                            + entValElem + " ignoring entry");
                    mImpCurrentList.remove(entValElem);
                }
            }
        }

        public void characters(String lValue) {
            // Numeric fields are parsed with Long.valueOf; negative numbers and text that does not
            // parse are logged and leave the field unset. Example: an entityDefId of "abc" throws
            // NumberFormatException, and only a warning is logged. Dates go through
            // DateUtil.getDate.
            if (currentElement.equals("entityKey")) {
                entValElem.setEntityKey(lValue);
            } else if (currentElement.equals("entityDefId")) {
                long entDefId = 0;
                try {
                    entDefId = Long.valueOf(lValue).longValue();
                    if (entDefId < 0) {
                        logger.warn("No entity of def id " + entDefId
                                + " found ");
                    } else {
                        entValElem.setEntityDefId(entDefId);
                    }
                } catch (NumberFormatException nfe) {
                    logger.warn("No entity of def id " + entDefId + " found ");
                }

            } else if (currentElement.equals("notes")) {
                entValElem.setNotes(lValue);
            } else if (currentElement.equals("entTrxMapId")) {
                long entTrxMapId = 0;
                try {
                    entTrxMapId = Long.valueOf(lValue).longValue();
                    if (entTrxMapId < 0) {
                        logger.warn("No entity of entTrxMapId "
                                + entTrxMapId + " found ");
                    } else {
                        entValElem.setEntTrxMapId(entTrxMapId);
                    }
                } catch (NumberFormatException nfe) {
                    logger.warn("No entity of entTrxMapId "
                            + entTrxMapId + " found ");
                }

            } else if (currentElement.equals("entityId")) {
                long entId = 0;
                try {
                    entId = Long.valueOf(lValue).longValue();
                    if (entId < 0) {
                        logger.warn("No entity of entId " + entId
                                + " found ");
                    } else {
                        entValElem.setEntityId(entId);
                    }
                } catch (NumberFormatException nfe) {
                    logger.warn("No entity of entId " + entId + " found ");
                }

            } else if (currentElement.equals("validFrom")) {
                Date validFrom = DateUtil.getDate(lValue);
                entValElem.setValidFrom(validFrom);
            } else if (currentElement.equals("validTill")) {
                Date validTill = DateUtil.getDate(lValue);
                entValElem.setValidTill(validTill);
            }
        }

        public void startElement(String pUri, String pLocalName, String pQName,
                                 Attributes pAttrs) {
            // Tracks the latest tag name and buffers a new element as soon as its entity tag
            // opens.
            currentElement = pQName;
            if (pQName.equals("entity")) {
                entValElem = new VEntityValueElement();
                mImpCurrentList.add(entValElem);
            }
        }

        protected List impGetUniqueList(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isAdd)
                throws AlvotoDBException {
            return null;
        }

        /**
         * Checks in the database to see if the entity entries in the
         * file already exist if so it does not add them
         */
        public void addGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isPrimary)
                throws AlvotoDBException {
            // Loads the list's stored entity elements once per batch and creates an imported one
            // only when no stored element has an equal entity id. Objects.equals treats two null
            // ids as equal, so an imported element without an entityId is skipped if any stored
            // element also lacks one. New elements get the list id and are validated first.
            VCryptSystemDataAccess systemDataAccess = mDataAccessMgr
                    .getVCryptSystemDataAccess();
            List dbEntityList = systemDataAccess
                    .getAllVEntityValueElementByListId(pListDefn.getListId());
            Iterator iter = mImpCurrentList.iterator();
            while (iter.hasNext()) {
                VEntityValueElement entElem = (VEntityValueElement) iter.next();
                boolean isCreate = true;
                if (dbEntityList != null) {
                    Iterator entListIterator = dbEntityList.iterator();
                    while (entListIterator.hasNext()) {
                        VEntityValueElement vEntValueElem = (VEntityValueElement) entListIterator
                                .next();
                        if (Objects.equals(vEntValueElem.getEntityId(), entElem
                                .getEntityId())) {
                            isCreate = false;
                            break;
                        }
                    }
                }
                if (isCreate) {
                    entElem.setListId(pListDefn.getListId());
                    BeanValidator.validate(entElem);
                    systemDataAccess.createVEntityValueElement(entElem);
                }
            }
        }

        public void deleteGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr) throws AlvotoDBException {
            VCryptSystemDataAccess systemDataAccess = mDataAccessMgr
                    .getVCryptSystemDataAccess();
            // Each buffered element is given the list id and handed to the delete call.
            Iterator iter = mImpCurrentList.iterator();
            while (iter.hasNext()) {
                VEntityValueElement entElem = (VEntityValueElement) iter.next();
                entElem.setListId(pListDefn.getListId());
                systemDataAccess.deleteVEntityValueElement(entElem);
            }
        }
    }

    //Class for Handling Import & Export of State Groups
    static class StatesGroupHandler extends ListTypeHandler {
        public StatesGroupHandler(UserDefEnumElement pElement) {
            super(pElement);
        }

        /**
         * Reads the stored state ids, then joins states with countries and exports each state in
         * name order, with its country as an attribute and the state name as text. With no ids the
         * section stays empty.
         */
        public void getListElementsForExport(VCryptDataAccessMgr pDam,
                Document lDoc, Element pCmdEle) throws Exception {
            try {
                pDam.beginSession();

                //Get the group of ID's for the List
                String queryStr = "select valueElement.value from VLongValueElement valueElement";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryStr);
                dbQuery.addCompare("valueElement.listId",
                        1,
                        this.mListDefn.getListId());
                List idList = pDam.executeDBQuery(dbQuery);
                //Build a list of state names and the corresponding country names
                queryStr = "select state.stateName, country.countryName from VState state, VCountry country";
                if (logger.isDebugEnabled()) {
                    logger.debug("Id List Size [" + idList.size() + "]");
                }
                List resultList = null;
                if (idList != null && idList.size() > 0) {
                    dbQuery = new AlvotoDBQuery();
                    dbQuery.setQueryString(queryStr);
                    dbQuery.addCompareAttributes("state.countryId",
                            1, "country.countryId");
                    dbQuery.addInList("state.stateId", 11,
                            idList);

                    dbQuery.addOrderBy("state.stateName", true);
                    resultList = pDam.executeDBQuery(dbQuery);
                }
                //Special Case of Empty list
                if (resultList == null) {
                    return;
                }

                Iterator iter = resultList.iterator();
                while (iter.hasNext()) {
                    Object[] resultElement = (Object[]) iter.next();
                    String stateName = (String) resultElement[0];
                    String countryName = (String) resultElement[1];
                    Element lCountryValue = lDoc.createElement("value");
                    lCountryValue.setAttribute("country", countryName);
                    pCmdEle.appendChild(lCountryValue);
                    Node lStateName = lDoc.createTextNode(stateName);
                    lCountryValue.appendChild(lStateName);
                }
            } finally {
                pDam.endSession();
            }
        }

        private String mCurrentElement = null;
        /**
         * Updated only when a value has a country attribute, so a value without one reuses the
         * country read last.
         */
        private String mCountryName = null;

        public void endElement(String pURI, String pLocalName, String pQName) {
            return;
        }

        public void characters(String lValue) {
            // Each value adds a pair, country then state name, which impGetUniqueList reads back
            // two at a time.
            mImpCurrentList.add(mCountryName);
            mImpCurrentList.add(lValue);
        }

        public void startElement(String pUri, String pLocalName, String pQName,
                                 Attributes pAttrs) {
            mCurrentElement = pQName;
            if ("value".equals(mCurrentElement) && pAttrs != null) {
                int length = pAttrs.getLength();
                for (int i = 0; i < length; i++) {
                    String attrQName = pAttrs.getQName(i);
                    String attrValue = pAttrs.getValue(i);
                    if ("country".equals(attrQName)) {
                        mCountryName = attrValue;
                    }
                }
            }
        }

        public void deleteGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr) throws AlvotoDBException {
            List lFinalList = impGetUniqueList(pListDefn, mDataAccessMgr, false);
            if (lFinalList.size() > 0) {
                mDataAccessMgr.getVCryptSystemDataAccess()
                        .deleteElementsFromListByValue(pListDefn.getListId(),
                                lFinalList);
            }
        }

        /**
         * Resolves each pair to its state and collects the state ids as Longs; unknown states are
         * logged and skipped. isAdd plays no part.
         */
        protected List impGetUniqueList(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isAdd)
                throws AlvotoDBException {

            Iterator iter = mImpCurrentList.iterator();
            ArrayList finalList = new ArrayList();
            while (iter.hasNext()) {
                VCryptLocationDataAccess locationDataAccess = mDataAccessMgr
                        .getVCryptLocationDataAccess();
                String countryName = (String) iter.next();
                String stateName = (String) iter.next();
                VState state = locationDataAccess.getVStateByName(countryName,
                        stateName);
                if (state != null) {
                    finalList.add(state.getStateId());
                } else {
                    logger.warn("State " + stateName
                            + " in " + countryName + " not found");
                }
            }
            return finalList;
        }

        public void addGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isPrimary)
                throws AlvotoDBException {
            List lFinalList = impGetUniqueList(pListDefn, mDataAccessMgr, true); //check nothing here
            if (lFinalList.size() > 0) {
                mDataAccessMgr.getVCryptSystemDataAccess().addElementsToList(
                        pListDefn.getListId(), lFinalList);
            }
        }
    }

    //Class for Handling Import & Export of Devices Groups
    static class DevicesGroupHandler extends ListTypeHandler {
        public DevicesGroupHandler(UserDefEnumElement pElement) {
            super(pElement);
        }

        /**
         * Exports each stored long value of the list as decimal text, in value order.
         */
        public void getListElementsForExport(VCryptDataAccessMgr pDam,
                Document lDoc, Element pCmdEle) throws Exception {
            try {
                pDam.beginSession();
                String queryStr = "select valueElement from VLongValueElement valueElement";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryStr);
                dbQuery.addCompare("valueElement.listId",
                        1,
                        this.mListDefn.getListId());
                dbQuery.addOrderBy("valueElement.value", true);
                List resultList = pDam.executeDBQuery(dbQuery);
                Iterator iter = resultList.iterator();
                while (iter.hasNext()) {
                    VLongValueElement valueElement = (VLongValueElement) iter.next();
                    String strValue = (new Long(valueElement.getValue())).toString();

                    Element lData = lDoc.createElement("value");
                    pCmdEle.appendChild(lData);
                    Node lNodeValue = lDoc.createTextNode(strValue);
                    lData.appendChild(lNodeValue);
                }
            } finally {
                pDam.endSession();
            }
        }

        public void endElement(String pURI, String pLocalName, String pQName) {
            return;
        }

        /**
         * Value text must be a decimal number; anything else is logged and skipped.
         */
        public void characters(String lValue) {
            try {
                //In this case the file should have id
                Long deviceId = new Long(lValue);
                // Stored as Long, because the shared Long delete helper casts each entry to that
                // type.
                mImpCurrentList.add(deviceId);
            } catch (NumberFormatException nfe) {
                logger.warn("Invalid element " + lValue
                        + " ignoring entry");
            }
        }

        String currentElement = null;
        VLongValueElement longElement = null;

        public void startElement(String pUri, String pLocalName, String pQName,
                                 Attributes pAttrs) {
            return;
        }

        public void deleteGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr) throws AlvotoDBException {
            //The Common Code is in the deleteLongTypeGroup method
            deleteLongTypeGroup(pListDefn, mDataAccessMgr);
        }

        protected List impGetUniqueList(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isAdd)
                throws AlvotoDBException {
            return null;
        }

        /**
         * The Longs are written as buffered, without a check against stored values.
         */
        public void addGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isPrimary)
                throws AlvotoDBException {
            if (mImpCurrentList.size() > 0) {
                mDataAccessMgr.getVCryptSystemDataAccess().addElementsToList(
                        pListDefn.getListId(), mImpCurrentList);
            }
        }
    }

    //Class for Handling Import & Export of IP Groups
    static class IpsGroupHandler extends ListTypeHandler {
        public IpsGroupHandler(UserDefEnumElement pElement) {
            super(pElement);
        }

        /**
         * Stored values are numbers; each is written back as an address string through IPAddress,
         * in order of the numeric value.
         */
        public void getListElementsForExport(VCryptDataAccessMgr pDam,
                Document lDoc, Element pCmdEle) throws Exception {
            try {
                pDam.beginSession();
                String queryStr = "select valueElement from VLongValueElement valueElement";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryStr);
                dbQuery.addCompare("valueElement.listId",
                        1,
                        this.mListDefn.getListId());
                dbQuery.addOrderBy("valueElement.value", true);
                List resultList = pDam.executeDBQuery(dbQuery);

                Iterator iter = resultList.iterator();
                while (iter.hasNext()) {
                    VLongValueElement valueElement = (VLongValueElement) iter.next();
                    String displayValue = new IPAddress(valueElement.getValue())
                            .getIPString();
                    Element lData = lDoc.createElement("value");
                    pCmdEle.appendChild(lData);
                    Node lNodeValue = lDoc.createTextNode(displayValue);
                    lData.appendChild(lNodeValue);
                }
            } finally {
                pDam.endSession();
            }
        }

        public void endElement(String pURI, String pLocalName, String pQName) {
            return;
        }

        /**
         * IPUtil turns the address text into the numeric form the list stores. Any failure is
         * logged and the value is skipped.
         */
        public void characters(String lValue) {
            try {
                long longIp = IPUtil.ip2long(lValue);
                // Stored as Long so the add call and the shared Long delete helper receive the
                // same numeric form.
                mImpCurrentList.add(new Long(longIp));
            } catch (Exception e) {
                logger.warn("Could not parse IP Address [" + lValue + "]");
            }
        }

        public void startElement(String pUri, String pLocalName, String pQName,
                                 Attributes pAttrs) {
            return;
        }

        public void deleteGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr) throws AlvotoDBException {
            // Removal goes through the shared Long helper.
            deleteLongTypeGroup(pListDefn, mDataAccessMgr);
        }

        protected List impGetUniqueList(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isAdd)
                throws AlvotoDBException {
            return null;
        }

        public void addGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isPrimary)
                throws AlvotoDBException {
            if (mImpCurrentList.size() > 0) {
                mDataAccessMgr.getVCryptSystemDataAccess().addElementsToList(
                        pListDefn.getListId(), mImpCurrentList);
            }
        }
    }

    //Class for Handling Import & Export of IP Range Group Groups
    static class IpRangesGroupHandler extends ListTypeHandler {
        public IpRangesGroupHandler(UserDefEnumElement pElement) {
            super(pElement);
        }

        /**
         * The list stores cluster ids. Each matching cluster is exported by its label, in label
         * order, and an empty list leaves the section empty.
         */
        public void getListElementsForExport(VCryptDataAccessMgr pDam,
                Document lDoc, Element pCmdEle) throws Exception {
            try {
                pDam.beginSession();

                //Get the list of ID's for the Ip Cluster
                String queryStr = "select valueElement.value from VLongValueElement valueElement";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryStr);
                dbQuery.addCompare("valueElement.listId",
                        1,
                        this.mListDefn.getListId());
                List idList = pDam.executeDBQuery(dbQuery);
                //Select the VIpCluster and Build Results

                queryStr = "select ipCluster from VIPCluster ipCluster";

                //Special Case: No IP Ranges available
                List resultList = null;
                if (idList != null && idList.size() > 0) {
                    dbQuery = new AlvotoDBQuery();
                    dbQuery.setQueryString(queryStr);
                    dbQuery.addInList("ipCluster.clusterId",
                            11,
                            idList);
                    dbQuery.addOrderBy("ipCluster.label", true);
                    resultList = pDam.executeDBQuery(dbQuery);
                }
                //Special Case of Empty list
                if (resultList == null) {
                    return;
                }

                Iterator iter = resultList.iterator();
                while (iter.hasNext()) {
                    VIPCluster ipCluster = (VIPCluster) iter.next();
                    String ipRangesLabel = ipCluster.getLabel();
                    Element lData = lDoc.createElement("value");
                    pCmdEle.appendChild(lData);
                    Node lNodeValue = lDoc.createTextNode(ipRangesLabel);
                    lData.appendChild(lNodeValue);
                }
            } finally {
                pDam.endSession();
            }
        }

        public void endElement(String pURI, String pLocalName, String pQName) {
            return;
        }

        public void characters(String lValue) {
            // Labels are buffered as text and resolved to cluster ids only when a batch is
            // written.
            mImpCurrentList.add(lValue);
        }

        public void startElement(String pUri, String pLocalName, String pQName,
                                 Attributes pAttrs) {
            return;
        }

        public void deleteGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr) throws AlvotoDBException {
            //Code to translate the ipcluster rangenames to ids given by
            //databse
            VCryptLocationDataAccess locationDataAccess = mDataAccessMgr
                    .getVCryptLocationDataAccess();
            // Labels are resolved to cluster ids, and the buffer is replaced by those ids, which
            // is what deleteLongTypeGroup reads. Labels without a cluster are logged and skipped.
            Iterator iter = mImpCurrentList.iterator();
            List finalImportList = new ArrayList();
            while (iter.hasNext()) {
                String ipRangeStrValue = (String) iter.next();
                VIPCluster lCluster = locationDataAccess
                        .getVIPClusterByLabel(ipRangeStrValue);
                if (lCluster == null) {
                    logger.warn("Ip cluster with name " + ipRangeStrValue + " not valid");
                    continue;
                }
                Long clusterId = lCluster.getClusterId();
                finalImportList.add(clusterId);
            }
            //Set the list to the new Cluster id'd list
            mImpCurrentList = finalImportList;
            deleteLongTypeGroup(pListDefn, mDataAccessMgr);
        }

        protected List impGetUniqueList(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isAdd)
                throws AlvotoDBException {
            return null;
        }

        public void addGroupElements(VValueList pListDefn,
                VCryptDataAccessMgr mDataAccessMgr, boolean isPrimary)
                throws AlvotoDBException {
            //Code to translate the ipcluster rangenames to ids given by
            //databse
            VCryptLocationDataAccess locationDataAccess = mDataAccessMgr
                    .getVCryptLocationDataAccess();
            // Labels are resolved into a separate list, and the buffer of labels is left for the
            // outer clear. Only resolved ids are written.
            Iterator iter = mImpCurrentList.iterator();
            List finalImportList = new ArrayList();
            while (iter.hasNext()) {
                String ipRangeStrValue = (String) iter.next();
                VIPCluster lCluster = locationDataAccess
                        .getVIPClusterByLabel(ipRangeStrValue);
                if (lCluster == null) {
                    logger.warn("Ip cluster with name " + ipRangeStrValue + " not valid");
                    //no cluster found ignore
                    continue;
                }
                Long clusterId = lCluster.getClusterId();
                finalImportList.add(clusterId);
            }

            if (finalImportList.size() > 0) {
                mDataAccessMgr.getVCryptSystemDataAccess().addElementsToList(
                        pListDefn.getListId(), finalImportList);
            }
        }
    }

    /**
     * This method returns all the names for the lists in the DB
     */
    protected String[] getAllNames(List pListIds) throws Exception {
        // Returns the names of stored lists, limited to the sub-module's list type when the
        // sub-module is set, is not "all" and resolves to a positive type. Given ids limit the
        // names further. Example: sub-module "ips" resolves through getListType and keeps only
        // lists of that type. The session opened here is ended even when the query fails.
        List groupNames = null;
        try {
            String queryStr = "select list.listName from VValueList list";
            mDataAccessMgr.beginSession();
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();

            // Restrict the names to the list type of the sub module
            String subModule = mArguments.getSubModule();

            if (subModule != null && !subModule.equals("all")) {
                int listType = GroupsImportExportImpl.getListType(subModule);
                if (listType > 0) {
                    dbQuery.addCompare("list.listType",
                            1, new Integer(listType));
                }
            }
            if ( pListIds != null && pListIds.size() > 0)
                dbQuery.addInList("list.listId", 11, pListIds);
            dbQuery.setQueryString(queryStr);
            groupNames = mDataAccessMgr.executeDBQuery(dbQuery);

        } finally {
            mDataAccessMgr.endSession();
        }
        // The query rows are names, copied into a String array of the same size.
        return (String[]) groupNames.toArray(new String[groupNames.size()]);
    }    
    
    protected String[] getAllNames() throws Exception {
        // No id restriction, so every name allowed by the sub-module filter is returned.
        return getAllNames(null);
    }
    
    public String getFilename(String pName) {
        // Group files use the .xml extension, with the name built by the base class.
        return getFilename(pName, ".xml");
    }
}
