/*
 * Builds an SWT screen for searching reference documents through the service object `Start` and
 * attaching a chosen row to the components passed into the constructor. `init` lays out a table
 * (`grilla`) with Buscar, Agregar Ref and Cerrar buttons. `buscar` opens a modal dialog for either
 * a single-number search or a date-bounded search by state, ship or port, calls `Start`, and
 * passes the resulting Vector to `load`, which fills the table. Agregar Ref asks for a reference
 * type, then `getDocumento` fetches the selected row's XML by its Id column and hands it to
 * `Referencias` and, in two cases, to the other components. `getPais` and `getLocacion` chain two
 * modal pickers that write a port code back into a field.
 */
package bl.gui.action.referencias;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bl.gui.componentes.Fechas;
import bl.gui.componentes.OpTransporte;
import bl.gui.componentes.Participantes;
import bl.gui.componentes.Referencias;
import bl.gui.componentes.Transbordos;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import locacion.inicio.Locacion;
import locacion.inicio.Pais;

import galrivel.util.BarraEstado;
import galrivel.util.Campo;
import galrivel.util.Lista;
import galrivel.util.SWTCalendarDialog;
import galrivel.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import sms.soap.Start;

public class Visualizador {
	private Composite parent = null;
	private Composite composite = null;
	private ScrolledComposite sComposite = null;
	/**
	 * Single-selection table whose column 2 holds the document type, column 1 the number, column 4
	 * the date and the last column the Id used to fetch XML.
	 */
	private Table grilla = null;
	private String[] sms = null;
	/**
	 * Holds whichever modal dialog was opened last: the search dialog from `buscar` or the
	 * reference-type dialog from Agregar Ref, so `getCalendario` parents its calendar to that one.
	 */
	private Shell shellBuscar = null;
	private Campo fcDesde = null;
	private Campo fcHasta = null;
	private Button agregar = null;
	private Lista tpDoc = null;
	private String selection = null;
	/**
	 * Document type of the last search, captured before the search dialog closes; it drives the
	 * column layout chosen afterwards.
	 */
	private String tipoDoc = null;
	private TableColumn tc_idDoc = null;
	private Label titulo = null;
	private Referencias ref = null;
	private OpTransporte opt = null;
	private Image logo = null;
	private Font fuente = null;
	private Participantes par = null;
	private Transbordos tra;
	private Fechas fec;
	/**
	 * Shown as "MFTO" for BL results and hidden with width 0 for MFTO results.
	 */
	private TableColumn tcPadre;
	private TableColumn tcEmisor;
	/**
	 * Sent as the version argument on every `Start` query in this class.
	 */
	private static String VERSION_TPDOC ="1.0";
	private TableColumn tcNroRef;
	/**
	 * Shared 8-point font for the table and the smaller buttons.
	 */
	private Font fuenteForm = null;
	/**
	 * Stores the target components, creates the shared form font, invokes `Start.main` with `sms`,
	 * then builds the widgets; `init` must run last because it uses `parent` and `fuenteForm`.
	 */
	public Visualizador(Composite parent, String[] sms, OpTransporte opt, Referencias ref, Image logo, Font fuente, Fechas fec, Transbordos tra, Participantes par) {
		this.parent = parent;
		this.sms = sms;
		this.opt = opt;
		this.ref = ref;
		this.logo = logo;
		this.fuente = fuente;
		this.fec = fec;
		this.tra = tra;
		this.par = par;
		this.fuenteForm = new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL);
		
		// Each search and each XML fetch repeats this call on a fresh `Start` before querying.
		new Start().main(sms);
				
