/*
 * Wraps a VTDataDef and its VTDataDefMap, reading the key, id, name, description and relation type
 * from them. It keeps its DataElemDef children indexed two ways: by key in dataDefElemMap and by
 * row, then column, in profileDataDefMap. addDataElemDef fills both indexes at once, and lookups
 * by key, by position and as sorted key lists are served from them. getFQKey builds a delimited
 * path from the owning TransactionEntityMapDef's key, or else the TransactionDef's key, and
 * DataElemDef.getFQKey prefixes this path in turn. setProfileDataDefMap replaces only the
 * positional index and leaves the key index as it was.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class DataDef {

    private VTDataDef dataDef;
    private VTDataDefMap dataDefMap;
    /**
     * Element definitions keyed by the string passed to addDataElemDef; every value is a
     * DataElemDef.
     */
    private Map dataDefElemMap;
    /**
     * Two-level index of Integer row to a map of Integer column to DataElemDef, built from each
     * element's getRowId and getIndex.
     */
    private Map profileDataDefMap;
    /**
     * Literal segment placed just before the data def key in getFQKey output.
     */
    public static String FQKeyName = "DataDefKey";
    private TransactionEntityMapDef transactionEntityMapDef;
    private TransactionDef transactionDef;
    private static final Logger logger = Logger.getLogger(DataDef.class);
    

    /**
     * Both beans are held by reference, and the two element indexes start empty.
     */
    public DataDef(VTDataDef dataDef, VTDataDefMap dataDefMap) {
        this.dataDef = dataDef;
        this.dataDefMap = dataDefMap;
        dataDefElemMap = new HashMap();
        profileDataDefMap = new HashMap();
    }

    public TransactionEntityMapDef getTransactionEntityMapDef() {
        return transactionEntityMapDef;
    }

    public void setTransactionEntityMapDef(TransactionEntityMapDef transactionEntityMapDef) {
        this.transactionEntityMapDef = transactionEntityMapDef;
    }

    public void setTransactionDef(TransactionDef transactionDef) {
        this.transactionDef = transactionDef;
    }

    public TransactionDef getTransactionDef() {
        return transactionDef;
    }

    /**
     * Copies the key-indexed elements into a new list and orders it with the comparator
     * TransactionDefUtil supplies; the backing map itself stays unordered.
     */
    public List getDataDefElemList() {
        List dataList = new ArrayList(dataDefElemMap.values());
        Collections.sort(dataList, TransactionDefUtil.getTrxDataComparator(true));
        return dataList;
    }

    public Map getDataDefElemMap() {
        return dataDefElemMap;
    }

    /**
     * Creates a row's inner column map the first time that row is used. A second element at the
     * same row and column replaces the first here, while both stay in dataDefElemMap under their
     * own keys.
     */
    private void addProfileDataDef(Integer row, Integer col, DataElemDef profDataDef) {
        Map profDataDefMap = (Map) profileDataDefMap.get(row);
        if (profDataDefMap == null) {
            profDataDefMap = new HashMap();
            profileDataDefMap.put(row, profDataDefMap);
        }
        profDataDefMap.put(col, profDataDef);
    }

    /**
     * Indexes the element under the given key and under its current row and column. Reusing a key
     * overwrites the key entry, but the earlier element's positional entry stays unless the new
     * element has the same row and column.
     */
    public void addDataElemDef(String key, DataElemDef profDataDef) {
        dataDefElemMap.put(key, profDataDef);
        addProfileDataDef(new Integer(profDataDef.getRowId()), new Integer(profDataDef.getIndex()), profDataDef);
    }

    /**
     * With d as StringUtil.getDelimiter(), parent key P and data def key K, the result is P d
     * DataDefKey d K. The entity map def wins over the transaction def, and with neither set the
     * result begins at DataDefKey.
     */
    public String getFQKey() {
        StringBuffer fqKey = new StringBuffer();
        if (transactionEntityMapDef != null) {
            fqKey.append(transactionEntityMapDef.getFQKey());
            fqKey.append(StringUtil.getDelimiter());
        } else if (transactionDef != null) {
            fqKey.append(transactionDef.getFQKey());
            fqKey.append(StringUtil.getDelimiter());
        }
        fqKey.append(FQKeyName);
        fqKey.append(StringUtil.getDelimiter());
        fqKey.append(getDataDefKey());
        return fqKey.toString();
    }

    /**
     * Returns one fully qualified key per key-indexed element, in HashMap iteration order, so the
     * order is not stable.
     */
    public List getDataDefElemFQKeys() {
        List elemFQKeys = new ArrayList();
        Collection elementDefs = dataDefElemMap.values();
        if (elementDefs != null) {
            Iterator elemIterator = elementDefs.iterator();
            while (elemIterator.hasNext()) {
                DataElemDef elemDef = (DataElemDef) elemIterator.next();
                elemFQKeys.add(elemDef.getFQKey());
            }
        }
        return elemFQKeys;
    }

    public String getDataDefKey() {
        return dataDef.getDataDefKey();
    }

    public String getName() {
        return dataDefMap.getName();
    }

    public String getNameRBKey() {
        return dataDefMap.getNameRBKey();
    }

    public String getDescription() {
        return dataDefMap.getDescription();
    }

    public String getDescriptionRBKey() {
        return dataDefMap.getDescriptionRBKey();
    }

	public VTDataDefMap getDataDefMap() {
		return dataDefMap;
	}

    public Long getDataDefMapId() {
        return dataDefMap.getMapId();
    }

    public String getDataDefMapRelationType() {
        return dataDefMap.getRelationType();
    }

    /**
     * Uses the same ordering as getDataDefElemList, and each call builds a fresh list.
     */
    public List getDataElemDefs() {
        List dataList = new ArrayList(dataDefElemMap.values());
        Collections.sort(dataList, TransactionDefUtil.getTrxDataComparator(true));
        return dataList;
    }

    public DataElemDef getDataElemDefByKey(String dataElemDefKey) {
        return (DataElemDef) dataDefElemMap.get(dataElemDefKey);
    }

    /**
     * Returns null when either argument is null, when the row is absent, or when that row has no
     * entry for the column.
     */
    public DataElemDef getProfileDataDefByRowCol(Integer row, Integer col) {
        DataElemDef retValue = null;
        if (row != null && col != null) {
            if (!profileDataDefMap.isEmpty()) {
                Object rowObj = profileDataDefMap.get(row);
                if (rowObj != null) {
                    retValue = (DataElemDef) ((Map) rowObj).get(col);
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getProfileDataDefByRowCol row="+row+", col="+col+", retValue="+retValue);
        }
        return retValue;
    }

    /**
     * The outer map is read-only, but the inner row maps are the live objects and can still be
     * changed through them.
     */
    public Map getProfileDataDefMap() {
        return Collections.unmodifiableMap(profileDataDefMap);
    }

    /**
     * The map must have the row to (column to DataElemDef) shape, because
     * getProfileDataDefByRowCol and getSortedDefKeys cast to it; the key index is not updated.
     */
    public void setProfileDataDefMap(Map profileDataDefMap) {
        this.profileDataDefMap = profileDataDefMap;
    }

	public Long getDataDefId() {
		return dataDef.getDataDefId();
	}

	/**
	 * Walks rows in ascending order and then columns in ascending order, collecting each element's
	 * def key. The LinkedHashSet keeps first-seen order and drops repeats. For example, entries c
	 * at (0,5), a at (1,1) and b at (1,2) give [c, a, b]. Returns null only if null was set
	 * through setProfileDataDefMap.
	 */
	public String[] getSortedDefKeys() {
		if (profileDataDefMap != null) {
			LinkedHashSet orderedSet = new LinkedHashSet();
			List keys = new ArrayList(profileDataDefMap.keySet());
			Collections.sort(keys, new DataDefComparator());
			Iterator i = keys.iterator();
			while (i.hasNext()) {
				Integer row = (Integer) i.next();
				Map rowMap = (Map) profileDataDefMap.get(row);
				List colKeys = new ArrayList(rowMap.keySet());
				Collections.sort(colKeys, new DataDefComparator());
				Iterator j = colKeys.iterator();
				while(j.hasNext()) {
					Integer col = (Integer) j.next();
					DataElemDef dataElemDef = (DataElemDef) rowMap.get(col);
					orderedSet.add(dataElemDef.getDefKey());
				}
			}
			String[] extIdDataDefKeys = new String[orderedSet.size()];
			orderedSet.toArray(extIdDataDefKeys);
			return extIdDataDefKeys;
		}
		return null;
	}
	
	/**
	 * Orders Integer keys numerically; a non-Integer key throws ClassCastException and a null key
	 * throws NullPointerException.
	 */
	public class DataDefComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			Integer t1 = (Integer) o1;
			Integer t2 = (Integer) o2;
			return (t1.compareTo(t2));
		}
	}

}
