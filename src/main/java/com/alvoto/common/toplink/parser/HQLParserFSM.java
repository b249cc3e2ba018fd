/*
 * Parses a simple HQL-style select/from query string into calls on a ReportQueryAdapter, using a
 * fixed graph of State nodes that is built once and shared through a singleton. parse first
 * normalises spacing around commas, parentheses and "new X(", then splits the string on
 * whitespace. Each token is advanced into a per-call ParserContext, the current state picks a
 * transition, and the entered state's callbacks pop tokens and call the adapter. Two context
 * flags, continueFlag (the item ended in a comma) and endOfSectionFlag (the item closed a
 * constructor's argument list), are set by the item callbacks and read by the next transition. Any
 * token no transition accepts leads to the error state, which throws ParseException.
 */
package com.alvoto.common.toplink.parser;

import com.alvoto.common.toplink.AlvotoDB11gReportQueryAdapter;
import com.alvoto.common.toplink.ReportQueryAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HQLParserFSM {
	/**
	 * Matches tokens made only of parentheses and commas, such as ")" or "),". The returnToken
	 * callback drops these instead of handing them back to be read again.
	 */
	protected static final Pattern GARBAGE_TOKEN_PATTERN = Pattern.compile("[\\(\\),]+");

	/**
	 * Built eagerly, so the whole graph exists before the first parse. All query-specific data
	 * lives in the ParserContext created by each parse call; the State fields are assigned only
	 * while the graph is built.
	 */
	private final static HQLParserFSM INSTANCE = new HQLParserFSM();
	
	/**
	 * Entry node for every parse; only a "select" or "from" token leaves it without error.
	 */
	State startState;
	
	/**
	 * Entered on the "select" keyword; its callback discards that token before the first item is
	 * read.
	 */
	State selectClause;
	State selectDistinct;
	/**
	 * Re-entry point for the next select item after a comma. It hands the triggering token back so
	 * the item states can match it.
	 */
	State continueSelect;

	State selectWholeObject;
	
	State selectAttribute;
	
	State selectAggregate;
	
	/**
	 * A distinct aggregate spans two tokens, because "sum(distinct o.total)" splits at the space
	 * into "sum(distinct" and "o.total)".
	 */
	State selectPartialAggregateWithDistinct;
	State selectAttributeForPartialAggregate;
	
	State selectConstant;
	
	State selectCountStar;
	
	/**
	 * Entered on "new". The next token must be the result class name ending in "(".
	 */
	State selectResultObject;
	
	State resultObjectType;
	
	State selectWholeObjectInResultObject;
	
	State selectAttributeInResultObject;
	
	State selectAggregateInResultObject;
	
	State selectPartialAggregateWithDistinctInResultObject;
	
	State selectAttributeForPartialAggregateInResultObject;
	
	State selectConstantInResult;
	
	State selectCountStarInResult;
	
	/**
	 * Re-entry point for the next constructor argument after a comma inside "new X(...)".
	 */
	State continueInsideResultObject;

	/**
	 * Reached once an argument closed the constructor with ")". The following token decides
	 * whether another select item or the from clause comes next.
	 */
	State unsureIfDoneAfterResultObject;
	
	/**
	 * Word that follows a constant, count or aggregate; it lands here because parse removes " as
	 * ".
	 */
	State columnAlias;

	State fromClause;

	State continueFrom;
	
	State className;
	
	State classAlias;

	/**
	 * Reached from classAlias on any token after the from list other than a comma. No transitions
	 * are added to it.
	 */
	State end;
	
	/**
	 * Its callback throws. Every other state ends its transition list with an AlwaysTransition
	 * that either leads here or, for classAlias, to end.
	 */
	State errorState;

	public static HQLParserFSM getInstance() {
		return INSTANCE;
	}
	
	private HQLParserFSM() {
		buildStateMachine();
	}
	
	/**
	 * Normalises and tokenises the query text, then drives the state graph one token at a time.
	 * The adapter collects every result through the callbacks.
	 */
	public void parse(ReportQueryAdapter anAdapter) {
		String rawQueryString = anAdapter.getAlvotoDBQuery().getQueryString();
		
		// Example: "select new com.x.Dto(a.id,b.name ) from com.x.A a" becomes "select new
		// com.x.Dto( a.id, b.name) from com.x.A a". That is, a space after each comma, none before
		// ")", and one after the constructor's "(". Each argument and the class name then become
		// separate tokens. The " as " removal is case-sensitive.
		String queryString = rawQueryString.replaceAll(" as ", " ")
			.replaceAll(",(?=\\S)", ", ")
			.replaceAll("\\s+\\)", "\\)")
			.replaceAll("\\(\\s+", "\\(")
			.replaceAll("(new [\\w\\.]+\\()(?=\\S)", "$1 ");

		// Leading whitespace would make String.split yield an empty first token, which startState
		// sends to the error state.
		String[] tokens = queryString.split("\\s+");

		// Holds the adapter, the token array, the current tokens and the two flags for this call
		// only.
		ParserContext context = new ParserContext(anAdapter, tokens);

		// make sure we start with the start

		State state = startState;
		
		// There is no final-state check. Parsing simply stops when the tokens run out or the state
		// becomes null, so the query ends wherever its last token left the graph.
		while (state != null && context.hasMoreTokens()) {
			// Makes the next token current before the transition is chosen. The entered state's
			// callbacks then pop or peek that same token.
			context.advance();
			// The transition is chosen using the new token and the flags left by the previous
			// state's callbacks.
			state = state.getNextState(context);
			state.stateEntered(context);
		}
	}

	/**
	 * Creates every State and wires its transitions and callbacks. The transitions of each state
	 * are added with pattern and flag checks first and an AlwaysTransition last as the fallback.
	 */
	protected void buildStateMachine() {
		errorState = new State( "Error");

		errorState.addCallback( new Callback() {

			public Object perform(Object data) {
				// The data passed in is the ParserContext, so its string form goes into the
				// exception message.
				throw new ParseException("Unexpected tokens." + data.toString());
			}
			
		});

		// Used by states entered on a keyword that carries no data ("select", "distinct", "new",
		// "from"). It empties the context so later pops see only the tokens that follow.
		Callback clearContext = new Callback() {
			public Object perform(Object data) {
				ParserContext context = (ParserContext) data;
				
				context.clear();
				context.continueFlag = false;
				context.endOfSectionFlag = false;
				
				return null;
			}
		};

		// Used where the entering token must stay in the context for a later callback to pop, such
		// as the class name or "sum(distinct".
		Callback clearFlags = new Callback() {
			public Object perform(Object data) {
				ParserContext context = (ParserContext) data;
				
				context.continueFlag = false;
				context.endOfSectionFlag = false;

				return null;
			}
		};

		 // Used by the continue and unsure states, which are often entered through a flag while
		 // the token that triggered them is still unparsed. That token is handed back for the next
		 // advance to read again. A bare "," or ")" is popped and dropped instead.
		 Callback returnToken = new Callback() {
			public Object perform(Object data) {
				ParserContext context = (ParserContext) data;
				 String currentToken = (String) context.peek();
				 if (GARBAGE_TOKEN_PATTERN.matcher(currentToken).matches()) {
					 context.pop();
				 } else {
					 context.returnToken();
				 }
				 context.continueFlag = false;
				 context.endOfSectionFlag = false;
					return null;
			}
		};
		
		// Create the states

		startState = new State("Start");

		selectClause = new State("Select Clause");
		selectDistinct = new State("Select Distinct");
		continueSelect = new State("Continue Select");

		selectWholeObject = new State("Select Whole Object");
		
		selectAttribute = new State("Select Attribute");
		
		selectAggregate = new State( "selectAggregate");
		
		selectPartialAggregateWithDistinct = new State( "selectPartialAggregateWithDistinct");
		selectAttributeForPartialAggregate = new State( "selectAttributeForPartialAggregate");
		
		selectConstant = new State( "selectConstant");
		
		selectCountStar = new State( "selectCountStar");

		columnAlias = new State("Column Alias");

		selectResultObject = new State( "Select Result Object");
		
		resultObjectType = new State( "Result Object Type");
		
		selectWholeObjectInResultObject = new State( "Select Whole Object In Result");
		
		selectAttributeInResultObject = new State( "Select Attribute In Result");
		
		selectAggregateInResultObject = new State( "selectAggregateInResultObject");
		
		selectPartialAggregateWithDistinctInResultObject = new State( "selectPartialAggregateWithDistinctInResultObject");
		selectAttributeForPartialAggregateInResultObject = new State( "selectAttributeForPartialAggregateInResultObject");
		
		selectConstantInResult = new State( "selectConstantInResult");
		
		selectCountStarInResult = new State( "selectCountStarInResult");
		
		continueInsideResultObject = new State("continueInsideResultObject");
		
		unsureIfDoneAfterResultObject = new State("unsureIfDoneAfterResultObject");
		
		fromClause = new State("From Clause");

		continueFrom = new State("Continue From");

		className = new State("Class Name");

		classAlias = new State("Class Alias");
		
		end = new State("End");

		//////////////////////////////////////////////////////
		// Add the transitions
		//////////////////////////////////////////////////////
		startState.addTransition(new RegexMatchingTransition(selectClause, "select"));
		// A query may also start at "from" with no select list.
		startState.addTransition(new RegexMatchingTransition(fromClause, "from"));
		startState.addTransition(new AlwaysTransition(errorState));

		selectClause.addTransition(new RegexMatchingTransition(selectDistinct, "distinct"));
		selectClause.addTransition(new RegexMatchingTransition(selectResultObject, "new"));
		// Constants are null, a run of digits or a single-quoted string, each with an optional
		// trailing comma.
		selectClause.addTransition(new RegexMatchingTransition(selectConstant, "(null|\\d+|\\'.*\\'),?"));
		// Matches count with exactly one character between its parentheses, such as "count(*)".
		selectClause.addTransition( new RegexMatchingTransition(selectCountStar, "count\\(.\\),?"));
		// \w excludes the dot, so "a" reaches selectWholeObject while "a.name" only matches the
		// next pattern.
		selectClause.addTransition( new RegexMatchingTransition(selectWholeObject, "\\w+,?"));
		selectClause.addTransition(new RegexMatchingTransition(selectAttribute, "\\w+\\.\\w+,?"));
		// An aggregate over one alias.attribute, such as "max(o.total)" or "max(o.total),".
		selectClause.addTransition(new RegexMatchingTransition(selectAggregate, "\\w+\\(\\w+\\.\\w+\\),?"));
		// Only the first half of a distinct aggregate; the attribute token is handled in
		// selectPartialAggregateWithDistinct.
		selectClause.addTransition(new RegexMatchingTransition(selectPartialAggregateWithDistinct, "\\w+\\(distinct"));
		selectClause.addTransition(new AlwaysTransition(errorState));
		selectClause.addCallback(clearContext);

		// "distinct" consumes no item itself. Whatever token follows moves on to continueSelect,
		// which hands it back for matching.
		selectDistinct.addTransition(new AlwaysTransition(continueSelect));
		selectDistinct.addCallback(clearContext);
		// Runs after clearContext has discarded the "distinct" token and marks the whole query
		// distinct on the adapter.
		selectDistinct.addCallback( new Callback() { 

			public Object perform(Object data) {
				((ParserContext)data).adapter.setDistinct(true);
				return data;
			}
		});

		// Same item patterns as selectClause, except that "distinct" is only accepted directly
		// after "select".
		continueSelect.addTransition( new RegexMatchingTransition(selectResultObject, "new"));
		continueSelect.addTransition(new RegexMatchingTransition(selectConstant, "(null|\\d+|\\'.*\\'),?"));
		continueSelect.addTransition(new RegexMatchingTransition(selectCountStar, "count\\(.\\),?"));
		continueSelect.addTransition(new RegexMatchingTransition(selectWholeObject, "\\w+,?"));
		continueSelect.addTransition(new RegexMatchingTransition(selectAttribute, "\\w+\\.\\w+,?"));
		continueSelect.addTransition(new RegexMatchingTransition(selectAggregate, "\\w+\\(\\w+\\.\\w+\\),?"));
		continueSelect.addTransition(new RegexMatchingTransition(selectPartialAggregateWithDistinct, "\\w+\\(distinct"));
		continueSelect.addTransition(new AlwaysTransition(errorState));
		continueSelect.addCallback(returnToken);

		// The flag check comes first. After an item like "a," the next token starts a new item
		// whatever it is. A separate "," token reaches the same state and is dropped there by
		// returnToken.
		selectWholeObject.addTransition(new TransitionOnContinueFlag(continueSelect));
		selectWholeObject.addTransition( new RegexMatchingTransition(continueSelect, ","));
		selectWholeObject.addTransition( new RegexMatchingTransition(fromClause, "from"));
		selectWholeObject.addTransition( new AlwaysTransition(errorState));
		selectWholeObject.addCallback( new Callback() {

			public Object perform(Object data) {
				return selectWholeObject(data);
			}
		});
		
		selectAttribute.addTransition(new TransitionOnContinueFlag(continueSelect));
		selectAttribute.addTransition( new RegexMatchingTransition(continueSelect, ","));
		selectAttribute.addTransition( new RegexMatchingTransition(fromClause, "from"));
		selectAttribute.addTransition( new AlwaysTransition(errorState));
		selectAttribute.addCallback( new Callback() {

			public Object perform(Object data) {
				return selectAttribute(data);
			}
		});
		
		selectConstant.addTransition(new TransitionOnContinueFlag(continueSelect));
		selectConstant.addTransition( new RegexMatchingTransition(continueSelect, ","));
		selectConstant.addTransition( new RegexMatchingTransition(fromClause, "from"));
		// Only constants, counts and aggregates accept a following alias word. Whole objects and
		// attributes do not.
		selectConstant.addTransition( new RegexMatchingTransition(columnAlias, "\\w+,?"));
		selectConstant.addTransition( new AlwaysTransition(errorState));
		selectConstant.addCallback( new Callback() {

			public Object perform(Object data) {
				return HQLParserFSM.this.selectConstant(data);
			}
		});
		
		selectCountStar.addTransition(new TransitionOnContinueFlag(continueSelect));
		selectCountStar.addTransition( new RegexMatchingTransition(continueSelect, ","));
		selectCountStar.addTransition( new RegexMatchingTransition(fromClause, "from"));
		selectCountStar.addTransition( new RegexMatchingTransition(columnAlias, "\\w+,?"));
		selectCountStar.addTransition( new AlwaysTransition(errorState));
		selectCountStar.addCallback( new Callback() {

			public Object perform(Object data) {
				return selectCountStar(data);
			}
		});
		
		selectAggregate.addTransition(new TransitionOnContinueFlag(continueSelect));
		selectAggregate.addTransition( new RegexMatchingTransition(continueSelect, ","));
		selectAggregate.addTransition( new RegexMatchingTransition(fromClause, "from"));
		selectAggregate.addTransition( new RegexMatchingTransition(columnAlias, "\\w+,?"));
		selectAggregate.addTransition( new AlwaysTransition(errorState));
		selectAggregate.addCallback( new Callback() {
			
			public Object perform(Object data) {
				return selectAggregate(data);
			}
		});
		
		// The second half must be "alias.attr)" with an optional comma, e.g. "o.total)".
		selectPartialAggregateWithDistinct.addTransition( new RegexMatchingTransition(selectAttributeForPartialAggregate, "\\w+\\.\\w+\\),?"));
		selectPartialAggregateWithDistinct.addTransition( new AlwaysTransition(errorState));
		// The "sum(distinct" token is left in the context so selectDistinctAggregate can pop it
		// together with the attribute.
		selectPartialAggregateWithDistinct.addCallback( clearFlags);
		
		selectAttributeForPartialAggregate.addTransition(new TransitionOnContinueFlag(continueSelect));
		selectAttributeForPartialAggregate.addTransition( new RegexMatchingTransition(continueSelect, ","));
		selectAttributeForPartialAggregate.addTransition( new RegexMatchingTransition(fromClause, "from"));
		selectAttributeForPartialAggregate.addTransition( new RegexMatchingTransition(columnAlias, "\\w+,?"));
		selectAttributeForPartialAggregate.addTransition( new AlwaysTransition(errorState));
		selectAttributeForPartialAggregate.addCallback( new Callback() {
			
			public Object perform(Object data) {
				return selectDistinctAggregate(data);
			}
		});
		
		// After the alias, the same separators as any other item apply.
		columnAlias.addTransition(new TransitionOnContinueFlag(continueSelect));
		columnAlias.addTransition( new RegexMatchingTransition(continueSelect, ","));
		columnAlias.addTransition( new RegexMatchingTransition(fromClause, "from"));
		columnAlias.addTransition( new AlwaysTransition(errorState));
		columnAlias.addCallback( new Callback() {

			public Object perform(Object data) {
				return columnAlias(data);
			}
		});

		// result object - we have several subgraphs to design

		selectResultObject.addTransition( new RegexMatchingTransition( resultObjectType, "[\\w\\.]+\\("));
		selectResultObject.addTransition( new AlwaysTransition( errorState));
		// Drops the "new" token, so the class-name token is the only one resultObjectType pops.
		selectResultObject.addCallback( clearContext);

		// Each argument pattern allows an optional ")" and comma, so the last argument may close
		// the constructor, as in "b.name)" or "b.name),".
		resultObjectType.addTransition( new RegexMatchingTransition( selectConstantInResult, "(null|\\d+|\\'.*\\'),?\\)?\\,?"));
		resultObjectType.addTransition( new RegexMatchingTransition( selectCountStarInResult, "count\\(.\\),?\\)?\\,?"));
		resultObjectType.addTransition( new RegexMatchingTransition( selectWholeObjectInResultObject, "\\w+,?\\)?\\,?"));
		resultObjectType.addTransition( new RegexMatchingTransition( selectAttributeInResultObject, "\\w+\\.\\w+,?\\)?\\,?"));
		resultObjectType.addTransition( new RegexMatchingTransition( selectAggregateInResultObject, "\\w+\\(\\w+\\.\\w+\\),?\\)?\\,?"));
		resultObjectType.addTransition( new RegexMatchingTransition( selectPartialAggregateWithDistinctInResultObject, "\\w+\\(distinct"));
		resultObjectType.addTransition( new AlwaysTransition( errorState));
		resultObjectType.addCallback( new Callback() {

			public Object perform(Object data) {
				return HQLParserFSM.this.resultObjectType(data);
			}
		});
		
		// Checked in order. A token ending "),"' (both flags) returns to the outer select list. A
		// bare ")" (end flag only) leads to unsureIfDoneAfterResultObject. A trailing comma
		// (continue flag only) leads to the next constructor argument. The regex forms cover the
		// same cases when the punctuation is a separate token.
		selectWholeObjectInResultObject.addTransition( new TransitionOnContinueAndEndOfSectionFlags( continueSelect));
		selectWholeObjectInResultObject.addTransition( new RegexMatchingTransition( continueSelect, "\\),"));
		selectWholeObjectInResultObject.addTransition( new TransitionOnEndOfSectionFlag(unsureIfDoneAfterResultObject));
		selectWholeObjectInResultObject.addTransition( new RegexMatchingTransition( unsureIfDoneAfterResultObject, "\\)"));
		selectWholeObjectInResultObject.addTransition(new TransitionOnContinueFlag(continueInsideResultObject));
		selectWholeObjectInResultObject.addTransition( new RegexMatchingTransition(continueInsideResultObject, ","));
		selectWholeObjectInResultObject.addTransition( new AlwaysTransition( errorState));
		selectWholeObjectInResultObject.addCallback( new Callback() {

			public Object perform(Object data) {
				return HQLParserFSM.this.selectWholeObject(data);
			}
		});
		
		selectAttributeInResultObject.addTransition( new TransitionOnContinueAndEndOfSectionFlags( continueSelect));
		selectAttributeInResultObject.addTransition( new RegexMatchingTransition( continueSelect, "\\),"));
		selectAttributeInResultObject.addTransition( new TransitionOnEndOfSectionFlag(unsureIfDoneAfterResultObject));
		selectAttributeInResultObject.addTransition( new RegexMatchingTransition( unsureIfDoneAfterResultObject, "\\)"));
		selectAttributeInResultObject.addTransition(new TransitionOnContinueFlag(continueInsideResultObject));
		selectAttributeInResultObject.addTransition( new RegexMatchingTransition(continueInsideResultObject, ","));
		selectAttributeInResultObject.addTransition( new AlwaysTransition( errorState));
		selectAttributeInResultObject.addCallback( new Callback() {

			public Object perform(Object data) {
				return HQLParserFSM.this.selectAttribute(data);
			}
		});
		
		selectConstantInResult.addTransition( new TransitionOnContinueAndEndOfSectionFlags( continueSelect));
		selectConstantInResult.addTransition( new RegexMatchingTransition( continueSelect, "\\),"));
		selectConstantInResult.addTransition( new TransitionOnEndOfSectionFlag(unsureIfDoneAfterResultObject));
		selectConstantInResult.addTransition( new RegexMatchingTransition( unsureIfDoneAfterResultObject, "\\)"));
		selectConstantInResult.addTransition(new TransitionOnContinueFlag(continueInsideResultObject));
		selectConstantInResult.addTransition( new RegexMatchingTransition(continueInsideResultObject, ","));
		selectConstantInResult.addTransition( new AlwaysTransition( errorState));
		selectConstantInResult.addCallback( new Callback() {

			public Object perform(Object data) {
				return HQLParserFSM.this.selectConstant(data);
			}
		});
		
		selectCountStarInResult.addTransition( new TransitionOnContinueAndEndOfSectionFlags( continueSelect));
		selectCountStarInResult.addTransition( new RegexMatchingTransition( continueSelect, "\\),"));
		selectCountStarInResult.addTransition( new TransitionOnEndOfSectionFlag(unsureIfDoneAfterResultObject));
		selectCountStarInResult.addTransition( new RegexMatchingTransition( unsureIfDoneAfterResultObject, "\\)"));
		selectCountStarInResult.addTransition( new TransitionOnContinueFlag(continueInsideResultObject));
		selectCountStarInResult.addTransition( new RegexMatchingTransition(continueInsideResultObject, ","));
		selectCountStarInResult.addTransition( new AlwaysTransition( errorState));
		selectCountStarInResult.addCallback( new Callback() {

			public Object perform(Object data) {
				return HQLParserFSM.this.selectCountStar(data);
			}
		});
		
		selectAggregateInResultObject.addTransition( new TransitionOnContinueAndEndOfSectionFlags( continueSelect));
		selectAggregateInResultObject.addTransition( new RegexMatchingTransition( continueSelect, "\\),"));
		selectAggregateInResultObject.addTransition( new TransitionOnEndOfSectionFlag(unsureIfDoneAfterResultObject));
		selectAggregateInResultObject.addTransition( new RegexMatchingTransition( unsureIfDoneAfterResultObject, "\\)"));
		selectAggregateInResultObject.addTransition(new TransitionOnContinueFlag(continueInsideResultObject));
		selectAggregateInResultObject.addTransition( new RegexMatchingTransition(continueInsideResultObject, ","));
		selectAggregateInResultObject.addTransition( new AlwaysTransition( errorState));
		selectAggregateInResultObject.addCallback( new Callback() {
			
			public Object perform(Object data) {
				return selectAggregate(data);
			}
		});
		
		selectPartialAggregateWithDistinctInResultObject.addTransition( new RegexMatchingTransition( selectAttributeForPartialAggregateInResultObject, "\\w+\\.\\w+\\),?\\)?\\,?"));
		selectPartialAggregateWithDistinctInResultObject.addTransition( new AlwaysTransition( errorState));
		// Keeps the "sum(distinct" token in the context for the following attribute state to pop.
		selectPartialAggregateWithDistinctInResultObject.addCallback( clearFlags);
		
		selectAttributeForPartialAggregateInResultObject.addTransition( new TransitionOnContinueAndEndOfSectionFlags( continueSelect));
		selectAttributeForPartialAggregateInResultObject.addTransition( new RegexMatchingTransition( continueSelect, "\\),"));
		selectAttributeForPartialAggregateInResultObject.addTransition( new TransitionOnEndOfSectionFlag(unsureIfDoneAfterResultObject));
		selectAttributeForPartialAggregateInResultObject.addTransition( new RegexMatchingTransition( unsureIfDoneAfterResultObject, "\\)"));
		selectAttributeForPartialAggregateInResultObject.addTransition(new TransitionOnContinueFlag(continueInsideResultObject));
		selectAttributeForPartialAggregateInResultObject.addTransition( new RegexMatchingTransition(continueInsideResultObject, ","));
		selectAttributeForPartialAggregateInResultObject.addTransition( new AlwaysTransition( errorState));
		selectAttributeForPartialAggregateInResultObject.addCallback( new Callback() {
			
			public Object perform(Object data) {
				return selectDistinctAggregate(data);
			}
		});
		
		// Same argument patterns as resultObjectType; reached only after a comma between
		// constructor arguments.
		continueInsideResultObject.addTransition( new RegexMatchingTransition( selectConstantInResult, "(null|\\d+|\\'.*\\'),?\\)?\\,?"));
		continueInsideResultObject.addTransition( new RegexMatchingTransition( selectCountStarInResult, "count\\(.\\),?\\)?\\,?"));
		continueInsideResultObject.addTransition( new RegexMatchingTransition( selectWholeObjectInResultObject, "\\w+,?\\)?\\,?"));
		continueInsideResultObject.addTransition( new RegexMatchingTransition( selectAttributeInResultObject, "\\w+\\.\\w+,?\\)?\\,?"));
		continueInsideResultObject.addTransition( new RegexMatchingTransition( selectAggregateInResultObject, "\\w+\\(\\w+\\.\\w+\\),?\\)?\\,?"));
		continueInsideResultObject.addTransition( new RegexMatchingTransition( selectPartialAggregateWithDistinctInResultObject, "\\w+\\(distinct"));
		continueInsideResultObject.addTransition( new AlwaysTransition( errorState));
		continueInsideResultObject.addCallback( returnToken);
		
		// After the constructor closes, either a comma starts another select item or "from" starts
		// the from clause.
		unsureIfDoneAfterResultObject.addTransition( new RegexMatchingTransition( continueSelect, ","));
		unsureIfDoneAfterResultObject.addTransition( new RegexMatchingTransition( fromClause, "from"));
		unsureIfDoneAfterResultObject.addTransition( new AlwaysTransition( errorState));
		// A "," token is dropped. A "from" that arrived through the end flag is handed back and
		// read again, and then leads to fromClause.
		unsureIfDoneAfterResultObject.addCallback( returnToken);
		
		// Class names are a word character followed by word characters or dots, such as "com.x.A".
		fromClause.addTransition(new RegexMatchingTransition(className, "\\w+[\\.\\w]+"));
		fromClause.addTransition( new AlwaysTransition(errorState));
		fromClause.addCallback( clearContext);

		continueFrom.addTransition(new RegexMatchingTransition(className, "\\w+[\\.\\w]+"));
		continueFrom.addTransition( new AlwaysTransition(errorState));
		continueFrom.addCallback( returnToken);

		className.addTransition( new RegexMatchingTransition(classAlias, "\\w+,?"));
		className.addTransition( new AlwaysTransition(errorState));
		// Leaves the class-name token in the context; classAlias pops it after the alias.
		className.addCallback( clearFlags);

		// "com.x.A a," sets the continue flag, so the next class name goes through continueFrom,
		// which hands it back to be read again.
		classAlias.addTransition(new TransitionOnContinueFlag(continueFrom));
		classAlias.addTransition( new RegexMatchingTransition(continueFrom, ","));
		// Any other token after an alias, for example "where", ends the from list.
		classAlias.addTransition( new AlwaysTransition(end));
		classAlias.addCallback( new Callback() {

			public Object perform(Object data) {
				return classAlias(data);
			}
		});
	}

	/**
	 * Strips the comma before the parenthesis, so "5)," yields "5" with both flags set. "5" alone
	 * clears both flags so the next transition does not act on stale values.
	 */
	protected Object selectConstant(Object data) {
		ParserContext context = (ParserContext) data;
		String constant = (String) context.pop();
		
		if (constant.endsWith(",")) {
			constant = constant.substring(0, constant.length() - 1); // chop off comma
			context.continueFlag = true;
		} else {
			context.continueFlag = false;
		}
		
		if (constant.endsWith(")")) {
			constant = constant.substring(0, constant.length() - 1); // chop off close parentheses
			context.endOfSectionFlag = true;
		} else {
			context.endOfSectionFlag = false;
		}

		context.adapter.selectConstant(constant);

		return context;
	}

	/**
	 * Only a doubled "))" counts as the end of a constructor, since a single ")" belongs to count
	 * itself. "count(*))" becomes "count(*)" with the end flag set, while "count(*)" is left
	 * whole.
	 */
	protected Object selectCountStar(Object data) {
		ParserContext context = (ParserContext) data;
		String countStar = (String) context.pop();
		
		if (countStar.endsWith(",")) {
			countStar = countStar.substring(0, countStar.length() - 1); // chop off comma
			context.continueFlag = true;
		} else {
			context.continueFlag = false;
		}

		if (countStar.endsWith("))")) {
			countStar = countStar.substring(0, countStar.length() - 1); // chop off closing parentheses
			context.endOfSectionFlag = true;
		} else {
			context.endOfSectionFlag = false;
		}
		
		// For all practical reasons we treat count() as a constant.
		// The same is true for *
		context.adapter.selectConstant(countStar);

		return context;
	}

	/**
	 * Shared by the top-level and result-object states. Inside "new X(...)" a trailing ")" marks
	 * the last argument, e.g. "a)" selects "a" with the end flag set.
	 */
	Object selectWholeObject(Object data) {
		ParserContext context = (ParserContext) data;
		String alias = (String) context.pop();
		
		if (alias.endsWith(",")) {
			alias = alias.substring(0, alias.length() - 1); // chop off comma
			context.continueFlag = true;
		} else {
			context.continueFlag = false;
		}

		if (alias.endsWith(")")) {
			alias = alias.substring(0, alias.length() - 1); // chop off closing parentheses
			context.endOfSectionFlag = true;
		} else {
			context.endOfSectionFlag = false;
		}

		context.adapter.selectObject(alias);

		return context;
	}
	
	/**
	 * Same comma-then-parenthesis stripping as selectWholeObject. "o.name)," becomes "o.name" with
	 * both flags set before the adapter receives it.
	 */
	Object selectAttribute(Object data) {
		ParserContext context = (ParserContext) data;
		String aliasAndAttribute = (String) context.pop();
		
		if (aliasAndAttribute.endsWith(",")) {
			aliasAndAttribute = aliasAndAttribute.substring(0, aliasAndAttribute.length() - 1); // chop off comma
			context.continueFlag = true;
		} else {
			context.continueFlag = false;
		}

		if (aliasAndAttribute.endsWith(")")) {
			aliasAndAttribute = aliasAndAttribute.substring(0, aliasAndAttribute.length() - 1); // chop off closing parentheses
			context.endOfSectionFlag = true;
		} else {
			context.endOfSectionFlag = false;
		}


		context.adapter.selectAttribute(aliasAndAttribute);

		return context;
	}
	
	/**
	 * Uses the same "))" rule as selectCountStar, because the function's own ")" must survive:
	 * "max(o.total))" becomes "max(o.total)".
	 */
	Object selectAggregate(Object data) {
		ParserContext context = (ParserContext) data;
		String aggregateFunction = (String) context.pop();
		
		if (aggregateFunction.endsWith(",")) {
			aggregateFunction = aggregateFunction.substring(0, aggregateFunction.length() - 1); // chop off comma
			context.continueFlag = true;
		} else {
			context.continueFlag = false;
		}
		
		if (aggregateFunction.endsWith("))")) {
			aggregateFunction = aggregateFunction.substring(0, aggregateFunction.length() - 1); // chop off closing parentheses
			context.endOfSectionFlag = true;
		} else {
			context.endOfSectionFlag = false;
		}

		Matcher matcher = AlvotoDB11gReportQueryAdapter.AGGREGATE_FUNCTION_PATTERN.matcher(aggregateFunction);
		
		// matches() must be called before group() can be read. The three captured groups are
		// passed to selectFunction in order.
		matcher.matches();

		context.adapter.selectFunction(matcher.group(1), matcher.group(2), matcher.group(3));

		return context;
	}

	/**
	 * Pops the attribute token first and then the "sum(distinct" token left by the previous state,
	 * and joins them with a space. For example, "sum(distinct" and "o.total))" give "sum(distinct
	 * o.total)" with the end flag set.
	 */
	Object selectDistinctAggregate(Object data) {
		ParserContext context = (ParserContext) data;
		String aggregateFunction = (String) context.pop();
		
		String function = (String) context.pop();

		aggregateFunction = function + " " + aggregateFunction;
		
		if (aggregateFunction.endsWith(",")) {
			aggregateFunction = aggregateFunction.substring(0, aggregateFunction.length() - 1); // chop off comma
			context.continueFlag = true;
		} else {
			context.continueFlag = false;
		}
		
		if (aggregateFunction.endsWith("))")) {
			aggregateFunction = aggregateFunction.substring(0, aggregateFunction.length() - 1); // chop off closing parentheses
			context.endOfSectionFlag = true;
		} else {
			context.endOfSectionFlag = false;
		}

		Matcher matcher = AlvotoDB11gReportQueryAdapter.DISTINCT_AGGREGATE_FUNCTION_PATTERN.matcher(aggregateFunction);
		
		matcher.matches();

		// Same three groups as selectAggregate, with true added for the distinct form.
		context.adapter.selectFunction(matcher.group(1), matcher.group(2), matcher.group(3), true);

		return context;
	}
	
	/**
	 * Strips only a trailing comma; endOfSectionFlag keeps the value the previous item set.
	 * Example: "sum(o.total) as amount," reaches here as "amount,", names the last function
	 * "amount" and sets the continue flag.
	 */
	Object columnAlias(Object data) {
		ParserContext context = (ParserContext) data;
		String columnAlias = (String) context.pop();
		
		if (columnAlias.endsWith(",")) {
			columnAlias = columnAlias.substring(0, columnAlias.length() - 1); // chop off comma
			context.continueFlag = true;
		} else {
			context.continueFlag = false;
		}

		context.adapter.setFieldAliasForLastFunction(columnAlias);
		return context;
	}

	/**
	 * Pops the alias first and then the class name that className left in the context. "com.x.A"
	 * followed by "a," calls addFromClass("com.x.A", "a") and sets the continue flag.
	 */
	Object classAlias(Object data) {
		ParserContext context = (ParserContext) data;
		String alias = (String) context.pop();
		
		if (alias.endsWith(",")) {
			alias = alias.substring(0, alias.length() - 1); // chop off comma
			context.continueFlag = true;
		} else {
			context.continueFlag = false;
		}

		String className = (String) context.pop();

		context.adapter.addFromClass(className, alias);

		return context;
	}
	
	/**
	 * The token always ends with "(" because of the transition pattern, so "com.x.Dto(" becomes
	 * "com.x.Dto". Any exception from the adapter is rethrown as a ParseException carrying the
	 * class name.
	 */
	Object resultObjectType(Object data) {
		ParserContext context = (ParserContext) data;
		String className = (String) context.pop();
		className = className.substring(0, className.length() - 1); // chop off the (
		
		try {
			context.adapter.setResultType(className);
			return context;
		} catch ( Exception ex) {
			throw new ParseException( className, ex);
		}
	}
}
