/*
 * Runs each ICallService against a local echo server through a real CommonService and checks the
 * exact request it sent. It also covers the error path through onErrorConnecting and how GET
 * addresses are built. The echo's reply comes back through the callback's onParsingData, while
 * onFinishCallService and onErrorConnecting only record that they ran.
 */
package galrifen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import galrifen.spellingbee2.objects.CommonUtils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
	private HttpServer echo;
	private String parsed, error;
	private boolean finished;

	private final IFinishCallService callback = new IFinishCallService() {
		public void onParsingData(BaseService service) {
			parsed = CommonUtils.convertStreamToString(service.getContent());
		}
		public void onFinishCallService(BaseService service) {
			finished = true;
		}
		public void onErrorConnecting(BaseService service, String message) {
			error = service.errorCode + " " + message;
		}
	};

	/** Answers every request with what it received: method, address, authorization and body. */
	@Before
	public void startEcho() throws Exception {
		// Port 0 lets the system pick a free port. The chosen port is then written into
		// BaseService.appHostName, which every service reads for its base address.
		echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", exchange -> {
			String body = CommonUtils.convertStreamToString(exchange.getRequestBody());
			// The reply is the method, the path with its query, the Authorization header (null
			// when absent) and the body, separated by single spaces.
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ exchange.getRequestHeaders().getFirst("Authorization") + " " + body).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		echo.start();
		BaseService.appHostName = "http://127.0.0.1:" + echo.getAddress().getPort() + "/";
	}

	@After
	public void stopEcho() {
		echo.stop(0);
	}

	/**
	 * Each call resets parsed and finished, so a result left over from an earlier call cannot
	 * satisfy the assertions.
	 */
	private String call(ICallService how) {
		CommonService service = new CommonService(CommonService.INSERTSCORE, callback);
		service.setCallService(how);
		service.addParams(CommonService.PARAM_SCORE, "40");
		parsed = null;
		finished = false;
		service.callService();
		// finished is still false here because the finish notice goes through a handler on the
		// main looper. That handler only runs its messages when the looper is idled on the next
		// line.
		assertFalse(finished);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(finished);
		return parsed;
	}

	@Test
	public void eachServiceSendsItsRequestAndHandsTheResponseToTheCallback() throws Exception {
		// convertStreamToString ends every line with a newline, hence the trailing \n. GET puts
		// the parameter in the query of insertScore.php. The form POST sends score=40 as the body
		// to the path with a slash, and the JSON POST sends only the given text to the path
		// without one.
		assertEquals("GET /insertScore.php?score=40 null \n", call(new GetCallService()));
		assertEquals("POST /insertScore/ null score=40\n", call(new PostCallService()));
		assertEquals("POST /insertScore null {\"a\":1}\n", call(new PostDataJsonCallService("{\"a\":1}")));
		// Only the SSL service sends an Authorization header, using the Basic scheme built from
		// the given user and password.
		assertEquals("POST /insertScore/ Basic dXNlcjpwYXNz {\"b\":2}\n",
				call(new PostSSLCallService("user", "pass", new JSONObject("{\"b\":2}"))));
	}

	@Test
	public void aFailedCallReports001ThroughOnErrorConnecting() {
		// Nothing listens on port 1, so the connection is refused. The error arrives as code 001
		// plus the exception text, and onFinishCallService is not called.
		BaseService.appHostName = "http://127.0.0.1:1/";
		CommonService service = new CommonService(CommonService.GETLISTSCORE, callback);
		service.setCallService(new GetCallService());
		service.callService();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(error, error.startsWith("001 java.net.ConnectException"));
		assertFalse(finished);

		// A null JSON body fails with IllegalArgumentException and is reported with the same 001
		// code.
		service.setCallService(new PostDataJsonCallService(null));
		BaseService.appHostName = "http://127.0.0.1:" + echo.getAddress().getPort() + "/";
		service.callService();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(error, error.startsWith("001 java.lang.IllegalArgumentException"));
	}

	@Test
	public void getAddressesCollapseTheFirstAmpersandEncodeValuesAndRepeatArrayKeys() {
		CommonService service = new CommonService(CommonService.GETLISTSCORE, callback);
		GetCallService get = new GetCallService();
		// With no parameters, the address still ends in a question mark.
		assertEquals(BaseService.appHostName + "gscore.php?", get.buildURL(service));
		service.addParams("playerName", "Ann & Bo");
		service.arrParams.put("w", new ArrayList<String>(Arrays.asList("a", "b")));
		// No ampersand comes before the first pair. The value is form-encoded (space to +, & to
		// %26), plain parameters come before array ones, and each array element repeats the key
		// with [] appended, left unencoded.
		assertEquals(BaseService.appHostName + "gscore.php?playerName=Ann+%26+Bo&w[]=a&w[]=b", get.buildURL(service));
	}
}
