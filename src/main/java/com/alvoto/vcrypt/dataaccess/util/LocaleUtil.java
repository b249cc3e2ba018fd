package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.vcrypt.bean.VAlvotoLocale;

import java.util.Locale;

public class LocaleUtil {

    public static Locale dbLocaleToJavaLocale(VAlvotoLocale dbLocale) {
        
        if (dbLocale == null) {
            throw new NullPointerException("dbLocale is null");
        }
        // Null language, country or variant fields become empty strings so the Locale constructor
        // always receives non-null parts.
        return new Locale(dbLocale.getLanguage() == null ? 
                "" : dbLocale.getLanguage(), 
                dbLocale.getCountry() == null ? 
                        "" : dbLocale.getCountry(), dbLocale.getVariant() == null ? 
		                        "" : dbLocale.getVariant());
    }

    /**
     * returns an iterator containing the locale objects in the order prescribed 
     * in the http accept-language header
     */
    public static LocaleIterator getLocaleIterator(String acceptLanguageHeader) {
    	
        // Examples:
        //    Accept-Language: da, en-gb;q=0.8, en;q=0.7
        //    Accept-Language: da, en-gb, en

        return new LocaleIterator(acceptLanguageHeader);        
    }
}
