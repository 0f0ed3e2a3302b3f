// Stands in for the Sina Weibo client library's error: a request the service refused.
package weibo4android;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
