/*
 * Builds a command object by reflection from a class name given on the command line. The given
 * command name is passed to the class's public single-String constructor. Failures are written to
 * the environment's error stream rather than set as the result's error message.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class LoadCommandCmd extends AlvotoCmd {
  public LoadCommandCmd(String id) {
	 super(id);
	 
	 AlvotoCmdParamDesc[] params = {
		new AlvotoCmdParamDesc(
								"<command-name>", //name
								"command name", //description 
								2, //data type 
								false, //optional?
								null //default value 
		),
		new AlvotoCmdParamDesc(
								"<class-name>", //name
								"class that implements the command", //description 
								2, //data type 
								false, //optional?
								null //default value 
		)
	 };
	 
	 AlvotoCmdDesc desc = new AlvotoCmdDesc("load-command", //command id
								 "instantiate the given command", //description
								 "<command-name> <class-name>", //usage
								 params);

	 setDesc(desc);
  }
  
  public AlvotoCmdResult execute(AlvotoCmdArgs args, AlvotoCmdEnv env) throws Exception {
	 AlvotoCmdResult ret = new AlvotoCmdResult();

	 // Both the command name and the class name are required; fewer than two arguments fail before
	 // any class is loaded.
	 if (args.getArgCount() < 2) {
		ret.setError("in sufficient arguments");
		return ret;
	 }

	 String commandName = args.getArgAt(0);
	 String className = args.getArgAt(1);

	 try {
		// Class.forName loads and initializes the class, so its static initializers run even when
		// a later step fails.
		Class cmdClass = Class.forName(className);
		// The class must be public and have a public constructor taking one String, the command
		// name, as the AlvotoCmd subclasses here do.
		Constructor clsConstr = cmdClass.getConstructor(new Class[] {String.class});
		Object cmdInstance = clsConstr.newInstance(new Object[] {commandName});
		// The cast comes after construction, so a class that does not extend AlvotoCmd still has
		// its constructor run before the ClassCastException is reported.
		AlvotoCmd cmd = (AlvotoCmd)cmdInstance;
		
		ret.setResult(true);
	 } catch (ClassNotFoundException excp) {
		env.printerr("class not found: " + className);
	 } catch (NoSuchMethodException excp) {
		env.printerr("class must have a constructor that takes a string: " + className);
	 } catch (ClassCastException excp) {
		env.printerr("class does not extend AlvotoCmd: " + className);
	 } catch (InvocationTargetException excp) {
		env.printerr("class instantiation error: " + className);
		env.printerr(excp);
	 } catch (Exception excp) {
		env.printerr(excp);
	 }
	 
	 return ret;
  }
}
