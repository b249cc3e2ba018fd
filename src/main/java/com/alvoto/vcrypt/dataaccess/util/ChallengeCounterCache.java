/*
 * Holds a failure counter and the time of its last increment, kept in a cache string of the form
 * "Q:" followed by count,date. A counter of -1 means the string has not been parsed yet; every
 * public method calls getCounter first, which parses the string once.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.util.DateUtil;

import java.util.Date;

class ChallengeCounterCache extends Cache {
  private static final String PREFIX = "Q:";
  final static ChallengeCounterCache NULL_CACHE = new ChallengeCounterCache(PREFIX);
  int counter = -1;
  Date date = null;

  protected ChallengeCounterCache() {
    super(null);
  }

  protected ChallengeCounterCache(String cache) {
    super(cache);
  }

  protected String[] getElementStrings() {
    // With no date and no positive count there is nothing to store, so the base class writes an
    // empty string.
    if (date == null && counter <= 0) {
      return new String[0];
    }
    String dateString = date == null ? null : DateUtil.getFormattedDate(date);
    return new String[] {String.valueOf(counter), dateString};
  }

  public Date getLastFailDate() {
    getCounter();
    return date;
  }

  public int getCounter() {
    if (counter == -1) {
      String[] str = getElements();
      if (str.length == 0) {
        counter = 0;
      }
      else {
        counter = Integer.parseInt(str[0].trim());
        if (str.length > 1) {
          date = DateUtil.getDate(str[1].trim());
        }
      }
    }
    return counter;
  }

  public void incrementCounter() {
    // The string is parsed before the increment, so a stored count of 2 becomes 3; without it, -1
    // would become 0.
    getCounter();
    counter++;
    date = new Date();
  }

  public void resetCounter() {
    getCounter();
    counter = 0;
    date = null;
  }

  protected String getPrefix() {
    return PREFIX;
  }
}
