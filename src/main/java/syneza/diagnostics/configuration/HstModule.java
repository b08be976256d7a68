/*
 * Builds the Guice wiring for the HST server. configure binds every hst.properties entry as a
 * @Named string constant, along with the server manager, the JAX-RS resources and the error
 * mappers. startupPolicy reads the port settings from the constructor's arguments, with defaults
 * for any that are absent. server creates one RESTEasy deployment, registers what the injector
 * binds, and mounts its dispatcher servlet on a Jetty server with one plain and one TLS connector.
 * The keystore resource and its password come from the jetty.ssl properties.
 */
package syneza.diagnostics.configuration;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.google.inject.name.Names;

import syneza.cardtocloud.jaxrs.CardResource;
import syneza.diagnostics.jaxrs.HstResource;
import syneza.webstart.annotations.Configured;
import syneza.webstart.configuration.ServletConfiguration;
import syneza.webstart.error.CallbackErrorMapper;
import syneza.webstart.error.DefaultJettyFailureMapper;
import syneza.webstart.jaxrs.ServerResource;
import syneza.webstart.server.ServerManager;
import syneza.webstart.server.ServerManagerImpl;
import syneza.webstart.server.StartupPolicy;
import syneza.webstart.util.WebstartUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.ext.ExceptionMapper;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.server.ssl.SslSelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.jboss.resteasy.plugins.guice.ModuleProcessor;
import org.jboss.resteasy.plugins.server.servlet.HttpServletDispatcher;
import org.jboss.resteasy.spi.Failure;
import org.jboss.resteasy.spi.ReaderException;
import org.jboss.resteasy.spi.ResteasyDeployment;

/**
 * Joins the program: settings from hst.properties, the start policy from the "name=value"
 * arguments, and the Jetty server that serves the JAX-RS resources bound here.
 */
public class HstModule extends AbstractModule {
	private static final String SETTINGS = "/hst.properties";

	private final String[] args;

	public HstModule(String[] args) {
		this.args = args;
	}

	@Override
	protected void configure() {
		// Every key in hst.properties becomes injectable under @Named with its string value, which
		// is how the jetty.ssl values reach server.
		Names.bindProperties(binder(), loadSettings());
		bind(ServerManager.class).to(ServerManagerImpl.class);
		bind(ServerResource.class);
		bind(CardResource.class);
		bind(HstResource.class);
		bind(CallbackErrorMapper.class);
		bind(DefaultJettyFailureMapper.class);
	}

	@Provides
	StartupPolicy startupPolicy(WebstartUtil util) {
		Map<String, String> arguments = util.getArguments(args);
		// Arguments that are not given take these defaults: start port 9080, SSL start port 9443,
		// increment 1, and 10 rounds.
		return new StartupPolicy(util.getIntegerParameter(arguments, "startPort", 9080),
				util.getIntegerParameter(arguments, "sslStartPort", 9443),
				util.getIntegerParameter(arguments, "portIncrement", 1),
				util.getIntegerParameter(arguments, "totalRounds", 10));
	}

	@Provides
	ServletConfiguration servletConfiguration() {
		// The dispatcher takes every path and finds its deployment through the context attribute
		// that server sets.
		return new ServletConfiguration(new ServletHolder(new HttpServletDispatcher()), "/*");
	}

	@Provides
	@Singleton
	@Configured
	Server server(ServletConfiguration servletConfiguration, Injector injector,
			@Named("jetty.ssl.keystore") String keystore, @Named("jetty.ssl.password") String password) {
		ResteasyDeployment deployment = new ResteasyDeployment();
		// The deployment is started first so that its registry and provider factory exist for
		// ModuleProcessor to fill from the injector's bindings.
		deployment.start();
		new ModuleProcessor(deployment.getRegistry(), deployment.getProviderFactory()).processInjector(injector);
		// RESTEasy maps a body that does not read by the exact class ReaderException only, and
		// leaves its code unset until then: it answers 400 through the Failure mapper.
		Map<Class<?>, ExceptionMapper> exceptionMappers = deployment.getProviderFactory().getExceptionMappers();
		// The Failure mapper is read once, here. The ReaderException mapper below delegates to it
		// after setting the status.
		ExceptionMapper<Failure> failureMapper = exceptionMappers.get(Failure.class);
		// The cast lets a lambda stand as the ExceptionMapper that the map holds.
		exceptionMappers.put(ReaderException.class, (ExceptionMapper<ReaderException>) e -> {
			e.setErrorCode(HttpServletResponse.SC_BAD_REQUEST);
			return failureMapper.toResponse(e);
		});

		ServletContextHandler context = new ServletContextHandler();
		// The dispatcher looks the deployment up under this class-name key and uses it instead of
		// building its own.
		context.setAttribute(ResteasyDeployment.class.getName(), deployment);
		context.addServlet(servletConfiguration.getServletHolder(), servletConfiguration.getPathSpec());

		// The keystore is a class-path resource named by jetty.ssl.keystore; if it does not exist,
		// getResource returns null and toExternalForm throws here.
		SslContextFactory sslContextFactory = new SslContextFactory(getClass().getResource(keystore).toExternalForm());
		sslContextFactory.setKeyStoreType("PKCS12");
		sslContextFactory.setKeyStorePassword(password);

		Server server = new Server();
		// No port is set on either connector in this method.
		server.setConnectors(new Connector[] { new SelectChannelConnector(), new SslSelectChannelConnector(sslContextFactory) });
		server.setHandler(context);
		return server;
	}

	private static Properties loadSettings() {
		Properties settings = new Properties();
		// The leading slash in SETTINGS makes the lookup start at the class-path root.
		try (InputStream in = HstModule.class.getResourceAsStream(SETTINGS)) {
			settings.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return settings;
	}
}
