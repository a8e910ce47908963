/*
 * Converts, parses and adjusts colors packed as 32-bit ints with alpha in the top byte and red,
 * green and blue in the three bytes below it. parseColor turns text into such an int. toHsl and
 * hslToArgb convert between that packing and hue, saturation and luminance triples, and
 * getPaletteColor and getAutomaticColor use both to pick palette colors with shifted luminance.
 * toArgb, bgrToArgb and argbToBgr convert to and from a byte order with red and blue swapped, and
 * WDColor.fromCode is consulted first where it applies. WDColor objects come from COLOR_CACHE, a
 * map of weak references that getColorObject, getLighterColor, getDarkerColor and fromWDColor
 * share, while getAutomaticColor advances the static autoColorIndex.
 */
package fr.pcsoft.wdjava.ui.color;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.IntegerType;
import fr.pcsoft.wdjava.core.utils.HexUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public class ColorUtils2 {
    /**
     * Palette type for getAutomaticColor: the alternate palette, with luminance kept in the light
     * range of getPaletteColor.
     */
    public static final int PALETTE_ALTERNATE_LIGHT = 2;
    private static final double LIGHT_MIN_LUMINANCE = 80.0;
    private static final int VARIATION_COUNT = 11;
    private static final int VARIATION_PEAK = 2;
    private static final double MAX_LUMINANCE = 92.0;
    /**
     * Palette type for getAutomaticColor: the alternate palette with the normal luminance range.
     */
    public static final int PALETTE_ALTERNATE = 1;
    private static final double LUMINANCE_STEP = 4.5;
    private static final double MIN_LUMINANCE = 10.0;
    private static final double LIGHT_MAX_LUMINANCE = 99.0;
    /**
     * Palette type for getAutomaticColor: the default palette, also used for any value not matched
     * by the other types.
     */
    public static final int PALETTE_DEFAULT = 0;
    /**
     * Palette type for getAutomaticColor: the template palette read from the main project through
     * ApplicationManager.
     */
    public static final int PALETTE_TEMPLATE = 3;
    /**
     * Table of strings read by index elsewhere in the class: the functional prefix, the
     * named-color table, the error message and the transparent HTML output all come from here.
     * Each entry is built once at class load by toChars followed by decode.
     */
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    /**
     * Palette chosen by getAutomaticColor for every palette type other than 1, 2 and 3.
     */
    private static final int[] DEFAULT_PALETTE = {};
    /**
     * Shared by palette types 1 and 2; type 2 differs only in passing light as true to
     * getPaletteColor.
     */
    private static final int[] ALTERNATE_PALETTE = {};
    /**
     * Shared counter for automatic colors: each getAutomaticColor call with index 0 reads it and
     * then increments it. Nothing in this class resets it.
     */
    private static int autoColorIndex = 0;
    /**
     * Maps Integer color values to WeakReference objects holding WDColor instances, so that cached
     * entries do not keep their colors alive. The map is public and is written by getColorObject
     * without any locking.
     */
    public static final HashMap COLOR_CACHE = new HashMap<>(16);

    /**
     * Accepts three text forms: '#' followed by 3 or 6 hex digits, a functional form introduced by
     * a stored prefix, or a name looked up in a table. Every successful form returns an opaque
     * color. Any other text raises an error.
     */
    public static final int parseColor(String s) {
        // Upper-casing makes hex digits and names case-insensitive. A null argument throws
        // NullPointerException here, before the empty check is reached.
        String upper = s.toUpperCase();
        int length = upper.length();
        // Empty text skips every branch and goes straight to the error at the end.
        if (!StringUtils.isEmpty(upper)) {
            char first = upper.charAt(0);
            // Only the functional branch reads this start position.
            int pos = 4;
            if (first == '#') {
                if (length == 4) {
                    // #RGB form: each digit is doubled, only the low byte of each parsed value is kept
                    StringBuilder builder = new StringBuilder(2);
                    char digitRed = upper.charAt(1);
                    builder.append(digitRed);
                    builder.append(digitRed);
                    int red = (int) HexUtils.parseHexLong(builder.toString());
                    // The builder is reused. After this step it holds four copies of the green
                    // digit, and the blue step below leaves six characters in it. Because argb
                    // keeps only the low byte, "#F0A" gives red 0xFF, green 0 and blue 0xAA.
                    char digitGreen = upper.charAt(2);
                    builder.setCharAt(0, digitGreen);
                    builder.setCharAt(1, digitGreen);
                    builder.append(digitGreen);
                    builder.append(digitGreen);
                    int green = (int) HexUtils.parseHexLong(builder.toString());
                    char digitBlue = upper.charAt(3);
                    builder.setCharAt(0, digitBlue);
                    builder.setCharAt(1, digitBlue);
                    return argb(red, green, (int) HexUtils.parseHexLong(builder.append(digitBlue).append(digitBlue).toString()), 255);
                }
                // #RRGGBB form: three two-digit hex pairs with opaque alpha. Any other length
                // after '#' falls through to the error.
                if (length == 7) {
                    return argb((int) HexUtils.parseHexLong(upper.substring(1, 3)), (int) HexUtils.parseHexLong(upper.substring(3, 5)),
                            (int) HexUtils.parseHexLong(upper.substring(5, 7)), 255);
                }
            } else if (upper.startsWith(STRINGS[91])) {
                int[] components = new int[3];
                StringBuilder builder = new StringBuilder(3);
                int index = 0;
                // If the text runs out before a closing ')' is accepted, the loop ends and the
                // error is raised.
                for (; pos < length; pos++) {
                    char ch = upper.charAt(pos);
                    // Digits are collected until a separator ends the current component.
                    if (Character.isDigit(ch)) {
                        builder.append(ch);
                    } else {
                        components[index] = WDConversions.parseInt(builder.toString());
                        if (ch == '%') {
                            // A percentage is scaled to 0-255 and truncated, so 50% gives 127. pos
                            // then steps past the '%' to the separator that follows it.
                            components[index] = (int) (components[index] / 100.0 * 255.0);
                            pos++;
                        }
                        // Scanning continues only on a comma before the third component. Otherwise
                        // the text must close with ')' right after the third value: a suffix of
                        // "10,20,30)" gives argb(10, 20, 30, 255). A space, a fourth value or
                        // trailing text breaks out to the error.
                        if (upper.charAt(pos) != ',' || index >= 2) {
                            if (upper.charAt(pos) == ')' && index == 2 && pos == length - 1) {
                                return argb(components[0], components[1], components[2], 255);
                            }
                            break;
                        }
                        index++;
                        builder.setLength(0);
                    }
                }
            } else {
                // named colors: {name, color definition}
                String[][] namedColors = new String[147][];
                String[] strings = STRINGS;
                namedColors[0] = new String[]{strings[227], strings[141]};
                namedColors[1] = new String[]{strings[138], strings[201]};
                namedColors[2] = new String[]{strings[105], strings[150]};
                namedColors[3] = new String[]{strings[285], strings[37]};
                namedColors[4] = new String[]{strings[111], strings[279]};
                namedColors[5] = new String[]{strings[132], strings[234]};
                namedColors[6] = new String[]{strings[210], strings[165]};
                namedColors[7] = new String[]{strings[205], strings[30]};
                namedColors[8] = new String[]{strings[170], strings[144]};
                namedColors[9] = new String[]{strings[211], strings[148]};
                namedColors[10] = new String[]{strings[108], strings[13]};
                namedColors[11] = new String[]{strings[190], strings[112]};
                namedColors[12] = new String[]{strings[106], strings[231]};
                namedColors[13] = new String[]{strings[157], strings[268]};
                namedColors[14] = new String[]{strings[156], strings[254]};
                namedColors[15] = new String[]{strings[120], strings[242]};
                namedColors[16] = new String[]{strings[95], strings[133]};
                namedColors[17] = new String[]{strings[52], strings[195]};
                namedColors[18] = new String[]{strings[275], strings[84]};
                namedColors[19] = new String[]{strings[62], strings[255]};
                namedColors[20] = new String[]{strings[171], strings[150]};
                namedColors[21] = new String[]{strings[130], strings[159]};
                namedColors[22] = new String[]{strings[174], strings[75]};
                namedColors[23] = new String[]{strings[181], strings[116]};
                namedColors[24] = new String[]{strings[238], strings[32]};
                namedColors[25] = new String[]{strings[131], strings[32]};
                namedColors[26] = new String[]{strings[44], strings[273]};
                namedColors[27] = new String[]{strings[237], strings[286]};
                namedColors[28] = new String[]{strings[282], strings[121]};
                namedColors[29] = new String[]{strings[8], strings[31]};
                namedColors[30] = new String[]{strings[117], strings[226]};
                namedColors[31] = new String[]{strings[94], strings[122]};
                namedColors[32] = new String[]{strings[53], strings[192]};
                namedColors[33] = new String[]{strings[17], strings[199]};
                namedColors[34] = new String[]{strings[27], strings[151]};
                namedColors[35] = new String[]{strings[222], strings[140]};
                namedColors[36] = new String[]{strings[80], strings[208]};
                namedColors[37] = new String[]{strings[153], strings[208]};
                namedColors[38] = new String[]{strings[187], strings[70]};
                namedColors[39] = new String[]{strings[45], strings[109]};
                namedColors[40] = new String[]{strings[217], strings[3]};
                namedColors[41] = new String[]{strings[280], strings[183]};
                namedColors[42] = new String[]{strings[36], strings[194]};
                namedColors[43] = new String[]{strings[76], strings[194]};
                namedColors[44] = new String[]{strings[215], strings[233]};
                namedColors[45] = new String[]{strings[93], strings[166]};
                namedColors[46] = new String[]{strings[103], strings[55]};
                namedColors[47] = new String[]{strings[235], strings[276]};
                namedColors[48] = new String[]{strings[136], strings[149]};
                namedColors[49] = new String[]{strings[58], strings[274]};
                namedColors[50] = new String[]{strings[172], strings[202]};
                namedColors[51] = new String[]{strings[160], strings[193]};
                namedColors[52] = new String[]{strings[241], strings[173]};
                namedColors[53] = new String[]{strings[260], strings[207]};
                namedColors[54] = new String[]{strings[270], strings[207]};
                namedColors[55] = new String[]{strings[89], strings[162]};
                namedColors[56] = new String[]{strings[100], strings[39]};
                namedColors[57] = new String[]{strings[196], strings[40]};
                namedColors[58] = new String[]{strings[114], strings[115]};
                namedColors[59] = new String[]{strings[258], strings[14]};
                namedColors[60] = new String[]{strings[97], strings[2]};
                namedColors[61] = new String[]{strings[284], strings[145]};
                namedColors[62] = new String[]{strings[74], strings[99]};
                namedColors[63] = new String[]{strings[219], strings[126]};
                namedColors[64] = new String[]{strings[71], strings[161]};
                namedColors[65] = new String[]{strings[182], strings[168]};
                namedColors[66] = new String[]{strings[278], strings[9]};
                namedColors[67] = new String[]{strings[252], strings[152]};
                namedColors[68] = new String[]{strings[15], strings[220]};
                namedColors[69] = new String[]{strings[186], strings[6]};
                namedColors[70] = new String[]{strings[245], strings[48]};
                namedColors[71] = new String[]{strings[33], strings[236]};
                namedColors[72] = new String[]{strings[272], strings[256]};
                namedColors[73] = new String[]{strings[177], strings[256]};
                namedColors[74] = new String[]{strings[277], strings[185]};
                namedColors[75] = new String[]{strings[184], strings[257]};
                namedColors[76] = new String[]{strings[243], strings[83]};
                namedColors[77] = new String[]{strings[261], strings[69]};
                namedColors[78] = new String[]{strings[101], strings[25]};
                namedColors[79] = new String[]{strings[90], strings[25]};
                namedColors[80] = new String[]{strings[259], strings[73]};
                namedColors[81] = new String[]{strings[178], strings[11]};
                namedColors[82] = new String[]{strings[216], strings[267]};
                namedColors[83] = new String[]{strings[46], strings[139]};
                namedColors[84] = new String[]{strings[88], strings[67]};
                namedColors[85] = new String[]{strings[163], strings[149]};
                namedColors[86] = new String[]{strings[223], strings[158]};
                namedColors[87] = new String[]{strings[19], strings[16]};
                namedColors[88] = new String[]{strings[265], strings[228]};
                namedColors[89] = new String[]{strings[118], strings[221]};
                namedColors[90] = new String[]{strings[47], strings[176]};
                namedColors[91] = new String[]{strings[38], strings[281]};
                namedColors[92] = new String[]{strings[5], strings[18]};
                namedColors[93] = new String[]{strings[230], strings[113]};
                namedColors[94] = new String[]{strings[92], strings[191]};
                namedColors[95] = new String[]{strings[56], strings[107]};
                namedColors[96] = new String[]{strings[72], strings[43]};
                namedColors[97] = new String[]{strings[218], strings[35]};
                namedColors[98] = new String[]{strings[23], strings[240]};
                namedColors[99] = new String[]{strings[146], strings[247]};
                namedColors[100] = new String[]{strings[266], strings[0]};
                namedColors[101] = new String[]{strings[239], strings[253]};
                namedColors[102] = new String[]{strings[147], strings[125]};
                namedColors[103] = new String[]{strings[10], strings[24]};
                namedColors[104] = new String[]{strings[29], strings[180]};
                namedColors[105] = new String[]{strings[246], strings[110]};
                namedColors[106] = new String[]{strings[262], strings[61]};
                namedColors[107] = new String[]{strings[54], strings[198]};
                namedColors[108] = new String[]{strings[206], strings[12]};
                namedColors[109] = new String[]{strings[212], strings[20]};
                namedColors[110] = new String[]{strings[225], strings[244]};
                namedColors[111] = new String[]{strings[104], strings[175]};
                namedColors[112] = new String[]{strings[155], strings[204]};
                namedColors[113] = new String[]{strings[60], strings[197]};
                namedColors[114] = new String[]{strings[143], strings[41]};
                namedColors[115] = new String[]{strings[203], strings[134]};
                namedColors[116] = new String[]{strings[271], strings[214]};
                namedColors[117] = new String[]{strings[21], strings[86]};
                namedColors[118] = new String[]{strings[85], strings[26]};
                namedColors[119] = new String[]{strings[263], strings[119]};
                namedColors[120] = new String[]{strings[169], strings[78]};
                namedColors[121] = new String[]{strings[248], strings[68]};
                namedColors[122] = new String[]{strings[128], strings[66]};
                namedColors[123] = new String[]{strings[77], strings[51]};
                namedColors[124] = new String[]{strings[87], strings[164]};
                namedColors[125] = new String[]{strings[22], strings[82]};
                namedColors[126] = new String[]{strings[269], strings[249]};
                namedColors[127] = new String[]{strings[283], strings[59]};
                namedColors[128] = new String[]{strings[49], strings[34]};
                namedColors[129] = new String[]{strings[96], strings[63]};
                namedColors[130] = new String[]{strings[135], strings[200]};
                namedColors[131] = new String[]{strings[137], strings[188]};
                namedColors[132] = new String[]{strings[224], strings[188]};
                namedColors[133] = new String[]{strings[142], strings[154]};
                namedColors[134] = new String[]{strings[64], strings[123]};
                namedColors[135] = new String[]{strings[42], strings[209]};
                namedColors[136] = new String[]{strings[7], strings[124]};
                namedColors[137] = new String[]{strings[65], strings[264]};
                namedColors[138] = new String[]{strings[127], strings[251]};
                namedColors[139] = new String[]{strings[129], strings[229]};
                namedColors[140] = new String[]{strings[28], strings[189]};
                namedColors[141] = new String[]{strings[167], strings[250]};
                namedColors[142] = new String[]{strings[213], strings[57]};
                namedColors[143] = new String[]{strings[81], strings[232]};
                namedColors[144] = new String[]{strings[1], strings[179]};
                namedColors[145] = new String[]{strings[98], strings[79]};
                namedColors[146] = new String[]{strings[4], strings[102]};
                // Linear scan in which the first exact match on the upper-cased name wins. Its
                // definition is parsed by a recursive call, so a definition may use any form this
                // method accepts.
                int count = namedColors.length;
                for (int index = 0; index < count; index++) {
                    if (upper.equals(namedColors[index][0])) {
                        return parseColor(namedColors[index][1]);
                    }
                }
            }
        }
        // Reached for empty text, unsupported lengths after '#', malformed functional forms and
        // unknown names. The message is formatted with the caller's original text, not the
        // upper-cased copy. If raiseError returns, the result is 0.
        WDErreurManager.raiseError(Messages.INSTANCE.format(STRINGS[50], s));
        return 0;
    }

    // Returns a cached color object, purging collected entries every 5 insertions
    public static final WDColor getColorObject(int color) {
        // Integer keys compare by value, so equal colors land on the same map entry.
        Integer key = new Integer(color);
        WeakReference reference = (WeakReference) COLOR_CACHE.get(key);
        // A reference whose WDColor has been collected counts as a miss, and the put below
        // replaces it.
        if (reference != null) {
            WDColor cached = (WDColor) reference.get();
            if (cached != null) {
                return cached;
            }
        }
        WDColor colorRef = new WDColor(color);
        COLOR_CACHE.put(key, new WeakReference<>(colorRef));
        // The purge of collected entries runs only when the size is a multiple of 5 after an
        // insertion. Removal goes through the iterator so that the key set is not changed behind
        // the iteration.
        if (COLOR_CACHE.size() % 5 == 0) {
            Iterator iterator = COLOR_CACHE.keySet().iterator();
            while (iterator.hasNext()) {
                Integer entryKey = (Integer) iterator.next();
                if (((WeakReference) COLOR_CACHE.get(entryKey)).get() == null) {
                    iterator.remove();
                }
            }
        }
        return colorRef;
    }

    // Past the end of the palette, colors are reused with a shifted luminance
    public static final int getPaletteColor(int[] palette, int index, boolean light) {
        // Any negative index is treated as the first entry.
        if (index < 0) {
            index = 0;
        }
        // Inside the palette and not light, the entry is returned as is. In light mode every index
        // goes through the luminance shift, even on the first pass.
        if (index < palette.length && !light) {
            return palette[index];
        }
        // index % length picks the base entry, index / length counts the full passes, and that
        // count modulo 11 picks the variation. With 8 entries, index 19 gives base entry 3 and
        // variation 2.
        int baseColor = palette[index % palette.length];
        int[] hsl = toHsl(baseColor);
        int variation = index / palette.length % 11;
        if (variation == 0 && !light) {
            return baseColor;
        }
        int luminance = hsl[2];
        double shifted;
        // Variations 1 and 2 raise luminance by 4.5 per step, and variations 3 to 10 lower it step
        // by step. Variation 2 adds 9, variation 3 subtracts 4.5 and variation 10 subtracts 36.
        if (variation <= 2) {
            shifted = hsl[2] + variation * 4.5;
        } else {
            shifted = hsl[2] - (variation - 2) * 4.5;
        }
        // Light mode keeps luminance within 80-99, and the normal mode within 10-92.
        double minimum;
        if (light) {
            minimum = 80.0;
        } else {
            minimum = 10.0;
        }
        double maximum;
        if (light) {
            maximum = 99.0;
        } else {
            maximum = 92.0;
        }
        // Together with the next line this clamps the shifted value: it is first capped at the
        // maximum, then raised to the minimum. In light mode, a base luminance of 50 with
        // variation 0 ends at 80.
        if (!(shifted >= maximum)) {
            maximum = shifted;
        }
        double clamped = !(maximum < minimum) ? maximum : minimum;
        // Hue and saturation come from the base entry, and the clamped luminance is truncated to
        // int. Luminance is passed before saturation, which is hslToArgb's parameter order.
        return hslToArgb(hsl[0], (int) clamped, hsl[1]);
    }

    /**
     * Formats the color as lowercase #rrggbb, padding each channel to two digits and dropping
     * alpha. 0xFF0A0B0C gives "#0a0b0c".
     */
    public static final String toHtmlString(int color) {
        StringBuilder builder = new StringBuilder(7);
        builder.append('#');
        String red = Integer.toHexString(red(color));
        if (red.length() == 1) {
            builder.append('0');
        }
        builder.append(red);
        String green = Integer.toHexString(green(color));
        if (green.length() == 1) {
            builder.append('0');
        }
        builder.append(green);
        String blue = Integer.toHexString(blue(color));
        if (blue.length() == 1) {
            builder.append('0');
        }
        return builder.append(blue).toString();
    }

    // A 0 index takes the next automatic index
    public static final int getAutomaticColor(int index, int paletteType) {
        // Callers' indices start at 1, so index 1 maps to palette entry 0. Index 0 uses and
        // advances the shared counter, so repeated calls walk through the palette. Lower indices
        // reach getPaletteColor as negative values and are clamped there to entry 0.
        int paletteIndex = index - 1;
        if (paletteIndex == -1) {
            paletteIndex = autoColorIndex;
            autoColorIndex = paletteIndex + 1;
        }
        boolean light = false;
        int[] palette;
        // Types 1 and 2 use the alternate palette, type 2 with the light luminance range. Type 3
        // reads the main project's template palette, and every other value, including 0, uses the
        // default palette.
        if (paletteType != 1) {
            if (paletteType != 2) {
                palette = paletteType != 3 ? DEFAULT_PALETTE : ApplicationManager.getInstance().getMainProject().getPaletteCouleurGabarit();
            } else {
                palette = ALTERNATE_PALETTE;
                light = true;
            }
        } else {
            palette = ALTERNATE_PALETTE;
        }
        return getPaletteColor(palette, paletteIndex, light);
    }

    /**
     * Maps a hue in degrees to one channel value between m1 and m2, scaled to 0-255 and clamped. A
     * single wrap is enough because hslToArgb passes hue, hue plus 120 and hue minus 120.
     */
    private static int hueToComponent(double m1, double m2, double hue) {
        if (hue > 360.0) {
            hue -= 360.0;
        } else if (hue < 0.0) {
            hue += 360.0;
        }
        double delta;
        // Rising ramp below 60, plateau at m2 up to 180, falling ramp up to 240, and m1 unchanged
        // from 240 on.
        if (hue < 60.0) {
            delta = (m2 - m1) * hue;
            m1 += delta / 60.0;
        } else if (hue < 180.0) {
            m1 = m2;
        } else if (hue < 240.0) {
            delta = (m2 - m1) * (240.0 - hue);
            m1 += delta / 60.0;
        }
        int component = (int) Math.round(m1 * 255.0);
        if (component < 0) {
            component = 0;
        } else if (component > 255) {
            component = 255;
        }
        return component;
    }

    /**
     * Alpha is ignored, so a fully transparent black also counts as black.
     */
    public static final boolean isBlack(int color) {
        return red(color) == 0 && green(color) == 0 && blue(color) == 0;
    }

    // Returns {hue (0-359), saturation (0-100), luminance (0-100)}
    public static int[] toHsl(int color) {
        double red = (color >> 16 & 0xff) / 255.0;
        double green = (color >> 8 & 0xff) / 255.0;
        double blue = (color >> 0 & 0xff) / 255.0;
        double min = Math.min(red, Math.min(green, blue));
        double max = Math.max(red, Math.max(green, blue));
        double delta = max - min;
        double sum = max + min;
        double luminance = sum / 2.0;
        double hue;
        double saturation;
        // Gray input has no hue and no saturation. This branch also keeps the divisions by delta
        // below from seeing zero.
        if (max == min) {
            hue = 0.0;
            saturation = 0.0;
        } else {
            // The divisor depends on which half of the luminance range the color falls in.
            saturation = luminance <= 0.5 ? delta / sum : delta / (2.0 - sum);
            double redDistance = (max - red) / delta;
            double greenDistance = (max - green) / delta;
            double blueDistance = (max - blue) / delta;
            // Hue comes from whichever channel is largest, and the three cases are 120 degrees
            // apart. For pure red 0xFFFF0000 both other distances are 1, giving (1 + 6 - 1) * 60 =
            // 360, which the modulo below turns into 0. The result is {0, 100, 50}.
            if (red == max) {
                hue = (blueDistance + 6.0 - greenDistance) * 60.0;
            } else if (green == max) {
                hue = (redDistance + 2.0 - blueDistance) * 60.0;
            } else {
                hue = (greenDistance + 4.0 - redDistance) * 60.0;
            }
        }
        // A negative hue is moved up by 360 before rounding, and the modulo maps 360 back to 0.
        int hueDegrees = (int) Math.round(hue < 0.0 ? hue + 360.0 : hue) % 360;
        int luminancePercent = Math.max(0, Math.min((int) Math.round(luminance * 100.0), 100));
        return new int[]{hueDegrees, Math.max(0, Math.min((int) Math.round(saturation * 100.0), 100)), luminancePercent};
    }

    /**
     * WDSystemColor.findColor is asked first. Only when it returns null is each channel raised by
     * 64, capped at 255 with alpha kept, and the result taken from the shared cache.
     */
    public static WDColor getLighterColor(int color) {
        WDColor lighter = WDSystemColor.findColor(color);
        if (lighter == null) {
            return getColorObject(argb(Math.min(255, red(color) + 64), Math.min(255, green(color) + 64), Math.min(255, blue(color) + 64), alpha(color)));
        }
        return lighter;
    }

    /**
     * The values -2 and -16777215 are returned unchanged. Any other value is first looked up with
     * WDColor.fromCode. If that finds nothing, the value is read with red in the low byte and
     * converted by bgrToArgb, which makes it opaque.
     */
    public static int toArgb(int color) {
        if (color != -2 && color != -16777215) {
            WDColor colorRef = WDColor.fromCode(color);
            if (colorRef != null) {
                return colorRef.getValue();
            }
            color = bgrToArgb(color);
        }
        return color;
    }

    /**
     * Interpolates each channel linearly, alpha included, and truncates toward zero. Ratios 0 and
     * 1 return the inputs exactly. Blending opaque black into opaque white at 0.5 gives
     * 0xFF7F7F7F.
     */
    public static int blend(int from, int to, float ratio) {
        if (ratio == 0.0F) {
            return from;
        }
        if (ratio == 1.0F) {
            return to;
        }
        float inverse = 1.0F - ratio;
        int blue = (int) (blue(from) * inverse + blue(to) * ratio);
        int green = (int) (green(from) * inverse + green(to) * ratio);
        int red = (int) (red(from) * inverse + red(to) * ratio);
        int alpha = (int) (alpha(from) * inverse + alpha(to) * ratio);
        // Each channel is capped at 255 and masked to 8 bits before being packed.
        return ((alpha > 255 ? 255 : alpha) & 0xff) << 24 | ((red > 255 ? 255 : red) & 0xff) << 16
                | ((green > 255 ? 255 : green) & 0xff) << 8 | 0xff & (blue > 255 ? 255 : blue);
    }

    /**
     * Applies toArgb's rules, then formats the result as #rrggbb, so alpha never appears in the
     * output.
     */
    public static final String wdColorToHtml(int color) {
        return toHtmlString(toArgb(color));
    }

    /**
     * Converts the WDColor's value by argbToBgr, so a fully transparent value gives -1.
     */
    public static int toBgr(WDColor colorRef) {
        return argbToBgr(colorRef.getValue());
    }

    /**
     * WDSystemColor.findAlternateColor is asked first. Only when it returns null is each channel
     * lowered by 64, floored at 0 with alpha kept, and the result taken from the shared cache.
     */
    public static final WDColor getDarkerColor(int color) {
        WDColor darker = WDSystemColor.findAlternateColor(color);
        if (darker == null) {
            return getColorObject(argb(Math.max(0, red(color) - 64), Math.max(0, green(color) - 64), Math.max(0, blue(color) - 64), alpha(color)));
        }
        return darker;
    }

    /**
     * Round-trips the color through toHsl and hslToArgb, so the result carries the rounding of
     * both. Hue wraps by modulo and a negative sum is clamped to 0. Saturation and luminance are
     * clamped to 0-100. hslToArgb always returns alpha 0xFF, so the final mask puts the input's
     * alpha back.
     */
    public static final int adjustHsl(int color, int hueShift, int saturationShift, int luminanceShift) {
        int[] hsl = toHsl(color);
        hsl[0] = Math.max(0, Math.min(360, (hsl[0] + hueShift) % 360));
        hsl[1] = Math.max(0, Math.min(100, hsl[1] + saturationShift));
        hsl[2] = Math.max(0, Math.min(100, hsl[2] + luminanceShift));
        return hslToArgb(hsl[0], hsl[2], hsl[1]) & 0xffffff | (color >> 24 & 0xff) << 24;
    }

    /**
     * percent is the weight of first: 100 gives first, 0 gives second, and 25 gives one quarter
     * first and three quarters second. A new WDColor is built on each call rather than taken from
     * COLOR_CACHE.
     */
    public static WDColor mix(int first, int second, int percent) {
        return new WDColor(blend(second, first, percent / 100.0F));
    }

    /**
     * Takes parameters in the order hue, luminance, saturation. Zero saturation gives a gray of
     * luminance * 255 / 100 in integer arithmetic, so 50 gives 127. Otherwise m1 and m2 bound the
     * channel values, and each channel samples hueToComponent at hue + 120, hue and hue - 120. Hue
     * 0, luminance 50 and saturation 100 give m2 = 1 and m1 = 0, hence red 255 with green and blue
     * 0.
     */
    public static int hslToArgb(int hue, int luminance, int saturation) {
        int red;
        int blue;
        int green;
        if (saturation == 0) {
            red = Math.max(0, Math.min(255, luminance * 255 / 100));
            blue = red;
            green = blue;
        } else {
            double h = hue;
            double l = luminance / 100.0;
            double s = saturation / 100.0;
            double m2;
            if (l <= 0.5) {
                m2 = s * l + l;
            } else {
                m2 = l + s - s * l;
            }
            double m1 = l * 2.0 - m2;
            red = hueToComponent(m1, m2, h + 120.0);
            green = hueToComponent(m1, m2, h);
            blue = hueToComponent(m1, m2, h - 120.0);
        }
        // Alpha is always 0xFF, whatever the inputs.
        return (red & 0xff) << 16 | 0xff000000 | (green & 0xff) << 8 | (blue & 0xff) << 0;
    }

    /**
     * Integer values go through toArgb and are formatted as #rrggbb. A fully transparent one
     * returns a fixed table string instead, but only when transparentAllowed is true. Any
     * non-integer value returns its own string form unchanged.
     */
    public static String toHtmlString(WDObjet objet, boolean transparentAllowed) {
        IntegerType value = objet.checkType(IntegerType.class);
        if (value != null) {
            int color = toArgb(value.getInt());
            if (transparentAllowed && alpha(color) == 0) {
                return STRINGS[287];
            }
            return toHtmlString(color);
        }
        return objet.getString();
    }

    /**
     * Alpha is kept, and each color channel becomes 255 minus its value.
     */
    public static int invert(int color) {
        int upper = (alpha(color) & 0xff) << 24 | (255 - red(color) & 0xff) << 16 | (255 - green(color) & 0xff) << 8;
        return (255 - blue(color) & 0xff) << 0 | upper;
    }

    /**
     * Alpha is ignored, as in isBlack.
     */
    public static final boolean isWhite(int color) {
        return red(color) == 255 && green(color) == 255 && blue(color) == 255;
    }

    // Fully transparent colors give -1
    public static int argbToBgr(int color) {
        if (alpha(color) == 0) {
            return -1;
        }
        // Otherwise red and blue swap bytes and alpha is dropped, so 0xFF112233 gives 0x00332211.
        return (color & 0xff) << 16 | 0xff00 & color | (0xff0000 & color) >> 16;
    }

    /**
     * Follows the same lookup order as toArgb but returns an object: WDColor.fromCode first, then
     * the converted value through the shared cache. The two pass-through values checked in toArgb
     * get no special case here.
     */
    public static WDColor fromWDColor(int color) {
        WDColor colorRef = WDColor.fromCode(color);
        if (colorRef != null) {
            return colorRef;
        }
        return getColorObject(bgrToArgb(color));
    }

    /**
     * Weights the channels by 0.299, 0.587 and 0.114 and calls the color dark when one minus that
     * brightness is at least 0.5. Gray 128 gives about 0.498 and is not dark; gray 127 gives about
     * 0.502 and is dark.
     */
    public static final boolean isDark(int color) {
        return 1.0 - (red(color) * 0.299 + green(color) * 0.587 + blue(color) * 0.114) / 255.0 >= 0.5;
    }

    /**
     * Adds percent * 2.55 to each color channel, and a negative percent darkens instead. Each
     * channel is truncated and clamped to 0-255, and alpha is kept. With percent 20 the offset is
     * 51, so a red of 220 becomes 255.
     */
    public static final int lighten(int color, int percent) {
        int alpha = color >> 24 & 0xff;
        double offset = percent * 2.55;
        int red = (int) ((color >> 16 & 0xff) + offset);
        int green = (int) ((color >> 8 & 0xff) + offset);
        int blue = (int) ((color & 0xff) + offset);
        if (red < 0) {
            red = 0;
        } else if (red > 255) {
            red = 255;
        }
        if (green < 0) {
            green = 0;
        } else if (green > 255) {
            green = 255;
        }
        if (blue < 0) {
            blue = 0;
        } else if (blue > 255) {
            blue = 255;
        }
        return blue | (red << 16 | alpha << 24 | green << 8);
    }

    /**
     * Each argument is masked to 8 bits, so out-of-range values wrap rather than saturate. Note
     * that alpha comes last in the argument order.
     */
    private static final int argb(int red, int green, int blue, int alpha) {
        return (red & 0xff) << 16 | (alpha & 0xff) << 24 | (green & 0xff) << 8 | (blue & 0xff) << 0;
    }

    public static final int alpha(int color) {
        return color >> 24 & 0xff;
    }

    public static final int blue(int color) {
        return color >> 0 & 0xff;
    }

    /**
     * Matches only opaque white 0xFFFFFFFF and opaque black 0xFF000000, unlike isBlack and
     * isWhite, which ignore alpha.
     */
    public static final boolean isBlackOrWhite(int color) {
        return color == -1 || color == -16777216;
    }

    public static final int red(int color) {
        return color >> 16 & 0xff;
    }

    public static final int green(int color) {
        return color >> 8 & 0xff;
    }

    /**
     * Swaps the low and high color bytes and forces alpha to 0xFF, discarding the input's top
     * byte. 0x000000FF gives 0xFFFF0000.
     */
    public static int bgrToArgb(int color) {
        return (color & 0xff0000) >> 16 | ((color & 0xff) << 16 | 0xff000000 | 0xff00 & color);
    }

    /**
     * XORs each character in place with a key that cycles with its position modulo 5. It then
     * interns the result, so equal entries share one String instance.
     */
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int index = 0; length > index; index++) {
            char ch = cs[index];
            int position = index % 5;
            int key = 3;
            if (position != 0) {
                key = position != 1 ? position != 2 ? position != 3 ? 82 : 16 : 118 : 58;
            }
            cs[index] = (char) (ch ^ key);
        }
        return new String(cs).intern();
    }

    /**
     * A single-character input is XORed with 0x52 before it reaches decode; any other input passes
     * through as its character array.
     */
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x52;
        }
        return cs;
    }
}
