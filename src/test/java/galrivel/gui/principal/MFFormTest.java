package galrivel.gui.principal;

import static galrivel.PruebaForm.*;
import static galrivel.PruebaGui.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.junit.Before;
import org.junit.Test;

import galrivel.PruebaServicio;
import galrivel.action.AbrirAction;

public class MFFormTest {

	@Before
	public void limpiar() throws Exception {
		instalacionLimpia();
	}

	/** Corre el guion sobre un MFTO nuevo (Archivo > Nuevo > MFTO) */
	private static void nuevoMFTO(Consumer<Shell> guion) throws Throwable {
		ejecutar(() -> {
			Principal.setModo("mfto");
			Principal.main(new String[] { "1" });
		}, () -> guion.accept(ventana("SIDEMAR")));
	}

	/** La ventana SIDEMAR abierta despues de la dada */
	private static Shell otraVentana(Shell s) {
		Shell[] r = new Shell[1];
		esperar(() -> {
			for (Shell v : Display.getDefault().getShells())
				if (v != s && v.isVisible() && v.getText().startsWith("SIDEMAR"))
					r[0] = v;
			return r[0] != null;
		});
		return r[0];
	}

	private static Composite agencia(Shell s) {
		for (TabItem t : controles(grupo(s, "Participantes"), TabFolder.class).get(0).getItems())
			if (t.getText().equals("Agencia"))
				return (Composite) t.getControl();
		throw new AssertionError("no hay pestaña Agencia");
	}

