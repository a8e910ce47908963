/*
 * Records one voice-command registration: a window name, a normalized prefix and a callback,
 * tagged with an id from a static counter. The request listens to its window, and when that window
 * closes it leaves VoiceRecognizer.requests, releases its callback and stops listening.
 */
package fr.pcsoft.wdjava.voix.recognition;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowListener;

class RecognitionRequest implements WindowListener {
	/**
	 * The counter starts at 1, so the first request gets id 1 and the next gets 2; nothing in this
	 * class lowers it.
	 */
	private static int nextId=1;
	int id=0;
	String windowName="";
	String prefix="";
	WDCallback callback=null;

	public void release() {
		windowName=null;
		prefix=null;
		if(callback!=null) {
			callback.release();
			callback=null;
		}
	}

	/**
	 * The prefix is normalized with the same call that dispatchResults applies to each match, so
	 * the two sides are compared in one form; registering as a window listener lets the window's
	 * close drop this request.
	 */
	RecognitionRequest(WDFenetre frm, String prefix, Marker2 callback) {
		this.id=nextId++;
		this.windowName=frm.getName();
		this.prefix=StringUtils.normalize(prefix,68,0);
		this.callback=WDCallback.getCallbackFor(callback,-1,true);
		frm.ajouterEcouteurFenetre(this);
	}

	@Override
	public void onWindowOpened(WDFenetreStatus p1) {
	}

	@Override
	public void onWindowClosed(WDFenetreStatus p1) {
		// The list and callback are touched only when the list exists, but the listener is
		// detached in every case.
		if(VoiceRecognizer.requests!=null) {
			VoiceRecognizer.requests.remove(this);
			release();
		}
		p1.supprimerEcouteurFenetre(this);
	}

	@Override
	public void onWindowActivated(WDFenetreStatus p1) {
	}
}
