/*
 * Both toXMl overloads, one taking a bean and one a string, return null without reading their
 * argument.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.vcrypt.bean.VDynamicActionJavaBinaryClass;

public class VDynamicActionJavaBinaryClassXML {

	public static String toXMl(VDynamicActionJavaBinaryClass object){
		return null;
	}

	public static VDynamicActionJavaBinaryClass toXMl(String xmlStr){
		return null;
	}
}
