package galrivel.gui.principal;

import static galrivel.PruebaForm.*;
import static galrivel.PruebaGui.*;
import static galrivel.PruebaServicio.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * BLs tramitados (Ver > Tramitados > BL) y el recorrido de un BL por el servicio de documentos:
 * enviado, rechazado, modificado, conformado por su MFTO y anulado. Principal conserva el id de
 * la ultima ventana y las pruebas de esta clase comparten la JVM, por eso cada una arranca con el
 * codigo "3" (el de BLTramitadosAction) y abre los formularios con su codigo.
 */
public class BLTramitadosTest {

	private static final DateTimeFormatter DD_MM_YYYY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

	@Before
	public void limpiar() throws Exception {
		instalacionLimpia();
		Principal.setModo("bl");
		Principal.setOffLine(false);
	}

	/** Corre la ventana de BLs tramitados con el guion, que recibe la ventana */
	private static void tramitados(java.util.function.Consumer<Shell> guion) throws Throwable {
		ejecutar(() -> Principal.main(new String[] { "3", "0", "0" }), () -> {
			Shell s = ventana("BLs Tramitados");
			guion.accept(s);
			ui(() -> s.close());
		});
	}

	/** Llena la "Búsqueda Global" por estado con el rango dado y pulsa Aceptar; devuelve el dialogo */
	private static Shell buscarGlobal(Shell s, LocalDate desde, LocalDate hasta, String estado) {
		ui(() -> pulsar(boton(s, "Buscar")));
		Shell b = ventana("Buscar");
		ui(() -> {
			marcar(boton(b, "Búsqueda Global (máx. 7 días)"));
			caja(b, "Desde:").setText(desde.format(DD_MM_YYYY));
			caja(b, "Hasta:").setText(hasta.format(DD_MM_YYYY));
			marcar(boton(b, "Estado"));
			elegir(controles(b, Combo.class).get(0), estado);
			pulsar(boton(b, "Aceptar"));
		});
		return b;
	}

	/** La grilla de los BL tramitados */
	private static Table grilla(Shell s) {
		return controles(s, Table.class).get(0);
	}

	/** Referencia y estado de la fila n de la grilla */
	private static List<String> estado(Shell s, int n) {
		return ui(() -> filas(grilla(s)).get(n).subList(1, 3));
	}

	/**
	 * Abre el BL guardado xml en su formulario (codigo "2", el de Archivo > Abrir) sobre la
	 * ventana s, lo envia (Enviar, contestando SI) y cierra el formulario
	 */
	private static void enviar(Shell s, String xml) {
		File f = escribir(new File("abierto.xml"), xml);
		uiAsync(() -> Principal.main(new String[] { "2", f.getPath() }));
		Shell form = ventanaNueva("] - BL", s);
		ui(() -> pulsar(boton(form, "Enviar")));
		assertTrue(mensajes().toString(), ui(() -> boton(form, "Ver Estado").getEnabled()));
		ui(() -> form.close());
	}

	/** Un BL enviado desde su formulario se lista ACEPTADO (I) en la busqueda global de hoy */
	@Test
	public void enviadoSeListaAceptado() throws Throwable {
		LocalDate hoy = LocalDate.now();
		tramitados(s -> {
			enviar(s, bl("BL0001", null));
			assertTrue(mensajes().toString(),
					mensajes().contains("El BL BL0001 de tipo Ingreso (nuevo Documento) fue enviado al Servicio Nacional de Aduanas"));
			assertEquals(0, new File("mensajes").list().length);
			buscarGlobal(s, hoy, hoy, "Aceptados");
			assertEquals(List.of("BL0001", "ACEPTADO (I)"), estado(s, 0));
		});
	}

	/**
	 * La misma referencia enviada otra vez se lista RECHAZADO (I) junto al aceptado, y
	 * Errores/Warnings muestra por que.
	 */
	@Test
	public void reenvioDeLaMismaReferenciaSeRechazaConSuMotivo() throws Throwable {
		recibir(bl("BL0001", null));
		LocalDate hoy = LocalDate.now();
		tramitados(s -> {
			enviar(s, bl("BL0001", null));
			buscarGlobal(s, hoy, hoy, "Todos");
			assertEquals(List.of("BL0001", "ACEPTADO (I)"), estado(s, 0));
			assertEquals(List.of("BL0001", "RECHAZADO (I)"), estado(s, 1));
			ui(() -> seleccionar(grilla(s), 1));
			ui(() -> pulsar(boton(s, "Errores/Warnings")));
			Shell e = ventana("Errores/Warnings :: SNA-BL-1.0-BL0001.xml");
			ui(() -> {
				List<Text> textos = controles(e, Text.class);
				assertEquals("1) El BL BL0001 ya fue aceptado (Id servidor 1)\n\n", textos.get(0).getText());
				assertEquals("1) Para cambiar un documento aceptado envielo como Modificacion\n\n", textos.get(1).getText());
				e.close();
			});
		});
	}

