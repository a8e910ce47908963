package fr.pcsoft.wdjava.ui.champs.chart.model;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.DoubleDeque;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.render.LineStyle;
import fr.pcsoft.wdjava.ui.champs.chart.render.PointStyle;
import fr.pcsoft.wdjava.ui.color.ColorSource;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Représente une série de données dans un graphique (WDChart).
 * <p>
 * Une série correspond à une courbe, un ensemble de points ou une colonne
 * dans un graphique, selon le type défini par le graphique (lignes, barres, etc.).
 * <br>
 * Cette classe étend {@link UIComponent} et implémente {@link ChartSeriesModel},
 * ce qui permet à la fois une intégration dans l’interface utilisateur et
 * une manipulation des données internes du modèle de graphique.
 * <br><br>
 * Cette classe prend en charge :
 * <ul>
 *     <li>La gestion des points individuels (taille, style, couleur, tooltip, etc.).</li>
 *     <li>Le stockage des anciennes valeurs ({@link #copyValues()}).</li>
 *     <li>La gestion du décimateur (réduction de points).</li>
 *     <li>La configuration de l’axe associé (principal ou secondaire).</li>
 * </ul>
 * <br>
 * Les données peuvent être définies :
 * <ul>
 *     <li>Manuellement via {@link #setValues(double[])} ou {@link #add(double)},</li>
 *     <li>Liées à une source dynamique via {@link #setBinder(ChartDataSource)}.</li>
 * </ul>
 *
 * @see ChartModel
 * @see ChartAxis
 * @see PointSettings
 * @see ChartDataSource
 */
public class WDChartSeries extends UIComponent implements ChartSeriesModel
{
	private ChartType chartType;// Permet de changer du type de graphé juste apres sa création

	private ChartAxis axis = null;

	private static final String[] messages= {xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))};

	private boolean useDefaultColors = false;
	private int lineThickness = 1;// Epaisseur de la ligne courante


	private DoubleDeque values;// Valeurs de la serie
	private DoubleDeque previousValues;// Anciennes valeurs de la serie (memorisees par copyValues)

	private double minValue = Long.MAX_VALUE; // Valeur minimum de la serie
	private double maxValue = -Long.MAX_VALUE; // Valeur maximum de la serie

	private ColorSource color = null;//Couleur courante de la ligne

	private PointStyle pointStyle = PointStyle.NONE;// pointStyle de la ligne

	private LineStyle lineStyle = LineStyle.CONTINUOUS; //style de la ligne
	private String label;
	private boolean secondaryAxis = false;
	private boolean containsDecimals = false; // Indique si les données de cette série contiennent des valeur décimales

	private Decimator dataSampler;// Décimateur associé à cette série (perte de précisions - reduction d'un tableau original)
	private ChartDataSource binder;
	private boolean updateBeforeDrawing = false;

	private SparseArray<PointSettings> pointData = null;//valeur pointSettings personnalisées

	private ChartModel chartModel = null;

	private Drawable imageBars = null;

	private int alpha = -1;// -1 if there is no alpha value
	private int lineSmoothing= -1;//1 pour estomper les ligne


	public WDChartSeries(boolean useDefaultColors)
	{
		this.useDefaultColors= useDefaultColors;
	}

	public WDChartSeries()
	{
		this(false);
	}

	@Override
	public boolean isOnSecondaryAxis()
	{
		return secondaryAxis;
	}


	/** A libérer */
	@Override
	public final void release()
	{
		label= null;
		values= null;

		if(binder!=null)
			binder.releaseParcours();

		chartModel = null;

		axis = null;

		if(pointData!=null)
		{
			pointData.clear();
			pointData = null;
		}

		if(dataSampler!=null)
		{
			dataSampler.reset();
			dataSampler = null;
		}
	}

	/**
	 * Retourne le type initialement prévu pour cette série.
	 *
	 * @return le type de graphique
	 */
	public final ChartType getChartType()
	{
		if(chartType==null)
			chartType= chartModel.getConfig().getChartType();
		return chartType;
	}

	/**
	 * Modifie une propriété logique de la série via un objet.
	 *
	 * @param type la propriété à modifier
	 * @param val  la valeur à appliquer
	 */
	@Override
	public void setProp(EWDPropriete type, WDObjet val)
	{
		switch(type)
		{
			case PROP_VALEUR:
				setProp(type, val.getString());
				break;

			case PROP_AXESECONDAIRE:
				setProp(type, val.getBoolean());
				break;

			case PROP_EPAISSEURLIGNE:
				setProp(type, val.getInt());
				break;

			case PROP_COULEUR:
				setProp(type, val.getInt());
				break;

			case PROP_UPDATEDATAUTILBEFOREDRAWING:
				setProp(type, val.getBoolean());
				break;

			case PROP_SOURCEDONNEES:
				WDErreurManager.raiseError(Messages.getMessage(messages[1], type.getNom()));
				break;

			default:
				super.setProp(type, val);
		}
	}

	/**
	 * Retourne la couleur par défaut de la série.
	 * Si aucune couleur n’a été spécifiée, utilise une palette ou des couleurs pré-définies selon l’index.
	 *
	 * @return la couleur de la série
	 */
	public final ColorSource getColor()
	{
		ColorSource iColor= color;
		if(iColor==null)
		{
			final int idx= chartModel.indexOfSeries(this);
			DebugAsserts.assertGreaterOrEqual(idx, 0L, messages[0]);

			final int[] colorMap= chartModel.getConfig().getIndexMap();
			if(colorMap!=null)
			{
				final int argb= ColorUtils2.getPaletteColor(colorMap, WDConversions.toZeroBased(idx), false) | 0xFF000000;
				return ColorUtils2.getColorObject(argb);
			}

			if(useDefaultColors && getNbValues()>0)
				switch(idx%12)
				{
					case 0:
						return ColorUtils2.getColorObject(0xff008080);
					case 1:
						return ColorUtils2.getColorObject(0xff9999ff);
					case 2:
						return ColorUtils2.getColorObject(0xff993366);
					case 3:
						return ColorUtils2.getColorObject(0xfffdab35);
					case 4:
						return ColorUtils2.getColorObject(0xff00cc00);
					case 5:
						return ColorUtils2.getColorObject(0xffff8080);
					case 6:
						return ColorUtils2.getColorObject(0xff0066cc);
					case 7:
						return ColorUtils2.getColorObject(0xffccccff);
					case 8:
						return ColorUtils2.getColorObject(0xffff0000);
					case 9:
						return ColorUtils2.getColorObject(0xffffff00);
					case 10:
						return ColorUtils2.getColorObject(0xff800080);
					case 11:
						return ColorUtils2.getColorObject(0xff0000ff);
					default:
						break;
				}
			iColor= ChartUtils.colorForIndex(idx);
		}
		return iColor;
	}

	/**
	 * Indique si le lissage du tracé est activé.
	 *
	 * @return true si le lissage est activé
	 */
	public final boolean isLineSmoothingEnabled()
	{
		switch(lineSmoothing)
		{
			case 0:
				return false;
			case 1:
				return true;
			case -1:
			default: return chartModel.getConfig().isStriped();
		}
	}

	/**
	 * Retourne l'opacité de la série (alpha classique * 2.55) ou l'opacité du graphique
	 *
	 * @return la transparence applicable à la série
	 */
	public final int getAlpha()
	{
		final int localAlpha= this.alpha;
		return localAlpha==-1 ? (int) Math.round(chartModel.getConfig().getMaxCount()*2.55D) : localAlpha;
	}

	/**
	 * Associe une source dynamique  à cette série.
	 *
	 * @param source le lien vers les données
	 */
	@Override
	public void setBinder(ChartDataSource source)
	{
		if(binder!=null)
			binder.releaseParcours();
		
		clearData();
		binder= source;

		// Signale qu'il faut reparcourir les données d'affichage
		chartModel.notifyDataChanged();
	}

	/**
	 * Retourne la couleur de fond du point à l'index spécifié.
	 *
	 * @param idx index du point
	 * @return la couleur associée au point
	 */
	public final ColorSource getPointFillColor(int idx)
	{
		final PointSettings pointSetting= getPointSettings(idx, false);
		return pointSetting!=null ? pointSetting.color : null;
	}

	/**
	 * Retourne l'image utilisée pour le rendu des histogrammes.
	 *
	 * @return l'image ou null si non définie
	 */
	public final Drawable getImageBars()
	{
		return imageBars;
	}

	/**
	 * Retourne le style du point à l'index spécifié.
	 *
	 * @param idx index du point
	 * @return le style du point
	 */
	public final PointStyle getPointStyle(int idx)
	{
		final PointSettings pointSetting= getPointSettings(idx, false);
		final PointStyle iPointStyle= pointSetting!=null ? pointSetting.pointStyle : null;
		return iPointStyle==null ? pointStyle : iPointStyle;
	}

	/**
	 * Retourne l'attribut logique associé à la propriété demandée.
	 *
	 * @param type la propriété demandée
	 * @return l'attribut correspondant
	 */
	@Override
	public WDObjet getProp(EWDPropriete type)
	{
		switch(type)
		{
			case PROP_VALEUR:
				return new WDChaine(getLabel());

			case PROP_SOURCEDONNEES:
				return new WDChaine(getSourceName());

			case PROP_UPDATEDATAUTILBEFOREDRAWING:
				return new WDBooleen(isUpdateDataBeforeDrawing());

			case PROP_COULEUR:
				return new WDEntier4(getColor().getIndex());

			case PROP_AXESECONDAIRE:
				return new WDBooleen(isOnSecondaryAxis());

			case PROP_EPAISSEURLIGNE:
				return new WDEntier4(DisplayUtils.convertUnitDefault(getLineThickness(), 1, chartModel.getStackIndex()));

			default:
				return super.getProp(type);
		}
	}

	/**
	 * Retourne le type de point par défaut de la série.
	 *
	 * @return le style de points
	 */
	public final PointStyle getPointStyle()
	{
		return pointStyle;
	}

	/**
	 * Initialise la série avec un type de graphiques spécifique pour cette série.
	 *
	 * @param iChartType le type de graphique
	 */
	public final void setChartType(ChartType iChartType)
	{
		chartType= iChartType;
	}

	/**
	 * Retourne le style de ligne utilisé pour tracer la série.
	 *
	 * @return le style de ligne
	 */
	public final LineStyle getLineStyle()
	{
		return lineStyle;
	}

	/**
	 * Ajoute une valeur à la série à partir d'un objet (support des valeurs nulles).
	 *
	 * @param wdVal           l'objet valeur à ajouter
	 * @param decimalIsNumber non utilisé
	 */
	@Override
	public void add(WDObjet wdVal, boolean decimalIsNumber)
	{
		final double val= wdVal.getDouble();
		if(val==0&&wdVal.isValeurNull())
			add(Double.NEGATIVE_INFINITY);
		else
			add(val);
	}

	/**
	 * Définit la couleur de fond ainsi que la couleur de la bordure du point.
	 *
	 * @param index     index du point
	 * @param iColor    la couleur interne
	 * @param iBdrColor la couleur de bordure
	 */
	public final void setPointColors(int index, ColorSource iColor, ColorSource iBdrColor)
	{
		final PointSettings pointSetting= getPointSettings(index, true);
		pointSetting.color= iColor;
		pointSetting.fillColor= iBdrColor;
	}

	/**
	 * Remplace toutes les valeurs de la série par celles fournies.
	 *
	 * @param values tableau des nouvelles valeurs
	 */
	public final void setValues(double[] values)
	{
		if(binder!=null)
		{
			binder.releaseParcours();
			binder= null;
		}

		clearData();

		for(double val : values)
			add(val);

		// Signale qu'il faut reparcourir les données d'affichage
		chartModel.notifyDataChanged();
	}

	/**
	 * Définit une image à utiliser comme remplissage pour les histogrammes.
	 *
	 * @param sImage l'image utilisée
	 */
	protected void setImageBarreHistogramme(String sImage)
	{
		imageBars= BitmapLoader.loadDrawable(sImage);
	}

	/**
	 * Retourne la couleur de bord du point à l'index spécifié.
	 *
	 * @param idx index du point
	 * @return la couleur de bordure ou null si non définie
	 */
	public final ColorSource getPointBorderColor(int idx)
	{
		final PointSettings pointSetting= getPointSettings(idx, false);

		return pointSetting!=null ? pointSetting.fillColor : null;
	}

	/**
	 * Applique les paramètres graphiques globaux (couleur, style, etc.) à la série.
	 *
	 * @param thickness   épaisseur de ligne (Longeur)
	 * @param bgColorCode couleur de remplissage (peut être -1)
	 * @param pStyle      style de point
	 * @param alpha       opacité (0 à 255) ou -1
	 * @param pLineStyle  style de ligne
	 */
	protected final void setStyleSerie(int thickness, int bgColorCode, int pStyle, int alpha, int pLineStyle)
	{
		setLineThickness(DisplayUtils.toPixelsDefault(thickness, 2));
		this.color= bgColorCode!=-1 ? ColorUtils2.fromWDColor(bgColorCode) : null;
		this.pointStyle= PointStyle.fromWL(pStyle);
		this.lineStyle= LineStyle.fromWL(pLineStyle);
		if(alpha==-1)
			this.alpha= -1;
		else
			setOpacity(alpha);
	}

	/**
	 * Retourne la donnée contenu dans le champs
	 *
	 * @return La valeur
	 */
	@Override
	public WDObjet getValeur()
	{
		return new WDChaine(getLabel());
	}

	/**
	 * Mémorise les valeurs minimum et maximum de la série et détecte si elle contient des décimales.
	 *
	 * @param val la valeur ajoutée
	 */
	private final void updateRange(double val)
	{
		// Une valeur nulle (NEGATIVE_INFINITY) n'entre pas dans les bornes
		if(val==Double.NEGATIVE_INFINITY)
			return;
		if(val<minValue)
			minValue= val;
		if(val>maxValue)
			maxValue= val;

		//si tab pas déjà identifié contenant décimales (depuis appel setTab dernier apell) alors identifier si nouvelle data en contient
		//optimisation de boolean
		if(!containsDecimals)
			containsDecimals= val-(int) val>0;

		//Si des data sont ajoutés on doit supprimer le decimateur, car son ratio p/r au nombre de données de base
		//nest plus applicable & de ce fait il faut le recalculer p/r au nouveau model
		if(dataSampler!=null)
		{
			dataSampler.reset();
			dataSampler= null;
		}
	}

	/**
	 * Associe un décimateur à cette série (perte de précision - réduction du tableau).
	 *
	 * @param decimator le décimateur utilisé
	 */
	public final void setDataSampler(Decimator decimator)
	{
		if(dataSampler!=null)
			dataSampler.reset();
		dataSampler= decimator;
	}

	/**
	 * Retourne la valeur avec ses "null"
	 *
	 * @param index index de la valeur
	 * @return la valeur, {@link Double#NEGATIVE_INFINITY} pour une valeur nulle
	 */
	public final double getValueAtWithNull(int index)
	{
		return values.get(index);
	}

	/**
	 * Définit et lie chaque axe à cette série.
	 */
	@Override
	public void setAxis(ChartAxis chartAxis)
	{
		axis= chartAxis;
	}

	/**
	 * Retourne si, oui ou non, la source de valeurs doit être mise à jour juste avant le dessin du graphique.
	 *
	 * @return vrai si c'est fait à la demande
	 */
	@Override
	public final boolean isUpdateDataBeforeDrawing()
	{
		return updateBeforeDrawing;
	}

	/**
	 * Définit le type de graphique utilisé pour cette série.
	 *
	 * @param type code entier WL du type de graphique
	 */
	protected final void setTypeGraphe(int type)
	{
		if(type==-1)
			setChartType(null);
		else
			setChartType(ChartType.fromTypeWL(type));
	}

	/**
	 * Modifie une propriété logique de la série via un booléen.
	 *
	 * @param type la propriété à modifier
	 * @param val  la valeur booléenne à appliquer
	 */
	@Override
	public void setProp(EWDPropriete type, boolean val)
	{
		switch(type)
		{
			case PROP_UPDATEDATAUTILBEFOREDRAWING:
				setUpdateDataBeforeDrawing(val);
				break;

			case PROP_AXESECONDAIRE:
				setAxeSecondaire(val);
				break;

			default:
				super.setProp(type, val);
				break;
		}
	}

	@Override
	public WDComponent getElementProjet()
	{
		return null;
	}

	/**
	 * Retourne le type de la source associée à la série.
	 *
	 * @return le type de la source, 0 s'il n'y en a pas
	 */
	@Override
	public WDObjet getSource()
	{
		return new WDEntier4(binder!=null ? binder.getType() : 0);
	}

	/**
	 * Définit l'opacité de la série.
	 *
	 * @param alpha valeur entre 0 et 255
	 */
	public final void setOpacity(int alpha)
	{
		final int localAlpha= alpha<0 ? 0 : alpha;
		this.alpha= localAlpha>255 ? 255 : localAlpha;
	}

	/**
	 * Retourne la taille du point à l'index spécifié.
	 *
	 * @param idx        index du point
	 * @param pointSize  dimension par défault pour le point
	 * @return la taille du point, au moins l'épaisseur de la ligne
	 */
	public final int getPointSize(int idx, int pointSize)
	{
		final PointSettings pointSetting= getPointSettings(idx, false);
		int size= pointSetting!=null ? pointSetting.pointSize : pointSize;
		if(size<0)
			size= pointSize;
		return (size<lineThickness) ? lineThickness : size;
	}

	/**
	 * Modifie une propriété logique de la série via une chaîne.
	 *
	 * @param type la propriété à modifier
	 * @param val  la valeur chaîne à appliquer
	 */
	@Override
	public void setProp(EWDPropriete type, String val)
	{
		switch(type)
		{
			case PROP_VALEUR:
				setLabel(val);
				break;

			default:
				super.setProp(type, val);
				break;
		}
	}

	/**
	 * Supprime toutes les valeurs (mais pas le binder).
	 */
	@Override
	public void clearData()
	{
		values= null;
		minValue= Long.MAX_VALUE;
		maxValue= -Long.MAX_VALUE;
		containsDecimals= false;//RAZ
	}

	/**
	 * Définit la valeur à une position donnée.
	 *
	 * @param val le val à appliquer
	 * @param pos position de la valeur à changer
	 */
	public final void setValueAt(double val, int pos)
	{
		if(values==null)
			values= new DoubleDeque(pos+1, Double.NEGATIVE_INFINITY);

		values.setAt(val, pos);

		updateRange(val);
	}

	/**
	 * Retourne la plus petite valeur de la série, 0 si elle est vide.
	 *
	 * @return la valeur
	 */
	@Override
	public double getMinValue()
	{
		return getNbValues()>0 ? minValue : 0;
	}

	/** Modèle de graphique parent */
	final void setChartModel(ChartModel chartModel)
	{
		this.chartModel= chartModel;
	}

	/**
	 * Définit une info-bulle personnalisée pour un point.
	 *
	 * @param index   index du point
	 * @param tooltip texte de l'info-bulle
	 */
	public final void setPointTooltipText(int index, String tooltip)
	{
		getPointSettings(index, true).tooltip= tooltip;
	}

	/**
	 * Retourne les paramètres personnalisés du point à l'index donné.
	 *
	 * @param idx   index du point
	 * @param force si vrai, force la création si inexistant
	 * @return les paramètres du point
	 */
	private PointSettings getPointSettings(int idx, boolean force)
	{
		PointSettings pointSetting= null;
		if(pointData==null)
		{
			if(!force)
				return null;
			pointData= new SparseArray<PointSettings>();
		}
		else
			pointSetting= pointData.get(idx);

		if(pointSetting==null&&force)
		{
			pointSetting= new PointSettings(this);
			pointData.put(idx, pointSetting);
		}
		return pointSetting;
	}

	/**
	 * Ajoute une valeur à la fin de la série.
	 *
	 * @param val valeur à ajouter
	 */
	public final void add(double val)
	{
		if(values==null)
			values= new DoubleDeque(8, Double.NEGATIVE_INFINITY);

		values.append(val);

		updateRange(val);
	}

	/**
	 * Définit le type de point à un index donné.
	 *
	 * @param idx       index du point
	 * @param pointStyle type de point
	 */
	public final void setPointStyle(int idx, PointStyle pointStyle)
	{
		getPointSettings(idx, true).pointStyle= pointStyle;
	}

	/**
	 * Retourne la valeur au point à une position donnée.
	 *
	 * @param index index de la valeur
	 * @return la valeur
	 */
	@Override
	public final double getValueAt(int index)
	{
		final double val= values.get(index);
		return val==Double.NEGATIVE_INFINITY ? 0 : val;
	}


	/**
	 * Indique si l'axe associé est l'axe secondaire.
	 *
	 * @param isScndAxis vrai si axe secondaire
	 */
	protected final void setAxeSecondaire(boolean isScndAxis)
	{
		secondaryAxis= isScndAxis;
	}


	@Override
	public String getName()
	{
		return getLabel();
	}

	/**
	 * Retourne le nom du type de cette série.
	 *
	 * @return le nom du type
	 */
	@Override
	public String getNomType()
	{
		return Messages.getText(messages[2], new String[0]);
	}

	@Override
	public void setValeur(String sValeur)
	{
		setLabel(sValeur);
	}

	/**
	 * Définit la taille du point à un index donné.
	 *
	 * @param idx       index du point
	 * @param pointSize taille en pixels
	 */
	public final void setPointSize(int idx, int pointSize)
	{
		getPointSettings(idx, true).pointSize= Math.max(0, pointSize);
	}

	/**
	 * Retourne l'info-bulle associée à un point.
	 *
	 * @param idx index du point
	 * @return texte de l'info-bulle ou null si absent
	 */
	public final String getPointTooltipText(int idx)
	{
		final PointSettings pointSetting= getPointSettings(idx, false);
		return pointSetting!=null ? pointSetting.tooltip : null;
	}

	/**
	 * Modifie le type de point par défaut de la série.
	 *
	 * @param pPointStyle nouveau style de points
	 */
	public final void setPointStyle(PointStyle pPointStyle)
	{
		pointStyle= pPointStyle;
	}

	/**
	 * Remplace toutes les valeurs de la série par un tableau donné.
	 *
	 * @param tab tableau de valeurs
	 */
	protected final void setValeursSerie(double[] tab)
	{

		final int nbVal= tab.length;
		values= new DoubleDeque(nbVal, Double.NEGATIVE_INFINITY);
		for(int i=0; i<nbVal; i++)
			this.add(tab[i]);

	}

	/**
	 * Définit la source de remplissage de la série.
	 *
	 * @param sourceURL     la source des valeurs de la série
	 * @param beforeDrawing vrai si les données doivent être mises à jour avant le dessin
	 */
	protected final void setSourceRemplissage(ChartDataSource sourceURL, boolean beforeDrawing)
	{
		this.binder= sourceURL;
		updateBeforeDrawing= beforeDrawing;
	}

	/**
	 * Définit le style de ligne pour la série.
	 *
	 * @param style le nouveau style de ligne (continu, pointillé, etc.)
	 */
	public final void setLineStyle(LineStyle style)
	{
		lineStyle= style;
	}

	/**
	 * Modifie une propriété logique de la série via un entier.
	 *
	 * @param type la propriété à modifier
	 * @param val  la valeur entière à appliquer
	 */
	@Override
	public void setProp(EWDPropriete type, int val)
	{
		switch(type)
		{
			case PROP_EPAISSEURLIGNE:
				setLineThickness(DisplayUtils.toPixelsDefault(val, chartModel.getStackIndex()));
				break;

			case PROP_COULEUR:
				setColor(ColorUtils2.fromWDColor(val));
				break;

			default:
				super.setProp(type, val);
				break;
		}
	}

	/**
	 * Définit la valeur de la série à partir d’un objet.
	 *
	 * @param wdVal objet contenant la valeur
	 */
	@Override
	public void setValeur(WDObjet wdVal)
	{
		this.setLabel(wdVal.getString());
	}

	/**
	 * Définit le nom (libellé) de la série.
	 *
	 * @param label texte représentant la série
	 */
	public final void setLabel(String label)
	{
		this.label= label;
	}

	/**
	 * Retourne le nombre de valeurs contenues dans la série.
	 *
	 * @return le nombre de points
	 */
	@Override
	public int getNbValues()
	{
		return values!=null ? values.size() : 0;
	}

	/**
	 * Indique si la série contient des valeurs décimales.
	 *
	 * @return true si la série est de type décimale
	 */
	@Override
	public boolean isContainDecimalValues()
	{
		return containsDecimals;
	}

	/**
	 * Définit si la série est tracée sur laxe secondaire
	 *
	 * @param label          nom de la série
	 * @param secondaryAxis  true si axe secondaire
	 */
	protected void setParamSerie(String label, boolean secondaryAxis)
	{
		this.secondaryAxis = secondaryAxis;
		this.setLabel(label);
	}

	/**
	 * Non supporté : signale une erreur.
	 *
	 * @param sourceUrl ignoré
	 */
	@Override
	public void setSource(String sourceUrl)
	{
		WDErreurManager.raiseError(Messages.getMessage(messages[1], EWDPropriete.PROP_SOURCE.getNom()));
	}

	/**
	 * Retourne le nom de la source associée.
	 *
	 * @return le nom, ou une chaîne vide s'il n'y a pas de source
	 */
	private final String getSourceName()
	{
		return (binder!=null) ? binder.getName4() : "";
	}

	/**
	 * Retourne la plus grande valeur de la série, 0 si elle est vide.
	 *
	 * @return la plus grande valeur présente
	 */
	@Override
	public double getMaxValue()
	{
		return getNbValues()>0 ? maxValue : 0;
	}

	/**
	 * Indique s'il faut recalculer les données avant le rendu.
	 *
	 * @param updateBeforeDrawing true si recalcul immédiat
	 */
	@Override
	public final void setUpdateDataBeforeDrawing(boolean updateBeforeDrawing)
	{
		this.updateBeforeDrawing= updateBeforeDrawing;
	}

	/**
	 * Copie les valeurs actuelles dans l'historique.
	 */
	public final void copyValues()
	{
		if(values!=null)
			previousValues= values.copy();
	}

	/**
	 * Définit la couleur utilisée pour tracer la série.
	 *
	 * @param couleur la couleur
	 */
	public final void setColor(ColorSource couleur)
	{
		color= couleur;
	}

	/**
	 * Retourne le décimateur associé à cette série.
	 *
	 * @return le décimateur ou null
	 */
	public final Decimator getDataSampler()
	{
		return dataSampler;
	}

	/**
	 * Définit le lissage de la ligne du graphique.
	 *
	 * @param smoothing 0 pour non, 1 pour oui, -1 pour valeur globale
	 */
	public final void setLineSmoothing(int smoothing)
	{
		this.lineSmoothing= smoothing;
	}

	/**
	 * Retourne la valeur précédente à la position donnée.
	 *
	 * @param idx index de la valeur précédente
	 * @return la valeur au point indiqué, 0 si absente ou nulle
	 */
	public final double getPreviousValueAt(int idx)
	{
		double value= 0;
		if(previousValues!=null&&idx<previousValues.size())
		{
			final double previous= previousValues.get(idx);
			if(previous!=Double.NEGATIVE_INFINITY)
				value= previous;
		}
		return value;
	}

	/**
	 * Retourne l'axe associé à cette série.
	 *
	 * @return l'axe utilisé
	 */
	@Override
	public ChartAxis getAxis()
	{
		return axis;
	}

	/**
	 * Retourne le libellé de la série.
	 *
	 * @return l'intitulé
	 */
	public final String getLabel()
	{
		return label;
	}

	/**
	 * Retourne l'épaisseur de la ligne.
	 *
	 * @return l'épaisseur
	 */
	public final int getLineThickness()
	{
		return lineThickness;
	}


	/**
	 * Définit l'épaisseur de la ligne.
	 *
	 * @param thickness épaisseur en pixels
	 */
	public final void setLineThickness(int thickness)
	{
		lineThickness= thickness;
	}

	/**
	 * Retourne le binder associé à cette série.
	 *
	 * @return le binder ou null
	 */
	@Override
	public ChartDataSource getBinder()
	{
		return binder;
	}

	/** XOR-encode/décode une chaîne. */
	private static String xorDecode(char[] chars)
	{
		final int length = chars.length;

		for (int i = 0; length > i; i++)
		{
			switch (i % 5)
			{
				case 0:
					chars[i] = (char) (chars[i] ^ 92);
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 96);
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 111);
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 82);
					break;
				default:
					chars[i] = (char) (chars[i] ^ 34);
			}
		}

		return new String(chars).intern();
	}

	private static char[] toXorChars(String str)
	{
		char[] charArray = str.toCharArray();

		if (charArray.length == 1)
		{
			charArray[0] ^= 0x22;  // XOR with key
		}

		return charArray;
	}
}
