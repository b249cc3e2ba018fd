package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Class to compute Fuzzy string similarity. It combines two
 * algorithms. It first computes Levenshtein edit distance to measure
 * the similarity between the two strings. However, string like "John
 * Simmons" and "Jon Simmonds" can have a higher edit-distance score.
 * For these types of strings, we use the SOUNDEX (SOUNDs likEX)
 * algorithm which is convert the two strings to a phonetic
 * representation of their pronounciation and then do a string match on
 * it. The two scores are combined using configurable weights.
 */

public class FuzzyString {
    private static Logger logger = Logger.getLogger( FuzzyString.class );

    private String mString = null;
    private boolean mfUseSoundexScore = false;
	private boolean mfUseTokenScore = false;
    private boolean mfUseAbrvn = false;
    private int mAbrvnMatchScore = 100;

    private String mSoundex = null;
    private String []mTokens = null;
    private String []mTokensSoundex = null;
	private static final String SOUNDEX_SCORE_WEIGHT_PROP_NAME = "alvoto.authenticator.SoundexScoreWeight";
	private static final int SOUNDEX_SCORE_WEIGHT_DEFAULT_VALUE = 65;
	private static final String LD_SCORES_WEIGHT_PROP_NAME = "alvoto.authenticator.LDScoreWeight";
	private static final int LD_SCORES_WEIGHT_DEFAULT_VALUE = 35;
	private int mSoundexScoreWeight = SOUNDEX_SCORE_WEIGHT_DEFAULT_VALUE;
	private int mLDScoreWeight = LD_SCORES_WEIGHT_DEFAULT_VALUE;
    
    /** 
     * Given an input string, we automatically determine if it consists of
     * single or multiple tokens. If it is single, then we use soundex match
     * and LD match to calculate the final score. For multiple tokens, 
     * Soundex becomes more dubious. So we just use LD match and Token value match
     */
    FuzzyString( String pString ) {
        // A single token uses LD plus soundex. More than one token switches to LD plus token
        // scoring with abbreviations.
        boolean lfUseSoundexScore = true; //Default case is single token
        boolean lfUseTokenScore = false;
        boolean lfUseAbrvn = false;
        int lAbrvnMatchScore = 100;

        // pString must be non-null. Split on single spaces after trimming, so any inner space
        // makes the string multi-token.
        if( pString.trim().split( " " ).length != 1 ) {
            lfUseSoundexScore = false;
            lfUseTokenScore = true;
            lfUseAbrvn = true;
            lAbrvnMatchScore = 100;
        }

        initialize( pString, lfUseSoundexScore, lfUseTokenScore, 
                    lfUseAbrvn, lAbrvnMatchScore );
        
    }
    
    FuzzyString( String pString, boolean pfUseSoundexScore, boolean pfUseTokenScores,
                 boolean pfUseAbrvn, int pAbrvnMatchScore ) {
        initialize( pString, pfUseSoundexScore, pfUseTokenScores, pfUseAbrvn, pAbrvnMatchScore );
    }

    String getString() { return mString; }

	/**
	 * If input string contains only one token, then returns one Soundex 
	 * representation for the string. For strings with multiple tokens,
	 * returns a ; separated concatenation of the soundex of all the tokens
	 */
    String getSoundex() {
		if( mfUseTokenScore ) { //Multiple tokens
			StringBuffer sb = new StringBuffer( 25 );
			for( int i = 0; i < mTokens.length; i++ ) {
				sb.append( mTokensSoundex != null ? mTokensSoundex[i] : computeSoundex( mTokens[i] ) ).append( ";" );
			}
			return sb.toString();
		} else { //Only one token
			return mSoundex;
		}
    }
    /**
     * The other string is built with this instance's flags, so both sides are tokenised the same
     * way whatever its own token count.
     */
    int computeMatchScore( String pString ) {
        FuzzyString str2 = new FuzzyString( pString, mfUseSoundexScore, 
                                            mfUseTokenScore, mfUseAbrvn, 
                                            mAbrvnMatchScore );

        // calculate first using Levenshtein distance.
        int score = fuzzyScore( str2 );
    	if(logger.isDebugEnabled()){
    		logger.debug( "FuzzyScore(" + mString + "," + pString + ") = " + score + " LD Weight =" + mLDScoreWeight + " Soundex Weight =" + mSoundexScoreWeight);	
    	}        
        if( mfUseSoundexScore ) {
            // A one-element array serves as an out-parameter for whether the token counts matched.
            Boolean []fTokenCountMatch = new Boolean[1];
            fTokenCountMatch[0] = new Boolean( false );
            int soundexScore = soundexScore( str2, fTokenCountMatch );
            // Soundex is blended in only when the token counts match. Otherwise the LD score is
            // returned alone.
            if( fTokenCountMatch[0] ) {
                if(logger.isDebugEnabled()){
                    logger.debug( "SoundexScore(" + mString + ", " + pString + ") = " + soundexScore );
                }
                // Each term is truncated separately, and the weights are not forced to sum to 100.
                // With the defaults 35/65, LD 80 and soundex 50 give 28 + 32 = 60.
                score = (score*mLDScoreWeight)/100 + (soundexScore * mSoundexScoreWeight)/100;
            }
        }

        return score;
    }
  
