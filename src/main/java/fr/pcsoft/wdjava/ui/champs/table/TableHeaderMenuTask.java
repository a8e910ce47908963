/*
 * Handles a tap on a table column header once it has been posted to run later. It first calls the
 * column's code 280 and goes on only if the result is null, void or true. If the owner's filter
 * field is shown and the column supports search and filter, the filter field is pointed at this
 * column. Otherwise a searchable column gets a bubble menu, and a sortable column without search
 * gets its sort order toggled. The popup, the filter field and menuColumn all live on the owner
 * and are shared across runs.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.view.View;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.data.AccessMode;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.ui.bubble.BubbleMenuItem;
import fr.pcsoft.wdjava.ui.bubble.BubblePopup;
import fr.pcsoft.wdjava.ui.bubble.Orientation;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn;

/**
 * Tache effectuant l'ouverture du menu contextuel.
 */
class TableHeaderMenuTask implements Runnable
{
	/**
	 * The eight resource names for the menu icons, built from decryptString at class load; the
	 * items are not added in array order, so ids 1 to 8 read indices 7, 6, 3, 1, 2, 0, 5 and 4.
	 */
	private static final String[] tabResourceNames=new String[]{decryptString(stringToChars("")),decryptString(stringToChars("")),decryptString(stringToChars("")),decryptString(stringToChars("")),decryptString(stringToChars("")),decryptString(stringToChars("")),decryptString(stringToChars("")),decryptString(stringToChars(""))};

	final ColumnHeaderView2 owner;
	final TableColumn column;
	final View headerView;
	/**
	 * Only position[0] is read, as the second argument to showAtView.
	 */
	final int[] position;

	TableHeaderMenuTask(final ColumnHeaderView2 owner,final TableColumn column,final View headerView,final int[] position)
	{
		super();
		this.owner=owner;
		this.column=column;
		this.headerView=headerView;
		this.position=position;
	}

