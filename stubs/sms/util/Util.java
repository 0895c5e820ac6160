/*
 * Reemplazo pequeño de la clase sms.util.Util del cliente del servicio de documentos,
 * que no se puede obtener. Escrito a partir de su única llamada en el programa.
 */
package sms.util;

/**
 * Utilidades del cliente del servicio.
 *
 */
public class Util {

	/**
	 * Nombre del lugar de ese código en un catálogo de lugares,
	 * por ejemplo ("CL", "paises.properties", "-") da "CHILE".
	 * Usa el mismo lector que locacion.util.Util.
	 * @return el nombre, o "" si no se encuentra (nunca null)
	 */
	public static String getGlosaLocacion(String p_codigo, String p_archivo, String p_separador) {
		return locacion.util.Util.getNombre(p_codigo, p_archivo, p_separador);
	}
}
