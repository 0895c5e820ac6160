package galrivel.util.docs;

import static galrivel.PruebaGui.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashSet;

import javax.xml.bind.JAXBContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.InputSource;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import galrivel.gui.principal.Principal;
import sms.soap.Start;

/**
 * Los PDF del BL (Ver PDF del BL tramitado) y del MFTO con sus BL (PDF del panel MFTO de la
 * busqueda por MFTO), escritos desde documentos enviados al servicio local.
 */
public class DocumentoPDFTest {

	private static final String MFTO = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
			+ "<Documento tipo=\"MFTO\" version=\"1.0\" tipo-accion=\"I\" numero-referencia=\"MF-PDF/1\" tipo-manifiesto=\"I\">"
			+ "<OpTransporte><optransporte nombre-nave=\"NAVE ÑANDÚ\" bandera-nave=\"CL\" servicio=\"LINER\" viaje=\"V-077\">"
			+ "<Itinerario><itinerario lugar=\"PECLL\" descripcion=\"CALLAO\" fecha-arribo=\"01-03-2024 08:00\" fecha-termino=\"02-03-2024 08:00\"/>"
			+ "<itinerario lugar=\"CLVAP\" descripcion=\"VALPARAISO\" fecha-arribo=\"06-03-2024 08:00\" fecha-termino=\"07-03-2024 08:00\"/></Itinerario>"
			+ "</optransporte></OpTransporte>"
			+ "<Fechas><fecha nombre=\"FZARPE\" valor=\"02-03-2024 10:00\"/><fecha nombre=\"FARRIBO\" valor=\"06-03-2024 08:00\"/></Fechas>"
			+ "<Locaciones><locacion nombre=\"PE\" codigo=\"PECLL\" descripcion=\"CALLAO\"/><locacion nombre=\"PD\" codigo=\"CLVAP\" descripcion=\"VALPARAISO\"/></Locaciones>"
			+ "<Participaciones><participacion nombre=\"AGN\" nombres=\"AGENCIA MARITIMA UNO LTDA\" tipo-id=\"RUT\" valor-id=\"76543210-3\" nacion-id=\"CL\"/></Participaciones>"
			+ "</Documento>";

	/** BL de ingreso con un item en contenedor, cuya referencia REF nombra el MFTO mfto */
	private static String bl(String ref, String mfto, String consignatario) {
		return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
			+ "<Documento tipo=\"BL\" version=\"1.0\" tipo-accion=\"I\" numero-referencia=\"" + ref + "\" service=\"LINER\" tipo-servicio=\"FCL/FCL\""
			+ " cond-transporte=\"HH\" total-item=\"1\" total-bultos=\"1\" total-peso=\"1500\" unidad-peso=\"KGM\">"
			+ "<OpTransporte><optransporte sentido-operacion=\"I\" nombre-nave=\"NAVE ÑANDÚ\"/></OpTransporte>"
			+ "<Fechas><fecha nombre=\"FPRES\" valor=\"05-03-2024 10:00\"/><fecha nombre=\"FEM\" valor=\"01-03-2024\"/>"
			+ "<fecha nombre=\"FEMB\" valor=\"02-03-2024 09:00\"/><fecha nombre=\"FZARPE\" valor=\"02-03-2024 10:00\"/></Fechas>"
			+ "<Locaciones><locacion nombre=\"PE\" codigo=\"PECLL\" descripcion=\"CALLAO\"/><locacion nombre=\"PD\" codigo=\"CLVAP\" descripcion=\"VALPARAISO\"/></Locaciones>"
			+ "<Participaciones>"
			+ "<participacion nombre=\"EMI\" nombres=\"NAVIERA EMISORA SA\" tipo-id=\"RUT\" valor-id=\"96123456-5\" nacion-id=\"CL\" codigo-pais=\"CL\"/>"
			+ "<participacion nombre=\"ALM\" nombres=\"ALMACENES DEL PUERTO\" tipo-id=\"RUT\" valor-id=\"77111222-6\" nacion-id=\"CL\" codigo-almacen=\"A01\"/>"
			+ "<participacion nombre=\"REP\" nombres=\"AGENCIA MARITIMA UNO LTDA\" tipo-id=\"RUT\" valor-id=\"76543210-3\" nacion-id=\"CL\"/>"
			+ "<participacion nombre=\"EMIDO\" nombres=\"EMISOR DEL BL LTDA\"/>"
			+ "<participacion nombre=\"EMB\" nombres=\"EXPORTADORA ANDINA SAC\" direccion=\"AV. ARGENTINA 100, LIMA\"/>"
			+ "<participacion nombre=\"CONS\" nombres=\"" + consignatario + "\" tipo-id=\"RUT\" valor-id=\"96500300-2\" nacion-id=\"CL\"/>"
			+ "<participacion nombre=\"NOTI\" nombres=\"AVISOS DEL SUR LTDA\" tipo-id=\"RUT\" valor-id=\"96500300-2\" nacion-id=\"CL\"/>"
			+ "<participacion nombre=\"NOTI2\" nombres=\"AVISOS DEL NORTE LTDA\" tipo-id=\"RUT\" valor-id=\"77111222-6\" nacion-id=\"CL\"/>"
			+ "</Participaciones>"
			+ "<Items><item numero-item=\"1\" marcas=\"S/M\" carga-peligrosa=\"N\" cantidad=\"1\" tipo-bulto=\"73\" descripcion=\"REPUESTOS\""
			+ " peso-bruto=\"1500\" unidad-peso=\"KGM\" carga-cnt=\"S\"><Contenedores>"
			+ "<contenedor sigla=\"ABCU\" numero=\"123456\" digito=\"7\" tipo-cnt=\"73\" peso=\"1500\" status=\"FCL\"><Sellos><sello numero=\"SELLO-991\" codigo=\"NV\" emisor=\"NAVIERA\"/></Sellos></contenedor>"
			+ "</Contenedores></item></Items>"
			+ "<Referencias><referencia tipo-referencia=\"REF\" tipo-documento=\"MFTO\" numero=\"" + mfto + "\" fecha=\"01-03-2024\""
			+ " valor-id-emisor=\"76543210-3\" tipo-id-emisor=\"RUT\" nac-id-emisor=\"CL\" emisor=\"AGENCIA MARITIMA UNO LTDA\"/></Referencias>"
			+ "</Documento>";
	}

