/*
 * Finds a MIME type for a file name, path or File, and tells whether a file lies inside one of the
 * app's external files directories. getMimeTypeForFile passes its path to getMimeTypeForPath,
 * which reduces it with FileUtils.extractPart and calls getMimeType. getMimeType asks the platform
 * MimeTypeMap first and only then walks a fixed chain of comparisons against the static strings
 * table. That table is filled once at class loading by running each literal through toCharArray
 * and decode; getMimeType and the error logging in isInExternalStorage both read it by index. All
 * members are static, and the table is the only shared state.
 */
package fr.pcsoft.wdjava.file;

import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * The Class FileTypeUtils.
 */
public class FileTypeUtils {

	/**
	 * Built once when the class is initialised, in declaration order, and each element is the
	 * interned result of toCharArray followed by decode. The code below reads entries only by
	 * position, for example strings[326] as a key and strings[171] as its result. Inserting,
	 * removing or reordering an element therefore shifts every later index and silently changes
	 * which key pairs with which MIME type. No code here writes to the array after initialisation.
	 */
	private final static String [] strings = {decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")), decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray(""))};

	/**
	 * Returns a MIME type for an extension-like string. It uses the platform answer if there is
	 * one, otherwise the value from the first matching branch of the table chain, otherwise the
	 * empty string, so it never returns null. Because the input is lowercased first, callers may
	 * pass any letter case, but a table key can only match if it is itself stored in lowercase.
	 */
	public static final String getMimeType(String filename) {
		// Null and empty input return before toLowerCase, which would throw on null. The result is
		// the same empty string as the no-match result at the end, so callers need only one test
		// for "unknown".
		if (StringUtils.isNullOrEmpty(filename)) {
			return "";
		}
		// Lowercased once here, so the platform lookup and every table comparison below see the
		// same case-folded text.
		String filenameForMimeType = filename.toLowerCase();
		// Extension in the form used by the lookup table below
		String dottedExtension;
		String retVal = null;
		// Two spellings are built from one input: dottedExtension always carries the prefix
		// literal, while filenameForMimeType goes to the platform lookup. If the input already
		// begins with the prefix, it is kept as it is for the table and loses its first character
		// for the platform. Otherwise the prefix is prepended for the table and the input goes to
		// the platform unchanged. For example, an input "ABC" that does not start with the prefix
		// sends "abc" to the platform and compares prefix + "abc" against the table.
		if (filenameForMimeType.startsWith("")) {
			dottedExtension = filenameForMimeType;
			// Drops exactly one leading character, and the platform lookup below receives what
			// remains.
			filenameForMimeType = filenameForMimeType.substring(1);
		} else {
			dottedExtension = "" + filenameForMimeType;
		}
		// MimeTypeMap returns null when it has no mapping for the extension, and that is the only
		// case in which the table chain below is consulted. A platform mapping therefore always
		// takes precedence over the table, so results can differ between devices whose platform
		// tables differ.
		retVal = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filenameForMimeType);
		
		// A non-null platform answer is returned exactly as the platform gives it; it is not
		// lowercased or checked against the table.
		if (retVal != null) {
			return retVal;
		}
		// Each branch compares the prefixed extension with one table key and, on equality, picks
		// one table value. The first equal key ends the chain, so branch order decides the outcome
		// whenever a key index appears in more than one condition. String.equals makes this an
		// exact match on the already lowercased text.
		if (dottedExtension.equals(strings[326])) {
			retVal = strings[171];
		} else if (dottedExtension.equals(strings[331])) {
			// Several keys can lead to the same value: indices 331, 196 and 304 all yield
			// strings[182], so three different extensions report one MIME type.
			retVal = strings[182];
		} else if (dottedExtension.equals(strings[196])) {
			retVal = strings[182];
		} else if (dottedExtension.equals(strings[304])) {
			retVal = strings[182];
		} else if (dottedExtension.equals(strings[16])) {
			retVal = strings[318];
		} else if (dottedExtension.equals(strings[332])) {
			retVal = strings[293];
		} else if (dottedExtension.equals(strings[222])) {
			retVal = strings[274];
		} else if (dottedExtension.equals(strings[87])) {
			retVal = strings[99];
		} else if (dottedExtension.equals(strings[222])) {
			retVal = strings[99];
		} else if (dottedExtension.equals(strings[153])) {
			retVal = strings[255];
		} else if (dottedExtension.equals(strings[38])) {
			retVal = strings[255];
		} else if (dottedExtension.equals(strings[285])) {
			retVal = strings[19];
		} else if (dottedExtension.equals(strings[11])) {
			retVal = strings[283];
		} else if (dottedExtension.equals(strings[279])) {
			retVal = strings[164];
		} else if (dottedExtension.equals(strings[221])) {
			retVal = strings[164];
		} else if (dottedExtension.equals(strings[257])) {
			retVal = strings[90];
		} else if (dottedExtension.equals(strings[152])) {
			retVal = strings[90];
		} else if (dottedExtension.equals(strings[187])) {
			retVal = strings[90];
		} else if (dottedExtension.equals(strings[138])) {
			retVal = strings[90];
		} else if (dottedExtension.equals(strings[80])) {
			retVal = strings[93];
		} else if (dottedExtension.equals(strings[39])) {
			retVal = strings[93];
		} else if (dottedExtension.equals(strings[8])) {
			retVal = strings[278];
		} else if (dottedExtension.equals(strings[288])) {
			retVal = strings[278];
		} else if (dottedExtension.equals(strings[158])) {
			retVal = strings[33];
		} else if (dottedExtension.equals(strings[109])) {
			retVal = strings[58];
		} else if (dottedExtension.equals(strings[178])) {
			retVal = strings[95];
		} else if (dottedExtension.equals(strings[114])) {
			retVal = strings[267];
		} else if (dottedExtension.equals(strings[141])) {
			retVal = strings[197];
		} else if (dottedExtension.equals(strings[300])) {
			retVal = strings[75];
		} else if (dottedExtension.equals(strings[154])) {
			retVal = strings[280];
		} else if (dottedExtension.equals(strings[148])) {
			retVal = strings[307];
		} else if (dottedExtension.equals(strings[79])) {
			retVal = strings[73];
		} else if (dottedExtension.equals(strings[83])) {
			retVal = strings[47];
		} else if (dottedExtension.equals(strings[271])) {
			retVal = strings[47];
		} else if (dottedExtension.equals(strings[6])) {
			retVal = strings[283];
		} else if (dottedExtension.equals(strings[24])) {
			retVal = strings[86];
		} else if (dottedExtension.equals(strings[245])) {
			retVal = strings[226];
		} else if (dottedExtension.equals(strings[233])) {
			retVal = strings[219];
		} else if (dottedExtension.equals(strings[55])) {
			retVal = strings[102];
		} else if (dottedExtension.equals(strings[31])) {
			retVal = strings[71];
		} else if (dottedExtension.equals(strings[292])) {
			retVal = strings[21];
		} else if (dottedExtension.equals(strings[287])) {
			retVal = strings[21];
		} else if (dottedExtension.equals(strings[258])) {
			retVal = strings[239];
		} else if (dottedExtension.equals(strings[76])) {
			retVal = strings[81];
		} else if (dottedExtension.equals(strings[256])) {
			retVal = strings[315];
		} else if (dottedExtension.equals(strings[299])) {
			retVal = strings[315];
		} else if (dottedExtension.equals(strings[129])) {
			retVal = strings[315];
		} else if (dottedExtension.equals(strings[107])) {
			retVal = strings[315];
		} else if (dottedExtension.equals(strings[9])) {
			retVal = strings[205];
		} else if (dottedExtension.equals(strings[188])) {
			retVal = strings[207];
		} else if (dottedExtension.equals(strings[18])) {
			retVal = strings[131];
		} else if (dottedExtension.equals(strings[59]) || dottedExtension.equals(strings[316])) {
			retVal = strings[276];
		} else if (dottedExtension.equals(strings[269]) || dottedExtension.equals(strings[235])) {
			retVal = strings[20];
		} else if (dottedExtension.equals(strings[100])) {
			retVal = strings[234];
		} else if (dottedExtension.equals(strings[179])) {
			retVal = strings[275];
		} else if (dottedExtension.equals(strings[12])) {
			retVal = strings[205];
		} else if (dottedExtension.equals(strings[328])) {
			retVal = strings[338];
		} else if (dottedExtension.equals(strings[142])) {
			retVal = strings[69];
		} else if (dottedExtension.equals(strings[296])) {
			retVal = strings[69];
		} else if (dottedExtension.equals(strings[172])) {
			retVal = strings[44];
		} else if (dottedExtension.equals(strings[303])) {
			retVal = strings[223];
		} else if (dottedExtension.equals(strings[202])) {
			retVal = strings[199];
		} else if (dottedExtension.equals(strings[89])) {
			retVal = strings[63];
		} else if (dottedExtension.equals(strings[101])) {
			retVal = strings[110];
		} else if (dottedExtension.equals(strings[214])) {
			retVal = strings[336];
		} else if (dottedExtension.equals(strings[41])) {
			retVal = strings[310];
		} else if (dottedExtension.equals(strings[314])) {
			retVal = strings[128];
		} else if (dottedExtension.equals(strings[82])) {
			retVal = strings[209];
		} else if (dottedExtension.equals(strings[15])) {
			retVal = strings[118];
		} else if (dottedExtension.equals(strings[77])) {
			retVal = strings[184];
		} else if (dottedExtension.equals(strings[108])) {
			retVal = strings[184];
		} else if (dottedExtension.equals(strings[145])) {
			retVal = strings[184];
		} else if (dottedExtension.equals(strings[281])) {
			retVal = strings[184];
		} else if (dottedExtension.equals(strings[253])) {
			retVal = strings[184];
		} else if (dottedExtension.equals(strings[217])) {
			retVal = strings[184];
		} else if (dottedExtension.equals(strings[170])) {
			// The six branches from here through the one keyed by index 64 all yield strings[94],
			// so six keys map to one MIME type.
			retVal = strings[94];
		} else if (dottedExtension.equals(strings[330])) {
			retVal = strings[94];
		} else if (dottedExtension.equals(strings[135])) {
			retVal = strings[94];
		} else if (dottedExtension.equals(strings[192])) {
			retVal = strings[94];
		} else if (dottedExtension.equals(strings[130])) {
			retVal = strings[94];
		} else if (dottedExtension.equals(strings[64])) {
			retVal = strings[94];
		} else if (dottedExtension.equals(strings[65])) {
			retVal = strings[324];
		} else if (dottedExtension.equals(strings[282])) {
			retVal = strings[91];
		} else if (dottedExtension.equals(strings[36])) {
			retVal = strings[91];
		} else if (dottedExtension.equals(strings[189])) {
			retVal = strings[91];
		} else if (dottedExtension.equals(strings[46])) {
			retVal = strings[208];
		} else if (dottedExtension.equals(strings[52])) {
			retVal = strings[215];
		} else if (dottedExtension.equals(strings[53])) {
			retVal = strings[17];
		} else if (dottedExtension.equals(strings[13])) {
			retVal = strings[17];
		} else if (dottedExtension.equals(strings[48])) {
			retVal = strings[105];
		} else if (dottedExtension.equals(strings[126])) {
			retVal = strings[229];
		} else if (dottedExtension.equals(strings[68])) {
			retVal = strings[263];
		} else if (dottedExtension.equals(strings[45])) {
			retVal = strings[276];
		} else if (dottedExtension.equals(strings[175])) {
			retVal = strings[276];
		} else if (dottedExtension.equals(strings[162])) {
			retVal = strings[276];
		} else if (dottedExtension.equals(strings[72])) {
			retVal = strings[276];
		} else if (dottedExtension.equals(strings[5])) {
			retVal = strings[203];
		} else if (dottedExtension.equals(strings[212])) {
			retVal = strings[249];
		} else if (dottedExtension.equals(strings[103])) {
			retVal = strings[317];
		} else if (dottedExtension.equals(strings[218])) {
			retVal = strings[294];
		} else if (dottedExtension.equals(strings[243])) {
			retVal = strings[26];
		} else if (dottedExtension.equals(strings[216])) {
			retVal = strings[57];
		} else if (dottedExtension.equals(strings[49])) {
			retVal = strings[261];
		} else if (dottedExtension.equals(strings[308])) {
			retVal = strings[176];
		} else if (dottedExtension.equals(strings[3])) {
			// Keys at indices 3, 0 and 92 share the result strings[4]. Index 0, the first element
			// of the table, is used here as a key like any other.
			retVal = strings[4];
		} else if (dottedExtension.equals(strings[0])) {
			retVal = strings[4];
		} else if (dottedExtension.equals(strings[92])) {
			retVal = strings[4];
		} else if (dottedExtension.equals(strings[136])) {
			retVal = strings[211];
		} else if (dottedExtension.equals(strings[116])) {
			retVal = strings[14];
		} else if (dottedExtension.equals(strings[319])) {
			retVal = strings[97];
		} else if (dottedExtension.equals(strings[236])) {
			retVal = strings[232];
		} else if (dottedExtension.equals(strings[270])) {
			retVal = strings[289];
		} else if (dottedExtension.equals(strings[270])) {
			retVal = strings[284];
		} else if (dottedExtension.equals(strings[98])) {
			retVal = strings[227];
		} else if (dottedExtension.equals(strings[161])) {
			retVal = strings[132];
		} else if (dottedExtension.equals(strings[291])) {
			retVal = strings[51];
		} else if (dottedExtension.equals(strings[259])) {
			retVal = strings[62];
		} else if (dottedExtension.equals(strings[119])) {
			retVal = strings[125];
		} else if (dottedExtension.equals(strings[311])) {
			retVal = strings[125];
		} else if (dottedExtension.equals(strings[133])) {
			retVal = strings[125];
		} else if (dottedExtension.equals(strings[220])) {
			retVal = strings[125];
		} else if (dottedExtension.equals(strings[295])) {
			retVal = strings[104];
		} else if (dottedExtension.equals(strings[96])) {
			retVal = strings[169];
		} else if (dottedExtension.equals(strings[301])) {
			retVal = strings[183];
		} else if (dottedExtension.equals(strings[68])) {
			retVal = strings[286];
		} else if (dottedExtension.equals(strings[265])) {
			retVal = strings[122];
		} else if (dottedExtension.equals(strings[247])) {
			retVal = strings[122];
		} else if (dottedExtension.equals(strings[192])) {
			retVal = strings[122];
		} else if (dottedExtension.equals(strings[56])) {
			retVal = strings[228];
		} else if (dottedExtension.equals(strings[134])) {
			retVal = strings[228];
		} else if (dottedExtension.equals(strings[70])) {
			retVal = strings[167];
		} else if (dottedExtension.equals(strings[309])) {
			retVal = strings[167];
		} else if (dottedExtension.equals(strings[149])) {
			retVal = strings[159];
		} else if (dottedExtension.equals(strings[204])) {
			retVal = strings[25];
		} else if (dottedExtension.equals(strings[185])) {
			retVal = strings[180];
		} else if (dottedExtension.equals(strings[42])) {
			retVal = strings[144];
		} else if (dottedExtension.equals(strings[277])) {
			retVal = strings[242];
		} else if (dottedExtension.equals(strings[32])) {
			retVal = strings[190];
		} else if (dottedExtension.equals(strings[23])) {
			retVal = strings[34];
		} else if (dottedExtension.equals(strings[241])) {
			retVal = strings[240];
		} else if (dottedExtension.equals(strings[7])) {
			retVal = strings[240];
		} else if (dottedExtension.equals(strings[84])) {
			retVal = strings[123];
		} else if (dottedExtension.equals(strings[115])) {
			retVal = strings[139];
		} else if (dottedExtension.equals(strings[124])) {
			retVal = strings[335];
		} else if (dottedExtension.equals(strings[323])) {
			retVal = strings[333];
		} else if (dottedExtension.equals(strings[173])) {
			retVal = strings[333];
		} else if (dottedExtension.equals(strings[74])) {
			retVal = strings[191];
		} else if (dottedExtension.equals(strings[140])) {
			retVal = strings[50];
		} else if (dottedExtension.equals(strings[2])) {
			retVal = strings[61];
		} else if (dottedExtension.equals(strings[290])) {
			retVal = strings[327];
		} else if (dottedExtension.equals(strings[37])) {
			retVal = strings[327];
		} else if (dottedExtension.equals(strings[40])) {
			retVal = strings[327];
		} else if (dottedExtension.equals(strings[146])) {
			retVal = strings[325];
		} else if (dottedExtension.equals(strings[302])) {
			retVal = strings[113];
		} else if (dottedExtension.equals(strings[174])) {
			retVal = strings[201];
		} else if (dottedExtension.equals(strings[174])) {
			retVal = strings[313];
		} else if (dottedExtension.equals(strings[195])) {
			retVal = strings[147];
		} else if (dottedExtension.equals(strings[24])) {
			retVal = strings[117];
		} else if (dottedExtension.equals(strings[198])) {
			retVal = strings[117];
		} else if (dottedExtension.equals(strings[193])) {
			retVal = strings[47];
		} else if (dottedExtension.equals(strings[43])) {
			retVal = strings[200];
		} else if (dottedExtension.equals(strings[250])) {
			retVal = strings[200];
		} else if (dottedExtension.equals(strings[60])) {
			retVal = strings[200];
		} else if (dottedExtension.equals(strings[1])) {
			retVal = strings[260];
		} else if (dottedExtension.equals(strings[127])) {
			retVal = strings[260];
		} else if (dottedExtension.equals(strings[194])) {
			retVal = strings[168];
		} else if (dottedExtension.equals(strings[194])) {
			retVal = strings[150];
		} else if (dottedExtension.equals(strings[35])) {
			retVal = strings[54];
		} else if (dottedExtension.equals(strings[106])) {
			retVal = strings[156];
		} else if (dottedExtension.equals(strings[67])) {
			retVal = strings[181];
		} else if (dottedExtension.equals(strings[225])) {
			retVal = strings[248];
		} else if (dottedExtension.equals(strings[111])) {
			retVal = strings[322];
		} else if (dottedExtension.equals(strings[120])) {
			retVal = strings[306];
		} else if (dottedExtension.equals(strings[210])) {
			retVal = strings[273];
		} else if (dottedExtension.equals(strings[244])) {
			retVal = strings[160];
		} else if (dottedExtension.equals(strings[262])) {
			retVal = strings[252];
		} else if (dottedExtension.equals(strings[137])) {
			retVal = strings[252];
		} else if (dottedExtension.equals(strings[254])) {
			retVal = strings[151];
		} else if (dottedExtension.equals(strings[231])) {
			retVal = strings[151];
		} else if (dottedExtension.equals(strings[329])) {
			retVal = strings[151];
		} else if (dottedExtension.equals(strings[298])) {
			retVal = strings[297];
		} else if (dottedExtension.equals(strings[334])) {
			retVal = strings[297];
		} else if (dottedExtension.equals(strings[10])) {
			retVal = strings[186];
		} else if (dottedExtension.equals(strings[66])) {
			// From here the branches keyed by indices 66, 143, 246, 22, 264, 230, 163 and 224 all
			// yield strings[19], the same value chosen for strings[285] near the top of the chain.
			retVal = strings[19];
		} else if (dottedExtension.equals(strings[143])) {
			retVal = strings[19];
		} else if (dottedExtension.equals(strings[246])) {
			retVal = strings[19];
		} else if (dottedExtension.equals(strings[22])) {
			retVal = strings[19];
		} else if (dottedExtension.equals(strings[264])) {
			retVal = strings[19];
		} else if (dottedExtension.equals(strings[230])) {
			retVal = strings[19];
		} else if (dottedExtension.equals(strings[163])) {
			retVal = strings[19];
		} else if (dottedExtension.equals(strings[224])) {
			retVal = strings[19];
		} else if (dottedExtension.equals(strings[285])) {
			retVal = strings[19];
		} else if (dottedExtension.equals(strings[166])) {
			retVal = strings[78];
		} else if (dottedExtension.equals(strings[100])) {
			retVal = strings[155];
		} else if (dottedExtension.equals(strings[88])) {
			retVal = strings[238];
		} else if (dottedExtension.equals(strings[206])) {
			retVal = strings[238];
		} else if (dottedExtension.equals(strings[112])) {
			retVal = strings[157];
		} else if (dottedExtension.equals(strings[268])) {
			retVal = strings[85];
		} else if (dottedExtension.equals(strings[312])) {
			retVal = strings[30];
		} else if (dottedExtension.equals(strings[337])) {
			retVal = strings[305];
		} else if (dottedExtension.equals(strings[251])) {
			retVal = strings[177];
		} else if (dottedExtension.equals(strings[158])) {
			retVal = strings[266];
		} else if (dottedExtension.equals(strings[320])) {
			retVal = strings[165];
		} else if (dottedExtension.equals(strings[272])) {
			retVal = strings[213];
		} else if (dottedExtension.equals(strings[121])) {
			retVal = strings[321];
		} else if (dottedExtension.equals(strings[27])) {
			retVal = strings[29];
		} else if (dottedExtension.equals(strings[237])) {
			retVal = strings[28];
		} else if (dottedExtension.equals(strings[298])) {
			retVal = strings[28];
		} else {
			// No key matched, so the empty string is returned instead of null and callers can
			// always call String methods on the result. An unknown extension and a null or empty
			// input are indistinguishable to the caller.
			retVal = "";
		}
		return retVal;
	}

