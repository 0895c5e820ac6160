package galrivel.util.docs;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import galrivel.generador.dto.DocumentoSecundarioDTO;

/**
 * Fetches document XML by identifier and packages it for PDF generation.
 */
public class GeneraPDFDAO {	

	/**
	 * Returns Long 1 mapped to the master XML ("" when there is none), and Long 2 mapped to a
	 * one-element list holding the feeder as an MFTO secondary document of version vrMFTO.
	 */
	public Hashtable generaPdfBL(String idDocMaster, 
								 String inst, 
								 String idDocFeeder, 
								 String vrMFTO,
								 String[] mat) throws Exception  {
		Hashtable hashDocsRESPBL  = new Hashtable();
	 	Hashtable rutaDocsMFTOBL  = new Hashtable();		
		Hashtable secBLFMasterXML = getXML(idDocMaster, inst, mat);
		boolean er = false;
		if (secBLFMasterXML.size() < 1)
			er = true;
		// Hashtable rejects null values: a master with no XML, for example a blank id, gets "".
		hashDocsRESPBL.put(new Long(1), 
						   er ? "" : (String)secBLFMasterXML.get(new Long(1)));
		
		List listSec                = new LinkedList();		
		DocumentoSecundarioDTO docSecundario = new DocumentoSecundarioDTO();
		
	 	rutaDocsMFTOBL        = new Hashtable();
	 	rutaDocsMFTOBL        = getXML(idDocFeeder,
					 	   		             inst, 
					 	   		             mat);
			docSecundario.setTipoDocumento("MFTO");
			docSecundario.setVersionDocumento(vrMFTO);				
			// A blank feeder id gives an empty table, so the DTO receives a null document.
			docSecundario.setDocumentoSecundario((String)rutaDocsMFTOBL.get(new Long(1)));				
			docSecundario.setIdDocumento(idDocFeeder);				
		
		listSec.add(docSecundario);
		docSecundario = null;
		
		if (rutaDocsMFTOBL.size() < 1) 
			er = true;
		else
			er = false;
		
		hashDocsRESPBL.put(new Long("2"),listSec);
		
		return hashDocsRESPBL;
	}
	
	/**
	 * Only the master XML is returned, under key Long 1; "" when there is none, as in generaPdfBL.
	 */
	public Hashtable generaPdfMFTO(String idDocMaster, 
								   String inst, 
								   String idDocFeeder, 
								   String vrBL, 
								   String tipomfto,
								   String[] mat, 
								   String idDocRespuestaMFTO,
								   String vrMRNRespuesta) throws Exception  {
		Hashtable hashDocsRESPMFTO = new Hashtable();
		Hashtable rutaDocsMFTO     = new Hashtable();
		
		Hashtable secMFTOXML  = getXML(idDocMaster,
						               inst,
						               mat);
		boolean er = false;
		if (secMFTOXML.size() < 1)
			er = true;
		hashDocsRESPMFTO.put(new Long(1), 
							 er ? "" : (String)secMFTOXML.get(new Long(1)));
		
		return hashDocsRESPMFTO;
	}	

	/**
	 * A blank docName skips the lookup and returns an empty table. An empty inst defaults to "1".
	 * A null docName or inst throws NullPointerException.
	 */
	public Hashtable getXML(String docName, 
							String inst, 
							String[] mat) {
		Hashtable  tabla            = new Hashtable();
		if (!docName.trim().equals("")){	
			if (inst.equals(""))
				inst = "1";
			tabla = XmlDAO.getXMLDocImagen(docName, inst, mat);
		}
		return tabla;
	}
	
	public Hashtable getXMLBLxMFTO(String[] mat, 
			 					      String bl, 
			 					      String inst, 
			 					      String tipoDocumento, 
			 					      String versionDocumento) {
		return XmlDAO.getXMLDocImagenBL(mat, bl, inst, tipoDocumento, versionDocumento);
	}

	public static void main(String[] args) {
	}
}
