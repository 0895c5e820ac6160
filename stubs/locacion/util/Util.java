/*
 * Reemplazo pequeño de la librería externa de selectores de lugares `locacion`
 * (clase locacion.util.Util), que no se puede obtener. Escrito a partir de sus llamadas
 * en el programa. Aquí está también el lector común de los catálogos que usan
 * locacion.inicio.* y sms.util.Util.
 */
package locacion.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Lectura de los catálogos de lugares (paises, puertos por país, sitios y comunas)
 * de la carpeta src/maritimo/util/properties de la instalación.
 *
 */
public class Util {

	/**
	 * Índice de la entrada cuyo código es p_codigo, el mismo índice que tiene
	 * en la lista de Pais, Locacion o Sitio.
	 * @param p_codigo código buscado (se compara sin espacios y sin distinguir mayúsculas)
	 * @param p_archivo catálogo, por ejemplo "paises.properties" o "CL.properties"
	 * @param p_separador separador entre código y nombre ("-" o "#")
	 * @return el índice, o 0 si no se encuentra o el archivo no existe
	 */
	public static int getSelected(String p_codigo, String p_archivo, String p_separador) {
		int i = buscar(getCatalogo(p_archivo, p_separador), p_codigo);
		return i < 0 ? 0 : i;
	}

	/**
	 * Lee un catálogo: una entrada {código, nombre} por línea, en el orden del archivo.
	 * El archivo es ISO-8859-1. A cada línea se le quita un "\r" y un ";" finales;
	 * la línea que queda vacía se salta, la que solo tiene espacios es una entrada en blanco;
	 * se corta en el primer separador y se quitan los espacios de ambas partes.
	 * Nunca lanza excepciones: si el archivo no existe la lista queda vacía.
	 * @param p_archivo nombre del archivo dentro de src/maritimo/util/properties
	 * @param p_separador separador entre código y nombre
	 * @return las entradas {código, nombre}
	 */
	public static List<String[]> getCatalogo(String p_archivo, String p_separador) {
		List<String[]> entradas = new ArrayList<String[]>();
		if (p_separador == null || p_separador.length() == 0)
			return entradas;
		// Las lineas las lee galrivel.util.Util, con la misma regla que las listas de codigos
		for (String linea : galrivel.util.Util.getListado(p_archivo)) {
			int corte = linea.indexOf(p_separador);
			if (corte < 0)
				entradas.add(new String[] { linea.trim(), "" });
			else
				entradas.add(new String[] { linea.substring(0, corte).trim(),
						linea.substring(corte + p_separador.length()).trim() });
		}
		return entradas;
	}

	/**
	 * Posición de p_codigo en p_entradas, o -1 si no está.
	 */
	public static int buscar(List<String[]> p_entradas, String p_codigo) {
		if (p_codigo == null)
			return -1;
		String codigo = p_codigo.trim();
		for (int i = 0; i < p_entradas.size(); i++) {
			if (p_entradas.get(i)[0].equalsIgnoreCase(codigo))
				return i;
		}
		return -1;
	}

	/**
	 * Nombre de la entrada con código p_codigo en el catálogo.
	 * @return el nombre, o "" si no se encuentra (nunca null)
	 */
	public static String getNombre(String p_codigo, String p_archivo, String p_separador) {
		List<String[]> entradas = getCatalogo(p_archivo, p_separador);
		int i = buscar(entradas, p_codigo);
		return i < 0 ? "" : entradas.get(i)[1];
	}

	/**
	 * Nombres de las entradas, en el mismo orden: los textos de la lista de un selector.
	 */
	public static String[] getNombres(List<String[]> p_entradas) {
		String[] nombres = new String[p_entradas.size()];
		for (int i = 0; i < nombres.length; i++)
			nombres[i] = p_entradas.get(i)[1];
		return nombres;
	}
}
