package galrivel.util.docs;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import bl.schema.Documento;
import bl.schema.DocumentoType;

import galrivel.util.Util;

/**
 * PDF del BL (Conocimiento de Embarque), gemelo de DocumentoMFTOv10: el mismo encabezado (logos,
 * "Gobierno de Chile", emisor y tipo de documento), las mismas fuentes y la misma tabla de una
 * columna con una caja por seccion: datos generales, participantes, locaciones, items con sus
 * contenedores y referencias, y la fecha de generacion.
 */
public class DocumentoBL {
	
	/** nombre de cada participacion del BL, como en las pestañas de Participantes */
	private static final String[][] PARTICIPANTES = {
		{"EMI", "Emisor"}, {"ALM", "Almacenista"}, {"REP", "Representante"}, {"EMIDO", "Emisor BL"},
		{"EMB", "Embarcador"}, {"CONS", "Consignatario"}, {"NOTI", "Notify"}, {"NOTI2", "Notify2"}};
	
	/** las fuentes y sus archivos son los del MFTO */
	private DocumentoMFTOv10 fuentes = new DocumentoMFTOv10();

	/**
	 * Escribe el PDF del BL en rutaFinal. Los datos salen de doc; idDoc es el Id servidor del BL
	 * ("0" si no lo tiene). nombre, sms, numDoc, inst, versionDoc y rutaTmp no se usan. El
	 * formulario se arma antes de crear el archivo, asi un BL incompleto lanza su excepcion sin
	 * dejar un PDF a medias.
	 */
	public void generaDocumentoPDF(Documento doc, 
								   String nombre, 
								   String[] sms, 
								   String rutaFinal, 
								   String numDoc, 
								   String idDoc, 
								   String inst, 
								   String versionDoc, 
								   String rutaTmp) throws DocumentException, IOException {
		PdfPTable formulario = getFormularioBL(doc, idDoc);
		// A4 apaisado con margenes de 10 pt, como el MFTO
		Document document = new Document(PageSize.A4.rotate(), 10, 10, 10, 10);
		FileOutputStream salida = new FileOutputStream(rutaFinal);
		try {
			PdfWriter.getInstance(document, salida);
			document.addAuthor(this.getClass().getName());
			document.addCreationDate();
			document.addProducer();
			document.addCreator(this.getClass().getName());
			document.open();
			document.add(formulario);
		} finally {
			if (document.isOpen())
				document.close();
			salida.close();
		}
	}

