/*
 * Exercises Mantener > Operadores from the main window in bl mode. An operator added there shows
 * up in the BL's Buscar Almacenista and fills the form, and it is gone again after Eliminar. In
 * the Representante list, a change is written to rep.xml only when it passes the RUT and
 * unique-name checks. Widgets are found by position through controles, so the order of text boxes
 * and combos in the maintenance window decides which field each step fills.
 */
package galrivel.gui.mantencion;

import static galrivel.PruebaGui.*;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;

import galrivel.gui.principal.Inicio;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

public class MantOpActionTest {

	@Before
	public void limpiar() throws Exception {
		instalacionLimpia();
	}

	/** Mantener > Operadores de la ventana principal */
	private static Shell mantOp(Shell principal) {
		ui(() -> pulsar(menu(principal, "&Mantener", "Operadores")));
		return ventana("Mantención de Operadores");
	}

	/** Cajas de texto: en la mantencion, Nombre, Valor Id, Dirección, Ciudad y Cód. Almacén */
	private static List<Text> cajas(Composite c) {
		// The tests index this list by position, so adding or reordering a Text in the window
		// shifts every c.get(n) below.
		return controles(c, Text.class);
	}

	private static List<String> textos(Composite c) {
		return cajas(c).stream().map(Text::getText).collect(Collectors.toList());
	}

	/** Un almacenista agregado aparece en "Buscar Almacenista" del BL y llena sus datos; eliminado, ya no */
	@Test
	public void agregaYEliminaAlmacenista() throws Throwable {
		String nuevo = "ALMACEN DE PRUEBA LTDA.";
		ejecutar(() -> Inicio.main(new String[] { "bl", "false" }), () -> {
			Shell principal = ventana("SIDEMAR");
			// The options taken before the add give the index the new operator should have: with 3
			// existing entries it should sit at index 3, the end of the combo.
			List<String> antes = opciones(() -> enlace(principal, "Buscar Almacenista"), "Búsqueda de Almacenista");
			Shell m = mantOp(principal);
			ui(() -> {
				List<Text> c = cajas(m);
				c.get(0).setText(nuevo);
				c.get(1).setText("12.345.678-5");
				c.get(2).setText("AV. PRAT 10");
				c.get(4).setText("A-09");
				pulsar(boton(m, "Agregar"));
				m.close();
			});
			ui(() -> pulsar(enlace(principal, "Buscar Almacenista")));
			Shell b = ventana("Búsqueda de Almacenista");
			ui(() -> {
				Combo ops = controles(b, Combo.class).get(0);
				assertEquals(nuevo, ops.getItem(antes.size()));
				ops.select(antes.size());
				pulsar(boton(b, "Aceptar"));
				assertTrue(textos(principal).containsAll(List.of(nuevo, "12345678-5", "A-09")));
			});
			Shell m2 = mantOp(principal);
			ui(() -> {
				// Combo 0 chooses the list and combo 1 the operator within it, and pulsar fires
				// the selection so the boxes load that operator before Eliminar.
				Combo ops = controles(m2, Combo.class).get(1);
				ops.select(ops.indexOf(nuevo));
				pulsar(ops);
				pulsar(boton(m2, "Eliminar"));
				m2.close();
			});
			assertEquals(antes, opciones(() -> enlace(principal, "Buscar Almacenista"), "Búsqueda de Almacenista"));
			ui(() -> principal.close());
		});
		assertTrue(mensajes().contains("¿Está seguro de Eliminar el Operador [ " + nuevo + " ]?"));
	}

	/**
	 * Modificar en otra lista (Representante) reescribe su archivo; un RUT inválido o el nombre de
	 * otro operador no se guardan, y conservar el propio nombre sí
	 */
	@Test
	public void modificaRepresentante() throws Throwable {
		Path rep = Paths.get("src/maritimo/util/properties/rep.xml");
		String original = Files.readString(rep, ISO_8859_1);
		ejecutar(() -> Inicio.main(new String[] { "bl", "false" }), () -> {
			Shell principal = ventana("SIDEMAR");
			Shell m = mantOp(principal);
			ui(() -> {
				Combo listas = controles(m, Combo.class).get(0);
				// Combo.select does not send a selection event, so pulsar is needed to load the
				// second list, Representante.
				listas.select(1);
				pulsar(listas);
				List<Text> c = cajas(m);
				// By module 11, 77111222 weighted 2,3,4,5,6,7,2,3 from the right gives 71, and 71
				// mod 11 = 5, so the check digit is 11 − 5 = 6. 77111222-5 fails the check and
				// 77.111.222-6 passes, leaving the duplicate name to block the second Modificar.
				c.get(1).setText("77111222-5");
				pulsar(boton(m, "Modificar"));
				c.get(1).setText("77.111.222-6");
				c.get(0).setText(controles(m, Combo.class).get(1).getItem(1));
				pulsar(boton(m, "Modificar"));
			});
			// The file is read inside ui so the read comes after both Modificar handlers, and it
			// must still equal the text from before the edit.
			assertEquals(original, ui(() -> Files.readString(rep, ISO_8859_1)));
			ui(() -> {
				List<Text> c = cajas(m);
				// Keeping item 0's name must not trigger the duplicate-name check, so this
				// Modificar, with the new address, is the one that gets saved.
				c.get(0).setText(controles(m, Combo.class).get(1).getItem(0));
				c.get(2).setText("BLANCO 1700");
				pulsar(boton(m, "Modificar"));
				m.close();
			});
			ui(() -> principal.close());
		});
		assertTrue(mensajes().containsAll(List.of("El Valor Id debe ser un RUT válido", "Ya existe un Operador con ese Nombre")));
		String xml = Files.readString(rep, ISO_8859_1);
		assertTrue(xml, xml.contains("direccion=\"BLANCO 1700\"") && !xml.contains("BLANCO 1623"));
	}
}
