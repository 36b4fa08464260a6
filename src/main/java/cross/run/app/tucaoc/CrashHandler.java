/*
 * Singleton that installs itself as the default uncaught-exception handler. It logs the package
 * name, the crashing thread's name and the stack trace, then passes the exception on to the
 * handler that was installed before it. init must run before a crash, since the log line reads the
 * stored context.
 */
package cross.run.app.tucaoc;

import android.content.Context;
import android.util.Log;

import cross.run.app.common.component.Logger;

/**
 * 捕获未处理的异常，记录日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// Identity check so that a repeated init does not save this handler as its own
		// predecessor, which would make uncaughtException call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.e("CrashHandler", context.getPackageName() + " crash in " + thread.getName() + "\n"
				+ Log.getStackTraceString(ex));
		// Without a previous handler the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
