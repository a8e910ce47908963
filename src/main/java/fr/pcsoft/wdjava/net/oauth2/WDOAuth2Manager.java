/*
 * Drives an OAuth2 authorization-code flow on Android. OAuth2Parameters holds the client and
 * endpoint settings and turns them into authorization, token and refresh URLs, merging in any
 * query parameters already present in the configured URLs. OAuth2Token parses the JSON token
 * response, and both types travel between components as Parcelables in a fixed field order.
 * authenticate reserves a local socket port for the redirect and runs an AuthRequestHandler either
 * synchronously or through a callback; fetchToken exchanges a refresh token over HTTP.
 * OAuthActivity shows a waiting screen with a cancel button, opens the authorization URL through
 * an Intent and starts its token task.
 */
package fr.pcsoft.wdjava.net.oauth2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.net.NetUtils;
import fr.pcsoft.wdjava.socket.SocketManager;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both static entry points are synchronized on the class, so authenticate and fetchToken calls are
 * serialized; an asynchronous authenticate releases the lock as soon as its operation has been
 * launched.
 */
public class WDOAuth2Manager
{	
	private final static String text01;
	/**
	 * Name under which authenticate opens, configures and closes the local socket through
	 * SocketManager.
	 */
	private final static String serverName;
	private final static String text02;
	private final static String text03;
	private final static String text04;
	private final static String text05;
	private final static String text06;
	private final static String text07;
	public final static String text08;
	private final static String text09;
	private final static String text10;
	private final static String text11;
	private final static String text12;
	private final static String text13;
	private final static String text14;
	private final static String text15;
	private final static String text16;
	private final static String text17;
	private final static String text18;
	private final static String text19;
	private final static String text20;
	private final static String text21;
	private final static String text22;
	private final static String text23;
	private final static String text24;
	private final static String text25;
	/**
	 * Positions used below: 0 is the prefix of the generated redirect value, 1 the socket
	 * configuration value, 2 the socket open argument, 3 the message key for a port failure, 4 the
	 * HTTP method, and 6 and 5 the request header name and value in fetchToken.
	 */
	private final static String[] messages;
	
