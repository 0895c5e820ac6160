package mfto.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;
import mfto.schema.Documento;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/** ESQUELETO TEMPORAL: lo reemplaza la implementacion de la seccion Observaciones del MFTO. */
public class Observaciones {
	public Observaciones(Composite parent, Documento documento, int id, documentWrapper docW, Image logo, Font fuente) {}
	public void setPropiedades(int x, int y, int w, int h) {}
	public int create() { return 1; }
}
