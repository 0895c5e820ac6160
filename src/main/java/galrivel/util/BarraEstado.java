package galrivel.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * Barra de progreso [getPb] que ocupa toda el area de la ventana que la contiene.
 * La ventana (tamaño 340x70, titulo, posicion) la prepara y la abre quien llama.
 *
 */
public class BarraEstado {
	private ProgressBar pb;

	/**
	 * Constructor por defecto
	 * @param p_composite ventana donde se dibuja la barra
	 * @param maximo valor maximo de la barra (un valor mayor al maximo deja la barra llena)
	 */
	public BarraEstado(final Composite p_composite, int maximo){
		try{
			pb = new ProgressBar(p_composite, SWT.HORIZONTAL | SWT.SMOOTH);
			pb.setMinimum(0);
			// SWT ignora un maximo menor o igual al minimo, y la barra queda con 100
			pb.setMaximum(maximo);
			pb.setBounds(p_composite.getClientArea());

			// Si la ventana cambia de tamaño la barra la sigue ocupando entera
			p_composite.addListener(SWT.Resize, new Listener(){
				public void handleEvent(Event e){
					if(!pb.isDisposed())
						pb.setBounds(p_composite.getClientArea());
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public ProgressBar getPb() {
		return pb;
	}
}
