/*
 * Holds one database engine context: its connections, tables and queries keyed by normalized
 * lowercase name, the current and default data source, the last error descriptor, a lazily loaded
 * native engine handle and a list of result filters. Each instance adds itself to a static
 * registry when constructed or copied, so findContexte can look it up by engine handle id, and
 * leaves that registry on release. Name lookups normalize before reading the maps, while the ByKey
 * variants expect an already normalized key. copy builds a full or a reduced saved sub-context,
 * and release disconnects, frees and clears everything held.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.context.ContexteFactory;
import fr.pcsoft.wdjava.core.context.ContexteLifecycle;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.database.DatabaseSource;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.binding.BindingDouble;
import fr.pcsoft.wdjava.database.hf.binding.BindingFull;
import fr.pcsoft.wdjava.database.hf.binding.BindingSingle;
import fr.pcsoft.wdjava.database.hf.binding.DatabaseBinding;
import fr.pcsoft.wdjava.database.hf.requete.HFRequete;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDRSource;
import fr.pcsoft.wdjava.database.hf.xml.XmlConnectionHandler;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.io.Closeable;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class WDHF_Contexte implements HFDatabaseApi, Cloneable {
	private static final String[] STRINGS;
	/**
	 * Registry of live contexts; every read and write locks on this list itself.
	 */
	static final LinkedList<WDHF_Contexte> contextes;
	public final static ContexteFactory<WDHF_Contexte> CREATOR;
	/**
	 * Keyed by normalized lowercase name; insertion order is kept, so release disconnects
	 * connections in the order they were added.
	 */
	private LinkedHashMap connexions;
	private HashMap tables;
	private HashMap requetes;
	private int counter;
	/**
	 * Set by beginErrorHandling and cleared by onError, effacerCourant and reset; read back only
	 * through isPending.
	 */
	private boolean pending;
	/**
	 * Last error descriptor; setCourant releases the previous one before replacing it, and
	 * getErrorMessage builds its text from it when present.
	 */
	private FieldDescriptor current;
	/**
	 * Once setReady has run, getErrorMessage and loadFile may fall back to the engine when the
	 * context itself has nothing.
	 */
	private boolean ready;
	/**
	 * A non-empty value makes isConnected true and makes setProperty refuse further changes;
	 * getDatabaseName and getAnalysisName both return it.
	 */
	private String chemin;
	private String encodage;
	/**
	 * Default and current source may each point to a table or a query; removing that source from
	 * the context clears whichever of the two references it.
	 */
	private FetchStatus defaut;
	private FetchStatus courant;
	private String nomCourant;
	/**
	 * Backs nextSequence; a saved copy restarts it at zero.
	 */
	private int sequence;
	/**
	 * Loaded on the first getHandle call and closed by release.
	 */
	private WDHF handle;
	/**
	 * -1 means no native id; release runs its reflective cleanup only for a positive value, and
	 * every copy starts at -1.
	 */
	private long idNatif;
	private int mode;
	/**
	 * Null until the first addFilter; each filter method checks for null before use.
	 */
	private LinkedList<ResultHandler> filtres;
	
	static {
		
		// Message texts used for logs, assertions and error messages, read by index throughout the
		// class.
		STRINGS = new String[]{
				decodeChars(toChars("")),
				decodeChars(toChars("")),
				decodeChars(toChars("")),
				decodeChars(toChars("")),
				decodeChars(toChars("")),
				decodeChars(toChars("")),
				decodeChars(toChars("")),
				decodeChars(toChars("")),
				decodeChars(toChars("")),
				decodeChars(toChars("")),
				decodeChars(toChars("")),
				decodeChars(toChars("")),
				decodeChars(toChars("")),
				decodeChars(toChars("")),
				decodeChars(toChars("")),
				decodeChars(toChars("")),
				decodeChars(toChars("")),
				decodeChars(toChars(""))
		};

		contextes = new LinkedList<>();
		CREATOR = new ContextFactory();
		
		ApplicationManager.getInstance().addListener(new ContextCleaner());
	}
	
	/**
	 * A new context starts with empty maps, no engine loaded and idNatif at -1, and registers
	 * itself so findContexte can see it.
	 */
	WDHF_Contexte() {
		connexions = new LinkedHashMap();
		tables = new HashMap();
		requetes = new HashMap();
		counter = 0;
		pending = false;
		current = null;
		ready = false;
		chemin = null;
		encodage = null;
		defaut = null;
		courant = null;
		nomCourant = "";
		sequence = 0;
		handle = null;
		idNatif = -1L;
		mode = 0;
		filtres = null;

		register(this);
	}

	/**
	 * Releases the previous descriptor before storing the new one, then publishes its message as
	 * the last error of the calling context; the argument must not be null since its message is
	 * read at once. The error aliases further down all route here.
	 */
	public void setCourant(FieldDescriptor fieldDescriptor) {
		if (current != null) {
			current.release();
		}
		current = fieldDescriptor;
		WDErreurManager.setLastError(WDAppelContexte.getContexte(), current.getMessage());
	}

	/**
	 * Unlike effacerCourant, drops the error descriptor without releasing it, and also clears the
	 * ready flag.
	 */
	public void reset() {
		current = null;
		pending = false;
		ready = false;
	}

	public void setCourantTable(FetchStatus fetchStatus) {
		courant = fetchStatus;
	}

	public void setPending(boolean z) {
		pending = z;
	}

	public final void setMode(int i_mode) {
		mode = i_mode;
	}

	/**
	 * A query is built only when the application knows a query source for this name; it is then
	 * registered under its own normalized lowercase name. An unknown name returns null and
	 * registers nothing.
	 */
	public HFRequete creerRequete(String s) {
		WDRSource crn = ((WDAppelContexte.getContexte()).getApplication()).getRequeteWDR(s);
		if (crn != null) {
			HFRequete requete = new HFRequete(crn);
			addRequete(requete);
			return requete;
		}
		return null;
	}

	public FieldDescriptor getCourant() {
		return current;
	}

	public boolean isPending() {
		return pending;
	}

	public FetchStatus getDefautTable() {
		return defaut;
	}

	public FetchStatus getCourantTable() {
		return courant;
	}

	public HFRequete getRequete(String nomRequete) {
		// On traite le nom de la requete avant de la retrouver dans la liste...
		nomRequete = StringUtils.normalize(nomRequete.toLowerCase());
		return (HFRequete) requetes.get(nomRequete);
	}

	/**
	 * The key must already be normalized and lowercased as addRequete stores it; a raw name such
	 * as "MaRequete" is not found here.
	 */
	public HFRequete getRequeteByKey(String nomRequete) {
		return (HFRequete) requetes.get(nomRequete);
	}

	/**
	 * Normalizes once, so on a miss creerRequete receives the normalized name, and the result may
	 * still be null.
	 */
	public HFRequete getOrCreateRequete(String nomRequete) {
		nomRequete = StringUtils.normalize(nomRequete.toLowerCase());

		HFRequete requete = getRequeteByKey(nomRequete);
		if (requete == null) {
			requete = creerRequete(nomRequete);
		}
		return requete;
	}

	public void addRequete(HFRequete requete) {
		requetes.put(StringUtils.normalize(requete.getName().toLowerCase()), requete);
	}

	/**
	 * Takes a stored key, not a raw name. Besides releasing the query it clears the current and
	 * default source when they point to it; the map entry is removed even when no query was found.
	 */
	public void removeRequete(String i_prive) {
		HFRequete requete = getRequeteByKey(i_prive);
		if (requete != null) {
			requete.release();
			if (courant == requete) {
				courant = null;
			}
			if (defaut == requete) {
				defaut = null;
			}
		}
		requetes.remove(i_prive);
	}

	public Iterator iterateConnexions() {
		return connexions.values().iterator();
	}

	public Iterator iterateTables() {
		return tables.values().iterator();
	}

	public Iterator iterateRequetes() {
		return requetes.values().iterator();
	}

	/**
	 * Returns 0 once release has set the tables map to null.
	 */
	public int getTableCount() {
		return (tables != null) ? tables.size() : 0;
	}

	@Override
	public String getDatabaseName() {
		return chemin;
	}

	public int getCounter() {
		return counter;
	}

	/**
	 * Pre-increments, so the first call returns 1 and the next 2.
	 */
	public int nextSequence() {
		int counter = sequence + 1;
		sequence = counter;
		return counter;
	}

	public final void setNomCourant(String nomCourant) {
		this.nomCourant = nomCourant;
	}

	public final String getNomCourant() {
		return nomCourant;
	}

	public final void setReady() {
		ready = true;
	}

	public final void setIdNatif(long a0) {
		idNatif = a0;
	}

	public final int getMode() {
		return mode;
	}

	/**
	 * Linear scan comparing each context's engine handle id; getSize goes through getHandle, so
	 * the scan may load the engine of a context that had none. Returns the first match or null.
	 */
	public static final WDHF_Contexte findContexte(long i_size) {
		synchronized (contextes) {
			for (WDHF_Contexte contexte : contextes) {
				if (contexte.getSize() == i_size) {
					return contexte;
				}
			}

			return null;
		}
	}

	public static final void register(WDHF_Contexte context) {
		synchronized (contextes) {
			contextes.add(context);
		}
	}

	public final void unregister(WDHF_Contexte context) {
		synchronized (contextes) {
			contextes.remove(context);
		}
	}

	public static WDHF_Contexte getContexteCourant() {
		return getContexteHF(true);
	}

	/**
	 * Asks the current call context for its context registered under the HFDatabaseApi class and
	 * casts it.
	 */
	public static WDHF_Contexte getContexteHF(boolean bErreur) {
		return (WDHF_Contexte) WDAppelContexte
				.getContexteByClass(HFDatabaseApi.class);
	}

	/**
	 * XORs each character with a key that cycles every five positions, then interns the result so
	 * equal texts share one String instance.
	 */
	private static String decodeChars(char[] tCar)
	{
		for (int nIdx = 0,nLen=tCar.length; nIdx<nLen; nIdx++) {
			int nMask = nIdx % 5;
			tCar[nIdx] = (char)(tCar[nIdx] ^ ((char)((nMask==0?27:(nMask==1?64:(nMask==2?9:(nMask==3?62:49)))))));
		}
		return (new String(tCar)).intern(); 
		
	}

	@Override
	public WDHF_Contexte copy(boolean i_bSauvegarde) {
		WDHF_Contexte contexte = null;
		try {
			contexte = (WDHF_Contexte) super.clone();
			if (handle != null) {
				try {
					contexte.handle = handle.copy(i_bSauvegarde);
				} catch (WDJNIException e) {
					WDHF_Manager.handleJniError(e, handle);
				}
			}
			// Capacity is size / 0.75 so entries fit under the 0.75 load factor: 6 connections
			// give capacity 8, whose threshold of 6 holds them all without resizing; a null map
			// gives 10.
			contexte.connexions = new LinkedHashMap(
					((connexions != null) ? (int) (connexions.size() / 0.75)
							: 10), 0.75F);
			if (connexions != null) {

				Iterator itCles = connexions.keySet().iterator();
				WDHF_Connexion connexion = null;
				while (itCles.hasNext()) {
					Object key = itCles.next();
					String cle = key.toString();
					connexion = (WDHF_Connexion) connexions.get(cle);
					contexte.connexions.put(cle, connexion.copy(handle));
				}
			}
			contexte.tables = new HashMap(((tables != null) ? (int) (tables.size() / 0.75)
					: 10), 0.75F);
			if (tables != null) {
				Iterator itKeys = tables.keySet().iterator();
				while (itKeys.hasNext()) {
					Object key = itKeys.next();
					String cle = key.toString();
					FetchStatus fsStatut = (FetchStatus) tables.get(cle);

					// A table with a source depends on another data source; the saved copy leaves
					// it out, while a full copy keeps it and rebinds its source below.
					FetchStatus fsTemp = fsStatut.source;

					boolean specifique = (fsTemp != null);
					if (specifique && i_bSauvegarde) {
						continue;
					}
					FetchStatus fetchStatus = (FetchStatus) fsStatut
							.copy(i_bSauvegarde);
					contexte.tables.put(cle, fetchStatus);

				}
			}
			if (!i_bSauvegarde) {
				// Full copy: each query is copied under the same key.
				contexte.requetes = new HashMap((requetes != null) ? (requetes
						.size()) : 10, 0.75F);

				if (requetes != null) {
					Iterator itKeys = requetes.keySet().iterator();
					while (itKeys.hasNext()) {
						Object key = itKeys.next();
						String cle = key.toString();
						HFRequete requete = (HFRequete) requetes.get(cle);
						contexte.requetes.put(cle, requete
								.copy(i_bSauvegarde));
					}
				}
				// Les sources des tables sont résolues une fois toutes les tables et requêtes de la copie en place.
				Iterator itTables = contexte.tables.values().iterator();
				while (itTables.hasNext()) {
					FetchStatus fetchStatus = (FetchStatus) itTables.next();
					if (fetchStatus.source != null) {
						fetchStatus.source = contexte.getSource(fetchStatus.source
								.getName());
					}
				}
				if (current != null) {
					contexte.current = current.copy();
				}
				if (courant != null) {
					contexte.courant = (contexte.getSource(courant
							.getName()));
				}
				if (defaut != null) {
					// When default and current were the same object, the copy shares one rebound
					// object for both instead of resolving the name twice.
					if (defaut == courant) {
						contexte.defaut = contexte.courant;
					} else {
						contexte.defaut = (contexte.getSource(defaut.getName()));
					}
				}
			} else {
				// After the clone the field still refers to the original's map; replacing it with
				// a new empty map keeps the saved copy from sharing queries with the original.
				if (contexte.requetes != null) {
					contexte.requetes = new HashMap(
							((int) (requetes.size() / 0.75)), 0.75F);
				}
				contexte.counter = 0;
				contexte.pending = false;
				contexte.current = null;
				contexte.ready = false;
				contexte.defaut = null;
				contexte.courant = null;
				contexte.sequence = 0;
			}
			contexte.idNatif = -1;
			if (filtres != null) {
				// LinkedList.clone is shallow: the list is new but the filter objects are shared
				// with the original.
				contexte.filtres = (LinkedList<ResultHandler>) filtres.clone();
			}
			// The clone did not go through the constructor, so it must be registered here for
			// findContexte to see it.
			register(contexte);
		} catch (CloneNotSupportedException e) {
			DebugAsserts.logError(STRINGS[9], e);
			// On clone failure the error is logged and the original itself is returned, not a
			// copy.
			return this;
		}
		return contexte;
	}

	private static char[] toChars(String pString)
	{
		char[] tCar = pString.toCharArray();
		if (tCar.length ==1 ) {
			tCar[0] ^= 0x31;
		} 
		return tCar;
	}

	/**
	 * Loads the engine on first use and sets one of two parameters depending on whether the
	 * application manages files in multi-user mode. If loading fails the field stays null, so the
	 * next call tries again.
	 */
	public WDHF getHandle()
	{
		if (handle==null)
		{
			try
			{
				handle = HFLoader.load(this);
				if (((WDAppelContexte.getContexte()).getApplication()).isModeGestionFichierMultiUtilisateur())
				{
					handle.setParameter(1031, 1020);
				}
				else
				{
					handle.setParameter(1030, 1020);
				}
			}
			catch (WDJNIException e)
			{
				WDHF_Manager.handleJniError(e, handle);
			}

		}
		return handle;
	}

	public final long getIdNatif() {
		return idNatif;
	}

	public final boolean isReady() {
		return ready;
	}

	/**
	 * Takes a raw name and normalizes it; besides releasing the table it clears the current and
	 * default source when they point to it. An unknown name does nothing.
	 */
	public void removeTable(String i_prive) {
		FetchStatus fetchStatus = (FetchStatus) tables.remove(StringUtils
				.normalize(i_prive.toLowerCase()));
		if (fetchStatus != null) {
			fetchStatus.release();
			if (courant == fetchStatus) {
				courant = null;
			}
			if (defaut == fetchStatus) {
				defaut = null;
			}
		}
	}

	/**
	 * A second table with the same normalized name replaces the first in the map.
	 */
	public void addTable(FetchStatus table) {
		String cle = StringUtils.normalize(table.getName().toLowerCase());
		tables.put(cle, table);
	}

	/**
	 * Order of steps: leave the registry first, then disconnect open connections (a failure is
	 * logged and the loop goes on), release tables and queries and null their maps, free the
	 * native id through a method looked up by reflection, and close the engine handle. The handle
	 * field is nulled only when close succeeds.
	 */
	private void liberer() {
		unregister(this);

		final String messageErreur = STRINGS[6];
		Iterator it = connexions.values().iterator();
		while (it.hasNext()) {
			try {
				WDHF_Connexion connexion = (WDHF_Connexion) it.next();
				if (connexion.isOpen()) {
					connexion.disconnect(this);
				}
			} catch (WDException e) {
				DebugAsserts.logError(messageErreur, e);
			}
		}
		connexions.clear();
		connexions = null;

		if (tables != null) {
			it = tables.values().iterator();
			while (it.hasNext()) {
				FetchStatus fs = (FetchStatus) it.next();
				if (fs != null) {
					fs.release();
				}
			}
			tables.clear();
			tables = null;
		}

		if (requetes != null) {
			it = requetes.values().iterator();
			while (it.hasNext()) {
				HFRequete crn = (HFRequete) it.next();
				if (crn != null) {
					crn.release();
				}
			}
			requetes.clear();
			requetes = null;
		}

		if (idNatif > 0) {
			try {
				// Class and method names come from the message table; the static method receives
				// the native id as a long.
				Class clas = Class.forName(STRINGS[7]);
				Method method = clas.getMethod(STRINGS[8], long.class);
				method.invoke(null, idNatif);
			} catch (Exception e) {
				DebugAsserts.logError(STRINGS[5], e);
			}
			idNatif = -1;
		}

		if (handle != null) {
			try {
				handle.close();
				handle = null;
			} catch (WDJNIException e) {
				WDHF_Manager.handleJniError(e, handle);
			}
		}

		if (current != null) {
			current.release();
			current = null;
		}
		chemin = null;
		encodage = null;
		defaut = null;
		courant = null;
		nomCourant = null;
		if (filtres != null) {
			filtres.clear();
			filtres = null;
		}

	}

	/**
	 * With a name, removes at most the first filter findFilter returns; with a null name it
	 * repeats until none is found, so every filter of that type and every type-32 filter goes.
	 */
	public final void removeFilters(final int i_type, String i_prive) {
		if (filtres != null) {
			ResultHandler filtre = null;
			do {
				filtre = findFilter(i_type, i_prive);
				if (filtre != null) {
					filtres.remove(filtre);
				}
			} while (i_prive == null && filtre != null);

		}
	}

	/**
	 * Replaces a matching filter, except that a named filter never displaces an unnamed one:
	 * adding a filter named "A" of type 3 while an unnamed type-3 filter exists keeps both. The
	 * first call creates the list; the new filter is always appended last.
	 */
	public final void addFilter(ResultHandler i_filtre) {
		if (filtres != null) {

			ResultHandler filtre = findFilter(i_filtre.getType(), i_filtre.getName());
			if (filtre != null) {
				if (i_filtre.getName() == null || filtre.getName() != null)
					filtres.remove(filtre);
			}

		} else {
			filtres = new LinkedList<ResultHandler>();
		}
		filtres.add(i_filtre);
	}

	/**
	 * Walks filters in insertion order. A filter matches when its type equals i_type or is 32, and
	 * its name is null, the requested name is null, or the two compare equal under
	 * StringUtils.compare with option 20; the first match is returned, else null.
	 */
	public final ResultHandler findFilter(int i_type, String i_prive) {
		ResultHandler filtreVide = null;
		if (filtres != null) {
			Iterator it = filtres.iterator();
			while (it.hasNext()) {
				ResultHandler filtre = (ResultHandler) it.next();
				if (filtre.getType() == i_type || filtre.getType() == 32) {
					if (i_prive != null && filtre.getName() != null) {
						if (StringUtils.compare(i_prive,
								filtre.getName(), 20) != 0) {
							if (filtre
									.getName() == null) {
								filtreVide = filtre;
							}
							continue;
						}
					}
					return filtre;
				}
			}
		}
		return filtreVide;
	}

	@Override
	public final String getErrorMessage(int i_type) {
		String message = "";// On commence par retourner chaine vide par défaut
							// si erreur
		FieldDescriptor currentStatut = getCourant();
		if (currentStatut != null) {
			switch (i_type) {
			case 1070:
				message = StringUtils.format(STRINGS[15], new String[]{String.valueOf(currentStatut.getCode())})
						+ STRINGS[10]
						+ STRINGS[14]
						+ STRINGS[10]
						+ currentStatut.getMessage() + STRINGS[10] + currentStatut.getDetail();
				break;
			case 1071:
				message = currentStatut.getDescription();
				break;
			case 1072:
				message = currentStatut.getSourceName();
				break;

			case 1073:
				// Returns the context's own chemin, not a descriptor field, though only while a
				// descriptor exists.
				message = chemin;
				break;
			case 1083:
				message = String.valueOf(currentStatut.getSystemCode());
				break;
			case 1090:
				message = currentStatut.getServerInfo();
				break;
			case 1091:
				message = currentStatut.getDatabaseInfo();
				break;
			case 1089:
			case 19:
				WDContexte context = WDAppelContexte.getContexte();
				message = StringUtils.format(
						STRINGS[13],
						new String[]{STRINGS[12]})
						+ STRINGS[10]
						+ StringUtils
								.format(
										STRINGS[17],
										new String[]{context.getNom()})
						+ STRINGS[10]
						+ StringUtils.format(STRINGS[15], new String[]{String.valueOf(currentStatut.getCode())})
						+ STRINGS[10]
						+ STRINGS[16]
						+ STRINGS[11]
						+ "\n" + STRINGS[14] + STRINGS[10] + currentStatut.getMessage()
						+ STRINGS[10] + currentStatut.getDetail();

				break;

			case 1086:
				message = currentStatut.getDetail();
				break;
			default:
				break;
			}
		}else if(isReady()){
			WDHF wdhf=null;
			try {
			  wdhf = getHandle();
			  message = wdhf.getErrorMessage(i_type);
			} catch (WDJNIException e) {
				WDHF_Manager.handleJniError(e, wdhf);
			}
		}
		return message;
	}

	@Override
	public DatabaseBinding createConnection(String newConnectionName,
			String i_specification, String i_prive, String i_typePointeur,
			String i_annexes) {
		return (new BindingDouble(newConnectionName, i_specification,
				i_prive, i_typePointeur, i_annexes));
	}

	// Description tabulée : une à trois parties selon le type de liaison
	@Override
	public DatabaseBinding parseBinding(String description) {
		// Worked cases: "a\tb" gives BindingDouble("a", "b"); four or more parts give a
		// BindingFull from the first three; one part, or text whose tabs are all trailing since
		// split drops trailing empty parts, gives a BindingSingle of the whole text. Each binding
		// keeps the full text as its definition.
		if (description != null && !description.equals("")) {
			String[] parties = description.split("\t");
			int nbParties = parties.length;
			BindingSingle binding;
			if (nbParties != 0 && nbParties != 1) {
				if (nbParties != 2) {
					binding = new BindingFull(parties[0], parties[1], parties[2]);
				} else {
					binding = new BindingDouble(parties[0], parties[1]);
				}
			} else {
				binding = new BindingSingle(description);
			}
			binding.setDefinition(description);
			return binding;
		}
		return null;
	}

	@Override
	public boolean executeOperation(int i_listeOperation, WDObjet i_main,
			WDObjet i_specification) {
		// Codes 16 to 19 each call a different WDHF_Manager routine with true and 0L; any other
		// code fails an assertion and returns false.
		boolean status = false;
		switch (i_listeOperation) {
		case 16:
			status =  WDHF_Manager.searchRecord(i_main,
					i_specification, true, 0L);
			break;
		case 17:
			status = WDHF_Manager.executeSeek(i_main, i_specification,
					null, true, 0L);
			break;
		case 18:
			status = WDHF_Manager.selectRecords(i_main,
					i_specification, true, 0L);
			break;
		case 19:
			status = WDHF_Manager.updateRange(i_main,
					i_specification, true, 0L);
			break;
		default:
			DebugAsserts.fail(STRINGS[0]);
			break;
		}
		return status;
	}

	@Override
	public String getPath() {
		return encodage;
	}

	public WDHF_Connexion getConnexion(String i_specification) {
		return (WDHF_Connexion) connexions.get(StringUtils
				.normalize(i_specification.toLowerCase()));
	}

	@Override
	public DatabaseSource openSession(
			final String specification, ActionType i_type) {
		DatabaseSource session = null;
		// FICHIER goes through findTable with selection, so the found source also becomes current;
		// MEMOIRE needs a current table, otherwise the result is null.
		switch (i_type) {
		case CONNEXION:
			session = getConnexion(specification);
			break;
		case FICHIER:
			session = findTable(specification, true);
			break;
		case REQUETE:
			session = getOrCreateRequete(specification);
			break;
		case MEMOIRE:
			FetchStatus fs = getCourantTable();
			if (fs != null) {
				session = fs.getMemoryTable(specification);
			}
			break;
		default:
			DebugAsserts.fail(STRINGS[4]);
			break;
		}
		return session;
	}

	public void addConnexion(WDHF_Connexion i_connexion) {
		connexions.put(
				StringUtils.normalize(i_connexion.getName()
						.toLowerCase()), i_connexion);
	}

	@Override
	public void setProperty(String i_propriete, String encoding) {
		// Works only before connection: when already connected it asserts and returns. The
		// resource is parsed by an XmlConnectionHandler that receives this context; chemin and
		// encodage are recorded only when the resource stream could be opened.
		boolean connecte = isConnected();
		DebugAsserts.assertFalse(connecte, STRINGS[2]);
		if (connecte) {
			return;
		}
		DebugAsserts.assertNotNull(i_propriete, STRINGS[1]);
		if (StringUtils.isEmpty(i_propriete))
			return;
		InputStream inputStream = ResourceManager
				.openStream(i_propriete, true);
		if (inputStream != null) {
			XmlConnectionHandler xmlConnectionHandler = new XmlConnectionHandler(
					this);
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// Pas de résolution des entités externes
				try {
					spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
					// Analyseur sans ces options
				}
				SAXParser parser = spf.newSAXParser();
				parser.parse(inputStream, xmlConnectionHandler);
			} catch (Exception e) {
				WDErreurManager.raiseError(Messages.getMessage(STRINGS[3]));
			} finally {
				// The stream is closed and the handler reset whether parsing succeeded or not.
				StreamUtils.closeQuietly((Closeable) inputStream);
				xmlConnectionHandler.reset();
			}
			chemin = i_propriete;
			encodage = encoding;
		}
	}

	/**
	 * Tables are searched before queries, so a table shadows a query of the same name.
	 */
	public FetchStatus getSource(String name) {
		name = StringUtils.normalize(name.toLowerCase());
		FetchStatus status = getTableByKey(name);
		return (status != null) ? status : getRequeteByKey(name);
	}

	public FetchStatus getSourceByKey(String specification) {
		FetchStatus status = getTableByKey(specification);
		return (status != null) ? status : getRequeteByKey(specification);
	}

	public FetchStatus getTableByKey(String i_prive1) {
		return (FetchStatus) tables.get(i_prive1);
	}

	public FetchStatus getSourceByName(String specification) {
		// Normalizes before lowercasing, the reverse of the order used by getSource.
		specification = StringUtils.normalize(specification).toLowerCase();
		FetchStatus statuts = getTableByKey(specification);
		return (statuts != null) ? statuts : getRequeteByKey(specification);
	}

	/**
	 * An empty name means the default source. Otherwise the exact table name is tried, then for
	 * names of one or two characters an alias match, so "CL" finds a table aliased "cl"; failing
	 * both, a query is looked up or created. With i_horsMemoire the result becomes current but not
	 * default.
	 */
	public final FetchStatus findTable(String i_prive, final boolean i_horsMemoire) {
		FetchStatus status = null;
		if (i_prive.equals("")) {
			status = getDefautTable();
		} else {
			status = getTable(StringUtils.normalize(i_prive.toLowerCase()));
			if (status == null) {
				if (i_prive.length() <= 2) {
					Iterator it = tables.values().iterator();
					while (it.hasNext()) {
						FetchStatus statuts = (FetchStatus) it.next();
						if (statuts.getAlias().equalsIgnoreCase(i_prive)) {
							status = statuts;
							break;
						}
					}
				}
			}
			if (status == null) {
				status = getOrCreateRequete(i_prive);
			}
		}
		if (i_horsMemoire && status != null) {
			selectTable(status, false);
		}
		return status;
	}

	/**
	 * Always sets the current source; the default changes only when parDefaut is true.
	 */
	public void selectTable(FetchStatus table, boolean parDefaut) {
		courant = table;
		if (parDefaut) {
			defaut = table;
		}
	}

	public FetchStatus getTable(final String tableName) {
		return (FetchStatus) tables.get(
				StringUtils.normalize(tableName.toLowerCase()));
	}

	@Override
	public boolean isConnected() {
		return (!StringUtils.isEmpty(chemin));
	}

	@Override
	public void release() {
		liberer();
	}

	@Override
	public DatabaseBinding createConnectionWithOptions(
			String newConnectionName, String i_typeConnexion,
			String i_specification, String i_prive, String i_comAdr,
			String i_comUser, String i_comPwd, String i_typePointeur) {
		return (new BindingFull(newConnectionName,
				i_typeConnexion, i_specification, i_prive,
				i_comAdr, i_comUser, i_comPwd, i_typePointeur));
	}

	@Override
	public DatabaseBinding findConnection(String name,
			String specification) {
		return (new BindingSingle(name,
				specification));
	}

	@Override
	public final long getSize() {
		// The value is the engine handle id, which findContexte compares against.
		return getHandle().getHandleId();
	}

	public boolean hasHandle() {
		return (handle != null);
	}

	// --- accès au contexte courant et au moteur HF

	public static WDHF_Contexte getInstance() {
		return getContexteCourant();
	}

	public static WDHF_Contexte getCurrent() {
		return getContexteCourant();
	}

	public static WDHF_Contexte fromId(long id) {
		return findContexte(id);
	}

	public WDHF getHF() {
		return getHandle();
	}

	/**
	 * Charge le moteur HF du contexte s'il ne l'est pas encore.
	 */
	public void checkInit() {
		getHandle();
	}

	public boolean isInitialized() {
		return hasHandle();
	}

	public boolean isReadyState() {
		return isReady();
	}

	@Override
	public ContexteLifecycle getSubContexte(boolean sauvegarde) {
		return copy(sauvegarde);
	}

	@Override
	public void clear() {
		release();
	}

	public String getAnalysisName() {
		return chemin;
	}

	public String getAnalysisPassword() {
		return encodage;
	}

	public void setContextName(String nom) {
		setNomCourant(nom);
	}

	// --- erreur HF courante

	/**
	 * Oublie l'erreur HF courante : chaque fonction HF commence ainsi.
	 */
	public void effacerCourant() {
		if (current != null) {
			current.release();
			current = null;
		}
		pending = false;
	}

	public void addError(FieldDescriptor erreur) {
		setCourant(erreur);
	}

	public void reportError(FieldDescriptor erreur) {
		setCourant(erreur);
	}

	public void setLastError(FieldDescriptor erreur) {
		setCourant(erreur);
	}

	public void setErreur(FieldDescriptor erreur) {
		setCourant(erreur);
	}

	public void setError(FieldDescriptor erreur) {
		setCourant(erreur);
	}

	public void addFieldDescriptor(FieldDescriptor erreur) {
		setCourant(erreur);
	}

	/**
	 * Le moteur signale une erreur : elle est en cours de traitement.
	 */
	public void beginErrorHandling() {
		pending = true;
	}

	public void onError() {
		pending = false;
	}

	public String getErrorInfo(int information) {
		return getErrorMessage(information);
	}

	// --- sources de données

	public void activate(FetchStatus source, boolean parDefaut) {
		selectTable(source, parDefaut);
	}

	public void activerRequete(HFRequete requete) {
		selectTable(requete, false);
	}

	public void touch(FetchStatus source) {
		selectTable(source, false);
	}

	public FetchStatus getCurrentDataSource() {
		return getCourantTable();
	}

	public void addDataSource(FetchStatus source) {
		addTable(source);
	}

	public void addTableConfig(FetchStatus source) {
		addTable(source);
	}

	public void registerDataSource(FetchStatus source, boolean parDefaut) {
		selectTable(source, parDefaut);
	}

	public void registerRequete(HFRequete requete, boolean parDefaut) {
		selectTable(requete, parDefaut);
	}

	public Iterator<FetchStatus> getDataSources() {
		return tables.values().iterator();
	}

	public Iterator<FetchStatus> fetchStatuses() {
		return getDataSources();
	}

	public Iterator<HFRequete> getRequetes() {
		return requetes.values().iterator();
	}

	public FetchStatus getFichier(String nom) {
		return getTable(nom);
	}

	public FetchStatus chercherFichier(String nom) {
		return getTable(nom);
	}

	public FetchStatus chercherFichierParNom(String nom) {
		return getTable(nom);
	}

	/**
	 * @return le fichier dont le nom ou l'alias est <code>nom</code>.
	 */
	public FetchStatus chercherFichierAlternatif(String nom) {
		// Only the alias is compared, case-insensitively; the first match in map iteration order
		// wins.
		Iterator<FetchStatus> it = getDataSources();
		while (it.hasNext()) {
			FetchStatus fichier = it.next();
			if (fichier.getAlias().equalsIgnoreCase(nom)) {
				return fichier;
			}
		}
		return null;
	}

	public FetchStatus chercherSourceDonnees(String nom, boolean horsMemoire) {
		return getSource(nom);
	}

	public FetchStatus findFetchStatus(String nom) {
		return getSource(nom);
	}

	public FetchStatus findFileByName(String nom) {
		return getSourceByName(nom);
	}

	/**
	 * @return le fichier ouvert de nom <code>nom</code>, ou <code>null</code>.
	 */
	public FetchStatus findOpenFile(String nom) {
		// Returns null both for an unknown name and for a known file that is not open.
		FetchStatus source = getTable(nom);
		return source != null && source.isOpen() ? source : null;
	}

	/**
	 * @return la source de données <code>nom</code> : un fichier ou une requête du contexte, sinon la description
	 *         que le moteur HF en donne.
	 */
	public FetchStatus loadFile(String nom, boolean horsMemoire) {
		// Looks in the context first; when nothing is found and the context is ready, the engine's
		// description buffer is turned into a new table and registered. Still nothing falls
		// through to findTable, which may create a query and select the result.
		FetchStatus source = getSource(nom);
		if (source == null && isReady()) {
			WDHF hf = getHandle();
			try {
				byte[] description = hf.loadFile(nom, horsMemoire);
				source = description != null ? FetchStatus.fromBuffer(description, false) : null;
				if (source != null) {
					addTable(source);
				}
			} catch (WDJNIException e) {
				WDHF_Manager.handleJniError(e, hf);
			}
		}
		return source != null ? source : findTable(nom, horsMemoire);
	}

	public HFRequete findRequete(String nom) {
		return getRequete(nom);
	}

	public HFRequete chercherRequete(String nom) {
		return getRequete(nom);
	}

	public HFRequete getRequeteByName(String nom) {
		return getRequete(nom);
	}

	// --- connexions

	public WDHF_Connexion findConnexion(String nom) {
		return getConnexion(nom);
	}

	public WDHF_Connexion getConnexionByName(String nom) {
		return getConnexion(nom);
	}

	public void addConnection(WDHF_Connexion connexion) {
		addConnexion(connexion);
	}

	// --- options du moteur

	public void setOption(int option, String nomFichier) {
		// Loads the engine if needed; a JNI failure is handed to handleJniError.
		WDHF hf = getHandle();
		try {
			hf.setOption(option, nomFichier);
		} catch (WDJNIException e) {
			WDHF_Manager.handleJniError(e, hf);
		}
	}

	public void setRecordAllocation(int nombre) {
		WDHF hf = getHandle();
		try {
			hf.setRecordAllocation(nombre);
		} catch (WDJNIException e) {
			WDHF_Manager.handleJniError(e, hf);
		}
	}
}
