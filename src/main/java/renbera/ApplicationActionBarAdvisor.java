/*
 * Builds the application's menu bar in two steps that the workbench drives: makeActions creates
 * the quit, installer, manual, manual-site and preference actions, and fillMenuBar then places
 * those same instances into the File, Window and Help menus. The workbench calls makeActions
 * first, so the fields are set by the time fillMenuBar reads them.
 */
package renbera;

import renbera.actions.OpenInstallerAction;
import renbera.actions.OpenManualAction;
import renbera.actions.OpenManualSiteAction;
import renbera.actions.OpenPreferenceAction;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * メニューを作るアクションバーアドバイザです。
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	/**
	 * These stay null until makeActions runs; fillMenuBar adds the same instances to the menus.
	 */
	private IAction quitAction;

	private IAction installerAction;

	private IAction manualAction;

	private IAction manualSiteAction;

	private IAction preferenceAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	protected void makeActions(IWorkbenchWindow window) {
		quitAction = ActionFactory.QUIT.create(window);
		// register lets the workbench bind the action's key command and dispose it when the window
		// closes.
		register(quitAction);
		installerAction = new OpenInstallerAction(window);
		register(installerAction);
		manualAction = new OpenManualAction(window);
		register(manualAction);
		manualSiteAction = new OpenManualSiteAction(window);
		register(manualSiteAction);
		preferenceAction = new OpenPreferenceAction(window);
		register(preferenceAction);
	}

	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager fileMenu = new MenuManager("ファイル(&F)", IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
		fileMenu.add(quitAction);
		menuBar.add(fileMenu);

		// The additions marker sits between File and Window, so menus contributed by other plugins
		// appear there.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));

		MenuManager windowMenu = new MenuManager("ウィンドウ(&W)", IWorkbenchActionConstants.M_WINDOW); //$NON-NLS-1$
		windowMenu.add(preferenceAction);
		menuBar.add(windowMenu);

		MenuManager helpMenu = new MenuManager("ヘルプ(&H)", IWorkbenchActionConstants.M_HELP); //$NON-NLS-1$
		helpMenu.add(manualAction);
		helpMenu.add(manualSiteAction);
		// Separates the two manual entries from the installer entry.
		helpMenu.add(new Separator());
		helpMenu.add(installerAction);
		menuBar.add(helpMenu);
	}
}
