/*
 * Builds the Items section of a document form: an SWT group with a check-box table of cargo items,
 * Agregar, Modificar and Eliminar links, a totals bar, and child sections for containers,
 * vehicles, IMO items and equipment placed below it. Adding or modifying opens a modal form
 * (getForm); on accept, isDataValid checks it, then agregar or modificar copy its widgets into a
 * row and setTotales recomputes the totals. The form widgets are instance fields that each getForm
 * call replaces, so setItem, setForm, isDataValid and setTotales always read the most recently
 * opened form. Child tables refer to an item by its number in their column 0, so eliminar removes
 * and renumbers those rows together with the item rows. For some section ids, load fills the table
 * from docW, and create later writes the rows and totals into documento.
 */
package bl.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bl.schema.Documento;
import bl.schema.DocumentoType;
import bl.schema.ObjectFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import galrivel.util.AreaText;
import galrivel.util.Campo;
import galrivel.util.Lista;
import galrivel.util.TPBulto;
import galrivel.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * 
 * Clase Items
 *
 */
public class Items 
{
	/**
	 * Owner of the group and source of the Display for colors and fonts, and of the Shell for
	 * every message box.
	 */
	private Composite parent;
	private Documento documento;
	/**
	 * Section id; init calls load only for 2, 4, 5 or 7, and the value is passed on to every child
	 * section.
	 */
	private int id;
	/**
	 * Source of the items that load reads, and of the document attributes that decide which totals
	 * load fills.
	 */
	private documentWrapper docW;
	private Group composite;
	private Image logo;
	private Font fuente;
	/**
	 * Background of column 0 in every item row, and the highlight color passed to each child
	 * section.
	 */
	private Color colorI;	
	/**
	 * Passed only to Contenedores.
	 */
	private Color colorC;	
	/**
	 * Background of the item table and of the totals bar.
	 */
	private Color colorG;	
	/**
	 * Main item table. Column indexes are fixed and used throughout: 0 number, 1 marcas, 2 carga
	 * peligrosa, 3 bultos, 4 tipo bulto, 5 descripción, 6 peso, 7 unidad peso, 8 volumen, 9 unidad
	 * volumen, 10 observaciones, 11 carga cnt.
	 */
	private Table grilla;
	/**
	 * Read-only total fields; eliminar adjusts them by subtraction, setTotales and load rewrite
	 * them, and create copies their text into documento.
	 */
	private Campo tItems;
	private Campo tBultos;
	private Campo tPeso;
	private Lista utPeso;
	private Campo tVolumen;
	private Lista utVolumen;	
	/**
	 * Kept so its width can be switched between 61 and 79 as the row count crosses 5.
	 */
	private TableColumn tcCargaCnt;
	
	/**
	 * Form widgets, replaced on every getForm call; they stay null until the first form has been
	 * opened.
	 */
	private Campo nItem;
	private AreaText marcas;
	private Lista cPeligrosa;
	private Campo tpBulto;
	private AreaText descripcion;
	private Campo cantidad;
	private Campo peso;
	private Lista uPeso;
	private Campo volumen;
	private Lista uVolumen;
	private Campo observacion;
	private Lista cargaCnt;
	/**
	 * While true, the numeric verify listeners on cantidad, peso and volumen accept any text;
	 * setForm turns it on only while it loads a row into the form.
	 */
	private boolean soloNumeros=false;
	/**
	 * Shows the name of the chosen tipo bulto next to its code in the form.
	 */
	private Label glosaBulto;
	/**
	 * Holds the four "+ Agregar" links for the child sections; it stays hidden until the table has
	 * data.
	 */
	private Group hijos;
	private Group totales;
	/**
	 * Item numbers seen by load; existeItem stores each number as both key and value, so contains
	 * (which tests values) works like a key check.
	 */
	private Hashtable regItems=new Hashtable();
	
	private Contenedores contenedores;
	private Vehiculos vehiculos;
	private ItemsIMO itsIMO;
	private Equipos equipos;
	private Font fuenteForm;
	
	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param documento
	 * @param id
	 */
	public Items(Composite parent, Documento documento, int id, documentWrapper docW, Image logo, Font fuente)
	{
		// Colors and fonts are created before init, because init and the child sections read them.
		this.parent=parent;
		this.documento=documento;
		this.id=id;
		this.docW=docW;
		this.logo=logo;
		this.fuente=fuente;
		this.colorI=new Color(parent.getDisplay(), 255, 204, 102);
		this.colorC=new Color(parent.getDisplay(), 204, 236, 255);
		this.colorG=new Color(parent.getDisplay(), 255, 255, 215);
		this.fuenteForm=new Font(parent.getDisplay(),"Tahoma",8,SWT.NORMAL);
		
		// Runs last because it uses every field assigned above.
		init();
	}

