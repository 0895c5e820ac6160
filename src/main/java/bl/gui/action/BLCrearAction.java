/*
 * Menu action labelled "BL" whose run sets Principal's mode to "bl" and then calls Principal.main
 * with the single argument "1".
 */
package bl.gui.action;

import galrivel.gui.principal.Principal;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;

public class BLCrearAction extends Action {
	ApplicationWindow window;
	
	public BLCrearAction(ApplicationWindow window) {
		this.window = window;
		setText("BL");
    }
    
	public void run() {
		String[] sms = { "1" };
		Principal.setModo("bl");
		Principal.main(sms);
    }
}
