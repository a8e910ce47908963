/*
 * A translucent edit bar for a dashboard layout with three controls: a delete button in the
 * centre, a restore button on the left and a close button on the right. The delete button works
 * two ways. A click removes the layout's current dragTarget. It is also a drag target: a widget
 * cell dropped on it is removed. Both removal paths call layout.resetWidgetState and then notify
 * layout.listener.onWidgetRemoved. The delete icon and the two button captions come from the
 * static labels table.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.view.DragEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

public final class DashboardToolbar extends RelativeLayout implements  View.OnDragListener,View.OnClickListener
{
    /**
     * The owning layout. Handlers read its champ, dragTarget and listener, and removals go through
     * its resetWidgetState.
     */
    final DashboardLayout layout;

    /**
     * Le bouton de suppression de widget
     */
    private ImageButton removeButton=null;

    /**
     * Le bouton de restauration de la configuration initiale
     */
    private Button restoreButton=null;

    /**
     * Le bouton de refermeture du panneau des réglages
     */
    private Button toggleButton=null;


    /**
     * The close button is created in the constructor, so this is non-null once construction
     * finishes.
     */
    final Button getToggleButton() {
        return toggleButton;
    }

    /**
     * Dispatches on the identity of the clicked view, so only these three buttons do anything.
     */
    @Override
    public void onClick(View v) {
        // Restauration de la configuration inititale
        if(v==restoreButton) {
            layout.champ.restoreInitialConfiguration();
        }
        // Remove de widget
        else if(v==removeButton) {
            // Nothing happens unless dragTarget is a WidgetCell2, which rules out null. After a
            // hidden widget is added from the dialog, dragTarget is the cell that was just shown.
            if(null!=layout.dragTarget && layout.dragTarget instanceof WidgetCell2) {
                WidgetItem widget = ((WidgetCell2) layout.dragTarget).getWidgetItem();
                layout.resetWidgetState(widget);
                // Event
                if (layout.listener != null) {
                    layout.listener.onWidgetRemoved(widget);
                }
            }
        }
        // Refermeture du panneau
        else if(v==toggleButton) {
            // Collapses the settings panel that this bar belongs to.
            layout.setExpanded(false,0);
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Veut-on supprimer un widget?
        switch(event.getAction()){
            // Leaving the button or ending the drag releases the pressed look, so the highlight
            // only shows while a widget hovers over the button.
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_ENDED:{
                removeButton.setPressed(false);
            }
            break;
            // Entering presses the button and gives a haptic tick, so the user knows that dropping
            // here will delete the widget.
            case DragEvent.ACTION_DRAG_ENTERED: {
                removeButton.setPressed(true);
                this.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
            }
            break;
            // The local state is the DragState that WidgetCell2.beginDrag passes to startDrag, and
            // its view is the dragged cell.
            case DragEvent.ACTION_DROP: {
                // On extrait le widget de la liste
                DragState state=(DragState)event.getLocalState();
                if(null!=state) {
                    View view=(null!=state)?state.view : null;
                    if (view instanceof WidgetCell2) {
                        // On supprime le widget
                        WidgetItem widget = ((WidgetCell2) view).getWidgetItem();
                        layout.resetWidgetState(widget);
                        // Event
                        if (layout.listener != null) {
                            layout.listener.onWidgetRemoved(widget);
                        }
                    }
                }
            }
            break;
        }
        // Returning true for every action, including the drag start, keeps Android sending this
        // button the later enter, exit and drop events.
        return true;
    }

    /**
     * Crée la barre d'outils utilisée pour les retouches du TDB
     *
     * @param context  Le contexte de création
     */
        public DashboardToolbar(DashboardLayout themeDashboardLayout,Context context) {
        // layout is assigned before any button exists, because the click and drag handlers read
        // it.
        super(context);
        layout=themeDashboardLayout;


        // Applique notre fond translucide
        setBackgroundColor(0x7D000000);

        // Configure le bouton de suppression
        removeButton=new ImageButton(getContext());
        // Without a background only the icon is drawn over the translucent bar.
        removeButton.setBackgroundDrawable(null);
        removeButton.setImageDrawable(ResourceManager.loadDrawable(labels[2]));
        removeButton.setOnClickListener(this);
        // The delete button is centred horizontally, between the restore button on the left and
        // the close button on the right.
        RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(removeButton,rl);
        // On détecte le passage de widgets dessus
        removeButton.setOnDragListener(this);

        // Configure le bouton de reset
        restoreButton=new Button(getContext());
        restoreButton.setBackgroundDrawable(null);
        // The caption comes from labels[0] and has no format arguments.
        restoreButton.setText(Messages.getText(labels[0], new String[0]));
        restoreButton.setTextColor(Color.WHITE);
        restoreButton.setAllCaps(true);
        restoreButton.setOnClickListener(this);
        rl=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(restoreButton,rl);

        // Configure le bouton de ferméture
        toggleButton=new Button(getContext());
        toggleButton.setBackgroundDrawable(null);
        toggleButton.setText(Messages.getText(labels[1], new String[0]));
        toggleButton.setTextColor(Color.WHITE);
        toggleButton.setAllCaps(true);
        toggleButton.setOnClickListener(this);
        rl=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView( toggleButton,rl);

    }

    /**
     * XORs each character in place with a key picked by its index modulo 5, then interns the
     * string.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int keyIndex = i % 5;
            int key = 1;
            if (keyIndex != 0) {
                key = keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 8 : 34 : 65 : 35;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 8;
        }
        return chars;
    }

    /**
     * Built once when the class is initialised. Index 0 is the restore caption, 1 is the close
     * caption and 2 is the delete icon resource.
     */
    private static final String [] labels={
        decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            };
}
