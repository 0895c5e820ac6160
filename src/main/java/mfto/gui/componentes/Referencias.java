/*
 * Shows a document's references in a checkable table inside a titled group, lets the user add,
 * modify and delete them through modal dialogs, then writes them into the schema Documento. The
 * constructor stores its inputs and builds the widgets, and for some ids it fills the table from
 * the wrapped XML document. Each dialog calls getForm to build fresh input widgets into the shared
 * fields, so those fields point at the most recently built form, and the validators and button
 * handlers read them. The table text is the only store of references until create() converts each
 * row, checks its date and RUT, and sets the result on the Documento.
 */
package mfto.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.util.Enumeration;
import java.util.Properties;

import locacion.inicio.Pais;

import galrivel.util.Campo;
import galrivel.util.Lista;
import galrivel.util.SWTCalendarDialog;
import galrivel.util.Util;

import mfto.schema.Documento;
import mfto.schema.DocumentoType;
import mfto.schema.ObjectFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Group holding the reference grid of a document, with dialogs to add, modify and delete rows.
 * Columns 0 to 7 hold, in order, reference type, document type, number, issue date, issuer id
 * value, issuer id type, issuer nation and issuer name. load(), agregar(), modificar(), setForm()
 * and create() all rely on that order.
 * bl.gui.componentes.Referencias extends this class with the BL code lists (listaRef, listaDoc,
 * listaId) and its own create().
 */
public class Referencias {
	/**
	 * Parent of the group and source of the Display used for fonts and dialog shells; its shell
	 * also owns the warnings shown outside a dialog.
	 */
	private Composite parent;
	private Group comp;
	/**
	 * Input widgets of the current dialog, from here down to the name field. Each getForm call
	 * replaces them, and isDatosRef, refUnica, setForm and the dialog handlers read whichever set
	 * was built last.
	 */
	private Lista tpRef;
	private Campo numero;
	private Campo fcEmisionMFTO;
	private Campo valorId;
	private Lista tpId;
	private Campo nacion;
	private Campo nombre;
	/**
	 * Schema object that receives the built references in create(); nothing here reads it.
	 */
	private Documento documento;
	/**
	 * Decides in init() whether the table is filled from docW: only the values 2, 4, 5 and 7
	 * trigger load().
	 */
	private int id;
	/**
	 * Wrapped XML document that load() reads under the container named Referencias.
	 */
	private documentWrapper docW;
	/**
	 * Table whose rows are the working list of references; it is protected, so subclasses can
	 * reach it.
	 */
	protected Table grilla;
	private Campo nmNacion;
	private Lista tpDoc;
	private Image logo;
	private Font fuente;
	/**
	 * Kept as a field so that changes in the row count can resize it: 89 pixels wide with more
	 * than three rows, 106 otherwise.
	 */
	private TableColumn tcNacion;
	// Code lists of the dialogs, read by getForm() and setForm()
	protected String listaRef = "tipo-ref-mfto.properties";
	protected String listaDoc = "tipo-doc-mfto.properties";
	protected String listaId = "tipo-id-mfto.properties";
		
	/**
	 * The fields must be assigned before init(), because init() reads parent, fuente and id, and
	 * through load() it also reads docW.
	 */
	public Referencias(Composite parent, Documento documento, int id, documentWrapper docW, Image logo, Font fuente) {
		super();
		this.parent = parent;
		this.documento=documento;
		this.id = id; 
		this.docW = docW;
		this.logo = logo;
		this.fuente = fuente;  
		init();
	}
	
	/**
	 * init() never sets the group's bounds, so callers place it here in parent coordinates.
	 */
	public void setPropiedades(int x, int y, int width, int height){
		comp.setBounds(new Rectangle(x, y, width, height));
	}

