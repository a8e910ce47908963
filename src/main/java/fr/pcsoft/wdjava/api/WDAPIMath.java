/*
 * Wraps numeric functions and returns WebDev-style value types: WDReel for floating results,
 * WDEntier4 or WDEntier8 for integers depending on whether the value fits in an int. Angles are
 * taken and returned in degrees, converted with StrictMath.toRadians and toDegrees. Functions that
 * can signal errors open a context from the strings table and release it in finally. The rounding
 * functions pass a BigDecimal rounding mode to MathUtils.round.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.types.WDNumerique;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.math.MathUtils;

import java.math.BigDecimal;

/**
 * Ensemble des fonctions associées aux opérations mathématiques.
 */
public class WDAPIMath {
	public static WDReel racine(double dNumero) {
		// Math.sqrt returns NaN for a negative argument, and no error is signaled here.
		return new WDReel(Math.sqrt(dNumero));
	}
	public static WDReel puissance(double dNombre,double dPuissance) {
		return new WDReel(Math.pow(dNombre, dPuissance));
	}
	public static WDReel arcCosinus(double dNombre) {
		// The result is converted to degrees, so arcCosinus(0.5) gives about 60; inputs outside
		// [-1, 1] give NaN.
		return new WDReel(StrictMath.toDegrees(StrictMath.acos(dNombre)));
	}
	public static WDReel arcSinus(double dNombre) {
		return new WDReel(StrictMath.toDegrees(StrictMath.asin(dNombre)));
	}
	public static WDReel ln(double dNombre) {
		return new WDReel(StrictMath.log(dNombre));
	}
	public static WDReel log(double dNombre) {
		// Base-10 logarithm computed as a ratio of natural logs, so log(1000) comes out close to
		// 3, with possible floating-point rounding.
		return new WDReel(StrictMath.log(dNombre)/StrictMath.log(10.0));
	}
	public static WDReel cosinus(double dAngle) {
		// The angle is in degrees: cosinus(60) gives about 0.5.
		return new WDReel(StrictMath.cos(StrictMath.toRadians(dAngle)));
	}
	public static WDReel sinus(double dAngle) {
		return new WDReel(StrictMath.sin(StrictMath.toRadians(dAngle)));
	}
	public static WDReel tang(double dAngle) {
		return new WDReel(StrictMath.tan(StrictMath.toRadians(dAngle)));
	}
	public static WDReel arcTang(double dAngle) {
		return new WDReel(StrictMath.toDegrees(StrictMath.atan(dAngle)));
	}

	private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

