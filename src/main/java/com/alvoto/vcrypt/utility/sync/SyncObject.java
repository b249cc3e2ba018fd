/*
 * Holds one sync target read from a user-defined enum element: the zip to edit, the substring that
 * selects entries, the XML element names for key and value, and whether it takes the single-pair
 * path.
 */
package com.alvoto.vcrypt.utility.sync;

import com.alvoto.common.util.UserDefEnumElement;

public class SyncObject {
  private String name;
  private String zipName;
  private boolean directory;
  private String fileNameSearchKey;
  private String rbKeyField;
  private String valueField;

  public SyncObject(UserDefEnumElement elem) {
    this.name = elem.getName();
    this.zipName = elem.getProperty("zipName");
    // parseBoolean gives false for anything except "true" in any case, a missing property
    // included, so such elements take the snapshot path.
    this.directory = Boolean.parseBoolean(elem.getProperty("isDirectory"));
    this.fileNameSearchKey = elem.getProperty("fileNameSearchKey");
    this.rbKeyField = elem.getProperty("rbKeyField");
    this.valueField = elem.getProperty("valueField");
  }

  public String getName() {
    return name;
  }

  public String getZipName() {
    return zipName;
  }

  public boolean isDirectory() {
    return directory;
  }

  public String getFileNameSearchKey() {
    return fileNameSearchKey;
  }

  public String getRbKeyField() {
    return rbKeyField;
  }

  public String getValueField() {
    return valueField;
  }
}
