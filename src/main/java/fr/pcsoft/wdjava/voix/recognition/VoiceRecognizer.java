/*
 * Entry point for voice recognition. recognizeSpeech checks that some activity handles the
 * recognition intent, runs a RecognitionTask and returns its text. registerRequest binds a prefix
 * and callback to the top window in the shared requests list, which cancelRequest and a window
 * close prune by entry. After each successful recognition, RecognitionResultReceiver calls
 * dispatchResults, which fires at most one callback.
 */
package fr.pcsoft.wdjava.voix.recognition;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.media.CodeBarreException;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gestion de la reconnaissance vocale
 */
public class VoiceRecognizer {
	/**
	 * By use, index 3 is the intent action, index 2 is the no-recognizer message, index 1 is the
	 * unknown-id message and index 0 is the no-window message.
	 */
	private static final String[] messages=new String[]{
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
	};

	/**
	 * The list is created by the first registerRequest and stays null until then, so every reader
	 * checks it first.
	 */
	static ArrayList<RecognitionRequest> requests=null;

	/**
	 * Lance la reconnaissance vocale.
	 * @param text texte transmis à l'application de reconnaissance.
	 * @return résultat de la reconnaissance
	 * @throws CodeBarreException
	 */
	public final static String recognizeSpeech(String text) throws CodeBarreException {
		Activity activity=ActivityHelper.getCurrentActivity();
		Intent intent=new Intent(messages[3]);

		// Vérifie qu'une application de reconnaissance est bien installée.
		PackageManager pm=activity.getPackageManager();
		// Flags 0 apply no filtering, and an empty list means no installed activity handles the
		// intent, which is reported before any task starts.
		List<ResolveInfo> list=pm.queryIntentActivities(intent,0);

		try {
			if(list.isEmpty()) {
				throw new CodeBarreException(Messages.getMessage(messages[2]));
			}
		} catch(Exception e) {
			throw e;
		}

		RecognitionTask task=new RecognitionTask(intent,text,activity);
		try {
			// A CodeBarreException from the task passes through unchanged, and any other exception
			// is turned into one that keeps only its message.
			task.execute2();
		} catch(Exception e) {
			try {
				if(e instanceof CodeBarreException) {
					throw (CodeBarreException) e;
				}
				throw new CodeBarreException(e.getMessage());
			} catch(Exception u) {
				throw u;
			}
		}

		// On success the receiver stores the joined matches, and on cancel an empty string.
		return task.getResult().toString();
	}

	/**
	 * Supprime la demande de reconnaissance portant le numéro donné.
	 * @param requestId numéro de la demande
	 * @throws CodeBarreException
	 */
	public final static void cancelRequest(int requestId) throws CodeBarreException {
		// This is a linear search by id, and removal goes through the iterator so that the list
		// can be changed while it is walked.
		if(requests!=null&&!requests.isEmpty()) {
			Iterator<RecognitionRequest> iter=requests.iterator();
			while(iter.hasNext()) {
				RecognitionRequest req=iter.next();
				if(req.id==requestId) {
					req.release();
					iter.remove();
					return;
				}
			}
		}
		// This is reached for a null or empty list as well as an unknown id, so a second cancel of
		// the same id fails.
		throw new CodeBarreException(Messages.getMessage(messages[1],String.valueOf(requestId)));
	}

	/**
	 * Enregistre une fonction qui sera appelée si l'utilisateur prononce la chaine passée en paramètre.
	 * @param prefix préfixe
	 * @param callback fonction à appeler
	 * @return numéro de la demande
	 * @throws CodeBarreException
	 */
	public final static int registerRequest(String prefix,Marker2 callback) throws CodeBarreException {
		// The request is bound by name to whichever window is on top at call time.
		WDFenetre window=(WDFenetre)WDAppelContexte.getContexte().getTopWindow();
		if(window!=null) {
			RecognitionRequest request=new RecognitionRequest(window,prefix,callback);
			if(requests==null) {
				requests=new ArrayList<>(5);
			}
			requests.add(request);
			return request.id;
		}

		// With no top window there is nothing to attach the request to.
		throw new CodeBarreException(Messages.getMessage(messages[0]));
	}

	/**
	 * Requests are walked in registration order, and only those bound to the top window's name are
	 * tested. Each match is tried in order, and the first one that starts with the prefix, or any
	 * match when the prefix is empty, runs that callback and ends the dispatch. Example: request A
	 * with prefix P that no match begins with, then B with an empty prefix, and matches {m1, m2}:
	 * A runs nothing and B runs with m1.
	 */
	static void dispatchResults(String[] matches) {
		if(matches!=null&&requests!=null&&!requests.isEmpty()) {
			final WDFenetre topWindow=(WDFenetre)WDAppelContexte.getContexte().getTopWindow();
			if(topWindow==null) {
				return;
			}
			final String name=topWindow.getName();
			for(RecognitionRequest r:requests) {
				if(r.windowName.equals(name)) {
					for(int i=0;i<matches.length;i++) {
						if(StringUtils.normalize(matches[i],68,0).startsWith(r.prefix)||r.prefix.equals("")) {
							// The array is sized to the callback's declared parameter count; only
							// slot 0 receives the matched phrase, and any further slots stay null.
							int pc=r.callback.getParamCount();
							WDObjet[] p=new WDObjet[pc];
							if(pc>0) {
								p[0]=WDCallback.ofString(matches[i]);
							}
							r.callback.execute(p);
							return;
						}
					}
				}
			}
		}
	}

	private static char[] toXorChars(String v) {
		char[] s=v.toCharArray();
		if(s.length==1) {
			s[0]^=55;
		}
		return s;
	}

	/**
	 * The key for a char depends on its index modulo 5, so index 2 is XORed with 124.
	 */
	private static String xorDecode(char[] id) {
		char [] result=id;
		for(int ti=0,tl=result.length;tl>ti;ti++) {
			char val=result[ti];
			switch(ti%5) {
				case 0: val^=1;break;
				case 1: val^=13;break;
				case 2: val^=124;break;
				case 3: val^=1;break;
				default: val^=55;
			}
			result[ti]=val;
		}
		return new String(result).intern();
	}

}
