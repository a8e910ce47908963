/*
 * Checked exception carrying a MathMatrix error code. Its message is the text getErrorMessage
 * gives for that code, which is empty for an unknown code.
 */
package fr.pcsoft.wdjava.math;

/**
 * Erreur d'une opération sur les matrices : porte le code d'erreur de la matrice (voir MathMatrix.ERR_*).
 */
public class MathException extends Exception
{
	private final int errorCode;

	public MathException(final int errorCode)
	{
		super(MathMatrix.getErrorMessage(errorCode));
		this.errorCode = errorCode;
	}

	public final int getErrorCode()
	{
		return errorCode;
	}
}
