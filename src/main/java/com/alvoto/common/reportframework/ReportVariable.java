/*
 * Describes a computed report value. A resolver yields the data point for each record, and the
 * ReportProcessor keeps those data points in a list. A Function reduces that list to the
 * variable's result whenever it is read. Built-in functions cover last value, count, minimum,
 * maximum, sum and average.
 */
package com.alvoto.common.reportframework;

import java.util.Iterator;
import java.util.List;

/**
 * <p>Represents a value computed using data pulled from a report.  A variable
 * maintains state with the <code>ReportProcessor</code>: for each data point
 * the variable is told of, that data point's value is obtained using the
 * data point value resolver and collected by the processor, and the
 * calculation function computes the variable's value from the collected
 * values.</p>
 */
public class ReportVariable {

    
    String name;
    Class type;
    Function calculate;
    /**
     * Built by setBaseField as a base-field resolver, unless a resolver is passed to the
     * constructor directly.
     */
    ReportProcessorValueResolver dataPointValue;

    /**
     * The data point is whatever the processor resolves for that field on the current record.
     */
    public ReportVariable(String aName, Class aType, Function aCalculation, AbstractField aBaseField)
    {
        name = aName;
        type = aType;
        calculate = aCalculation;
        setBaseField(aBaseField);
    }

    public ReportVariable(String aName, Class aType, Function aCalculation, ReportProcessorValueResolver aDataPointValue)
    {
        name = aName;
        type = aType;
        calculate = aCalculation;
        dataPointValue = aDataPointValue;
    }

    public String toString(){ return "V{" + name + "}"; }

    public String getName(){ return name; }
    public void setName(String name){ this.name = name; }

    public Class getType(){ return type; }
    public void setType(Class type){ this.type = type; }

    public Function getCalculate(){ return calculate; }
    public void setCalculate(Function calculate){ this.calculate = calculate; }

    public Object getDataPointValue(ReportProcessor processor){ return dataPointValue.transform(processor); }
    public void setBaseField(AbstractField baseField)
    {
        this.dataPointValue = new ReportProcessorValueResolverForBaseField(baseField);
    }

    public Object calculate(List column){ return calculate.calculate(column); }

    public interface Function {
        public Object calculate(List column);
    }

    public static final Function NOTHING = new Function() {
        // Returns the latest data point: [3, 5, 4] gives 4, and an empty list gives null.
        public Object calculate(List column) { return column.isEmpty() ? null : column.get(column.size() - 1); }
    };

    public static final Function COUNT = new Function() {
        // Counts every entry, nulls included, and gives 0 for an empty list.
        public Object calculate(List column) { return new Integer(column.size()); }
    };

    public static final Function MIN = new Function()
    {
        public Object calculate(List column) {
            if (column.isEmpty()) return null;
            Iterator iter = column.iterator();
            // Entries must be mutually Comparable; [3, 1, 2] gives 1, and on ties the earliest
            // entry is kept.
            Comparable current = (Comparable) iter.next();
            while (iter.hasNext()) {
                Comparable test = (Comparable) iter.next();
                if (current.compareTo(test) > 0) current = test;
            }
            return current;
        }
    };

    public static final Function MAX = new Function()
    {
        public Object calculate(List column) {
            if (column.isEmpty()) return null;
            Iterator iter = column.iterator();
            Comparable current = (Comparable) iter.next();
            while (iter.hasNext()) {
                Comparable test = (Comparable) iter.next();
                // Same scan as MIN with the comparison reversed: [3, 1, 2] gives 3.
                if (current.compareTo(test) < 0) current = test;
            }
            return current;
        }
    };

    public static final Function SUM = new Function()
    {
        public Object calculate(List column) {
            if (column.isEmpty()) return null;
            double sum = 0;
            Iterator iter = column.iterator();
            while (iter.hasNext()) {
                Object o = iter.next();
                // Non-Number entries, nulls included, are skipped: [2, null, 3] gives 5.0. The
                // result is a Double unless the list is empty, which gives null.
                if (o instanceof Number) sum += ((Number) o).doubleValue();
            }
            return new Double(sum);
        }
    };


    public static final Function AVERAGE = new Function()
    {
        public Object calculate(List column) {
            Number sum = (Number) SUM.calculate(column);
            Number count = (Number) COUNT.calculate(column);
            // A null or zero sum is returned as it is. Otherwise the sum is divided by COUNT,
            // which also counts skipped entries: [2, null, 4] gives 6.0 / 3 = 2.0.
            if ((sum == null) || (sum.doubleValue() == 0)) return sum;
            if ((count == null) || (count.doubleValue() == 0)) return sum;
            return new Double(sum.doubleValue() / count.doubleValue());
        }
    };

    public static final Function STDDEV = new Function()
    {
        public Object calculate(List column) {
            throw new UnsupportedOperationException("STDDEV");
        }
    };

}