	/**
	 * Builds the three action buttons, the table and its eight columns, in the column order that
	 * the rest of the class indexes by.
	 */
	private void init(){
		comp = new Group(parent, SWT.NULL);
	    comp.setText("Referencias");
	    comp.setFont(fuente);
		
	    // BOTON "AGREGAR"
	    Button btnAgregar = new Button (comp, SWT.NONE);
	    btnAgregar.setSize (100,20);
	    btnAgregar.setLocation(25, 20);
	    btnAgregar.setText("Agregar");
	    btnAgregar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
	    btnAgregar.addListener(SWT.Selection, new Listener() {
	    	public void handleEvent (Event event) {
	    		agregar();
	    	}
	    });
	        
	    // BOTON "MODIFICAR"
	    Button btnModificar = new Button (comp, SWT.NONE);
	    btnModificar.setSize (100,20);
	    btnModificar.setLocation(150, 20);
	    btnModificar.setText("Modificar");
	    btnModificar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
	    btnModificar.addListener(SWT.Selection, new Listener() {
	    	public void handleEvent (Event event) {
	    		modificar();	    		
	    	}
	    });
	    
	    // BOTON "ELIMINAR"
	    Button btnEliminar = new Button (comp, SWT.NONE);
	    btnEliminar.setSize (100,20);
	    btnEliminar.setLocation(275, 20);
	    btnEliminar.setText("Eliminar");
	    btnEliminar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
	    btnEliminar.addListener(SWT.Selection, new Listener() {
	    	public void handleEvent (Event event) {
	    		eliminar();    		
	    	}
	    });
		
	    //GRILLA DE REFERENCIAS
	    grilla = new Table(comp, SWT.CHECK | SWT.BORDER);
	    grilla.setBounds(10, 43, 790, 85);
	    grilla.setHeaderVisible(true);
		grilla.setLinesVisible(true);
		grilla.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		// Makes the check boxes act as a single choice: any selection event unchecks every row and
		// then checks the clicked one. Clicking an already checked box therefore leaves it
		// checked, so modificar and eliminar normally find at most one checked row.
		grilla.addSelectionListener(new SelectionListener() {
			TableItem selected = null;
			
		    public void widgetDefaultSelected(SelectionEvent e) {
		    }

		    public void widgetSelected(SelectionEvent e) {
		      selected = (TableItem) e.item;

		      // Toggle selected items checked attribute
		      for(int i=0;i<grilla.getItemCount();i++) grilla.getItem(i).setChecked(false);
			  selected.setChecked(true);
		    }
		  });
		
		TableColumn colTipoRef = new TableColumn (grilla,SWT.LEFT);
		colTipoRef.setText("Tp. Referencia");
		colTipoRef.setWidth(90);
		
		TableColumn colTipoDoc = new TableColumn (grilla,SWT.LEFT);
		colTipoDoc.setText("Tp. Documento");
		colTipoDoc.setWidth(90);
		
		TableColumn colNumero = new TableColumn (grilla,SWT.LEFT);
		colNumero.setText("Número");
		colNumero.setWidth(90);

		TableColumn colFecha = new TableColumn (grilla,SWT.LEFT);
		colFecha.setText("Fc. Emisión");
		colFecha.setWidth(90);
		
		TableColumn colValorId = new TableColumn (grilla,SWT.LEFT);
		colValorId.setText("Valor Id. Emisor");
		colValorId.setWidth(90);
		
		TableColumn colTipoId = new TableColumn (grilla,SWT.LEFT);
		colTipoId.setText("Tp. Id. Emisor");
		colTipoId.setWidth(90);

		tcNacion = new TableColumn (grilla,SWT.LEFT);
		tcNacion.setText("Nación Emisor");
		tcNacion.setWidth(106);
		
		TableColumn colNombre = new TableColumn (grilla,SWT.LEFT);
		colNombre.setText("Nombre Emisor");
		colNombre.setWidth(140);
		
		// Rows from docW are loaded only after all eight columns exist, because load() writes
		// columns 0 to 7.
		if(id == 2 || id == 4 || id == 5 || id == 7) load();
	    
	}
	
	/**
	 * Only reference type, number and issue date are required here, and blank means empty after
	 * trim. The callers check the issuer fields separately.
	 */
	private boolean isDatosRef(){
		if(tpRef.getText().trim().equals("") ||
				numero.getText().trim().equals("") ||
				fcEmisionMFTO.getText().trim().equals("")) return false;
		else return true;
	}
	
