/*
 * Contract for a transport: build a URL from a service's state, then perform the call.
 */
package galrifen.service;

public interface ICallService 
{
	public String buildURL(BaseService service);
	public void callService(String url,BaseService service);
}
