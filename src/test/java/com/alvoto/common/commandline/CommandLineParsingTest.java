/*
 * Tests the command-line parsing the tools depend on. Handler and its Parameter options and
 * arguments are checked through handleParse's boolean result and getErrorOnParse's message.
 * ImportExportArguments is checked as it reads a full command line. AlvotoCmdLine is checked for
 * prompt-line splitting and command lookup. Each test builds fresh parameters, so parsed values
 * never carry over between tests.
 */
package com.alvoto.common.commandline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.vcrypt.utility.cmdline.AlvotoCmdLine;
import com.alvoto.vcrypt.utility.importExport.ImportExportArguments;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The command-line parsing the tools rest on: Handler / CommandLineParser options and arguments,
 * ImportExportArguments on top of them, and the prompt line splitting of AlvotoCmdLine.
 */
public class CommandLineParsingTest {

	/**
	 * Builds a Handler with the given options and one string argument "name". Quitting on a parse
	 * error is turned off, so a failed parse returns false and leaves a message the test can
	 * assert.
	 */
	static Handler handler(Parameter... options) {
		Handler h = new Handler("tool", "tool usage", options, new Parameter[] { new StringParameter("name", null, true, true) });
		h.setQuitIfParseError(false);
		return h;
	}

	@Test
	void optionsTakeTheNextTokenOrAnInlineValue() {
		StringParameter action = new StringParameter("action", new String[] { "import", "export" }, true);
		IntegerParameter count = new IntegerParameter("count", true);
		Handler h = handler(action, count);
		// Both value forms work: "-action export" takes the next token, and "--count=3" takes the
		// text after '='. The integer option still hands back the string "3".
		assertTrue(h.handleParse(new String[] { "-action", "export", "--count=3" }));
		assertEquals("export", action.getValue());
		assertEquals("3", count.getValue());
	}

	@Test
	void valueOutsideTheAcceptedOnesFails() {
		StringParameter action = new StringParameter("action", new String[] { "import", "export" }, true);
		Handler h = handler(action);
		// "delete" is not among the accepted values, so the parse fails and reports this exact
		// message.
		assertFalse(h.handleParse(new String[] { "-action", "delete" }));
		assertEquals("Value [delete] Not Acceptable", h.getErrorOnParse());
	}

	@Test
	void parseErrors() {
		StringParameter single = new StringParameter("action", null, true);
		Handler h = handler(single);
		// A single-valued option given twice fails. So does an option with no value after it, and
		// an empty command line.
		assertFalse(h.handleParse(new String[] { "-action", "a", "-action", "b" }));
		assertEquals("Specified more than once", h.getErrorOnParse());
		assertFalse(handler(new StringParameter("action", null, true)).handleParse(new String[] { "-action" }));
		assertFalse(handler(new StringParameter("action", null, true)).handleParse(new String[0]));
		Handler unknown = handler(new StringParameter("action", null, true));
		// An option the handler does not declare fails the parse as well.
		assertFalse(unknown.handleParse(new String[] { "-other", "x" }));
	}

	@Test
	void multivaluedOptionKeepsEveryValueAndArgumentsFollowTheOptions() {
		StringParameter names = new StringParameter("n", null, true, true);
		StringParameter arg = new StringParameter("name", null, true, true);
		Handler h = new Handler("tool", "usage", new Parameter[] { names }, new Parameter[] { arg });
		h.setQuitIfParseError(false);
		// Repeated "-n" keeps both values in order. "--" ends the options, so "-x" and "y" both go
		// to the argument as plain values.
		assertTrue(h.handleParse(new String[] { "-n", "a", "-n", "b", "--", "-x", "y" }));
		assertEquals(Arrays.asList("a", "b"), names.getValues());
		assertEquals(Arrays.asList("-x", "y"), arg.getValues());
	}

	@Test
	void importExportArgumentsReadTheCommandLine() {
		// Given "-submodule" twice, the value read is the later one, "all". The string "false" for
		// "-includeelements" reads back as boolean false.
		ImportExportArguments a = new ImportExportArguments(new String[] { "-action", "export", "-module", "groups",
				"-exportmode", "file", "-outdir", "/tmp/out", "-includeelements", "false", "-submodule", "users", "-submodule", "all" });
		assertEquals("export", a.getAction());
		assertEquals("groups", a.getModule());
		assertEquals("file", a.getExportMode());
		assertEquals("all", a.getSubModule());
		assertFalse(a.getIncludeListElements());

		ImportExportArguments imp = new ImportExportArguments(new String[] { "-action", "import", "-module", "policy",
				"-name", "a.zip", "-name", "b.zip" });
		assertEquals(Arrays.asList("a.zip", "b.zip"), Arrays.asList(imp.getNames()));
		// With no "-exportmode" given, the export mode comes out as "zip".
		assertEquals("zip", imp.getExportMode());
	}

	@Test
	void promptLinesSplitOnBlanksOutsideQuotes() {
		// Runs of blanks collapse into one separator. Quoted text stays one token and loses its
		// quotes.
		assertEquals(Arrays.asList("set-config", "a.b", "two words"),
				Arrays.asList(AlvotoCmdLine.splitCommandLine("set-config  a.b \"two words\"")));
		// Backslashes outside quotes are kept as they are, so Windows paths survive splitting.
		assertEquals(Arrays.asList("read", "C:\\dir\\file"), Arrays.asList(AlvotoCmdLine.splitCommandLine("read C:\\dir\\file")));
		// An unknown command gives null, and a leading dash is ignored when looking up a command.
		assertNull(AlvotoCmdLine.getCmd("no-such-command"));
		assertEquals(AlvotoCmdLine.getCmd("get-config"), AlvotoCmdLine.getCmd("-get-config"));
	}
}
