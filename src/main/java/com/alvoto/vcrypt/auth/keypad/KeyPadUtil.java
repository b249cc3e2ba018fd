package com.alvoto.vcrypt.auth.keypad;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoLocale;
import com.alvoto.common.util.StringUtil;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Personalization of the virtual keypad: the image and the caption (phrase) a user is given
 * when none is set, and the list reading their settings share.
 * <p>
 * Images: "vcrypt.user.image.default.list", a comma separated list of image paths; one of
 * them, picked at random, is the user's image. Captions: "vcrypt.user.caption.default.list", a
 * localized text (resource bundle key, read for the caption's locale) holding a comma separated
 * list of phrases; one of them, picked at random, is the user's caption. An empty list gives
 * null, and the callers then leave the status at not_set.
 */
public class KeyPadUtil {

	static Logger logger = Logger.getLogger(KeyPadUtil.class);

	public static final String IMAGE_LIST_PROPERTY = "vcrypt.user.image.default.list";
	public static final String CAPTION_LIST_PROPERTY = "vcrypt.user.caption.default.list";

	/**
	 * One generator is shared by all picks. Each pick is uniform over the list, so with three
	 * images each is chosen about a third of the time.
	 */
	private static final SecureRandom random = new SecureRandom();

	private KeyPadUtil() {
	}

	/**
	 * An image for a user that has none, or null when no image is configured.
	 */
	public static String getDefaultImage() {
		// The setting is read on every call and is not cached here.
		return pickOne(getVectorData(AlvotoConfig.get(IMAGE_LIST_PROPERTY, null)));
	}

	/**
	 * Image given to a user whose image is set to empty; same choice as getDefaultImage().
	 */
	public static String assignImageToUser() {
		String imagePath = getDefaultImage();
		// Guarded so the message isn't built when debug is off.
		if (logger.isDebugEnabled())
			logger.debug("assignImageToUser imagePath=" + imagePath);
		return imagePath;
	}

	/**
	 * A caption in the default locale for a user that has none, or null when none is configured.
	 */
	public static String getDefaultCaption() {
		return getDefaultCaption(AlvotoLocale.getDefaultLocale());
	}

	/**
	 * A caption in the given locale (the default locale when null) for a user that has none, or
	 * null when none is configured.
	 */
	public static String getDefaultCaption(Locale locale) {
		// Null falls back to AlvotoLocale's default, not the JVM default that VCryptLocale uses.
		if (locale == null) {
			locale = AlvotoLocale.getDefaultLocale();
		}
		String captions = AlvotoConfig.getLocalizedFromLocale(CAPTION_LIST_PROPERTY, locale, null);
		return pickOne(getVectorData(captions));
	}

	/**
	 * Caption given to a user whose caption is set to empty; same choice as
	 * getDefaultCaption(locale).
	 */
	public static String assignCaptionTextToUser(Locale locale) {
		String caption = getDefaultCaption(locale);
		if (logger.isDebugEnabled())
			logger.debug("assignCaptionTextToUser locale=" + locale + ", caption=" + caption);
		return caption;
	}

	/**
	 * Splits a comma separated value into its trimmed, non-empty parts. Null or empty gives an
	 * empty Vector. For example "CA, California,," gives ["CA", "California"].
	 */
	public static Vector getVectorData(String data) {
		Vector values = new Vector();
		if (StringUtil.isEmpty(data)) {
			return values;
		}
		StringTokenizer st = new StringTokenizer(data, ",");
		while (st.hasMoreTokens()) {
			String value = st.nextToken().trim();
			// Drops parts that are only spaces, such as the middle of "a, ,b", which
			// StringTokenizer still returns.
			if (value.length() > 0) {
				values.add(value);
			}
		}
		return values;
	}

	private static String pickOne(Vector values) {
		// A list with no values gives null rather than the exception nextInt(0) would throw.
		if (values.isEmpty()) {
			return null;
		}
		return (String) values.get(random.nextInt(values.size()));
	}
}
