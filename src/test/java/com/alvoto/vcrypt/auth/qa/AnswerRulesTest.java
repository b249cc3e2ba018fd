/*
 * Exercises answer validators and match scorers directly, with no user or stored questions.
 * validation wraps the single script string that a validator reads as its setting (a length, a
 * count, a mode, a pattern), with an error text holding a {0} placeholder. answered makes a
 * question with one answer for the cross-question check. The scores checked are 100 for an
 * abbreviation match and 0 for none, while the typing scorer gives -1 for a French answer.
 */
package com.alvoto.vcrypt.auth.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.bean.VCryptValidation;

import java.util.Locale;
import java.util.Vector;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/** The rules answers are checked and matched by: validators, abbreviations, typing and sound. */
class AnswerRulesTest {

	static VCryptValidation validation(String script) {
		VCryptValidation v = new VCryptValidation();
		v.setValidationScript(script);
		v.setErrorText("invalid answer for {0}");
		return v;
	}

	static VCryptQuestion answered(long id, String answer) {
		VCryptQuestion q = new VCryptQuestion();
		q.setQuestionId(Long.valueOf(id));
		q.setQuestion("Question " + id);
		Vector answers = new Vector();
		answers.add(answer);
		q.setAnswerList(answers);
		return q;
	}

	@Nested
	class Validators {

		@Test
		void minLengthCountsTheTrimmedAnswer() {
			MinLengthValidator v = new MinLengthValidator(validation("4"));
			// The limit is 4. "  abc  " trims to 3 characters and fails, " abcd " trims to 4 and
			// passes, and null fails.
			assertFalse(v.isValid("q", "  abc  ").isValid());
			assertTrue(v.isValid("q", " abcd ").isValid());
			assertFalse(v.isValid("q", null).isValid());
		}

		@Test
		void maxRepeatedCharsIgnoresCaseAndSpaces() throws Exception {
			MaxRepeatedCharValidator v = new MaxRepeatedCharValidator(validation("2"));
			// With a limit of 2, "aAbb" has two a's and two b's and passes. "aA a" has three a's
			// once case and the space are set aside, so it fails.
			assertTrue(v.isValid("q", "aAbb").isValid());
			assertFalse(v.isValid("q", "aA a").isValid());
		}

		@Test
		void whiteSpaceModes() throws Exception {
			// Mode 0 refuses any space. Mode 1 accepts leading and trailing spaces but not inner
			// ones. Mode 2 accepts inner spaces, even doubled, but not a leading one.
			assertFalse(new WhiteSpaceValidator(validation("0")).isValid("q", "a b").isValid());
			assertTrue(new WhiteSpaceValidator(validation("1")).isValid("q", " ab ").isValid());
			assertFalse(new WhiteSpaceValidator(validation("1")).isValid("q", "a b").isValid());
			assertTrue(new WhiteSpaceValidator(validation("2")).isValid("q", "a  b").isValid());
			assertFalse(new WhiteSpaceValidator(validation("2")).isValid("q", " ab").isValid());
		}

		@Test
		void regexMustMatchTheWholeTrimmedAnswer() {
			RegexValidator v = new RegexValidator(validation("[A-Za-z ]+"));
			assertTrue(v.isValid("q", " Blue Harbor ").isValid());
			// The pattern allows spaces, but the digit fails it, and a partial match on "Harbor"
			// is not enough.
			assertFalse(v.isValid("q", "Harbor 9").isValid());
		}

		@Test
		void defaultRegexAcceptsLettersDigitsDotsUnderscoresHyphensAndSpaces() {
			// A null script falls back to the default pattern, which refuses the slash.
			RegexValidator v = new RegexValidator(validation(null));
			assertTrue(v.isValid("q", "Blue-Harbor_9.St").isValid());
			assertFalse(v.isValid("q", "Blue/Harbor").isValid());
		}

		@Test
		void datePatternWithSingleLetterMonthAndDayAcceptsTwoDigitValues() {
			DateValidator v = new DateValidator(validation("M/d/yyyy"));
			assertTrue(v.isValid("q", "12/25/1990").isValid());
			assertTrue(v.isValid("q", "1/5/1990").isValid());
			// A single-letter M or d still reads two-digit values, and month 13 is refused rather
			// than rolled into the next year.
			assertFalse(v.isValid("q", "13/5/1990").isValid());
		}

		@Test
		void repeatedAnswersAcrossQuestionsAreCountedCaseInsensitively() throws Exception {
			RepeatedAnswersValidator v = new RepeatedAnswersValidator(validation("1"));
			// With a limit of 1, "Blue" and "blue " count as the same answer, so that set fails,
			// while three different answers pass.
			assertFalse(v.areAnswersValid(new VCryptQuestion[] { answered(1, "Blue"), answered(2, "blue "),
					answered(3, "Red") }).isValid());
			assertTrue(v.areAnswersValid(new VCryptQuestion[] { answered(1, "Blue"), answered(2, "Green"),
					answered(3, "Red") }).isValid());
		}
	}

	@Nested
	class AbbreviationAndFuzzyScores {

		final AttributeAbbreviationScorer abbreviation = new AttributeAbbreviationScorer(null, null);
		final AttributeFatFingeringScorer typing = new AttributeFatFingeringScorer(null, null);
		/**
		 * Only the phonetics scorer gets score attributes, with their type taken from
		 * alvoto.scoring.scorer.type.enum. The other two work with nulls.
		 */
		final AttributePhoneticsScorer phonetics = new AttributePhoneticsScorer(null, scorer("phonetics"));

		VCryptScoreAttributes scorer(String type) {
			VCryptScoreAttributes attr = new VCryptScoreAttributes();
			attr.setAttrType(UserDefEnum.getElementValue("alvoto.scoring.scorer.type.enum", type));
			return attr;
		}

		@Test
		void abbreviationFromTheFileEitherWayAndWithoutDots() {
			// Full name to code and code (with dots) to name both score 100, whatever the case,
			// and an unrelated pair scores 0.
			assertEquals(100, abbreviation.getScore("California", "CA", Locale.ENGLISH));
			assertEquals(100, abbreviation.getScore("C.A.", "california", Locale.ENGLISH));
			assertEquals(100, abbreviation.getScore("Street", "St.", Locale.ENGLISH));
			assertEquals(0, abbreviation.getScore("Texas", "CA", Locale.ENGLISH));
		}

		@Test
		void specialCharactersAreRemoved() {
			// The apostrophe, hyphen and dot are removed, and the letters stay in order.
			assertEquals("OReillySt", AbbreviationMatcher.removeSpecialCharacters("O'Reilly-St."));
		}

		@Test
		void typingMistakesScoreOnlySameLengthEnglishAnswers() {
			// P sits next to O on the keyboard and Z does not, so the first typo scores higher. A
			// longer answer scores 0, and a French one scores -1.
			int neighbour = typing.getScore("HOUSTON", "HOUSTPN", Locale.ENGLISH);
			int far = typing.getScore("HOUSTON", "HOUSTZN", Locale.ENGLISH);
			assertTrue(neighbour > far, neighbour + " > " + far);
			assertEquals(0, typing.getScore("HOUSTON", "HOUSTONS", Locale.ENGLISH));
			assertEquals(-1, typing.getScore("HOUSTON", "HOUSTPN", Locale.FRENCH));
		}

		@Test
		void soundAlikeAnswersScoreHigherThanOthers() {
			int alike = phonetics.getScore("SMITH", "SMYTHE", Locale.ENGLISH);
			int other = phonetics.getScore("SMITH", "JONES", Locale.ENGLISH);
			assertTrue(alike > other, alike + " > " + other);
		}
	}
}
