/*
 * Holds the input and output streams and a terminate flag for a command environment, optionally
 * chained to a parent whose streams a child copies at construction. Every print method, errors and
 * stack traces included, writes to mOut, so setOutStream redirects all of them.
 */
package com.alvoto.vcrypt.utility.cmdline.helpers;

import java.io.InputStream;
import java.io.PrintStream;

public class AlvotoCmdEnv
{
	public AlvotoCmdEnv()
	{
	}

	public AlvotoCmdEnv(AlvotoCmdEnv parent)
	{
		mParent = parent;
		mIn = mParent.mIn;
		mOut = mParent.mOut;
	}

	public void printerr(String msg)
	{
		mOut.println("ERROR: " + msg);
	}

	public void printerr(Exception excp)
	{
		mOut.println("Exception message: " + excp.getLocalizedMessage());
		excp.printStackTrace(mOut);
	}

	public void printerr(String msg, Exception excp)
	{
		mOut.println("ERROR: " + msg);
		mOut.println("Exception message: " + excp.getLocalizedMessage());
		excp.printStackTrace(mOut);
	}

	public void println(String str)
	{
		mOut.println(str);
	}

	public AlvotoCmdEnv getParent()
	{
		return mParent;
	}

	public InputStream getInStream()
	{
		return mIn;
	}

	public PrintStream getOutStream()
	{
		return mOut;
	}

	public boolean getTerminateFlag()
	{
		return mTerminateFlag;
	}

	/**
	 * Null restores the parent's current input, or System.in when there is no parent; the previous
	 * stream is returned so the caller can put it back.
	 */
	public InputStream setInStream(InputStream in)
	{
		InputStream curr = mIn;
		if (in == null)
		{
			if (mParent != null)
			{
				mIn = mParent.mIn;
			}
			else
			{
				mIn = System.in;
			}
		}
		else
		{
			mIn = in;
		}
		return curr;
	}

	/**
	 * Same restore-on-null rule as setInStream, applied to the output used by every print method.
	 */
	public PrintStream setOutStream(PrintStream out)
	{
		PrintStream curr = mOut;
		if (out == null)
		{
			if (mParent != null)
			{
				mOut = mParent.mOut;
			}
			else
			{
				mOut = System.out;
			}
		}
		else
		{
			mOut = out;
		}
		return curr;
	}

	public void setTerminateFlag(boolean terminateFlag)
	{
		mTerminateFlag = terminateFlag;
	}

	AlvotoCmdEnv mParent = null;

	InputStream mIn = System.in;
	PrintStream mOut = System.out;

	boolean mTerminateFlag = false;
}
