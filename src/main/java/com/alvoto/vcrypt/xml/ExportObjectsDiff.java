/*
 * Serializable holder that groups, per object type, the beans to be created, deleted, updated or
 * left unchanged, together with the root bean trees for that type. The constructor and setters
 * store the given maps by reference, so the caller and this object share them. No grouping or
 * consistency between the maps is computed here; whoever builds the object fills them.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.vcrypt.bean.AlvotoBaseBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * List of object that will be used in front end for enforcing relationships
 *
 */
public class ExportObjectsDiff implements Serializable {
  // for each object type(key = objectType) list of root nodes beans/trees exist
  // If no root for object then entry wont exist
  private Map<String, List<BeanNode>> rootNodeBeanTreesMap;
  // the key for the four maps below is object type
  private Map<String, List<AlvotoBaseBean>> createList;
  /**
   * Deleted, updated and unchanged beans, each map keyed by object type like createList.
   */
  private Map<String, List<AlvotoBaseBean>> deleteList;
  private Map<String, List<AlvotoBaseBean>> updateList;
  private Map<String, List<AlvotoBaseBean>> unchangedList;

  /**
   * Stores all five maps as given; passing null leaves that field null.
   */
  public ExportObjectsDiff(Map<String, List<BeanNode>> rootNodeBeanTreesMap,
                           Map<String, List<AlvotoBaseBean>> createList,
                           Map<String, List<AlvotoBaseBean>> deleteList,
                           Map<String, List<AlvotoBaseBean>> updateList,
                           Map<String, List<AlvotoBaseBean>> unchangedList) {
    this.rootNodeBeanTreesMap = rootNodeBeanTreesMap;
    this.createList = createList;
    this.deleteList = deleteList;
    this.updateList = updateList;
    this.unchangedList = unchangedList;
  }

  /**
   * Replaces only the root-tree map; the four bean maps are left as they are.
   */
  public void setRootNodeBeanTreesMap(Map<String, List<BeanNode>> rootNodeBeanTreesMap) {
    this.rootNodeBeanTreesMap = rootNodeBeanTreesMap;
  }

  public Map<String, List<BeanNode>> getRootNodeBeanTreesMap() {
    return rootNodeBeanTreesMap;
  }

  public void setCreateList(Map<String, List<AlvotoBaseBean>> createList) {
    this.createList = createList;
  }

  public Map<String, List<AlvotoBaseBean>> getCreateList() {
    return createList;
  }

  public void setDeleteList(Map<String, List<AlvotoBaseBean>> deleteList) {
    this.deleteList = deleteList;
  }

  public Map<String, List<AlvotoBaseBean>> getDeleteList() {
    return deleteList;
  }

  public void setUpdateList(Map<String, List<AlvotoBaseBean>> updateList) {
    this.updateList = updateList;
  }

  public Map<String, List<AlvotoBaseBean>> getUpdateList() {
    return updateList;
  }

  public void setUnchangedList(Map<String, List<AlvotoBaseBean>> unchangedList) {
    this.unchangedList = unchangedList;
  }

  public Map<String, List<AlvotoBaseBean>> getUnchangedList() {
    return unchangedList;
  }
}
