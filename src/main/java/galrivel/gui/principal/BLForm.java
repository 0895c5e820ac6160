/*
 * Builds an SWT editing form for a BL document as two tabs: the first holds the section components
 * and a group of action buttons, the second holds the Items component. All components share one
 * Documento, the id, the documentWrapper and the same logo and font. Saving, sending and PDF
 * preview each call create() on every section in a fixed order, then validate the Documento with
 * JAXB and write it out as XML or PDF. The id and estadoDoc decide which action buttons exist and
 * where they sit. The static offLine flag disables the network actions.
 */
package galrivel.gui.principal;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bl.gui.action.referencias.Init;
import bl.gui.componentes.Fechas;
import bl.gui.componentes.Items;
import bl.gui.componentes.Locaciones;
import bl.gui.componentes.Observaciones;
import bl.gui.componentes.OpTransporte;
import bl.gui.componentes.Participantes;
import bl.gui.componentes.Referencias;
import bl.gui.componentes.Transbordos;
import bl.schema.Documento;
import bl.schema.DocumentoType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Validator;

import galrivel.action.VersionAction;
import galrivel.util.BarraEstado;
import galrivel.util.Util;
import galrivel.util.docs.DocumentoBL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import sms.soap.Start;

public class BLForm {
	
	
	/**
	 * Host composite given by the caller. Every widget, font and image here is created on its
	 * display, and the dialogs use its shell.
	 */
	private Composite parent;
	private Composite composite;
	private Group grupo;
	private ScrolledComposite sComposite;
	
	private Composite composite2;
	private ScrolledComposite sComposite2;
	
	private Referencias ref;
	private Observaciones obs;
	private Fechas fec;
	private Locaciones loc;
	private Transbordos tra;
	private Participantes par;
	private OpTransporte opt;
	private Items ite;
	
	private Documento documento;
	/**
	 * Screen or mode code. It selects the button layout (7 versus any other value) and the backup
	 * file suffix (4 and 5).
	 */
	private int id;
	/**
	 * Passed on unchanged to Referencias, Init.main, Start.main and the PDF generator.
	 */
	private String[] sms;
	/**
	 * Read only by generaDocumentoPDF, for the REF reference and the number, id and version
	 * attributes of the PDF.
	 */
	private documentWrapper docW;
	
	private TabFolder tbf;
	private TabItem tb1, tb2;
	
	/**
	 * Success flag for the last crearDocumento or PDF run. It is reset to false before each save
	 * or send, and enviar only contacts the service when it became true.
	 */
	private boolean isDocumento = false;
	/**
	 * Compared after trim() against ACEPTADO, CONFORMADO and ACLARACION (P), but only when id is
	 * 7, so other ids never read it here. It is also handed to Fechas.
	 */
	private String estadoDoc;
	
	private Label msg;
	private Button guardar,
				   enviar,
				   estado,
				   verPDF,
				   busqRef;
	
	/**
	 * Static, so every BLForm shares the value last passed to a constructor.
	 */
	private static boolean offLine;
	/**
	 * Static output of generaDocumentoPDF. The Ver PDF handler reads it back for the window title
	 * and the browser URL.
	 */
	private static String nombArchivoPDF = "";
	
