package galrivel.util.docs;

/** ESQUELETO TEMPORAL: lo reemplaza el PDF del BL. */
public class DocumentoBL {
	public void generaDocumentoPDF(bl.schema.Documento doc, String nombre, String[] sms, String rutaFinal, String numDoc, String idDoc, String inst, String versionDoc, String rutaTmp) throws Exception {}
}
