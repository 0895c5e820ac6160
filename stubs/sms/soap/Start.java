/*
 * Reemplazo local de sms.soap.Start, el cliente del servicio remoto de documentos (SOAP) del
 * Servicio Nacional de Aduanas, que no se puede obtener. En vez de enviar los documentos a un
 * servidor, los guarda en un almacen de archivos en <user.dir>/servidor (ignorado por git) y
 * responde cada consulta desde alli, con las formas que leen los llamadores.
 *
 * Almacen: por cada envio recibido, <nro>.xml (el XML tal como llego) y <nro>.properties (sus
 * datos: tpDoc, nroRef, tipoAccion, codEstado, situacion, vigente, fecha, idServ, version,
 * nroEnc, nmNave, ptoDesembarque, usuario, fcCanje, fcAceptacion, fcEfectiva, nroAceptacion,
 * nroRefOrig, tpOperacion, log). nro es el numero correlativo del envio y el Id servidor de los
 * aceptados. "vigente" = "N" marca los envios reemplazados, que solo aparecen en el historial.
 * fcCanje es la fecha en que el BL quedo conformado ("---" antes).
 *
 * Catalogos: archivos de texto ISO-8859-1 en catalogo/ junto a esta clase, un registro por linea,
 * campos separados por "#" (operadores.txt: origen#nombre#rut#ciudad#direccion#codigo-almacen;
 * locaciones.txt: pais#codigo#nombre; paises, comunas, sitios y bultos: codigo#nombre); un campo
 * vacio se entrega como "***".
 */
