/*
 * Gets document XML from an sms.soap.Start that is set up by passing the data-source arguments to
 * its main method. Both methods return a Hashtable with Long keys starting at 1. Any exception is
 * printed and leaves the table as it was at that point, possibly empty.
 */
package galrivel.util.docs;

import java.util.Hashtable;
import java.util.Vector;

import galrivel.generador.dto.DocumentoSecundarioDTO;

import sms.soap.Start;

public class XmlDAO {
	public static Hashtable getXMLDocImagen(String id_vb ,String host ,String[] parDBSource_2){
		Hashtable tabla = new Hashtable();
		try {		
			Start st =new Start();
			st.main(parDBSource_2);
			String xml_aprobados= st.getXMLDocAprobado(id_vb);
			int j=0;
			// Once the service call returns, key 1 holds the approved XML, or an empty string when
			// null or empty came back.
			if(xml_aprobados != null && !xml_aprobados.equals(""))
				tabla.put(new Long(++j), xml_aprobados);
			else{
				tabla.put(new Long(1), "");	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return tabla;
	}
	
	/**
	 * Trae los XMl de los BL (Documentos Secundarios a un MFTO) a partir del VB de un MFTO
	 **/
	public static Hashtable getXMLDocImagenBL(String[] parDBSource_2,String id_MFTO,String idTipoDoc,String rcest, String estMFTO){
		Hashtable tabla = new Hashtable();
		try {
		
			Start st =new Start();
			st.main(parDBSource_2);
			
			Vector vec_doc_sec=st.getBLxMFTO(id_MFTO,idTipoDoc,rcest,estMFTO);
			int j=0;
			// Each element read is cast to a Hashtable, and its ID and XML entries are copied into
			// a DocumentoSecundarioDTO stored under the next key.
			for (int i=1;i<=vec_doc_sec.size()/2;i++){
				j++;
				DocumentoSecundarioDTO dsDTO = new DocumentoSecundarioDTO();
				dsDTO.setIdDocumento((String)((Hashtable)vec_doc_sec.get(i)).get("ID"));
				dsDTO.setXml((String)((Hashtable)vec_doc_sec.get(i)).get("XML"));
				tabla.put(new Long(j),dsDTO);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return tabla;
	}
}
