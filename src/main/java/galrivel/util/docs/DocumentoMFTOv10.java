/*
 * Builds a landscape A4 PDF of a maritime cargo manifest from a parsed Documento and writes it to
 * a file. generaDocumentoPDF first has getFormularioMFTO build the whole page as one single-column
 * PdfPTable. It then binds the writer, sets metadata, opens the document and adds that table.
 * getFormularioMFTO first pulls display strings out of the document: manifest type, issuer, ship,
 * dates, ports and itinerary. It then stacks a header, a general-data grid, an itinerary table and
 * a generation timestamp, with an empty spacer cell between them. The font helpers load TTF files
 * from src/fonts on every call.
 */
package galrivel.util.docs;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import mfto.schema.Documento;
import mfto.schema.DocumentoType;

import sms.util.Util;

public class DocumentoMFTOv10 {

	private static String MFTO_TPDOC  = "MFTO";
	private static String MFTO_VERSION_TPDOC = "1.0";

	/**
	 * The PDF is written only to the file at psRutaFinal. The returned stream gets no bytes here,
	 * and null is returned on a DocumentException or when the file cannot be opened. The form is
	 * built before the file is opened, so a failure while building it is thrown to the caller and
	 * leaves no file open.
	 */
	public ByteArrayOutputStream generaDocumentoPDF(Documento doc, 
												   String aceptacion, 
												   String[] sms, 
												   String psRutaFinal,
												   String psRutaPDFTMP) throws DocumentException, IOException {
		PdfPTable formulario = getFormularioMFTO(doc, aceptacion, sms, psRutaPDFTMP);
		// Landscape A4 from PageSize.A4.rotate(), with 10-point margins on every side.
		Document document 	 = new Document(PageSize.A4.rotate(), 10, 10, 10, 10);		 		
		ByteArrayOutputStream contenidoBAOS     	  = new ByteArrayOutputStream();
		PdfWriter pdfprinWriter	 = null;
		
		try {
			// If the file cannot be opened, the FileNotFoundException is printed and null is
			// returned.
			pdfprinWriter = PdfWriter.getInstance(document,  new FileOutputStream(psRutaFinal));			
			
			// Metadata is added before document.open(), since iText accepts header info only
			// before the document is opened; the class's fully qualified name is used as both
			// author and creator.
			document.addAuthor(this.getClass().getName());
			document.addCreationDate();
			document.addProducer();
			document.addCreator(this.getClass().getName());
			pdfprinWriter.setPageSize(PageSize.A4);
			// The writer must be bound through getInstance before open(), and content can only be
			// added after open().
			document.open();

			document.add(formulario);
		} catch (DocumentException e) {
			contenidoBAOS.reset();
			e.printStackTrace();
			return null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Also runs on the early returns: closing the document finishes the PDF in the file
			// before the writer itself is closed.
			if (document != null)
				document.close();
			if (pdfprinWriter != null)
				pdfprinWriter.close();
		}
		return contenidoBAOS;
	}	

