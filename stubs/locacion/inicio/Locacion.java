/*
 * Reemplazo pequeño de la librería externa de selectores de lugares `locacion`
 * (clase locacion.inicio.Locacion), que no se puede obtener. Escrito a partir de sus llamadas
 * en el programa, con solo los miembros que se usan.
 */
package locacion.inicio;

import org.eclipse.swt.widgets.Composite;

/**
 * Selector de lugar de un país: etiqueta y lista de nombres de <CC>.properties
 * ("CLVAP#VALPARAISO").
 *
 */
public class Locacion {
	private Selector selector;

	/**
	 * Construye la etiqueta "Seleccione ..." y la lista de los lugares del país sobre p_composite.
	 * @param p_composite ventana donde se construye (250x155)
	 * @param p_cdPais código del país, da el archivo p_cdPais + ".properties"
	 * @param p_texto complemento de la etiqueta, por ejemplo "el Puerto"
	 */
	public Locacion(Composite p_composite, String p_cdPais, String p_texto) {
		selector = new Selector(p_composite, (p_cdPais == null ? "" : p_cdPais.trim()) + ".properties", "#");
		selector.ubicar(p_composite, "Seleccione " + p_texto + ":", 225);
	}

	/**
	 * Selecciona el lugar de esa posición (la que entrega locacion.util.Util.getSelected).
	 */
	public void setCDLocacion(int p_indice) {
		selector.setIndice(p_indice);
	}

	/**
	 * Código del lugar seleccionado (UN/LOCODE, "CLVAP"), o "" si no hay.
	 */
	public String getCDLocacion() {
		return selector.getCodigo();
	}

	/**
	 * Nombre del lugar seleccionado, o "" si no hay.
	 */
	public String getLocDescripcion() {
		return selector.getNombre();
	}
}