	@Before
	public void limpiar() throws Exception {
		instalacionLimpia();
	}

	/** Deja el XML en mensajes/ y lo envia con el servicio local, como lo hace el programa */
	private static void enviar(String xml) throws Exception {
		Path f = Files.createDirectories(Paths.get("mensajes")).resolve("envio.xml");
		Files.write(f, xml.getBytes("ISO-8859-1"));
		assertEquals(1, new Start().procesaMensajes(null));
		Files.delete(f);
	}

	/** Datos del documento en el servicio (idServ; nroAceptacion y fcAceptacion del MFTO) */
	@SuppressWarnings("unchecked")
	private static Hashtable<String, String> registro(String ref, String tipo) {
		return (Hashtable<String, String>) new Start().getDocTramxNro(ref, tipo, "1.0", null).get(1);
	}

	/** Envia el MFTO y devuelve su numero de aceptacion */
	private static String enviarMFTO() throws Exception {
		enviar(MFTO);
		return registro("MF-PDF/1", "MFTO").get("nroAceptacion");
	}

	/** El programa: BLs Tramitados, abierto como lo abre Ver > Tramitados > BL */
	private static void tramitados() {
		Principal.setModo("bl");
		Principal.main(new String[] { "3", "0", "0" });
	}

	/** Busca por MFTO (Buscar > Búsqueda por MFTO) y devuelve la ventana con el resultado */
	private static Shell buscarPorMFTO(String mfto) {
		Shell t = ventana("BLs Tramitados");
		ui(() -> pulsar(boton(t, "Buscar")));
		Shell b = ventana("Buscar");
		ui(() -> {
			Button xmfto = boton(b, "Búsqueda por MFTO");
			xmfto.setSelection(true);
			pulsar(xmfto);
			// el N° de Aceptación del MFTO es la ultima caja del dialogo
			Text nro = controles(b, Text.class).get(controles(b, Text.class).size() - 1);
			nro.setText(mfto);
			pulsar(boton(b, "Aceptar"));
		});
		return t;
	}

	/** Texto de todas las paginas del PDF */
	private static String texto(String ruta) throws Exception {
		PdfReader r = new PdfReader(ruta);
		StringBuilder s = new StringBuilder();
		for (int i = 1; i <= r.getNumberOfPages(); i++)
			s.append(new PdfTextExtractor(r).getTextFromPage(i)).append("\n");
		r.close();
		return s.toString();
	}

