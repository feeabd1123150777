/*
 * Opens the application's own window and perspective with save and restore turned off. After
 * startup it schedules the test run on the UI thread, stores the counts in result, and then closes
 * the workbench, which ends the run in UiTestApplication.
 */
package renbera.uitest;

import renbera.ApplicationWorkbenchAdvisor;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;

/**
 * RenbeRa 自身のウィンドウとパースペクティブを開き、起動後にテストを実行するアドバイザです。
 */
class UiTestWorkbenchAdvisor extends ApplicationWorkbenchAdvisor {

	/**
	 * UiTestApplication reads this after the workbench returns; it stays null if the scheduled run
	 * never executed.
	 */
	int[] result;

	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		// With save and restore off, each run starts from the default layout instead of a saved
		// one.
		configurer.setSaveAndRestore(false);
	}

	public void postStartup() {
		super.postStartup();
		final Display display = PlatformUI.getWorkbench().getDisplay();
		// asyncExec defers the work until startup returns, then timerExec waits
		// uitest.settleMillis (300 ms by default). Both callbacks run on the UI thread, which the
		// dialog tests need.
		display.asyncExec(() -> display.timerExec(Integer.getInteger("uitest.settleMillis", 300), () -> {
			try {
				result = UiTestRunner.runAll();
			} catch (Throwable t) {
				t.printStackTrace(System.out);
				// An exception from the runner counts as one failure.
				result = new int[] { 0, 1 };
			} finally {
				// Closing in finally lets createAndRunWorkbench return whether or not the run
				// succeeded.
				PlatformUI.getWorkbench().close();
			}
		}));
	}

	public void eventLoopException(Throwable exception) {
		// Prints event-loop exceptions to standard output so they appear alongside the test
		// results.
		exception.printStackTrace(System.out);
		super.eventLoopException(exception);
	}
}
