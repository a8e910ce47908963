package fr.pcsoft.wdjava.ui.champs.dashboard;

public interface WidgetListener {

    /**
     * Appelée lorsqu'un widget est ajouté au layout.
     * @param item Le widget ajouté
     */
    void onWidgetAdded(WidgetItem item);

    /**
     * Appelée lorsqu'un widget est déplacé.
     * @param item Le widget déplacé
     */
    void onWidgetMoved(WidgetItem item);

    /**
     * Appelée lorsqu'un widget est retiré du layout.
     * @param item Le widget qui vient d'être retiré du layout.
     */
    void onWidgetRemoved(WidgetItem item);

    /**
     * Appelée lorsqu'un widget est redimensionné.
     * @param item Le widget redimensionné.
     */
    void onWidgetResized(WidgetItem item);
}
