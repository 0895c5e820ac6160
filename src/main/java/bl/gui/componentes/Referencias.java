package bl.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;
import bl.schema.Documento;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/** ESQUELETO TEMPORAL: lo reemplaza la implementacion de la seccion Referencias del BL. */
public class Referencias {
	public Referencias(Composite parent, Documento documento, int id, documentWrapper docW, String[] sms, Image logo, Font fuente) {}
	public void setPropiedades(int x, int y, int w, int h) {}
	public int create() { return 1; }
	public int load(String tipoReferencia, documentWrapper st, String tipoDoc, String fecha, String forzar) { return 0; }
	public static int contREF() { return 0; }
}