	/**
	 * Reads each list of doc once, then adds sections to table1 in a fixed order: spacer, header
	 * box, spacer, general-data grid, spacer, itinerary title, itinerary table, spacer, timestamp
	 * footer. Images and fonts come from fixed paths under src, resolved against the working
	 * directory.
	 */
	private PdfPTable getFormularioMFTO(Documento doc, 
			   String aceptacion, 
			   String[] psNRverdocumentos, 
			   String psRutaImg) throws DocumentException, MalformedURLException, IOException {

    PdfPTable table1      = null;
    PdfPCell cell1        = null;
    PdfPCell cell2        = null;
    Paragraph paragraph   = null;
	
	// Taken once when the build starts, to the minute, and shown in the footer.
	String fechaGeneracion = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(Calendar.getInstance().getTime());

	table1 = new PdfPTable(1);
	table1.setWidthPercentage(90f);
	// With split-late off, a row that does not fit on the page is split there instead of being
	// moved whole to the next page, so long sections can break across pages.
	table1.setSplitLate(false);
	
	// Empty borderless cell reused as a vertical spacer between sections; table1 has one column,
	// so each add fills a full row.
	cell1 = new PdfPCell(new Paragraph(""));
	cell1.setBorder(Rectangle.NO_BORDER);	
	
//	INFORMACION GENERAL
	String stipo     = "";
	String semisor   = "";
	String snacionalidad = "";

	if ("I".equals(doc.getTipoManifiesto().toUpperCase()))
		stipo ="Ingreso";
	if ("S".equals(doc.getTipoManifiesto().toUpperCase()))
		stipo ="Salida";
	
	// the issuer is taken from the "AGN" participant; without one, the last participant is used
	for (DocumentoType.ParticipacionesType.ParticipacionType p : (List<DocumentoType.ParticipacionesType.ParticipacionType>) doc.getParticipaciones().getParticipacion()) {
		String snombre = p.getNombre();
		// Assigned before the check so that the break keeps the matching participant's names; with
		// no participants the issuer stays empty.
		semisor = p.getNombres();
		if ("AGN".equals(snombre.toUpperCase())) {
			break;
		}
	}
	
//	------------ OPERACIONES DE TRANSPORTE
	String svia       = doc.getOpTransporte().getOptransporte().getViaje();
	
	// The ship's flag is shown under "Bandera" and feeds the country lookup.
	String sbandera   = doc.getOpTransporte().getOptransporte().getBanderaNave();
	// A blank flag shows the placeholder, and the lookup below then uses its first two characters;
	// substring(0, 2) needs a flag of at least two characters.
	if (sbandera.trim().equals("")) {
		sbandera = "(DESCONOCIDO)";
		snacionalidad = "";
	}
	// Looks up the first two characters of the flag in paises.properties, passing "-" as the third
	// argument.
	snacionalidad     = Util.getGlosaLocacion(sbandera.substring(0, 2),"paises.properties","-");
	
//	fechas
	String sfechaZarpe      = "";
	String sfechaArriboNave = "";
	String sfechaAceptacion = "";
	// Names are matched case-insensitively; a later entry with the same name overwrites an earlier
	// one, and a missing date stays empty.
	for (DocumentoType.FechasType.FechaType f : (List<DocumentoType.FechasType.FechaType>) doc.getFechas().getFecha()){
		if ("FZARPE".equals(f.getNombre().toUpperCase())) {
				sfechaZarpe = f.getValor();
		}
		if ("FARRIBO".equals(f.getNombre().toUpperCase())) {
				sfechaArriboNave = f.getValor();
		}
		if ("FECACEPTA".equals(f.getNombre().toUpperCase())) {
				sfechaAceptacion = f.getValor();
		}
	}

	String splEmbarque  = "";
	String spaisPEmb    = "";	
	String splDesembarque = "";
	String spaisPuertoD = "";
	// PE supplies the port of loading and PD the port of discharge, each as a code plus a
	// description; for each, the last match wins.
	for (DocumentoType.LocacionesType.LocacionType l : (List<DocumentoType.LocacionesType.LocacionType>) doc.getLocaciones().getLocacion()){
		if ("PE".equals(l.getNombre().toUpperCase())) {
				splEmbarque = l.getCodigo();
				spaisPEmb = l.getDescripcion();
		}
		if ("PD".equals(l.getNombre().toUpperCase())) {
			splDesembarque = l.getCodigo();
			spaisPuertoD = l.getDescripcion();
		}
	}
	
	String snomNave = "";
	// A missing ship name or service becomes "" so the grid shows an empty value instead of
	// "null".
	if (doc.getOpTransporte().getOptransporte().getNombreNave() != null) {
		snomNave = doc.getOpTransporte().getOptransporte().getNombreNave();
	}

	String sservicio = "";
	if (doc.getOpTransporte().getOptransporte().getServicio() != null) {
		sservicio = doc.getOpTransporte().getOptransporte().getServicio();
	}

	
	table1.addCell(cell1);
	
// 	contiene cajas con importante informacion ------
	PdfPTable t = new PdfPTable(new float[]{.5f, .5f});
	
//	----------------------------CELDA DE LOGO Y TITULO GOBIERNO DE CHILE
	Image img = Image.getInstance("src/img/logo_gobierno_chile_115x128.jpg");
	img.scalePercent(30f, 30f);
	Image imgaduChl = Image.getInstance("src/img/logo_aduanas_chile_207x265.gif");
	imgaduChl.scalePercent(13f,13f);

	// The logo column takes a tenth of the width and the title nine tenths.
	float[] width2 = {.1f, .9f};
	PdfPTable table3 = new PdfPTable (width2);
	PdfPCell cell5 = new PdfPCell(img,false);			
	cell5.setBorder(Rectangle.NO_BORDER);
	cell5.setHorizontalAlignment(Element.ALIGN_CENTER);
	table3.addCell(cell5);  
	Font sff   = getFontTituloGobierno();
	paragraph  = new Paragraph("Gobierno de Chile\nServicio Nacional de Aduanas", sff);
	cell2      = new PdfPCell(paragraph);				
	cell2.setBorder(Rectangle.NO_BORDER);
	cell2.setHorizontalAlignment(Element.ALIGN_LEFT);
	cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
	table3.addCell(cell2);   		  
	cell2 	   = new PdfPCell (table3);
	cell2.setBorder(Rectangle.NO_BORDER);
	t.addCell(cell2);
	
// 	----------------------------CELDA DE LOGO Y TITULO ADUANA DE CHILE
	PdfPTable table4 = new PdfPTable(new float[]{.7f, .2f});			    
	paragraph        = new Paragraph("Manifiesto de Carga Marítimo",getFontTituloMFTO());
	cell2			 = new PdfPCell(paragraph);				
	cell2.setHorizontalAlignment(Element.ALIGN_LEFT);				
	cell2.setBorder(Rectangle.NO_BORDER);
	table4.addCell(cell2);
	cell2 = new PdfPCell(imgaduChl,false);
	cell2.setBorder(Rectangle.NO_BORDER);
	cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
	table4.addCell(cell2);   
	cell2 = new PdfPCell (table4);
	cell2.setBorder(Rectangle.NO_BORDER);
	t.addCell(cell2);
	
//	----------------------------CELDA DE TITULO/ LINEA DE CAMPO EMISOR
	PdfPTable tC1 = new PdfPTable(1);		    
	Paragraph paragraph1 = new Paragraph();
	Chunk chunkC1 = new Chunk("Emisor: ", getTextCeldaNegrita());
	paragraph1.add(chunkC1);
	chunkC1 = new Chunk(semisor, getTextCeldaNormal());
	paragraph1.add(chunkC1);
	cell2		= new PdfPCell(paragraph1);			
	cell2.setHorizontalAlignment(Element.ALIGN_LEFT);				
	cell2.setBorder(Rectangle.NO_BORDER);
	tC1.addCell(cell2);
	cell2 = new  PdfPCell (tC1);	
	cell2.setBorder(Rectangle.NO_BORDER);
	cell2.setBackgroundColor(new Color(238,238,238));
	cell2.setBorderWidthLeft(.5f);	
	cell2.setBorderWidthTop(.5f);
	cell2.setBorderWidthBottom(.5f);
	t.addCell(cell2);
	
//	----------------------------CELDA DE TITULO/ LINEA DE CAMPO FECHA , tipo, etc
	float[] widthsdlm = {1f, 2f};
	PdfPTable t2 = new PdfPTable(widthsdlm);
	
	PdfPTable tC2 = new PdfPTable(1);
	paragraph     = new Paragraph("",getTextTituloCursiva());
	cell2    	  = new PdfPCell(paragraph);				
	cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);				
	cell2.setBorder(Rectangle.NO_BORDER);
	cell2.setBorderWidthTop(.5f);
	cell2.setBorderWidthBottom(.5f);
	cell2.setBackgroundColor(new Color(238,238,238));
	tC2.addCell(cell2);
	cell2 = new  PdfPCell (tC2);	
	cell2.setBorder(Rectangle.NO_BORDER);
	t2.addCell(cell2);

