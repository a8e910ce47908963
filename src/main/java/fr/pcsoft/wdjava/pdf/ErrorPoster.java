package fr.pcsoft.wdjava.pdf;

class ErrorPoster implements Runnable {
    final LayoutHandler layoutHandler;
    final PdfException error;

    ErrorPoster(LayoutHandler handler, PdfException e) {
        layoutHandler = handler;
        error = e;
    }

    @Override public void run() {
        layoutHandler.pageLayout.listener.onError(error.getMessage());
    }
}
