/*
 * Finds test classes in the renbera.tests bundle by listing its .class entries, turning their
 * paths into class names, and keeping the names that match a regular expression. It then runs
 * those classes with a launcher limited to the Jupiter engine. The result is {succeeded, failed}.
 */
package renbera.uitest;

import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;

/**
 * テストフラグメントの *PluginTest を JUnit 5 で実行します。
 */
final class UiTestRunner {

	private UiTestRunner() {
	}

	static int[] runAll() throws Exception {
		// String.matches requires the whole name to match, so the default pattern accepts e.g.
		// "renbera.PreferencePluginTest", but not a name with anything after PluginTest.
		String pattern = System.getProperty("uitest.classes", ".*PluginTest");
		Bundle fragment = Platform.getBundle("renbera.tests");
		List<DiscoverySelector> selectors = new ArrayList<>();
		// findEntries can return null when nothing matches, which the loop condition guards
		// against.
		Enumeration<URL> entries = fragment.findEntries("/", "*.class", true);
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			// Strips the leading slash and the suffix, e.g. "/renbera/PreferencePluginTest.class"
			// becomes "renbera.PreferencePluginTest". This relies on classes sitting at the bundle
			// root in package folders.
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
			// Nested and anonymous classes, whose names contain $, are skipped.
			if (!name.contains("$") && name.matches(pattern)) {
				// With initialize set to false the class is loaded through this class's loader
				// without running its static initialisers.
				selectors.add(selectClass(Class.forName(name, false, UiTestRunner.class.getClassLoader())));
			}
		}
		if (selectors.isEmpty()) {
			System.out.println("no test class matches " + pattern);
			// Finding no matching class counts as one failure, so the run does not pass silently.
			return new int[] { 0, 1 };
		}
		// With every auto-registration turned off, only the JupiterTestEngine added here runs, and
		// no engines, listeners or filters are picked up through service loading.
		Launcher launcher = LauncherFactory.create(LauncherConfig.builder()
				.enableTestEngineAutoRegistration(false)
				.enableLauncherSessionListenerAutoRegistration(false)
				.enableLauncherDiscoveryListenerAutoRegistration(false)
				.enablePostDiscoveryFilterAutoRegistration(false)
				.enableTestExecutionListenerAutoRegistration(false)
				.addTestEngines(new JupiterTestEngine()).build());
		SummaryGeneratingListener listener = new SummaryGeneratingListener();
		launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(), listener);
		TestExecutionSummary summary = listener.getSummary();
		// Each failure prints at most 30 stack-trace lines.
		summary.printFailuresTo(new PrintWriter(System.out), 30);
		// Container failures count too, such as a test class whose setup fails before any test
		// runs.
		long failed = summary.getTestsFailedCount() + summary.getContainersFailedCount();
		return new int[] { (int) summary.getTestsSucceededCount(), (int) failed };
	}
}
