/*
 * Reemplazo pequeño de la librería externa de selectores de lugares `locacion`
 * (clase locacion.inicio.Pais), que no se puede obtener. Escrito a partir de sus llamadas
 * en el programa, con solo los miembros que se usan.
 */
package locacion.inicio;

import org.eclipse.swt.widgets.Composite;

/**
 * Selector de país: etiqueta y lista de nombres de paises.properties ("CL-CHILE").
 *
 */
public class Pais {
	private static final String ARCHIVO = "paises.properties";
	private static final String SEPARADOR = "-";

	private Selector selector;

	/**
	 * Construye la etiqueta "Seleccione el País ..." y la lista sobre p_composite.
	 * @param p_composite ventana donde se construye (300x155)
	 * @param p_texto complemento de la etiqueta, por ejemplo "del Puerto"
	 */
	public Pais(Composite p_composite, String p_texto) {
		selector = new Selector(p_composite, ARCHIVO, SEPARADOR);
		selector.ubicar(p_composite, "Seleccione el País " + p_texto + ":", 275);
	}

	/**
	 * Selecciona el país de esa posición (la que entrega locacion.util.Util.getSelected).
	 */
	public void setCDPais(int p_indice) {
		selector.setIndice(p_indice);
	}

	/**
	 * Código del país seleccionado ("CL"), o "" si no hay.
	 */
	public String getCDPais() {
		return selector.getCodigo();
	}

	/**
	 * Nombre del país seleccionado, o "" si no hay.
	 */
	public String getNMPais() {
		return selector.getNombre();
	}

	/**
	 * Nombre del país de ese código.
	 * @return el nombre, o "" si no se encuentra
	 */
	public static String getNMPais(String p_codigo) {
		return locacion.util.Util.getNombre(p_codigo, ARCHIVO, SEPARADOR);
	}
}
