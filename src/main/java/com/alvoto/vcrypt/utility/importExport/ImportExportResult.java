package com.alvoto.vcrypt.utility.importExport;

import java.io.Serializable;

/**
 * Result of one import or export operation. The result object is what the operation produced:
 * the imported or exported beans (mostly a List of them, or of ImportExportResultObject entries
 * for imports that report per object), a single bean, or a stream. Imports that sort their input
 * into new, changed and removed objects also give those counts.
 */
public class ImportExportResult
implements Serializable
{
	private Object result;
	/**
	 * The counts start at 0 and only their setters change them, so an import that doesn't sort its
	 * input into new, changed and removed objects reports 0 for all three.
	 */
	private int created;
	private int updated;
	private int deleted;

	/**
	 * Constructs an empty result; the operation sets its result later.
	 */
	public ImportExportResult()
	{
	}

	/**
	 * Constructs a result holding the given result object, e.g. the list of imported beans
	 * @param pResult The result of the operation
	 */
	public ImportExportResult(Object pResult)
	{
		// Keeps the reference as given, without a copy; later changes to a passed list show up in
		// this result.
		result = pResult;
	}

	/**
	 * @return the result of the operation, null if none was set
	 */
	public Object getResult()
	{
		return result;
	}

	/**
	 * @param pResult the result of the operation
	 */
	public void setResult(Object pResult)
	{
		result = pResult;
	}

	/**
	 * @return the number of objects created by the import
	 */
	public int getCreated()
	{
		return created;
	}

	/**
	 * @param pCreated the number of objects created by the import
	 */
	public void setCreated(int pCreated)
	{
		created = pCreated;
	}

	/**
	 * @return the number of objects updated by the import
	 */
	public int getUpdated()
	{
		return updated;
	}

	/**
	 * @param pUpdated the number of objects updated by the import
	 */
	public void setUpdated(int pUpdated)
	{
		updated = pUpdated;
	}

	/**
	 * @return the number of objects deleted by the import
	 */
	public int getDeleted()
	{
		return deleted;
	}

	/**
	 * @param pDeleted the number of objects deleted by the import
	 */
	public void setDeleted(int pDeleted)
	{
		deleted = pDeleted;
	}

	/**
	 * Appends the result object's own toString(); for a List this renders every element, so a
	 * large import makes a long string.
	 */
	public String toString()
	{
		return "ImportExportResult[created=" + created + ", updated=" + updated
			+ ", deleted=" + deleted + ", result=" + result + "]";
	}
}
