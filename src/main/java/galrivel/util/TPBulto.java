package galrivel.util;

import org.eclipse.swt.widgets.Shell;

/**
 * Selector de <b>Tipo de Bulto</b> del archivo tipo-bulto.properties
 * (lineas tp_bulto#cod_bulto, ver CreaTPBulto).
 *
 */
public class TPBulto extends SelectorTipo {

	/**
	 * Constructor por defecto
	 * @param p_shell ventana (250x155) donde se dibuja el selector
	 */
	public TPBulto(Shell p_shell){
		super(p_shell, "tipo-bulto.properties");
	}

	/** @param cdBulto posicion en la lista (Util.getSelected(codigo, "tipo-bulto.properties", "#")) */
	public void setCDBulto(int cdBulto){ setIndice(cdBulto); }

	public String getCDBulto(){ return getCodigo(); }

	public String getNMBulto(){ return getNombre(); }
}
