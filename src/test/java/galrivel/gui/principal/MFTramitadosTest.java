package galrivel.gui.principal;

import static galrivel.PruebaGui.*;
import static galrivel.PruebaForm.grupo;
import static galrivel.PruebaForm.ventanaNueva;
import static galrivel.PruebaServicio.almacen;
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

/**
 * MFTOs tramitados. Principal conserva el id de la ultima ventana y las pruebas de esta clase
 * comparten la JVM, por eso cada prueba arranca con un codigo explicito: "1" (Archivo > Nuevo >
 * MFTO) o "3" (Ver > Tramitados > MFTO).
 */
public class MFTramitadosTest {

	@Before
	public void limpiar() throws Exception {
		instalacionLimpia();
	}

	/** La caja (Text) que sigue a la n-esima etiqueta con ese texto dentro de raiz */
	private static Text caja(Composite raiz, String etiqueta, int n) {
		for (Label l : controles(raiz, Label.class))
			if (l.getText().equals(etiqueta) && n-- == 0) {
				Control[] hermanos = l.getParent().getChildren();
				for (int i = 0; i < hermanos.length - 1; i++)
					if (hermanos[i] == l)
						return (Text) hermanos[i + 1];
			}
		throw new AssertionError("no hay campo " + etiqueta);
	}

	/** Llena en la ventana el MFTO de referencia ref (con dos items de itinerario) y lo envia */
	private static void enviar(Shell s, String ref) {
		ui(() -> {
			caja(s, "N° Referencia", 0).setText(ref);
			caja(s, "Viaje", 0).setText("V01");
			caja(s, "Sitio Atraque", 0).setText("CLVAP-S06");
			caja(s, "Nombre Nave", 0).setText("NAVE UNO");
			caja(s, "Registro Nave", 0).setText("9123456");
			caja(s, "Bandera", 0).setText("CL");
			Group par = grupo(s, "Participantes");
			caja(par, "Valor Id", 0).setText("11111111-1");
			caja(par, "Nombre", 0).setText("EMISOR");
			caja(par, "Valor Id", 1).setText("22222222-2");
			caja(par, "Nombre", 1).setText("AGENCIA");
			caja(grupo(s, "Locaciones"), "Pto. Desembarque", 0).setText("CLVAP");
		});
		for (String lugar : new String[] { "CLVAP", "PECLL" }) {
			ui(() -> pulsar(boton(grupo(s, "Itinerario"), "Agregar")));
			Shell item = ventana("Agregar item");
			ui(() -> {
				caja(item, "Lugar (cod. ONU)", 0).setText(lugar);
				caja(item, "Descripción", 0).setText(lugar);
				caja(item, "Fecha de Arribo", 0).setText("01-01-2030 10:00");
				caja(item, "Fecha de Zarpe", 0).setText("02-01-2030 10:00");
				pulsar(boton(item, "Agregar"));
			});
		}
		ui(() -> pulsar(boton(s, "Enviar")));
		assertTrue(mensajes().toString(), ui(() -> boton(s, "Ver Estado").getEnabled()));
	}

	/** "Ver Estado" del formulario: la ventana del MFTO tramitado que abre */
	private static Shell verEstado(Shell form, Shell... antes) {
		uiAsync(() -> pulsar(boton(form, "Ver Estado")));
		return ventanaNueva("MFTO Tramitado", antes);
	}

	/** Las columnas Referencia, Estado y MFTO de la fila de la grilla */
	private static List<String> fila(Shell s, int n) {
		return ui(() -> {
			Table t = controles(s, Table.class).get(0);
			return List.of(t.getItem(n).getText(1), t.getItem(n).getText(2), t.getItem(n).getText(4));
		});
	}

