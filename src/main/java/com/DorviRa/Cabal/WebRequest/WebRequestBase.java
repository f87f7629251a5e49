/*
 * Sends HTTP requests to an address chosen by a subclass and turns the XML reply into a result
 * object. Each subclass supplies GetAddress and GetResult. Execute issues a GET and ExecutePost a
 * form-encoded POST, and both then read the reply up to its first start tag, which must be
 * cabalapp. When that tag's error code is 0 the parser is handed to GetResult; otherwise an error
 * result is built through GetErrorMessage. Two static clients are shared by every instance, a
 * default one and an auth one that trusts a single CA certificate bundled per nation. The first
 * constructor call creates them, and it rebuilds them after HttpClientClear nulls them.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;

import com.DorviRa.Cabal.LoginActivity;
import com.DorviRa.Cabal.Nation.NationMgr;
import com.DorviRa.Cabal.R;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class WebRequestBase {
	
	/**
	 * Selects which of the two shared clients GetMyHttpClient returns, and during construction
	 * which kind NewHttpClient builds.
	 */
	enum HttpType{
		FOR_APP,
		FOR_AUTH
	};
	
	Context context;
	/**
	 * Copied from LoginActivity.ConnectAddress at construction, so a later reassignment of that
	 * field is not seen by an existing instance.
	 */
	String defaultUrl;
	/**
	 * Left as FOR_APP by the constructor, so a request that should go through the auth client must
	 * set FOR_AUTH before Execute or ExecutePost is called.
	 */
	HttpType type;
	
	/**
	 * Called with the parser positioned on the cabalapp start tag, and only when its error code is
	 * 0; whatever it returns is passed straight back to the caller.
	 */
	abstract WebResultBase GetResult(XmlPullParser parser);
	/**
	 * Read once per call, when the HttpGet or HttpPost is built.
	 */
	abstract String GetAddress();
	
    /**
     * Static and shared by all instances; null until the first constructor runs, and null again
     * after HttpClientClear.
     */
    static DefaultHttpClient appHttpClient;
    static DefaultHttpClient authHttpClient;
    
    /**
     * Changing type between calls switches which shared client, and so which connection settings,
     * the next request uses.
     */
    DefaultHttpClient GetMyHttpClient()
    {
    	switch(type)
    	{
    	case FOR_APP:
    		return appHttpClient;
    	case FOR_AUTH:
    		return authHttpClient;    		
    	default:
    		return null;
    	}
    }
    
    WebRequestBase(Context context)
    {
    	this.context = context;
    	defaultUrl = LoginActivity.ConnectAddress;
    	
    	// type is set before each NewHttpClient call because NewHttpClient reads it to decide how
    	// to build the client.
    	if(appHttpClient == null)
    	{
    		type = HttpType.FOR_APP;
    		appHttpClient = NewHttpClient();
    	}
    	
    	if(authHttpClient == null)
    	{
    		type = HttpType.FOR_AUTH;
    		authHttpClient = NewHttpClient();
    	}
    	
    	// Reset after the setup so that the FOR_AUTH value used to build the auth client does not
    	// carry over into this request.
    	type = HttpType.FOR_APP;
    }
       
	/**
	 * param is read as alternating names and values, e.g. ExecutePost("id", "a", "pw", "b") posts
	 * id=a&pw=b. With an odd count, param[i+1] runs past the array, and the catch below returns
	 * that exception's text as the error.
	 */
	public WebResultBase ExecutePost(String... param)
	{
		HttpPost httppost = new HttpPost(this.GetAddress());
        
        try {
        	
        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        	
	    	for(int i=0; i<param.length; i+=2)
	    	{
	    		nameValuePairs.add(new BasicNameValuePair(param[i],param[i+1]));
	    	}
	    	
	    	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    	
	    	HttpResponse response = GetMyHttpClient().execute(httppost);
	    	
	    	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    	XmlPullParser parser = factory.newPullParser();
	    	
	    	parser.setInput(response.getEntity().getContent(), "UTF-8");
	    	// Only the first event after START_DOCUMENT decides the outcome: a cabalapp start tag
	    	// leads to GetResult or an error message, and any other event returns the generic
	    	// failure text.
	    	for(int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next())
	        {
	            switch(ev)
	            {
	            case XmlPullParser.START_DOCUMENT:
	                break;
	            case XmlPullParser.START_TAG:
	                if(parser.getName().equals("cabalapp"))
	                {            	
	                	// The error code is taken by position from the first attribute and the
	                	// message from the second, whereas Execute looks them up by name; a
	                	// non-numeric code throws NumberFormatException, which ends up as the
	                	// exception text.
	                	int errorIndex = Integer.parseInt(parser.getAttributeValue(0));
	                	if(errorIndex == 0)
	                	{
	                		return GetResult(parser);
	                	}
	                	else
	                	{
	                		return new WebResultBase(GetErrorMessage(errorIndex, parser.getAttributeValue(1)));
	                	}
	                }
	                else
	                	return new WebResultBase(context.getString(R.string.failed_msg));
	            default:
	            	return new WebResultBase(context.getString(R.string.failed_msg));
	            }
	        }
		} 
	    catch(Exception e)
	    {
	        return new WebResultBase(e.toString());
	    }
	    finally
	    {
	    	// Runs after the return expression has been evaluated, so GetResult has already
	    	// finished reading the response body when the request is aborted.
	    	httppost.abort();	// release the connection for the client's next request
	    }
	    
		// Reached only if the parser reports END_DOCUMENT right after START_DOCUMENT.
		return new WebResultBase(context.getString(R.string.failed_msg));
	}
	
	
    /**
     * Same flow as ExecutePost with a GET that has no body, except that the cabalapp attributes
     * are looked up by the names error_code and error_msg.
     */
    public WebResultBase Execute()
    {
    	HttpGet httpget = new HttpGet(this.GetAddress());
        
        try {        	
	    	HttpResponse response = GetMyHttpClient().execute(httpget);
	    	
	    	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    	XmlPullParser parser = factory.newPullParser();
	    	
	    	parser.setInput(response.getEntity().getContent(), "UTF-8");
	    	for(int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next())
	        {
	            switch(ev)
	            {
	            case XmlPullParser.START_DOCUMENT:
	                break;
	            case XmlPullParser.START_TAG:
	                if(parser.getName().equals("cabalapp"))
	                {            	
	                	// A missing error_code attribute gives null, which parseInt rejects with
	                	// NumberFormatException; the catch below turns that into an error result.
	                	int errorIndex = Integer.parseInt(parser.getAttributeValue("", "error_code"));
	                	if(errorIndex == 0)
	                	{
	                		return GetResult(parser);
	                	}
	                	else
	                	{
	                		return new WebResultBase(GetErrorMessage(errorIndex, parser.getAttributeValue("", "error_msg")));
	                	}
	                }
	                else
	                	return new WebResultBase(context.getString(R.string.failed_msg));
	            default:
	            	return new WebResultBase(context.getString(R.string.failed_msg));
	            }
	        }
		} 
	    catch(Exception e)
	    {
	        return new WebResultBase(e.toString());
	    }
	    finally
	    {
	    	httpget.abort();	// release the connection for the client's next request
	    }
	    
		return new WebResultBase(context.getString(R.string.failed_msg));
    }
	    
	/**
	 * Only nulls the references; the next constructor call builds new clients, so an auth client
	 * built after the nation changes uses that nation's certificate.
	 */
	public static void HttpClientClear()
	{
    	authHttpClient = null;
    	appHttpClient = null;
	}
	
	/**
	 * For FOR_AUTH, builds a pooled client that trusts only the one bundled CA certificate; for
	 * any other type, builds a default client. Any exception during setup also falls back to a
	 * default client, so the result is never null.
	 */
	DefaultHttpClient NewHttpClient() 
    {
        try {
        	if(type == HttpType.FOR_AUTH)
    		{
        		CertificateFactory cf = CertificateFactory.getInstance("X.509");
        		InputStream caInput = null;
        		
        		// pick the CA certificate bundled for the current nation
        		switch(NationMgr.getNation())
        		{
        		case 1 :
                    caInput = context.getResources().openRawResource(R.raw.geotrustsslcag3);
        			break;
        			
        		case 2 :
                    caInput = context.getResources().openRawResource(R.raw.gdig2);
        			break;
        			
        		case 0 :
                    caInput = context.getResources().openRawResource(R.raw.thawtesslcag2);
        			break;
        			
        		case 4 :
                    caInput = context.getResources().openRawResource(R.raw.comodorsadomainvalidationsecureserverca);
        			break;
        			
        		// Nation values without their own case use the same certificate as 0.
        		default :
                    caInput = context.getResources().openRawResource(R.raw.thawtesslcag2);
        			break;        			
        		}
            	
                Certificate ca;
                
                try{ 
                    ca = cf.generateCertificate(caInput);
                    System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
                } finally {
                    // Closed in finally so the raw resource stream is released even when the
                    // certificate bytes fail to parse.
                    caInput.close();
                }

                String keyStoreType = KeyStore.getDefaultType();
                KeyStore ks = KeyStore.getInstance(keyStoreType);
                // Loading with a null stream creates an empty store, so the certificate added next
                // is its only trust anchor.
                ks.load(null, null);
                ks.setCertificateEntry("ca", ca);
                
	            SSLSocketFactory socketFactory = new SSLSocketFactory(ks);
	            
	            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	            BasicHttpParams params = new BasicHttpParams();
	            // Pooled connections are not checked for closure before reuse; connecting and each
	            // read time out after 20000 ms, i.e. 20 seconds.
	            HttpConnectionParams.setStaleCheckingEnabled(params, false);
	            HttpConnectionParams.setConnectionTimeout(params, 20000);
	            HttpConnectionParams.setSoTimeout(params, 20000);
	            HttpConnectionParams.setSocketBufferSize(params, 8192);
	            // Redirects are not followed, so the body of a 3xx reply is what gets parsed.
	            HttpClientParams.setRedirecting(params, false);
	            HttpProtocolParams.setUserAgent(params,"cabalapp");
	            SchemeRegistry registry = new SchemeRegistry();
	            // The plain http scheme is registered too, so the same pool also serves non-TLS
	            // addresses on port 80.
	            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),80));
	            
	            registry.register(new Scheme("https", socketFactory,443));
	            // The thread-safe manager lets the single static client serve requests from
	            // several threads at once.
	            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
		            
	            return new DefaultHttpClient(manager, params);
    		}
        	else
        	{
                return new DefaultHttpClient();
        	}
        } 
        catch (Exception e) 
        {        	
        	return new DefaultHttpClient();
        }
    }
	
	/**
	 * Maps a nonzero server error code to a localized string and falls back to the server's own
	 * text for unlisted codes, e.g. code 9 returns errorMsg unchanged.
	 */
	final String GetErrorMessage(int errorCode, String errorMsg)
	{
		switch(errorCode)
		{
		case 1:
			// With code 1 and a null errorMsg, this call throws NullPointerException, which the
			// caller's catch returns as exception text.
			if(errorMsg.indexOf("ID and PW is not valid") != -1)
				return context.getString(R.string.fail_id_pw_msg);
			// otherwise treated like the generic failures below
			
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			return context.getString(R.string.failed_msg);
			
			
		case 303:
		case 304:
		case 305:
		case 306:
		case 307:
		case 308:
		case 309:
		case 310:
			return context.getString(R.string.failed_msg);
			
		// 311 and 313 to 319 share the login failure text, while 312 between them uses the
		// ID/password text.
		case 311:
			return context.getString(R.string.login_fail_msg);
		case 312:
			return context.getString(R.string.fail_id_pw_msg);
		case 313:
		case 314:
		case 315:
		case 316:
		case 317:
		case 318:
		case 319:
			return context.getString(R.string.login_fail_msg);
			
		case 801:
			return context.getString(R.string.failed_msg);
			
		case 1301:
			return context.getString(R.string.failed_msg);
			
		case 1401:
			return context.getString(R.string.failed_msg);
			
			
		case 1501:
			return context.getString(R.string.sold_out_msg);
		case 1502:
			return context.getString(R.string.cannot_login_game_msg);
		case 1503:
			return context.getString(R.string.error_buy_item_msg);
		case 1504:
			return context.getString(R.string.error_buy_item_msg);
		}
		
		return errorMsg;
	}

}
