package bl.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bl.schema.Documento;
import bl.schema.DocumentoType;
import bl.schema.ObjectFactory;

import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Grilla de Referencias del BL. Es la del MFTO (mfto.gui.componentes.Referencias: botones, diálogos
 * Agregar/Modificar/Eliminar, tipo de referencia único, carga desde docW para los id 2, 4, 5 y 7 y
 * validación de fechas y RUT) con las listas del BL (tipo-ref-bl: MADRE y REF), el documento
 * bl.schema y la carga del documento elegido en la Búsqueda de Referencia [load].
 * REF es el MFTO que lleva el BL; MADRE es el BL madre de un BL hijo.
 * Quedan las reglas de la base: nación del emisor fija CL (el emisor de un BL o MFTO es su EMI,
 * chileno) y a lo más cuatro filas (con dos tipos únicos no se alcanza).
 */
public class Referencias extends mfto.gui.componentes.Referencias {
	private Composite parent;
	private Documento documento;
	// Grilla de la última instancia construida, la que cuenta contREF()
	private static Table ultima;

	/**
	 * @param sms configuración del servicio; la Búsqueda de Referencia la recibe por su lado
	 * (Init.main), aquí no se usa
	 */
	public Referencias(Composite parent, Documento documento, int id, documentWrapper docW, String[] sms, Image logo, Font fuente) {
		// La clase base arma y valida las filas sobre un MFTO de paso; create() las copia al BL
		super(parent, new mfto.schema.impl.DocumentoImpl(), id, docW, logo, fuente);
		this.parent = parent;
		this.documento = documento;
		listaRef = "tipo-ref-bl.properties";
		listaDoc = "tipo-doc.properties";
		listaId = "tipo-id-bl.properties";
		ultima = grilla;
	}

	/**
	 * Cantidad de referencias tipo REF en la grilla del último BL construido
	 */
	public static int contREF() {
		int n = 0;
		if (ultima != null && !ultima.isDisposed())
			for (int i = 0; i < ultima.getItemCount(); i++)
				if (ultima.getItem(i).getText(0).equals("REF")) n++;
		return n;
	}

	/**
	 * Agrega como referencia el documento aprobado elegido en la Búsqueda de Referencia.
	 * Número = atributo nro-aceptacion de st; emisor = su participación EMI. Un BL agregado como
	 * MADRE trae ademas su propia referencia REF: con forzar "S" reemplaza la REF de la grilla,
	 * con "N" la grilla conserva la suya.
	 * @param tipoReferencia tipo elegido (tipo-ref-bl.properties)
	 * @param st documento aprobado
	 * @param tipoDoc "BL" o "MFTO"
	 * @param fecha fecha del documento, dd-MM-aaaa
	 * @param forzar "S" o "N"
	 * @return 1 si agregó la referencia; 0 si no (tipo ya ingresado o error, ya avisados)
	 */
	public int load(String tipoReferencia, documentWrapper st, String tipoDoc, String fecha, String forzar) {
		try {
			for (int i = 0; i < grilla.getItemCount(); i++) {
				if (grilla.getItem(i).getText(0).equals(tipoReferencia)) {
					MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
					box.setText("Referencias");
					box.setMessage("El tipo de Referencia debe ser único");
					box.open();
					return 0;
				}
			}
			
			// Emisor del documento
			Properties emi = new Properties();
			if (st.existContainer("Participaciones")) {
				Enumeration en = st.getContainer("Participaciones").getItems();
				while (en.hasMoreElements()) {
					Properties p = ((ContainerItem) en.nextElement()).getAttributes();
					if ("EMI".equals(p.get("nombre"))) emi = p;
				}
			}
			TableItem item = new TableItem(grilla, SWT.NONE);
			item.setText(new String[] { tipoReferencia, tipoDoc, st.getAttribute("nro-aceptacion"), fecha,
					emi.getProperty("valor-id", ""), emi.getProperty("tipo-id", ""),
					emi.getProperty("nacion-id", ""), emi.getProperty("nombres", "") });
			
			// La REF del BL madre
			if (tipoDoc.equals("BL") && tipoReferencia.equals("MADRE") && forzar.equals("S") && st.existContainer("Referencias")) {
				Enumeration en = st.getContainer("Referencias").getItems();
				while (en.hasMoreElements()) {
					Properties p = ((ContainerItem) en.nextElement()).getAttributes();
					if ("REF".equals(p.get("tipo-referencia"))) {
						for (int i = grilla.getItemCount() - 1; i >= 0; i--)
							if (grilla.getItem(i).getText(0).equals("REF")) grilla.getItem(i).dispose();
						item = new TableItem(grilla, SWT.NONE);
						item.setText(new String[] { "REF", p.getProperty("tipo-documento", ""), p.getProperty("numero", ""),
								p.getProperty("fecha", ""), p.getProperty("valor-id-emisor", ""), p.getProperty("tipo-id-emisor", ""),
								p.getProperty("nac-id-emisor", ""), p.getProperty("emisor", "") });
						break;
					}
				}
			}
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			box.setText("Referencias");
			box.setMessage("Error en el ingreso de datos");
			box.open();
			return 0;
		}
	}

	/**
	 * Valida las filas (lo hace la clase base: fecha dd-MM-aaaa y RUT) y las copia al documento.
	 * Sin filas deja un Referencias vacío (el bl.xsd admite cero referencia), porque BLForm lee
	 * documento.getReferencias().getReferencia() sin preguntar.
	 * @return 1 listo; 2 fila inválida (ya avisado); 0 error
	 */
	public int create() {
		int ret = super.create();
		if (ret != 1) return ret;
		try {
			ObjectFactory factory = new ObjectFactory();
			DocumentoType.ReferenciasType ref = factory.createDocumentoTypeReferenciasType();
			for (int i = 0; i < grilla.getItemCount(); i++) {
				TableItem item = grilla.getItem(i);
				DocumentoType.ReferenciasType.ReferenciaType rt = factory.createDocumentoTypeReferenciasTypeReferenciaType();
				rt.setTipoReferencia(item.getText(0).trim());
				rt.setTipoDocumento(item.getText(1).trim());
				rt.setNumero(item.getText(2).trim());
				rt.setFecha(item.getText(3).trim());
				rt.setValorIdEmisor(item.getText(4).trim());
				rt.setTipoIdEmisor(item.getText(5).trim());
				rt.setNacIdEmisor(item.getText(6).trim());
				rt.setEmisor(item.getText(7).trim());
				ref.getReferencia().add(rt);
			}
			documento.setReferencias(ref);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			box.setText("Referencias");
			box.setMessage("Error en el ingreso de datos");
			box.open();
			return 0;
		}
	}
}
