/*
 * Computes monitoring statistics from VMonitorData rows and builds time-bucketed trend results.
 * The class is a lazily created singleton that keeps a shared data-access manager.
 * createTrendResult splits a period into consecutive date ranges. getTrendForMinutes then fills
 * each range with a per-minute rate, caching computed values per trend id in a shared map so later
 * calls only query ranges that are not yet cached. The averaging and count methods build an
 * AlvotoDBQuery filtered by monitor type, a time window and, through applyFilters, data values and
 * runtimes. Failures are logged and returned as sentinel values (0, -1 or NaN) instead of being
 * thrown.
 */
package com.alvoto.common.monitoring;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.IntervalTypeEnum;
import com.alvoto.common.util.ObjectNameValuePair;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MonitorDataUtil {
	private static final Logger logger = Logger.getLogger(MonitorDataUtil.class);
	/**
	 * Guards singleton creation in getInstance.
	 */
	private static final Object lock = new Object();
	private static MonitorDataUtil theInstance = null;
	/**
	 * Static but assigned by the constructor, so every query method depends on getInstance having
	 * built an instance successfully.
	 */
	protected static VCryptDataAccessMgr dataAccessMgr = null;
	/**
	 * Seconds value that getDefaultIntervalSeconds multiplies by a configured range count; it
	 * defaults to 60.
	 */
	static final AlvotoPropertyInt intervalTime = new AlvotoPropertyInt("monitors.enum.ramonitor.sleepDurationInSeconds", 60);
	/**
	 * Maps a trend id to its list of ObjectNameValuePair entries, each holding a range end Date
	 * and its Long per-minute rate; it is shared by all callers and modified only inside
	 * getTrendForMinutes.
	 */
	static Map intervalMap = new Hashtable();

	/**
	 * Return an instance of MonitorDataUtil.
	 */
	public static MonitorDataUtil getInstance() {
		// Double-checked creation. If the constructor throws, the error is logged, theInstance
		// stays null and null is returned, so the next call tries again.
		if (theInstance == null) {
			synchronized (lock) {
				if (theInstance == null) {
					try {
						theInstance = new MonitorDataUtil();
					} catch (Throwable t) {
						logger.error("Error constructing MonitorDataUtil.", t);
					}
				}
			}
		}
		return theInstance;
	}
	
	private MonitorDataUtil() throws Exception {
		logger.info("Constructing " + this.getClass().getName());
		dataAccessMgr = new VCryptDataAccessMgr();
	}

	/**
	 * Only the "5minutes" enum value is handled. It builds twelve 5-minute ranges covering the
	 * hour before the current time, rounded by DateUtil.getMinutesBeginDate. A trailing range up
	 * to now may follow.
	 */
	public MonitorTrendResult createTrendResult(int trendingType) {
		if (UserDefEnum.getElementValue("alvoto.trending.interval.type.enum", "5minutes") == trendingType) {
			// Bucket size in seconds; 300 / 60 gives 5-minute steps.
			int sampleRate = 300;

			Date currDate = new Date();

			int roundOfMinutes = sampleRate / 60;

			Date minuteRoundOffDate = DateUtil.getMinutesBeginDate(currDate, roundOfMinutes);

			Calendar cal = Calendar.getInstance();
			cal.setTime(minuteRoundOffDate);
			cal.add(Calendar.MINUTE, -60); // one hour back.

			Date toDate = null;

			MonitorTrendResult trendResult = new MonitorTrendResult(trendingType);

			// Starting 60 minutes before the rounded time and stepping 5 minutes, the loop runs 60
			// / 5 = 12 times, each adding [from, from + 5 min].
			while (cal.getTime().getTime() < minuteRoundOffDate.getTime()) {
				Date fromDate = cal.getTime();
				cal.add(Calendar.MINUTE, roundOfMinutes);
				toDate = cal.getTime();
				trendResult.addDateRange(fromDate, toDate);
			}
			// After the loop, toDate equals the rounded time. If now is later, a last range ending
			// now is added. It starts getDefaultIntervalSeconds back (180 s with defaults), not at
			// toDate, so it can overlap the last bucket.
			if (toDate != null && toDate.getTime() < currDate.getTime()) {
				trendResult.addDateRange(DateUtil.getDateMinusSeconds(getDefaultIntervalSeconds()), currDate);
			}
			return trendResult;
		}
		// Any other trending type returns null, so callers must check the result.
		logger.error("Trending type " + trendingType + " is not supported yet.", new Throwable().fillInStackTrace());
		return null;
	}

	/**
	 * Rounds both ends with the interval type and steps with getNextTime until the rounded end is
	 * reached. An unknown type returns null; if the rounded start is not before the rounded end,
	 * the result has no ranges.
	 */
	public MonitorTrendResult createTrendResult(int trendingType, Date fromDate, Date toDate) {
		IntervalTypeEnum intervalType = IntervalTypeEnum.getIntervalTypeForEnumValue(trendingType);

		if (intervalType == null) {
			return null;
		}

		Calendar calendar = intervalType.roundTime(fromDate);
		Calendar roundedToDate = intervalType.roundTime(toDate);

		MonitorTrendResult trendResult = new MonitorTrendResult(trendingType);

		while (calendar.before(roundedToDate)) {
			Date eachRangeFromDate = calendar.getTime();
			calendar = intervalType.getNextTime(calendar);
			Date eachRangeToDate = calendar.getTime();

			trendResult.addDateRange(eachRangeFromDate, eachRangeToDate);
		}
		return trendResult;
	}

	/**
	 * trendId is the id used in trending.
	 */
	public synchronized long getTrendForMinutes(MonitorTrendResult trendResult, int monitorType, String trendId, List dataTypes, List runtimes) {
        // Returns the largest rate placed into trendResult, or 0 for an empty date list; after an
        // exception it returns the largest rate found so far. Calls are serialized on the instance
        // because the per-trend cache lists are read and changed here.
        long maxValue = 0;
        try {
            List intervalList = (List) intervalMap.get(trendId);
            if (intervalList == null) {
                intervalList = new ArrayList();
                intervalMap.put(trendId, intervalList);
            }
            // The cache list for the trend id has already been created at this point, even when
            // this early return is taken.
            if (trendResult.getDateList() == null || trendResult.getDateList().size() == 0) {
                logger.error("Empty date list for trending.", new Throwable().fillInStackTrace());
                return 0;
            }
            // The end date of the first range is the cutoff for dropping cached entries.
            Date[] firstRange = (Date[]) trendResult.getDateList().get(0);

            // remove old data
            for (Iterator iter = intervalList.iterator(); iter.hasNext();) {
                ObjectNameValuePair nv = (ObjectNameValuePair) iter.next();

                Date date = (Date) nv.getName();

                // An entry is dropped when its date is before the end of the first range. For a
                // first range of 9:05 to 9:10, a cached 9:05 entry is removed and a 9:10 entry is
                // reused.
                if (date.getTime() < firstRange[1].getTime()) {
                    iter.remove();
                } else {
                    Number trendValue = (Number) nv.getValue();
                    trendResult.setTrendElement(date, trendId, trendValue);

                    if (trendValue.longValue() > maxValue) {
                        maxValue = trendValue.longValue();
                    }
                }
            }
            // now loop through all date ranges and make sure each range has data.
            for (Iterator dateRangeIter = trendResult.getDateList().iterator(); dateRangeIter.hasNext();) {
                Date[] dateRange = (Date[]) dateRangeIter.next();
                // Values are keyed by range end date, so ranges already filled from the cache skip
                // the database query.
                Number val = trendResult.getTrendElement(dateRange[1], trendId);
                if (val == null) {
                    // A failed query gives -1, which is stored and cached like any other rate.
                    long perMin = getAveragePerMinute(monitorType, dateRange[0], dateRange[1], dataTypes, runtimes);
                    ObjectNameValuePair nv = new ObjectNameValuePair(dateRange[1], new Long(perMin));

                    // add only 'pre-historic' entries.
                    if (intervalList.size() < trendResult.getDateList().size() - 2) {
                        intervalList.add(nv);
                    }
                    Date date = (Date) nv.getName();
                    Number trendValue = (Number) nv.getValue();

                    trendResult.setTrendElement(date, trendId, trendValue);

                    if (trendValue.longValue() > maxValue) {
                        maxValue = trendValue.longValue();
                    }

                }
            }
        } catch (Exception ex) {
            logger.error("Error while getting trending for monitorType=" + monitorType + ", trendType=" + trendResult.getTrendType(), ex);
        }

        return maxValue;
    }
    
	/**
	 * Average of total running time per counted event, divided by 1000. For example, a running
	 * time of 5,000,000 and a count of 50 give 5,000,000 / (50 × 1000.0) = 100.0.
	 */
	public double getAveragePerfomance(int monitorType, Date fromTime, Date toTime, List dataValues, List runtimes) {
        logger.debug("getAveragePerfomance() monitorType=" + monitorType + " from " + fromTime + " to " + toTime);
        if (logger.isDebugEnabled()) {
            logger.debug("getAveragePerfomance() monitorType=" + monitorType + " from " + fromTime + " to " + toTime);
        }
        try {
            // A missing start time returns 0 and logs a stack trace.
            if (fromTime == null) {
                logger.error("fromTime is null. toTime=" + toTime, new Throwable().fillInStackTrace());
                return 0;
            }
            if (toTime == null) {
                if (logger.isDebugEnabled()) { //$JL-LOGGERS$
                    logger.debug("getAveragePerfomance() toTime is null, so assuming current time");
                }
                // A missing end time is treated as the current time.
                toTime = new Date();
            }

            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select sum(vmd.runningTime), sum(vmd.count) from VMonitorData vmd");
            query.addCompare("vmd.monitorType", 1, new Integer(monitorType));
            query.addCompare("vmd.beginTime", 10, fromTime);
            query.addCompare("vmd.beginTime", 8, toTime);
            applyFilters(query, dataValues, runtimes);
            int totalCount = 0;
            long sum = 0;
            long timeInMicroseconds = 0;
            List resutList = dataAccessMgr.executeDBQuery(query);
            // The aggregate select yields a single row, so only the first row is read.
            if (resutList != null && resutList.size() > 0) {
                Iterator iter = resutList.iterator();

                Object arr[] = (Object[]) iter.next();
                Number runningTime = (Number) arr[0];
                Number rowSum = (Number) arr[1];

                // A null count sum means no rows matched, and sum becomes 0.
                if (rowSum == null) {
                    if (logger.isDebugEnabled()) { //$JL-LOGGERS$
                        logger.debug("getAveragePerfomance() got null rowSum. monitorType=" + monitorType + " from " + fromTime + " to "
                                + toTime );
                    }
                    sum = 0;
                } else {
                    sum = rowSum.intValue();
                }
                
                // A null or zero running time returns 0 before dividing.
                if (runningTime == null || runningTime.longValue() == 0) {
                    if (logger.isDebugEnabled()) { //$JL-LOGGERS$
                        logger.debug("getAveragePerfomance() got null runningTime. monitorType=" + monitorType + " from " + fromTime + " to "
                                + toTime );
                    }
                    return 0;
                } 
                else{
                	timeInMicroseconds = runningTime.longValue();
                }
            }

            // This is double division, so a zero sum with a nonzero running time produces Infinity
            // instead of throwing.
            double average = (double)timeInMicroseconds  / (sum * 1000.0);
            
            if (logger.isDebugEnabled()) {
                logger.debug("getAveragePerMinute(): monitorType=" + monitorType + " from " + fromTime + " to " + toTime + " sum=" + sum
                        + ", average=" + average);
            }

            return average;

        } catch (Throwable t) {
            logger.error("Error getting AveragePerMinute. monitorType=" + monitorType + " from " + fromTime + " to " + toTime, t);
            // NaN separates a failure from a genuine 0 result.
            return Double.NaN;
        }
    }

    /**
     * Rate per minute: the total count divided by the span from the earliest begin time to the
     * latest end time among matching rows. For example, a sum of 120 over 180,000 ms gives 120 ×
     * 60,000 / 180,000 = 40.
     */
    public long getAveragePerMinute(int monitorType, Date fromTime, Date toTime, List dataValues, List runtimes) {
		logger.debug("getAveragePerMinute() monitorType=" + monitorType + " from " + fromTime + " to " + toTime);
		if (logger.isDebugEnabled()) {
			logger.debug("getAveragePerMinute() monitorType=" + monitorType + " from " + fromTime + " to " + toTime);
		}
		try {
			if (fromTime == null) {
				logger.error("fromTime is null. toTime=" + toTime, new Throwable().fillInStackTrace());
				return 0;
			}
			if (toTime == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("getAveragePerMinute() toTime is null, so assuming current time");
				}
				toTime = new Date();
			}

			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select min(vmd.beginTime), max(vmd.endTime), sum(vmd.count) from VMonitorData vmd");
			query.addCompare("vmd.monitorType", 1, new Integer(monitorType));
			query.addCompare("vmd.beginTime", 10, fromTime);
			query.addCompare("vmd.beginTime", 8, toTime);
			applyFilters(query, dataValues, runtimes);
			int totalCount = 0;
			Date minTime = null;
			Date maxTime = null;
			long sum = 0;
			List resutList = dataAccessMgr.executeDBQuery(query);
			if (resutList != null && resutList.size() > 0) {
				Iterator iter = resutList.iterator();
				while (iter.hasNext()) {
					Object arr[] = (Object[]) iter.next();
					Date rowMinDate = (Date) arr[0];
					Date rowMaxDate = (Date) arr[1];
					Number rowSum = (Number) arr[2];

					// Rows with a null count are skipped and do not widen the time span.
					if (rowSum == null) {
						if (logger.isDebugEnabled()) {
							logger.debug("AveragePerMinute() got null rowSume. monitorType=" + monitorType + " from " + fromTime + " to " + toTime
									+ ", minDate=" + rowMinDate + ", maxDate=" + rowMaxDate);
						}
						continue;
					}

					if (minTime == null || rowMinDate.getTime() < minTime.getTime()) {
						minTime = rowMinDate;
					}

					if (maxTime == null || rowMaxDate.getTime() > maxTime.getTime()) {
						maxTime = rowMaxDate;
					}

					sum += rowSum.intValue();
				}

			}
			if (sum == 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("Got zero AveragePerMinute. monitorType=" + monitorType + " from " + fromTime + " to " + toTime);
				}
			}

			// When no positive span exists, such as a single instant, the raw sum is returned as
			// the rate.
			long average = sum;
			if (sum > 0 && minTime != null && maxTime != null && maxTime.getTime() > minTime.getTime()) {
				// if we got a positive sum AND we got a minTime and maxTime AND maxTime and minTime
				// are different,
				// then calculate average rate.
				long msDelta = maxTime.getTime() - minTime.getTime();
				// Long integer arithmetic, so the result is truncated.
				average = (sum * 1000 * 60) / msDelta;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("getAveragePerMinute(): monitorType=" + monitorType + " from " + fromTime + " to " + toTime + " sum=" + sum
						+ ", average=" + average);
			}

			return average;

		} catch (Throwable t) {
			logger.error("Error getting AveragePerMinute. monitorType=" + monitorType + " from " + fromTime + " to " + toTime, t);
			// -1 marks a failure, so it cannot be confused with a zero rate.
			return -1;
		}
	}

	/**
	 * Uses a window that ends now and starts the default interval seconds earlier.
	 */
	public long getAveragePerMinute(int monitorType, List dataTypes, List runtimes) {
		int duration = getDefaultIntervalSeconds();
		return getAveragePerMinute(monitorType, DateUtil.getDateMinusSeconds(duration), new Date(), dataTypes, runtimes);
	}

	private int getDefaultIntervalSeconds() {
		// With defaults this is 60 × 3 = 180 seconds.
		return intervalTime.getValue() * AlvotoConfig.getInt("alvoto.dashboard.average.interval.range", 3);
	}

	/**
	 * Integer division truncates, so rates below 60 per minute give 0. An error result of -1 also
	 * gives 0.
	 */
	public long getAveragePerSecond(int monitorType, List dataTypes, List runtimes) {
		long averagePerMin = getAveragePerMinute(monitorType, dataTypes, runtimes);
		if (averagePerMin > 0) {
			return averagePerMin / 60L;
		}
		return 0;
	}

	/**
	 * Total count since the start date from getFromTime, with no upper time bound. Returns -1 on
	 * failure.
	 */
	public int getAggregateResult(QueryParameters queryParameters, int monitorType, List dataValues, List runtimes) {
		try {
			Date fromTime = getFromTime(queryParameters);

			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select sum(vmd.count) from VMonitorData vmd");
			query.addCompare("vmd.monitorType", 1, new Integer(monitorType));
			query.addCompare("vmd.beginTime", 10, fromTime);
			applyFilters(query, dataValues, runtimes);

			int sum = 0;
			List resutList = dataAccessMgr.executeDBQuery(query);
			if (resutList != null && resutList.size() > 0) {
				// A single-column select returns Number elements rather than Object arrays.
				Number resultInt = (Number) resutList.get(0);
				if (resultInt != null) {
					sum = resultInt.intValue();
					if (logger.isDebugEnabled()) {
						logger.debug("Count for monitorType=" + monitorType + ", dataValues=" + dataValues + " is " + sum);
					}
				}
			}

			return sum;
		} catch (Throwable t) {
			logger.error("Error getting monitorType=" + monitorType + ", dataValues=" + dataValues, t);
			return -1;
		}
	}

	/**
	 * The data-value in-list is always added. runtimes must not be null because size() is called
	 * on it. When runtimes is non-empty, the subquery matches each monitor row's fingerPrintId to
	 * VCryptFPMap entries named runtimeType whose value is in runtimes.
	 */
	public void applyFilters(AlvotoDBQuery query, List dataValues, List runtimes) {
		query.addInList("vmd.dataValue", 11, dataValues);
		if (runtimes.size() > 0) {
			// filter by runtimes through the fingerprint map entries named 'runtimeType'.
			AlvotoDBQuery subQuery = new AlvotoDBQuery();
			subQuery.setQueryString("select map from VCryptFPMap map");
			subQuery.addCompareAttributes("vmd.fingerPrintId", 1, "map.fingerPrintId");
			subQuery.addCompare("map.name", 1, "runtimeType");
			subQuery.addInList("map.value", 11, runtimes);
			query.addInSubquery(null, 13, subQuery);
		}
	}

	/**
	 * Uses a window from getFromTime to the current time.
	 */
	public long getAveragePerMinute(QueryParameters queryParameters, int monitorType, List dataTypes, List runtimes) {
		return getAveragePerMinute(monitorType, getFromTime(queryParameters), new Date(), dataTypes, runtimes);
	}

	/**
	 * The sampleDays query parameter is used when present; otherwise the configured default
	 * applies, which is 1 if unset.
	 */
	public Date getFromTime(QueryParameters queryParameters) {
		Integer sampleDays = queryParameters.getParameterAsInteger("sampleDays");
		if (sampleDays == null) {
			sampleDays = new Integer(AlvotoConfig.getInt("alvoto.dashboard.default.sample.days", 1));
		}

		return getFromTime(sampleDays);
	}

	public Date getFromTime(Integer sampleDays) {
		return DateUtil.getFloorDate(sampleDays);
	}

	public Date getToTime(IntervalTypeEnum intervalType) {
		// Returns the time IntervalTypeEnum.getNextTime gives for the current moment.
		return intervalType.getNextTime(new Date()).getTime();
	}
}
