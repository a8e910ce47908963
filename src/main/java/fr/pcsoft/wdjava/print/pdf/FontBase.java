package fr.pcsoft.wdjava.print.pdf;

import fr.pcsoft.wdjava.core.utils.StringUtils;

public abstract class FontBase {
    protected float boundsTop = 0f;
    protected float boundsRight;
    protected float boundsBottom;
    protected float boundsLeft;
    protected float underlinePosition = 0f;
    protected float underlineThickness = 0f;
    protected int[] charWidths = null;
    protected int fixedWidth = -1;

	/**
	 * <p>getFirstChar.</p>
	 *
	 * @return a int.
	 */
	public abstract int getFirstChar();
    /**
	 * <p>getLastChar.</p>
	 *
	 * @return a int.
	 */
	public abstract int getLastChar();
    
    /**
	 * <p>getName3.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public abstract String getName3();
    /**
	 * <p>getEncoding2.</p>
	 *
	 * @return a {@link fr.pcsoft.wdjava.print.pdf.FontEncoding} object.
	 */
	public abstract FontEncoding getEncoding2();

    // Returns the fixed width if set, else the table width, or 0 outside the table
    /**
     * <p>Getter for the field <code>charWidth</code>.</p>
     *
     * @param ch a char.
     * @return a int.
     */
    public final int getCharWidth(char ch) {
        if (fixedWidth > 0) return fixedWidth;
        
        final int fc = getFirstChar();
        final int lc = getLastChar();
        
        final int c = StringUtils.toCharCode(ch);
        if (c<fc || c>lc) return 0;
        return charWidths[c-fc];
    }

    // Clears any previously loaded information
    /**
     * <p>reset.</p>
     */
    public void reset() {
        clearCachedData();
    }

    /**
     * Retourne la limite basse.
     *
     * @return a double.
     */
    public final double getBoundsBottom() {
        return this.boundsBottom;
    }

    // Clears the cached character width and metrics data
    protected final void clearCachedData(){
        boundsTop = 0;
        boundsLeft = boundsRight = boundsBottom = underlinePosition = underlineThickness = 0;
        charWidths = null;
        fixedWidth = -1;
    }

	/**
	 * <p>hasMetrics.</p>
	 *
	 * @return a boolean.
	 */
    public final boolean hasMetrics(){
        return boundsLeft != 0.0f
            || boundsBottom != 0.0f
            || boundsRight != 0.0f
            || boundsTop != 0.0f;
    }

	/**
	 * <p>loadMetrics.</p>
	 */
    protected abstract void loadMetrics() ;
    
    /**
     * Retourne QCTHaut
     *
     * @return a double.
     */
    public final double getBoundsTop() {
        return this.boundsTop;
    }

    /**
     * Retourne QCTgauche
     *
     * @return a double.
     */
    public final double getBoundsLeft() {
        return this.boundsLeft;
    }

    /**
     * Retourne QCTDroite
     *
     * @return a double.
     */
    public final double getBoundsRight() {
        return this.boundsRight;
    }
}
