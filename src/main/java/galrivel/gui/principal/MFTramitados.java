package galrivel.gui.principal;

import org.eclipse.swt.widgets.Composite;

/** ESQUELETO TEMPORAL: lo reemplaza la ventana de MFTOs tramitados. */
public class MFTramitados {
	public MFTramitados(Composite parent, String[] sms, int id, String nroRef) {}
}
