/*
 * Encrypts a password with TopLink's JCEEncryptor and prints the encrypted text. The password
 * comes from the first argument or, if no argument is given, from one line of the environment's
 * input stream. Surrounding whitespace is trimmed, and an empty or missing password is reported as
 * an error.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import oracle.toplink.internal.security.JCEEncryptor;

public class TopLinkPasswordEncryptCmd extends AlvotoCmd {
    
    public TopLinkPasswordEncryptCmd(String id) {
        
        super(id);
        AlvotoCmdParamDesc[] params = 
        { new AlvotoCmdParamDesc("password", "Password", 2, true, null) };
        AlvotoCmdDesc desc = new AlvotoCmdDesc("toplink-password-encrypt", 
                "Encrypts password for use in TopLink database configuration file", "[password]",
                params);
        desc.setCmdMode(3);
        setDesc(desc);
        
    }


    public AlvotoCmdResult execute(AlvotoCmdArgs args, AlvotoCmdEnv env) throws Exception {

        AlvotoCmdResult ret = new AlvotoCmdResult();
        String password = null;
        if (args.getArgCount() < 1) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(env.getInStream()));
            // The prompt appears only when no input is already waiting, so piped input produces no
            // prompt text in the output.
            if (env.getInStream().available() == 0) {
                env.getOutStream().print("Enter password to encrypt: ");
                env.getOutStream().flush();
            }
            // readLine returns null at end of stream; the null check below covers that case.
            password = reader.readLine();
        } else {
            password = args.getArgAt(0);
        }
        // A password made only of whitespace becomes empty after trimming and is rejected below.
        password = (password != null ? password.trim() : null);
        if (StringUtil.isEmpty(password)) {
            ret.setError("empty password");
            return ret;
        }
        
        // The encrypted text is printed on its own line and is the command's only output on
        // success.
        String encrypted = new JCEEncryptor().encryptPassword(password);
        env.println(encrypted);
        ret.setResult(true);

        return ret;

    }
    
}
