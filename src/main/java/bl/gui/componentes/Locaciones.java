/*
 * An SWT panel that keeps a list of locations, each with a type, a code and a description, in a
 * checkbox table, and writes them into a Documento. init builds the group, its three buttons and
 * the table, and for some id values fills the table from the "Locaciones" container of docW. Add
 * and modify share one modal dialog: form() recreates the shared fields tipo, nmTipo, codigo and
 * descripcion on each new dialog, and insertAction validates them before agregar or modificar
 * touches the table. Modify depends on tbItem, the single checked row, which actionForm sets
 * before setForm copies that row into the form. A port search (getPais, then getLocacion) can fill
 * codigo and descripcion from two picker windows.
 */
package bl.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bl.schema.Documento;
import bl.schema.DocumentoType;
import bl.schema.ObjectFactory;

import java.util.Enumeration;
import java.util.Properties;

import locacion.inicio.Locacion;
import locacion.inicio.Pais;

import galrivel.util.Campo;
import galrivel.util.Lista;
import galrivel.util.Util;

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
 * Group with Agregar/Modificar/Eliminar buttons over a checkbox table of locations (Tipo, Código,
 * Descripción). Tipo is kept unique across rows, and create() copies the rows into documento.
 * mfto.gui.componentes.Locaciones extends it through the no-argument constructor, with its own
 * group, comp, codigo, descripcion and logo, to reuse the port search (getPais).
 */
public class Locaciones {
	/**
	 * Owner of the group; its display hosts every dialog, and its shell parents the message boxes
	 * of eliminar, load and create.
	 */
	private Composite		parent			= null;
	/**
	 * Bounds used by init; the constructor never sets them, so the group starts at 0,0 with zero
	 * size until setPropiedades is called.
	 */
	private int				x 				= 0;
	private int				y 				= 0;
	private int				width			= 0;
	private int				height			= 0;
	/**
	 * Replaced by form() for every dialog, so these always refer to the widgets of the most
	 * recently built form.
	 */
	private Lista			tipo			= null;
	protected Campo			codigo			= null;
	protected Campo			descripcion		= null;
	private Documento 		documento		= null;
	/**
	 * Decides in init whether load runs; only 2, 4, 5 and 7 do.
	 */
	private int 			id				= 0;
	protected Group			comp			= null;
	private documentWrapper	docW			= null;
	private Table			grilla			= null;
	/**
	 * Row under modification; actionForm sets it to the one checked row, and setForm and modificar
	 * read and write it.
	 */
	private TableItem		tbItem			= null;
	/**
	 * Kept as a field so the Aceptar of the location window can also close this country window.
	 */
	private Shell			shellP			= null;
	private Campo			nmTipo			= null;
	protected Image			logo			= null;
	private Font			fuente			= null;
	/**
	 * Set to 195 when the table holds more than 6 rows and to 206 otherwise, each time a row is
	 * added or removed.
	 */
	private TableColumn		tcDescripcion	= null;

	
	/**
	 * init runs here, so docW must be usable for ids 2, 4, 5 and 7; if it is not, load catches the
	 * exception, prints it and leaves the table empty.
	 */
	public Locaciones(Composite parent, Documento documento, int id, documentWrapper docW, Image logo, Font fuente) {
		this.parent		= parent;
		this.documento	= documento;
		this.id			= id;
		this.docW		= docW;
		this.logo		= logo;
		this.fuente		= fuente;
		init();
	}
	
	/**
	 * Builds no widgets: comp and grilla stay null, so setPropiedades, create, getPE and getPD
	 * need an instance from the other constructor, or a subclass that builds comp.
	 */
	public Locaciones() {
		super();
	}
	
	/**
	 * Moves and resizes the whole group; until then it has the zero bounds set by init.
	 */
	public void setPropiedades(int x, int y, int w, int h){
		this.comp.setBounds(new Rectangle(x,y,w,h));
	}
	
