package fr.pcsoft.wdjava.net.oauth2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AuthResultReceiver extends BroadcastReceiver {
	private static final String[] strings = {
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey(""))
			};

	final AuthRequestHandler handler;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getIntExtra(strings[2], 0) == -1) {
				if (handler.bGetOnlyAuthorizationCode) {
					handler.onResult((Object) intent.getStringExtra(strings[1]));
				} else {
					handler.onResult(intent.getParcelableExtra(strings[0]));
				}
			} else {
				handler.onResult(new AuthException(intent.getStringExtra(strings[3])));
			}
		} finally {
			context.unregisterReceiver(this);
		}
	}

	AuthResultReceiver(AuthRequestHandler handler) {
		this.handler = handler;
	}

	// Decodes an obfuscated string with a rotating XOR mask
	private static String decodeChars(char[] data) {
		char[] d = data;
		int dlen = d.length;
		for (int i = 0; i < dlen; i++) {
			char c = d[i];
			char mask;
			switch (i % 5) {
			case 0:
				mask = '\'';
				break;
			case 1:
				mask = 'H';
				break;
			case 2:
				mask = '\u000e';
				break;
			case 3:
				mask = 'J';
				break;
			default:
				mask = 'm';
				break;
			}
			d[i] = (char) (mask ^ c);
		}
		return new String(d).intern();
	}

	private static char[] prepareKey(String key) {
		char[] keyChars = key.toCharArray();
		if (keyChars.length == 1) {
			keyChars[0] = (char) (keyChars[0] ^ 109);
		}
		return keyChars;
	}
}
