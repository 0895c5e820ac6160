/*
 * Reemplazo pequeño de la librería externa de selectores de lugares `locacion`
 * (clase locacion.inicio.Sitio), que no se puede obtener. Escrito a partir de sus llamadas
 * en el programa, con solo los miembros que se usan.
 */
package locacion.inicio;

import org.eclipse.swt.widgets.Composite;

/**
 * Selector de sitio de atraque: etiqueta y lista de nombres de sitios.properties.
 *
 */
public class Sitio {
	private static final String ARCHIVO = "sitios.properties";
	private static final String SEPARADOR = "#";

	private Selector selector;

	/**
	 * Construye la etiqueta "Seleccione el Sitio de Atraque:" y la lista sobre p_composite.
	 * @param p_composite ventana donde se construye (480x145)
	 */
	public Sitio(Composite p_composite) {
		selector = new Selector(p_composite, ARCHIVO, SEPARADOR);
		selector.ubicar(p_composite, "Seleccione el Sitio de Atraque:", 445);
	}

	/**
	 * Selecciona el sitio de esa posición (la que entrega locacion.util.Util.getSelected).
	 */
	public void setCDSitio(int p_indice) {
		selector.setIndice(p_indice);
	}

	/**
	 * Código del sitio seleccionado, o "" si no hay.
	 */
	public String getCDSitio() {
		return selector.getCodigo();
	}

	/**
	 * Nombre del sitio seleccionado, o "" si no hay.
	 */
	public String getNMSitio() {
		return selector.getNombre();
	}

	/**
	 * Nombre del sitio de ese código.
	 * @return el nombre, o "" si no se encuentra
	 */
	public static String getNMSitio(String p_codigo) {
		return locacion.util.Util.getNombre(p_codigo, ARCHIVO, SEPARADOR);
	}
}