	/**
	 * With origin AGR, any row whose column 0 equals the chosen type makes the type non-unique.
	 * With any other origin, checked rows are skipped, so the row being edited may keep its own
	 * type. Example: rows of types A and B with B checked; changing B to A fails on row A, while
	 * keeping B passes. The texts are compared untrimmed.
	 */
	private boolean refUnica(String origen){
		for(int i=0;i<grilla.getItemCount();i++){
			TableItem item = grilla.getItem(i);
			if(!origen.equals("AGR")){
				// al modificar, solo la referencia seleccionada puede tener el mismo tipo
				if(item.getText(0).equals(tpRef.getText()) && !item.getChecked()) return false;
			}
			else if(item.getText(0).equals(tpRef.getText())) return false;
		}
		return true;
	}
	
	/**
	 * Opens a modal add dialog. The row is appended only when every check in the Agregar handler
	 * passes; a failed check shows a warning and leaves the dialog open.
	 */
	private void agregar(){
		final Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(370, 280);
		shell.setText("Agregar Referencia");
		Util.centraVentana(shell);
		shell.setImage(logo);
		// getForm must run before the buttons are wired, since their handlers read the fields it
		// creates.
		getForm(shell);
		
		Button btnAgregar = new Button (shell, SWT.NONE);
	    btnAgregar.setSize(80,25);
	    btnAgregar.setLocation(102, 215);
	    btnAgregar.setText("Agregar");
	    btnAgregar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
	    btnAgregar.addListener(SWT.Selection, new Listener() {
	    	public void handleEvent (Event event) {
	    		// The checks run in this order: reference data, unique type, fewer than four rows,
	    		// all issuer fields filled, then RUT validity, and the first one to fail decides
	    		// the message. The date format is not checked here; create() checks it later.
	    		if(isDatosRef()){
	    			if(refUnica("AGR")){
	    				if(grilla.getItemCount()<4){
	    					if(!valorId.getText().trim().equals("") &&
	    						!tpId.getText().trim().equals("") &&
								!nacion.getText().trim().equals("") &&
	    						!nombre.getText().trim().equals("")){
	    						// A RUT is validated only when the id type is exactly RUT; any
	    						// other id type accepts any non-blank value.
	    						if(Util.isRutValido(valorId.getText().trim()) ||
	    								!tpId.getText().trim().equals("RUT")){
			    					TableItem item = new TableItem(grilla, SWT.NONE);
				    				item.setText(0, tpRef.getText());
				    				item.setText(1, tpDoc.getText());
				    				item.setText(2, numero.getText());
				    				item.setText(3, fcEmisionMFTO.getText());
				    				item.setText(4, valorId.getText());
				    				item.setText(5, tpId.getText());
				    				item.setText(6, nacion.getText());
									item.setText(7, nombre.getText());
									// Narrows the nation column once the table holds four rows;
									// eliminar and load repeat the same rule.
									if(grilla.getItemCount() > 3) tcNacion.setWidth(89);
									else tcNacion.setWidth(106);
	    							// Closing the shell disposes the form widgets, but the fields
	    							// keep pointing at them until the next getForm.
	    							shell.close();
	    						} else{
	    							MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
					        		box.setText("Referencias");
					        		box.setMessage("El valor del RUT es inválido");
					        		box.open();						        		
	    						}	    		
	    					} else{
	    						MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
				        		box.setText("Referencias");
				        		box.setMessage("Debe ingresar datos del Emisor");
				        		box.open();						        		
	    					}
	    				} else{
	    					MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
			        		box.setText("Referencias");
			        		box.setMessage("Sólo es posible ingresar dos tipos de Referencia");
			        		box.open();						        		
	    				}
	    			} else{
	    				MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
		        		box.setText("Referencias");
		        		box.setMessage("El tipo de Referencia debe ser único");
		        		box.open();						        		
	    			}
	    		} else{
	    			MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
	        		box.setText("Referencias");
	        		box.setMessage("Debe ingresar los datos de la Referencia");
	        		box.open();						        		
	    		}	    		
	    	}
	    });
	    
	    Button btnCancelar = new Button (shell, SWT.NONE);
	    btnCancelar.setSize(80,25);
	    btnCancelar.setLocation(188, 215);
	    btnCancelar.setText("Cancelar");
	    btnCancelar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
	    btnCancelar.addListener(SWT.Selection, new Listener() {
	    	public void handleEvent (Event event) {
	    		shell.close();
	    	}
	    });
		
		shell.open();
	}

