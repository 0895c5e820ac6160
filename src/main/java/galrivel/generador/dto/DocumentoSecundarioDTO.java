package galrivel.generador.dto;

/**
 * Documento secundario de un PDF: uno de los BL de un MFTO (GeneraDocumentoPDF_MFTO, XmlDAO) o el
 * MFTO de un BL (GeneraPDFDAO.generaPdfBL), con su XML y su Id servidor.
 */
public class DocumentoSecundarioDTO {
	
	private String tipoDocumento;
	private String versionDocumento;
	private String documentoSecundario;
	private String idDocumento;
	private String xml;
	
	/** tipo del documento: "BL" o "MFTO" */
	public String getTipoDocumento() {
		return tipoDocumento;
	}
	
	public void setTipoDocumento(String tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}
	
	/** version del formato del documento, ej. "1.0" */
	public String getVersionDocumento() {
		return versionDocumento;
	}
	
	public void setVersionDocumento(String versionDocumento) {
		this.versionDocumento = versionDocumento;
	}
	
	/** XML del documento, como lo entrega GeneraDocumentoPDF_MFTO y GeneraPDFDAO */
	public String getDocumentoSecundario() {
		return documentoSecundario;
	}
	
	public void setDocumentoSecundario(String documentoSecundario) {
		this.documentoSecundario = documentoSecundario;
	}
	
	/** Id servidor del documento */
	public String getIdDocumento() {
		return idDocumento;
	}
	
	public void setIdDocumento(String idDocumento) {
		this.idDocumento = idDocumento;
	}
	
	/** XML del documento, como lo entrega XmlDAO.getXMLDocImagenBL */
	public String getXml() {
		return xml;
	}
	
	public void setXml(String xml) {
		this.xml = xml;
	}
}
