/*
 * Static functions for a scripting runtime that show toasts and progress gauges, read and set
 * scroll positions, report the screen size, convert coordinates, build markup strings for colors,
 * fonts, links and images, clone fields, toggle the soft keyboard and open an app's details page.
 * Methods that act on the UI or the system create a WDContexte from ContextManager first and
 * release it in a finally block, so the context is released even when the work throws. Markup
 * builders wrap a formatted string in a WDChaine and return it. Context names and format templates
 * come from STRINGS by fixed index; that array is filled once at class initialisation by passing
 * each literal through toChars and then decode.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.core.utils.HexUtils;
import fr.pcsoft.wdjava.core.utils.ToastManager;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.crypto.CipherDispatcher;
import fr.pcsoft.wdjava.etat.IWDEtat;
import fr.pcsoft.wdjava.net.WebUtils;
import fr.pcsoft.wdjava.ui.champs.WDChampWL;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;
import fr.pcsoft.wdjava.ui.dessin.Dessin;
import fr.pcsoft.wdjava.ui.dessin.peintre.Canvas2;
import fr.pcsoft.wdjava.ui.markup.TextMarkup;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;
import fr.pcsoft.wdjava.ui.UIComponent;

public class WDAPIDivers extends WDAPIDivers_Commun {
    /**
     * Entries are addressed only by index throughout the class, so inserting, removing or
     * reordering an entry silently changes which context name or template each caller gets.
     */
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public static final void fenAttenteDebut(String text) {
        // The context is named from STRINGS[2] and must be released whatever showToast does, which
        // the finally block guarantees.
        WDContexte mark = ContextManager.createDefault(STRINGS[2]);
        try {
            ToastManager.showToast(text);
        } finally {
            mark.release();
        }

    }

    public static final void fenAttenteFin() {
        // Counterpart of fenAttenteDebut: hides the toast that call showed, under its own context
        // named from STRINGS[5].
        WDContexte mark = ContextManager.createDefault(STRINGS[5]);
        try {
            ToastManager.hideToast();
        } finally {
            mark.release();
        }

    }

    public static final WDChaine gFond(int i) {
        // When getCharForColor returns the character 4, the color has no single-character code
        // here, so it is normalised to ARGB and its red, green and blue components are written
        // into template 10; any other character is appended to prefix 9.
        char cha = TextMarkup.getCharForColor(i);
        String s;
        if(cha == 4) {
            int color = ColorUtils2.toArgb(i);
            s = StringUtils.format(STRINGS[10], new String[]{String.valueOf(ColorUtils2.red(color)), String.valueOf(ColorUtils2.green(color)), String.valueOf(ColorUtils2.blue(color))});
        } else {
            s = STRINGS[9] + cha;
        }

        return new WDChaine(s);
    }

    public static final WDObjet typeEcran() {
        // The value compared is the screen diagonal from getScreenDiagonal, the same figure
        // tailleEcran returns.
        double dpi = DisplayUtils.getScreenDiagonal();
        byte one;
        // Each bound is exclusive, so the bands are below 2 for 1, below 7 for 2, below 13 for 3
        // and anything else for 4; a diagonal of 5.5 gives 2 and exactly 13 gives 4.
        if(dpi < (double)2) {
            one = 1;
        } else if(dpi < (double)7) {
            one = 2;
        } else if(dpi < (double)13) {
            one = 3;
        } else {
            one = 4;
        }

        return new WDEntier4(one);
    }

    public static final WDEntier4 coordonneeEcranVersEditeur(int i) {
        return new WDEntier4(DisplayUtils.toDipFromDefault(i, 1));
    }

    public static final WDEntier4 coordonneeEditeurVersEcran(int i) {
        return new WDEntier4(DisplayUtils.toPixelsDefault(i, 2));
    }

    public static final WDEntier4 ascenseurPosition(WDObjet param) {
        // Defaults the mode to 1, which the two-argument overload treats as absolute.
        return ascenseurPosition(param, 1);
    }

    public static final WDEntier4 ascenseurPosition(WDObjet param, int mode) {
        WDContexte mark = ContextManager.create(STRINGS[7], 4);
        int position;
        try {
            Champ2 component = getObjetOfType(param, 1, Champ2.class);
            int i;
            // Only a mode of exactly 1 requests the absolute position; every other value passes
            // false.
            boolean isAbs = 1 == mode;
            int scrollPosition = component.getScrollPosition(isAbs);
            // A negative position from the field is reported as 0; any other value is converted to
            // one-based before returning.
            if(scrollPosition < 0) {
                i = 0;
            } else {
                i = WDConversions.toOneBased(scrollPosition);
            }

            position = i;
        } finally {
            mark.release();
        }

        return new WDEntier4(position);
    }

    /**
     * Setter form: val picks absolute (1) or not, and base is the requested one-based position,
     * converted to zero-based before it reaches setScrollPosition.
     */
    public static final WDEntier4 ascenseurPosition(WDObjet param, int val, int base) {
        WDContexte mark = ContextManager.create(STRINGS[7], 4);
        int position;
        try {
            Champ2 scrollPosition = getObjetOfType(param, 1, Champ2.class);
            int debodement;
            boolean isAbs = 1 == val;
            int scrollPosition1 = scrollPosition.setScrollPosition(isAbs, WDConversions.toZeroBased(base));
            // The position returned by setScrollPosition is mapped like the getter's result,
            // negative to 0 and otherwise to one-based, so both overloads report positions the
            // same way.
            if(scrollPosition1 < 0) {
                debodement = 0;
            } else {
                debodement = WDConversions.toOneBased(scrollPosition1);
            }

            position = debodement;
        } finally {
            mark.release();
        }

        return new WDEntier4(position);
    }

    public static final WDObjet tailleEcran() {
        return new WDReel(DisplayUtils.getScreenDiagonal());
    }

    public static final void navigateurLanceAppli(String url) {
        // The browser launch runs inside a context named from STRINGS[8], released in the finally
        // block.
        WDContexte mark = ContextManager.createDefault(STRINGS[8]);
        try {
            WebUtils.openUrl(url);
        } finally {
            mark.release();
        }
    }

    public static void jauge() {
        WDContexte mark = ContextManager.createDefault(STRINGS[15]);
        try {
            // The current window is cast to WindowNode; when there is no current window the call
            // does nothing.
            WindowNode fenAct = (WindowNode)mark.getCurrentWindow();
            if(null != fenAct) {
                fenAct.masquerJauge();
            }
        } finally {
            mark.release();
        }
    }

    public static void jauge(int progressVal) {
        // Defaults the maximum to 100, so the argument reads as a percentage.
        jauge(progressVal, 100);
    }

    public static void jauge(int progressVal, int maxVal) {
        WDContexte mark = ContextManager.createDefault(STRINGS[15]);
        try {
            WindowNode fenAct = (WindowNode)mark.getCurrentWindow();
            if(null != fenAct) {
                // The label is empty, and maxVal is passed before progressVal, the reverse of this
                // method's parameter order.
                fenAct.afficherJauge("", maxVal, progressVal);
            }
        } finally {
            mark.release();
        }

    }

    public static final WDChaine gLienCliquable(String param1, Marker2 param2) {
        // Defaults the third argument to an empty string and the fourth to 0.
        return gLienCliquable(param1, param2, "", 0);
    }

    public static final WDChaine gLienCliquable(String param1, Marker2 param2, String param3) {
        return gLienCliquable(param1, param2, param3, 0);
    }

    public static final WDChaine gLienCliquable(String param1, Marker2 param2, String param3, int param4) {
        // The four values fill template 19 in order; param2 is rendered with toString, so it must
        // not be null.
        return new WDChaine(StringUtils.format(STRINGS[19], new String[]{param1, param2.toString(), param3, String.valueOf(param4)}));
    }

    public static final WDChaine gImage(WDObjet p) {
        // checkType yields null when p is not a Dessin, which selects the plain-string branch
        // below.
        Dessin source = p.checkType(Dessin.class);
        String result;
        if(source != null) {
            try {
                Canvas2 canvas = source.getImagePeintre(4, false);
                // No canvas means nothing to export, so an empty WDChaine is returned.
                if(canvas == null) {
                    return new WDChaine();
                }

                byte[] iumageBytes = canvas.exportImage(100, 0, STRINGS[16]);
                // The exported bytes are transformed with mode 17, and both the transformed and
                // the raw bytes are hex-formatted into template 17.
                byte[] encryptedBytes = CipherDispatcher.transform(iumageBytes, 17, null);
                result = StringUtils.format(STRINGS[17], new String[]{HexUtils.formatBytes(encryptedBytes, 0, 1024), HexUtils.formatBytes(iumageBytes, 0, 1024)});
            } catch(Exception e) {
                DebugAsserts.logThrowable(e);
                return new WDChaine();
            }
        } else {
            // For a non-drawing value, its string form is substituted into template 18.
            result = StringUtils.format(STRINGS[18], new String[]{p.getString()});
        }

        return new WDChaine(result);
    }

    public static WDObjet champClone(WDObjet p, String str) {
        // Missing image position and flow default to -1.
        return champClone(p, str, -1, -1);
    }

    public static WDObjet champClone(WDObjet p, String imageVal, int imagePosition) {
        return champClone(p, imageVal, imagePosition, -1);
    }

    public static WDObjet champClone(WDObjet p, String imageVal, int imagePosition, int imageflow) {
        WDContexte mark = ContextManager.create(STRINGS[25], 5);
        try {
            UIComponent element = getObjetOfType(p, 1, UIComponent.class);
            UIComponent component = null;
            // Fields receive all three arguments, while table columns are cloned from imageVal
            // alone; an element that sits inside an IWDEtat raises an error.
            if(element.isChamp()) {
                component = ((Champ2)element).clonerChamp(imageVal, imagePosition, imageflow);
            } else if(element instanceof TableColumn2) {
                component = (UIComponent)((TableColumn2)element).cloneColumn(imageVal);
            } else if(element.getParentOfType(IWDEtat.class) != null) {
                WDErreurManager.raiseError(Messages.getMessage(STRINGS[24]));
            }

            return new WDChampWL(component);
        } catch(IllegalArgumentException e) {
            WDErreurManager.raiseError(e.getMessage());
            return null;
        } finally {
            mark.release();
        }
    }

    public static WDBooleen clavierVisible(boolean visible) {
        WDContexte mark = ContextManager.createDefault(WDAPIDivers.STRINGS[26]);
        try {
            // True shows the soft keyboard and false hides it; the method returns true whenever it
            // completes.
            if(visible) {
                ViewUtils.showSoftKeyboard();
            } else {
                ViewUtils.hideSoftKeyboard();
            }
        } finally {
            mark.release();
        }

        return new WDBooleen(true);
    }

    public static final WDChaine gStylo(int valCouleur) {
        // Same color logic as gFond, but with template 1 for RGB colors and prefix 0 for
        // single-character colors.
        char cha = TextMarkup.getCharForColor(valCouleur);
        String s;
        if(cha == 4) {
            int normalizedColor = ColorUtils2.toArgb(valCouleur);
            s = StringUtils.format(STRINGS[1], new String[]{String.valueOf(ColorUtils2.red(normalizedColor)), String.valueOf(ColorUtils2.green(normalizedColor)), String.valueOf(ColorUtils2.blue(normalizedColor))});
        } else {
            s = STRINGS[0] + cha;
        }

        return new WDChaine(s);
    }

    public static final void appliOuvreFiche() {
        // Passes a null argument, which flows down unchanged to openAppDetails.
        appliOuvreFiche(null);
    }

    public static final void appliOuvreFiche(String param) {
        appliOuvreFiche(param, 0);
    }

    public static final void appliOuvreFiche(String param, int flags) {
        // Context is named from STRINGS[27] with the value 32.
        WDContexte mark = ContextManager.create(WDAPIDivers.STRINGS[27], 32);
        try {
            WDAppUtils.openAppDetails(param);
        } finally {
            mark.release();
        }

    }

    public static final WDChaine gPolice(String family) {
        // A size of 0 makes the two-argument overload use the template without a size.
        return gPolice(family, 0);
    }

    public static final WDChaine gPolice(String family, int size) {
        // A size of 0 selects template 12, and any other size selects template 11; both receive
        // the family and the size as text.
        String s = StringUtils.format(size != 0?STRINGS[11]:STRINGS[12], new String[]{family, String.valueOf(size)});
        return new WDChaine(s);
    }

    public static WDChaine gPoliceBarree() {
        // Calling with no argument turns the attribute on; each gPolice toggle below follows this
        // pattern.
        return gPoliceBarree(true);
    }

    public static WDChaine gPoliceBarree(boolean visible) {
        String s;
        // True returns STRINGS[14] and false returns STRINGS[13].
        if(visible) {
            s = STRINGS[14];
        } else {
            s = STRINGS[13];
        }

        return new WDChaine(s);
    }

    public static final WDChaine gPoliceGras() {
        return gPoliceGras(true);
    }

    public static final WDChaine gPoliceGras(boolean visible) {
        String s;
        // True returns STRINGS[4] and false returns STRINGS[3].
        if(visible) {
            s = STRINGS[4];
        } else {
            s = STRINGS[3];
        }

        return new WDChaine(s);
    }

    public static final WDChaine gPoliceItalique() {
        return gPoliceItalique(true);
    }

    public static final WDChaine gPoliceItalique(boolean visible) {
        String s;
        // True returns STRINGS[20] and false returns STRINGS[21].
        if(visible) {
            s = STRINGS[20];
        } else {
            s = STRINGS[21];
        }

        return new WDChaine(s);
    }

    public static final WDChaine gPoliceSoulignee() {
        return gPoliceSoulignee(true);
    }

    public static final WDChaine gPoliceSoulignee(boolean visible) {
        String s;
        // True returns STRINGS[22] and false returns STRINGS[23].
        if(visible) {
            s = STRINGS[22];
        } else {
            s = STRINGS[23];
        }

        return new WDChaine(s);
    }

    public static final WDChaine gPoliceTaille(double param) {
        // The size is formatted with String.valueOf(double), so 12 becomes "12.0" in template 6.
        return new WDChaine(StringUtils.format(STRINGS[6], new String[]{String.valueOf(param)}));
    }

    public static final WDChaine gVersTexte(String html) {
        // Markup is removed by TextMarkup.toPlainText, and the remaining text is returned as a
        // WDChaine.
        return new WDChaine(TextMarkup.toPlainText(html));
    }

    //Unpacker functions
    private static char[] toChars(String value) {
        // Only one-character strings are changed here, by XOR with 66, before decode XORs them
        // again; the array is modified in place and handed straight to decode.
        char[] chars = value.toCharArray();
        if(chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 66);
        }

        return chars;
    }

    private static String decode(char[] param) {
        int length = param.length;

        // Each character is XORed in place with a key chosen by its index modulo 5, so the key
        // sequence repeats every five characters.
        for(int i = 0; length > i; ++i) {
            char s = param[i];
            byte xorByte;
            switch(i % 5) {
            case 1:
                xorByte = 118;
                break;
            case 2:
                xorByte = 103;
                break;
            case 3:
                xorByte = 59;
                break;
            case 4:
            default:
                xorByte = 66;
                break;
            case 0:
                xorByte = 7;
            }

            param[i] = (char)(s ^ xorByte);
        }

        // Interning makes equal results share one String instance.
        return (new String(param)).intern();
    }
}
