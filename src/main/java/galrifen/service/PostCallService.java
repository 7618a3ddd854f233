/*
 * Sends a service call as a form POST to host plus "/function/". The service's single-value
 * parameters become a URL-encoded form body, and the list parameters are not read. Afterwards the
 * status code and headers are stored on the service, the service parses the body, and the callback
 * and finish handler are notified. Any exception is turned into error code "001".
 */
package galrifen.service;

import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PostCallService implements ICallService 
{
	@Override
	public String buildURL(BaseService service) 
	{
		StringBuffer url = new StringBuffer(BaseService.appHostName);
		url.append("/" + service.functionName + "/");
		return url.toString();
	}

	@Override
	public void callService(String url, BaseService service) 
	{
		// The client is obtained before the try so that the finally block can shut it down on
		// every path.
		DefaultHttpClient client = BaseService.getClient();
        HttpPost post = new HttpPost(url);
        
        try 
	    {
			// Building the body inside the try means an encoding failure is reported as error
			// "001" rather than thrown to the caller.
			post.setEntity(getEntry(service));

			HttpResponse response = client.execute(post);    
	        service.responseCode = response.getStatusLine().getStatusCode();	        
	        service.header = response.getAllHeaders();
	        
	        InputStream  is = response.getEntity().getContent();
	        		        
	        service.parseData(is);	        	        
	        if(service.finishCallService != null)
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
			if(service.finishCallService != null)
				service.handleErrorCallService.sendEmptyMessage(0);
			
			Log.i("Connect Service Error:", e.toString());
		}
		finally
		{
			// Each call builds its own client, so its connections are shut down when the call ends.
			client.getConnectionManager().shutdown();
		}

	}
	
	/**
	 * Copies each params entry into a name/value pair, and UrlEncodedFormEntity then form-encodes
	 * keys and values. For example, playerName "A B" is sent as playerName=A+B. A null value fails
	 * at toString.
	 */
	public HttpEntity getEntry(BaseService service)throws UnsupportedEncodingException
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Iterator it = service.params.entrySet().iterator();

        while (it.hasNext()) 
        {
            @SuppressWarnings("unchecked")
			Map.Entry<String, String> pair = (Map.Entry<String, String>) it.next();
            nameValuePairs.add(new BasicNameValuePair(pair.getKey().toString(), pair.getValue().toString()));            
        }   
        
        return new UrlEncodedFormEntity(nameValuePairs);
	}

}
