package galrivel.schema.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Paths;

import org.junit.Test;

import galrivel.operadores.schema.Documento;
import galrivel.operadores.schema.DocumentoType;
import galrivel.operadores.schema.ObjectFactory;

/**
 * GalrivelSchemaUtil.marshal con esquema: escribe el documento solo si el esquema lo acepta.
 */
public class GalrivelSchemaUtilTest {

	/** Una lista de operadores con un operador sin nombre (obligatorio en operadores.xsd) no se escribe */
	@Test
	public void operadorSinNombreNoSeEscribe() throws Exception {
		ObjectFactory fac = new ObjectFactory();
		DocumentoType.OperadoresType operadores = fac.createDocumentoTypeOperadoresType();
		DocumentoType.OperadoresType.OperadorType operador = fac.createDocumentoTypeOperadoresTypeOperadorType();
		operador.setValorId("76543210-3");
		operadores.getOperador().add(operador);
		Documento documento = fac.createDocumento();
		documento.setTipo("OPERADORES");
		documento.setVersion("1.0");
		documento.setOperadores(operadores);
		File archivo = new File("operadores-copia.xml");
		archivo.delete();
		String esquema = Paths.get(System.getProperty("basedir"), "src/main/xsd/operadores.xsd").toString();
		assertThrows(Exception.class, () -> new GalrivelSchemaUtil(documento, "galrivel.operadores.schema").marshal(archivo.getPath(), null, esquema));
		assertFalse(archivo.exists());
	}
}
