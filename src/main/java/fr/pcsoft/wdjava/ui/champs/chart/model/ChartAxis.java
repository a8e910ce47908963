/*
 * Holds one chart axis (X, Y or a secondary one) and works out its value range and, for the
 * primary X axis, its data type from the series attached to it. The constructor attaches every
 * series to the axis and then calls computeRange with the model's config. computeRange reads
 * bounds from that config and fills in any automatic bound from the series values, summing stacked
 * bars per index on Y axes. It relies on the series list and the layout, which dispose clears and
 * nulls, and addSeries does not recompute the range.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.DoubleDeque;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ValueType;
import fr.pcsoft.wdjava.ui.masque.Mask;

import java.util.Iterator;
import java.util.List;

public class ChartAxis implements ChartConstants
{

	/**
	 * Messages for the debug assertions in computeRange: index 1 for the ChartValueList check,
	 * index 0 for an unexpected NONE value type.
	 */
	private final static String[] ASSERT_MESSAGES = {
	        decodeText(toXorChars("")), 
	        decodeText(toXorChars(""))};

	/**
	 * Le type d'axe (X, Y, X_SECONDAIRE ou Y_SECONDAIRE)
	 */
	private AxisId axisType;
	
	/**
	 * L'orientation de l'axe (horizontale pour l'axe X ou les axes secondaires d'abscisses et verticale pour l'axe Y ou les axes secondaires d'ordonnées)
	 */
	private AxisOrientation orientation;
	
	/**
	 * La valeur minimal du tick
	 */
	private double minValue = Long.MAX_VALUE;
	
	/**
	 * La valeur maximal du tick
	 */
	private double maxValue = Long.MIN_VALUE;
	
	/**
	 * The caller's list is kept by reference, so addSeries and dispose change the list the caller
	 * passed in.
	 */
	private List<ChartSeriesModel> series = null;
	
	private ChartModel layout;
	
	private double offset = 0;
	
	/**
	 * Stays null unless computeRange detects a type on the primary X axis; once set,
	 * allowsDecimals returns false.
	 */
	private ValueType dataType = null;
	
	
	/**
	 * The layout is stored before computeRange runs, because the stacked-bar branch calls
	 * this.layout.getTypeCount.
	 */
	public ChartAxis(AxisId axisType,List<ChartSeriesModel> series,final ChartModel model)
	{
		this.axisType = axisType;
		
		this.series = series;

		this.layout = model;
		
		if (isXAxis()) {
			this.orientation = AxisOrientation.HORIZONTAL;
		}else{
			this.orientation = AxisOrientation.VERTICAL;			
		}
		
		for (ChartSeriesModel s : this.series) {
			s.setAxis(this);
		}
		
		computeRange(model.getConfig());
	}

	
	/**
	 * Clearing empties the shared list itself, not just this axis's reference to it.
	 */
	public void dispose()
	{
		if (this.series!=null) {
			this.series.clear();
			this.series = null;
		}
		this.layout = null;
	}
	
	
	public final boolean isYAxis()
	{
		return this.axisType==AxisId.Y || this.axisType==AxisId.Y2;
	}
	
	
	public final boolean isXAxis()
	{
		return this.axisType==AxisId.X || this.axisType==AxisId.X2;
	}
	
	
	public final AxisId getAxisType()
	{
		return this.axisType;
	}
	
	
	public final AxisOrientation getOrientation()
	{
		return this.orientation;
	}
	
	
	/**
	 * True only when exactly one series is attached and it is a ChartValueList.
	 */
	public final boolean isSingleSeries()
	{
		return this.series!=null && this.series.size()==1 && this.series.get(0) instanceof ChartValueList;
	}
	
	
	/**
	 * Decimals are allowed only if some series has decimal values; on a Y axis a mask that is not
	 * decimal turns them off again.
	 */
	public final boolean allowsDecimals(final SeriesSettings config)
	{
		if(this.dataType != null) return false;
		
		boolean decimal = false;
		for (ChartSeriesModel series : this.series) {
			if (series.isContainDecimalValues()) {
				decimal = true;
				break;
			}
		}
		// On force le mode non décimal si l'axe et sans lien avec les données des séries et qu'il n'y a pas de masque avec des décimaux
		if (decimal && this.isYAxis()) {
			Mask mask = config.getTextFormat();
			if (mask!=null && mask instanceof Mask && !((Mask)mask).isDecimal()) {
				decimal = false;
			}
		}
		return decimal;			
	}
	
	
	public final void computeRange(final SeriesSettings config)
	{
		if(this.series !=null && !this.series.isEmpty())
		{
			double minDouble = 0,maxDouble = 0;
			switch (this.axisType)
			{
				case X:
				case X2:
					final double minBound = config.getSecondaryValue();
					final double maxBound = config.getBaseValue();
					minDouble = minBound;
					maxDouble = maxBound;
					// Si les abscisses supportent les données numériques, on effectue une détection automatique du type des données
					if(this.axisType == AxisId.X && config.isNegativeAllowed())
					{
						// The first series is expected to be a ChartValueList; if it is not,
						// dataType keeps its old value.
						ChartSeriesModel series =  this.series.get(0);
						DebugAsserts.assertInstanceOf(series, ChartValueList.class, ASSERT_MESSAGES[1]);
						if (series instanceof ChartValueList) {
							ChartValueList valueList = (ChartValueList) series;
							// L'Utilisation d'un binding pouvant fournir les informations voulues
							ChartDataSource binder = valueList.getBinder();
							if(binder!=null)
							{
								this.dataType = binder.getValueType();
							}else
							{
								this.dataType = null;
								// sinon, la série n'étant pas bindée, la vérification se fait sur la série
								Iterator<ChartValue> it = valueList.iterator();
								// The first value's kind is taken as the type. On a later
								// mismatch, a current REALTIME, TIME or DATETIME type becomes
								// DATETIME (for example TIME then DATETIME gives DATETIME), and
								// any other type is kept.
								while(it.hasNext())
								{
									ValueType nt = it.next().getKind();
	
									if(this.dataType == null ) this.dataType = nt;
									else if(this.dataType!=nt){
										switch(this.dataType)
										{
											case REALTIME:
											case TIME:
											case DATETIME:
												this.dataType = ValueType.DATETIME;
												break;
											case NONE:
												DebugAsserts.assertFail(ASSERT_MESSAGES[0]);
												break;
											default:
												break;
										}
									}
								}
							}
						}
					}
					break;
				case Y:
					minDouble = config.getLowerBound();
					maxDouble = config.getUpperBound();
					break;
				case Y2:
					minDouble = config.getDataScale();
					maxDouble = config.getOffset();
					break;
				// Reached only for an AxisId other than X, X2, Y and Y2, which makes both bounds
				// automatic.
				default:
					// Bornes automatiques
					minDouble = -2E09;
					maxDouble = -2E09;
					break;
			}
	
			// -2E09 marks an automatic bound. An automatic min starts at 0, so series minimums can
			// only lower it; an automatic max starts at Long.MIN_VALUE, so any series maximum
			// raises it. Values 5 to 12 with both bounds automatic give [0, 12].
			this.minValue = minDouble == -2E09 ? 0 : minDouble;
			this.maxValue = maxDouble == -2E09 ? Long.MIN_VALUE : maxDouble;
			
			if(minDouble == -2E09 || maxDouble == -2E09)
			{
				double seriesMin,seriesMax;
				// On a Y axis with stacked bars, the extent comes from per-index stacked totals
				// rather than from single values.
				if(isYAxis() && this.layout.getTypeCount(ChartType.STACKED_BAR)>0)
				{
					DoubleDeque stats = new DoubleDeque(this.series.get(0).getNbValues());
					int nbPolices = 0;
					for (ChartSeriesModel s : this.series) {
						if (s instanceof WDChartSeries  && ((WDChartSeries)s).getChartType() == ChartType.STACKED_BAR) {
							int nbValues = s.getNbValues();
							double value;
							for(int i=0;i<nbValues;i++)
							{
								value =  s.getValueAt(i);
								// Each value after the first stacked series is stacked away from
								// zero in the sign of the running total. A = [3, -2] and B = [4,
								// 5] give [7, -7]. A running total of 0 is replaced by the new
								// value.
								if(nbPolices>0 && i<stats.size())
								{
									double prev = stats.get(i);
									if(prev>0)
										value = prev + Math.abs(value);
									else if(prev<0)
										value = prev - Math.abs(value);
									stats.setAt(value,i);
								}else
									stats.setAt(value,i);
							}
							nbPolices ++;
						}
					}
					if(minDouble == -2E09)
					{
						seriesMin = stats.min();
						if (this.minValue > seriesMin)
							this.minValue = seriesMin;
					}
					if(maxDouble == -2E09)
					{
						seriesMax = stats.max();
						if (this.maxValue < seriesMax)
							this.maxValue = seriesMax;
					}
					// Dans le cas des barres empilés ce calcule hybride.
					for (ChartSeriesModel s : this.series) {
						// Series that are not stacked bars still widen the range with their own
						// min and max.
						if (s instanceof WDChartSeries  && ((WDChartSeries)s).getChartType() == ChartType.STACKED_BAR) continue;
						if(minDouble == -2E09)
						{
							seriesMin = s.getMinValue();
							if (this.minValue > seriesMin)
								this.minValue = seriesMin;
						}
						if(maxDouble == -2E09)
						{
							seriesMax = s.getMaxValue();
							if (this.maxValue < seriesMax)
								this.maxValue = seriesMax;
						}
					}
				}else
				{
					// On effectue le réglage automatique des valeurs de l'axe sur les séries
					for (ChartSeriesModel s : this.series) {
						if(minDouble == -2E09)
						{
							seriesMin = s.getMinValue();
							if (this.minValue > seriesMin)
								this.minValue = seriesMin;
						}
						if(maxDouble == -2E09)
						{
							seriesMax = s.getMaxValue();
							if (this.maxValue < seriesMax)
								this.maxValue = seriesMax;
						}
					}
				}
			}
		}else
		{
			// With no series, the range collapses to [0, 0] and the type is cleared.
			this.dataType = null;
			this.minValue = 0;
			this.maxValue = 0;
		}
	}
	
	
	public final boolean isSecondary()
	{
		return this.axisType == AxisId.X2 || this.axisType == AxisId.Y2;
	}

	public final ChartModel getLayout()
	{
		return this.layout;
	}
	
	
	public final double getMin()
	{
		return this.minValue;
	}
	
	/**
	 * The range is not recomputed here; computeRange must run again for getMin and getMax to
	 * include the new series.
	 */
	final void addSeries(final ChartSeriesModel series)
	{
		this.series.add(series);
		series.setAxis(this);
	}
	
	public final double getMax()
	{
		return this.maxValue;
	}

	/**
	 * Only stored here; computeRange neither reads nor changes it.
	 */
	public final void setOffset(final double value)
	{
		this.offset = value;
	}
	
	
	public final double getOffset()
	{
		return this.offset;
	}
	
	
	public final ValueType getDataType()
	{
		return this.dataType;
	}
	
	/**
	 * XORs each char in place with a key picked by its position modulo 5, then returns the
	 * interned string.
	 */
	private static String decodeText(final char[] m)
	{
		char chars[];
		int length = (chars = m).length;
		for(int i = 0; length > i; i++)
		{
			int tmp = chars[i];
			switch(i % 5)
			{
			case 0: 
				tmp ^= 89;
				break;

			case 1: 
				tmp ^= 31;
				break;

			case 2: 
				tmp ^= 62;
				break;

			case 3: 
				tmp ^= 90;
				break;

			default:
				tmp ^= 47;
				break;
			}
			chars[i] = (char)tmp;
		}

		return new String(chars).intern();
	}
	
	private static char[] toXorChars(final String m)
	{
		final char ac[] = m.toCharArray();
		if(ac.length == 1)
		{
			ac[0] = (char)(ac[0] ^ 0x2f);
		}
		return ac;
	}

}
