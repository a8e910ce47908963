package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.error.ObjectException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.ChampBase2;
import fr.pcsoft.wdjava.ui.champs.LineMoveException;
import fr.pcsoft.wdjava.ui.champs.table.WDTable;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn;
import fr.pcsoft.wdjava.ui.utils.ChampUtils;

/**
 * API contenant les fonctions communes pour la gestion des tables.
 */
public class WDAPITable_Commun
{

	/**
	 * Contexte de code.
	 */
	protected final static int contextType=12;
	
	
	private static final String[] $qs=
		{
			decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),
			decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),
			decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),
			decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),
			decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),decode( toXorChars( "" ) ),
			decode( toXorChars( "" ) ),decode( toXorChars( "" ) )
		};



	/**
	 * Fonction qui renvoie l'indice d'une colonne d'un champ table à partir de son nom.
	 * Cette fonction renvoie un entier (Entier4)
	 * @param control Champ table à interroger. 
	 * @param nomColonne Le nom de la colonne recherchée.
	 * @param mode Le type d'indice : <UL>
	 * <LI>0 --> Position d'affichage actuelle de la colonne.</LI>
	 *  <LI>Autre valeur --> Indice de création de la colonne.</LI>
	 *  </UL>
	 * @return EXPRESSION_ENTIER4 - L'indice de la colonne. Il vaut 0 si la colonne n'est pas visible (mode 0).
	 */
	public static synchronized WDEntier4 tableIndiceColonne(WDObjet control, final String nomColonne,int mode)
		{
			WDContexte $ct=ContextManager.create($qs[24],contextType);

			try
			{
				WDTable table=getTableComponent(control,1,WDTable.class);
				TableColumn colonne=table.getColumnByName(nomColonne);
				if (colonne!=null)
				{
					if (mode==0)
					{
						if (colonne.isVisible()) {
							return new WDEntier4(WDConversions.toOneBased(colonne.getDisplayIndex()));
						} else {
							return new WDEntier4(0);							
						}	
					}
					else
					{
							return new WDEntier4(WDConversions.toOneBased(colonne.getCreationIndex()));					
					}					
				}
				else
				{
					WDErreurManager.raiseError(Messages.getMessage($qs[23],nomColonne,table.getName()));
				}
			}
			finally
			{
				$ct.release();
			}
			return null;
		}


	/**
	 * Fonction qui ajoute une occurrence à une Table. 
	 * Cette fonction renvoie un booléen (Booleen)
	 * @param control Champ table sur lequel réaliser l'ajout. 
	 * @param mappageColonnes Les informations de la ligne à ajouter.
	 */
	public static synchronized WDBooleen tableAjoute(WDObjet control,final String mappageColonnes)
		{
			WDContexte $ct=ContextManager.create($qs[15],contextType);

			try
			{
				return getTableComponent(control,1,ChampBase2.class)._tableAjoute(mappageColonnes);
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui ajoute une occurrence vide à une Table. 
	 * @param control Champ table sur lequel réaliser l'ajout. 
	 */
	public static WDBooleen tableAjoute(WDObjet control)
		{
			return tableAjoute(control,"");
		}


	/**
	 * Fonction qui modifie une ligne d'une table ou une cellule d'une colonne.  
	 *  @param control soit la table, soit la colonne 
	 *  @param mappageColonnes Les nouvelles informations.
	 *  @param ligne L'index de la ligne à modifier. 
	 */
	public static synchronized void tableModifie(WDObjet control,final String mappageColonnes,int ligne)
		{
			WDContexte $ct=ContextManager.create($qs[5],contextType);

			TableColumn col=null;
			try
			{
				if (control.isColonne())
				{
					col=(TableColumn) control;
					col.getTable().setSelectionParProgrammation(true);
					col.setCellValue(mappageColonnes, ligne);
				}				
				else
				{
					 getTableComponent(control,1,ChampBase2.class)._tableModifie(mappageColonnes,ligne);
				}
			} // fin try
			finally
			{
				if (col!=null) col.getTable().setSelectionParProgrammation(false);
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui modifie une ligne d'une table ou une cellule d'une colonne, sans index de ligne (-1).
	 */
	public static void tableModifie(WDObjet control,String mappageColonnes)
		{
			tableModifie(control,mappageColonnes,-1);
		}


	/**
	 * Fonction qui trie une Table. 
	 * Cette fonction renvoie un booléen (Booleen)
	 * @param control Soit le champ table, soit une chaîne décrivant le tri : éléments séparés par une tabulation,
	 * un préfixe <b>-</b> inversant l'ordre du tri.
	 */
	public static synchronized WDBooleen tableTrie(WDObjet control)
		{
			WDContexte $ct=ContextManager.create($qs[0],contextType);

			try
			{
				if (control.isTable())
				{
					WDTable table=(WDTable) control;
					return new WDBooleen(table.sort(true));
				}
				String[] elements=control.getString().split("\t");
				if (elements.length==0)
				{
					return new WDBooleen(false);
				}
				WDTable table=null;
				boolean croissant=true;
				if (elements.length==1)
				{
					String s=elements[0];
					if (s.length() > 0)
					{
						char c=s.charAt(0);
						if (c=='-' || c=='+')
						{
							s=s.substring(1,s.length());
						}
						croissant=(c!='-');
					}
					// Un seul élément : il peut désigner directement la table
					WDObjet cible=WDIndirection.get2(s,4);
					if (cible!=null)
					{
						table=cible.checkType(WDTable.class);
					}
					if (table!=null)
					{
						return new WDBooleen(table.sort(croissant));
					}
				}
				int[] $indices=new int[elements.length];
				for (int i=0;i<elements.length;i++)
				{
					String s=elements[i];
					if (s.length() > 0)
					{
						char c=s.charAt(0);
						if (c=='-' || c=='+')
						{
							s=s.substring(1,s.length());
						}
						croissant=(c!='-');
					}
					TableColumn col=getColumn(new WDChaine(s),1);
					if (table==null)
					{
						table=col.getTable();
					}
					$indices[i]=col.getCreationIndex()+1;
					if (!croissant)
					{
						$indices[i]*=-1; // Tri décroissant si valeur négative
					}
				}
				return new WDBooleen(table.sort($indices));
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui trie une Table. 
	 * Cette fonction renvoie un booléen (Booleen)
	 * @param control Champ table à trier (éventuellement préfixé pour indiquer le sens du tri). 
	 * @param mappageColonnes Un booléen (Faux annule le tri, Vrai trie la table) ou la colonne de tri.
	 */
	public static synchronized WDBooleen tableTrie(WDObjet control,WDObjet mappageColonnes)
		{
			WDContexte $ct=ContextManager.create($qs[0],contextType);

			try
			{
				boolean croissant;
				WDTable table;
				if (control.isChaine())
				{
					String ordreTri=control.getString();
					if (ordreTri.startsWith(""))
					{
						ordreTri=ordreTri.substring(1,ordreTri.length());
						croissant=false;
					}
					else
					{
						if (ordreTri.startsWith(""))
						{
							ordreTri=ordreTri.substring(1,ordreTri.length());
						}
						croissant=true;
					}
					control.setValeur(ordreTri);
					table=getTableComponent(control,1,WDTable.class);
				}
				else
				{
					table=getTableComponent(control,1,WDTable.class);
					croissant=true;
				}
				if (mappageColonnes.isBooleen())
				{
					if (!mappageColonnes.getBoolean())
					{
						return new WDBooleen(table.cancelSort());
					}
					return new WDBooleen(table.sort(croissant));
				}
				return tableTrie(table,new String[] {mappageColonnes.getString()});
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui modifie une ligne d'une Table à partir d'une liste de valeurs. 
	 * @param control Champ Table concerné par la modification. 
	 * @param ligne L'index de la ligne à modifier.
	 * @param mappage Les valeurs des colonnes.
	 */
	public static synchronized void tableModifieLigne(WDObjet control,int ligne,Object[] mappage)
		{
			WDContexte $ct=ContextManager.create($qs[9],contextType);

			try
			{
				getTableComponent(control,1,ChampBase2.class)._tableModifieLigne(ligne,mappage);
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui modifie une ligne d'une Table sans valeurs. 
	 */
	public static void tableModifieLigne(WDObjet control,int ligne)
		{
			tableModifieLigne(control,ligne,new Object[0]);
		}


	/**
	 * Fonction qui insère une ligne dans une Table à partir d'une liste de valeurs. 
	 * @param table Champ Table concerné par la modification. 
	 * @param index Index de la ligne d'insertion. 
	 * @param mappageColonnes Les valeurs des colonnes.
	 */
	public static synchronized void tableInsereLigne(WDObjet table,int index,Object[] mappageColonnes)
		{
			WDContexte $ct=ContextManager.create($qs[22],contextType);

			try
			{
				getTableComponent(table,1,ChampBase2.class)._tableInsereLigne(index,mappageColonnes);
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui insère une ligne vide dans une Table. 
	 */
	public static void tableInsereLigne(WDObjet table,int index)
		{
			tableInsereLigne(table,index,new Object[0]);
		}


	/**
	 * Fonction qui insère une ligne vide dans une Table, sans index (-1). 
	 */
	public static void tableInsereLigne(WDObjet table)
		{
			tableInsereLigne(table,-1,new Object[0]);
		}


	/**
	 * Fonction qui supprime une occurrence dans une Table. 
	 * @param control Champ Table dans lequel les informations doivent être supprimées. 
	 * @param indexOcc L'index de l'occurrence à supprimer. 
	 */
	public static synchronized void tableSupprime(WDObjet control,int indexOcc)
		{
			WDContexte $ct=ContextManager.create($qs[6],contextType);

			try
			{
				getTableComponent(control,1,ChampBase2.class)._tableSupprime(indexOcc,false);
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui supprime une occurrence dans une Table, sans index (-1). 
	 */
	public static void tableSupprime(WDObjet control)
		{
			tableSupprime(control,-1);
		}


	/**
	 * Fonction qui ajoute une occurrence à la sélection d'une Table. 
	 * @param table Champ Table concerné par la modification. 
	 */
	public static synchronized void tableSelectPlus(WDObjet table)
		{
			WDContexte $ct=ContextManager.create($qs[25],contextType);

			try
			{
				getTableComponent(table,1,ChampBase2.class)._tableSelectPlus();
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui ajoute des occurrences à la sélection d'une Table. 
	 * @param table Champ Table concerné par la modification. 
	 * @param tabOcc Les occurrences à sélectionner.
	 */
	public static synchronized void tableSelectPlus(WDObjet table,int[] tabOcc)
		{
			WDContexte $ct=ContextManager.create($qs[25],contextType);

			try
			{
				getTableComponent(table,1,ChampBase2.class)._tableSelectPlus(tabOcc);
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui renvoie le nombre d'occurrences d'une Table. 
	 * Cette fonction renvoie un entier (Entier4)
	 * @param table Champ Table concerné. 
	 * @param plageOccurrences Le type d'occurrences à compter.
	 */
	public static synchronized WDEntier4 tableOccurrence(WDObjet table,int plageOccurrences)
		{
			WDContexte $ct=ContextManager.create($qs[17],contextType);

			try
			{
				return getTableComponent(table,1,ChampBase2.class)._tableOccurrence(plageOccurrences);
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui renvoie le nombre d'occurrences d'une Table (type 1). 
	 */
	public static WDEntier4 tableOccurrence(WDObjet table)
		{
			return tableOccurrence(table,1);
		}


	/**
	 * Fonction qui retire des occurrences de la sélection d'une Table. 
	 * @param table Champ Table concerné par la modification. 
	 * @param tabOcc Les occurrences à retirer de la sélection.
	 */
	public static synchronized void tableSelectMoins(WDObjet table,int[] tabOcc)
		{
			WDContexte $ct=ContextManager.create($qs[1],contextType);

			try
			{
				getTableComponent(table,1,ChampBase2.class)._tableSelectMoins(tabOcc);
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui ajoute une ligne à la fin d'une Table à partir d'une liste de valeurs. 
	 * Cette fonction renvoie un entier (Entier4)
	 * @param control Champ où l'on doit ajouter la ligne. 
	 * @param mappageColonnes Les valeurs des colonnes.
	 * @return EXPRESSION_ENTIER4 - Le numéro de l'occurrence ajoutée.
	 */
	public static synchronized WDEntier4 tableAjouteLigne(WDObjet control,Object[] mappageColonnes)
		{
			WDContexte $ct=ContextManager.create($qs[20],contextType);

			try
			{
				return getTableComponent(control,1,ChampBase2.class)._tableAjouteLigne(mappageColonnes);
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui ajoute une ligne vide à la fin d'une Table. 
	 */
	public static WDEntier4 tableAjouteLigne(WDObjet control)
		{
			return tableAjouteLigne(control,new Object[0]);
		}


	/**
	 * Fonction qui renvoie le nombre d'occurrences sélectionnées. 
	 * Cette fonction renvoie un entier (Entier4)
	 * @param table Champ Table concerné. 
	 */
	public static synchronized WDEntier4 tableSelectOccurrence(WDObjet table)
		{
			WDContexte $ct=ContextManager.create($qs[12],contextType);

			try
			{
				return getTableComponent(table,1,ChampBase2.class)._tableSelectOccurrence();
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui positionne une Table sur une ligne. 
	 * @param control Champ Table concerné. 
	 * @param ligne La ligne sur laquelle se positionner. 
	 */
	public static synchronized void tablePosition(WDObjet control,int ligne)
		{
			WDContexte $ct=ContextManager.create($qs[21],contextType);

			try
			{
				getTableComponent(control,1,ChampBase2.class)._tablePosition(ligne);
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui renvoie l'indice de la ligne sélectionnée.  
	 * @param control Champ Table concerné. 
	 * @return EXPRESSION_ENTIER4 - L'index de la ligne sélectionnée.
	 */
	public static synchronized WDEntier4 tableSelect(WDObjet control)
		{
			WDContexte $ct=ContextManager.create($qs[19],contextType);

			try
			{
				return new WDEntier4(getTableComponent(control,1,ChampBase2.class)._tableSelect());
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui renvoie l'indice d'une des lignes sélectionnées.  
	 * @param control Champ Table concerné. 
	 * @param rang Le rang de la sélection.
	 */
	public static synchronized WDEntier4 tableSelect(WDObjet control,int rang)
		{
			WDContexte $ct=ContextManager.create($qs[19],contextType);

			try
			{
				return new WDEntier4(getTableComponent(control,1,ChampBase2.class)._tableSelect(rang));
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui renvoie le nom d'une colonne à partir de son indice.
	 * Renvoie une chaîne vide si l'indice suit la dernière colonne.
	 * @param control Champ Table concerné. 
	 * @param indice L'indice de la colonne.
	 */
	public static synchronized WDChaine tableEnumereColonne(WDObjet control,int indice)
		{
			WDContexte $ct=ContextManager.create($qs[4],contextType);

			try
			{
				WDTable table=getTableComponent(control,1,WDTable.class);
				TableColumn colonne=table.getColumnByIndex(WDConversions.toZeroBased(indice),true);
				if (colonne==null)
				{
					int nbColonnes=table.getColumnCount();
					if (indice==nbColonnes+1)
					{
						return new WDChaine();
					}
					WDErreurManager.raiseErrors(new String[] {Messages.getMessage($qs[2],String.valueOf(2)),
						Messages.getMessage($qs[3],String.valueOf(1),String.valueOf(nbColonnes))});
				}
				return new WDChaine(colonne.getName());
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct

	
	/*
	 * Fonction qui convertit les éléments de tri en indices de colonnes (négatifs pour un tri décroissant)
	 */
	static int[] toColumnIndices(final String[] mappageColonnes,final int glossaire)
	{
		final int[] $colonnes=new int[mappageColonnes.length];
		final WDChaine chaine=new WDChaine();
		boolean croissant=true;
		String s;
		for (int i=0,length=mappageColonnes.length;i<length;i++)
		{	
			s=mappageColonnes[i];
			if (s.length() > 0)
			{
				char c=s.charAt(0);
				switch (c)
				{
					case '-':
						croissant=false;
						s=s.substring(1,s.length());
						break;
					case '+':
						s=s.substring(1,s.length());
					default:
						croissant=true;						
						break;
					
				}			
				
			} // Fin taille chaine
			
			chaine.setValeur(s);
			int numero=getColumn(chaine,glossaire).getCreationIndex()+1;
			if (!croissant)
			{
				numero*=-1; // Tri décroissant si valeur négative 
			}
			$colonnes[i]=numero;
			
		}
			
		return $colonnes;
	}

	/**
	 * Fonction qui trie une Table selon une liste de colonnes.
	 * Cette fonction renvoie un booléen (Booleen)
	 * @param control Champ Table à trier. 
	 * @param mappageColonnes Les colonnes de tri, un préfixe <b>-</b> inversant l'ordre du tri.
	 * @return EXPRESSION_BOOLEEN
	 */
	public static synchronized WDBooleen tableTrie(WDObjet control,String[] mappageColonnes)
		{
			WDContexte $ct=ContextManager.create($qs[0],contextType);

			try
			{
				// permet de récupérer la table cible :			
				WDTable table=getTableComponent(control,1,WDTable.class);
				boolean simpleTri=false;
				// on teste d'abord la simplicité :
				if (mappageColonnes.length==1)
				{
					final String s=mappageColonnes[0];
					// Est-ce un nombre valide ?
					if (s.equals(String.valueOf(WDConversions.parseInt(s))))
					{
						simpleTri=true;
					}
				}
				if (simpleTri)
				{
					if (mappageColonnes[0].equals("")) 
					{
						return new WDBooleen(table.cancelSort());
					}
					else
					{
						return new WDBooleen(table.sort(true));
					}			
					
				}
				else 
				{
					int[] $indices=toColumnIndices(mappageColonnes,2);
					
					// on peut effectuer le tri :
					return new WDBooleen(table.sort($indices));
				}				
				
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui retire une occurrence de la sélection d'une Table. 
	 * @param control Champ Table concerné par la modification. 
	 */
	public static synchronized void tableSelectMoins(WDObjet control)
		{
			WDContexte $ct=ContextManager.create($qs[1],contextType);

			try
			{
				getTableComponent(control,1,ChampBase2.class)._tableSelectMoins();
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui active la saisie de la recherche sur une colonne spécifique. 
	 * @param table Colonne concernée (colonne de la table) 
	 */
	public static synchronized void tableSaisieLoupe(WDObjet table)
		{
			WDContexte $ct=ContextManager.create($qs[16],contextType);

			try
			{
				TableColumn col=getColumn(table,1);
				col.getTable().activateSearchOrFilter(col, 1,null);
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui retourne la liste des colonnes triées d'une Table. 
	 * @param control Table concernée. 
	 * @return EXPRESSION_CHAINE - Chaîne contenant la liste des colonnes triées.
	 */
	public static synchronized WDChaine tableColonnesTriees(WDObjet control)
	{
		WDContexte $ct=ContextManager.create($qs[14],contextType);

		try
		{
			WDTable table=getTableComponent(control,1,WDTable.class);
			return new WDChaine(table.getSortedColumnsList());
		} // fin try
		finally
		{
			$ct.release();
		} // fin finally
	} // fin fct


	/**
	 * Fonction qui fait défiler une Table à la ligne précisée. 
	 * @param control Champ Table sur lequel l'action doit être réalisée. 
	 * @param index L'index de la ligne à afficher (numérique) ou une chaîne d'action. 
	 */
	public static synchronized void tableAffiche(WDObjet control,WDObjet index)
		{
			WDContexte $ct=ContextManager.create($qs[8],contextType);

			try
			{
				ChampBase2 table=getTableComponent(control,1,ChampBase2.class);
				if (index.isNumerique()) table._tableAffiche(index.getInt());
				else table._tableAffiche(index.getString());
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui fait défiler une Table, avec une chaîne d'action vide. 
	 */
	public static void tableAffiche(WDObjet control)
		{
			tableAffiche(control,new WDChaine(""));
		}


	/**
	 * Procédure qui supprime la totalité des occurrences d'une Table. 
	 * @param control Champ Table concerné. 
	 */
	public static synchronized void tableSupprimeTout(WDObjet control)
		{
			WDContexte $ct=ContextManager.create($qs[10],contextType);

			try
			{
				getTableComponent(control,1,ChampBase2.class)._tableSupprimeTout();
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui échange deux lignes d'une Table. 
	 * @param control Champ Table sur lequel l'action doit être réalisée. 
	 * @param indexDepart L'index de la première ligne.   
	 * @param indexArrivee L'index de la seconde ligne. 
	 */
	public static synchronized void tableEchangeLigne(WDObjet control,int indexDepart,int indexArrivee)
	{
		WDContexte $ct=ContextManager.create($qs[11],contextType);

		try
		{
			getTableComponent(control,1,ChampBase2.class)._tableDeplaceLigne(indexDepart, new WDEntier4(indexArrivee), Integer.MIN_VALUE);
		} 
		catch(LineMoveException e) 
		{
			WDErreurManager.raiseContextError($ct, e.getMessage());
		}
		finally 
		{
			$ct.release();
		} 
		
	} 


	/**
	 * Fonction qui insère une occurrence dans une Table. 
	 * Cette fonction renvoie un booléen (Booleen)
	 * @param control Champ Table dans lequel la ligne doit être insérée. 
	 * @param mappageColonnes Informations de la ligne à ajouter. 
	 * @param index Le numéro d'index de la ligne où la nouvelle occurrence doit être ajoutée. 
	 */
	public static synchronized WDBooleen tableInsere(WDObjet control,String mappageColonnes,int index)
		{
			WDContexte $ct=ContextManager.create($qs[26],contextType);

			try
			{
				return getTableComponent(control,1,ChampBase2.class)._tableInsere(mappageColonnes,index);
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui insère une occurrence dans une Table à l'index 1. 
	 */
	public static WDBooleen tableInsere(WDObjet control,String mappageColonnes)
		{
			return tableInsere(control,mappageColonnes,1);
		}


	/**
	 * Fonction qui insère une occurrence vide dans une Table à l'index 1. 
	 */
	public static WDBooleen tableInsere(WDObjet control)
		{
			return tableInsere(control,"",1);
		}



	/**
	 * Fonction qui indique l'index de la ligne en cours. 
	 * Cette fonction renvoie un entier (Entier4)
	 * @param table Champ Table concerné. 
	 * @return EXPRESSION_ENTIER4 - Index de la ligne concernée.
	 */
	public static WDEntier4 tablePosition(WDObjet table)
		{
			WDContexte $ct=ContextManager.createDefault($qs[21]);

			try
			{
				return new WDEntier4(getTableComponent(table,1,ChampBase2.class)._tablePosition());
			} // fin try
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct



	/**
	 * Fonction qui recherche une valeur dans une colonne d'un champ table. 
	 * @param control Colonne concernée 
	 * @param chaine Chaîne à rechercher 
	 * @param mode Type de recherche 
	 * @param modeColonne Indice de départ de la recherche.
	 */

	public static synchronized WDEntier4 tableCherche(WDObjet control,final String chaine,final int mode,final int modeColonne)
		{
			WDContexte $ct=ContextManager.create($qs[7],contextType);

			TableColumn col=null;
			try
			{
				col=getColumn(control,1);
				col.getTable().setSelectionParProgrammation(true);
				return new WDEntier4(col.seek(chaine,mode, modeColonne));
			} // fin try
			finally
			{
				if (col!=null) col.getTable().setSelectionParProgrammation(false);
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui recherche une valeur dans une colonne (dernier paramètre à 1). 
	 */
	public static WDEntier4 tableCherche(WDObjet control,String chaine,int mode)
		{
			return tableCherche(control,chaine,mode,1);
		}


	/**
	 * Fonction qui recherche une valeur dans une colonne (paramètres à 1). 
	 */
	public static WDEntier4 tableCherche(WDObjet control,String chaine)
		{
			return tableCherche(control,chaine,1,1);
		}


	/**
	 * Fonction qui déplace une ligne d'une Table. 
	 * @param control Champ Table pour lequel le déplacement de lignes doit être réalisé. 
	 * @param sOccurrences Index de la ligne à déplacer. 
	 * @param control2 Destination du déplacement.
	 * @param indexLigne Mode de déplacement.
	 * @return EXPRESSION_ENTIER4 - -1 en cas d'échec.
	 */

	public static synchronized WDEntier4 tableDeplaceLigne(WDObjet control,int sOccurrences,WDObjet control2,int indexLigne)
		{
			WDContexte $ct=ContextManager.create($qs[18],contextType);

			try
			{
				
				return getTableComponent(control,1,ChampBase2.class)._tableDeplaceLigne(sOccurrences,control2,indexLigne);
			} // fin try
			catch(LineMoveException e)
			{
				WDErreurManager.raiseContextError($ct,e.getMessage());
				return new WDEntier4(-1);				
			}
			finally
			{
				$ct.release();
			} // fin finally
		} // fin fct


	/**
	 * Fonction qui déplace une ligne d'une Table (mode 0). 
	 */
	public static synchronized WDEntier4 tableDeplaceLigne(WDObjet control,int sOccurrences,WDObjet control2)
		{
			return tableDeplaceLigne(control,sOccurrences,control2,0);
		}

	

	// *****************************************************************************************************************
	// **************                   ALIAS                                   ****************************************
	// *****************************************************************************************************************

	/**
	 * @see WDAPITable_Commun#tableTrie(fr.pcsoft.wdjava.core.WDObjet)
	 */
	public static WDBooleen tableTri(WDObjet control)
		{
			return tableTrie(control);
		}

	/**
	 * @see WDAPITable_Commun#tableTrie(fr.pcsoft.wdjava.core.WDObjet,fr.pcsoft.wdjava.core.WDObjet)
	 */
	public static WDBooleen tableTri(WDObjet control,WDObjet mappageColonnes)
	{
		return tableTrie(control,mappageColonnes);
	}

	/**
	 * @see WDAPITable_Commun#tableTrie(fr.pcsoft.wdjava.core.WDObjet,String[])
	 */
	public static WDBooleen tableTri(WDObjet control,String[] mappageColonnes)
	{
		return tableTrie(control,mappageColonnes);
	}

	// ***************************************************************************************************************	
	// **************** Fonctions internes de la gestion des colonnes **************************************************	
	// *****************************************************************************************************************	
	
	/*
	 * Fonction qui renvoie la colonne désignée par l'objet
	 */
	static final TableColumn getColumn(WDObjet control,int index)
	{
		try
		{
			return ChampUtils.getChamp(control,TableColumn.class);
		}
		catch (MessageException e)
		{
			WDErreurManager.raiseErrors(new String[] {Messages.getMessage($qs[13],String.valueOf(index)),e.getMessage()});
		}
		catch (ObjectException e)
		{
			WDErreurManager.raiseErrors(new String[] {Messages.getMessage($qs[13],String.valueOf(index)),e.buildErrorMessage(1004)});
		}
		return null;
	}
	
	
	
	/**
	 * Fonction qui renvoie le champ du type demandé désigné par l'objet
	 */
	protected static final <T extends ChampBase2> T getTableComponent(WDObjet control,int index,Class<T> classe)
	{
		try
		{
			return ChampUtils.getChamp(control,classe);
		}
		catch (MessageException e)
		{
			WDErreurManager.raiseErrors(new String[] {Messages.getMessage($qs[13],String.valueOf(index)),e.getMessage()});
		}
		catch (ObjectException e)
		{
			WDErreurManager.raiseErrors(new String[] {Messages.getMessage($qs[13],String.valueOf(index)),e.buildErrorMessage(1016)});
		}
		return null;
	}
	
	
	/**
	 * Fonction privée de décodage de chaine
	 */
	private static String decode(char[] chars)
	{
		for (int i=0, length=chars.length ;length > i;i++)
		{
			char c=chars[i];
			switch (i % 5)
			{
				case 0:
					c^=67;
					break;
				case 1:
					c^=103;
					break;
				case 2:
					c^=60;
					break;
				case 3:
					c^=80;
					break;
				default:
					c^=11;
					break;
			}
			chars[i]=c;
		
		}	
		return new String(chars).intern();		
	}

	private static char[] toXorChars(final String s)
	{
		final char[] chars=s.toCharArray();
		if (chars.length == 1)
		{
			chars[0]^=11;
		}
		return chars;
	}
	
	
} // fin class
