/*
 * Runnable that, when run, passes the given error's message to the onError callback of the
 * layout's listener, reached through the handler.
 */
package fr.pcsoft.wdjava.pdf;

class ErrorPoster implements Runnable {
    final LayoutHandler layoutHandler;
    final PdfException2 error;

    ErrorPoster(LayoutHandler handler, PdfException2 e) {
        layoutHandler = handler;
        error = e;
    }

    @Override public void run() {
        layoutHandler.layout.listener.onError(error.getMessage());
    }
}
