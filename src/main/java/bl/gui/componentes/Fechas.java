/*
 * Builds an SWT group of four document dates and turns them into the document's Fechas list. The
 * constructor lays out a presentation label preset to the current date and three text fields
 * (emission, loading, departure), each with a calendar button that goes through getCalendario.
 * Whether those fields are editable, and whether they are first filled from docW, depends on id.
 * load(documentWrapper) can later fill the loading and departure dates and lock their buttons.
 * create validates the fields in a fixed order, writes FPRES, FEM, FEMB and an optional FZARPE
 * entry into documento, and returns 1 on success or 0 on failure.
 */
package bl.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bl.schema.Documento;
import bl.schema.DocumentoType;
import bl.schema.ObjectFactory;

import java.util.Enumeration;
import java.util.Properties;

import galrivel.util.Campo;
import galrivel.util.SWTCalendarDialog;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

public class Fechas {
	private Composite parent;
	private Group comp;

	/**
	 * Initial group bounds are all zero, so the group has no size until setPropiedades is called.
	 */
	private int x = 0;
	private int y = 0;
	private int ancho = 0;
	private int alto = 0;

	private Campo fcEmision;
	/**
	 * The presentation date is a Label, not a Campo, so the user cannot type into it; it holds the
	 * current date or, for id 7, the stored FPRES value.
	 */
	private Label fcPresentacion;
	private Campo fcEmbarque;
	private Campo fcZarpe;

	private Documento documento;
	private int id;
	private documentWrapper docW;
	private Image logo;
	private Font fuente;
	private String estadoDoc;

	/**
	 * These two buttons are kept as fields, unlike the emission button, so load(documentWrapper)
	 * can disable them and create can re-enable b_fcemb.
	 */
	private Button b_fcemb;
	private Button b_fczarpe;

	/**
	 * 
	 * @param parent
	 * @param documento
	 *            Documento Raiz
	 * @param id
	 *            Identidad de Usuario
	 * @param docW
	 *            Documento XML
	 */
	public Fechas(Composite parent, Documento documento, int id,
			documentWrapper docW, Image logo, Font fuente, String estadoDoc) {
		this.parent = parent;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
		this.logo = logo;
		this.fuente = fuente;
		this.estadoDoc = estadoDoc;
		init();
	}

	/**
	 * Replaces the zero bounds set in init; call it after construction to place and size the
	 * group.
	 */
	public void setPropiedades(int pos_x, int pos_y, int size_w, int size_h) {
		comp.setBounds(new Rectangle(pos_x, pos_y, size_w, size_h));
	}