	private void init(){
		comp = new Group(this.parent, SWT.NONE);
		comp.setBounds(new Rectangle(x,y,width,height));
		comp.setText("Locaciones");
		comp.setFont(fuente);
		
		/***** Botones *****/
		// Agregar
		Button bAgregar = new Button(comp, SWT.NONE);
		bAgregar.setSize(100,20);
		bAgregar.setLocation(25, 20);
		bAgregar.setText("Agregar");
		bAgregar.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NORMAL));
		bAgregar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				actionForm("agr");
			}
		});
		
		// Modificar
		Button bModificar = new Button(comp, SWT.NONE);
		bModificar.setSize(100,20);
		bModificar.setLocation(150, 20);
		bModificar.setText("Modificar");
		bModificar.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NORMAL));
		bModificar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				actionForm("mod");
			}
		});
		
		// Eliminar
		Button bEliminar = new Button(comp, SWT.NONE);
		bEliminar.setSize(100,20);
		bEliminar.setLocation(275, 20);
		bEliminar.setText("Eliminar");
		bEliminar.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NORMAL));
		bEliminar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				eliminar();
			}
		});
		
		/***** Grilla *****/
		grilla = new Table(comp, SWT.CHECK | SWT.BORDER);
		grilla.setBounds(10,43,380,142);
		grilla.setHeaderVisible(true);
		grilla.setLinesVisible(true);
		grilla.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NORMAL));
		grilla.addSelectionListener(new SelectionListener(){
			TableItem			seleccionado	= null;
			
			public void widgetDefaultSelected(SelectionEvent event) {}
			// A click on any row unchecks every row and then checks the clicked one, so mouse
			// selection leaves exactly one checked row.
			public void widgetSelected(SelectionEvent event) {
				seleccionado = (TableItem)event.item;
				// Deselecciona items
				for(int i=0; i < grilla.getItemCount(); i++) grilla.getItem(i).setChecked(false);
				// Selecciona único item
				seleccionado.setChecked(true);
			}
		});
		
		// Columnas
		TableColumn	tcTipo		= new TableColumn(grilla, SWT.LEFT);
		tcTipo.setText("Tipo");
		tcTipo.setWidth(80);
		
		TableColumn	tcCodigo		= new TableColumn(grilla, SWT.LEFT);
		tcCodigo.setText("Código (ONU)");
		tcCodigo.setWidth(90);
		
		tcDescripcion	= new TableColumn(grilla, SWT.LEFT);
		tcDescripcion.setText("Descripción");
		tcDescripcion.setWidth(206);
		
		/***** Cargar información del documento *****/
		if(id==2 || id==4 || id==5 || id==7) load();
	}
	
	/**************************** Formulario ****************************/
	/* Acción de los botones: */
	private void actionForm(String accion){
		// accion is "agr" for add; any other value takes the modify branch. The dialog is built
		// before the selection checks, so it is disposed unopened when they fail.
		final Shell sF		= new Shell(parent.getDisplay(),SWT.CLOSE | SWT.APPLICATION_MODAL);
		sF.setSize(300, 185);
		Util.centraVentana(sF);
		sF.setImage(logo);
		
		// Aceptar
		Button bAceptar = new Button(sF, SWT.NONE);
		bAceptar.setSize(80,25);
		bAceptar.setLocation(67, 120);
		bAceptar.setText("Aceptar");
		bAceptar.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NORMAL));
		bAceptar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				insertAction(sF, accion);
			}
		});
		
		// Cancelar
		Button bCancelar = new Button(sF, SWT.NONE);
		bCancelar.setSize(80,25);
		bCancelar.setLocation(153, 120);
		bCancelar.setText("Cancelar");
		bCancelar.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NORMAL));
		bCancelar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				sF.close();
			}
		});
		
		
		if(accion.equals("agr")){
			sF.setText("Agregar Locación");
			form(sF);
			sF.open();
		}else{
			sF.setText("Modificar Locación");
			if(grilla.getItemCount()>0){
				int seleccion=0;
				// Contabiliza items seleccionados
				for(int i=0; i < grilla.getItemCount(); i++) if( grilla.getItem(i).getChecked() ) seleccion++;
				// Permite modificar elemento único
				if(seleccion==1){
					for(int i=0; i < grilla.getItemCount(); i++){
						tbItem = grilla.getItem(i);
						// form must run before setForm, because setForm writes into the widgets
						// that form creates.
						if(tbItem.getChecked()){form(sF); setForm(); break;}
					}
					sF.open();
				}else if(seleccion<1){
					MessageBox mb1 = new MessageBox(sF, SWT.ICON_WARNING | SWT.YES);
					mb1.setText("Locaciones");
					mb1.setMessage("Debe seleccionar una Locación");
					mb1.open();
					sF.dispose();
				}else if( seleccion>1 ){
					MessageBox mb1 = new MessageBox(sF, SWT.ICON_WARNING | SWT.YES);
					mb1.setText("Locaciones");
					mb1.setMessage("Debe seleccionar sólo una Locación");
					mb1.open();
					sF.dispose();
				}
			}else{
				MessageBox mb1 = new MessageBox(sF, SWT.ICON_WARNING | SWT.YES);
				mb1.setText("Locaciones");
				mb1.setMessage("Debe seleccionar una Locación");
				mb1.open();
				sF.dispose();
			}
		}
	}
	
	/* Formulario */
	private void form(Composite comp){
		// Builds fresh widgets on the given shell and stores them in the shared fields, replacing
		// those of any earlier dialog.
		tipo = new Lista(comp, Util.getListado("tipo-loc-bl.properties"));
		tipo.setPropiedades(10, 20, 80, 60);
		tipo.setEtiqueta("Tipo");
		tipo.getLista().addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				// Shows the name of the chosen type in parentheses, looked up in
				// tipo-loc-bl-nm.properties with "#" as separator.
				nmTipo.setText("(" + Util.getGlosa( tipo.getText(), "tipo-loc-bl-nm.properties", "#") + ")");
			}

		});
		nmTipo = new Campo(comp, SWT.NONE);
		nmTipo.setPropiedades(153, 23, 0, 150);
		nmTipo.setEditable(false);
		nmTipo.setText("(" + Util.getGlosa( tipo.getText(), "tipo-loc-bl-nm.properties", "#") + ")");
		
		codigo = new Campo(comp);
		codigo.setPropiedades(10, 45, 80, 60);
		codigo.setEtiqueta("Código (ONU)");
		// The code holds at most 5 characters.
		codigo.getCaja().setTextLimit(5);
		Button bBuscar = new Button(comp, SWT.NONE);
		bBuscar.setSize(40,20);
		bBuscar.setLocation(153, 42);
		bBuscar.setText("Buscar");
		bBuscar.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NORMAL));
		bBuscar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				// Up to the first two characters of the code pick the preselected country from
				// paises.properties; for example "ABCDE" looks up "AB". A blank code preselects
				// index 0.
				if(!codigo.getText().trim().equals("")){
					getPais(locacion.util.Util.getSelected(codigo.getText().substring(0,Math.min(2,codigo.getText().length())), "paises.properties", "-"));
				}else{
					getPais(0);
				}
			}
		});
		
		descripcion = new Campo(comp);
		descripcion.setPropiedades(10, 70, 80, 195);
		descripcion.setEtiqueta("Descripción");
		// Placeholder text: cleared on focus when editable, and rejected by insertAction as a
		// description.
		descripcion.setText("<Descripción>");
		descripcion.getCaja().setTextLimit(255);
		descripcion.getCaja().addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent event) {
				if(descripcion.getCaja().getEditable()){
					if(descripcion.getText().equals("<Descripción>")) descripcion.setText("");
				}
			}
			public void focusLost(FocusEvent event) {}
		});
	}
	
	
	/* Valida información, (Agregar ó Modificar) información, limpia formulario */
	private void insertAction(Shell sF, String accion){
		// Three checks in order: no blank field, a description that is not the placeholder, then
		// agregar or modificar, which return 1 on success and 0 otherwise.
		if(!tipo.getText().trim().equals("") && !codigo.getText().trim().equals("") && !descripcion.getText().trim().equals("")){
			// La descripción no puede ser el texto por defecto
			if(!descripcion.getText().trim().equals("<Descripción>")){
				int cod=0;

				if( accion.equals("agr") ) {
					cod = agregar();
					if( cod!=0 ) {
						// Re-evaluated only after a row was really added; adding the 7th row
						// narrows the column to 195.
						if( grilla.getItemCount()>6 ) tcDescripcion.setWidth(195);
						else tcDescripcion.setWidth(206);
					}
				}else if( accion.equals("mod") ) cod = modificar(sF);

				// cod is 0 when the type clashes with another row, and also for modify when the
				// confirmation is answered No; both cases show the uniqueness warning and keep the
				// dialog open.
				if(cod!=0){
					/* Limpia componentes */
					tipo.setSeleccion(0);
					codigo.setText("");
					descripcion.setText("");
					sF.close();
				}else{
					MessageBox mb2 = new MessageBox(sF, SWT.ICON_WARNING | SWT.YES);
					mb2.setText("Locaciones");
					mb2.setMessage("El tipo de Locación debe ser único");
					mb2.open();
				}
			}else{
				MessageBox mb1 = new MessageBox(sF, SWT.ICON_WARNING | SWT.YES);
				mb1.setText("Locaciones");
				mb1.setMessage("Debe ingresar la descripción de la Locación");
				mb1.open();
			}
		}else{
			MessageBox mb1 = new MessageBox(sF, SWT.ICON_WARNING | SWT.YES);
			mb1.setText("Locaciones");
			mb1.setMessage("Debe ingresar todos los datos de la Locación");
			mb1.open();
		}
	}
	
	/**************************** Agregar Información ****************************/
	private int agregar(){
		// Mode "I" compares the type with every row, so any existing row with that type blocks the
		// add; the code is stored upper-cased.
		if(!existeTpLocacion( "I", tipo.getText() ) ){
			TableItem ti = new TableItem(grilla, SWT.NONE);
			ti.setText(0, tipo.getText());
			ti.setText(1, codigo.getText().toUpperCase());
			ti.setText(2, descripcion.getText());
			return 1;
		}
		return 0;
	}
	
	
	/**************************** Modificar Información  ****************************/
	/* Modificar información */
	private int modificar(Shell sF){
		// Mode "M" skips checked rows, which excludes the row being edited, so a row may keep its
		// own type. Example: rows PE (checked) and PD; changing PE to PD hits the unchecked PD row
		// and returns 0.
		if(!existeTpLocacion( "M", tipo.getText() ) ){
			MessageBox mb1 = new MessageBox(sF, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			mb1.setText("Modificar");
			mb1.setMessage("¿Está seguro de Modificar la Locación?");
			if(mb1.open() == SWT.YES ){
				tbItem.setText(0, tipo.getText());
				tbItem.setText(1, codigo.getText().toUpperCase());
				tbItem.setText(2, descripcion.getText());
				return 1;
			}
		}
		return 0;
	}
	
	/**************************** Eliminar Información  ****************************/
	private void eliminar(){
		// Counts checked rows whether or not their deletion is confirmed, so the warning appears
		// only when no row is checked.
		int elemento = 0;

		if(grilla.getItemCount()>0){
			TableItem ti;
			// Walks from the last row down so disposing row i does not shift the indexes still to
			// be visited; each checked row gets its own confirmation.
			for(int i=grilla.getItemCount()-1; i>=0; i--){
				ti = grilla.getItem(i);
				if(ti.getChecked()){
					elemento++;
					MessageBox mb1 = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					mb1.setText("Eliminar");
					mb1.setMessage("¿Está seguro de Eliminar la Locación [ " + ti.getText(0) + " ]?");
					if(mb1.open() == SWT.YES ){
						// Elimina elemento
						ti.dispose();
						if( grilla.getItemCount()>6 ) tcDescripcion.setWidth(195);
						else tcDescripcion.setWidth(206);
					}
				}
			}
		}

		if (elemento==0){
			MessageBox mb1 = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			mb1.setText("Eliminar");
			mb1.setMessage("Debe seleccionar una Locación");
			mb1.open();
		}
	}
	
	/***************** Obtiene información seleccionada y asigna información al formulario ***************/
	private void setForm(){
		// Maps the row's type back to its list index through tipo-loc-bl.properties; needs tbItem
		// set and form already built.
		tipo.setSeleccion(Util.getSelected(tbItem.getText(0), "tipo-loc-bl.properties"));
		
		nmTipo.setText("(" + Util.getGlosa( tbItem.getText(0), "tipo-loc-bl-nm.properties", "#") + ")");
		codigo.setText(tbItem.getText(1));
		descripcion.setText(tbItem.getText(2));
	}
	
	
	/****** Búsqueda de Puerto ******/
	protected void getPais(int cdPais){
		// Needs comp, so it only works once a group exists; cdPais is the index preselected in the
		// country picker.
		shellP = new Shell(comp.getDisplay(),SWT.CLOSE | SWT.APPLICATION_MODAL);
		shellP.setSize(300, 155);
		shellP.setText("Búsqueda de Puerto");
		Util.centraVentana(shellP);
		shellP.setImage(new Image(comp.getDisplay(),"src/img/logo_ventana_smdt_16px.gif"));
		
		final Pais pais = new Pais(shellP,"de la Locación");
		pais.setCDPais(cdPais);
		
		Button bAceptar = new Button(shellP, SWT.NONE);
		bAceptar.setSize(80,25);
		bAceptar.setLocation(67, 90);
		bAceptar.setText("Aceptar");
		bAceptar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				// The full code is looked up in a properties file named after its first two
				// characters ("ABCDE" reads "AB.properties") to preselect the location; a blank
				// code preselects 0. The chosen country code goes to the location window.
				if(!codigo.getText().trim().equals("")){
					getLocacion(pais.getCDPais(), locacion.util.Util.getSelected(codigo.getText(), codigo.getText().substring(0,Math.min(2,codigo.getText().length())) + ".properties", "#"));
				}else{
					getLocacion(pais.getCDPais(), 0);
				}
			}
		});
		Button bCerrar = new Button(shellP, SWT.NONE);
		bCerrar.setSize(80,25);
		bCerrar.setLocation(153, 90);
		bCerrar.setText("Cerrar");
		bCerrar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				shellP.close();
			}
		});
		shellP.open();
	}

	/**** Ventana con buscador de Locación ****/
	private void getLocacion(String cdPais, int cdLocacion){
		// Second modal window; its Aceptar copies the chosen location code and description into
		// the current form and closes both windows, while Cerrar closes only this one and leaves
		// the country window open.
		final Shell shell = new Shell(comp.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL );
		shell.setSize( 250, 155 );
		shell.setText("Puerto Nacional");
		Util.centraVentana(shell);
		shell.setImage(logo);
		
		final Locacion loc = new Locacion(shell,cdPais,"el Puerto");
		loc.setCDLocacion(cdLocacion);
		
		Button aceptar = new Button(shell, SWT.NONE);
		aceptar.setSize(80,25);
		aceptar.setLocation(42,90);
		aceptar.setText("Aceptar");
		aceptar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				codigo.setText(loc.getCDLocacion());
				descripcion.setText(loc.getLocDescripcion());
				shell.close();
				shellP.close();
			}
		});
		
		Button cerrar = new Button(shell, SWT.NONE);
		cerrar.setSize(80,25);
		cerrar.setLocation(128, 90);
		cerrar.setText("Cerrar");
		cerrar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				shell.close();
			}
		});
		shell.open();
	}
	
	/**************************** Otros ****************************/
	/* Valida existencia de tipo de Locación */
	private boolean existeTpLocacion(String modo, String tpLocacion){
		// Linear scan that returns at the first match; any mode other than "I" is handled as
		// modify.
		for(int i=0;i<grilla.getItemCount();i++){
			TableItem ti = grilla.getItem(i);
			// Agregar
			if(modo.equals("I")){
				if(ti.getText(0).equals(tpLocacion)) return true;
			}else{//Modificar
				if(!ti.getChecked()){
					if(ti.getText(0).equals(tpLocacion)) return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Reads the attributes nombre, codigo and descripcion of each item in order. At the first
	 * repeated nombre it shows an error, clears the table and stops, so a document with a repeated
	 * type loads no rows. Other exceptions are printed and swallowed, and rows already added stay.
	 */
	private void load(){
		try{
			if(docW.existContainer("Locaciones")){
				Enumeration em = docW.getContainer("Locaciones").getItems();
				while(em.hasMoreElements()){
					ContainerItem ci = (ContainerItem)em.nextElement();
					Properties atr = ci.getAttributes();
				
					if(!existeTpLocacion( "I", (String)atr.get("nombre") ) ){
						TableItem ti = new TableItem(grilla, SWT.NONE);
						ti.setText(0, (String)atr.get("nombre"));
						ti.setText(1, (String)atr.get("codigo"));
						ti.setText(2, (String)atr.get("descripcion"));
						if( grilla.getItemCount()>6 ) tcDescripcion.setWidth(195);
						else tcDescripcion.setWidth(206);
					}else{
						MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
						mb.setText("Locaciones");
						mb.setMessage("BL Inválido. El valor del tag <nombre> debe ser único. Los datos de <Locaciones> no serán cargados");
						mb.open();
						
						/* Limpia grilla */
						Util.cleanGrilla(grilla);
						
						break;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 1 after giving documento one location per row, in table order, with every text
	 * trimmed and the code upper-cased. Returns 0 after an error box when the table is empty or an
	 * exception occurs.
	 */
	public int create(){
		int salida=0;
		ObjectFactory objectFactory = new ObjectFactory();
		try{
			DocumentoType.LocacionesType	loc		= objectFactory.createDocumentoTypeLocacionesType();
			if(grilla.getItemCount()>0){
				for(int i=0; i<grilla.getItemCount(); i++){
					TableItem ti = grilla.getItem(i);
					
					DocumentoType.LocacionesType.LocacionType loc_pmt = objectFactory.createDocumentoTypeLocacionesTypeLocacionType();
					loc_pmt.setNombre(ti.getText(0).trim());
					loc_pmt.setCodigo(ti.getText(1).trim().toUpperCase());
					loc_pmt.setDescripcion(ti.getText(2).trim());
					
					loc.getLocacion().add(loc_pmt);
				}
				// Set only after every row has been converted, so an exception partway through
				// leaves documento as it was.
				documento.setLocaciones(loc);
	            salida=1;
			}else{
				MessageBox dialog = new MessageBox (parent.getShell(), SWT.ICON_ERROR | SWT.YES);
				dialog.setText ("Locaciones");
				dialog.setMessage ("Debe ingresar Locaciones");
				dialog.open ();
				salida=0;
			}
		}catch(Exception e){
			e.printStackTrace();
			MessageBox dialog = new MessageBox (parent.getShell(), SWT.ICON_ERROR | SWT.YES);
            dialog.setText ("Locaciones");
            dialog.setMessage ("Error en el ingreso de datos");
            dialog.open ();
            salida=0;
		}
		return salida;
	}

	/**
	 * Code of the row whose type is "PE", or "XX" when there is none; the later match would win,
	 * but types are kept unique.
	 */
	public String getPE(){
		String salida = "XX";
		for(int i=0; i<grilla.getItemCount(); i++){
			TableItem ti = grilla.getItem(i);
			if(ti.getText(0).equals("PE")) salida = ti.getText(1);
		}
		return salida;
	}
	
	/**
	 * Same lookup as getPE for type "PD", with an empty string when no row matches.
	 */
	public String getPD(){
		String salida = "";
		for(int i=0; i<grilla.getItemCount(); i++){
			TableItem ti = grilla.getItem(i);
			if(ti.getText(0).equals("PD")) salida = ti.getText(1);
		}
		return salida;
	}
}
