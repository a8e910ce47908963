package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.core.resources.messages.Messages;

/**
 *  Erreur liée à une paire de jetons
 *
 */
public final class TagPairException extends TagException {
	/**
	 * Message lié à la levée de cette exception
	 */
	private static final String MESSAGE_KEY = decode(toChars(""));

	// Le jeton cible
	private Tag2 targetTag;
	// Le jeton source
	private Tag2 sourceTag;

	/**
	 * Constructeur de l'erreur avec la référence aux deux jetons concernés
	 * @param tag1 Le jeton source
	 * @param tag2 Le jeton cible
	 */
	TagPairException(Tag2 tag1,Tag2 tag2) {
		super(Messages.getMessage(MESSAGE_KEY,tag2.getValue()));
		this.targetTag=tag2;
		this.sourceTag=tag1;
	}
	
	/**
	 * Récupère le jeton cible
	 * 
	 * @return Une instance de tag
	 */
	public final Tag2 getTargetTag() {
		return targetTag;
	}

	public Tag2 getSourceTag() {
		return sourceTag;
	}

	// Décode une chaîne chiffrée
	private static String decode(char[] value) {
		int l = value.length;
		for (int i = 0; l > i; i++)
			value[i] = (char) (value[i] ^ (i % 5 == 0 ? 0x47 : i % 5 == 1 ? 0x11
					: i % 5 == 2 ? 0x21 : i % 5 == 3 ? 0x6D : 0x64));
		return new String(value).intern();
	}
	
	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		//On ne stocke pas les chaines de 1 caractères en clair
		if (chars.length == 1)
			chars[0] = (char) ((int) chars[0] ^ 0x64);
		return chars;
	}
}
