package com.alvoto.vcrypt.auth.intf;

import java.io.Serializable;
import java.util.Locale;

/**
 * A text (the user's caption) together with the locale it is written in. Without a locale the
 * JVM's default locale is taken, so getLocale() never returns null.
 */
public class VCryptLocalizedString implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private VCryptLocale locale;

	public VCryptLocalizedString() {
		this(null, null);
	}

	public VCryptLocalizedString(String text) {
		this(text, null);
	}

	/**
	 * The locale is wrapped even when null, so getLocale() always returns a VCryptLocale. The text
	 * is kept as given and may be null.
	 */
	public VCryptLocalizedString(String text, Locale locale) {
		this.text = text;
		this.locale = new VCryptLocale(locale);
	}

	public String getText() {
		return text;
	}

	public VCryptLocale getLocale() {
		return locale;
	}

	public String toString() {
		return "VCryptLocalizedString[text=" + text + ", locale=" + locale + "]";
	}
}
