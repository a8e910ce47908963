/*
 * Names the Android releases the framework tells apart, each paired with the API level that
 * getNumero returns.
 */
package fr.pcsoft.wdjava.core.annotation;

/**
 * Versions d'Android (niveau d'API) que le framework distingue.
 */
public enum AndroidVersion
{
	ECLAIR(5),
	FROYO(8),
	GINGERBREAD(9),
	GINGERBREAD_MR1(10),
	HONEYCOMB(11),
	ICE_CREAM_SANDWICH(14),
	JELLY_BEAN(16),
	JELLY_BEAN_MR1(17),
	JELLY_BEAN_MR2(18),
	KIT_KAT(19),
	LOLLIPOP(21),
	LOLLIPOP_MR1(22),
	MARSHMALLOW(23),
	NOUGAT(24),
	OREO(26),
	PIE(28),
	/**
	 * The constants run in rising API-level order, from 5 to 29, so ordinal order matches level
	 * order.
	 */
	ANDROID10(29);

	private final int numero;

	AndroidVersion(int numero)
	{
		this.numero = numero;
	}

	/**
	 * @return le niveau d'API Android de la version
	 */
	public int getNumero()
	{
		return numero;
	}
}
