package galrivel.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;

public class VersionAction extends Action {
	ApplicationWindow window;
	private Composite parent;
	/** Version del cliente, tal como va en el titulo de la ventana */
	private static final String VERSION = "1.0 ";
	/** Estado de la version: "T" es version de pruebas (detalle de errores y log/sidemar-error.log) */
	private static final String ESTADO = "T";
	
	public VersionAction(ApplicationWindow window) {
		this.window = window;
		setText("Versión");
	}
	
	public void setParent(Composite parent){
		this.parent = parent;
	}
	
	public static String getTpVersion() { return VERSION; }
	
	public static String getEstado() { return ESTADO; }
	
	public void run() {
		MessageBox msg = new MessageBox(parent.getShell(), SWT.ICON_INFORMATION | SWT.YES);
		msg.setText("SIDEMAR");
		msg.setMessage("SIDEMAR versión " + VERSION + (ESTADO.equals("T") ? "(pruebas)" : ""));
		msg.open();
	}
}
