/*
 * Keeps the X, Y and secondary Y ranges of a chart as current values and as initial values. Each
 * constructor sets both copies to the arguments it is given. The clamp methods each limit one end
 * of a value against the initial range and ignore the current one. saveAxisSettings writes a
 * settings model into the saved fields of the chart's axisBounds instance.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

class ChartBounds {

	final WDChampGraphe chart;
	/**
	 * The initial values are set only by the constructors, and they are the limits every clamp
	 * method tests against.
	 */
	double xMin = 0.0D, initialXMin = 0.0D, xMax = 0.0D, initialXMax = 0.0D;
	double yMin = 0.0D, initialYMin = 0.0D, yMax = 0.0D, initialYMax = 0.0D;
	/**
	 * The five-argument constructor leaves these at 0.0, so clampY2Max(5.0) then returns 0.0.
	 */
	double y2Min = 0.0D, initialY2Min = 0.0D, y2Max = 0.0D, initialY2Max = 0.0D;
	/**
	 * Only saveAxisSettings writes these fields, and it writes them on the chart's axisBounds
	 * instance.
	 */
	double savedXMin = 0.0D, savedXMax = 0.0D, savedYMin = 0.0D, savedYMax = 0.0D, savedY2Min = 0.0D, savedY2Max = 0.0D;

	/**
	 * The secondary Y fields keep their default of 0.0 here.
	 */
	public ChartBounds(WDChampGraphe chart, double xMin, double yMin, double xMax, double yMax) {
		this.chart = chart;
		this.xMin = xMin;
		this.initialXMin = this.xMin;
		this.xMax = xMax;
		this.initialXMax = xMax;
		this.yMin = yMin;
		this.initialYMin = this.yMin;
		this.yMax = yMax;
		this.initialYMax = yMax;
	}

	// Copies the model's values into the chart's current bounds, not into this instance
	public void saveAxisSettings(fr.pcsoft.wdjava.ui.champs.chart.model.SeriesSettings stats) {
		this.chart.axisBounds.savedXMin = stats.getSecondaryValue();
		this.chart.axisBounds.savedXMax = stats.getBaseValue();
		this.chart.axisBounds.savedYMin = stats.getLowerBound();
		this.chart.axisBounds.savedYMax = stats.getUpperBound();
		this.chart.axisBounds.savedY2Min = stats.getDataScale();
		this.chart.axisBounds.savedY2Max = stats.getOffset();
	}

	/**
	 * The arguments list the three minimums first and then the three maximums, unlike the
	 * five-argument constructor, which alternates between X and Y.
	 */
	public ChartBounds(WDChampGraphe chart, double xMin, double yMin, double y2Min, double xMax, double yMax,
			double y2Max) {
		this.chart = chart;
		this.xMin = xMin;
		this.initialXMin = this.xMin;
		this.xMax = xMax;
		this.initialXMax = xMax;
		this.yMin = yMin;
		this.initialYMin = this.yMin;
		this.yMax = yMax;
		this.initialYMax = yMax;
        this.y2Min = y2Min;
        this.initialY2Min = this.y2Min;
        this.y2Max = y2Max;
        this.initialY2Max = y2Max;
	}

    /**
     * Only an upper bound applies. Pair this with clampXMin to bound both ends.
     */
    public final double clampXMax(double value) {
        if (value > this.initialXMax) {
            value = this.initialXMax;
        }
        return value;
    }

    /**
     * This only raises values. With initialYMin = 0.0, -3.0 becomes 0.0 and 7.0 is unchanged. NaN
     * passes through because a comparison with NaN is false.
     */
    public final double clampYMin(double value) {
        if (value < this.initialYMin) {
            value = this.initialYMin;
        }
        return value;
    }

    public final double clampY2Min(double value) {
        if (value < this.initialY2Min) {
            value = this.initialY2Min;
        }
        return value;
    }

    public final double clampY2Max(double value) {
        if (value > this.initialY2Max) {
            value = this.initialY2Max;
        }
        return value;
    }

    /**
     * This only raises values below initialXMin. Use it with clampXMax to clamp both ends.
     */
    public final double clampXMin(double value) {
        if (value < this.initialXMin) {
            value = this.initialXMin;
        }
        return value;
    }

    public final double clampYMax(double value) {
        if (value > this.initialYMax) {
            value = this.initialYMax;
        }
        return value;
    }
}
