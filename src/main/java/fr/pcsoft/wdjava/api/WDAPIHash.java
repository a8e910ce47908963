/*
 * Hashes either an in-memory value or a file's bytes with CipherDispatcher.transform, and checks
 * such a digest byte by byte against an expected value. Each method first opens a default context
 * from ContextManager, named by one CONTEXT_NAMES entry, and releases it in a finally block, so
 * the context is freed on success, on reported failures and on exceptions that escape. Crypto and
 * JNI failures are reported through WDErreurManager rather than thrown, and the caller gets an
 * empty result or a boolean. The shorter overloads call the keyed versions with a null key.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.Holder;
import fr.pcsoft.wdjava.crypto.CipherDispatcher;
import fr.pcsoft.wdjava.crypto.CryptoException;
import fr.pcsoft.wdjava.jni.WDJNIException;

public class WDAPIHash
{
	/**
	 * Indexed 0 for file hashing, 1 for file checking, 2 for value checking and 3 for value
	 * hashing; filled once by the static initializer.
	 */
	private static final String[] CONTEXT_NAMES;
	
	public static WDObjet hashChaine( final int _iAlgo, final WDObjet _cDonnee)
	{
		return hashChaine( _iAlgo, _cDonnee, null);
	}
	
	public static WDObjet hashChaine( final int _iAlgo, final WDObjet _cDonnee, final WDObjet _cKey)
	{
		fr.pcsoft.wdjava.core.context.WDContexte contexte = fr.pcsoft.wdjava.core.context.ContextManager.createDefault( CONTEXT_NAMES[3]);
		try
		{
			// On a CryptoException or WDJNIException the error is signalled and control falls
			// through to the empty WDBuffer below.
			return new WDBuffer( CipherDispatcher.transform( _cDonnee.getDonneeBinaire(), _iAlgo, _cKey));
		}
		catch( CryptoException _e)
		{
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.signalError( _e.getMessage());
		}
		catch (WDJNIException _e)
		{
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.signalJNIError( _e);
		}
		finally
		{
			contexte.release();
		}
		return new WDBuffer();
	}
	
	public static WDObjet hashFichier( final int _iAlgo, final String _sFichier)
	{
		return hashFichier( _iAlgo, _sFichier, null);
	}
	
	public static WDObjet hashFichier( final int _iAlgo, final String _sFichier, final WDObjet _cKey)
	{
		fr.pcsoft.wdjava.core.context.WDContexte contexte = fr.pcsoft.wdjava.core.context.ContextManager.createDefault( CONTEXT_NAMES[0]);
		try
		{
			// The whole file is read into one array before hashing, so memory use grows with the
			// file's size.
			byte[] byteBuffer = fr.pcsoft.wdjava.file.FileUtils.readBytes( _sFichier, (Holder) null);
			// Unlike hashChaine, the digest is wrapped in a WDChaine here.
			return new WDChaine( CipherDispatcher.transform( byteBuffer, _iAlgo, _cKey));
		}
		catch( fr.pcsoft.wdjava.file.TypedFileName fichier)
		{}
		catch( WDJNIException erreur)
		{
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.signalJNIError( erreur);
			// A JNI failure returns an empty WDBuffer, whereas a crypto failure or a caught
			// TypedFileName falls through to the empty WDChaine at the end.
			return new WDBuffer();
		}
		catch( CryptoException _e)
		{
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.signalError( _e.getMessage());
		}
		finally
		{
			contexte.release();
		}
		return new WDChaine();
	}
	
	public static WDBooleen hashVerifieChaine( final int _iAlgo, final WDObjet _cDonnee1, final WDObjet _cDonnee2)
	{
		return hashVerifieChaine( _iAlgo, _cDonnee1, _cDonnee2, null);
	}
	
	public static WDBooleen hashVerifieChaine( final int _iAlgo, final WDObjet _cDonnee1, final WDObjet _cDonnee2, final WDObjet _cKey)
	{
		fr.pcsoft.wdjava.core.context.WDContexte contexte = fr.pcsoft.wdjava.core.context.ContextManager.createDefault( CONTEXT_NAMES[2]);
		try
		{
			// Only the first value is hashed; the second is treated as a finished digest, so
			// passing data plus its own digest yields true.
			byte[] byteBuffer = CipherDispatcher.transform( _cDonnee1.getDonneeBinaire(), _iAlgo, _cKey);
			try
			{
				return new WDBooleen( fr.pcsoft.wdjava.core.types.WDChaine.compareBytes( byteBuffer, _cDonnee2.getDonneeBinaire(), false) == 0);
			}
			catch( RuntimeException erreur)
			{
				// Runtime exceptions from the comparison are rethrown unchanged, and the outer
				// finally still releases the context.
				throw( erreur);
			}
		}
		catch( WDJNIException erreur)
		{
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.signalJNIError( erreur);
			// The result carries the exception's getReturnValue instead of a fixed false.
			return new WDBooleen( erreur.getReturnValue());
		}
		catch (CryptoException _e)
		{
			WDErreurManager.signalError( _e.getMessage());
		}
		finally
		{
			contexte.release();
		}
		// Reached only after a CryptoException, so a crypto failure reads as a mismatch.
		return new WDBooleen( false);
	}
	
	public static WDBooleen hashVerifieFichier( final int _iAlgo, final String _sFichier, final WDObjet _cDonnee)
	{
		return hashVerifieFichier( _iAlgo, _sFichier, _cDonnee, null);
	}

	public static WDBooleen hashVerifieFichier( final int _iAlgo, final String _sFichier, final WDObjet _cDonnee, final WDObjet _cKey)
	{
		fr.pcsoft.wdjava.core.context.WDContexte cont = fr.pcsoft.wdjava.core.context.ContextManager.createDefault( CONTEXT_NAMES[1]);
		try
		{
			byte[] byteBuffer = fr.pcsoft.wdjava.file.FileUtils.readBytes( _sFichier, (Holder) null);
			byteBuffer = CipherDispatcher.transform( byteBuffer, _iAlgo, _cKey);
			// compareBytes returning 0 means equal contents; the file's bytes are hashed, the
			// given value is not.
			return new WDBooleen( fr.pcsoft.wdjava.core.types.WDChaine.compareBytes( byteBuffer, _cDonnee.getDonneeBinaire(), false) == 0);
		}
		catch( fr.pcsoft.wdjava.file.TypedFileName fichier)
		{}
		catch( WDJNIException erreur)
		{
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.signalJNIError( erreur);
			return new WDBooleen( erreur.getReturnValue());
		}
		catch (CryptoException _e)
		{
			WDErreurManager.signalError( _e.getMessage());
		}
		finally
		{
			cont.release();
		}
		// A default-constructed WDBooleen, unlike the explicit false in hashVerifieChaine.
		return new WDBooleen();
	}
	
	// XOR-decodes the characters with a repeating five-value key
	private static String decodeString( final char[] _tabChars)
	{
		int length = _tabChars.length;
		for( int i = 0; length > i; i++)
		{
			char c = _tabChars[i];
			// The key value depends on i % 5, so positions 0, 5, 10 and so on share one value.
			int iMod = i % 5;
			_tabChars[i] = (char) (c ^ (iMod != 0 ? iMod != 1 ? iMod != 2 ? iMod != 3 ? 73 : 97 : 65 : 34 : 98));
		}
		// The input array is overwritten in place, and interning makes equal results share one
		// String instance.
		return new String( _tabChars).intern();
	}
	
	private static char[] toXorChars( final String _s)
	{
		char[] tabChars = _s.toCharArray();
		// Only a one-character string gets this extra XOR; longer or empty strings pass through
		// unchanged.
		if( tabChars.length == 1)
		{
			tabChars[0] ^= 0x49;
		}
		return tabChars;
	}
	
	static
	{
		// Each name goes through toXorChars and then decodeString, in that order.
		CONTEXT_NAMES = new String[]{
				WDAPIHash.decodeString( toXorChars( "")), 
				WDAPIHash.decodeString( toXorChars( "")), 
				WDAPIHash.decodeString( toXorChars( "")), 
				WDAPIHash.decodeString( toXorChars( ""))
			};
	}
}
