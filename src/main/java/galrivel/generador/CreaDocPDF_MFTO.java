package galrivel.generador;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.xml.sax.InputSource;

import galrivel.generador.dto.DocumentoSecundarioDTO;
import galrivel.util.docs.DocumentoBL;

/**
 * Arma el PDF de un MFTO con sus BL: las paginas del manifiesto, que ya estan en rutaPDFTemp
 * (DocumentoMFTOv10), seguidas de las de cada BL (DocumentoBL), en el orden de la lista.
 */
public class CreaDocPDF_MFTO {

	/**
	 * Escribe el PDF en rutaPDFFinal y devuelve sus bytes. Cada BL se escribe primero en
	 * rutaPDFTemp + "." + su Id servidor, que se borra despues de copiarlo. tipoDocumento y
	 * version son los del manifiesto ("MFTO", "1.0"); los documentos secundarios son BL 1.0.
	 * @param documentosSecundarios lista de DocumentoSecundarioDTO con el XML de cada BL
	 */
	public ByteArrayOutputStream creaDocumentoPDF(String tipoDocumento, 
												  String version, 
												  String rutaPDFFinal, 
												  List documentosSecundarios, 
												  String rutaPDFTemp) throws Exception {
		ByteArrayOutputStream contenidoBAOS = new ByteArrayOutputStream();
		Document document = new Document();
		PdfCopy copia = new PdfCopy(document, contenidoBAOS);
		document.open();
		agregaPaginas(copia, rutaPDFTemp);
		
		Unmarshaller u = JAXBContext.newInstance("bl.schema").createUnmarshaller();
		for (Iterator it = documentosSecundarios.iterator(); it.hasNext();) {
			DocumentoSecundarioDTO docSec = (DocumentoSecundarioDTO) it.next();
			bl.schema.Documento bl = (bl.schema.Documento) u.unmarshal(new InputSource(new StringReader(docSec.getDocumentoSecundario())));
			String rutaBL = rutaPDFTemp + "." + docSec.getIdDocumento();
			try {
				new DocumentoBL().generaDocumentoPDF(bl, "", null, rutaBL, bl.getNumeroReferencia(), docSec.getIdDocumento(), "1", docSec.getVersionDocumento(), "");
				agregaPaginas(copia, rutaBL);
			} finally {
				new File(rutaBL).delete();
			}
		}
		document.close();
		
		FileOutputStream salida = new FileOutputStream(rutaPDFFinal);
		try {
			contenidoBAOS.writeTo(salida);
		} finally {
			salida.close();
		}
		return contenidoBAOS;
	}
	
	/** copia todas las paginas del PDF de la ruta */
	private void agregaPaginas(PdfCopy copia, String ruta) throws Exception {
		PdfReader reader = new PdfReader(ruta);
		for (int i = 1; i <= reader.getNumberOfPages(); i++)
			copia.addPage(copia.getImportedPage(reader, i));
		copia.freeReader(reader);
		reader.close();
	}
}