	private Image logo;
	private Font fuente;
	
	
	/**
	 * Construtor de la Clase
	 * @param parent
	 * @param documento
	 * @param id
	 * @param sms
	 * @param docW
	 * @param estadoDoc
	 * @param offLine
	 */
	public BLForm(Composite parent, Documento documento, int id, String[] sms, documentWrapper docW, String estadoDoc, boolean offLine) {
		this.parent = parent;
		this.documento = documento;
		this.id = id;
		this.sms = sms;
		this.docW = docW;
		this.estadoDoc = estadoDoc;
		// Loaded from a path relative to the working directory, so the program must be started
		// from the directory that contains src/img.
		logo = new Image(parent.getDisplay(),"src/img/logo_ventana_smdt_16px.gif");
		fuente = new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD);
		// Assigned before initForm because getControles reads offLine to disable the network
		// buttons.
		BLForm.offLine = offLine;
		initForm();
	}
	
	/**
	 * Construtor Vacio
	 */
	public BLForm() {}
	
	
	/**
	 * Cargando el Formulario a Utilizar
	 *
	 */
	private void initForm() {
		try {
			// Absolute bounds; the parent is not given a layout here, so setBounds places the
			// folder directly.
			tbf = new TabFolder(parent, SWT.NONE);
			tbf.setBounds(new Rectangle(10,5,830,800));
			tbf.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {}
				// Tab labels are refreshed on mouse release over the folder, once the selection
				// reflects the clicked tab.
				public void mouseUp(MouseEvent e) {
					controlTabItem();
				}
			});
			
			sComposite = new ScrolledComposite(tbf,  SWT.H_SCROLL | SWT.V_SCROLL);
			composite = new Composite(sComposite, SWT.NULL);
			// Fixed content size. The ScrolledComposite shows scrollbars whenever its viewport is
			// smaller than this size.
			composite.setSize(828, 820);
			
			Composite sImage = new Composite(composite, SWT.NULL);
			sImage.setSize(900, 51);
			// The banner is 900 wide at x = -38, so it overflows the 828-wide composite on both
			// sides.
			sImage.setLocation(-38, 0);
			sImage.setBackgroundImage(new Image (composite.getDisplay(),"src/img/logo_form_sidemar.jpg"));
			
			tb1 = new TabItem(tbf, SWT.NONE);
			tb1.setControl(sComposite);
				        
			// Sections sit at absolute coordinates in a two-column grid: x = 9 for the left column
			// and x = 419 for the right, each 400 wide, or 810 wide across both columns.
			opt = new OpTransporte(composite, documento, id, docW, logo, fuente); 
			opt.setProperties(9, 50, 810, 100);
			par = new Participantes(composite, documento, id, docW, logo, fuente);
			par.setPropiedades(9, 155, 810, 141);
			fec = new Fechas(composite, documento, id, docW, logo, fuente, estadoDoc);
			fec.setPropiedades(9, 301, 400, 85);
			loc = new Locaciones(composite, documento, id, docW, logo, fuente);
			loc.setPropiedades(419, 301, 400, 197);
			tra = new Transbordos(composite, documento, id, docW, logo, fuente);
			tra.setPropiedades(9, 391, 400, 140);
			ref = new Referencias(composite, documento, id, docW, sms, logo, fuente);
			ref.setPropiedades(9, 536, 810, 140);
			// Observaciones is given the OpTransporte and Locaciones instances, so it must be
			// built after them.
			obs = new Observaciones(composite, documento, id, docW, logo, fuente, opt, loc);
			obs.setPropiedades(419, 681, 400, 140);
			// Action group at (9, 679), left of Observaciones at (419, 681), filling the left
			// column below Referencias.
			getControles(9, 679, 400, 142);
			
			sComposite2 = new ScrolledComposite(tbf, SWT.H_SCROLL | SWT.V_SCROLL);
			composite2 = new Composite(sComposite2, SWT.NULL);
			composite2.setSize(828, 806);
			
			tb2 = new TabItem(tbf, SWT.NONE);
			tb2.setControl(sComposite2);
			tb2.setText("Items");
			
			
			ite = new Items(composite2, documento, id, docW, logo, fuente);
			ite.setPropiedades(10, 5, 810, 780);
			
			// setContent is called only after all children exist, so the scrolled content is
			// complete when shown.
			sComposite2.setContent(composite2);
			sComposite.setContent(composite);				
		} catch (Exception e) {
			// A failure here is only printed, so the form can stay half built and later field
			// accesses can hit null components.
			e.printStackTrace();
		}
	}
		
	
	/**
	 * Administra los nombre de tabs de acuerdo al Tab Seleccionado
	 */
	private void controlTabItem() {
		// Selection [0] is the single selected tab. The active tab shows an empty label and the
		// other tab shows its hint (Items or <<<).
		if (tbf.getSelection()[0].equals(tb1)) {
			tb1.setText("");
			tb2.setText("Items");
		} else {
			tb1.setText("<<<");
			tb2.setText("");
		} 
	}
	
	
	/**
	 * Habilita los controles para el envío y estado del documento
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	private void getControles(int x, int y, int width, int height) {
		// Placed inside the main composite at absolute coordinates near the Referencias section,
		// not inside the action group.
		busqRef = new Button(composite, SWT.NONE);
		busqRef.setBounds(543, 517, 150, 20);
		busqRef.setFont(new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD));
		busqRef.setText("Buscar Referencia");
		busqRef.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// The static setters run before Init.main so that the lookup can write its results
				// back into these live section components.
				Init.setOpt(opt);
				Init.setRef(ref);
				Init.setFec(fec);
				Init.setTra(tra);
				Init.setPar(par);
				Init.main(sms);
			}
		});
		
		grupo = new Group(composite, SWT.NONE);
		grupo.setBounds(new Rectangle(x,y,width,height));
		
		// Status line. Only enviar sets its text, after a successful send.
		msg = new Label(grupo, SWT.NONE);
		msg.setBounds(10, 10, 350, 20);
		msg.setFont(new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD));
		msg.setForeground(new Color(parent.getDisplay(), 0, 150, 0));
		
		guardar = new Button(grupo, SWT.NONE);
		guardar.setSize(100, 20);
		guardar.setText("Guardar Copia");
		guardar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.BOLD));
		guardar.addListener(SWT.Selection, new Listener () {
			public void handleEvent(Event e) {
				guardar(parent);
			}
		});
				
		// For id 7, Ver PDF appears only when the trimmed status starts with ACEPTADO or
		// CONFORMADO. The length check guards substring(0,8). For example, "ACEPTADO (P)" passes,
		// while "ACLARA" (6 chars) is rejected before substring runs.
		if (id == 7 && !"".equals(estadoDoc.trim()) && estadoDoc.trim().length() >= 8 && 
				("ACEPTADO".equals(estadoDoc.trim().substring(0,8)) || 
				 estadoDoc.trim().startsWith("CONFORMADO"))) {
			verPDF = new Button(grupo, SWT.NONE);
			verPDF.setSize(100, 20);
			verPDF.setText("Ver PDF");
			verPDF.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.BOLD));
			verPDF.addListener(SWT.Selection, new Listener () {
				public void handleEvent(Event e) {
					// The PDF is rebuilt from the current form on every click. An empty name means
					// generation failed and no window opens.
					String nombrePdf = generaDocumentoPDF();
					if (!nombrePdf.equals("")) {
						Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.MIN | SWT.RESIZE);
						Monitor monitor = shell.getDisplay().getPrimaryMonitor();
						// The window is 851 wide and as tall as the monitor's client area, centred
						// horizontally. For example, on a 1920-wide monitor at x = 0, x = (1920 -
						// 851) / 2 = 534.
						shell.setSize(851, monitor.getClientArea().height);
						Rectangle rect = monitor.getBounds();
						Rectangle rectShell = shell.getBounds();
						int x = rect.x + (rect.width - rectShell.width) / 2;
						shell.setLocation(x, 0);
						shell.setText("Ver PDF: " + nombArchivoPDF);
						shell.setImage(new Image(parent.getDisplay(),"src/img/logo_ventana_smdt_16px.gif"));
						shell.setLayout(new FillLayout());
						Browser browser = null;
				        try {
				            // Browser creation throws SWTError when no native browser is
				            // available. The warning is shown and the shell still opens, empty.
				            browser = new Browser (shell, SWT.NONE);
				        } catch (SWTError ex) {
				        	MessageBox dialog = new MessageBox(shell.getShell(), SWT.ICON_WARNING | SWT.YES);
							dialog.setText("Navegador de Documentos");
							dialog.setMessage("No se ha podido inicializar el Navegador.");
							dialog.open();
				        }
				        if (browser != null) {
				        	// The local PDF path is loaded as the browser URL, so display depends
				        	// on the native browser rendering PDFs.
				        	browser.setUrl(nombArchivoPDF);
				        }
				        shell.open();
					}
				}
			});
		}
		
		// Any id other than 7 gets Enviar and Ver Estado. Ver Estado starts disabled and is
		// enabled only by a send that returns 1.
		if (id != 7) {
			enviar = new Button(grupo, SWT.NONE);
			enviar.setSize(100, 20);
			enviar.setText("Enviar");
			enviar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.BOLD));
			enviar.addListener(SWT.Selection, new Listener () {
				public void handleEvent(Event e) {
					enviar(parent, "ENVIAR");
				}
			});
			
			estado = new Button(grupo, SWT.NONE);
			estado.setSize(100, 20);
			estado.setText("Ver Estado");
			estado.setEnabled(false);
			estado.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.BOLD));
			estado.addListener(SWT.Selection, new Listener () {
				public void handleEvent(Event e) {
					getEstado(parent);
				}
			});
		}
		
		// Layout has four cases. Any id other than 7 places three buttons at y = 65. For id 7: an
		// accepted status gives Guardar plus Ver PDF, any status except ACLARACION (P) gives
		// Guardar plus a Reenviar button, and ACLARACION (P) gives Guardar alone, centred.
		if (id != 7) {
			guardar.setLocation(25, 65);
			enviar.setLocation(150, 65);
			estado.setLocation(275, 65);
		} else if (verPDF != null) {
			guardar.setLocation(88, 63);
			verPDF.setLocation(213, 63);
		} else if (!estadoDoc.equals("ACLARACION (P)")) {				
			guardar.setLocation(85, 63);
			
			enviar = new Button(grupo, SWT.NONE);
			enviar.setSize(100, 20);
			enviar.setLocation(215, 63);
			enviar.setText("Reenviar");
			enviar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.BOLD));
			enviar.addListener(SWT.Selection, new Listener () {
				public void handleEvent(Event e) {
					enviar(parent, "REENVIAR");
				}
			});
		} else {
			guardar.setLocation(150, 63);
		}
		
		// Offline mode disables only the network actions. Guardar and Ver PDF stay usable because
		// they write local files.
		if (offLine) {
			if (enviar != null) {
				enviar.setEnabled(false);
			}
			if (estado != null) {
				estado.setEnabled(false);
			}
			busqRef.setEnabled(false);
		}
	}


	/**
	 * Muestra el Estado de un Documento Enviado
	 * @param parent
	 */
	private void getEstado(Composite parent) {
		// A status query needs a reference number, so an empty or blank number leads to the
		// warning branch.
		if (documento.getNumeroReferencia() != null && !documento.getNumeroReferencia().trim().equals("")) {
			MessageBox dialog = new MessageBox(parent.getShell(), SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
			dialog.setText("SIDEMAR");
			dialog.setMessage("¿Desea ver el estado del BL " + documento.getNumeroReferencia() + "?");
			if (dialog.open() == SWT.YES) {
				String refCliente = "";
				// The first reference with type REF supplies the client reference. If none exists,
				// an empty string is sent.
				for (Iterator it = documento.getReferencias().getReferencia().iterator(); it.hasNext();) {
					DocumentoType.ReferenciasType.ReferenciaType referencia = (DocumentoType.ReferenciasType.ReferenciaType) it.next();
					if (referencia.getTipoReferencia().equals("REF")) {
						refCliente = referencia.getNumero();
						break;
					}
				}
				
				// The first argument "6" and the static Principal flags are set before
				// Principal.main runs, which opens the processed-documents view in bl mode.
				String[] args = {"6", documento.getNumeroReferencia(), documento.getTipoAccion(), refCliente};
				Principal.setTramitados(true);
				Principal.setModo("bl");
				estado.setEnabled(false);
				// This window is closed only when Principal reports more than one open window, so
				// the last window is not closed.
				if (Principal.getVentanas() > 1) {
					parent.getShell().close();
				}
				Principal.main(args);
			}
		} else {
			MessageBox dialog = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			dialog.setText("SIDEMAR");
			dialog.setMessage("El Documento primero debe ser enviado");
			dialog.open();
			estado.setEnabled(false);
		}
	}
	
	
	
	/**
	 * Envía el Documento al Web Service de SNA
	 * @param parent
	 * @param tipoEnvio
	 */
	public void enviar(Composite parent, String tipoEnvio) {
		MessageBox dialog = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		dialog.setText("SIDEMAR");
		dialog.setMessage("¿Está seguro de Enviar el BL al Servicio Nacional de Aduanas?");
		if (dialog.open() == SWT.YES) {
			// The mensajes directory is cleaned before the message is built and again after
			// processing.
			Util.cleanDir("mensajes");
			isDocumento = false;
			// Mode 1 writes to both mensajes and the backup folder. tipoEnvio (ENVIAR or REENVIAR)
			// is passed on to Observaciones.create.
			crearDocumento(1, tipoEnvio);
			if (isDocumento) {
				try {
					Start start = new Start();
					start.main(sms);
					// Return codes: 1 means sent, 2 shows a network message, and any other value
					// shows a credentials or configuration message.
					int envio = start.procesaMensajes(parent);
					if (envio == 1) {
						String numDocumento = documento.getNumeroReferencia();
						String tipAccion = documento.getTipoAccion();
						// Only I, M and A are translated for the dialog. Any other code is shown
						// as is, and the status label always shows the raw code.
						if (tipAccion.equals("I")) {
							tipAccion = "Ingreso (nuevo Documento)";
						} else if (tipAccion.equals("M")) {
							tipAccion = "Modificación";
						} else if (tipAccion.equals("A")) {
							tipAccion = "Aclaración";
						}
						MessageBox msgBox = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_INFORMATION);
						msgBox.setText("SIDEMAR");
						msgBox.setMessage("El BL " + numDocumento +" de tipo " + tipAccion + " fue enviado al Servicio Nacional de Aduanas");
						msgBox.open();
						msg.setText("Documento Enviado:  " + documento.getNumeroReferencia() + " (" + documento.getTipoAccion() + ")");
						if (estado != null) {
							estado.setEnabled(true);
						}
					} else if (envio == 2) {
						MessageBox msgBox = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
						msgBox.setText("SIDEMAR");
						msgBox.setMessage("Error en el envío del BL. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
						msgBox.open();
					} else {
						MessageBox msgBox = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
						msgBox.setText("SIDEMAR");
						msgBox.setMessage("Error en el envío del BL. Usuario ó Clave inválida. Archivo de configuración corrupto. Cierre la aplicación y vuelva a ingresar");
						msgBox.open();
					}
					Util.cleanDir("mensajes");
				} catch (Exception e) {
					e.printStackTrace();
					MessageBox msgBox = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
					msgBox.setText("SIDEMAR");
					msgBox.setMessage("Error inesperado en el envío del documento. Inténtelo nuevamente");
					msgBox.open();
				}
			}
		}
	}
	
	
	/**
	 * Método que guarda el documento en formato XML
	 * @param parent
	 */
	private void guardar(Composite parent) {
		// Mode 2 writes only the backup copy and registers the file name through
		// Util.creaRegistro.
		isDocumento = false;
		crearDocumento(2, "GUARDAR");
	}
	
	
	/**
	 * Permite crear un documento XML
	 * de acuerdo al modo de ejecución de la clase
	 * @param modo 1 para envío, otro valor para copia de respaldo
	 * @param tipoEnvio
	 */
	private void crearDocumento(int modo, String tipoEnvio) {
		int error = 0;
		String preDocumento = "";

		try {
			// Both output directories are created under Util.getPATH() up front, whatever the
			// mode.
			File dir = new File(Util.getPATH() + "/mensajes");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			dir = new File(Util.getPATH() + "/contenedor/backup");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			documento.setTipo("BL");
			documento.setVersion("1.0");
				
			// The loop body runs at most once. A section whose create() does not return 1 breaks
			// out with error 0, and otherwise error becomes 1 before validation, which ends the
			// loop. Failed validation therefore writes nothing, shows nothing here and leaves
			// isDocumento false.
			do {
				if (opt.create() != 1)  {break;}
				if (fec.create() != 1)  {break;}
				if (loc.create() != 1)  {break;}
				if (par.create() != 1)  {break;}
				if (tra.create() != 1)  {break;}
				if (ite.create() != 1)  {break;}
				if (ref.create() != 1)  {break;}
				if (obs.create(tipoEnvio) != 1) {break;}
				
				error = 1;	
				JAXBContext jc = JAXBContext.newInstance( "bl.schema" );
				Validator validator = jc.createValidator();
				// JAXB validates the whole tree. Only a valid document is marshalled, in
				// ISO-8859-1 with indentation.
				boolean valid = validator.validateRoot( documento );
				
				if (valid && error == 1) {		
					Marshaller m = jc.createMarshaller();
					m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
					m.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE );
					
					String filename = null;
					String backup = null;
					String numero = Util.transformaNumeroRefANombreArchivo(documento.getNumeroReferencia());
					// Only mode 1 produces a mensajes file. In the other modes filename stays null
					// and only the backup is written.
					if (modo == 1) {
						filename = Util.getPATH() + "/mensajes/SNA-BL-1.0-" + numero + ".xml";
					} else {
						Util.creaRegistro("SNA-BL-1.0-" + numero + ".xml", "bl");
					}
					
					String refCliente = "";
					for (Iterator it = documento.getReferencias().getReferencia().iterator(); it.hasNext();) {
						DocumentoType.ReferenciasType.ReferenciaType referencia = (DocumentoType.ReferenciasType.ReferenciaType) it.next();
						if (referencia.getTipoReferencia().equals("REF")) {
							refCliente = referencia.getNumero();
							break;
						}
					}
					
					// The backup name carries the client reference and a mode suffix. For example,
					// numero ABC and refCliente R9 give SNA-BL-1.0-ABC-[R9-M].xml for id 4,
					// -[R9-A] for id 5, and -[R9] otherwise.
					if (id == 4) {
						backup = Util.getPATH() + "/contenedor/backup/SNA-BL-1.0-" + numero + "-[" + refCliente + "-M].xml";
					} else if (id == 5) {
						backup = Util.getPATH() + "/contenedor/backup/SNA-BL-1.0-" + numero + "-[" + refCliente + "-A].xml";
					} else {
						backup = Util.getPATH() + "/contenedor/backup/SNA-BL-1.0-" + numero + "-[" + refCliente + "].xml";
					}
					
					// Overwrite confirmation is asked only when saving a copy. A send overwrites
					// an existing backup without asking.
					if (new File (backup).exists() && modo != 1) {
						MessageBox dialog = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
						dialog.setText("SIDEMAR");
						dialog.setMessage(backup +" ya existe. ¿Desea reemplazarlo?");
						if (dialog.open() != SWT.YES) {
							// Declining returns before anything is written, so isDocumento stays
							// false.
							return; 
						}
						if (filename != null) {
							// try-with-resources closes each stream even when marshalling throws.
							// The exception then reaches the outer catch.
							try (FileOutputStream salida = new FileOutputStream(filename)) { m.marshal(documento, salida); } 
						}
						try (FileOutputStream salida = new FileOutputStream(backup)) { m.marshal(documento, salida); }
					} else {
						if (filename != null) {
							try (FileOutputStream salida = new FileOutputStream(filename)) { m.marshal(documento, salida); } 
						}
						try (FileOutputStream salida = new FileOutputStream(backup)) { m.marshal(documento, salida); }
					}
					
					// Only the save path confirms success. The send path reports later through
					// enviar.
					if (modo != 1) {
						MessageBox dialog = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_INFORMATION);
						dialog.setText("SIDEMAR");
						dialog.setMessage("El BL " + documento.getNumeroReferencia() + " ha sido creado en [contenedor/backup]");
						dialog.open();
					}
					
					isDocumento = true;
				}
			} while (error < 1);
		} catch (Exception e) {
			e.printStackTrace();
                        // Writes the log entry first; it does nothing unless the version state is
                        // T.
                        registrarErrorGuardarCopia(e);
			
			MessageBox dialog = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
			dialog.setText("SIDEMAR");
			preDocumento = "Documento Inválido. Verifique el ingreso de todos los datos necesarios del BL";
			// Under state T the dialog also shows the innermost cause and the log location.
			if ("T".equals(VersionAction.getEstado())) {
				preDocumento += "\n\nDetalle: " + obtenerDetalleError(e)
						+ "\nLog: log/sidemar-error.log";
			}
			dialog.setMessage(preDocumento);
			dialog.open();
		}
	}

	/**
	 * Appends a timestamped block with the reference number and stack trace to
	 * log/sidemar-error.log under Util.getPATH(). It runs only when VersionAction.getEstado() is
	 * T. A failure while logging is printed and swallowed so the error dialog still appears.
	 */
	private void registrarErrorGuardarCopia(Exception e) {
		if (!"T".equals(VersionAction.getEstado())) {
			return;
		}

		PrintWriter pw = null;
		try {
			File dirLog = new File(Util.getPATH(), "log");
			if (!dirLog.exists()) {
				dirLog.mkdirs();
			}

			File log = new File(dirLog, "sidemar-error.log");
			pw = new PrintWriter(new FileWriter(log, true));
			pw.println("============================================================");
			pw.println(new Date().toString());
			pw.println("Operación: Guardar Copia BL");
			pw.println("Referencia: " + documento.getNumeroReferencia());
			e.printStackTrace(pw);
			pw.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}

	/**
	 * Prefers the JAXB linked exception, then follows getCause to the innermost throwable,
	 * stopping if a cause points to itself. It returns that throwable's class name, plus ":
	 * message" when the message is not blank. For example, a JAXBException linking a
	 * SAXParseException that has no cause yields "org.xml.sax.SAXParseException: " followed by its
	 * message.
	 */
	private String obtenerDetalleError(Exception e) {
		Throwable causa = e;
		if (e instanceof JAXBException) {
			Throwable linked = ((JAXBException) e).getLinkedException();
			if (linked != null) {
				causa = linked;
			}
		}
		while (causa.getCause() != null && causa.getCause() != causa) {
			causa = causa.getCause();
		}
		String mensaje = causa.getMessage();
		if (mensaje == null || mensaje.trim().equals("")) {
			return causa.getClass().getName();
		}
		return causa.getClass().getName() + ": " + mensaje;
	}
	
	
	
	/**
	 * Permite crear un documento PDF de Previsualización
	 * si la respuesta del SNA ha sido aceptado
	 * @return nombre del documento generado, vacío si no se generó
	 */
	private String generaDocumentoPDF() {
		int error = 0;
		String preDocumento = "";
		String nombre = "";

		try {
			File dir = new File(Util.getPATH() + "/contenedor/pdf");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			documento.setTipo("BL");
			documento.setVersion("1.0");
				
			// Same single-pass section sequence and validation as crearDocumento, but
			// Observaciones is told VER_PDF and only a PDF is produced.
			do {
				if (opt.create() != 1)  {break;}
				if (fec.create() != 1)  {break;}
				if (loc.create() != 1)  {break;}
				if (par.create() != 1)  {break;}
				if (tra.create() != 1)  {break;}
				if (ite.create() != 1)  {break;}
				if (ref.create() != 1)  {break;}
				
				if (obs.create("VER_PDF") != 1) {break;}
				
				error = 1;	
				JAXBContext jc = JAXBContext.newInstance("bl.schema");
				Validator validator = jc.createValidator();
				boolean valid = validator.validateRoot(documento);
				
				if (valid && error == 1) {		
					Marshaller m = jc.createMarshaller();
					m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
					m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
					
					nombre = Util.transformaNumeroRefANombreArchivo(documento.getNumeroReferencia());
					// The name suffix comes from the wrapper's Referencias container, not from the
					// Documento. The first item whose tipo-referencia is REF adds "[numero]".
					if (docW.existContainer("Referencias")) {
						Enumeration containerItems = docW.getContainer("Referencias").getItems();
						while (containerItems.hasMoreElements()) {
							ContainerItem item = (ContainerItem) containerItems.nextElement();
							Properties atributos = item.getAttributes();
							if (atributos.get("tipo-referencia").equals("REF")) {
								nombre += "[" + atributos.get("numero") + "]";
								break;
							}
						}
					}
					// Util.getUnlockFilename picks the final path from this candidate, and the
					// result is stored in the static field.
					nombArchivoPDF = Util.getUnlockFilename(Util.getPATH() + "/contenedor/pdf/BL_" + nombre + ".pdf");
					
					String numDoc = "0";
					// Number, id and version fall back to "0" when the wrapper lacks the attribute
					// or holds an empty value.
					if (docW.existAttribute("numero-referencia") && !docW.getAttribute("numero-referencia").equals("")) {
						numDoc = docW.getAttribute("numero-referencia");
					}
					String idDoc = "0";
					if (docW.existAttribute("id-documento") && !docW.getAttribute("id-documento").equals("")) {
						idDoc = docW.getAttribute("id-documento");
					}
					String versionDoc = "0";
					if (docW.existAttribute("version-documento") && !docW.getAttribute("version-documento").equals("")) {
						versionDoc = docW.getAttribute("version-documento");
					}
					
					// A small modal shell shows progress while the PDF is generated.
					Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
					shell.setSize(340, 70);
					barraEstado(shell);
					shell.open();
					
					DocumentoBL docBl = new DocumentoBL();
					// The progress shell closes even when the generation fails.
					try {
						docBl.generaDocumentoPDF(documento, nombre, sms, nombArchivoPDF, numDoc, idDoc, "1", versionDoc, "");
						
						isDocumento = true;
					} finally {
						shell.close();
					}
				}
			} while (error < 1);
		} catch (Exception e) {
			e.printStackTrace();
			// No PDF was written, so no name is returned.
			nombre = "";
			
			MessageBox dialog = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
			dialog.setText("SIDEMAR");
			preDocumento = "Documento Inválido. Verifique el ingreso de todos los datos necesarios del BL";
			dialog.setMessage(preDocumento);
			dialog.open();
		}
		
		// Empty when a section fails to create, validation fails or the PDF is not written. The
		// Ver PDF handler only opens the viewer for a non-empty name.
		return nombre;
	}
	

	/**
	 * Crea barra de estado para crear el pdf
	 * @param compFinal
	 */
	private void barraEstado(Composite compFinal) {
		// Sizes the shell to 340 x 70 and centres it on the primary monitor. For example, on a
		// 1920 x 1080 monitor at (0, 0), x = (1920 - 340) / 2 = 790 and y = (1080 - 70) / 2 = 505.
		compFinal.setSize(340, 70);
		Rectangle rect = compFinal.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle rect2 = compFinal.getBounds();
		int x = rect.x + (rect.width - rect2.width) / 2;
		int y = rect.y + (rect.height - rect2.height) / 2;
		compFinal.setLocation(x, y);
		compFinal.getShell().setText("Cargando PDF...");
		compFinal.getShell().setImage(new Image(parent.getShell().getDisplay(), "src/img/logo_ventana_smdt_16px.gif"));
		// Adds a BarraEstado progress bar to the shell and sets its selection before the shell is
		// opened.
		new BarraEstado(compFinal, 100).getPb().setSelection(1400);
	}
		
}