	PdfPTable tC3 = new PdfPTable(1);
	Paragraph paragraph2 = new Paragraph();
	Chunk chunkC3 = new Chunk("Tipo Documento: ", getTextCeldaNegrita());
	paragraph2.add(chunkC3);
	chunkC3 = new Chunk(stipo, getTextCeldaNormal());
	paragraph2.add(chunkC3);
	cell2  	   = new PdfPCell(paragraph2);				
	cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);				
	cell2.setBorder(Rectangle.NO_BORDER);
	cell2.setBorderWidthTop(.5f);
	cell2.setBorderWidthRight(.5f);
	cell2.setBorderWidthBottom(.5f);
	cell2.setBackgroundColor(new Color(238,238,238));
	tC3.addCell(cell2);
	cell2 = new  PdfPCell (tC3);
	cell2.setBorder(Rectangle.NO_BORDER);
	t2.addCell(cell2);
	
	cell2 = new  PdfPCell(t2);	
	cell2.setBorder(Rectangle.NO_BORDER);
	t.addCell(cell2);
	cell2 = new  PdfPCell(t);
	cell2.setBorder(Rectangle.NO_BORDER);
	table1.addCell(cell2);
	table1.addCell(cell1);

//	DATOS GENERALES 4 - ENCABEZADO FICHA CON DATOS GENERALES DOCUMENTO
	cell2  		 = null;
	
	// Five equal columns. The ten cells below fill two rows: reference, ship, voyage, port of
	// loading and sail date, then acceptance date, flag, service, port of discharge and arrival
	// date. Adding or removing a cell shifts every later one.
	PdfPTable t6 = new PdfPTable(new float[] {.2f, .2f, .2f,.2f,.2f});
	PdfPTable t7 = null;
	
	paragraph = new Paragraph();
	chunkC1 = new Chunk("Nro. Referencia Empresa", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	// String concatenation prints "null" if the reference or the aceptacion argument is null.
	chunkC1 = new Chunk("\n" + doc.getNumeroReferencia(), getTextCeldaNormal());
	paragraph.add(chunkC1);
	chunkC1 = new Chunk("\nNro. Aceptación Aduana Chilena", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	chunkC1 = new Chunk("\n" + aceptacion, getTextCeldaNormal());
	paragraph.add(chunkC1);
	t6.addCell(new PdfPCell(paragraph)); 
	
	paragraph = new Paragraph();
	chunkC1 = new Chunk("Nave", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	chunkC1 = new Chunk("\n" + snomNave, getTextCeldaNormal());
	paragraph.add(chunkC1);
	t6.addCell(new PdfPCell(paragraph)); 

	paragraph = new Paragraph();
	chunkC1 = new Chunk("Viaje", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	chunkC1 = new Chunk("\n" + svia, getTextCeldaNormal());
	paragraph.add(chunkC1);
	t6.addCell(new PdfPCell(paragraph)); 

	paragraph = new Paragraph();
	chunkC1 = new Chunk("Puerto Embarque", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	// The bracketed code and the description are each printed only when non-empty; the port of
	// discharge below always shows the brackets, for example "[] - " when no PD location exists.
	if (!"".equals(splEmbarque)) {
		chunkC1 = new Chunk("\n[" + splEmbarque + "] - ", getTextCeldaNormal());
		paragraph.add(chunkC1);
	}
	if (!"".equals(spaisPEmb)) {
		chunkC1 = new Chunk(spaisPEmb, getTextCeldaNormal());
		paragraph.add(chunkC1);
	}
	t6.addCell(new PdfPCell(paragraph)); 	

	paragraph = new Paragraph();
	chunkC1 = new Chunk("Fecha de Zarpe", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	chunkC1 = new Chunk("\n" + sfechaZarpe, getTextCeldaNormal());
	paragraph.add(chunkC1);
	t6.addCell(new PdfPCell(paragraph)); 	

	paragraph = new Paragraph();
	chunkC1 = new Chunk("Fecha Aceptación", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	chunkC1 = new Chunk("\n" + sfechaAceptacion, getTextCeldaNormal());
	paragraph.add(chunkC1);
	t6.addCell(new PdfPCell(paragraph)); 	

	paragraph = new Paragraph();
	chunkC1 = new Chunk("Bandera", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	chunkC1 = new Chunk("\n[" + sbandera + "] - ", getTextCeldaNormal());
	paragraph.add(chunkC1);
	chunkC1 = new Chunk(snacionalidad, getTextCeldaNormal());
	paragraph.add(chunkC1);
	t6.addCell(new PdfPCell(paragraph)); 	

	paragraph = new Paragraph();
	chunkC1 = new Chunk("Servicio", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	chunkC1 = new Chunk("\n" + sservicio, getTextCeldaNormal());
	paragraph.add(chunkC1);
	t6.addCell(new PdfPCell(paragraph)); 
	
	paragraph = new Paragraph();
	chunkC1 = new Chunk("Puerto Desembarque", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	chunkC1 = new Chunk("\n[" + splDesembarque + "] - ", getTextCeldaNormal());
	paragraph.add(chunkC1);
	chunkC1 = new Chunk(spaisPuertoD, getTextCeldaNormal());
	paragraph.add(chunkC1);
	t6.addCell(new PdfPCell(paragraph)); 
	
	paragraph = new Paragraph();
	chunkC1 = new Chunk("Fecha de Arribo", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	chunkC1 = new Chunk("\n" + sfechaArriboNave, getTextCeldaNormal());
	paragraph.add(chunkC1);
	t6.addCell(new PdfPCell(paragraph)); 
	
	cell2	=  new PdfPCell (t6);		
	cell2.setBorder(Rectangle.NO_BORDER);
	table1.addCell(cell2);
	table1.addCell(cell1);	
	

//	------------------- ITINERARIO

	PdfPTable t5 = new PdfPTable(new float[]{1f});
	
	
	paragraph = new Paragraph();
	chunkC1 = new Chunk("Itinerario", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	t5.addCell(new PdfPCell(paragraph));
	cell2 = new PdfPCell(t5);
	cell2.setBorder(Rectangle.NO_BORDER);
	table1.addCell(cell2);
	
//	TABLA DE ITINERARIO
	t7 = new PdfPTable (new float[]{.25f, .25f, .25f, .25f});
	String sfechaArribo       = "";
	String sfechaTermino   = "";
	String slugar          = "";
	String sdescripcion    = "";
	paragraph = new Paragraph();
	chunkC1   = new Chunk ("Fecha Arribo", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	t7.addCell(new PdfPCell(paragraph));
	
	paragraph = new Paragraph();
	chunkC1   = new Chunk ("Fecha Termino", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	t7.addCell(new PdfPCell(paragraph));
	
	paragraph = new Paragraph();
	chunkC1   = new Chunk ("Lugar", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	t7.addCell(new PdfPCell(paragraph));

	paragraph = new Paragraph();
	chunkC1   = new Chunk ("Descripción", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	t7.addCell(new PdfPCell(paragraph));
	

	DocumentoType.OpTransporteType.OptransporteType.ItinerarioType.ItineraryType itt = null; 
	// Null fields become "" so that each entry still adds exactly four cells.
	for (DocumentoType.OpTransporteType.OptransporteType.ItinerarioType.ItineraryType it : (List<DocumentoType.OpTransporteType.OptransporteType.ItinerarioType.ItineraryType>) doc.getOpTransporte().getOptransporte().getItinerario().getItinerary()) {
		itt = it;
		if (itt.getFechaArribo() != null)
			sfechaArribo = itt.getFechaArribo();
		else
			sfechaArribo = "";
		
		if (itt.getFechaTermino() != null)
			sfechaTermino = itt.getFechaTermino();
		else
			sfechaTermino = "";

		if (itt.getLugar() != null)
			slugar        = itt.getLugar();
		else
			slugar = "";

		if (itt.getDescripcion() != null)
			sdescripcion  = itt.getDescripcion();
		else
			sdescripcion = "";
		
		paragraph = new Paragraph();
		chunkC1 = new Chunk(sfechaArribo, getTextCeldaNormal());
		paragraph.add(chunkC1);
		t7.addCell(new PdfPCell(paragraph));

		paragraph = new Paragraph();
		chunkC1 = new Chunk(sfechaTermino, getTextCeldaNormal());
		paragraph.add(chunkC1);
		t7.addCell(new PdfPCell(paragraph));

		paragraph = new Paragraph();
		chunkC1 = new Chunk(slugar, getTextCeldaNormal());
		paragraph.add(chunkC1);
		t7.addCell(new PdfPCell(paragraph));

		paragraph = new Paragraph();
		chunkC1 = new Chunk(sdescripcion, getTextCeldaNormal());
		paragraph.add(chunkC1);
		t7.addCell(new PdfPCell(paragraph));
	}
	itt = null;
	
	cell2	 = new PdfPCell(t7);
	cell2.setBorder(Rectangle.NO_BORDER);
	table1.addCell(cell2);
	table1.addCell(cell1);
	

//	fecha de generacion del documento
	t5 = new PdfPTable (1);
	PdfPCell c1 = null;
	paragraph = new Paragraph();
	chunkC1 = new Chunk("Fecha de generación del documento: ", getTextCeldaNegrita());
	paragraph.add(chunkC1);
	chunkC1 = new Chunk(fechaGeneracion, getTextCeldaNormal());
	paragraph.add(chunkC1);
	c1 = new PdfPCell(paragraph);
	c1.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);				
	t5.addCell(c1);
	cell2	 = new PdfPCell(t5);
	cell2.setBorder(Rectangle.NO_BORDER);
	table1.addCell(cell2);		
	
	return table1;
	}

    /**
     * Each call loads the TTF again with CP1252 encoding and does not embed it in the PDF; a load
     * failure is only printed, so the Font is then built on a null base font. 8-point regular,
     * used for the government title.
     */
    Font getFontTituloGobierno(){
	    BaseFont verdana=null;
	    try {
			verdana = BaseFont.createFont("src/fonts/verdana.TTF", BaseFont.CP1252,false);
		} catch (DocumentException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	    return new Font(verdana, 8);
	}
	
	/**
	 * Loads ARIAL.TTF the same way as getFontTituloGobierno; 8-point bold, used for field labels.
	 */
	Font getTextCeldaNegrita(){
	    BaseFont fontarialTtf=null;
	    try {
			fontarialTtf = BaseFont.createFont("src/fonts/ARIAL.TTF", BaseFont.CP1252, false);
		} catch (DocumentException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	    return new Font(fontarialTtf, 8, Font.BOLD);
	}

	/**
	 * Loads ARIAL.TTF the same way; 8-point regular, used for field values.
	 */
	Font getTextCeldaNormal(){
	    BaseFont fontarialTtf=null;
	    try {
			fontarialTtf = BaseFont.createFont("src/fonts/ARIAL.TTF", BaseFont.CP1252, false);
		} catch (DocumentException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	    return new Font(fontarialTtf, 8);
	}
	
	/**
	 * Loads ARIAL.TTF the same way; 10-point italic, used only for the empty cell in the header.
	 */
	private Font getTextTituloCursiva(){
	    BaseFont fontarialTtf=null;
	    try {
			fontarialTtf = BaseFont.createFont("src/fonts/ARIAL.TTF", BaseFont.CP1252, false);
		} catch (DocumentException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	    return new Font(fontarialTtf, 10,Font.ITALIC);
	}

	/**
	 * Loads ARIAL.TTF the same way; 20-point bold, used for the manifest title.
	 */
	Font getFontTituloMFTO(){
	    BaseFont fontarialTtf=null;
	    try {
			fontarialTtf = BaseFont.createFont("src/fonts/ARIAL.TTF", BaseFont.CP1252, false);
		} catch (DocumentException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	    return new Font(fontarialTtf, 20,Font.BOLD);
	}

}
