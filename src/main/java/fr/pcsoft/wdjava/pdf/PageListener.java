package fr.pcsoft.wdjava.pdf;

public interface PageListener
 {
	/**
	 * Appelé à chaque fois qu'une page est mise en forme
	 * et a été échantillonnée avec succès.
	 * @param _slice la portion de page concernée
	 */
	void onPage( PageSlice _slice );
	
	/**
	 * Appelé en cas d'erreur
	 * @param _erreur L'erreur
	 */
	void onError( String _erreur );	
	
}
