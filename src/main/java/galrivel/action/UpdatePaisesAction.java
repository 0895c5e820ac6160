/*
 * Country catalog refresh: the rows from getPaises, without the leading status element, are
 * written as one "codigo-nombre" line each.
 */
package galrivel.action;

import java.util.Vector;

import org.eclipse.jface.window.ApplicationWindow;

import sms.soap.Start;

/**
 * Actualiza paises.properties ("CL-CHILE") desde el servicio.
 */
public class UpdatePaisesAction extends ActualizaCatalogoAction {
	
	public UpdatePaisesAction(ApplicationWindow window) {
		super(window, "Países");
	}
	
	protected Vector consulta(Start start) { return start.getPaises(); }
	
	protected void escribe(Vector filas) throws Exception {
		// Uses "-" as its separator, unlike the "#" of the other catalogs.
		escribeArchivo("paises.properties", new Vector(filas.subList(1, filas.size())), "-");
	}
	
	protected String getNombre() { return "Países"; }
}