	@Override
	public void run()
	{
		// An explicit false from the column's code cancels everything below, including sorting.
		WDObjet res=this.column.appelPCode(280);
		if (res==null || res.isVoid() || res.getBoolean())
		{
			if (this.owner.filterField!=null && this.owner.filterField.isShown() && this.column.isWithSearchAndFilter())
			{
				// On met à jour la cellule de filtrage en cours
				if (this.owner.filterField.getColumn()!=this.column)
				{
					// Nouvelle colonne --> Mise à jour de toutes les cellules
					this.owner.invalidateCells();
				}
				this.owner.filterField.setColumn(this.column);
			}
			else
			{
				// Read before the branch but only used when the column has no search and filter.
				final boolean bSortable=this.column.isSortable();

				if (this.column.isWithSearchAndFilter())
				{
		        	final Context oContext=ApplicationManager.getInstance().getContext();
		        	// The popup is created once and kept on the owner, so later runs only change
		        	// item visibility; the item ids added here must match the ids looked up by
		        	// findItemView below.
		        	if (this.owner.bubblePopup==null)
		        	{
		        		this.owner.bubblePopup=new BubblePopup(oContext,Orientation.HORIZONTAL,false);
		        		this.owner.bubblePopup.setTintColor(-14145496);
		        		this.owner.bubblePopup.addItemWithDefaults(oContext,new BubbleMenuItem(1,null,ResourceManager.loadDrawable(TableHeaderMenuTask.tabResourceNames[7])));
		        		this.owner.bubblePopup.addItemWithDefaults(oContext,new BubbleMenuItem(2,null,ResourceManager.loadDrawable(TableHeaderMenuTask.tabResourceNames[6])));
		        		this.owner.bubblePopup.addItemWithDefaults(oContext,new BubbleMenuItem(3,null,ResourceManager.loadDrawable(TableHeaderMenuTask.tabResourceNames[3])));
		        		this.owner.bubblePopup.addItemWithDefaults(oContext,new BubbleMenuItem(4,null,ResourceManager.loadDrawable(TableHeaderMenuTask.tabResourceNames[1])));
		        		this.owner.bubblePopup.addItemWithDefaults(oContext,new BubbleMenuItem(5,null,ResourceManager.loadDrawable(TableHeaderMenuTask.tabResourceNames[2])));
		                this.owner.bubblePopup.addItemWithDefaults(oContext,new BubbleMenuItem(6,null,ResourceManager.loadDrawable(TableHeaderMenuTask.tabResourceNames[0])));
		                this.owner.bubblePopup.addItemWithDefaults(oContext,new BubbleMenuItem(8,null,ResourceManager.loadDrawable(TableHeaderMenuTask.tabResourceNames[5])));
		                this.owner.bubblePopup.addItemWithDefaults(oContext,new BubbleMenuItem(7,null,ResourceManager.loadDrawable(TableHeaderMenuTask.tabResourceNames[4])));
		        		// The owner receives item clicks and uses menuColumn, set just before
		        		// showing, to know which column the menu was opened for.
		        		this.owner.bubblePopup.setListener(this.owner);
		        	}

					// In direct access mode items 4 to 8 are hidden whatever the column type; item
					// 3 is never hidden by this method.
					if (this.owner.owner.dataSource!=null && this.owner.owner.dataSource.getAccessMode()==AccessMode.DIRECT_ACCESS)
					{
						// On cache les opérations ne s'appliquant pas
						this.owner.bubblePopup.findItemView(4).setVisibility(View.GONE);
						this.owner.bubblePopup.findItemView(5).setVisibility(View.GONE);
		                this.owner.bubblePopup.findItemView(6).setVisibility(View.GONE);
		                this.owner.bubblePopup.findItemView(8).setVisibility(View.GONE);
		        		this.owner.bubblePopup.findItemView(7).setVisibility(View.GONE);
					}
					else
					{
						// Every item's visibility is set in both branches because the same popup
						// is reused for columns of different kinds; numeric columns show 5 to 8
						// and hide 4, other columns show only 4.
						if (this.column.isWithNumericValues())
		            	{
	            			this.owner.bubblePopup.findItemView(4).setVisibility(View.GONE);
							this.owner.bubblePopup.findItemView(5).setVisibility(View.VISIBLE);
			                this.owner.bubblePopup.findItemView(6).setVisibility(View.VISIBLE);
			                this.owner.bubblePopup.findItemView(8).setVisibility(View.VISIBLE);
			        		this.owner.bubblePopup.findItemView(7).setVisibility(View.VISIBLE);
		            	}
						else
						{
							this.owner.bubblePopup.findItemView(4).setVisibility(View.VISIBLE);
							this.owner.bubblePopup.findItemView(5).setVisibility(View.GONE);
			                this.owner.bubblePopup.findItemView(6).setVisibility(View.GONE);
			                this.owner.bubblePopup.findItemView(8).setVisibility(View.GONE);
			        		this.owner.bubblePopup.findItemView(7).setVisibility(View.GONE);
						}
					}

					// Items 1 and 2 follow the column's sortability and are set in both branches
					// for the same reuse reason.
					if (!this.column.isSortable())
	            	{
	        			this.owner.bubblePopup.findItemView(1).setVisibility(View.GONE);
	        			this.owner.bubblePopup.findItemView(2).setVisibility(View.GONE);
	            	}
	            	else
	            	{
	        			this.owner.bubblePopup.findItemView(1).setVisibility(View.VISIBLE);
	        			this.owner.bubblePopup.findItemView(2).setVisibility(View.VISIBLE);
	            	}

					this.owner.menuColumn=this.column;
					this.owner.bubblePopup.showAtView(this.headerView,this.position[0]);
				}
				else
				if (bSortable)
				{
					// sort is passed false only when getSortState returns 1 and true for any other
					// state, so a second tap on a column in state 1 flips its order.
					int iSortType=this.owner.owner.getSortState(this.column);
					this.owner.sort(this.column,iSortType!=1);
				}
			}
		}

	}
    /**
     * XORs each character in place with one of five values picked by its position modulo 5, then
     * returns the interned string; the input array is changed.
     */
    private static String decryptString(char[] in) {
        char[] tab = in;
        char key = 0;
        char cie;
        int length = tab.length;

        for (int pos = 0; length > pos; key = (char)(key + 1)) {
            cie = tab[pos];
            switch (key % 5) {
                case 0:
                    cie ^= 14 << 1;
                    break;
                case 1:
                    cie ^= 117;
                    break;
                case 2:
                    cie ^= 109;
                    break;
                case 3:
                    cie ^= 56 << 1;
                    break;
                default:
                    cie ^= '?';
            }
            tab[pos++] = cie;
        }
        return new String(tab).intern();
    }
    /**
     * A one-character input is XORed with '?' first, so it is transformed twice once it goes
     * through decryptString.
     */
    private static char[] stringToChars(String in) {
        char[] c = in.toCharArray();
        if (c.length == 1)
            c[0] = (char)(c[0]^'?');

        return c;
    }

}
// EOF
