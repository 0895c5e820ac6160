package galrivel.gui.principal;

import static galrivel.PruebaForm.*;
import static galrivel.PruebaGui.*;
import static galrivel.PruebaServicio.*;
import static org.junit.Assert.*;

import java.io.File;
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

	/**
	 * Un BL de salida con puerto de embarque nacional y desembarque en Arica (CLARI) y su unica
	 * observacion de tipo 08 pasa la regla de Observaciones al enviar: se escribe el documento.
	 */
	@Test
	public void enviarSalidaAricaConObservacion08() throws Throwable {
		String xml = bl("BL0001", null).replace("sentido-operacion=\"I\"", "sentido-operacion=\"S\"")
				.replace("codigo=\"ARBUE\" descripcion=\"BUENOS AIRES\"", "codigo=\"CLVAP\" descripcion=\"VALPARAISO\"")
				.replace("nombre=\"PD\" codigo=\"CLVAP\" descripcion=\"VALPARAISO\"", "nombre=\"PD\" codigo=\"CLARI\" descripcion=\"ARICA\"")
				.replace("</Documento>", "<Observaciones><observacion nombre=\"08\" contenido=\"CARGA EN TRANSITO\"/></Observaciones></Documento>");
		abrir(xml, s -> {
			ui(() -> pulsar(boton(s, "Enviar")));
			assertTrue(mensajes().toString(), new File("contenedor/backup/SNA-BL-1.0-BL0001-[].xml").isFile());
		});
	}

	/**
	 * Un contenedor guardado sin peso se abre igual, con el peso en blanco, y tambien los que le
	 * siguen; Guardar Copia lo rechaza por su peso.
	 */
	@Test
	public void contenedorSinPesoSeAbreYSeRechazaAlGuardar() throws Throwable {
		String xml = bl("BL0001", null).replace("peso-bruto=\"1500.000\" unidad-peso=\"KGM\"/>",
				"peso-bruto=\"1500.000\" unidad-peso=\"KGM\"><Contenedores>"
						+ "<contenedor sigla=\"AAAU\" numero=\"123456\" digito=\"7\" nombre-operador=\"OP\"/>"
						+ "<contenedor sigla=\"BBBU\" numero=\"654321\" digito=\"1\" peso=\"100\" nombre-operador=\"OP\"/>"
						+ "</Contenedores></item>");
		abrir(xml, s -> {
			List<List<String>> cnts = ui(() -> filas(tabla(s, "Contenedores")));
			assertEquals(2, cnts.size());
			assertEquals(List.of("1", "1", "AAAU", "123456", "7", "", "", ""), cnts.get(0).subList(0, 8));
			assertEquals(List.of("1", "2", "BBBU", "654321", "1", "", "", "100"), cnts.get(1).subList(0, 8));
			assertEquals("El formato del Peso del Contenedor [1] - Item [1] es inválido", guardar(s));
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
