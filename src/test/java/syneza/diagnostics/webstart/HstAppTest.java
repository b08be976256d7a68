/*
 * End-to-end tests that build the server from HstModule on free ports and call its HTTP and HTTPS
 * endpoints with an Origin header, as a browser page would. Each call checks the status, the body
 * and the Access-Control-Allow-Origin header. The nox folder holds a serial file; the card folder
 * holds a card-info file and one settings file; two properties files at the root describe
 * ApneaLink recorders for the hst.apnealink property. The server and folders are shared by all
 * tests, and clearSettings resets the properties and the page after each test.
 */
package syneza.diagnostics.webstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableMap;
import com.google.common.io.ByteStreams;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;

import syneza.cardtocloud.hst.common.HSTException;
import syneza.cardtocloud.hst.common.NoxDevice;
import syneza.diagnostics.configuration.HstModule;
import syneza.diagnostics.service.dto.SimpleJSObjectFactory;
import syneza.webstart.annotations.Configured;
import syneza.webstart.server.ServerManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job as a page calls it, on a server joined as HstApp joins it; folders stand in for volumes.
 */
public class HstAppTest {
	/**
	 * As a class rule, one temporary folder tree serves the whole class and is deleted after the
	 * last test.
	 */
	@ClassRule
	public static TemporaryFolder volumes = new TemporaryFolder();

	/**
	 * Matches the card-info file written in start, so folder reads see the same card.
	 */
	private static final String CARD_QUERY = "serialNumber=231&metaDataId=7&versionId=3&startDate=2026-12-01&nightProfileEnabled=true";
	/**
	 * %s takes the recording date, so each test chooses a valid or an invalid one.
	 */
	private static final String SETUP = "\"setup\":{\"recordingDate\":\"%s\",\"recordingTime\":\"22:00\",\"batteryType\":\"AA\","
			+ "\"thermistor\":\"yes\",\"oximeterPIN\":\"1234\",\"languageCode\":\"en\"}";

	private static Injector injector;
	private static String http;
	private static String https;
	private static File nox;
	private static File card;
	/**
	 * The Origin each request sends; a test may change it, and clearSettings restores it.
	 */
	private static String page = "http://localhost:8000";
	/**
	 * The Access-Control-Allow-Origin header of the last answer, set by call.
	 */
	private static String origin;

	@BeforeClass
	public static void start() throws Exception {
		// HttpURLConnection drops Origin as a restricted header unless this property allows it.
		System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
		injector = startApp(freePort(), freePort());
		ServerManager serverManager = injector.getInstance(ServerManager.class);
		http = "http://localhost:" + serverManager.getPort();
		https = "https://localhost:" + serverManager.getSslPort();

		nox = volumes.newFolder("nox");
		// The trailing newline checks that the serial number is trimmed.
		write(new File(nox, "nox-serial.txt"), "NX-42\n");
		card = volumes.newFolder("card");
		write(new File(card, "card-info.properties"),
				"serialNumber=231\nmetaDataId=7\nversionId=3\nstartDate=2026-12-01\nnightProfileEnabled=true\n");
		write(new File(card, "SETTINGS/STR.txt"), "mode=CPAP");
		// The two descriptions differ only in mid; the tests expect the second to be reported as
		// unsupported.
		write(new File(volumes.getRoot(), "apnealink.properties"), "serialNumber=AL-7\nmid=1\nvid=2\n");
		write(new File(volumes.getRoot(), "unsupported.properties"), "serialNumber=AL-8\nmid=9\nvid=2\n");
	}

	@AfterClass
	public static void stop() throws Exception {
		// The @Configured key fetches the same singleton server that the injector started.
		injector.getInstance(Key.get(Server.class, Configured.class)).stop();
	}

	@After
	public void clearSettings() {
		// Without hst.volumes the locator would scan the real volume roots, so each test sets it
		// again.
		System.clearProperty("hst.volumes");
		System.clearProperty("hst.apnealink");
		page = "http://localhost:8000";
	}

