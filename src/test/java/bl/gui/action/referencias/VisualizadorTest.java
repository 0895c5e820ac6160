package bl.gui.action.referencias;

import static galrivel.PruebaForm.*;
import static galrivel.PruebaGui.*;
import static galrivel.PruebaServicio.*;
import static org.junit.Assert.*;

import galrivel.gui.principal.Inicio;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

/**
 * Busqueda de Referencia del BL (BLForm "Buscar Referencia" > Init > Visualizador), en el BL de
 * la ventana principal (Inicio).
 */
public class VisualizadorTest {

	@Before
	public void limpiar() throws Exception {
		instalacionLimpia();
	}

	/**
	 * La busqueda especifica por su referencia encuentra el MFTO aceptado (listado con su numero
	 * de aceptacion); "Agregar Ref" ofrece REF, que lo deja como referencia REF del BL, llena la nave y
	 * el service del MFTO y cierra la busqueda.
	 */
	@Test
	public void agregaElMFTOAceptadoComoREF() throws Throwable {
		recibir(mfto("MF0001"));
		String aceptacion = almacen().get(0).getProperty("nroAceptacion");
		String hoy = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		ejecutar(() -> Inicio.main(new String[] { "bl", "false" }), () -> {
			Shell s = ventana("SIDEMAR");
			uiAsync(() -> pulsar(boton(s, "Buscar Referencia")));
			Shell v = ventana("Búsqueda de Referencia");
			ui(() -> pulsar(boton(v, "Buscar")));
			Shell b = ventana("Buscar");
			ui(() -> {
				assertEquals("MFTO", controles(b, Combo.class).get(0).getText());
				marcar(boton(b, "Búsqueda específica"));
				caja(b, "Ingrese N° Referencia / Aceptación:").setText("MF0001");
				pulsar(boton(b, "Aceptar"));
				Table encontrados = controles(v, Table.class).get(0);
				assertEquals(List.of(List.of("1", aceptacion, "MFTO", "ACEPTADO (I)", hoy, "NAVE UNO", "CLVAP",
						"AGENCIA MARITIMA UNO LTDA.", "---", "1")), filas(encontrados));
				seleccionar(encontrados, 0);
				pulsar(boton(v, "Agregar Ref"));
			});
			Shell tipo = ventana("Ingresar Tipo de Referencia");
			ui(() -> {
				assertEquals("REF", controles(tipo, Combo.class).get(0).getText());
				pulsar(boton(tipo, "Aceptar"));
			});
			esperar(() -> v.isDisposed());
			ui(() -> {
				assertEquals(List.of(List.of("REF", "MFTO", aceptacion, hoy, "76543210-3", "RUT", "CL", "AGENCIA MARITIMA UNO LTDA.")),
						filas(tabla(s, "Referencias")));
				assertEquals("NAVE UNO", caja(s, "Nave").getText());
				assertEquals("LINER", tras(s, "Service", Combo.class).getText());
				s.close();
			});
		});
	}

	/**
	 * En la busqueda global por puerto, un codigo de un solo caracter busca en el pais por omision
	 * (CL); Aceptar abre sus puertos y el puerto elegido queda en el codigo.
	 */
	@Test
	public void buscaElPuertoDeUnCodigoDeUnCaracter() throws Throwable {
		ejecutar(() -> Inicio.main(new String[] { "bl", "false" }), () -> {
			Shell s = ventana("SIDEMAR");
			uiAsync(() -> pulsar(boton(s, "Buscar Referencia")));
			Shell v = ventana("Búsqueda de Referencia");
			ui(() -> pulsar(boton(v, "Buscar")));
			Shell b = ventana("Buscar");
			Text codigo = ui(() -> {
				marcar(boton(b, "Búsqueda global (máx. 7 días)"));
				Button puerto = boton(b, "Puerto de Desembarque (cod. ONU):");
				marcar(puerto);
				List<Control> todos = controles(b, Control.class);
				Text t = (Text) todos.stream().skip(todos.indexOf(puerto)).filter(c -> c instanceof Text).findFirst().get();
				t.setText("C");
				pulsar(boton(b, "Buscar"));
				return t;
			});
			Shell pais = ventana("Búsqueda de Puerto de Desembarque");
			ui(() -> {
				assertEquals("CHILE", controles(pais, Combo.class).get(0).getText());
				pulsar(boton(pais, "Aceptar"));
			});
			Shell puertos = ventanaNueva("Puerto de Desembarque", pais);
			ui(() -> pulsar(boton(puertos, "Aceptar")));
			esperar(() -> pais.isDisposed());
			ui(() -> {
				assertEquals("CLVAP", codigo.getText());
				b.close();
				v.close();
				s.close();
			});
		});
	}
}
