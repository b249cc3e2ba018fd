package com.alvoto.vcrypt.kba.reports;

import com.alvoto.common.util.AlvotoLocale;

import java.text.NumberFormat;

/**
 * Base for one report line: a label, a numeric count with a locale-formatted form, and a
 * preformatted percentage string.
 */
public class KbaStatsBean  {

	
	        protected NumberFormat numFormat = null;

		/**
		 * Label for this stats bean (e.g. "Two-factor set up", etc.) 
		 */	
		protected String label;

		/**
		 * The Alvoto count associated for this particular statistics item 
		 */	
		protected Double count = new Double(0);

		/**
		 * The Alvoto count formatted
		 */	
		protected String formattedCount = null;

		/**
		 * The formatted percentage value associated with this particular statistics item.
		 */	
		protected String percent;

		/**
		 * Default constructor.
		 */
		public KbaStatsBean(){
			// The formatter is built per instance from the current formatting locale, so the count
			// text follows the locale in effect when the bean was created.
			numFormat = NumberFormat.getInstance(AlvotoLocale.getCurrentLocaleForFormatting());
			// At most two decimals, e.g. 2.3333 is shown as "2.33" in an English locale.
			numFormat.setMaximumFractionDigits(2);

		}

		/**
		 * Returns the label associated with this stats bean.
		 * @return the label associated with this stats bean. 
		 */	
		public String getLabel() {
			return label;
		}

		/**
		 * Set the label associated with this stats bean.
		 * @param newLabel the label to associate with this stats bean.
		 */	
		public void setLabel(String newLabel) {
			this.label = newLabel;
		}

		/**
		 * Returns the count associated with this stats bean..
		 * @return the count for this statistics item.
		 */	
		public Double getCount() {
			return count;
		}

		/**
		 * Set the count associated with this stats bean.
		 * @param newCount the count for this statistics item.
		 */	
		public void setCount(Double newCount) {
			this.count = newCount;
			// formattedCount is updated on every set, so it stays in step with count unless
			// setFormattedCount overrides it later; a null count throws here.
			formattedCount = numFormat.format(this.count);
		}

		
		/**
		 * Set the count associated with this stats bean.
		 * @param newCount the count for this statistics item, as a primitive type.
		 */	
		public void setCount(double newCount) {
			setCount(new Double(newCount));
		}

		/**
		 * Returns the count associated with this stats bean..
		 * @return the count for this statistics item, formatted.
		 */	
		public String getFormattedCount() {
			return formattedCount;
		}

		
		/**
		 * Set the count associated with this stats bean.
		 * @param formattedCount the count formatted for this statistics item.
		 */	
		public void setFormattedCount(String formattedCount) {
			// Overrides the text without changing count, so the two can then disagree.
			this.formattedCount = formattedCount;
		}


		/**
		 * Return the percentage associated with this stats item.
		 * @return  the percentage associated with this stats item.
		 */	
		public String getPercent() {
			return percent;
		}

		/**
		 * Set the percentage associated with this stats item. 
		 * @param newPercent the percentage to associate with this stats item.
		 */	
		public void setPercent(String newPercent) {
			this.percent = newPercent;
		}

		public String toString(){
			return "[" + getLabel() + "|" + getFormattedCount() + "|" + getPercent() + "]";
		}
	}
