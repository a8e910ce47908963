/*
 * Statistics calls on a named range, which all follow one pattern. Each full-argument method opens
 * a context with its own strings entry and defaultValue, then calls CharacteristicRequest. The
 * series numbers are passed through WDConversions.toZeroBased, except the first number of
 * statMoyenne, which goes through unchanged. Any nonzero censure flag becomes true. The double
 * result is wrapped in a WDReel, and the context is released in finally. The shorter overloads
 * only fill in default arguments and delegate.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.math.CharacteristicRequest;

public class WDAPIStat {
	/**
	 * Passed as the second argument to ContextManager.create by every method that opens a context.
	 */
	protected static final int defaultValue = 0; 

    /**
     * Context names, one per full-argument method: 0 sum, 1 mean, 2 error, 3 covariance, 4
     * EcartTypeP, 5 correlation, 6 EcartMoyen, 7 EcartType, 8 max, 9 min, 10 variance, 11
     * varianceP.
     */
    private static final String[] strings = {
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
		decode(toChars(""))
    };

	public static WDObjet statVariance(String _sNomRangee, int _numRangeeParametre, int _calculCENSURE) {
		WDContexte ctx = ContextManager.create(strings[10], defaultValue);
		try {
			// The fourth argument is false here and true in statVarianceP; that flag is the only
			// difference between the two calls.
			double res = CharacteristicRequest.variance(_sNomRangee, WDConversions.toZeroBased( _numRangeeParametre ), _calculCENSURE!=0, false);
			return new WDReel( res );
		} finally {
			ctx.release();
		}
	}
	public static final WDObjet statMoyenne(String _sNomRangee, int _numRangeeParametre, int _numRangeeAdditionnelle,int _calculCENSURE) {
		WDContexte ctx = ContextManager.create(strings[1], defaultValue);
		try {
			// Unlike the other calls, the first series number reaches mean as given, and only the
			// additional number goes through toZeroBased.
			double res = CharacteristicRequest.mean(_sNomRangee, _numRangeeParametre, WDConversions.toZeroBased(_numRangeeAdditionnelle), _calculCENSURE==0?false:true);
			return new WDReel( res );
		} finally {
			ctx.release();
		}
	}
	public static final WDObjet statCovariance(String _sNomRangee,int _numRangeeParametre1,int p_numRangeeParametre2,int _calculCENSURE) {
		WDContexte ctx = ContextManager.create(strings[3], defaultValue);
		try {
			double res = CharacteristicRequest.covariance(_sNomRangee,WDConversions.toZeroBased(_numRangeeParametre1),WDConversions.toZeroBased(p_numRangeeParametre2),_calculCENSURE!=0?true:false);
			return new WDReel( res );
		} finally {
			ctx.release();
		}
	}
	public static final WDObjet statMax(String p_sNomRangee,int p_numRangeeParametre,int p_calculCENSURE) {
		WDContexte ctx = ContextManager.create(strings[8], defaultValue);
		try {
			// The last argument is false here and true in statMin; with it, one extremum call
			// serves both the maximum and the minimum.
			double res = CharacteristicRequest.extremum(p_sNomRangee,WDConversions.toZeroBased(p_numRangeeParametre),p_calculCENSURE!=0?true:false,false);
			return new WDReel( res );
		} finally {
			ctx.release();
		}
	}
	public static final WDObjet statEcartMoyen(String _sNomRangee,int _numRangeeParametre,int _calculCENSURE) {
		WDContexte ctx = ContextManager.create(strings[6], defaultValue);
		try {
			double res = CharacteristicRequest.meanDeviation(_sNomRangee,WDConversions.toZeroBased(_numRangeeParametre),_calculCENSURE!=0?true:false);
			return new WDReel( res );
		} finally {
			ctx.release();
		}
	}
	public static final WDObjet statCovariance(String _sNomRangee,int _numRangeeParametre1,int p_numRangeeParametre2) {
		// A censure flag of 1 is nonzero, so the shorter overloads always call with true.
		return statCovariance(_sNomRangee,_numRangeeParametre1,p_numRangeeParametre2,1);
	}
	public static final WDObjet statErreur() {
		WDContexte ctx = ContextManager.create(strings[2], defaultValue);
		try {
			// No range is read here; the int from CharacteristicRequest.getLastError is wrapped as
			// a WDEntier4, inside the same context open and release as the other calls.
			return new WDEntier4( CharacteristicRequest.getLastError() );
		} finally {
			ctx.release();
		}
	}
	public static final WDObjet statEcartType(String _sNomRangee,int _numRangeeParametre,int _calculCENSURE) {
		WDContexte ctx = ContextManager.create(strings[7], defaultValue);
		try {
			// The fourth argument is false here and true in statEcartTypeP, the same pairing as
			// variance and varianceP.
			double res = CharacteristicRequest.standardDeviation(_sNomRangee,WDConversions.toZeroBased(_numRangeeParametre),_calculCENSURE!=0?true:false,false);
			return new WDReel( res );
		} finally {
			ctx.release();
		}
	}
	public static WDObjet statVarianceP(String _sNomRangee, int _numRangeeParametre, int _calculCENSURE) {
		WDContexte ctx = ContextManager.create(strings[11], defaultValue);
		try {
			double res = CharacteristicRequest.variance(_sNomRangee, WDConversions.toZeroBased(_numRangeeParametre), _calculCENSURE!=0?true:false, true);
			return new WDReel( res );
		} finally {
			ctx.release();
		}
	}
	public static final WDObjet statCorrelation(String p_sNomRangee) {
		// Defaults take series 1 as X and series 2 as Y, with the censure flag on.
		return statCorrelation(p_sNomRangee,1,2,1);
	}
	public static final WDObjet statMin(String p_sNomRangee,int p_numRangeeParametre,int p_calculCENSURE) {
		WDContexte ctx = ContextManager.create(strings[9], defaultValue);
		try {
			double res = CharacteristicRequest.extremum(p_sNomRangee,WDConversions.toZeroBased(p_numRangeeParametre),p_calculCENSURE!=0?true:false,true);
			return new WDReel( res );
		} finally {
			ctx.release();
		}
	}
	public static final WDObjet statCorrelation(String _sNomRangee, int _numRangeeParametreX, int _numRangeeParametreY, int _calculCENSURE) {
		WDContexte ctx = ContextManager.create(strings[5], defaultValue);
		try {
			// Both series numbers are converted separately, so X and Y may name any two series of
			// the range.
			double res = CharacteristicRequest.correlation(_sNomRangee,WDConversions.toZeroBased(_numRangeeParametreX),WDConversions.toZeroBased(_numRangeeParametreY),_calculCENSURE!=0?true:false);
			return new WDReel( res );
		} finally {
			ctx.release();
		}
	}
	public static final WDObjet statMoyenne(String p_sNomRangee) {
		// The default first number here is 0, not 1; because statMoyenne does not convert that
		// number, the 0 reaches mean as is, while the additional number 1 goes through
		// toZeroBased.
		return statMoyenne(p_sNomRangee,0,1,1);
	}
	public static final WDObjet statEcartMoyen(String _sNomRangee,int _numRangeeParametre) {
		return statEcartMoyen(_sNomRangee,_numRangeeParametre,1);
	}
	public static final WDObjet statSomme(String _sNomRangee,int _numRangeeParametre) {
		return statSomme(_sNomRangee,_numRangeeParametre,1);
	}
	public static final WDObjet statEcartTypeP(String p_sNomRangee,int p_numRangeeParametre,int p_calculCENSURE) {
		WDContexte ctx = ContextManager.create(strings[4], defaultValue);
		try {
			double res = CharacteristicRequest.standardDeviation(p_sNomRangee,WDConversions.toZeroBased(p_numRangeeParametre),p_calculCENSURE!=0?true:false,true);
			return new WDReel( res );
		} finally {
			ctx.release();
		}
	}
	public static WDObjet statVarianceP(String _sNomRangee, int _numRangeeParametre) {
		return statVarianceP(_sNomRangee, _numRangeeParametre, 1);
	}

	public static final WDObjet statMin(String p_sNomRangee) {
		// Defaults series 1 with censure on, the same defaults used by the other one-argument
		// overloads except statMoyenne.
		return statMin(p_sNomRangee,1,1);
	}
	public static WDObjet statVariance(String _sNomRangee ) {
		return statVariance(_sNomRangee, 1, 1);
	}
	public static WDObjet statVarianceP(String _sNomRangee ) {
		return statVarianceP(_sNomRangee, 1, 1);
	}

	public static final WDObjet statCorrelation(String p_sNomRangee, int p_numRangeeParametreX) {
		return statCorrelation(p_sNomRangee,p_numRangeeParametreX,2,1);
	}
	public static WDObjet statVariance(String _sNomRangee,int _numRangeeParametre) {
		return statVariance(_sNomRangee,_numRangeeParametre,1);
	}
	public static final WDObjet statCovariance(String _sNomRangee,int _numRangeeParametre1) {
		// Only the first series is given, so series 2 is used as the partner and censure is on.
		return statCovariance(_sNomRangee,_numRangeeParametre1,2,1);
	}
	public static final WDObjet statSomme(String _sNomRangee,int _numRangeeParametre,int _calculCENSURE) {
		WDContexte ctx = ContextManager.create(strings[0], defaultValue);
		try {
			// Sum takes no extra mode flag, unlike variance, standard deviation and extremum.
			double res = CharacteristicRequest.sum(_sNomRangee,WDConversions.toZeroBased(_numRangeeParametre),_calculCENSURE!=0?true:false);
			return new WDReel( res );
		} finally {
			ctx.release();
		}
	}
	public static final WDObjet statEcartType(String p_sNomRangee,int p_numRangeeParametre) {
		return statEcartType(p_sNomRangee,p_numRangeeParametre,1);
	}
	public static final WDObjet statMoyenne(String p_sNomRangee,int p_numRangeeParametre) {
		return statMoyenne(p_sNomRangee,p_numRangeeParametre,1,1);
	}
	public static final WDObjet statMax(String p_sNomRangee) {
		return statMax(p_sNomRangee,1,1);
	}
	public static final WDObjet statEcartTypeP(String p_sNomRangee) {
		return statEcartTypeP(p_sNomRangee,1,1);
	}
	public static final WDObjet statEcartType(String p_sNomRangee) {
		return statEcartType(p_sNomRangee,1,1);
	}
	public static final WDObjet statMax(String p_sNomRangee, int p_numRangeeParametre) {
		return statMax(p_sNomRangee,p_numRangeeParametre,1);
	}
	public static final WDObjet statEcartTypeP(String p_sNomRangee, int p_numRangeeParametre) {
		return statEcartTypeP(p_sNomRangee,p_numRangeeParametre,1);
	}
	public static final WDObjet statEcartMoyen(String p_sNomRangee) {
		return statEcartMoyen(p_sNomRangee,1,1);
	}
	public static final WDObjet statSomme(String p_sNomRangee) {
		return statSomme(p_sNomRangee,1,1);
	}
	public static final WDObjet statMoyenne(String p_sNomRangee, int p_numRangeeParametre, int p_numRangeeAdditionnelle) {
		// This overload forwards both series numbers and sets only the censure flag to 1.
		return statMoyenne(p_sNomRangee,p_numRangeeParametre,p_numRangeeAdditionnelle,1);
	}
	public static final WDObjet statCovariance(String p_sNomRangee) {
		return statCovariance(p_sNomRangee,1,2,1);
	}
	public static final WDObjet statCorrelation(String p_sNomRangee, int p_numRangeeParametreX, int p_numRangeeParametreY) {
		return statCorrelation(p_sNomRangee,p_numRangeeParametreX,p_numRangeeParametreY,1);
	}
	public static final WDObjet statMin(String p_sNomRangee, int p_numRangeeParametre) {
		return statMin(p_sNomRangee,p_numRangeeParametre,1);
	}

	// XOR-decodes an obfuscated string constant with a 5-character repeating key
	private static String decode(char[] data) {
		for (int i = 0, l = data.length; i < l; i++) {
			// Positions where i%5 is 2 or 3 use the same key value, so the five-position cycle has
			// four distinct keys.
			data[i]^= i%5==0?0x5f:i%5==1?0x14:i%5==4?0x59:0x3e;
		}
		// Interning returns the canonical String instance for the decoded text.
		return new String(data).intern();
	}

	private static char[] toChars(String data) {
		char[] tab = data.toCharArray();
		if (tab.length == 1) {
			// Only a one-character array gets this XOR with 89 before decode; arrays of any other
			// length pass through unchanged.
			tab[0]^= 89;
		}
		return tab;
	}
}
