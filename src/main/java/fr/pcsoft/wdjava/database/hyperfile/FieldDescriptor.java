package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

/**
 * Description d'un champ de fichier HyperFile.
 * <p>
 * Stocke les métadonnées d'un champ : identifiant interne, nom, alias,
 * type, chemin, titre, description et source.
 * </p>
 */
public class FieldDescriptor implements db, Cloneable
{
		/** Identifiant interne du champ. */
		private int id = 0;

		/** Nom du champ. */
		private String name = "";

		/** Alias du champ. */
		private String alias = "";

		/** Type du champ. */
		private int kind = 0;

		/** Chemin du champ. */
		private String path = "";

		/** Titre du champ. */
		private String title = "";

		/** Identifiant du contexte d'appel courant à la création. */
		private String session = "";

		/** Description du champ. */
		private String description = "";

		/** Source du champ. */
		private String source = "";

		/** Tag de log pour la classe (résolu via XOR). */
		private static final String logTag = xorDecrypt(toCharBuffer(""));

		/**
		 * Constructeur avec identifiant, nom et chemin.
		 * <p>
		 * L'identifiant du contexte courant est automatiquement renseigné.
		 * </p>
		 * @param id identifiant.
		 * @param name nom du champ.
		 * @param path chemin du champ.
		 *
		 */
		public FieldDescriptor(int id, String name, String path)
		{
				this.id = id;
				this.name = name;
				this.path = path;
				session = WDAppelContexte.getContexte().getIdNatif();
		}


		/**
		 * Constructeur complet.
		 * <p>
		 * L'identifiant du contexte courant est automatiquement renseigné.
		 * </p>
		 * @param id identifiant.
		 * @param name nom du champ.
		 * @param kind type du champ.
		 * @param alias alias du champ.
		 * @param path chemin du champ.
		 * @param title titre du champ.
		 * @param desc description du champ.
		 * @param source source du champ.
		 *
		 */
		public FieldDescriptor(int id, String name, int kind, String alias, String path, String title, String desc, String source)
		{
				super();
				this.id = id;
				this.name = name;
				this.alias = alias;
				this.kind = kind;
				this.path = path;
				this.title = title;
				this.description = desc;
				this.source = source;
				session = WDAppelContexte.getContexte().getIdNatif();
		}


		/**
		 * Retourne le type du champ.
		 *
		 * @return le code type.
		 */
		public int getKind()
		{
				return kind;
		}


		/**
		 * Retourne la description du champ.
		 *
		 * @return la description.
		 */
		public String getDescription()
		{
				return description;
		}


		/**
		 * Retourne le nom du champ.
		 *
		 * @return le nom du champ.
		 */
		public String getName()
		{
				return this.name;
		}


		// Lecture de l'erreur HF que porte ce descripteur (HErreurInfo).

		/** @return le code de l'erreur. */
		public int getCode()
		{
				return id;
		}

		/** @return le message de l'erreur. */
		public String getMessage()
		{
				return name;
		}

		/** @return le code d'erreur du système. */
		public int getSystemCode()
		{
				return kind;
		}

		/** @return le détail de l'erreur. */
		public String getDetail()
		{
				return description;
		}

		/** @return la source de données en cause. */
		public String getSourceName()
		{
				return source;
		}

		/** @return l'information sur le serveur. */
		public String getServerInfo()
		{
				return path;
		}

		/** @return l'information sur la base de données. */
		public String getDatabaseInfo()
		{
				return title;
		}


		/**
		 * Libère les références internes de cet objet.
		 */
		public void release()
		{
				name = null;
				alias = null;
				path = null;
				title = null;
				session = null;
				description = null;
				source = null;
		}


		/**
		 * Retourne une copie superficielle de ce descripteur,
		 * ou ce descripteur lui-même si la copie échoue.
		 *
		 * @return un nouveau {@code FieldDescriptor} identique.
		 */
		public FieldDescriptor copy()
		{
				try
				{
						return (FieldDescriptor)clone();
				}
				catch (CloneNotSupportedException e)
				{
					DebugAsserts.logError(logTag, e);
				}
				return this;
		}


		/**
		 * Retourne l'identifiant interne du champ.
		 *
		 * @return l'identifiant.
		 */
		public int getId()
		{
				return id;
		}


		/**
		 * Retourne le titre du champ.
		 *
		 * @return le titre.
		 */
		public String getTitle()
		{
				return title;
		}


		/**
		 * Retourne le chemin du champ.
		 *
		 * @return le chemin.
		 */
		public String getPath()
		{
				return path;
		}


		/**
		 * Retourne la source du champ.
		 *
		 * @return la source.
		 */
		public String getSource()
		{
				return source;
		}

		/**
		 * Retourne l'alias du champ.
		 *
		 * @return l'alias.
		 */
		public String getAlias()
		{
				return alias;
		}


		/**
		 * Retourne l'identifiant du contexte associé à ce champ.
		 *
		 * @return l'identifiant du contexte.
		 */
		public String getSession()
		{
				return session;
		}


		/**
		 * Décrypte les chaînes par XOR.
		 *
		 * @param cypheredText tableau de caractères chiffrés.
		 * @return la chaîne déchiffrée.
		 */
		private static String xorDecrypt(char[] cypheredText)
		{
			final int cypherLength = cypheredText.length;
			for (int i = 0; i < cypherLength; i++)
			{
				char currentChar = cypheredText[i];
				char xorChar = (char) 'C';
				switch (i % 5)
				{
					case 0:
						xorChar = 'e';
						break;
					case 1:
						xorChar = 'y';
						break;
					case 2:
						xorChar = '\'';
						break;
					case 3:
						xorChar = '\u000F';
						break;
					default:
						break;
				}
				cypheredText[i] = (char) (currentChar ^ xorChar);
			}
			return new String(cypheredText).intern();
		}


		/**
		 * Prépare le tableau de caractères pour le déchiffrement XOR.
		 * <p>
		 * Si le tableau contient un seul caractère, applique le masque
		 * <code>0x43</code> sur le premier élément.
		 * </p>
		 *
		 * @param s la chaîne source à convertir en tableau de caractères.
		 * @return le tableau de caractères préparé pour {@link #xorDecrypt}.
		 */
		private static char[] toCharBuffer(String s)
		{
				char[] d = s.toCharArray();
				if (d.length == 1)
				{
						d[0] = (char) (d[0] ^ (char) (0x43 % 256));
				}
				return d;
		}

}
