/*
 * Exposes chart functions as static methods that act on a WDChampGraphe field. Each method that
 * does its own work opens a WDContexte named by an entry of encodedStrings, resolves the field
 * through getChart, forwards its arguments to the field or to its model, and releases the context
 * in a finally block, so the context is freed even when the chart call throws. Series, category
 * and point indices pass through WDConversions.toZeroBased before they reach the field, and sizes
 * pass through DisplayUtils using the field's display unit. Shorter overloads fill in default
 * arguments and delegate to a fuller overload, so they open no context of their own. The string
 * table is built once, at class load, by toCharArray and decodeString.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.error.ObjectException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.ui.champs.chart.WDChampGraphe;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.WDImage;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ChampUtils;

public class WDAPIGraphe implements ChartConstants {

  /**
   * Second argument to every ContextManager.create call in this class, so all contexts opened here
   * share one context type.
   */
  protected static final int contextType = 4;
  /**
   * Built at class initialization by passing each literal through toCharArray and then
   * decodeString. Methods pick an entry by index as their context name, and overloads of one
   * function share an index: both grCouleur forms use 47 and all three grBulle forms use 0.
   * getChart uses entry 16 as its error message key.
   */
  private static final String[] encodedStrings = {
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray("")),
	      decodeString(toCharArray(""))
	    };
  /**
   * 
   * Help:Fonction grIncrementeDonnee<br>
   */                                                       
  public static final void grIncrementeDonnee(WDObjet pWDParam0, int pWDParam1, int pWDParam2, WDObjet pWDParam3)
  {
    // The context is opened before the field lookup, so an error reported by getChart is raised
    // while this context is active.
    WDContexte vWDContexte = ContextManager.create(encodedStrings[42], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Both indices pass through toZeroBased, and the increment is read from the WDObjet as a
      // double, so numeric text or integer values are accepted the same way.
      champ.incrementValue(WDConversions.toZeroBased(pWDParam1), WDConversions.toZeroBased(pWDParam2), pWDParam3.getDouble());
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grLibelle<br>
   */  
  public static final void grLibelle(WDObjet pWDParam0, int pWDParam1, boolean pWDParam2)
  {
    // The first int is passed to setLabelDisplay unchanged. It is not an index, unlike the series
    // and category arguments in the other methods.
    WDContexte vWDContexte = ContextManager.create(encodedStrings[6], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      champ.setLabelDisplay(pWDParam1, pWDParam2);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grOrigine<br>
   */
  public static final void grOrigine(WDObjet pWDParam0, double pWDParam1, double pWDParam2, int pWDParam3)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[10], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Only for axis 1 are the bounds treated as indices. Each bound is cast to int, which
      // truncates it, and then converted: 2.7 becomes 2 and then toZeroBased(2). Bounds for any
      // other axis keep their fractional part.
      if(pWDParam3 == 1) {
        pWDParam1 = WDConversions.toZeroBased((int) pWDParam1);
        pWDParam2 = WDConversions.toZeroBased((int) pWDParam2);
      }
      // The minimum is set before the maximum, and both calls pass false as their third argument.
      champ.setAxisMin(pWDParam3, pWDParam1, false);
      champ.setAxisMax(pWDParam3, pWDParam2, false);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grAjouteDonneeTemporelle<br>
   */  
  public static final void grAjouteDonneeTemporelle(WDObjet pWDParam0, int pWDParam1, WDObjet pWDParam2, double pWDParam3)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[35], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Only the series index is converted. The time value stays a WDObjet and is interpreted by
      // addTimeValue.
      champ.addTimeValue(WDConversions.toZeroBased(pWDParam1), pWDParam2, pWDParam3);
    } finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grSauveImage<br>
   */public static WDObjet grSauveImage(WDObjet pWDParam0, int pWDParam1, int pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[23], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The return expression is evaluated before the finally block runs, so the bitmap is
      // captured while the context is still open. The one-argument overload passes
      // Integer.MIN_VALUE for both size arguments.
      return new WDImage(champ.saveToBitmap(pWDParam1, pWDParam2));
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grDegrade<br>
   */  
  public static final void grDegrade(WDObjet pWDParam0, boolean pWDParam1)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[28], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Gradient state is set for the whole chart, with no series index.
      champ.setChartGradientEnabled(pWDParam1);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grSupprimeSerie<br>
   */
  public static final void grSupprimeSerie(WDObjet pWDParam0)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[13], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Removes every series. The two-argument overload removes a single series instead.
      champ.removeAllSeries();
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grQuadrillage<br>
   */public static final void grQuadrillage(WDObjet pWDParam0, boolean pWDParam1)
  {
    // Defaults the axis argument to 1 for the three-argument form.
    grQuadrillage(pWDParam0, pWDParam1, 1);
  }

  /**
   * 
   * Help:Fonction grTitre<br>
   */
  public static final void grTitre(WDObjet pWDParam0, WDObjet pWDParam1)
  {
    // A numeric argument goes to the int slot with a null title, and anything else goes to the
    // text slot with -1. For example, 3 calls grTitre(field, null, 3), while "Sales" calls
    // grTitre(field, "Sales", -1).
    if(pWDParam1.isNumerique()) {
      grTitre(pWDParam0, null, pWDParam1.getInt());
    }
    else {
      grTitre(pWDParam0, pWDParam1.getString(), -1);
    }
  }

  /**
   * 
   * Help:Fonction grMasque<br>
   */
  public static final void grMasque(WDObjet pWDParam0, int pWDParam1, String pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[20], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The int is passed unchanged to setLabelMask, together with the mask text.
      champ.setLabelMask(pWDParam1, pWDParam2);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grMajAutomatiqueEtiquetteCategorie<br>
   */
  public static final void grMajAutomatiqueEtiquetteCategorie(WDObjet pWDParam0, boolean pWDParam1)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[38], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Setter form. The one-argument overload reads the same flag back and shares context entry
      // 38.
      champ.setUpdateCategoriesBeforeDrawing(pWDParam1);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grNiveauTemporelMax<br>
   */
  public static final void grNiveauTemporelMax(WDObjet pWDParam0, int pWDParam1, int pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[26], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The two-argument overload defaults the second value to 6.
      champ.setTimeScaleParameters(pWDParam1, pWDParam2);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grSourceSerie<br>
   */
  public static final WDBooleen grSourceSerie(WDObjet pWDParam0, int pWDParam1, int pWDParam2, WDObjet... pWDParam3)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[3], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Only the series index is converted. The int mode and the varargs source objects are passed
      // to the field as-is, and the field's boolean result is wrapped as the function's return
      // value.
      boolean vBool = champ.setSeriesValueSource(WDConversions.toZeroBased(pWDParam1), pWDParam2, pWDParam3);
      return new WDBooleen(vBool);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grEtiquetteCategorie<br>
   */ 
  public static final void grEtiquetteCategorie(WDObjet pWDParam0, int pWDParam1, WDObjet pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[27], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The category index is converted, and the label is passed as a WDObjet so its type is left
      // for the field to handle.
      champ.setCategoryLabel(WDConversions.toZeroBased(pWDParam1), pWDParam2);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grDonutPourcentageTrou<br>
   */  
  public static final void grDonutPourcentageTrou(WDObjet pWDParam0, int pWDParam1)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[5], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The hole size is passed unchanged, with no unit conversion.
      champ.setDonutHoleSize(pWDParam1);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grEffaceDessin<br>
   */ 
  public static final void grEffaceDessin(WDObjet pWDParam0)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[30], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Clears the chart's drawing. The data can still be drawn again later with grDessine.
      champ.clearChartDrawing();
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grCouleurCategorie<br>
   */
  public static final void grCouleurCategorie(WDObjet pWDParam0, int pWDParam1, int pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[22], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The category index is converted, and the color is translated from the int color format by
      // ColorUtils2.fromWDColor before it reaches the field.
      champ.setCategoryColor(WDConversions.toZeroBased(pWDParam1), ColorUtils2.fromWDColor(pWDParam2));
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grInfoPoint<br>
   */
  public static final WDEntier4 grInfoPoint(WDObjet pWDParam0, int pWDParam1, int pWDParam2, int pWDParam3)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[15], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The first int is passed unchanged, and the next two are converted as indices.
      int vInt = champ.getInfoPoint(pWDParam1, WDConversions.toZeroBased(pWDParam2), WDConversions.toZeroBased(pWDParam3));
      return new WDEntier4(vInt);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grInfoXY<br>
   */
  public static final WDObjet grInfoXY(WDObjet pWDParam0, int pWDParam1, int pWDParam2, int pWDParam3)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[34], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Mode 2 is returned as a real value. Every other mode is cast to int and converted back
      // with toOneBased: a raw 4.0 becomes WDEntier4(toOneBased(4)), which mirrors the toZeroBased
      // conversion applied to inputs.
      double vDouble = champ.getInfoXY(pWDParam1, pWDParam2, pWDParam3);
      if(pWDParam1 == 2)
        return new WDReel(vDouble);
      else
        return new WDEntier4(WDConversions.toOneBased((int) vDouble));
    }
    catch (CodeException vCodeException) {
      WDErreurManager.signalError(vWDContexte, vCodeException.getMessage(), vCodeException.getErrorCode());
      return new WDEntier4(0);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grSecteurPartExcentree<br>
   */  
  public static final void grSecteurPartExcentree(WDObjet pWDParam0, int pWDParam1, int pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[39], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // This overload converts the part index and passes the offset unchanged. The two-argument
      // overload converts its offset to pixels instead.
      champ.setPartOffset(WDConversions.toZeroBased(pWDParam1), pWDParam2);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grOpaciteSerie<br>
   */  
  public static final void grOpaciteSerie(WDObjet pWDParam0, int pWDParam1, int pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[21], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Opacity is stored on the chart model rather than on the field.
      champ.getModel().setOpacity(WDConversions.toZeroBased(pWDParam1), pWDParam2);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grBulle<br>
   */
  public static final void grBulle(WDObjet pWDParam0, int pWDParam1, WDObjet pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[0], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Selector 0 toggles tooltips using the argument read as a boolean. Any other selector sets
      // that tooltip format using the argument read as text.
      if(pWDParam1 == 0)
        champ.setTooltipEnabled(pWDParam2.getBoolean());
      else
        champ.setTooltipFormat(pWDParam1, pWDParam2.getString());
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grTitreAxe<br>
   */
  public static final void grTitreAxe(WDObjet pWDParam0, String pWDParam1, int pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[12], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The title and the axis are swapped into setAxisTitle's (axis, title) order. The
      // two-argument overload uses axis 1.
      champ.setAxisTitle(pWDParam2, pWDParam1);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grMajAutomatiqueEtiquetteCategorie<br>
   */    
  public static final WDBooleen grMajAutomatiqueEtiquetteCategorie(WDObjet pWDParam0)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[38], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Getter form. It shares context entry 38 with the setter.
      return new WDBooleen(champ.isUpdateCategoriesBeforeDrawing());
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grTypeSerie<br>
   */
  public static final void grTypeSerie(WDObjet pWDParam0, int pWDParam1, int pWDParam2, int pWDParam3)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[33], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The int chart code is mapped to a ChartType by ChartType.fromTypeWL before the model's
      // series entry is updated.
      champ.getModel().setChartType(WDConversions.toZeroBased(pWDParam1), ChartType.fromTypeWL(pWDParam2));
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grCouleurSerie<br>
   */
  public static final void grCouleurSerie(WDObjet pWDParam0, int pWDParam1, int pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[45], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The series index is converted, and the color goes through fromWDColor, as in
      // grCouleurCategorie.
      champ.setSeriesColor(WDConversions.toZeroBased(pWDParam1), ColorUtils2.fromWDColor(pWDParam2));
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grType<br>
   */
  public static final void grType(WDObjet pWDParam0, int pWDParam1)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[8], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The type code is passed unchanged. grType(WDObjet) reads it back as an int.
      champ.setChartType(pWDParam1);
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grHistoEspacement<br>
   */
  public static final void grHistoEspacement(WDObjet pWDParam0, int pWDParam1)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[31], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The spacing is converted to pixels using the field's own display unit, so the same number
      // can mean different pixel widths on fields with different units.
      champ.setBarSpacing(DisplayUtils.toPixelsDefault(pWDParam1, champ.getDisplayUnit()));
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grTitre<br>
   */
  public static final void grTitre(WDObjet pWDParam0, String pWDParam1, int pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[9], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The title text and the int are passed together. Callers from grTitre(WDObjet, WDObjet)
      // supply exactly one of them meaningfully.
      champ.setChartTitle(pWDParam1, pWDParam2);
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grEpaisseurTrait<br>
   */
  public static final void grEpaisseurTrait(WDObjet pWDParam0, int pWDParam1, int pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[46], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Series 0 is not converted and becomes Integer.MIN_VALUE. Any other value goes through
      // toZeroBased: 2 becomes toZeroBased(2).
      int vInt = (pWDParam1 == 0 ? Integer.MIN_VALUE : WDConversions.toZeroBased(pWDParam1));
      // The thickness is converted to pixels with the field's display unit before it is stored.
      champ.setSeriesLineTickness(vInt, DisplayUtils.toPixelsDefault(pWDParam2, champ.getDisplayUnit()));
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grSourceEtiquetteCategorie<br>
   */  
  public static final WDBooleen grSourceEtiquetteCategorie(WDObjet pWDParam0, int pWDParam1, WDObjet... pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[18], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Unlike grSourceSerie, the int argument is passed without toZeroBased.
      boolean vBool = champ.setCategoryLabelSource(pWDParam1, pWDParam2);
      return new WDBooleen(vBool);
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grCouleur<br>
   */  
  public static final void grCouleur(WDObjet pWDParam0, int pWDParam1, int pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[47], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The int selector is passed unchanged, and the color is converted with fromWDColor.
      champ.setChartColor(pWDParam1, ColorUtils2.fromWDColor(pWDParam2));
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grCouleur<br>
   */  
  public static final WDEntier4 grCouleur(WDObjet pWDParam0, int pWDParam1)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[47], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Returns the index of the stored color object rather than a converted int color value, so
      // this is not a direct inverse of the setter's fromWDColor.
      return new WDEntier4(champ.getChartColor(pWDParam1).getIndex());
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grLegende<br>
   */  
  public static final void grLegende(WDObjet pWDParam0, int pWDParam1)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[11], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The position code is passed unchanged.
      champ.setLegendPosition(pWDParam1);
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grZoom<br>
   */  
  public static final void grZoom(WDObjet pWDParam0, double pWDParam1, double pWDParam2, int pWDParam3)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[7], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // On axis 1 the bounds are truncated to int and converted as indices. On any other axis they
      // reach zoomY as doubles, fractions kept.
      if(pWDParam3 == 1)
        champ.zoomX(WDConversions.toZeroBased((int) pWDParam1), WDConversions.toZeroBased((int) pWDParam2));
      else
        champ.zoomY(pWDParam1, pWDParam2);
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grLissage<br>
   */  
  public  static final void grLissage(WDObjet pWDParam0, int pWDParam1, boolean pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[32], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Per-series form: the series index is converted. The two-argument overload sets smoothing
      // for the whole chart.
      champ.setLineSmoothingEnabled(WDConversions.toZeroBased(pWDParam1), pWDParam2);
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grBulle<br>
   */  
  public static final void grBulle(WDObjet pWDParam0, int pWDParam1, int pWDParam2, String pWDParam3)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[0], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Sets tooltip text for one point. The series and point indices are converted, and the text
      // goes to the chart model.
      champ.getModel().setPointTooltipText(WDConversions.toZeroBased(pWDParam1), WDConversions.toZeroBased(pWDParam2), pWDParam3);
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grMajAutomatiqueSerie<br>
   */  
  public static final void grMajAutomatiqueSerie(WDObjet pWDParam0, int pWDParam1, boolean pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[37], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The series index is converted. The two-argument overload reads the same flag back through
      // context entry 37.
      champ.setUpdateSeriesBeforeDrawing(WDConversions.toZeroBased(pWDParam1), pWDParam2);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grTempsReelIntervalle<br>
   */
  public static final void grTempsReelIntervalle(WDObjet pWDParam0, WDObjet pWDParam1)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[41], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The interval object is read as an int number of milliseconds using
      // WDConversions.objetToInt with DateUnit.MILLISECOND.
      champ.setTimeScaleInterval(WDConversions.objetToInt(pWDParam1, DateUnit.MILLISECOND));
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grGraduation<br>
   */
  public  static final void grGraduation(WDObjet pWDParam0, double pWDParam1, int pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[4], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The step and the axis are swapped into the field's (axis, step) order. The two-argument
      // overload uses axis 1.
      champ.setAxisGraduationStep(pWDParam2, pWDParam1);
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grMajAutomatiqueSerie<br>
   */ 
  public static final WDBooleen grMajAutomatiqueSerie(WDObjet pWDParam0, int pWDParam1)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[37], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The index is converted the same way the setter converts it, so getter and setter address
      // the same series.
      return new WDBooleen(champ.isUpdateSeriesBeforeDrawing(WDConversions.toZeroBased(pWDParam1)));
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grTaillePoint<br>
   */
  public static final void grTaillePoint(WDObjet pWDParam0, int pWDParam1, int pWDParam2, int pWDParam3)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[19], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Both indices are converted, and the size is converted to pixels with the field's display
      // unit.
      champ.getModel().setPointSize(WDConversions.toZeroBased(pWDParam1), WDConversions.toZeroBased(pWDParam2), DisplayUtils.toPixelsDefault(pWDParam3, champ.getDisplayUnit()));
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grDessine<br>
   */  
  public static final void grDessine(WDObjet pWDParam0)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[43], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Explicitly triggers a redraw, passing true.
      champ.redraw(true);
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grEtiquetteCategorie<br>
   */  
  public static final WDObjet grEtiquetteCategorie(WDObjet pWDParam0, int pWDParam1)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[27], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Returns the field's WDObjet directly, with no wrapping, unlike the other getters.
      return champ.getCategoryLabel(WDConversions.toZeroBased(pWDParam1));
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grCouleurPoint<br>
   */  
  public static final void grCouleurPoint(WDObjet pWDParam0, int pWDParam1, int pWDParam2, int pWDParam3, int pWDParam4)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[25], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The series and point indices are converted. The two color ints are passed as-is, without
      // fromWDColor. The four-argument overload passes -9999 as the last one.
      champ.getModel().setPointColors(WDConversions.toZeroBased(pWDParam1), WDConversions.toZeroBased(pWDParam2), pWDParam3, pWDParam4);
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grAjouteDonnee<br>
   */
  public static final void grAjouteDonnee(WDObjet pWDParam0, int pWDParam1, int pWDParam2, WDObjet pWDParam3)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[1], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The value is read as a double. The three-argument overload passes Integer.MIN_VALUE as the
      // second index, and that value also goes through toZeroBased here.
      champ.addValue(WDConversions.toZeroBased(pWDParam1), WDConversions.toZeroBased(pWDParam2), pWDParam3.getDouble());
    } finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grSecteurAngleDepart<br>
   */  
  public static final void grSecteurAngleDepart(WDObjet pWDParam0, int pWDParam1)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[29], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The angle is passed unchanged.
      champ.setStartAngle(pWDParam1);
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grEtiquetteSerie<br>
   */  
  public static final void grEtiquetteSerie(WDObjet pWDParam0, int pWDParam1, String pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[36], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The series index is converted, and the label text is passed through.
      champ.setSeriesLabel(WDConversions.toZeroBased(pWDParam1), pWDParam2);
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grAxeVisible<br>
   */ 
  public static final void grAxeVisible(WDObjet pWDParam0, int pWDParam1, int pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[17], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Any positive value makes the axis visible, while 0 or a negative value hides it: 1 gives
      // true, and 0 or -1 gives false.
      champ.setAxisVisible(pWDParam1, pWDParam2 > 0);
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grTypePointSerie<br>
   */  
  public static final void grTypePointSerie(WDObjet pWDParam0, int pWDParam1, int pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[44], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Series-wide point style. grTypePoint sets a single point through the same context entry
      // 44.
      champ.getModel().setSeriesPointStyle(WDConversions.toZeroBased(pWDParam1), pWDParam2);
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grSupprimeSerie<br>
   */  
  public static final void grSupprimeSerie(WDObjet pWDParam0, int pWDParam1, int pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[13], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The series index is converted, and the second int is passed unchanged. The two-argument
      // overload supplies -2.
      champ.removeSeries(WDConversions.toZeroBased(pWDParam1), pWDParam2);
    } finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grEpaisseurTrait<br>
   */
  public static final WDEntier4 grEpaisseurTrait(WDObjet pWDParam0, int pWDParam1)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[46], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Reads the stored pixel thickness and converts it with DisplayUtils.convertUnitDefault from
      // unit 1 to the field's display unit, so the value comes back in the unit the setter was
      // given.
      return new WDEntier4(DisplayUtils.convertUnitDefault(champ.getSeriesLineTickness(WDConversions.toZeroBased(pWDParam1)), 1, champ.getDisplayUnit()));
    }
    finally {
      vWDContexte.release();
    }
  }
  /**
   * 
   * Help:Fonction grTypeTraitSerie<br>
   */ 
  public static final void grTypeTraitSerie(WDObjet pWDParam0, int pWDParam1, int pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[2], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The series index is converted before the line style is stored on the model.
      champ.getModel().setLineStyle(WDConversions.toZeroBased(pWDParam1), pWDParam2);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * Returns the chart field designated by the object, or reports an error
   * naming the parameter position and returns null.
   */    
  private static final WDChampGraphe getChart(WDObjet pWdObject, int pWDParam1) {
    // Starts as null, so it stays null when either catch block runs.
    WDChampGraphe champ = null;
    try {
      // Resolves the object to a field of type WDChampGraphe. A lookup failure surfaces as one of
      // the two exceptions handled below.
      champ = ChampUtils.getChamp(pWdObject, WDChampGraphe.class);
    }
    catch(MessageException eChampNonTrouve) {
      // Reports two messages together: one built from entry 16 and the parameter position, which
      // is 1 at every call site in this class, and the lookup exception's own message.
      WDErreurManager.signalErrors(new String[]{Messages.getMessage(encodedStrings[16], String.valueOf(pWDParam1)), eChampNonTrouve.getMessage()});
    }
    catch (ObjectException eChampG) {
      // Same position message, but the second message is built by the ObjectException itself from
      // code 1027.
      WDErreurManager.signalErrors(new String[] {Messages.getMessage(encodedStrings[16], String.valueOf(pWDParam1)), eChampG.buildErrorMessage(1027)});
    }
    return champ;
  }

  /**
   * 
   * Help:Fonction grZoom<br>
   */  
  public static final void grZoom(WDObjet pWDParam0, double pWDParam1, double pWDParam2)
  {
    // Defaults the axis to 1, so the bounds are treated as indices.
    grZoom(pWDParam0, pWDParam1, pWDParam2, 1);
  }

  /**
   * 
   * Help:Fonction grNiveauTemporelMasque<br>
   */  
  public static final void grNiveauTemporelMasque(WDObjet pWDParam0, int pWDParam1, String pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[40], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The level and the mask text are passed unchanged.
      champ.setTimeScaleLevelMask(pWDParam1, pWDParam2);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grTypePoint<br>
   */
  public static final void grTypePoint(WDObjet pWDParam0, int pWDParam1, int pWDParam2, int pWDParam3)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[44], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The model receives the converted point index (third argument) first and the converted
      // series index (second argument) second. The three-argument overload passes -1 as the
      // series, which is also converted here.
      champ.getModel().setPointStyle(WDConversions.toZeroBased(pWDParam2), WDConversions.toZeroBased(pWDParam1), pWDParam3);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grQuadrillage<br>
   */  
  public static final void grQuadrillage(WDObjet pWDParam0, boolean pWDParam1, int pWDParam2) {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[24], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The visibility flag and the axis are swapped into the field's (axis, flag) order.
      champ.setGridDisplay(pWDParam2, pWDParam1);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grSupprimeSerie<br>
   */    
  public static final void grSupprimeSerie(WDObjet pWDParam0, int pWDParam1) {
    // Delegates with -2 as the second argument of removeSeries.
    grSupprimeSerie(pWDParam0, pWDParam1, -2);
  }

  /**
   * 
   * Help:Fonction grLissage<br>
   */  
  public static final void grLissage(WDObjet pWDParam0, boolean pWDParam1) {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[32], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Whole-chart form. There is no series index to convert.
      champ.setLineSmoothingEnabled(pWDParam1);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grBulle<br>
   */  
  public static final WDObjet grBulle(WDObjet pWdObject, int pWDParam1) {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[0], contextType);
    try {
      WDChampGraphe champ = getChart(pWdObject, 1);
      // Selector 0 returns the enabled flag as a WDBooleen. Any other selector returns that format
      // as a WDChaine, matching the two ways the setter reads its argument.
      if(pWDParam1 == 0) {
        return new WDBooleen(champ.isTooltipEnabled());
      }
      else {
        return new WDChaine(champ.getTooltipFormat(pWDParam1));
      }
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grSerieAxeSecondaire<br>
   */  
  public static final void grSerieAxeSecondaire(WDObjet pWDParam0, int pWDParam1, boolean pWDParam2)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[14], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // The series index is converted before the series is assigned to the secondary axis.
      champ.setSeriesOnSecondaryAxis(WDConversions.toZeroBased(pWDParam1), pWDParam2);
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grGraduation<br>
   */
  public static final void grGraduation(WDObjet pWDParam0, double pWDParam1) {
    // Defaults the axis to 1.
    grGraduation(pWDParam0, pWDParam1, 1);
  }

  /**
   * 
   * Help:Fonction grNiveauTemporelMax<br>
   */
  public static final void grNiveauTemporelMax(WDObjet pWDParam0, int pWDParam1) {
    // Defaults the second value to 6.
    grNiveauTemporelMax(pWDParam0, pWDParam1, 6);
  }

  /**
   * 
   * Help:Fonction grSauveImage<br>
   */ 
  public static WDObjet grSauveImage(WDObjet pWDParam0)
  {
    // Delegates with Integer.MIN_VALUE for both size arguments.
    return grSauveImage(pWDParam0, Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  /**
   * 
   * Help:Fonction grType<br>
   */    
  public static final WDEntier4 grType(WDObjet pWDParam0)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[8], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Returns the int type code, the same form that grType(WDObjet, int) accepts.
      return new WDEntier4(champ.getChartType());
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grAjouteDonnee<br>
   */  
  public static final void grAjouteDonnee(WDObjet pWDParam0, int pWDParam1, WDObjet pWDParam2)
  {
    // Passes Integer.MIN_VALUE as the second index.
    grAjouteDonnee(pWDParam0, pWDParam1, Integer.MIN_VALUE, pWDParam2);
  }

  /**
   * 
   * Help:Fonction grZoom<br>
   */
  public static final void grZoom(WDObjet pWDParam0, double pWDParam1) {
    // Axis 1 with -2e9 as the upper bound. In grZoom, (int)-2e9 is -2000000000, which fits within
    // int range before toZeroBased is applied.
    grZoom(pWDParam0, pWDParam1, -2e9, 1);
  }

  /**
   * 
   * Help:Fonction grSecteurPartExcentree<br>
   */  
  public static final void grSecteurPartExcentree(WDObjet pWDParam0, int pWDParam1)
  {
    WDContexte vWDContexte = ContextManager.create(encodedStrings[39], contextType);
    try {
      WDChampGraphe champ = getChart(pWDParam0, 1);
      // Unlike the three-argument form, this overload converts the offset to pixels with the
      // field's display unit and passes no part index.
      champ.setPartOffset(DisplayUtils.toPixelsDefault(pWDParam1, champ.getDisplayUnit()));
    }
    finally {
      vWDContexte.release();
    }
  }

  /**
   * 
   * Help:Fonction grTypeSerie<br>
   */  
  public static final void grTypeSerie(WDObjet pWDParam0, int pWDParam1, int pWDParam2) {
    // Passes 0 as the fourth argument.
    grTypeSerie(pWDParam0, pWDParam1, pWDParam2, 0);
  }

  /**
   * 
   * Help:Fonction grOrigine<br>
   */  
  public static final void grOrigine(WDObjet pWDParam0, double pWDParam1, double pWDParam2) {
    // Defaults the axis to 1.
    grOrigine(pWDParam0, pWDParam1, pWDParam2, 1);
  }

  /**
   * 
   * Help:Fonction grTitreAxe<br>
   */
  public static final void grTitreAxe(WDObjet pWDParam0, String pWDParam1) {
    grTitreAxe(pWDParam0, pWDParam1, 1);
  }

  /**
   * 
   * Help:Fonction grOrigine<br>
   */  
  public static final void grOrigine(WDObjet pWDParam0, double pWDParam1) {
    // Passes -2e9 as the maximum on axis 1. It is truncated to -2000000000 before conversion, as
    // in grZoom.
    grOrigine(pWDParam0, pWDParam1, -2e9, 1);
  }

  /**
   * 
   * Help:Fonction grInfoXY<br>
   */  
  public static final WDObjet grInfoXY(WDObjet pWDParam0, int pWDParam1) 
  {
    // Passes Integer.MIN_VALUE for both the second and third arguments of getInfoXY.
    return grInfoXY(pWDParam0, pWDParam1, Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  /**
   * 
   * Help:Fonction grCouleurPoint<br>
   */
  public static final void grCouleurPoint(WDObjet pWDParam0, int pWDParam1, int pWDParam2, int pWDParam3) {
    // Passes -9999 as the second color argument.
    grCouleurPoint(pWDParam0, pWDParam1, pWDParam2, pWDParam3, -9999);
  }

  /**
   * 
   * Help:Fonction grTypePoint<br>
   */ 
  public static final void grTypePoint(WDObjet pWDParam0, int pWDParam1, int pWDParam2) {
    // Passes -1 as the series argument of the full overload.
    grTypePoint(pWDParam0, -1, pWDParam1, pWDParam2);
  }


  // Decodes a string obfuscated with a rotating five-value XOR key.
  private static String decodeString(char[] encodedString)
  {
    // Works in place on the array it is given. The key for each character depends only on its
    // position modulo 5, so positions 0, 5 and 10 share a key, as do positions 1 and 6.
    for(int i = 0, len = encodedString.length; len>i; i++) {
      int mask;
      switch(i % 5) {
        case 0:
          mask = 49;
          break;
        case 1:
          mask = 76;
          break;
        case 2:
          mask = 91;
          break;
        case 3:
          mask = 98;
          break;
        default:
          mask = 40;
          break;
      }
      // XOR is its own inverse, so applying the same key at the same position twice restores the
      // input character.
      encodedString[i] =(char) (encodedString[i] ^ mask);
    }
    // Interning makes equal results share one String instance.
    return new String(encodedString).intern();
  }

  private static char[] toCharArray(String pString) {
    char[] charsetToEncode = pString.toCharArray();
    // Only a one-character input gets this extra XOR, which is applied before decodeString adds
    // the position-0 key. Empty and longer inputs are returned unchanged.
    if(charsetToEncode.length == 1) {
      charsetToEncode[0] =(char) (charsetToEncode[0] ^ 40);
    }
    return charsetToEncode;
  }

}
