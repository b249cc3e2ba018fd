/*
 * Turns an HTTP Accept-Language header into Locale objects ordered from highest to lowest quality
 * value. The constructor parses each comma-separated entry into an AcceptLanguage holder and sorts
 * the list once. next then hands out and removes the front entry, so each instance can be walked
 * only once.
 */
package com.alvoto.vcrypt.dataaccess.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

class LocaleIterator implements Iterator {

    private ArrayList locales = new ArrayList(3);
    
    public LocaleIterator(String acceptLanguageHeader) {
        
        // An empty header gives no tokens, so hasNext is false from the start.
        StringTokenizer csValue = new StringTokenizer(acceptLanguageHeader, ",");
        
        while (csValue.hasMoreTokens()) {
            
            AcceptLanguage acceptLanguage = new AcceptLanguage();
            String element = csValue.nextToken().trim();
        
            int index;
            if ((index = element.indexOf(';')) != -1) {
                
                // The quality part keeps its semicolon, e.g. ";q=0.8". Everything after '=' is
                // parsed, giving 0.8, and a value that fails to parse leaves the default 1.0.
                String value = element.substring(index);
                element = element.substring(0, index);
                
                if ((index = value.indexOf('=')) != -1) {
                    try {
                        acceptLanguage.quality = Float.valueOf(value.substring(index + 1));
                    } catch (Throwable ignore) {
                    }
                }
            }
            
            element = element.trim();
            
            // Splits on the first hyphen only: "en-gb" becomes language "en" and country "gb".
            if ((index = element.indexOf('-')) == -1) {
                acceptLanguage.locale = new Locale(element, "");
            } else {
                acceptLanguage.locale = 
                    new Locale(element.substring(0, index),
                            element.substring(index + 1));
            }
            locales.add(acceptLanguage);
        }
        // Reverse order puts the highest quality first. The sort is stable, so entries with equal
        // quality keep their header order; "da, en-gb;q=0.8, en;q=0.7" yields da, then en-gb, then
        // en.
        Collections.sort(locales, Collections.reverseOrder());
    }
    
    public boolean hasNext() {
        return !locales.isEmpty();
    }
    
    public Object next() {
        
        if (locales.isEmpty()) {
            throw new NoSuchElementException();
        }
        
        return ((AcceptLanguage)locales.remove(0)).locale;
    }

    public final void remove() {
        throw new UnsupportedOperationException();
    }
    
    private class AcceptLanguage implements Comparable {
        
        Locale locale;
        Float quality = new Float(1.0F);
        
        public final int compareTo(Object acceptLang) {
            return quality.compareTo(((AcceptLanguage)acceptLang).quality);
        }
    }
}
