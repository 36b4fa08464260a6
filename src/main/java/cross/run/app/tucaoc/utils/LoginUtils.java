/*
 * Logs in to a remote member page by posting a form through a shared async HTTP client. On success
 * it stores the user name and password in shared preferences, so a later no-argument login can
 * replay them. getInstance hands out a single instance, and getInstance(true) replaces it with a
 * fresh one that has no listener set. The caller learns the result only through the LoginListener,
 * which the response handler calls once the post completes.
 */
package cross.run.app.tucaoc.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cross.run.app.tucaoc.manager.HttpConnect;
import cross.run.app.tucaoc.utils.sp.SharedPreferencesUtil;

import java.io.IOException;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class LoginUtils {
	
	private static LoginUtils loginUtil;
	/**
	 * 请求路径前缀
	 */
	private final String forward = "http://www.tucao.cc/";
	/**
	 * 提交数据标志
	 */
	private final String dosubmit = "登录";
	/**
	 * 登录地址
	 */
	private final String loginUrl = "http://www.tucao.cc/index.php?m=member&c=index&a=login&siteid=1&forward=";
	
	/**
	 * 请求地址头
	 */
	private final String preUrl = "http://www.tucao.cc/index.php?m=member&c=index&a=login&siteid=1&forward=";
	
	/**
	 * 验证码链接
	 */
	private String codeUrl;
	
	private String username;
	private String password;
	/**
	 * 验证码
	 */
	private String code;
	
	/**
	 * 超时时间
	 */
	private String cookietime;
	
	private boolean successSave = true;
	
	private LoginListener loginListener;
	
	/**
	 * Any HTTP success whose body contains the success text counts as a login; any other body, a
	 * null body or a transport failure counts as a failure.
	 */
	private AsyncHttpResponseHandler loginResponse = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			if (responseBody != null && new String(responseBody).contains("登录成功")) {
				loginSuccess();
			} else {
				loginFailed();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			loginFailed();
		}
	};
	
	
	
	private AsyncHttpClient client = null;
		
	private SharedPreferencesUtil sp ;
	
	private LoginUtils () {
		client = HttpConnect.getConnection();
		sp = new SharedPreferencesUtil();
	}
	
	
	public static LoginUtils getInstance () {
		return LoginUtils.getInstance(false);
	}
	
	
	public static LoginUtils getInstance (boolean refresh) {
		if (refresh || loginUtil == null) {
			loginUtil = new LoginUtils();
		}
		return loginUtil;
	}
	
	
	public synchronized void login() {
		// Reads the last saved credentials, which only loginSuccess writes.
		username = sp.getString("user");
		password = sp.getString("pwd");
		login(username,password);
	}
	
	public synchronized void login(String name,String pwd) {
		this.successSave = false;
		username = name;
		password = pwd;
		// The fields are set before the post because createLoginParams reads them, and
		// loginSuccess later saves these same fields.
		client.post(loginUrl, createLoginParams(), loginResponse);
	}
		
	private void loginFailed() {
		if(this.loginListener != null) {
			this.loginListener.onFailed();
		}
	}
	
	private void loginSuccess() {
		// Credentials are stored only after the server confirms, so a failed attempt does not
		// overwrite the saved pair.
		sp.putString("user", username);
		sp.putString("pwd", password);
		if(this.loginListener != null) {
			this.loginListener.onSuccess();
		}
	}
	

	
	/**
	 * Fetches the login page with Jsoup on the calling thread, which blocks until the network call
	 * returns. It then reads the cookie lifetime value and the captcha image source from elements
	 * selected by id.
	 */
	private synchronized void getParam() throws IOException{
		
		Document doc = Jsoup.connect(preUrl).get();
		cookietime = doc.select("#cookietime").attr("value");
		codeUrl = doc.select("#code_img").attr("src");
		

	}

	public void setLoginListener (LoginListener loginListener) {
		this.loginListener = loginListener;
	}
	
	
	public interface LoginListener {
		public void onSuccess();
		public void onFailed();
	}
	
	/**
	 * The form sends the fields as they currently stand, including code and cookietime, plus the
	 * fixed submit value.
	 */
	private RequestParams createLoginParams() {
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);
		params.put("code", code);
		params.put("cookietime", cookietime);
		params.put("dosubmit", dosubmit);
		return params;
	}

}