	public static final boolean isReadOnlyFile(File file) {
		return false;  
	}

	/**
	 * Checks if is in external storage.
	 *
	 * @param pFile the file
	 * @return true, if is in external storage
	 */
	public static final boolean isInExternalStorage(File pFile) {
		String pPath;
		try {
			// The canonical path resolves relative segments and symbolic links, so a file reached
			// through a link or through ".." components is judged by its real location rather than
			// by the text it was given with. getCanonicalPath can throw IOException because it may
			// query the file system.
			pPath = pFile.getCanonicalPath();
		} catch (IOException e) {
			// On failure the error is logged with the table entry strings[339] as the message
			// prefix, followed by the original, non-canonical path. The method then reports the
			// file as not in external storage instead of letting the exception propagate.
			DebugAsserts.logError(strings[339] + pFile.getPath(), e);
			return false;
		}
		// ContextCompat.getExternalFilesDirs returns the app-specific files directory on each
		// shared or removable storage volume; the null type argument asks for the base
		// directories. An element is null when its volume is not currently available, which is why
		// the loop checks each entry before using it.
		final File[] filesDirs = ContextCompat.getExternalFilesDirs(ApplicationManager.getInstance().getContext(), null);
		// Every returned directory is tried, and the first one whose path prefixes the file's path
		// ends the search with true, so the order of volumes does not change the result.
		for (int i = 0; i < filesDirs.length; i++) {
			final File file = filesDirs[i];
			// Both sides are lowercased, making this a case-insensitive prefix test of the
			// canonical file path against each directory's path. Only these app-specific
			// directories count, so a file elsewhere on the same volume, outside them, yields
			// false.
			if (file != null && pPath.toLowerCase().startsWith(file.getPath().toLowerCase())) {
				return true;
			}
		}
		// Reached when the directory array is empty, every element is null, or no directory path
		// prefixed the file's path.
		return false;
	}

