package galrivel.action;

import galrivel.util.CreaTPBulto;
import galrivel.util.Util;

import java.io.File;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

import sms.soap.Start;

/**
 * Actualiza tipo-bulto.properties con CreaTPBulto, que lee los tipos de bulto de la base de
 * datos del servicio.
 */
public class UpdateBultosAction extends ActualizaCatalogoAction {
	
	public UpdateBultosAction(ApplicationWindow window) {
		super(window, "Bultos");
	}
	
	protected java.util.Vector consulta(Start start) { return null; }
	
	protected void escribe(java.util.Vector filas) {}
	
	protected String getNombre() { return "Tipos de Bulto"; }
	
	public void run() {
		Shell shell = barraEstado();
		boolean leido = true;
		try{
			new CreaTPBulto();
		}catch(Exception e){
			leido = false;
		}
		shell.close();
		// CreaTPBulto lanza su error cuando no pudo leer la base o escribir el archivo (que queda
		// como estaba), y lo deja vacio cuando la base no trae tipos de bulto.
		if(leido && new File(Util.getPATH() + "/src/maritimo/util/properties/tipo-bulto.properties").length() > 0)
			mensaje(SWT.ICON_INFORMATION, getNombre() + " actualizados exitosamente");
		else
			mensaje(SWT.ICON_ERROR, "Error en proceso de actualización. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
	}
}