	private PdfPTable getFormularioBL(Documento doc, String idDoc) throws DocumentException, IOException {
		String fechaGeneracion = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(Calendar.getInstance().getTime());
		
		PdfPTable table1 = new PdfPTable(1);
		table1.setWidthPercentage(90f);
		table1.setSplitLate(false);
		// celda vacia y sin borde que separa las secciones
		PdfPCell cell1 = new PdfPCell(new Paragraph(""));
		cell1.setBorder(Rectangle.NO_BORDER);
		
		String semisor = "";
		for (Iterator it = doc.getParticipaciones().getParticipacion().iterator(); it.hasNext();) {
			DocumentoType.ParticipacionesType.ParticipacionType p = (DocumentoType.ParticipacionesType.ParticipacionType) it.next();
			if ("EMI".equals(p.getNombre()))
				semisor = texto(p.getNombres());
		}
		DocumentoType.OpTransporteType.OptransporteType op = doc.getOpTransporte().getOptransporte();
		String ssentido = Util.getGlosa(op.getSentidoOperacion(), "sentido-operacion-glosa.properties", "#");
		
		table1.addCell(cell1);
		table1.addCell(sinBorde(getEncabezado(semisor, ssentido)));
		table1.addCell(cell1);

//		DATOS GENERALES: dos filas de cinco celdas
		String sFEM = "", sFEMB = "", sFZARPE = "", sFPRES = "";
		for (Iterator it = doc.getFechas().getFecha().iterator(); it.hasNext();) {
			DocumentoType.FechasType.FechaType f = (DocumentoType.FechasType.FechaType) it.next();
			if ("FEM".equals(f.getNombre()))
				sFEM = f.getValor();
			if ("FEMB".equals(f.getNombre()))
				sFEMB = f.getValor();
			if ("FZARPE".equals(f.getNombre()))
				sFZARPE = f.getValor();
			if ("FPRES".equals(f.getNombre()))
				sFPRES = f.getValor();
		}
		String sflete = "";
		if (doc.getFlete() != null && doc.getFlete().getFormaPagoFlete() != null)
			sflete = texto(doc.getFlete().getFormaPagoFlete().getTipo());
		
		PdfPTable t6 = new PdfPTable(new float[] {.2f, .2f, .2f, .2f, .2f});
		Paragraph paragraph = parrafo("Nro. Referencia", doc.getNumeroReferencia());
		paragraph.add(new Chunk("\nId Documento", fuentes.getTextCeldaNegrita()));
		paragraph.add(new Chunk("\n" + texto(idDoc), fuentes.getTextCeldaNormal()));
		t6.addCell(new PdfPCell(paragraph));
		t6.addCell(new PdfPCell(parrafo("Nave", op.getNombreNave())));
		t6.addCell(new PdfPCell(parrafo("Sentido Operación", "[" + texto(op.getSentidoOperacion()) + "] - " + ssentido)));
		t6.addCell(new PdfPCell(parrafo("Fecha Emisión", sFEM)));
		t6.addCell(new PdfPCell(parrafo("Fecha Embarque", sFEMB)));
		t6.addCell(new PdfPCell(parrafo("Service / Tipo Servicio", texto(doc.getService()) + " / " + texto(doc.getTipoServicio()))));
		t6.addCell(new PdfPCell(parrafo("Cond. Transporte", doc.getCondTransporte())));
		t6.addCell(new PdfPCell(parrafo("Forma Pago Flete", sflete)));
		t6.addCell(new PdfPCell(parrafo("Fecha Zarpe", sFZARPE)));
		t6.addCell(new PdfPCell(parrafo("Fecha Presentación", sFPRES)));
		table1.addCell(sinBorde(t6));
		table1.addCell(cell1);
		
//		PARTICIPANTES
		PdfPTable t7 = getTabla("Participantes", new float[] {.12f, .28f, .08f, .12f, .08f, .32f}, 
				new String[] {"Participante", "Nombre", "Tipo Id", "Valor Id", "Nación", "Dirección"});
		for (Iterator it = doc.getParticipaciones().getParticipacion().iterator(); it.hasNext();) {
			DocumentoType.ParticipacionesType.ParticipacionType p = (DocumentoType.ParticipacionesType.ParticipacionType) it.next();
			String snombre = p.getNombre();
			for (int i = 0; i < PARTICIPANTES.length; i++)
				if (PARTICIPANTES[i][0].equals(p.getNombre()))
					snombre = PARTICIPANTES[i][1];
			agregaFila(t7, new String[] {snombre, p.getNombres(), p.getTipoId(), p.getValorId(), p.getNacionId(), p.getDireccion()});
		}
		table1.addCell(sinBorde(t7));
		table1.addCell(cell1);

//		LOCACIONES
		PdfPTable t8 = getTabla("Locaciones", new float[] {.3f, .2f, .5f}, new String[] {"Tipo", "Código (ONU)", "Descripción"});
		for (Iterator it = doc.getLocaciones().getLocacion().iterator(); it.hasNext();) {
			DocumentoType.LocacionesType.LocacionType l = (DocumentoType.LocacionesType.LocacionType) it.next();
			agregaFila(t8, new String[] {"[" + l.getNombre() + "] " + Util.getGlosa(l.getNombre(), "tipo-loc-bl-nm.properties", "#"), l.getCodigo(), l.getDescripcion()});
		}
		table1.addCell(sinBorde(t8));
		table1.addCell(cell1);

//		ITEMS, cada uno seguido de sus contenedores
		float[] anchos = {.05f, .12f, .07f, .08f, .18f, .3f, .1f, .1f};
		PdfPTable t9 = getTabla("Items", anchos, 
				new String[] {"Item", "Marcas", "C. Peligrosa", "N° Bultos", "Tp. Bulto", "Descripción", "Peso", "Volumen"});
		for (Iterator it = doc.getItems().getItem().iterator(); it.hasNext();) {
			DocumentoType.ItemsType.ItemType item = (DocumentoType.ItemsType.ItemType) it.next();
			agregaFila(t9, new String[] {item.getNumeroItem(), item.getMarcas(), item.getCargaPeligrosa(), item.getCantidad(), 
					"[" + texto(item.getTipoBulto()) + "] " + Util.getGlosa2(item.getTipoBulto(), "tipo-bulto.properties", "#"), item.getDescripcion(), 
					texto(item.getPesoBruto()) + " " + texto(item.getUnidadPeso()), texto(item.getVolumen()) + " " + texto(item.getUnidadVolumen())});
			if (item.getContenedores() != null) {
				PdfPTable t10 = new PdfPTable(new float[] {.2f, .1f, .1f, .1f, .25f, .25f});
				agregaFila(t10, new String[] {"Contenedor", "Tipo", "Peso", "Status", "Operador", "Sellos"}, fuentes.getTextCeldaNegrita());
				for (Iterator ic = item.getContenedores().getContenedor().iterator(); ic.hasNext();) {
					DocumentoType.ItemsType.ItemType.ContenedoresType.ContenedorType c = (DocumentoType.ItemsType.ItemType.ContenedoresType.ContenedorType) ic.next();
					String ssellos = "";
					if (c.getSellos() != null)
						for (Iterator is = c.getSellos().getSello().iterator(); is.hasNext();)
							ssellos += (ssellos.equals("") ? "" : ", ") + texto(((DocumentoType.ItemsType.ItemType.ContenedoresType.ContenedorType.SellosType.SelloType) is.next()).getNumero());
					agregaFila(t10, new String[] {texto(c.getSigla()) + texto(c.getNumero()) + "-" + texto(c.getDigito()), c.getTipoCnt(), 
							c.getPeso(), c.getStatus(), c.getNombreOperador(), ssellos});
				}
				// los contenedores ocupan una fila entera, bajo las columnas desde Marcas
				PdfPCell cell2 = new PdfPCell(new Paragraph(""));
				t9.addCell(cell2);
				cell2 = new PdfPCell(t10);
				cell2.setColspan(anchos.length - 1);
				t9.addCell(cell2);
			}
		}
		PdfPCell cell2 = new PdfPCell(parrafo("Totales", "Items: " + texto(doc.getTotalItem()) + "   Bultos: " + texto(doc.getTotalBultos()) 
				+ "   Peso: " + texto(doc.getTotalPeso()) + " " + texto(doc.getUnidadPeso()) 
				+ "   Volumen: " + texto(doc.getTotalVolumen()) + " " + texto(doc.getUnidadVolumen())));
		cell2.setColspan(anchos.length);
		t9.addCell(cell2);
		table1.addCell(sinBorde(t9));
		table1.addCell(cell1);

//		REFERENCIAS (la REF nombra el MFTO del BL)
		PdfPTable t11 = getTabla("Referencias", new float[] {.15f, .15f, .2f, .15f, .35f}, 
				new String[] {"Tipo Referencia", "Tipo Documento", "Número", "Fecha", "Emisor"});
		if (doc.getReferencias() != null)
			for (Iterator it = doc.getReferencias().getReferencia().iterator(); it.hasNext();) {
				DocumentoType.ReferenciasType.ReferenciaType r = (DocumentoType.ReferenciasType.ReferenciaType) it.next();
				agregaFila(t11, new String[] {r.getTipoReferencia(), r.getTipoDocumento(), r.getNumero(), r.getFecha(), r.getEmisor()});
			}
		table1.addCell(sinBorde(t11));
		table1.addCell(cell1);

//		fecha de generacion del documento
		PdfPTable t5 = new PdfPTable(1);
		paragraph = new Paragraph();
		paragraph.add(new Chunk("Fecha de generación del documento: ", fuentes.getTextCeldaNegrita()));
		paragraph.add(new Chunk(fechaGeneracion, fuentes.getTextCeldaNormal()));
		PdfPCell c1 = new PdfPCell(paragraph);
		c1.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
		t5.addCell(c1);
		table1.addCell(sinBorde(t5));
		
		return table1;
	}
	
