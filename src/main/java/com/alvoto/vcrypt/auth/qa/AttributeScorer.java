/*
 * Contract for scorers that rate a target string against a source string under a locale.
 */
package com.alvoto.vcrypt.auth.qa;

import java.util.Locale;

public interface AttributeScorer {
	public int getScore( String pSource, String pTarget, Locale locale );

}
