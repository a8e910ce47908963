package fr.pcsoft.wdjava.core.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip/ungzip utility
 */
public class GzipUtils
{
	/**
	 * ungzip
	 * 
	 * @param src
	 *           tableau d'octets compressé
	 * @return tableau d'octet décompressé ou null en cas d'erreur
	 */
	public static final byte[] gunzip( byte[] src )
	{
		if( ( src == null ) || ( src.length == 0 ) )
			return src;
		final ByteArrayInputStream srcStream = new ByteArrayInputStream( src );
		GZIPInputStream gzip = null;
		final ByteArrayOutputStream outStream = new ByteArrayOutputStream( src.length );
		try
		{
			gzip = new GZIPInputStream( srcStream );
			final byte[] buffer = new byte[4096];
			int len = 0;
			while( ( len = gzip.read( buffer ) ) > 0 )
				outStream.write( buffer, 0, len );

			outStream.flush();
			return outStream.toByteArray();
		}
		catch( Exception e )
		{}
		finally
		{
			StreamUtils.closeQuietly( outStream );
			StreamUtils.closeQuietly( gzip );
		}
		return null;
	}

	/**
	 * gzip
	 * 
	 * @param src
	 *           tableau d'octets d'origine
	 * @return table d'octets compressé ou null en cas d'erreur
	 */
	public static final byte[] gzip( byte[] src )
	{
		if( ( src == null ) || ( src.length == 0 ) )
			return src;
		final ByteArrayOutputStream out = new ByteArrayOutputStream( src.length / 2 );
		GZIPOutputStream gzip = null;
		try
		{
			try
			{
				gzip = new GZIPOutputStream( out );
				gzip.write( src );
				out.flush();
			}
			catch( Exception exc )
			{
				return null;
			}
			finally
			{
				// closing the gzip stream writes its trailer before the bytes are read
				StreamUtils.closeQuietly( gzip );
			}
			return out.toByteArray();
		}
		finally
		{
			StreamUtils.closeQuietly( out );
		}
	}
}
