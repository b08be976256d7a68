/*
 * Starts and stops the server and reports its HTTP and HTTPS ports.
 */
package syneza.webstart.server;

public interface ServerManager {
	void startServer() throws Exception;

	void stopServer();

	Thread stopServerTask();

	int getPort();

	int getSslPort();
}
