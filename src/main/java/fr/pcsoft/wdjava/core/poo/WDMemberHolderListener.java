/*
 * Adds to WDMemberHolder a single setInheritanceEnabled method taking a boolean.
 */
package fr.pcsoft.wdjava.core.poo;

public interface WDMemberHolderListener extends WDMemberHolder {

    public abstract void setInheritanceEnabled(boolean param);
}
