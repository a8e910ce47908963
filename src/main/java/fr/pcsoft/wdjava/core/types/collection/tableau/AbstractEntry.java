/*
 * Represents one key lookup into a WDTableauAssociatif as a WDObjet proxy. Each constructor turns
 * the key into an object of the owner's key type and keeps it with an index. Subclasses decide,
 * through resolveValue, isAbsent and countOccurrences, how the key is looked up. Every setValeur
 * overload and the increment, decrement, negate and reference operators forward to resolveValue(),
 * so a write reaches whatever element the subclass returns, possibly a newly created one. Type
 * code and type name report the owner's element type.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDObjetBase;

import java.math.BigDecimal;

abstract class AbstractEntry extends WDAbstractObjet {

    final WDTableauAssociatif owner;
    /**
     * Holds the lookup key, not the element: after construction it is an object of owner.keyType,
     * and release() sets it to null.
     */
    protected WDObjet value = null;

    /**
     * Passed unchanged to the owner's lookup, creation and count calls made by the subclasses.
     */
    protected int index = 0;

    public AbstractEntry(WDTableauAssociatif associatif, double d, int i) {
        // owner must be assigned before the key object is built, because creation reads
        // owner.keyType.
        owner = associatif;
        // The key object is created without an allocator and then given the double, so any
        // conversion follows the key type's own setValeur rules.
        value = WDAllocationFactory.creerObjetSansAllocateur(owner.keyType);
        value.setValeur(d);
        index = i;
    }

    public AbstractEntry(WDTableauAssociatif associatif, boolean flag, int i) {
        owner = associatif;
        value = WDAllocationFactory.creerObjetSansAllocateur(owner.keyType);
        value.setValeur(flag);
        index = i;
    }

    public AbstractEntry(WDTableauAssociatif associatif, String s, int i) {
        owner = associatif;
        value = WDAllocationFactory.creerObjetSansAllocateur(owner.keyType);
        value.setValeur(s);
        index = i;
    }

    @Override
    public void setValeur(byte bytes[]) {
        resolveValue().setValeur(bytes);
    }

    public AbstractEntry(WDTableauAssociatif associatif, long l, int i) {
        owner = associatif;
        value = WDAllocationFactory.creerObjetSansAllocateur(owner.keyType);
        value.setValeur(l);
        index = i;
    }

    public AbstractEntry(WDTableauAssociatif associatif, WDObjet objet, int i) {
        owner = associatif;
        value = objet;
        // A key whose value already has the key type is stored through getClone(). Any other value
        // is converted by creating a key-type object and assigning objet to it. In both cases the
        // first assignment of objet to value is replaced.
        if (objet.getValeur().getTypeVar() == owner.keyType)
            value = objet.getClone();
        else {
            value = WDAllocationFactory.creerObjetSansAllocateur(owner.keyType);
            value.setValeur(objet);
        }
        index = i;
    }

    public AbstractEntry(WDTableauAssociatif associatif, int i, int j) {
        owner = associatif;
        value = WDAllocationFactory.creerObjetSansAllocateur(owner.keyType);
        value.setValeur(i);
        index = j;
    }

    @Override
    public WDObjet getProp(EWDPropriete propriete) {
        // Maps the property through ProprieteMapping.indexPropriete. Codes 1, 2 and 3 are answered
        // here; every other code goes to the superclass.
        switch (ProprieteMapping.indexPropriete[propriete.ordinal()]) {
            case 2:
                // Code 2 is the negation of code 3: for an absent key, code 2 gives false and code
                // 3 gives true.
                return new WDBooleen(!isAbsent());

            case 3:
                return getVide();

            case 1:
                return getOccurrence();
        }
        return super.getProp(propriete);
    }

    /**
     * Returns the element that a write should reach; since every setter and operator calls it, an
     * implementation may create the element.
     */
    protected abstract WDObjet resolveValue();

    protected abstract boolean isAbsent();

    @Override
    public WDBooleen getVide() {
        return new WDBooleen(isAbsent());
    }

    @Override
    public void setValeur(long l) {
        resolveValue().setValeur(l);
    }

    @Override
    public int getTypeVar() {
        // Reports the element type, not the key type, so the proxy presents itself as the element
        // it stands for.
        return owner.elementType;
    }

    @Override
    public WDObjetBase opInc() {
        return resolveValue().opInc();
    }

    @Override
    public void opPriseReference(WDObjet objet) {
        resolveValue().opPriseReference(objet);
    }

    @Override
    public void setValeur(WDObjet objet) {
        resolveValue().setValeur(objet);
    }

    @Override
    public WDEntier4 getOccurrence() {
        return new WDEntier4(countOccurrences());
    }

    protected abstract int countOccurrences();

    @Override
    public WDObjetBase opMoinsUnaire() {
        return resolveValue().opMoinsUnaire();
    }

    @Override
    public void setValeur(double d) {
        resolveValue().setValeur(d);
    }

    @Override
    public void setValeur(int i) {
        resolveValue().setValeur(i);
    }

    @Override
    public void setValeur(BigDecimal decimal) {
        resolveValue().setValeur(decimal);
    }

    @Override
    public void setValeur(byte b) {
        resolveValue().setValeur(b);
    }

    @Override
    public void setValeur(boolean flag) {
        resolveValue().setValeur(flag);
    }

    @Override
    public WDObjetBase opDec() {
        return resolveValue().opDec();
    }

    @Override
    public void setValeur(WDProcedureInterne procedure) {
        resolveValue().setValeur(procedure);
    }

    @Override
    public void setValeur(String s) {
        resolveValue().setValeur(s);
    }

    @Override
    public void release() {
        // Only drops the key reference; the owner and any element created through resolveValue are
        // left as they are.
        value = null;
    }

    @Override
    public String getNomType() {
        return WDConversions.typeLabel(owner.elementType);
    }

    @Override
    public void setValeur(short s) {
        resolveValue().setValeur(s);
    }

}
