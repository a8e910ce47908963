package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.content.DialogInterface;

/**
    * Affiche à la position demandée le widget caché choisi dans la boîte de dialogue.
    */
class AddWidgetClickListener implements DialogInterface.OnClickListener {
    final DashboardGrid grid;
    final int[] tabHiddenWidgetIndex;
    final int nColumn;
    final int nRow;
    @Override
    public void onClick(DialogInterface dialog, int which ) {
        WidgetItem hw=grid.owner.widgetModel.getWidget(tabHiddenWidgetIndex[which]);
        if (hw!=null) {
            // Modifie la position du widget
            hw.setPosition(nColumn,nRow);
            hw.setVisible(true);
            WidgetCell2 wi= grid.owner.findWidgetView(hw);
            grid.owner.grid.relayoutRegion(hw.getColumn(), hw.getRow(), hw.getWidth(), hw.getHeight(),wi);
            grid.owner.dragTarget=wi;
            // Indique s'il reste des widgets cachés
            grid.showOverlay = grid.owner.widgetModel.countHidden() > 0;
            // Appelle le listener
            if (grid.owner.listener != null) {
                grid.owner.listener.onWidgetAdded(hw);
            }
        }
    }

    AddWidgetClickListener(DashboardGrid dashboardGrid,int[] tab, int targetColumn, int targetRow) {
        this.grid=dashboardGrid;
        tabHiddenWidgetIndex=tab;
        nColumn=targetColumn;
        nRow=targetRow;
    }
}