    private int fuzzyScore( FuzzyString pString ) {
        int fuzzyScore = fuzzyMatch( mString, pString.getString() );

        //Optimization. If the two strings are identical, no need to continue
        if( fuzzyScore == 100 ) {
            // A full LD match cannot be improved, so token scoring is skipped.
            return 100;
        }

		//Check if match by tokens is also enabled
		if( mfUseTokenScore && pString.mfUseTokenScore ) {
			//Loop thru tokens and get match
			int loopCount = Math.min( mTokens.length, pString.mTokens.length );
			int maxCount = Math.max( mTokens.length, pString.mTokens.length );
			int tokensFuzzyScore = 0;
			for( int i = 0; i < loopCount; i++ ) {
				int score = 0;
				// A prefix in either direction counts as an abbreviation match. All-uppercase
				// tokens were split into letters, so "PW" becomes P,W and matches "Professional
				// Warrior" token by token.
				if( mfUseAbrvn && 
					( mTokens[i].startsWith( pString.mTokens[i] ) ||
					  pString.mTokens[i].startsWith( mTokens[i] ) ) ) {
					score = mAbrvnMatchScore;
				} else {
					score = fuzzyMatch( mTokens[i], pString.mTokens[i] );
				}
				tokensFuzzyScore += score;
			}

			//Calculate the final token match score. This is the average of 
			//all the individual scores over the larger token count.
			tokensFuzzyScore /= maxCount;

			// Token scoring can only raise the score, never lower it.
			fuzzyScore = Math.max( fuzzyScore, tokensFuzzyScore );
		}

        return fuzzyScore;
    }

    /**
     * Finds the Soundex score between two strings. If this is a multiple
     * token string, we calculate soundex for each token and then average
     * the per-token scores.
     */
    private int soundexScore( FuzzyString pString, Boolean []fTokensCountMatch ) {
        int score = 0;
        if( mfUseTokenScore && pString.mfUseTokenScore ) {
            int loopCount = Math.min( mTokensSoundex.length, pString.mTokensSoundex.length );
            int maxCount = Math.max( mTokensSoundex.length, pString.mTokensSoundex.length );
            for( int i = 0; i < loopCount; i++ ) {
                int tokenScore = soundexMatch( mTokensSoundex[i], pString.mTokensSoundex[i] );
                score += tokenScore;
            }
            // fTokensCountMatch is false when the counts differ, which keeps this score out of the
            // final result.
            score /= maxCount; //Smooth out and bring back to 0-100;
            fTokensCountMatch[0] = 
                new Boolean( mTokensSoundex.length == pString.mTokensSoundex.length );
        } else {
            // Single-token path. Both codes come from computeSoundex.
            score = soundexMatch( mSoundex, pString.mSoundex );
            fTokensCountMatch[0] = Boolean.TRUE;
        }

        return score;
    }

