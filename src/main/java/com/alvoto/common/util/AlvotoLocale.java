package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The locales the application knows: the enabled elements of alvoto.locale.enum, each with the
 * properties language, country and variant. The default locale is the element whose value the
 * setting alvoto.default.locale gives.
 */
public class AlvotoLocale {

	private static Logger logger = Logger.getLogger(AlvotoLocale.class);

	public static final String LOCALE_ENUM = "alvoto.locale.enum";

	/**
	 * The locale of the element named by alvoto.default.locale; the JVM's default locale when
	 * that is not set or names no element.
	 */
	public static Locale getDefaultLocale() {
		// -1 stands for "not set", as does a value that is not a whole number; a setting of -1
		// falls back too.
		int localeValue = AlvotoConfig.getInt("alvoto.default.locale", -1);
		if (localeValue != -1) {
			UserDefEnum localeEnum = UserDefEnumFactory.getInstance().getEnum(LOCALE_ENUM);
			// A missing enum or element gives no locale, which leads to the warning and the JVM
			// default.
			UserDefEnumElement element = localeEnum == null ? null : localeEnum.getElement(localeValue);
			Locale locale = userDefEnumElementToLocale(element);
			if (locale != null) {
				return locale;
			}
			logger.warn("alvoto.default.locale=" + localeValue + " names no element of " + LOCALE_ENUM);
		}
		return Locale.getDefault();
	}

	/** The locale text is given in; requests carry no locale of their own, so the default locale. */
	public static Locale getCurrentLocale() {
		// Reads the setting on every call, so a change applies at once.
		return getDefaultLocale();
	}

	/** The locale numbers are formatted in. */
	public static Locale getCurrentLocaleForFormatting() {
		return getCurrentLocale();
	}

	/** The enabled elements of alvoto.locale.enum. */
	public static List getAvailableLocales() {
		UserDefEnum localeEnum = UserDefEnumFactory.getInstance().getEnum(LOCALE_ENUM);
		if (localeEnum == null) {
			logger.warn("UserDefEnum " + LOCALE_ENUM + " not defined");
			return new ArrayList();
		}
		return localeEnum.getEnumElementsAsList();
	}

	/** The locale of the element's language, country and variant; null without a language. */
	public static Locale userDefEnumElementToLocale(UserDefEnumElement pLocaleEnumElem) {
		if (pLocaleEnumElem == null) {
			return null;
		}
		String language = pLocaleEnumElem.getProperty("language");
		if (StringUtil.isEmpty(language)) {
			return null;
		}
		String country = pLocaleEnumElem.getProperty("country", "");
		String variant = pLocaleEnumElem.getProperty("variant", "");
		// Empty country and variant give a language-only locale.
		return new Locale(language.trim(), country.trim(), variant.trim());
	}

	/**
	 * The classpath files of a properties file and its localized forms: "name.properties" and
	 * "name_&lt;locale&gt;.properties" for each available locale (and its language), those that
	 * exist.
	 */
	public static String[] getInstalledResourceBundleFileNames(String fileName) {
		List retList = new ArrayList();
		String baseName = fileName;
		String extension = "";
		// dot > 0, so a name like ".properties" counts as having no extension.
		// "messages.properties" with fr_CA tries "messages_fr.properties" then
		// "messages_fr_CA.properties".
		int dot = fileName.lastIndexOf('.');
		if (dot > 0) {
			baseName = fileName.substring(0, dot);
			extension = fileName.substring(dot);
		}
		addIfExists(fileName, retList);
		List locales = getAvailableLocales();
		for (int i = 0; i < locales.size(); i++) {
			Locale locale = userDefEnumElementToLocale((UserDefEnumElement) locales.get(i));
			if (locale == null) {
				continue;
			}
			addIfExists(baseName + "_" + locale.getLanguage() + extension, retList);
			// Only when country or variant are set; otherwise toString equals the language and
			// adds nothing.
			if (locale.toString().length() > locale.getLanguage().length()) {
				addIfExists(baseName + "_" + locale.toString() + extension, retList);
			}
		}
		return (String[]) retList.toArray(new String[retList.size()]);
	}

	private static void addIfExists(String name, List list) {
		// Names are kept once, e.g. when two locales share a language.
		if (list.contains(name)) {
			return;
		}
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = AlvotoLocale.class.getClassLoader();
		}
		// getResource only checks the file is there; nothing is opened.
		if (loader.getResource(name) != null) {
			list.add(name);
		}
	}
}
