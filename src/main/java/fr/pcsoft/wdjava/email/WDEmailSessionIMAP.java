/*
 * Represents an IMAP mail session as a subclass of the POP3 session, reusing all of its state and
 * behaviour and changing only the native class identifier and the WLangage type name. Instances
 * come from the shared CREATOR allocator or from the two constructors, which pass straight to the
 * POP3 session.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.api.WDAPIEmail;
import fr.pcsoft.wdjava.core.allocation.DinoAllocator;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;

/**
 * Type emailSessionIMAP : une session IMAP, décrite comme une session POP3 (nom, mot de passe, port, option, adresse
 * du serveur ; ses messages en collection), objet natif de classe 3 du module 10.
 */
@ClassAnnotation(classes = WDAPIEmail.class)
@NamedAnnotation(name = "emailSessionIMAP")
public class WDEmailSessionIMAP extends WDEmailSessionPOP3
{
	public static final DinoAllocator<WDEmailSessionIMAP> CREATOR = new EmailSessionPOP3Allocator.IMAP();

	public WDEmailSessionIMAP()
	{
		super();
	}

	public WDEmailSessionIMAP(long identifiant)
	{
		super(identifiant);
	}

	@Override
	protected int getNativeClassId()
	{
		return 3;
	}

	@Override
	public String getNomType()
	{
		return "emailSessionIMAP";
	}
}