		this.init();		
	}
	/**
	 * Builds the fixed 980x550 content inside a scrolled composite, so parents smaller than that
	 * scroll instead of clipping.
	 */
	private void init() {
		this.sComposite = new ScrolledComposite(this.parent, SWT.V_SCROLL |SWT.H_SCROLL);
		this.composite = new Composite(this.sComposite, SWT.NONE);
		this.composite.setSize(980, 550);
		
		this.titulo = new Label(this.composite, SWT.NULL);
		titulo.setSize(320, 15);
		titulo.setLocation(20, 20);
		titulo.setFont(new Font(this.composite.getDisplay(), "Tahoma", 7, SWT.BOLD));
		titulo.setText("Documento(s):");
		
		// SWT.SINGLE limits selection to one row, so `getSelection()[0]` in the Agregar Ref dialog
		// is the only selected item.
		grilla= new Table(composite, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);     
		grilla.setBounds(20, 40, 950, 472);
		grilla.setHeaderVisible(true);
		grilla.setLinesVisible(false);
		grilla.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		grilla.setFont(fuenteForm);
		// Agregar Ref starts disabled and becomes usable only once a row is selected; each new
		// search disables it again.
		grilla.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				if (grilla.getItemCount() > 0)
					agregar.setEnabled(true);
			}			
		});
		 
	    // Widths add up to 946 with the MFTO column hidden (Emisor 180) and also 946 with it shown
	    // (Emisor 90 plus MFTO 90), inside the 950-pixel table.
	    TableColumn numero = new TableColumn(grilla, SWT.CENTER);        
	    numero.setText("N°");        
	    numero.setWidth(30);		
		this.tcNroRef = new TableColumn(grilla, SWT.CENTER);        
		this.tcNroRef.setText("N° Aceptación");        
		this.tcNroRef.setWidth(140);        
	    TableColumn tipo = new TableColumn(grilla, SWT.CENTER);        
	    tipo.setText("Tipo");        
	    tipo.setWidth(60);  
	    TableColumn estado = new TableColumn(grilla, SWT.CENTER);        
	    estado.setText("Estado");        
	    estado.setWidth(110);  
	    
	    TableColumn fecha = new TableColumn(grilla, SWT.CENTER);        
	    fecha.setText("Fecha");        
	    fecha.setWidth(100);
	    
	    TableColumn nave = new TableColumn(grilla, SWT.CENTER);        
	    nave.setText("Nave");        
	    nave.setWidth(110);
	    
	    TableColumn ptodesemb = new TableColumn(grilla, SWT.CENTER);        
	    ptodesemb.setText("Pto. Desembarque");        
	    ptodesemb.setWidth(110);
	    
	    this.tcEmisor = new TableColumn(grilla, SWT.CENTER);        
	    this.tcEmisor.setText("Emisor");        
	    this.tcEmisor.setWidth(180);
	    
	    // Starts hidden because the default document type is MFTO.
	    this.tcPadre = new TableColumn(grilla, SWT.CENTER);        
	    this.tcPadre.setText("MFTO");        
	    this.tcPadre.setWidth(0);
	    
	    // Must stay the last column: `getDocumento` reads `getColumnCount()-1` to get the document
	    // Id.
	    this.tc_idDoc = new TableColumn(grilla, SWT.CENTER);        
	    this.tc_idDoc.setText("Id");        
	    this.tc_idDoc.setWidth(106);
	    
		Button buscar = new Button(this.composite, SWT.PUSH | SWT.CENTER);
		buscar.setText("Buscar");
		buscar.setFont(new Font(this.composite.getDisplay(), "Tahoma", 7, SWT.BOLD));
		buscar.setSize(80, 25);
		buscar.setLocation(740, 7);
		buscar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				buscar();
			}			
		});
		
		this.agregar = new Button(this.composite, SWT.PUSH | SWT.CENTER);
		agregar.setText("Agregar Ref");
		agregar.setFont(new Font(this.composite.getDisplay(), "Tahoma", 7, SWT.BOLD));
		agregar.setSize(80, 25);
		agregar.setLocation(830, 7);
		agregar.setEnabled(false);
		agregar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				MessageBox msg = new MessageBox(composite.getShell(),  SWT.YES| SWT.NO | SWT.ICON_QUESTION);
				msg.setText("Agregar Referencia");
				msg.setMessage("¿Está seguro de Agregar la Referencia al BL?");
				if (msg.open() == SWT.YES){
					// Reassigns `shellBuscar` to this small type dialog; its Aceptar and Cancelar
					// handlers close it through that field.
					shellBuscar = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
					shellBuscar.setSize(265, 115);
					Util.centraVentana(shellBuscar);
					shellBuscar.setText("Ingresar Tipo de Referencia");
					shellBuscar.setImage(new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif"));
					
					final Lista tpRef = new Lista(shellBuscar, Util.getListado("tipo-ref-bl.properties"));
					tpRef.setPropiedades(10, 10, 85, 155);
					tpRef.getEtiqueta().setFont(new Font(shellBuscar.getDisplay(), "Tahoma", 7, SWT.BOLD));
					tpRef.setEtiqueta("Tp. Referencia:");
					// For a BL row the list is preselected to MADRE, the type that triggers the
					// extra REF confirmation below.
					if (grilla.getSelection()[0].getText(2).equals("BL"))
						tpRef.setSeleccion(Util.getSelected("MADRE", "tipo-ref-bl.properties"));
					
					Button aceptar = new Button(shellBuscar, SWT.NONE);
					aceptar.setSize(80, 25);
					aceptar.setLocation(49, 50);
					aceptar.setText("Aceptar");
					aceptar.setFont(fuenteForm);
					aceptar.addListener(SWT.Selection, new Listener(){
						public void handleEvent(Event e) {
							String tipoReferencia = tpRef.getText();
							String forzar = "N";
							// `forzar` is "N" unless a BL row is added as MADRE and the user
							// either confirms replacing an existing REF or none exists yet; that
							// flag goes to `Referencias.load`.
							if (grilla.getSelection()[0].getText(2).equals("BL") && tipoReferencia.toUpperCase().equals("MADRE")){
								MessageBox msg1 = new MessageBox(shellBuscar,  SWT.YES| SWT.NO | SWT.ICON_QUESTION);
								msg1.setText("Agregar Referencia");
								msg1.setMessage("Automáticamente se agregará la Referencia tipo REF del BL seleccionado. ¿Desea continuar?");
								if (msg1.open() == SWT.YES){
									// A positive count means a REF reference is already present,
									// so the user is asked before replacement is forced.
									if (Referencias.contREF() > 0){
										MessageBox msg2 = new MessageBox(shellBuscar,  SWT.YES| SWT.NO | SWT.ICON_WARNING);
										msg2.setText("Agregar Referencia");
										msg2.setMessage("Ya existe una Referencia tipo REF. ¿Desea reemplazarla?");
										if (msg2.open() == SWT.YES){
											forzar = "S";									
										}
									}else{
										forzar = "S";
									}
									// Declining the replacement still calls `getDocumento`, with
									// `forzar` left at "N"; only declining the first question
									// aborts.
									getDocumento(tipoReferencia, forzar);
									shellBuscar.close();
								}else{
									shellBuscar.close();
								}
							}else{
								// Any other type, or a non-BL row, is added without forcing.
								getDocumento(tipoReferencia, forzar);								
								shellBuscar.close();
							}
						}			
					});
					
					Button cancelar = new Button(shellBuscar, SWT.NONE);
					cancelar.setSize(80, 25);
					cancelar.setLocation(135, 50);
					cancelar.setText("Cancelar");
					cancelar.setFont(fuenteForm);
					cancelar.addListener(SWT.Selection, new Listener(){
						public void handleEvent(Event e) {							
							shellBuscar.close();
						}			
					});
					shellBuscar.open();
				}				
			}			
		});
		
		// Closes the whole shell that holds this screen, not just the composite.
		Button cerrar = new Button(this.composite, SWT.PUSH | SWT.CENTER);
		cerrar.setText("Cerrar");
		cerrar.setFont(fuenteForm);
		cerrar.setSize(50, 25);
		cerrar.setLocation(920, 7);
		cerrar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				parent.getShell().close();
			}			
		});
		
		// Setting the content last lets the scrolled composite use the composite's fixed size.
		this.sComposite.setContent(this.composite);
	}
	/**
	 * Opens the modal search dialog; nothing happens until one of the two radio modes is picked,
	 * which enables Aceptar and the matching inputs.
	 */
	private void buscar(){
		shellBuscar = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shellBuscar.setSize(265, 565);
		Util.centraVentana(shellBuscar);
		shellBuscar.setText("Buscar");
		shellBuscar.setImage(new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif"));
		
		Label documento = new Label(shellBuscar, SWT.NONE);
		documento.setSize(200, 20);
		documento.setLocation(10, 10);
		documento.setFont(new Font(this.composite.getDisplay(), "Tahoma", 7, SWT.BOLD));
		documento.setText("Documento:");
		
		// Defaults the document type to MFTO; the other listed entries fail the single-search
		// check further down.
		tpDoc = new Lista(shellBuscar, Util.getListado("tipo-doc.properties"));
		tpDoc.setSeleccion(Util.getSelected("MFTO", "tipo-doc.properties"));
		tpDoc.setPropiedades(20, 35, 50, 163);
		tpDoc.setEtiqueta("Tipo:");		
		tpDoc.getLista().setBackground(new Color(shellBuscar.getDisplay(), 255, 255, 215));
		
		final Button unitario = new Button(shellBuscar, SWT.RADIO);
		unitario.setSize(120, 20);
		unitario.setLocation(10, 70);
		unitario.setFont(new Font(shellBuscar.getDisplay(), "Tahoma", 7, SWT.BOLD));
		unitario.setText("Búsqueda específica");		
		
		Group gpoMFTO = new Group(shellBuscar, SWT.NONE);
		gpoMFTO.setSize(240, 100);
		gpoMFTO.setLocation(10, 95);
		Label etqNrRef = new Label(gpoMFTO, SWT.NONE);
		etqNrRef.setSize(200, 15);
		etqNrRef.setLocation(10, 10);
		etqNrRef.setText("Ingrese N° Referencia / Aceptación:");
		etqNrRef.setFont(fuenteForm);
		
		// Both number fields stay read-only until "Búsqueda específica" is chosen.
		final Campo nrRef = new Campo(gpoMFTO);		
		nrRef.setPropiedades(10, 30, 0, 220);
		nrRef.setEditable(false);
		
		Label etqNrEnc = new Label(gpoMFTO, SWT.NONE);
		etqNrEnc.setSize(200, 15);
		etqNrEnc.setLocation(10, 55);
		etqNrEnc.setText("Ingrese N° MFTO del BL (Opcional):");
		etqNrEnc.setFont(fuenteForm);
		
		final Campo nrEnc = new Campo(gpoMFTO);		
		nrEnc.setPropiedades(10, 75, 0, 220);
		nrEnc.setEditable(false);
		
		final Button masivo = new Button(shellBuscar, SWT.RADIO);
		masivo.setSize(180, 20);
		masivo.setLocation(10, 210);
		masivo.setFont(new Font(shellBuscar.getDisplay(), "Tahoma", 7, SWT.BOLD));
		masivo.setText("Búsqueda global (máx. 7 días)");
		
		Group gpoRef = new Group(shellBuscar, SWT.NONE);
		gpoRef.setSize(240, 245);
		gpoRef.setLocation(10, 235);
		// Both dates start from `Util.getDate(3, ...)` of today, so a default search covers one
		// day.
		fcDesde = new Campo(gpoRef);
		fcDesde.setPropiedades(20, 20, 45, 137);
		fcDesde.setEtiqueta("Desde:");
		fcDesde.setText(Util.getDate(3, Calendar.getInstance()));
		// Ten characters match the `substring(0, 10)` that `getCalendario` writes into these
		// fields.
		fcDesde.getCaja().setTextLimit(10);
		fcDesde.setEditable(false);
		
		final Button calDesde = new Button(gpoRef, SWT.NONE);
		calDesde.setSize(20, 20);
		calDesde.setLocation(205, 17);
		calDesde.setImage(new Image(parent.getDisplay(), "src/img/calendar3.jpg"));
		calDesde.setEnabled(false);
		calDesde.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				getCalendario(1);
			}			
		});
		
		fcHasta = new Campo(gpoRef);
		fcHasta.setPropiedades(20, 45, 45, 137);
		fcHasta.setEtiqueta("Hasta:");
		fcHasta.setText(Util.getDate(3, Calendar.getInstance()));
		fcHasta.getCaja().setTextLimit(10);
		fcHasta.setEditable(false);
		
		final Button calHasta = new Button(gpoRef, SWT.NONE);
		calHasta.setSize(20, 20);
		calHasta.setLocation(205, 42);
		calHasta.setImage(new Image(parent.getDisplay(), "src/img/calendar3.jpg"));
		calHasta.setEnabled(false);
		calHasta.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				getCalendario(2);
			}			
		});
		
		// The three criteria radios share the group, so choosing one clears the others; their
		// handlers toggle which input is editable.
		final Button xestado = new Button(gpoRef, SWT.RADIO);
		xestado.setBounds(10, 80, 200, 20);
		xestado.setFont(fuente);
		xestado.setText("Estado:");
		xestado.setEnabled(false);
		
		String[] estado = {"Todos", "ACEPTADO", "CONFORMADO"};
		final Lista tpEstado = new Lista(gpoRef, estado);
		tpEstado.setPropiedades(20, 105, 0, 205);
		tpEstado.setEditable(false);
		
		final Button xnave = new Button(gpoRef, SWT.RADIO);
		xnave.setBounds(10, 135, 200, 20);
		xnave.setFont(fuente);
		xnave.setText("Nombre de la Nave:");
		xnave.setEnabled(false);
		
		final Campo nmNave = new Campo(gpoRef);		
		nmNave.setPropiedades(20, 160, 0, 205);
		nmNave.setEditable(false);
		
		final Button xpuerto = new Button(gpoRef, SWT.RADIO);
		xpuerto.setBounds(10, 190, 220, 20);
		xpuerto.setFont(fuente);
		xpuerto.setText("Puerto de Desembarque (cod. ONU):");
		xpuerto.setEnabled(false);
		
		final Campo cdPto = new Campo(gpoRef);		
		cdPto.setPropiedades(20, 215, 0, 162);
		// Port codes are limited to five characters, the first two of which pick the country
		// below.
		cdPto.getCaja().setTextLimit(5);
		cdPto.setEditable(false);
		// Uppercases the typed code when the field loses focus, so "clvap" becomes "CLVAP" before
		// the port search reads it.
		cdPto.getCaja().addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e) {
				if (!cdPto.getText().equals("")){
					cdPto.setText(cdPto.getText().toUpperCase());
				}
			}						
		});
		
		// This port-picker button is enabled only while the port criterion is selected.
		final Button buscar = new Button(gpoRef, SWT.NONE);
		buscar.setSize(40, 20);
		buscar.setLocation(185, 212);
		buscar.setText("Buscar");
		buscar.setFont(fuenteForm);
		buscar.setEnabled(false);
		buscar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				// The first two characters of the port code choose the country. A field with
				// fewer than two characters defaults to CL.
				if (cdPto.getText().trim().length() > 1){
					getPais(locacion.util.Util.getSelected(cdPto.getText().substring(0, 2), "paises.properties", "-"), cdPto);
				}else{
					getPais(locacion.util.Util.getSelected("CL", "paises.properties", "-"), cdPto);
				}
			}			
		});
		
		final Button aceptar = new Button(shellBuscar, SWT.NONE);
		aceptar.setSize(80, 25);
		// Placed 65 pixels above the shell's bottom edge: 565 - 65 = 500.
		aceptar.setLocation(49, shellBuscar.getBounds().height - 65);
		aceptar.setText("Aceptar");
		aceptar.setFont(fuenteForm);
		aceptar.setEnabled(false);
		aceptar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				
				// Exactly one radio decides the branch; with neither selected only a warning is
				// shown.
				if (unitario.getSelection()){
					// Only BL or MFTO with a non-empty number proceeds; any other type, or an
					// empty number, shows the warning, which names MFTO only when MFTO is
					// selected.
					if ((tpDoc.getText().equals("BL") && !nrRef.getText().equals("")) || (tpDoc.getText().equals("MFTO") && !nrRef.getText().equals(""))){
						
						// Inputs are read before `shellBuscar.close()`, because closing the shell
						// disposes its widgets.
						String nrRefTxt = nrRef.getText();
						
						String mfto = nrEnc.getText();
						// "---" stands in for an empty MFTO number in the query and suppresses the
						// "(MFTO: ...)" title suffix.
						if (mfto.trim().equals(""))
							mfto = "---";
						
						tipoDoc = tpDoc.getText();
						shellBuscar.close();
						Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
						barraEstado(shell);
						shell.open();
						Start ini = new Start();
						ini.main(sms);
						Vector lista = new Vector();
						// BL queries pass the optional MFTO number as the last argument; MFTO
						// queries pass the reference number a second time.
						if (tipoDoc.equals("BL"))
							lista = ini.getDocRefxNro(nrRefTxt, tipoDoc, VERSION_TPDOC, mfto);
						else
							lista = ini.getDocRefxNro(nrRefTxt, tipoDoc, VERSION_TPDOC, nrRefTxt);
						
						String mftoShow = "";
						if (!mfto.trim().equals("---"))
							mftoShow = " (MFTO: "+mfto+")";
						// The first Vector element is not a row, so a size of 1 or less means
						// nothing was found and the title says "No encontrado".
						if (lista.size() > 1)
							titulo.setText(tipoDoc+" ::: "+nrRefTxt+mftoShow);
						else
							titulo.setText(tipoDoc+" ::: "+nrRefTxt+mftoShow+" (No encontrado)");
						
						agregar.setEnabled(false);
						shell.close();						
						
						// Switches headers for the type just searched; BL renames Emisor to
						// Almacenista and reveals the MFTO column at 90.
						if (tipoDoc.equals("MFTO")){
							tcNroRef.setText("N° Aceptación");
							tcEmisor.setText("Emisor");
							tcEmisor.setWidth(180);
							tcPadre.setWidth(0);
							// Above 32 results the Id column narrows from 106 to 88, for example
							// 40 results give 88 and 20 give 106; `load` applies the same rule
							// again.
							if (lista.size() > 32)
								tc_idDoc.setWidth(88);
							else
								tc_idDoc.setWidth(106);
						}else{														
							tcNroRef.setText("N° Referencia");
							tcEmisor.setText("Almacenista");
							tcEmisor.setWidth(90);
							tcPadre.setWidth(90);
							if (lista.size() > 32)
								tc_idDoc.setWidth(88);
							else
								tc_idDoc.setWidth(106);
						}
						load(lista);						
					}else{
						// Uses the YES style only as a single dismiss button.
						MessageBox msg = new MessageBox(shellBuscar, SWT.YES | SWT.ICON_WARNING);
						msg.setText("Buscar");
						if (tpDoc.getText().equals("MFTO"))
							msg.setMessage("Debe ingresar N° Referencia/Aceptación del MFTO");
						else
							msg.setMessage("Debe ingresar N° Referencia del BL");
						msg.open();
					}
				}else if (masivo.getSelection()){					
					// Both dates must be non-blank before the range check runs.
					if (!fcDesde.getText().trim().equals("") && !fcHasta.getText().trim().equals("")){
						// Passes 7 as the limit, matching the "máx. 7 días" label on the
						// global-search radio.
						if (Util.isRangoFcValid(7, fcDesde.getText(), fcHasta.getText())){
							boolean continuar = false;
							String tipoBusqueda = "";
							// Exactly one criterion sets `continuar`; ship and port also need
							// their text, and each failure shows its own warning and leaves the
							// dialog open.
							if (xestado.getSelection()){
								continuar = true;
								tipoBusqueda = "xe";
							}else if (xnave.getSelection()){
								if (!nmNave.getText().equals("")){
									continuar = true;
									tipoBusqueda = "xn";
								}else{
									MessageBox msg = new MessageBox(shellBuscar, SWT.YES | SWT.ICON_WARNING);
									msg.setText("Buscar");
									msg.setMessage("Debe ingresar nombre de la Nave");
									msg.open();
								}
							}else if (xpuerto.getSelection()){
								if (!cdPto.getText().equals("")){
									continuar = true;
									tipoBusqueda = "xp";
								}else{
									MessageBox msg = new MessageBox(shellBuscar, SWT.YES | SWT.ICON_WARNING);
									msg.setText("Buscar");
									msg.setMessage("Debe ingresar Puerto de Desembarque (cod. ONU)");
									msg.open();
								}
							}else{
								MessageBox msg = new MessageBox(shellBuscar, SWT.YES | SWT.ICON_WARNING);
								msg.setText("Buscar");
								msg.setMessage("Debe seleccionar búsqueda global por Estado, por Nave o por Puerto de Desembarque");
								msg.open();
							}
							if (continuar){
								// The locals shadow the date fields, so the fields are reached
								// through `Visualizador.this`.
								String fcDesde = Visualizador.this.fcDesde.getText();
								String fcHasta = Visualizador.this.fcHasta.getText();
								tipoDoc = tpDoc.getText();
								String selEstado = tpEstado.getText();
								String estado = "ALL";
								if (selEstado.equals("ACEPTADO"))
									estado = "ACP";
								else if (selEstado.equals("CONFORMADO"))
									estado = "CMP";
								String nave = nmNave.getText();
								String pto = cdPto.getText();
								// All values were copied above, since closing disposes the
								// dialog's widgets.
								shellBuscar.close();
								Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
								barraEstado(shell);
								shell.open();
								Start ini = new Start();
								ini.main(sms);
								
								Vector lista = new Vector();
								// The "xe", "xn" and "xp" codes set above select the query; only
								// the state query uses `estado`, and the ship and port queries
								// pass the dates last.
								if (tipoBusqueda.equals("xe"))
									lista = ini.getDocsRefxEstado(fcDesde, fcHasta, tipoDoc, VERSION_TPDOC, estado);
								else if (tipoBusqueda.equals("xn"))
									lista = ini.getDocsRefxNave(tipoDoc, VERSION_TPDOC, nave, fcDesde, fcHasta);
								else if (tipoBusqueda.equals("xp"))
									lista = ini.getDocsRefxPD(tipoDoc, VERSION_TPDOC, pto, fcDesde, fcHasta);
									
								// As with the single search, element 0 is not a row, so size 1
								// counts as no records.
								if (lista.size() > 1)
									titulo.setText("Listado ::: "+tipoDoc);
								else
									titulo.setText("Listado ::: "+tipoDoc+" (Sin registros)");
								agregar.setEnabled(false);
								shell.close();
								
								// Same header and width switch as the single search, keyed on the
								// type of this query.
								if (tipoDoc.equals("MFTO")){
									tcNroRef.setText("N° Aceptación");
									tcEmisor.setText("Emisor");
									tcEmisor.setWidth(180);
									tcPadre.setWidth(0);
									if (lista.size() > 32)
										tc_idDoc.setWidth(88);
									else
										tc_idDoc.setWidth(106);
								}else{
									tcNroRef.setText("N° Referencia");
									tcEmisor.setText("Almacenista");
									tcEmisor.setWidth(90);
									tcPadre.setWidth(90);
									if (lista.size() > 32)
										tc_idDoc.setWidth(88);
									else
										tc_idDoc.setWidth(106);
								}
								load(lista);
							}
						}else{
							MessageBox msg = new MessageBox(shellBuscar, SWT.YES | SWT.ICON_WARNING);
							msg.setText("Buscar");
							msg.setMessage("Debe ingresar un rango de Fechas válido (máx. 7 días)");
							msg.open();
						}
					}else{
						MessageBox msg = new MessageBox(shellBuscar, SWT.YES | SWT.ICON_WARNING);
						msg.setText("Buscar");
						msg.setMessage("Debe ingresar un rango de Fechas");
						msg.open();
					}										
				}else{
					MessageBox msg = new MessageBox(shellBuscar, SWT.YES | SWT.ICON_WARNING);
					msg.setText("Buscar");
					msg.setMessage("Debe seleccionar un tipo de búsqueda");
					msg.open();
				}							
			}			
		});
		
		Button cancelar = new Button(shellBuscar, SWT.NONE);
		cancelar.setSize(80, 25);
		cancelar.setLocation(135, shellBuscar.getBounds().height - 65);
		cancelar.setText("Cancelar");
		cancelar.setFont(fuenteForm);
		cancelar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {							
				shellBuscar.close();
			}			
		});				
		
		// The optional MFTO field is editable only for BL in single-search mode.
		tpDoc.getLista().addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {				
				if ((tpDoc.getText().equals("BL")) && unitario.getSelection())
					nrEnc.setEditable(true);
				else
					nrEnc.setEditable(false);
			}			
		});
		
		// Entering single-search mode locks and resets every global-search input, including the
		// state list to index 0 and the ship and port text.
		unitario.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				aceptar.setEnabled(true);
				nrRef.setEditable(true);
				if (tpDoc.getText().equals("BL"))
					nrEnc.setEditable(true);
				else
					nrEnc.setEditable(false);				
				fcDesde.setEditable(false);
				calDesde.setEnabled(false);
				fcHasta.setEditable(false);
				calHasta.setEnabled(false);
				tpEstado.setEditable(false);
				tpEstado.setSeleccion(0);
				nmNave.setEditable(false);
				nmNave.setText("");
				xestado.setEnabled(false);
				xnave.setEnabled(false);
				xestado.setSelection(false);
				xnave.setSelection(false);				
				xpuerto.setSelection(false);
				xpuerto.setEnabled(false);
				cdPto.setEditable(false);
				cdPto.setText("");
				buscar.setEnabled(false);				
				selection = "U";
			}			
		});
		
		// Global mode unlocks the dates, calendar buttons and criteria radios; the criterion
		// inputs stay locked until a criterion radio is chosen.
		masivo.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				aceptar.setEnabled(true);
				nrRef.setEditable(false);
				nrEnc.setEditable(false);
				fcDesde.setEditable(true);
				calDesde.setEnabled(true);
				fcHasta.setEditable(true);
				calHasta.setEnabled(true);
				xestado.setEnabled(true);
				xnave.setEnabled(true);
				xpuerto.setEnabled(true);
				selection = "M";
			}			
		});		
		// Each criterion handler unlocks only its own input and resets the other inputs, so a
		// stale ship name or port code never reaches a query.
		xnave.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {				
				tpEstado.setEditable(false);
				nmNave.setEditable(true);
				cdPto.setEditable(false);
				tpEstado.setSeleccion(0);
				buscar.setEnabled(false);
				cdPto.setText("");
			}			
		});
		
		// The state list becomes editable while ship and port text are cleared.
		xestado.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				tpEstado.setEditable(true);
				nmNave.setEditable(false);
				cdPto.setEditable(false);
				buscar.setEnabled(false);
				nmNave.setText("");
				cdPto.setText("");
			}			
		});
		
		// Only this criterion enables the port-picker button.
		xpuerto.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				tpEstado.setEditable(false);
				nmNave.setEditable(false);
				cdPto.setEditable(true);
				buscar.setEnabled(true);
				tpEstado.setSeleccion(0);
				nmNave.setText("");
			}			
		});
		
		
		shellBuscar.open();
	}
	/**
	 * Fills the table from a Vector whose element 0 is a status marker and whose later elements
	 * are Hashtables, one per row.
	 */
	private void load(Vector listaDocs){
		try{			
			// Clears previous rows first, so a failed or empty search leaves the table empty.
			Util.cleanGrilla(grilla);			
			if (listaDocs.size() > 32)
				tc_idDoc.setWidth(88);
			else
				tc_idDoc.setWidth(106);
			if (listaDocs.size() > 1){
				// A first element whose text is "error" means the server call failed.
				if (!listaDocs.get(0).toString().equals("error")){
					Util.cleanGrilla(grilla);
					grilla.setLinesVisible (true);
					grilla.setBackground(new Color(this.composite.getDisplay(), 255, 255, 215));
					// Rows start at index 1 and are numbered by that index; a Vector of size 3
					// yields two rows numbered 1 and 2.
					for (int i = 1; i < listaDocs.size(); i++){
						Hashtable ht = (Hashtable)listaDocs.get(i);
						TableItem item = new TableItem(grilla, SWT.CENTER);
						String sEstado = (String)ht.get("codEstado"); 
						item.setText(0, String.valueOf(i));
						item.setText(1, (String)ht.get("nroRef"));
						item.setText(2, (String)ht.get("tpDoc"));
						// State codes are compared in lowercase: acp and mod both show ACEPTADO
						// with the tipoAccion in parentheses, in blue.
						if (sEstado != null && (sEstado.toLowerCase().equals("acp") || sEstado.toLowerCase().equals("mod"))){
							item.setForeground(new Color(parent.getDisplay(), 0, 0, 180));
							item.setText(3, "ACEPTADO" + " ("+(String)ht.get("tipoAccion")+")");
						}else if (sEstado != null && sEstado.toLowerCase().equals("rec")){
							item.setForeground(new Color(parent.getDisplay(), 250, 120, 0));
							item.setText(3, sEstado.toUpperCase() + " ("+(String)ht.get("tipoAccion")+")");
						}else if (sEstado != null && (sEstado.toLowerCase().equals("cmp") || sEstado.toLowerCase().equals("acl") || sEstado.toLowerCase().equals("cmpfp"))){
							item.setForeground(new Color(parent.getDisplay(), 0, 130, 0));
							// The acl state or tipoAccion "A" adds the "(A)" suffix to CONFORMADO.
							if (sEstado.toLowerCase().equals("acl") || ht.get("tipoAccion").equals("A"))
								item.setText(3, "CONFORMADO (A)");
							else
								item.setText(3, "CONFORMADO");
						}else if (sEstado != null && sEstado.toLowerCase().equals("anu")){
							// "anu" is shown in uppercase without tipoAccion, in magenta.
							item.setForeground(new Color(parent.getDisplay(), 200, 0, 200));
							item.setText(3, sEstado.toUpperCase());
						}else{
							// A missing or unlisted state code shows "---" in the default color.
							item.setText(3, "---");
						}
						item.setText(4, (String)ht.get("fecha"));
						item.setText(5, (String)ht.get("nave"));
						item.setText(6, (String)ht.get("ptoDesembarque"));
						item.setText(7, (String)ht.get("usuario"));
						item.setText(8, (String)ht.get("docRef"));
						// An idServ of "0" is shown as "---"; any other value fills the last
						// column that `getDocumento` later reads.
						String idServ = (String)ht.get("idServ");
						if (!idServ.equals("0"))
							item.setText(9, idServ);
						else
							item.setText(9, "---");
					}
				}else{
					MessageBox message = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					message.setText("Buscar");
					message.setMessage("Error en respuesta del Servidor. " +
							"Posiblemente usted no tiene servicio de red en este momento");
					message.open();					
				}
			}else{
				MessageBox msg = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_WARNING);
				msg.setText("Buscar");
				msg.setMessage("No existen registros para los parámetros ingresados");
				msg.open();
			}
	    }catch(Exception e){
	    	// Any exception while filling stops the loop and is only printed, leaving rows added
	    	// so far.
	    	e.printStackTrace(); 
	    }
	}
	/**
	 * Writes the first ten characters of the picked date into Desde for 1 or Hasta for 2; other
	 * values and a cancelled dialog change nothing.
	 */
	private void getCalendario(int fecha){
		SWTCalendarDialog dialogc = new SWTCalendarDialog(shellBuscar);
		dialogc.open();
		if (dialogc.getCalendar() != null){
			if (fecha == 1)
				fcDesde.setText(dialogc.getCalendar().substring(0, 10));
			else if (fecha == 2)
				fcHasta.setText(dialogc.getCalendar().substring(0, 10));
		}
	}
	/**
	 * Turns a new shell into a centered 340x70 "Buscando..." window with a progress bar, shown
	 * while a `Start` query runs.
	 */
	private void barraEstado(Shell nshell){
		nshell.setSize(340, 70);
		Rectangle displayRect = nshell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle shellRect = nshell.getBounds();
		// Centers on the primary monitor; on a 1920x1080 monitor at origin 0,0 the shell lands at
		// x = (1920 - 340) / 2 = 790.
		int x = displayRect.x + (displayRect.width - shellRect.width) / 2;
		int y = displayRect.y + (displayRect.height - shellRect.height) / 2;
		nshell.setLocation(x, y);
		nshell.setText("Buscando...");
		nshell.setImage(new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif"));
		BarraEstado be = new BarraEstado(nshell, 100);
		be.getPb().setSelection(1400);
	}
	/**
	 * Fetches the selected row's approved XML and loads it into `Referencias`; `forzar` is passed
	 * through unchanged.
	 */
	private void getDocumento(String tipoReferencia, String forzar){
		try{
			TableItem[] items = grilla.getSelection();
			// With single selection the loop runs at most once.
			if (items.length > 0){
				for(int i = 0; i < items.length; i++){
					Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
					barraEstado(shell);
					shell.open();
					Start ini = new Start();
					ini.main(sms);
					// Requests the XML by the Id from the last column.
					String xml = ini.getXMLDocAprobado(items[i].getText(grilla.getColumnCount()-1));
					shell.close();
					// The literal "error" means a server failure; a null or blank reply means the
					// document has no record.
					if (!"error".equals(xml)){
						if (xml != null && !xml.trim().equals("")){							
							documentWrapper docW = new documentWrapper(xml);
							// Stores the row's number from column 1 on the document before it is
							// handed to the components.
							docW.setAttribute("nro-aceptacion", items[i].getText(1));
							// A return of 1 counts as loaded; the row's type and date from columns
							// 2 and 4 go along with the chosen reference type.
							int cargado = ref.load(tipoReferencia, docW, items[i].getText(2), items[i].getText(4), forzar);
							// A MFTO added as REF also loads transport data.
							if ((cargado == 1) && (items[i].getText(2).equals("MFTO") && tipoReferencia.equals("REF")))
								opt.load(docW);
							else if ((cargado == 1) && (items[i].getText(2).equals("BL") && tipoReferencia.equals("MADRE"))){											
								// A BL added as MADRE loads transport, dates, transshipments and
								// participants from the same document.
								opt.load(docW);
				            	fec.load(docW);
				            	tra.load(docW);
				            	par.load(docW);
							}
							// Closes the hosting shell only after a successful load, so failures
							// leave the screen open.
							if (cargado == 1)
								parent.getShell().close();
						}else{
							MessageBox msg = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_WARNING);
							msg.setText("Agregar Referencia");
							msg.setMessage("No existe registro para el Documento seleccionado");
							msg.open();
						}
					}else{
						MessageBox message = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
						message.setText("Agregar Referencia");
						message.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene" +
								" servicio de red en este momento. Inténtelo más tarde");
						message.open();
					}
				}
			}else{
				MessageBox msg = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_WARNING);
				msg.setText("Agregar Referencia");
				msg.setMessage("Debe seleccionar un item");
				msg.open();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Opens a country picker preselected to `cdPais`; its Aceptar opens the port picker without
	 * closing this shell.
	 */
	private void getPais(final int cdPais, final Campo campo){		
		final Shell shell = new Shell(this.parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(300, 155);
		shell.setText("Búsqueda de Puerto de Desembarque");
		Util.centraVentana(shell);
		shell.setImage(this.logo);
		
		final Pais pais = new Pais(shell, "del Puerto");
		pais.setCDPais(cdPais);
		
		Button aceptar = new Button(shell, SWT.NONE);
		aceptar.setSize(80, 25);
		aceptar.setLocation(67, 90);
		aceptar.setText("Aceptar");	
		aceptar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				if (campo.getText().trim().length() > 1){
					// The port file is named after the field's first two characters, and its keys
					// use "#". A field with fewer than two characters opens the list with selection 0.
					getLocacion(pais.getCDPais(), locacion.util.Util.getSelected(campo.getText(), campo.getText().substring(0, 2)+".properties", "#"), shell, campo);
				}else{
					getLocacion(pais.getCDPais(), 0, shell, campo);
				}
			}			
		});
		
		Button cerrar = new Button(shell, SWT.NONE);
		cerrar.setSize(80, 25);
		cerrar.setLocation(153, 90);
		cerrar.setText("Cerrar");
		cerrar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				shell.close();
			}			
		});
		
		shell.open();		
    }
    
    /**
     * Opens a port list for the chosen country preselected to `cdLocacion`; Aceptar writes the
     * chosen code into `campo`.
     */
    private void getLocacion(String cdPais, int cdLocacion,  final Shell padre, final Campo campo){
    	final Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(250, 155);
		shell.setText("Puerto de Desembarque");
		Util.centraVentana(shell);
		shell.setImage(this.logo);
		
		final Locacion loc = new Locacion(shell, cdPais, "el Puerto");
		loc.setCDLocacion(cdLocacion);
		
		Button aceptar = new Button(shell, SWT.NONE);
		aceptar.setSize(80, 25);
		aceptar.setLocation(42, 90);
		aceptar.setText("Aceptar");
		aceptar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				campo.setText(loc.getCDLocacion());//Capturar el cd Locacion
				// Closing `padre` as well dismisses the country picker, returning to the search
				// dialog in one step.
				shell.close();
				padre.close();
			}			
		});
		
		Button cerrar = new Button(shell, SWT.NONE);
		cerrar.setSize(80, 25);
		cerrar.setLocation(128, 90);
		cerrar.setText("Cerrar");
		cerrar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				shell.close();
			}			
		});
		
		shell.open();
    }
}
