/*
 * Markup styles, toggled or given a value, applied to later text.
 */
package fr.pcsoft.wdjava.ui.markup;

/**
 * Styles qu'un texte balisé (gFond, gStylo, gPolice...) applique à la suite du texte.
 */
public enum MarkupStyle
{
	BOLD, ITALIC, STRIKETHROUGH, UNDERLINE, FONT_SIZE, FONT_NAME, FOREGROUND, BACKGROUND, LINK, IMAGE, IMAGE_BIN
}
