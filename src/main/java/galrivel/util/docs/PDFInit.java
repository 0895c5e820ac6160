package galrivel.util.docs;

import java.io.File;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.bind.JAXBContext;

import mfto.schema.Documento;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.xml.sax.InputSource;

import galrivel.generador.dto.DocumentoSecundarioDTO;
import galrivel.util.Util;

/**
 * PDF de un MFTO con sus BL (boton "PDF" del panel MFTO de BLTramitados). Trae del servicio de
 * documentos el MFTO aprobado y sus BL aceptados o conformados (GeneraPDFDAO), escribe la hoja
 * del manifiesto (DocumentoMFTOv10), le agrega los BL (GeneraDocumentoPDF_MFTO) en
 * contenedor/pdf/MFTO_<nroDoc>.pdf y lo muestra como el Ver PDF de BLForm.
 */
public class PDFInit {
	
	private Composite parent;

	/**
	 * Todo el trabajo se hace al construir.
	 * @param idServ Id servidor del MFTO
	 * @param tipoDoc tipo del documento ("MFTO"), no se usa
	 * @param inst instancia ("1")
	 * @param nroDoc numero de aceptacion del MFTO: nombre del archivo y "Nro. Aceptación" del PDF
	 * @param tipoMaster tipo del MFTO ("MFTO")
	 * @param versionMaster version del MFTO ("1.0"), no se usa
	 * @param sms configuracion del servicio
	 * @param versionSec version de los BL ("1.0")
	 * @param tipoSec tipo de los documentos secundarios ("BL")
	 */
	public PDFInit(Composite parent, String idServ, String tipoDoc, String inst, String nroDoc, String tipoMaster, String versionMaster, String[] sms, String versionSec, String tipoSec) {
		this.parent = parent;
		String rutaPDF = generaPDF(idServ, inst, nroDoc, tipoMaster, sms, versionSec, tipoSec);
		if (!rutaPDF.equals(""))
			verPDF(rutaPDF);
	}
	
	/**
	 * @return ruta del PDF escrito, "" si no se escribio (ya se mostro el motivo)
	 */
	private String generaPDF(String idServ, String inst, String nroDoc, String tipoMaster, String[] sms, String versionSec, String tipoSec) {
		String rutaPDF = "";
		try {
			GeneraPDFDAO dao = new GeneraPDFDAO();
			String xml = (String) dao.generaPdfMFTO(idServ, inst, "", versionSec, tipoMaster, sms, "", "").get(Long.valueOf(1));
			// un Id servidor "0" (el MFTO no esta aceptado) trae un XML vacio
			if (xml.trim().equals("")) {
				mensaje(SWT.ICON_WARNING, "No existe registro para el MFTO seleccionado");
				return "";
			}
			Documento doc = (Documento) JAXBContext.newInstance("mfto.schema").createUnmarshaller().unmarshal(new InputSource(new StringReader(xml)));
			
			new File(Util.getPATH() + "/contenedor/pdf").mkdirs();
			String ruta = UtilPDF.getUnlockFilename(Util.getPATH() + "/contenedor/pdf/MFTO_" + Util.transformaNumeroRefANombreArchivo(nroDoc) + ".pdf");
			// la hoja del manifiesto, a la que CreaDocPDF_MFTO agrega los BL
			String rutaTmp = ruta.substring(0, ruta.length() - 4) + ".tmp";
			try {
				new DocumentoMFTOv10().generaDocumentoPDF(doc, nroDoc, sms, rutaTmp, "");
				// XmlDAO entrega DTO con ID y XML; GeneraDocumentoPDF_MFTO lee tablas idServ/XML
				Hashtable bls = dao.getXMLBLxMFTO(sms, idServ, inst, tipoSec, versionSec);
				Vector vectorDoc = new Vector();
				for (int i = 1; i <= bls.size(); i++) {
					DocumentoSecundarioDTO bl = (DocumentoSecundarioDTO) bls.get(Long.valueOf(i));
					Hashtable documento = new Hashtable();
					documento.put("idServ", bl.getIdDocumento());
					documento.put("XML", bl.getXml());
					vectorDoc.add(documento);
				}
				if (new GeneraDocumentoPDF_MFTO().generaPDF("src/img", ruta, vectorDoc, nroDoc, rutaTmp) != null)
					rutaPDF = ruta;
			} finally {
				new File(rutaTmp).delete();
				// UtilPDF crea el archivo al probar si esta bloqueado: si no se escribio, queda vacio
				if (rutaPDF.equals("") && new File(ruta).length() == 0)
					new File(ruta).delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (rutaPDF.equals(""))
			mensaje(SWT.ICON_ERROR, "Documento Inválido. Revise la estructura del Manifiesto");
		return rutaPDF;
	}
	
	/**
	 * Ventana del alto del area de trabajo y 851 de ancho, centrada arriba, con el PDF en un
	 * navegador (como el Ver PDF de BLForm).
	 */
	private void verPDF(String rutaPDF) {
		Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.MIN | SWT.RESIZE);
		Monitor monitor = shell.getDisplay().getPrimaryMonitor();
		shell.setSize(851, monitor.getClientArea().height);
		Rectangle rect = monitor.getBounds();
		shell.setLocation(rect.x + (rect.width - shell.getBounds().width) / 2, 0);
		shell.setText("Ver PDF: " + rutaPDF);
		shell.setImage(new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif"));
		shell.setLayout(new FillLayout());
		Browser browser = null;
		try {
			browser = new Browser(shell, SWT.NONE);
		} catch (SWTError ex) {
			MessageBox dialog = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
			dialog.setText("Navegador de Documentos");
			dialog.setMessage("No se ha podido inicializar el Navegador.");
			dialog.open();
		}
		if (browser != null)
			browser.setUrl(rutaPDF);
		shell.open();
	}
	
	private void mensaje(int icono, String texto) {
		MessageBox box = new MessageBox(parent.getShell(), icono | SWT.YES);
		box.setText("Ver PDF");
		box.setMessage(texto);
		box.open();
	}
}
