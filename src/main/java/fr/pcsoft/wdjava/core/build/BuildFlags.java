/*
 * Holds one compile-time boolean build switch, set to false.
 */
package fr.pcsoft.wdjava.core.build;

public interface BuildFlags {
    boolean enabled = false;
}
