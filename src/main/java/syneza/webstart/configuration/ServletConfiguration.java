/*
 * Immutable pairing of a Jetty ServletHolder with the path spec it is to be mapped to;
 * @ConstructorProperties names the constructor's arguments for tools that bind by property name.
 */
package syneza.webstart.configuration;

import java.beans.ConstructorProperties;

import org.eclipse.jetty.servlet.ServletHolder;

public class ServletConfiguration {
	private final ServletHolder servletHolder;
	private final String pathSpec;

	@ConstructorProperties({"servletHolder", "pathSpec"})
	public ServletConfiguration(ServletHolder servletHolder, String pathSpec) {
		super();
		this.servletHolder = servletHolder;
		this.pathSpec = pathSpec;
	}

	public ServletHolder getServletHolder() {
		return servletHolder;
	}

	public String getPathSpec() {
		return pathSpec;
	}
}
