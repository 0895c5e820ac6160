package galrivel.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;

public class SalirAction extends Action {
	ApplicationWindow window;
	
	public SalirAction(ApplicationWindow window) {
		this.window = window;
		setText("Salir");
	}
	
	/**
	 * Cierra la ventana principal; Principal.close pregunta "¿Está seguro de Salir del Sistema?"
	 * cuando es la ultima ventana abierta.
	 */
	public void run() {
		window.close();
	}
}
