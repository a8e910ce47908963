package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.ui.utils.ChampUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.error.ObjectException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.champs.ChampAvecAttributs;
import fr.pcsoft.wdjava.ui.champs.AttributeDescriptor;
import fr.pcsoft.wdjava.ui.champs.table.WDTable;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn;
import fr.pcsoft.wdjava.ui.champs.repetition.WDAttributZR;
import fr.pcsoft.wdjava.ui.champs.repetition.WDRuptureZR;
import fr.pcsoft.wdjava.ui.UIComponent;

public class WDAPITable extends WDAPITable_Commun {

	/**
	 * Retourne l'indice de ligne, l'indice de colonne ou le nom de la colonne
	 * situé aux coordonnées spécifiées.
	 * 
	 * @param table
	 *            nom de la table
	 * @param mode
	 *            spécifie l'information à retourner
	 *            <ul>
	 *            <li><code>1</code> : indice de ligne
	 *            <li><code>2</code> : indice de colonne
	 *            <li><code>3</code> : nom de la colonne
	 *            </ul>
	 *            <br>
	 *            Le mode peut être combiné avec le drapeau <code>0x10000</code>,
	 *            qui change l'interprétation des coordonnées.
	 * @param x
	 *            abscisse du point
	 * @param y
	 *            ordonnée du point
	 * @return Retourne le numéro de la ligne ou de la colonne ou le nom de la
	 *         colonne.<br>
	 *         Retourne -1 si aucune colonne n'a été trouvée en cet endroit, ou
	 *         une chaîne vide en mode nom de colonne. 
	 */
	public static final WDObjet tableInfoXY(WDObjet table, int mode, int x, int y) {
		WDContexte wdContexte = ContextManager.create(WDAPITable.encodedStrings[14],12);
		try {
			WDTable _table = getTableComponent(table,1,WDTable.class);
			boolean isByComposant = (mode & 0x10000) == 0x10000;
			if (isByComposant) {
				mode -= 0x10000;
			}
			switch (mode) {
				case 1 :
					return new WDEntier4(WDConversions.toOneBased(_table.getRowAtPoint(x,y,isByComposant)));
				case 2 :
					TableColumn _tableColumn = _table.getColumnAtPoint(x,y,isByComposant);
					return new WDEntier4(_tableColumn!=null?WDConversions.toOneBased(_tableColumn.getCreationIndex()):-1);
				case 3 :
					_tableColumn = _table.getColumnAtPoint(x,y,isByComposant);
					return new WDChaine( _tableColumn!=null?_tableColumn.getName():"");
				default :
					WDErreurManager.raiseError(Messages.getMessage(WDAPITable.encodedStrings[13],String.valueOf(mode)));
			}

		}
		finally {
			wdContexte.release();
		}
		return null;
	}

	public static final WDBooleen tableAjoutEnCours(WDObjet table) {
		WDContexte wdContexte = ContextManager.create(encodedStrings[11],12);
		try {
			WDTable _table = getTableComponent(table,1,WDTable.class);
			return new WDBooleen(_table.isLoadingViewVisible());
		}
		finally {
			wdContexte.release();
		}
	}

	protected static <T extends UIComponent> T findZoneOfType(WDObjet table, int nArg, Class<T> clazz) {
		try {
			return (T) ChampUtils.getChamp(table,clazz);
		} catch(MessageException ee) {
			WDErreurManager.raiseError(new String[] {Messages.getMessage(encodedStrings[5],String.valueOf(nArg)),ee.getMessage()});
		} catch (ObjectException ee) {
			if(clazz == WDAttributZR.class) {
				// Un champ peut aussi désigner son premier attribut
				ChampAvecAttributs _champ = table.checkType(ChampAvecAttributs.class);
				if(_champ != null) {
					AttributeDescriptor _zr = _champ.getPremierAttribut();
					if(_zr instanceof WDAttributZR)
						return  (T)_zr;
				}
				WDErreurManager.raiseError(new String[] {Messages.getMessage(encodedStrings[5],String.valueOf(nArg)),ee.buildErrorMessage(1015)});
			} else {
				WDErreurManager.raiseError(new String[] {Messages.getMessage(encodedStrings[5],String.valueOf(nArg)),ee.buildErrorMessage(1014)});
			}
		}
		return  null;
	}

	/**
	 * Retourne une <b>chaîne</b> contenant la liste des colonnes filtrées dans
	 * la table <i>table</i>.
	 * 
	 * @param table
	 *            nom de la table
	 * @return Retourne une chaîne contenant les noms des colonnes filtrées.
	 */
	public static final synchronized WDChaine tableColonnesFiltrees( WDObjet table) {
		WDContexte wdContexte = ContextManager.create(encodedStrings[1],12);
		try {
			WDTable _table = getTableComponent(table,1,WDTable.class);
			return new WDChaine(_table.getFilteredColumnsList());
		}
		finally {
			wdContexte.release();
		}
	}