	/**
	 * Encabezado del MFTO con el titulo del BL: logos y titulos arriba, y la banda gris con el
	 * emisor y el tipo de documento (sentido de operacion) abajo.
	 */
	private PdfPTable getEncabezado(String semisor, String stipo) throws DocumentException, IOException {
		PdfPTable t = new PdfPTable(new float[] {.5f, .5f});
		
		Image img = Image.getInstance("src/img/logo_gobierno_chile_115x128.jpg");
		img.scalePercent(30f, 30f);
		Image imgaduChl = Image.getInstance("src/img/logo_aduanas_chile_207x265.gif");
		imgaduChl.scalePercent(13f, 13f);
		
		PdfPTable table3 = new PdfPTable(new float[] {.1f, .9f});
		PdfPCell cell2 = new PdfPCell(img, false);
		cell2.setBorder(Rectangle.NO_BORDER);
		cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
		table3.addCell(cell2);
		cell2 = new PdfPCell(new Paragraph("Gobierno de Chile\nServicio Nacional de Aduanas", fuentes.getFontTituloGobierno()));
		cell2.setBorder(Rectangle.NO_BORDER);
		cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table3.addCell(cell2);
		t.addCell(sinBorde(table3));
		
		PdfPTable table4 = new PdfPTable(new float[] {.7f, .2f});
		cell2 = new PdfPCell(new Paragraph("Conocimiento de Embarque", fuentes.getFontTituloMFTO()));
		cell2.setBorder(Rectangle.NO_BORDER);
		table4.addCell(cell2);
		cell2 = new PdfPCell(imgaduChl, false);
		cell2.setBorder(Rectangle.NO_BORDER);
		cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
		table4.addCell(cell2);
		t.addCell(sinBorde(table4));
		
		// banda gris: la mitad izquierda sin borde derecho y la derecha sin borde izquierdo
		Paragraph paragraph = new Paragraph();
		paragraph.add(new Chunk("Emisor: ", fuentes.getTextCeldaNegrita()));
		paragraph.add(new Chunk(semisor, fuentes.getTextCeldaNormal()));
		cell2 = new PdfPCell(paragraph);
		cell2.setBorder(Rectangle.LEFT | Rectangle.TOP | Rectangle.BOTTOM);
		cell2.setBorderWidth(.5f);
		cell2.setBackgroundColor(new Color(238, 238, 238));
		t.addCell(cell2);
		paragraph = new Paragraph();
		paragraph.add(new Chunk("Tipo Documento: ", fuentes.getTextCeldaNegrita()));
		paragraph.add(new Chunk(stipo, fuentes.getTextCeldaNormal()));
		cell2 = new PdfPCell(paragraph);
		cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
		cell2.setBorder(Rectangle.RIGHT | Rectangle.TOP | Rectangle.BOTTOM);
		cell2.setBorderWidth(.5f);
		cell2.setBackgroundColor(new Color(238, 238, 238));
		t.addCell(cell2);
		return t;
	}
	
