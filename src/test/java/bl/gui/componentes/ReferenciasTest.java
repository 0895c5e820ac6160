package bl.gui.componentes;

import static galrivel.PruebaForm.*;
import static galrivel.PruebaGui.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

import galrivel.gui.principal.Inicio;
import sms.soap.Start;

public class ReferenciasTest {

	/** BL madre aceptado por el servicio, con su emisor y su propia REF */
	private static final String MADRE = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"
			+ "<Documento tipo=\"BL\" version=\"1.0\" numero-referencia=\"MADRE-1\" tipo-accion=\"I\" tipo-servicio=\"FCL/FCL\">"
			+ "<OpTransporte><optransporte sentido-operacion=\"I\" nombre-nave=\"NAVE MADRE\"/></OpTransporte>"
			+ "<Participaciones><participacion nombre=\"EMI\" valor-id=\"80123456-9\" tipo-id=\"RUT\" nacion-id=\"CL\" nombres=\"NAVIERA MADRE\"/></Participaciones>"
			+ "<Referencias><referencia tipo-referencia=\"REF\" tipo-documento=\"MFTO\" numero=\"MF-MADRE\" fecha=\"03-01-2024\""
			+ " valor-id-emisor=\"96500000-3\" tipo-id-emisor=\"RUT\" nac-id-emisor=\"CL\" emisor=\"AGENCIA MADRE\"/></Referencias>"
			+ "</Documento>";

	@Before
	public void limpiar() throws Exception {
		instalacionLimpia();
		new File("mensajes").mkdirs();
		Files.write(new File("mensajes/SNA-BL-1.0-MADRE-1.xml").toPath(), MADRE.getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(1, new Start().procesaMensajes(null));
		new File("mensajes/SNA-BL-1.0-MADRE-1.xml").delete();
	}

	/** Filas de la grilla de Referencias, sin la fecha del documento elegido (la del servicio) */
	private static List<List<String>> referencias(Shell s) {
		List<List<String>> r = new ArrayList<>();
		for (List<String> fila : filas(tabla(s, "Referencias"))) {
			fila = new ArrayList<>(fila);
			if (fila.get(0).equals("MADRE"))
				fila.remove(3);
			r.add(fila);
		}
		return r;
	}

	/**
	 * Busca el BL madre con "Buscar Referencia" y lo agrega como MADRE, contestando los avisos
	 * (agregar, traer su REF, reemplazar la REF existente) con las respuestas dadas.
	 */
	private static void agregarMadre(Shell s, Integer... respuestas) {
		uiAsync(() -> pulsar(boton(s, "Buscar Referencia")));
		Shell v = ventana("Búsqueda de Referencia");
		ui(() -> pulsar(boton(v, "Buscar")));
		Shell b = ventana("Buscar");
		ui(() -> {
			elegir(b, "Tipo:", "BL");
			Button especifica = boton(b, "Búsqueda específica");
			especifica.setSelection(true);
			pulsar(especifica);
			tras(b, "Ingrese N° Referencia / Aceptación:", Text.class).setText("MADRE-1");
			pulsar(boton(b, "Aceptar"));
			Table t = controles(v, Table.class).get(0);
			t.setSelection(0);
			t.notifyListeners(SWT.Selection, new Event());
			responder(respuestas);
			pulsar(boton(v, "Agregar Ref"));
		});
		Shell tipo = ventana("Ingresar Tipo de Referencia");
		ui(() -> pulsar(boton(tipo, "Aceptar")));
	}

	/**
	 * Un BL madre agregado como MADRE trae su REF: si el BL ya tiene REF y el usuario no la
	 * reemplaza (forzar "N") queda la suya; un segundo MADRE se rechaza sin tocar la grilla; y
	 * aceptando el reemplazo (forzar "S") la REF pasa a ser la del madre.
	 */
	@Test
	public void madreTraeSuREFSegunForzar() throws Throwable {
		List<String> refPropia = List.of("REF", "MFTO", "MF-PROPIO", "05-02-2024", "11111111-1", "RUT", "CL", "AGENCIA PROPIA");
		List<String> madre = List.of("MADRE", "BL", "MADRE-1", "80123456-9", "RUT", "CL", "NAVIERA MADRE");
		List<String> refMadre = List.of("REF", "MFTO", "MF-MADRE", "03-01-2024", "96500000-3", "RUT", "CL", "AGENCIA MADRE");
		ejecutar(() -> Inicio.main(new String[] { "bl", "false" }), () -> {
			Shell s = ventana("SIDEMAR");
			ui(() -> pulsar(boton(grupo(s, "Referencias"), "Agregar")));
			Shell r = ventana("Agregar Referencia");
			ui(() -> {
				elegir(r, "Tp. Referencia", "REF");
				elegir(r, "Tp. Documento", "MFTO");
				escribir(r, "Número", "MF-PROPIO");
				escribir(r, "Fc. Emisión", "05-02-2024");
				escribir(r, "Valor Id. Emisor", "11111111-1");
				escribir(r, "Nombre Emisor", "AGENCIA PROPIA");
				pulsar(boton(r, "Agregar"));
			});

			agregarMadre(s, SWT.YES, SWT.YES, SWT.NO);
			esperar(() -> tabla(s, "Referencias").getItemCount() == 2);
			assertTrue(mensajes().toString(), mensajes().contains("Ya existe una Referencia tipo REF. ¿Desea reemplazarla?"));
			assertEquals(List.of(refPropia, madre), ui(() -> referencias(s)));

			agregarMadre(s, SWT.YES, SWT.YES, SWT.YES);
			esperar(() -> mensajes().contains("El tipo de Referencia debe ser único"));
			ui(() -> pulsar(boton(ventana("Búsqueda de Referencia"), "Cerrar")));
			assertEquals(List.of(refPropia, madre), ui(() -> referencias(s)));

			ui(() -> {
				marcar(tabla(s, "Referencias"), 1);
				pulsar(boton(grupo(s, "Referencias"), "Eliminar"));
			});
			agregarMadre(s, SWT.YES, SWT.YES, SWT.YES);
			esperar(() -> tabla(s, "Referencias").getItemCount() == 2 && tabla(s, "Referencias").getItem(1).getText(2).equals("MF-MADRE"));
			assertEquals(List.of(madre, refMadre), ui(() -> referencias(s)));
			ui(() -> s.close());
		});
	}
}