	private void init() {
		// Librería principal
		comp = new Group(this.parent, SWT.NONE);
		comp.setBounds(new Rectangle(x, y, ancho, alto));
		comp.setText("Fechas");
		comp.setFont(fuente);

		// Fecha de Presentación del Mensaje
		Label etqfcpres = new Label(comp, SWT.NONE);
		etqfcpres.setBounds(10, 25, 40, 15);
		etqfcpres.setText("Presen.:");
		etqfcpres.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NONE));

		fcPresentacion = new Label(comp, SWT.NONE);
		fcPresentacion.setBounds(55, 25, 110, 15);
		fcPresentacion.setText(SWTCalendarDialog.getActualDate());
		fcPresentacion.setForeground(new Color(comp.getDisplay(), 0, 0, 250));
		fcPresentacion.setFont(new Font(parent.getDisplay(), "Tahoma", 8,
				SWT.NONE));

		// Fecha de emisión del documento
		fcEmision = new Campo(comp);
		fcEmision.setPropiedades(10, 50, 40, 110);
		fcEmision.setEtiqueta("Emisión");
		// The emission, loading and departure fields are editable only for id 2, 4, 5 or 7. The
		// calendar buttons stay enabled for every id, and picking a date through them makes the
		// field editable.
		if (!(id == 2 || id == 4 || id == 5 || id == 7))
			fcEmision.setEditable(false);
		// Ten characters fit the dd-MM-yyyy form that create requires for emission, while loading
		// and departure allow sixteen for dd-MM-yyyy HH:mm.
		fcEmision.getCaja().setTextLimit(10);

		Button b_fcemision = new Button(comp, SWT.NONE);
		b_fcemision.setSize(20, 20);
		b_fcemision.setLocation(163, 47);
		b_fcemision.setImage(new Image(parent.getDisplay(),
				"src/img/calendar3.jpg"));
		b_fcemision.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				getCalendario(1);
			}
		});

		// Fecha de embarque de las mercancías
		fcEmbarque = new Campo(comp);
		fcEmbarque.setPropiedades(210, 25, 40, 110);
		fcEmbarque.setEtiqueta("Emb.");
		fcEmbarque.getCaja().setTextLimit(16);
		if (!(id == 2 || id == 4 || id == 5 || id == 7))
			fcEmbarque.setEditable(false);

		b_fcemb = new Button(comp, SWT.NONE);
		b_fcemb.setSize(20, 20);
		b_fcemb.setLocation(363, 22);
		b_fcemb.setImage(new Image(parent.getDisplay(),
				"src/img/calendar3.jpg"));
		b_fcemb.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				getCalendario(2);
			}
		});

		// Fecha de Zarpe
		fcZarpe = new Campo(comp);
		fcZarpe.setPropiedades(210, 50, 40, 110);
		fcZarpe.setEtiqueta("Zarpe");
		fcZarpe.getCaja().setTextLimit(16);
		if (!(id == 2 || id == 4 || id == 5 || id == 7))
			fcZarpe.setEditable(false);

		b_fczarpe = new Button(comp, SWT.NONE);
		b_fczarpe.setSize(20, 20);
		b_fczarpe.setLocation(363, 47);
		b_fczarpe.setImage(new Image(parent.getDisplay(),
				"src/img/calendar3.jpg"));
		b_fczarpe.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				getCalendario(3);
			}
		});

		// Stored dates are loaded only for the same ids that make the fields editable, and only
		// after every widget exists, so load can write into them.
		if (id == 2 || id == 4 || id == 5 || id == 7) {
			load();
		}
	}

	/**
	 * Obtener calendario para ingresar fecha a través del evento del Botón
	 * 
	 * @param campo
	 *            id del campo; 1->emisión; 2->embarque; 3->zarpe
	 * 
	 */
	private void getCalendario(int campo) {
		// The dialog opens on the field's current text when the field has any, so re-picking
		// starts from the existing date.
		SWTCalendarDialog scd = new SWTCalendarDialog(comp);
		switch (campo) {
		case 1:
			if (!fcEmision.getText().equals(""))
				scd.setFecha(fcEmision.getText());
			break;
		case 2:
			if (!fcEmbarque.getText().equals(""))
				scd.setFecha(fcEmbarque.getText());
			break;
		case 3:
			if (!fcZarpe.getText().equals(""))
				scd.setFecha(fcZarpe.getText());
			break;
		default:
			break;
		}
		scd.open();
		// A null calendar result leaves every field unchanged.
		if (scd.getCalendar() != null) {
			if (campo == 1) {
				// Only the emission date is checked against the presentation label here. When
				// isFechaMayor(chosen, presentation) is false, the date is rejected with a warning
				// and the field keeps its old text.
				if (Util.isFechaMayor(scd.getCalendar(),
						this.fcPresentacion.getText())) {
					fcEmision.setEditable(true);
					// Only the first 10 characters are kept, which is the dd-MM-yyyy part that
					// create validates; loading and departure take the full dialog text.
					fcEmision.setText(scd.getCalendar().substring(0, 10));
				} else {
					MessageBox msb = new MessageBox(this.parent.getShell(),
							SWT.ICON_WARNING | SWT.OK);
					msb.setText("Fechas");
					msb
							.setMessage("La Fecha de Emisión "
									+ "debe ser MENOR que "
									+ "la Fecha de Presentación");
					msb.open();
				}
			} else if (campo == 2) {
				fcEmbarque.setEditable(true);
				fcEmbarque.setText(scd.getCalendar());
			} else {
				fcZarpe.setEditable(true);
				fcZarpe.setText(scd.getCalendar());
			}
		}
	}

	/**
	 * Reads the Fechas container of docW and copies the FEM, FZARPE and FEMB values into the
	 * fields, cutting any value longer than 16 characters to its first 16. For example, a
	 * 19-character value keeps characters 0 to 15. Items with other names are ignored, and a later
	 * item with the same name overwrites an earlier one.
	 */
	private void load() {
		try {
			// Detalle de cada item que se presenta en el mensaje
			if (docW.existContainer("Fechas")) {
				// obtengo las propiedades del containerItems
				Enumeration items = docW.getContainer("Fechas").getItems();
				while (items.hasMoreElements()) {
					Properties props = ((ContainerItem) items.nextElement())
							.getAttributes();
					if (props.get("nombre").equals("FEM")) {
						if (props.get("valor").toString().length() > 16)
							fcEmision.setText(props.get("valor")
									.toString().substring(0, 16));
						else
							fcEmision.setText((String) props.get("valor"));
					}
					if (props.get("nombre").equals("FZARPE")) {
						if (props.get("valor").toString().length() > 16)
							fcZarpe.setText(props.get("valor")
									.toString().substring(0, 16));
						else
							fcZarpe.setText((String) props.get("valor"));
					}
					if (props.get("nombre").equals("FEMB")) {
						if (props.get("valor").toString().length() > 16)
							fcEmbarque.setText(props.get("valor")
									.toString().substring(0, 16));
						else
							fcEmbarque.setText((String) props.get("valor"));
					}
					// FPRES replaces the current-date label only when id is 7 and the trimmed
					// estadoDoc does not begin with REC. The name test comes first, so estadoDoc
					// is read only for FPRES items.
					if (props.get("nombre").equals("FPRES")  
						&& id == 7 && !estadoDoc.trim().substring(0,3).equals("REC")) {
						if (props.get("valor").toString().length() > 16)
							fcPresentacion.setText(props.get("valor").toString()
									.substring(0, 16));
						else
							fcPresentacion.setText((String) props.get("valor"));
					}
				}
			}
		} catch (Exception ee) {
			// Any exception stops reading the remaining items and is only printed; fields set
			// before it keep their values.
			ee.printStackTrace();
		}
	}

	/**
	 * Loads only departure and loading dates from docW and disables their calendar buttons.
	 * Editability of the fields is not changed.
	 */
	public void load(documentWrapper docW) {
		// Reads the wrapper passed in, not the docW field given to the constructor.
		try {
			// Detalle de cada item que se presenta en el mensaje
			if (docW.existContainer("Fechas")) {
				// obtengo las propiedades del containerItems
				Enumeration items = docW.getContainer("Fechas").getItems();
				while (items.hasMoreElements()) {
					Properties props = ((ContainerItem) items.nextElement())
							.getAttributes();
					if (props.get("nombre").equals("FZARPE")) {
						if (props.get("valor").toString().length() > 16)
							fcZarpe.setText(props.get("valor")
									.toString().substring(0, 16));
						else
							fcZarpe.setText((String) props.get("valor"));
						// A loaded date locks its calendar button; create re-enables the loading
						// button when its date fails validation.
						b_fczarpe.setEnabled(false);
					}
					if (props.get("nombre").equals("FEMB")) {
						if (props.get("valor").toString().length() > 16)
							fcEmbarque.setText(props.get("valor")
									.toString().substring(0, 16));
						else
							fcEmbarque.setText((String) props.get("valor"));
						b_fcemb.setEnabled(false);
					}
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Valida las fechas ingresadas y crea el contenedor de fechas del
	 * documento.
	 * 
	 * @return 1 si se creó el contenedor, 0 en caso de error
	 */
	public int create() {
		// Builds the list only from the widgets' current text; nothing is written to documento
		// unless every check passes.
		ObjectFactory objectFactory = new ObjectFactory();
		int estado = 0;
		boolean found = false;
		int erroCode = 0;
		try {
			DocumentoType.FechasType fechas = objectFactory
					.createDocumentoTypeFechasType();
			// The loop runs once and serves as a breakable block. Each failed check sets erroCode
			// and breaks, and the success path breaks after storing the list.
			while (true) { // inicio del find
				// Fecha de Presentión del Mensaje (OBLIGATORIA)
				// seteo del valor de la fecha
				if (this.fcPresentacion.getText().trim().equals("")) {
					erroCode = 3;
					break;
				}
				// Fecha de emisión (DOCUMENTO)
				if (!this.fcEmision.getText().trim().equals("")) {
					// valido la fecha del documento
					if (!Util.isFechaValida(
							this.fcEmision.getText().trim(), "dd-MM-yyyy")) {
						// Error de fecha inválida
						erroCode = 4;
						break;
					}
					if (!Util.isFechaMayor(this.fcEmision.getText(),
							this.fcPresentacion.getText())) {
						erroCode = 2;
						break;
					}
	
					// Fecha de Presentación del Documento
					DocumentoType.FechasType.FechaType fcpresentacion = objectFactory
							.createDocumentoTypeFechasTypeFechaType();
					// seteo el nombre del campo
					fcpresentacion.setNombre("FPRES");
					// seteo del valor de la fecha
					if (!Util.isFechaValida(
							this.fcPresentacion.getText(), "dd-MM-yyyy HH:mm")) {
						// Error de fecha inválida
						erroCode = 1;
						break;
					}
					fcpresentacion.setValor(this.fcPresentacion.getText()
							.trim());
					fechas.getFecha().add(fcpresentacion);
				}
	
				// Fecha de emisión (DOCUMENTO)
				if (this.fcEmision.getText().trim().equals("")) {
					erroCode = 5;
					break;
				}		
				// Emission is checked for format again here; when it is non-empty it has already
				// passed the same test above.
				DocumentoType.FechasType.FechaType emision = objectFactory
						.createDocumentoTypeFechasTypeFechaType();
				// seteo el nombre del campo
				emision.setNombre("FEM");
				// seteo del valor de la fecha
				// valido la fecha del documento
				if (!Util.isFechaValida(this.fcEmision.getText().trim(),
						"dd-MM-yyyy")) {
					// Error de fecha inválida
					erroCode = 4;
					break;
				}
	
				emision.setValor(this.fcEmision.getText().trim());
				fechas.getFecha().add(emision);
	
				// Fecha de Embarque
				if (this.fcEmbarque.getText().trim().equals("")) {
					erroCode = 7;
					break;
				}
				DocumentoType.FechasType.FechaType embarque = objectFactory
						.createDocumentoTypeFechasTypeFechaType();
				// seteo el nombre del campo
				embarque.setNombre("FEMB");

				// seteo el valor de la fecha
				if (!Util.isFechaValida(
						this.fcEmbarque.getText(), "dd-MM-yyyy HH:mm")) {
					// Error de fecha inválida
					erroCode = 6;
					break;
				}
				embarque.setValor(this.fcEmbarque.getText().trim());
				fechas.getFecha().add(embarque);
	
				// Fecha de Zarpe
				if (!this.fcZarpe.getText().trim().equals("")) {
					DocumentoType.FechasType.FechaType zarpe = objectFactory
							.createDocumentoTypeFechasTypeFechaType();
					// seteo el nombre del campo
					zarpe.setNombre("FZARPE");
					// seteo el valor de la fecha
					if (!Util.isFechaValida(
							this.fcZarpe.getText(), "dd-MM-yyyy HH:mm")) {
						// Error de fecha inválida
						erroCode = 8;
						break;
					}
					zarpe.setValor(this.fcZarpe.getText().trim());
					fechas.getFecha().add(zarpe);
				}
	
				// Reached only when all checks pass; documento's Fechas is replaced by the new
				// list and the method returns 1.
				documento.setFechas(fechas);
				estado = 1;
				found = true;
				if (found) {
					break;
				}
			}
			// Only the first failing check is reported, since each one breaks out at once. For
			// example, an empty presentation label shows code 3 even if other fields are also
			// wrong.
			if (erroCode != 0) {
				MessageBox msb = new MessageBox(this.parent.getShell(),
						SWT.ICON_ERROR | SWT.OK);
				msb.setText("Fechas");
				switch (erroCode) {
				case 3:
					msb.setMessage("Debe ingresar Fecha de Presentación "
							+ "del Mensaje (Pres.)");
					break;
				case 1:
					msb.setMessage("El formato de la Fecha de Presentación "
							+ "es inválido. Debe ser [dd-MM-aaaa HH:mm]");
					break;
				case 4:
					msb.setMessage("El formato de la Fecha de Emisión "
							+ "es inválido. Debe ser [dd-MM-aaaa]");
					break;
				case 5:
					msb.setMessage("Debe ingresar Fecha de Emisión");
					break;
				case 2:
					msb.setMessage("La Fecha de Emisión "
							+ "debe ser MENOR que "
							+ "la Fecha de Presentación");
					break;
				case 7:
					msb.setMessage("Debe ingresar Fecha de Embarque "
							+ "de las Mercancías (Emb.)");
					break;
				case 6:
					msb.setMessage("El formato de la Fecha de Embarque"
							+ this.fcEmbarque.getText() + " "
							+ "es inválido. Debe ser [dd-MM-aaaa HH:mm]");
					// Unlocks the loading field and button so the user can correct a date that
					// load(documentWrapper) may have locked.
					this.fcEmbarque.setEditable(true);
					this.b_fcemb.setEnabled(true);
					break;
				case 8:
					msb.setMessage("El formato de la Fecha de Zarpe "
							+ "es inválido. Debe ser [dd-MM-aaaa HH:mm]");
					break;
				default:
					break;
				}
				msb.open();
			}
		} catch (Exception ee) {
			// An unexpected exception shows a generic message, and the method then returns 0.
			ee.printStackTrace();
			MessageBox msb = new MessageBox(this.parent.getShell(),
					SWT.ICON_ERROR | SWT.OK);
			msb.setText("Fechas");
			msb.setMessage("Error en el ingreso de datos");
			msb.open();
		}
		return estado;
	}

}