	/** Selecciona el primer BL de la busqueda, pulsa Ver y devuelve la ventana del BL (codigo 7) */
	private static Shell verBL(Shell t) {
		ui(() -> {
			Table grilla = controles(t, Table.class).get(0);
			assertEquals("CONFORMADO", grilla.getItem(0).getText(2));
			grilla.setSelection(0);
			grilla.notifyListeners(SWT.Selection, new Event());
		});
		uiAsync(() -> pulsar(boton(t, "Ver")));
		return ventana("] - BL ");
	}

	/** Pulsa el boton (Ver PDF o PDF) y devuelve la ruta del PDF que muestra la ventana Ver PDF */
	private static String verPDF(Shell s, String boton) {
		uiAsync(() -> pulsar(boton(s, boton)));
		Shell v = ventana("Ver PDF:");
		String ruta = ui(() -> v.getText().substring("Ver PDF: ".length()));
		ui(() -> v.close());
		return ruta;
	}

	/**
	 * Ver del BL conformado y Ver PDF: el PDF del BL queda en contenedor/pdf con su MFTO en el
	 * nombre, y trae referencia, nave, participantes, locaciones, fechas e item con contenedor.
	 */
	@Test
	public void verPDFdelBL() throws Throwable {
		String mfto = enviarMFTO();
		enviar(bl("BL-PDF-1", mfto, "IMPORTADORA MUÑOZ LTDA"));
		String[] ruta = new String[1];
		ejecutar(DocumentoPDFTest::tramitados, () -> {
			Shell t = buscarPorMFTO(mfto);
			Shell f = verBL(t);
			ruta[0] = verPDF(f, "Ver PDF");
			ui(() -> f.close());
			ui(() -> t.close());
		});
		assertEquals(new File("contenedor/pdf/BL_BL-PDF-1[" + mfto + "].pdf").getAbsolutePath(), ruta[0]);
		String pdf = texto(ruta[0]);
		for (String s : new String[] { "Conocimiento de Embarque", "BL-PDF-1", "NAVE ÑANDÚ", "Emisor: NAVIERA EMISORA SA", "Ingreso",
				"ALMACENES DEL PUERTO", "EXPORTADORA ANDINA SAC", "IMPORTADORA MUÑOZ LTDA", "96500300-2", "PECLL", "VALPARAISO",
				"01-03-2024", "05-03-2024 10:00", "REPUESTOS", "CONTENEDOR 20 PIES", "ABCU123456-7", "SELLO-991",
				"Id Documento\n" + registro("BL-PDF-1", "BL").get("idServ") })
			assertTrue(s + " en\n" + pdf, pdf.contains(s));
	}

	/**
	 * PDF del panel MFTO: la hoja del manifiesto (referencia, aceptacion, nave, agencia y fecha
	 * de aceptacion del servicio) seguida de una hoja por cada BL del MFTO; no quedan temporales.
	 */
	@Test
	public void pdfDelMFTOConSusBL() throws Throwable {
		String mfto = enviarMFTO();
		enviar(bl("BL-PDF-1", mfto, "IMPORTADORA MUÑOZ LTDA"));
		enviar(bl("BL-PDF-2", mfto, "COMERCIAL DOS SPA"));
		String[] ruta = new String[1];
		ejecutar(DocumentoPDFTest::tramitados, () -> {
			Shell t = buscarPorMFTO(mfto);
			ruta[0] = verPDF(t, "PDF");
			ui(() -> t.close());
		});
		assertEquals(new File("contenedor/pdf/MFTO_" + mfto + ".pdf").getAbsolutePath(), ruta[0]);
		assertEquals(Arrays.asList("MFTO_" + mfto + ".pdf"), Arrays.asList(new File("contenedor/pdf").list()));
		assertEquals(3, new PdfReader(ruta[0]).getNumberOfPages());
		String pdf = texto(ruta[0]);
		for (String s : new String[] { "Manifiesto de Carga", "MF-PDF/1", mfto, "NAVE ÑANDÚ", "Emisor: AGENCIA MARITIMA UNO LTDA",
				registro("MF-PDF/1", "MFTO").get("fcAceptacion"), "BL-PDF-1", "IMPORTADORA MUÑOZ LTDA", "BL-PDF-2", "COMERCIAL DOS SPA",
				"Id Documento\n" + registro("BL-PDF-1", "BL").get("idServ"), "Id Documento\n" + registro("BL-PDF-2", "BL").get("idServ") })
			assertTrue(s + " en\n" + pdf, pdf.contains(s));
	}

