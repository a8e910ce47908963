/*
 * Kinds of WLangage function; the standard kind, STD, is the only one.
 */
package fr.pcsoft.wdjava.core.annotation;

/**
 * Sorte d'une fonction WLangage (voir {@link MethodKindAnnotation}) : STD pour une fonction standard.
 */
public enum MethodKind {
	STD
}
