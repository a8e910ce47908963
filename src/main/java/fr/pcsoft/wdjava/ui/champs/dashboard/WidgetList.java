package fr.pcsoft.wdjava.ui.champs.dashboard;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

public class WidgetList {

    /**
     * La liste des widgets
     */
    private ArrayList<WidgetItem> widgets=new ArrayList<WidgetItem>();

    /**
     * Le listener de notification de changements
     */
    DashboardListener listener=null;

    /**
     * Retourne le nombre d'items widget qui sont visibles
     * @return Le nombre de widgets visibles
     */
    public final int countVisible() {
        int count=0;
        for(WidgetItem i: widgets) {
            if(i.isVisible()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Serialize widgets state as String
     * @return The string
     */
    public final String serialize() {
        StringBuilder sb = new StringBuilder();
        for(WidgetItem i: widgets) {
            if (sb.length() > 0) {
                sb.append(labels[2]);
            }
            sb.append(i.getId());
            sb.append("\t");
            sb.append(i.getColumn());
            sb.append("\t");
            sb.append(i.getRow());
            sb.append("\t");
            sb.append(i.getWidth());
            sb.append("\t");
            sb.append(i.getHeight());
            sb.append("\t");
            sb.append(i.getFlags());
            sb.append("\t");
            sb.append(i.isVisible() ? 1 : 0);
        }
        return sb.toString();
    }

    /**
     * Retourne le nombre de widgets cachés
     *
     * @return Le nombre de widgets cachés
     */
    public final int countHidden() {
        return getCount() - countVisible();
    }

    /**
     * Loads the layout from a string.
     * <P>
     * Le layout est encodé dans une chaine de caractères sous la forme
     * Nom<TAB>Colonne<TAB>Ligne<TAB>Width<TAB>Height<TAB>Flags<TAB>Visible<BR>
     * Le flag visible peut prendre les valeurs 0 ou 1<BR>
     *
     * @param content Le layout à charger (sous forme de texte)
     */
    public final void loadLayout(String content) throws DashboardException {
        // Il n'y a rien à faire
        if (StringUtils.isEmpty(content)) {
            return;
        }
        String widgetList = StringUtils.normalize(content);
        boolean bUndo=true;

        // Si un problème survient on utilise la copie du modèle
        ArrayList<WidgetItem> backup=new ArrayList<>(widgets.size());
        for(WidgetItem w : widgets) {
            backup.add(w.copy());
        }
        // Effectue la conversion
        try {
            // Découpe le layout en enregistrements
            String[] records = StringUtils.splitRecords(widgetList);
            int tmp = 0;	// Temporary var
            for (int i = 0, len = records.length; i < len; ++i) {
                // Decode widget item
                String[] tokens = StringUtils.splitFields(records[i]);
                // Try the one at position {i} corresponding to the internal id widget.
                WidgetItem info;
                try {
                    // Parse widget id
                    String uid = parseField(tokens, 0);
                    // Parse position
                    int col = parseRange(tokens, 1, -1, 1000);
                    int row = parseRange(tokens, 2, -1, 1000);
                    int width = parseRange(tokens, 3, 0, 1000);
                    int height = parseRange(tokens, 4, 0, 1000);
                    int flags = parseRange(tokens, 5, 0, Integer.MAX_VALUE);
                    tmp = parseRange(tokens, 6, 0, 1);
                    boolean visible = (tmp > 0);

                    info=getWidget(i);
                    // No widget at this position: stop loading
                    if(null==info) {
                        break;
                    }
                    // Ensure the UID match, in the same order
                    if(StringUtils.compare(info.getId(),uid, 20) != 0) {
                        // Layout is invalid
                        throw new DashboardException(this, Messages.getMessage(labels[3]));
                    }
                    // Set position
                    info.setColumn(col);
                    info.setRow(row);
                    // Set size
                    info.setWidth(width);
                    info.setHeight(height);
                    // Restore flags
                    info.setFlagsValue(flags);
                    // Restore displayable state
                    info.setVisible(visible);
                    // onWidgetMoved event
                    if (listener != null) {
                        listener.onWidgetMoved(info);
                    }
                } catch (ParseException e) {
                    // Layout is invalid because a field is missing or out of range
                    throw new DashboardException(this, Messages.formatMessage(labels[4], new String[] {records[i], String.valueOf(WDConversions.toOneBased(e.getErrorOffset()))}));
                }
            }
            bUndo=false;
            if (listener != null) {
                listener.onLayoutChanged();
            }
        }
        finally {
            // Restore model changes if any
            if(bUndo) {
                widgets=backup;
            }
        }
    }
    /**
     * Enlève le widget passé en paramètre de la liste
     * @param widget Le widget à enlever
     */
    public final void removeWidget(WidgetItem widget) {
        widgets.remove(widget);
        // Called listener
        if (listener != null) {
            listener.onWidgetRemoved(widget);
        }
    }
    public final WidgetItem getWidget(int index) {
        return (index>=0 && index<widgets.size())?widgets.get(index):null;
    }
    private int parseRange(String[] tokens, int i, int min, int max) throws ParseException {
        int val;
        if(tokens.length>i && (val= WDConversions.parseInt(tokens[i]))>=min && val<=max) {
            // Ok
            return val;
        }
        throw new ParseException(labels[1], i);
    }
    /**
     * Enlève tous les widgets de la liste
     */
    public final void removeAll() {
        // Vide la liste
        Iterator<WidgetItem> it = widgets.iterator();
        while(it.hasNext()) {
            // Enlève le WidgetItem
            WidgetItem wi=it.next();
            it.remove();
            // On notifie
            if (listener != null) {
                listener.onWidgetRemoved(wi);
            }
        }
    }
    public final WidgetItem addWidget(String id,String nom,WDObjet ... aParams) {
        WidgetItem hw=new WidgetItem(this);
        // Set widget uid
        hw.setId(id);
        // Set display name
        hw.setLabel(nom);
        // Parameters
        WDParametre.traiterParametreTraitementNonBloquant(aParams);
        // Configure its user parameters if any
        hw.setParameters(aParams);
        // Ajoute à la liste
        widgets.add(hw);
        return hw;
    }
    public void release() {
        if(null!=this.widgets) {
            for(WidgetItem hw:this.widgets) {
                hw.clearContent();
            }
            this.widgets.clear();
            this.widgets=null;
        }
    }
    public final int indexOf(WidgetItem widgetItem) {
        return widgets.indexOf(widgetItem);
    }
    public void setListener(DashboardListener listener) {
        this.listener = listener;
    }
    private String parseField(String[] tokens, int i) throws ParseException {
        if(tokens.length>i) {
            // Ok
            return tokens[i];
        }
        throw new ParseException(labels[0], i);
    }
    public final int getCount() {
        return widgets.size();
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int keyIndex = i % 5;
            chars[i] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 32 : 65 : 10 : 72 : 115));
        }
        return new String(chars).intern();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    private static final String [] labels={
        decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            };
}
