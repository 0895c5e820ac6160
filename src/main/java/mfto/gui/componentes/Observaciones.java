package mfto.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import mfto.schema.Documento;
import mfto.schema.DocumentoType;
import mfto.schema.ObjectFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

/**
 * Grilla de Observaciones del MFTO. Es la del BL (bl.gui.componentes.Observaciones: botones,
 * diálogos Agregar/Modificar/Eliminar, listas tipo-obs-bl-I/M y glosa-obs-bl, carga desde docW para
 * los id 2, 4, 5 y 7, motivo MOT obligatorio para los id 4 y 5) sin la regla de Arica (tipo 08), que
 * es solo del BL, y con el documento mfto.schema.
 */
public class Observaciones extends bl.gui.componentes.Observaciones {
	private Composite parent;
	private Documento documento;

	public Observaciones(Composite parent, Documento documento, int id, documentWrapper docW, Image logo, Font fuente) {
		// Sin OpTransporte ni Locaciones del BL (la regla de Arica no corre). La clase base arma y
		// valida las filas sobre un BL de paso; create() las copia al MFTO
		super(parent, new bl.schema.impl.DocumentoImpl(), id, docW, logo, fuente, null, null);
		this.parent = parent;
		this.documento = documento;
	}

	/**
	 * Valida las filas (la clase base: MOT para los id 4 y 5) y las copia al documento. Sin filas no
	 * agrega el nodo Observaciones (el mfto.xsd pide al menos una observacion).
	 * @return 1 listo; 0 error (ya avisado)
	 */
	public int create() {
		// Con "GUARDAR" la clase base no aplica su lista de tipos válidos del BL
		if (super.create("GUARDAR") != 1) return 0;
		try {
			if (grilla.getItemCount() > 0) {
				ObjectFactory factory = new ObjectFactory();
				DocumentoType.ObservacionesType observaciones = factory.createDocumentoTypeObservacionesType();
				for (int i = 0; i < grilla.getItemCount(); i++) {
					TableItem tbi = grilla.getItem(i);
					DocumentoType.ObservacionesType.ObservacionType observacion = factory.createDocumentoTypeObservacionesTypeObservacionType();
					observacion.setNombre(tbi.getText(0).trim());
					observacion.setContenido(tbi.getText(1).trim());
					observaciones.getObservacion().add(observacion);
				}
				documento.setObservaciones(observaciones);
			}
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			box.setText("Observaciones");
			box.setMessage("Error en el ingreso de datos");
			box.open();
			return 0;
		}
	}
}
