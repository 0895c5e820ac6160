package bl.gui.componentes;

import static galrivel.PruebaForm.*;
import static galrivel.PruebaGui.*;
import static galrivel.PruebaServicio.*;
import static org.junit.Assert.*;

import galrivel.gui.principal.Principal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

/**
 * Items del BL: la busqueda del tipo de bulto de un item (Agregar > Buscar > TPBulto), en un BL
 * nuevo (Archivo > Nuevo > BL, codigo "1").
 */
public class ItemsTest {

	@Before
	public void limpiar() throws Exception {
		instalacionLimpia();
		Principal.setModo("bl");
		Principal.setOffLine(false);
	}

	/** Elige ese tipo de bulto en la busqueda del item; devuelve el que estaba preseleccionado */
	private static String buscarTipoBulto(Shell item, String tipo) {
		ui(() -> pulsar(boton(item, "Buscar")));
		Shell tp = ventana("Tipo de Bulto");
		return ui(() -> {
			Combo tipos = controles(tp, Combo.class).get(0);
			String antes = tipos.getText();
			elegir(tipos, tipo);
			pulsar(boton(tp, "Aceptar"));
			assertTrue(tp.isDisposed());
			return antes;
		});
	}

	/** El texto entre parentesis que muestra el nombre del tipo de bulto */
	private static String glosa(Shell item) {
		for (Label l : controles(item, Label.class))
			if (l.getText().startsWith("("))
				return l.getText();
		return "";
	}

	/**
	 * Un tipo de bulto contenedor (78) pone su codigo, su nombre y peso 0; otro tipo despues (12)
	 * borra ese 0 para que se ingrese el peso real. La busqueda abre en el tipo ya ingresado.
	 */
	@Test
	public void tipoDeBultoContenedorDejaPesoCero() throws Throwable {
		ejecutar(() -> Principal.main(new String[] { "1" }), () -> {
			Shell s = ventana("BL");
			ui(() -> pulsar(enlace(grupo(s, "Items"), "Agregar")));
			Shell item = ventana("Agregar Item");
			buscarTipoBulto(item, "78 - CONTENEDOR NO ESPECIFICADO");
			ui(() -> {
				assertEquals("78", caja(item, "Tipo Bulto").getText());
				assertEquals("(CONTENEDOR NO ESPECIFICADO)", glosa(item));
				assertEquals("0", caja(item, "Peso").getText());
			});
			assertEquals("78 - CONTENEDOR NO ESPECIFICADO", buscarTipoBulto(item, "12 - SACO"));
			ui(() -> {
				assertEquals("12", caja(item, "Tipo Bulto").getText());
				assertEquals("(SACO)", glosa(item));
				assertEquals("", caja(item, "Peso").getText());
				item.close();
				s.close();
			});
		});
	}

	/** Cerrar Agregar Item libera las fuentes de sus campos (Lista, Campo y AreaText) */
	@Test
	public void cerrarItemLiberaLasFuentes() throws Throwable {
		ejecutar(() -> Principal.main(new String[] { "1" }), () -> {
			Shell s = ventana("BL");
			ui(() -> pulsar(enlace(grupo(s, "Items"), "Agregar")));
			Shell item = ventana("Agregar Item");
			ui(() -> {
				List<Font> fuentes = new ArrayList<>();
				for (Control c : new Control[] { tras(item, "C. Peligrosa", Combo.class), caja(item, "N° Item"), caja(item, "Marcas") })
					fuentes.add(c.getFont());
				for (Label l : controles(item, Label.class))
					if (l.getText().equals("C. Peligrosa") || l.getText().equals("N° Item") || l.getText().equals("Marcas"))
						fuentes.add(l.getFont());
				item.close();
				for (Font f : fuentes)
					assertTrue(f.isDisposed());
				s.close();
			});
		});
	}

	/**
	 * Eliminar el item 1 de un BL abierto (codigo "2") cuyos items 2 y 3 comparten el contenedor
	 * 2 (el item 3 lleva ademas el 3) renumera items y contenedores: los dos del mismo contenedor
	 * quedan con el mismo numero.
	 */
	@Test
	public void eliminarItemRenumeraContenedores() throws Throwable {
		String cnt = "<Contenedores><contenedor sigla=\"%s\" numero=\"123456\" digito=\"7\" peso=\"100\" nombre-operador=\"OP\"/>%s</Contenedores>";
		String item = "<item numero-item=\"%s\" marcas=\"S/M\" carga-peligrosa=\"N\" cantidad=\"10\" tipo-bulto=\"12\" descripcion=\"SACOS\" peso-bruto=\"500.000\" unidad-peso=\"KGM\">%s</item>";
		String items = item.formatted("1", cnt.formatted("AAAU", "")) + item.formatted("2", cnt.formatted("BBBU", ""))
				+ item.formatted("3", cnt.formatted("BBBU", "<contenedor sigla=\"CCCU\" numero=\"123456\" digito=\"7\" peso=\"100\" nombre-operador=\"OP\"/>"));
		String xml = bl("BL0001", null).replaceFirst("(?s)<Items>.*</Items>", "<Items>" + items + "</Items>");
		File f = escribir(new File("abierto.xml"), xml);
		ejecutar(() -> Principal.main(new String[] { "2", f.getPath() }), () -> {
			Shell s = ventana("BL");
			ui(() -> {
				marcar(tabla(s, "Items"), 0);
				pulsar(enlace(grupo(s, "Items"), "Eliminar"));
				List<List<String>> cnts = new ArrayList<>();
				for (List<String> fila : filas(tabla(s, "Contenedores")))
					cnts.add(fila.subList(0, 3));
				assertEquals(List.of(List.of("1", "1", "BBBU"), List.of("2", "1", "BBBU"), List.of("2", "2", "CCCU")), cnts);
				s.close();
			});
		});
	}
}
