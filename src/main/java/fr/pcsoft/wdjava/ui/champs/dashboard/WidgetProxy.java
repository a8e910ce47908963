/*
 * Exposes one dashboard widget as a UI component: method calls go to the widget's internal window
 * when its cell is shown, while label and visibility read and write the WidgetItem model. The
 * proxy keeps no view reference and looks the cell up on every call, so it stays usable after the
 * widget is hidden or added again.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

final class WidgetProxy extends UIComponent {
	
	final WDChampTDB champ;
	
	private WidgetItem widget;

	@Override
	public WDObjet invoquerMethode(String nomMethode, WDObjet... parametres) {
		
		// The cell is found by identity among the grid's children; a hidden widget has no cell, so
		// the call falls back to the base component.
		WidgetCell2 widgetCell = champ.m_layoutPrincipal.findWidgetView(widget);
		if(widgetCell != null) {
			WDFenetreInterne frame = (WDFenetreInterne) widgetCell.getTag();
			if(frame != null) {
				return frame.invoquerMethode(nomMethode,parametres);
			}
		}
		
		return super.invoquerMethode(nomMethode,parametres);
	}

	@Override
	public WDObjet getValeur() {
		// The proxy holds no value: reads give a new empty string and writes are ignored.
		return new WDChaine();
	}

	@Override
	public void setValeur(WDObjet occurence) {

	}

	@Override
	public WDChaine getLibelle() {
		return new WDChaine(widget.getLabel());
	}

	@Override
	public void setLibelle(String libelle) {
		widget.setLabel(libelle);
	}

	@Override
	public void setVisible(boolean isVisible) {
		widget.setVisible(isVisible);
		// Hiding also sets flag 8 on the item; showing leaves the flags unchanged.
		if(!isVisible) {
			widget.setFlags(8);
		}
	}

	@Override
	public String getName() {
		// Gives an empty name when no widget is wrapped.
		return (widget != null ? widget.getId() : "");
	}

	@Override
	public WDBooleen getVisible() {
		return new WDBooleen(widget.isVisible());
	}

	@Override
	public String getNomType() {
		return typeName;
	}

	@Override
	public WDComponent getElementProjet() {
		return champ.getElementProjet();
	}
	
	// Protection
	private static final String typeName; 
	
	
	static  {
		typeName = decryptString( toCharBuffer( "" ) );
	}
	
	public WidgetProxy(WDChampTDB champ, WidgetItem widget) {
		super();
		this.champ = champ;
		this.widget = widget;
	}

	// ============================================================================
	// PROTECTION
	// ============================================================================

	private static String decryptString(char[] key) {
        int n = key.length;
        for (int i = 0; n > i; ++i) {
            int modulo = i % 5;
            key[i] = (char) (key[i] ^ switch (modulo) {
                case 1 -> 9;
                case 2 -> 26;
                case 3 -> 92;
                case 4 -> 125;
                default -> 41;
            });
        }
        return new String(key).intern();
    }
    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length == 1)
            buffer[0] = (char) (buffer[0] ^ 0x7d);
        return buffer;
    }


}
