/*
 * Supplies a query parser with what it needs about one stored query: naming of its tables by id,
 * its identity and original SQL, and an input stream from getExecWDR that may fail with
 * IOException.
 */
package fr.pcsoft.wdjava.database.hf.requete.parsing;

import java.io.IOException;
import java.io.InputStream;

public interface WDRSource
{
	String getNomFichier(int idTableA);

	String getAliasFichier(int idTableA);

	String getNomFichierWDR();

	String getCodeSQLOriginal();

	String getNomLogique();

	int getIdWDR();

	InputStream getExecWDR() throws IOException;

	public void release();
}