	/**
	 * Requires exactly one checked row. Zero checked rows, several checked rows and an empty table
	 * each show their own warning on the main shell.
	 */
	private void modificar() {
		if(grilla.getItemCount()>0){
			int seleccionadas = 0;
			for(int i=0;i<grilla.getItemCount();i++){	    			
				if(grilla.getItem(i).getChecked()) seleccionadas++;
			}
			if(seleccionadas==1){
				// The loop still visits every row, but only the single checked one opens a dialog.
				for(int i=0;i<grilla.getItemCount();i++){
					final TableItem tbi = grilla.getItem(i);
					if(tbi.getChecked()){
			    		final Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
			    		shell.setSize(370, 280);
			    		shell.setText("Modificar Referencia");
			    		Util.centraVentana(shell);
			    		shell.setImage(logo);
			    		getForm(shell);
			    		// setForm needs the widgets that getForm has just built, and copies the
			    		// row's eight columns into them.
			    		setForm(tbi);
			    		
			    		Button btnModificar = new Button (shell, SWT.NONE);
			    	    btnModificar.setSize(80,25);
			    	    btnModificar.setLocation(102, 215);
			    	    btnModificar.setText("Modificar");
			    	    btnModificar.addListener(SWT.Selection, new Listener() {
			    	    	public void handleEvent (Event event) {
			    	    		// Unlike agregar, there is no row-count limit here, and the date
			    	    		// must match dd-MM-yyyy. The next condition checks the isDatosRef
			    	    		// fields again together with the issuer fields.
			    	    		if(isDatosRef()){
					    			if(refUnica("MOD")){
			    	    				if(!numero.getText().trim().equals("") && 
			    	    						!fcEmisionMFTO.getText().trim().equals("") &&
			    	    						!valorId.getText().trim().equals("") &&  
			    	    						!tpId.getText().trim().equals("") &&
			    	    						!nacion.getText().trim().equals("") &&
			    	    						!nombre.getText().trim().equals("")){
			    	    					if(Util.isRutValido(valorId.getText().trim()) || !tpId.getText().trim().equals("RUT")){
				    	    					if(Util.isFechaValida(fcEmisionMFTO.getText().trim(), "dd-MM-yyyy")){
					    	    					MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
											        box.setText("Modificar");
											        box.setMessage("¿Está seguro de Modificar la Referencia?");
											        // Only a Yes answer writes the dialog values back
											        // into the same row and closes the dialog; No leaves
											        // it open for further edits.
											        if (box.open() == SWT.YES) {
											        	tbi.setText(0, tpRef.getText());
											        	tbi.setText(1, tpDoc.getText());
											        	tbi.setText(2, numero.getText());
											        	tbi.setText(3, fcEmisionMFTO.getText());
											        	tbi.setText(4, valorId.getText());
											        	tbi.setText(5, tpId.getText());
											        	tbi.setText(6, nacion.getText());
											        	tbi.setText(7, nombre.getText());
											        	shell.close();
											        }
				    	    					} else{
				    	    						MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
				    	    		        		box.setText("Referencias");
				    	    		        		box.setMessage("El formato de la Fecha de Emisión es inválido. Debe ser [dd-MM-aaaa]");
				    	    		        		box.open();
				    	    					}
			    	    					} else{
			    	    						MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
					    	        			box.setText("Referencias");
					    	        			box.setMessage("El Rut del Emisor es inválido");
					    	        			box.open();			    	    					
			    	    					}			    	    				
			    	    				} else{
			    	    					MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
			    		        			box.setText("Referencias");
			    		        			box.setMessage("Debe ingresar los datos de la Referencia");
			    		        			box.open();
			    	    				}
					    			} else{
					    				MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
							    		box.setText("Referencias");
							    		box.setMessage("El tipo de Referencia debe ser único");
							    		box.open();						        		
					    			}
			    	    		} else{
			    	    			MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
				        			box.setText("Referencias");
				        			box.setMessage("Debe ingresar los datos de la Referencia");
				        			box.open();
			    	    		}	
			    	    	}
			    	    });
			    	    
			    	    Button btnCancelar = new Button (shell, SWT.NONE);
			    	    btnCancelar.setSize(80,25);
			    	    btnCancelar.setLocation(188, 215);
			    	    btnCancelar.setText("Cancelar");
			    	    btnCancelar.addListener(SWT.Selection, new Listener() {
			    	    	public void handleEvent (Event event) {
			    	    		shell.close();
			    	    	}
			    	    });	
			    		
			    		shell.open();
					}	    	
			    }
			}
			else if(seleccionadas>1){
				MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
				box.setText("Referencias");
				box.setMessage("Debe seleccionar sólo una Referencia");
				box.open();
			}
			else if(seleccionadas<1){
				MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
				box.setText("Referencias");
				box.setMessage("Debe seleccionar una Referencia");
				box.open();
			}
    	} else{
    		MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			box.setText("Referencias");
			box.setMessage("Debe ingresar Referencias");
			box.open();
    	}
		
	}
	
