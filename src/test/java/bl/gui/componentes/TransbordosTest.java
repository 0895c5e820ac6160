package bl.gui.componentes;

import static galrivel.PruebaForm.*;
import static galrivel.PruebaGui.*;

import galrivel.gui.principal.Principal;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

/**
 * Transbordos del BL: la busqueda del lugar (Agregar > Buscar > Pais > Lugar), en un BL nuevo
 * (Archivo > Nuevo > BL, codigo "1").
 */
public class TransbordosTest {

	@Before
	public void limpiar() throws Exception {
		instalacionLimpia();
		Principal.setModo("bl");
		Principal.setOffLine(false);
	}

	/** Un lugar de un solo caracter abre igual la busqueda de pais, y su Aceptar la del lugar */
	@Test
	public void buscarLugarDeUnCaracter() throws Throwable {
		ejecutar(() -> Principal.main(new String[] { "1" }), () -> {
			Shell s = ventana("BL");
			ui(() -> pulsar(boton(grupo(s, "Transbordos"), "Agregar")));
			Shell t = ventana("Agregar Transbordo");
			ui(() -> {
				escribir(t, "Lugar (cod. ONU)", "C");
				pulsar(boton(t, "Buscar"));
			});
			Shell p = ventana("Búsqueda de Lugar");
			ui(() -> {
				elegir(controles(p, Combo.class).get(0), "CHILE");
				pulsar(boton(p, "Aceptar"));
			});
			Shell l = ventanaNueva("Lugar", s, t, p);
			ui(() -> {
				l.close();
				p.close();
				t.close();
				s.close();
			});
		});
	}
}