	/**
	 * Enroule ou déroule une rupture de la table spécifiée.
	 * 
	 * @param table
	 *            nom de la table
	 * @param indiceRupture
	 *            indice de la rupture dans la hiérarchie. Le défaut est -1.
	 * @return Retourne <b>Vrai</b> si la rupture a bien été traitée, <b>Faux</b>
	 *         sinon.
	 */
	public static WDObjet tableEnrouleDeroule(WDObjet table, int indiceRupture) {
		return tableEnrouleDeroule(table,indiceRupture,null);
	}

	/**
	 * Indique si l'indicateur de rafraichissement doit être affiché au
	 * rafraichissement.
	 * 
	 * @param table
	 *            nom de la table
	 * @param montreIndicateurRafraichissement
	 *            mode de vue
	 */
	public static final void tableRafraichissementVisible(WDObjet table,boolean montreIndicateurRafraichissement) {
		WDContexte wdContexte = ContextManager.create(WDAPITable.encodedStrings[4],12);
		try {
			WDTable _table = getTableComponent(table,1,WDTable.class);
			_table._tableRafraichissementVisible(montreIndicateurRafraichissement);
		}
		finally {
			wdContexte.release();
		}
	}

	/**
	 * Indique si une saisie est en cours dans une colonne de la table.
	 * 
	 * @param table
	 *            nom de la table
	 * @return Retourne <b>Vrai</b> si une colonne est en cours de saisie. <br>
	 *         Retourne <b>Faux</b> sinon.
	 */
	public static final WDObjet tableSaisieEnCours( WDObjet table) {
		WDContexte wdContexte = ContextManager.create(encodedStrings[3],12);
		try {
			WDTable _table = getTableComponent(table,1,WDTable.class);
			return new WDBooleen((_table.getEditingColumnIndex() < 0?false:true));
		}
		finally {
			wdContexte.release();
		}
	}

	/**
	 * Retourne l'indice de la colonne où se trouve le curseur de saisie.
	 * 
	 * @param table
	 *            nom de la table
	 * @return Retourne un numéro de colonne.
	 * @see WDAPITable#tableSaisieEnCours(WDObjet)
	 */
	public static final WDEntier4 colonneEnCours( WDObjet table) {
		WDContexte wdContexte = ContextManager.create(encodedStrings[10],12);
		try {
			WDTable _table = getTableComponent(table,1,WDTable.class);
			return new WDEntier4(WDConversions.toOneBased(_table.getEditingColumnIndex()));
		}
		finally {
			wdContexte.release();
		}
	}

	/**
	 * Déroule une rupture de la table spécifiée.
	 * 
	 * @param table
	 *            nom de la table
	 */
	public static void tableDeroule(WDObjet table) {
		tableDeroule(table,-1);
	}

	/**
	 * Déroule une rupture de la table spécifiée.
	 * 
	 * @param table
	 *            nom de la table
	 * @param indiceRupture
	 *            indice de la rupture dans la hiérarchie. Le défaut est -1.
	 */
	public static synchronized void tableDeroule(WDObjet table, int indiceRupture) {
		WDContexte wdContexte = ContextManager.createDefault(encodedStrings[18]);
		try {
			WDTable _table = getTableComponent(table,1,WDTable.class);
			_table.deroulerRupure(indiceRupture,null);
		}
		finally {
			wdContexte.release();
		}
	}

	/**
	 * Permet de spécifier si une table est en cours d'ajout.
	 * 
	 * @param table
	 *            nom de la table
	 * @param ajoutActif
	 *            activation d'un ajout sur la table
	 */
	public static final void tableAjoutEnCours(WDObjet table, boolean ajoutActif) {
		WDContexte wdContexte = ContextManager.create(WDAPITable.encodedStrings[11],12);
		try {
			WDTable _table = getTableComponent(table,1,WDTable.class);
			_table.setLoadingViewVisible(ajoutActif);
		}
		finally {
			wdContexte.release();
		}
	}

	/**
	 * Restaure la position et la sélection de la table.
	 * 
	 * @param table
	 *            nom de la table
	 */
	public static void tableRestaurePositionEtSelection(WDObjet table) {
		tableRestaurePositionEtSelection(table,null);
	}

