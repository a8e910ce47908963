/*
 * Keeps the data behind a chart: one shared list of timed, labelled points used as the X data, an
 * ordered list of series, the axes built over them, and settings shared by all series. Most
 * setters find a series by zero-based index, create any missing series up to that index, change it
 * and then tell the listener that data changed. rebuildAxes regroups the series into axes for the
 * current chart type; it runs when settings change the type, a series changes side, or series are
 * removed. Axis ranges are recomputed after values change, and updateDrawables refills bound data
 * sources before drawing.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.ErrorCodeException;
import fr.pcsoft.wdjava.core.utils.ListUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.render.LineStyle;
import fr.pcsoft.wdjava.ui.champs.chart.render.PointStyle;
import fr.pcsoft.wdjava.ui.color.ColorSource;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ChartModel implements ChartConstants
{

	/**
	 * Texts for the error and assertion calls below; index 1 is the message key used for every
	 * bad-index error.
	 */
	private static final String[] STRINGS = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
	/**
	 * Told about data and chart type changes; null before setListener and after dispose, and then
	 * notifications do nothing.
	 */
	private ChartModelListener listener;
	private SeriesSettings config = null;
	private List<WDChartSeries> series = null;
	private ChartValueList data = null;
	/**
	 * Filled by rebuildAxes; while null, the axis getters report no axes.
	 */
	private LinkedList<ChartAxis> axes = null;
	/**
	 * Given to each series that getOrCreateSeries creates; replaced when setLineThickness targets
	 * all series.
	 */
	private int defaultLineThickness = DisplayUtils.ONE_DIP;
	protected int stackIndex = 1;
	/**
	 * Number of series of each chart type, indexed by ordinal; addSeries, setChartType and
	 * removeSeries keep it in step, and clearAll resets it.
	 */
	private int[] typeCounts = new int[ChartType.values().length];
	// Vrai pendant le rechargement des données liées (updateDrawables)
	private boolean updating = false;

	/**
	 * Stores a color on the data point at index and notifies; nothing happens when no data list is
	 * set.
	 */
	public final void setDataColor(int index, ColorSource color) {
		if (index < 0) {
			WDErreurManager.a(Messages.getMessage(STRINGS[1]));
		}

		if (this.data != null) {
			this.data.setLabel(index, color);
			this.notifyDataChanged();
		}
	}

	public final void setData(final ChartValueList data) {
		this.data = data;
	}

	/**
	 * With create true and idx past the end, every missing series up to idx is created and the
	 * last one is returned; for example, with 2 series and idx 4, series 2, 3 and 4 are added and
	 * series 4 is returned.
	 */
	public final WDChartSeries getOrCreateSeries(final int idx, final boolean create) {
		final int numberOfSeries = this.getSeriesCount();
		if (idx >= numberOfSeries && create) {
			WDChartSeries Result = null;
			for (int i = numberOfSeries; idx >= i; ++i) {
				Result = new WDChartSeries(true);
				this.addSeries(Result);
				Result.setLineThickness(this.defaultLineThickness);
				// A new series joins the primary Y axis when one exists; rebuildAxes later
				// regroups all series by side.
				final ChartAxis axis = this.findAxis(AxisId.Y);
				if (axis != null) {
					axis.addSeries(Result);
				}
			}
			return Result;
		} else if (idx >= 0 && idx < numberOfSeries) {
			return this.series.get(idx);
		} else {
			// Reached for a negative index, or for an index past the end when create is false.
			return null;
		}
	}

	public void copyAllValues() {
		if (this.series != null)
			for (final WDChartSeries serie : series)
				serie.copyValues();
	}

	public final void setSeriesLabel(final int idx, final String txt) {
		final WDChartSeries series = this.getOrCreateSeries(idx, true);
		if (series == null) {
			WDErreurManager.a(Messages.getMessage(STRINGS[1]));
		}
		series.setLabel(txt);
		this.notifyDataChanged();
	}

	final void notifyChartTypeChanged() {
		if (this.listener != null) {
			this.listener.onChartTypeChanged();
		}
	}

	/**
	 * Releases every series and the data list, resets the settings, and drops the axes and the
	 * listener, so series and axis getters then report zero.
	 */
	public void dispose() {
		if (this.series != null) {
			Iterator<WDChartSeries> it = this.series.iterator();

			while (it.hasNext()) {
				WDChartSeries serie = it.next();
				serie.release();
			}

			this.series.clear();
			this.series = null;
		}

		if (this.data != null) {
			this.data.release();
		}

		if (this.config != null) {
			this.config.reset();
		}

		// Each axis is disposed before the list is dropped.
		this.clearAxes();
		this.axes = null;
		this.listener = null;
	}

	/**
	 * Appends the series, links it back to this model and counts its type; the series is placed on
	 * an axis only by getOrCreateSeries or rebuildAxes.
	 */
	public final void addSeries(final WDChartSeries series) {
		if (this.series == null) {
			this.series = new ArrayList<WDChartSeries>();
		}

		this.series.add(series);
		series.setChartModel(this);
		this.typeCounts[series.getChartType().ordinal()]++;
	}

	public final int getDataSize() {
		return this.data != null ? this.data.size() : 0;
	}

	/**
	 * Assumes the data is sorted by time, and returns the index of the last point whose time is at
	 * most time. Times 10, 20, 30 with time 25 give 1; when no point qualifies the result stays 0.
	 */
	public final int findIndexBefore(final long time) {
		int Result = 0;
		int index = 0;

		final Iterator<ChartValue> it = this.data.iterator();
		while (it.hasNext() && it.next().getTime() <= time) {
			Result = index++;
		}

		return Result;
	}

	public final void setConfig(final SeriesSettings config) {
		ChartType oldType = null;
		if (this.config != null) {
			oldType = this.config.getChartType();
			// The old settings are reset before they are replaced.
			this.config.reset();
		}

		this.config = config;

		// Only a change of chart type is pushed to every series, followed by an axis rebuild and a
		// type-change notification.
		if (oldType != null && oldType != this.config.getChartType()) {
			final int count = this.getSeriesCount();
			for (int i = 0; i < count; i++) {
				this.setChartType(i, this.config.getChartType());
			}

			this.rebuildAxes();
			this.notifyChartTypeChanged();
		}
	}

	public final void setDataValue(final int index, final WDObjet objet) {
		if (index < 0) {
			WDErreurManager.a(Messages.getMessage(STRINGS[1]));
		}

		if (this.data != null) {
			this.data.setValue(index, objet);
			this.notifyDataChanged();
		}
	}

	public final void setSeriesColor(final int idx, final ColorSource color) {
		final WDChartSeries series = this.getOrCreateSeries(idx, true);
		if (series == null) {
			WDErreurManager.a(Messages.getMessage(STRINGS[1]));
		}
		series.setColor(color);
		this.notifyDataChanged();
	}

	/**
	 * Sets or adds one value in a series, creating the series when needed. Integer.MIN_VALUE as
	 * index appends the value. With increment, the existing value at an existing index is added,
	 * so 3 stored plus 2 gives 5.
	 */
	public final void setValue(final int seriesIdx, int index, double value, final boolean increment) {
		DebugAsserts.assertGreaterOrEqual(seriesIdx, 0L, STRINGS[3]);
		boolean isNewPoint = true;
		final WDChartSeries series = this.getOrCreateSeries(seriesIdx, true);
		final ChartAxis axis = series.getAxis();
		if (index == Integer.MIN_VALUE) {
			series.add(value);
		} else {
			DebugAsserts.assertGreaterOrEqual(index, 0L, STRINGS[4]);
			if (index < series.getNbValues()) {
				isNewPoint = false;
				if (increment) {
					value += series.getValueAt(index);
				}
			}

			series.setValueAt(value, index);
		}

		if (axis != null) {
			axis.computeRange(this.config);
		}

		// Only a point past the current end can widen the X range, so the X axis is recomputed
		// just then; this path needs a data list.
		if (isNewPoint) {
			final ChartAxis xAxis = this.data.getAxis();
			if (xAxis != null) {
				xAxis.computeRange(this.config);
			}
		}

		this.notifyDataChanged();
	}

	/**
	 * Disposes the current axes and builds new ones from the type in the settings.
	 */
	public final void rebuildAxes() {
		if (this.axes != null) {
			this.clearAxes();
		} else {
			this.axes = new LinkedList<ChartAxis>();
		}

		final ChartType type = this.config.getChartType();
		switch (ChartTypeSwitchMap.CASES[type.ordinal()]) {
			default:
				DebugAsserts.fail(STRINGS[0]);
			// Cases 1 to 4 get an X axis over the data list, a Y axis over the primary series, and
			// a Y2 axis only when some series is secondary.
			case 1:
			case 2:
			case 3:
			case 4:
				final List<ChartSeriesModel> xModels = new LinkedList<ChartSeriesModel>();
				xModels.add(this.data);
				this.axes.add(new ChartAxis(AxisId.X, xModels, this));
				final List<ChartSeriesModel> yModels = new LinkedList<ChartSeriesModel>();
				List<ChartSeriesModel> y2Models = null;
				if (series != null)
					for (final WDChartSeries serie : series) {
						// With the stacked bar type every series stays on the primary Y axis.
						if (serie.isOnSecondaryAxis() && type != ChartType.STACKED_BAR) {
							if (y2Models == null) {
								y2Models = new LinkedList<ChartSeriesModel>();
							}
							y2Models.add(serie);
						} else {
							yModels.add(serie);
						}
					}
				this.axes.add(new ChartAxis(AxisId.Y, yModels, this));
				if (y2Models != null) {
					this.axes.add(new ChartAxis(AxisId.Y2, y2Models, this));
				}
				break;
			// Case 5 gets one radar axis over all series; cases 6 and 7 get no axes.
			case 5:
				final List<ChartSeriesModel> models = new LinkedList<ChartSeriesModel>();
				if (series != null)
					models.addAll(series);
				this.axes.add(new ChartAxis(AxisId.RADAR, models, this));
			case 6:
			case 7:
		}
	}

	public final boolean isUpdating() {
		return this.updating;
	}

	/**
	 * Refills the data list and then each series from its binder. The |= does not short-circuit,
	 * so every binder is visited. Axis ranges are recomputed only when at least one was refilled.
	 */
	public final boolean updateDrawables() {
		boolean Result = false;
		this.updating = true;

		if (this.data != null) {
			Result |= updateBinder(this.data);
		}
		if (series != null) {
			for (final WDChartSeries serie : series) {
				Result |= updateBinder(serie);
			}
		}

		if (Result) {
			notifyAxes();
		}
		this.updating = false;

		return Result;
	}

	// Tri par tas des donnees selon leur date
	public void sortData() {
		// In-place heap sort by ascending time. A max-heap is built by sifting each parent from
		// the last one down to the root. Then the root is swapped to the end of a heap that
		// shrinks by one each step. With 5 items, parents 1 and 0 are sifted first.
		try {
			final int nbItems = this.data.size();
			for (int i = nbItems / 2 - 1; 0 <= i; --i) {
				siftDown(this.data, nbItems, i);
			}
			for (int i = nbItems - 1; 0 <= i; --i) {
				ListUtils.swapElements(this.data, 0, i);
				siftDown(this.data, i, 0);
			}
		} catch (final ErrorCodeException e) {
			// A failed swap is logged, and the list may be left only partly sorted.
			DebugAsserts.logError(STRINGS[2], e);
		}
	}

	/**
	 * Children of node r sit at 2r+1 and 2r+2; the node is swapped with its later-timed child, and
	 * sifting recurses until no child within nbItems is later.
	 */
	private void siftDown(final List<ChartValue> items, int nbItems, final int iRoot) throws ErrorCodeException {
		int iLargest = iRoot;
		final int iLeft = 2 * iRoot + 1;
		final int iRight = iLeft + 1;
		if (iLeft < nbItems && items.get(iLeft).getTime() > items.get(iLargest).getTime()) {
			iLargest = iLeft;
		}
		if (iRight < nbItems && items.get(iRight).getTime() > items.get(iLargest).getTime()) {
			iLargest = iRight;
		}
		if (iLargest != iRoot) {
			ListUtils.swapElements(this.data, iRoot, iLargest);
			siftDown(this.data, nbItems, iLargest);
		}
	}

	public final void setSecondaryAxis(final int idx, final boolean secondary) {
		final WDChartSeries series = this.getOrCreateSeries(idx, true);
		if (series == null) {
			WDErreurManager.a(Messages.getMessage(STRINGS[1]));
		}
		// The axes are rebuilt only when the series has no axis or sits on the other side.
		if (series.getAxis() == null || series.getAxis().isSecondary() != secondary) {
			series.setAxeSecondaire(secondary);
			this.rebuildAxes();
			this.notifyDataChanged();
		}
	}

	public final void notifyAxes() {
		if (this.axes != null) {
			for (final ChartAxis axis : this.axes) {
				axis.computeRange(this.config);
			}
		}
	}

	public final void setStackIndex(final int stackIndex) {
		this.stackIndex = stackIndex;
	}

	/**
	 * Type counts move only when the type actually changes, so setting the same type twice keeps
	 * them correct.
	 */
	public final void setChartType(final int idx, ChartType type) {
		final WDChartSeries series = this.getOrCreateSeries(idx, true);
		if (series == null) {
			WDErreurManager.a(Messages.getMessage(STRINGS[1]));
		}

		if (series.getChartType() != type) {
			this.typeCounts[series.getChartType().ordinal()]--;
			this.typeCounts[type.ordinal()]++;
		}
		series.setChartType(type);
	}

	/**
	 * Out-of-range indexes are ignored; otherwise the series leaves the type counts and is
	 * released, the axes are rebuilt without it, and the listener is notified.
	 */
	public final void removeSeries(final int idx) {
		if (this.series != null && idx >= 0 && idx < this.series.size()) {
			final WDChartSeries removedSerie = this.series.remove(idx);
			if (removedSerie != null) {
				this.typeCounts[removedSerie.getChartType().ordinal()]--;
				removedSerie.release();
				this.rebuildAxes();
				this.notifyDataChanged();
			}
		}
	}

	public final Iterator<WDChartSeries> seriesIterator() {
		// Callers must handle null when no series were ever added.
		return (this.series != null) ? this.series.iterator() : null;
	}

	/**
	 * <p>ChartModel Constructor</p>
	 * Initialise les differentes donnees de configuration du graphique.
	 */
	public ChartModel() {
		this.config = new SeriesSettings();
	}

	/**
	 * Retourne la definition de couleur a appliquer sur l'element de donnee correspondant a l'index.
	 */
	public final ColorSource getDisplayColor(int index) {
		// The data point's own color comes first. Next is the series color at the same index. Then
		// a color from the palette in the settings, at index + 1 with alpha forced opaque. Finally
		// a default color for index + 1.
		ColorSource Result = null;

		if (data != null) {
			Result = data.getLabel(index);
		}
		if (Result == null) {
			Result = getSeriesColor(index);
			if (Result == null) {
				int[] palette = config.getIndexMap();
				if (palette != null) {
					Result = ColorUtils2.getColorObject(0xFF000000 | ColorUtils2.getPaletteColor(palette, index + 1, false));
				} else {
					Result = ChartUtils.colorForIndex(index + 1);
				}
			}
		}

		return Result;
	}

	private void clearAxes() {
		if (this.axes != null) {
			for (final ChartAxis axis : this.axes) {
				axis.dispose();
			}
			this.axes.clear();
		}
	}

	/**
	 * A color of -9999 leaves the second color unset (null). A missing series is skipped, but the
	 * listener is still notified.
	 */
	public void setPointColors(int index, int pointIndex, int pointColor, int color) {
		WDChartSeries serie = getOrCreateSeries(index, false);
		if (serie != null) {
			serie.setPointColors(pointIndex, ColorUtils2.fromWDColor(pointColor), (color != -9999) ? ColorUtils2.fromWDColor(color) : null);
		}

		notifyDataChanged();
	}

	public final void clearAll() {
		if (series != null) {
			final Iterator<WDChartSeries> it = series.iterator();
			while (it.hasNext()) {
				it.next().release();
				it.remove();
			}

			// No series remain, so every type count is zero again.
			typeCounts = new int[ChartType.values().length];
			rebuildAxes();
			notifyDataChanged();
		}
	}

	public final void setLineStyle(final int idx, final int style) {
		final WDChartSeries series = this.getOrCreateSeries(idx, true);
		if (series == null) {
			WDErreurManager.a(Messages.getMessage(STRINGS[1]));
		}
		series.setLineStyle(LineStyle.fromWL(style));
		this.notifyDataChanged();
	}

	public final void setOpacity(final int idx, final int opacity) {
		final WDChartSeries series = this.getOrCreateSeries(idx, true);
		if (series == null) {
			WDErreurManager.a(Messages.getMessage(STRINGS[1]));
		}
		// Maps a 0 to 100 percentage onto 0 to 255; 50 gives round(127.5) = 128.
		series.setOpacity((int) Math.round(opacity * 2.55d));
		this.notifyDataChanged();
	}

	public final int getAxisCount() {
		return (this.axes != null) ? this.axes.size() : 0;
	}

	/**
	 * Returns the index of the first point with exactly this time, or -1 if there is none.
	 */
	public final int indexOfTime(final long date) {
		int Result = 0;
		for (final ChartValue value : data) {
			if (value.getTime() == date) {
				return Result;
			}
			Result++;
		}
		return -1;
	}

	/**
	 * A negative series index applies the style to the point in every existing series.
	 */
	public void setPointStyle(final int pointIndex, int index, final int nStyle) {
		if (index < 0) {
			final int nbSeries = this.getSeriesCount();
			for (int i = 0; i < nbSeries; ++i) {
				this.getOrCreateSeries(i, false).setPointStyle(pointIndex, PointStyle.fromWL(nStyle));
			}
		} else {
			this.getOrCreateSeries(index, false).setPointStyle(pointIndex, PointStyle.fromWL(nStyle));
		}

		this.notifyDataChanged();
	}

	public final int indexOfSeries(final WDChartSeries series) {
		// Result is one-based through toOneBased; it is -1 when there is no series list.
		return (this.series != null) ? WDConversions.toOneBased(this.series.indexOf(series)) : -1;
	}

	/**
	 * Returns 0 for a missing series without creating it.
	 */
	public final int getLineThickness(final int serieIndex) {
		final WDChartSeries series = this.getOrCreateSeries(serieIndex, false);
		return (series != null) ? series.getLineThickness() : 0;
	}

	/**
	 * Integer.MIN_VALUE targets every existing series and also becomes the thickness of series
	 * created later.
	 */
	public final void setLineThickness(final int idx, final int lineThickness) {
		if (idx == Integer.MIN_VALUE) {
			if (this.series != null) {
				final Iterator<WDChartSeries> it = this.series.iterator();

				while (it.hasNext()) {
					it.next().setLineThickness(lineThickness);
				}
			}

			this.defaultLineThickness = lineThickness;
		} else {
			final WDChartSeries series = this.getOrCreateSeries(idx, true);
			if (series == null) {
				WDErreurManager.a(Messages.getMessage(STRINGS[1]));
			}
			series.setLineThickness(lineThickness);
		}
		this.notifyDataChanged();
	}

	/**
	 * Returns the first axis of the given kind, or null.
	 */
	public final ChartAxis findAxis(final AxisId axisId) {
		ChartAxis Result = null;
		if (this.axes != null) {
			for (final ChartAxis axis : this.axes) {
				if (axis.getAxisType() == axisId) {
					Result = axis;
					break;
				}
			}
		}
		return Result;
	}

	/**
	 * Met a jour des donnees d'un model
	 *
	 * @param dataSource Source de donnee a mettre a jour.
	 * @return Vrai ou faux suivant si une mise a jour a ete effectuee.
	 */
	private final boolean updateBinder(final ChartSeriesModel dataSource) {
		final ChartDataSource chartDataSource = dataSource.getBinder();
		// A binder refills its model unless it is loading; a model that asks for an update before
		// drawing is refilled even then.
		if (chartDataSource != null && (!chartDataSource.isLoading() || dataSource.isUpdateDataBeforeDrawing())) {
			chartDataSource.fill(dataSource);
			return true;
		}
		return false;
	}

	/**
	 * Retourne le nombre de valeur maximum dans les series.
	 *
	 * @return Nombre de valeur maximum.
	 */
	public final int getMaxValueCount() {
		// Returns 0 when there are no series.
		int Result = 0;
		if (series != null) {
			for (final WDChartSeries serie : series) {
				final int nbValues = serie.getNbValues();
				if (nbValues > Result) {
					Result = nbValues;
				}
			}
		}
		return Result;
	}

	/**
	 * Does not create the series; returns null when it does not exist.
	 */
	public final ColorSource getSeriesColor(final int serieIndex) {
		ColorSource Result;
		final WDChartSeries series = this.getOrCreateSeries(serieIndex, false);
		if (series != null) {
			Result = series.getColor();
		} else {
			Result = null;
		}
		return Result;
	}

	final void notifyDataChanged() {
		if (this.listener != null) {
			this.listener.onDataSetChanged();
		}
	}

	/**
	 * Turns a position in the series list into its rank among series of the given type. With types
	 * A, B, A, index 2 and type A give 1; -1 means the series at index is not of that type.
	 */
	public final int getSeriesIndexOfType(int index, final ChartType chartType) {
		final int nbSeries = series.size();
		int nbFound = 0;
		for (int i = 0; i < nbSeries; ++i) {
			final WDChartSeries serie = series.get(i);
			if (serie.getChartType() == chartType) {
				if (i == index) {
					return nbFound;
				}
				++nbFound;
			}
		}
		return -1;
	}

	public final String getPointLabel(final int iPointIndex) {
		// Returns the empty string for an index outside the data.
		final int nbPoints = data.getNbValues();
		String Result = "";
		if (iPointIndex >= 0 && iPointIndex < nbPoints) {
			Result = data.get(iPointIndex).getText();
		}
		return Result;
	}

	public final void setSeriesPointStyle(final int idx, final int style) {
		final WDChartSeries series = this.getOrCreateSeries(idx, true);
		if (series == null) {
			WDErreurManager.a(Messages.getMessage(STRINGS[1]));
		}
		series.setPointStyle(PointStyle.fromWL(style));
		this.notifyDataChanged();
	}

	/**
	 * Reverse of getSeriesIndexOfType: with types A, B, A, rank 1 of type A gives position 2, and
	 * -1 when there are fewer matches.
	 */
	public final int getGlobalIndex(final int seriesIndex, final ChartType chartType) {
		final int nbSeries = series.size();
		int nbFound = 0;
		for (int i = 0; i < nbSeries; ++i) {
			final WDChartSeries serie = series.get(i);
			if (serie.getChartType() == chartType) {
				if (seriesIndex == nbFound) {
					return i;
				}
				++nbFound;
			}
		}
		return -1;
	}

	public final Iterator<ChartAxis> axisIterator() {
		return (this.axes != null) ? this.axes.iterator() : null;
	}

	/**
	 * Clears values only from an existing series, then recomputes that series' axis range.
	 */
	public final void clearSeriesData(final int idx) {
		final WDChartSeries series = this.getOrCreateSeries(idx, false);
		if (series != null) {
			series.clearData();
			final ChartAxis axis = series.getAxis();
			if (axis != null) {
				axis.computeRange(this.config);
			}
			this.notifyDataChanged();
		}
	}

	/**
	 * Unlike most setters here, this does not notify the listener.
	 */
	public void setPointTooltipText(final int index, final int pointIndex, final String tooltip) {
		final WDChartSeries serie = this.getOrCreateSeries(index, false);
		if (serie != null) {
			serie.setPointTooltipText(pointIndex, tooltip);
		}
	}

	public final int getSeriesCount() {
		return (this.series != null) ? this.series.size() : 0;
	}

	public void setPointSize(final int index, final int pointIndex, final int size) {
		final WDChartSeries serie = this.getOrCreateSeries(index, false);
		if (serie != null) {
			serie.setPointSize(pointIndex, size);
		}
		notifyDataChanged();
	}

	/**
	 * Scans from index upward and returns the first series of the given type; with create false,
	 * it returns null once the end is passed.
	 */
	public final WDChartSeries findSeriesOfType(final int index, final ChartType type, final boolean create) {
		int i = index + 1;
		WDChartSeries Result = this.getOrCreateSeries(index, create);
		while (Result != null && Result.getChartType() != type) {
			Result = this.getOrCreateSeries(i, create);
			++i;
		}
		return Result;
	}

	public final int getStackIndex() {
		return this.stackIndex;
	}

	public final void setListener(final ChartModelListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the count kept in typeCounts.
	 */
	public final int getTypeCount(final ChartType chartType) {
		return this.typeCounts[chartType.ordinal()];
	}

	public final ChartValueList getData() {
		return this.data;
	}

	public final SeriesSettings getConfig() {
		return this.config;
	}

	/**
	 * Each char is XORed with a key chosen by its position modulo 5, and the resulting string is
	 * interned.
	 */
	private static String decode(final char[] energyCharge) {
		final int length = energyCharge.length;
		for (int i = 0; length > i; i++) {
			char c = energyCharge[i];
			switch (i % 5) {
				case 0:
					c ^= 24;
					break;
				case 1:
					c ^= 106;
					break;
				case 2:
					c ^= 6;
					break;
				case 3:
					c ^= 2;
					break;
				default:
					c ^= '}';
					break;
			}
			energyCharge[i] = c;
		}
		return new String(energyCharge).intern();
	}

	/**
	 * A single-char input is XORed with '}' before decode runs; longer inputs are returned
	 * unchanged.
	 */
	private static char[] toChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			final int n = 0;
			chars[n] ^= '}';
		}
		return chars;
	}

}
