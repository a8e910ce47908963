package fr.pcsoft.wdjava.ui.champs.pdf;

/**
 * Shows the selection menu once the view is idle.<br>
 */
class RedrawTask implements Runnable {
  final PdfReaderView pdfView;

  @Override
  public void run() {
    // ****************************************************************
    // Le bloc doit avoir la sélection
    // ****************************************************************

    if (pdfView.selection != null && pdfView.selection.hasSelection() && pdfView.cache != null) {

      // ****************************************************************
      // Repousse l'exécution de la tâche si la bloc bouge
      // ****************************************************************

      if (pdfView.gestures.isScaling() || pdfView.gestures.isDragging() || pdfView.gestures.hasSelection() || pdfView.gestures.isScrollInProgress()) {
        pdfView.postDelayed(this, 100);
        return;
      }

      // ****************************************************************
      // Affiche le menu de sélection
      // ****************************************************************

      if (pdfView.selectionMenu == null)
        pdfView.selectionMenu = new TextSelectionMenu(pdfView);
      pdfView.selectionMenu.showMenu();
    }
  }

  RedrawTask(PdfReaderView pdfView) {
    this.pdfView = pdfView;
  }
}
