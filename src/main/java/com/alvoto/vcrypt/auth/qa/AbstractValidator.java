package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.util.AlvotoConfig;

public abstract class AbstractValidator implements Validator
{
	/**
	 * Gets the parsed keywords out of the given string
	 * 
	 * @param pString
	 * @param params
	 * @return
	 */
	public String getFormattedString(String pString, Object[] params)
	{
		// Same as the multi-question version: null passes through, and otherwise the trimmed text
		// is localized and the parameters are inserted.
		String retString = pString;

		if (pString != null)
		{
			pString = pString.trim();
			retString = AlvotoConfig.insertValues(AlvotoConfig.getLocalized(pString, pString), params);
		}

		return retString;
	}
}
