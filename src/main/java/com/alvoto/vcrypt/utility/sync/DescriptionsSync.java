/*
 * Rewrites localized text inside zip archives so it matches values from a properties file. main
 * requires three arguments. init loads the properties file from the first directory and builds the
 * SyncObject list from nested user-defined enums; sync then handles each object in turn, using
 * policiesPath for directory objects and snapshotPath otherwise. Both paths move a zip in the
 * second directory to a temp name in the third, stream its entries into a new zip under the
 * original name, rewrite XML entries whose names contain the object's search key and copy the
 * rest. All state is static, so init must succeed before sync runs.
 */
package com.alvoto.vcrypt.utility.sync;

import com.alvoto.common.exception.XMLUtilException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.FileUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.utility.importExport.ImportExportBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DescriptionsSync {
  /**
   * Id of the outer enum; each of its elements names, through its filesEnum property, an inner
   * enum whose elements become SyncObjects.
   */
  static String rbSyncEnumId = "oaam.rbsync.enum";
  static String filesEnum = "filesEnum";
  static Properties resources = null;
  /**
   * Set only when the properties and the object list both loaded; once true, init does nothing,
   * and main exits while it is false.
   */
  static boolean initDone = false;
  static Logger logger = Logger.getLogger(DescriptionsSync.class);
  static String resourcesFile = "oaam_resources.properties";
  static ArrayList<SyncObject> syncObjects = null;

  public static void main(String[] args) {

    // Three directories are needed: the one with the properties file, the one with the zips and
    // the one for temp files; fewer exits with status 1 before any file is touched.
    if (args.length < 3) {
      logger.error("Insufficient no. of Arguments passed. Check JavaDoc");
      System.exit(1);
    }

    try {
      init(args);
    } catch (Exception e) {
      logger.error("Error occured. See log.", e);
      System.exit(1);
    }

    if (!initDone) {
      logger.error("Initialization Failed. Check Log.");
      System.exit(1);
    }
    
    // A failure escaping sync is only logged, so main returns normally without a non-zero exit
    // status.
    try {
      sync(args);
    } catch (Exception e) {
      logger.error("Syncing Failed. Check Log.", e);
    }
  }

  /**
   * args[0]-directory where oaam_resources is present args[1]-directory where zips need to be changed
   * args[2]-directory where tempfiles to be created
   * 
   * @param args
   * @throws Exception
   */
  private static void init(String[] args) throws Exception {

    if (!initDone) {
      File file = new File(args[0], resourcesFile);
      try {
        loadOAAMProperties(file);
      } catch (Exception e) {
        logger.error("Loading Properties Failed", e);
        throw e;
      }

      if (resources != null) {
        loadObjects();
      }

      // An empty list still marks init as done, in which case sync has nothing to process.
      if (syncObjects != null) {
        initDone = true;
      }

    }
  }

  /**
   * Loads into a local Properties and assigns the static field only after a successful load, so a
   * failed read leaves resources unchanged; the stream is closed in every case.
   */
  private static void loadOAAMProperties(File file) throws IOException {
    java.util.Properties p = new java.util.Properties();
    InputStream fileInputStream = null;
    try {
      fileInputStream = new FileInputStream(file);
      p.load(fileInputStream);
    } catch (FileNotFoundException e) {
      logger.error("Resources file not found", e);
      throw e;
    } catch (IOException e) {
      logger.error("Unable to load properties from file", e);
      throw e;
    } finally{
      FileUtil.closeStream(fileInputStream);
    }
    resources = p;
  }

  /**
   * Flattens two levels of enums in enum order: e.g. two outer elements whose inner enums have 3
   * and 2 elements yield 5 SyncObjects. Any failure is logged and rethrown, which makes init and
   * then main fail.
   */
  private static void loadObjects() throws Exception {
    try {
      syncObjects = new ArrayList<SyncObject>();
      UserDefEnum ude = UserDefEnum.getEnum(rbSyncEnumId);
      String[] udeElems = ude.getAllElementIds();
      SyncObject obj = null;
      UserDefEnumElement elem = null;
      String innerEnum = null;
      UserDefEnum innerUde = null;
      String[] innerUdeElems = null;
      UserDefEnumElement innerElem = null;
      for (String str : udeElems) {
        elem = ude.getElementById(str);
        innerEnum = elem.getProperty(filesEnum);
        innerUde = UserDefEnum.getEnum(innerEnum);
        innerUdeElems = innerUde.getAllElementIds();
        for (String str2 : innerUdeElems) {
          innerElem = innerUde.getElementById(str2);
          obj = new SyncObject(innerElem);
          syncObjects.add(obj);
        }
      }
    } catch (Exception e) {
      logger.error("Error occured while reading enums.", e);
      throw e;
    }

  }

  private static void sync(String[] args) throws Exception{
    // Each zip rolls itself back on most failures, so one bad zip does not stop the rest; only a
    // failure to create the temp file propagates and ends the loop.
    for (SyncObject obj : syncObjects) {
      if (obj.isDirectory()) {
        logger.info("Policies path");
        policiesPath(args, obj);
      } else {
        logger.info("Snapshot path");
        snapshotPath(args, obj);
      }
    }
  }

  /**
   * For entries that hold many key/value pairs: every match of the key path is paired by index
   * with the match at the same index of the value path.
   */
  private static void snapshotPath(String[] args, SyncObject obj) throws Exception {
    File zipFile = new File(args[1], obj.getZipName());
    File tempZipFile = null;
    try {
      // The temp file only reserves a unique name in the third directory; it is deleted just below
      // so the original zip can be renamed onto that name.
      tempZipFile = File.createTempFile(zipFile.getName(), null, new File(args[2]));
    } catch (IOException e) {
      logger.error("Temp File creation Failed", e);
      throw e;
    }

    InputStream is = null;
    ZipInputStream zin = null;
    ZipOutputStream zout = null;
    boolean failed = false;

    try {

      tempZipFile.delete();

      // After the rename the old zip is read from the temp name while the new one is written under
      // the original name.
      zipFile.renameTo(tempZipFile);

      zin = new ZipInputStream(new FileInputStream(tempZipFile));
      zout = new ZipOutputStream(new FileOutputStream(zipFile));

      ZipEntry entry = null;
      String str = null;
      Document doc = null;
      XPath xpath = XPathFactory.newInstance().newXPath();
      // The // prefix matches the element anywhere in the document, returning every occurrence in
      // document order.
      String rbkey_xpath = "//" + obj.getRbKeyField();
      String rbkey = null;
      String value_xpath = "//" + obj.getValueField();
      String zipName = obj.getZipName();
      String valueInZip = null;
      String valueInRes = null;
      Node valueNode = null;
      Node rbNode = null;
      NodeList rbNodeList = null;
      NodeList valueNodeList = null;
      CDATASection policyNodeVal = null;

      while ((entry = zin.getNextEntry()) != null) {
        // Entry names match by substring, so a key of "abc" selects every entry whose path
        // contains it anywhere.
        if (entry.getName().contains(obj.getFileNameSearchKey())) {
          is = ImportExportBase.getEntryInputStream(zin);
          str = ImportExportBase.readStream(is);
          try {
            doc = XMLUtil.getDocumentFromString(str);
          } catch (XMLUtilException e) {
            logger.error("Not a proper XML.", e);
            throw e;
          }
          try{
          rbNodeList = (NodeList) xpath.evaluate(rbkey_xpath, doc, XPathConstants.NODESET);
          }catch(XPathExpressionException e){
            logger.error("No node exists with given rbkeyfield.",e);
            throw e;
          }
          
          try{
            valueNodeList = (NodeList) xpath.evaluate(value_xpath, doc, XPathConstants.NODESET);
          } catch (XPathExpressionException e) {
            logger.error("No node exists with given valuefield.", e);
            throw e;
          }
          // Pairs the i-th key with the i-th value, e.g. keys [k1,k2] and values [v1,v2] give
          // (k1,v1) and (k2,v2); if the value list is shorter, item(i) returns null and the
          // resulting exception rolls back the whole zip.
          for (int i = 0; i < rbNodeList.getLength(); i++) {
            rbNode = rbNodeList.item(i);
            rbkey = rbNode.getTextContent();
            valueInRes = resources.getProperty(rbkey);

            valueNode = valueNodeList.item(i);
            valueInZip = valueNode.getTextContent();

            // Keys missing from the properties or mapped to an empty value keep the zip text;
            // equal values cause no change either.
            if (StringUtil.isEmpty(valueInRes)) {
              logger.info("No Value in oaam_resources. Ignoring. rbkey:" + rbkey);
              continue;
            } else if (!valueInRes.equals(valueInZip)) {
              if (rbkey.startsWith("profile") && zipName.equalsIgnoreCase("oaam_policies.zip")) {
                // special handling is required for profile policy messages, they are of cdata type
                // so create a cdata node and replace it in place of existing child node
                policyNodeVal = valueNode.getOwnerDocument().createCDATASection(valueInRes);
                // replaceChild swaps only the first child of the value node; any further children
                // stay as they were.
                valueNode.replaceChild(policyNodeVal, valueNode.getChildNodes().item(0));
              } else {
                // set the inner text for other normal kind of nodes
                valueNode.setTextContent(valueInRes);
              }
              logger.info("Value Changed for rbkey:" + rbkey);
            }
          }
          try {
            // Every matching entry is re-serialized from the DOM whether or not a value changed,
            // and getBytes uses the platform default charset.
            zout.putNextEntry(new ZipEntry(entry.getName()));
            zout.write(XMLUtil.documentToString(doc).getBytes());
          } catch (Exception e) {
            logger.error("Writing to File failed", e);
            throw e;
          }
        } else {
          // Other entries are copied byte for byte under a new ZipEntry carrying only the name, so
          // metadata such as the modification time is not copied.
          zout.putNextEntry(new ZipEntry(entry.getName()));
          zout.write(ImportExportBase.readStreamToBytes(zin));
        }
      }

    } catch (Exception e) {
      logger.error("Error ", e);
      // Any failure in the loop is logged and turned into the rollback below instead of being
      // thrown.
      failed = true;
    } finally {
      FileUtil.closeStream(zin);
      FileUtil.closeStream(zout);
      FileUtil.closeStream(is);
    }

    // On success the old zip under the temp name is removed; on failure the partly written new zip
    // is deleted and the old one renamed back, if it had been moved to the temp name.
    if (!failed) {
      tempZipFile.delete();
    } else if (tempZipFile.exists()) {
      zipFile.delete();
      tempZipFile.renameTo(zipFile);
    }
  }

  /**
   * For entries that hold a single key/value pair: the [1] suffix and the NODE result type take
   * only the first match of each path.
   */
  private static void policiesPath(String[] args, SyncObject obj) throws Exception{
    File zipFile = new File(args[1], obj.getZipName());
    File tempZipFile = null;
    try {
      tempZipFile = File.createTempFile(zipFile.getName(), null, new File(args[2]));
    } catch (IOException e) {
      logger.error("Temp File creation Failed",e);
      throw e;
    }

    InputStream is = null;
    ZipInputStream zin = null;
    ZipOutputStream zout = null;
    boolean failed = false;

    try {

      tempZipFile.delete();

      zipFile.renameTo(tempZipFile);

      zin = new ZipInputStream(new FileInputStream(tempZipFile));
      zout = new ZipOutputStream(new FileOutputStream(zipFile));

      ZipEntry entry = null;
      String str = null;
      Document doc = null;
      XPath xpath = XPathFactory.newInstance().newXPath();
      String rbkey_xpath = "//" + obj.getRbKeyField() + "[1]";
      String rbkey = null;
      String value_xpath = "//" + obj.getValueField() + "[1]";
      String valueInZip = null;
      String valueInRes = null;
      Node valueNode = null;
      Node rbNode = null;

      while ((entry = zin.getNextEntry()) != null) {
        if (entry.getName().contains(obj.getFileNameSearchKey())) {
          is = ImportExportBase.getEntryInputStream(zin);
          str = ImportExportBase.readStream(is);
          // The colon is swapped out before parsing and restored after serializing, e.g.
          // <java:condition> is read as <java_condition>; every occurrence is replaced, so a
          // java_condition already in the entry is written back as java:condition.
          str = str.replaceAll("java:condition", "java_condition");
          try {
            doc = XMLUtil.getDocumentFromString(str);
          } catch (XMLUtilException e) {
            logger.error("Not a proper XML.", e);
            throw e;
          }
          try {
            rbNode = (Node) xpath.evaluate(rbkey_xpath, doc, XPathConstants.NODE);
          } catch (XPathExpressionException e) {
            logger.error("No node exists with given rbkeyfield.", e);
            throw e;
          }
          // If the key path matches nothing, rbNode is null and the resulting exception rolls back
          // the whole zip; the same applies to the value path.
          rbkey = rbNode.getTextContent();
          valueInRes = resources.getProperty(rbkey);
          try {
            valueNode = (Node) xpath.evaluate(value_xpath, doc, XPathConstants.NODE);
          } catch (XPathExpressionException e) {
            logger.error("No node exists with given valuefield.", e);
            throw e;
          }
          valueInZip = valueNode.getTextContent();
          if (StringUtil.isEmpty(valueInRes)) {
            logger.info("No Value in oaam_resources. Ignoring. rbkey:" + rbkey);
          } else if (!valueInRes.equals(valueInZip)) {
            // No CDATA branch here; a differing value is always set as plain text content.
            valueNode.setTextContent(valueInRes);
            logger.info("Value Changed in:" + entry.getName());
          }
          try {
            zout.putNextEntry(new ZipEntry(entry.getName()));
            zout.write(XMLUtil.documentToString(doc).replaceAll("java_condition", "java:condition")
                .getBytes());
          } catch (Exception e) {
            logger.error("Writing to File failed", e);
            throw e;
          }
        } else {
          zout.putNextEntry(new ZipEntry(entry.getName()));
          zout.write(ImportExportBase.readStreamToBytes(zin));
        }
      }

    } catch (Exception e) {
      logger.error("Error ", e);
      failed = true;
    } finally {
      FileUtil.closeStream(zin);
      FileUtil.closeStream(zout);
      FileUtil.closeStream(is);
    }

    if (!failed) {
      tempZipFile.delete();
    } else if (tempZipFile.exists()) {
      zipFile.delete();
      tempZipFile.renameTo(zipFile);
    }
  }
}
