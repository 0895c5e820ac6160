/*
 * Builds an SWT group with a checkbox table of equipment rows (item number, type, code,
 * identification) and links that open a modal form to modify, or ask to remove, the checked rows.
 * The constructor creates a form font and calls init, which builds the group hidden and, for id 2,
 * 4, 5 or 7, fills the table from the document wrapper's "Items"/"Equipos" containers and shows
 * it. actionForm opens a modal shell whose accept button goes through insertAction to agregar or
 * modificar and then re-sorts the table. The fields nItem, tpEquipo, sigla, identificacion, glosa
 * and tbItem hold the open form's widgets and the row being edited, so form must run before
 * setForm or insertAction reads them. create reads rows back out, filtered by item number, into
 * schema objects.
 */
package bl.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bl.schema.DocumentoType;
import bl.schema.ObjectFactory;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import galrivel.util.Campo;
import galrivel.util.Lista;
import galrivel.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class Equipos {
	
	private Composite parent;
	/**
	 * These bounds stay zero: init uses them only for the group's first bounds, and setPropiedades
	 * applies its own arguments without storing them.
	 */
	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;
	private int id;
	private documentWrapper docW;
	private Group composite;
	private Table grilla;
	private Campo nItem;
	private Lista tpEquipo;
	private Campo sigla;
	private Campo identificacion;
	/**
	 * Row picked for editing in actionForm; modificar writes the form values back into it and
	 * setForm reads from it.
	 */
	private TableItem tbItem;
	private Campo glosa;
	private Image logo;
	private Font fuente;
	private Color colorI;
	private TableColumn tcIdent;
	/**
	 * Font for links, table and form widgets; created in the constructor and freed by the group's
	 * dispose listener in init.
	 */
	private Font fuenteForm;
	
	/**
	 * @param parent
	 * @param id
	 */
	public Equipos(Composite parent, int id, documentWrapper docW, Image logo, Font fuente, Color colorI) {
		this.parent = parent;
		this.id = id;
		this.docW = docW;
		this.logo = logo;
		this.fuente = fuente;
		this.colorI = colorI;
		fuenteForm = new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL);
		// init must run here because every other method uses composite, grilla or tcIdent, which
		// only init creates.
		init();
	}
	
	/**
	 * Método para setear las propiedades de los objetos:
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void setPropiedades(int x, int y, int width, int height) {
		// Works only after construction, since composite is created in init.
		composite.setBounds(new Rectangle(x, y, width, height));
	}
	
	/**
	 * @return
	 */
	public Table getEquipos() {
		return grilla;
	}
	
	/**
	 * Método para inicializar el formulario
	 */
	private void init() {
//Grupo------------------------------------------------------------------------				
		composite = new Group(parent, SWT.NONE);
		// Ties the life of fuenteForm to the group, so the font is released when the group is
		// disposed.
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				fuenteForm.dispose();
			}
		});
		composite.setBounds(new Rectangle(x, y, width, height));
		composite.setText("Equipos");
		composite.setFont(fuente);
		// The group stays hidden until load fills it or the form's accept button is pressed.
		composite.setVisible(false);

//Link Modificar---------------------------------------------------------------	
		Link linkModificar = new Link(composite, SWT.NONE);
		linkModificar.setSize(50, 20);
		linkModificar.setLocation(10, 20);
		linkModificar.setText("<a>Modificar</a>");
		linkModificar.setFont(fuenteForm);
		linkModificar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The empty item number is replaced by setForm with the number of the checked row.
				actionForm("", "mod");
			}	
		});

//Link Eliminar----------------------------------------------------------------	
		Link linkEliminar = new Link(composite, SWT.NONE);
		linkEliminar.setSize(50, 20);
		linkEliminar.setLocation(60, 20);
		linkEliminar.setText("<a>Eliminar</a>");
		linkEliminar.setFont(fuenteForm);
		linkEliminar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				eliminar();
			}	
		});