    private void initialize( String pString, boolean pfUseSoundexScore, boolean pfUseTokenScores,
                             boolean pfUseAbrvn, int pAbrvnMatchScore ) {
    	
        // pString must be non-null. Leading and trailing spaces never affect matching.
        mString = pString.trim();
        mfUseSoundexScore = pfUseSoundexScore;
        mfUseTokenScore = pfUseTokenScores;
        mfUseAbrvn = pfUseAbrvn;
        mAbrvnMatchScore = pAbrvnMatchScore;
        //Getting weights from the configuration
		mSoundexScoreWeight = AlvotoConfig.getInt(SOUNDEX_SCORE_WEIGHT_PROP_NAME, SOUNDEX_SCORE_WEIGHT_DEFAULT_VALUE);
		mLDScoreWeight = AlvotoConfig.getInt(LD_SCORES_WEIGHT_PROP_NAME, LD_SCORES_WEIGHT_DEFAULT_VALUE);
		if(logger.isDebugEnabled()){
			logger.debug("Soundex score weight: "+mSoundexScoreWeight);
			logger.debug("LD score weight: "+mLDScoreWeight);
		}
        
        if( mfUseTokenScore ) {
            // The default delimiters split on any whitespace, not just single spaces.
            StringTokenizer tokens = new StringTokenizer( mString );

            //Use generic list because we don't know how many tokens there may be
            List arrTokens = new ArrayList();
            while( tokens.hasMoreTokens() ) {
                String lSingleToken = tokens.nextToken().trim();                
                
                /**
                 * If enabled, a string that is all upper case has to be
                 * treated as an abbr. It can then match any substring
                 * which begins with the corresponding letters. For example
                 * PW can match Professional Warrior
                 */
                if( mfUseAbrvn ) {
                    
                    // A token with no letters, such as "123", also equals its uppercase form, so
                    // it is split into single characters too.
                    if( lSingleToken.equals( lSingleToken.toUpperCase() ) ) {
                        char []lSingleTokenCharArr = lSingleToken.toCharArray();
                        for( int i = 0; i < lSingleTokenCharArr.length; i++ ) {
                            arrTokens.add( lSingleTokenCharArr[i] + "" );
                        }
                    } else {
                        arrTokens.add( lSingleToken );
                    }
                    
                } else {
                    arrTokens.add( lSingleToken );
                }
            }
            
            mTokens = (String[])arrTokens.toArray( new String[0] );
            
            if( mfUseSoundexScore ) {
                // Token soundex codes exist only when both flags are set. mSoundex is computed
                // only when token scoring is off.
                mTokensSoundex = new String[ mTokens.length ];
                for( int i = 0; i < mTokens.length; i++ ) {
                    mTokensSoundex[i] = computeSoundex( mTokens[i] );
                }
            }
        } else {
            mSoundex = computeSoundex( mString );
        }
    }

	/**
	 * This method uses Levenshtein distance (LD) to determine how "close" 
	 * two sequences of characters (e.g. strings) are to each other. It 
	 * measures the minimum number of editing operations of single characters 
	 * needed to transform one string into the other. The character operations 
	 * allowed are deleting a character, inserting a character and substituting 
	 * a character for another. 
	 * 
	 * For example:
	 *    distance = 2 (substitution of 2 characters)
	 *    String 1: amxxe
	 *    String 2: amyye
	 *    
	 * Modified this algorithm to use keyboard Layout so that characters
	 * with a keyboard distance of 1 cost nothing when substituted.
	 * return (int) score on a scale of 0-100
	 */   
	static int fuzzyMatch(String input, String target) {
	  // Substitutions cost up to this penalty, while insertions and deletions cost 1. The total is
	  // divided by this value at the end.
	  int nMaxPenaltyPerChar = 2;
	  if (input == null || target == null) {
		return 0;
	  }
	  // Two empty strings score 0, not 100. A null on either side also scores 0.
	  if (input.length() == 0 && target.length() == 0) {
		return 0;
	  }
	  
	  // Matching ignores case.
	  input = input.toUpperCase();
	  target = target.toUpperCase();
      int[][] dist = new int[input.length() + 1][target.length() + 1];
          
      for (int i = 0; i <= input.length(); i++) {
      	dist[i][0] = i;
      }
          
      for (int j = 0; j <= target.length(); j++) {
      	dist[0][j] = j;
      }
              
      for (int i = 1; i <= input.length(); i++) {
      	for (int j = 1; j <= target.length(); j++) {
      		int cost = KeyboardLayout.getDistance( input.charAt( i - 1 ), 
      											   target.charAt( j - 1 ), 
      											   nMaxPenaltyPerChar );
      		// A keyboard distance of 1 is not penalised
      		if (cost == 1) {
      			cost = 0;
      		}
      		
      		int x = dist[i-1][j] + 1; 		//Finds the cost of inserting a character
      		int y = dist[i][j-1] + 1; 		//Finds the cost of deleting a character
      		int z = dist[i-1][j-1] + cost; 	//The cost for a substitution.
      		dist[i][j] = ((x < y) ? x: y);
      		if( dist[i][j] > z ) { 
      			dist[i][j] = z;
      		}
          } 
      } //ends for(i)
          
      int maxLen = (input.length() > target.length() ? input.length() : target.length());
      double distance = (double) dist[input.length()][target.length()]/nMaxPenaltyPerChar;
	  if (logger.isDebugEnabled()){
	  	logger.debug("Levenshtein distance("+input+", "+target+") = "+distance);
	  }
      // Rounded up. Example: "ABC" against "" gives a raw distance of 3, halved to 1.5, so (3 -
      // 1.5) / 3 * 100 = 50. Raw distance 4 at maxLen 5 gives 60.
      int lScore = (int)  Math.ceil( ( maxLen - distance ) / maxLen * 100 );
      return lScore;
	}