	/**
	 * Modificar de un BL aceptado abre el formulario de modificacion; con el motivo (MOT) y
	 * enviado, el BL se lista ACEPTADO (M) en lugar del original.
	 */
	@Test
	public void modificadoYEnviadoSeListaAceptadoM() throws Throwable {
		recibir(bl("BL0001", null));
		LocalDate hoy = LocalDate.now();
		tramitados(s -> {
			buscarGlobal(s, hoy, hoy, "Aceptados");
			ui(() -> seleccionar(grilla(s), 0));
			uiAsync(() -> pulsar(boton(s, "Modificar")));
			Shell m = ventana("BL (Modificación)");
			ui(() -> pulsar(boton(grupo(m, "Observaciones"), "Agregar")));
			Shell o = ventana("Agregar Observación");
			ui(() -> {
				assertEquals("MOT", controles(o, Combo.class).get(0).getText());
				caja(o, "Contenido").setText("CORRIGE CONSIGNATARIO");
				pulsar(boton(o, "Agregar"));
				pulsar(boton(m, "Enviar"));
			});
			assertTrue(mensajes().toString(),
					mensajes().contains("El BL BL0001 de tipo Modificación fue enviado al Servicio Nacional de Aduanas"));
			ui(() -> m.close());
			buscarGlobal(s, hoy, hoy, "Aceptados");
			assertEquals(List.of("BL0001", "ACEPTADO (M)"), estado(s, 0));
			assertEquals(1, (int) ui(() -> grilla(s).getItemCount()));
		});
	}

	/**
	 * Anular de un BL aceptado: AnularForm trae el emisor del documento aprobado, Aceptar escribe
	 * una anulacion valida (tipo-accion N, Id servidor del BL, participacion EMI) y la envia; el
	 * BL queda ANULADO.
	 */
	@Test
	public void anulaUnBLAceptado() throws Throwable {
		recibir(bl("BL0001", null));
		LocalDate hoy = LocalDate.now();
		tramitados(s -> {
			buscarGlobal(s, hoy, hoy, "Todos");
			assertEquals(List.of("BL0001", "ACEPTADO (I)"), estado(s, 0));
			ui(() -> seleccionar(grilla(s), 0));
			assertTrue(ui(() -> boton(s, "Anular").getEnabled()));
			ui(() -> pulsar(boton(s, "Anular")));
			Shell a = ventana("Anular BL");
			ui(() -> {
				Text identificacion = caja(a, "Identificación:");
				assertEquals("76543210-3", identificacion.getText());
				assertFalse(identificacion.getEditable());
				Combo tipoId = tras(a, "Identificación:", Combo.class);
				assertEquals("RUT", tipoId.getText());
				assertFalse(tipoId.getEnabled());
				caja(a, "Motivo:").setText("BL DUPLICADO");
				pulsar(boton(a, "Aceptar"));
			});
			assertTrue(mensajes().toString(),
					mensajes().contains("La Anulación del Documento ha sido enviada al Servicio Nacional de Aduanas"));
			assertTrue(ui(() -> a.isDisposed()));
			buscarGlobal(s, hoy, hoy, "Todos");
			assertEquals(List.of("BL0001", "ANULADO"), estado(s, 0));
			assertEquals(1, (int) ui(() -> grilla(s).getItemCount()));
		});
		// La anulacion tal como la escribio AnularForm en mensajes/ y la recibio el servicio
		File anulacion = recibido(2);
		validar(anulacion, "anulacion.xsd");
		Element raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(anulacion).getDocumentElement();
		assertEquals("N", raiz.getAttribute("tipo-accion"));
		assertEquals("BL", raiz.getAttribute("tipo"));
		assertEquals("BL0001", raiz.getAttribute("numero-referencia"));
		assertEquals(almacen().get(0).getProperty("idServ"), raiz.getAttribute("id-documento-servidor"));
		Element emi = (Element) raiz.getElementsByTagName("participacion").item(0);
		assertEquals(List.of("EMI", "RUT", "76543210-3"),
				List.of(emi.getAttribute("nombre"), emi.getAttribute("tipo-id"), emi.getAttribute("valor-id")));
		Element obs = (Element) raiz.getElementsByTagName("observacion").item(0);
		assertEquals(List.of("MOT", "BL DUPLICADO"), List.of(obs.getAttribute("nombre"), obs.getAttribute("contenido")));
		assertEquals("anu", almacen().get(0).getProperty("codEstado"));
	}

