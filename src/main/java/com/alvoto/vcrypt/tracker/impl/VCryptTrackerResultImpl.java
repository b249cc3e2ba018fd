/*
 * Serializable result that holds an integer code: the no-argument constructor sets it to 10, the
 * other stores any given code, and getCode returns it unchanged.
 */
package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.vcrypt.tracker.intf.VCryptTrackerResult;

import java.io.Serializable;

public class VCryptTrackerResultImpl
    implements VCryptTrackerResult, Serializable
{

	private int resultCode;

    public VCryptTrackerResultImpl()
    {
        resultCode = 10;
    }

    public VCryptTrackerResultImpl(int rcode)
    {
        resultCode = rcode;
    }
   
    public int getCode()
    {
        return resultCode;
    }    
}
