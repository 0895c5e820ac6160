package galrivel.util;

import org.eclipse.swt.widgets.Shell;

/**
 * Selector de <b>Tipo de Sello</b> del archivo tipo-sello.properties (lineas NOMBRE#CODIGO).
 *
 */
public class TPSello extends SelectorTipo {

	/**
	 * Constructor por defecto
	 * @param p_shell ventana (250x155) donde se dibuja el selector
	 */
	public TPSello(Shell p_shell){
		super(p_shell, "tipo-sello.properties");
	}

	/** @param cdSello posicion en la lista (Util.getSelected(codigo, "tipo-sello.properties", "#")) */
	public void setCDSello(int cdSello){ setIndice(cdSello); }

	public String getCDSello(){ return getCodigo(); }

	public String getNMSello(){ return getNombre(); }
}
