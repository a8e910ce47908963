/*
 * Declares an empty package-private class with no members.
 */
package fr.pcsoft.wdjava.ui.champs.table;

class TablePlaceholder {
}