package sms.soap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Start {

	/** configuracion: [0] es la ruta (relativa al directorio de trabajo) del archivo cuyo atributo login es el usuario */
	private static String[] sms = {"conf/privados.xml"};
	
	/** estados que cuentan como aceptado o conformado */
	private static final List<String> ACEPTADOS = Arrays.asList("acp", "mod", "cmp", "acl", "cmpfp");
	
	/** envios del almacen, en orden de llegada; se leen de nuevo en cada llamada publica */
	private List<Properties> regs = new ArrayList<Properties>();

	public Start(){
	}
	
	/**
	 * Guarda la configuracion. Un arreglo nulo o vacio deja la de omision {"conf/privados.xml"}.
	 */
	public static void main(String[] cfg){
		sms = (cfg == null || cfg.length == 0) ? new String[]{"conf/privados.xml"} : cfg;
	}

	/**
	 * Recibe cada mensajes/*.xml y lo registra en el almacen antes de volver, porque el llamador
	 * vacia la carpeta despues. El parent no se usa: el envio local no muestra avance.
	 * @return 1 enviado, 2 almacen no escribible o falla de E/S, 3 configuracion sin login
	 */
	public int procesaMensajes(Composite parent){
		String login = getLogin();
		if (login == null)
			return 3;
		try{
			File dir = getAlmacen();
			dir.mkdirs();
			if (!dir.isDirectory() || !dir.canWrite())
				return 2;
			File[] mensajes = new File(System.getProperty("user.dir"), "mensajes").listFiles();
			if (mensajes != null){
				Arrays.sort(mensajes);
				for (File f : mensajes)
					if (f.isFile() && f.getName().toLowerCase().endsWith(".xml"))
						recibir(f, login);
			}
			return 1;
		}catch(Exception e){
			e.printStackTrace();
			return 2;
		}
	}

	public String getXMLDocAprobado(String idServ){
		try{
			cargar();
			if (!vacio(idServ) && !idServ.trim().equals("0"))
				for (Properties p : regs)
					if (p.getProperty("idServ").equals(idServ.trim()))
						return leerXML(p, true);
			return "";
		}catch(Exception e){
			e.printStackTrace();
			return "error";
		}
	}
	
	/**
	 * modo "q": el ultimo rechazo vigente de la referencia; "h": el ultimo rechazo ya reemplazado.
	 */
	public String getXMLDocRechazado(String nroRef, String tpDoc, String version, String modo, String nroEnc){
		try{
			cargar();
			Properties r = null;
			for (Properties p : regs)
				if (esRef(p, tpDoc, nroRef) && filtroMF(p, nroEnc) && get(p, "codEstado").equals("rec")
						&& get(p, "vigente").equals("h".equals(modo) ? "N" : "S"))
					r = p;
			return r == null ? "" : leerXML(r, false);
		}catch(Exception e){
			e.printStackTrace();
			return "error";
		}
	}

	/* ---- consultas de BLTramitados: filas con fecha ISO ---- */

	public Vector getDocTramxNro(String nroRef, String tpDoc, String version, String nroMFTO){
		Vector v = listar(tpDoc, null, null, true, false, p -> esRef(p, tpDoc, nroRef) && filtroMF(p, nroMFTO));
		// solo el estado actual: el ultimo envio vigente
		while (v.size() > 2)
			v.remove(1);
		return v;
	}

	public Vector getDocTramHistorico(String nroRef, String tpDoc, String version, String nroMFTO){
		return listar(tpDoc, null, null, false, false, p -> esRef(p, tpDoc, nroRef) && filtroMF(p, nroMFTO));
	}

	public Vector getDocsTramxEstado(String fcDesde, String fcHasta, String tpDoc, String version, String estado){
		return listar(tpDoc, fcDesde, fcHasta, true, false, p -> esEstado(get(p, "codEstado"), estado));
	}

	public Vector getDocsTramxFecha(String fcDesde, String fcHasta, String tpDoc, String version){
		return listar(tpDoc, fcDesde, fcHasta, true, false, p -> true);
	}

	public Vector getDocsTramxNave(String tpDoc, String version, String nave, String fcDesde, String fcHasta){
		return listar(tpDoc, fcDesde, fcHasta, true, false, p -> esNave(p, nave));
	}

	/**
	 * Los BL del MFTO nroMFTO (numero de aceptacion o de referencia), con los datos de ese MFTO.
	 */
	public Vector getDocsTramxMF(String version, String tpDoc, String nroMFTO, String tpPadre){
		Vector v = listar(tpDoc, null, null, true, false, p -> mismoMFTO(get(p, "nroEnc"), nroMFTO));
		Properties m = ultimo("MFTO", nroMFTO, Arrays.asList("acp", "mod", "cmp", "acl", "cmpfp", "anu"));
		for (int i = 1; i < v.size(); i++){
			Hashtable h = (Hashtable)v.get(i);
			h.put("fcAceptacionMF", m == null ? "---" : get(m, "fcAceptacion"));
			h.put("tpOperacion", m == null ? "---" : get(m, "tpOperacion"));
			h.put("idServMF", m == null ? "0" : get(m, "idServ"));
			h.put("estadoMF", m == null ? "---" : get(m, "codEstado"));
		}
		return v;
	}

	public boolean isDocProcesado(String nroRef, String nroMFTO){
		try{
			cargar();
			for (Properties p : regs)
				if ((esRef(p, "BL", nroRef) && filtroMF(p, nroMFTO)) || esRef(p, "MFTO", nroRef))
					return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Lineas "E:..." y "W:..." del ultimo rechazo de la referencia para el movimiento dado
	 * (ING = tipo de accion I, MOD = las demas).
	 */
	public Vector getDocDetalleLog(String nroRef, String tpDoc, String version, String nroEnc, String tpMovimiento, String tipoDoc){
		Vector v = new Vector();
		try{
			cargar();
			Properties r = null;
			for (Properties p : regs)
				if (esRef(p, tpDoc, nroRef) && filtroMF(p, nroEnc) && get(p, "codEstado").equals("rec")
						&& get(p, "tipoAccion").equals("I") == "ING".equals(tpMovimiento))
					r = p;
			v.add("ok");
			if (r != null && !get(r, "log").equals(""))
				v.addAll(Arrays.asList(get(r, "log").split("\n")));
		}catch(Exception e){
			e.printStackTrace();
			v.clear();
			v.add("error");
		}
		return v;
	}

	/* ---- consultas del Visualizador de referencias: solo aceptados o conformados, fecha dd-MM-yyyy ---- */

	public Vector getDocRefxNro(String nro, String tpDoc, String version, String nroMFTO){
		return listar(tpDoc, null, null, true, true, p -> esRef(p, tpDoc, nro) && ("MFTO".equals(tpDoc) || filtroMF(p, nroMFTO)));
	}

	public Vector getDocsRefxEstado(String fcDesde, String fcHasta, String tpDoc, String version, String estado){
		return listar(tpDoc, fcDesde, fcHasta, true, true, p -> esEstado(get(p, "codEstado"), estado));
	}

	public Vector getDocsRefxNave(String tpDoc, String version, String nave, String fcDesde, String fcHasta){
		return listar(tpDoc, fcDesde, fcHasta, true, true, p -> esNave(p, nave));
	}

	public Vector getDocsRefxPD(String tpDoc, String version, String pto, String fcDesde, String fcHasta){
		return listar(tpDoc, fcDesde, fcHasta, true, true, p -> get(p, "ptoDesembarque").equalsIgnoreCase(pto == null ? "" : pto.trim()));
	}

	/**
	 * Los BL aceptados o conformados del MFTO cuyo Id servidor es idMFTO: ["ok", {ID,XML} x n, n
	 * elementos de relleno], porque el lector recorre los elementos 1..size()/2.
	 */
	public Vector getBLxMFTO(String idMFTO, String idTipoDoc, String rcest, String estMFTO){
		Vector v = new Vector();
		try{
			cargar();
			v.add("ok");
			Properties m = null;
			for (Properties p : regs)
				if (get(p, "tpDoc").equals("MFTO") && !vacio(idMFTO) && (get(p, "idServ").equals(idMFTO.trim()) || esRef(p, "MFTO", idMFTO)))
					m = p;
			if (m != null)
				for (Properties p : regs)
					if (get(p, "tpDoc").equals("BL") && get(p, "vigente").equals("S") && ACEPTADOS.contains(get(p, "codEstado")) && esMFTO(m, get(p, "nroEnc"))){
						Hashtable h = new Hashtable();
						h.put("ID", get(p, "idServ"));
						h.put("XML", leerXML(p, true));
						v.add(h);
					}
			for (int i = v.size() - 1; i > 0; i--)
				v.add("");
		}catch(Exception e){
			e.printStackTrace();
			v.clear();
			v.add("error");
		}
		return v;
	}

	/* ---- catalogos ---- */

	/**
	 * Operadores de un origen ("alm", "rep", "emi-bl", "agn", "op-term"): filas {nombre, rut,
	 * ciudad, direccion, codigo-almacen}, "***" donde no hay valor.
	 */
	public Vector getOperadores(String origen){
		return catalogo("operadores.txt", new String[]{"origen", "nombre", "rut", "ciudad", "direccion", "codigo-almacen"}, origen);
	}

	public Vector getPaises(){
		return catalogo("paises.txt", new String[]{"codigo", "nombre"}, null);
	}

	public Vector getLocaciones(){
		return catalogo("locaciones.txt", new String[]{"pais", "codigo", "nombre"}, null);
	}

	public Vector getComunas(){
		return catalogo("comunas.txt", new String[]{"codigo", "nombre"}, null);
	}

	public Vector getSitios(){
		return catalogo("sitios.txt", new String[]{"codigo", "nombre"}, null);
	}

	public Vector getTiposBulto(){
		return catalogo("bultos.txt", new String[]{"cod_bulto", "tp_bulto"}, null);
	}

	/**
	 * ["ok", una fila por linea de catalogo/archivo]; con origen, solo las lineas cuyo primer campo
	 * es ese origen (y sin ese campo en la fila).
	 */
	private Vector catalogo(String archivo, String[] claves, String origen){
		Vector v = new Vector();
		try (InputStream in = Start.class.getResourceAsStream("catalogo/" + archivo)){
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
			v.add("ok");
			String linea;
			while ((linea = br.readLine()) != null){
				if (linea.trim().equals(""))
					continue;
				String[] campos = linea.split("#", -1);
				if (origen != null && !campos[0].trim().equalsIgnoreCase(origen.trim()))
					continue;
				Hashtable h = new Hashtable();
				for (int i = origen == null ? 0 : 1; i < claves.length; i++)
					h.put(claves[i], i < campos.length && !campos[i].trim().equals("") ? campos[i].trim() : "***");
				v.add(h);
			}
		}catch(Exception e){
			e.printStackTrace();
			v.clear();
			v.add("error");
		}
		return v;
	}

	/* ---- recepcion ---- */

	/**
	 * Registra un envio y le aplica las reglas: I nuevo se acepta (acp), I de una referencia ya
	 * aceptada se rechaza (rec); M necesita un original aceptado (mod); A un original conformado
	 * (acl); N anula el documento de su id-documento-servidor (anu).
	 */
	private void recibir(File f, String login) throws Exception {
		cargar();
		int nro = regs.isEmpty() ? 1 : Integer.parseInt(regs.get(regs.size() - 1).getProperty("nro")) + 1;
		Files.copy(f.toPath(), new File(getAlmacen(), nro + ".xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		String ahora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		Properties r = new Properties();
		String[] inicial = {"nro", String.valueOf(nro), "fecha", ahora, "situacion", "N", "vigente", "S", "idServ", "0",
				"version", "0", "nroEnc", "---", "nmNave", "---", "ptoDesembarque", "---", "usuario", login, "fcCanje", "---",
				"fcAceptacion", "---", "fcEfectiva", "N", "nroAceptacion", "---", "nroRefOrig", "---", "tpOperacion", "---", "log", ""};
		for (int i = 0; i < inicial.length; i += 2)
			r.setProperty(inicial[i], inicial[i + 1]);
		
		Element raiz = null;
		try{
			raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
		}catch(Exception e){
			// sin raiz: tipo y referencia salen del nombre SNA-<tipo>-<version>-<ref>.xml
			String[] partes = f.getName().replaceAll("(?i)\\.xml$", "").split("-", 4);
			r.setProperty("tpDoc", partes.length > 1 ? partes[1].toUpperCase() : "---");
			r.setProperty("tipoAccion", "I");
			r.setProperty("nroRef", partes.length > 3 ? partes[3] : "---");
			rechazar(r, "E:Documento XML mal formado: " + e.getMessage());
			return;
		}
		String tipo = raiz.getAttribute("tipo").trim().toUpperCase();
		String accion = raiz.getAttribute("tipo-accion").trim().toUpperCase();
		String ref = raiz.getAttribute("numero-referencia").trim();
		String refOrig = raiz.getAttribute("numero-referencia-original").trim();
		r.setProperty("tpDoc", tipo);
		r.setProperty("tipoAccion", accion);
		r.setProperty("nroRef", ref.equals("") ? "---" : ref);
		r.setProperty("versionFormato", raiz.getAttribute("version"));
		
		// datos que muestran las consultas
		for (Element e : items(raiz, "OpTransporte"))
			if (!e.getAttribute("nombre-nave").trim().equals(""))
				r.setProperty("nmNave", e.getAttribute("nombre-nave").trim());
		for (Element e : items(raiz, "Locaciones"))
			if (e.getAttribute("nombre").equals("PD") && !e.getAttribute("codigo").trim().equals(""))
				r.setProperty("ptoDesembarque", e.getAttribute("codigo").trim());
		for (Element e : items(raiz, "Participaciones"))
			if (e.getAttribute("nombre").equals(tipo.equals("BL") ? "ALM" : "EMI") && !e.getAttribute("nombres").trim().equals(""))
				r.setProperty("usuario", e.getAttribute("nombres").trim());
		if (tipo.equals("BL"))
			for (Element e : items(raiz, "Referencias"))
				if (e.getAttribute("tipo-referencia").equals("REF") && r.getProperty("nroEnc").equals("---") && !e.getAttribute("numero").trim().equals(""))
					r.setProperty("nroEnc", e.getAttribute("numero").trim());
		if (tipo.equals("MFTO"))
			r.setProperty("tpOperacion", raiz.getAttribute("tipo-manifiesto").trim().equals("") ? "---" : raiz.getAttribute("tipo-manifiesto").trim());
		
		if (!tipo.equals("BL") && !tipo.equals("MFTO")){
			rechazar(r, "E:Tipo de documento desconocido: '" + tipo + "'");
		}else if (!Arrays.asList("I", "M", "A", "N").contains(accion)){
			rechazar(r, "E:Tipo de accion desconocido: '" + accion + "'");
		}else if (accion.equals("N")){
			String id = raiz.getAttribute("id-documento-servidor").trim();
			Properties o = null;
			for (Properties p : regs)
				if (!id.equals("") && get(p, "idServ").equals(id) && get(p, "tpDoc").equals(tipo) && get(p, "vigente").equals("S") && ACEPTADOS.contains(get(p, "codEstado")))
					o = p;
			if (o == null){
				rechazar(r, "E:No existe un " + tipo + " aceptado o conformado con Id servidor '" + id + "'");
			}else{
				o.setProperty("codEstado", "anu");
				guardar(o);
				// la anulacion queda en el historial de su documento
				for (String k : new String[]{"nroRef", "nroEnc", "nmNave", "ptoDesembarque", "nroAceptacion", "nroRefOrig", "tpOperacion"})
					r.setProperty(k, get(o, k));
				r.setProperty("codEstado", "anu");
				r.setProperty("vigente", "N");
				guardar(r);
			}
		}else if (ref.equals("")){
			rechazar(r, "E:Falta el atributo numero-referencia");
		}else if (accion.equals("I")){
			Properties o = ultimo(tipo, ref, ACEPTADOS);
			if (o != null)
				rechazar(r, "E:El " + tipo + " " + ref + " ya fue aceptado (Id servidor " + get(o, "idServ") + ")",
						"W:Para cambiar un documento aceptado envielo como Modificacion");
			else
				aceptar(r, null, "acp");
		}else{
			// M y A: para un MFTO, numero-referencia es el numero de aceptacion y
			// numero-referencia-original la referencia
			List<String> requeridos = accion.equals("M") ? Arrays.asList("acp", "mod") : Arrays.asList("cmp", "acl", "cmpfp");
			Properties o = refOrig.equals("") ? null : ultimo(tipo, refOrig, ACEPTADOS);
			if (o == null)
				o = ultimo(tipo, ref, ACEPTADOS);
			// el envio queda con los numeros de su original, para el historial y los rechazos
			if (o != null)
				for (String k : new String[]{"nroRef", "nroAceptacion", "nroRefOrig"})
					r.setProperty(k, get(o, k));
			else if (!refOrig.equals(""))
				r.setProperty("nroRef", refOrig);
			if (o == null)
				rechazar(r, "E:No existe un " + tipo + " aceptado con referencia " + (refOrig.equals("") ? ref : refOrig));
			else if (!requeridos.contains(get(o, "codEstado")))
				rechazar(r, "E:El " + tipo + " " + get(o, "nroRef") + " debe estar " + (accion.equals("M") ? "ACEPTADO" : "CONFORMADO") + " (estado actual: " + get(o, "codEstado") + ")");
			else
				aceptar(r, o, accion.equals("M") ? "mod" : "acl");
		}
	}

	/**
	 * Acepta r (como nueva version de o, si lo hay), reemplaza los envios anteriores de la misma
	 * referencia y conforma: un BL cuyo MFTO (su referencia REF) ya esta aceptado, o los BL que
	 * esperaban al MFTO recien aceptado; el MFTO queda conformado con su primer BL conformado.
	 */
	private void aceptar(Properties r, Properties o, String estado) throws Exception {
		String nro = r.getProperty("nro");
		r.setProperty("codEstado", estado);
		r.setProperty("idServ", nro);
		r.setProperty("fcAceptacion", new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date()));
		if (o != null){
			r.setProperty("fcCanje", get(o, "fcCanje"));
		}else if (get(r, "tpDoc").equals("MFTO")){
			r.setProperty("nroAceptacion", new SimpleDateFormat("yyyy").format(new Date()) + String.format("%06d", Integer.parseInt(nro)));
			r.setProperty("nroRefOrig", get(r, "nroRef"));
		}
		if (estado.equals("acl"))
			r.setProperty("fcEfectiva", "S");
		if (get(r, "tpDoc").equals("MFTO"))
			r.setProperty("nroEnc", get(r, "nroAceptacion"));
		int version = 1;
		for (Properties p : regs)
			if (esRef(p, get(r, "tpDoc"), get(r, "nroRef"))){
				if (!get(p, "idServ").equals("0") && !get(p, "tipoAccion").equals("N"))
					version++;
				if (get(p, "vigente").equals("S")){
					p.setProperty("vigente", "N");
					guardar(p);
				}
			}
		r.setProperty("version", String.valueOf(version));
		regs.add(r);
		for (Properties p : regs)
			if (get(p, "tpDoc").equals("BL") && get(p, "vigente").equals("S") && Arrays.asList("acp", "mod").contains(get(p, "codEstado")))
				for (Properties m : regs)
					if (get(m, "tpDoc").equals("MFTO") && get(m, "vigente").equals("S") && ACEPTADOS.contains(get(m, "codEstado")) && esMFTO(m, get(p, "nroEnc"))){
						p.setProperty("codEstado", "cmp");
						p.setProperty("fcEfectiva", "S");
						p.setProperty("fcCanje", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
						if (p != r)
							guardar(p);
						// el MFTO queda conformado con su primer BL conformado
						if (Arrays.asList("acp", "mod").contains(get(m, "codEstado"))){
							m.setProperty("codEstado", "cmp");
							m.setProperty("fcEfectiva", "S");
							if (m != r)
								guardar(m);
						}
						break;
					}
		guardar(r);
	}

	/**
	 * Rechaza r con sus lineas de log; reemplaza los rechazos anteriores de la misma referencia.
	 */
	private void rechazar(Properties r, String... log) throws Exception {
		r.setProperty("codEstado", "rec");
		r.setProperty("log", String.join("\n", log));
		for (Properties p : regs)
			if (esRef(p, get(r, "tpDoc"), get(r, "nroRef")) && get(p, "codEstado").equals("rec") && get(p, "vigente").equals("S")){
				p.setProperty("vigente", "N");
				guardar(p);
			}
		guardar(r);
	}

	/* ---- almacen ---- */

	private static File getAlmacen(){
		return new File(System.getProperty("user.dir"), "servidor");
	}
	
	private void cargar() throws Exception {
		regs = new ArrayList<Properties>();
		File[] archivos = getAlmacen().listFiles();
		if (archivos == null)
			return;
		for (File f : archivos)
			if (f.getName().endsWith(".properties")){
				Properties p = new Properties();
				try (InputStream in = Files.newInputStream(f.toPath())){
					p.load(in);
				}
				regs.add(p);
			}
		regs.sort((a, b) -> Integer.parseInt(a.getProperty("nro")) - Integer.parseInt(b.getProperty("nro")));
	}
	
	private void guardar(Properties p) throws Exception {
		try (OutputStream out = new FileOutputStream(new File(getAlmacen(), p.getProperty("nro") + ".properties"))){
			p.store(out, null);
		}
	}
	
	/**
	 * El XML guardado del envio p. Al aprobado de un MFTO se le agrega la fecha de aceptacion
	 * (Fechas/fecha nombre="FECACEPTA"), que lee el PDF.
	 */
	private String leerXML(Properties p, boolean aprobado) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(getAlmacen(), p.getProperty("nro") + ".xml"));
		Element raiz = doc.getDocumentElement();
		if (aprobado && get(p, "tpDoc").equals("MFTO")){
			Element fechas = contenedor(raiz, "Fechas");
			if (fechas == null)
				fechas = (Element)raiz.appendChild(doc.createElement("Fechas"));
			for (Element e : items(raiz, "Fechas"))
				if (e.getAttribute("nombre").equalsIgnoreCase("FECACEPTA"))
					fechas.removeChild(e);
			Element fecha = doc.createElement("fecha");
			fecha.setAttribute("nombre", "FECACEPTA");
			fecha.setAttribute("valor", get(p, "fcAceptacion"));
			fechas.appendChild(fecha);
		}
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
		StringWriter sw = new StringWriter();
		t.transform(new DOMSource(doc), new StreamResult(sw));
		return sw.toString();
	}

	/* ---- consultas ---- */

	/**
	 * ["ok", filas] de los envios de tpDoc en el rango de fechas (ambos extremos incluidos) que
	 * cumplen el filtro; ["error"] si algo falla. Filas de referencias: solo aceptados o conformados,
	 * fecha dd-MM-yyyy, nroRef = numero de aceptacion para MFTO, claves nave y docRef.
	 */
	private Vector listar(String tpDoc, String fcDesde, String fcHasta, boolean soloVigentes, boolean referencia, Predicate<Properties> filtro){
		Vector v = new Vector();
		try{
			cargar();
			LocalDate desde = getFecha(fcDesde), hasta = getFecha(fcHasta);
			v.add("ok");
			for (Properties p : regs){
				LocalDate fecha = LocalDate.parse(get(p, "fecha").substring(0, 10));
				if (!get(p, "tpDoc").equalsIgnoreCase(tpDoc == null ? "" : tpDoc.trim()) || (soloVigentes && !get(p, "vigente").equals("S"))
						|| (desde != null && fecha.isBefore(desde)) || (hasta != null && fecha.isAfter(hasta))
						|| (referencia && !ACEPTADOS.contains(get(p, "codEstado"))) || !filtro.test(p))
					continue;
				Hashtable h = new Hashtable(p);
				h.remove("log");
				if (referencia){
					String f = get(p, "fecha");
					h.put("fecha", f.substring(8, 10) + "-" + f.substring(5, 7) + "-" + f.substring(0, 4));
					h.put("nave", get(p, "nmNave"));
					h.put("docRef", get(p, "tpDoc").equals("BL") ? get(p, "nroEnc") : "---");
					if (get(p, "tpDoc").equals("MFTO"))
						h.put("nroRef", get(p, "nroAceptacion"));
				}
				v.add(h);
			}
		}catch(Exception e){
			e.printStackTrace();
			v.clear();
			v.add("error");
		}
		return v;
	}
	
	/** fecha de consulta dd-MM-yyyy (tambien dd/MM/yyyy o yyyy-MM-dd); null si viene vacia */
	private static LocalDate getFecha(String s){
		if (s == null || s.trim().equals(""))
			return null;
		s = s.trim().replace('/', '-');
		s = s.length() > 10 ? s.substring(0, 10) : s;
		if (s.charAt(4) == '-')
			return LocalDate.parse(s);
		return LocalDate.of(Integer.parseInt(s.substring(6, 10)), Integer.parseInt(s.substring(3, 5)), Integer.parseInt(s.substring(0, 2)));
	}
	
	/** el ultimo envio vigente de la referencia cuyo estado esta en estados */
	private Properties ultimo(String tpDoc, String nro, List<String> estados){
		Properties o = null;
		for (Properties p : regs)
			if (esRef(p, tpDoc, nro) && get(p, "vigente").equals("S") && estados.contains(get(p, "codEstado")))
				o = p;
		return o;
	}
	
	/** p es un envio de tpDoc con ese numero (para un MFTO, referencia o numero de aceptacion) */
	private static boolean esRef(Properties p, String tpDoc, String nro){
		if (vacio(nro) || !get(p, "tpDoc").equalsIgnoreCase(tpDoc == null ? "" : tpDoc.trim()))
			return false;
		return get(p, "nroRef").equals(nro.trim()) || (get(p, "tpDoc").equals("MFTO") && get(p, "nroAceptacion").equals(nro.trim()));
	}
	
	/** nro es el numero de aceptacion o de referencia del MFTO m */
	private static boolean esMFTO(Properties m, String nro){
		return !vacio(nro) && (get(m, "nroAceptacion").equals(nro.trim()) || get(m, "nroRef").equals(nro.trim()));
	}
	
	/** enc y nro nombran el mismo MFTO: iguales, o uno es la referencia y el otro la aceptacion */
	private boolean mismoMFTO(String enc, String nro){
		if (vacio(enc) || vacio(nro))
			return false;
		if (enc.trim().equals(nro.trim()))
			return true;
		for (Properties m : regs)
			if (get(m, "tpDoc").equals("MFTO") && !get(m, "nroAceptacion").equals("---") && esMFTO(m, enc) && esMFTO(m, nro))
				return true;
		return false;
	}
	
	/** sin MFTO (null, "" o "---") no se filtra; los MFTO no se filtran por MFTO */
	private boolean filtroMF(Properties p, String nroMFTO){
		return vacio(nroMFTO) || get(p, "tpDoc").equals("MFTO") || mismoMFTO(get(p, "nroEnc"), nroMFTO);
	}
	
	private static boolean esEstado(String cod, String estado){
		String e = estado == null ? "ALL" : estado.trim().toUpperCase();
		if (e.equals("ALL") || e.equals("T"))
			return true;
		if (e.equals("ACP"))
			return cod.equals("acp") || cod.equals("mod");
		if (e.equals("CMP"))
			return cod.equals("cmp") || cod.equals("acl") || cod.equals("cmpfp");
		return cod.equalsIgnoreCase(e);
	}
	
	private static boolean esNave(Properties p, String nave){
		return !vacio(nave) && get(p, "nmNave").toUpperCase().contains(nave.trim().toUpperCase());
	}
	
	private static boolean vacio(String s){
		return s == null || s.trim().equals("") || s.trim().equals("---");
	}
	
	private static String get(Properties p, String clave){
		return p.getProperty(clave, "");
	}
	
	/** el hijo de raiz llamado nombre (un contenedor del documento), o null */
	private static Element contenedor(Element raiz, String nombre){
		for (Node n = raiz.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equalsIgnoreCase(nombre))
				return (Element)n;
		return null;
	}
	
	/** los items (hijos elemento) del contenedor nombre */
	private static List<Element> items(Element raiz, String nombre){
		List<Element> l = new ArrayList<Element>();
		Element c = contenedor(raiz, nombre);
		if (c != null)
			for (Node n = c.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					l.add((Element)n);
		return l;
	}
	
	/** el login del archivo de configuracion sms[0], o null si no hay */
	private static String getLogin(){
		try{
			String ruta = sms[0] == null || sms[0].trim().equals("") ? "conf/privados.xml" : sms[0].trim();
			File f = new File(ruta);
			if (!f.isAbsolute())
				f = new File(System.getProperty("user.dir"), ruta);
			String login = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement().getAttribute("login").trim();
			return login.equals("") ? null : login;
		}catch(Exception e){
			return null;
		}
	}
}
