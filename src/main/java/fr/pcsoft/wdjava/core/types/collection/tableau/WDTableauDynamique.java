/*
 * Dynamic WDL array built on WDTableauSimple that guards reads with the allocation state and an
 * exhausted flag. When the array is unallocated, reads pass messages[0] to WDErreurManager.a and
 * yield null. Once exhausted is set, by liberer or by a failed read, get passes messages[1] and
 * yields null until allocateTableau runs again. Assigning from another array can first reallocate
 * this one to the source's shape.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

/**
 * Tableau dynamique WDL.
 */
public class WDTableauDynamique extends WDTableauSimple
{
    private static final String[] messages;

    static {
        messages = new String[]{decode(decode("")),
                decode(decode(""))};
    }

    /**
     * Flag indiquant que le tableau a été libéré ou qu'un accès à un élément a échoué
     */
    private boolean exhausted = false;

    public WDTableauDynamique()
    {
    }

    public WDTableauDynamique(int nbDimensions, int[] dimensions, int currentDimension, IWDAllocateur allocateur)
    {
        super(nbDimensions, dimensions, currentDimension, allocateur);
    }

    public WDTableauDynamique(int nbDimensions, int[] dimensions, int currentDimension, int typeWL)
    {
        super(nbDimensions, dimensions, currentDimension, typeWL);
    }

    /**
     * Méthode retournant un élément du tableau
     *
     * @param index Indice de l'élément à retourner.
     * @return L'obget WDL voulu
     */
    @Override
    public WDObjet get(int index)
    {
        // This test comes before the allocation test, so after liberer, get passes messages[1]
        // rather than messages[0].
        if(exhausted)
        {
            WDErreurManager.a(Messages.getMessage(messages[1]));
            return null;
        }

        // L'initialisation doit avoir lieu
        if(isAllocated())
        {
            final WDObjet obj = super.get(index);
            // A null element from the base read sets exhausted, so every later get stops at the
            // first test until the array is reallocated.
            if(obj == null)
            {
                exhausted = true;
                WDErreurManager.a(Messages.getMessage(messages[1]));
            }
            return obj;
        }
        else
        {
            WDErreurManager.a(Messages.getMessage(messages[0]));
            return null;
        }
    }

    /**
     * Méthode permettant d'effectuer une affectation d'un tableau
     *
     * @param lstTableau Le nouveau tableau WDL
     */
    @Override
    public synchronized void assignFrom(ArrayElement lstTableau)
    {
        WDTableau lst = (WDTableau)lstTableau;
        // An untyped array (typeWL 0) takes the source's element type and allocator, so the type
        // check below matches.
        if(typeWL == 0)
        {
            typeWL = lst.getTypeElement();
            allocateur = lst.getAllocateur();
        }
        if(typeWL == lst.getTypeElement())
        {
            // When the types match, the array is reallocated to the source's row count and
            // dimensions before the base copy. Otherwise the base assignFrom runs on the current
            // allocation.
            allocateTableau(lst.getNbRows(), lst.getDimensions(), 0, typeWL, allocateur);
        }
        super.assignFrom(lstTableau);
    }

    /**
     * Libère le tableau.
     */
    @Override
    public void liberer()
    {
        if(isAllocated())
        {
            clearElements();
        }
        // Clears the lowest bit of flags and marks the array exhausted, so later get calls pass
        // messages[1].
        flags &= ~1;
        exhausted = true;
    }

    @Override
    public boolean isTableauSimple()
    {
        return isAllocated();
    }

    @Override
    protected void allocateTableau(int iNbRows, int[] lstDimension, int _iPosition, int iTypeElement, IWDAllocateur allocateur)
    {
        super.allocateTableau(iNbRows, lstDimension, _iPosition, iTypeElement, allocateur);
        // A fresh allocation clears exhausted, so reads work again after liberer or after a failed
        // read.
        exhausted = false;
    }


    @Override
    public WDObjet getValeur()
    {
        if(isAllocated())
        {
            return super.getValeur();
        }
        else
        {
            WDErreurManager.a(Messages.getMessage(messages[0]));
            return null;
        }
    }

    /**
     * Builds an interned string by XORing each character in place with one of five keys, picked by
     * its index modulo 5.
     */
    private static String decode(char[] c)
    {
        int l = c.length;

        for(int i = 0; l > i; i++)
        {
            char c2 = c[i];

            switch(i % 5)
            {
                case 0:
                    c2 = (char)(c2 ^ 0x4a);
                    break;
                case 1:
                    c2 = (char)(c2 ^ 0x5e);
                    break;
                case 2:
                    c2 = (char)(c2 ^ 0x57);
                    break;
                case 3:
                    c2 = (char)(c2 ^ 0x78);
                    break;
                default:
                    c2 = (char)(c2 ^ 0x61);
                    break;
            }

            c[i] = c2;
        }

        return new String(c).intern();
    }


    /**
     * Converts the string to a char array, and XORs the character first when it is the only one.
     */
    private static char[] decode(String s)
    {
        char c[] = s.toCharArray();
        if(c.length == 1)
        {
            c[0] = (char)(c[0] ^ 0x61);
        }
        return c;
    }
}
