/*
 * Describes one report column: its name, stored value class, layout (width in columns, height,
 * alignment, stretch), the Format that turns values into text and an optional Transformer that
 * builds a hyperlink from a value. Calling setType chooses a Format from the value class, and
 * exporters then read width, alignment, format and hyperlink while writing each cell. The static
 * default patterns are shared by every field.
 */
package com.alvoto.common.reportframework;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import org.apache.commons.collections.Transformer;

/**
 * a generic report field that all exporters will require
 */
public class AbstractField {
  //just some global formatting preferences

  public static String defaultDateTimeFormat = "MM/dd/yyyy HH:mm:ss.SSS zzz";
  /**
   * These patterns are read only inside setType, so changing them affects fields typed afterwards,
   * not Formats already built.
   */
  public static String defaultDateFormat = "MM/dd/yyyy";
  public static String defaultTimeFormat = "HH:mm:ss";

  /** the name of the field */
  String name;

  /** the class of object stored in the database */
  Class type;

  /** width in columns, default is 1 */
  int width = 1;

  /** heigh in rows, default is 1 */
  int height = 1;

  /** horizontal alignment - default is "Center" */
  String horizontalAlignment = "Center";

  /** when true, the field can be stretched to fill some additional space */
  boolean isStretchable = false;

  /** the Format used to convert objects to strings for output to report */
  Format format;

  /** generates a hyperlink based on the value of this field */
  Transformer hyperlinkExpression;

  /*
  ================================================================================================================================================================
  CONVENIENCE methods for quickly making hyperlinks out of fields
  ================================================================================================================================================================
  */
  public void buildHyperlinkExpression(final String url, final String queryKey) {
    // Passes empty extra criteria, so the link ends right after the encoded value.
    buildHyperlinkExpression(url, queryKey, "");
  }

  /**
   * The value is turned into text with String.valueOf and URL-encoded as UTF-8; additionalCriteria
   * is appended exactly as given. Example: url "detail.jsp", queryKey "id", value "a b", criteria
   * "&x=1" gives "detail.jsp?id=a+b&x=1".
   */
  public void buildHyperlinkExpression(final String url, final String queryKey, final String additionalCriteria) {
    hyperlinkExpression = new Transformer() {
      public Object transform(Object obj) {
        String formattedValue = String.valueOf(obj);
        try {
          return url + "?" + queryKey + "=" + URLEncoder.encode(formattedValue, "UTF-8") + additionalCriteria;
        } catch (UnsupportedEncodingException e) {
          // Falls back to the single-argument encode, which uses the platform default encoding.
          return url + "?" + queryKey + "=" + URLEncoder.encode(formattedValue) + additionalCriteria;
        }
      }
    };
  }

  public void setHyperlinkExpression(Transformer anExpression) {
    hyperlinkExpression = anExpression;
  }

  /**
   * Every value maps to the same fixed link; the input is ignored.
   */
  public void setHyperlinkExpression(final String url) {
    hyperlinkExpression = new Transformer() {
      public Object transform(Object obj) {
        return url;
      }
    };
  }

  /**
   * Returns the name alone, so ReportCell.toString prints cells as name=value.
   */
  public String toString() {
    return name;
  }

  /**
   * Matching uses ==, so only these exact wrapper classes get a number format: int.class or a
   * Number subclass not listed yields null, and a null format makes ReportCell fall back to
   * toString. This replaces any Format set earlier, so call setFormat after setType to override
   * it. Grouping is turned off, so 1234567 prints as "1234567", not "1,234,567".
   */
  public void setType(Class aType) {
    type = aType;
    if (aType == Byte.class || aType == Short.class || aType == Integer.class || aType == Long.class || aType == BigInteger.class) {
      format = NumberFormat.getIntegerInstance();
      ((NumberFormat) format).setGroupingUsed(false);
    } else if (aType == Float.class || aType == Double.class || aType == BigDecimal.class || aType == Number.class) {
      format = NumberFormat.getNumberInstance();
      ((NumberFormat) format).setGroupingUsed(false);
    } else if (aType == Date.class) {
      format = new SimpleDateFormat(defaultDateFormat);
    } else if (aType == Time.class) {
      format = new SimpleDateFormat(defaultTimeFormat);
    } else if (aType == Timestamp.class) {
      format = new SimpleDateFormat(defaultDateTimeFormat);
    } else if (aType == java.util.Date.class) {
      // java.util.Date gets the same full date-time pattern as Timestamp.
      format = new SimpleDateFormat(defaultDateTimeFormat);
    } else {
      format = null;
    }
  }

  /*
  ================================================================================================================================================================
  DERIVED getters and setters
  ================================================================================================================================================================
  */
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public String getHorizontalAlignment() {
    return horizontalAlignment;
  }

  public void setHorizontalAlignment(String horizontalAlignment) {
    this.horizontalAlignment = horizontalAlignment;
  }

  public boolean isStretchable() {
    return isStretchable;
  }

  public void setStretchable(boolean isStretchable) {
    this.isStretchable = isStretchable;
  }

  public Format getFormat() {
    return format;
  }

  public void setFormat(Format format) {
    this.format = format;
  }

  public Class getType() {
    return type;
  }

  public Transformer getHyperlinkExpression() {
    return hyperlinkExpression;
  }
}