	/**
	 * Walks the rows from last to first, so disposing a row does not shift the indices of rows not
	 * yet visited. Each checked row is confirmed separately.
	 */
	private void eliminar() {
		int seleccionadas = 0;
	    if(grilla.getItemCount()!=0){
	    	for(int i = grilla.getItemCount()-1; i >=0; i--){	    		
	    		TableItem item = grilla.getItem(i);
	    		if(item.getChecked()){
	    			// The count grows before the confirmation, so a declined row still counts as
	    			// selected and no warning follows.
	    			seleccionadas++;
	    			MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
	    			box.setText("Referencias");
	    			box.setMessage("¿Está seguro de Eliminar la Referencia [ " + item.getText(0) + " ]?");
	    			if (box.open() == SWT.YES) {
	    				item.dispose();
	    				if(grilla.getItemCount() > 3) tcNacion.setWidth(89);
		    			else tcNacion.setWidth(106);
	    			}
	    		}
	    	}
	    }
	    // Also reached when the table is empty, since the loop is skipped and the count stays at
	    // zero.
	    if(seleccionadas==0){
	    	MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
	    	box.setText("Referencias");
			box.setMessage("Debe seleccionar una Referencia");
			box.open();
	    }
	}

	/**
	 * Builds the eight-field form into the given shell and points the shared fields at the new
	 * widgets. The three lists are filled through Util.getListado from the property files named by
	 * listaRef, listaDoc and listaId.
	 */
	private void getForm(final Shell shell) {
		//REFERENCIA
		tpRef = new Lista(shell, Util.getListado(listaRef));
		tpRef.setPropiedades(10, 20, 90, 250);
	    tpRef.setEtiqueta("Tp. Referencia");
	    
	    //TIPO DE DOCUMENTO
	    tpDoc = new Lista(shell, Util.getListado(listaDoc));
		tpDoc.setPropiedades(10, 45, 90, 250);
		tpDoc.setEtiqueta("Tp. Documento");
	    
	    //NUMERO DE DOCUMENTO
	    numero = new Campo(shell);
	    numero.setPropiedades(10, 70, 90, 250);
	    numero.setEtiqueta("Número");
	    // Text limits: 35 for the number, 10 for the date, which is the length of dd-MM-yyyy, 255
	    // for the issuer id and name, and 2 for the nation code.
	    numero.getCaja().setTextLimit(35);		      	    
	      
	    //FECHA DE EMISION DOCUMENTO
	    fcEmisionMFTO = new Campo(shell);
	    fcEmisionMFTO.setPropiedades(10, 95, 90, 228);
	    fcEmisionMFTO.setEtiqueta("Fc. Emisión");
	    fcEmisionMFTO.getCaja().setTextLimit(10);
	    
	    Button btnCalendario = new Button (shell, SWT.NONE);
	    btnCalendario.setSize(20,20);
	    btnCalendario.setLocation(330, 92);
	    // The image path is relative, so it resolves against the process working directory.
	    btnCalendario.setImage(new Image(shell.getDisplay(), "src/img/calendar3.jpg"));	    	
	    btnCalendario.addListener(SWT.Selection, new Listener() {
	    	public void handleEvent (Event event) {
	    		getCalendario(fcEmisionMFTO);		    		
	    	}
	    });	  
	    // The calendar image is made for this button and goes with it.
	    btnCalendario.addListener(SWT.Dispose, new Listener() {
	    	public void handleEvent (Event event) {
	    		btnCalendario.getImage().dispose();
	    	}
	    });
	    
	    //RUT EMISOR
	    valorId = new Campo(shell);
    	valorId.setPropiedades(10, 120, 90, 180);
    	valorId.setEtiqueta("Valor Id. Emisor");
    	valorId.getCaja().setTextLimit(255);
    	// Whenever the issuer id loses focus, its text is replaced by the result of
    	// Util.formateaRut, whatever id type is selected.
    	valorId.getCaja().addFocusListener(new FocusListener(){
    		public void focusGained(FocusEvent arg0) {}
    		
    		public void focusLost(FocusEvent arg0){
    			valorId.getCaja().setText(Util.formateaRut(valorId.getText()));
    		}
    	});
    	    	  
	    //LISTA TIPO DE ID EMISOR
	    tpId = new Lista(shell, Util.getListado(listaId));
    	// A label width of 0 leaves the id type list without a label of its own; it sits on the
    	// same row as the issuer id.
    	tpId.setPropiedades(280, 120, 0, 70);
    	tpId.setEditable(false);
    	    	
    	//NACION EMISOR
    	nacion = new Campo(shell);
    	nacion.setPropiedades(10, 145, 90, 43);
    	nacion.setEtiqueta("Nación Emisor");
    	nacion.getCaja().setTextLimit(2);
    	// The nation defaults to CL, shown as (Chile). The field is read-only and the search
    	// button is disabled, so new references keep this value; setForm overwrites both when a
    	// loaded row is edited.
    	nacion.setText("CL");
    	nacion.setEditable(false);
    	    	
    	//BOTON "BUSCAR" PAIS
		Button btnBuscar = new Button (shell, SWT.NONE);
	    btnBuscar.setSize (40, 20);
	    btnBuscar.setLocation(145, 142);
	    btnBuscar.setText("Buscar");
	    btnBuscar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
	    btnBuscar.setEnabled(false);
		    
	    //NACIONALIDAD
	    nmNacion = new Campo(shell, SWT.NONE);
	    nmNacion.setPropiedades(190, 148, 0, 180);
	    nmNacion.setEditable(false);
	    nmNacion.setText("(Chile)");
    	    	
    	//NOMBRE EMISOR
    	nombre = new Campo(shell);
    	nombre.setPropiedades(10, 170, 90, 250);
    	nombre.setEtiqueta("Nombre Emisor");
    	nombre.getCaja().setTextLimit(255);
	}
	
