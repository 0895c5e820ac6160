package bl.gui.componentes;

import static galrivel.PruebaForm.*;
import static galrivel.PruebaGui.*;
import static org.junit.Assert.*;

import galrivel.gui.principal.Principal;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

/**
 * Participantes del BL: la busqueda de la comuna de un participante, en un BL nuevo (Archivo >
 * Nuevo > BL, codigo "1").
 */
public class ParticipantesTest {

	@Before
	public void limpiar() throws Exception {
		instalacionLimpia();
		Principal.setModo("bl");
		Principal.setOffLine(false);
	}

	/** Comuna del Consignatario: la comuna elegida deja su codigo en el campo y su nombre al lado */
	@Test
	public void buscarComunaLlenaCodigoYNombre() throws Throwable {
		ejecutar(() -> Principal.main(new String[] { "1" }), () -> {
			Shell s = ventana("BL");
			Composite cons = ui(() -> pestana(s, "Consignatario"));
			ui(() -> pulsar(boton(cons, "Comuna")));
			Shell c = ventana("Búsqueda de Comuna");
			ui(() -> {
				elegir(controles(c, Combo.class).get(0), "VALPARAÍSO");
				pulsar(boton(c, "Aceptar"));
				assertTrue(c.isDisposed());
				// tras el boton Comuna: la etiqueta vacia y la caja del codigo, luego el nombre
				List<Control> hijos = Arrays.asList(cons.getChildren());
				int i = hijos.indexOf(boton(cons, "Comuna"));
				assertEquals("5101", ((Text) hijos.get(i + 2)).getText());
				assertEquals("(VALPARAÍSO)", ((Label) hijos.get(i + 3)).getText());
				s.close();
			});
		});
	}

	/**
	 * Con dos BL abiertos, elegir RUT en el Embarcador del primero pone la nacion CL en ese
	 * mismo Embarcador, no en el del segundo.
	 */
	@Test
	public void embarcadorDeCadaBLEsElSuyo() throws Throwable {
		ejecutar(() -> Principal.main(new String[] { "1" }), () -> {
			Shell s = ventana("BL");
			uiAsync(() -> Principal.main(new String[] { "1" }));
			Shell s2 = ventanaNueva("BL", s);
			ui(() -> {
				Composite emb = pestana(s, "Embarcador");
				elegir(tras(emb, "Valor Id", Combo.class), "RUT");
				assertEquals("CL", caja(emb, "Nación Id").getText());
				assertEquals("", caja(pestana(s2, "Embarcador"), "Nación Id").getText());
				s2.close();
				s.close();
			});
		});
	}
}
