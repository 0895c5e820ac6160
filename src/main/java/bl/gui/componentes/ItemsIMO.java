/*
 * Shows a titled group box holding a checkable three-column table of IMO entries (item number,
 * class, number), with links to modify or delete checked rows, and turns the rows back into schema
 * objects. The constructor builds every widget through init, which for some id values also fills
 * the table from the document wrapper and makes the group visible. actionForm opens a modal dialog
 * whose Aceptar button runs insertAction, which adds a row via agregar or rewrites the row saved
 * in tbItem via modificar, then clears the fields and re-sorts. create later collects the rows for
 * one item number.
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

public class ItemsIMO {
	
	private Composite parent;
	/**
	 * Initial group bounds, all zero and read only by init, so the group has no visible size until
	 * setPropiedades is called.
	 */
	private int x=0;
	private int y=0;
	private int width=0;
	private int height=0;
	private int id;
	private documentWrapper docW;
	private Group composite;
	private Table grilla;
	private Campo nItem;
	private Campo clase;		
	private Campo numero;
	/**
	 * Row chosen in actionForm for modification; setForm reads it and modificar writes to it, so
	 * it must be set before either runs.
	 */
	private TableItem tbItem;
	private Image logo;
	private Font fuente;
	private Color colorI;
	private TableColumn tcNumero;
	private Font fuenteForm;
		
	public ItemsIMO(Composite parent,int id,documentWrapper docW,Image logo,Font fuente,Color colorI) {
		this.parent = parent;
		this.id = id;
		this.docW = docW;
		this.logo = logo;
		this.fuente = fuente;
		this.colorI = colorI;
		// The constructor creates this font, and init disposes it when the group is disposed.
		this.fuenteForm = new Font(parent.getDisplay(), "Tahoma", 8, SWT.NONE);				
		this.init();
	}
	
	public void setPropiedades(int posX,int posY,int ancho,int alto) {
		composite.setBounds(new Rectangle(posX, posY, ancho, alto));	
	}
	
	public Table getItemsIMO() { return grilla; }
		
	private void init()	{
				
		composite = new Group(parent, SWT.NONE);
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				fuenteForm.dispose();
			}
		});
		composite.setBounds(new Rectangle(x, y,width, height));
		composite.setText("Items IMO");
		composite.setFont(fuente);
		composite.setVisible(false);
		
		final Link link = new Link(composite, SWT.NONE);
		link.setSize(50, 20);
		link.setLocation(10, 20);
		link.setText("<a>Modificar</a>");		
		link.setFont(fuenteForm);		
		link.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) { actionForm("", "mod"); }
		});
		
		final Link del = new Link(composite, SWT.NONE); 
		del.setSize(50, 20);
		del.setLocation(60, 20);
		del.setText("<a>Eliminar</a>");
		del.setFont(fuenteForm);		
		del.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) { eliminar(); }
		});		
		
		// SWT.CHECK gives each row a checkbox; the checked state, not the selection, decides which
		// rows are modified or deleted.
		grilla = new Table(composite, SWT.BORDER | SWT.CHECK);		
		grilla.setBounds(10, 40, 370, 68);
		grilla.setHeaderVisible(true);
		grilla.setLinesVisible(true);		
		grilla.setFont(fuenteForm);
		
		TableColumn tcItem = new TableColumn(grilla, SWT.LEFT);
		tcItem.setText("I");
		tcItem.setWidth(45);
		
		TableColumn tcClase = new TableColumn(grilla, SWT.LEFT);
		tcClase.setText("Clase");
		tcClase.setWidth(152);
		
		tcNumero = new TableColumn(grilla, SWT.LEFT);
		tcNumero.setText("N\u00FAmero");
		tcNumero.setWidth(169);		
		
		// Only these id values load existing data and show the group at start; for other ids it
		// stays hidden until a dialog's Aceptar makes it visible.
		if (this.id == 2 || this.id == 4 || this.id == 5 || this.id == 7) { 
			this.load();
			composite.setVisible(true);
		}		
	}
	
	/**
	 * An action of "agr" opens an add dialog with numeroItem prefilled. Any other action goes down
	 * the modify path, which needs exactly one checked row. With zero rows, none checked or
	 * several checked, it shows a warning and disposes the unopened shell.
	 */
	public void actionForm(String numeroItem, final String action) {
		final Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(320,180);
		Util.centraVentana(shell);
		shell.setImage(logo);
		shell.setText("Ingrese datos del Item IMO");
				
		final Button aceptarButton = new Button(shell, SWT.NONE);
		aceptarButton.setSize(80,25);
		aceptarButton.setLocation(77,115);
		aceptarButton.setText("Aceptar");		
		aceptarButton.setFont(fuenteForm);		
		aceptarButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {				
				// The group is shown before the input is checked, so it becomes visible even if
				// the entry is then rejected.
				composite.setVisible(true);
				insertAction(shell, action);												
			}			
		});
		
		final Button cancelarButton = new Button(shell, SWT.NONE); 		
		cancelarButton.setSize(80,25);
		cancelarButton.setLocation(163,115);
		cancelarButton.setText("Cancelar");
		cancelarButton.setFont(fuenteForm);		
		cancelarButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) { shell.close(); }
		});
		
		if (action.equals("agr")) {
			shell.setText("Agregar Item IMO");
			form(shell, numeroItem);
			shell.open();
		}
		else {
			shell.setText("Modificar Item IMO");
			if (this.grilla.getItemCount() > 0) {
				int cantSeleccionados = 0;
				for (int idx=0; idx< this.grilla.getItemCount(); idx++) {
					if (this.grilla.getItem(idx).getChecked()) { cantSeleccionados += 1; }
				}				
				if (cantSeleccionados == 1) {
					for (int idx=0; idx<this.grilla.getItemCount(); idx++) {
						tbItem = this.grilla.getItem(idx);
						if (tbItem.getChecked()) {
							// numeroItem is passed to form, but setForm then replaces all three
							// fields with the checked row's values.
							form(shell, numeroItem);
							setForm();
							break;
						}
					}					
					shell.open();					
				}
				else { 
					if (cantSeleccionados < 1) {						
						MessageBox messageBox = new MessageBox(shell,SWT.ICON_WARNING|SWT.YES);
						messageBox.setText("Items IMO");
						messageBox.setMessage("Debe seleccionar un Item IMO");						
						messageBox.open();												
						shell.dispose();
					}
					else {
						if (cantSeleccionados > 1) {						
							MessageBox messageBox = new MessageBox(shell,SWT.ICON_WARNING|SWT.YES);
							messageBox.setText("Items IMO");
							messageBox.setMessage("Debe seleccionar s\u00F3lo un Item IMO");						
							messageBox.open();												
							shell.dispose();
						}
					}
				}
			}
			else {						
				MessageBox messageBox = new MessageBox(shell,SWT.ICON_WARNING|SWT.YES);
				messageBox.setText("Items IMO");
				messageBox.setMessage("Debe seleccionar un Item IMO");						
				messageBox.open();
				shell.dispose();
			}				
		}		
	}
	
	/**
	 * Each call creates new Campo fields on the given shell and stores them in nItem, clase and
	 * numero, replacing those from any earlier dialog. The item number field is read-only, so it
	 * keeps the value passed in.
	 */
	private void form(Composite comp, String numeroItem) {
				
		nItem = new Campo( comp ); 
		nItem.setPropiedades(10, 20, 80, 210);
		nItem.setEtiqueta("N\u00B0 Item");
		nItem.setText(numeroItem);
		nItem.setEditable(false);
		nItem.getCaja().setTextLimit(15);
		
		clase = new Campo( comp ); 
		clase.setPropiedades(10, 45, 80, 210);		
		clase.setEtiqueta("Clase");		
		clase.getCaja().setTextLimit(4);
		
		numero = new Campo( comp ); 
		numero.setPropiedades(10, 70, 80, 210);		
		numero.setEtiqueta("N\u00FAmero");		
		numero.getCaja().setTextLimit(8);		
	}
	
	private void insertAction(Shell shell, String action) {
		// Only the número field is tested for emptiness; an empty clase is accepted.
		if (!this.numero.getText().trim().equals("")) {
			int resultado = 0;
			
			if (action.equals("agr")) {
				resultado = this.agregar();
				if (resultado != 0) {
					// Once the table holds more than two rows, the number column is narrowed from
					// 169 to 151; agregar, eliminar and load apply the same rule.
					if (this.grilla.getItemCount() > 2) { this.tcNumero.setWidth(151); }
					else { this.tcNumero.setWidth(169); }
				}
			}				 
			else {
				if (action.equals("mod")) { resultado = this.modificar(shell); }
			}
					
			// A result of zero (the user said No in modificar) leaves the dialog open with its
			// input intact.
			if (resultado != 0) {
				this.nItem.setText("");
				this.clase.setText("");
				this.numero.setText("");				
				shell.close();
				this.grillaSort();
			}
		}
		else {
			MessageBox messageBox = new MessageBox(shell,SWT.ICON_WARNING|SWT.YES);
			messageBox.setText("Items IMO");
			messageBox.setMessage("Debe ingresar todos los datos del Item IMO");
			messageBox.open();
		}		
	}
		
	/**
	 * Appends the dialog values as a new row and always returns 1. The first column gets the
	 * constructor's colour and font so it matches loaded rows.
	 */
	private int agregar() {	
		TableItem tbItemImo = new TableItem(grilla,SWT.NONE);
		tbItemImo.setText(0,nItem.getText());
		tbItemImo.setText(1,clase.getText());
		tbItemImo.setText(2,numero.getText());		
		tbItemImo.setBackground(0, this.colorI);
		tbItemImo.setFont(0, this.fuente);
		return 1;
	}
	
	/**
	 * Asks for confirmation and only then overwrites the three cells of tbItem; it returns 1 on
	 * Yes and 0 otherwise.
	 */
	private int modificar(Shell shell) {		
		MessageBox messageBox = new MessageBox(shell,SWT.ICON_QUESTION|SWT.YES|SWT.NO);
		messageBox.setText("Modificar");
		messageBox.setMessage("\u00BFEst\u00E1 seguro de Modificar el Item IMO?");		
		if (messageBox.open() == SWT.YES) {			
			this.tbItem.setText(0, this.nItem.getText());
			this.tbItem.setText(1, this.clase.getText());
			this.tbItem.setText(2, this.numero.getText());
			return 1;
		}
		return 0;
	}
	
	private void eliminar() {
		int cantEliminados = 0;
		
		if (grilla.getItemCount() > 0) {	
			// Walks from the last row down, so disposing a row does not shift the indices of rows
			// still to be visited.
			for (int idx=this.grilla.getItemCount()-1; idx >= 0; idx--) {
				TableItem tb = this.grilla.getItem(idx);
				if (tb.getChecked()) {
					// Counted before confirmation, so answering No to every prompt still avoids
					// the "select an item" warning; that warning appears only when no row was
					// checked.
					cantEliminados += 1;
					MessageBox messageBox = new MessageBox(this.parent.getShell(),SWT.ICON_QUESTION|SWT.YES|SWT.NO);
					messageBox.setText("Eliminar");
					messageBox.setMessage("\u00BFEst\u00E1 seguro de Eliminar el Item IMO (N\u00FAmero: "+tb.getText(2)+")?");		
					if (messageBox.open() == SWT.YES) {
						tb.dispose();
						if (this.grilla.getItemCount() > 2) { this.tcNumero.setWidth(151); }
						else { this.tcNumero.setWidth(169); }						
					}
				}				
			}
		}
		
		if (cantEliminados == 0) {
			MessageBox messageBox = new MessageBox(this.parent.getShell(),SWT.ICON_WARNING|SWT.YES);
			messageBox.setText("Eliminar");
			messageBox.setMessage("Debe seleccionar un Item IMO");
			messageBox.open();
		}
	}
	
	private void setForm() {
		this.nItem.setText(this.tbItem.getText(0));
		this.clase.setText(this.tbItem.getText(1));
		this.numero.setText(this.tbItem.getText(2));
	}
	
	/**
	 * When the sorted result has more than one entry, the table is cleared and rebuilt from it.
	 * The rebuilt rows come back unchecked, and tbItem no longer refers to a live row.
	 */
	private void grillaSort() {		
		Vector vClave = Util.grillaBubbleSort(this.grilla.getItems(), 11, 0, -1);
		if (vClave.size() > 1) {			
			this.grilla.removeAll();			
			for (int idx=0; idx<vClave.size(); idx++) {
				TableItem item = new TableItem (this.grilla, SWT.NONE);
				Vector vData = (Vector) vClave.get(idx);
				for (int idx2=0; idx2<vData.size(); idx2++) {
					// Each element of vData is the text for one column, and the first-column style
					// is reapplied on every pass.
					item.setText(idx2, (String) vData.get(idx2));
					item.setBackground(0, this.colorI);
					item.setFont(0, this.fuente);
				}
			}
		}
	}
	
	/**
	 * For each entry in the "Items" container that has an "ItemsIMO" child, adds one row per IMO
	 * entry. The row's item number comes from the parent entry's "numero-item" attribute, and
	 * class and number come from the child's attributes. Any exception is printed and swallowed,
	 * which keeps the rows added so far.
	 */
	private void load() {
		try {
			if (this.docW.existContainer("Items")) {
				Enumeration eItems = this.docW.getContainer("Items").getItems();
				while (eItems.hasMoreElements()) {
					ContainerItem item = (ContainerItem) eItems.nextElement();					
					if (item.existContainer("ItemsIMO")) {
						Properties pItem = item.getAttributes();						
						Enumeration eItemsIMO = item.getContainer("ItemsIMO").getItems();						
						while (eItemsIMO.hasMoreElements()) {
							Properties pItemIMO = ((ContainerItem)eItemsIMO.nextElement()).getAttributes();														
							TableItem tb = new TableItem(this.grilla,SWT.NONE);
							tb.setText(0, (String) pItem.get("numero-item"));
							tb.setText(1, (String) pItemIMO.get("clase-imo"));
							tb.setText(2, (String) pItemIMO.get("numero-imo"));							
							tb.setBackground(0, this.colorI);
							tb.setFont(0, this.fuente);
						}
						if (this.grilla.getItemCount() > 2) { this.tcNumero.setWidth(151); }
						else { this.tcNumero.setWidth(169); }
					}
				}				
			}
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}
	
	/**
	 * Builds an ItemsIMOType from the rows whose first column equals numeroItem, with class and
	 * number trimmed. It returns null when the table is empty, when no row matches, or when an
	 * exception occurs; a null numeroItem raises that exception in equals. On an exception an
	 * error dialog is also shown.
	 */
	public DocumentoType.ItemsType.ItemType.ItemsIMOType create(String numeroItem) {
		
		ObjectFactory factory = new ObjectFactory();
		DocumentoType.ItemsType.ItemType.ItemsIMOType itemsIMOType = null;
						
		try	{			
			if (this.grilla.getItemCount() > 0) {				
				itemsIMOType = factory.createDocumentoTypeItemsTypeItemTypeItemsIMOType();				
				for (int idx=0; idx<this.grilla.getItemCount(); idx++) {
					TableItem tbItemImo = this.grilla.getItem(idx);					
					if (numeroItem.equals(tbItemImo.getText(0))) {						
						DocumentoType.ItemsType.ItemType.ItemsIMOType.ItemimoType itemimoType = factory.createDocumentoTypeItemsTypeItemTypeItemsIMOTypeItemimoType();						
						itemimoType.setClaseImo(tbItemImo.getText(1).trim());
						itemimoType.setNumeroImo(tbItemImo.getText(2).trim());												
						itemsIMOType.getItemimo().add(itemimoType);						
					}
				}
			}
			// The container is created as soon as any row exists, so it is dropped here when no
			// row matched, so that callers receive null rather than an empty list.
			if (itemsIMOType != null && itemsIMOType.getItemimo().size() <= 0) { itemsIMOType = null; }
		}			
		catch (Exception ex) {
			ex.printStackTrace();
			MessageBox messageBox = new MessageBox(parent.getShell(),SWT.ICON_ERROR|SWT.YES);
			messageBox.setText("ItemsIMO");
			messageBox.setMessage("Error en el ingreso de datos");
			messageBox.open();
			itemsIMOType = null;
		}
		
		return itemsIMOType;
	}
}
