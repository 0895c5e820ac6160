/*
 * Turns each Hashtable in vectorDoc into a secondary-document DTO of type BL, version 1.0, holding
 * its "XML" text and "idServ" id. It then asks CreaDocPDF_MFTO to create an MFTO 1.0 PDF at
 * rutaPDFFinal from that list and returns the resulting stream. Exceptions from that call are
 * printed and leave the result null.
 */
package galrivel.util.docs;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import galrivel.generador.CreaDocPDF_MFTO;
import galrivel.generador.dto.DocumentoSecundarioDTO;

public class GeneraDocumentoPDF_MFTO {
	
	public  ByteArrayOutputStream generaPDF(String RutaImagenes ,String rutaPDFFinal, Vector vectorDoc, String aceptacion, String pathPDFTemp) {
		
		Date dateFecha       = Calendar.getInstance().getTime();
		String sfechagen     = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(dateFecha);

		// Rearranges the dd/MM/yyyy HH:mm:ss timestamp by position into ddMMyyyy_HHmmss:
		// characters 0-1, 3-4 and 6-9, an underscore, then 11-12, 14-15 and 17-18.
		String filename      = sfechagen.substring(0, 2
													 ) + sfechagen.substring(3, 5
													 ) + sfechagen.substring(6, 10
													 ) +"_" + sfechagen.substring(11, 13
													 ) + sfechagen.substring(14, 16
													 ) + sfechagen.substring(17, 19); 
		CreaDocPDF_MFTO enDocPDF    = new CreaDocPDF_MFTO();
		ByteArrayOutputStream contenidoPDF  = null;
		String path_file_gen = rutaPDFFinal;
		
		List   vectorDocps   = new LinkedList();
				
		DocumentoSecundarioDTO docSec = null; 
		Iterator   itPSec        = null;
		Hashtable  documentosPSec = null;
        if (vectorDoc.size() > 0) {
            itPSec = vectorDoc.iterator();
            docSec = null;
			while (itPSec.hasNext()) {
				// A new DTO for each element, so every list entry is a separate object.
				docSec = new DocumentoSecundarioDTO();
	            docSec.setTipoDocumento("BL");
	            docSec.setVersionDocumento("1.0");
				// Each element must be a Hashtable with String values; this cast sits outside the
				// try, so a different element type throws to the caller.
				documentosPSec = (Hashtable)itPSec.next();				
		        String idServ = (String)documentosPSec.get("idServ");
				String xml = (String)documentosPSec.get("XML");
				docSec.setDocumentoSecundario(xml);
				docSec.setIdDocumento(idServ);
				
                vectorDocps.add(docSec);
			} 
		}

		// Any exception here, checked or not, is printed and the method returns null.
		try {
			 contenidoPDF = enDocPDF.creaDocumentoPDF("MFTO", "1.0", path_file_gen, vectorDocps, pathPDFTemp);
		} catch(FileNotFoundException fileNotFoundException) {
			fileNotFoundException.printStackTrace();
		} catch (IOException iOException) { 
			iOException.printStackTrace();
		} catch (Exception exception){ 	
			exception.printStackTrace();
		}
		
		return contenidoPDF;
	}

	
}
