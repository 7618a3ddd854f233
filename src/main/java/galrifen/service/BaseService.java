package galrifen.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * One request to the score server: the function name and parameters go out through the
 * ICallService, the response body is kept for the callback, and the two handlers bring the finish
 * and error notices back to the main thread.
 */
public abstract class BaseService 
{
	/**
	 * The score server; GetCallService appends "<functionName>.php".
	 */
	public static String appHostName = "http://localhost:8080/";
	
	public String functionName;
	public HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Lists are sent under one key each; a GET call repeats that key, as in w[]=a&w[]=b.
	 */
	public HashMap<String, ArrayList<String>> arrParams = new HashMap<String, ArrayList<String>>();
	
	public int responseCode;
	public Header[] header;
	/**
	 * Stays empty until a call fails; failed calls report "001".
	 */
	public String errorCode = "";
	public String errorMessage = "";
	
	public ICallService callService;
	public IFinishCallService finishCallService;
	private byte[] content = new byte[0];
	
	/**
	 * Both handlers run on the main looper, so the callbacks may touch views. finishCallService
	 * must be set before either message is sent.
	 */
	public Handler handleFinishCallService = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			finishCallService.onFinishCallService(BaseService.this);
		}
	};
	
	public Handler handleErrorCallService = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			finishCallService.onErrorConnecting(BaseService.this, errorMessage);
		}
	};
	
	public static DefaultHttpClient getClient()
	{
		// A new client on each call, so no connection state is shared between requests.
		return new DefaultHttpClient();
	}
	
	/**
	 * A client on the given one's connection manager and parameters, with https registered on
	 * port 443.
	 */
	public static DefaultHttpClient getSSLClient(DefaultHttpClient client)
	{
		// This registers https on the given client's own scheme registry, so that client gains
		// https as well as the returned one.
		ClientConnectionManager manager = client.getConnectionManager();
		manager.getSchemeRegistry().register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));
		return new DefaultHttpClient(manager, client.getParams());
	}
	
	public abstract void callService();
	
	public void setFunctionName(String functionName)
	{
		this.functionName = functionName;
	}
	
	public void addParams(String key, String value)
	{
		params.put(key, value);
	}
	
	public void setCallService(ICallService callService)
	{
		this.callService = callService;
	}
	
	public void setFinishCallService(IFinishCallService finishCallService)
	{
		this.finishCallService = finishCallService;
	}
	
	/**
	 * Reads the whole response body, so it can still be read after the connection is released.
	 */
	public void parseData(InputStream is) throws IOException
	{
		// The stream is closed once fully read, and the bytes replace any earlier body.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int read;
		while ((read = is.read(buff)) != -1)
		{
			out.write(buff, 0, read);
		}
		is.close();
		content = out.toByteArray();
	}
	
	/**
	 * Each call gives a new stream from the start of the body, so the body can be read more than
	 * once; before parseData it is empty.
	 */
	public InputStream getContent()
	{
		return new ByteArrayInputStream(content);
	}
}
