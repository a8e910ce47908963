/*
 * Node base class that routes the generic length and string setAttribute calls to the typed hooks
 * setLengthAttribute and setStringAttribute. These hooks do nothing until a subclass overrides
 * them. setRectAttribute is reached only through direct calls.
 */
package fr.pcsoft.wdjava.ui.svg;

import android.graphics.RectF;

/**
 * Nœud qui reçoit ses attributs par type de valeur (texte, longueur, rectangle).
 */
abstract class SvgElement2 extends SvgNode {

	public void setStringAttribute(SvgAttribute attr, String value) throws SvgException {
	}

	public void setLengthAttribute(SvgAttribute attr, SvgLength value) throws SvgException {
	}

	public void setRectAttribute(SvgAttribute attr, RectF value) throws SvgException {
	}

	@Override
	public void setAttribute(SvgAttribute attr, SvgLength value) throws SvgException {
		setLengthAttribute(attr, value);
	}

	@Override
	public void setAttribute(SvgAttribute attr, String value) throws SvgException {
		setStringAttribute(attr, value);
	}
}
