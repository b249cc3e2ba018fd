/*
 * Parses a command line into caller-supplied Parameter objects. doParse first consumes leading
 * option tokens through handleOptions, which resolves each tag against the opts map and returns
 * the index where options stopped. It then hands that index to handleArguments, which assigns the
 * remaining tokens in order to the argument list. Values are stored through addValue, so the
 * passed map and list are changed in place, and any error surfaces as AlvotoCommandLineException.
 */
package com.alvoto.common.commandline;

import com.alvoto.common.logger.Logger;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommandLineParser {

  private static Logger mLogger = Logger.getLogger(CommandLineParser.class);

  /**
   * A null command line is treated as empty; any failure, including runtime ones, is rethrown as
   * AlvotoCommandLineException, with a fallback message when the cause has none.
   */
  public static void doParse(String[] clargs, Map opts, List args)
    throws AlvotoCommandLineException {
    mLogger.debug("doParse [" + clargs + "] opts[" + opts + "] args"
      + args + "]");
    if (clargs == null)
      clargs = new String[0];
    try {
      int i = handleOptions(clargs, opts);
      handleArguments(i, clargs, args);
      return;
    }catch (Exception e) {
        mLogger.debug("Exception occured", e);
        String lErrorMsg = e.getMessage();
        if (lErrorMsg == null || lErrorMsg.length()<1) {
                lErrorMsg = "Exception while processing Arguments or Options";
        }
        throw new AlvotoCommandLineException(lErrorMsg);
  }
  }

  /**
   * Returns the index of the first token that is not an option. Example: {"--out=a.txt", "-v",
   * "x", "file"} stores "a.txt" under out, takes the next token "x" as v's value, stops at "file"
   * and returns 3. A lone "--" is skipped and ends option scanning, so later tokens are arguments
   * even if they start with '-'.
   */
  private static int handleOptions(String params[], Map options)
    throws Exception {
    mLogger.debug("handleOptions called...");
    int i = 0;
    for (; i < params.length; i++) {
      String val = null;
      mLogger.debug("handleOptions : param[" + i + "]"
        + params[i]);
      if (params[i].equals("--")) {
        i++;
        break;
      }
      if (!params[i].startsWith("-")) {
        mLogger.debug("handleOptions break the loop");
        break;
      }
      int tagIdx = 1;
      if (params[i].startsWith("--"))
        tagIdx = 2;
      // Only a lone "-" can reach here with no tag text, since "--" was handled above.
      if (params[i].length() == tagIdx)
        throw new IllegalArgumentException("No Tag");
      String tag = params[i].substring(tagIdx);
      mLogger.debug("Tag[" + i + "]" + tag);
      int equalsIdx;
      if ((equalsIdx = tag.indexOf("=")) != -1) {
        val = tag.substring(equalsIdx + 1);
        tag = tag.substring(0, equalsIdx);
      }
      Parameter p = ifOptionsMatch(tag, options);
      // Without '=' the value is the next token, even one that starts with '-'.
      if (val == null) {
        if (i == params.length - 1) {
          throw new AlvotoCommandLineException(
            "Missing Option Value");
        } else {
          val = params[++i];
        }
      }
      mLogger.debug("handleOptions value[" + val + "]");
      p.addValue(val);
    }

    return i;
  }

  private static void handleArguments(int stIdx, String params[], List args)
    throws Exception {
    mLogger.debug("handleArguments stIdx[" + stIdx + "] params["
      + params + "] args[" + args + "]");
    int argIdx = 0;
    // Each token fills the current Parameter; a multi-valued one keeps absorbing every remaining
    // token, and running past the end of the list fails.
    for (int pIdx = stIdx; pIdx < params.length; pIdx++) {
      if (argIdx >= args.size())
        throw new IllegalArgumentException("Extra Arguments");
      Parameter p = (Parameter) args.get(argIdx);
      mLogger.debug("calling handleArguments p[" + p + "]");

      p.addValue(params[pIdx]);
      if (!p.isMultiValued())
        argIdx++;
    }
  }

  public static void validate(Collection names) throws AlvotoCommandLineException {
    if (!names.isEmpty()) {

      for (Iterator i = names.iterator(); i.hasNext();) {

        final String name = (String) i.next();
        final File file = new File(name);
        if (!file.exists() || !file.isFile() || !file.canRead()) {
          throw new AlvotoCommandLineException(
            "File [" + name + "] does not exist");
        }
      }
    } else {
      throw new AlvotoCommandLineException("File name not specified");
    }
  }

  /**
   * Resolves a tag case-insensitively: an exact lowercase key wins. Otherwise the tag must be a
   * prefix of exactly one non-hidden key, so "ver" finds "verbose" alone but is ambiguous if
   * "version" also exists. Map keys are compared as stored, so they must be lowercase to match.
   */
  private static Parameter ifOptionsMatch(String tag, Map options)
    throws Exception {
    String lctag = tag.toLowerCase();
    String wholetag = null;
    if (options.containsKey(lctag))
      return (Parameter) options.get(lctag);
    for (Iterator itr = options.keySet().iterator(); itr.hasNext();) {
      String tmptag = (String) itr.next();
      if (((Parameter) options.get(tmptag)).isHidden()
        || !tmptag.startsWith(lctag))
        continue;
      if (wholetag != null)
        throw new IllegalArgumentException("Ambiguous Option");
      wholetag = tmptag;
    }

    if (wholetag == null)
      throw new IllegalArgumentException("Invalid option");
    return (Parameter) options.get(wholetag);
  }

}
