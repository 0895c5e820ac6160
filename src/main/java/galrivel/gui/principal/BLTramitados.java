/*
 * Lists documents of one type (BL or MFTO) that were sent to a remote service, and lets the user
 * search, view, modify, clarify, cancel or read the rejection log of a selected row. The int id
 * picks the query. Mode 6 loads one reference at construction. The search dialog sets 8, 3, 9 or
 * 10 before calling getTramitados, which runs a fresh Start and returns a Vector: entry 0 is a
 * status and the later entries are row Hashtables. load turns those rows into table items and
 * keeps per-row acceptance dates, versions and effective-date flags in Hashtables for later
 * actions. Selecting a row runs vistaBotones, which enables buttons from the status column, and
 * each action checks that status again before calling the service and passing XML to Principal.
 */
package galrivel.gui.principal;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import galrivel.util.BarraEstado;
import galrivel.util.Campo;
import galrivel.util.Lista;
import galrivel.util.SWTCalendarDialog;
import galrivel.util.Util;
import galrivel.util.docs.PDFInit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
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
import org.eclipse.swt.widgets.Text;

import sms.soap.Start;

 //Listado de Documentos Tramitados
public class BLTramitados {

	/**
	 * Composite given by the caller; the scrolled view is built inside it, and its shell owns most
	 * message boxes.
	 */
	private Composite parent;
	/**
	 * Content of sComposite, fixed at 830x800, holding the table, the MFTO group and the action
	 * buttons.
	 */
	private Composite composite;
	private ScrolledComposite sComposite;
	/**
	 * Arguments passed to Start.main before every service call in this class, and forwarded to
	 * AnularForm and PDFInit.
	 */
	private String[] sms;
	/**
	 * Result table with eight columns: row number, reference, status text, date, MFTO, vessel,
	 * canje date and service id. Actions read columns 1, 2, 4 and 7 of the selected item.
	 */
	private Table grilla;
	/**
	 * Reference and service id of the row last passed to AnularForm; getLogDocRechazado also
	 * overwrites nroRef with the reference it queries.
	 */
	private String nroRef="";
	private String idServ="";
	/**
	 * Action buttons. Only one of buscar and status is created, depending on id; the other five
	 * start disabled and are switched by vistaBotones and reset by load.
	 */
	private Button modif, aclarar, anular,buscar,error,status,ver,pdf;
	/**
	 * Query mode read by getTramitados and load: 6 is the single-document status view, 3 a date
	 * range by state, 8 a reference, 9 a date range by vessel and 10 an MFTO. buscar() overwrites
	 * it before each search.
	 */
	private int id;
	/**
	 * Reference given at construction; the mode 6 query and its "not processed" message use it.
	 */
	private String nrRef;
	/**
	 * Reference of the row whose rejection log is shown; it goes into the log window title.
	 */
	private String errorTitulo="";	
	/**
	 * Service id mapped to acceptance date. load fills it for rows whose service id is not "0",
	 * and modificar and aclarar read it.
	 */
	private Hashtable indexFcAcep= new Hashtable ();
	/**
	 * Table height in pixels.
	 */
	private int alto=720;
	/**
	 * Document type sent with every query and shown in labels and messages.
	 */
	private String TPDOC;
	/**
	 * Version sent with every query and placed in the log window title.
	 */
	private static String VERSION_TPDOC="1.0";
	/**
	 * Vessel column, kept because load changes its width with the row count.
	 */
	private TableColumn tcNmNave;
	/**
	 * Row number (column 0 text) mapped to the row's effective-date flag, which is "N" when the
	 * service sent none. vistaBotones enables Aclarar for a conformed row only when the value is
	 * "S".
	 */
	private Hashtable<String,String> fcEfectiva=new Hashtable<String,String>();
	private Campo fcAcepMfto;
	private Campo tpOpMfto;
	/**
	 * Group shown only after an id 10 load; it holds the MFTO number, acceptance date, operation
	 * type and the PDF button.
	 */
	private Group xmf;
	private Label et1,et2,et3; 
	/**
	 * MFTO number, service id and state from the last row of an id 10 load; verPDF requires it to
	 * be non-empty. Nothing in this class clears it, so values from an earlier MFTO search remain.
	 */
	private Hashtable<String,String> dtsMFTO = new Hashtable<String,String>();
	private Campo mfto; 
	/**
	 * MFTO number given at construction, sent with nrRef in the mode 6 query.
	 */
	private String nroEnc;
	/**
	 * Default vessel column width; load subtracts 18 from it for long lists.
	 */
	private int tcNmNaveValor=114;
	/**
	 * Service id mapped to document version. load fills it, and verDoc reads it to write the
	 * version into the viewed XML.
	 */
	private Hashtable versionDoc= new Hashtable();
	/**
	 * Tahoma 8 font shared by the table, the dialog labels and the dialog buttons.
	 */
	private Font fuenteForm;
	
	/**
	 * Opens the list for BL documents.
	 */
	public BLTramitados(Composite parent, String[] sms, int id, String nrRef, String nro_encabezado) {
		this(parent,sms,id,nrRef,nro_encabezado,"BL");
	}
	
	/**
	 * The same list for the document type tpDoc ("BL" or "MFTO"), which every query, launch and
	 * annulment of the list uses.
	 */
	protected BLTramitados(Composite parent, String[] sms, int id, String nrRef, String nro_encabezado, String tpDoc) {
		// Fields are set before init because init reads id, nrRef and nroEnc to choose the buttons
		// and, in mode 6, to query at once.
		this.parent=parent;
		this.sms=sms;
		this.id=id;
		this.nrRef=nrRef;
		this.nroEnc=nro_encabezado;
		this.TPDOC=tpDoc;
				
		// The form font must exist before init, which assigns it to the table.
		fuenteForm=new Font (parent.getDisplay(),"Tahoma",8,SWT.NORMAL);
		this.init();
	}
	