	@Test
	public void statusOverHttpAndHttps() throws Exception {
		// HTTPS is trusted only through the test keystore loaded in call.
		assertEquals("200 {\"status\":\"UP\",\"appVersion\":\"1.0.0\"}", call("GET", http + "/server/status", null));
		assertEquals("200 {\"status\":\"UP\",\"appVersion\":\"1.0.0\"}", call("GET", https + "/server/status", null));
	}

	@Test
	public void shutdownStopsTheServer() throws Exception {
		// A second app is started so that shutting it down leaves the shared server running.
		Injector other = startApp(freePort(), freePort());
		String url = "http://localhost:" + other.getInstance(ServerManager.class).getPort() + "/server/shutdown";
		assertEquals("200 {\"status\":\"SHUTTING_DOWN\",\"appVersion\":\"1.0.0\"}", call("PUT", url, ""));
		Server server = other.getInstance(Key.get(Server.class, Configured.class));
		// join returns once the server's threads have ended, which shows that the shutdown request
		// stopped it.
		server.join();
		assertTrue(server.isStopped());
	}

	@Test
	public void portsMoveOnByTheIncrementPastTakenOnes() throws Exception {
		// The socket keeps start busy for the whole test.
		try (ServerSocket taken = new ServerSocket(0)) {
			int start = taken.getLocalPort();
			Injector other = startApp(start, start);
			ServerManager serverManager = other.getInstance(ServerManager.class);
			// HTTP moves from the taken start to start+1 by the default increment of 1.
			assertEquals(start + 1, serverManager.getPort());
			// HTTPS starts from the same taken port, finds start+1 already used by HTTP, and lands
			// on start+2.
			assertEquals(start + 2, serverManager.getSslPort());
			// Runs the stop task on this thread, so the extra server is down before the socket
			// closes.
			serverManager.stopServerTask().run();
		}
	}

	@Test
	public void deviceInformationFindsTheOneRecorder() throws Exception {
		// The card folder holds no recorder, so only the Nox volume is found.
		volumes("nox", "card");
		// The device type is NoxDevice's fixed mid and first vid.
		assertEquals("200 {\"serialNumber\":\"NX-42\",\"deviceType\":{\"mid\":\"3\",\"vid\":\"1\"}}",
				call("GET", http + "/hst/deviceInformation", null));
		volumes("card");
		// With no Nox volume, the file named by hst.apnealink supplies the recorder.
		System.setProperty("hst.apnealink", new File(volumes.getRoot(), "apnealink.properties").getPath());
		assertEquals("200 {\"serialNumber\":\"AL-7\",\"deviceType\":{\"mid\":\"1\",\"vid\":\"2\"}}",
				call("GET", http + "/hst/deviceInformation", null));
	}

	@Test
	public void deviceInformationErrors() throws Exception {
		volumes("card");
		assertError(404, "deviceNotFoundError", call("GET", http + "/hst/deviceInformation", null));
		// Listing the same folder twice counts as two Nox volumes, because locate keeps
		// duplicates.
		volumes("nox", "nox");
		assertError(404, "multipleDeviceError", call("GET", http + "/hst/deviceInformation", null));
		volumes("nox");
		System.setProperty("hst.apnealink", new File(volumes.getRoot(), "apnealink.properties").getPath());
		// A Nox volume together with an ApneaLink also counts as more than one device.
		assertError(404, "multipleDeviceError", call("GET", http + "/hst/deviceInformation", null));
		volumes("card");
		System.setProperty("hst.apnealink", new File(volumes.getRoot(), "unsupported.properties").getPath());
		assertError(404, "deviceUnsupported", call("GET", http + "/hst/deviceInformation", null));
	}