	/**
	 * Comparos two sondex strings and returns score between 0-100
	 */
    static int soundexMatch( String pSoundex1, String pSoundex2 ) {
        // The first letter is ignored and the digits are compared as a number, the smaller divided
        // by the larger. "S530" against "S532" gives 530/532 → 99. A null code counts as 0.
        int soundexScore1 = pSoundex1 == null ? 0 : 
            Integer.parseInt( pSoundex1.substring( 1 ) );
        int soundexScore2 = pSoundex2 == null ? 0 :
            Integer.parseInt( pSoundex2.substring( 1 ) );

        if( soundexScore1 > soundexScore2 ) {
            return (int)( soundexScore2 * 1.0 / soundexScore1 * 100.0 );
        } else if( soundexScore2 != 0 ){
            return (int)( soundexScore1 * 1.0 / soundexScore2 * 100.0 );
        } else {
            return 0;
        }
    }
    
    /**
     * Returns the sound version of the pString i.e. it maps all the
     * consonants to numbers and filters out all similar letters. Our encoding
     * is slightly different from the traditional SOUNDEX because we are not sure
     * about a string match scheme after soundex and we expect it to be done
     * externally eventually.
     *
     * Traditional SOUNDEX: All vowels (A,E,I,O, U), the consonants H, W, and the 
     * semivowel Y are ignored (not coded). The following letters are each coded 
     * with one digit:
     *
     * b, f, p, v = 1 
     * c, g, j, k, q, s, x, z = 2 
     * d, t = 3 
     * l = 4 
     * m, n = 5 
     * r = 6
     * Our SOUNDEX generation algorithm differs from the traditional approach
     * with following additional rules:
     * 1. Any vowels are replaced by character A
     * 2. No of digits must be exactly 3. If more than 3 we take the first
     */   
    private static String computeSoundex( String pString ) {
        if( pString == null || pString.length() == 0 ) {
            // Empty input has a code of its own, which never shares a first letter with real
            // input.
            return "0000";
        }

        StringBuffer ret = new StringBuffer( 4 ); //Only first 3 consonants are significant
        pString = pString.toUpperCase();
        
        // The first character is kept as is, uppercased, even if it is not a letter.
        char currChar = pString.charAt( 0 );
        ret.append( currChar );   
        // prevChar starts as the raw first letter, so a following letter with the same code is
        // still appended: "BF" gives "B100".
        char prevChar = currChar;

        for( int i = 1; i < pString.length(); i++ ) {
            currChar = pString.charAt( i );
            switch( currChar ) {
                case 'A': case 'E':
                case 'I': case 'O':
                case 'U': case 'Y':
                    currChar = 'A'; //Special character A CHECK: Is 'Y' a vowel?
                    break;
                    
                case 'B': case 'F':
                case 'P': case 'V':
                    currChar = '1';
                    break;
                    
                case 'C': case 'G':
                case 'J': case 'K':
                case 'Q': case 'S':
                case 'X': case 'Z':
                    currChar = '2';
                    break;
                    
                case 'D': case 'T':
                    currChar = '3';
                    break;
                    
                case 'L': currChar = '4'; break;
                case 'M': case 'N': currChar = '5'; break;
                case 'R': currChar = '6'; break;
                case 'H': case 'W':
                    currChar = 'S'; //Skip character
                    break;
                    
                // Digits, punctuation and letters outside A-Z are dropped.
                default: currChar = ' '; break; //eliminate other characters
            } //end switch        
            
            //Append to string only if not similar to previous character and not 
            //a vowel or special character S
            if( currChar != prevChar && currChar != 'A' && 
                currChar != 'S' && currChar != ' ' ) {
                ret.append( currChar );
                prevChar = currChar;
            }
        }


        //Pad short codes so that we never return an empty or small string
        if( ret.length() < 4 ) {
            // Pads and then cuts to 4 characters: "Rubin" gives "R15", then "R150".
            ret.append( "0000" );
        }

        //Keep only first 3 digits because that is what is significant in soundex
        return ret.toString().substring( 0, 4 );
    }
}
