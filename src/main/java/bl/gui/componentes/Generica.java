/*
 * Creates an SWT group on the parent composite and two colours on the parent's display, then ties
 * the colours' lifetime to the group by disposing them from the group's dispose listener. The
 * group gets no bounds in init, so a caller places and sizes it with setPropiedades.
 */
package bl.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bl.schema.Documento;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;

public class Generica {
	private Composite parent;

	private Documento documento;
	private int id;
	private documentWrapper docW;

	private Group composite;
	private Image logo;
	private Font fuente;
  private Color colorI;
  private Color colorC;

	/**
	 * Takes the same arguments as Fechas except estadoDoc. Both colours are created on the
	 * parent's display when the object is built, and disposed with the group.
	 */
	public Generica(Composite parent, Documento documento, int id, documentWrapper docW, Image logo, Font fuente) {
		this.parent = parent;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
		this.logo = logo;
		this.fuente = fuente;
    colorI = new Color(parent.getDisplay(), 250, 160, 0);
    colorC = new Color(parent.getDisplay(), 0, 153, 204);
		init();
	}

  /**
   * Bounds are given as left, top, width and height in the parent's coordinates.
   */
  public void setPropiedades(int left, int top, int width, int height) {
    composite.setBounds(new Rectangle(left, top, width, height));
  }

	private void init() {
		composite = new Group(parent, SWT.NONE);
		// Disposing the group, directly or along with its parent, releases both colours; without
		// this listener they would stay allocated on the display.
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				colorI.dispose();
				colorC.dispose();
			}
		});
	}

  private void agregar() {}

  private void modificar() {}

  private void eliminar() {}

  private void getForm() {}

  private boolean isDataValid() { return false; }

  private void load() {}

	public void create() {}
}
