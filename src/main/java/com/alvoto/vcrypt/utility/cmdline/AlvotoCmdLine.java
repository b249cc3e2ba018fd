/*
 * Runs the command shell. The static block constructs each command, which registers it by id in
 * AlvotoCmd; main then either reads commands line by line or runs the process arguments as one
 * command. A text line is split with shell-like quoting, the first token is looked up as a command
 * id, and the rest go in AlvotoCmdArgs to the command together with this shell's environment. The
 * environment's terminate flag, set by commands such as exit, ends the read loop.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.common.util.FileUtil;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Interactive or one-shot shell that dispatches lines to registered AlvotoCmd instances.
 */
public class AlvotoCmdLine
{
  // Static initializer (to register commands)
  
  static
  {
    // Each constructor call registers the instance under its id, so one class can serve two ids,
    // as '?' and 'help' do.
    new HelpCmd ("?");
    new HelpCmd ("help");
    new UsageCmd ("usage");
    new OutfileCmd ("outfile");
    new ExitCmd ("exit");
    new ReadFileCmd ("read");
    new GetConfigCmd ("get-config");
    new SetConfigCmd ("set-config");
    new FuzzyMatchCmd ("fuzzy-match");
    new FuzzyMatchBulkCmd ("fuzzy-match-bulk");
    new GetFuzzyMatchConfigCmd ("get-fuzzy-match-config");
    new SetFuzzyMatchConfigCmd ("set-fuzzy-match-config");
    new TopLinkPasswordEncryptCmd("toplink-password-encrypt");
    new GetQuestionsPickSetCmd("get-questions-pick-set");
    new AssignQuestionsPickSetCmd("assign-questions-pick-set");
    new GetUserCmd("get-user");
    new RegisterQuestionsCmd("register-questions");
    new StressTestCmd ("stress-test");
    new LoginCmd("login");
    new TransactionCmd("transaction");
    new LoadCommandCmd("load-command");
  }
  
  // Main method
  
  public static void main (String [] args)
  {
    AlvotoCmdLine cmdLine;
    
    cmdLine = new AlvotoCmdLine ();
    // With no arguments the shell is interactive and prints a prompt; otherwise the arguments are
    // already split, and a failed or null result exits with status 1.
    if (args.length == 0)
    {
      cmdLine.execute (true);
    }
    else
    {
      AlvotoCmdResult res = cmdLine.execute (args);
      if ((res == null) || (! res.getResult ()))
      {
        if ((res != null) && (res.getError () != null))
        {
          cmdLine.getEnv ().printerr (res.getError ());
        }
        if ((res != null) && (res.getException () != null))
        {
          cmdLine.getEnv ().printerr (res.getException ());
        }
        System.exit (1);
      }
    }
  }
  
  // Public methods
  
  // Constructors
  
  public AlvotoCmdLine ()
  {
    mEnv = new AlvotoCmdEnv ();
  }
  
  public AlvotoCmdLine (AlvotoCmdEnv env)
  {
    mEnv = new AlvotoCmdEnv (env);
  }
  
  // Methods to access command environment
  
  public AlvotoCmdEnv getEnv ()
  {
    return mEnv;
  }
  
  // Methods to execute commands
  
  // Repetitively read lines from the environment's input stream and execute
  public void execute (boolean bPrintPrompt)
  {
    BufferedReader reader;
    String line;
    AlvotoCmdResult res;
    
    reader = new BufferedReader (new InputStreamReader (mEnv.getInStream()));
    try
    {
      // Loops until a command sets the terminate flag or input ends; a read error also just ends
      // the loop.
      while (! mEnv.getTerminateFlag ())
      {
        if (bPrintPrompt)
        {
          System.out.print ("AlvotoCmd> ");
          System.out.flush ();
        }
        
        try
        {
          line = reader.readLine ();
          if (line == null)
          {
            break;
          }
        }
        catch (Exception excp)
        {
          // ignore ...
          line = null;
          break;
        }
        
        // Empty lines and lines starting with '#' are skipped; a line with spaces before '#' is
        // still executed.
        if (line.length () > 0)
        {
          if (line.charAt (0) != '#')
          {
            res = null;
            try
            {
              res = execute (line);
            }
            catch (Exception excp)
            {
              mEnv.printerr (excp);
            }
            finally
            {
              // Runs even when execute threw: the exception leaves res null, so the line is
              // reported as FAILED after the exception is printed.
              if ((res != null) && (res.getResult ()))
              {
                mEnv.println ("SUCCESS: " + line);
              }
              else
              {
                if ((res != null) && (res.getError () != null))
                {
                  mEnv.printerr (res.getError ());
                }
                if ((res != null) && (res.getException () != null))
                {
                  mEnv.printerr (res.getException ());
                }
                mEnv.println ("FAILED: " + line);
              }
            }
          }
        }
      }
    }
    finally
    {
      FileUtil.closeStream (reader);
    }
  }
  
