package fr.pcsoft.wdjava.pdf;

/**
 * Les exceptions liées au traitement PDF.
 */
public final class PdfException2 extends Exception
 {
	   
    /**
     * Constructeur d'une exception.
     *
     * @param _cause La source du problème.
     */
    public PdfException2(Throwable _cause)
     {
       super(_cause);
     }
    
    /**
     * Constructeur d'une exception.
     *
     * @param _description La description du problème.
     */
    public PdfException2(String _description)
     {
       super(_description);	
     }
   
 }
