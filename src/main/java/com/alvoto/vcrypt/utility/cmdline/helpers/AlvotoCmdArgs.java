/*
 * Wraps a command-line argument array so callers can read positional arguments, remove them from
 * any position, and look up flag-style options. Reads and pops share the one mArgs array, so each
 * pop shifts every later argument down and changes what later lookups see. An option is an
 * argument starting with '-' or '/' whose remainder equals the name, and the argument after it is
 * its value; typed getters parse that string or fall back to a default.
 */
package com.alvoto.vcrypt.utility.cmdline.helpers;

import com.alvoto.common.util.StringUtil;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

public class AlvotoCmdArgs
{
	public AlvotoCmdArgs(String[] args)
	{
		mArgs = args;
	}
	public int getArgCount()
	{
		return mArgs.length;
	}
	public String getArgAt(int pos)
	{
		return (pos<mArgs.length ? mArgs[pos] : null);
	}
	public String getArgAt(int pos, String def)
	{
		return (pos<mArgs.length ? mArgs[pos] : def);
	}
	public int getIntArgAt(int pos)
	{
		return (pos<mArgs.length ? Integer.parseInt(mArgs[pos]) : -1);
	}
	public int getIntArgAt(int pos, int def)
	{
		return (pos<mArgs.length ? Integer.parseInt(mArgs[pos]) : def);
	}

	/**
	 * With {"a","b"} this returns "a" and leaves {"b"}; on an empty array it returns null and
	 * nothing changes.
	 */
	public String popParam()
	{
		String ret = getArgAt(0);
		popParams(0, 1);
		return ret;
	}
	public int popIntParam()
	{
		int ret = getIntArgAt(0);
		popParams(0, 1);
		return ret;
	}

	public String popParam(int pos)
	{
		String ret = getArgAt(pos);
		popParams(pos, 1);
		return ret;
	}
	public int popIntParam(int pos)
	{
		int ret = getIntArgAt(pos);
		popParams(pos, 1);
		return ret;
	}

	/**
	 * Copies the first pos entries, then shifts the rest left by count: {a,b,c,d} with pos 1 and
	 * count 2 becomes {a,d}. A pos at or past the end, or a zero count, leaves the array as it is.
	 */
	public void popParams(int pos, int count)
	{
		if (pos >= mArgs.length || count == 0) return;
		String[] newArgs = new String[mArgs.length-count];
		for (int i=0; i<pos; i++) newArgs[i] = mArgs[i];
		for (int i=pos; i<newArgs.length; i++) newArgs[i] = mArgs[i+count];
		mArgs = newArgs;
	}

	public String getOption(String opt)
	{
		for (int i=0; i<mArgs.length; i++)
		{
			String arg = mArgs[i];
			if (arg == null || arg.length() == 0) continue;
			char firstChar = arg.charAt(0);
			if (!(firstChar == '-' || firstChar == '/')) continue;
			if (opt.equals(arg.substring(1)))
			{
				// The scan stops at the first match, and the next argument is returned even if it
				// is itself an option; a match in last place yields "" rather than null, so a flag
				// with no value differs from an absent one.
				return (mArgs.length > (i+1) ? mArgs[i+1] : "");
			}
		}
		return null;
	}
	public String getOption(String opt, String def)
	{
		String ret = getOption(opt);
		if (ret == null)
		{
			ret = def;
		}
		return ret;
	}

	public int getIntOption(String opt)
	{
		return getIntOption(opt, -1);
	}

	public int getIntOption(String opt, int def)
	{
		String val = getOption(opt);
		return (val != null ? Integer.parseInt(val) : def);
	}

	public boolean getBooleanOption(String opt)
	{
		return getBooleanOption(opt, false);
	}

	public boolean getBooleanOption(String opt, boolean def)
	{
		String val = getOption(opt);
		return (val != null ? Boolean.parseBoolean(val) : def);
	}

	public Date getDateOption(String opt)
	{
		return getDateOption(opt, null);
	}

	public Date getDateOption(String opt, Date def)
	{
		Date ret = def;
		String val = getOption(opt);
		try
		{
		// Uses the default locale's short date-time format; on ParseException the trace goes to
		// stderr and def is returned, because ret was preset to it.
		ret = (val != null ? DateFormat.getInstance().parse(val) : def);
		}
		catch (ParseException excp)
		{
		excp.printStackTrace(new PrintStream(System.err));
		}
		return ret;
	}

	public String[] getStringArrayOption(String opt)
	{
		return getStringArrayOption(opt, null);
	}

	public String[] getStringArrayOption(String opt, String[] def)
	{
		String val = getOption(opt);
		// Splits on commas with no trimming, so "a, b" gives "a" and " b".
		return (val != null ? val.split(",") : def);
	}

	public HashMap<String,String> getOptionsWithPrefix(String prefix)
	{
		HashMap<String,String> options = new HashMap<String,String>();

		if (StringUtil.isEmpty(prefix))
		{
			return options;
		}

		for (int i=0; i<mArgs.length; i++)
		{
			String arg = mArgs[i];
			if (arg == null || arg.length() == 0) continue;
			char firstChar = arg.charAt(0);
			if (!(firstChar == '-' || firstChar == '/')) continue;
			String opt = arg.substring(1);
			if (opt.startsWith(prefix))
			{
				// Keys are the names with the prefix removed: with prefix "p.", the args -p.x 1
				// /p.y 2 give {x=1, y=2}, and a later duplicate key overwrites an earlier one.
				String val = (mArgs.length > (i+1) ? mArgs[i+1] : "");
				options.put(opt.substring(prefix.length()), val);
			}
		}
		return options;
	}

// data members
	String[] mArgs = null;
}
