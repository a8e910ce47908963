/*
 * Holds one key/value entry with its index and four links to other nodes: precedent, suivant,
 * gauche and droit. copie gives a node whose key and value are its own clones.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;

public class Noeud implements Cloneable {
    private WDObjet cle = null;

    private WDObjet valeur = null;

    private int index = 0;

    private Noeud precedent = null;

    private Noeud suivant = null;

    Noeud gauche = null;

    Noeud droit = null;

    public WDObjet getValeur() {
        return valeur;
    }

    public Noeud(final WDObjet cle, final WDObjet valeur, final int index) {
        this.cle = cle;
        this.valeur = valeur;
        this.index = index;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Noeud copie() {
        try {
            // clone is shallow, so the copy shares all four links with this node. Only the key and
            // the value are replaced by their getClone results, and a null key or value stays
            // null.
            Noeud copie = (Noeud) clone();
            if (cle != null) {
                copie.cle = (WDObjet) cle.getClone();
            }
            if (valeur != null) {
                copie.valeur = (WDObjet) valeur.getClone();
            }
            return copie;
        } catch (final CloneNotSupportedException e) {
        }
        return this;
    }

    public Noeud getPrecedent() {
        return precedent;
    }

    public int getIndex() {
        return index;
    }

    public void setPrecedent(final Noeud p) {
        precedent = p;
    }

    public Noeud getSuivant() {
        return suivant;
    }

    public void setSuivant(final Noeud p) {
        suivant = p;
    }

    public WDObjet getCle() {
        return cle;
    }
    
}
