/*
 * Fills every section of the BL form in the main window, saves it with Guardar Copia, validates
 * the copy against bl.xsd and opens it again through AbrirAction to check that each value comes
 * back. The form is saved twice: first with no references, then with a REF to MF-77, and the
 * bracket part of the copy's name changes from [] to [MF-77]. Child rows must be added in order:
 * first the item, then a container with that item marked in its table, then the container's IMO
 * line and seal while the container is marked.
 */
package galrivel.gui.principal;

import static galrivel.PruebaForm.*;
import static galrivel.PruebaGui.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.junit.Before;
import org.junit.Test;

import galrivel.action.AbrirAction;

public class BLFormTest {

	@Before
	public void limpiar() throws Exception {
		instalacionLimpia();
	}

	/** Pulsa Agregar en el grupo y devuelve el dialogo que abre */
	private static Shell agregar(Shell s, String grupo, String titulo) {
		ui(() -> pulsar(boton(grupo(s, grupo), "Agregar")));
		return ventana(titulo);
	}

	/**
	 * El BL de la ventana principal (modo bl) lleno en todas sus secciones se guarda con Guardar Copia
	 * (primero sin referencias: el nombre lleva "-[]"; luego con su REF) en un XML valido, y
	 * abierto de nuevo (codigo 2) muestra lo ingresado.
	 */
	@Test
	public void guardaCopiaYLaAbre() throws Throwable {
		// Names follow SNA-BL-1.0-<N° Referencia>-[<reference number>].xml, as the two files show.
		File sinRef = new File("contenedor/backup/SNA-BL-1.0-BL-001-[].xml");
		File conRef = new File("contenedor/backup/SNA-BL-1.0-BL-001-[MF-77].xml");
		ejecutar(() -> Inicio.main(new String[] { "bl", "false" }), () -> {
			Shell s = ventana("SIDEMAR");
			ui(() -> {
				escribir(s, "N° Referencia", "BL-001");
				elegir(s, "Service", "LINER");
				elegir(s, "Sentido Operacion", "S");
				escribir(s, "Nave", "NAVE UNO");
				escribir(pestana(grupo(s, "Participantes"), "Almacenista"), "Nombre", "ALMACEN UNO");
				// Both RUTs pass module 11: for 11111111 the weights 2,3,4,5,6,7,2,3 add up to 32,
				// 32 mod 11 = 10 and 11 − 10 = 1; for 96500000 the sum is 74, 74 mod 11 = 8, which
				// gives 3.
				escribir(pestana(grupo(s, "Participantes"), "Representante"), "Valor Id", "96500000-3");
				escribir(pestana(grupo(s, "Participantes"), "Representante"), "Nombre", "REPRESENTANTE UNO");
				escribir(pestana(grupo(s, "Participantes"), "Emisor BL"), "Nombre", "NAVIERA EMISORA");
				escribir(pestana(grupo(s, "Participantes"), "Embarcador"), "Nombre", "EXPORTADORA SUR");
				escribir(pestana(grupo(s, "Participantes"), "Consignatario"), "Valor Id", "11111111-1");
				escribir(pestana(grupo(s, "Participantes"), "Consignatario"), "Nombre", "IMPORTADORA NORTE");
				escribir(pestana(grupo(s, "Participantes"), "Notify"), "Nombre", "NOTIFICADO UNO");
				escribir(pestana(grupo(s, "Participantes"), "Notify2"), "Nombre", "NOTIFICADO DOS");
				// Dates use dd-MM-yyyy, and Emb. and Zarpe add HH:mm.
				escribir(s, "Emisión", "01-02-2024");
				escribir(s, "Emb.", "02-02-2024 10:00");
				escribir(s, "Zarpe", "03-02-2024 11:30");
			});
			Shell d = agregar(s, "Locaciones", "Agregar Locación");
			ui(() -> {
				elegir(d, "Tipo", "PE");
				escribir(d, "Código (ONU)", "CLVAP");
				escribir(d, "Descripción", "VALPARAISO");
				pulsar(boton(d, "Aceptar"));
			});
			Shell o = agregar(s, "Observaciones", "Agregar Observación");
			ui(() -> {
				escribir(o, "Contenido", "CARGA REFRIGERADA");
				pulsar(boton(o, "Agregar"));
			});

			// Item con un contenedor, su linea IMO y su sello
			ui(() -> pulsar(enlace(grupo(s, "Items"), "Agregar")));
			Shell i = ventana("Agregar Item");
			ui(() -> {
				escribir(i, "Marcas", "MARCAS UNO");
				escribir(i, "N° Bultos", "10");
				escribir(i, "Tipo Bulto", "73");
				escribir(i, "Descripción", "CAJAS DE FRUTA");
				escribir(i, "Peso", "1500.5");
				pulsar(boton(i, "Aceptar"));
				// Marking row 0 of Items picks the item that + Agregar Contenedor attaches the new
				// container to.
				marcar(tabla(s, "Items"), 0);
				pulsar(enlace(grupo(s, "Items"), "+ Agregar Contenedor"));
			});
			Shell c = ventana("Agregar Contenedor");
			ui(() -> {
				escribir(c, "Sigla", "MSCU");
				escribir(c, "Número", "123456");
				// The label made of spaces and a dash belongs to the check-digit box that follows
				// Número.
				escribir(c, "   -", "7");
				escribir(c, "Tipo Cont.", "22G1");
				escribir(c, "Peso", "2000");
				escribir(c, "Nm. Operador", "OPERADOR UNO");
				pulsar(boton(c, "Aceptar"));
				marcar(tabla(s, "Contenedores"), 0);
				pulsar(enlace(grupo(s, "Contenedores"), "+ Agregar CntIMO"));
			});
			Shell imo = ventana("Agregar CntIMO");
			ui(() -> {
				escribir(imo, "Clase", "3");
				escribir(imo, "Número", "1203");
				pulsar(boton(imo, "Aceptar"));
				pulsar(enlace(grupo(s, "Contenedores"), "+ Agregar Sello"));
			});
			Shell se = ventana("Agregar Sello");
			ui(() -> {
				escribir(se, "Número", "SL-555");
				escribir(se, "Código", "AD");
				escribir(se, "Emisor", "ADUANA");
				pulsar(boton(se, "Aceptar"));
			});

			// Sin referencias se guarda igual (Referencias vacio)
			ui(() -> pulsar(boton(s, "Guardar Copia")));
			// The messages are included so a failed save shows its warning.
			assertTrue(mensajes().toString(), sinRef.isFile());

			Shell r = agregar(s, "Referencias", "Agregar Referencia");
			ui(() -> {
				elegir(r, "Tp. Referencia", "REF");
				elegir(r, "Tp. Documento", "MFTO");
				escribir(r, "Número", "MF-77");
				escribir(r, "Fc. Emisión", "05-02-2024");
				escribir(r, "Valor Id. Emisor", "80123456-9");
				escribir(r, "Nombre Emisor", "AGENCIA DOS");
				pulsar(boton(r, "Agregar"));
				pulsar(boton(s, "Guardar Copia"));
			});
			assertTrue(mensajes().toString(), mensajes().contains("El BL BL-001 ha sido creado en [contenedor/backup]"));
			try {
				// validar throws checked exceptions, so they are wrapped to fail the test with
				// their cause.
				validar(conRef, "bl.xsd");
			} catch (Exception e) {
				throw new AssertionError(e);
			}

			// Abrir (codigo 2) en una ventana nueva
			uiAsync(() -> new AbrirAction(null).abrir(conRef.getAbsolutePath()));
			// The one-element array lets the lambda in esperar store the window it finds.
			Shell[] abierto = new Shell[1];
			esperar(() -> {
				// The reopened form is any visible SIDEMAR window other than s, since the main
				// window has the same title prefix.
				for (Shell v : Display.getDefault().getShells())
					if (v != s && v.isVisible() && v.getText().startsWith("SIDEMAR"))
						abierto[0] = v;
				return abierto[0] != null;
			});
			Shell a = abierto[0];
			ui(() -> {
				assertEquals("BL-001", caja(a, "N° Referencia").getText());
				assertEquals("LINER", tras(a, "Service", Combo.class).getText());
				assertEquals("S", tras(a, "Sentido Operacion", Combo.class).getText());
				assertEquals("NAVE UNO", caja(a, "Nave").getText());
				assertEquals("ALMACEN UNO", caja(pestana(a, "Almacenista"), "Nombre").getText());
				assertEquals("96500000-3", caja(pestana(a, "Representante"), "Valor Id").getText());
				assertEquals("REPRESENTANTE UNO", caja(pestana(a, "Representante"), "Nombre").getText());
				assertEquals("NAVIERA EMISORA", caja(pestana(a, "Emisor BL"), "Nombre").getText());
				assertEquals("EXPORTADORA SUR", caja(pestana(a, "Embarcador"), "Nombre").getText());
				assertEquals("IMPORTADORA NORTE", caja(pestana(a, "Consignatario"), "Nombre").getText());
				assertEquals("NOTIFICADO DOS", caja(pestana(a, "Notify2"), "Nombre").getText());
				assertEquals("01-02-2024", caja(a, "Emisión").getText());
				assertEquals("02-02-2024 10:00", caja(a, "Emb.").getText());
				assertEquals("03-02-2024 11:30", caja(a, "Zarpe").getText());
				assertEquals(List.of(List.of("PE", "CLVAP", "VALPARAISO")), filas(tabla(a, "Locaciones")));
				// The observation type was never chosen, so GRAL is what the form used.
				assertEquals(List.of(List.of("GRAL", "CARGA REFRIGERADA")), filas(tabla(a, "Observaciones")));
				// RUT and CL were not typed for the issuer, yet they appear in the row next to the
				// entered values.
				assertEquals(List.of(List.of("REF", "MFTO", "MF-77", "05-02-2024", "80123456-9", "RUT", "CL", "AGENCIA DOS")),
						filas(tabla(a, "Referencias")));
				List<String> item = filas(tabla(a, "Items")).get(0);
				// The N in the third column was not entered by the test.
				assertEquals(List.of("1", "MARCAS UNO", "N", "10", "73", "CAJAS DE FRUTA"), item.subList(0, 6));
				List<String> cnt = filas(tabla(a, "Contenedores")).get(0);
				// Only columns 0 to 5 and the operator name in column 9 are checked; the columns
				// in between are left out.
				assertEquals(List.of("1", "1", "MSCU", "123456", "7", "22G1"), cnt.subList(0, 6));
				assertEquals("OPERADOR UNO", cnt.get(9));
				assertEquals(List.of(List.of("1", "3", "1203")), filas(tabla(a, "CntIMO")));
				assertEquals(List.of("1", "SL-555", "AD", "ADUANA"), filas(tabla(a, "Sellos")).get(0));
				// Both windows are closed inside the script so the run can end.
				a.close();
				s.close();
			});
		});
	}
}
