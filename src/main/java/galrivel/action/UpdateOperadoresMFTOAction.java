package galrivel.action;

import galrivel.util.Operador;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;

public class UpdateOperadoresMFTOAction extends Action {
	ApplicationWindow window;
	private String[] sms;
	
	public UpdateOperadoresMFTOAction(ApplicationWindow window) {
		this.window = window;
		setText("MFTO");
	}
	
	public void setSms(String[] sms){
		this.sms = sms;
	}
	
	/**
	 * Actualiza desde el servicio las listas de Agencias y Operadores de Terminal del MFTO.
	 * Principal no le da parent: se usa la ventana propia.
	 */
	public void run() {
		Operador.setParent(window.getShell());
		Operador.main(sms, "agn", "agn");
		Operador.main(sms, "op-term", "op-term");
	}
}
