/*
 * User-facing failure texts for no network, a server error (500) and a general connection failure.
 */
package cross.run.app.common.network;


public class HttpConnectMessage {
	public static String HTTP_CLOSED = "网络未连接，请重新连接";
	public static String HTTP_SERVER = "服务器错误，请稍候重试";
	public static String HTTP_FAILED = "网络连接失败，请重新连接";

}
