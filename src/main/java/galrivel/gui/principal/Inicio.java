package galrivel.gui.principal;

import org.eclipse.swt.widgets.Display;

/**
 * Arranque del programa: fija el modo y el estado en linea, y abre la ventana principal.
 * Argumentos: [modo "bl" | "mfto"] [fuera de linea "true" | "false"].
 * La configuracion que reciben las ventanas (y sms.soap.Start) es la ruta de conf/privados.xml.
 */
public class Inicio {

	public static void main(String[] args) {
		Principal.setModo( args.length > 0 ? args[0] : "bl" );
		Principal.setOffLine( args.length > 1 && args[1].equals( "true" ) );
		Principal.main( new String[]{ "conf/privados.xml" } );
		Display.getCurrent().dispose();
	}
}
