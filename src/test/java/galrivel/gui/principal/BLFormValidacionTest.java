package galrivel.gui.principal;

import static galrivel.PruebaForm.*;
import static galrivel.PruebaGui.*;
import static galrivel.PruebaServicio.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

/**
 * Formulario del BL: las reglas de sus create() al guardar copia, en un BL guardado abierto con
 * Archivo > Abrir (codigo "2").
 */
public class BLFormValidacionTest {

	private static final DateTimeFormatter DD_MM_YYYY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

	@Before
	public void limpiar() throws Exception {
		instalacionLimpia();
		Principal.setModo("bl");
		Principal.setOffLine(false);
	}

	/** Abre el BL guardado xml en su formulario (codigo "2") y corre el guion, que recibe la ventana */
	private static void abrir(String xml, java.util.function.Consumer<Shell> guion) throws Throwable {
		File f = escribir(new File("abierto.xml"), xml);
		ejecutar(() -> Principal.main(new String[] { "2", f.getPath() }), () -> {
			Shell s = ventana("BL");
			guion.accept(s);
			ui(() -> s.close());
		});
	}

	/** Si el programa tiene abierto el archivo (Linux: /proc/self/fd) */
	private static boolean abierto(File f) throws IOException {
		for (File fd : new File("/proc/self/fd").listFiles())
			if (fd.getCanonicalPath().equals(f.getCanonicalPath()))
				return true;
		return false;
	}

	/** Pulsa Guardar Copia y devuelve el ultimo mensaje que mostro */
	private static String guardar(Shell s) {
		ui(() -> pulsar(boton(s, "Guardar Copia")));
		List<String> m = mensajes();
		return m.isEmpty() ? "" : m.get(m.size() - 1);
	}

	/**
	 * Las reglas de galrivel.util.Util en los create() que corren al guardar, en su orden: la
	 * emision posterior a la presentacion (Fechas), un RUT invalido (Participantes) y un peso de
	 * item con 4 decimales (Items) se rechazan con su aviso y no se escribe copia; corregidos, se
 * guarda.
	 */
	@Test
	public void guardarRechazaFechaRutYPesoInvalidos() throws Throwable {
		abrir(bl("BL0001", null).replace("peso-bruto=\"1500.000\"", "peso-bruto=\"1500.1234\""), s -> {
			ui(() -> caja(grupo(s, "Fechas"), "Emisión").setText(LocalDate.now().plusDays(1).format(DD_MM_YYYY)));
			assertEquals("La Fecha de Emisión debe ser MENOR que la Fecha de Presentación", guardar(s));
			ui(() -> {
				caja(grupo(s, "Fechas"), "Emisión").setText(LocalDate.now().format(DD_MM_YYYY));
				caja(pestana(s, "Consignatario"), "Valor Id").setText("12345678-9");
			});
			assertEquals("El Rut de Consignatario es Inválido", guardar(s));
			ui(() -> caja(pestana(s, "Consignatario"), "Valor Id").setText("12345678-5"));
			assertEquals("El formato del Peso del Item [1] es inválido", guardar(s));
			assertFalse(new File("contenedor/backup").exists() && new File("contenedor/backup").list().length > 0);
			ui(() -> {
				marcar(tabla(s, "Items"), 0);
				pulsar(enlace(grupo(s, "Items"), "Modificar"));
			});
			Shell item = ventana("Modificar Item");
			ui(() -> {
				escribir(item, "Peso", "1500.123");
				pulsar(boton(item, "Modificar"));
			});
			assertEquals("El BL BL0001 ha sido creado en [contenedor/backup]", guardar(s));
		});
	}

	/** Guardar Copia deja la copia escrita y cerrada: el programa no la tiene abierta */
	@Test
	public void guardarDejaLaCopiaCerrada() throws Throwable {
		File copia = new File("contenedor/backup/SNA-BL-1.0-BL0001-[].xml");
		abrir(bl("BL0001", null), s -> {
			assertFalse(ui(() -> {
				pulsar(boton(s, "Guardar Copia"));
				return abierto(copia);
			}));
			assertTrue(mensajes().toString(), mensajes().contains("El BL BL0001 ha sido creado en [contenedor/backup]"));
		});
	}
}