	/**
	 * Gets the mime type for path.
	 *
	 * @param lPath the path
	 * @return the mime type for path
	 */
	public static final String getMimeTypeForPath(String lPath) {
		// Passes to getMimeType the part of the path that FileUtils.extractPart returns for
		// selector 8. getMimeType accepts that part with or without its prefix literal, so
		// whatever extractPart yields decides whether the platform or a table key can match. A
		// null or empty part yields the empty string.
		return getMimeType(FileUtils.extractPart(lPath, 8));
	}

	public static final String getMimeTypeForFile(File pFile) {
		// Uses File.getPath, the path text the File was built with, rather than a canonical path
		// as isInExternalStorage does.
		return getMimeTypeForPath(pFile.getPath());
	}

    // XOR-decodes an obfuscated string with a five-value rotating key
    private static String decode(char[] array) {
    	// Each character is XORed with one of five key values chosen by its position modulo 5.
    	// Positions 0, 5 and 10 share the first key, and position 7 uses the third because 7 % 5 =
    	// 2. The array is changed in place, and since XOR is its own inverse, applying the same
    	// key sequence twice restores the input.
    	for (int i = 0, length = array.length; length > i; i++) {
    		array[i] = (char) (array[i]^(i%5==0?81:i%5==1?108:i%5==2?14:i%5==3?19:106));
    	}
    	// intern returns the JVM-wide canonical instance for these characters, so equal table
    	// entries share one String object. getMimeType compares with equals, which looks at
    	// contents, so interning does not affect matching.
    	return new String(array).intern();
    }

    private static char[] toCharArray(String string) {
        // String.toCharArray returns a new array, so the in-place XOR in decode never touches the
        // literal it was made from.
        char[] array = string.toCharArray();
        // A one-character string gets an extra XOR with 0x6a on its only character before decode.
        // decode then applies its position-0 key to that same character, so such entries pass
        // through two XORs, while each character of a longer array passes through one.
        if (array.length == 1) {
            array[0] = (char) (array[0]^0x6a);
        }
        return array;
    }

}
