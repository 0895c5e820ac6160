package galrivel;

import static galrivel.PruebaGui.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Apoyo de las pruebas de formularios: buscar los controles de un Campo, una Lista, un grupo o una
 * pestaña por el texto que ve el usuario, elegir en las listas y leer las grillas. Todo se llama
 * dentro de ui(...), salvo ventanaNueva.
 */
public class PruebaFormulario {

	/** El control que sigue a la n-esima etiqueta con ese texto (la caja de un Campo, la lista de una Lista) */
	public static Control junto(Composite raiz, String etiqueta, int n) {
		for (Label l : controles(raiz, Label.class))
			if (l.getText().equals(etiqueta) && n-- == 0) {
				Control[] hermanos = l.getParent().getChildren();
				for (int i = 0; i < hermanos.length - 1; i++)
					if (hermanos[i] == l)
						return hermanos[i + 1];
			}
		throw new AssertionError("no hay campo " + etiqueta);
	}

	/** La caja de texto del Campo de esa etiqueta */
	public static Text caja(Composite raiz, String etiqueta) {
		return (Text) junto(raiz, etiqueta, 0);
	}

	public static Group grupo(Composite raiz, String texto) {
		for (Group g : controles(raiz, Group.class))
			if (g.getText().equals(texto))
				return g;
		throw new AssertionError("no hay grupo " + texto);
	}

	/** El contenido de la pestaña de ese texto */
	public static Composite pestana(Composite raiz, String texto) {
		for (TabFolder f : controles(raiz, TabFolder.class))
			for (TabItem t : f.getItems())
				if (t.getText().equals(texto))
					return (Composite) t.getControl();
		throw new AssertionError("no hay pestaña " + texto);
	}

	/** Elige en la lista la entrada de ese texto (o que empieza con el) y avisa la seleccion */
	public static void elegir(Combo lista, String texto) {
		for (int i = 0; i < lista.getItemCount(); i++)
			if (lista.getItem(i).equals(texto) || lista.getItem(i).startsWith(texto)) {
				lista.select(i);
				lista.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new AssertionError("no hay " + texto + " en " + Arrays.toString(lista.getItems()));
	}

	/** Marca el boton de radio y avisa la seleccion, como un clic */
	public static void marcar(Button radio) {
		radio.setSelection(true);
		pulsar(radio);
	}

	/** Los textos de las columnas de la fila n de la primera grilla */
	public static List<String> fila(Composite raiz, int n) {
		TableItem item = controles(raiz, Table.class).get(0).getItem(n);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < item.getParent().getColumnCount(); i++)
			r.add(item.getText(i));
		return r;
	}

	public static int filas(Composite raiz) {
		return controles(raiz, Table.class).get(0).getItemCount();
	}

	/** Selecciona la fila n de la primera grilla, como un clic */
	public static void seleccionar(Composite raiz, int n) {
		Table t = controles(raiz, Table.class).get(0);
		t.select(n);
		Event e = new Event();
		e.item = t.getItem(n);
		t.notifyListeners(SWT.Selection, e);
	}

	/** Espera una ventana visible que no esta entre las dadas cuyo titulo contiene el texto */
	public static Shell ventanaNueva(String titulo, Shell... antes) {
		Shell[] s = new Shell[1];
		esperar(() -> {
			for (Shell v : Display.getDefault().getShells())
				if (!v.isDisposed() && v.isVisible() && v.getText().contains(titulo) && !List.of(antes).contains(v))
					s[0] = v;
			return s[0] != null;
		});
		return s[0];
	}
}
