package com.alvoto.vcrypt.auth.intf;

import java.io.Serializable;
import java.util.Locale;

/**
 * Locale of a question or a caption as the Auth API hands it on. toString() gives the locale key
 * the locale table is searched by (for example "en_US").
 */
public class VCryptLocale implements Serializable {

	private static final long serialVersionUID = 1L;

	private Locale locale;

	/**
	 * A null locale stands for the JVM's default locale.
	 */
	public VCryptLocale(Locale locale) {
		// A null locale becomes the default here, so locale is never null and toString, equals and
		// hashCode need no null check.
		this.locale = (locale == null) ? Locale.getDefault() : locale;
	}

	public Locale getLocale() {
		return locale;
	}

	public String toString() {
		return locale.toString();
	}

	public boolean equals(Object obj) {
		return (obj instanceof VCryptLocale) && locale.equals(((VCryptLocale) obj).locale);
	}

	public int hashCode() {
		return locale.hashCode();
	}
}
