/*
 * Looks up a user by an id taken from the arguments, through a SOAP-backed or a direct auth
 * implementation chosen at construction. initialize must run before execute, which prints whether
 * the user was found.
 */
package com.alvoto.vcrypt.utility.cmdline.helpers;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.auth.impl.VCryptAuthImpl;
import com.alvoto.vcrypt.auth.impl.VCryptAuthSOAPImpl;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;

class GetUserTask extends Task
{
	public GetUserTask(boolean useSoap)
	{
		m_useSoap = useSoap;
	}

	/** {@inheritDoc} */
	public boolean initialize(AlvotoCmdArgs args, AlvotoCmdEnv env)
	{
		m_userId = args.popParam();
		if ( m_userId == null )
		{
			m_userId = "unknown";
		}

		if ( m_useSoap )
		{
			m_auth = new VCryptAuthSOAPImpl();
		}
		else
		{
			m_auth = new VCryptAuthImpl();
		}
		return true;
	}

	/** {@inheritDoc} */
	public boolean execute(AlvotoCmdEnv env)
	{
		boolean ret = false;

		VCryptAuthUser user = m_auth.getUser(m_userId);
		// A user with an empty customer id counts as not found, so the same value is then tried as
		// a login id before giving up.
		if ( user == null || StringUtil.isEmpty(user.getCustomerId()))
		{
			user = m_auth.getUserByLoginId(m_userId);
		}
		if ( user == null || StringUtil.isEmpty(user.getCustomerId()))
		{
			env.printerr(m_userId + ": user not found");
		}
		else
		{
			env.println(m_userId + ": user found");
			ret = true;
		}

		return ret;
	}

	boolean m_useSoap = false;
	VCryptAuth m_auth = null;
	String m_userId = null;
}
