/*
 * Sends a service call as an HTTP GET. buildURL turns the service's function name, single
 * parameters and list parameters into a query string, and callService sends it. The status code
 * and headers are stored on the service, the service parses the body, and then the callback is
 * notified. Any failure stores error code "001" and the exception text on the service instead of
 * throwing.
 */
package galrifen.service;

import android.util.Log;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetCallService implements ICallService{

	@Override
	public String buildURL(BaseService service) 
	{
		StringBuffer url = new StringBuffer(BaseService.appHostName);
		
		// No slash is put between host and function name here, unlike in the POST builders.
		url.append( service.functionName + ".php?");	
		Iterator it = service.params.entrySet().iterator();

        while (it.hasNext()) 
        {
            @SuppressWarnings("unchecked")
            Map.Entry<String, String> pair = (Map.Entry<String, String>) it.next();
            // Values are URL-encoded here and in the array values below, but keys are not.
            url.append("&"+ pair.getKey() + "=" + URLEncoder.encode(pair.getValue().toString()));            
        } 		
        it = service.arrParams.entrySet().iterator();
        while(it.hasNext()) 
        {
            @SuppressWarnings("unchecked")
			Map.Entry<String, ArrayList<String>> pairs = (Map.Entry<String, ArrayList<String>>) it.next();
            String key = pairs.getKey().toString();
            ArrayList<String> values = pairs.getValue();
            for(int i = 0 ; i < values.size(); i++)
            {
	            // Array values repeat the key with "[]", so key "w" holding "a" and "b" gives
	            // "&w[]=a&w[]=b"; like single values, they are URL-encoded.
	            url.append("&" + key +"[]=" + URLEncoder.encode(values.get(i)));
            }
        }
		// Every parameter is appended with a leading "&", so the first one leaves "?&". This
		// replace turns "gscore.php?&score=5" into "gscore.php?score=5".
		return url.toString().replace("?&", "?");
	}

	@Override
	public void callService(String url, BaseService service) {
		Log.d(ConstantLog.TAG_DEBUG, url);
		DefaultHttpClient client = null;
		
		
		try 
		{
			client = BaseService.getClient();			
			HttpGet httpGet = new HttpGet(url);
			     
	        HttpResponse response = client.execute(httpGet);	        
	        service.responseCode = response.getStatusLine().getStatusCode();	        
	        service.header = response.getAllHeaders();
	        
	        InputStream  is =     response.getEntity().getContent();
	        
	        service.parseData(is);	        	        
	        
	        // onParsingData runs on the thread that made the request. Completion is signalled as
	        // an empty message through the service's handler rather than by a direct call.
	        if(service.finishCallService != null)
	        {
	        	service.finishCallService.onParsingData(service);
	        	service.handleFinishCallService.sendEmptyMessage(0);
	        }
	    } 
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Any exception lands here, including one from parsing or from onParsingData, so a
			// callback failure is also reported as error "001". The error handler is signalled
			// only when a callback is set.
			service.errorCode = "001";
			service.errorMessage = ex.toString();
			if(service.finishCallService != null)
				service.handleErrorCallService.sendEmptyMessage(0);
			
			Log.i("Connect Service Error:", ex.toString());
		}
		finally
		{
			// Each call builds its own client, so its connections are shut down when the call ends.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
	}
}
