/*
 * Carries the endpoint names and parameter keys for score calls. A call first clears the previous
 * error, then has the attached call service build a URL from this object's state, then hands that
 * URL and this object back to it to send the request.
 */
package galrifen.service;

public class CommonService extends BaseService 
{	
	public static String GETLISTSCORE = "gscore";
	public static String GETLOWESTSCORE = "gLowestScore";
	public static String GETLISTSCOREBYDEVICEID = "gScoreByDeviceId";
	public static String INSERTSCORE = "insertScore";
	
	public static String PARAM_SCORE = "score";
	public static String PARAM_PLAYERNAME = "playerName";
	public static String PARAM_DEVICEID = "deviceId";
	
	public CommonService(){}
	
	public CommonService(String methodName, IFinishCallService finishCallService)
	{
		super();
		this.setFunctionName(methodName);
		this.setFinishCallService(finishCallService);
	}
	
	@Override
	public void callService()
	{
		// The error fields are reset so that an error left by an earlier call is not reported as
		// the result of this one.
		super.errorCode = "";
		super.errorMessage = "";
		
		String url = this.callService.buildURL(this);
		this.callService.callService(url,this);
	}
}
