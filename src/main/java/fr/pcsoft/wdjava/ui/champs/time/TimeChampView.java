/*
 * Declares the release hook that a time field's view gets when its field is freed.
 */
package fr.pcsoft.wdjava.ui.champs.time;

/**
 * Vue d'un champ de temps (planning, agenda) : elle libère ce qu'elle tient quand le champ est libéré.
 */
public interface TimeChampView
{
	void release();
}
