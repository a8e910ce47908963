/*
 * Holds the display and scale options of one chart series: chart type, texts, fonts, colors,
 * number masks, bounds, a per-index value list and time-unit labels. Boolean options are bits of
 * one long, m_flags, changed through addFlags, setFlag and setMaskedFlags and read by the is*
 * predicates and by masked getters that return the raw, unshifted bits. Color and font getters
 * substitute a default when their field is null, so reset() or a null setter brings the default
 * back on the next read. Axis-aware getters choose a field from the axis type of the ChartAxis
 * they receive. copy() gives the clone its own value list but shares every other referenced
 * object.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.IntDeque;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartRenderStyle;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ChartTimeUnit;
import fr.pcsoft.wdjava.ui.champs.chart.render.LineStyle;
import fr.pcsoft.wdjava.ui.color.ColorSource;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.masque.Mask;
import fr.pcsoft.wdjava.ui.utils.Rectangle;

public final class SeriesSettings implements ChartConstants, Cloneable
{
	/**
	 * Decoded once at class load; entry 0 is the assertion message for unknown axis types, entry 1
	 * the clone-failure log message, and entries 2 to 8 seed the time-unit labels in the
	 * constructor.
	 */
	private static final String[] encodedStrings=new String[]{
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars(""))};

	public SeriesSettings()
	{
		m_attributes=0L;
		m_flag=false;
		m_minimumWidth=-1;
		m_indexMap=null;
		m_flags=0L;

		// Sets the two default option bits, so a fresh instance reports isRounded() and
		// isInverted() as true.
		initFlags();

		m_timeUnit=ChartTimeUnit.YEAR;
		// The table entries are not taken in order: year uses 2, month 4, day 8, minute 3, hour 6,
		// second 7 and milliseconds 5.
		m_unitYearText=encodedStrings[2];
		m_unitMonthText=encodedStrings[4];
		m_unitDayText=encodedStrings[8];
		m_unitMinuteText=encodedStrings[3];
		m_unitHourText=encodedStrings[6];
		m_unitSecondText=encodedStrings[7];
		m_unitMillisText=encodedStrings[5];

	}

	private ChartType m_chartType=ChartType.LINE;
	private String m_caption=null;
	private Rectangle m_seriesBrush=null;
	private FontSpec m_labelFont=null;
	private ColorSource m_valueFill=null;
	private Rectangle m_seriesFill=null;
	private FontSpec m_titleFont=null;
	private ColorSource m_symbolFill=null;
	private ColorSource m_axisPaint=null;
	private ColorSource m_gridPaint=null;
	private String m_fallbackText=null;

	/**
	 * Starts at the same -2000000000.0 value that setPrimaryValue, setMinValue and setMinThreshold
	 * store for non-positive input, so a reset and an unset field read back alike.
	 */
	private double m_primaryValue=-2000000000.0d;

	private double m_secondaryValue=-2000000000.0d;
	private double m_baseValue=-2000000000.0d;
	private boolean m_primaryVisible=true;

	private LineStyle m_spacingMode=LineStyle.CONTINUOUS;
	private String m_secondaryText=null;
	private double m_minValue=-2000000000.0d;
	private double m_lowerBound=-2000000000.0d;
	private double m_upperBound=-2000000000.0d;
	private double m_dataScale=-2000000000.0d;

	private double m_offset=-2000000000.0d;
	private Mask m_textFormat=null;
	private boolean m_secondaryVisible=true;

	private String m_suffix=null;

	private LineStyle m_valueMode=LineStyle.CONTINUOUS;

	private int m_labelCount=10;
	private int m_precision=2;

	private FontSpec m_legendFont=null;
	private ColorSource m_legendBrush=null;

	private FontSpec m_axisFont=null;
	private ColorSource m_fillBrush=null;
	private FontSpec m_tickFont=null;
	private ColorSource m_lineBrush=null;
	private ColorSource m_markerBrush=null;
	private ColorSource m_barBrush=null;

	private ColorSource m_outlineBrush=null;

	private Mask m_labelFormat=null;
	private int m_groupIndex=0;
	private int m_defaultIndex=0;
	/**
	 * Created lazily by setValueAt and duplicated by copy(), so clones do not share it.
	 */
	private IntDeque m_valueList=null;
	private Mask m_patternFormat=null;

	private int m_seriesIndex=0;
	private ChartRenderStyle m_renderStyle=ChartRenderStyle.SIMPLE;
	private String m_legendText=null;
	private String m_tooltipText=null;
	private String m_description=null;

	private int m_maxCount=100;

	private String m_unitMillisText;
	private String m_unitSecondText;
	private String m_unitMinuteText;
	private String m_unitHourText;
	private String m_unitDayText;
	private String m_unitMonthText;
	private String m_unitYearText;

	private long m_attributes;
	private boolean m_flag;

	private int m_minimumWidth;

	private ChartTimeUnit m_timeUnit;

	/**
	 * Kept by reference: setIndexMap stores the caller's array and copy() shares it with the
	 * clone.
	 */
	private int[] m_indexMap;

	// Champ de bits des options de la série
	private long m_flags;

	private void initFlags()
	{
		addFlags(0x40000L);
		addFlags(0x4000000000L);
	}

	/**
	 * True when either the auto-scale bit (0x2000000) or the log-scale bit (0x1000000) is set,
	 * matching isAutoScale() or isLogScale().
	 */
	public final boolean isExpandable()
	{
		long aFlags=m_flags;
		return (aFlags&0x2000000L)>0L||(aFlags&0x1000000L)>0L;
	}

	public final void setSuffix(String pSuffix)
	{
		m_suffix=pSuffix;
	}

	/**
	 * X and X2 read the primary visibility, Y and Y2 the secondary one; any other axis type is
	 * reported as disabled.
	 */
	public final boolean isEnabledFor(ChartAxis pAxis)
	{
		switch(pAxis.getAxisType())
		{
			case X:
			case X2:
				return m_primaryVisible;
			case Y:
			case Y2:
				return m_secondaryVisible;
			default:
				return false;
		}
	}

	public final boolean isStacked()
	{
		return (m_flags&0x200000000L)>0L;
	}

	public final int[] getIndexMap()
	{
		return m_indexMap;
	}

	/**
	 * Clears nine references; afterwards getTitleFont and getLabelFont yield the default font,
	 * getGridPaint and getValueFill black, getAxisPaint transparent, getSymbolFill gray, and
	 * getSeriesFill, getSeriesBrush and getCaption return null. The other fonts and brushes are
	 * kept.
	 */
	public void reset()
	{
		m_titleFont=null;
		m_labelFont=null;
		m_gridPaint=null;
		m_axisPaint=null;
		m_symbolFill=null;
		m_seriesFill=null;
		m_valueFill=null;
		m_seriesBrush=null;
		m_caption=null;
	}

	public final LineStyle getValueMode()
	{
		return m_valueMode;
	}

	private final Mask buildFormat(String pValue)
	{
		Mask aResult=new Mask(null,pValue.indexOf('$')>0||pValue.indexOf('\u20ac')>0);

		int aSize=pValue.length();
		char aSep='+';

		for(int i=0;i<aSize;i++)
		{
			char c=pValue.charAt(i);
			if(c==aSep)
			{
				break;
			}
			if(c=='9')
			{
				pValue=pValue.substring(0,i)+""+pValue.substring(i);
				break;
			}
		}

		aResult.setFormat(pValue);
		return aResult;
	}

	/**
	 * Falls back to the default index when the list is absent, the index is out of range or the
	 * stored value is 0. Example: list [0, 5] gives default for 0, 5 for 1 and default for 7.
	 */
	public final int getValueOrDefault(int pIndex)
	{
		int aResult=0;

		if(m_valueList!=null&&pIndex>=0&&pIndex<m_valueList.size())
		{
			aResult=m_valueList.get(pIndex);
		}

		return aResult==0?getDefaultIndex():aResult;
	}

	/**
	 * Units without a stored label yield an empty string rather than null.
	 */
	public final String getUnitText(ChartTimeUnit pUnit)
	{
		switch(pUnit)
		{
			case MILLISECOND:
				return m_unitMillisText;

			case SECOND:
				return m_unitSecondText;

			case MINUTE:
				return m_unitMinuteText;

			case HOUROFDAY:
				return m_unitHourText;

			case DAYOFMONTH:
				return m_unitDayText;

			case MONTH:
				return m_unitMonthText;

			case YEAR:
				return m_unitYearText;

			default:
				return "";
		}
	}

	/**
	 * A null brush is read as black, so setting null restores the default.
	 */
	public final ColorSource getFillBrush()
	{
		return m_fillBrush==null?WDColor.getBlack():m_fillBrush;
	}

	public final void setMaxCount(int pMaxCount)
	{
		m_maxCount=pMaxCount;
	}

	public final void setValueMode(LineStyle pValue)
	{
		m_valueMode=pValue;
	}

	/**
	 * Returns the two alignment bits still in place, so the possible results are 0, 0x400000,
	 * 0x800000 and 0xc00000, not 0 to 3.
	 */
	public final int getAlignment()
	{
		return (int)(m_flags&0xc00000L);
	}

	public final Rectangle getSeriesFill()
	{
		return m_seriesFill;
	}

	/**
	 * Units outside the seven handled cases are ignored and no label changes.
	 */
	public final void setUnitText(ChartTimeUnit pKey,String pText)
	{
		switch(pKey)
		{
			case YEAR:
				m_unitYearText=pText;
				break;
			case MONTH:
				m_unitMonthText=pText;
				break;
			case DAYOFMONTH:
				m_unitDayText=pText;
				break;
			case HOUROFDAY:
				m_unitHourText=pText;
				break;
			case MINUTE:
				m_unitMinuteText=pText;
				break;
			case SECOND:
				m_unitSecondText=pText;
				break;
			case MILLISECOND:
				m_unitMillisText=pText;
				break;
			default:
		}
	}

	/**
	 * Like getAlignment, the three sort bits come back unshifted, in steps of 0x100 up to 0x700.
	 */
	public final int getSortMode()
	{
		return (int)(m_flags&0x700L);
	}

	/**
	 * The interval is kept in m_attributes and read back by getTimeScaleInterval.
	 */
	public final void setTimeScaleInterval(long pValue)
	{
		m_attributes=pValue;
	}

	public final int getDefaultIndex()
	{
		return m_defaultIndex;
	}

	/**
	 * Object.clone copies fields shallowly, so fonts, colors, masks and the index map stay shared;
	 * only the value list is duplicated. If cloning fails the error is logged and this instance
	 * itself is returned, so the result is never null.
	 */
	public final SeriesSettings copy()
	{
		SeriesSettings aResult=null;

		try
		{
			aResult=(SeriesSettings)clone();

			// copie distincte de la liste des index de valeurs
			if(m_valueList!=null)
			{
				aResult.m_valueList=m_valueList.copy();
			}

		}
		catch(CloneNotSupportedException e)
		{
			DebugAsserts.logError(encodedStrings[1],e);
			aResult=this;
		}
		return aResult;
	}

	/**
	 * X uses the fallback text, X2 an empty string, Y the secondary text and Y2 the suffix; an
	 * unknown axis type triggers the debug assertion and then gets the fallback text.
	 */
	public final String getTextFor(ChartAxis pAxis)
	{

		switch(pAxis.getAxisType())
		{
			case X:
				return m_fallbackText;
			case X2:
				return "";
			case Y:
				return m_secondaryText;
			case Y2:
				return m_suffix;
			default:
				DebugAsserts.fail(encodedStrings[0]);
		}
		return m_fallbackText;
	}

	public final void setLabelCount(int pValue)
	{
		m_labelCount=pValue;
	}

	public final void setValueFill(ColorSource pValueFill)
	{
		m_valueFill=pValueFill;
	}

	/**
	 * Clamped to at least 1, so 0 or -5 become 1; before any call the width reads -1 from the
	 * constructor.
	 */
	public final void setMinimumWidth(int pWidth)
	{
		m_minimumWidth=Math.max(1,pWidth);
	}

	public final boolean isGrouped()
	{
		return (m_flags&0x80L)>0L;
	}

	public final void setRenderStyle(ChartRenderStyle pRender)
	{
		m_renderStyle=pRender;
	}

	public final FontSpec getTickFont()
	{
		return m_tickFont==null?FontInstance.getDefault():m_tickFont;
	}

	/**
	 * Null or empty input leaves the previous mask in place instead of clearing it.
	 */
	public final void setPatternFormat(String pValue)
	{
		if(!StringUtils.isEmpty(pValue))
		{
			m_patternFormat=buildFormat(pValue);
		}
	}

	public final boolean isLabelled()
	{
		return (m_flags&0x80000L)>0L;
	}

	public final void setOutlineBrush(ColorSource pValue)
	{
		m_outlineBrush=pValue;
	}

	public final boolean isDefault()
	{
		return (m_flags&0L)==0L;
	}

	/**
	 * Stores into m_seriesIndex, which getSeriesIndex returns.
	 */
	public final void setTimeScaleMode(int seriesIndex)
	{
		m_seriesIndex=seriesIndex;
	}

	public final int getLabelCount()
	{
		return m_labelCount;
	}

	public final void setLabelFont(FontSpec pLabelFont)
	{
		m_labelFont=pLabelFont;
	}

	public final void setGridPaint(ColorSource pPainter)
	{
		m_gridPaint=pPainter;
	}

	public final ColorSource getMarkerBrush()
	{
		return m_markerBrush==null?WDColor.getBlack():m_markerBrush;
	}

	/**
	 * Negative indexes are folded with Math.abs, so -3 and 3 address the same slot. The list is
	 * created on first use with capacity index + 1.
	 */
	public final void setValueAt(int index,int pValue)
	{
		index=Math.abs(index);
		if(m_valueList==null)
		{
			m_valueList=new IntDeque(index+1);
		}

		m_valueList.set(pValue, index);
	}

	public final ChartTimeUnit getTimeUnit()
	{
		return m_timeUnit;
	}

	/**
	 * Only strictly positive values are kept; 0 or -1 store -2000000000, while 3.5 is stored as
	 * is.
	 */
	public final void setPrimaryValue(double pValue)
	{
		m_primaryValue=pValue>0.0?pValue:-2000000000;
	}

	public final void setBarBrush(ColorSource pValue)
	{
		m_barBrush=pValue;
	}

	public final void setChartType(ChartType pChartType)
	{
		m_chartType=pChartType;
	}

	public final double getBaseValue()
	{
		return m_baseValue;
	}

	public final int getPrecision()
	{
		return m_precision;
	}

	public final void setTextFormat(String pValue)
	{
		if(!StringUtils.isEmpty(pValue))
		{
			m_textFormat=buildFormat(pValue);
		}
	}

	/**
	 * Enabling ORs the bits in, disabling ANDs with their complement; other bits are untouched.
	 * Example: flags 0x60 with setFlag(0x20, false) give 0x40.
	 */
	public final void setFlag(long pFlag,boolean pEnable)
	{
		if(pEnable)
		{
			m_flags=pFlag|m_flags;
		}
		else
		{
			m_flags=~pFlag&m_flags;
		}
	}

	public final int getMaxCount()
	{
		return m_maxCount;
	}

	public final boolean isFilled()
	{
		return (m_flags&0x40L)>0L;
	}

	public final boolean isLegendShown()
	{
		return (m_flags&0x8000000000L)>0L;
	}

	public final boolean isAutoScale()
	{
		return (m_flags&0x2000000L)>0L;
	}

	public final boolean isRounded()
	{
		return (m_flags&0x40000L)>0L;
	}

	public final Rectangle getSeriesBrush()
	{
		return m_seriesBrush;
	}

	/**
	 * True only when no bit from 31 upward is set; since the constructor sets 0x4000000000L, a
	 * fresh instance returns false until that bit is cleared.
	 */
	public final boolean isDisabled()
	{
		return (m_flags&~0x7fffffffL)==0L;
	}

	/**
	 * Like the other format setters, an empty format keeps the current label mask.
	 */
	public final void setLabelFormat(String pFormat)
	{
		if(!StringUtils.isEmpty(pFormat))
		{
			m_labelFormat=buildFormat(pFormat);
		}
	}

	/**
	 * Shares m_minValue with setMinThreshold, so whichever runs last wins; non-positive input
	 * stores -2000000000.
	 */
	public final void setMinValue(double pValue)
	{
		m_minValue=pValue>0.0?pValue:-2000000000;
	}

	public final String getCaption()
	{
		return m_caption;
	}

	public final String getTooltipText()
	{
		return m_tooltipText;
	}

	public final int getMinimumWidth()
	{
		return m_minimumWidth;
	}

	public final String getLegendText()
	{
		return m_legendText;
	}

	public final ChartType getChartType()
	{
		return m_chartType;
	}

	public final void addFlags(long pFlag)
	{
		m_flags=pFlag|m_flags;
	}

	public final void setPrimaryVisible(boolean pUseFirst)
	{
		m_primaryVisible=pUseFirst;
	}

	public final ColorSource getGridPaint()
	{
		return m_gridPaint==null?WDColor.getBlack():m_gridPaint;
	}

	public final void setIndexMap(int[] pIndex)
	{
		m_indexMap=pIndex;
	}

	public final boolean isStriped()
	{
		return (m_flags&0x4000000L)>0L;
	}

	public final void setSeriesBrush(Rectangle pRectangle)
	{
		m_seriesBrush=pRectangle;
	}

	/**
	 * Returns bits 0x300000 unshifted, giving 0, 0x100000, 0x200000 or 0x300000.
	 */
	public final int getStyleBits()
	{
		return (int)(m_flags&0x300000L);
	}

	public final void setDefaultIndex(int pValue)
	{
		m_defaultIndex=pValue;
	}

	public final void setTooltipText(String pToolTip)
	{
		m_tooltipText=pToolTip;
	}

	public final boolean isSmoothed()
	{
		return (m_flags&0x20000L)>0L;
	}

	public final void setSecondaryValue(double pValue)
	{
		m_secondaryValue=pValue;
	}

	/**
	 * X and X2 give the primary value, Y and Y2 the value written by setMinValue or
	 * setMinThreshold, and other axis types 0.
	 */
	public final double getPrimaryValueFor(ChartAxis pAxis)
	{

		switch(pAxis.getAxisType())
		{
			case X:
			case X2:
				return m_primaryValue;
			case Y:
			case Y2:
				return m_minValue;
			default:
				return 0d;
		}
	}

	/**
	 * Outline and symbol fill default to gray, unlike the black default of the other brushes.
	 */
	public final ColorSource getOutlineBrush()
	{
		return m_outlineBrush==null?WDColor.getGray():m_outlineBrush;
	}

	public final FontSpec getAxisFont()
	{
		return m_axisFont==null?FontInstance.getDefault():m_axisFont;
	}

	public final LineStyle getSpacingMode()
	{
		return m_spacingMode;
	}

	public final boolean isNegativeAllowed()
	{
		return (m_flags&0x100000000L)>0L;
	}

	public final Mask getTextFormat()
	{
		return m_textFormat;
	}

	public final void setAxisFont(FontSpec pFont)
	{
		m_axisFont=pFont;
	}

	public final void setSeriesFill(Rectangle pRectangle)
	{
		m_seriesFill=pRectangle;
	}

	public final void setBaseValue(double pValue)
	{
		m_baseValue=pValue;
	}

	public final void setOffset(double pValue)
	{
		m_offset=pValue;
	}

	public final boolean isHidden()
	{
		return (m_flags&0x10000000L)>0L;
	}

	public final double getSecondaryValue()
	{
		return m_secondaryValue;
	}

	/**
	 * X and X2 take the 0x3000 bits, Y and Y2 the 0xc000 bits, both unshifted; an unknown axis
	 * type triggers the debug assertion and then uses the X bits.
	 */
	public final int getStyleFor(ChartAxis pAxis)
	{
		long aResult=0;

		switch(pAxis.getAxisType())
		{
			case X:
			case X2:
				aResult=m_flags&0x3000L;
				break;
			case Y:
			case Y2:
				aResult=m_flags&0xc000L;
				break;
			default:
				aResult=m_flags&0x3000L;

				DebugAsserts.fail(encodedStrings[0]);
				break;
		}
		return (int)aResult;
	}

	public final void setSymbolFill(ColorSource pBrush)
	{
		m_symbolFill=pBrush;
	}

	public final void setDescription(String pDesc)
	{
		m_description=pDesc;
	}

	public final void setLegendText(String pText)
	{
		m_legendText=pText;
	}

	public final FontSpec getLegendFont()
	{
		return m_legendFont==null?FontInstance.getDefault():m_legendFont;
	}

	public final void setSecondaryText(String pSecondary)
	{
		m_secondaryText=pSecondary;
	}

	public final ColorSource getBarBrush()
	{
		return m_barBrush==null?WDColor.getBlack():m_barBrush;
	}

	public final int getSeriesIndex()
	{
		return m_seriesIndex;
	}

	public final void setSpacingMode(LineStyle pMode)
	{
		m_spacingMode=pMode;
	}

	public final Mask getLabelFormat()
	{
		return m_labelFormat;
	}

	public final boolean isIndented()
	{
		return (m_flags&0x20L)>0L;
	}

	public final boolean isDefaultState()
	{
		return (m_flags&0L)==0L;
	}

	public final boolean isAnimated()
	{
		return (m_flags&0x8000000L)>0L;
	}

	public final ChartRenderStyle getRenderStyle()
	{
		return m_renderStyle;
	}

	public final boolean isClipped()
	{
		return (m_flags&0x20000000L)>0L;
	}

	public final boolean isFlagged()
	{
		return m_flag;
	}

	public final int getGroupIndex()
	{
		return m_groupIndex;
	}

	public final void setTickFont(FontSpec pFont)
	{
		m_tickFont=pFont;
	}

	public final boolean isLogScale()
	{
		return (m_flags&0x1000000L)>0L;
	}

	public final void setAxisPaint(ColorSource pBrush)
	{
		m_axisPaint=pBrush;
	}

	public final void setSecondaryVisible(boolean pUseSecond)
	{
		m_secondaryVisible=pUseSecond;
	}

	/**
	 * Bits inside pMask are cleared first, then pFlags is ORed in, so bits of pFlags outside the
	 * mask are still set. Example: flags 0x3040 with setMaskedFlags(0x1000, 0x3000) give 0x1040.
	 */
	public final void setMaskedFlags(long pFlags,long pMask)
	{
		m_flags=pFlags|(~pMask&m_flags);
	}

	public final void setMinThreshold(double pValue)
	{
		m_minValue=pValue>0.0?pValue:-2000000000;
	}

	/**
	 * The axis paint is the only color whose default is transparent.
	 */
	public final ColorSource getAxisPaint()
	{
		return m_axisPaint==null?WDColor.getTransparent():m_axisPaint;
	}

	public final void setLegendFont(FontSpec pLegendFont)
	{
		m_legendFont=pLegendFont;
	}

	public final boolean isInverted()
	{
		return (m_flags&0x4000000000L)>0L;
	}

	public final boolean isRightAligned()
	{
		return (m_flags&0x40000000L)>0L;
	}

	public final double getUpperBound()
	{
		return m_upperBound;
	}

	public final ColorSource getValueFill()
	{
		return m_valueFill==null?WDColor.getBlack():m_valueFill;
	}

	public final ColorSource getSymbolFill()
	{
		return m_symbolFill==null?WDColor.getGray():m_symbolFill;
	}

	public final void setLowerBound(double pBase)
	{
		m_lowerBound=pBase;
	}

	public final double getOffset()
	{
		return m_offset;
	}

	public final boolean isBordered()
	{
		return (m_flags&0x10000L)>0L;
	}

	public final void setTitleFont(FontSpec pFont)
	{
		m_titleFont=pFont;
	}

	public final void setLineBrush(ColorSource pDrawOnSurface)
	{
		m_lineBrush=pDrawOnSurface;
	}

	/**
	 * Every font getter returns the default font while its field is null.
	 */
	public final FontSpec getTitleFont()
	{
		return m_titleFont==null?FontInstance.getDefault():m_titleFont;
	}

	public final void setFallbackText(String pText)
	{
		m_fallbackText=pText;
	}

	public final String getDescription()
	{
		return m_description;
	}

	public final void setGroupIndex(int pIndex)
	{
		m_groupIndex=pIndex;
	}

	public final long getTimeScaleInterval()
	{
		return m_attributes;
	}

	public final void setTimeUnit(ChartTimeUnit pUnit)
	{
		m_timeUnit=pUnit;
	}

	public final FontSpec getLabelFont()
	{
		return m_labelFont==null?FontInstance.getDefault():m_labelFont;
	}

	public final void setUpperBound(double pValue)
	{
		m_upperBound=pValue;
	}

	public final ColorSource getLineBrush()
	{
		return m_lineBrush==null?WDColor.getBlack():m_lineBrush;
	}

	public final ColorSource getLegendBrush()
	{
		return m_legendBrush==null?WDColor.getBlack():m_legendBrush;
	}

	public final double getLowerBound()
	{
		return m_lowerBound;
	}

	public final void setMarkerBrush(ColorSource pDrawMarkerOnSurface)
	{
		m_markerBrush=pDrawMarkerOnSurface;
	}

	public final void setPrecision(int pPrecision)
	{
		m_precision=pPrecision;
	}

	public final void setCaption(String pHint)
	{
		m_caption=pHint;
	}

	public final void setFillBrush(ColorSource pBrush)
	{
		m_fillBrush=pBrush;
	}

	/**
	 * Stores m_flag, read back by isFlagged; it is separate from the m_flags bit field.
	 */
	public final void setTimeScaleOption(boolean pFlagged)
	{
		m_flag=pFlagged;
	}

	/**
	 * Returns the five low bits 0x1f, a value from 0 to 31.
	 */
	public final int getStyleMask()
	{
		return (int)(m_flags&0x1fL);
	}

	public final double getDataScale()
	{
		return m_dataScale;
	}

	public final void setLegendBrush(ColorSource pBrush)
	{
		m_legendBrush=pBrush;
	}

	public final void setDataScale(double pValue)
	{
		m_dataScale=pValue;
	}

	public final Mask getPatternFormat()
	{
		return m_patternFormat;
	}

	// Décode une chaîne masquée par XOR avec une clé cyclique de 5 valeurs
	private static String decryptString(char[] chars)
	{
		// The array is decoded in place; intern() makes equal decoded strings share one instance.
		int l=chars.length;
		for(int i=0;l>i;i++) chars[i]=(char)(chars[i]^switch(i%5){
			case 0->70;
			case 1->91;
			case 2->46;
			case 3->64;
			default->31;
		});
		return new String(chars).intern();
	}
	private static char[] prepareChars(String str)
	{
		char[] chars=str.toCharArray();
		// Only a one-character input is pre-XORed with 31 before decryptString applies its cyclic
		// key; longer input is passed through unchanged.
		if(chars.length==1) chars[0]=(char)(chars[0]^31);
		return chars;
	}
}
