/*
 * Menu action labelled "BL" that flags Principal as tramitados, closes the shell of the composite
 * given to setParent, and restarts Principal in "bl" mode with arguments "3", "0", "0".
 */
package bl.gui.action;

import galrivel.gui.principal.Principal;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Composite;

public class BLTramitadosAction extends Action {
	ApplicationWindow window;
	private Composite parent;
	
	public BLTramitadosAction(ApplicationWindow window) {
		this.window = window;
		setText("BL");
	}
	
	public void setParent(Composite parent){
		this.parent = parent;		
	}
    
	/**
	 * setParent must have been called first, as parent is dereferenced here without a check.
	 */
	public void run() {
		Principal.setTramitados(true);
		parent.getShell().close();
		String[] sms = { "3", "0", "0" };
		Principal.setModo("bl");
		Principal.main(sms);
    }
}
