package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagNFC;

final class TagScanTask extends BackgroundTask<TagNFC> {
	
	final Activity activity;
	
	TagScanTask(final Activity aActivity){
		activity = aActivity;
	}
	
	@Override
	protected void doWork() {
		NfcEventReceiver _oScanReceiver = new NfcEventReceiver(this);
		// On enregistre le Receiver avant de lancer l'activité NFC
		activity.registerReceiver(_oScanReceiver, new IntentFilter(messages[0]));
		Intent _oActivityIntent = WDNFCActivity.creerIntent(activity);
		_oActivityIntent.putExtra(messages[1],1);
		activity.startActivityForResult(_oActivityIntent, 4105);
	}
//<messages>
	/**
	 * Messages de TagScanTask.
	 */
	private final static String messages[] = new String[2];
	
	/**
	 * Méthode chargée de décoder une chaîne.
	 * @param _val1 Chaîne à décoder sous forme d'un tableau de caractères.
	 * @return La chaîne décodée.
	 */
	private static String decodeString(char[] _val1){
		int 	_nLen, _iChar, _nCh, _iMap;
		
		_nLen = _val1.length;
		_iMap = 0;
		
		for(_iChar = 0; _nLen > _iChar; _iChar++, _iMap = (_iMap + 1) % 5){
			_nCh = _val1[_iChar];
			switch(_iMap){
			case 0:
				_nCh ^= 116;
				break;
			case 1:
				_nCh ^= 53;
				break;
			case 2:
				_nCh ^= 43;
				break;
			case 3:
				_nCh ^= 20;
				break;
			default:
				_nCh ^= 116;
				break;
			}
			_val1[_iChar] = (char)_nCh;
		}
	
		return new String(_val1).intern();
	}
	
	/**
	 * Convertit une chaîne en tableau de caractères.
	 * @param _s1 Chaîne à convertir.
	 * @return Le tableau de caractères.
	 */
	private static char[] stringToChars(String _s1){
		char[] _DE = _s1.toCharArray();
		if(_DE.length == 1){
			_DE[0] ^= 116;
		}
		return _DE;
	}
	
	/**
	 * Méthode chargée de charger les messages de TagScanTask.
	 */
	private static void loadMessage(){
		messages[0] = decodeString(stringToChars(""));
		messages[1] = decodeString(stringToChars(""));
	}

//</messages>
	
	static{
		loadMessage();
	}

	// action du broadcast qui rend le résultat de l'activité NFC
	static final String ACTION_RESULTAT = messages[0];
}