	@Test
	public void noxSetupRefusesAnotherDeviceOrABadDate() throws Exception {
		volumes("nox");
		String setup = String.format(SETUP, "2026-12-20");
		// The serial number NX-1 differs from the volume's NX-42, so the set-up is refused as
		// another device.
		assertError(404, "deviceChanged", call("PUT", http + "/hst/noxSetup", "{\"deviceInformation\":{\"serialNumber\":\"NX-1\"}," + setup + "}"));
		// Month 13 and day 45 fail strict parsing; the parser's message travels in the error's
		// stack trace.
		String answer = call("PUT", http + "/hst/noxSetup",
				"{\"deviceInformation\":{\"serialNumber\":\"NX-42\"}," + String.format(SETUP, "2026-13-45") + "}");
		assertError(500, "downloadError", answer);
		assertTrue(answer, answer.contains("Unparseable date"));
	}

	@Test
	public void noxSetupWritesTheSetupAndDate() throws Exception {
		// NoxDevice with drive letter Q writes under the path Q:, which is made here and removed
		// in finally.
		File drive = new File("Q:");
		drive.mkdir();
		SimpleJSObjectFactory factory = injector.getInstance(SimpleJSObjectFactory.class);
		try {
			try {
				// Hour 25 fails strict parsing, and the catch then checks that no set-up file was
				// written.
				new NoxDevice(null, 'Q').deviceSetup(factory.createJSObject(ImmutableMap.of("recordingDate", "2026-12-20", "recordingTime", "25:00")), new Date(0));
				fail();
			} catch (HSTException e) {
				assertFalse(new File(drive, "nox-setup.json").exists());
			}
			new NoxDevice(null, 'Q').deviceSetup(factory.createJSObject(
					ImmutableMap.of("recordingDate", "2026-12-20", "recordingTime", "22:00", "languageCode", "en")), new Date(0));
			// Members that are not given appear as empty strings in the written JSON.
			assertEquals("{'recordingDate':'2026-12-20', 'recordingTime':'22:00', 'batteryType':'', 'thermistor':'', 'oximeterPIN':'', 'languageCode':'en'}",
					read(new File(drive, "nox-setup.json")));
			// Only the date file's existence is checked, since its text depends on the local time
			// zone.
			assertTrue(new File(drive, "nox-setup-date.txt").isFile());
		} finally {
			// The folder and its files are removed even when an assertion fails.
			com.google.common.io.MoreFiles.deleteRecursively(drive.toPath());
		}
	}

	@Test
	public void cardInformationAndFolders() throws Exception {
		volumes("nox", "card");
		assertEquals("200 {\"serialNumber\":\"231\",\"metaDataId\":\"7\",\"versionId\":\"3\",\"startDate\":\"2026-12-01\",\"nightProfileEnabled\":\"true\"}",
				call("GET", http + "/cardInformation", null));
		// Byte arrays are serialized as Base64 of the file's bytes.
		assertEquals("200 {\"files\":{\"STR.txt\":\"bW9kZT1DUEFQ\"}}", call("GET", http + "/settingsInformation?" + CARD_QUERY, null));
		// The test card has no SUMMARY or NIGHTPROFILE folder, which gives an empty map rather
		// than an error.
		assertEquals("200 {\"files\":{}}", call("GET", http + "/summaryInformation?" + CARD_QUERY, null));
		assertEquals("200 {\"files\":{}}", call("GET", http + "/nightprofileInformation?" + CARD_QUERY, null));
	}

	@Test
	public void cardErrors() throws Exception {
		volumes("nox");
		assertError(404, "deviceNotFoundError", call("GET", http + "/cardInformation", null));
		volumes("card");
		// A serial number of 232 against the card's 231 is reported as a changed device.
		assertError(404, "deviceChanged", call("GET", http + "/summaryInformation?" + CARD_QUERY.replace("=231", "=232"), null));
		// An empty serial number in the query gives a 500, not a device error.
		assertTrue(call("GET", http + "/settingsInformation?" + CARD_QUERY.replace("=231", "="), null).startsWith("500 "));
		page = "https://elsewhere.example";
		// From an origin the server does not allow, the error still comes back, but without the
		// CORS header.
		assertTrue(call("GET", http + "/summaryInformation?" + CARD_QUERY.replace("=231", "=232"), null).startsWith("404 "));
		assertNull(origin);
		// A body that is not JSON gets 400 through the ReaderException mapper registered in
		// HstModule.
		assertTrue(call("PUT", http + "/cardSettings", "{not json").startsWith("400 "));
		assertNull(origin);
	}

