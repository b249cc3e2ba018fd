/*
 * Factory methods for the report rows: percentage beans carry a count plus a formatted percent of
 * a total, while average beans carry count divided by total as their count.
 */
package com.alvoto.vcrypt.kba.reports;

import com.alvoto.common.util.AlvotoUtil;

public class KbaRegistrationsBean extends KbaStatsBean {

	
	/**
	 * Unboxes to the primitive overload, so a null argument throws a NullPointerException.
	 */
	public static KbaRegistrationsBean createPercentageBean(String label,Double count, Double total) {
		return createPercentageBean(label, count.doubleValue(), total.doubleValue());
	}
	public static KbaRegistrationsBean createPercentageBean(String label,double count, double total) {
		KbaRegistrationsBean registrationStatsBean = new KbaRegistrationsBean();
		registrationStatsBean.setLabel(label);
		registrationStatsBean.setCount(new Double(count));
		registrationStatsBean.setPercent(AlvotoUtil.getFormattedPercentValue(count, total));
		return registrationStatsBean;
	}
	
	
	public static KbaRegistrationsBean createAverageBean(String label,Double count, Double total) {
		return createAverageBean(label, count.doubleValue(), total.doubleValue());
	}
	public static KbaRegistrationsBean createAverageBean(String label,double count, double total) {
		KbaRegistrationsBean registrationStatsBean = new KbaRegistrationsBean();
		registrationStatsBean.setLabel(label);
		// Checks the int-truncated total, so any total below 1 gives 0; e.g. 12 and 4 give 3.0.
		if (((int) total) != 0) {
			registrationStatsBean.setCount(count / total);
		} else
			registrationStatsBean.setCount(new Double(0));
		return registrationStatsBean;
	}
}
