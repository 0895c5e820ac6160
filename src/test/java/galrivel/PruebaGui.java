package galrivel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Apoyo de las pruebas de interfaz: el programa corre en el hilo de la interfaz y el guion de la
 * prueba en otro hilo, que actua sobre los controles con ui(...). Los MessageBox nativos se
 * contestan solos (SI, salvo que se pida otra respuesta) y su texto queda en mensajes().
 */
public class PruebaGui {
	private static final LinkedList<Integer> respuestas = new LinkedList<>();
	private static final List<String> mensajes = new ArrayList<>();

	/** Deja la instalacion de pruebas (directorio de trabajo) como recien copiada */
	public static void instalacionLimpia() throws IOException {
		for (String carpeta : new String[] { "mensajes", "contenedor", "log", "servidor" })
			borrar(Paths.get(carpeta));
		Path base = Paths.get(System.getProperty("basedir"));
		for (String carpeta : new String[] { "conf", "src/maritimo" }) {
			borrar(Paths.get(carpeta));
			try (Stream<Path> s = Files.walk(base.resolve(carpeta))) {
				for (Path p : (Iterable<Path>) s::iterator) {
					Path destino = Paths.get(carpeta).resolve(base.resolve(carpeta).relativize(p).toString());
					if (Files.isDirectory(p))
						Files.createDirectories(destino);
					else
						Files.copy(p, destino, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static void borrar(Path p) throws IOException {
		if (Files.exists(p))
			try (Stream<Path> s = Files.walk(p)) {
				s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
	}

	/**
	 * Corre el programa en este hilo (el de la interfaz) y el guion en otro; termina cuando
	 * ambos terminan y relanza el error del guion.
	 */
	public static void ejecutar(Runnable programa, Runnable guion) throws Throwable {
		Display display = Display.getDefault();
		contestarDialogos(display);
		Throwable[] error = new Throwable[1];
		Thread hilo = new Thread(() -> {
			try {
				guion.run();
			} catch (Throwable t) {
				error[0] = t;
				// Cierra todo para que el programa termine
				display.asyncExec(() -> {
					for (Shell s : display.getShells())
						s.dispose();
				});
			}
		});
		hilo.start();
		programa.run();
		hilo.join(60000);
		if (error[0] != null)
			throw error[0];
	}

	/** Respuestas (SWT.YES, SWT.NO) para los proximos MessageBox, en orden; despues, SI */
	public static void responder(Integer... r) {
		synchronized (respuestas) {
			respuestas.clear();
			respuestas.addAll(List.of(r));
		}
	}

	/** Textos de los MessageBox contestados hasta ahora */
	public static List<String> mensajes() {
		synchronized (mensajes) {
			return new ArrayList<>(mensajes);
		}
	}

	/** Un temporizador de la interfaz contesta cada dialogo de mensajes nativo visible */
	private static void contestarDialogos(Display display) {
		display.timerExec(150, new Runnable() {
			public void run() {
				if (display.isDisposed())
					return;
				long lista = GTK.gtk_window_list_toplevels();
				for (long l = lista; l != 0; l = OS.g_list_next(l)) {
					long w = OS.g_list_data(l);
					if (texto(OS.G_OBJECT_TYPE_NAME(w)).equals("GtkMessageDialog") && GTK.gtk_widget_get_visible(w)) {
						long[] t = new long[1];
						OS.g_object_get(w, Converter.wcsToMbcs("secondary-text", true), t, 0);
						int r;
						synchronized (respuestas) {
							r = respuestas.isEmpty() ? SWT.YES : respuestas.removeFirst();
						}
						synchronized (mensajes) {
							mensajes.add(texto(t[0]));
						}
						OS.g_signal_emit_by_name(w, Converter.wcsToMbcs("response", true), r);
					}
				}
				OS.g_list_free(lista);
				display.timerExec(150, this);
			}
		});
	}

	private static String texto(long p) {
		if (p == 0)
			return "";
		byte[] b = new byte[C.strlen(p)];
		C.memmove(b, p, b.length);
		return new String(b, java.nio.charset.StandardCharsets.UTF_8);
	}

	/** Ejecuta en el hilo de la interfaz y devuelve el resultado */
	public static <T> T ui(Callable<T> c) {
		Object[] r = new Object[2];
		Display.getDefault().syncExec(() -> {
			try {
				r[0] = c.call();
			} catch (Throwable t) {
				r[1] = t;
			}
		});
		if (r[1] instanceof RuntimeException)
			throw (RuntimeException) r[1];
		if (r[1] instanceof Error)
			throw (Error) r[1];
		if (r[1] != null)
			throw new RuntimeException((Throwable) r[1]);
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}

	public static void ui(Runnable r) {
		ui(() -> {
			r.run();
			return null;
		});
	}

	/** Para lo que abre una ventana que bloquea (otra ventana principal, un dialogo con open()) */
	public static void uiAsync(Runnable r) {
		Display.getDefault().asyncExec(r);
	}

	/** Espera hasta 15 s que se cumpla la condicion (evaluada en la interfaz) */
	public static void esperar(BooleanSupplier condicion) {
		long fin = System.currentTimeMillis() + 15000;
		while (!ui(() -> condicion.getAsBoolean())) {
			if (System.currentTimeMillis() > fin)
				throw new AssertionError("tiempo de espera agotado");
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Espera la ventana visible cuyo titulo contiene el texto y la devuelve */
	public static Shell ventana(String titulo) {
		Shell[] s = new Shell[1];
		esperar(() -> {
			for (Shell v : Display.getDefault().getShells())
				if (!v.isDisposed() && v.isVisible() && v.getText().contains(titulo))
					s[0] = v;
			return s[0] != null;
		});
		return s[0];
	}

	/** Controles de una clase dentro del compuesto, en orden de construccion */
	public static <T extends Control> List<T> controles(Composite raiz, Class<T> clase) {
		List<T> r = new ArrayList<>();
		for (Control c : raiz.getChildren()) {
			if (clase.isInstance(c))
				r.add(clase.cast(c));
			if (c instanceof Composite)
				r.addAll(controles((Composite) c, clase));
		}
		return r;
	}

	/** El boton con ese texto dentro del compuesto */
	public static Button boton(Composite raiz, String texto) {
		for (Button b : controles(raiz, Button.class))
			if (b.getText().equals(texto))
				return b;
		throw new AssertionError("no hay boton " + texto);
	}

	/** El enlace (Link) con ese texto ("Buscar Almacenista" para "<a>Buscar Almacenista</a>") */
	public static Link enlace(Composite raiz, String texto) {
		for (Link l : controles(raiz, Link.class))
			if (l.getText().equals("<a>" + texto + "</a>"))
				return l;
		throw new AssertionError("no hay enlace " + texto);
	}

	/** La entrada del menu de la ventana por su camino de textos, p. ej. ("&Actualizar", "Países") */
	public static MenuItem menu(Shell ventana, String... camino) {
		MenuItem[] items = ventana.getMenuBar().getItems();
		MenuItem r = null;
		for (String texto : camino) {
			r = null;
			for (MenuItem m : items)
				if (m.getText().equals(texto))
					r = m;
			if (r == null)
				throw new AssertionError("no hay menu " + texto);
			items = r.getMenu() == null ? new MenuItem[0] : r.getMenu().getItems();
		}
		return r;
	}

	/**
	 * Pulsa el control (buscado en la interfaz), espera el dialogo de ese titulo que abre, y lo
	 * cierra; devuelve los elementos de su primera lista (Combo)
	 */
	public static List<String> opciones(Supplier<? extends org.eclipse.swt.widgets.Widget> control, String titulo) {
		ui(() -> pulsar(control.get()));
		Shell d = ventana(titulo);
		return ui(() -> {
			List<String> r = List.of(controles(d, Combo.class).get(0).getItems());
			d.close();
			return r;
		});
	}

	/** Pulsa un boton (o cualquier control con escucha de seleccion) */
	public static void pulsar(org.eclipse.swt.widgets.Widget c) {
		c.notifyListeners(SWT.Selection, new Event());
	}
}