	@Test
	public void cardSettingsAreWrittenToAWritableVolume() throws Exception {
		volumes("nox", "card");
		// Both folders are writable and are listed in hst.volumes order, as File paths.
		assertEquals("200 {\"volumes\":[\"" + nox + "\",\"" + card + "\"]}", call("GET", http + "/cardSettings/volumes", null));
		// Success has an empty body; the Base64 value arrives as bytes and is written to
		// SETTINGS/S.txt.
		assertEquals("200 ", call("PUT", http + "/cardSettings", "{\"volume\":\"" + nox + "\",\"files\":{\"S.txt\":\"QVBBUA==\"}}"));
		assertEquals("APAP", read(new File(nox, "SETTINGS/S.txt")));
		// The answer is not JSON, so call prefixes its media type: plain text naming the
		// ReaderException.
		assertTrue(call("PUT", http + "/cardSettings", "{not json").startsWith("400 text/plain org.jboss.resteasy.spi.ReaderException"));
		assertEquals(page, origin);
	}

	private static Injector startApp(int startPort, int sslStartPort) {
		// Only the start ports are passed, so the increment and rounds take the module's defaults.
		Injector other = Guice.createInjector(new HstModule(new String[] { "startPort=" + startPort, "sslStartPort=" + sslStartPort }));
		other.getInstance(HstApp.class).run();
		return other;
	}

	private static void volumes(String... names) {
		StringBuilder paths = new StringBuilder();
		for (String name : names) {
			// Each path ends with a separator; the locator drops the empty piece after the last
			// one.
			paths.append(new File(volumes.getRoot(), name)).append(File.pathSeparator);
		}
		System.setProperty("hst.volumes", paths.toString());
	}

	private static void assertError(int status, String errorCode, String answer) {
		// Only the status and the leading errorCode are compared, because the stack trace follows
		// in the body.
		assertTrue(answer, answer.startsWith(status + " {\"errorCode\":\"" + errorCode + "\""));
		assertEquals(page, origin);
	}

	/**
	 * The answer as "status body", or "status content-type body" for an error that is not JSON.
	 */
	private static String call(String method, String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (connection instanceof HttpsURLConnection) {
			// The TLS context trusts only the certificates in localhost.p12, so the server's
			// certificate must come from it.
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = HstAppTest.class.getResourceAsStream("/localhost.p12")) {
				keyStore.load(in, "changeit".toCharArray());
			}
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(keyStore);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(null, trust.getTrustManagers(), null);
			((HttpsURLConnection) connection).setSSLSocketFactory(ssl.getSocketFactory());
		}
		connection.setRequestMethod(method);
		connection.setRequestProperty("Origin", page);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		// getInputStream throws for error statuses, so the error stream is read instead; it can be
		// null when there is no body.
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		String answer = in == null ? "" : new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
		// Null when the server leaves the header out.
		origin = connection.getHeaderField("Access-Control-Allow-Origin");
		if (status >= 400 && !answer.startsWith("{")) {
			// Only the media type is kept; parameters such as charset are dropped.
			return status + " " + connection.getContentType().split(";")[0] + " " + answer;
		}
		return status + " " + answer;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void write(File file, String content) throws Exception {
		// Creates parent folders such as SETTINGS before writing.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private static int freePort() throws Exception {
		// Port 0 asks the system for any free port. The socket closes before the port is used, so
		// the port is only likely to be still free.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
