package galrivel.action;

import galrivel.util.Operador;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;

public class UpdateOperadoresBLAction extends Action {
	ApplicationWindow window;
	private String[] sms;
	
	public UpdateOperadoresBLAction(ApplicationWindow window) {
		this.window = window;
		setText("BL");
	}
	
	public void setSms(String[] sms){
		this.sms = sms;
	}
	
	/**
	 * Actualiza desde el servicio las listas de Almacenistas, Representantes y Emisores del BL.
	 * Principal no le da parent: se usa la ventana propia.
	 */
	public void run() {
		Operador.setParent(window.getShell());
		Operador.main(sms, "alm", "alm");
		Operador.main(sms, "rep", "rep");
		Operador.main(sms, "emi-bl", "emi-bl");
	}
}
