package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import android.view.View;

import java.util.Comparator;

/**
 * Trie les vues en fonction de leur position lors de la mise en place de z-order.
 */
class ViewZOrderComparator 
	implements Comparator<View> 
{
	@Override
	public int compare(View lhs, View rhs)
	{
		final PagerLayoutParams llp = (PagerLayoutParams) lhs.getLayoutParams();
		final PagerLayoutParams rlp = (PagerLayoutParams) rhs.getLayoutParams();
		if (llp.isDecor != rlp.isDecor)
		{
			return llp.isDecor?1:-1;
		}
		return llp.position - rlp.position;
	}
}
