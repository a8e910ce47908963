/*
 * Exposes matrix operations as static methods that name a matrix by string and hand the work to
 * MathFunctions, wrapping each result in WDBooleen, WDReel, WDEntier4 or WDChaine. Most methods
 * open a WDContexte named by one entry of lookupNames and release it in a finally block, so the
 * context is freed whether the call returns or throws. matAdditionne, matMultiplie, matInverse,
 * matTranspose, matEcrit and matRemplit catch MathException, report its message and code through
 * WDErreurManager against the open context, and return false. The remaining methods let failures
 * propagate after release, and a few overloads and aliases only delegate.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;

public class WDAPIMatrice {
  /**
   * Built once at class load by passing each literal through toCharsForDecode and then xorDecode.
   * Entries serve as context names picked by index per method, except entry 2, which is the
   * default separator for the two-argument matLitColonne and matLitLigne.
   */
  private static final String[] lookupNames =
      new String[] {
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode("")),
        xorDecode(toCharsForDecode(""))
      };

  public static WDBooleen matAdditionne(
      final String sPremiere,
      final String sSeconde,
      final String sResultat) {
    // Created before the try so that the finally block can release it on every path; the index
    // selects this operation's context name.
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[0]);

    WDBooleen bBooleen = null;
    try {
      bBooleen =
        new WDBooleen(
          fr.pcsoft.wdjava.math.MathFunctions.addMatrices(sPremiere,sSeconde,sResultat)
        );
    } catch(final fr.pcsoft.wdjava.math.MathException _e) {
      // The error is reported while the context is still open, since the finally block runs only
      // after this catch.
      fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError(contexte,_e.getMessage(),_e.getErrorCode());
      // Turns the failure into a false result, so callers of this method never see a
      // MathException.
      bBooleen = new WDBooleen(false);
    } finally {
      contexte.release();
    }
    // Never null here, because both the try path and the catch path assign bBooleen.
    return bBooleen;
  }

  /**
   * Asks inverseMatrix to write the inverse of sMatrice into the matrix named sInverse and returns
   * its boolean; a MathException yields false after being reported.
   */
  public static WDBooleen matInverse(final String sMatrice,final String sInverse) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[16]);

    WDBooleen bBooleen = null;
    try {
      bBooleen =
        new WDBooleen(
          fr.pcsoft.wdjava.math.MathFunctions.inverseMatrix(sMatrice,sInverse)
        );
    } catch(final fr.pcsoft.wdjava.math.MathException _e) {
      fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError(contexte,_e.getMessage(),_e.getErrorCode());
      bBooleen = new WDBooleen(false);
    } finally {
      contexte.release();
    }

    return bBooleen;
  }

  /**
   * Forwards the value and its row and column to setValue; the same report-and-return-false
   * handling applies on MathException.
   */
  public static WDBooleen matEcrit(
      final String sMatrice,
      final double dValeur,
      final int iLigne,
      final int iColonne) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[17]);
    WDBooleen bBooleen = null;
    try {
      bBooleen = new WDBooleen(
          fr.pcsoft.wdjava.math.MathFunctions.setValue(sMatrice,dValeur,iLigne,iColonne));
    } catch(final fr.pcsoft.wdjava.math.MathException _e) {
      fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError(contexte,_e.getMessage(),_e.getErrorCode());
      bBooleen = new WDBooleen(false);
    } finally {
      contexte.release();
    }

    return bBooleen;
  }

  /**
   * Has no catch, so a failure from getCell reaches the caller, though the finally block still
   * releases the context first.
   */
  public static WDReel matLit(
      final String sMatrice,
      final int iLigne,
      final int iColonne) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[6]);
    try {
      return new WDReel(
          fr.pcsoft.wdjava.math.MathFunctions.getCell(sMatrice,iLigne,iColonne));
    } finally {
      contexte.release();
    }
  }

  /**
   * Wraps the row count from getRowCount; exceptions propagate after release.
   */
  public static WDEntier4 matNbLigne(final String sMatrice) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[9]);
    try {
      return new WDEntier4(
          fr.pcsoft.wdjava.math.MathFunctions.getRowCount(sMatrice));
    } finally {
      contexte.release();
    }
  }

  /**
   * The only matrix method here that opens no context; it only forwards the existence check.
   */
  public static WDBooleen matExiste(final String sMatrice) {
    return new WDBooleen(
        fr.pcsoft.wdjava.math.MathFunctions.matrixExists(sMatrice));
  }

  /**
   * Calls transposeMatrix with the source and target names; on MathException the error is reported
   * and false is returned.
   */
  public static WDBooleen matTranspose(
      final String sMatrice,
      final String sTranspose) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[15]);

    WDBooleen bBooleen = null;
    try {
      bBooleen = new WDBooleen(
          fr.pcsoft.wdjava.math.MathFunctions.transposeMatrix(sMatrice,sTranspose));
    } catch(final fr.pcsoft.wdjava.math.MathException _e) {
      fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError(contexte,_e.getMessage(),_e.getErrorCode());
      bBooleen = new WDBooleen(false);
    } finally {
      contexte.release();
    }

    return bBooleen;
  }

  /**
   * Returns createMatrix's boolean directly; unlike matAdditionne, any exception passes through
   * uncaught.
   */
  public static WDBooleen matCree(final String sMatrice) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[14]);
    try {
      return new WDBooleen(
          fr.pcsoft.wdjava.math.MathFunctions.createMatrix(sMatrice));
    } finally {
      contexte.release();
    }
  }

  /**
   * Calls removeMatrix for the name and returns nothing; the context is still released if it
   * throws.
   */
  public static void matSupprime(final String sMatrice) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[19]);
    try {
      fr.pcsoft.wdjava.math.MathFunctions.removeMatrix(sMatrice);
    } finally {
      contexte.release();
    }
  }

  /**
   * Forwards dEpsilon to setEpsilon for the named matrix; nothing is returned.
   */
  public static void matReelMultiplie(
      final String sMatrice,
      final double dEpsilon) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[8]);
    try {
      fr.pcsoft.wdjava.math.MathFunctions.setEpsilon(sMatrice,dEpsilon);
    } finally {
      contexte.release();
    }
  }

  /**
   * Returns the value of getSize for the matrix, wrapped in WDEntier4.
   */
  public static WDEntier4 matErreur(final String sMatrice) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[5]);
    try {
      return new WDEntier4(
          fr.pcsoft.wdjava.math.MathFunctions.getSize(sMatrice));
    } finally {
      contexte.release();
    }
  }

  /**
   * Wraps getDeterminant's result in WDReel; a failure propagates after the context is released.
   */
  public static WDReel matDeterminant(final String sMatrice) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[11]);
    try {
      return new WDReel(
          fr.pcsoft.wdjava.math.MathFunctions.getDeterminant(sMatrice));
    } finally {
      contexte.release();
    }
  }

  /**
   * Calls multiplyMatrices with both operands and the result name; a MathException is reported and
   * mapped to false.
   */
  public static WDBooleen matMultiplie(
      final String sPremiere,
      final String sSeconde,
      final String sResultat) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[10]);
    WDBooleen bBooleen = null;
    try {
      bBooleen =
          new WDBooleen(
              fr.pcsoft.wdjava.math.MathFunctions.multiplyMatrices(sPremiere,sSeconde,sResultat));
    } catch(final fr.pcsoft.wdjava.math.MathException _e) {
      fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError(contexte,_e.getMessage(),_e.getErrorCode());
      bBooleen = new WDBooleen(false);
    } finally {
      contexte.release();
    }

    return bBooleen;
  }

  /**
   * Passes the value and position to checkValue and returns its boolean, with the same
   * MathException handling as matEcrit.
   */
  public static WDBooleen matRemplit(
      final String sMatrice,
      final double dValeur,
      final int iLigne,
      final int iColonne) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[18]);
    WDBooleen bBooleen = null;
    try {
      bBooleen = new WDBooleen(
          fr.pcsoft.wdjava.math.MathFunctions.checkValue(sMatrice,dValeur,iLigne,iColonne));
    } catch(final fr.pcsoft.wdjava.math.MathException _e) {
      fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError(contexte,_e.getMessage(),_e.getErrorCode());
      bBooleen = new WDBooleen(false);
    } finally {
      contexte.release();
    }

    return bBooleen;
  }

  /**
   * Wraps the string getRowLabel builds for row iLigne and separator sSeparateur.
   */
  public static WDChaine matLitColonne(
      final String sMatrice,
      final int iLigne,
      final String sSeparateur) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[1]);
    try {
      return new WDChaine(
          fr.pcsoft.wdjava.math.MathFunctions.getRowLabel(sMatrice,iLigne,sSeparateur));
    } finally {
      contexte.release();
    }
  }

  /**
   * Wraps getColumnCount's result; no exception is caught.
   */
  public static WDEntier4 matNbColonne(final String sMatrice) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[7]);
    try {
      return new WDEntier4(
          fr.pcsoft.wdjava.math.MathFunctions.getColumnCount(sMatrice));
    } finally {
      contexte.release();
    }
  }

  /**
   * Alias of matNbLigne, so both share one context name and behaviour.
   */
  public static WDEntier4 matNbRow(final String sMatrice) {
    return matNbLigne(sMatrice);
  }

  /**
   * Calls ensureMatrix for the name and returns nothing.
   */
  public static final void matCompresse(final java.lang.String sMatrice) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[13]);
    try {
      fr.pcsoft.wdjava.math.MathFunctions.ensureMatrix(sMatrice);
    } finally {
      contexte.release();
    }
  }

  /**
   * Returns cloneMatrix's boolean for source and copy names; exceptions are not caught.
   */
  public static WDBooleen matCopie(
      final String sMatrice,
      final String sCopie) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[3]);
    try {
      return new WDBooleen(
        fr.pcsoft.wdjava.math.MathFunctions.cloneMatrix(sMatrice,sCopie)
      );
    } finally {
      contexte.release();
    }
  }

  /**
   * Forwards dSeuil to setThreshold for the named matrix.
   */
  public static void matReelAdditionne(
      final String sMatrice,
      final double dSeuil) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[12]);
    try {
      fr.pcsoft.wdjava.math.MathFunctions.setThreshold(sMatrice,dSeuil);
    } finally {
      contexte.release();
    }
  }

  /**
   * Wraps the string getColumnLabel builds for column iColonne and separator sSeparateur.
   */
  public static WDChaine matLitLigne(
      final String sMatrice,
      final int iColonne,
      final String sSeparateur) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[4]);
    try {
      return new WDChaine(
          fr.pcsoft.wdjava.math.MathFunctions.getColumnLabel(sMatrice,iColonne,sSeparateur));
    } finally {
      contexte.release();
    }
  }

  /**
   * Supplies lookupNames entry 2 as the separator.
   */
  public static WDChaine matLitColonne(final String sMatrice,final int iLigne) {
    return matLitColonne(sMatrice,iLigne,lookupNames[2]);
  }

  /**
   * Supplies the same default separator as the matLitColonne overload.
   */
  public static WDChaine matLitLigne(final String sMatrice,final int iColonne) {
    return matLitLigne(sMatrice,iColonne,lookupNames[2]);
  }

  /**
   * Alias of matRemplit, returning its result unchanged.
   */
  public static WDBooleen matRemplie(
      final String sMatrice,
      final double dValeur,
      final int iLigne,
      final int iColonne) {
    return matRemplit(sMatrice,dValeur,iLigne,iColonne);
  }

  // Unmasks a string with a repeating five-value XOR key.
  private static String xorDecode(final char[] value) {
    int len = value.length;
    int k;
    for(int i=0;len>i;i++) {
      k = value[i];
      // The key position is the index modulo 5; for example index 7 gives 7 % 5 = 2 and is XORed
      // with 106, while index 4 falls to the default and uses 76.
      switch (i % 5) {
        case 0:
          k ^= 70;
          break;
        case 1:
          k ^= 2;
          break;
        case 2:
          k ^= 106;
          break;
        case 3:
          k ^= 20;
          break;
        default:
          k ^= 76;
      }
      // Writes back into the passed array, so the caller's array is changed in place.
      value[i] = (char) k;
    }
    String str = new String(value);
    // Interning makes equal decoded names share one String instance.
    return str.intern();
  }

  /**
   * A one-character literal gets an extra XOR with 76 before xorDecode, and xorDecode then applies
   * 70 at position 0, so that character ends up XORed with 76 ^ 70 = 10. Other lengths pass
   * through unchanged.
   */
  private static char[] toCharsForDecode(final String value) {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 76;
    }
    return chars;
  }
}
