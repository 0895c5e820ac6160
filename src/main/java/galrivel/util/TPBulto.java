package galrivel.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Selector de <b>Tipo de Bulto</b>: label "Seleccione:" y lista [Lista] con los tipos
 * del archivo tipo-bulto.properties, en el orden del archivo.
 * Cada linea del archivo es NOMBRE#CODIGO (tp_bulto#cod_bulto, ver CreaTPBulto).
 * Los botones y la apertura de la ventana quedan a cargo de quien llama.
 *
 */
public class TPBulto {
	private static final String ARCHIVO = "tipo-bulto.properties";

	private Lista bultos;
	/** codigos y nombres, en el mismo orden que la lista */
	private String[] codigos = new String[0];
	private String[] nombres = new String[0];

	/**
	 * Constructor por defecto
	 * @param p_shell ventana (250x155) donde se dibuja el selector
	 */
	public TPBulto(Shell p_shell){
		try{
			Label l = new Label(p_shell, SWT.NONE);
			l.setSize(200, 20);
			l.setLocation(10, 10);
			l.setText("Seleccione:");
			l.setFont(new Font(p_shell.getDisplay(), "Tahoma", 8, SWT.NORMAL));

			String[] listado = Util.getListado(ARCHIVO);
			if(listado == null)
				listado = new String[0];
			codigos = new String[listado.length];
			nombres = new String[listado.length];
			String[] items = new String[listado.length];
			for(int i = 0; i < listado.length; i++){
				String linea = listado[i] == null ? "" : listado[i];
				// NOMBRE antes del primer "#", CODIGO despues
				int sep = linea.indexOf('#');
				if(sep >= 0){
					nombres[i] = linea.substring(0, sep).trim();
					codigos[i] = linea.substring(sep + 1).trim();
				}else{
					nombres[i] = linea.trim();
					codigos[i] = "";
				}
				items[i] = codigos[i].equals("") ? nombres[i] : codigos[i] + " - " + nombres[i];
			}

			bultos = new Lista(p_shell, items);
			bultos.setPropiedades(10, 40, 0, 220);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Selecciona un tipo de bulto
	 * @param cdBulto posicion en la lista (la que entrega Util.getSelected(codigo, "tipo-bulto.properties", "#")).
	 * Una posicion fuera de la lista no cambia la seleccion
	 */
	public void setCDBulto(int cdBulto){
		if(bultos != null && bultos.getLista() != null)
			bultos.setSeleccion(cdBulto);
	}

	/**
	 * @return codigo del tipo de bulto seleccionado, "" si no hay seleccion
	 */
	public String getCDBulto(){
		int i = getIndice();
		return i < 0 ? "" : codigos[i];
	}

	/**
	 * @return nombre del tipo de bulto seleccionado, "" si no hay seleccion
	 */
	public String getNMBulto(){
		int i = getIndice();
		return i < 0 ? "" : nombres[i];
	}

	/**
	 * @return posicion seleccionada, -1 si no hay ninguna
	 */
	private int getIndice(){
		if(bultos == null || bultos.getLista() == null || bultos.getLista().isDisposed())
			return -1;
		int i = bultos.getLista().getSelectionIndex();
		return (i >= 0 && i < codigos.length) ? i : -1;
	}
}
