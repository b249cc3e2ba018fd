/*
 * Holds the option and positional-argument Parameters for one command and drives parsing of its
 * command line. Options live in a map keyed by lowercased key and arguments in an ordered list,
 * which CommandLineParser.doParse fills in place. handleParse then checks required entries with
 * seeIfRequired. On failure, by default it logs the description and error and exits the JVM with
 * status 1; with quitIfParseError off it records the message for getErrorOnParse and returns
 * false.
 */
package com.alvoto.common.commandline;

import com.alvoto.common.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Handler {

	private static Logger mLogger = Logger.getLogger(Handler.class);
	private String command;
	private String description;
	private HashMap allOptions = new HashMap();
	private ArrayList allArguments = new ArrayList();
	private CommandLineParser cmdParser;
	private boolean quitIfParseError = true ;
	private String errorOnParse;

	public Handler(String command, String description, Parameter[] Options,
			Parameter[] args, CommandLineParser parser) {
		setCommand(command);
		setDescription(description);
		setAllOptions(Options);
		setAllArguments(args);
		setCmdParser(parser);
	}
	public Handler(String command, String description, Parameter[] Options, Parameter[] args) {
	    this.command = command;
	    this.description = description;
	    setAllOptions(Options);
	    setAllArguments(args);
	    cmdParser = new CommandLineParser();  
	  }

	/**
	 * Returns true on success, and an empty or null command line counts as an error. Values stay
	 * in the Parameters after parsing, so a second call on the same Handler appends to them, and
	 * single-valued ones then fail.
	 */
	public boolean handleParse(String[] clargs) {
		try {
			if (clargs == null || clargs.length < 1) {
				throw new AlvotoCommandLineException(
						"No Parameter Specified.");
			}
			CommandLineParser.doParse(clargs, allOptions, allArguments);
			mLogger.debug("Parse sucessful");
			mLogger.debug("OPTIONS ARE[" + allOptions +"]");
			seeIfRequired();
		} catch (AlvotoCommandLineException e) {
			if (!quitIfParseError) {
				errorOnParse= e.getMessage();
				return false;
			}
			mLogger.warn("We must quit the JVM instance.");
			printHelpMessage(e.getMessage());
			System.exit(1);
		}

		return true;
	}

	public void setCmdParser(CommandLineParser parser) {
		cmdParser = parser;
	}

	public CommandLineParser getCmdParser() {
		return cmdParser;
	}

	public void setQuitIfParseError(boolean val) {
		quitIfParseError = val;
	}

	public boolean getQuitIfParseError() {
		return quitIfParseError;
	}

	public void setAllArguments(Parameter[] args) {
		allArguments.clear();
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				addAllArguments(args[i]);

			}
		}
	}

	/**
	 * Keeps the list parseable by position. Nothing may follow a multi-valued argument, since it
	 * would take every remaining token. A non-optional argument may not follow an optional one, so
	 * [optional, required] is rejected while [required, optional] is accepted.
	 */
	public void addAllArguments(Parameter arg) {
		if (arg == null)
			throw new IllegalArgumentException();
		if (allArguments.size() > 0) {
			Parameter lastArg = ((Parameter) allArguments
					.get(allArguments.size() - 1));
			if (lastArg.isMultiValued())
				throw new IllegalArgumentException();

			if (!arg.isParamOptional() && lastArg.isParamOptional())
				throw new IllegalArgumentException();

		}
		allArguments.add(arg);

	}

	public List getAllArguments() {
		return allArguments;
	}

	public Parameter getAllArguments(String tag) {

		Iterator itr = allArguments.iterator();

		while (itr.hasNext()) {
			Parameter arg = (Parameter) itr.next();
			if (arg.getLabel().equals(tag)) {
				return arg;
			}
		}
		return null;

	}

	public void setAllOptions(Parameter[] options) {

		allOptions.clear();

		if (options != null) {
			for (int i = 0; i < options.length; i++) {
				addAllOption(options[i]);
			}

		}
	}

	public void addAllOption(Parameter opt) {
		if (opt == null)
			throw new NullPointerException();

		if (allOptions.containsKey(opt.getLabel()))
			throw new IllegalArgumentException();

		// Keys are lowercased because the parser lowercases tags before looking them up.
		allOptions.put(opt.getKey().toLowerCase(), opt);

	}

	public Collection getAllOptions() {
		return allOptions.values();
	}

	public Parameter getAllOptions(String tag) {

		return (Parameter) allOptions.get(tag);
	}

	public void setDescription(String description) {

		if (description == null || description.length() <= 0) {
			throw new IllegalArgumentException();
		} else {
			this.description = description;
		}
	}

	public String getDescription() {
		return description;
	}

	public void setCommand(String command) {

		if (command == null && command.length() <= 0) {
			throw new IllegalArgumentException();
		} else {
			this.command = command;
		}
	}

	public String getCommand() {
		return command;
	}

	public void setErrorOnParse(String parseError) {
		errorOnParse	= parseError;
	}
	public String getErrorOnParse() {
		return errorOnParse;
	}
	/**
	 * An entry counts as required only when isRequiredParam is true and isParamOptional is false.
	 * Both Parameter classes default optional to true, so setOptional(false) is needed as well. A
	 * value that is null or empty fails.
	 */
	private void seeIfRequired() throws AlvotoCommandLineException {
		Iterator itr = allOptions.values().iterator();

		while (itr.hasNext()) {
			Parameter p = (Parameter) itr.next();
			mLogger.debug("setIfRequired Paramter[" + p + "]");
			if (p.isRequiredParam() && !p.isParamOptional()) {

				if (p.getValue() == null || p.getValue().length() < 1) {
					throw new AlvotoCommandLineException(
							"Required Parameter not set");
				}
			}
		}

		Iterator itr1 = allArguments.iterator();
		while (itr1.hasNext()) {
			Parameter p = (Parameter) itr1.next();
			if (p.isRequiredParam() && !p.isParamOptional()) {
				if (p.getValue() == null || p.getValue().length() < 1) {
					throw new AlvotoCommandLineException(
							"Required Argument not set");
				}
			}
		}
	}
	/**
	 * Writes the description, a blank line and the error at error level.
	 */
	public void printHelpMessage(String pError) {
	  mLogger.error(description + "\n\n" +pError);
	}

}
