/*
 * Runs commands from a file. It starts a nested command line on the current environment, with that
 * command line's input stream set to the opened file. The file is closed once the nested run
 * returns or throws.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ReadFileCmd extends AlvotoCmd {
  public ReadFileCmd(String id) {
	 super(id);
	 
	 AlvotoCmdParamDesc[] params = new AlvotoCmdParamDesc[1];
	 
	 params[0] = new AlvotoCmdParamDesc(
								"<filename>", //name
								"Input filename", //description 
								3, //data type 
								false, //optional?
								null //default value 
	 );
	 
	 AlvotoCmdDesc desc = new AlvotoCmdDesc("read", //command id
								 "execute commands in the given file", //description
								 "<filename>", //usage
								 params);
	 
	 setDesc(desc);
  }
  
  public AlvotoCmdResult execute(AlvotoCmdArgs args, AlvotoCmdEnv env) throws Exception {
	 AlvotoCmdResult ret = new AlvotoCmdResult();
	 
	 // check if the required argument is given
	 if (args.getArgCount() < 1) {
		ret.setError("in sufficient arguments");
		return ret;
	 }
	 
	 String filename = args.getArgAt(0);
	 FileInputStream fs = null;
	 
	 // An empty filename string skips reading entirely and still reports success.
	 if (filename != null && filename.length() > 0) {
		try {
		  fs = new FileInputStream(filename);
		  
		  // The nested AlvotoCmdLine is built from the current environment, and its getEnv() then
		  // receives the file as input before execute(false) runs the commands.
		  AlvotoCmdLine cmdLine = new AlvotoCmdLine(env);
		  cmdLine.getEnv().setInStream(fs);
		  cmdLine.execute(false);
		} catch (FileNotFoundException excp) {
		  ret.setError(excp.getLocalizedMessage());
		  return ret;
		} finally {
		  if (fs != null) {
			 fs.close();
			 fs = null;
		  }
		}
	 }
	 
	 ret.setResult(true);
	 return ret;
  }

}
