package galrivel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Apoyo de las pruebas que pasan por el servicio de documentos (sms.soap.Start, almacen en
 * servidor/): documentos de prueba, su recepcion como la de un envio de los formularios
 * (mensajes/ y procesaMensajes) y la lectura del almacen.
 */
public class PruebaServicio {

	/**
	 * Un BL de ingreso (I) completo y valido: ALM, REP, EMIDO, EMB, CONS, NOTI y NOTI2, un item de
	 * 10 sacos y 1500 KGM, PE BUENOS AIRES y PD VALPARAISO.
	 * @param ref numero de referencia
	 * @param mfto numero del MFTO que lo lleva (su referencia REF), o null sin referencias
	 */
	public static String bl(String ref, String mfto) {
		return """
				<?xml version="1.0" encoding="ISO-8859-1"?>
				<Documento tipo="BL" version="1.0" numero-referencia="%s" tipo-accion="I" tipo-servicio="FCL/FCL" total-item="1" total-bultos="10" total-peso="1500.000" unidad-peso="KGM">
				  <OpTransporte><optransporte sentido-operacion="I" nombre-nave="NAVE UNO"/></OpTransporte>
				  <Fechas>
				    <fecha nombre="FEM" valor="01-03-2024"/>
				    <fecha nombre="FEMB" valor="02-03-2024 10:00"/>
				  </Fechas>
				  <Locaciones>
				    <locacion nombre="PE" codigo="ARBUE" descripcion="BUENOS AIRES"/>
				    <locacion nombre="PD" codigo="CLVAP" descripcion="VALPARAISO"/>
				  </Locaciones>
				  <Participaciones>
				    <participacion nombre="EMI" tipo-id="RUT" valor-id="76543210-3" nacion-id="CL" nombres="AGENCIA MARITIMA UNO LTDA." codigo-pais="CL"/>
				    <participacion nombre="ALM" tipo-id="RUT" valor-id="96512345-8" nacion-id="CL" nombres="ALMACEN UNO" codigo-almacen="A01"/>
				    <participacion nombre="REP" tipo-id="RUT" valor-id="77888999-4" nacion-id="CL" nombres="REPRESENTANTE UNO"/>
				    <participacion nombre="EMIDO" nombres="EMISOR BL UNO"/>
				    <participacion nombre="EMB" nombres="EMBARCADOR UNO"/>
				    <participacion nombre="CONS" tipo-id="RUT" valor-id="12345678-5" nacion-id="CL" nombres="CONSIGNATARIO UNO"/>
				    <participacion nombre="NOTI" tipo-id="RUT" valor-id="12345678-5" nacion-id="CL" nombres="CONSIGNATARIO UNO"/>
				    <participacion nombre="NOTI2" tipo-id="RUT" valor-id="12345678-5" nacion-id="CL" nombres="CONSIGNATARIO UNO"/>
				  </Participaciones>
				  <Items>
				    <item numero-item="1" marcas="S/M" carga-peligrosa="N" cantidad="10" tipo-bulto="12" descripcion="SACOS DE HARINA" peso-bruto="1500.000" unidad-peso="KGM"/>
				  </Items>
				%s</Documento>
				""".formatted(ref, mfto == null ? ""
						: "  <Referencias><referencia tipo-referencia=\"REF\" tipo-documento=\"MFTO\" numero=\"" + mfto + "\" fecha=\"01-03-2024\""
								+ " valor-id-emisor=\"76543210-3\" tipo-id-emisor=\"RUT\" nac-id-emisor=\"CL\" emisor=\"AGENCIA MARITIMA UNO LTDA.\"/></Referencias>\n");
	}

	/**
	 * Un MFTO de ingreso (I) de la nave NAVE UNO, que llega a Valparaiso
	 * @param ref numero de referencia
	 */
	public static String mfto(String ref) {
		return """
				<?xml version="1.0" encoding="ISO-8859-1"?>
				<Documento tipo="MFTO" version="1.0" numero-referencia="%s" tipo-accion="I" tipo-manifiesto="I" sitio-atraque="CLVAP-S06">
				  <OpTransporte><optransporte registro-nave="9123456" nombre-nave="NAVE UNO" bandera-nave="CL" servicio="LINER" viaje="V01"/></OpTransporte>
				  <Fechas><fecha nombre="FEM" valor="01-03-2024 10:00"/></Fechas>
				  <Locaciones><locacion nombre="PD" codigo="CLVAP" descripcion="VALPARAISO"/></Locaciones>
				  <Participaciones>
				    <participacion nombre="EMI" tipo-id="RUT" valor-id="76543210-3" nacion-id="CL" nombres="AGENCIA MARITIMA UNO LTDA."/>
				  </Participaciones>
				</Documento>
				""".formatted(ref);
	}

	/**
	 * Recibe los documentos en el servicio como los recibe de un formulario que envia: los deja en
	 * mensajes/ y llama a procesaMensajes, que los registra en el almacen.
	 */
	public static void recibir(String... documentos) {
		File mensajes = new File("mensajes");
		mensajes.mkdirs();
		for (int i = 0; i < documentos.length; i++)
			escribir(new File(mensajes, "SNA-" + i + ".xml"), documentos[i]);
		if (new sms.soap.Start().procesaMensajes(null) != 1)
			throw new AssertionError("el servicio no recibio los documentos");
		for (File f : mensajes.listFiles())
			f.delete();
	}

	/** Escribe el documento en ISO-8859-1, como lo escriben los formularios */
	public static File escribir(File archivo, String xml) {
		try {
			archivo.getAbsoluteFile().getParentFile().mkdirs();
			Files.write(archivo.toPath(), xml.getBytes(StandardCharsets.ISO_8859_1));
			return archivo;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Los registros del almacen del servicio, en orden de llegada */
	public static List<Properties> almacen() {
		List<Properties> r = new ArrayList<>();
		for (int n = 1; new File("servidor", n + ".properties").exists(); n++)
			try (InputStream in = new FileInputStream(new File("servidor", n + ".properties"))) {
				Properties p = new Properties();
				p.load(in);
				r.add(p);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		return r;
	}

	/** El XML recibido por el servicio en el envio numero nro (1 el primero) */
	public static File recibido(int nro) {
		return new File("servidor", nro + ".xml");
	}

	/** Si el programa tiene abierto el archivo (Linux: /proc/self/fd) */
	public static boolean abierto(File f) throws IOException {
		for (File fd : new File("/proc/self/fd").listFiles())
			if (fd.getCanonicalPath().equals(f.getCanonicalPath()))
				return true;
		return false;
	}
}
