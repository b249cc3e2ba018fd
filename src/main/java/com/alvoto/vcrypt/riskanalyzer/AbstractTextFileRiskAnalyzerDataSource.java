package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.logger.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Date;

/**
 * Base class for data sources that read records from a text file.
 */
public abstract class AbstractTextFileRiskAnalyzerDataSource extends
		AbstractRiskAnalyzerDataSource
{
	static Logger LOGGER = Logger
			.getLogger(AbstractTextFileRiskAnalyzerDataSource.class);

	protected RiskAnalyzer riskAnalyzer;

	protected BufferedReader reader;
	protected boolean atEnd;
	protected boolean initialized;

	protected String currentLine;

	public AbstractTextFileRiskAnalyzerDataSource(RiskAnalyzer aRiskAnalyzer)
			throws Exception
	{
		// Set riskAnalyzer
		riskAnalyzer = aRiskAnalyzer;

		String filename = riskAnalyzer.getProperty("mapping.loader.file");

		reader = new BufferedReader(new FileReader(filename));
		atEnd = false;
		// hasMoreRecords calls skipToBeginning on first use to fast forward past records before
		// the begin time.
		initialized = false; // fast forward through any skipped lines
	}

	/**
	 * {@inheritDoc}
	 */
	public void close() throws Exception
	{
		reader.close();
	}

	/**
	 * {@inheritDoc}
	 */
	public long getTotalNumberToProcess() throws Exception
	{
		// Returns -1 because the number of lines is unknown without reading the whole file.
		return -1; // can't tell when done
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean hasMoreRecords() throws Exception
	{
		if (!initialized)
		{
			skipToBeginning();
		}
		if (atEnd)
		{
			return false;
		}
		if (!nextRecordIsReady)
		{
			do
			{
				currentLine = reader.readLine();
				// The end is reached at end of file or at the first record after the end time;
				// later lines are never read.
				atEnd = currentLine == null || isAfterEnd();
			}
			while (!atEnd // end line
					&& (lineIsBad(currentLine)));
			nextRecordIsReady = !atEnd;
		}
		return !atEnd;
	}

	/**
	 * Fast forward through records until reaching an instance after the
	 * beginning time and either the beginning time has not been set or
	 * the instance occurs after the beginning time.
	 */
	protected void skipToBeginning() throws Exception
	{
		// Must be set before calling hasMoreRecords, which would otherwise recurse back into this
		// method.
		initialized = true;
		if (!hasMoreRecords())
		{
			return; // at the end of the file already
		}
		boolean skip;
		do
		{
			// This code is a do loop because the loop body should be run
			// regardless of on which instance of currentLine hasMoreRecords is
			// called - either way works to terminate if we've moved past the 
			// end of the list. This code is in the loop body because not doing
			// this for all lines of currentLine in the file would prevent
			// the <code>lineIsBad</code> method from voiding any old line.
			// Builds each line so dateOfCurrentRecord reflects it for the begin-time check.
			buildNextRecord();
			skip = lineIsBad(currentLine) || isBeforeBeginning();
			if (skip)
			{
				nextRecordIsReady = false; // let hasMoreRecords read the next line
			}
		} 
		while (skip && hasMoreRecords());
	}

	/**
	 * Determines if the transaction in the line in this file is after the
	 * end time specified for filtering.
	 */
	protected boolean isAfterEnd() throws Exception
	{
		Date date = dateOfCurrentRecord();
		// Records with no date, or a session set with no end time, never end the read.
		if (date == null || riskAnalyzer.getSessionSet().getEndTime() == null)
		{
			return false;
		}
		return date.after(riskAnalyzer.getSessionSet().getEndTime());
	}

	/**
	 * Determines if the transaction in the line in this file is before
	 * the beginning time specified for filtering.
	 */
	protected boolean isBeforeBeginning() throws Exception
	{
		Date date = dateOfCurrentRecord();
		if (date == null || riskAnalyzer.getSessionSet().getBeginTime() == null)
		{
			return false;
		}
		return dateOfCurrentRecord().before(
				riskAnalyzer.getSessionSet().getBeginTime());
	}

	protected abstract Date dateOfCurrentRecord() throws Exception;

	/**
	 * Determines if the line in this file is an undesirable one that should
	 * be skipped in favour of the next. The default implementation accepts
	 * every line.
	 */
	protected boolean lineIsBad(String line)
	{
		return false;
	}
}