//Grilla-----------------------------------------------------------------------
		grilla = new Table(composite, SWT.BORDER | SWT.CHECK);
		grilla.setBounds(10, 40, 370, 68);
		grilla.setHeaderVisible(true);
		grilla.setLinesVisible(true);
		grilla.setFont(fuenteForm);
		
		//Columnas
		TableColumn tcItem = new TableColumn(grilla, SWT.LEFT);
		tcItem.setText("I");
		tcItem.setWidth(45);
		
		TableColumn tcTipo = new TableColumn(grilla, SWT.LEFT);
		tcTipo.setText("Tipo");
		tcTipo.setWidth(102);
		
		TableColumn tcSigla = new TableColumn(grilla, SWT.LEFT);
		tcSigla.setText("Sigla");
		tcSigla.setWidth(102);
		
		tcIdent = new TableColumn(grilla, SWT.LEFT);
		tcIdent.setText("Identificación");
		tcIdent.setWidth(117);	
		
		//Carga datos del Document Wrapper según el id
		if (id == 2 || id == 4 || id == 5 || id == 7) {
			load();
			composite.setVisible(true);
		}
	}
	
	/**
	 * Método para definir formulario
	 * 
	 * @param numeroItem
	 * @param action
	 */
	public void actionForm(String numeroItem, final String action) {
		//Shell------------------------------------------------------------------------
		final Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(320, 205);
		
		//Centrar ventana
		Util.centraVentana(shell);
		
		shell.setImage(logo);
		shell.setText("Ingrese datos del Equipo");

		//Botón Aceptar----------------------------------------------------------------	
		Button btnAceptar = new Button(shell, SWT.NONE);
		btnAceptar.setSize(80, 25);
		btnAceptar.setLocation(77, 140);
		btnAceptar.setText("Aceptar");
		btnAceptar.setFont(fuenteForm);
		btnAceptar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The group becomes visible even when insertAction rejects the input and the shell
				// stays open.
				composite.setVisible(true);
				insertAction(shell, action);
			}	
		});

		//Botón Cancelar---------------------------------------------------------------	
		Button btnCancelar = new Button(shell, SWT.NONE);
		btnCancelar.setSize(80, 25);
		btnCancelar.setLocation(163, 140);
		btnCancelar.setText("Cancelar");
		btnCancelar.setFont(fuenteForm);
		btnCancelar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}	
		});
		
		//Agrega componentes del formuario
		if (action.equals("agr")) {
			shell.setText("Agregar Equipo");
			form(shell, numeroItem);
			shell.open();
		} 
		else {
			shell.setText("Modificar Equipo");
			
			// Counts checked rows: exactly one opens the filled form; none or several show a
			// warning and dispose the shell without opening it. For example, 3 rows with 2 checked
			// gives k = 2 and the "only one" warning.
			if (grilla.getItemCount() > 0) {
				int k = 0;
				for (int j = 0; j < grilla.getItemCount(); j++) {
					if (grilla.getItem(j).getChecked()) {
						k++;
					}
				}
				
				if (k == 1) {
					//busca el ítem a modificar
					for (int j = 0; j < grilla.getItemCount(); j++) {
						// tbItem keeps the checked row for modificar; the loop stops at the first
						// checked row, which is the only one when k is 1.
						tbItem = grilla.getItem(j);
						
						if (tbItem.getChecked()) {
							form(shell, numeroItem);
							// setForm must follow form, because it writes into the widgets that
							// form creates.
							setForm();
							break;
						}
					}
					
					shell.open();
				}
				else if (k < 1) {
					//MessageBox
					MessageBox mb = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
					mb.setText("Equipos");
					mb.setMessage("Debe seleccionar un Equipo");
					mb.open();
					shell.dispose();
				}
				else if (k > 1) {
					//MessageBox
					MessageBox mb = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
					mb.setText("Equipos");
					mb.setMessage("Debe seleccionar sólo un Equipo");
					mb.open();
					shell.dispose();
				}
			}
			else {
				//MessageBox
				MessageBox mb = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
				mb.setText("Equipos");
				mb.setMessage("Debe seleccionar un Equipo");
				mb.open();				
				shell.dispose();
			}
		}
	}
	
	/**
	 * Método para crear los campos del subformulario
	 * 
	 * @param composite
	 * @param numeroItem
	 */
	private void form(Composite composite, String numeroItem) {
		//Número Item
		nItem = new Campo(composite);
		nItem.setPropiedades(10, 20, 80, 210);
		nItem.setEtiqueta("N\u00b0 Item");
		nItem.setText(numeroItem);
		// The item number is read-only in the form, so it is never edited by hand.
		nItem.setEditable(false);
		nItem.getCaja().setTextLimit(15);
		
		//Tipo Equipo
		tpEquipo = new Lista(composite, Util.getListado("tipo-equipo.properties"));
		tpEquipo.setPropiedades(10, 45, 80, 40);
		tpEquipo.setEtiqueta("Tipo Equipo");
		tpEquipo.getLista().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// glosa is assigned further down in this method, but the listener only fires on a
				// later user selection, by which time it exists.
				glosa.setText("(" + Util.getGlosa(tpEquipo.getText(), "tipo-equipo-glosa.properties", "#") + ")");
			}
		});
		
		//Glosa
		glosa = new Campo(composite, SWT.NONE);
		glosa.setPropiedades(135, 48, 0, 165);
		glosa.setEditable(false);
		// Shows the description for the list's starting selection before the user picks anything.
		glosa.setText("(" + Util.getGlosa(tpEquipo.getText(), "tipo-equipo-glosa.properties", "#") + ")");
		
		//Sigla
		sigla = new Campo(composite);
		sigla.setPropiedades(10, 70, 80, 210);
		sigla.setEtiqueta("Sigla");
		sigla.getCaja().setTextLimit(10);
		
		//Identificación
		identificacion = new Campo(composite);
		identificacion.setPropiedades(10, 95, 80, 210);
		identificacion.setEtiqueta("Identificación");
		identificacion.getCaja().setTextLimit(10);
	}
	
	/**
	 * Método para insertar datos en la grilla
	 * 
	 * @param shell
	 * @param action
	 */
	private void insertAction(Shell shell, String action) {
		// Type, code and identification must all be non-blank after trimming; the item number is
		// not checked.
		if (!tpEquipo.getText().trim().equals("") && 
				!sigla.getText().trim().equals("") && 
				!identificacion.getText().trim().equals("")) {
			
			// Zero means nothing changed, for example when the user answers No in modificar, and
			// then the form stays open with its values.
			int estado = 0;
			
			if (action.equals("agr")) {
				estado = agregar();
				
				if (estado != 0) {
					// Three or more rows narrow the identification column to 99; fewer keep 117.
					// Adding a third row gives a count of 3 and width 99. eliminar and load use
					// the same rule.
					if (grilla.getItemCount() > 2) {
						tcIdent.setWidth(99);
					}
					else {
						tcIdent.setWidth(117);
					}
				}
			}
			else if (action.equals("mod")) {
				estado = modificar(shell);
			}
			
			if (estado != 0) {
				nItem.setText("");
				// The form is cleared and closed before sorting, so grillaSort rebuilds the table
				// only after the edit is done.
				tpEquipo.setSeleccion(0);
				sigla.setText("");
				identificacion.setText("");
				shell.close();
				grillaSort();
			}
		} 
		else {
			MessageBox mb = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
			mb.setText("Equipos");
			mb.setMessage("Debe ingresar todos los datos del Equipo");
			mb.open();
		}
	}
	
	/**
	 * Método para agregar los datos del formulario a la grilla
	 * 
	 * @return
	 */
	private int agregar() {
		TableItem item = new TableItem(grilla, SWT.NONE);
		item.setText(0, nItem.getText());
		item.setText(1, tpEquipo.getText());
		item.setText(2, sigla.getText());
		item.setText(3, identificacion.getText());
		item.setBackground(0, colorI);
		item.setFont(0, fuente);
		
		// Always reports success, so adding a row always closes the form.
		return 1;
	}
	
	/**
	 * Método para modificar los datos modificados del formulario en la grilla
	 * 
	 * @param shell
	 * @return
	 */
	private int modificar(Shell shell) {
		MessageBox mb = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		mb.setText("Modificar");
		mb.setMessage("¿Está seguro de Modificar el Equipo?");
		
		if (mb.open() == SWT.YES) {
			// Writes into the row chosen in actionForm; the confirmation here comes after
			// insertAction has already validated the fields.
			tbItem.setText(0, nItem.getText());
			tbItem.setText(1, tpEquipo.getText());
			tbItem.setText(2, sigla.getText());
			tbItem.setText(3, identificacion.getText());
			
			return 1;			
		}
		
		return 0;
	}
	
	/**
	 * Método para eliminar un ítem de la grilla
	 */
	private void eliminar() {
		int k = 0;
		TableItem tbItem;
		
		if (grilla.getItemCount() > 0) {
			// Walks backwards so that disposing row i does not shift the indexes of rows still to
			// be visited; each checked row gets its own confirmation.
			for (int i = grilla.getItemCount() - 1; i >= 0; i--) {
				tbItem = grilla.getItem(i);
				
				if (tbItem.getChecked()) {
					// k counts checked rows even when the user answers No, so the warning below
					// appears only when no row is checked.
					k++;
					MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					mb.setText("Eliminar");
					mb.setMessage("¿Está seguro de Eliminar el Equipo (Identificación: " + tbItem.getText(3) + ")?");
		          
					if (mb.open() == SWT.YES) {
						tbItem.dispose();
						if (grilla.getItemCount() > 2) {
							tcIdent.setWidth(99);
						}
						else {
							tcIdent.setWidth(117);
						}
					}
				}
			}
		}
		
		if (k == 0) {
			MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			mb.setText("Eliminar");
			mb.setMessage("Debe seleccionar un Equipo");
			mb.open();			
		}
	}
	
	/**
	 * Método para setear los valores de la grilla en el formulario
	 */
	private void setForm() {
		nItem.setText(tbItem.getText(0));
		tpEquipo.setSeleccion(Util.getSelected(tbItem.getText(1), "tipo-equipo.properties"));
		glosa.setText("(" + Util.getGlosa(tpEquipo.getText(), "tipo-equipo-glosa.properties", "#") + ")");
		sigla.setText(tbItem.getText(2));
		identificacion.setText(tbItem.getText(3));
	}
	
	/**
	 * Método para ordenar grilla
	 */
	@SuppressWarnings("unchecked")
	private void grillaSort() {		
		// The result is read as a vector of row vectors of cell strings, one string per column.
		Vector v = Util.grillaBubbleSort(grilla.getItems(), 11, 0, -1);
		
		// With zero or one row the table is left as it is; otherwise every row is recreated, so
		// all check marks are cleared.
		if (v.size() > 1) {
			grilla.removeAll();
			
			for (int i = 0; i < v.size(); i++) {
				TableItem item = new TableItem(grilla, SWT.NULL);
				Vector vTmp = (Vector) v.get(i);
				
				for (int j = 0; j < vTmp.size(); j++) {
					item.setText(j, (String) vTmp.get(j));
					// Column 0 of each rebuilt row gets the same colour and font that agregar and
					// load apply.
					item.setBackground(0, colorI);
					item.setFont(0, fuente);
				}
			}
		}
	}
	
	/**
	 * Método para cargar contenedor
	 */
	@SuppressWarnings("unchecked")
	private void load() {
		// Any failure is printed and shown, and the table keeps the rows loaded so far.
		try {
			// Each child of "Items" gives its "numero-item" attribute to column 0 of every row
			// built from its "Equipos" children.
			if (docW.existContainer("Items")) {
				Enumeration en = docW.getContainer("Items").getItems();
				
				while (en.hasMoreElements()) {
					ContainerItem item = (ContainerItem) en.nextElement();
					
					if (item.existContainer("Equipos")) {
						Properties atrItem = item.getAttributes();
						Enumeration en2 = item.getContainer("Equipos").getItems();
						
						while (en2.hasMoreElements()) {
							ContainerItem item2 = (ContainerItem) en2.nextElement();
							Properties atr = item2.getAttributes();
							
							TableItem tbItem = new TableItem(grilla, SWT.NULL);
							tbItem.setText(0, (String)atrItem.get("numero-item"));
							tbItem.setText(1, (String)atr.get("tipo-equipo"));
							tbItem.setText(2, (String)atr.get("sigla"));
							tbItem.setText(3, (String)atr.get("identificacion"));
							tbItem.setBackground(0, colorI);
							tbItem.setFont(0, fuente);
						}
						
						// The column width is recomputed after each item's rows, so the last item
						// decides the final width.
						if (grilla.getItemCount() > 2) {
							tcIdent.setWidth(99);
						}
						else {
							tcIdent.setWidth(117);
						}
					}
				}
			}			
		}
		catch (Exception e) {
			e.printStackTrace();
			//MessageBox
			MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			mb.setText("Equipos");
			mb.setMessage("Error al cargar los Equipos del documento. Los Equipos no se cargaron completos");
			mb.open();
		}
	}
	
	/**
	 * Método para crear Equipos
	 * 
	 * @param item
	 * @return
	 */
	public DocumentoType.ItemsType.ItemType.EquiposType create(String item) {
		// Returns an object only when at least one row's column 0 equals item exactly, without
		// trimming; for rows "1", "1", "2" and item "2" it holds one entry. Otherwise it returns
		// null.
		ObjectFactory factory = new ObjectFactory();
		
		try {
			//saca de la forma la grilla donde se almacenan los Equipos por ítem
			if (grilla.getItemCount() > 0) {
				DocumentoType.ItemsType.ItemType.EquiposType xmlEquipos = factory.createDocumentoTypeItemsTypeItemTypeEquiposType();
				
				for (int j = 0; j < grilla.getItemCount(); j++) {
					TableItem tbItem = grilla.getItem(j);
					
					if (item.equals(tbItem.getText(0))) {
						DocumentoType.ItemsType.ItemType.EquiposType.EquipoType xmlEquipo = factory.createDocumentoTypeItemsTypeItemTypeEquiposTypeEquipoType();
						// Cell values are trimmed before they go into the schema object.
						xmlEquipo.setTipoEquipo(tbItem.getText(1).trim());
						xmlEquipo.setSigla(tbItem.getText(2).trim());
						xmlEquipo.setIdentificacion(tbItem.getText(3).trim());
						xmlEquipos.getEquipo().add(xmlEquipo);
					}
				}
				
				if (xmlEquipos.getEquipo().size() > 0) {
					return xmlEquipos;						
				}
			}
			
			return null;	
		}
		catch (Exception e) {e.printStackTrace();}
		//MessageBox
		MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
		mb.setText("Equipos");
		mb.setMessage("Error en el ingreso de datos");
		mb.open();
    
		return null;
	}
}
