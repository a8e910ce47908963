/*
 * Declares an empty package-private class with no members.
 */
package fr.pcsoft.wdjava.print;

class PrintPlaceholder {

}