	// XOR avec une clé cyclique de 5 valeurs
	private static String decode(char[] chars) {
		int n = chars.length;
		for (int i = 0; n > i; i++) {
			char c = chars[i];
			int k = i % 5;
			int c2 = k != 0 ? k != 1 ? k != 2 ? k != 3 ? 0x63 : 0x40 : 0x0B : 0x3E : 0x72;
			chars[i] = (char) (c ^ c2);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x63);
		}
		return chars;
	}

	public static WDReel coTang(double dAngle) {
		WDContexte wdContexte = ContextManager.createFor(strings[10],false);
		// Truncating cast toward zero: for 270 it gives 3, and for 100 it gives 1.
		long dAngleEntier = (long)(dAngle/90.0d);
		// The remainder is 0 only for exact multiples of 90, for example 270 - 90*3 = 0, whereas
		// 100 leaves 10.
		double dAngleReste = dAngle-90.0d*dAngleEntier;
		try {
			// Multiple de 90° : cotangente nulle pour un multiple impair, infinie sinon
			if (dAngleReste==0) {
				if (dAngleEntier%2!=0)
					return new WDReel(0);
				WDErreurManager.signalError(Messages.getMessage(strings[9]));
			}
			// The conversion to radians is done by hand here, and the cotangent is taken as 1/tan.
			return new WDReel(1.0d/StrictMath.tan((dAngle*Math.PI)/180.0d));
		} finally {
			wdContexte.release();
		}
	}
	public static WDReel arcTang2(double dY,double dX) {
		// atan2 uses the signs of both arguments to choose the quadrant, so arcTang2(1, -1) gives
		// 135 degrees.
		return new WDReel(StrictMath.toDegrees(StrictMath.atan2(dY, dX)));
	}
	public static WDEntier4 ouBinaire(int nNum1,int nNum2) {
		return new WDEntier4(nNum1 | nNum2);
	}
	public static WDEntier4 etBinaire(int nNum1,int nNum2) {
		return new WDEntier4(nNum1 & nNum2);
	}
	public static WDEntier4 ouExclusifBinaire(int nNum1,int nNum2) {
		return new WDEntier4(nNum1 ^ nNum2);
	}
	public static WDEntier4 nonBinaire(int nNum) {
		return new WDEntier4(~(nNum));
	}
	public static WDEntier4 construitEntier(int nNum1,int nNum2) {
		// Keeps the low 16 bits of each argument, the first as the high half: 0x1234 and 0xABCD
		// give 0x1234ABCD.
		return new WDEntier4(((nNum1 & 0xFFFF) << 16) | (nNum2 & 0xFFFF));
	}
	public static WDEntier4 poidsFaible(int nNum) {
		// Shifting left then arithmetically right sign-extends the low 16 bits: 0x0001FFFF gives
		// -1 and 0x00007FFF gives 32767.
		return new WDEntier4((nNum<<16)>>16);
	}
	public static WDEntier4 poidsFort(int nNum) {
		// The arithmetic shift keeps the sign, so 0xFFFF0000 gives -1, not 65535.
		return new WDEntier4(nNum>>16);
	}
	public static WDObjet factorielle(int nNum) {
		WDContexte wdContexte = ContextManager.createFor(strings[8],false);
		try {
			// 20! still fits in a long while 21! does not, so larger inputs return real infinity
			// instead.
			if(nNum>20)
				return new WDReel(Double.POSITIVE_INFINITY);
	        long fact = MathUtils.factorial(nNum);
			// The size decides the type: 12! = 479001600 fits in an int and becomes WDEntier4,
			// while 13! = 6227020800 becomes WDEntier8.
			if(fact>=Integer.MIN_VALUE && fact<=Integer.MAX_VALUE)
				return new WDEntier4(fact);
            return new WDEntier8(fact);
		} finally {
			wdContexte.release();
		}
	}
	public static WDObjet partieEntiere(WDObjet wdNombre) {
		WDObjet wdValeur = wdNombre.getValeur();
		if (wdValeur.isNumerique()) {
			// Rounds toward negative infinity, so 2.7 gives 2 and -2.5 gives -3, not -2.
			long nNum = BigDecimal.valueOf(wdValeur.getDouble()).setScale(0,BigDecimal.ROUND_FLOOR).longValue();
			if( nNum>=Integer.MIN_VALUE && nNum<=Integer.MAX_VALUE)
				return new WDEntier4(nNum);
			return new WDEntier8(nNum);
		}
		// A non-numeric value signals an error and yields 0.
		WDErreurManager.signalError(Messages.getMessage(strings[5],"",Messages.getSource(strings[4])));
		return new WDEntier4(0);
	}
	public static WDObjet partieDecimale(WDObjet wdNombre) {
		// Values that do not convert to WDFlags signal an error and return null.
		WDFlags wdObjetNum = (WDFlags)wdNombre.checkType(WDFlags.class);
		if(wdObjetNum==null) {
			WDErreurManager.signalError(Messages.getMessage(strings[5],"",Messages.getSource(strings[7])));
			return null;
		}
		if (wdObjetNum instanceof WDNumerique)
			return ((WDNumerique)wdObjetNum).withValue(wdObjetNum.getBigDecimal().remainder(BigDecimal.ONE).abs());
		if(wdObjetNum.isReel())
			return new WDReel(Math.abs(wdNombre.getDouble()%1));
		return new WDEntier4(0);
	}
	public static WDObjet arrondiSuperieur(WDObjet wdNombre) {
		return arrondiSuperieur(wdNombre,0);
	}
	public static WDObjet arrondiSuperieur(WDObjet wdNombre,int nNbChiffre) {
		WDContexte wdContexte = ContextManager.createFor(strings[3],false);
		try {
			// ROUND_CEILING rounds toward positive infinity, for example 2.1 to 3 and -2.1 to -2
			// at zero digits.
			return MathUtils.round(wdNombre,nNbChiffre, BigDecimal.ROUND_CEILING);
		} finally {
			wdContexte.release();
		}
	}
	public static WDObjet arrondiInferieur(WDObjet wdNombre) {
		return arrondiInferieur(wdNombre,0);
	}

	public static WDObjet arrondiInferieur(WDObjet wdNombre,int nNbChiffre) {
		WDContexte wdContexte = ContextManager.createFor(strings[6],false);
		try {
			// ROUND_FLOOR rounds toward negative infinity, for example -2.1 to -3 at zero digits.
			return MathUtils.round(wdNombre, nNbChiffre, BigDecimal.ROUND_FLOOR);
		} finally {
			wdContexte.release();
		}
	}
	public static WDObjet arrondi(WDObjet wdNombre) {
		return arrondi(wdNombre,0);
	}
	public static WDObjet arrondi(WDObjet wdNombre,int nNbChiffre) {
		WDContexte wdContexte = ContextManager.createFor(strings[11],false);
		try {
			// ROUND_HALF_UP sends ties away from zero: 2.5 becomes 3 and -2.5 becomes -3.
			return MathUtils.round(wdNombre,nNbChiffre, BigDecimal.ROUND_HALF_UP);
		} finally {
			wdContexte.release();
		}
	}
	public static WDObjet abs(WDObjet wdNombre) {
		// Same type dispatch as partieDecimale: an exact decimal stays a WDNumerique, a real
		// becomes WDReel, and anything else is treated as a 32-bit integer.
		WDFlags wdFlag = (WDFlags)wdNombre.checkType(WDFlags.class);
		if(wdFlag==null) {
			WDErreurManager.signalError(Messages.getMessage(strings[5],"",Messages.getSource(strings[12])));
			return null;
		}
		if (wdFlag instanceof WDNumerique) {
			return ((WDNumerique)wdFlag).withValue(wdFlag.getBigDecimal().abs());
		}
		if(wdFlag.isReel())
			return new WDReel(Math.abs(wdNombre.getDouble()));
		return new WDEntier4(Math.abs(wdNombre.getInt()));
	}
	public static WDReel racine(double dNumero,double dPuissance) {
		WDContexte wdContexte = ContextManager.createFor(strings[2],false);
		try {
			// An index of 0 would make the exponent 1/0, so it is signaled as an error.
			if (dPuissance==0)
				WDErreurManager.signalError(Messages.getMessage(strings[0]));
			// nDiv is the sign applied at the end. For racine(-8, 3), 3/2 = 1.5 differs from the
			// integer division (short)3/2 = 1, so the odd branch sets nDiv to -1 and dNumero to 8,
			// giving 8^(1/3) * -1 = -2. With index 2, 2/2 = 1 equals 1, so the even-index error is
			// signaled.
			int nDiv = 1;
			// Indice pair d'un nombre négatif : erreur ; indice impair : racine de la valeur absolue, signe conservé
			if ((dNumero<0) && (dPuissance/2 == (short)(int)dPuissance/2)) {
				WDErreurManager.signalError(Messages.getMessage(strings[1]));
			} else if (dNumero<0) {
				nDiv = -1;
				dNumero = -dNumero;
			}
			return new WDReel(Math.pow(dNumero,1/dPuissance)*nDiv);
		} finally {
			wdContexte.release();
		}
	}
	public static WDReel exp(double nNbre) {
	    // Natural exponential from StrictMath, so exp(0) is 1 and exp(1) is about 2.718.
	    return new WDReel(StrictMath.exp(nNbre));
	}
}
