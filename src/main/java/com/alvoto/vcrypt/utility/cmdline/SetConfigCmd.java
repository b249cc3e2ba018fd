/*
 * Sets a named configuration property from the command line by passing the name and value
 * arguments straight to AlvotoConfig.setProperty.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;

public class SetConfigCmd extends AlvotoCmd {
  public SetConfigCmd(String id) {
	 super(id);
	 
	 AlvotoCmdParamDesc[] params = new AlvotoCmdParamDesc[2];
	 
	 params[0] = new AlvotoCmdParamDesc(
								"name", //name
								"Name of the property to be set", //description 
								2, //data type 
								false, //optional?
								null //default value 
	);
	
	params[1] = new AlvotoCmdParamDesc(
								"value", //name
								"Value of the property", //description 
								2, //data type 
								true, //optional?
								null //default value 
	);
	 
	 AlvotoCmdDesc desc = new AlvotoCmdDesc("set-config", //command id
								 "set the value of the given property; unset the property if value is not given", //description
								 "<name> [value]", //usage
								 params);

	 setDesc(desc);
  }
  
  public AlvotoCmdResult execute(AlvotoCmdArgs args, AlvotoCmdEnv env) {
	 AlvotoCmdResult ret = new AlvotoCmdResult();

	 // check if the required argument is given
	 if (args.getArgCount() < 1) {
		ret.setError("in sufficient arguments");
		return ret;
	 }

	 String name = args.getArgAt(0);
	 // With only a name given, whatever getArgAt(1) yields for the absent position goes to
	 // setProperty unchanged; the command's description calls this case unsetting the property.
	 String value = args.getArgAt(1);
	 
	 AlvotoConfig.setProperty(name, value);
	 // The result is true whenever a name was present; nothing checks the stored value afterwards.
	 ret.setResult(true);
	 
	 return ret;
  }
}
