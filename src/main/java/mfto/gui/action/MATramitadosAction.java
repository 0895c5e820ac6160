package mfto.gui.action;

import galrivel.gui.principal.Principal;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Composite;

/**
 * A menu action labelled MFTO: run sets the tramitados flag, closes the parent composite's shell,
 * and restarts Principal in "mfto" mode with three arguments, the first marking query-only use.
 */
public class MATramitadosAction extends Action {

	ApplicationWindow window;

	private Composite parent;

	public MATramitadosAction(ApplicationWindow window) {
		// setup the action
		this.window = window;
		setText("MFTO");
	}

	/**
	 * Must be called before run, because run reaches the shell through parent.
	 */
	public void setParent(Composite parent) {
		this.parent = parent;
	}

	public void run() {
		Principal.setTramitados(true);
		parent.getShell().close();

		String[] parDBSource = new String[3];

		parDBSource[0] = "3"; // Solo Consulta
		parDBSource[1] = "0"; // MFTO
		parDBSource[2] = "0";
		Principal.setModo("mfto");
		Principal.main(parDBSource);
	}

}
