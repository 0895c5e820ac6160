package galrivel.generador.dto;

/** ESQUELETO TEMPORAL: lo reemplaza el DTO de documento secundario. */
public class DocumentoSecundarioDTO {
	public void setTipoDocumento(String s) {}
	public void setVersionDocumento(String s) {}
	public void setDocumentoSecundario(String s) {}
	public void setIdDocumento(String s) {}
	public void setXml(String s) {}
}
