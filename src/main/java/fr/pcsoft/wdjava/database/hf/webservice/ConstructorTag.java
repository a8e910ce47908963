/*
 * Memberless type; ParsedBlock's constructor takes one and ignores it.
 */
package fr.pcsoft.wdjava.database.hf.webservice;

class ConstructorTag {
}
