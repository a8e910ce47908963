package fr.pcsoft.wdjava.ui.champs.dashboard;

import fr.pcsoft.wdjava.core.WDObjet;

public final class WidgetItem implements Cloneable {

    public final static int FLAG_MOVED=1;
    public final static int FLAG_RESIZED = 2;
    public final static int FLAG_HIDDEN = 4;
    public final static int FLAG_REMOVED = 8;

    /**
     * Le numéro de colonne du widget
     */
    private int column;

    /**
     * Le numéro de ligne du widget
     */
    private int row;

    /**
     * La largeur en nombre de cellules
     */
    private int width;

    /**
     * La hauteur en nombre de cellules
     */
    private int height;

    /**
     * Les flags associés au widget
     */
    private int flags;

    /**
     * Flag indiquant si le widget est visible
     */
    private boolean visible;

    /**
     * L'identifiant du widget
     */
    private String id=null;

    /**
     * Le label du widget
     */
    private String label=null;

    private WDObjet[] parameters = null;

    final WidgetList widgetList;

    /**
     * Efface le flag passé en paramètre
     * @param flag Le flag que l'on souhaite effacer
     */
    public void clearFlags(int flag) {
        flags&=~flag;
    }

    public final void clearContent() {
        id=null;
        label=null;
        parameters=null;
    }

    /**
     * Ajoute un flag sans toucher aux autres
     * @param flag Le flag que l'on souhaite ajouter
     */
    public void setFlags(int flag) {
        flags|=flag;
    }

    /**
     * Retourne la visibilité du widget
     * @return true si le widget est visible
     */
    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        if(this.visible!=visible) {
            this.visible= visible;
            if(visible) {
                clearFlags(FLAG_HIDDEN | FLAG_REMOVED);
            }
            if(null!=widgetList.listener) {
                widgetList.listener.onWidgetDisplayChanged(this,visible);
            }
        }

    }

    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Crée un nouveau widget associé à une WidgetList
     *
     * @param model Le modèle de cette instance
     */
    WidgetItem(WidgetList model) {
        widgetList =model;
        // Position non définie
        row=-1;
        column =-1;
        width=0;
        height=0;
        flags =0;
        visible=false;
        id="";
        label="";
        parameters=null;
    }

    /**
     * Définit la taille de widget en nombre de cellules
     * @param w La largeur en nombre de cellules
     * @param h La hauteur en nombre de cellules
     */
    public final void setSize(int w, int h) {
        width=w;
        height=h;
    }

    public final int getColumn() {
        return column;
    }

    /**
     * Retourne la largeur du widget en nombre de cellules
     * @return La largeur en nombre de cellules
     */
    public final int getWidth() {
        return width;
    }

    public final String getId() {
        return id;
    }

    /**
     * Retourne la hauteur du widget en nombre de cellules
     * @return La hauteur en nombre de cellules
     */
    public final int getHeight() {
        return height;
    }

    public final int getRow() {
        return row;
    }

    /**
     * Duplique un widget
     * @return Une instance du widget
     */
    public WidgetItem copy() {
        try {
            return (WidgetItem)clone();
        }
        catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Modifie la position du widget
     * @param column Le numéro de colonne
     * @param row Le numéro de ligne
     */
    public final void setPosition(int column, int row) {
        this.row = row;
        this.column = column;
    }

    /**
     * Retourne le label du widget
     *
     * @return Le label du widget
     */
    public final String getLabel() {
        return label;
    }

    public WDObjet[] getParameters() {
        return parameters;
    }

    int getFlags() {
        return flags;
    }

    void setFlagsValue(int flags) {
        this.flags = flags;
    }

    void setColumn(int column) {
        this.column = column;
    }

    void setRow(int row) {
        this.row = row;
    }

    void setWidth(int width) {
        this.width = width;
    }

    void setHeight(int height) {
        this.height = height;
    }

    void setId(String id) {
        this.id = id;
    }

    void setParameters(WDObjet[] parameters) {
        this.parameters = parameters;
    }
}
