package fr.pcsoft.wdjava.ui.champs.chart;

/**
 * Holds each axis's current start and limit, plus reset copies taken at construction. Each clamp
 * method bounds a value on one side only, by the reset copy. A NaN fails every comparison and
 * comes back unchanged.
 */
class ChartBounds {

	final WDChampGraphe chart;
	private double startX = 0.0D, resetX = 0.0D, limitX = 0.0D, resetLimitX = 0.0D;
	private double startY = 0.0D, resetY = 0.0D, limitY = 0.0D, resetLimitY = 0.0D;
	private double startZ = 0.0D, resetZ = 0.0D, limitZ = 0.0D, resetLimitZ = 0.0D;
	private double dataMinX = 0.0D, dataMaxX = 0.0D, dataMinY = 0.0D, dataMaxY = 0.0D, dataMinZ = 0.0D, dataMaxZ = 0.0D;

	/**
	 * Two-axis form: every Z field stays 0.0, so the Z clamps bound against 0.0.
	 */
	public ChartBounds(WDChampGraphe chart, double startX, double startY, double limitX, double limitY) {
		this.chart = chart;
		this.startX = startX;
		this.resetX = this.startX;
		this.limitX = limitX;
		this.resetLimitX = limitX;
		this.startY = startY;
		this.resetY = this.startY;
		this.limitY = limitY;
		this.resetLimitY = limitY;
	}

	// Copies the model's values into the chart's current bounds, not into this instance
	public void loadStats(fr.pcsoft.wdjava.ui.champs.chart.model.ChartData stats) {
		this.chart.axisBounds.dataMinX = stats.getMinX();
		this.chart.axisBounds.dataMaxX = stats.getMaxX();
		this.chart.axisBounds.dataMinY = stats.getMinY();
		this.chart.axisBounds.dataMaxY = stats.getMaxY();
		this.chart.axisBounds.dataMinZ = stats.getMinZ();
		this.chart.axisBounds.dataMaxZ = stats.getMaxZ();
	}

	/**
	 * Each reset field copies its argument here and is never reassigned afterwards.
	 */
	public ChartBounds(WDChampGraphe chart, double startX, double startY, double startZ, double limitX, double limitY,
			double limitZ) {
		this.chart = chart;
		this.startX = startX;
		this.resetX = this.startX;
		this.limitX = limitX;
		this.resetLimitX = limitX;
		this.startY = startY;
		this.resetY = this.startY;
		this.limitY = limitY;
		this.resetLimitY = limitY;
        this.startZ = startZ;
        this.resetZ = this.startZ;
        this.limitZ = limitZ;
        this.resetLimitZ = limitZ;
	}

    /**
     * Only an upper bound applies. Pair this with clampToResetX to bound both ends.
     */
    public final double clampToResetLimitX(double value) {
        if (value > this.resetLimitX) {
            value = this.resetLimitX;
        }
        return value;
    }

    public final double clampToResetY(double value) {
        if (value < this.resetY) {
            value = this.resetY;
        }
        return value;
    }

    public final double clampToResetZ(double value) {
        if (value < this.resetZ) {
            value = this.resetZ;
        }
        return value;
    }

    public final double clampToResetLimitZ(double value) {
        if (value > this.resetLimitZ) {
            value = this.resetLimitZ;
        }
        return value;
    }

    public final double clampToResetX(double value) {
        if (value < this.resetX) {
            value = this.resetX;
        }
        return value;
    }

    public final double clampToResetLimitY(double value) {
        if (value > this.resetLimitY) {
            value = this.resetLimitY;
        }
        return value;
    }
}
