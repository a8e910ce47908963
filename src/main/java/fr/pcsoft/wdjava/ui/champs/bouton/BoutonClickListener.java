/*
 * Handles a click on the button's view. A click is ignored while touch events are blocked;
 * otherwise the button may first take focus, flips its toggle state when toggleable, then runs the
 * click handling either at once or posted for later. Afterwards focus can be handed to the parent
 * window's previous field.
 */
package fr.pcsoft.wdjava.ui.champs.bouton;

import android.view.View;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

class BoutonClickListener implements View.OnClickListener
{
	final WDBouton	owner;

	@Override
	public void onClick(View v)
	{
		// Returning here before any other step means a blocked click neither toggles the button
		// nor runs its handling.
		if (owner.isBloqueTouchEvent())
		{
			return;
		}
		boolean hasFocus = false;
		// hasFocus records that focus was requested by this very click, which makes the handling
		// below be deferred.
		if (owner.requestFocusOnClick && (!owner.view.hasFocus()))
		{
			ViewUtils.requestFocusAndShowKeyboard(owner.view);
			hasFocus = true;
		}
		if (owner.toggleable)
		{
			owner.toggled = !owner.toggled;
			owner.view.invalidate();
		}
		// During a key-up or right after a focus request, the handling is posted to run later
		// instead of inline.
		if (owner.keyUpInProgress || hasFocus)
		{
			// on décale l'appel du clic
			ThreadUtils.post(new ClickRunnable(this));
		}
		else
		{
			owner.appelPCode_TLM(18,1);
		}
		// Focus moves only if the owner is not released, its view is focused and focusIgnored is
		// false; a null or empty name, or a child that is not a field, leaves focus unchanged.
		if ((!owner.isReleased()) && owner.view.isFocused() && !owner.focusIgnored)
		{
			// on preend le focus sur le champ précédent
			String champPrev = owner.getFenetreMere().getChampPrecedent();
			if (champPrev != null && (!champPrev.equals("")))
			{
				WDObjet obj = owner.getFenetreMere().getFils(champPrev);
				if (obj != null && obj.isChamp())
				{
					// on prend le focus sur champ precedent
					((Champ2) obj).prendreFocus();
				}
			}
		}
	}

	BoutonClickListener(WDBouton bouton)
	{
		owner = bouton;
	}
}
