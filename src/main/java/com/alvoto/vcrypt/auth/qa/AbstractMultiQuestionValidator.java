package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.util.AlvotoConfig;

public abstract class AbstractMultiQuestionValidator implements MultiQuestionValidator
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
		// Null input returns null. Otherwise the trimmed text is localized (the text is its own
		// default) and then the parameters are inserted.
		String retString = pString;

		if (pString != null)
		{
			pString = pString.trim();
			retString = AlvotoConfig.insertValues(AlvotoConfig.getLocalized(pString, pString), params);
		}

		return retString;
	}
}