	/** El formulario de anulacion creado sin argumentos se abre (en la pantalla por defecto) */
	@Test
	public void anularFormSinArgumentosSeAbre() throws Throwable {
		ejecutar(() -> {
			new AnularForm();
			Display d = Display.getDefault();
			while (List.of(d.getShells()).stream().anyMatch(v -> v.getText().startsWith("Anular")))
				if (!d.readAndDispatch())
					d.sleep();
		}, () -> {
			Shell a = ventana("Anular");
			ui(() -> {
				assertEquals("", caja(a, "Nro. Referencia:").getText());
				a.close();
			});
		});
	}

	/**
	 * Ver PDF de un BL aceptado cuando ningun nombre del PDF se puede escribir (todos bloqueados):
	 * el aviso de Documento Inválido y ningun visor de un PDF que no se escribio
	 */
	@Test
	public void verPDFNoEscritoNoAbreVisor() throws Throwable {
		recibir(bl("BL0001", null));
		String pdf = "contenedor/pdf/BL_BL0001";
		for (int i = 1; i <= 10; i++) {
			Files.createDirectories(Paths.get(pdf + ".pdf"));
			pdf += "(" + i + ")";
		}
		LocalDate hoy = LocalDate.now();
		tramitados(s -> {
			buscarGlobal(s, hoy, hoy, "Aceptados");
			ui(() -> seleccionar(grilla(s), 0));
			uiAsync(() -> pulsar(boton(s, "Ver")));
			Shell f = ventana("] - BL ");
			ui(() -> pulsar(boton(f, "Ver PDF")));
			assertTrue(mensajes().toString(), mensajes().contains("Documento Inválido. Verifique el ingreso de todos los datos necesarios del BL"));
			assertFalse(ui(() -> List.of(Display.getDefault().getShells()).stream().anyMatch(v -> v.isVisible() && v.getText().startsWith("Ver PDF:"))));
			ui(() -> f.close());
		});
	}

	/**
	 * Un BL aceptado cuyo MFTO (su REF) aun no llega se lista ACEPTADO, sin Aclarar; cuando llega
	 * el MFTO queda CONFORMADO y se ofrece Aclarar, que abre el BL en el formulario de aclaracion.
	 */
	@Test
	public void conformadoPorSuMFTOOfreceAclarar() throws Throwable {
		recibir(bl("BL0001", "MF0001"));
		LocalDate hoy = LocalDate.now();
		tramitados(s -> {
			buscarGlobal(s, hoy, hoy, "Todos");
			assertEquals(List.of("BL0001", "ACEPTADO (I)"), estado(s, 0));
			ui(() -> seleccionar(grilla(s), 0));
			assertFalse(ui(() -> boton(s, "Aclarar").getEnabled()));
			recibir(mfto("MF0001"));
			buscarGlobal(s, hoy, hoy, "Conformados");
			assertEquals(List.of("BL0001", "CONFORMADO"), estado(s, 0));
			ui(() -> seleccionar(grilla(s), 0));
			assertTrue(ui(() -> boton(s, "Aclarar").getEnabled()));
			assertFalse(ui(() -> boton(s, "Modificar").getEnabled()));
			uiAsync(() -> pulsar(boton(s, "Aclarar")));
			Shell a = ventana("BL (Aclaración)");
			ui(() -> {
				Text ref = caja(a, "N° Referencia");
				assertEquals("BL0001", ref.getText());
				assertFalse(ref.getEditable());
				a.close();
			});
		});
	}

	/**
	 * La busqueda global admite a lo mas 7 dias (Util.isRangoFcValid): 8 dias se rechazan con el
	 * aviso y el dialogo sigue abierto; 7 dias buscan.
	 */
	@Test
	public void busquedaGlobalDeMasDeSieteDiasSeRechaza() throws Throwable {
		recibir(bl("BL0001", null));
		LocalDate hoy = LocalDate.now();
		tramitados(s -> {
			Shell b = buscarGlobal(s, hoy.minusDays(8), hoy, "Todos");
			assertTrue(mensajes().toString(), mensajes().contains("Debe ingresar un rango de Fechas válido (máx. 7 días)"));
			assertFalse(ui(() -> b.isDisposed()));
			assertEquals(0, (int) ui(() -> grilla(s).getItemCount()));
			ui(() -> b.close());
			buscarGlobal(s, hoy.minusDays(7), hoy, "Todos");
			assertEquals(List.of("BL0001", "ACEPTADO (I)"), estado(s, 0));
		});
	}
}
