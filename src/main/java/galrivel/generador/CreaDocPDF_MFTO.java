package galrivel.generador;

import java.io.ByteArrayOutputStream;
import java.util.List;

/** ESQUELETO TEMPORAL: lo reemplaza el generador del PDF del MFTO. */
public class CreaDocPDF_MFTO {
	public ByteArrayOutputStream creaDocumentoPDF(String tipoDocumento, String version, String rutaPDFFinal, List documentosSecundarios, String rutaPDFTemp) throws Exception { return new ByteArrayOutputStream(); }
}
