/*
 * Manages the IMO entries of containers in an SWT group holding a checkable table with container,
 * class and number columns. Rows come in through load, from a ContainerItem, or through the modal
 * form opened by actionForm, which adds with "agr" and otherwise edits the single checked row.
 * create turns the rows of one container into a CntIMOType. The group stays hidden until load runs
 * or a form is accepted. The form fields and the row being edited live in fields shared by
 * actionForm, setForm, insertAction, agregar and modificar, and each form rebuilds them.
 */
package bl.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;

import bl.schema.DocumentoType;
import bl.schema.DocumentoType.ItemsType.ItemType.ContenedoresType.ContenedorType.CntIMOType;
import bl.schema.DocumentoType.ItemsType.ItemType.ContenedoresType.ContenedorType.CntIMOType.CntimoType;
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

public class CntIMO {

	private Composite parent;
	/**
	 * These bounds stay zero and are only read by init, so the group has no size until
	 * setPropiedades is called.
	 */
	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;
	private Group composite;
	private Table grilla;
	private Campo nCont;
	private Campo clase;
	private Campo numero;
	/**
	 * The row being edited: actionForm stores the single checked row here, and setForm and
	 * modificar read and overwrite it.
	 */
	private TableItem tbItem;

	private Image logo;
	private Font fuente;
	private Color colorI;
	private Color colorC;
	
	private TableColumn tcNumero;
	private Font fuenteForm;

	public CntIMO(Composite parent, Image logo, Font fuente, Color colorI, Color colorC) {
		this.parent = parent;
		this.logo = logo;
		this.fuente = fuente;
		this.colorI = colorI;
		this.colorC = colorC;
		// Created before init, which applies this font to the links and the table; the dispose
		// listener in init releases it along with the group.
		this.fuenteForm = new Font(parent.getDisplay(),"Tahoma", 8, SWT.NONE);
		init();
	}

	public void setPropiedades(int x, int y, int width, int height) {
		composite.setBounds(new Rectangle(x, y, width, height));
	}
	
	public Table getCntIMO() {
		return grilla;
	}

