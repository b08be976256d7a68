/*
 * Turns a null string into an empty one; other strings pass unchanged.
 */
package syneza.cardtocloud;

import com.google.common.base.Strings;

public class JsonUtil {
	public static String nullToEmpty(String value) {
		return Strings.nullToEmpty(value);
	}
}