	/**
	 * Método que posiciona la ventana
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void setPropiedades(int x, int y, int width, int height)
	{
		// Bounds are in the parent's coordinates; the children inside keep the fixed offsets set
		// in init.
		composite.setBounds(new Rectangle(x, y, width, height));
	}

	/**
	 * Método init
	 */
	private void init()
	{		
		// Creates the group, the links, the child sections, the table and the totals bar. The
		// table and totals fields must exist before load, which init calls last.
		composite = new Group(parent,SWT.NONE);
		composite.setText("Items");
		composite.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.BOLD));
		
		Link link1 = new Link(composite,SWT.NONE);
		link1.setSize(50, 20);
		link1.setLocation(10, 20);
		link1.setText("<a>Agregar</a>");
		link1.setFont(fuenteForm);
		link1.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event)
			{	
				// The new item number is the row count plus one, e.g. 3 rows give "4". This stays
				// unique because eliminar renumbers the rows to 1..n.
				getForm(String.valueOf(grilla.getItemCount() + 1),"A");
				
			}
		});
		
		Link link2 = new Link(composite,SWT.NONE);
		link2.setSize(50, 20);
		link2.setLocation(60, 20);
		link2.setText("<a>Modificar</a>");
		link2.setFont(fuenteForm);
		link2.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event)
			{	
				// Counts the checked rows; the form opens only when exactly one is checked, and
				// each other count shows its own warning.
				int seleccionados=0;
						
				for(int x=0;x<grilla.getItemCount();x++)
				{
					TableItem item=grilla.getItem(x);
							
					if(item.getChecked()) seleccionados++;
				}
						
				if(seleccionados==1)
				{
					String numero="";
					TableItem item=null;
							
					for(int x=0;x<grilla.getItemCount();x++)
					{	
						item=grilla.getItem(x);
								
						if(item.getChecked())
						{					
							numero=item.getText(0);
							break;
						}
					}	
							
					// getForm must run first: it creates the widgets that setForm then fills from
					// the checked row.
					getForm(numero,"M");
					setForm(item);
				}					
				else if(seleccionados==0)
				{
					MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
					m.setText("Items");
					m.setMessage("Debe seleccionar un Item");
					m.open();
				}
				else if(seleccionados>1)
				{
					MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
					m.setText("Items");
					m.setMessage("Debe seleccionar sólo un Item");
					m.open();
				}
			}
		});

		Link link3 = new Link(composite,SWT.NONE);
		link3.setSize(50, 20);
		link3.setLocation(120, 20);
		link3.setText("<a>Eliminar</a>");
		link3.setFont(fuenteForm);
		link3.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event)
			{	
				eliminar();
			}
		});

		// Placed to the right of the three links and hidden until items exist.
		hijos=new Group(composite,SWT.NONE);
		hijos.setBounds(347, 10, 453, 30);
		hijos.setVisible(false);
		
		// Child sections are stacked below the totals bar: containers at y 200, vehicles at 510,
		// and IMO items and equipment side by side at 640.
		contenedores = new Contenedores(composite, id,docW,logo,fuente,colorI,colorC);
		contenedores.setPropiedades(10, 200, 790, 300);
		
		Link link4 = new Link(hijos,SWT.NONE);
		link4.setSize(110, 15);
		link4.setLocation(5, 10);
		link4.setText("<a>+ Agregar Contenedor</a>");
		link4.setFont(fuenteForm);
		link4.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event)
			{	
				creaContenedor();
			}
		});		

		vehiculos = new Vehiculos(composite, id,docW,logo,fuente,colorI);
		vehiculos.setPropiedades(10, 510, 790, 120);
		
		Link link5 = new Link(hijos,SWT.NONE);
		link5.setSize(93, 15);
		link5.setLocation(135, 10);
		link5.setText("<a>+ Agregar Vehículo</a>");
		link5.setFont(fuenteForm);
		link5.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event)
			{	
				creaVehiculo();
				
			}
		});		

		itsIMO = new ItemsIMO(composite, id,docW,logo,fuente,colorI);
		itsIMO.setPropiedades(10, 640, 390, 120);

		Link link6 = new Link(hijos,SWT.NONE);
		link6.setSize(95, 15);
		link6.setLocation(248, 10);
		link6.setText("<a>+ Agregar ItemIMO</a>");
		link6.setFont(fuenteForm);
		link6.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event)
			{	
				creaItemIMO();
			}
		});		

		equipos = new Equipos(composite, id,docW,logo,fuente,colorI);
		equipos.setPropiedades(410, 640, 390, 120);

		Link link7 = new Link(hijos,SWT.NONE);
		link7.setSize(85, 15);
		link7.setLocation(363, 10);
		link7.setText("<a>+ Agregar Equipo</a>");
		link7.setFont(fuenteForm);
		link7.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event)
			{	
				creaEquipo();
			}
		});		
		
		/** Items **/
		grilla=new Table(composite,SWT.CHECK|SWT.BORDER);
		// Created with SWT.CHECK; every action reads the check boxes, not the table selection.
		grilla.setBounds(10,40,790,113);
		grilla.setHeaderVisible(true);
		grilla.setLinesVisible(true);
		grilla.setBackground(colorG);
		grilla.setFont(fuenteForm);
		
		// Column order fixes the indexes that setItem, load, create and every other method use.
		TableColumn c1=new TableColumn(grilla,SWT.LEFT);
		c1.setText("I");
		c1.setWidth(45);
		
		TableColumn c2=new TableColumn(grilla,SWT.LEFT);
		c2.setText("Marcas");
		c2.setWidth(63);
		
		TableColumn c3=new TableColumn(grilla,SWT.LEFT);
		c3.setText("C. Peligrosa");
		c3.setWidth(63);
		
		TableColumn c4=new TableColumn(grilla,SWT.LEFT);
		c4.setText("N° Bultos");
		c4.setWidth(63);
		
		TableColumn c5=new TableColumn(grilla,SWT.LEFT);
		c5.setText("Tp. Bulto");
		c5.setWidth(63);
		
		TableColumn c6=new TableColumn(grilla,SWT.LEFT);
		c6.setText("Descripción");
		c6.setWidth(86);
		
		TableColumn c7=new TableColumn(grilla,SWT.LEFT);
		c7.setText("Peso");
		c7.setWidth(63);
		
		TableColumn c8=new TableColumn(grilla,SWT.LEFT);
		c8.setText("U. Peso");
		c8.setWidth(63);
		
		TableColumn c9=new TableColumn(grilla,SWT.LEFT);
		c9.setText("Volumen");
		c9.setWidth(63);
		
		TableColumn c10=new TableColumn(grilla,SWT.LEFT);
		c10.setText("U. Volumen");
		c10.setWidth(63);
		
		TableColumn c11=new TableColumn(grilla,SWT.LEFT);
		c11.setText("Observaciones");
		c11.setWidth(72);
		
		tcCargaCnt=new TableColumn(grilla,SWT.LEFT);
		tcCargaCnt.setText("Carga cnt");
		tcCargaCnt.setWidth(79);
		
		/** Totales **/
		totales=new Group(composite,SWT.NONE);
		// Hidden until load finds data or agregar adds the first row.
		totales.setBackground(colorG);
		totales.setBounds(10, 150, 790, 40);
		totales.setVisible(false);
		
				
		tItems=new Campo(totales);
		tItems.setEtiqueta("Total Items");
		tItems.getEtiqueta().setForeground(new Color(parent.getDisplay(), 0, 51, 153));
		tItems.setEditable(false);
		tItems.getEtiqueta().setBackground(colorG);
		tItems.getCaja().setBackground(colorG);
		// The text limits of the totals follow the sizes of the values they hold: 5 digits for
		// items, 8 for bultos.
		tItems.getCaja().setTextLimit(5);
		tItems.setPropiedades(10, 15, 60, 80);
		
		tBultos=new Campo(totales);
		tBultos.setEtiqueta("Total Bultos");
		tBultos.getEtiqueta().setForeground(new Color(parent.getDisplay(), 0, 51, 153));
		tBultos.setEditable(false);
		tBultos.getEtiqueta().setBackground(colorG);
		tBultos.getCaja().setBackground(colorG);
		tBultos.getCaja().setTextLimit(8);
		tBultos.setPropiedades(170, 15, 60, 80);
		
		tPeso=new Campo(totales);
		tPeso.setEtiqueta("Total Peso");
		tPeso.getEtiqueta().setForeground(new Color(parent.getDisplay(), 0, 51, 153));
		tPeso.setEditable(false);
		tPeso.getEtiqueta().setBackground(colorG);
		tPeso.getCaja().setBackground(colorG);
		tPeso.getCaja().setTextLimit(19);
		tPeso.setPropiedades(330, 15, 60, 80);
		
		// Unit lists are read-only here; they are set by index through Util.getSelected.
		utPeso=new Lista(totales,Util.getListado("unidad-peso.properties"));
		utPeso.setEditable(false);
		utPeso.getLista().setBackground(colorG);
		utPeso.setPropiedades(470, 15, 0, 60);
		
		tVolumen=new Campo(totales);
		tVolumen.setEtiqueta("Total Volumen");
		tVolumen.getEtiqueta().setForeground(new Color(parent.getDisplay(), 0, 51, 153));
		tVolumen.setEditable(false);
		tVolumen.getEtiqueta().setBackground(colorG);
		tVolumen.getCaja().setBackground(colorG);
		tVolumen.getCaja().setTextLimit(17);
		tVolumen.setPropiedades(550, 15,70, 80);
		
		utVolumen=new Lista(totales,Util.getListado("unidad-volumen.properties"));
		utVolumen.setEditable(false);
		utVolumen.getLista().setBackground(colorG);
		utVolumen.setPropiedades(700, 15, 0, 60);
		
		// Only these section ids load stored data and show the child links and totals at once; for
		// the others they appear after the first agregar.
		if(id==2||id==4||id==5||id==7)
		{
			load(); //carga datos grilla
			hijos.setVisible(true);
			totales.setVisible(true);
		}
	}
	
	/**
	 * Método que agrega los items
	 */
	private void agregar()
	{			
		// The new row is appended, so its index matches the number getForm proposed. setTotales
		// runs after setItem so that the sums include the new row.
		setItem(new TableItem(grilla,SWT.NONE));
		setTotales();
		hijos.setVisible(true);
		totales.setVisible(true);
		
		// Same width rule as in eliminar and load: 61 above five rows, 79 otherwise.
		if(grilla.getItemCount()>5) tcCargaCnt.setWidth(61);
		else tcCargaCnt.setWidth(79);
	}
	
	/**
	 * Método que modifica los items
	 */
	private void modificar()
	{	
		// The form shell is application modal, so the checks cannot change while it is open; the
		// first checked row is therefore the one setForm loaded.
		for(int x=0;x<grilla.getItemCount();x++)
		{	
			TableItem item=grilla.getItem(x);
			
			if(item.getChecked())
			{					
				setItem(item);
				setTotales();
				break;	
			}
		}
	}
	
	/**
	 * Método que elimina los items seleccionados de la grilla principal.
	 * Asimismo, actualiza correlavitamente la información en las grillas
	 * de carga.
	 */
	private void eliminar()
	{	
		// Rows are visited from last to first so that disposing one does not shift the indexes
		// still to be visited. Each checked row asks for its own confirmation, and a row answered
		// "No" still counts as selected, so no warning follows.
		int seleccionados = 0;
		
		if(grilla.getItemCount()>0){			
			
			for(int x = grilla.getItemCount() - 1; x >= 0; x--)
			{					
				TableItem item = grilla.getItem(x);
				
				if(item.getChecked())
				{
					seleccionados++;
					
					MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					m.setText("Items");
					m.setMessage("¿Está seguro de Eliminar el item [" + grilla.getItem(x).getText(0) + "]?");  
					
					if(m.open()==SWT.YES)
					{
						// Order matters: deleteRelacion first removes the child rows whose number
						// equals this item, then updateRelacion lowers the larger numbers. With
						// the opposite order, item 3's rows would become 2 and then be deleted
						// with item 2.
						deleteRelacion(item);
						updateRelacion(item);
						
						// Totals are reduced by this row's values instead of being summed again;
						// e.g. tBultos 12 with a row of 5 bultos gives 7.
						int nBultos = Integer.parseInt(item.getText(3));
						double peso = Double.parseDouble(item.getText(6));
				 			
						this.tItems.setText(String.valueOf(Integer.parseInt(this.tItems.getText()) - 1));
						this.tBultos.setText(String.valueOf(Integer.parseInt(this.tBultos.getText()) - nBultos));
						this.tPeso.setText(Util.formateaDecimal(Double.parseDouble(this.tPeso.getText()) - peso, 13, "000"));
						
						// Volume is subtracted only when both the row and the total have one. If
						// the row's volume is larger than the total, the total is cleared; e.g. a
						// total of 10.5 minus a row of 3 passes 7.5 to formateaDecimal.
						if(!item.getText(8).trim().equals("") && !this.tVolumen.getText().trim().equals(""))
						{
							double volumen = Double.parseDouble(item.getText(8));
							
							if(volumen<=Float.parseFloat(this.tVolumen.getText())){
								this.tVolumen.setText(Util.formateaDecimal(Double.parseDouble(this.tVolumen.getText()) - volumen,12,"00"));
							}else{
								this.tVolumen.setText("");
							}
						}
						// Index x is still valid because only rows after it have been disposed so
						// far.
						grilla.getItem(x).dispose();
						
						if(grilla.getItemCount() > 5){
							tcCargaCnt.setWidth(61);
						}else{
							tcCargaCnt.setWidth(79);
						}
					}			
				}				
			}
		}

		if(seleccionados == 0)
		{
			MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
			m.setText("Items");
			m.setMessage("Debe seleccionar un Item");
			m.open();
		}
		else
		{
			// Renumbers the remaining rows to 1..n. Since higher items were processed first, the
			// child tables already match; e.g. deleting 2 and 4 from 1..4 leaves rows 1 and 3,
			// which become 1 and 2.
			for(int x = 0; x < grilla.getItemCount(); x++)
				grilla.getItem(x).setText(0, String.valueOf(x + 1));
		}
	}

	/**
	 * Método que agrega los items a la grilla principal
	 * de items
	 */
	private void setItem(TableItem item)
	{
		// Column 0 gets the same color and font that load gives to stored rows.
		item.setBackground(0,colorI);
		item.setFont(0,fuente);
		item.setText(0,nItem.getText());
		item.setText(1,marcas.getText());
		item.setText(2,cPeligrosa.getText());
		item.setText(3,cantidad.getText());
		item.setText(4,tpBulto.getText());
		item.setText(5,descripcion.getText());
		item.setText(6,peso.getText());
		item.setText(7,uPeso.getText());
		item.setText(8,volumen.getText());
		item.setText(9,uVolumen.getText());
		item.setText(10,observacion.getText());
		item.setText(11,cargaCnt.getText());		
	}
	
	//ABRE FORMULARIO
	/**
	 * Método que abre la ventana para agregar o modificar los
	 * items de la grilla de items
	 */
	private void getForm(String numeroItem,final String action){
		
		// Application-modal shell; its widgets replace the form fields used by setItem, setForm,
		// isDataValid and setTotales. The accept button closes it only after isDataValid passes.
		final Shell shell=new Shell(parent.getDisplay(),SWT.CLOSE|SWT.APPLICATION_MODAL);
		shell.setSize(500, 720);
		Util.centraVentana(shell);
		shell.setImage(logo);
		
		if(action.equals("A"))
		{
			shell.setText("Agregar Item");
		}else{ 
			shell.setText("Modificar Item");	
		}
		
		nItem=new Campo(shell);
		nItem.setPropiedades(10, 20, 80, 390);
		nItem.setEtiqueta("N° Item");
		nItem.setEditable(false);
		nItem.getCaja().setTextLimit(15);
		// The number comes from the caller and cannot be edited: the row count plus one when
		// adding, or the checked row's number when modifying.
		nItem.setText(numeroItem);
		
		marcas=new AreaText(shell);
		marcas.setPropiedades(10, 45, 80, 390, 200);
		marcas.setEtiqueta("Marcas");
		marcas.getCaja().setTextLimit(2048);
		
		cPeligrosa=new Lista(shell,Util.getListado("carga-peligrosa.properties"));
		cPeligrosa.setPropiedades(10, 250, 80, 390);
		cPeligrosa.setEtiqueta("C. Peligrosa");
		
		cantidad=new Campo(shell);
		cantidad.setPropiedades(10, 275, 80, 390);
		cantidad.setEtiqueta("N° Bultos");
		cantidad.getCaja().setTextLimit(8);
		cantidad.getCaja().addVerifyListener(new VerifyListener(){
			public void verifyText(VerifyEvent e)
			{
				// The listener starts by rejecting the change, then allows it only for backspace,
				// a digit, or while soloNumeros is set.
				e.doit=false;

				if(soloNumeros||e.character=='\b')
					e.doit=true;
				else if(Character.isDigit(e.character))
					e.doit=true;
			}
		});
		
		tpBulto=new Campo(shell);
		tpBulto.setPropiedades(10, 300, 80, 40);
		tpBulto.setEtiqueta("Tipo Bulto");
		tpBulto.getCaja().setTextLimit(10);
		
		Button b1 = new Button(shell,SWT.NONE);
		b1.setSize(40, 20);
		b1.setLocation(133, 297);
		b1.setText("Buscar");
		b1.setFont(fuenteForm);
		b1.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event) 
			{ 
				// When a code is typed, the index Util.getSelected finds for it in the tipo-bulto
				// list preselects the dialog; otherwise it opens at index 0.
				if(!tpBulto.getText().trim().equals("")) getTPBulto(shell,Util.getSelected(tpBulto.getText(), "tipo-bulto.properties","#"));
				else getTPBulto(shell,0);
	    	} 
		});
		
		glosaBulto=new Label(shell,SWT.NONE);
		glosaBulto.setBounds(180,300,200,20);
		glosaBulto.setFont(fuenteForm);
		
		descripcion=new AreaText(shell);
		descripcion.setPropiedades(10, 325, 80, 390, 200);
		descripcion.setEtiqueta("Descripción");
		// Placeholder text: the focus listener clears it on first focus while the field is
		// editable, and isDataValid rejects it if left unchanged.
		descripcion.setText("<Descripción>");
		descripcion.getCaja().setTextLimit(2048);
		descripcion.getCaja().addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent arg0){
				if(descripcion.getCaja().getEditable()){
					if(descripcion.getText().equals("<Descripción>")){
						descripcion.setText("");
					}
				}
			}
			
			public void focusLost(FocusEvent arg0){
			}
		});
		
		
		peso=new Campo(shell);
		peso.setPropiedades(10, 530, 80, 330);
		peso.setEtiqueta("Peso");
		peso.getCaja().setTextLimit(16);
		peso.getCaja().addVerifyListener(new VerifyListener(){
			public void verifyText(VerifyEvent e)
			{
				e.doit=false;

				// Besides digits it accepts '.', plus changes whose text is "0" or empty; text set
				// from code does not arrive as a typed digit, so the text tests are what let
				// getTPBulto write "0" or clear the field.
				if(soloNumeros||e.character=='\b')
					e.doit=true;
				else if(Character.isDigit(e.character))
					e.doit=true;
				else if(e.character=='.'|e.text.equals("0")|e.text.equals(""))
					e.doit=true;
			}
		});
		
		uPeso=new Lista(shell,Util.getListado("unidad-peso.properties"));
		uPeso.setPropiedades(420, 530, 0, 60);
		
		volumen=new Campo(shell);
		volumen.setPropiedades(10, 555, 80, 330);
		volumen.setEtiqueta("Volumen");
		volumen.getCaja().setTextLimit(15);
		volumen.getCaja().addVerifyListener(new VerifyListener(){
			public void verifyText(VerifyEvent e)
			{
				// Accepts digits and '.' only; the volume format itself is checked later by
				// isDataValid with at most 12 whole digits and 2 decimals.
				e.doit=false;

				if(soloNumeros||e.character=='\b')
					e.doit=true;
				else if(Character.isDigit(e.character))
					e.doit=true;
				else if(e.character=='.')
					e.doit=true;
			}
		});
		
		uVolumen=new Lista(shell, Util.getListado("unidad-volumen.properties"));
		uVolumen.setPropiedades(420, 555, 0, 60);
		
		observacion=new Campo(shell);
		observacion.setPropiedades(10, 580, 80, 390);
		observacion.setEtiqueta("Observación");
		observacion.getCaja().setTextLimit(255);
		
		cargaCnt=new Lista(shell,Util.getListado("carga-cnt.properties"));
		cargaCnt.setPropiedades(10, 605, 80, 390);
		cargaCnt.setEtiqueta("Carga Cnt");
		
		// Adding closes the form straight after agregar; modifying asks first, and "No" leaves the
		// form open with its edits.
		Button btnAgregar = new Button(shell,SWT.NONE);
		btnAgregar.setSize(80, 25);
		btnAgregar.setLocation(167, 655);
		if(action.equals("A")) 
			btnAgregar.setText("Aceptar");
		else
			btnAgregar.setText("Modificar");
		
		btnAgregar.setFont(fuenteForm);
		btnAgregar.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event) 
			{ 
				if(isDataValid(shell,action))
				{	
					if(action.equals("A"))
					{					
						agregar();
						shell.close();
					}
					else
					{					
						MessageBox m = new MessageBox(shell,SWT.ICON_QUESTION|SWT.YES|SWT.NO);
						m.setText("Items");
						m.setMessage("¿Está seguro de Modificar el Item?");  
						
						if(m.open()==SWT.YES)
						{				
							modificar();
							shell.close();
						}
					}
				} 					   
			}
		});
		
		// Closes without touching the table or totals.
		Button btnCancelar = new Button(shell,SWT.NONE);
		btnCancelar.setSize(80, 25);
		btnCancelar.setLocation(253, 655);
		btnCancelar.setText("Cancelar");
		btnCancelar.setFont(fuenteForm);
		btnCancelar.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event) 
			{ 
				shell.close(); 
			}
		});
		
		shell.open();
	}
	
	/**
	 * Método que carga los datos del item seleccionado
	 * en la ventana de item
	 */
	private void setForm(TableItem item)
	{
		// soloNumeros is on while the stored values are written, so the verify listeners do not
		// block text set from code; it is turned off again at the end so typing is filtered as
		// usual.
		this.soloNumeros=true;
		this.nItem.setText(item.getText(0));
		this.marcas.setText(item.getText(1));
		// Lists are set by the index Util.getSelected finds for the stored code in the same
		// properties file that filled the list.
		this.cPeligrosa.setSeleccion(Util.getSelected(item.getText(2), "carga-peligrosa.properties"));
		this.cantidad.setText(item.getText(3));
		this.tpBulto.setText(item.getText(4));
		// The glosa is looked up from the code again because the table keeps only the code.
		glosaBulto.setText("(" + Util.getGlosa2(item.getText(4), "tipo-bulto.properties","#") + ")");
		this.descripcion.setText(item.getText(5));
		this.peso.setText(item.getText(6));
		this.uPeso.setSeleccion(Util.getSelected(item.getText(7), "unidad-peso.properties"));
		this.volumen.setText(item.getText(8));
		this.uVolumen.setSeleccion(Util.getSelected(item.getText(9), "unidad-volumen.properties"));
		this.observacion.setText(item.getText(10));
		this.cargaCnt.setSeleccion(Util.getSelected(item.getText(11), "carga-cnt.properties"));
		this.soloNumeros=false;
	}
	
	/**
	 * Método que valida que los datos del formulario de Item
	 * sean correctos
	 */
	private boolean isDataValid(Composite parent,String accion){
		
		//DATOS COMPLETOS
		if(!nItem.getText().trim().equals("")&&!marcas.getText().trim().equals("")&&!cPeligrosa.getText().trim().equals("")&&
		   !tpBulto.getText().trim().equals("")&&!descripcion.getText().trim().equals("")&&!descripcion.getText().trim().equals("<Descripción>")&&
		   !cantidad.getText().trim().equals("")&&!peso.getText().trim().equals("")&&!uPeso.getText().trim().equals("")){
			
			//FORMATO NUMÉRICO
			if( Util.isNumber(peso.getText()) && Util.isNumber(cantidad.getText()) && (Util.isNumber(volumen.getText())||volumen.getText().trim().equals("") )){
				
				//FORMATO PESO
				if(Util.esFormatoDecimal(peso.getText(),12,3)){
					
					//FORMATO VOLUMEN
					if(Util.esFormatoDecimal(volumen.getText(),12,2)||volumen.getText().equals("")){
						
						//UNIDADES COMPATIBLES
						if(grilla.getItemCount()>0&&accion.equals("A")||grilla.getItemCount()>1&&accion.equals("M")){
							
							// Units are compared with a reference row: the last row, or the one
							// before it when modifying and the last row is the checked one being
							// edited. This runs only when adding to a table that has rows, or
							// modifying when there are at least two rows.
							TableItem item=grilla.getItem(grilla.getItemCount()-1);
							
							if(accion.equals("M")){
								if(item.getChecked()){
									item=grilla.getItem(grilla.getItemCount()-2);
								}
							}
							String numUniPeso=item.getText(7);
							String numUniVol=item.getText(9);
							
							// When the reference row has no volume unit, the scan goes back from
							// the second-last row to the first row that has one.
							if(numUniVol.trim().equals("")){
								for(int x=grilla.getItemCount()-2;x>-1;x--){
									numUniVol=grilla.getItem(x).getText(9);
									if(!numUniVol.trim().equals("")){
										break;
									}
								}
							}
							
							// Rejected when the peso unit differs from a non-empty reference, or
							// when both the reference and the form have a volume unit and they
							// differ; e.g. rows in KG and a new item in LB fails, while a form
							// with no volume unit passes the volume part.
							if(!numUniPeso.trim().equals("")&&!numUniPeso.equals(uPeso.getText())||!numUniVol.trim().equals("")&&!numUniVol.equals(uVolumen.getText())&&!uVolumen.getText().trim().equals("")){
									
								MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
								m.setText("Items");
								m.setMessage("Los items deben tener la misma Unidad de Medida para Peso y Volumen");							
								m.open();
								return false;
							}
							else
							{
								return true;
							}

						}
						else
						{
							return true;
						}		
					}
					else
					{
						// Reached when volume is filled but has more than 12 whole digits or more
						// than 2 decimals.
						MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
						m.setText("Items");
						m.setMessage("El formato del Volumen es inválido. Debe tener, a lo más, 12 dígitos en la parte entera y 2 decimales");
						m.open();
						return false;
					}	
				}
				else
				{
					// Reached when peso has more than 12 whole digits or more than 3 decimals.
					MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
					m.setText("Items");
					m.setMessage("El formato del Peso es inválido. Debe tener, a lo más, 12 dígitos en la parte entera y 3 decimales");
					m.open();
					return false;
				}			
			}
			else
			{
				// Reached when bultos or peso are not numeric, or when volume is filled and not
				// numeric; an empty volume is allowed.
				MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
				m.setText("Items");
				m.setMessage("Bultos, Peso y Volumen deben ser valores numéricos");
				m.open();
				return false;
			}
		}
		else
		{
			// Reached when any required field is blank, or when the description still holds its
			// placeholder. Volume, its unit, observación and carga cnt are not required.
			MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
			m.setText("Items");
			m.setMessage("Debe ingresar todos los datos del Item");
			m.open();
			return false;
		}
	}
	
	/**
	 * Abre una ventana para ingresar los 
	 * <b>Contenedores</b> asignados
	 */
	private void creaContenedor()
	{	

		// r is -1 while no row is checked, 0 once the checked rows qualify, and 1 when one is
		// rejected. Each checked row needs one of the tipo bulto codes 73, 74, 75, 76 or 78, or
		// carga cnt "S"; the first row that fails stops the scan.
		Vector seleccionados=new Vector();
		int r=-1;
		
		for(int x=0;x<grilla.getItemCount();x++)
		{	
			TableItem item=grilla.getItem(x);
			
			if(item.getChecked())
			{
				if(item.getText(4).trim().equals("73")||item.getText(4).trim().equals("74")||
						item.getText(4).trim().equals("75")||item.getText(4).trim().equals("76")||
						item.getText(4).trim().equals("78")||item.getText(11).trim().equals("S")){
					seleccionados.add(item.getText(0));
					r=0;
				}
				else
				{
					MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
					m.setText("Items");
					m.setMessage("El item [" + item.getText(0) + "] debe ser contenedor (Tp. Bulto) ó carga contenida (Carga cnt)");
					m.open();
					r=1;
					break;
				}
			}
		}
		
		// All checked item numbers are passed together, so one set of container rows can cover
		// several items.
		if(r==0) contenedores.creaContenedor(seleccionados);
		else if(r==-1)
		{
			MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
			m.setText("Items");
			m.setMessage("Debe seleccionar al menos 1 item");
			m.open();
		}
	}

	/**
	 * Abre una ventana para ingresar los 
	 * <b>Vehiculos</b> del item seleccionado
	 */
	private void creaVehiculo()
	{	
		// Vehicles are tied to one item, so exactly one checked row is required; its number goes
		// to the child form with the "agr" action.
		int seleccionados=0;
		
		for(int x=0;x<grilla.getItemCount();x++)
		{	
			if(grilla.getItem(x).getChecked()) seleccionados++;	
		}
		if(seleccionados==0)
		{
			MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
			m.setText("Items");
			m.setMessage("Debe seleccionar un Item");
			m.open();
		}
		else if(seleccionados>1)
		{
			MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
			m.setText("Items");
			m.setMessage("Debe seleccionar sólo un Item");
			m.open();			
		}
		else
		{
			for(int x=0;x<grilla.getItemCount();x++)
			{	
				TableItem item=grilla.getItem(x);
				
				if(item.getChecked()) vehiculos.actionForm(item.getText(0),"agr");
			}
		}			
	}

	/**
	 * Abre una ventana para ingresar los 
	 * <b>ItemsIMO</b> del item seleccionado
	 */
	private void creaItemIMO()
	{	
		// Same single-row rule as creaVehiculo, and the checked row must also have carga peligrosa
		// "S" in either case.
		int seleccionados=0;
		
		for(int x=0;x<grilla.getItemCount();x++)
		{	
			if(grilla.getItem(x).getChecked()) seleccionados++;	
		}
		if(seleccionados==0)
		{
			MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
			m.setText("Items");
			m.setMessage("Debe seleccionar un Item");
			m.open();
		}
		else if(seleccionados>1)
		{
			MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
			m.setText("Items");
			m.setMessage("Debe seleccionar sólo un Item");
			m.open();			
		}
		else
		{
			for(int x=0;x<grilla.getItemCount();x++)
			{	
				TableItem item=grilla.getItem(x);
				
				if(item.getChecked())
				{
					if(item.getText(2).toUpperCase().equals("S"))
						itsIMO.actionForm(item.getText(0),"agr");
					else
					{
						MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
						m.setText("Items");
						m.setMessage("Para consignar un Item IMO, el item debe poseer Carga Peligrosa");
						m.open();
					}
				}
			}
		}			
	}

	/**
	 * Abre una ventana para ingresar los 
	 * <b>Equipos</b> del item seleccionado
	 */
	private void creaEquipo()
	{	
		// Same single-row rule as creaVehiculo, passing the item number to the equipment form.
		int seleccionados=0;
		
		for(int x=0;x<grilla.getItemCount();x++)
		{	
			if(grilla.getItem(x).getChecked()) seleccionados++;	
		}
		if(seleccionados==0)
		{
			MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
			m.setText("Items");
			m.setMessage("Debe seleccionar un Item");
			m.open();
		}
		else if(seleccionados>1)
		{
			MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
			m.setText("Items");
			m.setMessage("Debe seleccionar sólo un Item");
			m.open();			
		}
		else
		{
			for(int x=0;x<grilla.getItemCount();x++)
			{	
				TableItem item=grilla.getItem(x);
				
				if(item.getChecked()) equipos.actionForm(item.getText(0),"agr");
			}
		}			
	}

	/**
	 * Abre ventana de <b>Tipo de Bultos</b>
	 */	
	private void getTPBulto(Composite parent, int cdBulto)
    {
        // Modal picker preselected at index cdBulto. Aceptar writes the chosen code into tpBulto
        // and its name into glosaBulto; Cerrar changes nothing.
        final Shell shell = new Shell(parent.getDisplay(),SWT.CLOSE|SWT.APPLICATION_MODAL);
        shell.setSize(250,155);
        shell.setText("Tipo de Bulto");
        Util.centraVentana(shell);
        shell.setImage(logo);
        
        final TPBulto tpb = new TPBulto(shell);
		tpb.setCDBulto(cdBulto);
        
		Button b1 = new Button(shell,SWT.NONE);
		b1.setSize(80, 25);
		b1.setLocation(40, 90);
		b1.setText("Aceptar");
		b1.setFont(fuenteForm);
		b1.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event) 
			{   	
				tpBulto.setText(tpb.getCDBulto());
				glosaBulto.setText("(" + tpb.getNMBulto() + ")");
				
				// For the five codes also checked by creaContenedor and create, peso is set to
				// "0". Choosing another code afterwards clears a peso of "0" or empty, so that
				// forced value does not stay; e.g. 74 gives "0", and then picking a different code
				// gives "".
				if(tpb.getCDBulto().equals("73")||tpb.getCDBulto().equals("74")||
   				   tpb.getCDBulto().equals("75")||tpb.getCDBulto().equals("76")||
   				   tpb.getCDBulto().equals("78"))
				{
					peso.setText("0");
				}
				else if(peso.getText().equals("")||peso.getText().equals("0"))
				{
					peso.setText("");					
				}
				
				shell.close(); 
	    	} 
		});
		
		Button b2 = new Button(shell,SWT.NONE);
		b2.setSize(80, 25);
		b2.setLocation(125, 90);
		b2.setText("Cerrar");
		b2.setFont(fuenteForm);
		b2.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event) 
			{ 
				shell.close(); 
			}
		});
		
		shell.open();
    }

	/**
	 * Actualiza los totales de la sección <b>Items</b>
	 */
	private void setTotales()
	{	
		// Sums every row again instead of adjusting the previous totals. The volume unit is taken
		// from the last row that has one and starts as a blank, while the peso unit comes from the
		// form that was just accepted, which isDataValid has checked against the other rows.
		int nBultos=0;
		double peso=0;
		double volumen=0;
		String und=" ";
		
		if(grilla.getItemCount()>0)
		{
			for(int x=0;x<grilla.getItemCount();x++)
			{	
				TableItem item=grilla.getItem(x);
				
				// Bultos and peso are required by isDataValid, so each row has parseable values
				// here; an empty volume adds nothing.
				nBultos+=Integer.parseInt(item.getText(3));
				peso+=Double.parseDouble(item.getText(6));
				if(!item.getText(8).trim().equals("")) volumen+=Double.parseDouble(item.getText(8));
				else volumen+=0;
				if(!item.getText(9).trim().equals("")) und=item.getText(9);
			}
			
			// formateaDecimal returns null when the sum has more than 12 whole digits; the warning
			// is shown, and the totals below are still written.
			if(Util.formateaDecimal(peso,12,"000")==null)
			{
				MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
				m.setText("Items");
				m.setMessage("El valor Total del Peso excede el máximo permitido (999.999.999.999)");
				m.open();
			}
			
			if(Util.formateaDecimal(volumen,12,"00")==null)
			{
				MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
				m.setText("Items");
				m.setMessage("El valor Total del Volumen excede el máximo permitido (999.999.999.999)");
				m.open();
			}
			
			tPeso.setText(Util.formateaDecimal(peso,12,"000"));
			utPeso.setSeleccion(Util.getSelected(uPeso.getText(), "unidad-peso.properties"));
			tVolumen.setText(Util.formateaDecimal(volumen,12,"00"));
			utVolumen.setSeleccion(Util.getSelected(und, "unidad-volumen.properties"));
			tItems.setText(String.valueOf(grilla.getItemCount()));
			tBultos.setText(String.valueOf(nBultos));
		}
		else
		{
			// With no rows the totals copy the form fields directly.
			tBultos.setText(cantidad.getText());
			tPeso.setText(this.peso.getText());
			utPeso.setSeleccion(Util.getSelected(uPeso.getText(), "unidad-peso.properties"));
			tVolumen.setText(this.volumen.getText());
			utVolumen.setSeleccion(Util.getSelected(uVolumen.getText(), "unidad-volumen.properties"));
		}
	}
	
	/**
	 * Método que elimina la relación de la grilla de items con
	 * el resto de las grillas (<b>Contenedores, ContIMO, Sellos, 
	 * Vehiculos, equipos e ItemIMO</b>. Este método es llamado 
	 * en el método eliminar()
	 * 
	 * @param item
	 */
	private void deleteRelacion(TableItem item)
	{
		// Each of the six child tables is scanned from last to first, and every row whose column 0
		// equals the deleted item's number is disposed; the descending order keeps the indexes
		// still to be visited valid.
		Table gp1 = contenedores.getContenedores();
		
		if(gp1.getItemCount()>0){
			
			for(int x=gp1.getItemCount()-1;x>=0;x--){
				
				TableItem item1=gp1.getItem(x);
				
				if(item1.getText(0).equals(item.getText(0))){
					item1.dispose();
				}
			}
		}
		
		Table gp2 = contenedores.cntIMO.getCntIMO();
		
		if(gp2.getItemCount()>0){
			
			for(int x=gp2.getItemCount()-1;x>=0;x--){
				
				TableItem item2=gp2.getItem(x);
				
				if(item2.getText(0).equals(item.getText(0))){
					item2.dispose();
				}
			}
		}
	
		Table gp3 = contenedores.sellos.getSellos();
	
		if(gp3.getItemCount()>0){
		
			for(int x=gp3.getItemCount()-1;x>=0;x--){
			
				TableItem item3=gp3.getItem(x);
			
				if(item3.getText(0).equals(item.getText(0))){
					item3.dispose();
				}
			}
		}
		
		Table gp4 = vehiculos.getVehiculos();
	
		if(gp4.getItemCount()>0){
		
			for(int x=gp4.getItemCount()-1;x>=0;x--){
			
				TableItem item4=gp4.getItem(x);
			
				if(item4.getText(0).equals(item.getText(0))){
					item4.dispose();
				}
			}
		}
		
		Table gp5 = itsIMO.getItemsIMO();
	
		if(gp5.getItemCount()>0){
		
			for(int x=gp5.getItemCount()-1;x>=0;x--){
			
				TableItem item5=gp5.getItem(x);
			
				if(item5.getText(0).equals(item.getText(0))){
					item5.dispose();
				}
			}
		}
		
		Table gp6 = equipos.getEquipos();

		if(gp6.getItemCount()>0){
			
			for(int x=gp6.getItemCount()-1;x>=0;x--){
		
				TableItem item6=gp6.getItem(x);
		
				if(item6.getText(0).equals(item.getText(0))){
					item6.dispose();
				}
			}
		}
	}
	
	/**
	 * Renumera las referencias al item eliminado en las grillas
	 * relacionadas (<b>Contenedores, ContIMO, Sellos, Vehiculos,
	 * ItemsIMO y Equipos</b>)
	 */
	private void updateRelacion(TableItem item){

		//ACTUALIZA NÚMERO DE ITEM PARA LA ASOCIACIÓN A NIVEL DE CONTENEDORES
		Table gp = contenedores.getContenedores();
		
		// Every child row referring to an item above the deleted one is moved down by one; e.g.
		// deleting item 2 turns 3 into 2 and 5 into 4, and leaves 1 as it is.
		if(gp.getItemCount()>0){
			
			for(int i=0;i<gp.getItemCount();i++){
				
				TableItem it = gp.getItem(i);
				int numero = Integer.parseInt(it.getText(0));
				
				if(numero>Integer.parseInt(item.getText(0))){
					it.setText(0,String.valueOf(numero-1));
				}
			}
		}
	
		//ACTUALIZA COLUMNA 'NUMERO_CNT' PARA LA ASOCIACIÓN A NIVEL DE CONTENEDORES
		if(gp.getItemCount()>0){
			
			// Earlier rows are compared by the values they held before renumbering. The first row
			// becomes 1. A later row takes the new value of an earlier row that held the same
			// value; otherwise it takes the previous row's new value plus one.
			// Example: 1,1,3 becomes 1,1,2 and 2,2,3 becomes 1,1,2.
			TableItem[] items = gp.getItems();
			String[] previos = new String[items.length];
			for(int i=0;i<items.length;i++) previos[i]=items[i].getText(1);
			// The first row always becomes 1, so the container numbers restart from 1 whatever was
			// removed.
			gp.getItem(0).setText(1,"1");
			
			for(int i=1;i<gp.getItemCount();i++){
				
				TableItem it = gp.getItem(i);
				// Row i still holds its old value here, because the loop has only written rows
				// before it.
				int numeroCnt = Integer.parseInt(it.getText(1));
		
				boolean encontrado=false;
				int j;
				for(j=i-1;j>=0;j--){
					int previo = Integer.parseInt(previos[j]);
					if(numeroCnt==previo){
						encontrado=true;
						break;
					}
				}
		
				if(!encontrado){
					int anterior = Integer.parseInt(gp.getItem(i-1).getText(1));
					it.setText(1,String.valueOf(anterior+1));
				}
				else{
					// j is the earlier row whose old value matched, so both rows get the same new
					// number.
					it.setText(1,gp.getItem(j).getText(1));
				}
			}
		}
			
		// Container row count changed, so its status column uses the same width rule as the item
		// table: 72 above five rows, 90 otherwise.
		if(this.contenedores.getContenedores().getItemCount()>5){
			
			this.contenedores.getTcStatus().setWidth(72);
		}else{
			this.contenedores.getTcStatus().setWidth(90);	
		}
	
		//ACTUALIZA NÚMERO DE ITEM PARA LA ASOCIACIÓN A NIVEL DE CONTENEDORES
		Table gp3 = this.contenedores.cntIMO.getCntIMO();
	
		if(gp3.getItemCount()>0){
		
			for(int i=0;i<gp3.getItemCount();i++){
			
				TableItem it = gp3.getItem(i);
				int numero = Integer.parseInt(it.getText(0));
		
				// Same decrement as for the container rows, applied to the container IMO table.
				if(numero>Integer.parseInt(item.getText(0))){
					it.setText(0,String.valueOf(numero-1));
				}
			}
		}
		
		//ACTUALIZA NÚMERO DE ITEM PARA LA ASOCIACIÓN A NIVEL DE CONTENEDORES
		Table gp4 = this.contenedores.sellos.getSellos();
		
		if(gp4.getItemCount()>0){
			
			for(int i=0;i<gp4.getItemCount();i++){
		
				TableItem it = gp4.getItem(i);
				int numero = Integer.parseInt(it.getText(0));
		
				if(numero>Integer.parseInt(item.getText(0))){
					it.setText(0,String.valueOf(numero-1));
				}
			}
		}
		
		//ACTUALIZA NÚMERO DE ITEM PARA LA ASOCIACIÓN A NIVEL DE VEHICULOS
		Table gp5 = this.vehiculos.getVehiculos();

		if(gp5.getItemCount()>0){
		
			for(int i=0;i<gp5.getItemCount();i++){
				
				TableItem it = gp5.getItem(i);
				int numero = Integer.parseInt(it.getText(0));
				
				if(numero>Integer.parseInt(item.getText(0))){
					it.setText(0,String.valueOf(numero-1));
				}
			}
		}
		
		//ACTUALIZA NÚMERO DE ITEM PARA LA ASOCIACIÓN A NIVEL DE ITEMS IMO
		Table gp6 = itsIMO.getItemsIMO();

		if(gp6.getItemCount()>0){
		
			for(int i=0;i<gp6.getItemCount();i++){
				
				TableItem it = gp6.getItem(i);
				int numero = Integer.parseInt(it.getText(0));
				
				if(numero>Integer.parseInt(item.getText(0))){
					it.setText(0,String.valueOf(numero-1));
				}
			}
		}
		
		//ACTUALIZA NÚMERO DE ITEM PARA LA ASOCIACIÓN A NIVEL DE EQUIPOS
		Table gp7 = equipos.getEquipos();

		if(gp7.getItemCount()>0){
		
			for(int i=0;i<gp7.getItemCount();i++){
				
				TableItem it = gp7.getItem(i);
				int numero = Integer.parseInt(it.getText(0));
				
				if(numero>Integer.parseInt(item.getText(0))){
					it.setText(0,String.valueOf(numero-1));
				}
			}
		}
	}
	
	private boolean existeItem(String numeroItem){
		
		// Returns true for a repeated number; on the first sight it records the number and returns
		// false, so calling it changes regItems.
		if(regItems.contains(numeroItem)){
			return true;
		}
		else{
			regItems.put(numeroItem,numeroItem);
			return false;
		}
	}
	
	/**
	 * Método que carga la información de los items, si dicha 
	 * información existe en el sistema
	 */
	private void load(){
		
		// error becomes 1 only on a duplicate item number; it keeps the totals from being set
		// after the tables have been cleared.
		int error=0;
		
		try
		{
			int nBultos=0;
			double peso=0;
			double volumen=0;
			int nItems=0;
			String und="";
			
			// Each ContainerItem of the Items container becomes one row, with its attributes read
			// by tag name.
			if(docW.existContainer("Items"))
			{
				Enumeration en=docW.getContainer("Items").getItems();
				
				while(en.hasMoreElements())
				{
					ContainerItem ci = (ContainerItem)en.nextElement();
					Properties props=ci.getAttributes();

					// A repeated numero-item aborts the load: after the message, the main table
					// and all six child tables are emptied, so no partial data remains.
					if(!existeItem((String)props.get("numero-item"))){
						
						TableItem item = new TableItem(grilla,SWT.NONE);
						item.setText(0, (String)props.get("numero-item"));
						nItems++;
						item.setText(1, (String)props.get("marcas"));
						item.setText(2, (String)props.get("carga-peligrosa"));
						item.setText(3, (String)props.get("cantidad"));
						// A missing or non-numeric cantidad or peso-bruto throws. The catch below
						// prints it and tells the user; rows added before the failure stay and no
						// totals are set.
						nBultos+=Integer.parseInt((String)props.get("cantidad"));
						item.setText(4, (String)props.get("tipo-bulto"));
						item.setText(5, (String)props.get("descripcion"));
						item.setText(6, (String)props.get("peso-bruto"));
						peso+=Double.parseDouble((String)props.get("peso-bruto"));
						item.setText(7, (String)props.get("unidad-peso"));
						
						// Volume is used only when present and non-empty, and unidad-volumen is
						// read only together with a volume, so und ends as the unit of the last
						// row that had both.
						if(props.containsKey("volumen")&&!props.get("volumen").equals(""))
						{
							item.setText(8, (String)props.get("volumen"));
							volumen+=Double.parseDouble((String)props.get("volumen"));
							
							if(props.containsKey("unidad-volumen"))
							{
								item.setText(9, (String)props.get("unidad-volumen"));
								und=(String)props.get("unidad-volumen");
							}
						}
						
						if(props.containsKey("observaciones")) item.setText(10, (String)props.get("observaciones"));
						if(props.containsKey("carga-cnt")) item.setText(11, (String)props.get("carga-cnt"));
	
						item.setBackground(0,colorI);
						item.setFont(0,fuente);					
					}
					else{
						
						MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
						m.setText("Items");
						m.setMessage("BL Inválido. El valor del tag <numero-item> debe ser único. Los datos de <Items> no serán cargados");
						m.open();
						
						error=1;
						
						Util.cleanGrilla(grilla);
						Util.cleanGrilla(contenedores.getContenedores());
						Util.cleanGrilla(contenedores.cntIMO.getCntIMO());
						Util.cleanGrilla(contenedores.sellos.getSellos());
						Util.cleanGrilla(vehiculos.getVehiculos());
						Util.cleanGrilla(itsIMO.getItemsIMO());
						Util.cleanGrilla(equipos.getEquipos());
						break;
					}
				}
				
				// Same column width rule as agregar and eliminar.
				if(grilla.getItemCount()>5) tcCargaCnt.setWidth(61);
				else tcCargaCnt.setWidth(79);
			}

			if(error!=1){			
			
				// Each total is written only when the document has the matching attribute, but its
				// value is computed from the loaded rows, not read from the attribute; only the
				// peso unit is taken from the document itself.
				if(docW.existAttribute("total-bultos"))
					tBultos.setText(String.valueOf(nBultos));
				
				if(docW.existAttribute("total-peso"))
					tPeso.setText(Util.formateaDecimal(peso,12,"000"));
				
				if(docW.existAttribute("unidad-peso"))
					utPeso.setSeleccion(Util.getSelected(docW.getAttribute("unidad-peso"), "unidad-peso.properties"));
				
				if(docW.existAttribute("total-volumen"))
					tVolumen.setText(Util.formateaDecimal(volumen,12,"00"));
				
				if(docW.existAttribute("unidad-volumen"))
					utVolumen.setSeleccion(Util.getSelected(und, "unidad-volumen.properties"));
				
				if(docW.existAttribute("total-item"))
					tItems.setText(String.valueOf(nItems));
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
			m.setText("Items");
			m.setMessage("Error al cargar los Items del documento. Los Items no se cargaron completos");
			m.open();
		}		
	}
	
	/**
	 * Método que carga en el documento los datos ingresados
	 * en la sección <b>Items</b>
	 * 
	 * @return 1 si los datos son válidos, 0 en caso contrario
	 */
	public int create()
	{
		// Returns 1 only when every row passes its checks and documento has been updated;
		// otherwise 0, and documento keeps its items and totals unchanged.
		int r=0;
		ObjectFactory factory = new ObjectFactory();
		int nErrores=0;
		int contenedor=0;
		int peligrosa=0;

		//ARMA ELEMENTOS DE ITEMS
		try{
			if(grilla.getItemCount()>0){
				
				// The loop runs at most once and serves as a block to leave: a row error breaks
				// the inner for, nErrores then breaks here, and success breaks after setting r.
				while(true)
				{
					
					DocumentoType.ItemsType itemsType = factory.createDocumentoTypeItemsType();
							
					for(int x=0;x<grilla.getItemCount();x++)
					{	
						// contenedor and peligrosa are reset for every row.
						contenedor=0;
						peligrosa=0;
						TableItem item = grilla.getItem(x);
						DocumentoType.ItemsType.ItemType itemType = factory.createDocumentoTypeItemsTypeItemType();
						itemType.setNumeroItem(item.getText(0).trim());
						itemType.setMarcas(item.getText(1).trim());
						// peligrosa becomes 1 when this row has carga peligrosa "S"; it decides
						// below whether IMO details are required or forbidden.
						if(item.getText(2).trim().equals("S")) peligrosa++;	
						itemType.setCargaPeligrosa(item.getText(2).trim());
						itemType.setCantidad(item.getText(3).trim());
						// The same five tipo bulto codes, or carga cnt "S", mark the row as
						// needing container details.
						if(item.getText(4).trim().equals("73")||item.getText(4).trim().equals("74")||
		   						item.getText(4).trim().equals("75")||item.getText(4).trim().equals("76")||
		   						item.getText(4).trim().equals("78")||item.getText(11).trim().equals("S")) contenedor++;
							
						itemType.setTipoBulto(item.getText(4).trim());
						itemType.setDescripcion(item.getText(5).trim());
						
						// Peso and volume are checked again here because rows loaded from the
						// document have not passed isDataValid.
						if(Util.esFormatoDecimal(item.getText(6), 12, 3))
							itemType.setPesoBruto(item.getText(6).trim());
						else
						{
							MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
							m.setText("Items");
							m.setMessage("El formato del Peso del Item ["+item.getText(0)+"] es inválido");
							m.open();
							
							nErrores++;
							break;
						}
						
						itemType.setUnidadPeso(item.getText(7).trim());
						
						if(!item.getText(8).trim().equals("")){
							
							if(Util.esFormatoDecimal(item.getText(8), 12, 2))
								itemType.setVolumen(item.getText(8).trim());
							else{
								MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
								m.setText("Items");
								m.setMessage("El formato del Volumen del Item ["+item.getText(0)+"] es inválido");
								m.open();
								
								nErrores++;
								break;
							}
							
							if(!item.getText(9).trim().equals(""))
								itemType.setUnidadVolumen(item.getText(9).trim());	
						}
						
						if(!item.getText(10).trim().equals(""))	itemType.setObservaciones(item.getText(10).trim());
						if(!item.getText(11).trim().equals(""))	itemType.setCargaCnt(item.getText(11).trim());

						// conT is used only for the null test; the container details are built
						// again with the trimmed number when they are stored.
						DocumentoType.ItemsType.ItemType.ContenedoresType conT = contenedores.create(item.getText(0));
						
						// Container details must exist exactly when contenedor is set.
						if(conT!=null){
							if(contenedor!=0){
								itemType.setContenedores(contenedores.create(item.getText(0).trim()));
							}
							else if(contenedor==0){
								MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
								m.setText("Items");
								m.setMessage("Para consignar un Contenedor, el item debe poseer Carga cnt");
								m.open();
								
								nErrores++;
								break;
							}
						}
						else if(conT==null){
							// With no container rows for this item, the static format checks of
							// Contenedores still run; if either fails the row counts as an error
							// without a message here.
							if(!Contenedores.isValidFormatoPesoContenedor()||!Contenedores.isValidFormatoRutContenedor()){
								nErrores++;
								break;
							}
							else if(contenedor!=0){
								MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
								m.setText("Items");
								m.setMessage("Si existe un item con Carga cnt ó Tipo de Bulto igual a contenedor, debe ingresar su detalle en la tabla Contenedores");
								m.open();
								
								nErrores++;
								break;
							}
						}

						// Vehicles and equipment are optional: they are attached when the child
						// section returns data for this item number and never cause an error.
						if(vehiculos.create(item.getText(0))!=null){							
							itemType.setVehiculos(vehiculos.create(item.getText(0).trim()));
						}
						
						// IMO details must exist exactly when the row has carga peligrosa; each
						// branch calls itsIMO.create again instead of reusing one result.
						if(itsIMO.create(item.getText(0))!=null&&peligrosa!=0){
							itemType.setItemsIMO(itsIMO.create(item.getText(0).trim()));
						}
						else if(itsIMO.create(item.getText(0))!=null&&peligrosa==0){
							MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
							m.setText("Items");
							m.setMessage("Para consignar un Item IMO, el item debe poseer Carga Peligrosa");
							m.open();
							
							nErrores++;
							break;
						}
						else if(itsIMO.create(item.getText(0))==null&&peligrosa!=0){
							MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
							m.setText("Items");
							m.setMessage("Si existe un item con Carga Peligrosa, debe ingresar su detalle en la tabla ItemsIMO");
							m.open();
							
							nErrores++;
							break;
						}

						if(equipos.create(item.getText(0))!=null){
							itemType.setEquipos(equipos.create(item.getText(0).trim()));
						}
		
						itemsType.getItem().add(itemType);
					}
				
					// Stops before anything is written to documento, so a failed row leaves the
					// document as it was.
					if(nErrores!=0) break;
	
					documento.setItems(itemsType);
					// Totals are copied as displayed in the totals bar, not summed again from the
					// rows.
					documento.setTotalItem(this.tItems.getText().trim());
					documento.setTotalBultos(this.tBultos.getText().trim());
					documento.setTotalPeso(this.tPeso.getText().trim());
					documento.setUnidadPeso(this.utPeso.getText());
							
					// Total volume, and with it the volume unit, is written only when it is
					// non-empty and not zero.
					if(!this.tVolumen.getText().trim().equals("")&&Double.parseDouble(this.tVolumen.getText())!=0){
						documento.setTotalVolumen(this.tVolumen.getText().trim());
					
						if(!this.utVolumen.getText().trim().equals("")){
							documento.setUnidadVolumen(this.utVolumen.getText().trim());
						}
					}
					
					r=1;
					break;
				}
			}
			else{
				MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
				m.setText("Items");
				m.setMessage("Debe ingresar Items");
				m.open();
			}
		}catch(Exception ex)
		{
			// Any exception, such as a number that cannot be parsed, leaves r at 0 and shows a
			// general error.
			ex.printStackTrace();
			
			MessageBox m = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
			m.setText("Items");
			m.setMessage("Error en el ingreso de datos");
			m.open();
		}		
		
		return r;		
	}
}
