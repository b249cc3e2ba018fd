/*
 * Declares two static VTrxDef/String conversions named toXMl, both of which return null.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.vcrypt.bean.VTrxDef;

public class VTrxDefXML
{
    public static String toXMl( VTrxDef object )
    {
        return null;
    }
    
    public static VTrxDef toXMl( String xmlStr )
    {
        return null;
    }
    

}
