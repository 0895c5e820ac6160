package galrivel.action;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import galrivel.gui.principal.Principal;
import galrivel.util.Util;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;

public class AbrirAction extends Action {
	ApplicationWindow window;
	private Composite parent;
	
	public AbrirAction(ApplicationWindow window) {
		this.window = window;
		setText("Abrir");
	}
	
	public void setParent(Composite parent){
		this.parent = parent;
	}
	
	/**
	 * Elige una copia guardada en contenedor/backup y la abre.
	 */
	public void run() {
		FileDialog dialogo = new FileDialog(parent.getShell(), SWT.OPEN);
		dialogo.setText("Abrir");
		dialogo.setFilterPath(Util.getPATH() + "/contenedor/backup");
		dialogo.setFilterExtensions(new String[]{ "*.xml" });
		String archivo = dialogo.open();
		if(archivo != null)
			abrir(archivo);
	}
	
	/**
	 * Abre el documento en un formulario editable (codigo 2), en el modo de su tipo (BL o MFTO).
	 * @param archivo ruta del documento guardado
	 */
	public void abrir(String archivo) {
		try{
			String tipo = new documentWrapper(new File(archivo)).getDocType();
			Principal.setModo("MFTO".equals(tipo) ? "mfto" : "bl");
			Principal.main(new String[]{ "2", archivo });
		}catch(Exception e){
			e.printStackTrace();
			MessageBox msg = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			msg.setText("SIDEMAR");
			msg.setMessage("Documento Inválido. No se pudo leer el archivo " + archivo);
			msg.open();
		}
	}
}
