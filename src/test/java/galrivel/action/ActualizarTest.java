package galrivel.action;

import static galrivel.PruebaGui.*;
import static org.junit.Assert.*;

import galrivel.gui.principal.Inicio;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.Function;
import java.util.logging.Logger;

import oracle.jdbc.driver.OracleDriver;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

/**
 * Menu Actualizar de la ventana principal: cada entrada reescribe su catalogo desde el servicio
 * (sms.soap.Start, catalogo/) y el buscador siguiente muestra el cambio.
 */
public class ActualizarTest {

	@Before
	public void limpiar() throws Exception {
		instalacionLimpia();
	}

	/**
	 * En la ventana principal del modo: el buscador no ofrece nuevo; Actualizar > entrada avisa
	 * exito; despues el buscador lo ofrece.
	 */
	private static void actualiza(String modo, String entrada, String exito, Function<Shell, List<String>> buscador, String nuevo) throws Throwable {
		ejecutar(() -> Inicio.main(new String[] { modo, "false" }), () -> {
			Shell s = ventana("SIDEMAR");
			assertFalse(buscador.apply(s).contains(nuevo));
			ui(() -> pulsar(menu(s, "&Actualizar", entrada)));
			List<String> despues = buscador.apply(s);
			assertTrue(despues.toString(), despues.contains(nuevo));
			ui(() -> s.close());
		});
		assertTrue(mensajes().toString(), mensajes().contains(exito));
	}

	/** El primer boton habilitado con ese texto */
	private static Button habilitado(Shell s, String texto) {
		for (Button b : controles(s, Button.class))
			if (b.getText().equals(texto) && b.isEnabled())
				return b;
		throw new AssertionError("no hay boton " + texto);
	}

	/** Un pais del servicio que no trae paises.properties aparece en la Nacion del Almacenista */
	@Test
	public void paises() throws Throwable {
		actualiza("bl", "Países", "Países actualizados exitosamente",
			s -> opciones(() -> habilitado(s, "Buscar"), "Búsqueda de Nación"), "LIBERIA");
	}

	/** El puerto chileno del servicio aparece en Locaciones > Agregar > Buscar (pais CL) */
	@Test
	public void locaciones() throws Throwable {
		actualiza("bl", "Locaciones", "Locaciones actualizados exitosamente", s -> {
			ui(() -> pulsar(boton(s, "Agregar")));
			Shell locacion = ventana("Agregar Locación");
			ui(() -> pulsar(boton(locacion, "Buscar")));
			Shell pais = ventana("Búsqueda de Puerto");
			List<String> r = opciones(() -> boton(pais, "Aceptar"), "Puerto Nacional");
			ui(() -> {
				pais.close();
				locacion.close();
			});
			return r;
		}, "LIRQUÉN");
	}

	/** La comuna del servicio aparece en el buscador de Comuna del Embarcador */
	@Test
	public void comunas() throws Throwable {
		actualiza("bl", "Comunas", "Comunas actualizados exitosamente",
			s -> opciones(() -> boton(s, "Comuna"), "Búsqueda de Comuna"), "COPIAPÓ");
	}

	/** El sitio del servicio aparece en la busqueda de Sitio Atraque del MFTO */
	@Test
	public void sitios() throws Throwable {
		actualiza("mfto", "Sitios", "Sitios actualizados exitosamente",
			// el Buscar del grupo de Sitio Atraque (el primero de la ventana es el del puerto, Locaciones)
			s -> opciones(() -> boton(controles(s, Label.class).stream().filter(l -> l.getText().equals("Sitio Atraque"))
					.findFirst().get().getParent(), "Buscar"), "Búsqueda de Sitio Atraque"), "PUERTO LIRQUÉN");
	}

	/** CreaTPBulto, sobre el reemplazo del driver Oracle, deja el tipo de bulto en el Buscar del item */
	@Test
	public void bultos() throws Throwable {
		actualiza("bl", "Bultos", "Tipos de Bulto actualizados exitosamente", s -> {
			ui(() -> pulsar(enlace(s, "Agregar")));
			Shell item = ventana("Agregar Item");
			List<String> r = opciones(() -> boton(item, "Buscar"), "Tipo de Bulto");
			ui(() -> item.close());
			return r;
		}, "1 - GRANEL SÓLIDO, PARTÍCULAS FINAS");
	}

	/**
	 * Una base que no responde: toma las conexiones jdbc:oracle antes que el reemplazo del driver
	 * y cada llamada falla.
	 */
	private static class SinBase implements Driver {
		public Connection connect(String url, Properties info) {
			return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class }, (p, m, a) -> {
				if (m.getName().equals("close"))
					return null;
				throw new SQLException("sin red");
			});
		}
		public boolean acceptsURL(String url) { return url.startsWith("jdbc:oracle:"); }
		public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[0]; }
		public int getMajorVersion() { return 1; }
		public int getMinorVersion() { return 0; }
		public boolean jdbcCompliant() { return false; }
		public Logger getParentLogger() { return null; }
	}

	/** Bultos sin la base: avisa el error y tipo-bulto.properties queda como estaba */
	@Test
	public void bultosSinBase() throws Throwable {
		Path archivo = Paths.get("src/maritimo/util/properties/tipo-bulto.properties");
		byte[] antes = Files.readAllBytes(archivo);
		assertTrue(antes.length > 0);
		for (Driver d : Collections.list(DriverManager.getDrivers()))
			if (d instanceof OracleDriver)
				DriverManager.deregisterDriver(d);
		Driver sinBase = new SinBase();
		DriverManager.registerDriver(sinBase);
		try {
			ejecutar(() -> Inicio.main(new String[] { "bl", "false" }), () -> {
				Shell s = ventana("SIDEMAR");
				ui(() -> pulsar(menu(s, "&Actualizar", "Bultos")));
				ui(() -> s.close());
			});
		} finally {
			DriverManager.deregisterDriver(sinBase);
		}
		assertTrue(mensajes().toString(), mensajes().contains("Error en proceso de actualización. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde"));
		assertArrayEquals(antes, Files.readAllBytes(archivo));
	}

	/** Operadores > BL reescribe alm, rep y emi-bl: los buscadores del BL muestran los del servicio */
	@Test
	public void operadoresBL() throws Throwable {
		ejecutar(() -> Inicio.main(new String[] { "bl", "false" }), () -> {
			Shell s = ventana("SIDEMAR");
			ui(() -> pulsar(menu(s, "&Actualizar", "&Operadores", "BL")));
			assertEquals(List.of("ALMACENES PORTUARIOS DEL PACIFICO S.A.", "DEPOSITO ADUANERO VALPARAISO LTDA.",
				"ALMACEN EXTRAPORTUARIO TALCAHUANO S.A."),
				opciones(() -> enlace(s, "Buscar Almacenista"), "Búsqueda de Almacenista"));
			assertEquals(List.of("REPRESENTACIONES MARITIMAS DEL SUR S.A.", "AGENCIA DE REPRESENTACION ANDINA LTDA."),
				opciones(() -> enlace(s, "Buscar Representante"), "Búsqueda de Representante"));
			assertEquals(List.of("TRANSPORTES OCEANICOS DEL PACIFICO S.A.", "LINEAS NAVIERAS DEL NORTE S.A.",
				"CONSOLIDADORA DE CARGA AUSTRAL LTDA."),
				opciones(() -> enlace(s, "Buscar Emisor BL"), "Búsqueda de Emisor BL"));
			ui(() -> s.close());
		});
		assertEquals(3, Collections.frequency(mensajes(), "Operadores actualizados exitosamente"));
	}
}
