/*
 * Parses multipart servlet requests and returns only their uploaded files. The constructor builds
 * one ServletFileUpload from configuration, and getFileItems reuses it for each request.
 */
package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class FileUploadUtil {

  static Logger logger = Logger.getLogger(FileUploadUtil.class);

  private ServletFileUpload upload = null;

  public FileUploadUtil() {
    // By default, items up to 1024 bytes stay in memory and larger ones go to disk. The whole
    // request is limited to 5120 bytes unless configured otherwise.
    int maxMemorySize = AlvotoConfig.getInt("servlet.fileupload.maxMemSize", 1024);
    int maxRequestSize = AlvotoConfig.getInt("servlet.fileupload.maxRequestSize", 5120);
    String tempDirString = AlvotoConfig.get("servlet.fileupload.tempDir", null);
    File tempDirectory = null;

    if(tempDirString != null)
    {
      tempDirectory = new File(tempDirString);
    }

    // Create a factory for disk-based file items
    DiskFileItemFactory factory = new DiskFileItemFactory();

    factory.setSizeThreshold(maxMemorySize);
    // Without a configured directory, the factory keeps its default temporary location.
    if (tempDirectory != null && tempDirString != null) {
      factory.setRepository(tempDirectory);
    }
    // Create a new file upload handler
    upload = new ServletFileUpload(factory);
    upload.setSizeMax(maxRequestSize);

  }

  public FileItem[] getFileItems(HttpServletRequest request) {
    ArrayList files = new ArrayList();
    // Parse the request
    List /* FileItem */
    items = null;
    try {
      // Any parse failure, including a request over the size limit, is logged and yields null
      // rather than an empty array.
      items = upload.parseRequest(request);
    } catch (Exception e) {
      logger.error("Unable to process file upload",e);
      return null;
    }

    Iterator iter = items.iterator();
    while (iter.hasNext()) {
      FileItem item = (FileItem) iter.next();

      // Plain form fields are dropped, so callers see only file parts.
      if (item.isFormField()) {
        continue;
      } else {
        files.add(item);
      }
    }
    return (FileItem[])files.toArray(new FileItem[files.size()]);
  }

}
