package galrivel.gui.mantencion;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Composite;

/** ESQUELETO TEMPORAL: lo reemplaza la mantencion de operadores. */
public class MantOpAction extends Action {
	public MantOpAction(ApplicationWindow window) { setText("Operadores"); }
	public void setParent(Composite parent) {}
}
