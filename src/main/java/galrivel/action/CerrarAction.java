/*
 * Menu action labelled "Cerrar" that closes the application window given to its constructor
 * whenever it runs.
 */
package galrivel.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;

public class CerrarAction extends Action {
	ApplicationWindow window;
	
	public CerrarAction(ApplicationWindow window) {
		this.window = window;
		setText("Cerrar");
	}
	
	/**
	 * Cierra la ventana; Principal.close pide la confirmacion.
	 */
	public void run() {
		window.close();
	}
}
