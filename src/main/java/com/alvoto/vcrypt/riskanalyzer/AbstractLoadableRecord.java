package com.alvoto.vcrypt.riskanalyzer;

import java.sql.Timestamp;

/**
 * Yet another base class for <code>xxxRecord</code> classes that are really 
 * just meant to hold data but not have behavior, like a data bean, and are
 * 'loadable' as in <code>AbstractRiskAnalyzerLoader.loadObject(AbstractLoadableRecord object)</code>.
 */
public abstract class AbstractLoadableRecord
{
	/**
	 * Set by the data source and reported to the risk analyzer after loading, even when the load
	 * fails.
	 */
	Timestamp timestamp;

	/** 
	 * Loader
	 */
	AbstractRiskAnalyzerLoader loader;

	/** 
	 * Sets the loader.
	 */
	public void setLoader(AbstractRiskAnalyzerLoader updater)
	{
		this.loader = updater;
	}

	/** 
	 * Obtains the loader.
	 */
	public AbstractRiskAnalyzerLoader getLoader()
	{
		return this.loader;
	}
	
	/** 
	 * Obtains the hash value of this instance so that a loader can organize
	 * records by it and lock them for manipulation by multiple threads
	 */
	public abstract int getHashValue();

	/**
	 * Obtains the timestamp.
	 */
	public Timestamp getTimestamp()
	{
		return timestamp;
	}
	/**
	 * Sets the timestamp.
	 */
	public void setTimestamp(Timestamp aTimestamp)
	{
		timestamp = aTimestamp;
	}
	
    /**
     * Obtains the transaction identifier for this record.
     * @return the transaction identifier
     */
    public abstract String getTransactionIdentifier();
}
