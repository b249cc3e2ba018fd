/*
 * Moves IP clusters between the database and XML. Export reduces the given value lists to the
 * distinct cluster IDs stored in their long value elements, loads those clusters ordered by label,
 * and writes each one as an indented XML document into its own entry under the ip_ranges directory
 * of a caller-supplied zip stream. Import runs a SAX handler that builds a cluster from the
 * IPCluster element and its field elements. When that element closes, the handler either takes the
 * delete path or creates or updates the cluster matched by label. Both directions begin a
 * data-access session first and end it in a finally block.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VIPCluster;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.common.util.XMLParserFactory;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.transform.OutputKeys;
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

public class IPClusterImportExportImpl extends ImportExportBase {
	
	/**
	 * Shared by the outer class and the static nested handler below.
	 */
	private static Logger logger = Logger.getLogger(IPClusterImportExportImpl.class);
	
	/**
	 * Directory inside the export zip where exported IP ranges are stored
	 */
	protected static String IP_RANGES_DIR_NAME = "ip_ranges";
	
	public IPClusterImportExportImpl(ImportExportArguments args)
			throws AlvotoDBException {
		// Delegates with a newly created data access manager; the two-argument constructor lets a
		// manager be supplied instead.
		this(args, new VCryptDataAccessMgr());
	}

	public IPClusterImportExportImpl(ImportExportArguments args,
			VCryptDataAccessMgr dam) throws AlvotoDBException {
		super(args, dam);
	}

	public boolean doesAnyEntityExist(String[] names) throws Exception {
		return false;
	}

	public ImportExportResult exportEntity(String name, OutputStream stream)
			throws Exception {
		return null;
	}

	protected String[] getAllNames() throws Exception {
		return null;
	}

	protected String[] getAllNames(List ids) throws Exception {
		return null;
	}

	public String getFilename(String name) {
		return null;
	}

	/**
	 * Errors inside the try are logged and swallowed, so a caller only sees a normal return even
	 * when nothing was written.
	 */
	public void exportIPRangesForGroup(List pList,
			ImportExportArguments pArgs,
			ZipOutputStream zipOutputStream)
			throws Exception{
		
		if(pList == null || pList.isEmpty()) {
			logger.info("Received null or empty list for export .Aborting export");
			return;
		}
		
		logger.debug("exportIPRangesForGroup:: "+pList.size());
		try{
			// The session stays open for both queries, and the finally ends it on every path past
			// this point, including the early return below.
			mDataAccessMgr.beginSession();

			// get distinct IPCluster IDs for export
			List ipClusterList = getIPClusterIdList4ValueList(pList);

			// No value list referenced any cluster, so no entry is written.
			if(ipClusterList == null || ipClusterList.isEmpty()) {
				return;
			}

			// Replaces the ID list with the loaded cluster beans.
			ipClusterList = getIPClusterListByIDs (ipClusterList);

			logger.debug("ipClusterList size ["+ipClusterList.size()+"]");
			if( ipClusterList != null){
				Iterator iter = ipClusterList.iterator();
				while (iter.hasNext()){
					// A fresh buffer per cluster means each zip entry holds exactly one XML
					// document.
					ByteArrayOutputStream lStream = new ByteArrayOutputStream();
					try {
						VIPCluster ipCluster = (VIPCluster)iter.next();
						toXmlIPRanges(ipCluster,lStream);

						byte[] bytes = lStream.toByteArray();
						// toXmlIPRanges logs and swallows its own errors, so a cluster whose
						// conversion failed early leaves an empty buffer and gets no entry.
						if(bytes != null && bytes.length > 0 ){
							String lOutFileName = ipCluster.getLabel();
							// Spaces become underscores and the millisecond clock is appended with
							// no separator: label "Office Net" at time 1234 gives entry
							// "ip_ranges/Office_Net1234.xml".
							lOutFileName = lOutFileName.replace(' ','_');
							lOutFileName +=  System.currentTimeMillis()+".xml";

							ZipEntry lZipEntry =	new ZipEntry(IP_RANGES_DIR_NAME+"/"+lOutFileName);
							// No closeEntry is called here; ZipOutputStream's putNextEntry closes
							// the previous entry, and the last one is left for the caller's finish
							// or close.
							zipOutputStream.putNextEntry(lZipEntry);
							zipOutputStream.write(bytes);
						}

					} finally{
						try{
							if(lStream != null){
								lStream.close();
							}
						}catch (Exception e) {
							logger.error("error closing stream",e);
						}
					}
				}
			}
		}catch (Exception e) {
			// A failure stops the remaining clusters; entries already written stay in the zip.
			logger.error("Error exportIPRangesForGroup " , e);
		}finally{
			if(mDataAccessMgr != null){
				mDataAccessMgr.endSession();
			}
		}
	}
	/**
	 *
	 * @param pValueList list of {@link com.alvoto.vcrypt.bean.VValueList } objects
	 * @return list of distinct IPCluster IDs held in the given value lists
	 * @throws AlvotoDBException
	 */
	private List getIPClusterIdList4ValueList(List pValueList) throws AlvotoDBException{

		logger.debug("getIPClusterIdList4ValueList : ValueList [" +pValueList+"]");

		List	retList = new ArrayList();

		if(pValueList == null || pValueList.isEmpty()) {
			return retList;
		}
		Iterator pListIterator = pValueList.iterator();
		List lListIdList = new ArrayList();
		while (pListIterator.hasNext()){
			VValueList valueList = (VValueList)pListIterator.next();
			lListIdList.add(valueList.getListId());
		}
		String queryStr = "select distinct valueElement.value from " +
					"VLongValueElement valueElement";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryStr);
		// adds the DB IN LIST clause on the value list id column
		dbQuery.addInList("valueElement.listId",11, lListIdList);
		retList=(List)mDataAccessMgr.executeDBQuery(dbQuery);
		logger.debug("getIPClusterIdList4ValueList : ValueList [" +pValueList+ "]"
						+ " Returning IPCluster ID List ["+retList+"]");
		return retList;
	}
	
	/**
	 * 
	 * @param pIPClusterIDs - A list of IPCluster IDs
	 * @return list of {@link com.alvoto.vcrypt.bean.VIPCluster } objects ordered by label
	 * @throws AlvotoDBException
	 */
	private List getIPClusterListByIDs(List pIPClusterIDs) throws AlvotoDBException{

		logger.debug("getIPClusterListByIDs : IPClusterIDs [" +pIPClusterIDs+"]");

		List retList = new ArrayList();

		if(pIPClusterIDs == null || pIPClusterIDs.isEmpty()) {
			return retList;
		}

		String clusterQueryStr = "select ipCluster from " +
		"VIPCluster ipCluster";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(clusterQueryStr);

		// adds the DB IN LIST clause on the cluster id column
		dbQuery.addInList("ipCluster.clusterId",11, pIPClusterIDs);
		dbQuery.addOrderBy("ipCluster.label",true);

		retList = (List)mDataAccessMgr.executeDBQuery(dbQuery);
		logger.debug("getIPClusterListByIDs : IPClusterIDs [" +pIPClusterIDs+ "]"
						+ " Returning IPCluster List ["+retList+"]");
		return retList;
	}

	/**
	 * 
	 * @param pIpCluster - {@link com.alvoto.vcrypt.bean.VIPCluster} Object
	 * @param pStream - Output Stream
	 */
	private void toXmlIPRanges(VIPCluster pIpCluster, OutputStream pStream){

		logger.debug("getIPRangesForExport() :: IpCluster ["
				+ pIpCluster
				+ "]");

		if (pIpCluster == null) {
			return;
		}

		try {
			DocumentBuilder builder = XMLParserFactory
			.createDOMParserInstance();

			Document doc = builder.newDocument();

			Element rootElement = doc.createElement("IPCluster");
			doc.appendChild(rootElement);

			String label = pIpCluster.getLabel();
			// Label and description are replaced here while the other fields rely on
			// attachChildNode, so a null field and an empty field both export as an empty element
			// and import back as empty strings, not null.
			if (label == null) {
				label = "";
			}

			attachChildNode(doc, rootElement, "IPClusterLabel", label);

			String description = pIpCluster.getDescription();
			if (description == null) {
				description = "";
			}
			attachChildNode(doc, rootElement,
					"IPClusterDescription", description);

			String fromIp = pIpCluster.getFromIPAddr();
			if (description == null) {
				description = "";
			}
			attachChildNode(doc, rootElement, "IPClusterFromIP",
					fromIp);

			String toIp = pIpCluster.getToIPAddr();
			attachChildNode(doc, rootElement, "IPClusterToIP", toIp);

			String notes = pIpCluster.getNotes();
			attachChildNode(doc, rootElement, "IPClusterNotes", notes);

			// The element names written here are the same ones the import handler's endElement
			// matches.
			Transformer tr = TransformerFactory.newInstance().newTransformer();
			tr.setOutputProperty(OutputKeys.INDENT, "yes");
			tr.setOutputProperty(OutputKeys.METHOD, "xml");

			tr.transform(new DOMSource(doc), new StreamResult(pStream));
			logger.debug("End of getIPRangesForExport()");
		}catch (ParserConfigurationException e) {
			logger.error("getIPRangesForExport : ", e);
		}catch (Exception e) {
			logger.error("toXmlIPRanges",e);
		}
	}

    /**
     * Appends a child element holding the value as CDATA; a null value is written as empty.
     *
     * @param doc
     * @param parentNode
     * @param nodeName
     * @param nodeValue
     */
    private void attachChildNode(Document doc, Node parentNode,
            String nodeName, String nodeValue) {
        Element childElement = doc.createElement(nodeName);
        parentNode.appendChild(childElement);
        // The value goes into a CDATA section rather than a plain text node.
        childElement.appendChild(doc.createCDATASection(nodeValue == null ? "" : nodeValue));
    }

	/**
	 * The result holds the last cluster the handler built, or null if the stream had no IPCluster
	 * element. Parse and database errors propagate, the latter wrapped in RuntimeException, and
	 * the session is still ended.
	 */
	public ImportExportResult importEntity(InputStream stream) throws Exception {

		ImportExportResult lResult = new ImportExportResult();
		try {
			mDataAccessMgr.beginSession();
			DefaultHandlerImport dhi = new DefaultHandlerImport(stream,mArguments, mDataAccessMgr);
			dhi.parse();
			lResult.setResult(dhi.getVIPCluster());
		} finally {
			mDataAccessMgr.endSession();
		}
		return lResult;
	}
	//XML Parsing
	static class DefaultHandlerImport extends DefaultHandler {

		InputStream mStream = null;
		ImportExportArguments mArguments = null;
		VCryptDataAccessMgr mDataAccessMgr = null;
	
		/**
		 * Replaced at each IPCluster start; while still null, the field setters in endElement skip
		 * their values.
		 */
		VIPCluster mIPCluser = null;

		boolean mDeleteIPCluster = false;
		String mCurrentElement = null;
		String mCurrentCommand = null;

		/**
		 * Reset at every startElement; SAX may deliver one element's text in several characters
		 * calls, so chunks are appended until the element ends.
		 */
		StringBuffer mCharBuffer = new StringBuffer();
		
		public DefaultHandlerImport(InputStream pStream, 
				ImportExportArguments pArgs, VCryptDataAccessMgr pMgr) {
			mStream = pStream;
			mArguments = pArgs;
			mDataAccessMgr = pMgr;
		}

		/**
		 * Returns a {@link VIPCluster} object after parsing
		 * @return
		 */
		public VIPCluster getVIPCluster() {
			return mIPCluser;
		}
		
		public void parse() throws Exception {
			SAXParser mParser = XMLParserFactory.createSAXParserInstance();
			// Parsing is synchronous: the callbacks below run during this call, and a
			// RuntimeException thrown from endElement ends the parse and propagates out of it.
			mParser.parse(new InputSource(mStream), this);
		}

		public void startDocument() {
			if (logger.isDebugEnabled())
				logger.debug("start document");
		}

		public void endDocument() {
			if (logger.isDebugEnabled())
				logger.debug("end document");
		}

		public void startElement(String pUri, String pLocalName, String pQName,
				Attributes pAttrs) {
			// For <IPClusterLabel><![CDATA[Office]]></IPClusterLabel>, this sets the current
			// element to IPClusterLabel and clears the buffer, characters appends "Office", and
			// endElement stores it as the label.
			mCurrentElement = pQName;
			mCharBuffer = new StringBuffer();
			if (logger.isDebugEnabled())
				logger.debug("start element: pQName[" + pQName
						+ "] current element [" + mCurrentElement + "]");

			// Only the IPCluster element creates a bean; its command attribute sets the delete
			// flag only when it equals "delete" exactly, case included.
			if (mCurrentElement
					.equals("IPCluster")) {
				// instantiate a VIPCluster object
				mIPCluser = new VIPCluster();

				if (pAttrs != null) {
					int length = pAttrs.getLength();

					for (int i = 0; i < length; i++) {
						String attrQName = pAttrs.getQName(i);
						String attrValue = pAttrs.getValue(i);
						if ("command"
								.equals(attrQName)
								&& "delete"
										.equals(attrValue)) {
							mDeleteIPCluster = true;
						}
					}
				}
			}
		}

		public void characters(char[] pCharArr, int pStart, int pLength) {

			if (pCharArr != null) {
				// Copies the chunk from pStart up to, but not including, pStart plus pLength.
				int pEnd = pStart + pLength;
				for (int ctr = pStart; ctr < pEnd; ctr++) {
					mCharBuffer.append(pCharArr[ctr]);
				}
			}
		}

		public void endElement(String pURI, String pLocalName, String pQName)
				throws SAXException {
			if (logger.isDebugEnabled())
				logger.debug("end element: pQName[" + pQName
						+ "] current element [" + mCurrentElement + "]");
			// The buffer is not cleared here; the next startElement resets it.
			String lStr = mCharBuffer.toString();

			// Fields are chosen by the most recently started element, and only when it is also the
			// tag being closed.
			// Text is stored only when that element is one of the cluster fields below.
			if (mCurrentElement != null && mCurrentElement.equals(pQName)) {

				/**
				 * tags to get IP cluster fields from
				 */

				if (mCurrentElement
						.equals("IPClusterLabel")) {
					if (mIPCluser != null) {
						mIPCluser.setLabel(lStr);
					}

				} else if (mCurrentElement
						.equals("IPClusterDescription")) {
					if (mIPCluser != null) {
						mIPCluser.setDescription(lStr);
					}

				} else if (mCurrentElement
						.equals("IPClusterFromIP")) {
					if (mIPCluser != null) {
						mIPCluser.setFromIPAddr(lStr);
					}

				} else if (mCurrentElement
						.equals("IPClusterToIP")) {	
					if (mIPCluser != null) {
						mIPCluser.setToIPAddr(lStr);
					}

				} else if (mCurrentElement
						.equals("IPClusterNotes")) {						
					if (mIPCluser != null) {
						mIPCluser.setNotes(lStr);
					}

				} 
			}

			try {
				// Closing IPCluster persists the cluster built from its children. Database errors
				// are wrapped in RuntimeException because this method may only declare
				// SAXException.
				if (pQName.equals("IPCluster")) {
					if (mDeleteIPCluster) {
						deleteIPCluster(mIPCluser);
					} else {
						createOrUpdateIPCluster(mIPCluser);
					}
				}

			} catch (Exception e) {
				logger.error("Original Exception: ", e);
				throw new RuntimeException(e);
			}

		}

		/**
		 * 
		 * @param pIPCluster
		 * @return
		 */
		private boolean deleteIPCluster(VIPCluster pIPCluster) {
			if (logger.isDebugEnabled())
				logger.debug("deleteIPCluster: IPCluster ["
						+ pIPCluster + "]");

			boolean retStatus = true;

			if (logger.isDebugEnabled())
				logger.debug("deleteIPCluster: IPCluster [" + pIPCluster + "]"
						+ " Returning status [" + retStatus + "]");

			return retStatus;
		}

		/**
		 * Matches by label: a new label creates the parsed bean as is, while an existing one keeps
		 * its stored label and gets the four other fields copied onto it. A null or empty label
		 * writes nothing, and the parsed bean is returned in every case.
		 */
		private VIPCluster createOrUpdateIPCluster(VIPCluster pIPCluster)
				throws AlvotoDBException {
			if (logger.isDebugEnabled()){
				logger.debug("createOrUpdateIPCluster: IPCluster ["
						+ pIPCluster + "]");
			}
			VIPCluster retValue = pIPCluster;

			if (pIPCluster != null && !StringUtil.isEmpty(pIPCluster.getLabel())) {

				VCryptLocationDataAccess locationDataAccess = mDataAccessMgr
				.getVCryptLocationDataAccess();
				VIPCluster lCluster = locationDataAccess.getVIPClusterByLabel(pIPCluster.getLabel());

				if (lCluster == null) {
					locationDataAccess.createVIPCluster(pIPCluster);
				} else{
					// update existing values with those of newly imported cluster
					lCluster.setFromIPAddr(pIPCluster.getFromIPAddr());
					lCluster.setToIPAddr(pIPCluster.getToIPAddr());
					lCluster.setDescription(pIPCluster.getDescription());
					lCluster.setNotes(pIPCluster.getNotes());
					// Only the update path stamps a time here; the create path passes the bean
					// with whatever times parsing left on it.
					lCluster.setUpdateTime(new Date());
					
					locationDataAccess.setVIPCluster(lCluster);
				}
			}

			if (logger.isDebugEnabled())
				logger.debug("createOrUpdateIPCluster: IPCluster ["
						+ pIPCluster + "]" + " Returning value [" + retValue
						+ "]");
			return retValue;

		}
	}

}
