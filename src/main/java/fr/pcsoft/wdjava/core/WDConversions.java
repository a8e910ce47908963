package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.ClassNameResolver;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <b>CONVERSIONS</b>
 */
public class WDConversions {

	private static final String[] strings = {
		decodeString(toCharArrayKey("")),//0
		decodeString(toCharArrayKey("")),//1
		decodeString(toCharArrayKey("")),//2
		decodeString(toCharArrayKey("")),//3
		decodeString(toCharArrayKey("")),//4
		decodeString(toCharArrayKey("")),//5
		decodeString(toCharArrayKey("")),//6
		decodeString(toCharArrayKey("")),//7
		decodeString(toCharArrayKey("")),//8
		decodeString(toCharArrayKey("")),//9
		decodeString(toCharArrayKey("")),//10
		decodeString(toCharArrayKey("")),//11
		decodeString(toCharArrayKey("")),//12
		decodeString(toCharArrayKey("")),//13
		decodeString(toCharArrayKey("")),//14
		decodeString(toCharArrayKey("")),//15
		decodeString(toCharArrayKey("")),//16
		decodeString(toCharArrayKey("")),//17
		decodeString(toCharArrayKey("")),//18
		decodeString(toCharArrayKey("")),//19
		decodeString(toCharArrayKey("")),//20
		decodeString(toCharArrayKey("")),//21
		decodeString(toCharArrayKey("")),//22
		decodeString(toCharArrayKey("")),//23
		decodeString(toCharArrayKey("")),//24
		decodeString(toCharArrayKey("")),//25
		decodeString(toCharArrayKey("")),//26
		decodeString(toCharArrayKey("")),//27
		decodeString(toCharArrayKey("")),//28
		decodeString(toCharArrayKey("")),//29
		decodeString(toCharArrayKey("")),//30
		decodeString(toCharArrayKey("")),//31
		decodeString(toCharArrayKey("")),//32
		decodeString(toCharArrayKey("")),//33
		decodeString(toCharArrayKey("")),//34
		decodeString(toCharArrayKey("")),//35
		decodeString(toCharArrayKey("")),//36
		decodeString(toCharArrayKey("")),//37
		decodeString(toCharArrayKey("")),//38
		decodeString(toCharArrayKey("")),//39
		decodeString(toCharArrayKey("")),//40
		decodeString(toCharArrayKey("")),//41
		decodeString(toCharArrayKey("")),//42
		decodeString(toCharArrayKey("")),//43
		decodeString(toCharArrayKey("")),//44
		decodeString(toCharArrayKey("")),//45
		decodeString(toCharArrayKey("")),//46
		decodeString(toCharArrayKey("")),//47
		decodeString(toCharArrayKey("")),//48
		decodeString(toCharArrayKey("")),//49
		decodeString(toCharArrayKey("")),//50
		decodeString(toCharArrayKey("")),//51
		decodeString(toCharArrayKey("")),//52
		decodeString(toCharArrayKey("")),//53
		decodeString(toCharArrayKey("")),//54
		decodeString(toCharArrayKey("")),//55
		decodeString(toCharArrayKey("")),//56
		decodeString(toCharArrayKey("")),//57
		decodeString(toCharArrayKey("")),//58
		decodeString(toCharArrayKey("")),//59
		decodeString(toCharArrayKey("")),//60
		decodeString(toCharArrayKey("")),//61
		decodeString(toCharArrayKey("")),//62
		decodeString(toCharArrayKey("")),//63
		decodeString(toCharArrayKey("")),//64
		decodeString(toCharArrayKey("")),//65
		decodeString(toCharArrayKey("")),//66
		decodeString(toCharArrayKey("")),//67
		decodeString(toCharArrayKey("")),//68
		decodeString(toCharArrayKey("")),//69
		decodeString(toCharArrayKey("")),//70
		decodeString(toCharArrayKey("")),//71
		decodeString(toCharArrayKey("")),//72
		decodeString(toCharArrayKey("")),//73
		decodeString(toCharArrayKey("")),//74
		decodeString(toCharArrayKey("")),//75
		decodeString(toCharArrayKey("")),//76
		decodeString(toCharArrayKey("")),//77
		decodeString(toCharArrayKey("")),//78
		decodeString(toCharArrayKey("")),//79
		decodeString(toCharArrayKey("")),//80
		decodeString(toCharArrayKey("")),//81
		decodeString(toCharArrayKey("")),//82
		decodeString(toCharArrayKey("")),//83
		decodeString(toCharArrayKey("")),//84
		decodeString(toCharArrayKey("")),//85
		decodeString(toCharArrayKey("")),//86
		decodeString(toCharArrayKey("")),//87
		decodeString(toCharArrayKey("")),//88
		decodeString(toCharArrayKey("")),//89
		decodeString(toCharArrayKey("")),//90
		decodeString(toCharArrayKey("")),//91
		decodeString(toCharArrayKey("")),//92
		decodeString(toCharArrayKey("")),//93
		decodeString(toCharArrayKey("")),//94
		decodeString(toCharArrayKey("")),//95
		decodeString(toCharArrayKey("")),//96
		decodeString(toCharArrayKey("")),//97
		decodeString(toCharArrayKey("")),//98
		decodeString(toCharArrayKey("")),//99
		decodeString(toCharArrayKey("")),//100
		decodeString(toCharArrayKey("")),//101
		decodeString(toCharArrayKey("")),//102
		decodeString(toCharArrayKey("")),//103
		decodeString(toCharArrayKey("")),//104
		decodeString(toCharArrayKey("")),//105
		decodeString(toCharArrayKey("")),//106
		decodeString(toCharArrayKey("")),//107
		decodeString(toCharArrayKey("")),//108
		decodeString(toCharArrayKey("")),//109
		decodeString(toCharArrayKey("")),//110
		decodeString(toCharArrayKey("")),//111
		decodeString(toCharArrayKey("")),//112
		decodeString(toCharArrayKey("")),//113
		decodeString(toCharArrayKey("")),//114
		decodeString(toCharArrayKey("")),//115
		decodeString(toCharArrayKey("")),//116
		decodeString(toCharArrayKey("")),//117
		decodeString(toCharArrayKey("")),//118
		decodeString(toCharArrayKey("")),//119
		decodeString(toCharArrayKey("")),//120
		decodeString(toCharArrayKey("")),//121
		decodeString(toCharArrayKey("")),//122
		decodeString(toCharArrayKey("")),//123
		decodeString(toCharArrayKey("")),//124
		decodeString(toCharArrayKey("")),//125
		decodeString(toCharArrayKey("")),//126
		decodeString(toCharArrayKey("")),//127
		decodeString(toCharArrayKey("")),//128
		decodeString(toCharArrayKey("")),//129
		decodeString(toCharArrayKey("")),//130
		decodeString(toCharArrayKey("")),//131
		decodeString(toCharArrayKey("")),//132
		decodeString(toCharArrayKey("")),//133
		decodeString(toCharArrayKey("")),//134
		decodeString(toCharArrayKey("")),//135
		decodeString(toCharArrayKey("")),//136
		decodeString(toCharArrayKey("")),//137
		decodeString(toCharArrayKey("")),//138
		decodeString(toCharArrayKey("")),//139
		decodeString(toCharArrayKey("")),//140
		decodeString(toCharArrayKey("")),//141
		decodeString(toCharArrayKey("")),//142
		decodeString(toCharArrayKey("")),//143
		decodeString(toCharArrayKey("")),//144
		decodeString(toCharArrayKey("")),//145
		decodeString(toCharArrayKey("")),//146
		decodeString(toCharArrayKey("")),//147
		decodeString(toCharArrayKey("")),//148
		decodeString(toCharArrayKey("")),//149
		decodeString(toCharArrayKey("")),//150
		decodeString(toCharArrayKey("")),//151
		decodeString(toCharArrayKey("")),//152
		decodeString(toCharArrayKey("")),//153
		decodeString(toCharArrayKey("")),//154
		decodeString(toCharArrayKey("")),//155
		decodeString(toCharArrayKey("")),//156
		decodeString(toCharArrayKey("")),//157
		decodeString(toCharArrayKey("")),//158
		decodeString(toCharArrayKey("")),//159
		decodeString(toCharArrayKey("")),//160
		decodeString(toCharArrayKey("")),//161
		decodeString(toCharArrayKey("")),//162
		decodeString(toCharArrayKey("")),//163
		decodeString(toCharArrayKey("")),//164
		decodeString(toCharArrayKey("")),//165
		decodeString(toCharArrayKey("")),//166
		decodeString(toCharArrayKey("")),//167
		decodeString(toCharArrayKey("")),//168
		decodeString(toCharArrayKey("")),//169
		decodeString(toCharArrayKey("")),//170
		decodeString(toCharArrayKey("")),//171
		decodeString(toCharArrayKey("")),//172
		decodeString(toCharArrayKey("")),//173
		decodeString(toCharArrayKey("")),//174
		decodeString(toCharArrayKey("")),//175
		decodeString(toCharArrayKey("")),//176
		decodeString(toCharArrayKey("")),//177
		decodeString(toCharArrayKey("")),//178
		decodeString(toCharArrayKey("")),//179
		decodeString(toCharArrayKey("")),//180
		decodeString(toCharArrayKey("")),//181
		decodeString(toCharArrayKey("")),//182
		decodeString(toCharArrayKey("")),//183
		decodeString(toCharArrayKey("")),//184
		decodeString(toCharArrayKey("")),//185
		decodeString(toCharArrayKey("")),//186
		decodeString(toCharArrayKey("")),//187
		decodeString(toCharArrayKey("")),//188
		decodeString(toCharArrayKey("")),//189
		decodeString(toCharArrayKey("")),//190
		decodeString(toCharArrayKey("")),//191
		decodeString(toCharArrayKey("")),//192
		decodeString(toCharArrayKey("")),//193
		decodeString(toCharArrayKey("")),//194
		decodeString(toCharArrayKey("")),//195
		decodeString(toCharArrayKey("")),//196
		decodeString(toCharArrayKey("")),//197
		decodeString(toCharArrayKey("")),//198
		decodeString(toCharArrayKey("")),//199
		decodeString(toCharArrayKey("")),//200
		decodeString(toCharArrayKey("")),//201
		decodeString(toCharArrayKey("")),//202
		decodeString(toCharArrayKey("")),//203
		decodeString(toCharArrayKey("")),//204
		decodeString(toCharArrayKey("")),//205
		decodeString(toCharArrayKey("")),//206
		decodeString(toCharArrayKey("")),//207
		decodeString(toCharArrayKey("")),//208
		decodeString(toCharArrayKey("")),//209
		decodeString(toCharArrayKey("")),//210
		decodeString(toCharArrayKey("")),//211
		decodeString(toCharArrayKey("")),//212
	};

	private static ThreadLocal<GregorianCalendar> calendarCache = null;
	private static ThreadLocal<GregorianCalendar> timeZoneCalendarCache = null;
	private static ThreadLocal<SimpleDateFormat> dateFormatCache = null;
	private static Pattern datePattern = null;
	private static Pattern timePattern = null;
	private static Pattern dateTimePattern = null;
	private static ThreadLocal<SimpleDateFormat> zonedFormatCache = null;
	private static ThreadLocal<SimpleDateFormat> compactFormatCache = null;
	
	private static final int IDIOM_DECALAGE = 1;

