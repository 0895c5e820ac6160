/*
 * Commune catalog refresh: ActualizaCatalogoAction.run fetches the rows through getComunas and
 * calls escribe only when rows follow the status element.
 */
package galrivel.action;

import java.util.Vector;

import org.eclipse.jface.window.ApplicationWindow;

import sms.soap.Start;

/**
 * Actualiza comunas.properties ("codigo#nombre") desde el servicio.
 */
public class UpdateComunasAction extends ActualizaCatalogoAction {
	
	public UpdateComunasAction(ApplicationWindow window) {
		super(window, "Comunas");
	}
	
	protected Vector consulta(Start start) { return start.getComunas(); }
	
	protected void escribe(Vector filas) throws Exception {
		// subList(1, size) drops the leading "ok"/"error" status element before writing.
		escribeArchivo("comunas.properties", new Vector(filas.subList(1, filas.size())), "#");
	}
	
	protected String getNombre() { return "Comunas"; }
}