	/**
	 * Tabla de una seccion: una fila con el titulo en negrita a todo el ancho y otra con los
	 * nombres de las columnas.
	 */
	private PdfPTable getTabla(String titulo, float[] anchos, String[] columnas) {
		PdfPTable t = new PdfPTable(anchos);
		PdfPCell cell = new PdfPCell(new Paragraph(titulo, fuentes.getTextCeldaNegrita()));
		cell.setColspan(anchos.length);
		cell.setBackgroundColor(new Color(238, 238, 238));
		t.addCell(cell);
		agregaFila(t, columnas, fuentes.getTextCeldaNegrita());
		return t;
	}
	
	private void agregaFila(PdfPTable t, String[] valores) {
		agregaFila(t, valores, fuentes.getTextCeldaNormal());
	}
	
	/** una celda por valor; los nulos quedan en blanco */
	private void agregaFila(PdfPTable t, String[] valores, com.lowagie.text.Font fuente) {
		for (int i = 0; i < valores.length; i++)
			t.addCell(new PdfPCell(new Paragraph(texto(valores[i]), fuente)));
	}
	
	/** etiqueta en negrita y, en la linea siguiente, el valor */
	private Paragraph parrafo(String etiqueta, String valor) {
		Paragraph paragraph = new Paragraph();
		paragraph.add(new Chunk(etiqueta, fuentes.getTextCeldaNegrita()));
		paragraph.add(new Chunk("\n" + texto(valor), fuentes.getTextCeldaNormal()));
		return paragraph;
	}
	
	/** celda sin borde que contiene una tabla */
	private static PdfPCell sinBorde(PdfPTable t) {
		PdfPCell cell = new PdfPCell(t);
		cell.setBorder(Rectangle.NO_BORDER);
		return cell;
	}
	
	private static String texto(String s) {
		return s == null ? "" : s;
	}
}
