package galrivel.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Selector de un tipo (de bulto, de sello): label "Seleccione:" y lista [Lista] con los tipos
 * del archivo, en el orden del archivo. Cada linea del archivo es NOMBRE#CODIGO.
 * Los botones y la apertura de la ventana quedan a cargo de quien llama.
 *
 */
class SelectorTipo {
	private Lista tipos;
	/** codigos y nombres, en el mismo orden que la lista */
	private String[] codigos = new String[0];
	private String[] nombres = new String[0];

	/**
	 * @param p_shell ventana (250x155) donde se dibuja el selector
	 * @param archivo archivo de tipos (ver Util.getListado)
	 */
	SelectorTipo(Shell p_shell, String archivo){
		try{
			Label l = new Label(p_shell, SWT.NONE);
			l.setSize(200, 20);
			l.setLocation(10, 10);
			l.setText("Seleccione:");
			l.setFont(new Font(p_shell.getDisplay(), "Tahoma", 8, SWT.NORMAL));

			String[] listado = Util.getListado(archivo);
			codigos = new String[listado.length];
			nombres = new String[listado.length];
			String[] items = new String[listado.length];
			for(int i = 0; i < listado.length; i++){
				// NOMBRE antes del primer "#", CODIGO despues
				int sep = listado[i].indexOf('#');
				nombres[i] = (sep >= 0 ? listado[i].substring(0, sep) : listado[i]).trim();
				codigos[i] = sep >= 0 ? listado[i].substring(sep + 1).trim() : "";
				items[i] = codigos[i].equals("") ? nombres[i] : codigos[i] + " - " + nombres[i];
			}

			tipos = new Lista(p_shell, items);
			tipos.setPropiedades(10, 40, 0, 220);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * @param indice posicion en la lista (la que entrega Util.getSelected(codigo, archivo, "#"))
	 */
	void setIndice(int indice){
		tipos.setSeleccion(indice);
	}

	/** @return codigo del tipo seleccionado, "" si no hay seleccion */
	String getCodigo(){
		int i = tipos.getLista().getSelectionIndex();
		return i < 0 ? "" : codigos[i];
	}

	/** @return nombre del tipo seleccionado, "" si no hay seleccion */
	String getNombre(){
		int i = tipos.getLista().getSelectionIndex();
		return i < 0 ? "" : nombres[i];
	}
}