	/**
	 * Precondition: getForm has run. The lists are selected by index through Util.getSelected,
	 * which matches the stored text against the same property file, and the nation name is looked
	 * up from the code in column 6.
	 */
	private void setForm(TableItem item){
		tpRef.setSeleccion(Util.getSelected(item.getText(0), listaRef));
		tpDoc.setSeleccion(Util.getSelected(item.getText(1), listaDoc));
		numero.setText(item.getText(2));
		fcEmisionMFTO.setText(item.getText(3));
		valorId.setText(item.getText(4));
		tpId.setSeleccion(Util.getSelected(item.getText(5), listaId));
		nacion.setText(item.getText(6));
		nmNacion.setText("("+Pais.getNMPais(item.getText(6)) +")");
		nombre.setText(item.getText(7));
	}
	
	/**
	 *  Abre el calendario y copia la fecha elegida al campo
	 *  @param campo campo que recibe la fecha
	 */
	private void getCalendario(Campo campo) {
		SWTCalendarDialog calendar = new SWTCalendarDialog(comp);
		// An existing date is passed in, so the calendar opens on it; an empty field leaves the
		// dialog's default.
		if(!campo.getText().equals("")){
			calendar.setFecha(campo.getText());
		}
		calendar.open();
		// A null result leaves the field untouched. Otherwise only its first 10 characters are
		// kept, matching the 10-character limit; a shorter result would make substring throw.
		if(calendar.getCalendar() != null){
			campo.setEditable(true);
			campo.setText(calendar.getCalendar().substring(0,10));					
		}
	}
	
