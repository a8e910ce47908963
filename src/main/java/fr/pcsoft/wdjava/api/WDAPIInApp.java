package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.annotation.MethodTypeAnnotation;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.inappbilling.BillingException;
import fr.pcsoft.wdjava.inappbilling.InAppBillingManager;
import fr.pcsoft.wdjava.inappbilling.WDIABProduct;

public class WDAPIInApp {

	private static final int PRODUCT_TYPE_CODE = 5;

	private static final String[] encodedStrings = new String[] {
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer(""))
	};

	/**
	 * Lance l'achat d'un produit.
	 * 
	 * @param produit Le produit à acheter.
	 * @return Vrai si l'opération a pu être lancée, sinon Faux.
	 */
	/*Booléen*/ @MethodTypeAnnotation(type = AndroidVersion.FROYO)
	public static final /*WDBooleen*/ WDBooleen inAppAcheteProduit(final /*WDObjet*/WDObjet produit, final Marker2 bDemanderConfirmation) {
		final WDContexte contexte = ContextManager.createChecked(encodedStrings[1], 45, AndroidVersion.FROYO.getNumero());
		boolean resultat = true;
		try {
			// Effectue l'opération d'achat
			InAppBillingManager.buy(findProduct(produit, 1), bDemanderConfirmation);
		} catch (final BillingException e) {
            WDErreurManager.signalError(contexte, e.getMessage(), e.getDetails());
			resultat = false;
		} finally {
			contexte.release();
		}
		return new /*WDBooleen*/WDBooleen(resultat);
	}

	/**
	 * Récupère les informations liées à des produits.
	 * 
	 * @param clésProduits Les produits concernés.
	 * @return Vrai si l'opération a pu être lancée, sinon Faux.
	 */
	/*Booléen*/ @MethodTypeAnnotation(type = AndroidVersion.FROYO)
	public static final /*WDBooleen*/ WDBooleen inAppListeInfoProduit(final /*WDObjet*/WDObjet clésProduits, final Marker2 callback) {
		// Effectue l'opération de récupération des détails sur les produits
		final WDContexte contexte = ContextManager.createChecked(encodedStrings[5], PRODUCT_TYPE_CODE, AndroidVersion.FROYO.getNumero());
		boolean resultat = true;
		try {
			InAppBillingManager.getSkuDetails(clésProduits, callback);
		} catch (final BillingException e) {
            WDErreurManager.signalError(contexte, e.getMessage(), e.getDetails());
			resultat = false;
		} finally {
			contexte.release();
		}
		return new /*WDBooleen*/WDBooleen(resultat);
	}

	/**
	 * Liste les achats effectués.
	 * 
	 * @param callback Procédure appelée avec le résultat.
	 * @return Vrai si l'opération a pu être lancée, sinon Faux.
	 */
	/*Booléen*/ @MethodTypeAnnotation(type = AndroidVersion.FROYO)
	public static final /*WDBooleen*/ WDBooleen inAppListeAchat(final Marker2 callback, final int listeAchats) {
		// Effectue l'opération de listing des achats
		final WDContexte contexte = ContextManager.createChecked(encodedStrings[6], PRODUCT_TYPE_CODE, AndroidVersion.FROYO.getNumero());
		boolean resultat = true;
		try {
			InAppBillingManager.queryPurchases(listeAchats, callback);
		} catch (final BillingException e) {
            WDErreurManager.signalError(contexte, e.getMessage(), e.getDetails());
			resultat = false;
		} finally {
			contexte.release();
		}
		return new /*WDBooleen*/WDBooleen(resultat);
	}

	/*Booléen*/ public static final /*WDBooleen*/ WDBooleen inAppListeAchat(final Marker2 bDuJour) {
		return inAppListeAchat(bDuJour, (int)0);
	}

	/**
	 * Consomme l'achat d'un produit.
	 * 
	 * @param produit Le produit ou son identifiant.
	 * @return Vrai si l'opération a pu être lancée, sinon Faux.
	 */
	/*Booléen*/ @MethodTypeAnnotation(type = AndroidVersion.FROYO)
	public static final /*WDBooleen*/ WDBooleen inAppConsommeProduit(final /*WDObjet*/WDObjet produit, final /*Chaîne*/String signature,final Marker2 callback) {
		// on effectue l'opération de consommation du produit
		final WDContexte contexte = ContextManager.createChecked(encodedStrings[0], PRODUCT_TYPE_CODE, AndroidVersion.FROYO.getNumero());
		boolean resultat = true;
		try {
			final WDIABProduct iabsku = produit.checkType(WDIABProduct.class);
			InAppBillingManager.consumeItem(iabsku != null?iabsku.getIdentifier():produit.getString(),signature, callback);
		} catch (final BillingException e) {
            WDErreurManager.signalError(contexte, e.getMessage(), e.getDetails());
			resultat = false;
		} finally {
			contexte.release();
		}
		return new /*WDBooleen*/WDBooleen(resultat);
	}

	/**
	 * Ramène le produit passé en paramètre, signale une erreur s'il n'en est pas un.
	 * @param produit Le paramètre WL représentant le produit
	 * @param numeroParam Numéro du paramètre (pour les messages d'erreur)
	 */
	private static final WDIABProduct findProduct(final WDObjet produit,final int numeroParam) {
		// Récupère le produit à partir du WL
		final WDIABProduct iabsku = (produit != null)?produit.checkType(WDIABProduct.class):null;
		
		// Génère une erreur si erreur de paramètres
		if (iabsku == null) {
			WDErreurManager.raiseError(
				Messages.getMessage(encodedStrings[4],String.valueOf(numeroParam)),
				Messages.getMessage(encodedStrings[3],produit !=  null?produit .getNomType():"",Messages.getFormattedText(encodedStrings[2]))
			);
		}
		
		return iabsku;
	}

	private static String decryptString(char[] p1) {
		int len = p1.length;
		for (int i=0; i < len; i++) {
			switch (i%5) {
				case 0: p1[i] = (char)(p1[i] ^ 0x7e);	break;
				case 1: p1[i] = (char)(p1[i] ^ 0x3d);	break;
				case 2: p1[i] = (char)(p1[i] ^ 0x15);	break;
				case 3: p1[i] = (char)(p1[i] ^ 0x1a);	break;
				case 4: p1[i] = (char)(p1[i] ^ 0x76);	break;
			}
		}
		return new String(p1).intern();
	}

	private static char[] toDecryptBuffer(String p1) {
		char[] toDecrypt = p1.toCharArray();
		if (toDecrypt.length==1) {
			toDecrypt[0] = (char)(toDecrypt[0] ^ 0x76);
		}
		return toDecrypt;
	}
}
