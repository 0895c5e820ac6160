package galrivel.action;

import galrivel.util.BarraEstado;
import galrivel.util.Util;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import sms.soap.Start;

/**
 * Base de las actualizaciones de catalogos (Paises, Locaciones, Comunas, Sitios): consulta el
 * catalogo al servicio con la ventana "Actualizando..." y reescribe los archivos que leen los
 * buscadores, con los mensajes de Operador.main.
 */
public abstract class ActualizaCatalogoAction extends Action {
	ApplicationWindow window;
	protected Composite parent;
	protected String[] sms;
	
	public ActualizaCatalogoAction(ApplicationWindow window, String texto) {
		this.window = window;
		setText(texto);
	}
	
	public void setParent(Composite parent){
		this.parent = parent;
	}
	
	public void setSms(String[] sms){
		this.sms = sms;
	}
	
	/** Consulta del catalogo al servicio: elemento 0 "ok" o "error", luego las filas */
	protected abstract Vector consulta(Start start);
	
	/** Escribe las filas en los archivos del catalogo */
	protected abstract void escribe(Vector filas) throws Exception;
	
	/** Nombre del catalogo para los mensajes */
	protected abstract String getNombre();
	
	public void run() {
		Shell shell = barraEstado();
		try{
			Start start = new Start();
			start.main(sms);
			Vector r = consulta(start);
			if(r.size() > 1){
				escribe(r);
				shell.close();
				mensaje(SWT.ICON_INFORMATION, getNombre() + " actualizados exitosamente");
			}else{
				shell.close();
				if(!r.get(0).equals("error"))
					mensaje(SWT.ICON_WARNING, "No existen registros para actualizar. Inténtelo más tarde");
				else
					mensaje(SWT.ICON_ERROR, "Error en proceso de actualización. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
			}
		}catch(Exception e){
			e.printStackTrace();
			shell.close();
			mensaje(SWT.ICON_ERROR, "Error en proceso de actualización. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
		}
	}
	
	/**
	 * Reescribe un archivo de la carpeta de catalogos con una linea "codigo" + separador + "nombre"
	 * por fila.
	 */
	protected static void escribeArchivo(String archivo, Vector filas, String separador) throws Exception {
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
			Util.getPATH() + "/src/maritimo/util/properties/" + archivo), "ISO-8859-1"));
		for(int i = 0; i < filas.size(); i++){
			Hashtable fila = (Hashtable)filas.get(i);
			pw.println(fila.get("codigo") + separador + fila.get("nombre"));
		}
		pw.close();
	}
	
	/** Ventana "Actualizando..." con la barra de estado, centrada */
	protected Shell barraEstado() {
		Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(340, 70);
		Util.centraVentana(shell);
		shell.setText("Actualizando...");
		shell.setImage(new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif"));
		new BarraEstado(shell, 100).getPb().setSelection(1400);
		shell.open();
		return shell;
	}
	
	protected void mensaje(int icono, String texto) {
		MessageBox message = new MessageBox(parent.getShell(), SWT.YES | icono);
		message.setText("SIDEMAR");
		message.setMessage(texto);
		message.open();
	}
}
