package galrivel.gui.principal;

import static galrivel.PruebaForm.*;
import static galrivel.PruebaGui.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

public class InicioTest {

	@Before
	public void limpiar() throws Exception {
		instalacionLimpia();
	}

	private static List<String> menus(Shell s) {
		List<String> r = new ArrayList<>();
		for (MenuItem m : s.getMenuBar().getItems())
			r.add(m.getText());
		return r;
	}

	/** El emisor de conf/emisor.xml en la pestaña Emisor del documento nuevo */
	private static String emisor(Shell s) {
		return ui(() -> caja(pestana(grupo(s, "Participantes"), "Emisor"), "Nombre").getText());
	}

	/**
	 * El arranque abre la ventana principal con version, usuario y tipo, y el MFTO nuevo con el
	 * emisor de conf/emisor.xml; Salir la cierra
	 */
	@Test
	public void arrancaEnLineaYSale() throws Throwable {
		ejecutar(() -> Inicio.main(new String[] { "mfto", "false" }), () -> {
			Shell s = ventana("SIDEMAR");
			assertEquals("SIDEMAR 1.0 - [usuario: operador] - MFTO ", ui(() -> s.getText()));
			assertEquals(List.of("&Archivo", "&Ver", "&Actualizar", "&Mantener", "&?"), ui(() -> menus(s)));
			assertEquals("AGENCIA MARITIMA UNO LTDA.", emisor(s));
			ui(() -> {
				MenuItem archivo = s.getMenuBar().getItem(0);
				MenuItem salir = archivo.getMenu().getItem(archivo.getMenu().getItemCount() - 1);
				assertEquals("Salir", salir.getText());
				pulsar(salir);
			});
		});
		assertTrue(mensajes().toString(), mensajes().contains("¿Está seguro de Salir del Sistema?"));
	}

	/** Fuera de linea solo quedan Archivo y ?; el BL nuevo trae el emisor de conf/emisor.xml */
	@Test
	public void arrancaFueraDeLinea() throws Throwable {
		ejecutar(() -> Inicio.main(new String[] { "bl", "true" }), () -> {
			Shell s = ventana("SIDEMAR");
			assertTrue(ui(() -> s.getText()).contains("(fuera de línea) - [usuario: operador] - BL"));
			assertEquals(List.of("&Archivo", "&?"), ui(() -> menus(s)));
			assertEquals("AGENCIA MARITIMA UNO LTDA.", emisor(s));
			ui(() -> s.close());
		});
	}

	/** Sin conf/privados.xml la ventana principal se abre igual, sin usuario en el titulo */
	@Test
	public void arrancaSinConfiguracion() throws Throwable {
		Files.delete(Paths.get("conf/privados.xml"));
		ejecutar(() -> Inicio.main(new String[] { "bl", "false" }), () -> {
			Shell s = ventana("SIDEMAR");
			assertEquals("SIDEMAR 1.0 - [usuario: ] - BL ", ui(() -> s.getText()));
			ui(() -> s.close());
		});
	}
}
