/*
 * Exposes one public compile-time string constant, readable without creating an instance.
 */
package cross.run.app.tucaoc;

public class SecretKey {
	public static final String KEY = "YOUR_SECRET_KEY";
}