	private void init (){
		try {
			
			Principal.setTramitados(false);
			sComposite = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
			composite = new Composite(sComposite,SWT.NONE);
			// Content size is fixed, so the scrolled composite scrolls it when the parent is
			// smaller than 830x800.
			composite.setSize(830,800);

			xmf = new Group (composite,SWT.NONE);
			// The group sits right of the table, below the action buttons, which end at y 205.
			xmf.setBounds(new Rectangle(719,230,120,180));
			xmf.setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
			xmf.setText("MFTO");
			xmf.setVisible(false);
	
			et1 = new Label(xmf,SWT.NONE);
			et1.setBounds(10,25,100,15);
			et1.setText("N° Aceptación:");
			et1.setVisible(false);
			mfto = new Campo (xmf,SWT.NONE);
			mfto.setPropiedades(10,45,0,100);
			mfto.setEditable(false);
			mfto.getCaja().setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
			mfto.setVisible(false);
	
			et2 = new Label(xmf,SWT.NONE);
			et2.setBounds(10,65,100,15);
			et2.setText("Fecha Aceptación:");
			et2.setVisible(false);
			fcAcepMfto = new Campo (xmf,SWT.NONE);
			fcAcepMfto.setPropiedades(10,85,0,100);
			fcAcepMfto.getEtiqueta().setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
			fcAcepMfto.setEditable(false);
			fcAcepMfto.getCaja().setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
			fcAcepMfto.setVisible(false);
	
			et3 = new Label(xmf,SWT.NONE);
			et3.setBounds(10,105,100,15);
			et3.setText("Tipo Operación:");
			et3.setVisible(false);
			tpOpMfto = new Campo (xmf,SWT.NONE);
			tpOpMfto.setPropiedades(10,125,0,100);
			tpOpMfto.getEtiqueta().setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
			tpOpMfto.setEditable(false);
			tpOpMfto.getCaja().setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
			tpOpMfto.setVisible(false);
			
			pdf= new Button(xmf,SWT.NONE);
			pdf.setSize(100,25);
			pdf.setLocation(10,145);
			pdf.setText("PDF");
			pdf.setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
			pdf.addListener(SWT.Selection,new Listener(){
				public void handleEvent(Event event) {
					verPDF();
					
				}}); 
			
			// SWT.SINGLE means getSelection returns at most one item, so each action's loop sees
			// only that row. Every selection runs vistaBotones.
			grilla = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
			grilla.setBounds(20, 30, 694, alto);
			grilla.setHeaderVisible(true);
			grilla.setLinesVisible(true);
			grilla.setBackground(new Color (parent.getDisplay(),255,255,215));
			grilla.setFont(fuenteForm);
			grilla.addListener(SWT.Selection,new Listener(){
				public void handleEvent(Event event){
					vistaBotones();
				}});
	
			// Column order here fixes the indexes that load writes and that the actions read with
			// getText(n).
			TableColumn tc0 = new TableColumn (grilla, SWT.CENTER);
			tc0.setText("N°");
			tc0.setWidth(30);
			TableColumn tc1 = new TableColumn (grilla, SWT.CENTER);
			tc1.setText("N° Referencia");
			tc1.setWidth(144);
			TableColumn tc2 = new TableColumn (grilla, SWT.CENTER);
			tc2.setText("Estado");
			tc2.setWidth(94);
			TableColumn tc3 = new TableColumn (grilla, SWT.CENTER);
			tc3.setText("Fecha");
			tc3.setWidth(82);
			TableColumn tc4 = new TableColumn (grilla, SWT.CENTER);
			tc4.setText("MFTO");
			tc4.setWidth(60);
			tcNmNave = new TableColumn (grilla, SWT.CENTER);
			tcNmNave.setText("Nave");
			tcNmNave.setWidth(tcNmNaveValor);
			TableColumn tc6 = new TableColumn (grilla, SWT.CENTER);
			tc6.setText("Canje");
			tc6.setWidth(82);
			TableColumn tc7 = new TableColumn (grilla, SWT.CENTER);
			tc7.setText("Id");
			tc7.setWidth(84);
			
			
			// Mode 6 gets a Ver Estado button that repeats the construction query; the other modes
			// get Buscar, which opens the search dialog.
			if (id==6){
				status = new Button (composite,SWT.NONE);
				status.setSize(100,25);
				status.setText("Ver Estado");
				status.setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
				status.addListener(SWT.Selection,new Listener(){
					public void handleEvent(Event event){
						load(getTramitados(null,null,nrRef,null,nroEnc));
					}});
			}else{
				
				buscar = new Button (composite,SWT.NONE);
				buscar.setSize(100,25);
				buscar.setText("Buscar");
				buscar.setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
				buscar.addListener(SWT.Selection,new Listener(){
					public void handleEvent(Event event){
						buscar();
					}});
			}
			
			ver = new Button (composite,SWT.NONE);
			ver.setSize(100,25);
			ver.setText("Ver");
			ver.setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
			ver.setEnabled(false);
			ver.addListener(SWT.Selection,new Listener(){
				public void handleEvent(Event event){
					verDoc();
				}});
			
			modif = new Button (composite,SWT.NONE);
			modif.setSize(100,25);
			modif.setText("Modificar");
			modif.setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
			modif.setEnabled(false);
			modif.addListener(SWT.Selection,new Listener(){
				public void handleEvent(Event event){
					modificar();
				}});
	
			aclarar= new Button (composite,SWT.NONE);
			aclarar.setSize(100,25);
			aclarar.setText("Aclarar");
			aclarar.setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
			aclarar.setEnabled(false);
			aclarar.addListener(SWT.Selection,new Listener(){
				public void handleEvent(Event event){
					aclarar();
				}});
			
			anular= new Button (composite,SWT.NONE);
			anular.setSize(100,25);
			anular.setText("Anular");
			anular.setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
			anular.setEnabled(false);
			anular.addListener(SWT.Selection,new Listener(){
				public void handleEvent(Event event){
					anular();
				}});
			
			error = new Button (composite,SWT.NONE);
			error.setSize(100,25);
			error.setText("Errores/Warnings");
			error.setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
			error.setEnabled(false);
			error.addListener(SWT.Selection,new Listener(){
				public void handleEvent(Event event){
					getLogDocRechazado();
					
				}});
			
			// Buttons form a column at x 720 in mode 6 and x 730 otherwise, 30 pixels apart from y
			// 30.
			if (id==6){
	 			status.setLocation(720,30);
				ver.setLocation(720,60);
				modif.setLocation(720,90);
				aclarar.setLocation(720,120);
				anular.setLocation(720,150);
    			error.setLocation(720,180);
			}else{
				buscar.setLocation(730,30);
				ver.setLocation(730,60);
				modif.setLocation(730,90);
				aclarar.setLocation(730,120);
				anular.setLocation(730,150);
    			error.setLocation(730,180);
			}
			sComposite.setContent(composite);
			// Only mode 6 loads at construction; the other modes show an empty table until a
			// search.
			switch (id){
				case 6:load(this.getTramitados(null,null,nrRef,null,nroEnc));
				break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		
	}
	
	/**
	 * Sets the five action buttons from the status text in column 2 of the selected row, using the
	 * texts load writes there.
	 */
	private void vistaBotones(){
		TableItem[] items=grilla.getSelection();
		if (items.length>0){
			for (int i=0; i<items.length; i++){
				// Only the first three letters are compared, so every ACEPTADO (x) variant enables
				// Ver, Modificar and Anular.
				if (items[i].getText(2).substring(0,3).equals("ACE")){
					ver.setEnabled(true);
					modif.setEnabled(true);
					aclarar.setEnabled(false);
					anular.setEnabled(true);
					error.setEnabled(false);
				}else if (items[i].getText(2).substring(0,3).equals("CON")){
					ver.setEnabled(true);
					modif.setEnabled(false);
					// Aclarar needs the flag that load stored under this row's number to equal
					// "S"; a conformed row with no effective date has "N".
					if (fcEfectiva.get(items[i].getText(0)).equals("S"))
						aclarar.setEnabled(true);
					else
						aclarar.setEnabled(false);
					anular.setEnabled(true);
					error.setEnabled(false);
				}else if (items[i].getText(2).substring(0,3).equals("REC") && !items[i].getText(2).equals("RECHAZADO (N)")){
    				ver.setEnabled(true);
    				modif.setEnabled(false);
    				aclarar.setEnabled(false);
    				anular.setEnabled(false);
    				error.setEnabled(true);
				}else if (items[i].getText(2).substring(0,3).equals("ANU")){
					ver.setEnabled(false);
    				modif.setEnabled(false);
    				aclarar.setEnabled(false);
    				anular.setEnabled(false);
    				error.setEnabled(false);
				}else if (items[i].getText(2).substring(0,3).equals("PEN")){
					ver.setEnabled(false);
    				modif.setEnabled(false);
    				aclarar.setEnabled(false);
    				anular.setEnabled(false);
    				error.setEnabled(false);
				}else if (items[i].getText(2).equals("RECHAZADO (N)")){
					ver.setEnabled(false);
    				modif.setEnabled(false);
    				aclarar.setEnabled(false);
    				anular.setEnabled(false);
    				error.setEnabled(true);
				}else if (items[i].getText(2).equals("ACLARACION (P)")){
					ver.setEnabled(true);
    				modif.setEnabled(false);
    				aclarar.setEnabled(false);
    				anular.setEnabled(false);
    				error.setEnabled(false);
				}
			}
		}
	}
	 /**
	  * Fills the table from a getTramitados result. Entry 0 is a status ("error" on failure) and
	  * entries 1..n are row Hashtables. A vector holding only entry 0, such as the single
	  * "doc_no_procesado" of an unprocessed mode 6 query, shows the per-mode "no records" warning.
	  */
	 private void load(Vector datos){
	 	try {
			
	 		if (!datos.get(0).toString().equals("error")){

				if (datos.size()>1){			
					// Buttons are reset because cleaning the table drops the selection they were
					// set for. In mode 6 Ver Estado is disabled after a load with rows.
					if (id==6)
						status.setEnabled(false);
					ver.setEnabled(false);
     				modif.setEnabled(false);
     				aclarar.setEnabled(false);
     				anular.setEnabled(false);
     				error.setEnabled(false);
					Util.cleanGrilla(grilla);
					grilla.setLinesVisible(true);
					grilla.setBackground(new Color (parent.getShell().getDisplay(),255,255,215));
					
					// datos holds one status entry plus the rows, so more than 49 entries means at
					// least 49 rows; the vessel column then shrinks from 114 to 96 pixels.
					if (datos.size()>49)
						tcNmNave.setWidth(tcNmNaveValor-18);
					else
						tcNmNave.setWidth(tcNmNaveValor);
					
					// i starts at 1 to skip the status entry and also serves as the row number in
					// column 0 and the fcEfectiva key; for example, the third row gets "3".
					for (int i=1;i<datos.size();i++){
						Hashtable registro=(Hashtable)datos.get(i);
						TableItem item = new TableItem (grilla, SWT.CENTER);
						item.setText(0,String.valueOf(i));
						item.setText(1,(String)registro.get("nroRef"));
					
						String estado=(String)registro.get("codEstado");
						String situac="";
						
						// Mode 6 ignores any situacion value and forces "N", so the state code
						// decides the text.
						if (id==6)
							situac="N";
						else
							situac=(String)registro.get("situacion");
						// With situacion "N", the state code, compared case-insensitively, picks
						// the text and color. For example, codEstado "mod" with tipoAccion "I"
						// gives a blue "ACEPTADO (I)", and getLogDocRechazado later reads that
						// letter. "S" shows PENDIENTE, and any other value shows ---.
						if (situac.trim().equals("N")){
							if (estado!=null && (estado.toLowerCase().equals("acp") || estado.toLowerCase().equals("mod"))){
								item.setForeground(new Color(parent.getShell().getDisplay(),0,0,180));
								item.setText(2,"ACEPTADO ("+(String)registro.get("tipoAccion")+")");
							}else if (estado!=null && estado.toLowerCase().equals("rec")){
								item.setForeground(new Color(parent.getShell().getDisplay(),250,120,0));
								item.setText(2,"RECHAZADO ("+(String)registro.get("tipoAccion")+")");
							}else if (estado!=null && (estado.toLowerCase().equals("cmp") || estado.toLowerCase().equals("acl") || estado.toLowerCase().equals("cmpfp"))){
								item.setForeground(new Color(parent.getShell().getDisplay(),0,130,0));
								if (estado.toLowerCase().equals("acl") || registro.get("tipoAccion").equals("A"))
									item.setText(2,"CONFORMADO (A)");
								else
									item.setText(2,"CONFORMADO");
							}else if (estado!=null && estado.toLowerCase().equals("anu")){
								item.setForeground(new Color(parent.getShell().getDisplay(),200,0,200));
								item.setText(2,"ANULADO");
							}else if (estado!=null && estado.toLowerCase().equals("h")){
								item.setForeground(new Color(parent.getShell().getDisplay(),71,163,255));
								item.setText(2,"BL SIN MADRE");
							}else if (estado!=null && estado.toLowerCase().equals("aclp")){
								item.setText(2,"ACLARACION (P)");
							}
							else if (estado!=null && estado.toLowerCase().equals("anup")){
								item.setText(2,"ANULACION (P)");
							}else{
								item.setText(2,"SIN INFORMACION");
							} 
						}else if (situac.trim().equals("S")){  
							item.setText(2,"PENDIENTE");
						}else{
							item.setText(2,"---");
						}
						
						
						// fecha is read as year at 0-3, month at 5-6 and day at 8-9 and shown as
						// day-month-year, so it must be at least 10 characters long.
						String fecha=(String)registro.get("fecha");
						item.setText(3,fecha.substring(8,10)+"-"+fecha.substring(5,7)+"-"+fecha.substring(0,4));
						if (registro.get("nroEnc")!=null)
							item.setText(4,(String)registro.get("nroEnc"));
						else
							item.setText(4,"---");
						item.setText(5,(String)registro.get("nmNave"));
	 					item.setText(6,(String)registro.get("fcCanje"));
	 					// This local shadows the idServ field. The version is stored for every
	 					// row, including service id "0", but such rows show "---" in column 7,
	 					// which is the key verDoc looks up.
	 					String idServ=(String)registro.get("idServ");
				        versionDoc.put(idServ,registro.get("version"));
						if (!idServ.equals("0")){
							item.setText(7,idServ);
							indexFcAcep.put(idServ,(String)registro.get("fcAceptacion"));
						}
						else
							item.setText(7,"---");

						// A missing or empty effective date is stored as "N", so vistaBotones
						// finds a value for every loaded row.
						if (registro.get("fcEfectiva")!=null && !registro.get("fcEfectiva").equals(""))
							fcEfectiva.put(String.valueOf(i),(String)registro.get("fcEfectiva"));
						else
							fcEfectiva.put(String.valueOf(i),"N");
						
							// In mode 10 every row overwrites the MFTO group and dtsMFTO, so the
							// last row's values remain. Other modes hide the group, which also
							// hides the PDF button.
							if (id==10){
								xmf.setVisible(true);
								et1.setVisible(true);
								mfto.setText((String)registro.get("nroEnc"));
								mfto.setVisible(true);
								et2.setVisible(true);
								fcAcepMfto.setText((String)registro.get("fcAceptacionMF"));
								fcAcepMfto.setVisible(true);
								et3.setVisible(true);
								tpOpMfto.setText((String)registro.get("tpOperacion"));
								tpOpMfto.setVisible(true);
							
								dtsMFTO.put("mfto",(String)registro.get("nroEnc"));
								dtsMFTO.put("idServMF",(String)registro.get("idServMF"));
								dtsMFTO.put("estadoMF",(String)registro.get("estadoMF"));
	
							}else{
								xmf.setVisible(false);
								et1.setVisible(false);
								mfto.setVisible(false);
								et2.setVisible(false);
								fcAcepMfto.setVisible(false);
								et3.setVisible(false);
								tpOpMfto.setVisible(false);
							 }
	 				
	 				}
	 			}else{
	 				// No rows. The message depends on id, and an id outside the listed ones leaves
	 				// the message empty.
	 				tcNmNave.setWidth(tcNmNaveValor);
					MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
					box.setText("Buscar");
					if (id==6)
						box.setMessage("El Documento "+nrRef+" aún no ha sido procesado");
					else if (id==3)
						box.setMessage("No existen registros para el rango de Fecha y Estado ingresados");
					else if (id==8)
						box.setMessage("No existen registros para el N° Referencia ingresado");
					else if (id==9)
						box.setMessage("No existen registros para el rango de Fecha y Nave ingresados");
					else if (id==10)
						box.setMessage("No existen registros para el MFTO ingresado");
	
					ver.setEnabled(false);
     				modif.setEnabled(false);
     				aclarar.setEnabled(false);
     				anular.setEnabled(false);
     				error.setEnabled(false);
     				// The table is cleaned and the MFTO group hidden before the box opens, so old
     				// rows are gone when the warning shows.
     				Util.cleanGrilla(grilla);

     				xmf.setVisible(false);
					et1.setVisible(false);
					mfto.setVisible(false);
					et2.setVisible(false);
					fcAcepMfto.setVisible(false);
					et3.setVisible(false);
					tpOpMfto.setVisible(false);
	 				
	 				box.open();
	 			}
					
			}else{
				// The status entry was "error": the table and buttons keep their previous state
				// and only the error box is shown.
				tcNmNave.setWidth(tcNmNaveValor);
				MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
				box.setText("Buscar");
				box.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
				box.open();
			}		
	
		}catch(Exception ex){
			ex.printStackTrace();						
		}
	}
	
	/**
	 * Builds a modal search dialog with three exclusive modes: one reference (id 8), a date range
	 * filtered by state (id 3) or by vessel (id 9), and an MFTO number (id 10). The chosen mode
	 * sets id before getTramitados, so the query and load's messages match.
	 */
	private void buscar(){
		final Shell shell=new Shell(parent.getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(265,520);
		Util.centraVentana(shell);
		shell.setText("Buscar");
		shell.setImage(new Image(parent.getDisplay(),"src/img/logo_ventana_smdt_16px.gif"));

		// unitario, masivo and xmfto are radio buttons with the shell as parent, so SWT keeps one
		// of them selected. xestado and xnave share gMasivo and form a separate pair.
		final Button unitario=new Button(shell, SWT.RADIO);
		unitario.setSize(120,20);
		unitario.setLocation(10,10);
		unitario.setFont(new Font(shell.getDisplay(),"Tahoma",7,SWT.BOLD));
		unitario.setText("Búsqueda Específica");
		
		Group gUnitario=new Group(shell,SWT.NONE);
		gUnitario.setSize(240,100);
		gUnitario.setLocation(10,25);
		
		Label et1=new Label(gUnitario,SWT.NONE);
		et1.setSize(200,15);
		et1.setLocation(10,10);
		et1.setText("Ingrese N° Referencia del "+TPDOC+":");
		et1.setFont(fuenteForm);
		
		// This local shadows the nrRef field. Every input starts read-only until its mode's radio
		// button is chosen.
		final Campo nrRef=new Campo(gUnitario);
		nrRef.setPropiedades(10,30,0,220);
		nrRef.setEditable(false);

		Label et11=new Label(gUnitario,SWT.NONE);
		et11.setSize(200,15);
		et11.setLocation(10,55);
		et11.setText("Ingrese N° MFTO del BL (Opcional):");
		et11.setFont(fuenteForm);
		
		final Campo nrEnc=new Campo(gUnitario);
		nrEnc.setPropiedades(10,75,0,220);
		nrEnc.setEditable(false);
			
		final Button masivo=new Button(shell, SWT.RADIO);
		masivo.setSize(170,20);
		masivo.setLocation(10,140);
		masivo.setFont(new Font(shell.getDisplay(),"Tahoma",7,SWT.BOLD));
		masivo.setText("Búsqueda Global (máx. 7 días)");
		
		Group gMasivo=new Group(shell,SWT.NONE);
		gMasivo.setSize(240,190);
		gMasivo.setLocation(10,155);
		
		final Campo fcDesde=new Campo(gMasivo);
		fcDesde.setPropiedades(20,20,40,137);
		fcDesde.setEtiqueta("Desde:");
		// Both date fields start with the current date as formatted by Util.getDate(3, ...),
		// limited to 16 characters.
		fcDesde.setText(Util.getDate(3,Calendar.getInstance()));
		fcDesde.getCaja().setTextLimit(16);
		fcDesde.setEditable(false);
		// Calendar buttons stay disabled until the range mode is chosen; a picked date replaces
		// the field text through getCalendario.
		final Button c1=new Button(gMasivo, SWT.NONE);
		c1.setSize(20,20);
		c1.setLocation(200,17);
		c1.setImage(new Image(parent.getDisplay(),"src/img/calendar3.jpg"));
		c1.setEnabled(false);
		c1.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				getCalendario(shell,fcDesde);
		}});
		
		final Campo fcHasta=new Campo(gMasivo);
		fcHasta.setPropiedades(20,45,40,137);
		fcHasta.setEtiqueta("Hasta:");
		fcHasta.setText(Util.getDate(3,Calendar.getInstance()));
		fcHasta.getCaja().setTextLimit(16);
		fcHasta.setEditable(false);
		final Button c2=new Button(gMasivo, SWT.NONE);
		c2.setSize(20,20);
		c2.setLocation(200,42);		
		c2.setImage(new Image(parent.getDisplay(),"src/img/calendar3.jpg"));
		c2.setEnabled(false);
		c2.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				getCalendario(shell,fcHasta);
		}});
		
		final Button xestado=new Button(gMasivo, SWT.RADIO);
		xestado.setSize(120,20);
		xestado.setLocation(10,75);
		xestado.setFont(new Font(shell.getDisplay(),"Tahoma",7,SWT.BOLD));
		xestado.setEnabled(false);
		xestado.setText("Estado");

		// The state labels come from tipo-estado.properties; getTpEstado turns the chosen label
		// into the code sent to the service.
		final Lista tpEstado = new Lista (gMasivo,Util.getListado("tipo-estado.properties"));
		tpEstado.setPropiedades(20,100,0,200);
		tpEstado.setEditable(false);	

		final Button xnave=new Button(gMasivo, SWT.RADIO);
		xnave.setSize(120,20);
		xnave.setLocation(10,135);
		xnave.setFont(new Font(shell.getDisplay(),"Tahoma",7,SWT.BOLD));
		xnave.setEnabled(false);
		xnave.setText("Nombre de la Nave");

		final Campo nmNave=new Campo(gMasivo);
		nmNave.setPropiedades(20,160,0,200);
		nmNave.setEditable(false);	
		
		final Button xmfto=new Button(shell, SWT.RADIO);
		xmfto.setSize(120,20);
		xmfto.setLocation(10,360);
		xmfto.setFont(new Font(shell.getDisplay(),"Tahoma",7,SWT.BOLD));
		xmfto.setText("Búsqueda por MFTO");
		
		Group gMFTO=new Group(shell,SWT.NONE);
		gMFTO.setSize(240,65);
		gMFTO.setLocation(10,375);
		
		Label et10=new Label(gMFTO,SWT.NONE);
		et10.setSize(200,20);
		et10.setLocation(10,10);
		et10.setText("Ingrese N° de Aceptación del MFTO:");
		et10.setFont(fuenteForm);
		
		final Campo mfto=new Campo(gMFTO);
		mfto.setPropiedades(10,35,0,220);
		mfto.setEditable(false);
		
		// The MFTO of a BL and the search by MFTO (id 10) have no meaning for a list of MFTOs.
		if (TPDOC.equals("MFTO")){
			et11.setVisible(false);
			nrEnc.setVisible(false);
			xmfto.setVisible(false);
			gMFTO.setVisible(false);
		}

		final Button aceptar=new Button(shell, SWT.NONE);
		aceptar.setSize(80,25);
		// Buttons are placed 65 pixels above the shell's bottom edge, read after setSize, so they
		// follow the 520-pixel height.
		aceptar.setLocation(49,shell.getBounds().height-65);
		aceptar.setText("Aceptar");
		aceptar.setFont(fuenteForm);
		// Stays disabled until one of the three mode radios is chosen.
		aceptar.setEnabled(false);
		aceptar.addListener(SWT.Selection,new Listener(){
			public void handleEvent(Event event) {
				// Each successful branch closes the dialog, opens a progress shell that shadows
				// the dialog variable, sets id, queries and closes the progress before load.
				// getTramitados shows its own progress shell as well.
				if (unitario.getSelection()){
					if (!nrRef.getText().equals("")){
						
						String NroRefDoc=nrRef.getText();
						String nroMFTO=nrEnc.getText();
						
						// A blank MFTO number is sent as "---".
						if (nroMFTO.trim().equals(""))
							nroMFTO="---";
						
						shell.close();
						final Shell shell=new Shell(parent.getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
						barraEstado(shell);
						shell.open();
						id = 8;
						Vector result=getTramitados(null,null,NroRefDoc,null,nroMFTO);
						shell.close();
						load(result);
						
					}else{
						MessageBox box = new MessageBox(shell,SWT.ICON_WARNING | SWT.YES);
						box.setText("Buscar");
						box.setMessage("Debe ingresar N° Referencia del "+TPDOC);
						box.open();
					}
				}else if (masivo.getSelection()){
					if (!fcDesde.getText().trim().equals("") && !fcHasta.getText().trim().equals("")){
						// Util.isRangoFcValid receives the same 7-day limit that the radio label
						// shows.
						if (Util.isRangoFcValid(7,fcDesde.getText(),fcHasta.getText())){

							String fcDesdeDoc=fcDesde.getText();
							String fcHastaDoc=fcHasta.getText();

							if (xestado.getSelection()){
								String TpEstado=getTpEstado(tpEstado.getText());

								shell.close();
								final Shell shell=new Shell(parent.getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
								barraEstado(shell);
								shell.open();
								id = 3;
								Vector result=getTramitados(fcDesdeDoc,fcHastaDoc,null,TpEstado,null);
								shell.close();
								load(result);
							}else if (xnave.getSelection()){
								// The vessel name travels in getTramitados' nroRef slot, which the
								// id 9 branch forwards to getDocsTramxNave.
								String nameNave=nmNave.getText().trim();
								
								shell.close();
								final Shell shell=new Shell(parent.getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
								barraEstado(shell);
								shell.open();
								id = 9;
								Vector result=getTramitados(fcDesdeDoc,fcHastaDoc,nameNave,null,null);
								shell.close();
								load(result);
							}else{
								MessageBox box = new MessageBox(shell,SWT.ICON_WARNING | SWT.YES);
								box.setText("Buscar");
								box.setMessage("Debe seleccionar búsqueda por Estado o por Nave");
								box.open();
							}
							
						}else{
							MessageBox box = new MessageBox(shell,SWT.ICON_WARNING | SWT.YES);
							box.setText("Buscar");
							box.setMessage("Debe ingresar un rango de Fechas válido (máx. 7 días)");
							box.open();
						}
						
					}else{
						MessageBox box = new MessageBox(shell,SWT.ICON_WARNING | SWT.YES);
						box.setText("Buscar");
						box.setMessage("Debe ingresar un rango de Fechas");
						box.open();
					}
				}else if (xmfto.getSelection()){
					if (!mfto.getText().trim().equals("")){
						
						// The MFTO number also travels in the nroRef slot, forwarded by the id 10
						// branch.
						String mftoDoc=mfto.getText().trim();
						
						shell.close();
						final Shell shell=new Shell(parent.getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
						barraEstado(shell);
						shell.open();
						id = 10;
						Vector result=getTramitados(null,null,mftoDoc,null,null);
						shell.close();
						load(result);
												
					}else{
						MessageBox box = new MessageBox(shell,SWT.ICON_WARNING | SWT.YES);
						box.setText("Buscar");
						box.setMessage("Debe ingresar MFTO");
						box.open();
					}
				
				}else{
					MessageBox box = new MessageBox(shell,SWT.ICON_WARNING | SWT.YES);
					box.setText("Buscar");
					box.setMessage("Debe seleccionar un tipo de búsqueda");
					box.open();
				}
			}});
		
		Button cancelar=new Button(shell, SWT.NONE);
		cancelar.setSize(80,25);
		cancelar.setLocation(135,shell.getBounds().height-65);
		cancelar.setText("Cancelar");
		cancelar.setFont(fuenteForm);
		cancelar.addListener(SWT.Selection,new Listener(){
			public void handleEvent(Event event) {
				shell.close();
		}});

		
		// Each mode listener makes its own inputs editable and locks the others. unitario and
		// xmfto also reset the state list to entry 0, empty the vessel name and clear both
		// sub-radios.
		unitario.addListener(SWT.Selection,new Listener(){
			public void handleEvent(Event event) {
				aceptar.setEnabled(true);
				nrRef.setEditable(true);
				nrEnc.setEditable(true);
				fcDesde.setEditable(false);
				c1.setEnabled(false);
				fcHasta.setEditable(false);
				c2.setEnabled(false);
				tpEstado.setEditable(false);
				nmNave.setEditable(false);
				xnave.setSelection(false);
				xestado.setSelection(false);
				xnave.setEnabled(false);
				xestado.setEnabled(false);
				tpEstado.setSeleccion(0);
				nmNave.setText("");
				mfto.setEditable(false);
		}});

		// Enables the dates, calendar buttons and sub-radios, but keeps the state list and vessel
		// name read-only until xestado or xnave is chosen.
		masivo.addListener(SWT.Selection,new Listener(){
			public void handleEvent(Event event) {
				aceptar.setEnabled(true);
				nrRef.setEditable(false);
				nrEnc.setEditable(false);
				fcDesde.setEditable(true);
				c1.setEnabled(true);
				fcHasta.setEditable(true);
				c2.setEnabled(true);
				tpEstado.setEditable(false);
				nmNave.setEditable(false);
				xnave.setSelection(false);
				xestado.setSelection(false);
				xnave.setEnabled(true);
				xestado.setEnabled(true);
				mfto.setEditable(false);
		}});

		// Choosing state clears and locks the vessel name, so only one filter carries a value.
		xestado.addListener(SWT.Selection,new Listener(){
			public void handleEvent(Event event) {
				tpEstado.setEditable(true);
				nmNave.setEditable(false);
				nmNave.setText("");
		}});
		
		// Choosing vessel locks the state list and resets it to entry 0.
		xnave.addListener(SWT.Selection,new Listener(){
			public void handleEvent(Event event) {
				tpEstado.setEditable(false);
				nmNave.setEditable(true);
				tpEstado.setSeleccion(0); 
		}});

		xmfto.addListener(SWT.Selection,new Listener(){
			public void handleEvent(Event event) {
				aceptar.setEnabled(true);
				nrRef.setEditable(false);
				nrEnc.setEditable(false);
				fcDesde.setEditable(false);
				c1.setEnabled(false);
				fcHasta.setEditable(false);
				c2.setEnabled(false);
				tpEstado.setEditable(false);
				nmNave.setEditable(false);
				xnave.setSelection(false);
				xestado.setSelection(false);
				xnave.setEnabled(false);
				xestado.setEnabled(false);
				tpEstado.setSeleccion(0);
				nmNave.setText("");
				mfto.setEditable(true);
		}});

		shell.open();
		
	}

	/**
	 * Runs the query chosen by id, through a new Start started with sms, while a progress shell is
	 * shown. Parameters are reused by mode: nroRef carries a reference (6, 8), a vessel name (9)
	 * or an MFTO number (10). An id matching no branch returns the empty vector; after an
	 * exception the vector is returned as it was before the call that failed.
	 */
	private Vector getTramitados(String fcDesde, String fcHasta,String nroRef, String tpEdoDoc, String nroMFTO){
		Vector datos = new Vector();
		try {
			
			final Shell shell=new Shell(parent.getShell().getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
			barraEstado(shell);
			shell.open();
			Start startSMS = new Start();
			startSMS.main(sms);
			
			if (id==3 && !tpEdoDoc.equals("T"))
				datos=startSMS.getDocsTramxEstado(fcDesde,fcHasta,TPDOC,VERSION_TPDOC,tpEdoDoc);
			else if (id==8)
				datos=startSMS.getDocTramHistorico(nroRef,TPDOC,VERSION_TPDOC,nroMFTO);
			else if (id==6){
				// isDocProcesado is checked first; an unprocessed document yields a one-entry
				// vector, which load shows as the "not processed" warning.
				if (startSMS.isDocProcesado(nroRef,nroMFTO))
					datos=startSMS.getDocTramxNro(nroRef,TPDOC,VERSION_TPDOC,nroMFTO);
				else
					datos.add("doc_no_procesado");
			}else if (id==3 && tpEdoDoc.equals("T"))
				datos=startSMS.getDocsTramxFecha(fcDesde,fcHasta,TPDOC,VERSION_TPDOC);
			else if (id==9)
			    datos=startSMS.getDocsTramxNave(TPDOC, VERSION_TPDOC, nroRef, fcDesde, fcHasta);
			else if (id==10){
			    // Unlike the other queries, this one takes the version before the type and adds
			    // the literal "MFTO".
			    datos=startSMS.getDocsTramxMF(VERSION_TPDOC, TPDOC, nroRef, "MFTO");			    
			}
			
			shell.close();
							
		}catch(Exception ex){
			ex.printStackTrace();
		}

		return datos;

	}

	/**
	 * Opens the selected row, which must show an ACEPTADO status, in Principal with codigo 4 and
	 * the arguments from getParametros.
	 */
	private void modificar(){
		
		TableItem[] item=grilla.getSelection();
		if (item.length>0){
			// solo se procesa el primer elemento seleccionado
			for (int i=0; i<item.length; i++){
				
				if (item[i].getText(2).substring(0,3).equals("ACE")){
					final Shell shell=new Shell(parent.getShell().getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
					barraEstado(shell);
					shell.open();
					Start startSMS = new Start();
					startSMS.main(sms);
					// The approved XML is fetched by the service id in column 7.
					String xmlMan = startSMS.getXMLDocAprobado(item[i].getText(7));
					shell.close();

					// "error" means the service call failed; an empty text means no record was
					// found.
					if (!xmlMan.equals("error")){
	
						if (xmlMan != null && !xmlMan.trim().equals("")){

							// The acceptance date comes from indexFcAcep, which load filled under
							// the same service id.
							String fcAceptacion=(String)indexFcAcep.get(item[i].getText(7));
							String[] parametros=getParametros("4",xmlMan,fcAceptacion,item[i]);
							// The mode is set to the lowercased type (bl or mfto) right before
							// Principal.main, in the same order as in aclarar and verDoc.
							Principal.setModo(TPDOC.toLowerCase());
							Principal.main(parametros);

						}else{

							MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
							box.setText("Modificar");
							box.setMessage("No existe registro para el "+TPDOC+" seleccionado");
							box.open();

						}

					}else{

						MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
						box.setText("Modificar");
						box.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
						box.open();

					}
				}else{
					MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
					box.setText("Modificar");
					box.setMessage("El Documento debe estar ACEPTADO");
					box.open();
				}
				break;
			}
			
		}else{
			MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
			box.setText("Modificar");
			box.setMessage("Debe seleccionar un Documento");
			box.open();
		}

			
	}

	/**
	 * Same flow as modificar with codigo 5. It accepts CONFORMADO and ACEPTADO rows, though
	 * vistaBotones enables the button only for CONFORMADO rows whose flag is "S".
	 */
	private void aclarar(){
		
		TableItem[] item=grilla.getSelection();
		if (item.length>0){
			// solo se procesa el primer elemento seleccionado
			for (int i=0; i<item.length; i++){
				
				if (item[i].getText(2).substring(0,3).equals("CON") || item[i].getText(2).substring(0,3).equals("ACE")){
					final Shell shell=new Shell(parent.getShell().getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
					barraEstado(shell);
					shell.open();
					Start startSMS = new Start();
					startSMS.main(sms);
					String xmlMan = startSMS.getXMLDocAprobado(item[i].getText(7));
					shell.close();
	
					if (!xmlMan.equals("error")){
	
						if (xmlMan != null && !xmlMan.trim().equals("")){

							String fcAceptacion=(String)indexFcAcep.get(item[i].getText(7));
							String[] parametros=getParametros("5",xmlMan,fcAceptacion,item[i]);
							Principal.setModo(TPDOC.toLowerCase());
							Principal.main(parametros);

						}else{

							MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
							box.setText("Aclarar");
							box.setMessage("No existe registro para el Manifiesto seleccionado");
							box.open();

						}

					}else{

						MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
						box.setText("Aclarar");
						box.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
						box.open();

					}
				}else{
					MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
					box.setText("Aclarar");
					box.setMessage("El Documento debe estar CONFORMADO");
					box.open();
				}
				break;
			}

		}else{
			MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
			box.setText("Aclarar");
			box.setMessage("Debe seleccionar un Item");
			box.open();
		}

		
	}

	/**
	 * Passes the selected ACEPTADO or CONFORMADO row to AnularForm, with TPDOC given twice and
	 * VERSION_TPDOC once.
	 */
	private void anular(){
		
		TableItem[] item=grilla.getSelection();
		if (item.length>0){
			// solo se procesa el primer elemento seleccionado
			for (int i=0; i<item.length; i++){
				
				if (item[i].getText(2).substring(0,3).equals("ACE") || item[i].getText(2).substring(0,3).equals("CON")){

					// The document number (getNroDocumento) and service id are kept in fields before
					// the cancellation form opens.
					nroRef=getNroDocumento(item[i]);
					idServ=item[i].getText(7);
					new AnularForm(parent,nroRef,idServ,sms,TPDOC,TPDOC,VERSION_TPDOC);

				}else{
					MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
					box.setText("Anular");
					box.setMessage("El Documento debe estar ACEPTADO ó CONFORMADO");
					box.open();
				}
				break;
			}
				
		}else{
			MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
			box.setText("Anular");
			box.setMessage("Debe seleccionar un Documento");
			box.open();
		}

	}

	/**
	 * The number the service knows the row's document by, which Anular sends: for a BL its
	 * reference, column 1.
	 */
	protected String getNroDocumento(TableItem item){
		return item.getText(1);
	}
	
	/**
	 * The Principal arguments that open the row's approved document xml for modification (codigo
	 * "4") or clarification ("5"): for a BL the code, the XML and the acceptance date.
	 */
	protected String[] getParametros(String codigo, String xml, String fcAceptacion, TableItem item){
		return new String[]{codigo,xml,fcAceptacion};
	}
	
	/**
	 * Opens a calendar dialog on box. On a non-null result the field takes its first 10
	 * characters; on null the field keeps its text.
	 */
	private void getCalendario(Composite box,Campo fecha){
		SWTCalendarDialog calendario= new SWTCalendarDialog(box);
		calendario.open();
		if (calendario.getCalendar()!=null)
			fecha.setText(calendario.getCalendar().substring(0,10));
	}
	
	/**
	 * Shows the error and warning log of the selected rejected row. The window is built here but
	 * opened only when the errors text is non-empty.
	 */
	private void getLogDocRechazado(){

		TableItem[] item=grilla.getSelection();
		if (item.length>0){
		
			// solo se procesa el primer elemento seleccionado
			for (int i=0; i<item.length; i++){
			
				if (item[i].getText(2).substring(0,3).equals("REC")){

					errorTitulo=item[i].getText(1);
					String nroEnc="";
					 // A reference of "---" leaves the nroRef field at its previous value and
					 // sends an empty MFTO number.
					 if (!item[i].getText(1).equals("---") ){
						 this.nroRef=item[i].getText(1);
						 nroEnc=item[i].getText(4);
					 }
					
					final Shell detalle = new Shell(parent.getDisplay(),65601);
					detalle.setSize(417,430);
					Util.centraVentana(detalle);
					// The title reads, for example, "Errores/Warnings :: SNA-BL-1.0-" followed by
					// the reference and ".xml".
					detalle.setText("Errores/Warnings :: SNA-" + TPDOC + "-" + VERSION_TPDOC + "-" + errorTitulo + ".xml");
					detalle.setImage(new Image(parent.getDisplay(),"src/img/logo_ventana_smdt_16px.gif"));
					
					Label et=new Label(detalle,SWT.NONE);
					et.setSize(100,20);
					et.setLocation(5,10);
					et.setFont(new Font(detalle.getDisplay(),"Tahoma",7,SWT.BOLD));
					et.setText("Errores:");
					
					final Text txtErr=new Text(detalle,SWT.V_SCROLL | SWT.WRAP | SWT.MULTI | SWT.BORDER);
					txtErr.setEditable(false);
					txtErr.setSize(400,150);
					txtErr.setLocation(5,30);
					txtErr.setBackground(new Color (detalle.getDisplay(),255,255,230));
					txtErr.setFont(fuenteForm);
					txtErr.setForeground(new Color(detalle.getDisplay(),240,0,0));
					
					Label et1=new Label(detalle,SWT.NONE);
					et1.setSize(100,20);
					et1.setLocation(5,190);
					et1.setFont(new Font(detalle.getDisplay(),"Tahoma",7,SWT.BOLD));
					et1.setText("Warnings:");
					
					final Text txtWar=new Text(detalle,SWT.V_SCROLL | SWT.WRAP | SWT.MULTI | SWT.BORDER);
					txtWar.setEditable(false);
					txtWar.setSize(400,150);
					txtWar.setLocation(5,210);
					txtWar.setBackground(new Color (detalle.getDisplay(),255,255,230));
					txtWar.setFont(fuenteForm);
					txtWar.setForeground(new Color(detalle.getDisplay(),0,0,240));
					
					Button cerrar=new Button(detalle, SWT.NONE);
					cerrar.setSize(80,25);
					cerrar.setLocation(168,detalle.getBounds().height-65);
					cerrar.setText("Cerrar");
					cerrar.setFont(fuenteForm);	
					cerrar.addListener(SWT.Selection,new Listener(){
						public void handleEvent(Event event){
							detalle.close();
					}});
					
					// The letter after "(" in the status picks the movement. "RECHAZADO (I)" has
					// "(" at index 10, so substring(11,12) is "I" and the movement stays ING;
					// "RECHAZADO (N)" gives "N" and thus MOD.
					String tpMovimiento="ING";

					if (!item[i].getText(2).substring(item[i].getText(2).indexOf("(")+1,item[i].getText(2).indexOf("(")+2).equals("I"))
						tpMovimiento="MOD";

					// Two separate service calls, one per level, each with its own progress shell
					// and Start.
					String err = getDocDetalleLog(nroRef,"e",nroEnc,tpMovimiento,"REC");
					String war = getDocDetalleLog(nroRef,"w",nroEnc,tpMovimiento,"REC");

					// Only the errors text decides: an empty errors text shows the "no records"
					// warning even when warnings exist.
					if (!err.equals("error")){
			
						if (err != null && !err.trim().equals("")){

							txtErr.setText(err);

							if (war != null && !war.trim().equals(""))
								txtWar.setText(war);

							detalle.open();
							
						}else{

							MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
							box.setText("Errores");
							box.setMessage("No existen registros para el documento seleccionado");
							box.open();

						}

					}else{

						MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
						box.setText("Errores");
						box.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
						box.open();

					}

				}else{
					
					MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
					box.setText("Detalle Rechazo");
					box.setMessage("El Documento debe estar RECHAZADO");
					box.open();
					
				}
				break;
			}
		
		}else{
			MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
			box.setText("Detalle Rechazo");
			box.setMessage("Debe seleccionar un item");
			box.open();
		}
	}
	
	/**
	 * Fetches the log lines for one document and joins the ones of the requested level (e for
	 * lines starting with "E", w for "W") into a numbered text. For example, with nivel "e" and
	 * lines "E:bad", "W:warn" and "E:x", the result is "1) bad" and "2) x", each followed by a
	 * blank line.
	 */
	private String getDocDetalleLog(String nroRef,String nivel,String nroEnc,String tpMovimiento,String tipoDoc){

		String strDetalle = new String();
		int nro=1;

		try{

			final Shell shell=new Shell(parent.getShell().getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
			barraEstado(shell);
			shell.open();
			Start startSMS = new Start();
			startSMS.main(sms);
			Vector detalle = startSMS.getDocDetalleLog(nroRef,TPDOC,VERSION_TPDOC,nroEnc,tpMovimiento,tipoDoc);
			shell.close();
			
			// Entry 0 is the status; "error" is passed on so the caller can show the server error
			// box.
			if (detalle.get(0).toString().equals("error")){
				return "error";
			}else{
				if (detalle.size()>1){
					for (int i=1; i<detalle.size(); i++){
						String linea=(String)detalle.get(i);
						
						if (linea.startsWith("E") && nivel.equals("e")){
							 // substring(2) drops the level letter and the character after it; nro
							 // counts matched lines only.
							 strDetalle+=nro++ + ") " + linea.substring(2,linea.length()) + "\n\n";
						}	
						else if (linea.startsWith("W") && nivel.equals("w")){
							 strDetalle+=nro++ + ") " + linea.substring(2,linea.length()) + "\n\n";
						}	
					}
				}
				
			}
		}catch(Exception e){e.printStackTrace();}
	
		// After an exception, the text gathered so far is returned, which may be empty.
		return strDetalle;

	}
	
	/**
	 * Turns box into a 340x70 progress window centered on the primary monitor. On a 1280x1024
	 * monitor at the origin it lands at x (1280-340)/2 = 470 and y (1024-70)/2 = 477.
	 */
	private void barraEstado(Composite box){
		
		box.setSize(340,70);
		Rectangle resolucion=box.getDisplay().getPrimaryMonitor().getBounds();
	    Rectangle r=box.getBounds();
		box.setLocation(resolucion.x+ (resolucion.width-r.width)/2,
					resolucion.y+ (resolucion.height-r.height)/2);
		box.getShell().setText("Recuperando...");
		box.getShell().setImage(new Image(parent.getShell().getDisplay(),"src/img/logo_ventana_smdt_16px.gif"));
		// A new BarraEstado progress bar is added, and its selection is set to a fixed value.
		new BarraEstado(box,100).getPb().setSelection(1400);
				
	}

	/**
	 * Opens the selected row read-only in Principal with codigo 7. Accepted, conformed and
	 * ACLARACION (P) rows use the approved XML; rejected rows use the rejected XML.
	 */
	private void verDoc() {
		
		try{
		
			TableItem[] item=grilla.getSelection();
			if (item.length>0){
				// solo se procesa el primer elemento seleccionado
				for (int i=0; i<item.length; i++){

					if (item[i].getText(2).substring(0,3).equals("ACE") || item[i].getText(2).substring(0,3).equals("CON") || item[i].getText(2).equals("ACLARACION (P)")){
						
						final Shell shell=new Shell(parent.getShell().getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
						barraEstado(shell);
						shell.open();
						Start startSMS = new Start();
						startSMS.main(sms);
						String xmlMan = startSMS.getXMLDocAprobado(item[i].getText(7));
						shell.close();

						if (!xmlMan.equals("error")){
						
							if (xmlMan != null && !xmlMan.trim().equals("")){
							
							    try{
									// The XML is rewritten with id-documento and version-documento
									// attributes, taken from column 7 and versionDoc, with "0"
									// when the row has no service id or no stored version.
									documentWrapper documentoWrapper = new documentWrapper(xmlMan);
									
									if(!item[i].getText(7).equals( "---" ))
										documentoWrapper.setAttribute( "id-documento", item[i].getText(7) );
					                else
					                	documentoWrapper.setAttribute( "id-documento", "0" );
									
									if(versionDoc.containsKey(item[i].getText(7))==true)
										documentoWrapper.setAttribute( "version-documento", (String)versionDoc.get(item[i].getText(7)) );
									else
										documentoWrapper.setAttribute( "version-documento", "0" );
									
									xmlMan = documentoWrapper.toXML();
							    }catch (Exception ex){
							    	ex.printStackTrace();
							    }
							    
								// Arguments: codigo 7, the XML, the reference and the status text.
								String[] parametros={"7",xmlMan,item[i].getText(1),item[i].getText(2)};
					            Principal.setModo(TPDOC.toLowerCase());
					            Principal.main(parametros);
														
							}else{

								MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
								box.setText("Ver Documento");
								box.setMessage("No existe registro para el "+TPDOC+" seleccionado");
								box.open();

							}

						}else{

							MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
							box.setText("Ver Documento");
							box.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
							box.open();

						}
					}else if (item[i].getText(2).substring(0,3).equals("REC")){

						final Shell shell=new Shell(parent.getShell().getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
						barraEstado(shell);
						shell.open();
						Start startSMS = new Start();
						startSMS.main(sms);
						// The rejected XML is asked for with "q" first. An empty or "---" answer
						// triggers a second request with "h" on the same Start.
						String xmlMan = startSMS.getXMLDocRechazado(item[i].getText(1),TPDOC, VERSION_TPDOC,"q",item[i].getText(4));
						shell.close();

						if (!xmlMan.equals("error")){
					
							if (xmlMan != null && !xmlMan.trim().equals("") && !xmlMan.trim().equals("---")){

								String[] parametros={"7",xmlMan,item[i].getText(1),item[i].getText(2)};
								Principal.setModo(TPDOC.toLowerCase());
								Principal.main(parametros);
			
							}else{

								final Shell shell2=new Shell(parent.getShell().getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
								barraEstado(shell2);
								shell2.open();
								String xmlMan2 = startSMS.getXMLDocRechazado(item[i].getText(1),TPDOC, VERSION_TPDOC,"h",item[i].getText(4));
								shell2.close();

								if (xmlMan2 != null && !xmlMan2.trim().equals("") && !xmlMan2.trim().equals("---")){

									String[] parametros={"7",xmlMan2,item[i].getText(1),item[i].getText(2)};
									Principal.setModo(TPDOC.toLowerCase());
									Principal.main(parametros);
				
								}else{
									
									MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
									box.setText("Ver Documento");
									box.setMessage("No existe registro para el "+TPDOC+" seleccionado");
									box.open();
									
								}

							}

						}else{

							MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
							box.setText("Ver Documento");
							box.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
							box.open();

						}

					}else{
						
						MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
						box.setText("Ver Documento");
						box.setMessage("El Documento debe estar ACEPTADO, CONFORMADO ó RECHAZADO");
						box.open();
						
					}
					break;
				}
			}else{
				
				MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
				box.setText("Ver Documento");
				box.setMessage("Debe seleccionar un item");
				box.open();

			}
		
		}catch(Exception e){ e.printStackTrace();}
		
	}
	
	/**
	 * Maps a state list label, case-insensitively, to its service code. An unknown label is
	 * returned unchanged.
	 */
	private String getTpEstado(String tpEstado){
		
		if (tpEstado.toUpperCase().equals("ACEPTADOS")){
			return "ACP";
		}else if (tpEstado.toUpperCase().equals("RECHAZADOS")){
			return "REC";
		}else if (tpEstado.toUpperCase().equals("CONFORMADOS")){
			return "CMP";
		}else if (tpEstado.toUpperCase().equals("ANULADOS")){
			return "ANU";
		}else if (tpEstado.toUpperCase().equals("TODOS")){
			return "T";
		}
		return tpEstado;
	}

	/**
	 * Opens the PDF of the MFTO from the latest id 10 load, using the values load stored in
	 * dtsMFTO.
	 */
	private void verPDF(){
		
		try{
			
			if (!dtsMFTO.isEmpty()){
				new PDFInit(composite,dtsMFTO.get("idServMF"),"MFTO","1",dtsMFTO.get("mfto"),"MFTO","1.0",sms,"1.0","BL");
			}else{
				MessageBox box = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
				box.setText("Ver PDF");
				box.setMessage("No existen registros para visualizar");
				box.open();
			}
			
		}catch(Exception e){ e.printStackTrace();}
		
	}

}
