/*
 * Site catalog refresh: the base run fetches the rows through getSitios, and this class writes
 * them only when rows follow the status element.
 */
package galrivel.action;

import java.util.Vector;

import org.eclipse.jface.window.ApplicationWindow;

import sms.soap.Start;

/**
 * Actualiza sitios.properties ("codigo#nombre") desde el servicio.
 */
public class UpdateSitiosAction extends ActualizaCatalogoAction {
	
	public UpdateSitiosAction(ApplicationWindow window) {
		super(window, "Sitios");
	}
	
	protected Vector consulta(Start start) { return start.getSitios(); }
	
	protected void escribe(Vector filas) throws Exception {
		// Index 0 holds the "ok"/"error" status, hence subList(1, size).
		escribeArchivo("sitios.properties", new Vector(filas.subList(1, filas.size())), "#");
	}
	
	protected String getNombre() { return "Sitios"; }
}
