/*
 * Holds one device's id, two fingerprint strings each paired with an integer type, and two cookie
 * values. The constructor sets both types from a user-defined enum and leaves the cookies null;
 * everything else is plain getters and setters.
 */
package com.alvoto.vcrypt.utility.cmdline.helpers;

import com.alvoto.common.util.UserDefEnum;

public class Device
{
    public Device(String id, String fingerPrint, String fingerPrint2)
    {
        mId = id;
        mFingerPrint = fingerPrint;
        // Both types are looked up once by element name from the same enum and stored as ints; the
        // type setters can override them later.
        mFingerPrintType = UserDefEnum.getElementValue("vcrypt.fingerprint.type.enum", "browser");
        mFingerPrint2 = fingerPrint2;
        mFingerPrint2Type = UserDefEnum.getElementValue("vcrypt.fingerprint.type.enum", "flash");
        // Cookies start null and are filled only through their setters.
        mSecureCookie = null;
        mDigitalCookie = null;
    }

    public String getId()
    {
        return mId;
    }

    public String getSecureCookie()
    {
        return mSecureCookie;
    }

    public void setSecureCookie(String secureCookie)
    {
        mSecureCookie = secureCookie;
    }

    public String getDigitalCookie()
    {
        return mDigitalCookie;
    }

    public void setDigitalCookie(String digitalCookie)
    {
        mDigitalCookie = digitalCookie;
    }

    public String getFingerPrint()
    {
        return mFingerPrint;
    }

    public void setFingerPrint(String fingerPrint)
    {
        mFingerPrint = fingerPrint;
    }

    public int getFingerPrintType() 
    {
        return mFingerPrintType;
    }

    public void setFingerPrintType(int fingerPrintType) 
    {
        mFingerPrintType = fingerPrintType;
    }

    public String getFingerPrint2()
    {
        return mFingerPrint2;
    }

    public void setFingerPrint2(String fingerPrint2)
    {
        mFingerPrint2 = fingerPrint2;
    }

    public int getFingerPrint2Type() 
    {
        return mFingerPrint2Type;
    }

    public void setFingerPrint2Type(int fingerPrint2Type) 
    {
        mFingerPrint2Type = fingerPrint2Type;
    }

    private String mId;
    private String mSecureCookie;
    private String mDigitalCookie;
    private String mFingerPrint;
    private int mFingerPrintType;
    private String mFingerPrint2;
    private int mFingerPrint2Type;
}