	private static void seleccionar(Shell s, int n) {
		ui(() -> {
			Table t = controles(s, Table.class).get(0);
			t.select(n);
			t.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** El numero de aceptacion que el servicio dio al MFTO ref */
	private static String aceptacion(String ref) {
		for (Properties p : almacen())
			if (p.getProperty("tpDoc").equals("MFTO") && p.getProperty("nroRef").equals(ref) && !p.getProperty("nroAceptacion").equals("---"))
				return p.getProperty("nroAceptacion");
		throw new AssertionError("sin aceptacion " + ref);
	}

	private static void cerrar(Shell... s) {
		for (Shell v : s)
			ui(() -> v.close());
	}

	private static void arrancar(String... codigo) {
		Principal.setModo("mfto");
		Principal.main(codigo);
	}

	/**
	 * Un MFTO enviado desde el formulario: "Ver Estado" lo muestra ACEPTADO con su numero de
	 * aceptacion, y la lista de MFTOs tramitados lo encuentra por fecha
	 */
	@Test
	public void verEstadoYBuscarPorFecha() throws Throwable {
		ejecutar(() -> arrancar("3", "0", "0"), () -> {
			Shell lista = ventana("MFTOs Tramitados");
			uiAsync(() -> pulsar(menu(lista, "&Archivo", "&Nuevo", "MFTO")));
			Shell form = ventana("- MFTO ");
			enviar(form, "MF-EST-1");
			Shell estado = verEstado(form);
			assertEquals(List.of("MF-EST-1", "ACEPTADO (I)", aceptacion("MF-EST-1")), fila(estado, 0));
			cerrar(estado);

			ui(() -> pulsar(boton(lista, "Buscar")));
			Shell buscar = ventana("Buscar");
			ui(() -> {
				for (String radio : new String[] { "Búsqueda Global (máx. 7 días)", "Estado" }) {
					boton(buscar, radio).setSelection(true);
					pulsar(boton(buscar, radio));
				}
				pulsar(boton(buscar, "Aceptar"));
			});
			assertEquals(List.of("MF-EST-1", "ACEPTADO (I)"), fila(lista, 0).subList(0, 2));
			cerrar(lista);
		});
	}

	/**
	 * "Modificar" abre el formulario "(Modificación)" con el numero de aceptacion y la referencia,
	 * y enviarlo deja el MFTO ACEPTADO (M)
	 */
	@Test
	public void modificar() throws Throwable {
		ejecutar(() -> arrancar("1"), () -> {
			Shell form = ventana("- MFTO ");
			enviar(form, "MF-MOD-1");
			Shell estado = verEstado(form);
			seleccionar(estado, 0);
			uiAsync(() -> pulsar(boton(estado, "Modificar")));
			Shell mod = ventana("(Modificación)");
			String acep = aceptacion("MF-MOD-1");
			assertEquals(acep, ui(() -> caja(mod, "N° Aceptación", 0).getText()));
			assertEquals("MF-MOD-1", ui(() -> caja(mod, "N° Referencia", 0).getText()));
			// una modificacion exige el motivo (tipo MOT, primero de la lista)
			ui(() -> pulsar(boton(grupo(mod, "Observaciones"), "Agregar")));
			Shell motivo = ventana("Agregar Observación");
			ui(() -> {
				caja(motivo, "Contenido", 0).setText("CAMBIO DE VIAJE");
				pulsar(boton(motivo, "Agregar"));
			});
			ui(() -> pulsar(boton(mod, "Enviar")));
			Shell estado2 = verEstado(mod, estado);
			assertEquals(List.of("MF-MOD-1", "ACEPTADO (M)", acep), fila(estado2, 0));
			cerrar(estado2, estado, form);
		});
	}

	/**
	 * Un MFTO con un BL aceptado que lo referencia queda CONFORMADO: "Aclarar" abre el formulario
	 * "(Aclaración)" con los cinco argumentos de un MFTO, y "Ver" el formulario de solo lectura del
	 * MFTO con su referencia.
	 */
	@Test
	public void aclararYVerAbrenElFormularioMFTO() throws Throwable {
		ejecutar(() -> arrancar("1"), () -> {
			Shell form = ventana("- MFTO ");
			enviar(form, "MF-ACL-1");
			try {
				new File("mensajes").mkdirs();
				java.nio.file.Files.writeString(new File("mensajes/SNA-BL-1.0-BL-ACL-1.xml").toPath(),
						"<Documento tipo=\"BL\" version=\"1.0\" numero-referencia=\"BL-ACL-1\" tipo-accion=\"I\">"
						+ "<Referencias><referencia tipo-referencia=\"REF\" numero=\"" + aceptacion("MF-ACL-1") + "\"/></Referencias></Documento>");
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			assertEquals(1, new sms.soap.Start().procesaMensajes(null));
			Shell estado = verEstado(form);
			assertEquals("CONFORMADO", fila(estado, 0).get(1));
			seleccionar(estado, 0);
			assertTrue(ui(() -> boton(estado, "Aclarar").getEnabled()));
			uiAsync(() -> pulsar(boton(estado, "Aclarar")));
			Shell acl = ventana("(Aclaración)");
			assertEquals(aceptacion("MF-ACL-1"), ui(() -> caja(acl, "N° Aceptación", 0).getText()));
			assertEquals("MF-ACL-1", ui(() -> caja(acl, "N° Referencia", 0).getText()));
			cerrar(acl);
			uiAsync(() -> pulsar(boton(estado, "Ver")));
			Shell ver = ventanaNueva("- MFTO ", form, estado);
			assertEquals("MF-ACL-1", ui(() -> caja(ver, "N° Referencia", 0).getText()));
			cerrar(ver, estado, form);
		});
	}

	/** "Anular" envia, con el numero de aceptacion, una anulacion de tipo MFTO que el servicio acepta */
	@Test
	public void anularEnviaUnaAnulacionDeMFTO() throws Throwable {
		ejecutar(() -> arrancar("1"), () -> {
			Shell form = ventana("- MFTO ");
			enviar(form, "MF-ANU-1");
			Shell estado = verEstado(form);
			seleccionar(estado, 0);
			ui(() -> pulsar(boton(estado, "Anular")));
			Shell anular = ventana("Anular MFTO");
			assertEquals(aceptacion("MF-ANU-1"), ui(() -> caja(anular, "Nro. Aceptación:", 0).getText()));
			ui(() -> {
				caja(anular, "Motivo:", 0).setText("Enviado por error");
				pulsar(boton(anular, "Aceptar"));
			});
			Properties n = almacen().get(1);
			assertEquals(List.of("MFTO", "N", "anu"), List.of(n.getProperty("tpDoc"), n.getProperty("tipoAccion"), n.getProperty("codEstado")));
			assertEquals("anu", almacen().get(0).getProperty("codEstado"));
			cerrar(estado, form);
		});
	}
}
