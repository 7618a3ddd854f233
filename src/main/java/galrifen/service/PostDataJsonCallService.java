/*
 * Sends a service call by POSTing the raw JSON string held in data to host plus "/function". It
 * uses the client returned by getSSLClient, with a 10-second connect timeout. Response handling
 * matches the other transports: status and headers are stored on the service, the service parses
 * the body, and the callbacks run. Exceptions become error code "001".
 */
package galrifen.service;

import android.util.Log;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class PostDataJsonCallService implements ICallService
{
	private String data;

	public PostDataJsonCallService()
	{
		// With this constructor the body stays empty unless setData is called before callService.
		data = "";
	}
	
	public PostDataJsonCallService(String data)
	{
		this.data = data;
	}

	@Override
	public String buildURL(BaseService service)
	{
		StringBuffer url = new StringBuffer(BaseService.appHostName);
		// The function name is appended with no trailing slash, unlike the POST builders.
		url.append("/" + service.functionName);
		return url.toString().replace("?&", "?");
	}

	@Override
	public void callService(String url, BaseService service)
	{

		HttpClient client = BaseService.getSSLClient(new DefaultHttpClient());
		// The 10000 ms limit applies only to setting up the connection; no read timeout is set
		// here.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); // Timeout
																				// Limit

		try
		{
			HttpPost post = new HttpPost(url);
			Log.i(ConstantLog.TAG_RESULT, "JSON = " + data);
			StringEntity se = new StringEntity(data);
			post.setEntity(se);
			// Both headers declare JSON, so the server reads the body as JSON, not as form fields.
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type", "application/json");
			HttpResponse response = client.execute(post);
			service.responseCode = response.getStatusLine().getStatusCode();
			service.header = response.getAllHeaders();

			InputStream in = response.getEntity().getContent();

			// The service reads the response stream inside the try, so a parse failure is also
			// reported as error "001".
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

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}
}