	/**
	 * Con BL_<ref>[<mfto>].pdf bloqueado (un directorio no se abre para escribir) el PDF se
	 * escribe en BL_<ref>[<mfto>](1).pdf, y Ver PDF muestra ese y no el bloqueado.
	 */
	@Test
	public void verPDFdelBLConNombreBloqueado() throws Throwable {
		String mfto = enviarMFTO();
		enviar(bl("BL-PDF-1", mfto, "IMPORTADORA MUÑOZ LTDA"));
		Files.createDirectories(Paths.get("contenedor/pdf/BL_BL-PDF-1[" + mfto + "].pdf"));
		String[] ruta = new String[1];
		ejecutar(DocumentoPDFTest::tramitados, () -> {
			Shell t = buscarPorMFTO(mfto);
			Shell f = verBL(t);
			ruta[0] = verPDF(f, "Ver PDF");
			ui(() -> f.close());
			ui(() -> t.close());
		});
		assertEquals(new File("contenedor/pdf/BL_BL-PDF-1[" + mfto + "](1).pdf").getAbsolutePath(), ruta[0]);
		assertTrue(texto(ruta[0]).contains("IMPORTADORA MUÑOZ LTDA"));
	}

	/**
	 * PDF del MFTO que no esta aceptado (Id servidor "0"): aviso y nada escrito. PDF de un MFTO con
	 * un BL que el esquema no lee (sin Items): Documento Inválido, sin PDF ni temporales.
	 */
	@Test
	public void pdfDelMFTOSinAceptarOConBLIlegible() throws Throwable {
		String mfto = enviarMFTO();
		enviar(bl("BL-PDF-1", mfto, "IMPORTADORA MUÑOZ LTDA").replaceAll("<Items>.*</Items>", ""));
		String[] sms = { "conf/privados.xml" };
		int n = mensajes().size();
		ejecutar(() -> {
			Shell s = new Shell(Display.getDefault());
			new PDFInit(s, "0", "MFTO", "1", "2020000009", "MFTO", "1.0", sms, "1.0", "BL");
			new PDFInit(s, registro("MF-PDF/1", "MFTO").get("idServ"), "MFTO", "1", mfto, "MFTO", "1.0", sms, "1.0", "BL");
			s.dispose();
		}, () -> {});
		// (el temporizador que contesta los dialogos puede anotar dos veces el mismo)
		assertEquals(Arrays.asList("No existe registro para el MFTO seleccionado", "Documento Inválido. Revise la estructura del Manifiesto"),
				new ArrayList<>(new LinkedHashSet<>(mensajes().subList(n, mensajes().size()))));
		assertEquals(0, new File("contenedor/pdf").list().length);
	}

	/** El MFTO de prueba leido con mfto.schema */
	private static mfto.schema.Documento documentoMFTO(String xml) throws Exception {
		return (mfto.schema.Documento) JAXBContext.newInstance("mfto.schema").createUnmarshaller()
				.unmarshal(new InputSource(new StringReader(xml)));
	}

	/** Un MFTO sin tipo de manifiesto: la hoja lanza ese error, no el del cierre, y no deja archivo */
	@Test
	public void hojaDelMFTOSinTipoDeManifiesto() throws Exception {
		mfto.schema.Documento doc = documentoMFTO(MFTO.replace(" tipo-manifiesto=\"I\"", ""));
		File ruta = new File("contenedor/hoja.pdf");
		ruta.getParentFile().mkdirs();
		assertThrows(NullPointerException.class,
				() -> new DocumentoMFTOv10().generaDocumentoPDF(doc, "2020000009", new String[] { "conf/privados.xml" }, ruta.getPath(), ""));
		assertFalse(ruta.exists());
	}

	/** Una hoja del MFTO en una carpeta que no existe no se escribe: devuelve null */
	@Test
	public void hojaDelMFTOEnCarpetaInexistente() throws Exception {
		assertNull(new DocumentoMFTOv10().generaDocumentoPDF(documentoMFTO(MFTO), "2020000009", new String[] { "conf/privados.xml" },
				"contenedor/no-existe/hoja.pdf", ""));
	}

	/** PDF de un MFTO sin Id servidor: el aviso de que no existe, no un error */
	@Test
	public void pdfDelMFTOSinIdServidor() throws Throwable {
		int n = mensajes().size();
		ejecutar(() -> {
			Shell s = new Shell(Display.getDefault());
			new PDFInit(s, "", "MFTO", "1", "2020000009", "MFTO", "1.0", new String[] { "conf/privados.xml" }, "1.0", "BL");
			s.dispose();
		}, () -> {});
		assertEquals(Arrays.asList("No existe registro para el MFTO seleccionado"),
				new ArrayList<>(new LinkedHashSet<>(mensajes().subList(n, mensajes().size()))));
	}
}