  // Execute single-line command
  
  public AlvotoCmdResult execute (String line)
    throws IOException 
  {
    String [] args = splitCommandLine (line);
    return execute (args); // return result or throw an exception
  }
  
  /**
   * A missing name or unknown command yields a false result with an error message; if the command
   * throws, the exception is recorded on the initial result, whose flag stays false.
   */
  private AlvotoCmdResult execute (String [] args)
  {
    AlvotoCmdResult ret;
    String cmdName, argList [];
    AlvotoCmd cmd;
    AlvotoCmdArgs cmdArgs;
    
    ret = new AlvotoCmdResult ();
    if (args.length == 0)
    {
      ret.setError ("command name missing");
    }
    else
    {
      cmdName = args[0];
      cmd = getCmd (cmdName);
      if (cmd == null)
      {
        ret.setError ("'" + cmdName + "' invalid command");
      }
      else
      {
        // Drops the command name, so 'read a.txt' passes the one-element list [a.txt].
        argList = new String[args.length-1];
        System.arraycopy(args, 1, argList, 0, argList.length);
        
        cmdArgs = new AlvotoCmdArgs (argList);
        
        try 
        {
          ret = cmd.execute (cmdArgs, mEnv);
        }
        catch (Exception excp)
        {
          ret.setError("in executing " + cmdName, excp);
        }
      }
    }
    return ret;
  }
  
  /**
   * Tries an exact id first, then with one leading '-' or '/' removed, so '-help' and '/help' both
   * find help.
   */
  public static AlvotoCmd getCmd (String arg)
  {
    AlvotoCmd cmd;
    
    cmd = AlvotoCmd.getCmd (arg);
    if (cmd == null)
    {
      cmd = AlvotoCmd.getCmd (getCmdId (arg));
    }
    return cmd;
  }
  
  // Private data members
  
  private AlvotoCmdEnv mEnv;
  
  // Private methods
  
  private static String getCmdId (String arg)
  {
    String ret;
    char firstChar;
    
    ret = null;
    if ((arg != null) && (arg.length () >= 1))
    {
      firstChar = arg.charAt (0);
      if ((firstChar == '-') || (firstChar == '/'))
      {
        ret = arg.substring (1);
      }
    }
    return ret;
  }
  
  /**
   * Splits on unquoted spaces and tabs; quotes toggle quoting and are dropped, and backslashes are
   * literal except before a quote, where each pair becomes one backslash and an odd one escapes
   * it. For example a "b c" d\"e yields [a, b c, d"e], and "" yields one empty argument.
   */
  public static String[] splitCommandLine(String line)  {
    char BACKSLASH = '\\';
    char DOUBLEQUOTE = '\"';
    char SPACE = ' ';
    char TAB = '\t';

    Vector<String> list = new Vector<String>();
    StringBuffer buffer = new StringBuffer();
    boolean inquote = false;
    // Stays true while nothing has been collected since the last split, so runs of spaces add no
    // empty arguments.
    boolean flushed = true;
    int backslashcount = 0;
    for (int i=0,n=line.length(); i<n; ++i)  {
      char ch = line.charAt(i);
      if (ch == BACKSLASH)  {
        ++backslashcount;
      }
      else  {
        int m = (ch == DOUBLEQUOTE) ? (backslashcount / 2) : backslashcount;
        for (int j=0; j<m; ++j)  {
          buffer.append(BACKSLASH);
        }
        if (ch == SPACE || ch == TAB)  {
          if (inquote)  {
            buffer.append(ch);
            flushed = false;
          }
          else if (! flushed)  {
            list.add(buffer.toString());
            buffer.setLength(0);
            flushed = true;
          }
        }
        else if (ch == DOUBLEQUOTE && (backslashcount % 2) == 0)  {
          inquote = ! inquote;
          flushed = false;
        }
        else  { // any other character, including a " escaped by an odd number of backslashes
          buffer.append(ch);
          flushed = false;
        }
        backslashcount = 0;
      }
    }
    // Backslashes at the end of the line are kept as typed, since no quote follows them.
    for (int j=0, m=backslashcount; j<m; ++j)  {
      buffer.append(BACKSLASH);
    }
    if (! flushed)  {
      list.add(buffer.toString());
    }
    return (String[]) list.toArray(new String[list.size()]);
  }
}
