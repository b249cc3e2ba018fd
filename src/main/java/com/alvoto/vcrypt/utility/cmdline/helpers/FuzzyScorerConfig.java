/*
 * Carries one scorer's name, fuzziness label, current weight as Threshold, and parallel arrays of
 * tags and their thresholds.
 */
package com.alvoto.vcrypt.utility.cmdline.helpers;

public class FuzzyScorerConfig
{
	public String Name;
	public String Fuzziness;
	public int Threshold;

	public final String[] FuzzinessTags;
	public final int[] Thresholds;

	FuzzyScorerConfig(String scorer, String fuzziness, int threshold,
			String[] fuzzinessTags, int[] thresholds)
	{
		Name = scorer;		
		Fuzziness = fuzziness;
		Threshold = threshold;
		FuzzinessTags = fuzzinessTags;
		Thresholds = thresholds;
	}
}
