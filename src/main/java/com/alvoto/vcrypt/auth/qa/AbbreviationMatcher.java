/*
 * Strips every match of a list of regular expressions from a string, normalising abbreviation
 * entries and answers before they are compared.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;

public class AbbreviationMatcher {
     
    private static Logger logger = Logger.getLogger(AbbreviationMatcher.class);
 
	public static String removeSpecialCharacters(String pString)
	{
		// Empty input is returned as is.
		if (StringUtil.isEmpty(pString))
		{
			return pString;
		}
		if (AlvotoConfig.getBoolean("alvoto.kba.attribute.scorer.abbreviation.special.characters.remove", true))
		{
			// Each CSV entry is used as a regex for replaceAll; when no entries are configured,
			// one built-in character-class regex is used.
			String[] lSpecialCharacters = StringUtil.getStringsFromCSV(AlvotoConfig.get("alvoto.kba.attribute.scorer.abbreviation.special.characters"));
			if (lSpecialCharacters == null || lSpecialCharacters.length <= 0)
			{
				lSpecialCharacters = new String[] { "[`~!@#\\$%\\^&\\*\\-=\\[\\]\\(\\)\\|\\\\\\',\\.,:;\\?<>]" };
			}
			for (int i = 0; i < lSpecialCharacters.length; i++)
			{
				pString = pString.replaceAll(lSpecialCharacters[i], "");
			}
		}
		return pString;
	}

}
