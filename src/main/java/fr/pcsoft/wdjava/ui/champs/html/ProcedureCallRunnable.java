/*
 * Forwards a procedure name and its string parameters, captured at construction, to the web view's
 * listener when run. It does nothing if no listener is set at that moment.
 */
package fr.pcsoft.wdjava.ui.champs.html;

class ProcedureCallRunnable implements Runnable {
	final WDWebView.JSInterface jsInterface;
	final String                procName;
	final String[]              params;

	@Override
	public void run() {
		if( jsInterface.webView.listener != null )
			jsInterface.webView.listener.onExecProcedureWLFromJS( procName, params );
	}

	 ProcedureCallRunnable( final WDWebView.JSInterface webView, final String procName, final String[] params ) {
		this.jsInterface = webView;
		this.procName    = procName;
		this.params      = params;
	}

}
