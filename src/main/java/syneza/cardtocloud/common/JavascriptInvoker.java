package syneza.cardtocloud.common;

/**
 * Calls a callback of the page by its name.
 */
public interface JavascriptInvoker {
	void invokeCallback(String callback, Object... args);
}
