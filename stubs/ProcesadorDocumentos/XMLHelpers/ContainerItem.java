/*
 * Reemplazo pequeño de la librería externa de ayuda XML ProcesadorDocumentos.XMLHelpers
 * (clase ContainerItem), que no se puede obtener. Escrito a partir de sus llamadas en el
 * programa, sobre el DOM del JDK, con solo los miembros que se usan.
 */
package ProcesadorDocumentos.XMLHelpers;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;

import javax.xml.XMLConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Elemento de un documento XML: un contenedor o uno de sus items.
 * Los items de un contenedor son sus elementos hijos [getItems],
 * los campos de un item son sus atributos [getAttributes].
 *
 */
public class ContainerItem {
	private Element elemento;

	ContainerItem(Element p_elemento) {
		elemento = p_elemento;
	}

	/**
	 * Items del contenedor: un ContainerItem por cada elemento hijo, en el orden del documento.
	 * Con el contenedor vacío, nextElement() lanza NoSuchElementException.
	 */
	public Enumeration<ContainerItem> getItems() {
		return new Enumeration<ContainerItem>() {
			private Element siguiente = primerElemento(elemento.getFirstChild());

			public boolean hasMoreElements() {
				return siguiente != null;
			}

			public ContainerItem nextElement() {
				if (siguiente == null)
					throw new NoSuchElementException();
				Element actual = siguiente;
				siguiente = primerElemento(actual.getNextSibling());
				return new ContainerItem(actual);
			}
		};
	}

	/**
	 * Campos del item: sus atributos XML, nombre -> valor.
	 * Un campo ausente da null con get().
	 */
	public Properties getAttributes() {
		Properties campos = new Properties();
		NamedNodeMap atributos = elemento.getAttributes();
		for (int i = 0; i < atributos.getLength(); i++) {
			Attr a = (Attr) atributos.item(i);
			// Namespace declarations are not fields.
			if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(a.getNamespaceURI()))
				continue;
			campos.put(a.getName(), a.getValue());
		}
		return campos;
	}

	/**
	 * Indica si el item tiene un contenedor (elemento hijo) con ese nombre exacto.
	 */
	public boolean existContainer(String p_nombre) {
		return getHijo(elemento, p_nombre) != null;
	}

	/**
	 * Contenedor anidado del item (elemento hijo con ese nombre exacto).
	 * @return el contenedor, o null si no existe
	 */
	public ContainerItem getContainer(String p_nombre) {
		Element hijo = getHijo(elemento, p_nombre);
		return hijo == null ? null : new ContainerItem(hijo);
	}

	/**
	 * Primer elemento hijo de p_padre con ese nombre (sin prefijo), o null.
	 */
	static Element getHijo(Element p_padre, String p_nombre) {
		if (p_nombre == null)
			return null;
		for (Element e = primerElemento(p_padre.getFirstChild()); e != null; e = primerElemento(e.getNextSibling())) {
			String nombre = e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
			if (nombre.equals(p_nombre))
				return e;
		}
		return null;
	}

	/**
	 * El primer elemento desde p_nodo (incluido) entre sus hermanos, o null.
	 */
	private static Element primerElemento(Node p_nodo) {
		Node n = p_nodo;
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}
}
