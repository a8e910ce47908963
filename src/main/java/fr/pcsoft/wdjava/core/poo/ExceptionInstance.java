/*
 * Wraps a caught Exception as a class instance on which every property, index, element, member and
 * method access fails. Each overridden setter, getter and invoke method calls reportError, which
 * raises a programming error carrying the wrapped exception's message through WDErreurManager;
 * getters then return null. The member registry given to the constructor only goes to the
 * WDInstance superclass, and the exception is the only state this class adds.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

public class ExceptionInstance extends WDInstance {

	/**
	 * Référence vers l'exception originale.
	 */
	private Exception	exception;
	
	/**
	 * Méthode permettant de générer l'erreur de programmation en remontant l'erreur.
	 */
	private void reportError() {
		// Every override below funnels here, so the error raised always carries the message of the
		// exception stored by the constructor.
		WDErreurManager.raiseError(exception.getMessage());
	}
	/**
	 * Constructeur.
	 * @param p_refMembreHolder Référence vers le registre des membres de la classe.
	 * @param p_exception Référence vers l'exception qui contient l'information sur l'erreur.
	 */
	public ExceptionInstance(WDMemberHolder p_refMembreHolder, Exception p_exception) {
		super(p_refMembreHolder);
		// The exception itself is stored rather than its message, so getMessage is only read when
		// an access actually raises the error.
		exception = p_exception;
	}

	/**
	 * The six setProp overloads (boolean, double, WDObjet, int, String, long) ignore both the
	 * property and the value and only raise the error.
	 */
	@Override
	public void setProp(EWDPropriete p_propriete, boolean p_bValue) {
		reportError();
	}

	@Override
	public WDObjet get(WDObjet p_refIndice) {
		reportError();
		// If raiseError hands control back, the caller receives null, as with every getter here.
		return null;
	}

	@Override
	public WDObjet get(int p_iIndice) {
		reportError();
		return null;
	}

	@Override
	public void setProp(EWDPropriete p_propriete, double p_dValue) {
		reportError();
	}

	@Override
	public void setProp(EWDPropriete p_propriete, WDObjet p_refValue) {
		reportError();
	}

	@Override
	public WDObjet get(int p_iIndice, int p_iPropriete) {
		reportError();
		return null;
	}

	@Override
	public WDObjet getProp(EWDPropriete p_propriete) {
		reportError();
		return null;
	}

	@Override
	public WDObjet invoquerMethode(String p_strNomMembre, String[] p_tabStrParametreNommes, WDObjet... p_tabRefParametres) {
		reportError();
		return null;
	}

	@Override
	public void setProp(EWDPropriete p_propriete, int p_iValue) {
		reportError();
	}

	@Override
	public WDObjet getElement(String p_strNomElement, boolean p_bRechercheRecursive) {
		reportError();
		return null;
	}

	@Override
	public void setProp(EWDPropriete p_propriete, String p_strValue) {
		reportError();
	}

	@Override
	public void setProp(EWDPropriete p_propriete, long p_lValue) {
		reportError();
	}

	@Override
	public WDObjet get(WDObjet p_refIndice, int p_iPropriete) {
		reportError();
		return null;
	}

	@Override
	public WDObjet getElement(String p_strNomElement) {
		reportError();
		return null;
	}

	@Override
	public WDObjet getMembre(String p_strNomElement) {
		reportError();
		return null;
	}

	@Override
	public WDObjet invoquerMethode(String p_strNomMethode, WDObjet... p_tabRefParametres) {
		reportError();
		return null;
	}
	


}
