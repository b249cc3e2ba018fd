/*
 * Scores how closely a target answer sounds like a source answer using Double Metaphone codes from
 * Apache Commons Codec, for English or unspecified locales only. getScore delegates to
 * getScoreForAnswer. That method builds a fresh encoder per call and returns 0 for inputs
 * containing digits. It then compares primary and alternate encodings in a fixed order and maps
 * the first match to a threshold looked up under "low", "medium" or "high" in the attributes given
 * to the constructor. A result of -1 means the scorer did not apply; 0 means no phonetic match.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;

import java.util.Locale;

import org.apache.commons.codec.language.DoubleMetaphone;

public class AttributePhoneticsScorer implements AttributeScorer 
{

	/**
	 * Logger
	 */
    private static Logger logger = Logger.getLogger(AttributePhoneticsScorer.class);

	
	/**
	 * Attribute scorer properties this instance of  the 
	 * phonetics scorer is configured with
	 */
	private VCryptScoreAttributes mScorerAttributes = null;
	
	/**
	 * Constructor.
	 */
	public AttributePhoneticsScorer( VCryptScoringPolicy pPolicy, VCryptScoreAttributes vsa )
	{
			mScorerAttributes = vsa;
	}
	
	public int getScore( String pSource, String pTarget, Locale locale )
	{
		return getScoreForAnswer( pSource, pTarget, locale  );
		
	}

	
	/**
	 * Return a score for the specified target text in relation to the source text
	 */
	private int getScoreForAnswer( String pSource, String pTarget, Locale locale )
	{
	    // Phonetic matching only applies to English; other languages skip this scorer.
	    if(locale != null && !StringUtil.isEmpty(locale.getLanguage()))
	    {
	        boolean isEnglish = StringUtil.equalsIgnoreCase(locale.getLanguage(), Locale.ENGLISH.getLanguage());
	        if(!isEnglish)
	        {
	            logger.debug("Skipping Phonetic matching algo for non-English locale " + locale.getLanguage());
	            return -1;
	        }
	    }
	    
		// Reached for English and also for a null locale or one with an empty language code.
		int retScore = -1;
		DoubleMetaphone encoder = getEncoder();
		if( encoder == null )
			return retScore;

		// Any digit in either string forces 0 before encoding, so for example "12 Oak" never
		// matches.
		if( StringUtil.containsDigit( pSource ) ||
			StringUtil.containsDigit( pTarget ) )
		{
			return 0;	
		}
		
		String str1Enc1 = encoder.doubleMetaphone( pSource );
		String str2Enc1 = encoder.doubleMetaphone( pTarget );
		
		if( logger.isDebugEnabled() )
		{
			logger.debug( "source: primary=" + str1Enc1 );
			logger.debug( "target: primary=" + str2Enc1 );
		}		
		
		if( StringUtil.isEmpty( str1Enc1 ) ||
			StringUtil.isEmpty( str2Enc1 ))
		{
			return 0;	
		}
		
		// Comparisons run in a fixed order and the first hit returns: equal primary codes, then
		// source alternate against target primary, then source primary against target alternate,
		// then both alternates.
		if( str1Enc1.equals( str2Enc1 ) )
			return MatchPolicyScorer.getScorerThreshold( this.mScorerAttributes, "low" );

		String str1Enc2 = encoder.doubleMetaphone( pSource, true );
		
		if( logger.isDebugEnabled() )
			logger.debug( "source: alternative=" + str1Enc2 );
		
		if( str2Enc1.equals( str1Enc2 ) )
			return MatchPolicyScorer.getScorerThreshold( this.mScorerAttributes, "medium" );
		
		String str2Enc2 = encoder.doubleMetaphone( pTarget, true );			
		if( logger.isDebugEnabled() )
			logger.debug( "target: alternative=" + str2Enc2 );
		

		// Reached only when the primaries differ and the source alternate differs from the target
		// primary.
		if( StringUtil.isEmpty( str1Enc2 ) ||
			StringUtil.isEmpty( str2Enc2 ))
		{
			return 0;	
		}

		if( str1Enc1.equals( str2Enc2 ) )
			return MatchPolicyScorer.getScorerThreshold( this.mScorerAttributes, "medium" );

		if( str1Enc2.equals( str2Enc2 ) )
			return MatchPolicyScorer.getScorerThreshold( this.mScorerAttributes, "high" );
		
		return 0;
	}	
	
	
	/**
	 * Builds a new encoder on each call, capping the code length from configuration with 15 as the
	 * default; any failure is logged and yields null, so the caller returns -1.
	 */
	private static DoubleMetaphone getEncoder() 
	{
		DoubleMetaphone encoder = null;
		try
		{
		    encoder = new DoubleMetaphone();
		    encoder.setMaxCodeLen( AlvotoConfig.getInt("alvoto.scoring.scorer.type.enum.phonetics.maxcodelen", 15) );
		}
		catch( Exception excp )
		{
			logger.error( "error creating DoubleMetaphone instance", excp );
		}
	    return encoder;
	}
	
}
