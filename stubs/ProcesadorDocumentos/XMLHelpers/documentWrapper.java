/*
 * Reemplazo pequeño de la librería externa de ayuda XML ProcesadorDocumentos.XMLHelpers
 * (clase documentWrapper), que no se puede obtener. Escrito a partir de sus llamadas en el
 * programa, sobre el DOM del JDK, con solo los miembros que se usan.
 */
package ProcesadorDocumentos.XMLHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Envoltorio de un documento XML (BL, MFTO o configuración).
 * Los campos simples son atributos del elemento raíz [getAttribute]
 * y los contenedores son sus elementos hijos [getContainer].
 *
 */
public class documentWrapper {
	private Document documento;
	private Element raiz;

	/**
	 * Lee el documento desde un archivo. El archivo se lee como bytes,
	 * de modo que se respeta la codificación declarada (ISO-8859-1 de JAXB).
	 * @param p_archivo archivo XML
	 * @throws Exception si el archivo no existe o no es XML válido
	 */
	public documentWrapper(File p_archivo) throws Exception {
		InputStream in = new FileInputStream(p_archivo);
		try {
			InputSource fuente = new InputSource(in);
			fuente.setSystemId(p_archivo.toURI().toString());
			cargar(fuente);
		} finally {
			in.close();
		}
	}

	/**
	 * Lee el documento desde un texto XML (el que entrega el servicio o toXML()).
	 * El argumento es el XML mismo, nunca una ruta.
	 * @param p_xml texto XML
	 * @throws Exception si el texto no es XML válido
	 */
	public documentWrapper(String p_xml) throws Exception {
		// A leading BOM or blank before the declaration would make the parser fail.
		int i = 0;
		while (i < p_xml.length() && (p_xml.charAt(i) == '\uFEFF' || Character.isWhitespace(p_xml.charAt(i))))
			i++;
		cargar(new InputSource(new StringReader(p_xml.substring(i))));
	}

	private void cargar(InputSource p_fuente) throws Exception {
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		fabrica.setNamespaceAware(true);
		fabrica.setExpandEntityReferences(false);
		fabrica.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder lector = fabrica.newDocumentBuilder();
		// Errors reach the caller as exceptions only, without the parser's own console message.
		lector.setErrorHandler(new DefaultHandler());
		documento = lector.parse(p_fuente);
		raiz = documento.getDocumentElement();
	}

	/**
	 * Valor de un campo del documento (atributo de la raíz).
	 * @param p_nombre nombre del atributo
	 * @return el valor, o null si no existe
	 */
	public String getAttribute(String p_nombre) {
		if (!existAttribute(p_nombre))
			return null;
		return raiz.getAttribute(p_nombre);
	}

	/**
	 * Indica si la raíz tiene el atributo.
	 */
	public boolean existAttribute(String p_nombre) {
		return p_nombre != null && raiz.hasAttribute(p_nombre);
	}

	/**
	 * Crea o reemplaza un atributo de la raíz.
	 */
	public void setAttribute(String p_nombre, String p_valor) {
		raiz.setAttribute(p_nombre, p_valor == null ? "" : p_valor);
	}

	/**
	 * Tipo del documento: el atributo "tipo" de la raíz ("BL", "MFTO").
	 * @return el tipo, o "" si no existe
	 */
	public String getDocType() {
		return raiz.getAttribute("tipo");
	}

	/**
	 * Indica si la raíz tiene un contenedor (elemento hijo) con ese nombre exacto.
	 */
	public boolean existContainer(String p_nombre) {
		return ContainerItem.getHijo(raiz, p_nombre) != null;
	}

	/**
	 * Contenedor (elemento hijo de la raíz) con ese nombre exacto.
	 * @return el contenedor, o null si no existe
	 */
	public ContainerItem getContainer(String p_nombre) {
		Element hijo = ContainerItem.getHijo(raiz, p_nombre);
		return hijo == null ? null : new ContainerItem(hijo);
	}

	/**
	 * Documento completo como texto XML, incluidos los atributos agregados
	 * con setAttribute. Se vuelve a leer con documentWrapper(String).
	 * @return el XML, o "" si no se pudo serializar
	 */
	public String toXML() {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// Characters outside ISO-8859-1 are written as character references, so the text
			// matches its declaration if it is ever saved to a file.
			t.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
			t.setOutputProperty(OutputKeys.METHOD, "xml");
			StringWriter salida = new StringWriter();
			t.transform(new DOMSource(documento), new StreamResult(salida));
			return salida.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
