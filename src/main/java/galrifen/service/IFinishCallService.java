/*
 * Callbacks for a service call: after parsing, on completion, and on connection error.
 */
package galrifen.service;

public interface IFinishCallService 
{
	public void onFinishCallService(BaseService service);
	public void onParsingData(BaseService service);
	public void onErrorConnecting(BaseService service, String errorMessage);
}
