package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;

/**
 * This class contains helper methods to assist in determining using keyboard layout.
 */
public class KeyboardLayout
{
	static Logger logger 								= Logger.getLogger(KeyboardLayout.class);
	/**
	 * Rows are matched case-sensitively, so lowercase letters are never found and fall through to
	 * the no-match result.
	 */
	static String[] s_keyboardRows	= {"QWERTYUIOP[]\\",
									   "ASDFGHJKL;'",
									   "ZXCVBNM,./",
									   "`1234567890-="};
	/**
	* Calculates the distance between two characters on the same keyboard row
	* @param $c1 char - first character
	* @param $c2 char - second character
	* @param maxDistanceAllowed int - upper bound of the returned distance
	* @return int - 0 if the characters are equal,
	* 				the distance between them if both are on the same row,
	* 				capped at maxDistanceAllowed; maxDistanceAllowed otherwise
	*/
	public static int getDistance(char c1, char c2, 
									int maxDistanceAllowed)
	{
		if (c1 == c2)
			return 0;
		// If the characters share no row, the cap itself is returned; for example with a cap of 3,
		// 'Q' and 'A' give 3.
		int maxDistance = maxDistanceAllowed;		
		//for each row in the keyboard layout
		for (int i = 0; i < s_keyboardRows.length; i++)
		{
			// find the position of the first char in the pair in the row
			int posC1 = s_keyboardRows[i].indexOf(c1);
			
			// if it is found, calculate the distance to the second character in the same row
			if (posC1 != -1)
			{
				//get the position of the second character in the pair
				int posC2 = s_keyboardRows[i].indexOf(c2);
				if (posC2 != -1)
				{
					// Only the first row containing c1 is used; for example 'Q' and 'P' give 9,
					// which a cap of 3 reduces to 3.
					maxDistance = Math.abs(posC1 - posC2);
					break;
				}
			}
		}		
		return Math.min(maxDistance, maxDistanceAllowed);
	}
	
	
	/**
	* Calculates if the is a character is a neighbor to another character on the keyboard
	* @param $c1 char - first character
	* @param $c2 char - second character
	* @return boolean - true if they are neighbors
	* 					false if they are not
	*/
	public static boolean areNeighbors(char c1, char c2)
	{
		if (c1 == c2)
			return true;
		// When numbers are excluded by configuration, any pair involving a digit is never
		// neighbors, even though equal digits already returned true above.
		if ((Character.isDigit(c1) || Character.isDigit(c2))
			&& AlvotoConfig.getBoolean("alvoto.scoring.scorer.type.enum.fatFingering.exclude.numbers", false))
			return false;
		
		//for each row in the keyboard layout
		for (int i = 0; i < s_keyboardRows.length; i++)
		{
			// find the position of the first char in the pair in the row
			int posC1 = s_keyboardRows[i].indexOf(c1);
			
			// if it is found, calculate is character + 1 or character -1 on the layout		
			if (posC1 != -1)
			{
				//get the position of the second character in the pair
				int posC2 = s_keyboardRows[i].indexOf(c2);
				// Positions that differ by at most one are adjacent, for example 'S' and 'D';
				// adjacency across rows is never detected.
				if (posC2 != -1)
					return ((Math.abs(posC1 - posC2) <= 1));
			}
		}
		
		return false;
	}
}
