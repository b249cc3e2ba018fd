/*
 * Wraps a VTDataDefElement, and every getter and setter delegates to that bean, so changes made
 * through the setters show in the bean itself. The row and column it reports are what DataDef uses
 * to place it in its positional index. An optional back-reference to the owning DataDef supplies
 * the prefix for getFQKey. Through that DataDef's TransactionEntityMapDef, it also supplies the
 * namespace that getFullyQualifiedName puts before the name. compareTo orders elements by name.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VTDataDefElement;

public class DataElemDef implements Comparable {

	private VTDataDefElement vtDataDefElement;
    private DataDef dataDef;
    /**
     * Literal segment placed just before the element def key in getFQKey output.
     */
    public static String FQKeyName = "DataElemDefKey";
    /**
     * Shared package-visible instance whose bean is freshly constructed and has no values set.
     */
    static final DataElemDef NULL_OBJECT = new DataElemDef(new VTDataDefElement());
    /**
     * Set only by the two-argument constructor; no setter changes it afterwards.
     */
    private boolean isExtIdElement = false;

	/**
	 * Starts from a new, empty bean so the setters below can fill it in.
	 */
	public DataElemDef() {
		vtDataDefElement = new VTDataDefElement();
	}
    public DataElemDef(VTDataDefElement vtDataDefElement) {
        this.vtDataDefElement = vtDataDefElement;
    }
    public DataElemDef(VTDataDefElement vtDataDefElement, boolean isExtIdElement) {
		this.vtDataDefElement = vtDataDefElement;
		this.isExtIdElement = isExtIdElement;
	}

    public DataDef getDataDef() {
		return dataDef;
	}
	public void setDataDef(DataDef dataDef) {
		this.dataDef = dataDef;
	}
	public VTDataDefElement getVTDataDefElement() {
		return vtDataDefElement;
	}
	/**
	 * With d as StringUtil.getDelimiter(), the owner's full key F and def key K, the result is F d
	 * DataElemDefKey d K. Without an owning DataDef the result starts at DataElemDefKey.
	 */
	public String getFQKey() {
        StringBuffer fqKey = new StringBuffer();
        if (dataDef != null) {
            fqKey.append(dataDef.getFQKey());
            fqKey.append(StringUtil.getDelimiter());
        }
        fqKey.append(FQKeyName);
        fqKey.append(StringUtil.getDelimiter());
        fqKey.append(getDefKey());
        return fqKey.toString();
    }
    public boolean isExtIdElement() {
		return isExtIdElement;
	}
    
	public boolean isEncrypted() {
        return vtDataDefElement.getIsEncrypted();
    }

    public String getDefKey() {
        return vtDataDefElement.getDefKey();
    }

    /**
     * Returns the same bean value as getIsRequired.
     */
    public boolean isValueRequired() {
        return vtDataDefElement.getIsRequired();
    }

    public int getDataType() {
        return vtDataDefElement.getDataType();
    }

    public String getName() {
        return vtDataDefElement.getName();
    }

    public String getDataFormat() {
        return vtDataDefElement.getDataFormat();
    }

    public String getNameRBKey() {
        return vtDataDefElement.getNameRBKey();
    }

    public String getDescription() {
        return vtDataDefElement.getDescription();
    }

    public String getDescriptionRBKey() {
        return vtDataDefElement.getDescriptionRBKey();
    }

	/**
	 * The column comes from the bean's data column, and DataDef uses it as the inner key of its
	 * row and column index.
	 */
	public int getIndex() {
		return vtDataDefElement.getDataColumn();
	}

	/**
	 * The row comes from the bean's data row, and DataDef uses it as the outer key of its
	 * positional index.
	 */
	public int getRowId() {
		return vtDataDefElement.getDataRow();
	}

    public int getNameGenScheme() {
        return vtDataDefElement.getNameGenScheme();
    }

	public String getNameGenParams() {
		return vtDataDefElement.getNameGenParams();
	}

    /**
     * Summarises the key, required flag, row, column, description, type and format, all read from
     * the bean.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("");
        sb.append("DataDef{");
        sb.append("key='").append(getDefKey()).append(", ");
        sb.append("valueRequired=").append(isValueRequired()).append(", ");
        sb.append("rowId=").append(getRowId()).append(", ");
        sb.append("colIndex=").append(getIndex()).append(", ");
        sb.append("description=").append(getDescription()).append(", ");
        sb.append("dataType=").append(getDataType()).append(", ");
        sb.append("format=").append(getDataFormat()).append(", ");
        sb.append('}');
        return sb.toString();
    }


    /**
     * Compares names lexically; an argument that is not a DataElemDef compares as 0, and a null
     * name on either side throws NullPointerException.
     */
    public int compareTo(Object pObject) {
        if (pObject instanceof DataElemDef) {
            DataElemDef lDataDef = (DataElemDef)pObject;
            String lValue = lDataDef.getName();
            String lThisValue = this.getName();
            return lThisValue.compareTo(lValue);
        }
        return 0;
    }
    
    public Long getDataDefElemId() {
        return vtDataDefElement.getDataDefElementId();
    }

    public Long getDataDefId() {
        return vtDataDefElement.getDataDefId();
    }

    public boolean getIsAutoCreated() {
        return vtDataDefElement.getIsAutoCreated();
    }

    public boolean getIsRequired() {
        return vtDataDefElement.getIsRequired();
    }

    public boolean getIsEncrypted() {
        return vtDataDefElement.getIsEncrypted();
    }

    public String getNotes() {
        return vtDataDefElement.getNotes();
    }

    public int getStatus() {
        return vtDataDefElement.getStatus();
    }
    /**
     * Changing the row or column after the element has been added to a DataDef does not move it
     * there, because DataDef indexed the position it had when it was added.
     */
    public void setRowId(int dataRow) {
    	vtDataDefElement.setDataRow(dataRow);
	}
	public void setIndex(int dataColumn) {
    	vtDataDefElement.setDataColumn(dataColumn);
	}
	public void setDataFormat(String dataFormat) {
    	vtDataDefElement.setDataFormat(dataFormat);
	}
	public void setDataType(int dataType) {
    	vtDataDefElement.setDataType(dataType);
	}
    public void setDefKey(String defKey) {
    	vtDataDefElement.setDefKey(defKey);
    }
    public void setDescription(String description) {
    	vtDataDefElement.setDescription(description);
    }
    public void setDescriptionRBKey(String descriptionRBKey) {
    	vtDataDefElement.setDescriptionRBKey(descriptionRBKey);
    }
    public void setIsRequired(boolean isRequired) {
    	vtDataDefElement.setIsRequired(isRequired);
    }
    public void setName(String name) {
    	vtDataDefElement.setName(name);
    }
    public void setNameGenParams(String nameGenParams) {
    	vtDataDefElement.setNameGenParams(nameGenParams);
    }
    public void setNameGenScheme(int nameGenScheme) {
    	vtDataDefElement.setNameGenScheme(nameGenScheme);
    }
    public void setNameRBKey(String nameRBKey) {
    	vtDataDefElement.setNameRBKey(nameRBKey);
    }
    public void setNotes(String notes) {
    	vtDataDefElement.setNotes(notes);
    }
    public void setIsEncrypted(boolean isEncrypted) {
    	vtDataDefElement.setIsEncrypted(isEncrypted);
    }
    
    /**
     * The namespace is the name of the owning DataDef's TransactionEntityMapDef, and it is null
     * when either link is missing.
     */
    public String getNamespace() {
        if(dataDef != null && dataDef.getTransactionEntityMapDef() != null) {
            return dataDef.getTransactionEntityMapDef().getName();
        } else {
            return null;
        }     
    }
    
    /**
     * Uses the same chain as getNamespace but returns that map def's resource-bundle key.
     */
    public String getNamespaceRBKey() {
        if(dataDef != null && dataDef.getTransactionEntityMapDef() != null) {
            return dataDef.getTransactionEntityMapDef().getNameRBKey();
        } else {
            return null;
        }     
    }

    /**
     * For namespace Customer and name email the result is Customer.email; when StringUtil.isEmpty
     * reports the namespace empty, the result is just email.
     */
    public String getFullyQualifiedName() {
        if (StringUtil.isEmpty(getNamespace())) {
            return getName();
        }
        else {
            return getNamespace() + "." + getName();
        }
    }
}
