/*
 * Parte del reemplazo pequeño de la librería externa de selectores de lugares `locacion`
 * (locacion.inicio.*), que no se puede obtener. Base común de Pais, Locacion, Sitio y Comunas,
 * propia de este reemplazo.
 */
package locacion.inicio;

import java.util.List;

import galrivel.util.Lista;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Lista de nombres de un catálogo sobre el Composite dado.
 * El índice de la lista es el mismo que entrega locacion.util.Util.getSelected.
 *
 */
class Selector {
	protected List<String[]> entradas;
	protected Lista lista;

	/**
	 * Crea la lista con los nombres del catálogo; queda seleccionada la primera entrada.
	 * @param p_composite donde se construye
	 * @param p_archivo catálogo
	 * @param p_separador separador entre código y nombre
	 */
	Selector(Composite p_composite, String p_archivo, String p_separador) {
		entradas = locacion.util.Util.getCatalogo(p_archivo, p_separador);
		lista = new Lista(p_composite, locacion.util.Util.getNombres(entradas));
	}

	/**
	 * Etiqueta "Seleccione ..." en (10,10) y la lista en (10,40) con el ancho dado.
	 */
	void ubicar(Composite p_composite, String p_etiqueta, int p_ancho) {
		Label etiqueta = new Label(p_composite, SWT.LEFT);
		etiqueta.setFont(new Font(p_composite.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		etiqueta.setBounds(new Rectangle(10, 10, p_ancho, 15));
		etiqueta.setText(p_etiqueta);
		lista.setPropiedades(10, 40, 0, p_ancho);
	}

	void setIndice(int p_indice) {
		lista.setSeleccion(p_indice);
	}

	/**
	 * Código de la entrada seleccionada, o "" si no hay.
	 */
	String getCodigo() {
		int i = lista.getLista().getSelectionIndex();
		return i < 0 || i >= entradas.size() ? "" : entradas.get(i)[0];
	}

	/**
	 * Nombre de la entrada seleccionada, o "" si no hay.
	 */
	String getNombre() {
		int i = lista.getLista().getSelectionIndex();
		return i < 0 || i >= entradas.size() ? "" : entradas.get(i)[1];
	}
}
