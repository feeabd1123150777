/*
 * Application entry point for UI tests. It creates the display, runs the workbench with the test
 * advisor until the advisor closes it, then prints the pass and fail counts and returns a non-zero
 * exit code when anything failed.
 */
package renbera.uitest;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * テスト用アプリケーション (renbera.uitest): RenbeRa のワークベンチを開き、その UI スレッドでテストを実行します。
 */
public class UiTestApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		UiTestWorkbenchAdvisor advisor = new UiTestWorkbenchAdvisor();
		try {
			// Blocks until the workbench closes, which the advisor does once the tests finish.
			PlatformUI.createAndRunWorkbench(display, advisor);
		} finally {
			display.dispose();
		}
		// A null result means the tests never reported, so it counts as one failure. For example,
		// {5, 0} exits OK, while {5, 2} returns 1.
		int[] result = advisor.result != null ? advisor.result : new int[] { 0, 1 };
		System.out.println(result[0] + " passed, " + result[1] + " failed");
		return result[1] == 0 ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}
}