	private static String leer(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Llena el MFTO con su puerto, guarda la copia y devuelve su XML */
	private static String guardarCopia(Shell s) {
		llenar(s);
		ui(() -> {
			escribir(grupo(s, "Locaciones"), "Pto. Desembarque", "CLVAP");
			pulsar(boton(s, "Guardar Copia"));
		});
		return leer(new File("contenedor/backup/SNA-MFTO-1.0-MF-100.xml"));
	}

	/** Pulsa Agregar en el grupo y devuelve el dialogo que abre */
	private static Shell agregar(Shell s, String grupo, String titulo) {
		ui(() -> pulsar(boton(grupo(s, grupo), "Agregar")));
		return ventana(titulo);
	}

	/** Llena todo el MFTO salvo el puerto (Locaciones) */
	private static void llenar(Shell s) {
		ui(() -> {
			escribir(s, "N° Referencia", "MF-100");
			escribir(s, "Viaje", "V-12");
			escribir(s, "Sitio Atraque", "CLVAP-TPS-S1");
			escribir(s, "Nombre Nave", "NAVE DOS");
			escribir(s, "Registro Nave", "IMO1234");
			escribir(s, "Bandera", "CL");
			escribir(agencia(s), "Valor Id", "96500000-3");
			escribir(agencia(s), "Nombre", "AGENCIA TRES");
			escribir(s, "Arribo", "10-02-2024 08:00");
		});
		String[][] itinerario = { { "CLVAP", "VALPARAISO", "09-02-2024 10:00", "09-02-2024 22:00" },
				{ "PECLL", "CALLAO", "12-02-2024 08:00", "12-02-2024 20:00" } };
		for (String[] linea : itinerario) {
			Shell d = agregar(s, "Itinerario", "Agregar item");
			ui(() -> {
				escribir(d, "Lugar (cod. ONU)", linea[0]);
				escribir(d, "Descripción", linea[1]);
				escribir(d, "Fecha de Arribo", linea[2]);
				escribir(d, "Fecha de Zarpe", linea[3]);
				pulsar(boton(d, "Agregar"));
			});
		}
		Shell o = agregar(s, "Observaciones", "Agregar Observación");
		ui(() -> {
			escribir(o, "Contenido", "SIN NOVEDAD");
			pulsar(boton(o, "Agregar"));
		});
	}

	/**
	 * Un MFTO lleno (el puerto con Buscar: País -> Puerto) se guarda con Guardar Copia en un XML
	 * valido, y abierto de nuevo (codigo 2) muestra lo ingresado, itinerario incluido.
	 */
	@Test
	public void guardaCopiaYLaAbre() throws Throwable {
		File copia = new File("contenedor/backup/SNA-MFTO-1.0-MF-100.xml");
		nuevoMFTO(s -> {
			llenar(s);
			ui(() -> pulsar(boton(grupo(s, "Locaciones"), "Buscar")));
			Shell pais = ventana("Búsqueda de Puerto");
			ui(() -> pulsar(boton(pais, "Aceptar")));
			Shell puerto = ventana("Puerto Nacional");
			ui(() -> {
				elegir(controles(puerto, Combo.class).get(0), "SAN ANTONIO");
				pulsar(boton(puerto, "Aceptar"));
				pulsar(boton(s, "Guardar Copia"));
			});
			assertTrue(mensajes().toString(), mensajes().contains("El MFTO MF-100 ha sido creado en [contenedor/backup]"));
			try {
				validar(copia, "mfto.xsd");
			} catch (Exception e) {
				throw new AssertionError(e);
			}

			uiAsync(() -> new AbrirAction(null).abrir(copia.getAbsolutePath()));
			Shell a = otraVentana(s);
			ui(() -> {
				assertEquals("MF-100", caja(a, "N° Referencia").getText());
				assertEquals("I", tras(a, "Tipo Manifiesto", Combo.class).getText());
				assertEquals("V-12", caja(a, "Viaje").getText());
				assertEquals("CLVAP-TPS-S1", caja(a, "Sitio Atraque").getText());
				assertEquals("NAVE DOS", caja(a, "Nombre Nave").getText());
				assertEquals("IMO1234", caja(a, "Registro Nave").getText());
				assertEquals("CL", caja(a, "Bandera").getText());
				assertEquals("96500000-3", caja(agencia(a), "Valor Id").getText());
				assertEquals("AGENCIA TRES", caja(agencia(a), "Nombre").getText());
				assertEquals("10-02-2024 08:00", caja(a, "Arribo").getText());
				Composite loc = grupo(a, "Locaciones");
				assertEquals("CLSAI", caja(loc, "Pto. Desembarque").getText());
				assertEquals("SAN ANTONIO", caja(loc, "Descripción").getText());
				assertEquals(List.of(List.of("1", "CLVAP", "VALPARAISO", "09-02-2024 10:00", "09-02-2024 22:00"),
						List.of("2", "PECLL", "CALLAO", "12-02-2024 08:00", "12-02-2024 20:00")), filas(tabla(a, "Itinerario")));
				assertEquals(List.of(List.of("GRAL", "SIN NOVEDAD")), filas(tabla(a, "Observaciones")));
				a.close();
				s.close();
			});
		});
	}

	/**
	 * Locaciones no deja guardar sin puerto; el Tipo Manifiesto "S" pide el Puerto de Embarque (PE),
	 * y el MFTO abierto de nuevo vuelve a esa vista con su puerto.
	 */
	@Test
	public void locacionesPideElPuertoYSigueElTipoManifiesto() throws Throwable {
		File copia = new File("contenedor/backup/SNA-MFTO-1.0-MF-100.xml");
		nuevoMFTO(s -> {
			llenar(s);
			ui(() -> pulsar(boton(s, "Guardar Copia")));
			assertTrue(mensajes().toString(), mensajes().contains("Debe ingresar el Puerto de Desembarque"));
			assertFalse(copia.exists());

			ui(() -> {
				elegir(s, "Tipo Manifiesto", "S");
				Composite loc = grupo(s, "Locaciones");
				assertEquals("Pto. Embarque", controles(loc, Label.class).get(0).getText());
				escribir(loc, "Pto. Embarque", "clvap");
				pulsar(boton(s, "Guardar Copia"));
			});
			String xml = leer(copia);
			assertTrue(xml, xml.contains("<locacion codigo=\"CLVAP\" descripcion=\"\" nombre=\"PE\"/>"));

			uiAsync(() -> new AbrirAction(null).abrir(copia.getAbsolutePath()));
			Shell a = otraVentana(s);
			ui(() -> {
				assertEquals("CLVAP", caja(grupo(a, "Locaciones"), "Pto. Embarque").getText());
				a.close();
				s.close();
			});
		});
	}

	/**
	 * Un Enviar que no pasa la validacion despues de un envio bueno muestra el aviso y no dice
	 * que el MFTO fue enviado: el servicio no recibe nada
	 */
	@Test
	public void enviarSinViajeTrasUnEnvioNoEnvia() throws Throwable {
		String enviado = "El MFTO MF-100 de tipo Ingreso (nuevo Documento) fue enviado al Servicio Nacional de Aduanas";
		nuevoMFTO(s -> {
			llenar(s);
			ui(() -> {
				escribir(grupo(s, "Locaciones"), "Pto. Desembarque", "CLVAP");
				pulsar(boton(s, "Enviar"));
			});
			assertTrue(mensajes().toString(), mensajes().contains(enviado));
			assertEquals(1, PruebaServicio.almacen().size());

			int antes = mensajes().size();
			ui(() -> {
				escribir(s, "Viaje", "");
				pulsar(boton(s, "Enviar"));
			});
			List<String> m = mensajes().subList(antes, mensajes().size());
			assertTrue(m.toString(), m.contains("Debe ingresar Viaje") && !m.contains(enviado));
			assertEquals(1, PruebaServicio.almacen().size());
			ui(() -> s.close());
		});
	}

	/** Guardar Copia deja la copia escrita y cerrada: el programa no la tiene abierta */
	@Test
	public void guardaCopiaYLaCierra() throws Throwable {
		File copia = new File("contenedor/backup/SNA-MFTO-1.0-MF-100.xml");
		nuevoMFTO(s -> {
			llenar(s);
			assertFalse(ui(() -> {
				escribir(grupo(s, "Locaciones"), "Pto. Desembarque", "CLVAP");
				pulsar(boton(s, "Guardar Copia"));
				return galrivel.PruebaServicio.abierto(copia);
			}));
			assertTrue(mensajes().toString(), copia.isFile());
			ui(() -> s.close());
		});
	}

	/**
	 * Un codigo de arranque armado al correr, no escrito como literal, abre su ventana: "3", los
	 * MFTO tramitados
	 */
	@Test
	public void codigoArmadoAlCorrerAbreSuVentana() throws Throwable {
		ejecutar(() -> {
			Principal.setModo("mfto");
			Principal.main(new String[] { String.valueOf(3), "0", "0" });
		}, () -> {
			Shell s = ventana("MFTOs Tramitados");
			ui(() -> s.close());
		});
	}

	/** Una modificacion (codigo 4) no se guarda sin la observacion MOT (motivo) */
	@Test
	public void modificacionExigeMotivo() throws Throwable {
		File modificado = new File("contenedor/backup/SNA-MFTO-1.0-AC-9(MOD).xml");
		nuevoMFTO(s -> {
			String xml = guardarCopia(s);
			uiAsync(() -> Principal.main(new String[] { "4", xml, "AC-9", "MF-100", "15-02-2024" }));
			Shell m = otraVentana(s);
			ui(() -> pulsar(boton(m, "Guardar Copia")));
			assertTrue(mensajes().toString(), mensajes().contains("Debe ingresar el motivo de la Modificación (Tipo Obs = 'MOT')"));
			assertFalse(modificado.exists());

			Shell o = agregar(m, "Observaciones", "Agregar Observación");
			ui(() -> {
				elegir(o, "Tipo Obs", "MOT");
				escribir(o, "Contenido", "CAMBIO DE VIAJE");
				pulsar(boton(o, "Agregar"));
				pulsar(boton(m, "Guardar Copia"));
			});
			assertTrue(mensajes().toString(), modificado.isFile());
			ui(() -> {
				m.close();
				s.close();
			});
		});
	}

	/**
	 * Una modificacion (codigo 4) de un MFTO sin referencia original muestra la referencia, el tipo
	 * de manifiesto, la condicion de carga y el viaje
	 */
	@Test
	public void modificacionSinReferenciaOriginalMuestraLosCampos() throws Throwable {
		nuevoMFTO(s -> {
			String xml = guardarCopia(s);
			uiAsync(() -> Principal.main(new String[] { "4", xml, "AC-9", "", "15-02-2024" }));
			Shell m = otraVentana(s);
			ui(() -> {
				assertEquals("AC-9", caja(m, "N° Referencia").getText());
				for (Control c : List.of(caja(m, "N° Referencia"), tras(m, "Tipo Manifiesto", Combo.class),
						tras(m, "Condición Carga", Combo.class), caja(m, "Viaje")))
					assertTrue(c.getBounds().toString(), c.getBounds().width > 0 && c.getBounds().height > 0);
				m.close();
				s.close();
			});
		});
	}

	/** Modificar un item del itinerario cuyo lugar tiene un solo caracter abre el dialogo */
	@Test
	public void modificarItemDeLugarCortoAbreElDialogo() throws Throwable {
		nuevoMFTO(s -> {
			Shell d = agregar(s, "Itinerario", "Agregar item");
			ui(() -> {
				escribir(d, "Lugar (cod. ONU)", "C");
				escribir(d, "Descripción", "CALETA");
				escribir(d, "Fecha de Arribo", "09-02-2024 10:00");
				escribir(d, "Fecha de Zarpe", "09-02-2024 22:00");
				pulsar(boton(d, "Agregar"));
				marcar(tabla(s, "Itinerario"), 0);
				pulsar(boton(grupo(s, "Itinerario"), "Modificar"));
			});
			Shell m = ventana("Modificar item");
			ui(() -> {
				assertEquals("C", caja(m, "Lugar (cod. ONU)").getText());
				m.close();
				s.close();
			});
		});
	}
}
