/*
 * Keeps the candidate layouts of one host in list order, along with a selected index and a
 * fallback default index, where -1 means unset. addAgencement converts raw sizes to pixels before
 * storing an item, and computeBestIndex folds pickBetter over the list against the display size.
 * updateSelection stores the winner through setSelectedIndex, which notifies the host, then posts
 * a ChangeNotifier. findManager climbs the component tree to reach the manager of the nearest host
 * that has one.
 */
package fr.pcsoft.wdjava.ui.champs.agencement;

import android.graphics.Point;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class AgencementManager extends ArrayList<AgencementItem> 
{	
	private static final String errorMessageKey = decode(toChars(""));

	AgencementHost owner=null;
	/**
	 * Stays -1 until a layout is selected; getCurrentIndex then falls back to defaultIndex.
	 */
	private int selectedIndex=-1;
	private int defaultIndex = -1;
	public AgencementManager(AgencementHost p_owner)
	{
		this.owner = p_owner;
	}
	public final boolean setSelectedIndex(int p_index)
	{
		// Indices outside 0..size()-1 are passed to WDErreurManager.throwError, with a message
		// that reports the current selectedIndex in one-based form.
		if ((p_index < 0) || (p_index >= this.size()))
		{
			WDErreurManager.throwError(Messages.getMessage(errorMessageKey, Integer.toString(WDConversions.toOneBased(this.selectedIndex)),owner.getName()));
		}
		// Re-selecting the current index does nothing and returns false. Otherwise the host
		// receives the previous item (null if none was selected) and the new one.
		if(this.selectedIndex != p_index)
		{
			AgencementItem l_old = null;
			if(this.selectedIndex >=0)
				l_old = this.get(this.selectedIndex);
			this.selectedIndex = p_index;
			this.owner.onAgencementChanged(l_old,this.get(this.selectedIndex), p_index);

			return true;
		}
		return false;
	}
	public final int getCurrentIndex()
	{
		return this.selectedIndex == -1 ? this.defaultIndex : this.selectedIndex;
	}
	public final void addAgencement(int p_mask,int p_x,int p_y,int p_width,int p_height,int p_density,int p_autofit)
	{
		// Positions go through the host's display unit. Positive sizes are rescaled from p_density
		// to the device density and floored, e.g. 360 at 160 dpi on a 480 dpi device gives 1080.
		// Zero or negative sizes pass through unchanged.
		int l_x = DisplayUtils.toPixelsDefault(p_x, this.owner.getDisplayUnit());
		int l_y = DisplayUtils.toPixelsDefault(p_y, this.owner.getDisplayUnit());

		int l_curDpi = DisplayUtils.getDensityDpi();

		int l_width;
		if (p_width > 0)
		{
			l_width = (int) Math.floor(p_width * ((double)l_curDpi / (double)p_density));
		}
		else
		{
			l_width = p_width;
		}
		int l_height;
		if (p_height > 0)
		{
			l_height = (int) Math.floor(p_height * ((double)l_curDpi / (double)p_density));
		}
		else
		{
			l_height = p_height;
		}
		// The constructor receives l_x and l_y as width and height, and the scaled sizes as the
		// preferred size.
		this.add(new AgencementItem(p_mask, l_x, l_y, l_width, l_height, p_autofit));
	}

	public final int computeBestIndex()
	{
		int l_size = this.size();
		if (l_size == 0)
		{
			return -1;
		}

		int l_comparisonFlags = owner.getAgencementComparisonFlags();
		Point l_g;
		// Bit 0x0002 takes the size from PlatformCompat instead of the host; the same bit makes
		// pickBetter compare preferred sizes.
		if ((l_comparisonFlags & 0x0002) == 0x0002)
		{
			l_g = PlatformCompat.getInstance().getDisplaySize(true);
		}
		else
		{
			l_g = new Point();
			this.owner.getDisplaySize(l_g);
		}
		AgencementItem l_result = this.get(0);

		for (int l_i = 1; l_i < l_size; l_i++)
		{
			// garde le meilleur agencement rencontre
			l_result = l_result.pickBetter(this.get(l_i), l_g.x, l_g.y, l_comparisonFlags);
		}
		// indexOf matches with equals, which AgencementItem does not override, so the winning
		// object's own position is returned.
		return this.indexOf(l_result);
	}

	/**
	 * Methode de recherche du gestionnaire d'agencements du composant ou de ses parents.
	 * @param p_child
	 * @return le gestionnaire trouve ou null
	 */
	public final static AgencementManager findManager(UIComponent p_child)
	{
		AgencementHost l_parent;
		AgencementManager l_result = null;
		// Stops with null once no host is found or the chain of parents runs out.
		while(p_child!=null)
		{
			// getObjOrParentOfType gives either p_child itself or an ancestor. A host without a
			// manager is skipped by moving past it.
			l_parent = p_child.getObjOrParentOfType(AgencementHost.class);
			if(l_parent!=null)
			{
				if((l_result = l_parent.getAgencementManager())!=null)
				{
					return l_result;
				}
				else if(p_child == l_parent)
				{
					// le composant est lui-meme l'hote : remonte au pere
					p_child = (UIComponent) p_child.getPere();
				}
				else
				{
					// essaye sur le parent
					p_child = (UIComponent) l_parent;
				}
			}
			else
				break;
		}
		return null;
	}

	public final AgencementItem getSelectedItem()
	{
		return this.getCurrentIndex()>=0 ? this.get(getCurrentIndex()) : null;
	}
	/*
	 * Recalcule le meilleur agencement et notifie le champ en cas de changement.
	 */
	public final void updateSelection()
	{
		int l_oldDefault = this.defaultIndex;
		int l_newScene = computeBestIndex();
		boolean l_change = true;
		// With nothing selected yet, a winner equal to the previous default is stored directly
		// without notifying the host. Any other winner, including -1 from an empty list, goes
		// through setSelectedIndex. In both cases l_change stays true, so the notifier is posted.
		if(this.selectedIndex < 0)
		{
			if(l_newScene == l_oldDefault)
			{
				this.selectedIndex = l_newScene;
			}
			else
			{
				setSelectedIndex(l_newScene);
			}
		}
		else
		{
			// Once an index is selected, the notifier is posted only when the index actually
			// changes.
			l_change = setSelectedIndex(l_newScene);
		}
		if(l_change){
			ThreadUtils.post(new ChangeNotifier(this));
		}
	}
	public final void setDefaultIndex(int p_index)
	{
		this.defaultIndex = p_index;
	}
	public final void clearAll()
	{
		// Each item gets recycle() before the list is emptied.
		Iterator<AgencementItem> l_iter = iterator();
		while(l_iter.hasNext())
		{
			l_iter.next().recycle();
		}
		this.clear();
	}

	/**
	 * Each char is XORed in place with one of five constants chosen by its index modulo 5, and the
	 * result is interned.
	 */
	private static String decode(char[] p_chars)
	{
		int l_length = p_chars.length;
		for (int l_i = 0; l_length > l_i; l_i++)
		{
			char l_c = p_chars[l_i];
			int l_mod = l_i % 5;
			p_chars[l_i] = (char) (l_c ^ (l_mod != 0 ? l_mod != 1 ? l_mod != 2 ? l_mod != 3 ? 22 : 80 : 123 : 67 : 64));
		}
		return new String(p_chars).intern();
	}

	private static char[] toChars(String p_text)
	{
		char[] l_chars = p_text.toCharArray();
		if (l_chars.length == 1)
		{
			l_chars[0] ^= 0x16;
		}
		return l_chars;
	}
}
