/*
 * Location catalog refresh: the service rows after the status element are grouped by their "pais"
 * value, and each group is written to its own file.
 */
package galrivel.action;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.eclipse.jface.window.ApplicationWindow;

import sms.soap.Start;

/**
 * Actualiza las locaciones desde el servicio: un archivo por pais, "CL.properties" con lineas
 * "CLVAP#VALPARAISO".
 */
public class UpdateLocacionesAction extends ActualizaCatalogoAction {
	
	public UpdateLocacionesAction(ApplicationWindow window) {
		super(window, "Locaciones");
	}
	
	protected Vector consulta(Start start) { return start.getLocaciones(); }
	
	protected void escribe(Vector filas) throws Exception {
		// LinkedHashMap keeps the countries in first-seen order, so the files are written in that
		// order.
		Map porPais = new LinkedHashMap();
		// Starts at 1 to skip the status element.
		for(int i = 1; i < filas.size(); i++){
			Hashtable fila = (Hashtable)filas.get(i);
			if(!porPais.containsKey(fila.get("pais")))
				porPais.put(fila.get("pais"), new Vector());
			((Vector)porPais.get(fila.get("pais"))).add(fila);
		}
		for(Object pais : porPais.keySet())
			escribeArchivo(pais + ".properties", (Vector)porPais.get(pais), "#");
	}
	
	protected String getNombre() { return "Locaciones"; }
}
