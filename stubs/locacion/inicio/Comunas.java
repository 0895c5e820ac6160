/*
 * Reemplazo pequeño de la librería externa de selectores de lugares `locacion`
 * (clase locacion.inicio.Comunas), que no se puede obtener. Escrito a partir de sus llamadas
 * en el programa, con solo los miembros que se usan.
 */
package locacion.inicio;

import galrivel.util.Lista;

import org.eclipse.swt.widgets.Composite;

/**
 * Selector de comuna: lista de nombres de comunas.properties ("5101#VALPARAISO").
 * No dibuja etiqueta ni ubica la lista: lo hace quien la llama [getComunas].
 *
 */
public class Comunas {
	private static final String ARCHIVO = "comunas.properties";
	private static final String SEPARADOR = "#";

	private Selector selector;

	/**
	 * Construye la lista de comunas sobre p_composite, sin ubicarla.
	 * @param p_composite ventana donde se construye
	 */
	public Comunas(Composite p_composite) {
		selector = new Selector(p_composite, ARCHIVO, SEPARADOR);
	}

	/**
	 * La lista, para ubicarla con setPropiedades.
	 */
	public Lista getComunas() {
		return selector.lista;
	}

	/**
	 * Nombre de la comuna seleccionada, o "" si no hay.
	 */
	public String getNMComuna() {
		return selector.getNombre();
	}

	/**
	 * Código de la comuna de ese nombre. Si es el nombre seleccionado, el de la
	 * comuna seleccionada; si no, el de la primera con ese nombre.
	 * @return el código, o "" si no se encuentra
	 */
	public String getCodComunaxNM(String p_nombre) {
		if (p_nombre == null)
			return "";
		if (p_nombre.trim().equals(selector.getNombre()))
			return selector.getCodigo();
		for (String[] e : selector.entradas) {
			if (e[1].equalsIgnoreCase(p_nombre.trim()))
				return e[0];
		}
		return "";
	}

	/**
	 * Nombre de la comuna de ese código.
	 * @return el nombre, o "" si no se encuentra
	 */
	public static String getNMComunaxCod(String p_codigo) {
		return locacion.util.Util.getNombre(p_codigo, ARCHIVO, SEPARADOR);
	}
}
