/*
 * Empty package-private class declaring no fields, methods or constructors.
 */
package fr.pcsoft.wdjava.ui.font;

class FontStub {
}
