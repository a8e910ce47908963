/*
 * Language-level value holding a reference to a UI component. opPriseReference sets the reference
 * from another wrapper, from a component directly, or from a null value. getRefProxy hands back
 * the component after checking that it is set and not released. release and liberer both drop the
 * reference, and isNull and isAllloue report whether one is held. A clone shares the same
 * component rather than copying it.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.UIComponent;

public class WDChampWL extends WDAbstractObjet
{
	/**
	 * Error message keys. Index 0 is used when the component is released and index 1 when no
	 * component is held. Indexes 2 and 3 build the wrong-type error in opPriseReference.
	 */
	private static final String[] messages = {
			decode(toKeyChars("")),
			decode(toKeyChars("")),
			decode(toKeyChars("")),
			decode(toKeyChars("")),
	};

	public static final ObjetSupplier<WDChampWL> CREATOR = new fr.pcsoft.wdjava.ui.champs.WDChampWLFactory();

	private UIComponent champ;

	@Override
	public void release()
	{
		champ = null;
	}

	@Override
	public void opPriseReference(WDObjet p_objet)
	{
		// The checks run in order: another wrapper shares its component, a component is stored
		// directly, a null value clears the reference, and anything else raises a type error
		// naming the source's type.
		WDChampWL curChamp = p_objet.checkType(WDChampWL.class);
		if (curChamp != null) {
			champ = curChamp.champ;
		} else {
			UIComponent newComp = p_objet.checkType(UIComponent.class);
			if (newComp != null) {
				champ = newComp;
			} else if (p_objet.isValeurNull()) {
				champ = null;
			} else {
				WDErreurManager.declencherErreur(Messages.getMessage(messages[3], p_objet.getNomType(), Messages.getFormattedText(messages[2], new String[0])));
			}
		}
	}

	@Override
	public WDObjet getRefProxy()
	{
		// Raises an error when no component is held or when the held component has been released.
		if(champ == null)
			WDErreurManager.declencherErreur(Messages.getMessage(messages[1]));
		if(champ.isReleased())
			WDErreurManager.declencherErreur(Messages.getMessage(messages[0]));
		return champ;
	}

	public WDChampWL(UIComponent p_champ)
	{
		champ = p_champ;
	}

	public WDChampWL()
	{
	}

	@Override
	public WDObjet getClone()
	{
		// The clone points at the same component instance, so both wrappers refer to one field.
		WDChampWL ret = new WDChampWL();
		ret.champ = champ;
		return ret;
	}

	@Override
	public boolean isNull()
	{
		return (champ == null);
	}

	@Override
	public boolean isAllloue()
	{
		return (champ != null);
	}

	@Override
	public void liberer()
	{
		champ = null;
	}

	@Override
	public int getTypeVar()
	{
		return 138;
	}

	private static String decode(final char[] p_chars) {
		for (int index = 0,_nbChar = p_chars.length; _nbChar>index; index++)
		{
			switch(index%5) {
				case 0: p_chars[index] ^= 0x12; break;
				case 1: p_chars[index] ^= 0x0d; break;
				case 2: p_chars[index] ^= 0x6b; break;
				case 3: p_chars[index] ^= 0x71; break;
				default: p_chars[index] ^= 0x19; break;
			}
		}

		return new String(p_chars).intern();
	}

	private static char[] toKeyChars(final String p_keystr) {
		final char[] chars = p_keystr.toCharArray();
		if(chars.length == 1)
			chars[0] = (char)(chars[0] ^ 25);

		return chars;
	}
}