	/**
	 * carga el componente Referencia desde el documento
	 */
	private void load() { 
		// Each container item becomes one row, with attribute names mapped to columns 0 to 7. A
		// missing attribute gives null, which TableItem.setText rejects with an exception. The
		// catch then prints the exception and loading stops, keeping the rows already added and
		// the partly filled current row.
		try {
			if(docW.existContainer("Referencias")){
				Enumeration enum1 = docW.getContainer("Referencias").getItems();
				while (enum1.hasMoreElements()) {
					ContainerItem o = (ContainerItem) enum1.nextElement();
					Properties p = o.getAttributes();
					TableItem item = new TableItem(grilla, SWT.NONE);
					item.setText(0, (String)p.get("tipo-referencia"));
					item.setText(1, (String)p.get("tipo-documento"));
					item.setText(2, (String)p.get("numero"));
					item.setText(3, (String)p.get("fecha"));
					item.setText(4, (String)p.get("valor-id-emisor"));  
					item.setText(5, (String)p.get("tipo-id-emisor"));
					item.setText(6, (String)p.get("nac-id-emisor"));
					item.setText(7, (String)p.get("emisor"));
					if(grilla.getItemCount() > 3) tcNacion.setWidth(89);
					else tcNacion.setWidth(106);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @return N=0 error en el creador 
	 * N=1 creador realizado satisfactoriamente
	 * N=2 problemas con el creador
	 */
	public int create(){
		// Converts every row, trimmed, into a ReferenciaType in table order, and sets them on
		// documento only if all rows pass. Example: with three rows where the second has a bad
		// date, the user gets one warning, ret is 2 and documento is unchanged, although the first
		// row was already added to the discarded list.
		ObjectFactory factory = new ObjectFactory();
		int ret=0;
		try{
			DocumentoType.ReferenciasType ref = factory.createDocumentoTypeReferenciasType();
			// This first instance is replaced on each pass of the loop before it is used.
			DocumentoType.ReferenciasType.ReferenciaType rt = factory.createDocumentoTypeReferenciasTypeReferenciaType();
			
			// An empty table returns 1 without calling setReferencias, so documento keeps whatever
			// references it already had.
			if(grilla.getItemCount() > 0) // Valida que exista alguna Referencia
			{ 		    		
				// itera cada uno de los elementos agregados como referencia
				for(int i=0; i<grilla.getItemCount(); i++){ 
					TableItem item = grilla.getItem(i);
					rt = factory.createDocumentoTypeReferenciasTypeReferenciaType();
					rt.setTipoReferencia(item.getText(0).trim());
					rt.setTipoDocumento(item.getText(1).trim());
					rt.setNumero(item.getText(2).trim());
					// The date is checked before the RUT, so a row with both faults reports only
					// the date.
					if(Util.isFechaValida(item.getText(3).trim(), "dd-MM-yyyy")){
						rt.setFecha(item.getText(3).trim());
						if(Util.isRutValido(item.getText(4).trim()) || !item.getText(5).trim().equals("RUT")){
							rt.setValorIdEmisor(item.getText(4).trim());
							rt.setTipoIdEmisor(item.getText(5).trim());
							rt.setNacIdEmisor(item.getText(6).trim());
							rt.setEmisor(item.getText(7).trim());
							ref.getReferencia().add(rt);
						} else{
							MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
				    		box.setText("Referencias");
				    		box.setMessage("El valor del RUT en la Referencia " + item.getText(0).trim() + " es inválido");
				    		box.open();
							ret=2;
							// Stops at the first invalid row, so later rows are not checked.
							break;
						}
					} else{
						MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			    		box.setText("Referencias");
			    		box.setMessage("El formato de la Fecha de Emisión es inválido. Debe ser [dd-MM-aaaa]");
			    		box.open();
						ret=2;
						break;
					}
				}
				if(ret==0){
					documento.setReferencias(ref);
					ret=1;
				}
	    	}
			else ret=1;
		} catch(Exception e){
			// Any exception is printed and shown as a generic input error. ret is still 0 at that
			// point, because every path sets 1 or 2 only after its last call that could throw, so
			// create returns 0.
			e.printStackTrace();
			MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
    		box.setText("Referencias");
    		box.setMessage("Error en el ingreso de datos");
    		box.open();			
		}
		return ret;	
	}
	
}
