/*
 * Serializable holder that pairs a class name with an identifier string. It is not mapped as an
 * entity, its setters store values unchecked, and toString prints both fields as name={value}
 * pairs.
 */
package com.alvoto.vcrypt.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class VParameter 
implements Serializable {

								protected 		String			className			;
	
							protected 		String			identifier			;

		public 	void 		setClassName(String v) { 
			className = v;
		}
		
		public 	String		getClassName() {
			return className;
		}
			
		public 	void 		setIdentifier(String v) { 
			identifier = v;
		}
		
		public 	String		getIdentifier() {
			return identifier;
		}

		public 		String 			toString(){
			String str = "";
			str += "className={"	+ className				+ "} ";
			str += "identifier={"	+ identifier			+ "} ";
			return str;
		}
	
}
