/*
 * Sends a service call by POSTing the JSON object jsRegister, with HTTP Basic authentication, to
 * host plus "/function/". It uses the client returned by getSSLClient, with a 10-second connect
 * timeout. The Authorization value is built once in the constructor from user name and password.
 * jsRegister must be set through the three-argument constructor or the setter before callService,
 * because its text becomes the body. Response handling and error reporting follow the other
 * transports.
 */
package galrifen.service;

import android.util.Base64;
import android.util.Log;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class PostSSLCallService implements ICallService
{
	private String authorization;
	private JSONObject jsRegister ;
	
	public String getAuthorization() {
		return authorization;
	}

	/**
	 * Replaces the whole header value, so the value passed in must include the scheme, such as
	 * "Basic ...".
	 */
	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public JSONObject getJsRegister() {
		return jsRegister;
	}

	public void setJsRegister(JSONObject jsRegister) {
		this.jsRegister = jsRegister;
	}

	public PostSSLCallService(String userName, String password)
	{
		// The credentials are Base64 of "user:password", and NO_WRAP keeps the result on one line
		// so it forms a valid header. For example, "u" and "p" give "Basic dTpw".
		authorization = "Basic " + Base64.encodeToString((userName + ":" + password).getBytes(),Base64.NO_WRAP);
	}
	
	public PostSSLCallService(String userName, String password , JSONObject json)
	{
		this.jsRegister = json;
		authorization = "Basic " + Base64.encodeToString((userName + ":" + password).getBytes(),Base64.NO_WRAP);
	}

	@Override
	public String buildURL(BaseService service)
	{
		StringBuffer url = new StringBuffer(BaseService.appHostName);
		url.append("/"+service.functionName+"/");
		return url.toString().replace("?&", "?");
	}

	@Override
	public void callService(String url, BaseService service)
	{

		HttpClient client = BaseService.getSSLClient(new DefaultHttpClient());
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); // Timeout
																				// Limit

		try
		{
			HttpPost post = new HttpPost(url);
			// A null jsRegister throws here, inside the try, so it is reported as error "001"
			// rather than propagating.
			Log.i(ConstantLog.TAG_RESULT, "JSON = " + jsRegister.toString());
			StringEntity se = new StringEntity(jsRegister.toString());
			post.setEntity(se);
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type", "application/json");
			// The precomputed credentials are sent on every call; changing them needs
			// setAuthorization or a new instance.
			post.setHeader("Authorization", authorization);
			HttpResponse response = client.execute(post);
			service.responseCode = response.getStatusLine().getStatusCode();
			service.header = response.getAllHeaders();

			InputStream in = response.getEntity().getContent();

			service.parseData(in);
			if (service.finishCallService != null)
			{
				service.finishCallService.onParsingData(service);
				service.handleFinishCallService.sendEmptyMessage(0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			service.errorCode = "001";
			service.errorMessage = e.toString();
			if (service.finishCallService != null)
				service.handleErrorCallService.sendEmptyMessage(0);

			Log.i("Connect Service Error:", e.toString());
		}
		finally
		{
			// Each call builds its own client, so its connections are shut down when the call ends.
			client.getConnectionManager().shutdown();
		}
	}
}
