/*
 * Switches the environment's output stream to a named file, or passes null to setOutStream when no
 * filename is given. The stream that was replaced is then closed when it belongs to this
 * environment alone.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class OutfileCmd extends AlvotoCmd {
  public OutfileCmd(String id) {
	 super(id);
	 
	 AlvotoCmdParamDesc[] params = new AlvotoCmdParamDesc[1];
	 
	 params[0] = new AlvotoCmdParamDesc(
								"output-filename", //name
								"Output filename", //description 
								4, //data type 
								true, //optional?
								null //default value 
								 );
	 
	 AlvotoCmdDesc desc = new AlvotoCmdDesc("outfile", //command id
								 "Redirect output to file, if given; else to stdout", //description
								 "[output-filename]", //usage
								 params);

	 setDesc(desc);
  }
  
  public AlvotoCmdResult execute(AlvotoCmdArgs args, AlvotoCmdEnv env) throws Exception {
	 AlvotoCmdResult ret = new AlvotoCmdResult();

	 PrintStream outfile = null;
	 
	 String filename = args.getArgAt(0);
	 
	 if (filename != null && filename.length() > 0) {
		try {
		  // The true argument turns on autoflush, so each println reaches the file without an
		  // explicit flush.
		  outfile = new PrintStream(new FileOutputStream(filename), true);
		} catch (FileNotFoundException excp) {
		  ret.setError(excp.getLocalizedMessage());
		  return ret;
		}
	 }

	 // setOutStream returns the stream being replaced, which the next check needs in order to
	 // decide whether to close it.
	 PrintStream curr = env.setOutStream(outfile);
	 // The old stream is closed only when it is not System.out, a parent environment exists, and
	 // the parent is not writing to that same stream; with no parent it stays open.
	 if (curr != null && curr != System.out && env.getParent() != null && 
		  curr != env.getParent().getOutStream()) {
		curr.close();
	 }
	 
	 ret.setResult(true);
	 return ret;
  }
}