	/**
	 * Restaure la position et la sélection de la table.
	 * 
	 * @param table
	 *            nom de la table
	 * @param sauvegarde
	 *            sauvegarde à restaurer
	 */
	public static void tableRestaurePositionEtSelection(WDObjet table, String sauvegarde)	{
		WDContexte wdContexte = ContextManager.create(encodedStrings[0],12);
		try {
			WDTable _table = findZoneOfType(table,1,WDTable.class);
			_table.restorePositionAndSelection(sauvegarde);
		}
		finally {
			wdContexte.release();
		}
	}

	/**
	 * Enroule ou déroule une rupture de la table spécifiée.
	 * 
	 * @param table
	 *            nom de la table
	 * @param indiceRupture
	 *            indice de la rupture dans la hiérarchie. Le défaut est -1.
	 * @param rupture
	 *            rupture à enrouler / dérouler
	 * @return Retourne <b>Vrai</b> si la rupture a bien été traitée, <b>Faux</b>
	 *         sinon.
	 */
	public static WDObjet tableEnrouleDeroule(WDObjet table, int indiceRupture, WDObjet rupture) {
		WDContexte wdContexte = ContextManager.create(encodedStrings[7],12);
		try {
			WDTable _table = getTableComponent(table,1,WDTable.class);
			WDRuptureZR _rupture = rupture != null?getRuptureZR(rupture,1):null;
			return new WDBooleen(_table.enroulerDeroulerRupure(indiceRupture,_rupture));
		}
		finally {
			wdContexte.release();
		}
	}

	/**
	 * Déroule toutes les ruptures de la table spécifiée.
	 * 
	 * @param table
	 *            nom de la table
	 */
	public static synchronized void tableDerouleTout( WDObjet table) {
		WDContexte wdContexte = ContextManager.createDefault(encodedStrings[2]);
		try {
			WDTable _table = getTableComponent(table,1,WDTable.class);
			_table.deroulerTout();
		}
		finally {
			wdContexte.release();
		}
	}

	/**
	 * Enroule toutes les ruptures de la table spécifiée.
	 * 
	 * @param table
	 *            nom de la table
	 */
	public static synchronized void tableEnrouleTout( WDObjet table) {
		WDContexte wdContexte = ContextManager.createDefault(encodedStrings[15]);
		try {
			WDTable _table = getTableComponent(table,1,WDTable.class);
			_table.enroulerTout();
		}
		finally {
			wdContexte.release();
		}
	}

	private static final WDRuptureZR getRuptureZR( WDObjet rupture, int nArg) {
		try {
			return ChampUtils.getChamp(rupture,WDRuptureZR.class);
		} catch(MessageException ee) {
			WDErreurManager.raiseError(new String[] {Messages.getMessage(encodedStrings[5],String.valueOf(nArg)),ee.getMessage()});
		} catch (ObjectException ee) {
			WDErreurManager.raiseError(new String[] {Messages.getMessage(encodedStrings[5],String.valueOf(nArg)),ee.buildErrorMessage(1014)});
		}
		return  null;
	}

	/**
	 * Déclenche la modification d'une cellule de la table.
	 * 
	 * @param objet
	 *            nom de la table
	 * @param numeroLigne
	 *            indice de ligne (la première ligne a un indice égal à 1)
	 * @return Retourne <b>Vrai</b> si la cellule peut être éditée. <br>
	 *         Retourne <b>Faux</b> sinon.
	 */
	
	public static final WDObjet tableDonneFocus(WDObjet objet, int numeroLigne) {
		return tableDonneFocus(objet, numeroLigne, null);
	}

	
	public static final WDObjet tableDonneFocus(WDObjet objet, int numeroLigne, WDObjet colonne) {
		WDContexte wdContexte = ContextManager.create(encodedStrings[12],12);
		try {
			WDTable _table = getTableComponent(objet,1,WDTable.class);
			TableColumn _tableColumn = getColumn(colonne,3);
			return new WDBooleen(_table.editCell(WDConversions.toZeroBased(numeroLigne), _tableColumn));
		}
		finally {
			wdContexte.release();
		}
	}

	
	public static final WDObjet tableDonneFocus(WDObjet objet) {
		return tableDonneFocus(objet, 1, null);
	}

	/**
	 * Retourne l'indice d'une rupture de la zone répétée.
	 * 
	 * @param rupture
	 *            rupture
	 * @param noElement
	 *            indice passé à la zone répétée
	 * @return Retourne l'indice de la rupture.
	 */
	public static final WDEntier4 tableIndiceRupture(WDObjet rupture, int noElement) {
		WDContexte wdContexte = ContextManager.create(encodedStrings[9],12);
		try {
			WDRuptureZR _rupture = getRuptureZR(rupture,1);
			return new WDEntier4(_rupture.getZoneRepetee().getIndiceRupture(_rupture,noElement));
		}
		finally {
			wdContexte.release();
		}
	}

