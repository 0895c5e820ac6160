package galrivel.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import galrivel.util.docs.UtilPDF;

/**
 * Clase de utilidades generales del cliente:
 * rutas de instalacion, archivos de codigos (*.properties),
 * grillas y ventanas SWT, fechas, numeros y RUT.
 *
 */
public class Util {

	/** Carpeta de los archivos de codigos, relativa a getPATH() */
	private static final String CARPETA_PROPERTIES = "src/maritimo/util/properties";
	
	/** Codificacion de los archivos de codigos y de los documentos XML */
	private static final String ISO = "ISO-8859-1";

	// ------------------------------------------------------------------ rutas y archivos

	/**
	 * Carpeta base de la instalacion (directorio de trabajo del proceso)
	 * @return ruta sin separador final
	 */
	public static String getPATH(){
		return System.getProperty("user.dir");
	}

	/**
	 * Elimina los archivos de una carpeta, conservando la carpeta
	 * @param carpeta relativa a getPATH() (ej. "mensajes")
	 */
	public static void cleanDir(String carpeta){
		try{
			File[] archivos = new File(getPATH(), carpeta).listFiles();
			// A missing folder gives null and nothing is done. Subfolders are kept.
			if(archivos != null){
				for(int i = 0; i < archivos.length; i++){
					if(archivos[i].isFile())
						archivos[i].delete();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Registra el nombre de una copia guardada (ingreso, modificacion y/o aclaracion)
	 * en contenedor/registro-[tipo].txt, una linea "dd-MM-yyyy HH:mm:ss nombre" por copia
	 * @param nombreArchivo nombre del archivo guardado
	 * @param tipo tipo de documento ("bl" | "mfto")
	 */
	public static void creaRegistro(String nombreArchivo, String tipo){
		try{
			File carpeta = new File(getPATH(), "contenedor");
			carpeta.mkdirs();
			Writer w = new OutputStreamWriter(new FileOutputStream(new File(carpeta, "registro-" + tipo + ".txt"), true), ISO);
			try{
				w.write(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()) + " " + nombreArchivo + "\n");
			}finally{
				w.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Cambia el nombre de un tag en un archivo XML ya escrito: &lt;viejo ...&gt; y &lt;/viejo&gt;
	 * pasan a &lt;nuevo ...&gt; y &lt;/nuevo&gt;. El archivo se lee y escribe en ISO-8859-1.
	 * @param tagViejo nombre actual del tag (ej. "itinerary")
	 * @param tagNuevo nombre nuevo (ej. "itinerario")
	 * @param rutaArchivo ruta del archivo XML
	 */
	public static void setNuevoTag(String tagViejo, String tagNuevo, String rutaArchivo){
		try{
			File f = new File(rutaArchivo);
			String xml = new String(Files.readAllBytes(f.toPath()), ISO);
			// Only whole tag names change: <itinerary>, <itinerary a="..">, <itinerary/> and
			// </itinerary>, but not <itineraryX>.
			Matcher m = Pattern.compile("<(/?)" + Pattern.quote(tagViejo) + "(?=[\\s/>])").matcher(xml);
			xml = m.replaceAll("<$1" + Matcher.quoteReplacement(tagNuevo));
			Files.write(f.toPath(), xml.getBytes(ISO));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Nombre de archivo no bloqueado por otro proceso (ver UtilPDF.getUnlockFilename)
	 * @param rutaArchivo ruta deseada
	 * @return la misma ruta, o con "(i)" antes de la extension si esta bloqueada
	 */
	public static String getUnlockFilename(String rutaArchivo){
		return UtilPDF.getUnlockFilename(rutaArchivo);
	}

	/**
	 * Transforma el numero de referencia en texto valido para un nombre de archivo:
	 * los caracteres \ / : * ? " &lt; &gt; | y los blancos se cambian por "_"
	 * @param numeroReferencia numero de referencia del documento
	 * @return texto para el nombre de archivo (ej. "123" queda "123")
	 */
	public static String transformaNumeroRefANombreArchivo(String numeroReferencia){
		if(numeroReferencia == null) return "";
		return numeroReferencia.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
	}

	// ------------------------------------------------------------------ archivos de codigos

	/**
	 * Lee un archivo de codigos de getPATH()/src/maritimo/util/properties (ISO-8859-1).
	 * Se quita un "\r" y UN ";" final; la linea vacia se omite; la linea de solo espacios
	 * es la entrada en blanco " "; las demas se entregan sin espacios a los lados.
	 * @param archivo nombre del archivo (ej. "tipo-id.properties")
	 * @return entradas en el orden del archivo (vacio si el archivo no existe)
	 */
	private static Vector leeArchivo(String archivo){
		Vector entradas = new Vector();
		if(archivo == null) return entradas;
		File f = new File(new File(getPATH(), CARPETA_PROPERTIES), archivo);
		if(!f.isFile()) return entradas;
		try{
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), ISO));
			try{
				String linea;
				while((linea = br.readLine()) != null){
					if(linea.endsWith("\r")) linea = linea.substring(0, linea.length() - 1);
					if(linea.endsWith(";")) linea = linea.substring(0, linea.length() - 1);
					if(linea.length() == 0) continue;
					entradas.add(linea.trim().length() == 0 ? " " : linea.trim());
				}
			}finally{
				br.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return entradas;
	}

	/**
	 * Parte de una entrada antes (0) o despues (1) del primer separador, sin espacios a los lados
	 * @return la parte pedida, o null si la entrada no tiene separador
	 */
	private static String getCampo(String entrada, String separador, int parte){
		int i = (separador == null || separador.length() == 0) ? -1 : entrada.indexOf(separador);
		if(i < 0) return null;
		return parte == 0 ? entrada.substring(0, i).trim() : entrada.substring(i + separador.length()).trim();
	}

	/**
	 * Listado de codigos para llenar una Lista
	 * @param archivo nombre del archivo de codigos
	 * @return entradas en el orden del archivo; arreglo vacio si no existe
	 */
	public static String[] getListado(String archivo){
		Vector entradas = leeArchivo(archivo);
		return (String[]) entradas.toArray(new String[entradas.size()]);
	}

	/**
	 * Posicion de un codigo en el listado de getListado
	 * @param codigo codigo buscado (" " busca la entrada en blanco)
	 * @param archivo nombre del archivo de codigos
	 * @return indice de la entrada igual al codigo, 0 si no se encuentra
	 */
	public static int getSelected(String codigo, String archivo){
		if(codigo == null) return 0;
		Vector entradas = leeArchivo(archivo);
		for(int i = 0; i < entradas.size(); i++){
			if(((String) entradas.get(i)).trim().equals(codigo.trim())) return i;
		}
		return 0;
	}

	/**
	 * Posicion de un codigo en un archivo NOMBRE[separador]CODIGO (tipo-bulto, tipo-sello)
	 * @param codigo codigo buscado (campo despues del separador)
	 * @param archivo nombre del archivo
	 * @param separador separador de los campos (ej. "#")
	 * @return indice de la linea con ese codigo, 0 si no se encuentra
	 */
	public static int getSelected(String codigo, String archivo, String separador){
		if(codigo == null) return 0;
		Vector entradas = leeArchivo(archivo);
		for(int i = 0; i < entradas.size(); i++){
			if(codigo.trim().equals(getCampo((String) entradas.get(i), separador, 1))) return i;
		}
		return 0;
	}

	/**
	 * Glosa de un codigo en un archivo CODIGO[separador]glosa
	 * @param codigo codigo buscado (campo antes del separador)
	 * @param archivo nombre del archivo de glosas
	 * @param separador separador de los campos (ej. "#")
	 * @return la glosa, "" si no se encuentra
	 */
	public static String getGlosa(String codigo, String archivo, String separador){
		if(codigo == null) return "";
		Vector entradas = leeArchivo(archivo);
		for(int i = 0; i < entradas.size(); i++){
			String entrada = (String) entradas.get(i);
			if(codigo.trim().equals(getCampo(entrada, separador, 0))) return getCampo(entrada, separador, 1);
		}
		return "";
	}

	/**
	 * Nombre de un codigo en un archivo NOMBRE[separador]CODIGO (tipo-bulto)
	 * @param codigo codigo buscado (campo despues del separador)
	 * @param archivo nombre del archivo
	 * @param separador separador de los campos (ej. "#")
	 * @return el nombre, "" si no se encuentra
	 */
	public static String getGlosa2(String codigo, String archivo, String separador){
		if(codigo == null) return "";
		Vector entradas = leeArchivo(archivo);
		for(int i = 0; i < entradas.size(); i++){
			String entrada = (String) entradas.get(i);
			if(codigo.trim().equals(getCampo(entrada, separador, 1))) return getCampo(entrada, separador, 0);
		}
		return "";
	}

	// ------------------------------------------------------------------ ventanas y grillas

	/**
	 * Se centra la ventana con respecto a la resolucion actual de pantalla (monitor principal).
	 * Se llama despues de setSize.
	 * @param shell ventana a centrar
	 */
	public static void centraVentana(Shell shell){
		Rectangle screenBound = shell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle shellBound = shell.getBounds();
		shell.setLocation(
			(screenBound.x + (screenBound.width -  shellBound.width ) / 2 ),
			(screenBound.y + (screenBound.height - shellBound.height) / 2 )
		);
	}

	/**
	 * Elimina todas las filas de la grilla, conservando sus columnas
	 * @param grilla tabla a limpiar
	 */
	public static void cleanGrilla(Table grilla){
		if(grilla != null) grilla.removeAll();
	}

	/**
	 * Ordena las filas de una grilla (ascendente, por burbuja)
	 * @param filas filas de la grilla
	 * @param nCols cantidad de columnas a copiar de cada fila
	 * @param col1 columna de orden principal
	 * @param col2 columna de orden secundario (-1 sin orden secundario)
	 * @return Vector de filas, cada una un Vector con los textos de sus columnas
	 */
	public static Vector grillaBubbleSort(TableItem[] filas, int nCols, int col1, int col2){
		Vector grilla = new Vector();
		if(filas == null) return grilla;
		for(int i = 0; i < filas.length; i++){
			Vector fila = new Vector();
			for(int j = 0; j < nCols; j++)
				fila.add(filas[i].getText(j));
			grilla.add(fila);
		}
		for(int i = 0; i < grilla.size() - 1; i++){
			for(int j = 0; j < grilla.size() - 1 - i; j++){
				Vector a = (Vector) grilla.get(j);
				Vector b = (Vector) grilla.get(j + 1);
				int c = comparaTexto((String) a.get(col1), (String) b.get(col1));
				if(c == 0 && col2 >= 0)
					c = comparaTexto((String) a.get(col2), (String) b.get(col2));
				if(c > 0){
					grilla.set(j, b);
					grilla.set(j + 1, a);
				}
			}
		}
		return grilla;
	}

	/**
	 * Compara dos textos como numeros si ambos lo son, si no como texto
	 */
	private static int comparaTexto(String a, String b){
		try{
			return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
		}catch(Exception e){
			return a.compareTo(b);
		}
	}

	/**
	 * Mayor valor entero de una columna de la grilla
	 * @param filas filas de la grilla
	 * @param col columna
	 * @return el mayor valor (0 si no hay valores numericos)
	 */
	public static int getMayorValor(TableItem[] filas, int col){
		int mayor = 0;
		if(filas == null) return mayor;
		for(int i = 0; i < filas.length; i++){
			try{
				int valor = Integer.parseInt(filas[i].getText(col).trim());
				if(valor > mayor) mayor = valor;
			}catch(Exception e){
				// Non-numeric cells are skipped.
			}
		}
		return mayor;
	}

	// ------------------------------------------------------------------ fechas

	/**
	 * Fecha en texto
	 * @param formato 3 = dd-MM-yyyy (cualquier otro: dd-MM-yyyy HH:mm)
	 * @param c fecha
	 * @return la fecha con el formato pedido
	 */
	public static String getDate(int formato, Calendar c){
		if(c == null) c = Calendar.getInstance();
		String patron = (formato == 3) ? "dd-MM-yyyy" : "dd-MM-yyyy HH:mm";
		return new SimpleDateFormat(patron).format(c.getTime());
	}

	/**
	 * Fecha estricta: el texto completo (sin blancos a los lados) debe tener el patron
	 * numerico exacto (ej. "dd-MM-yyyy", "dd-MM-yyyy HH:mm") y ser una fecha real
	 * @return la fecha, o null si no es valida
	 */
	private static Date parseFecha(String fecha, String patron){
		if(fecha == null || patron == null) return null;
		String f = fecha.trim();
		if(f.length() == 0 || f.length() != patron.length()) return null;
		// Each pattern letter must be a digit and every other character must match, so
		// "1-1-2020" or "01-01-2020 10:00" against "dd-MM-yyyy" are rejected.
		for(int i = 0; i < patron.length(); i++){
			char p = patron.charAt(i);
			if(Character.isLetter(p) ? !Character.isDigit(f.charAt(i)) : p != f.charAt(i)) return null;
		}
		try{
			SimpleDateFormat sdf = new SimpleDateFormat(patron);
			sdf.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = sdf.parse(f, pos);
			if(d == null || pos.getIndex() != f.length()) return null;
			return d;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Valida una fecha
	 * @param fecha texto de la fecha
	 * @param patron patron (ej. "dd-MM-yyyy" o "dd-MM-yyyy HH:mm")
	 * @return true si la fecha es valida ("" es invalida)
	 */
	public static boolean isFechaValida(String fecha, String patron){
		return parseFecha(fecha, patron) != null;
	}

	/**
	 * Compara solo la parte fecha (dd-MM-yyyy, 10 primeros caracteres) de dos fechas
	 * @param menor fecha que debe ser menor o igual (ej. emision)
	 * @param mayor fecha que debe ser mayor o igual (ej. presentacion)
	 * @return true si menor &lt;= mayor; false si alguna no es valida
	 */
	public static boolean isFechaMayor(String menor, String mayor){
		if(menor == null || mayor == null) return false;
		String a = menor.trim(), b = mayor.trim();
		Date da = parseFecha(a.length() > 10 ? a.substring(0, 10) : a, "dd-MM-yyyy");
		Date db = parseFecha(b.length() > 10 ? b.substring(0, 10) : b, "dd-MM-yyyy");
		if(da == null || db == null) return false;
		return da.compareTo(db) <= 0;
	}

	/**
	 * Compara dos fechas con un patron
	 * @param menor fecha que debe ser menor (ej. arribo)
	 * @param mayor fecha que debe ser mayor (ej. zarpe)
	 * @param patron patron de ambas fechas
	 * @return true si menor &lt; mayor (estricto); false si alguna no es valida
	 */
	public static boolean isFechaMayor(String menor, String mayor, String patron){
		Date da = parseFecha(menor, patron);
		Date db = parseFecha(mayor, patron);
		if(da == null || db == null) return false;
		return da.compareTo(db) < 0;
	}

	/**
	 * Valida fechas de arribo y zarpe (dd-MM-yyyy HH:mm)
	 * @param arribo fecha de arribo
	 * @param zarpe fecha de zarpe
	 * @return true si arribo &lt;= zarpe; false si alguna no es valida
	 */
	public static boolean isFechasValidas(String arribo, String zarpe){
		Date da = parseFecha(arribo, "dd-MM-yyyy HH:mm");
		Date dz = parseFecha(zarpe, "dd-MM-yyyy HH:mm");
		if(da == null || dz == null) return false;
		return da.compareTo(dz) <= 0;
	}

	/**
	 * Valida un rango de fechas (dd-MM-yyyy)
	 * @param dias cantidad maxima de dias del rango
	 * @param desde fecha inicial
	 * @param hasta fecha final
	 * @return true si desde &lt;= hasta y hay a lo mas dias dias entre ambas (fechas iguales: valido)
	 */
	public static boolean isRangoFcValid(int dias, String desde, String hasta){
		Date dd = parseFecha(desde, "dd-MM-yyyy");
		Date dh = parseFecha(hasta, "dd-MM-yyyy");
		if(dd == null || dh == null || dd.compareTo(dh) > 0) return false;
		// Counted on calendar dates, so a daylight-saving change does not shift the result.
		long diferencia = java.time.temporal.ChronoUnit.DAYS.between(
			java.time.LocalDate.parse(desde.trim(), java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")),
			java.time.LocalDate.parse(hasta.trim(), java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")));
		return diferencia <= dias;
	}

	// ------------------------------------------------------------------ numeros y RUT

	/**
	 * Valida un numero: digitos con punto decimal opcional (ej. "12", "12.5")
	 * @param s texto
	 * @return true si es numero ("" es invalido)
	 */
	public static boolean isNumber(String s){
		if(s == null) return false;
		return s.matches("\\d+(\\.\\d*)?|\\.\\d+");
	}

	/**
	 * Valida el formato decimal (punto como separador decimal)
	 * @param s texto
	 * @param maxEnteros maximo de digitos en la parte entera
	 * @param maxDecimales maximo de decimales
	 * @return true si cumple ("" es invalido)
	 */
	public static boolean esFormatoDecimal(String s, int maxEnteros, int maxDecimales){
		if(s == null || !isNumber(s)) return false;
		int punto = s.indexOf('.');
		String enteros = (punto < 0) ? s : s.substring(0, punto);
		String decimales = (punto < 0) ? "" : s.substring(punto + 1);
		return enteros.length() <= maxEnteros && decimales.length() <= maxDecimales;
	}

	/**
	 * Formatea un valor con punto decimal y sin separador de miles (independiente del Locale)
	 * @param valor valor a formatear
	 * @param maxEnteros maximo de digitos en la parte entera
	 * @param decimales patron de los decimales ("000" = 3 decimales, "00" = 2)
	 * @return el valor formateado, o null si la parte entera excede maxEnteros digitos
	 */
	public static String formateaDecimal(double valor, int maxEnteros, String decimales){
		if(Double.isNaN(valor) || Double.isInfinite(valor)) return null;
		String patron = (decimales == null || decimales.length() == 0) ? "0" : "0." + decimales;
		DecimalFormat df = new DecimalFormat(patron, DecimalFormatSymbols.getInstance(Locale.ROOT));
		df.setGroupingUsed(false);
		df.setRoundingMode(RoundingMode.HALF_UP);
		String texto = df.format(valor);
		// A tiny negative rest of a subtraction would otherwise show as "-0.000".
		if(texto.startsWith("-") && texto.matches("-0(\\.0*)?")) texto = texto.substring(1);
		String enteros = texto.startsWith("-") ? texto.substring(1) : texto;
		if(enteros.indexOf('.') >= 0) enteros = enteros.substring(0, enteros.indexOf('.'));
		if(enteros.length() > maxEnteros) return null;
		return texto;
	}

	/**
	 * Separa un RUT en cuerpo y digito verificador (sin puntos, K mayuscula)
	 * @return {cuerpo, dv}, o null si el texto no tiene forma de RUT
	 */
	private static String[] partesRut(String rut){
		if(rut == null) return null;
		String r = rut.trim().toUpperCase();
		// Dots are only accepted as thousands separators: 12.345.678-9 or 12345678-9.
		Matcher m = Pattern.compile("(\\d{1,3}(?:\\.\\d{3}){1,2}|\\d{1,8})-?([0-9K])").matcher(r);
		if(!m.matches()) return null;
		String cuerpo = m.group(1).replace(".", "");
		if(cuerpo.length() > 8 || Long.parseLong(cuerpo) == 0) return null;
		return new String[]{cuerpo, m.group(2)};
	}

	/**
	 * Digito verificador (modulo 11) del cuerpo de un RUT
	 */
	private static String getDV(String cuerpo){
		int suma = 0, factor = 2;
		for(int i = cuerpo.length() - 1; i >= 0; i--){
			suma += (cuerpo.charAt(i) - '0') * factor;
			factor = (factor == 7) ? 2 : factor + 1;
		}
		int dv = 11 - (suma % 11);
		return dv == 11 ? "0" : dv == 10 ? "K" : String.valueOf(dv);
	}

	/**
	 * Valida un RUT chileno (modulo 11), con o sin puntos, K o k
	 * @param rut texto del RUT (ej. "76543210-3", "76.543.210-3")
	 * @return true si el digito verificador es correcto ("" es invalido)
	 */
	public static boolean isRutValido(String rut){
		String[] partes = partesRut(rut);
		return partes != null && getDV(partes[0]).equals(partes[1]);
	}

	/**
	 * Formatea un RUT valido como 12345678-9 (sin puntos, K mayuscula).
	 * Un texto que no es RUT valido (pasaporte, otra identificacion) se devuelve sin cambios.
	 * @param rut texto ingresado
	 * @return el RUT formateado, o el mismo texto ("" si es null)
	 */
	public static String formateaRut(String rut){
		if(rut == null) return "";
		if(!isRutValido(rut)) return rut;
		String[] partes = partesRut(rut);
		return partes[0] + "-" + partes[1];
	}
}
