/*
 * Chart errors, each made by a factory that returns a new instance with a fixed error id and no
 * message arguments. The constructors are private, so the factories are the only way to create
 * one, and no factory attaches a cause.
 */
package com.alvoto.common.exception;

import com.alvoto.common.logger.Logger;

public class ChartException extends AlvotoException {

    static Logger logger = Logger.getLogger(ChartException.class);

    public static ChartException createChartRenderingFailureException() {
        return new ChartException("CHART_RENDERING_FAILURE");
    }

    public static ChartException createChartEncodingFailureException() {
        return new ChartException("CHART_ENCODING_FAILURE");
    }

    public static ChartException createServletResponseNullException() {
        return new ChartException("SERVLET_RESPONSE_NULL");
    }

    public static ChartException createChartTypeNullException() {
        return new ChartException("CHART_TYPE_NULL");
    }

    public static ChartException createChartTypePropertiesNullException() {
        return new ChartException("CHART_TYPE_PROPERTIES_NULL");
    }

    /**
     * Empty data and invalid data have separate ids, so callers can report which check failed.
     */
    public static ChartException createChartDataEmptyException() {
        return new ChartException("CHART_DATA_EMPTY");
    }

    public static ChartException createAxisLabelsEmptyException() {
        return new ChartException("AXIS_LABELS_EMPTY");
    }

    /**
     * Length checks have separate ids for axis labels, legend labels and legend colors, so callers
     * pick the one that names the mismatched input.
     */
    public static ChartException createInvalidAxisLabelsLengthException() {
        return new ChartException("INVALID_AXIS_LABELS_LENGTH");
    }

    public static ChartException createInvalidLegendLabelsLengthException() {
        return new ChartException("INVALID_LEGEND_LABELS_LENGTH");
    }

    public static ChartException createInvalidLegendColorLengthException() {
        return new ChartException("INVALID_LEGEND_COLOR_LENGTH");
    }

    public static ChartException createInvalidChartDataException() {
        return new ChartException("INVALID_CHART_DATA");
    }

    private ChartException(String errorId) {
        super(errorId);
    }

    private ChartException(String errorId, Object[] varArray) {
        super(errorId, varArray);
    }

}