	/**
	 * Annule le filtre actif sur la colonne ou sur la table spécifié.
	 * 
	 * @param table
	 *            nom de la table
	 */
	
	public static final void tableDesactiveFiltre( WDObjet table) {
		WDContexte wdContexte = ContextManager.create(encodedStrings[8],12);
		try {
			WDTable _table;
			try{
				// L'objet peut désigner une colonne ou la table elle-même
				_table = getColumn(table,1).getTable();
			}catch(WDException e){
				_table = getTableComponent(table,1,WDTable.class);
			}
			_table.cancelFilter();
		}
		finally {
			wdContexte.release();
		}
	}

	/**
	 * Retourne l'indice de la rupture courante.
	 * 
	 * @param table
	 *            nom de la table
	 * @return Retourne l'indice de la rupture courante.
	 */
	public static final WDEntier4 tableIndiceRupture(WDObjet table) {
		return tableIndiceRupture(table, -1);
	}

	/**
	 * Retourne <b>Vrai</b> si l'indicateur de rafraichissement est configuré
	 * pour être affiché au rafraichissement.
	 * 
	 * @param table
	 *            nom de la table
	 * @return Retourne <b>Vrai</b> si l'indicateur de rafraichissement est visible.
	 */
	public static final WDBooleen tableRafraichissementVisible( WDObjet table) {
		WDContexte wdContexte = ContextManager.create(WDAPITable.encodedStrings[4],12);
		try {
			WDTable _table = getTableComponent(table,1,WDTable.class);
			return _table._tableRafraichissementVisible();
		}
		finally {
			wdContexte.release();
		}
	}

	/**
	 * Sauvegarde la position et la sélection de la table.
	 * 
	 * @param table
	 *            nom de la table
	 * @return Sauvegarde sous forme de chaîne.
	 */
	public static WDObjet tableSauvePositionEtSelection(WDObjet table) {
		WDContexte wdContexte = ContextManager.create(encodedStrings[17],12);
		try {
			WDTable _table = findZoneOfType(table,1,WDTable.class);
			return new WDChaine(_table.createPositionAndSelectionBackup());
		}
		finally {
			wdContexte.release();
		}
	}

	/**
	 * Active un filtre sur la colonne spécifiée.
	 * 
	 * @param colonne
	 *            colonne à filtrer
	 * @param typeFiltre
	 *            type de filtre
	 * @param valeur
	 *            valeur du filtre
	 */
	public static final void tableActiveFiltre(WDObjet colonne, int typeFiltre, String valeur) {
		WDContexte wdContexte = ContextManager.create(encodedStrings[6],12);
		try {
			TableColumn _tableColumn = getColumn(colonne,1);
			_tableColumn.getTable().filter(_tableColumn, typeFiltre, valeur, true);
		}
		finally {
			wdContexte.release();
		}
	}

	/**
	 * Enroule une rupture de la table spécifiée.
	 * 
	 * @param table
	 *            nom de la table
	 */
	public static void tableEnroule(WDObjet table) {
		tableEnroule(table,-1);
	}

	/**
	 * Enroule une rupture de la table spécifiée.
	 * 
	 * @param table
	 *            nom de la table
	 * @param indiceRupture
	 *            indice de la rupture dans la hiérarchie. Le défaut est -1.
	 */
	public static synchronized void tableEnroule(WDObjet table, int indiceRupture) {
		WDContexte wdContexte = ContextManager.createDefault(encodedStrings[16]);
		try {
			WDTable _table = getTableComponent(table,1,WDTable.class);
			_table.enroulerRupure(indiceRupture,null);
		}
		finally {
			wdContexte.release();
		}
	}

	/**
	 * Enroule ou déroule une rupture.
	 * 
	 * @return Retourne <b>Vrai</b> si la rupture a bien été traitée, <b>Faux</b>
	 *         sinon.
	 */
	public static WDObjet tableEnrouleDeroule() {
		return tableEnrouleDeroule(null, -1, null);
	}

	private static final String encodedStrings[] = new String[] {
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars(""))};
	private static String decode(char[] tab0) {
		for (int i = 0, fin = tab0.length; fin > i; i++) {
			tab0[i] = (char) (tab0[i] ^ (new int[] {20, 72, 59, 76, 19})[i % 5]);
		}
		return new String(tab0).intern();
	}

	private static char[] toXorChars(String src) {
		final char[] tmpChars = src.toCharArray();
		if(tmpChars.length == 1) tmpChars[0] ^= (char)19;
		return tmpChars;
	}


}
