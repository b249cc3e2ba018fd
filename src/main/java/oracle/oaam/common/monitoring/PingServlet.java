/*
 * Answers a ping with a one-line text status for a single component. The component is named at
 * init by the component_name servlet parameter, or defaults to the server component. Each request
 * handler delegates to ping, which asks PingUtil about that component and writes the answer.
 */
package oracle.oaam.common.monitoring;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PingServlet extends HttpServlet {

	private String componentName = null;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Read once at startup, so every request reports the same component.
		componentName = config.getInitParameter("component_name");
		if (componentName == null) {
			componentName = PingUtil.OAAM_SERVER;
		}
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		try {
			ping(req, resp);
		} catch (Throwable t) {
			// ignored
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		try {
			ping(req, resp);
		} catch (Throwable t) {
			// ignored
		}
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		try {
			// Any throwable from ping is caught and dropped, so the client gets whatever was
			// written before the failure.
			ping(req, resp);
		} catch (Throwable t) {
			// ignored
		}
	}

	private void ping(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		PrintWriter out = resp.getWriter();
		// Example output: "Component [OAAM_SERVER] is available".
		out.println("Component [" + componentName + "] is " + (PingUtil.isComponentUp(componentName) ? "available" : "not available"));
		out.close();
	}
}