	private void init() {
		composite = new Group(parent, SWT.NONE);
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				fuenteForm.dispose();
			}
		});
		composite.setBounds(new Rectangle(x, y, width, height));
		composite.setText("CntIMO");
		composite.setFont(fuente);
		// Hidden until load runs or Aceptar is pressed on a form.
		composite.setVisible(false);

		Link lkModificar = new Link(composite, SWT.NONE);
		lkModificar.setSize(50, 20);
		lkModificar.setLocation(10, 20);
		lkModificar.setText("<a>Modificar</a>");
		lkModificar.setFont(fuenteForm);
		lkModificar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Edit passes an empty container; setForm then fills the container field from the
				// chosen row.
				actionForm("","mod");
			}
		});
		
		Link lkEliminar = new Link(composite, SWT.NONE);
		lkEliminar.setSize(50, 20);
		lkEliminar.setLocation(60, 20);
		lkEliminar.setText("<a>Eliminar</a>");
		lkEliminar.setFont(fuenteForm);
		lkEliminar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				eliminar();
			}
		});
		
		// SWT.CHECK adds a checkbox to each row; modify and delete act on checked rows, not on the
		// selection.
		grilla = new Table(composite, SWT.BORDER | SWT.CHECK);
		grilla.setBounds(10, 40, 360, 68);
		grilla.setHeaderVisible(true);
		grilla.setLinesVisible(true);
		grilla.setFont(fuenteForm);

		final TableColumn cnContenedor = new TableColumn(grilla, SWT.LEFT);
		cnContenedor.setText("C");
		cnContenedor.setWidth(45);

		final TableColumn cnClase = new TableColumn(grilla, SWT.LEFT);
		cnClase.setText("Clase");
		cnClase.setWidth(145);

		// Kept as a field because its width switches between 166 with at most two rows and 148
		// from three rows on.
		tcNumero = new TableColumn(grilla, SWT.LEFT);
		tcNumero.setText("Número");
		tcNumero.setWidth(166);
	}

	/**
	 * Any action other than "agr" is handled as an edit. The form only opens when exactly one row
	 * is checked; otherwise a warning is shown and the unopened shell is disposed.
	 */
	public void actionForm(String contenedor, final String action) {
		final Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(320, 180);
		Util.centraVentana(shell);
		shell.setImage(logo);
		shell.setText("Ingrese datos del CntIMO");

		Button btnAceptar = new Button(shell, SWT.NONE);
		btnAceptar.setSize(80, 25);
		btnAceptar.setLocation(77, 115);
		btnAceptar.setText("Aceptar");
		btnAceptar.setFont(fuenteForm);
		btnAceptar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// The group is shown even if insertAction then rejects the input.
				composite.setVisible(true);
				insertAction(shell,action);
			}
		});

		Button btnCancelar = new Button(shell, SWT.NONE);
		btnCancelar.setSize(80, 25);
		btnCancelar.setLocation(163, 115);
		btnCancelar.setText("Cancelar");
		btnCancelar.setFont(fuenteForm);
		btnCancelar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				shell.close();
			}
		});

		if (action.equals("agr")) {
			shell.setText("Agregar CntIMO");
			form(shell,contenedor);
			shell.open();
		} else {
			shell.setText("Modificar CntIMO");
			// Counts the checked rows: one loads that row into the form, none or an empty table
			// shows "Debe seleccionar un CntIMO", and more than one shows "Debe seleccionar sólo
			// un CntIMO".
			if (grilla.getItemCount() > 0) {
				int i = 0;
				for (int m = 0; m < grilla.getItemCount(); m++) {
					if (grilla.getItem(m).getChecked()) i++;
				}
				if (i == 1) {
					for (int j = 0; j < grilla.getItemCount(); j++) {
						tbItem = grilla.getItem(j);
						if (tbItem.getChecked() == true) {
							form(shell,contenedor);
							setForm();
							break;
						}
					}
					shell.open();
				} else if (i < 1) {
					MessageBox msgbox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
					msgbox.setText("CntIMO");
					msgbox.setMessage("Debe seleccionar un CntIMO");
					msgbox.open();
					shell.dispose();
				} else if (i > 1) {
					MessageBox msgbox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
					msgbox.setText("CntIMO");
					msgbox.setMessage("Debe seleccionar sólo un CntIMO");
					msgbox.open();
					shell.dispose();
				}
			} else {
				MessageBox msgbox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
				msgbox.setText("CntIMO");
				msgbox.setMessage("Debe seleccionar un CntIMO");
				msgbox.open();
				shell.dispose();
			}
		}
	}

	private void form(Composite parent, String contenedor) {
		nCont = new Campo(parent);
		nCont.setPropiedades(10, 20, 80, 210);
		nCont.setEtiqueta("N° Cont.");
		nCont.setText(contenedor);
		// The container number cannot be typed, only given by the caller or by the edited row.
		nCont.setEditable(false);
		// Input limits are 15 characters for the container, 4 for the class and 8 for the number.
		nCont.getCaja().setTextLimit(15);
		
		clase = new Campo(parent);
		clase.setPropiedades(10, 45, 80, 210);
		clase.setEtiqueta("Clase");
		clase.getCaja().setTextLimit(4);
		
		numero = new Campo(parent);
		numero.setPropiedades(10, 70, 80, 210);
		numero.setEtiqueta("Número");
		numero.getCaja().setTextLimit(8);
	}

	private void insertAction(Shell shell, String action) {
		// Only blank-looking input is rejected; values are stored untrimmed and only create trims
		// them.
		if (clase.getText().trim().equals("") || numero.getText().trim().equals("")) {
			MessageBox msgbox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
			msgbox.setText("CntIMO");
			msgbox.setMessage("Debe ingresar todos los datos del CntIMO");
			msgbox.open();
		} else {
			int n = 0;
			if (action.equals("agr")) {
				n = agregar(shell);
				if (n != 0) {
					// Resizes after an add: the third row brings the number column down to 148.
					if (grilla.getItemCount() > 2) tcNumero.setWidth(148);
					else tcNumero.setWidth(166);
				}
			} else if (action.equals("mod")) {
				n = modificar(shell);
			}
			// n is 1 only when a row was added or confirmed changed. Then the fields are cleared,
			// the form closes and the table is re-sorted; on 0 the form stays open for correction.
			if (n != 0) {
				nCont.setText("");
				clase.setText("");
				numero.setText("");
				shell.close();
				grillaSort();
			}
		}
	}

	/**
	 * Returns 1 after appending a row, or 0 if a row already matches the container, class and
	 * number exactly, with a duplicate warning.
	 */
	private int agregar(Shell shell) {
		int i = 0;
		TableItem tbiItem = null;
		for (int j = 0; j < grilla.getItemCount(); j++) {
			tbiItem = grilla.getItem(j);
			if (tbiItem.getText(0).equals(nCont.getText()) && tbiItem.getText(1).equals(clase.getText())
					&& tbiItem.getText(2).equals(numero.getText()) ) {
				i++;
				break;
			}
		}
		if (i == 0) {
			TableItem tbItem = new TableItem(grilla, SWT.NONE);
			tbItem.setText(0, nCont.getText());
			tbItem.setText(1, clase.getText());
			tbItem.setText(2, numero.getText());
			tbItem.setBackground(0, colorC);
			tbItem.setFont(0, fuente);
			return 1;
		} else {
			MessageBox msgbox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
			msgbox.setText("CntIMO");
			msgbox.setMessage("Asignación duplicada. El Contenedor " +
					nCont.getText()+ " ya contiene el CntIMO " + numero.getText());
			msgbox.open();
			return 0;
		}
	}

	private int modificar(Shell shell) {
		int i = 0;
		TableItem tbiItem = null;
		for (int j = 0; j < grilla.getItemCount(); j++) {
			tbiItem = grilla.getItem(j);
			// Checked rows are skipped, so the edited row does not count as a duplicate of itself;
			// as the form is modal and opens with one checked row, only that row is skipped.
			if (tbiItem.getChecked() == false && tbiItem.getText(0).equals(nCont.getText())
					&& tbiItem.getText(1).equals(clase.getText()) && tbiItem.getText(2).equals(numero.getText())) {
				i++;
				break;
			}
		}
		if (i == 0) {
			MessageBox msgbox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			msgbox.setText("Modificar");
			msgbox.setMessage("¿Está seguro de Modificar el CntIMO?");
			// Only a Yes writes the form back into tbItem; No, like a duplicate, returns 0 and the
			// form stays open.
			if (msgbox.open() == SWT.YES) {
				tbItem.setText(0, nCont.getText());
				tbItem.setText(1, clase.getText());
				tbItem.setText(2, numero.getText());
				return 1;
			}
		} else {
			MessageBox msgbox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
			msgbox.setText("CntIMO");
			msgbox.setMessage("Asignación duplicada. El Contenedor " +
					nCont.getText()+ " ya contiene el CntIMO " + numero.getText());
			msgbox.open();
		}
		return 0;
	}
	
	private void eliminar() {
		int i = 0;
		if (grilla.getItemCount() > 0) {
			// Walks backwards so that disposing a row does not shift the indices still to be
			// visited. Each checked row gets its own confirmation, and i counts checked rows, so
			// declining them all shows no warning.
			for (int j = grilla.getItemCount() - 1; j >= 0; j--) {
				final TableItem tbItem = grilla.getItem(j);
				if (tbItem.getChecked()) {
					i++;
					MessageBox msgbox = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					msgbox.setText("CntIMO");
					msgbox.setMessage("¿Está seguro de Eliminar el CntIMO (Número: " + tbItem.getText(2) + ")?");
					if (msgbox.open() == SWT.YES) {
						tbItem.dispose();
						// Resized after each deletion: going from three rows to two restores 166.
						if (grilla.getItemCount() < 3) tcNumero.setWidth(166);
						else tcNumero.setWidth(148);
					}
				}
			}
		}
		if (i == 0) {
			MessageBox msgbox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			msgbox.setText("CntIMO");
			msgbox.setMessage("Debe seleccionar un CntIMO");
			msgbox.open();
		}
	}
	
	private void setForm(){
		nCont.setText(tbItem.getText(0));
		clase.setText(tbItem.getText(1));
		numero.setText(tbItem.getText(2));
	}
	
	private void grillaSort(){
		// The result is a Vector of rows, each a Vector of cell strings, as the casts below rely
		// on. With one row or none, the table is left as it is.
		Vector rs = Util.grillaBubbleSort(grilla.getItems(),11,0,-1);	
		if (rs.size() > 1) {
			// Rebuilding recreates every row, so check marks are not carried over and all rebuilt
			// rows come back unchecked.
			grilla.removeAll();
			for (int i = 0; i < rs.size(); i++) {
				TableItem tbItem = new TableItem(grilla, SWT.NONE);
				tbItem.setBackground(0, colorC);
				tbItem.setFont(0, fuente);
				Vector ts = (Vector)rs.get(i);
				for (int j = 0; j < ts.size(); j++) {
					tbItem.setText(j,(String)ts.get(j));
				}
			}			
		}
	}
	
	/**
	 * Appends rows without clearing the table: one per item of the "CntIMO" child container,
	 * taking "clase-imo" and "numero-imo" and using contenedor for the first column. Any exception
	 * is printed and ignored, and rows added before it remain.
	 */
	public void load(ContainerItem cnt, String contenedor){

		composite.setVisible(true);
		try{
			if (cnt.existContainer("CntIMO")){
				Enumeration en = cnt.getContainer("CntIMO").getItems();
				while (en.hasMoreElements()) {
					ContainerItem cImo =(ContainerItem)en.nextElement();
					Properties imo = cImo.getAttributes();
					TableItem tbItem = new TableItem(grilla, SWT.NONE);
					tbItem.setText(0,contenedor);
					tbItem.setText(1,(String)imo.get("clase-imo"));
					tbItem.setText(2,(String)imo.get("numero-imo"));
					tbItem.setBackground(0, colorC);
					tbItem.setFont(0, fuente);						
					// Resized per row, so the final width follows the total row count, previous
					// rows included.
					if (grilla.getItemCount() < 3) tcNumero.setWidth(166);
					else tcNumero.setWidth(148);
			    }
			}
		}catch(  Exception e ){
			e.printStackTrace();
		}									
	}
	
	/**
	 * Collects the rows whose first column equals contenedor, trimming class and number. Returns
	 * null when the table is empty or no row matches. On an exception it shows an error box and
	 * also returns null.
	 */
	public CntIMOType create(String contenedor) {
		ObjectFactory objectFactory = new ObjectFactory();
		try {
			if (grilla.getItemCount() > 0) {
				CntIMOType cntIMO = objectFactory.createDocumentoTypeItemsTypeItemTypeContenedoresTypeContenedorTypeCntIMOType();
				for (int j = 0; j < grilla.getItemCount(); j++) {
					TableItem tbItem = grilla.getItem(j);
					if (contenedor.equals(tbItem.getText(0))) {
						CntimoType cimo = objectFactory.createDocumentoTypeItemsTypeItemTypeContenedoresTypeContenedorTypeCntIMOTypeCntimoType();
						cimo.setClaseImo(tbItem.getText(1).trim());
						cimo.setNumeroImo(tbItem.getText(2).trim());
						cntIMO.getCntimo().add(cimo);
					}
				}
				if (cntIMO.getCntimo().size() > 0) return cntIMO;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox msgbox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			msgbox.setText("CntIMO");
			msgbox.setMessage("Error en el ingreso de datos");
			msgbox.open();
		}
		return null;
	}

}
