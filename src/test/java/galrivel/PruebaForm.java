package galrivel;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Apoyo para llenar y leer los formularios (se llama dentro de ui(...)): los Campo, AreaText y
 * Lista crean su etiqueta y, a continuacion, su caja o lista, asi que el control se encuentra por el
 * texto de la etiqueta que lo precede.
 */
public class PruebaForm {

	/** El grupo con ese titulo dentro del compuesto */
	public static Group grupo(Composite raiz, String titulo) {
		for (Group g : PruebaGui.controles(raiz, Group.class))
			if (g.getText().equals(titulo))
				return g;
		throw new AssertionError("no hay grupo " + titulo);
	}

	/** El primer control de esa clase que sigue a la etiqueta con ese texto */
	public static <T extends Control> T tras(Composite raiz, String etiqueta, Class<T> clase) {
		List<Control> todos = PruebaGui.controles(raiz, Control.class);
		for (int i = 0; i < todos.size(); i++)
			if (todos.get(i) instanceof Label && ((Label) todos.get(i)).getText().equals(etiqueta))
				for (int j = i + 1; j < todos.size(); j++)
					if (clase.isInstance(todos.get(j)))
						return clase.cast(todos.get(j));
		throw new AssertionError("no hay " + clase.getSimpleName() + " tras " + etiqueta);
	}

	public static Text caja(Composite raiz, String etiqueta) {
		return tras(raiz, etiqueta, Text.class);
	}

	/**
	 * Escribe el texto en la caja. Las escuchas Verify que solo dejan pasar digitos tecleados
	 * rechazan un setText (llega sin caracter): se apartan mientras se escribe.
	 */
	public static void escribir(Composite raiz, String etiqueta, String texto) {
		Text t = caja(raiz, etiqueta);
		Listener[] verificar = t.getListeners(SWT.Verify);
		for (Listener l : verificar)
			t.removeListener(SWT.Verify, l);
		t.setText(texto);
		for (Listener l : verificar)
			t.addListener(SWT.Verify, l);
	}

	/** Elige el valor en la lista y avisa la seleccion, como el usuario */
	public static void elegir(Combo lista, String valor) {
		int i = lista.indexOf(valor);
		if (i < 0)
			throw new AssertionError("la lista no tiene " + valor);
		lista.select(i);
		lista.notifyListeners(SWT.Selection, new Event());
	}

	public static void elegir(Composite raiz, String etiqueta, String valor) {
		elegir(tras(raiz, etiqueta, Combo.class), valor);
	}

	/** Marca la fila como un clic del usuario (las grillas dejan marcada solo esa fila) */
	public static void marcar(Table t, int fila) {
		TableItem item = t.getItem(fila);
		item.setChecked(true);
		Event e = new Event();
		e.item = item;
		t.notifyListeners(SWT.Selection, e);
	}

	/** Selecciona la fila como un clic del usuario (grillas sin casillas) */
	public static void seleccionar(Table t, int fila) {
		t.select(fila);
		Event e = new Event();
		e.item = t.getItem(fila);
		t.notifyListeners(SWT.Selection, e);
	}

	/** Marca el boton de radio como un clic del usuario */
	public static void marcar(Button radio) {
		radio.setSelection(true);
		radio.notifyListeners(SWT.Selection, new Event());
	}

	/** El contenido de la pestaña con ese titulo */
	public static Composite pestana(Composite raiz, String titulo) {
		for (TabFolder f : PruebaGui.controles(raiz, TabFolder.class))
			for (TabItem t : f.getItems())
				if (t.getText().equals(titulo))
					return (Composite) t.getControl();
		throw new AssertionError("no hay pestaña " + titulo);
	}

	/**
	 * Espera una ventana visible, que no esta entre las dadas, cuyo titulo contiene el texto (se
	 * llama fuera de ui)
	 */
	public static Shell ventanaNueva(String titulo, Shell... antes) {
		Shell[] s = new Shell[1];
		PruebaGui.esperar(() -> {
			for (Shell v : Display.getDefault().getShells())
				if (!v.isDisposed() && v.isVisible() && v.getText().contains(titulo) && !List.of(antes).contains(v))
					s[0] = v;
			return s[0] != null;
		});
		return s[0];
	}

	/** Textos de cada fila de la tabla */
	public static List<List<String>> filas(Table t) {
		List<List<String>> r = new ArrayList<>();
		for (TableItem item : t.getItems()) {
			List<String> fila = new ArrayList<>();
			for (int c = 0; c < t.getColumnCount(); c++)
				fila.add(item.getText(c));
			r.add(fila);
		}
		return r;
	}

	/** La tabla (unica) del grupo con ese titulo, sin las de sus grupos interiores */
	public static Table tabla(Composite raiz, String titulo) {
		for (Control c : grupo(raiz, titulo).getChildren())
			if (c instanceof Table)
				return (Table) c;
		throw new AssertionError("no hay tabla en " + titulo);
	}

	/** Valida el archivo contra un esquema de src/main/xsd (lanza si no es valido) */
	public static void validar(File archivo, String esquema) throws Exception {
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(Paths.get(System.getProperty("basedir"), "src/main/xsd", esquema).toFile())
				.newValidator().validate(new StreamSource(archivo));
	}
}
