/*
 * Renders a throwable's full stack trace as a string, using Guava.
 */
package syneza.webstart.util;

import com.google.common.base.Throwables;

public class LogUtil {
	public String getStackTrace(Throwable t) {
		return Throwables.getStackTraceAsString(t);
	}
}
