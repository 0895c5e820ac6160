package bl.gui.componentes;

import static galrivel.PruebaForm.*;
import static galrivel.PruebaGui.*;
import static org.junit.Assert.*;

import galrivel.gui.principal.Principal;

import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

/**
 * Locaciones del BL: la busqueda del puerto (Agregar > Buscar > Pais > Locacion), en un BL nuevo
 * (Archivo > Nuevo > BL, codigo "1").
 */
public class LocacionesTest {

	@Before
	public void limpiar() throws Exception {
		instalacionLimpia();
		Principal.setModo("bl");
		Principal.setOffLine(false);
	}

	/**
	 * La busqueda abre en el pais del codigo escrito (AR); eligiendo Chile y luego Valparaiso
	 * quedan el codigo CLVAP y su descripcion, y Aceptar agrega la locacion.
	 */
	@Test
	public void buscarPuertoLlenaCodigoYDescripcion() throws Throwable {
		ejecutar(() -> Principal.main(new String[] { "1" }), () -> {
			Shell s = ventana("BL");
			ui(() -> pulsar(boton(grupo(s, "Locaciones"), "Agregar")));
			Shell f = ventana("Agregar Locación");
			ui(() -> {
				caja(f, "Código (ONU)").setText("ARROS");
				pulsar(boton(f, "Buscar"));
			});
			Shell p = ventana("Búsqueda de Puerto");
			ui(() -> {
				Combo paises = controles(p, Combo.class).get(0);
				assertEquals("ARGENTINA", paises.getText());
				elegir(paises, "CHILE");
				pulsar(boton(p, "Aceptar"));
			});
			Shell l = ventana("Puerto Nacional");
			ui(() -> {
				elegir(controles(l, Combo.class).get(0), "VALPARAISO");
				pulsar(boton(l, "Aceptar"));
				assertTrue(l.isDisposed() && p.isDisposed());
				assertEquals("CLVAP", caja(f, "Código (ONU)").getText());
				assertEquals("VALPARAISO", caja(f, "Descripción").getText());
				pulsar(boton(f, "Aceptar"));
				assertEquals(List.of(List.of("PE", "CLVAP", "VALPARAISO")), filas(tabla(s, "Locaciones")));
				s.close();
			});
		});
	}

	/**
	 * Un codigo de un solo caracter abre igual la busqueda de pais, y su Aceptar la de la
	 * locacion, sin preseleccion.
	 */
	@Test
	public void buscarConCodigoDeUnCaracter() throws Throwable {
		ejecutar(() -> Principal.main(new String[] { "1" }), () -> {
			Shell s = ventana("BL");
			ui(() -> pulsar(boton(grupo(s, "Locaciones"), "Agregar")));
			Shell f = ventana("Agregar Locación");
			ui(() -> {
				caja(f, "Código (ONU)").setText("C");
				pulsar(boton(f, "Buscar"));
			});
			Shell p = ventana("Búsqueda de Puerto");
			ui(() -> {
				elegir(controles(p, Combo.class).get(0), "CHILE");
				pulsar(boton(p, "Aceptar"));
			});
			Shell l = ventana("Puerto Nacional");
			ui(() -> {
				l.close();
				p.close();
				f.close();
				s.close();
			});
		});
	}
}