	/**
	 * Détermine si une chaîne représente une valeur logique vraie.
	 * @param p_chaine String : une chaîne
	 * @return boolean : <code>true</code> si la chaîne est la valeur vraie ou une valeur numérique différente de 0,
	 *         <code>false</code> sinon
	 */
	public static final boolean isTrue(String p_chaine){
		try {
			if (p_chaine.equals(strings[1])==true) {
				return true;
			}

			// une valeur numérique différente de 0 est considérée vraie
			if ((parseInt(p_chaine)) != 0) {
				return true;
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		return false;
	}// isTrue

	/**
	 * Renvoie la date correspondant à la référence.
	 * @param nb Référence interne de l'objet date ou dateheure.
	 * @param etend <code>true</code> si l'entier contient des millièmes de secondes <code>false</code> sinon.
	 * @return la date correspondant à la référence
	 */
	public static Date longToDate(long nb, boolean etend) {
		GregorianCalendar cal = getCalendar();
		cal.clear();
		do {
			int ref;
			if (nb > 2147483647) {
				ref = 2147483647;
				nb -= 2147483647;
			} else {
				ref = (int) nb;
				nb = 0;
			}
			if (!etend) {
				ref *= 10;
				try {
					cal.add(Calendar.MILLISECOND, ref);
				} catch (NumberFormatException e) {
					throw e;
				}
			} else {
				cal.add(Calendar.MILLISECOND, ref);
			}
		} while (nb > 0);
		return cal.getTime();
	}

	/**
	 * Conversion du libellé du type
	 * @param p_iTypeValeur type de la valeur
	 * @return Libellé associé au type
	 */
	public static String typeLabel(int p_iTypeValeur) {
		if (p_iTypeValeur == 16 || p_iTypeValeur == 17) {
			return Messages.getFormattedText(strings[111], new String[] {});
		}
		if (p_iTypeValeur == 36) {
			return Messages.getFormattedText(strings[54], new String[] {});
		}
		if (p_iTypeValeur == 37) {
			return Messages.getFormattedText(strings[130], new String[] {});
		}
		if (p_iTypeValeur == 150) {
			return Messages.getFormattedText(strings[97], new String[] {});
		}
		if (p_iTypeValeur == 151) {
			return Messages.getFormattedText(strings[133], new String[] {});
		}
		if (p_iTypeValeur == 154) {
			return Messages.getFormattedText(strings[87], new String[] {});
		}
		if (p_iTypeValeur == 155) {
			return Messages.getFormattedText(strings[62], new String[] {});
		}
		switch (p_iTypeValeur) {
		case 1:
			return Messages.getFormattedText(strings[69], new String[] {});
		case 2:
		case 6:
			return Messages.getFormattedText(strings[137], new String[] {});
		case 3:
		case 7:
			return Messages.getFormattedText(strings[127], new String[] {});
		case 4:
		case 8:
			return Messages.getFormattedText(strings[139], new String[] {});
		case 5:
		case 9:
			return Messages.getFormattedText(strings[96], new String[] {});
		case 10:
			return Messages.getFormattedText(strings[109], new String[] {});
		case 12:
			return Messages.getFormattedText(strings[103], new String[] {});
		case 13:
			return Messages.getFormattedText(strings[118], new String[] {});
		case 14:
			return Messages.getFormattedText(strings[48], new String[] {});
		case 19:
		case 21:
		case 22:
		case 23:
		case 81:
			return Messages.getFormattedText(strings[111], new String[] {});
		case 20:
			return Messages.getFormattedText(strings[66], new String[] {});
		case 24:
			return Messages.getFormattedText(strings[126], new String[] {});
		case 25:
			return Messages.getFormattedText(strings[83], new String[] {});
		case 26:
			return Messages.getFormattedText(strings[68], new String[] {});
		case 27:
			return Messages.getFormattedText(strings[148], new String[] {});
		case 28:
			return Messages.getFormattedText(strings[40], new String[] {});
		case 30:
			return Messages.getFormattedText(strings[138], new String[] {});
		case 34:
			return Messages.getFormattedText(strings[140], new String[] {});
		case 62:
			return Messages.getFormattedText(strings[80], new String[] {});
		case 70:
			return Messages.getFormattedText(strings[52], new String[] {});
		case 111:
			return Messages.getFormattedText(strings[53], new String[] {});
		case 113:
			return Messages.getFormattedText(strings[92], new String[] {});
		case 135:
			return Messages.getFormattedText(strings[147], new String[] {});
		case 1000:
			return Messages.getFormattedText(strings[134], new String[] {});
		case 1001:
			return Messages.getFormattedText(strings[50], new String[] {});
		case 1002:
		case 1005:
			return Messages.getFormattedText(strings[113], new String[] {});
		case 1003:
		case 1016:
			return Messages.getFormattedText(strings[46], new String[] {});
		case 1004:
		case 1006:
			return Messages.getFormattedText(strings[71], new String[] {});
		case 1007:
			return Messages.getFormattedText(strings[88], new String[] {});
		case 1008:
			return Messages.getFormattedText(strings[77], new String[] {});
		case 1009:
			return Messages.getFormattedText(strings[94], new String[] {});
		case 1010:
			return Messages.getFormattedText(strings[44], new String[] {});
		case 1011:
		case 1019:
			return Messages.getFormattedText(strings[49], new String[] {});
		case 1012:
			return Messages.getFormattedText(strings[119], new String[] {});
		case 1013:
			return Messages.getFormattedText(strings[132], new String[] {});
		case 1014:
			return Messages.getFormattedText(strings[65], new String[] {});
		case 1015:
			return Messages.getFormattedText(strings[104], new String[] {});
		case 1017:
			return Messages.getFormattedText(strings[93], new String[] {});
		case 1018:
			return Messages.getFormattedText(strings[84], new String[] {});
		case 1020:
			return Messages.getFormattedText(strings[142], new String[] {});
		case 1021:
			return Messages.getFormattedText(strings[91], new String[] {});
		case 1022:
			return Messages.getFormattedText(strings[123], new String[] {});
		case 1023:
			return Messages.getFormattedText(strings[86], new String[] {});
		case 1024:
			return Messages.getFormattedText(strings[81], new String[] {});
		case 1025:
			return Messages.getFormattedText(strings[41], new String[] {});
		case 1026:
			return Messages.getFormattedText(strings[125], new String[] {});
		case 1027:
			return Messages.getFormattedText(strings[124], new String[] {});
		case 1028:
			return Messages.getFormattedText(strings[59], new String[] {});
		case 1029:
			return Messages.getFormattedText(strings[143], new String[] {});
		case 1030:
			return Messages.getFormattedText(strings[116], new String[] {});
		case 1032:
			return Messages.getFormattedText(strings[90], new String[] {});
		case 1033:
			return Messages.getFormattedText(strings[82], new String[] {});
		case 1034:
			return Messages.getFormattedText(strings[100], new String[] {});
		case 1035:
			return Messages.getFormattedText(strings[110], new String[] {});
		case 1036:
			return Messages.getFormattedText(strings[58], new String[] {});
		case 2001:
			return Messages.getFormattedText(strings[122], new String[] {});
		case 2002:
			return Messages.getFormattedText(strings[150], new String[] {});
		case 2003:
			return Messages.getFormattedText(strings[56], new String[] {});
		case 2004:
			return Messages.getFormattedText(strings[141], new String[] {});
		case 2005:
			return Messages.getFormattedText(strings[61], new String[] {});
		case 2006:
			return Messages.getFormattedText(strings[79], new String[] {});
		case 2007:
			return Messages.getFormattedText(strings[75], new String[] {});
		case 2008:
			return Messages.getFormattedText(strings[78], new String[] {});
		case 2009:
			return Messages.getFormattedText(strings[112], new String[] {});
		case 2010:
			return Messages.getFormattedText(strings[45], new String[] {});
		case 2011:
			return Messages.getFormattedText(strings[51], new String[] {});
		case 2012:
			return Messages.getFormattedText(strings[55], new String[] {});
		case 2013:
			return Messages.getFormattedText(strings[136], new String[] {});
		case 2014:
			return Messages.getFormattedText(strings[98], new String[] {});
		case 2015:
			return Messages.getFormattedText(strings[117], new String[] {});
		case 2016:
			return Messages.getFormattedText(strings[63], new String[] {});
		case 2017:
			return Messages.getFormattedText(strings[149], new String[] {});
		case 2018:
			return Messages.getFormattedText(strings[42], new String[] {});
		case 2019:
			return Messages.getFormattedText(strings[70], new String[] {});
		case 2020:
			return Messages.getFormattedText(strings[60], new String[] {});
		case 2022:
			return Messages.getFormattedText(strings[74], new String[] {});
		case 2023:
			return Messages.getFormattedText(strings[102], new String[] {});
		case 2026:
			return Messages.getFormattedText(strings[72], new String[] {});
		case 2027:
			return Messages.getFormattedText(strings[47], new String[] {});
		case 2028:
			return Messages.getFormattedText(strings[120], new String[] {});
		case 2029:
			return Messages.getFormattedText(strings[57], new String[] {});
		case 2030:
			return Messages.getFormattedText(strings[121], new String[] {});
		case 2031:
			return Messages.getFormattedText(strings[108], new String[] {});
		case 2062:
			return Messages.getFormattedText(strings[95], new String[] {});
		case 2063:
			return Messages.getFormattedText(strings[67], new String[] {});
		case 2064:
			return Messages.getFormattedText(strings[105], new String[] {});
		case 2070:
			return Messages.getFormattedText(strings[152], new String[] {});
		case 2071:
			return Messages.getFormattedText(strings[99], new String[] {});
		case 2072:
			return Messages.getFormattedText(strings[115], new String[] {});
		case 2073:
			return Messages.getFormattedText(strings[146], new String[] {});
		case 2081:
			return Messages.getFormattedText(strings[106], new String[] {});
		case 2082:
			return Messages.getFormattedText(strings[64], new String[] {});
		case 2083:
			return Messages.getFormattedText(strings[76], new String[] {});
		case 2084:
			return Messages.getFormattedText(strings[114], new String[] {});
		case 2085:
			return Messages.getFormattedText(strings[43], new String[] {});
		case 2086:
			return Messages.getFormattedText(strings[89], new String[] {});
		case 2087:
			return Messages.getFormattedText(strings[107], new String[] {});
		case 2088:
			return Messages.getFormattedText(strings[145], new String[] {});
		case 2089:
			return Messages.getFormattedText(strings[135], new String[] {});
		case 2090:
			return Messages.getFormattedText(strings[85], new String[] {});
		case 2091:
			return Messages.getFormattedText(strings[73], new String[] {});
		case 2092:
			return Messages.getFormattedText(strings[101], new String[] {});
		case 2093:
			return Messages.getFormattedText(strings[153], new String[] {});
		case 2094:
			return Messages.getFormattedText(strings[129], new String[] {});
		case 2095:
			return Messages.getFormattedText(strings[128], new String[] {});
		case 2103:
			return Messages.getFormattedText(strings[151], new String[] {});
		case 2104:
			return Messages.getFormattedText(strings[131], new String[] {});
		case 2105:
			return Messages.getFormattedText(strings[154], new String[] {});
		default:
			return Messages.getFormattedText(strings[144], new String[] {});
		}
	}//typeLabel

	/**
	 * Convertit une chaîne de manière à la rendre utilisable comme un identifiant
	 * @param p_chaine Chaîne à convertir
	 * @param p_prefixe Préfixe.
	 * @return Chaîne transformée.
	 */
	public static String toIdentifier(String p_chaine, String p_prefixe) {
		boolean retVal = !StringUtils.isNullOrEmpty(p_prefixe);
		if (retVal) {
			// Si la chaîne de base commence déjà par le préfixe demandé...
			try {
				if (p_chaine.startsWith(p_prefixe)) {
					// Le préfixe a déjà été ajouté, inutile de le faire une nouvelle fois.
					return p_chaine;
				}
			} catch (NumberFormatException e) {
				throw e;
			}
		}
		p_chaine = StringUtils.removeAccents(p_chaine);
		StringBuilder identifiant = new StringBuilder();
		int taille = p_chaine.length();
		char c;
		for (int i = 0; i < taille; i++) {
			c = p_chaine.charAt(i);
			if (c == '!' || c == ' ' || c == '#' || c == '°' || c == '_') {
				identifiant.append('_');
			} else if (c == '@') {
				identifiant.append('A');
			} else if (c == '$') {
				identifiant.append('S');
			} else if (c == '.') {
				identifiant.append('.');
			} else if (Character.isLetterOrDigit(c) == true) {
				identifiant.append(c);
			} else if (i > 0) {
				// Les autres caractères sont remplacés par un seul '_', sauf en dernière position
				try {
					if (identifiant.length() == 0 || identifiant.charAt(identifiant.length() - 1) != '_') {
						if (i < taille - 1) {
							identifiant.append('_');
						}
					}
				} catch (NumberFormatException e) {
					throw e;
				}
			}
		}// /for
		String chaine;
		if (identifiant.length() == 0) {
			chaine = "";
		} else {
			char premier = identifiant.charAt(0);
			if (Character.isDigit(premier) == true) {
				identifiant.setCharAt(0, '_');
			} else {
				try {
					if (retVal && p_prefixe.equals(strings[155])) {
						identifiant.setCharAt(0, Character.toLowerCase(premier));
					}
				} catch (NumberFormatException e) {
					throw e;
				}
			}
			chaine = identifiant.toString();
		}
		if (retVal) {
			chaine = p_prefixe + chaine;
		}
		return chaine;
	}


	/**
	 * Interprète une valeur numérique écrite avec une base particulière.
	 * @param chaine Valeur numérique à interpréter.
	 * @param base   Base de la valeur numérique.
	 * @return réel : valeur décimale du nombre, à partir de la valeur
	 */
	public static final double parseWithRadix(String chaine, int base){
		if (base < 2) {
			base = 2;
		}
		else if (base > 36) {
			base = 36;
		}
		else if (base == 10) {
			try {
				return parseDecimal(chaine);
			} catch (NumberFormatException e) {
				throw e;
			}
		}
		String chiffres = strings[3];
		chaine = chaine.toLowerCase();
		int taille = chaine.length();
		StringBuilder sVal = new StringBuilder("");
		for (int i = 0; i < taille; i++) {
			char c = chaine.charAt(i);
			// On a détecté un caractère qui ne correspond pas à un chiffre
			// dans la base définie.
			if (chiffres.indexOf(c) == -1 || chiffres.indexOf(c) >= base) break;
			try {
				sVal.append(c);
			} catch (NumberFormatException e) {
				throw e;
			}
		}
		try {
			return sVal.toString().equals("") ? 0 : Long.parseLong(sVal.toString(), base);
		} catch (NumberFormatException e) {
			throw e;
		}
	}


	/**
	 * Convertit une instance de WDDuree dans l'unité voulue.
	 * @param obj objet WD à partir duquel on souhaite obtenir une durée.
	 * @param unite unité dans laquelle on veut obtenir la durée.
	 * @return la durée, en fonction de l'unité spécifiée.
	 */
	public static final int objetToInt(WDObjet obj, DateUnit unite) {
		if (obj == null) {
			return 0;
		}
		WDDuree duree = obj.checkType(WDDuree.class);
		if (duree != null) {
			try {
				return (int)(duree.getValueIn(unite));
			} catch (NumberFormatException e) {
				throw e;
			}
		} else {
			return obj.getInt();
		}
	}

	/**
	 * Déchiffrement d'une description de connexion chiffrée : le chiffrement est celui de l'éditeur et ne peut pas
	 * être relu ici ; l'erreur WL est déclenchée.
	 * @param valeur Valeur chiffrée
	 * @param cle Clé de chiffrement
	 * @return rien : l'erreur est toujours déclenchée
	 */
	public static final byte[] decrypt(String valeur, String cle) {
		WDErreurManager.raiseError(Messages.getMessage(strings[24]));
		return null;
	}

	/**
	 * Décode un tableau de bytes en String.
	 * @param abytes Tableau de bytes à convertir
	 * @param p_encodage Encodage des caractères
	 * @return String Chaîne contenant les caractères
	 */
	public static final String decodeBytes(byte[] abytes, String p_encodage) {
		String s;
		try {
			s = new String(abytes, p_encodage);
		} catch (UnsupportedEncodingException e) {
			DebugAsserts.logError(strings[26], e);
			s = new String(abytes);
		}
		return s;
	}

	/**
	 * Conversion d'une date exprimée dans le format donné.
	 * @param p_chaineDate Date dans le format donné
	 * @param p_chaineFormat Format utilisé
	 * @return Date convertie, chaîne vide si la conversion est impossible
	 */
	public static final String convertDate(String p_chaineDate, String p_chaineFormat) {
		boolean isoDate = true;
		// Jour temporaire
		int iDateJTemp = 0;
		// Mois temporaire
		int iDateMTemp = 0;
		// Année temporaire
		int iDateATemp = 0;
		
		try {
			if (p_chaineFormat.equals(strings[32]) == false
				&& p_chaineFormat.equals(strings[29]) == false) {
				isoDate = false;
			}
		} catch (IndexOutOfBoundsException e) {
			throw e;
		}
		if (isoDate == true) {
			// Pour gérer la dateheure, on coupe la chaîne et
			// on analyse la date et l'heure séparément...
			int indexT = p_chaineDate.indexOf('T');
			WDDateHeure dtDateH = null;
			boolean timezoneCompensation = true;
			String fuseauHoraire = "";
			if (indexT >= 0) {
				String chaineDate = p_chaineDate.substring(0, indexT);
				String chaineHeure = p_chaineDate.substring(indexT + 1);
				
				// Recherche du décalage horaire au niveau de l'heure...
				int index = chaineHeure.indexOf('-');
				if (index < 0) {
					timezoneCompensation = false;
					index = chaineHeure.indexOf('+');
				}
				if (index >= 0) {
					fuseauHoraire = chaineHeure.substring(index + 1);
					chaineHeure = chaineHeure.substring(0, index);
				}
				dtDateH = new WDDateHeure(convertDate(chaineDate, strings[28]) + toCanonicalDate(chaineHeure, strings[31]));
			} else {
				// Sans "T", on n'a qu'une date : l'heure est complétée par défaut.
				dtDateH = new WDDateHeure(convertDate(p_chaineDate, strings[28]) + strings[33]);
				
			}
			
			try {
				// Application du décalage horaire (heures puis minutes)
				if (!StringUtils.isNullOrEmpty(fuseauHoraire) && fuseauHoraire.length() >= 2) {
					String sHeureTmp = fuseauHoraire.substring(0, 2);
					int iHeureTmp = parseInt(sHeureTmp);
					if (timezoneCompensation) {
						dtDateH.addHours(iHeureTmp);
					} else {
						dtDateH.removeHours(iHeureTmp);
					}
					if (fuseauHoraire.length() >= 5) {
						String sMinuteTmp = fuseauHoraire.substring(3, 5);
						int iMinuteTmp = parseInt(sMinuteTmp);
						if (timezoneCompensation) {
							dtDateH.adjustMinutes(iMinuteTmp);
						} else {
							dtDateH.adjustMinutes(iMinuteTmp);
						}
					}
				}
			} catch (IndexOutOfBoundsException e) {
				throw e;
			} 


			try {
				// On retourne le résultat final...
				if (p_chaineFormat.equals(strings[32]) == true) {
					return dtDateH.getFormattedString();
				}
			} catch (IndexOutOfBoundsException e) {
				throw e;
			}
			return dtDateH.getString();
		} else {
			// On fait la conversion en utilisant les formats de dates connus...
			String strFormatTemp = p_chaineFormat.toUpperCase();
			int iLgFormat = strFormatTemp.length();
			int incParoursDate = 0;
			char[] ad = new char[4];
			for (int i = 0; i < iLgFormat; i++) {
				try {
					char c = strFormatTemp.charAt(i);
					
					switch(c) {
					case 'J':
					case 'D':
						Arrays.fill(ad, c);
						if (strFormatTemp.indexOf((new String(ad, 0, 2)), i) == i) {
							iDateJTemp = parseInt(p_chaineDate.substring(i + incParoursDate, i + incParoursDate + 2));
							// On a parcouru 2 caractères mais en fait on a "remplacé"
							// 1 seul caractère du format
							i++;
						} else if (strFormatTemp.indexOf(c, i) == i) {
							// Version courte... ce n'est qu'en comparant les 2 valeurs que l'on pourra déterminer
							// la longueur du jour...
							int valeur1 = parseInt(p_chaineDate.substring(i + incParoursDate, i + incParoursDate + 1));
							int valeur2 = parseInt(p_chaineDate.substring(i + incParoursDate, i + incParoursDate + 2));
							
							// Si les deux valeurs extraites ne sont pas les mêmes, le jour occupe 2 caractères
							// et la suite de la date est décalée d'un caractère
							iDateJTemp = valeur2;
							if (valeur1 != valeur2) {
								incParoursDate++;
							}
						}
						break;
					case 'M':
						if (strFormatTemp.indexOf(strings[18], i) == i) {
							iDateMTemp = parseInt(p_chaineDate.substring(i + incParoursDate, i + incParoursDate + 2));
							// On a parcouru 2 caractères mais en fait on a "remplacé"
							// 1 seul caractère du format
							i++;
						} else if (strFormatTemp.indexOf("", i) == i) {
							// Version courte... ce n'est qu'en comparant les 2 valeurs que l'on pourra déterminer
							// la longueur du mois...
							int valeur1 = parseInt(p_chaineDate.substring(i + incParoursDate, i + incParoursDate + 1));
							int valeur2 = parseInt(p_chaineDate.substring(i + incParoursDate, i + incParoursDate + 2));
							
							// Si les deux valeurs extraites ne sont pas les mêmes, le mois occupe 2 caractères
							// et la suite de la date est décalée d'un caractère
							if (valeur1 != valeur2) {
								iDateMTemp = valeur2;
								incParoursDate++;
							} else {
								iDateMTemp = valeur1;
							}
							
						}
						break;
					case 'Y':
					case 'A':
						try {
							Arrays.fill(ad, c);
							if (strFormatTemp.indexOf(new String(ad, 0, 4)) == i) {
								iDateATemp = parseInt(p_chaineDate.substring(i + incParoursDate, i + incParoursDate + 4));
								i = i + 3;
							} else if (strFormatTemp.indexOf(new String(ad, 0, 2), i) == i) {
								// Année sur 2 chiffres : le siècle dépend de la valeur (seuil de 50)
								String sA = p_chaineDate.substring(i + incParoursDate, i + incParoursDate + 2);
								iDateATemp = parseInt(parseInt(sA) <= 50 ? (strings[27] + sA) : (strings[30] + sA));
								i++;
							}
						} catch(IndexOutOfBoundsException e) {
							throw e;
						}
						break;
					default :
						break;
					}
					
					if (iDateATemp != 0 && iDateMTemp != 0 && iDateJTemp != 0) {
						// Inutile de continuer, tout a été trouvé!
						break;
					}
				} catch (IndexOutOfBoundsException e) {
					return "";
				}
			}
			if (iDateATemp == 0 || iDateMTemp == 0 || iDateJTemp == 0) {
				// Si les informations ne sont pas disponibles, la conversion a échoué
				return "";
			}
			// On vérifie que la taille de la date correspond bien
			// à la taille espérée
			try {
				if (p_chaineDate.length() != iLgFormat + incParoursDate) {
					return "";
				}
				StringBuilder sbDate = new StringBuilder(8);
				sbDate.append(padNumber(iDateATemp, 4));
				sbDate.append(padNumber(iDateMTemp, 2));
				sbDate.append(padNumber(iDateJTemp, 2));
				return sbDate.toString();
			} catch (IndexOutOfBoundsException e) {
				return "";
			}
		}
	}

	/**
	 * Normalise une date heure en complétant les parties manquantes.
	 * @param p_chaineDateHeure Date heure à analyser.
	 * @return Date heure normalisée.
	 */
	public static final String normalizeDateTime(String p_chaineDateHeure) {
		if (p_chaineDateHeure != null) {
			try {
				if (p_chaineDateHeure.equals("")) {
					return "";
				}
			} catch (NumberFormatException e) {
				throw e;
			}
			StringBuilder sb = new StringBuilder(17);
			Pattern pattern = getDateTimePattern();
			Matcher matcher = pattern.matcher(p_chaineDateHeure);
			if (matcher.find() == true) {
				int maxIndex = matcher.groupCount();
				for (int i = 1; i <= 7; i++) {
					String valeurtmp = null;
					if (i <= maxIndex) {
						valeurtmp = matcher.group(i);
					}
					// Les parties manquantes sont complétées par des valeurs par défaut
					try {
						if (valeurtmp == null || valeurtmp.equals("")) {
							switch(i) {
							case 1:
								sb.append(strings[9]);
								break;
							case 2:
							case 3:
								sb.append(strings[10]);
								break;
							case 4:
							case 5:
							case 6:
								sb.append(strings[15]);
								break;
							case 7:
								sb.append(strings[13]);
								break;
							}
							continue;
						}
					} catch (NumberFormatException e) {
						throw e;
					}
					sb.append(valeurtmp);
				}
				return sb.toString();
			}
		}
		return strings[34];
	}

	/**
	 * Formate la date correspondant à un nombre de jours.
	 * Selon le premier caractère du format, renvoie le jour, le mois ou l'année.
	 * @param codedate  Nombre de jours.
	 * @param p_formatDateOriginal Format demandé.
	 * @return Chaîne contenant, au format demandé, la date demandée.
	 */
	public static String formatDateCode(int codedate, String p_formatDateOriginal){
		String chaineDate = formatDateBasic(dayNumberToDate(codedate));
		if (p_formatDateOriginal == null || p_formatDateOriginal.equals("")) return chaineDate;
		WDDate wdDate = new WDDate(chaineDate);

		try {
			switch(p_formatDateOriginal.charAt(0)){
			case 'D':
			case 'd':
			case 'J':
			case 'j':
				return String.valueOf(wdDate.getDay());
			case 'M':
			case 'm':
				return String.valueOf(wdDate.getMonth());
			case 'Y':
			case 'y':
			case 'A':
			case 'a':
				return String.valueOf(wdDate.getYear());
			default:
				return wdDate.getString();
			}
		} catch (NumberFormatException e) {
			throw e;
		}
	}

	/**
	 * Recopie la date et l'heure dans une date heure passée en paramètre en interprétant les valeurs sous forme de texte.
	 * @param p_chaine Date heure saisie dans un format connu.
	 * @param p_hDateHeureDestination Objet WDDateHeure à compléter.
	 * @return Objet WDDateHeure.
	 */
	public static final WDDateHeure fillDateHeure(String p_chaine, WDDateHeure p_hDateHeureDestination) {
		// 1. Récupération date et heure...
		String[] sa = p_chaine.split("");
		String p_chaineDate = "";
		String p_chaineHeure = "";
		if (sa.length > 0) {
			p_chaineDate = sa[0];
		}
		if (sa.length > 1) {
			p_chaineHeure = sa[1];
		}
		
		// 2. Conversion de la partie date...
		if (!p_chaineDate.equals("")) {
			String[] saDateEnglobante = p_chaineDate.split("");
			try {
				if (saDateEnglobante.length > 0) {
					p_hDateHeureDestination.setYear(parseInt(saDateEnglobante[0]));
				}
			} catch (NumberFormatException e) {
				throw e;
			}
			try {
				if (saDateEnglobante.length > 1) {
					p_hDateHeureDestination.setMonth(parseInt(saDateEnglobante[1]));
				}
			} catch (NumberFormatException e) {
				throw e;
			}
			try {
				if (saDateEnglobante.length > 2) {
					p_hDateHeureDestination.setDay(parseInt(saDateEnglobante[2]));
				}
			} catch (NumberFormatException e) {
				throw e;
			}
		}
		
		// 3. Conversion de la partie heure...
		if (!p_chaineHeure.equals("")) {
			
			String[] saHeureEnglobante = p_chaineHeure.split("");
			try {
				if (saHeureEnglobante.length > 0) {
					p_hDateHeureDestination.setHours(parseInt(saHeureEnglobante[0]));
				}
			} catch(NumberFormatException e) {
				throw e;
			}
			try {
				if (saHeureEnglobante.length > 1) {
					p_hDateHeureDestination.setMinutes(parseInt(saHeureEnglobante[1]));
				}
			} catch(NumberFormatException e) {
				throw e;
			}
			if (saHeureEnglobante.length > 2) {
				// Séparation des secondes avec celles des millisecondes (s'il y en a)
				String[] saHeureEnglobante_T = saHeureEnglobante[2].split(strings[0]);
				try {
					p_hDateHeureDestination.setSeconds(saHeureEnglobante_T.length > 0 ? parseInt(saHeureEnglobante_T[0]) : 0);
				} catch (NumberFormatException e) {
					throw e;
				}
				try {
					p_hDateHeureDestination.setFraction(saHeureEnglobante_T.length > 1 ? parseInt(saHeureEnglobante_T[1]) : 0);
				} catch (NumberFormatException e) {
					throw e;
				}
			}
		}
		return p_hDateHeureDestination;
	}

	/**
	 * Renvoie le calendrier du thread courant, dans un fuseau horaire fixe.
	 * @return calendrier
	 */
	public static final GregorianCalendar getTimeZoneCalendar() {
		try {
			if (timeZoneCalendarCache == null) {
				timeZoneCalendarCache = new ThreadLocal<GregorianCalendar>();
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		GregorianCalendar retval = timeZoneCalendarCache.get();
		if (retval == null) {
			retval = new GregorianCalendar(TimeZone.getTimeZone(strings[22]));
			timeZoneCalendarCache.set(retval);
		}
		return retval;
	}

	/**
	 * Effectue un conversion d'un texte en nombre. L'analyse s'arrête au premier caractère non numérique.
	 * @param theString Texte à convertir. Si l'on spécifie une chaîne vide, la valeur 0 sera retournée.
	 * @return Nombre
	 */
	public static final long parseLong(String theString){
		char[] charTab = theString.trim().toCharArray();
		int sign = 1; 
		int i = 0;

		try {
			// vérification d'un éventuel caractère +/-
			if (charTab.length == 0) return 0;

			if (charTab[0] == '+'){
				i = 1;
				sign = +1;
			} else if (charTab[0] == '-'){
				i = 1;
				sign = -1;
			}

			// lecture des nombres
			long nombre = 0;	// valeur de l'entier 
			while (i < charTab.length
					&& Character.isDigit(charTab[i])){
				nombre = (nombre * 10) + Character.digit(charTab[i], 10) ;
				i++;
			}

			// retour du résultat
			return sign * nombre;
		} catch (NumberFormatException e) {
			throw e;
		}
	}// parseLong()

	/**
	 * Formate un objet WDDateHeure au format ISO.
	 * @param p_hDateHeure Objet WDDateHeure
	 * @return Date heure au format ISO.
	 */
	public static final String formatIsoDateTime(WDDateHeure p_hDateHeure) {
		StringBuilder sbDateTime = new StringBuilder(23);
		sbDateTime.append(p_hDateHeure.getYear()).append('-')
		.append(p_hDateHeure.getMonth()).append('-')
		.append(p_hDateHeure.getDay()).append('T')
		.append(p_hDateHeure.getHours()).append(':')
		.append(p_hDateHeure.getMinutes()).append(':')
		.append(p_hDateHeure.getSeconds()).append('.')
		.append(p_hDateHeure.getFraction());
		return sbDateTime.toString();
	}

	/**
	 * Permet d'obtenir une chaîne de caractères exprimant la date saisie.
	 * @param p_dt Date système
	 * @return Chaîne contenant une expression de la date passée en paramètre.
	 */
	public static final String formatDateBasic(java.util.Date p_dt){
		try {
			return p_dt == null ? strings[8] : getDateFormat().format(p_dt);
		} catch (NumberFormatException e) {
			throw e;
		}
	}

	/**
	 * Analyse une heure exprimée dans le format spécifié et la renvoie sous forme
	 * heures, minutes, secondes (2 chiffres chacun) suivies des millièmes (3 chiffres) ou des centièmes (2 chiffres).
	 * @param p_chaineDate Heure exprimée dans le format donné.
	 * @param p_chaineFormat Patron définissant le format dans lequel se trouve exprimée l'heure fournie.
	 * @return Chaîne transformée, chaîne vide si l'heure ou les minutes sont absentes.
	 */
	public static final String toCanonicalDate(String p_chaineDate, String p_chaineFormat) {
		if (p_chaineFormat.equalsIgnoreCase(strings[38])) {
			p_chaineFormat = WDAppelContexte.getContexte().getLinguisticSettings().getOptionLinguistique(1, 0).toString();
		}
		p_chaineFormat = p_chaineFormat.toUpperCase();
		
		// Variables
		int iHeureTemp = -1;
		int iMinuteTemp = -1;
		boolean pm = false;
		int iSecondeTemp = 0;
		boolean millisecondesTraitees = false;
		int iCentiemeTemp = 0;
		int iMillisecondes = 0;
		
		// Tailles telles que spécifiées
		int iLgFormat = p_chaineFormat.length();
		int iLgDate = p_chaineDate.length();
		try {
			// Parcours du format...
			for (int i = 0; i < iLgFormat; i++) {
				char c = p_chaineFormat.charAt(i);
				switch(c) {
				case 'A':
					// Indicateur après-midi
					if (p_chaineFormat.indexOf(strings[37], i) == i && i + 1 < iLgDate) {
						String s = p_chaineDate.substring(i, i + 2);
						pm = s.equalsIgnoreCase(strings[39]);
						// On a parcouru 2 caractères du format
						i++;
					}
					break;
				case 'C':
					if (p_chaineFormat.indexOf(strings[36], i) == i && i + 1 < iLgDate) {
						iCentiemeTemp = parseInt(p_chaineDate.substring(i, i + 2));
						i++;
					}
					break;
				case 'H':
					if (p_chaineFormat.indexOf(strings[19], i) == i && i + 1 < iLgDate) {
						iHeureTemp = parseInt(p_chaineDate.substring(i, i + 2));
						i++;
					}
					break;
				case 'S':
					if (p_chaineFormat.indexOf(strings[17], i) == i && i + 1 < iLgDate) {
						iSecondeTemp = parseInt(p_chaineDate.substring(i, i + 2));
						i++;
					}
					break;
				case 'L':
					if (p_chaineFormat.indexOf(strings[20], i) == i && i + 1 < iLgDate) {
						// On prend "autant qu'on peut", jusqu'à 3 chiffres.
						int i_fin = Math.min(i + 3, iLgDate);
						String s = p_chaineDate.substring(i, i_fin);
						iMillisecondes = (int)(parseInt(s) * Math.pow(10, 3 - s.length()));
						i = i + s.length();
						millisecondesTraitees = true;
					}
					break;
				case 'M':
					if (p_chaineFormat.indexOf(strings[18], i) == i && i + 1 < iLgDate) {
						iMinuteTemp = parseInt(p_chaineDate.substring(i, i + 2));
						i++;
					}
					break;
				}// switch
			}// for (..;..;..){...}
			if (iHeureTemp == -1 || iMinuteTemp == -1) {
				return "";
			}
			
			if (pm) {
				iHeureTemp += 12;
			}
			StringBuilder sDateRetour = new StringBuilder(8);
			sDateRetour.append(padNumber(iHeureTemp, 2));
			sDateRetour.append(padNumber(iMinuteTemp, 2));
			sDateRetour.append(padNumber(iSecondeTemp, 2));
			if (millisecondesTraitees) {
				sDateRetour.append(padNumber(iMillisecondes, 3));
			} else {
				sDateRetour.append(padNumber(iCentiemeTemp, 2));
			}
			return sDateRetour.toString();
		} catch (IndexOutOfBoundsException e) {
			return "";
		}
	}

	/**
	 * Construit une durée à partir d'une chaîne et du format dans lequel elle est exprimée.
	 * La chaîne est parcourue de la fin vers le début.
	 * @param simpleString Durée exprimée dans le format donné.
	 * @param formatString format utilisé dans simpleString
	 * @return la durée
	 */
	public static WDDuree parseDuration(String simpleString, String formatString) {
		int longueurFormat = formatString.length();
		int longueurDuree = simpleString.length();
		if (longueurFormat == 0) {
			try {
				return new WDDuree();
			} catch (NumberFormatException e) {
				throw e;
			}
		}

		int dtXS = 0;
		int ah = 0;
		int am = 0;
		int as = 0;
		int ac = 0;
		int signe = 1;

		int posDuree = longueurDuree - 1;
		int indexFormat = longueurFormat - 1;
		while (indexFormat >= 0) {
			char c = formatString.charAt(indexFormat);
			if (posDuree < 0) {
				break;
			}
			switch(c) {
			case 'J':
				StringBuilder sbJour = new StringBuilder();
				try {
					while (posDuree >= 0 && Character.isDigit(simpleString.charAt(posDuree))) {
						sbJour.append(simpleString.charAt(posDuree));
						posDuree--;
					}
				} catch (NumberFormatException e) {
					throw e;
				}
				dtXS = parseInt(sbJour.reverse().toString());
				indexFormat--;
				continue;
			case 'L':
				if (indexFormat >= 2 
						&& formatString.indexOf(strings[20], indexFormat - 2) == indexFormat - 2) {
					ac = parseInt(simpleString.substring(
							Math.max(posDuree - 2, 0),
							Math.min(longueurDuree, posDuree + 1)));
					posDuree = posDuree - 3;
					indexFormat = indexFormat - 3;
					continue;
				}
				if (indexFormat >= 1 
						&& formatString.indexOf(strings[21], indexFormat - 1) == indexFormat - 1){
					ac = 10 * parseInt(simpleString.substring(
							Math.max(0, posDuree - 1),
							Math.min(longueurDuree, posDuree + 1)));
					posDuree = posDuree - 2;
					indexFormat = indexFormat - 2;
					continue;
				}
				ac = 100 * parseInt(simpleString.substring(
						Math.max(0, posDuree),
						Math.min(longueurDuree, posDuree + 1)));
				posDuree--;
				indexFormat--;
				continue;
			case 'S':
				if (indexFormat >= 1 
						&& formatString.indexOf(strings[17], indexFormat - 1) == indexFormat - 1) {
					as = parseInt(simpleString.substring(
							Math.max(0, posDuree - 1),
							Math.min(longueurDuree, posDuree + 1)));
					posDuree = posDuree - 2;
					indexFormat = indexFormat - 2;
					continue;
				}
				break;
			case 'H':
				if (indexFormat >= 1 
						&& formatString.indexOf(strings[19], indexFormat - 1) == indexFormat - 1) {
					ah = parseInt(simpleString.substring(
							Math.max(0, posDuree - 1),
							Math.min(longueurDuree, posDuree + 1)));
					posDuree = posDuree - 2;
					indexFormat = indexFormat - 2;
					continue;
				}
				break;
			case 'M':
				if (indexFormat >= 1 
						&& formatString.indexOf(strings[18], indexFormat - 1) == indexFormat - 1) {
					am = parseInt(simpleString.substring(
							Math.max(0, posDuree - 1),
							Math.min(longueurDuree, posDuree + 1)));
					posDuree = posDuree - 2;
					indexFormat = indexFormat - 2;
					continue;
				}
				break;
			case '+':
				if (posDuree >= 0) {
					try {
						if (simpleString.indexOf('-', posDuree) == posDuree) {
							signe = -1;
						}
					} catch (NumberFormatException e) {
						throw e;
					}
				}
				break;
			default:
				break;
			}
			posDuree--;
			indexFormat--;
		}
		return new WDDuree(dtXS, ah, am, as, ac, signe);
	}


	/**
	 * Normalise une heure en complétant les parties manquantes.
	 * @param p_chaineHeure Valeur de l'heure.
	 * @return Heure normalisée.
	 */
	public static final String normalizeTime(String p_chaineHeure) {
		if (p_chaineHeure != null) {
			if (p_chaineHeure.equals("")) {
				return "";
			}
			StringBuilder sb = new StringBuilder(9);
			Pattern pattern = getTimePattern();
			Matcher matcher = pattern.matcher(p_chaineHeure);
			if (matcher.find() == true) {
				int maxIndex = matcher.groupCount();
				for (int i = 1; i <= 4; i++) {
					String valeurtmp = null;
					if (i <= maxIndex) {
						valeurtmp = matcher.group(i);
					}
					// Les parties manquantes sont complétées par des valeurs par défaut
					try {
						if (valeurtmp == null || valeurtmp.equals("")) {
							switch(i) {
							case 1:
							case 2:
							case 3:
								sb.append(strings[15]);
								break;
							case 4:
								sb.append(strings[13]);
								break;
							}
							continue;
						}
					} catch (NumberFormatException e) {
						throw e;
					}
					// On concatène le contenu du masque...
					sb.append(valeurtmp);
				}
				return sb.toString();
			}
		}
		return strings[14];
	}

	/**
	 * Remplit un objet WDHeure avec les informations en provenance de la chaîne spécifiée en paramètre.
	 * @param p_chaineHeure Valeur de l'heure.
	 * @param _hPourStonker Heure à remplir.
	 * @return Objet WDHeure.
	 */
	public static final WDHeure fillHeure(String p_chaineHeure, WDHeure _hPourStonker) {
		// On commence par segmenter l'heure...
		String[] sa = p_chaineHeure.split("");
		
		try {
			if (sa.length > 0) {
				_hPourStonker.setHours(parseInt(sa[0]));
			}
		} catch(NumberFormatException e) {
			throw e;
		}
		try {
			if (sa.length > 1) {
				_hPourStonker.setMinutes(parseInt(sa[1]));
			}
		} catch(NumberFormatException e) {
			throw e;
		}
		if (sa.length > 2) {
			// Séparation des secondes avec celles des millisecondes (s'il y en a)
			String[] saHeureEnglobante_T = sa[2].split(strings[0]);
			try {
				_hPourStonker.setSeconds(saHeureEnglobante_T.length > 0 ? parseInt(saHeureEnglobante_T[0]) : 0);
			} catch (NumberFormatException e) {
				throw e;
			}
			try {
				_hPourStonker.setFraction(saHeureEnglobante_T.length > 1 ? parseInt(saHeureEnglobante_T[1]) : 0);
			} catch (NumberFormatException e) {
				throw e;
			}
		}
		return _hPourStonker;
	}

	/**
	 * Renvoie le nom d'une classe débarrassé de certains préfixes de package.
	 * @param obj Classe pour laquelle on veut obtenir le nom.
	 * @return Nom de la classe.
	 */
	public static final String getSimpleClassName(java.lang.Class<?> obj){
		String nomClasse = obj.getCanonicalName();
		int indiqueurPoint = nomClasse.indexOf('.');
		String prefix = null;
		if (indiqueurPoint > 0) {
			prefix = nomClasse.substring(0, indiqueurPoint);
			if (prefix.startsWith(strings[6])) {
				prefix = prefix.substring(strings[6].length());
			} else if (prefix.startsWith(strings[5])) {
				prefix = prefix.substring(strings[5].length());
			}
			nomClasse = nomClasse.substring(indiqueurPoint + 1);
		}
		if (nomClasse.startsWith(strings[7])) {
			nomClasse = nomClasse.substring(strings[7].length());
		}
		try {
			return indiqueurPoint > 0 ? (prefix + "" + nomClasse) : nomClasse;
		} catch (NumberFormatException e) {
			throw e;
		}
	}

	/**
	 * Interprète une valeur numérique décimale, avec éventuellement une partie fractionnaire et un exposant.
	 * <br><b>Pour l'interprétation de la valeur réelle dans une base donnée, utiliser la méthode parseWithRadix()</b>.
	 * @param chaine String Valeur numérique à interpréter
	 * @return Valeur numérique associée à la chaîne sinon <code>0</code> si l'interprétation est impossible.
	 */
	public static final double parseDecimal(String chaine) {
		int i = 0;
		double nombre = 0;	// valeur du réel
		double signe = 1;		// signe du nombre
		char[] charTab = chaine.trim().toCharArray();
		int compteurPoint = 0;	// compteur de chiffres après le point

		try {
			// vérification d'un éventuel caractère +/-
			if (charTab.length == 0) return 0;
			if (charTab[0] == '+') {
				i = 1;
				signe = +1;
			} else if (charTab[0] == '-') {
				i = 1;
				signe = -1;
			}

			// lecture de la partie entière
			while ((i < charTab.length)
					&& Character.isDigit(charTab[i])) {
				nombre = nombre * 10 + Character.digit(charTab[i], 10) ;
				i++;
			}

			// lecture de la partie fractionnaire
			if (i < charTab.length && charTab[i] == '.') i++;
			while ((i < charTab.length)
					&& Character.isDigit(charTab[i])) {
				nombre = nombre * 10 + Character.digit(charTab[i], 10) ;
				compteurPoint++;
				i++;
			}

			// lecture de la puissance (chaîne de type 5.23d4)
			if (i < charTab.length
					&& (charTab[i] == 'e' || charTab[i] == 'E' || charTab[i] == 'd' || charTab[i] == 'D')) {
				int puissance = 0;	// puissance du réel
				int Signe2 = 1;	// signe de la puissance

				i++;
				if ((i < charTab.length) && (charTab[i] == '+')) {
					i++;
				} else if ((i < charTab.length) && (charTab[i] == '-')) {
					i++;
					Signe2 = -1;
				}

				// lecture de la puissance
				while ((i < charTab.length)
						&& Character.isDigit(charTab[i])) {
					puissance = puissance * 10 + Character.digit((int)charTab[i], 10) ;
					i++;
				}
				puissance = puissance * Signe2;

				// mise à l'échelle du réel par rapport à la puissance
				nombre = nombre * signe * Math.pow(10.0d, puissance - compteurPoint);
			} else {
				// mise à l'échelle du réel
				nombre = nombre * signe * Math.pow(10.0d, - compteurPoint);
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		return nombre;
	}

	/**
	 * Renvoie le libellé associé au type WinDev d'un objet.
	 * Gestion des principaux objets.
	 * @param a_classe Classe associée à l'objet
	 * @return String le nom du type
	 */
	public static String getTypeName(java.lang.Class<?> a_classe) {
		try {
			if (a_classe.getName().startsWith(strings[7]) == true) {
				return getSimpleClassName(a_classe);
			} else if (a_classe.getName().startsWith(strings[16]) == true) {
				return getClassNameWithoutPrefix(a_classe);
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		String nom = ClassNameResolver.getName(a_classe);
		try {
			if (nom.startsWith(strings[196]) == true) {
				if (nom.equals(strings[180])) {
					return Messages.getFormattedText(strings[69], new String[] {});
				} else if (nom.startsWith(strings[193]) == true) {
					return Messages.getFormattedText(strings[111], new String[] {});
				} else if (nom.equals(strings[159])) {
					return Messages.getFormattedText(strings[40], new String[] {});
				} else if (nom.equals(strings[163])) {
					return Messages.getFormattedText(strings[126], new String[] {});
				} else if (nom.equals(strings[182])) {
					return Messages.getFormattedText(strings[68], new String[] {});
				} else if (nom.equals(strings[179])) {
					return Messages.getFormattedText(strings[83], new String[] {});
				} else if (nom.equals(strings[175])) {
					return Messages.getFormattedText(strings[148], new String[] {});
				} else if (nom.equals(strings[162])) {
					return Messages.getFormattedText(strings[139], new String[] {});
				} else if (nom.equals(strings[171])) {
					return Messages.getFormattedText(strings[109], new String[] {});
				} else if (nom.equals(strings[174])) {
					return Messages.getFormattedText(strings[103], new String[] {});
				} else if (nom.equals(strings[189])) {
					return Messages.getFormattedText(strings[96], new String[] {});
				} else if (nom.equals(strings[160])) {
					return Messages.getFormattedText(strings[52], new String[] {});
				} else if (nom.equals(strings[185])) {
					return Messages.getFormattedText(strings[66], new String[] {});
				} else if (nom.equals(strings[158])) {
					return Messages.getFormattedText(strings[194], new String[] {});
				} else if (nom.startsWith(strings[184]) == true) {
					return Messages.getFormattedText(strings[140], new String[] {});
				} else if (nom.equals(strings[170])) {
					return Messages.getFormattedText(strings[122], new String[] {});
				} else if (nom.equals(strings[187])) {
					return Messages.getFormattedText(strings[150], new String[] {});
				} else if (nom.equals(strings[178])) {
					return Messages.getFormattedText(strings[56], new String[] {});
				} else if (nom.equals(strings[172])) {
					return Messages.getFormattedText(strings[141], new String[] {});
				} else if (nom.equals(strings[191])) {
					return Messages.getFormattedText(strings[61], new String[] {});
				} else if (nom.equals(strings[169])) {
					return Messages.getFormattedText(strings[79], new String[] {});
				} else if (nom.equals(strings[186])) {
					return Messages.getFormattedText(strings[51], new String[] {});
				} else if (nom.equals(strings[195])) {
					return Messages.getFormattedText(strings[45], new String[] {});
				} else if (nom.equals(strings[177])) {
					return Messages.getFormattedText(strings[55], new String[] {});
				} else if (nom.equals(strings[197])) {
					return Messages.getFormattedText(strings[136], new String[] {});
				} else if (nom.equals(strings[157])) {
					return Messages.getFormattedText(strings[98], new String[] {});
				} else if (nom.equals(strings[161])) {
					return Messages.getFormattedText(strings[117], new String[] {});
				} else if (nom.equals(strings[165])) {
					return Messages.getFormattedText(strings[63], new String[] {});
				} else if (nom.equals(strings[190])) {
					return Messages.getFormattedText(strings[149], new String[] {});
				} else if (nom.equals(strings[183])) {
					return Messages.getFormattedText(strings[42], new String[] {});
				} else if (nom.equals(strings[168])) {
					return Messages.getFormattedText(strings[70], new String[] {});
				} else if (nom.equals(strings[164])) {
					return Messages.getFormattedText(strings[60], new String[] {});
				} else if (nom.equals(strings[167])) {
					return Messages.getFormattedText(strings[75], new String[] {});
				} else if (nom.equals(strings[156])) {
					return Messages.getFormattedText(strings[78], new String[] {});
				} else if (nom.equals(strings[176])) {
					return Messages.getFormattedText(strings[112], new String[] {});
				} else if (nom.equals(strings[166])) {
					return Messages.getFormattedText(strings[74], new String[] {});
				} else if (nom.equals(strings[181])) {
					return Messages.getFormattedText(strings[102], new String[] {});
				} else if (nom.equals(strings[192])) {
					return Messages.getFormattedText(strings[72], new String[] {});
				} else if (nom.equals(strings[173])) {
					return Messages.getFormattedText(strings[47], new String[] {});
				} else if (nom.equals(strings[188])) {
					return Messages.getFormattedText(strings[120], new String[] {});
				}
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		return nom;
	}// getTypeName()

	/**
	 * Conversion d'une chaîne de caractères en tableau de byte.
	 * @param sString Chaîne de caractères.
	 * @return Tableau de byte contenant la chaîne de caractères encodée selon l'encodage de l'application.
	 */
	public static final byte[] toBytes(String sString) {
		return toBytesCharset(sString, ApplicationManager.getInstance().getCharsetName());
	}

	/**
	 * Conversion d'un tableau de bytes en String.
	 * @param abytes Tableau de bytes à convertir.
	 * @return Chaîne correspondant au décodage du tableau de bytes.
	 */
	public static final String decodeDefault(byte[] abytes) {
		return decodeBytes(abytes, ApplicationManager.getInstance().getCharsetName());
	}

	/**
	 * Convertit un tableau de bytes (byte) en String, avec l'encodage dépendant du contexte d'appel.
	 * @param abyte Tableau de bytes.
	 * @return Chaîne contenant le décodage des informations présentes dans abyte
	 */
	public static final String decodeBytesContext(byte[] abyte) {
		String p_encodage = "";
		try {
			if (WDAppelContexte.getContexte().useApplicationCharset() == true) {
				p_encodage = ApplicationManager.getInstance().getCharsetName();
			} else {
				p_encodage = strings[12];
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		return decodeBytes(abyte, p_encodage);
	}

	/**
	 * Permet d'obtenir une chaîne de caractères exprimant la date saisie, dans le fuseau horaire demandé.
	 * @param p_dt java.util.Date
	 * @param p_cetUsa Fuseau horaire, ou <code>null</code> pour celui du format
	 * @return Chaîne contenant une expression de la date passée en paramètre.
	 */
	public static final String formatDateZone(java.util.Date p_dt, TimeZone p_cetUsa){
		if (p_dt == null) {
			try {
				return strings[2];
			} catch (NumberFormatException e) {
				throw e;
			}
		}
		
		
		SimpleDateFormat sdf = getZonedFormat(); 
		if (p_cetUsa != null) {
			boolean useSpecificTimeZone = false;
			
			try {
				useSpecificTimeZone = !sdf.getTimeZone().getID().equals(p_cetUsa.getID());
			} catch (NumberFormatException e) {
				throw e;
			}
			if (useSpecificTimeZone){
				// Le fuseau d'origine est restauré après le formatage
				TimeZone oldZone = sdf.getTimeZone();
				try {
					sdf.setTimeZone(p_cetUsa);
					return sdf.format(p_dt);
				} finally {
					sdf.setTimeZone(oldZone);
				}
			}
		}
		return sdf.format(p_dt);
	}


	/**
	 * Formate une date en format ISO AAAA-MM-JJ.
	 * @param datsys Date à formater
	 * @return Chaîne contenant la date à la norme ISO
	 */
	public static final String formatDate(WDDate datsys) {
		StringBuilder sbDate = new StringBuilder(10);
		sbDate.append(datsys.getYear()).append('-')
		.append(datsys.getMonth()).append('-')
		.append(datsys.getDay());
		return sbDate.toString();
	}

	/**
	 * Convertit une chaîne représentant un nombre entier, en nombre.
	 * @param chaine Valeur numérique
	 * @return nombre associé à la chaîne passée en paramètre. La valeur 0 si la chaîne est vide.
	 */
	public static final int parseInt(String chaine){
		char[] charTab = chaine.trim().toCharArray();
		int sign = 1; 
		int i = 0;

		try {
			// vérification d'un éventuel caractère +/-
			if (charTab.length == 0) {
				return 0;
			}
			if (charTab[0] == '+') {
				i = 1;
				sign = +1;
			} else if (charTab[0] == '-') {
				i = 1;
				sign = -1;
			}

			// lecture des nombres
			int nombre = 0;	// valeur de l'entier 
			while (i < charTab.length
					&& Character.isDigit(charTab[i])) {
				nombre = (nombre * 10) + Character.digit(charTab[i], 10) ;
				i++;
			}

			// retour du résultat
			return sign * nombre;
		} catch (NumberFormatException e) {
			throw e;
		}
	}

	/**
	 * Renvoie le format de date du thread courant.
	 * @return SimpleDateFormat
	 */
	private static SimpleDateFormat getDateFormat() {
		try {
			if (dateFormatCache == null) {
				dateFormatCache = new ThreadLocal<SimpleDateFormat>();
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		SimpleDateFormat retval = dateFormatCache.get();
		if (retval == null) {
			retval = new SimpleDateFormat(strings[200]);
			dateFormatCache.set(retval);
		}
		return retval;
	}

	/**
	 * Formate un objet WDDateHeure au format ISO.
	 * @param p_hDateHeure Objet WDDateHeure
	 * @return Chaîne contenant une expression de la date heure passée en paramètre.
	 */
	public static final String formatDateTimeHeure(WDDateHeure p_hDateHeure) {
		StringBuilder sbDateTime = new StringBuilder(23);
		sbDateTime.append(p_hDateHeure.getYear()).append('-')
		.append(p_hDateHeure.getMonth()).append('-')
		.append(p_hDateHeure.getDay()).append('T')
		.append(p_hDateHeure.getHours()).append(':')
		.append(p_hDateHeure.getMinutes()).append(':')
		.append(p_hDateHeure.getSeconds()).append('.')
		.append(p_hDateHeure.getFraction());
		return sbDateTime.toString();
	}

	/**
	 * Formate une date en format ISO AAAA-MM-JJ.
	 * @param datsys Date à formater
	 * @return Chaîne contenant la date à la norme ISO
	 */
	public static final String formatDateReverseUnused(WDDate datsys) {
		StringBuilder sbDate = new StringBuilder(10);
		sbDate.append(datsys.getYear()).append('-')
		.append(datsys.getMonth()).append('-')
		.append(datsys.getDay());
		return sbDate.toString();
	}

	/**
	 * Convertit une chaîne en nombre décimal de haute précision.
	 * @param p_textNumber String : chaîne à analyser
	 * @return BigDecimal : nombre correspondant
	 */
	public static final BigDecimal parseBigDecimal(String p_textNumber) {
		BigDecimal bigd = null;
		try {
			Double.parseDouble(p_textNumber);
			bigd = new BigDecimal(p_textNumber); 
		} catch (NumberFormatException e) {
			bigd = new BigDecimal(new WDChaine(p_textNumber).getNumericValue());
		}
		return bigd;
	}

	/**
	 * Remplit la date avec les informations en provenance de la chaîne.
	 * @param p_chaineDate Date sous forme de texte.
	 * @param p_datePourStonker Date à remplir.
	 * @return Objet WDDate.
	 */
	public static final WDDate fillDate(String p_chaineDate, WDDate p_datePourStonker) {
		// On commence par segmenter la date...
		String[] sa = p_chaineDate.split("");
		
		// Conversion des éléments présentés...
		try {
			if (sa.length > 0) {
				p_datePourStonker.setYear(parseInt(sa[0]));
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		try {
			if (sa.length > 1) {
				p_datePourStonker.setMonth(parseInt(sa[1]));
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		try {
			if (sa.length > 2) {
				p_datePourStonker.setDay(parseInt(sa[2]));
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		return p_datePourStonker;
	}

	/**
	 * Lecture d'un entier little-endian dans un tableau de byte depuis la position spécifiée.
	 * Le return de type long permet de traiter des entiers sur 8 bytes.
	 * @param pianData Tableau de byte comportant les informations à lire
	 * @param piOffset Offset à prendre en compte
	 * @param piLen Nombre d'octets à lire : 1, 2, 4 ou 8.
	 * @return Entier lu dans le tableau
	 */
	public static final long readInteger(byte[] pianData, int piOffset, int piLen) {
		try {
			if(piOffset < 0 || (piOffset + piLen) > pianData.length) {
				WDErreurManager.raiseError(Messages.getMessage(strings[25]));
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		if(piLen != 1 && piLen != 2 && piLen != 4 && piLen != 8) {
			try {
				WDErreurManager.raiseError(Messages.getMessage(strings[24]));
			} catch (NumberFormatException e) {
				throw e;
			}
		}

		switch(piLen) {
		case 1:
			try {
				return pianData[piOffset];
			} catch (NumberFormatException e) {
				throw e;
			}
		case 2:
			return ByteBuffer.wrap(pianData, piOffset, piLen).order(ByteOrder.LITTLE_ENDIAN).getShort();
		case 8:
			return ByteBuffer.wrap(pianData, piOffset, piLen).order(ByteOrder.LITTLE_ENDIAN).getLong();
		default:
			return ByteBuffer.wrap(pianData, piOffset, piLen).order(ByteOrder.LITTLE_ENDIAN).getInt();
		}
	}

	/**
	 * Normalise une date en complétant les parties manquantes.
	 * @param p_chaineDate Date à analyser.
	 * @return Date normalisée.
	 */
	public static final String normalizeDate(String p_chaineDate) {
		if (p_chaineDate != null) {
			if (p_chaineDate.equals("")) {
				return "";
			}
			StringBuilder sb = new StringBuilder(8);
			Pattern pattern = getDatePattern();
			Matcher matcher = pattern.matcher(p_chaineDate);
			if (matcher.find() == true) {
				int maxIndex = matcher.groupCount();
				for (int i = 1; i <= 3; i++) {
					String valeurtmp = null;
					if (i <= maxIndex) {
						valeurtmp = matcher.group(i);
					}
					// Les parties manquantes sont complétées par des valeurs par défaut
					try {
						if (valeurtmp == null || valeurtmp.equals("")) {
							switch(i) {
							case 1:
								sb.append(strings[9]);
								break;
							case 2:
							case 3:
								sb.append(strings[10]);
								break;
							}
							continue;
						}
					} catch (NumberFormatException e) {
						throw e;
					}
					// On concatène les différentes informations existantes...
					sb.append(valeurtmp);
				}
				return sb.toString();
			}
		}
		return strings[8];
	}

	/**
	 * Convertit une chaîne de caractères représentant un type de donnée dans le code correspondant.
	 * @param strTypeValeur String Chaîne à convertir
	 * @return int : code associé.
	 * Si aucune correspondance n'a été trouvée, <code>{@link WDChaine#getDefaultTypeCode()}</code> est retourné.
	 */
	public static int getTypeCode(String strTypeValeur){
		try {
			if (strTypeValeur.equals(strings[201])) return 1;
		} catch (NumberFormatException e2) {
			throw e2;
		}
		try {
			if (strTypeValeur.equals(strings[205])) return WDChaine.getDefaultTypeCode();
		} catch (NumberFormatException e2) {
			throw e2;
		}
		try {
			if (strTypeValeur.equals(strings[206])) return 24;
		} catch (NumberFormatException e2) {
			throw e2;
		}
		try {
			if (strTypeValeur.equals(strings[204])) return 26;
		} catch (NumberFormatException e2) {
			throw e2;
		}
		try {
			if (strTypeValeur.equals(strings[209])) return 27;
		} catch (NumberFormatException e2) {
			throw e2;
		}
		try {
			if (strTypeValeur.equals(strings[203])) return 8;
		} catch (NumberFormatException e1) {
			throw e1;
		}
		try {
			if (strTypeValeur.equals(strings[208])) return 9;
		} catch (NumberFormatException e) {
			throw e;
		}
		try {
			if (strTypeValeur.equals(strings[211])) return 25;
		} catch (NumberFormatException e) {
			throw e;
		}
		try {
			if (strTypeValeur.equals(strings[207])) return 10;
		} catch (NumberFormatException e) {
			throw e;
		}
		try {
			if (strTypeValeur.equals(strings[210])) return 13;
		} catch (NumberFormatException e) {
			throw e;
		}
		try {
			if (strTypeValeur.equals(strings[202])) return 12;
		} catch (NumberFormatException e) {
			throw e;
		}
		return WDChaine.getDefaultTypeCode();
	}


	/**
	 * Détermine si une chaîne commence par une valeur numérique.
	 * @param p_chaine String : une chaîne
	 * @return boolean : <code>true</code> si la chaîne est une valeur numérique
	 * <code>false</code> sinon
	 */
	public static boolean isNumber(String p_chaine){
		if (p_chaine == null || p_chaine.equals(""))
			return false;

		char c = p_chaine.charAt(0);
		try {
			// 0. La chaîne commence par un chiffre
			if (Character.isDigit(c))
				return true;

			// 1. La chaîne commence par un signe suivi d'un chiffre, ou d'un point et d'un chiffre
			if ((c == '+') || (c == '-')) {
				if ((p_chaine.length() > 1) && Character.isDigit(p_chaine.charAt(1)))
					return true;
				else if ((p_chaine.length() > 1) && (p_chaine.charAt(1) == '.') && ((p_chaine.length() > 2) && Character.isDigit(p_chaine.charAt(2))))
					return true;
				else return false;
			} else if (c == '.') {
				// 2. La chaîne commence par un point suivi d'un chiffre
				if ((p_chaine.length() > 1) && Character.isDigit(p_chaine.charAt(1)))
					return true;
				else return false;
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		return false;
	}


	/**
	 * Lecture d'un réel little-endian dans un tableau de byte depuis une position spécifiée.
	 * Nombre de bits lus=(piLen==4?32 bits:64 bits).
	 * @param paianData Tableau contenant les informations à traiter.
	 * @param piOffset Offset duquel on doit tenir compte.
	 * @param piLen Longueur.
	 * @return Valeur numérique des informations lues dans le tableau.
	 */
	public static final double readFloatingPoint(byte[] paianData, int piOffset, int piLen) {
		try {
			if (piOffset < 0 || (piOffset + piLen) > paianData.length) {
				WDErreurManager.raiseError(Messages.getMessage(strings[25]));
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		if (piLen != 4 && piLen != 8) {
			try {
				WDErreurManager.raiseError(Messages.getMessage(strings[24]));
			} catch (NumberFormatException e) {
				throw e;
			}
		}
		if (piLen == 4) {
			try {
				return ByteBuffer.wrap(paianData, piOffset, piLen).order(ByteOrder.LITTLE_ENDIAN).getFloat();
			} catch (NumberFormatException e) {
				throw e;
			}
		} else {
			return ByteBuffer.wrap(paianData, piOffset, piLen).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		}
	}

	/**
	 * Permet d'obtenir une chaîne de caractères exprimant la date saisie.
	 * @param p_dt java.util.Date
	 * @return Chaîne contenant une expression de la date passée en paramètre.
	 */
	public static final String formatDateTime(java.util.Date p_dt){
		try {
			return (p_dt == null ? strings[14] : getCompactFormat().format(p_dt));
		} catch (NumberFormatException e) {
			throw e;
		}
	}

	/**
	 * Permet d'obtenir les 6 premiers caractères de l'expression de la date saisie.
	 * @param p_dt java.util.Date
	 * @return Chaîne contenant une expression partielle de la date passée en paramètre.
	 */
	public static final String formatDateTimePrefix(Date p_dt){
		return p_dt == null ? strings[33] : getCompactFormat().format(p_dt).substring(0, 6);
	}


	/**
	 * Complète un nombre avec des 0 à gauche jusqu'à la taille demandée.
	 * @param input Nombre à formater
	 * @param taille Taille minimale
	 * @return Nombre sous forme de texte
	 */
	public static String padNumber(int input, int taille) {
		String sInput = String.valueOf(input);
		try {
			if (sInput.length() >= taille) return sInput;
		} catch (NumberFormatException e) {
			throw e;
		}
		StringBuilder sb = new StringBuilder(taille);
		int iTailleTemp = taille - sInput.length();
		for (int i = 0; i < iTailleTemp; i++) {
			try {
				sb.append('0');
			} catch (NumberFormatException e) {
				throw e;
			}
		}
		sb.append(sInput);
		return sb.toString();
	}

	/**
	 * Retourne un objet WDDuree créé à partir d'un WDObjet.
	 * Si la valeur de l'objet est une durée, on retourne la valeur de l'objet.
	 * Sinon on convertit l'objet.
	 * @param p_obj Objet à transformer
	 * @return WDDuree : la durée
	 */
	public static WDDuree toDuree(WDObjet p_obj){
		try {
			if (p_obj.getValeur().isDuree()){
				return (WDDuree)p_obj.getValeur();
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		return (WDDuree)WDAllocationFactory.convertirObjet(27, p_obj);
	}

	/**
	 * Renvoie l'entier correspondant à la date passée en paramètre.
	 * @param valdatsys Date convertie
	 * @param heureEgal24 <code>true</code> pour la valeur entière étendue ; <code>false</code> sinon.
	 * @return L'entier representant la date
	 */
	public static int toDateInt(WDDate valdatsys, boolean heureEgal24) {
		try {
			if (heureEgal24) return valdatsys.getExtendedInt();
		} catch (NumberFormatException e) {
			throw e;
		}
		return valdatsys.getInt();
	}

	/**
	 * Convertit une chaîne en un tableau de byte.
	 * @param sString Chaîne de caractères.
	 * @param p_encodage Encodage du tableau de bytes.
	 * @return Tableau de byte ; encodage par défaut si l'encodage spécifié n'existe pas
	 */
	public static final byte[] toBytesCharset(String sString, String p_encodage) {
		try {
			return sString.getBytes(p_encodage);
		} catch (UnsupportedEncodingException e) {
			DebugAsserts.logError(strings[11] + p_encodage, e);
			return sString.getBytes();
		}
	}

	/********************************************************/
	/* Utilitaires pour la classe WDCalendrier */
	/********************************************************/

	/**
	 * Renvoie le nombre de jours correspondant à la date AAAA MM JJ, en partant de l'année 1800.
	 * @param a Année
	 * @param m Mois
	 * @param j Jour
	 * @return le nombre de jours de la date.
	 */
	public static final int toJulianDay(int a, int m, int j) {
		GregorianCalendar cal = getCalendar();

		int d;
		int ah = a - 1;
		// Le divisible par 400 "efface" le problème du divisible par 100 qu'il
		// faut prendre en compte...
		int bissextiles = (ah / 4) - (ah / 100) + (ah / 400);
		// Vu que l'on part de l'année 1800, on retire les 436 bissextiles
		// comptées jusqu'en 1800...
		bissextiles -= 436;
		int annees = a - 1800 - bissextiles;

		// On remet le calendrier à blanc et on y colle notre date...
		cal.clear();
		cal.set(a, m - 1, j);
		d = cal.get(Calendar.DAY_OF_YEAR);

		// On effectue un ajustement si la date est antérieure au 4 novembre 1582...
		int cumul = 0;
		if (a <= 1582 && m <= 11 && j <= 4) {
			int dizaine = (a - 1500) / 100;
			int bissextys = dizaine / 4;
			cumul = 10 - (dizaine - bissextys);
		}

		return d + (annees * 365) + (bissextiles * 366) + cumul;
	}

	/**
	 * Renvoie le format de date du thread courant utilisé avec un fuseau horaire.
	 * @return SimpleDateFormat
	 */
	private static SimpleDateFormat getZonedFormat() {
		try {
			if (zonedFormatCache == null) {
				zonedFormatCache = new ThreadLocal<SimpleDateFormat>();
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		SimpleDateFormat retval = zonedFormatCache.get();
		if (retval == null) {
			retval = new SimpleDateFormat(strings[4]);
			zonedFormatCache.set(retval);
		}
		return retval;
	}

	/**
	 * Renvoie le nom d'une classe débarrassé de certains préfixes de package.
	 * @param obj Classe pour laquelle on veut obtenir le nom.
	 * @return Nom de la classe.
	 */
	public static final String getClassNameWithoutPrefix(java.lang.Class<?> obj){
		String nomClasse = obj.getCanonicalName();
		int indiqueurPoint = nomClasse.indexOf('.');
		String prefix = null;
		if (indiqueurPoint > 0) {
			prefix = nomClasse.substring(0, indiqueurPoint);
			if (prefix.startsWith(strings[6])) {
				prefix = prefix.substring(strings[6].length());
			} else if (prefix.startsWith(strings[5])) {
				prefix = prefix.substring(strings[5].length());
			}
			nomClasse = nomClasse.substring(indiqueurPoint + 1);
		}
		if (nomClasse.startsWith(strings[16])) {
			nomClasse = nomClasse.substring(strings[16].length());
		}
		try {
			return indiqueurPoint > 0 ? (prefix + "" + nomClasse) : nomClasse;
		} catch (NumberFormatException e) {
			throw e;
		}
	}

	/**
	 * Formate un objet WDHeure au format ISO.
	 * @param _hHeure Heure
	 * @return Heure au format ISO.
	 */
	public static final String formatTimeIso(WDHeure _hHeure) {
		StringBuilder sbHeureISO = new StringBuilder(12);
		sbHeureISO.append(_hHeure.getHours()).append(':')
		.append(_hHeure.getMinutes()).append(':')
		.append(_hHeure.getSeconds()).append('.')
		.append(_hHeure.getFraction());
		return sbHeureISO.toString();
	}

	/**
	 * Conversion d'un nombre réel en texte.
	 * @param reel Nombre réel à convertir
	 * @param p_iNombreChiffresTotal Nombre total de chiffres affichés
	 * @return Valeur du réel sous forme de texte
	 */
	public static String formatDouble(double reel, int p_iNombreChiffresTotal) {
		try {
			if (Double.isInfinite(reel)) {
				return strings[23];
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		String signe = "";

		if (reel < 0) {
			signe = "-";
			reel *= -1;
		}

		// Formatte le réel en cours
		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
		// Nombre de fraction significatives
		int nbMaximumFractionDigits = 15;
		nf.setMaximumFractionDigits(nbMaximumFractionDigits);
		nf.setMinimumFractionDigits(0);
		nf.setGroupingUsed(false);

		// Récupération de la forme normale
		String reelFormatte = nf.format(reel);
		int indicePoint = reelFormatte.indexOf("");
		if (indicePoint != -1) {
			reelFormatte = reelFormatte.substring(0, indicePoint);
		}

		// Si la partie entière dépasse le nombre total donné, il faut qu'elle soit ramenée...
		if (reelFormatte.length() > p_iNombreChiffresTotal) {
			String deltaFraction = reelFormatte.substring(0, p_iNombreChiffresTotal)
			+ ""
			+ reelFormatte.substring(p_iNombreChiffresTotal, reelFormatte.length());
			return signe + StringUtils.insert(Long.toString(Math.round(Double.parseDouble(deltaFraction))), deltaFraction.length() - 1, "");
		}
		if (indicePoint == -1)
			try {
				return signe + reelFormatte;
			} catch (NumberFormatException e1) {
				throw e1;
			}

		nf.setMaximumFractionDigits(p_iNombreChiffresTotal - reelFormatte.length());
		return signe + nf.format(reel);
	}

	/**
	 * Permet de retourner la date associée au nombre de jours passés en paramètres (nombre de jours à ajouter à la date de base = 01/01/1800).
	 * @param p_nbJours Nombre de jours à ajouter à la date
	 * @return Date résultante.
	 */
	public static java.util.Date dayNumberToDate(int p_nbJours){
		GregorianCalendar cal = getCalendar();
		cal.clear();
		cal.set(1800, Calendar.JANUARY, 1);

		cal.add(Calendar.DAY_OF_MONTH, p_nbJours - 1);

		// Ajustement pour les dates antérieures au 4 novembre 1582
		int omission = 0;
		try {
			if (cal.get(Calendar.YEAR) < 1582
					|| (cal.get(Calendar.YEAR) == 1582
					&& cal.get(Calendar.MONTH) <= 10
					&& cal.get(Calendar.DAY_OF_MONTH) <= 4)) {
				int dizaine = (cal.get(Calendar.YEAR) - 1500) / 100;
				int bissextys = dizaine / 4;
				omission = 10 - (dizaine - bissextys);
			}
		} catch(NumberFormatException e) {
			throw e;
		}
		cal.add(Calendar.DAY_OF_MONTH, -omission);
		return cal.getTime();
	}

	/**
	 * Conversion d'un objet générique en objet WDDateHeure.
	 * @param p_obj Objet à convertir
	 * @param explicitConv <code>true</code> si l'objet doit être explicitement converti
	 * <code>false</code> sinon
	 * @param sansSecondes paramètre de la conversion explicite
	 * @return WDDateHeure : la date heure
	 */
	public static final WDDateHeure toDateHeure(WDObjet p_obj, boolean explicitConv, boolean sansSecondes){
		WDDateHeure retVal;
		if (p_obj.getValeur().isDateHeure()) {
			retVal = ((WDDateHeure)p_obj.getValeur());
		} else {
			retVal = (WDDateHeure) WDAllocationFactory.convertirObjet(26, p_obj);
		}
		if (explicitConv){
			try {
				retVal.convertExplicit(sansSecondes);
			} catch (NumberFormatException e) {
				throw e;
			}
		}
		return retVal;
	}

	/**
	 * Retourne le pattern de validation de la date/heure.
	 * @return pattern
	 */
	private static Pattern getDateTimePattern() {
		try {
			if (dateTimePattern == null) {
				dateTimePattern = Pattern.compile(strings[35]);
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		return dateTimePattern;
	}

	/**
	 * Convertit un booléen en tableau de byte
	 * @param p_bValeur Valeur logique.
	 * @return Tableau de byte.
	 */
	public static byte[] booleanToBytes(boolean p_bValeur){
		try {
			byte[] buffer = new byte[1];
			buffer[0] = (byte)(p_bValeur ? 1 : 0);
			return buffer;
		} catch (NumberFormatException e) {
			throw e;
		}
	}

	/**
	 * Renvoie le calendrier du thread courant.
	 * @return GregorianCalendar
	 */
	public static final GregorianCalendar getCalendar() {
		try {
			if (calendarCache == null) {
				calendarCache = new ThreadLocal<GregorianCalendar>();
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		GregorianCalendar retval = calendarCache.get();
		if (retval == null) {
			retval = new GregorianCalendar(Locale.FRANCE);
			calendarCache.set(retval);
		}
		return retval;
	}

	/**
	 * Retourne le pattern de validation de la date.
	 * @return pattern de la date
	 */
	private static Pattern getDatePattern() {
		try {
			if (datePattern == null) {
				datePattern = Pattern.compile(strings[199]);
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		return datePattern;
	}

	/**
	 * Renvoie le format de date du thread courant utilisé par formatDateTime.
	 * @return SimpleDateFormat
	 */
	private static SimpleDateFormat getCompactFormat() {
		try {
			if (compactFormatCache == null) {
				compactFormatCache = new ThreadLocal<SimpleDateFormat>();
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		SimpleDateFormat retval = compactFormatCache.get();
		if (retval == null) {
			retval = new SimpleDateFormat(strings[198]);
			compactFormatCache.set(retval);
		}
		return retval;
	}

	/**
	 * Conversion d'une chaîne de caractères vers un tableau de byte encodé selon l'encodage
	 * dépendant du contexte d'appel.
	 * @see #toBytesCharset(String, String)
	 * @param sString Chaîne de caractères.
	 * @return Tableau de byte contenant la chaîne de caractères encodée.
	 */
	public static final byte[] toBytesContext(String sString){
		String celluiDuPBDR = "";
		try {
			if (WDAppelContexte.getContexte().useApplicationCharset() == true) {
				celluiDuPBDR = ApplicationManager.getInstance().getCharsetName();
			} else {
				celluiDuPBDR = strings[12];
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		return toBytesCharset(sString, celluiDuPBDR);
	}

	/**
	 * Permet d'obtenir une chaîne de caractères exprimant la date saisie.
	 * @param p_dt java.util.Date
	 * @return Chaîne contenant une expression de la date passée en paramètre.
	 */
	public static final String formatDateDefault(java.util.Date p_dt){
		return formatDateZone(p_dt, null);
	}

	/**
	 * Convertit un objet générique vers un WDDate.
	 * @param p_objet Objet à convertir.
	 * @param p_iConvExplicite Conversion explicite si <code>true</code>
	 * @param p_bSansDate paramètre de la conversion explicite
	 * @return WDDate
	 */
	public static final WDDate toDate(WDObjet p_objet, boolean p_iConvExplicite, boolean p_bSansDate) {
		WDDate retVal;
		if (p_objet.getValeur().isDate()) {
			retVal = (WDDate)p_objet.getValeur();
		} else {
			retVal = (WDDate)WDAllocationFactory.convertirObjet(24, p_objet);
		}
		if (p_iConvExplicite) {
			try {
				retVal.convertExplicit(p_bSansDate);
			} catch (NumberFormatException e) {
				throw e;
			}
		}
		return retVal;
	}

	/**
	 * Formate un objet WDHeure en ne gardant que les 2 premiers chiffres de la fraction.
	 * @param _hHeure Heure
	 * @return Heure formatée
	 */
	public static final String formatTimeCompact(WDHeure _hHeure) {
		int longueurFraction = Math.min(_hHeure.getFraction().length(), 2);
		StringBuilder sbHeureISO = new StringBuilder(11);
		sbHeureISO.append(_hHeure.getHours()).append("")
		.append(_hHeure.getMinutes()).append("")
		.append(_hHeure.getSeconds()).append("")
		.append(_hHeure.getFraction().substring(0, longueurFraction));
		return sbHeureISO.toString();
	}

	/**
	 * Convertit un entier en tableau de byte
	 * @param p_iValeur Entier à convertir
	 * @param p_bReverseBytes Les bytes doivent-ils être inversés ?
	 * @return Tableau de byte
	 */
	public static byte[] intToBytes(int p_iValeur, boolean p_bReverseBytes){
		if (p_bReverseBytes){
			try {
				return new byte[] {
					(byte)(p_iValeur),
					(byte)(p_iValeur >>> 8),
					(byte)(p_iValeur >>> 16),
					(byte)(p_iValeur >>> 24)};
			} catch (NumberFormatException e) {
				throw e;
			}
		} else {
			return new byte[] {
				(byte)(p_iValeur >>> 24),
				(byte)(p_iValeur >>> 16),
				(byte)(p_iValeur >>> 8),
				(byte)(p_iValeur)};
		}
	}

	/**
	 * Convertit les objets contenus dans le tableau passé en paramètre en string
	 * @param objet Tableau d'objets à convertir
	 * @return String[]
	 */
	public static String[] toStrings(WDObjet[] objet){
		int taille = objet.length;
		String[] aRetour = new String[taille];
		for (int i = 0; i < taille; i++) {
			try {
				aRetour[i] = objet[i].getString();
			} catch (NumberFormatException e) {
				throw e;
			}
		}
		return aRetour;
	}

	/**
	 * Conversion d'un objet générique vers un WDHeure.
	 * @param p_obj Objet à convertir.
	 * @param p_iConvExplicite Conversion explicite si <code>true</code>
	 * @return WDHeure
	 */
	public static final WDHeure toHeure(WDObjet p_obj, boolean p_iConvExplicite){
		WDHeure retVal;
		if (p_obj.getValeur().isHeure()) {
			retVal = (WDHeure)p_obj.getValeur();
		} else {
			retVal = (WDHeure)WDAllocationFactory.convertirObjet(25, p_obj);
		}
		if (p_iConvExplicite) {
			try {
				retVal.convertExplicit();
			} catch (NumberFormatException e) {
				throw e;
			}
		}
		return retVal;
	}

	/**
	 * Permet d'obtenir les 8 premiers caractères de l'expression de la date saisie.
	 * @param p_dt Date système
	 * @return Chaîne contenant une expression de la date passée en paramètre.
	 */
	public static final String formatDateCompact(java.util.Date p_dt){
		return p_dt == null ? strings[8] : getCompactFormat().format(p_dt).substring(0, 8);
	}

	/**
	 * Conversion d'un long en tableau de byte
	 * @param p_lValeur long à convertir
	 * @param p_bReverseBytes Les bytes doivent-ils être inversés ?
	 * @return Tableau de byte
	 */
	public static byte[] longToBytes(long p_lValeur, boolean p_bReverseBytes){
		if (p_bReverseBytes){
			try {
				return new byte[] {};
			} catch (NumberFormatException e) {
				throw e;
			}
		}

		return new byte[] {};
	}

	/**
	 * Conversion d'un tableau de bytes en représentation hexadécimale.
	 * @param bytes Tableau de bytes dont on souhaite connaître la représentation hexadécimale.
	 * @return représentation hexadécimale du tableau de bytes.
	 */
	public static final String bytesToHex(byte[] bytes) {
		char[] hexArray = {};
		char[] hexChars = new char[bytes.length * 2];

		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}// bytesToHex

	/**
	 * Formate une date dans l'ordre jour, mois, année.
	 * @param datsys Date à formater
	 * @return Chaîne contenant la date
	 */
	public static final String formatDateReverse(WDDate datsys) {
		return datsys.getDay() + "" + datsys.getMonth() + "" + datsys.getYear();
	}

	/**
	 * Conversion d'un double en tableau de bytes
	 * @param p_dValeur double à convertir
	 * @param p_bReverseBytes Les bytes doivent-ils être inversés ?
	 * @return Tableau de byte
	 */
	public static byte[] doubleToBytes(double p_dValeur, boolean p_bReverseBytes) {
		return longToBytes(java.lang.Double.doubleToLongBits(p_dValeur), p_bReverseBytes);
	}

	/**
	 * Retourne le pattern de validation de l'heure.
	 * @return Pattern pour l'heure
	 */
	private static Pattern getTimePattern() {
		try {
			if (timePattern == null) {
				timePattern = Pattern.compile(strings[212]);
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		return timePattern;
	}

	/**
	 * Permet d'obtenir une chaîne de caractères exprimant l'heure saisie.
	 * @param _hHeure Heure système.
	 * @return Chaîne contenant une expression de l'heure passée en paramètre.
	 */
	public static final String formatTime(WDHeure _hHeure){
		StringBuilder sbHeureISO = new StringBuilder(12);
		sbHeureISO.append(_hHeure.getHours()).append("")
		.append(_hHeure.getMinutes()).append("")
		.append(_hHeure.getSeconds()).append("")
		.append(_hHeure.getFraction());
		return sbHeureISO.toString();

	}

	/**
	 * Convertir un long en un objet WDEntier<br>
	 * Le long est casté en entier ou entier long suivant les besoins.<br> 
	 * @param l long à convertir
	 * @return Valeur sous forme du WDObjet correspondant
	 */
	public static final WDFlags toNumber(long l) {
		WDFlags retval;
		if(l<=2147483647 && l>=-2147483648) {
			retval=new WDEntier4(l);
		} else {
			try {
				retval = new WDEntier8(l);
			} catch (NumberFormatException e) {
				throw e;
			}
		}
		return retval;
	}

	/**
	 * Permet d'obtenir les 14 premiers caractères de l'expression de la date saisie.
	 * @param p_dt java.util.Date
	 * @return Chaîne contenant une expression partielle de la date passée en paramètre.
	 */
	public static final String formatDateShort(java.util.Date p_dt){
		return formatDateZone(p_dt, null).substring(0, 14);
	}

	/**
	 * Renvoie la valeur majuscule du caractère pour les lettres, la valeur du caractère pour les chiffres, 0 sinon.
	 * @return valeur du caractère.
	 */
	public static final int charToValue(char p_cChar) {
		if (p_cChar >= 'a' && p_cChar <= 'z') {
			return (int)p_cChar + 'A' - 'a';
		} else if (p_cChar >= 'A' && p_cChar <= 'Z') {
			return (int)p_cChar;
		} else if (p_cChar >= '0' && p_cChar <= '9') {
			return (int)p_cChar;
		} else {
			switch (p_cChar) {
			case '&':
			case '*':
			case '/':
			case '(':
			case '@':
			case ')':
			case '+':
			case '#':
			case ',':
			case '-':
			case '!':
			case '=':
			case '{':
			case '"':
			case ';':
			case '}':
			case '$':
			case '\'':
			case '<':
			case '.':
			case '>':
			case ':':
				return 0;
			}
		}
		return 0; // s'il n'y a pas d'équivalence
	}

	/**
	 * Conversion permettant de transformer une valeur créée en prenant en compte une base à 1 pour une base à 0.<br>
	 * La conversion ne sera pas effectuée si la valeur donnée est < 1...
	 */
	public static final int toZeroBased(int valeur){
		return (valeur < IDIOM_DECALAGE ? valeur : (valeur - IDIOM_DECALAGE));
	}

	/**
	 * Conversion permettant de transformer une valeur créée en prenant en compte une base à 0 pour une base à 1.<br>
	 * La conversion ne sera pas effectuée si la valeur donnée est < 0...
	 */
	public static final int toOneBased(int valeur){
		return (valeur < 0 ? valeur : (valeur + IDIOM_DECALAGE));
	}
	// Méthode de déscramblage des chaines de caractères...
	private static String decodeString(char[] chBuffer) {
		int longueur = chBuffer.length;
		for (int i = 0;
		longueur > i;
		i++) {
			char c = chBuffer[i];
			switch (i % 5) {
			case 4:
				chBuffer[i] = (char)(c ^ '=');
				break;
			case 3:
				chBuffer[i] = (char)(c ^ 'a');
				break;
			case 2:
				chBuffer[i] = (char)(c ^ 0x17);
				break;
			case 1:
				chBuffer[i] = (char)(c ^ ' ');
				break;
			default:
				chBuffer[i] = (char)(c ^ 'k');
			}// switch
		}// for (int i = 0; longueur > i; i++){...}
		return new String(chBuffer).intern();
	}// decodeString(char[])

	/**
	 * Convertit une chaîne en tableau de caractères avant son décodage.
	 * @param adn_Chaine Chaîne à décoder.
	 * @return Tableau de caractères à décoder.
	 */
	private static char[] toCharArrayKey(String adn_Chaine) {
		char[] chChiffre = adn_Chaine.toCharArray();
		if (chChiffre.length == 1) {
			chChiffre[0] ^= '=';
		}// if (chChiffre.length == 1){...}
		return chChiffre;
	}// toCharArrayKey(String)
}
