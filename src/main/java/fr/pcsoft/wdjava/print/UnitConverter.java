package fr.pcsoft.wdjava.print;

/**
 * <p>Classe utilitaire r&eacute;alisant des conversions entre diff&eacute;rentes unit&eacute;es.</p>
 * 
 *
 */
public class UnitConverter {
	private static final double POINT_POUCE = 72d;
	private static final double POUCE_POINT = 1d/POINT_POUCE;
	private static final double POUCE_MM = 1d/25.4;
	private static final double MM_POUCE = 25.4;
	
	/**
	 * <p>ptToMm.</p>
	 *
	 * @param pt a double.
	 * @return a double.
	 */
	public static final double ptToMm(double pt)
	{
		return pt * POUCE_POINT * MM_POUCE;
	}
	/**
	 * <p>ptToMm.</p>
	 *
	 * @param x a double.
	 * @param dpi a double.
	 * @param stretchFactor a double.
	 * @return a double.
	 */
	public static final double ptToMm(double x, double dpi, double stretchFactor)
	{
		return x;
	}
	/**
	 * <p>inchToMm.</p>
	 *
	 * @param pouce a double.
	 * @return a double.
	 */
	public static final double inchToMm(double pouce)
	{
		return pouce * MM_POUCE;
	}
	/**
	 * <p>inchToMm.</p>
	 *
	 * @param pouce a double.
	 * @param dpi a double.
	 * @param stretchFactor a double.
	 * @return a double.
	 */
	public static final double inchToMm(double pouce, double dpi, double stretchFactor)
	{
		return pouce;
	}
	/**
	 * <p>mmToPt.</p>
	 *
	 * @param mm a double.
	 * @return a double.
	 */
	public static final double mmToPt(double mm)
	{
		return mm * POUCE_MM * POINT_POUCE;
	}
	/**
	 * <p>inchToPt.</p>
	 *
	 * @param pouce a double.
	 * @return a double.
	 */
	public static final double inchToPt(double pouce)
	{
		return pouce * POINT_POUCE;
	}
	
	/**
	 * <p>ptToInch.</p>
	 *
	 * @param point a double.
	 * @return a double.
	 */
	public static final double ptToInch(double point)
	{
		return point * POUCE_POINT;
	}
}
