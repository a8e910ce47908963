package fr.pcsoft.wdjava.net.oauth2;

import android.content.Intent;
import android.os.AsyncTask;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.net.NetUtils;
import fr.pcsoft.wdjava.net.oauth2.WDOAuth2Manager.OAuth2Parameters;
import fr.pcsoft.wdjava.net.oauth2.WDOAuth2Manager.OAuth2Token;
import fr.pcsoft.wdjava.net.oauth2.WDOAuth2Manager.OAuthActivity;
import fr.pcsoft.wdjava.socket.SocketManager;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class AuthTokenTask extends AsyncTask<OAuth2Parameters, Void, OAuth2Token> {
	private static final String[] strings = {
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey("")),
			decodeChars(prepareKey(""))
	};

	private WeakReference<OAuthActivity>	activityRef;
	private boolean							authCodeOnly;
	private Exception						error	= null;

	@Override
	protected OAuth2Token doInBackground(OAuth2Parameters... optimisationParams) {
		do {
			try {
				if (!SocketManager.isOpen(strings[3]) || !SocketManager.waitForData(strings[3], 100)) {
					continue;
				}
			} catch (Exception e) {
				error = e;
				return null;
			}
			String sessionId = null;
			try {
				try {
					sessionId = SocketManager.createSession(strings[3]);

					String readValue = null;
					byte[] response = SocketManager.receive(sessionId, false, 1000, 4096);
					readValue = StringUtils.format(strings[4],
							new String[]{Messages.getText(strings[6], new String[0]), Messages.getText(strings[5], new String[0])});
					SocketManager.send(sessionId, readValue.getBytes(StandardCharsets.UTF_8));
					return parseResponse(optimisationParams[0], response);
				} finally {
					if (!StringUtils.isNullOrEmpty(sessionId)) {
						SocketManager.close(sessionId);
					}
				}
			} catch (Exception e) {
				error = e;
			}
			return null;
		} while (!isCancelled());
		return null;
	}

	private OAuth2Token parseResponse(OAuth2Parameters parameters, byte[] responseData) throws AuthException {
		String text = null;
		String error = null;
		if ((responseData != null) && (responseData.length != 0)) {
			text = new String(responseData, StandardCharsets.UTF_8);
			int index = StringUtils.toLowerCase(text).indexOf(strings[12]);
			if (index > 0) {
				text = text.substring(0, index);
			}
			// Keep the query part ('?') or else the fragment part ('#') of the received request
			index = text.indexOf(63);
			if (index >= 0) {
				error = text.substring(index + 1);
			} else {
				index = text.indexOf(35);
				if (index >= 0) {
					error = text.substring(index + 1);
				}
			}
			if (error != null) {
				index = error.lastIndexOf(32);
			} else {
				index = -1;
			}
			if (index >= 0) {
				error = error.substring(0, index);
			}
			if (StringUtils.isNullOrEmpty(error)) {
				throw new AuthException("");
			}
			Map<String, String> paramsMap = new HashMap<>();
			NetUtils.parseParams(error, paramsMap);
			error = paramsMap.get(strings[16]);
			if (!StringUtils.isNullOrEmpty(error)) {
				throw new AuthException(error);
			}
			text = paramsMap.get(strings[10]);
			if (StringUtils.isNullOrEmpty(text) || (!text.equals(String.valueOf(parameters.getTimestamp())))) {
				throw new AuthException(Messages.getMessage(strings[15]));
			}
			String code = paramsMap.get(strings[17]);
			if (authCodeOnly) {
				if (StringUtils.isNullOrEmpty(code)) {
					throw new AuthException("");
				}
				throw new AuthErrorException(code);
			}
			text = paramsMap.get(strings[14]);
			if (StringUtils.isNullOrEmpty(text)) {
				if (StringUtils.isNullOrEmpty(code)) {
					throw new AuthException("");
				}
				return fetchToken(parameters, code);
			}
			error = paramsMap.get(strings[9]);
			if (StringUtils.isNullOrEmpty(error)) {
				error = strings[11];
			}
			return new OAuth2Token(parameters, text, error, responseData);
		}
		throw new AuthException("");
	}

	private OAuth2Token fetchToken(OAuth2Parameters parameters, String exchangeCode) throws AuthException {
		HttpURLConnection connection = null;
		OutputStreamWriter writer = null;
		String uri = parameters.buildTokenUrl(exchangeCode);
		int separatorIndex = uri.indexOf('?');
		OAuth2Token oAuth2Token = null;
		try {
			// The part before '?' is the endpoint, the rest is posted as the request body
			connection = (HttpURLConnection) new URL(uri.substring(0, separatorIndex)).openConnection();
			connection.setRequestMethod(strings[7]);
			connection.setRequestProperty(strings[13], strings[8]);
			writer = new OutputStreamWriter(connection.getOutputStream());
			writer.write(uri.substring(separatorIndex + 1));
			writer.flush();
			if (connection.getResponseCode() == 200) {
				oAuth2Token = new OAuth2Token(parameters, StreamUtils.readAllBytes(connection.getInputStream()));
				return oAuth2Token;
			}
			throw new AuthException(StreamUtils.readText(connection.getErrorStream(), (Charset) null));
		} catch (IOException e) {
			throw new AuthException(e.getMessage());
		} finally {
			if (null != connection) {
				connection.disconnect();
			}
			StreamUtils.closeQuietly(writer);
		}
	}

	AuthTokenTask(OAuthActivity activity, boolean authCodeOnly) {
		activityRef = new WeakReference<>(activity);
		this.authCodeOnly = authCodeOnly;
	}

	@Override
	protected void onCancelled(OAuth2Token result) {
		deliverResult(result);
	}

	private void deliverResult(OAuth2Token result) {
		OAuthActivity oAuthActivity = activityRef.get();
		if (null != oAuthActivity && !oAuthActivity.isFinishing()) {
			Intent intent = new Intent();
			int resultCode = 0;
			if (null != error) {
				boolean handleError = authCodeOnly && (error instanceof AuthErrorException);
				if (handleError) {
					intent.putExtra(strings[2], ((AuthErrorException) error).getAuthorizationCode());
					resultCode = -1;
				} else {
					intent.putExtra(strings[1], error.getMessage());
				}
			} else if (null != result) {
				intent.putExtra(strings[0], result);
				resultCode = -1;
			}
			oAuthActivity.setResult(resultCode, intent);
			ApplicationManager.getInstance().findWindowOrNull((WDFenetreStatus) null, new WDObjet[0]);
			oAuthActivity.finish();
		}
	}

	@Override
	protected void onPostExecute(OAuth2Token result) {
		deliverResult(result);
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
				mask = '3';
				break;
			case 1:
				mask = '\u0007';
				break;
			case 2:
				mask = '#';
				break;
			case 3:
				mask = '4';
				break;
			default:
				mask = '\u0001';
				break;
			}
			d[i] = (char) (mask ^ c);
		}
		return new String(d).intern();
	}

	private static char[] prepareKey(String key) {
		char[] keyChars = key.toCharArray();
		if (keyChars.length == 1) {
			keyChars[0] = (char) (keyChars[0] ^ 1);
		}
		return keyChars;
	}
}
