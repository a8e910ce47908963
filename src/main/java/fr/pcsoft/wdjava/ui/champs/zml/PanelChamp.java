package fr.pcsoft.wdjava.ui.champs.zml;

/**
 * Champ zone multiligne (ses lignes sont des panneaux de champs). Les autres champs le reconnaissent à ce type (pour
 * adapter leur hauteur, ou ne pas animer leur transition).
 */
public interface PanelChamp
{
}