	/**
	 * Each constant is built by encodeChars followed by decrypt; because decrypt interns its
	 * result, equal decoded strings share one instance.
	 */
	static 
	{
		text01=decrypt(encodeChars(""));
		serverName=decrypt(encodeChars(""));
		text02=decrypt(encodeChars(""));
		text03=decrypt(encodeChars(""));
		text04=decrypt(encodeChars(""));
		text05=decrypt(encodeChars(""));
		text06=decrypt(encodeChars(""));
		text07=decrypt(encodeChars(""));
		text08=decrypt(encodeChars(""));
		text09=decrypt(encodeChars(""));
		text10=decrypt(encodeChars(""));
		text11=decrypt(encodeChars(""));
		text12=decrypt(encodeChars(""));
		text13=decrypt(encodeChars(""));
		text14=decrypt(encodeChars(""));
		text15=decrypt(encodeChars(""));
		text16=decrypt(encodeChars(""));
		text17=decrypt(encodeChars(""));
		text18=decrypt(encodeChars(""));
		text19=decrypt(encodeChars(""));
		text20=decrypt(encodeChars(""));
		text21=decrypt(encodeChars(""));
		text22=decrypt(encodeChars(""));
		text23=decrypt(encodeChars(""));
		text24=decrypt(encodeChars(""));
		text25=decrypt(encodeChars(""));
		messages=new String[]{
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars(""))
		};
	}
	
  /**
   * toCharArray gives a fresh array; only a one-character input is also XOR-ed with 0x70 here, and
   * longer inputs pass through unchanged so that decrypt alone transforms them.
   */
  private static char[] encodeChars(String value)
  {
    char[] tableau = value.toCharArray();
    if (tableau.length==1)
    	tableau[0]^=0x70;
    return tableau;
  }

  /**
   * XORs each char in place with a key that cycles every five positions: 88, 73, 77, 74, 112 for
   * positions 0 to 4. For example, index 7 gives 7 % 5 = 2 and uses 77. The array passed in is
   * overwritten.
   */
  private static String decrypt(char[] text)
  {
	  for(int i=0, len=text.length;len>i;i++)
	  {
		  int pos=i%5;
		  text[i]^=(char)(pos!=0 ? pos!=1 ? pos!=2 ? pos!=3 ? 112 : 74 : 77 : 73 : 88);
	  }
	  return new String(text).intern();
  }
	
	/**
	 * Mutable settings for one authorization. buildAuthorizationUrl both reads the fields and
	 * writes authCode and timestamp, so calls made after it see those updated values.
	 */
	public static final class OAuth2Parameters implements Parcelable
	{
		/**
		 * Entries serve as query keys, fixed query values and message keys. The same entry can
		 * take two roles: entry 0 is a value in buildAuthorizationUrl and a key in buildTokenUrl,
		 * and entry 11 is both key and value in buildRefreshUrl.
		 */
		private final static String[] paramKeys;
		private String clientId; 
		private String userId;
		private String redirectUri;
		private String scope;
		private String endpointUrl; 
		private String tokenUrl;
		private String authCode;
		/**
		 * Stays 0 until buildAuthorizationUrl assigns a non-negative random value and sends it as
		 * a query parameter; clear leaves it untouched.
		 */
		private long timestamp = 0L;

		/**
		 * Android uses this to rebuild instances from a Parcel.
		 */
		public static final Parcelable.Creator<OAuth2Parameters> CREATOR = new OAuth2ParametersCreator();
		
  /**
   * Same scheme as the outer class, with 0x55 applied to single-character inputs.
   */
  private static char[] encodeChars(String value)
  {
    char[] tableau = value.toCharArray();

    if (tableau.length==1)
    	tableau[0]^=0x55;
    return tableau;
  }

  /**
   * Per-position keys here are 75, 114, 27, 59, 85 for positions 0 to 4.
   */
  private static String decrypt(char[] text)
  {
	  for(int i=0, len=text.length;len>i;i++)
	  {
		  int pos=i%5;
		  text[i]^=(char)(pos!=0 ? pos!=1 ? pos!=2 ? pos!=3 ? 85 : 59 : 27 : 114 : 75);
	  }
	  return new String(text).intern();
  }
		
	static 
	{
		paramKeys = new String[]{
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars(""))
		};
	}
		
		/**
		 * Must read fields in exactly the order writeToParcel writes them; changing one side alone
		 * shifts every later field.
		 */
		OAuth2Parameters(Parcel in)
		{
			clientId=in.readString();
			userId=in.readString();
			redirectUri=in.readString();
	  	scope=in.readString();
			endpointUrl=in.readString();
			tokenUrl=in.readString();
			authCode=in.readString();
			timestamp=in.readLong();
		}
		
		/**
		 * Copies every field, timestamp included, so the copy carries the same state value.
		 */
		OAuth2Parameters(OAuth2Parameters other)
		{
			clientId=other.clientId;
			userId=other.userId;
			redirectUri=other.redirectUri;
	  	scope=other.scope;
			endpointUrl=other.endpointUrl;
			tokenUrl=other.tokenUrl;
			authCode=other.authCode;
			timestamp=other.timestamp;
		}
		
		public OAuth2Parameters()
		{
		}
		
		/**
		 * Collects parameters in a map, then appends them to the endpoint URL. Empty clientId,
		 * scope or authCode are left out, while the fixed entry at index 3 is always added.
		 */
		final String buildAuthorizationUrl() throws AuthException
		{
			Map<String, String> map = new HashMap<String, String>();
			if(!StringUtils.isEmpty(clientId))
			{
				map.put(paramKeys[5],clientId);
			}
			if(!StringUtils.isEmpty(scope))
			{
				map.put(paramKeys[4],scope);
			}
			if(!StringUtils.isEmpty(authCode))
			{
				map.put(paramKeys[6],authCode);
			}
			map.put(paramKeys[3],paramKeys[0]);
			// Query parameters carried by redirectUri are merged into the same map before the
			// endpoint ones.
			NetUtils.parseParams(redirectUri,map);
			// Checked only after the map has been filled, so a missing endpoint fails with the
			// message at paramKeys[2].
			if(StringUtils.isEmpty(endpointUrl))
			{
				throw new AuthException(Messages.getMessage(paramKeys[2]));
			}
			String baseUrl = endpointUrl;
			int pos=baseUrl.indexOf(63);
			// Parameters already present in the URL are moved into the map
			if(pos > 0 && pos < baseUrl.length() - 1)
			{
				NetUtils.parseParams(baseUrl.substring(pos+1),map);
				baseUrl = baseUrl.substring(0,pos);
			}
			// A code found in the endpoint's own query replaces the stored authCode.
			String code = map.get(paramKeys[6]);
			if(!StringUtils.isEmpty(code))
			{
				authCode = code;
			}
			// Masking with Long.MAX_VALUE clears the sign bit, so the value is always 0 or
			// positive.
			timestamp = new SecureRandom().nextLong() & Long.MAX_VALUE;
			map.put(paramKeys[1], String.valueOf(timestamp));
			Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
			// HashMap gives no fixed iteration order, so the order of the query parameters is not
			// stable between runs.
			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			
			while(it.hasNext())
			{
				Map.Entry<String,String> entry = it.next();
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			
			return builder.build().toString();
		}

		/**
		 * Uses the redirectUri argument, not the field. clientId and userId fall back to "" so
		 * their keys are always present, and the query of tokenUrl is merged after these fixed
		 * entries.
		 */
		final String buildTokenUrl(String redirectUri) throws AuthException
		{
			Map<String, String> map=null;
			Iterator<Map.Entry<String,String>> it=null;
			Uri.Builder builder=null;
			String baseUrl = null;
			map=new HashMap<String, String>();
			map.put(paramKeys[5],clientId!=null?clientId:"");
			map.put(paramKeys[7],userId!=null?userId:"");
			map.put(paramKeys[6],authCode);
			map.put(paramKeys[0], redirectUri);
			map.put(paramKeys[8], paramKeys[10]);
			// An empty tokenUrl fails with the message at paramKeys[9].
			if(StringUtils.isEmpty(tokenUrl))
			{
				throw new AuthException(Messages.getMessage(paramKeys[9]));
			}
			baseUrl = tokenUrl;
			String url = tokenUrl;
			// Same split rule as buildAuthorizationUrl: only a '?' that is neither first nor last
			// separates the base from its parameters.
			if(url.indexOf(63) > 0 && url.indexOf(63) < url.length() - 1)
			{
				NetUtils.parseParams(url.substring(url.indexOf(63) + 1),map);
				baseUrl = url.substring(0,url.indexOf(63));
			}
			builder = Uri.parse(baseUrl).buildUpon();
			it=map.entrySet().iterator();
			while(it.hasNext())
			{
				Map.Entry<String,String> e=it.next();
				builder.appendQueryParameter(e.getKey(), e.getValue());
			}
			return builder.build().toString();
		}

		/**
		 * Same construction as buildTokenUrl, but sends the refresh token under entry 11 and uses
		 * entry 11 also as the value of entry 8; no code or redirect is sent.
		 */
		final String buildRefreshUrl(String refreshToken) throws AuthException
		{
			String url = null;
			Map<String, String> map = null;
			String baseUrl = null;
			map = new HashMap<String, String>();
	    map.put(paramKeys[5], (clientId != null) ? clientId : "");
	    map.put(paramKeys[7], (userId != null) ? userId : "");
	    map.put(paramKeys[8],paramKeys[11]);
	    map.put(paramKeys[11],refreshToken);
			if(StringUtils.isEmpty(tokenUrl))
			{
				throw new AuthException(Messages.getMessage(paramKeys[9]));
			}
			baseUrl = tokenUrl;
		    url = tokenUrl;
		    if(url.indexOf(63) > 0 && url.indexOf(63) < url.length() - 1)
		    {
		      NetUtils.parseParams(url.substring(url.indexOf(63) + 1),map);
		      baseUrl = url.substring(0,url.indexOf(63));
		    }
			Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
			Iterator<Map.Entry<String,String>> it = map.entrySet().iterator();
			while(it.hasNext())
			{
				Map.Entry<String,String> entry = it.next();
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			return(builder.build().toString());
		}

		final String getEndpointUrl()
		{
			return endpointUrl;
		}
		
		public final void setAuthCode(String authCodeParam)
		{
			authCode=authCodeParam;
		}
		
		public final void setEndpointUrl(String endpoint)
		{
			endpointUrl=endpoint;
		}
		
		final void setTokenUrl(String tokenUrlValue)
		{
			tokenUrl=tokenUrlValue;
		}
		
		public void setClientId(String clientIdParam)
		{
			clientId=clientIdParam;
		}
		
		public void setScope(String scopeParam)
		{
			scope=scopeParam;
		}
		
		/**
		 * Resets every string field but keeps timestamp.
		 */
		public final void clear()
		{
			clientId = null;
			userId = null;
			redirectUri = null;
			scope = null;
			endpointUrl = null;
			tokenUrl = null;
			authCode = null;
		}
			
		final void setRedirectUri(String redirectUri)
		{
	    this.redirectUri = redirectUri;
		}		
		
		final String getClientId()
		{
			return clientId;
		}
		
	  final String getUserId()
	  {
	    return userId;
	  }		
		
	  final void setUserId(String userId)
	  {
	    this.userId = userId;
	  }		
		
	  final long getTimestamp()
	  {
	    return timestamp;
	  }
		
		String getRedirectUri()
		{
			return redirectUri;
		}
		
	  final String getScope()
	  {
	    return scope;
	  }		
	  
	  final String getAuthCode()
	  {
	  	return authCode;
	  }
	  
		final String getTokenUrl()
		{
			return tokenUrl;
		}
	  
		@Override
		public int describeContents()
		{
			return 0;
		}

		/**
		 * Field order here is the contract for the Parcel constructor.
		 */
		@Override
		public void writeToParcel(Parcel parcel, int flags)
		{
			parcel.writeString(clientId);
			parcel.writeString(userId);
			parcel.writeString(redirectUri);
			parcel.writeString(scope);
			parcel.writeString(endpointUrl);
			parcel.writeString(tokenUrl);
			parcel.writeString(authCode);
			parcel.writeLong(timestamp);
		}
	}
	
	/**
	 * Token data, either parsed from a raw response body or set directly. It keeps the parameters
	 * it was obtained with, which fetchToken needs to build the refresh URL.
	 */
	public static final class OAuth2Token implements Parcelable
	{
		/**
		 * Indexes from usage: 0 token type, 1 expiry, 2 parse-failure message key, 3 access token,
		 * 4 scope, 5 refresh token, 6 error.
		 */
		private final static String[] jsonKeys;
		private String accessToken;
		private String tokenType;
		private String scope;
		private String refreshToken;
		private int expiresIn;
		private byte[] rawBody;
		private OAuth2Parameters parameters;
		
		public static final Parcelable.Creator<OAuth2Token> CREATOR = new OAuth2TokenCreator();
		
  /**
   * Same scheme, with 9 applied to single-character inputs.
   */
  private static char[] encodeChars(String value)
  {
    char[] tableau = value.toCharArray();
    if (tableau.length==1)
    	tableau[0]^=9;
    return tableau;
  }

  /**
   * Per-position keys here are 50, 48, 12, 53, 9 for positions 0 to 4.
   */
  private static String decrypt(char[] text)
  {
	  for(int i=0, len=text.length;len>i;i++)
	  {
		  int pos=i%5;
		  text[i]^=(char)(pos!=0 ? pos!=1 ? pos!=2 ? pos!=3 ? 9 : 53 : 12 : 48 : 50);
	  }
	  return new String(text).intern();
  }
	
		static 
		{
			jsonKeys = new String[]{
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars(""))
			};
		}
		
		/**
		 * rawBody is preceded by its length; a length of 0 leaves it null. A 1 or 0 flag says
		 * whether a parameters object follows.
		 */
		OAuth2Token(Parcel in)
		{
			accessToken=in.readString();
			refreshToken=in.readString();
			expiresIn=in.readInt();
			scope=in.readString();
			tokenType=in.readString();
			int len=in.readInt();
			if(len>0)
			{
				rawBody=new byte[len];
				in.readByteArray(rawBody);
			}
			if(in.readInt()>0)
				parameters=(OAuth2Parameters)in.readParcelable(OAuth2Parameters.class.getClassLoader());
		}
		
		/**
		 * rawBody and parameters are shared with the source, not copied, so changes to the array
		 * contents or the parameters object show in both tokens.
		 */
		OAuth2Token(OAuth2Token other)
		{
			accessToken=other.accessToken;
			refreshToken=other.refreshToken;
			expiresIn=other.expiresIn;
			scope=other.scope;
			tokenType=other.tokenType;
			rawBody=other.rawBody;
			parameters=other.parameters;			
		}
		
		/**
		 * No parsing happens here; refreshToken, scope and expiresIn keep their defaults.
		 */
		OAuth2Token(OAuth2Parameters paramParameters,String tokenParamAccessToken,String tokenParamTokenType,byte[] tokenParamRawBody)
		{
		  accessToken = tokenParamAccessToken;
		  parameters = paramParameters;
		  rawBody = tokenParamRawBody;
		  tokenType = tokenParamTokenType;		
		}
		
		public OAuth2Token(String accessTokenValue)
		{
	  	accessToken = accessTokenValue;
		}
		
		/**
		 * Parses at once, so a body with a non-empty error or invalid JSON makes construction
		 * throw AuthException.
		 */
		OAuth2Token(OAuth2Parameters paramParameters,byte[] tokenParamRawBody) throws AuthException
		{
			parameters=paramParameters;
			rawBody = tokenParamRawBody;
			parseJson();
		}
		
		/**
		 * expiresIn is not reset.
		 */
		public final void clear()
		{
			accessToken=null;
			refreshToken=null;
			scope=null;
			tokenType=null;
			rawBody=null;
			parameters=null;
		}

		/**
		 * The body is decoded as UTF-8. Keys are matched case-insensitively and unknown keys are
		 * ignored. Any JSONException, such as a non-numeric expiry, becomes an AuthException with
		 * the message at jsonKeys[2].
		 */
		private void parseJson() throws AuthException
		{
	    try {
	      JSONObject json = new JSONObject(new String(rawBody, StandardCharsets.UTF_8));
	      Iterator<String> it = json.keys();
				while(it.hasNext())
				{
					String key = it.next();
					// Keys are visited in the object's iteration order, so fields met before a
					// non-empty error may already be assigned when the exception is thrown.
					if(key.equalsIgnoreCase(jsonKeys[6]))
					{
						// A non-empty error in the response aborts the parsing
						String error = json.getString(jsonKeys[6]);
						if(!StringUtils.isEmpty(error))
						{
							throw new AuthException(error);
						}
					}
					else if(key.equalsIgnoreCase(jsonKeys[3]))
					{
					accessToken = json.getString(jsonKeys[3]);
					}
					else if(key.equalsIgnoreCase(jsonKeys[5]))
					{
					refreshToken = json.getString(jsonKeys[5]);
					}
					else if(key.equalsIgnoreCase(jsonKeys[1]))
					{
					expiresIn = json.getInt(jsonKeys[1]);
					}
					else if(key.equalsIgnoreCase(jsonKeys[4]))
					{
					scope = json.getString(jsonKeys[4]);
					}
					else if(key.equalsIgnoreCase(jsonKeys[0]))
					{
					tokenType = json.getString(jsonKeys[0]);
					}
				}
	    } catch (JSONException e) {
	      throw new AuthException(Messages.getMessage(jsonKeys[2]));
	    }
		}
		
		public final String getAccessToken()
		{
			return accessToken;
		}
		
		final void setAccessToken(String accessTokenParam)
		{
			accessToken=accessTokenParam;
		}
		
		String getRefreshToken()
		{
			return refreshToken;
		}	
		
		public final void setRefreshToken(String refreshTokenParam)
		{
			refreshToken=refreshTokenParam;
		}
		
	  final OAuth2Parameters getParameters()
	  {
	    return parameters;
	  }
	  
	  public final int getExpiresIn()
	  {
	    return(expiresIn);
	  }
	  
	  public final byte[] getRawBody()
	  {
	    return rawBody;
	  }
	  
	  public final void setExpiresIn(int expiresInParam)
	  {
	    expiresIn = expiresInParam;
	  }
	  
	  public final String getTokenType()
	  {
	    return tokenType;
	  }
	  
	  public final String getScope()
	  {
	    return scope;
	  }
	  
	  public final void setScope(String scopeParam)
	  {
	    scope = scopeParam;
	  }
	  
	  public final void setTokenType(String tokenTypeParam)
	  {
	    tokenType = tokenTypeParam;
	  }
		@Override
		public int describeContents()
		{
			return 0;
		}

		/**
		 * A null or empty rawBody is written as length 0 and therefore reads back as null.
		 * Parameters are prefixed with 1 when present and 0 otherwise, matching the reading
		 * constructor.
		 */
		@Override
		public void writeToParcel(Parcel parcel, int flags)
		{
			parcel.writeString(accessToken);
			parcel.writeString(refreshToken);
			parcel.writeInt(expiresIn);
			parcel.writeString(scope);
			parcel.writeString(tokenType);
			if(rawBody!=null && rawBody.length>0)
			{
				parcel.writeInt(rawBody.length);
				parcel.writeByteArray(rawBody);
			}
			else
				parcel.writeInt(0);
			if(parameters!=null)
			{
				parcel.writeInt(1);
				parcel.writeParcelable(parameters, 0);
			}
			else
				parcel.writeInt(0);
		}			
	}
	
	/**
	 * A callback is used only for non-interactive calls with a non-empty procedure; otherwise the
	 * operation runs on the calling thread. The parameters' auth-code field is read as the
	 * redirect address.
	 */
	public static synchronized Object authenticate(OAuth2Parameters parameters, boolean interactive, Marker2 callbackProcedure) throws FrameworkException
	{
		WDCallback callback = null;
		if(!interactive && callbackProcedure != null && !StringUtils.isEmpty(callbackProcedure.toString()))
		{
			callback = WDCallback.getCallbackFor(callbackProcedure, -1, true);
		}
		try
		{
			String redirectUri = parameters.getAuthCode();
			// With no address, ports are tried upward from 9874 until SocketManager.open succeeds.
			// The chosen port is appended to messages[0] and stored back into the parameters.
			if(StringUtils.isEmpty(redirectUri))
			{
				// Search for a free local port
				int port = 9874;
				while(!SocketManager.open(serverName, messages[2], port, false))
				{
					if(++port > 65536)
					{
						throw new AuthException(Messages.getMessage(messages[3]));
					}
				}
				parameters.setAuthCode(messages[0] + port);
			}
			else
			{
				int separatorPos = redirectUri.lastIndexOf("");
				int port = 80;
				// The port is taken from the text after the separator; it stays 80 when no text
				// follows or the parsed value is negative.
				if(separatorPos > 0 && redirectUri.length() > separatorPos + 1)
				{
					port = WDConversions.parseInt(redirectUri.substring(separatorPos + 1));
				}
				if(port < 0)
				{
					port = 80;
				}
				if(!SocketManager.open(serverName, messages[2], port, false))
				{
					throw new AuthException(Messages.getMessage(messages[3]));
				}
			}
			SocketManager.configure(serverName, 3, messages[1]);
			AsyncOperation<Object> operation = new AuthRequestHandler(interactive, parameters);
			// In asynchronous mode the method returns null at once, and the finally block leaves
			// the socket registered for the running operation.
			if(callback != null)
			{
				operation.executeAsync(callback);
				return null;
			}
			try
			{
				operation.execute();
			}
			catch(Exception e)
			{
				// AuthException reaches the caller. Other exceptions are reported through
				// WDErreurManager, and the method still returns whatever getResult holds.
				if(e instanceof AuthException)
				{
					throw (AuthException)e;
				}
				WDErreurManager.reportException(e);
			}
			return operation.getResult();
		}
		finally
		{
			// Only the synchronous path closes the socket here.
			if(callback == null && SocketManager.isRegistered(serverName))
			{
				SocketManager.close(serverName);
			}
		}
	}
	
	/**
	 * Returns null without any network call when the token has no refresh token. Otherwise it
	 * builds a new token from the response and leaves the one passed in unchanged.
	 */
	public static synchronized OAuth2Token fetchToken(OAuth2Token tokenParamValue) throws FrameworkException
	{
		OAuth2Token token = null;
		String refreshToken = null;
		HttpURLConnection cnx = null;
		
        refreshToken = tokenParamValue.getRefreshToken();
        if(StringUtils.isEmpty(refreshToken))
        	return null;

        try
        {
        	cnx = (HttpURLConnection)new URL(tokenParamValue.getParameters().buildRefreshUrl(refreshToken)).openConnection();
        	cnx.setRequestMethod(messages[4]);
        	cnx.setRequestProperty(messages[6], messages[5]);

			// A non-200 status turns the error stream text into an AuthException, and an
			// IOException is rethrown as AuthException with its message. The finally block
			// disconnects in every case.
			if(cnx.getResponseCode()==HttpURLConnection.HTTP_OK)
			{
				// On a la réponse, on détecte les paramètres
				token=new OAuth2Token(tokenParamValue.getParameters(),StreamUtils.readAllBytes(cnx.getInputStream()));
			}
			else
			{
				throw new AuthException(StreamUtils.readText(cnx.getErrorStream(), (Charset) null));
			}
        } catch (IOException e) {
          throw new AuthException(e.getMessage());
        } finally {
          if (cnx != null)
            cnx.disconnect();
        }
        return token;
	}
	
	/**
	 * Indexes used: 0 intent extra holding the parameters, 1 result extra for the error text, 2
	 * Intent action, 3 cancel message key, 4 screen text, 5 default title, 6 boolean extra passed
	 * to the task, 7 button label.
	 */
	public static final class OAuthActivity extends Activity
	{
		static final String[] texts;
		/**
		 * Created in onCreate, started by startAuthorization only while still PENDING, and
		 * cancelled in onDestroy if not finished.
		 */
		private AsyncTask<OAuth2Parameters,Void,OAuth2Token> tokenTask=null;
		
  /**
   * Same scheme, with 0x24 applied to single-character inputs.
   */
  private static char[] encodeChars(String value)
  {
    char[] tableau = value.toCharArray();
    if (tableau.length==1)
    	tableau[0]^=0x24;
    return tableau;
  }

  /**
   * Per-position keys here are 18, 60, 126, 7, 36 for positions 0 to 4.
   */
  private static String decrypt(char[] text)
  {
	  for(int i=0, len=text.length;len>i;i++)
	  {
		  int pos=i%5;
		  text[i]^=(char)(pos!=0 ? pos!=1 ? pos!=2 ? pos!=3 ? 36 : 7 : 126 : 60 : 18);
	  }
	  return new String(text).intern();
  }
		
		static 
		{
			texts = new String[]{
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars("")),
			decrypt(encodeChars(""))
			};
		}
		
		/**
		 * A failure to build the URL ends the activity with RESULT_CANCELED and the error under
		 * texts[1]. Because an AsyncTask can execute only once, the PENDING check keeps a second
		 * call from starting it again.
		 */
		private void startAuthorization()
		{
			OAuth2Parameters parameters = getIntent().getParcelableExtra(texts[0]);
			try
			{
				// Lancement de la requête d'autorisation
		    	ActivityHelper.startActivity(new Intent(texts[2],Uri.parse(parameters.buildAuthorizationUrl())),this);
			}catch (AuthException e){
				Intent intent = new Intent();
			    intent.putExtra(texts[1], e.getMessage());
			    setResult(Activity.RESULT_CANCELED, intent);
			    finish();
			}
		    if(tokenTask!=null && tokenTask.getStatus()==AsyncTask.Status.PENDING)
			    tokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,parameters);
		}
		
	    /**
	     * The cancel message goes under the same extra as the failure path, so the caller reads
	     * one key for both.
	     */
	    final void cancelAuthorization()
	    {
	      Intent localIntent = new Intent();
	      localIntent.putExtra(texts[1], Messages.getMessage(texts[3]));
	      setResult(Activity.RESULT_CANCELED, localIntent);
	      finish();
	    }

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
		    // 4 is KeyEvent.KEYCODE_BACK, so Back cancels the authorization instead of simply
		    // closing the screen.
		    if(keyCode==4)
		    {
		    	cancelAuthorization();
				return(true);
		    }
			return(super.onKeyDown(keyCode,event));
		}
		
	    @Override
	    protected void onStart()
	    {
	      super.onStart();
	    }
		
	    @Override
	    protected void onDestroy()
	    {
	      super.onDestroy();
	      // cancel(false) marks the task cancelled without interrupting work already running.
	      if(tokenTask != null && tokenTask.getStatus() != AsyncTask.Status.FINISHED)
	        tokenTask.cancel(false);
	    }
		
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			RelativeLayout layout=null;
			TextView textView=null;
			Button button=null;
			String title=null;
			
			super.onCreate(savedInstanceState);
			
		    title = ApplicationManager.getInstance().getTitle();
		    
		    // Falls back to the formatted texts[5] when the application has no title.
		    if(title==null)
		    	title = Messages.formatMessage(texts[5], new String[0]);
		    setTitle(title);
			
			layout = new RelativeLayout(this);
	
			textView = new TextView(this);
			textView.setTextSize(21F);
			textView.setText(Messages.formatMessage(texts[4], new String[0]));
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. RelativeLayout converts foreign params
			// on addView, which is why the cast to RelativeLayout.LayoutParams that follows
			// succeeds.
			layout.addView(textView,new FrameLayout.LayoutParams(-1,-2));
			((RelativeLayout.LayoutParams)textView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
			button = new Button(this);
			button.setText(Messages.formatMessage(texts[7], new String[0]));
			layout.addView(button,new FrameLayout.LayoutParams(-1,-2));
			((RelativeLayout.LayoutParams)button.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			button.setOnClickListener(new CancelListener(this));
			
			setContentView(layout);
			// The task must exist before startAuthorization, which starts it only when it is
			// non-null.
			tokenTask=new AuthTokenTask(this,getIntent().getBooleanExtra(texts[6],false));
			startAuthorization();
		}	
	}

}
