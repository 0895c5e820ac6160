/*
 * Builds an SWT group of tabs for entering a document's participants: three fixed parties (Emisor,
 * Agencia, Capitán) edited in place, and two tables (Transportista, Operador Terminal) whose rows
 * are added, changed and removed through modal dialogs. The constructor builds every widget and
 * then fills them, depending on id, either from the participations container of docW or from the
 * emisor settings in conf/emisor.xml. Country and nation codes come from a modal Pais search whose
 * choice setPais copies back through the shared pais field. Agency and terminal-operator data come
 * from an Operador search dialog. create() reads the widgets back into a ParticipacionesType,
 * checking required parties and RUT values, and attaches it to documento only when every check
 * passes.
 */
package mfto.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import locacion.inicio.Pais;

import galrivel.util.Campo;
import galrivel.util.Lista;
import galrivel.util.Operador;
import galrivel.util.Util;

import mfto.schema.Documento;
import mfto.schema.DocumentoType;
import mfto.schema.ObjectFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The widgets are the only state, and create() is the only method here that writes them into
 * documento.
 */
public class Participantes {

	/**
	 * Container the group is created in; its display and shell also own the dialogs and message
	 * boxes opened later.
	 */
	private Composite parent;
	// Participante 1
	private Campo valorId1;
	/**
	 * Widgets for party 1 (Emisor); the 2 and 3 sets below follow the same layout for Agencia and
	 * Capitán.
	 */
	private Lista tpId1;
	private Campo nombre1;
	private Campo direccion1;
	private Campo nacion1;
	private Campo pais1;
	// Participante 2
	private Campo valorId2;
	private Lista tpId2;
	private Campo nombre2;
	private Campo direccion2;
	private Campo nacion2;
	private Campo pais2;
	// Participante 3
	private Campo valorId3;
	private Lista tpId3;
	private Campo nombre3;
	private Campo direccion3;
	private Campo nacion3;
	private Campo pais3;

	/**
	 * Reassigned to each tab's page while init builds them, so after construction it is the
	 * Operador Terminal page; getPais only uses it to reach the display.
	 */
	private Composite comp;
	/**
	 * Widget of the most recently opened country search; setPais reads the chosen code and name
	 * from it, so it must belong to the dialog whose Aceptar was pressed.
	 */
	private Pais pais;
	/**
	 * Target of create(); only its participations are set here.
	 */
	private Documento documento;
	/**
	 * Document kind: 4 and 5 lock the emisor fields, and 2, 4, 5 and 7 load existing
	 * participations instead of the emisor settings.
	 */
	private int id;
	/**
	 * Source read by load() for the Participaciones container.
	 */
	private documentWrapper docW;
	// Transportistas y Operadores de Terminal
	private Table grillaTRA;
	private Table grillaOT;
	/**
	 * Fields of the add/modify dialog, replaced each time agregaItem builds one; setNewItem,
	 * setItemMod, modificaItem and setPais case 4 read or write whichever set was built last.
	 */
	private Campo valorId;
	private Lista tpId;
	private Campo nombre;
	private Campo direccion;
	private Campo nacion;
	private Campo paisPart;
	/**
	 * Kept one more than the rows in grillaTRA: used in setItemCount after a row is created, then
	 * bumped, and reset to count+1 after a deletion. Example: with two rows it is 3, so the next
	 * add sets the count to 3 and narrows the País column.
	 */
	private int uTRA = 1;
	/**
	 * Same counter rule as uTRA, for grillaOT.
	 */
	private int uOT = 1;
	// Labels para complementar datos de nacion y pais
	private Label nmNacionId;
	/**
	 * Name labels show the country name in parentheses beside each code, or (DESCONOCIDO) when
	 * Pais.getNMPais returns a blank name.
	 */
	private Label nmNacionId1;
	private Label nmNacionId2;
	private Label nmNacionId3;
	private Label nmPais;
	private Label nmPais1;
	private Label nmPais2;
	private Label nmPais3;
	// Logo
	private Image logo;
	// Fuente
	private Font fuente;
	// Grupo
	private Group grupo;
	// TableColumn
	private TableColumn tcPaisTRA;
	/**
	 * The País columns are kept so their width can switch between 66 and 48 as rows are added or
	 * removed.
	 */
	private TableColumn tcPaisOT;

	/**
	 * Stores the collaborators and builds everything at once; when this returns the widgets
	 * already hold data from load or setEmisorData.
	 */
	public Participantes(Composite padre, Documento doc, int id, documentWrapper dW, Image icono, Font font) {
		parent = padre;
		documento = doc;
		this.id = id;
		docW = dW;
		logo = icono;
		fuente = font;
		init();
	}

	/**
	 * Only positions the outer group; the tab folder inside keeps the fixed bounds set in init.
	 */
	public void setPropiedades(int x, int y, int width, int height) {
		grupo.setBounds(new Rectangle(x, y, width, height));
	}

	/**
	 * Builds five tabs in order, each page reusing comp, and only then chooses the data source,
	 * because load and setEmisorData both write into widgets that must already exist.
	 */
	private void init() {
		grupo = new Group(parent, SWT.NONE);
		grupo.setText("Participantes");
		grupo.setFont(fuente);
		final TabFolder tabFolder = new TabFolder(grupo, SWT.NONE);
		tabFolder.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		// Emisor
		comp = new Composite(tabFolder, SWT.NONE);
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("Emisor");
		tabItem.setControl(comp);
		// Valor Id
		valorId1 = new Campo(comp);
		valorId1.setPropiedades(10, 20, 55, 100);
		valorId1.setEtiqueta("Valor Id");
		valorId1.getCaja().setTextLimit(255);
		// Tipo Id
		tpId1 = new Lista(comp, Util.getListado("tipo-id.properties"));
		tpId1.setPropiedades(165, 20, 0, 70);
		tpId1.setEditable(false);
		// Nacion
		nacion1 = new Campo(comp);
		nacion1.setPropiedades(250, 20, 55, 40);
		nacion1.setEtiqueta("Nación Id");
		// The emisor's nation is preset to CL and made read-only, with its name label preset to
		// match.
		nacion1.setText("CL");
		nacion1.setEditable(false);
		nacion1.getCaja().setTextLimit(2);
		nmNacionId1 = new Label(comp, SWT.NONE);
		nmNacionId1.setBounds(350, 20, 80, 15);
		nmNacionId1.setText("(Chile)");
		nmNacionId1.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		// Nombre
		nombre1 = new Campo(comp);
		nombre1.setPropiedades(475, 20, 45, 250);
		nombre1.setEtiqueta("Nombre");
		nombre1.getCaja().setTextLimit(255);
		// Direccion
		direccion1 = new Campo(comp);
		direccion1.setPropiedades(10, 45, 55, 330);
		direccion1.setEtiqueta("Dirección");
		direccion1.getCaja().setTextLimit(255);
		// Pais
		pais1 = new Campo(comp);
		pais1.setPropiedades(475, 45, 45, 40);
		pais1.setEtiqueta("País");
		pais1.getCaja().setTextLimit(2);
		// Boton Buscar pais
		final Button button = new Button(comp, SWT.NONE);
		button.setSize(40, 20);
		button.setLocation(563, 42);
		button.setText("Buscar");
		button.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The current code becomes the preselection for the search; participante 1 with
				// campo 2 routes the answer to pais1 and nmPais1.
				getPais(1, 2, locacion.util.Util.getSelected(pais1.getText(), "paises.properties", "-"));
			}
		});
		nmPais1 = new Label(comp, SWT.NONE);
		nmPais1.setBounds(610, 45, 80, 15);
		nmPais1.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		// Los datos del emisor no se editan para los documentos 4 y 5
		if (id == 4 || id == 5) {
			// Kinds 4 and 5 lock identity, name, address and country and disable the country
			// search, so the emisor shown comes only from load.
			valorId1.setEditable(false);
			nombre1.setEditable(false);
			direccion1.setEditable(false);
			pais1.setEditable(false);
			button.setEnabled(false);
		}
		// Agencia
		comp = new Composite(tabFolder, SWT.NONE);
		TabItem tabItem2 = new TabItem(tabFolder, SWT.NONE);
		tabItem2.setText("Agencia");
		tabItem2.setControl(comp);
		// Boton buscar agencia
		final Link link = new Link(comp, SWT.NONE);
		link.setSize(100, 15);
		link.setLocation(705, 58);
		link.setText("<a>Buscar Agencia</a>");
		link.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		link.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Fills the agency's id, name and address from the Operador search of kind agn and
				// sets its id type to RUT.
				getOperadores(valorId2, tpId2, nombre2, direccion2, "Agencia", "agn");
			}
		});
		// Valor Id
		valorId2 = new Campo(comp);
		valorId2.setPropiedades(10, 20, 55, 100);
		valorId2.setEtiqueta("Valor Id");
		valorId2.getCaja().setTextLimit(255);
		// Tipo
		tpId2 = new Lista(comp, Util.getListado("tipo-id.properties"));
		tpId2.setPropiedades(165, 20, 0, 70);
		tpId2.setEditable(false);
		// Nacion
		nacion2 = new Campo(comp);
		nacion2.setPropiedades(250, 20, 55, 40);
		nacion2.setEtiqueta("Nación Id");
		// The agency's nation is fixed to CL like the emisor's.
		nacion2.setText("CL");
		nacion2.setEditable(false);
		nacion2.getCaja().setTextLimit(2);
		nmNacionId2 = new Label(comp, SWT.NONE);
		nmNacionId2.setBounds(350, 20, 80, 15);
		nmNacionId2.setText("(Chile)");
		nmNacionId2.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		// Razon Social
		nombre2 = new Campo(comp);
		nombre2.setPropiedades(475, 20, 45, 250);
		nombre2.setEtiqueta("Nombre");
		nombre2.getCaja().setTextLimit(255);
		// Direccion
		direccion2 = new Campo(comp);
		direccion2.setPropiedades(10, 45, 55, 330);
		direccion2.setEtiqueta("Dirección");
		direccion2.getCaja().setTextLimit(255);
		// Pais
		pais2 = new Campo(comp);
		pais2.setPropiedades(475, 45, 45, 40);
		pais2.setEtiqueta("País");
		pais2.getCaja().setTextLimit(2);
		// Boton Buscar pais
		final Button button2 = new Button(comp, SWT.NONE);
		button2.setSize(40, 20);
		button2.setLocation(563, 42);
		button2.setText("Buscar");
		button2.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		button2.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Participante 2 with campo 2 sends the answer to pais2 and nmPais2.
				getPais(2, 2, locacion.util.Util.getSelected(pais2.getText(), "paises.properties", "-"));
			}
		});
		nmPais2 = new Label(comp, SWT.NONE);
		nmPais2.setBounds(610, 45, 80, 15);
		nmPais2.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		// Capitán
		comp = new Composite(tabFolder, SWT.NONE);
		TabItem tabItem3 = new TabItem(tabFolder, SWT.NONE);
		tabItem3.setText("Capitán");
		tabItem3.setControl(comp);
		// Valor Id
		valorId3 = new Campo(comp);
		valorId3.setPropiedades(10, 20, 55, 100);
		valorId3.setEtiqueta("Valor Id");
		valorId3.getCaja().setTextLimit(255);
		// Tipo
		tpId3 = new Lista(comp, Util.getListado("tipo-id.properties"));
		tpId3.setPropiedades(165, 20, 0, 70);
		// Nación Id
		final Button button3 = new Button(comp, SWT.NONE);
		button3.setSize(55, 20);
		button3.setLocation(250, 17);
		button3.setText("Nación Id");
		button3.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		button3.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				getPais(3, 1, locacion.util.Util.getSelected(nacion3.getText(), "paises.properties", "-"));
			}
		});
		nacion3 = new Campo(comp);
		nacion3.setPropiedades(310, 20, 0, 40);
		nacion3.getCaja().setTextLimit(2);
		nmNacionId3 = new Label(comp, SWT.NONE);
		nmNacionId3.setBounds(355, 20, 80, 15);
		nmNacionId3.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		// Nombre
		nombre3 = new Campo(comp);
		nombre3.setPropiedades(475, 20, 45, 250);
		nombre3.setEtiqueta("Nombre");
		nombre3.getCaja().setTextLimit(255);
		// Direccion
		direccion3 = new Campo(comp);
		direccion3.setPropiedades(10, 45, 55, 330);
		direccion3.setEtiqueta("Dirección");
		direccion3.getCaja().setTextLimit(255);
		// Pais
		pais3 = new Campo(comp);
		pais3.setPropiedades(475, 45, 45, 40);
		pais3.setEtiqueta("País");
		pais3.getCaja().setTextLimit(2);
		// Boton Buscar pais
		final Button button4 = new Button(comp, SWT.NONE);
		button4.setSize(40, 20);
		button4.setLocation(563, 42);
		button4.setText("Buscar");
		button4.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		button4.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Participante 3 with campo 2 sends the answer to pais3 and nmPais3.
				getPais(3, 2, locacion.util.Util.getSelected(pais3.getText(), "paises.properties", "-"));
			}
		});
		nmPais3 = new Label(comp, SWT.NONE);
		nmPais3.setBounds(610, 45, 80, 15);
		nmPais3.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		// Transportistas
		comp = new Composite(tabFolder, SWT.NONE);
		TabItem tabItem4 = new TabItem(tabFolder, SWT.NONE);
		tabItem4.setText("Transportista");
		tabItem4.setControl(comp);
		// Link agregar
		final Link link2 = new Link(comp, SWT.NONE);
		link2.setSize(80, 20);
		link2.setLocation(730, 10);
		link2.setText("<a>Agregar</a>");
		link2.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		link2.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Opens the dialog in insert mode for the carriers table.
				agregaItem("tra", "i");
			}
		});
		// Link modificar
		final Link link3 = new Link(comp, SWT.NONE);
		link3.setSize(80, 20);
		link3.setLocation(730, 30);
		link3.setText("<a>Modificar</a>");
		link3.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		link3.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Opens the same dialog in modify mode; it only shows when exactly one row is
				// checked.
				agregaItem("tra", "m");
			}
		});
		// Link eliminar
		final Link link4 = new Link(comp, SWT.NONE);
		link4.setSize(80, 20);
		link4.setLocation(730, 50);
		link4.setText("<a>Eliminar</a>");
		link4.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		link4.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Deletes checked carrier rows after confirming each one.
				eliminar("tra");
			}
		});
		// Grilla Transportistas
		grillaTRA = new Table(comp, SWT.CHECK | SWT.BORDER);
		grillaTRA.setBounds(10, 5, 710, 65);
		grillaTRA.setHeaderVisible(true);
		grillaTRA.setLinesVisible(true);
		grillaTRA.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		// Makes the checks act as a single choice: a selection unchecks every row and checks only
		// the selected one, which is the state modificaItem expects.
		grillaTRA.addSelectionListener(new SelectionListener() {
			TableItem selected = null;
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				selected = (TableItem) e.item;
				for (int i = 0; i < grillaTRA.getItemCount(); i++) {
					grillaTRA.getItem(i).setChecked(false);
				}
				selected.setChecked(true);
			}
		});
		// Columnas
		// Valor Id
		TableColumn tc = new TableColumn(grillaTRA, SWT.LEFT);
		tc.setText("Valor Id");
		tc.setWidth(90);
		// Tipo Id
		tc = new TableColumn(grillaTRA, SWT.LEFT);
		tc.setText("Tipo Id");
		tc.setWidth(50);
		// Nacion Id
		tc = new TableColumn(grillaTRA, SWT.LEFT);
		tc.setText("Nación Id");
		tc.setWidth(60);
		// Nombre
		tc = new TableColumn(grillaTRA, SWT.LEFT);
		tc.setText("Nombre");
		tc.setWidth(180);
		// Direccion
		tc = new TableColumn(grillaTRA, SWT.LEFT);
		tc.setText("Dirección");
		tc.setWidth(260);
		// Pais
		tcPaisTRA = new TableColumn(grillaTRA, SWT.LEFT);
		tcPaisTRA.setText("País");
		tcPaisTRA.setWidth(66);
		// Op. Terminal
		comp = new Composite(tabFolder, SWT.NONE);
		TabItem tabItem5 = new TabItem(tabFolder, SWT.NONE);
		tabItem5.setText("Operador Terminal");
		tabItem5.setControl(comp);
		// Set once all the pages exist, so that the selected page takes the folder's size
		tabFolder.setBounds(new Rectangle(10, 20, 792, 100));
		// Link agregar
		final Link link5 = new Link(comp, SWT.NONE);
		link5.setSize(80, 20);
		link5.setLocation(730, 10);
		link5.setText("<a>Agregar</a>");
		link5.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		link5.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Opens the dialog in insert mode for the terminal-operator table.
				agregaItem("ot", "i");
			}
		});
		// Link modificar
		final Link link6 = new Link(comp, SWT.NONE);
		link6.setSize(80, 20);
		link6.setLocation(730, 30);
		link6.setText("<a>Modificar</a>");
		link6.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		link6.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				agregaItem("ot", "m");
			}
		});
		// Link eliminar
		final Link link7 = new Link(comp, SWT.NONE);
		link7.setSize(80, 20);
		link7.setLocation(730, 50);
		link7.setText("<a>Eliminar</a>");
		link7.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		link7.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				eliminar("ot");
			}
		});
		// Grilla Op. Terminal
		grillaOT = new Table(comp, SWT.CHECK | SWT.BORDER);
		grillaOT.setBounds(10, 5, 710, 65);
		grillaOT.setHeaderVisible(true);
		grillaOT.setLinesVisible(true);
		grillaOT.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		// Same single-check behaviour as the carriers table.
		grillaOT.addSelectionListener(new SelectionListener() {
			TableItem selected = null;
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				selected = (TableItem) e.item;
				for (int i = 0; i < grillaOT.getItemCount(); i++) {
					grillaOT.getItem(i).setChecked(false);
				}
				selected.setChecked(true);
			}
		});
		// Columnas
		// Valor Id
		TableColumn tc2 = new TableColumn(grillaOT, SWT.LEFT);
		tc2.setText("Valor Id");
		tc2.setWidth(90);
		// Tipo Id
		tc2 = new TableColumn(grillaOT, SWT.LEFT);
		tc2.setText("Tipo Id");
		tc2.setWidth(50);
		// Nacion Id
		tc2 = new TableColumn(grillaOT, SWT.LEFT);
		tc2.setText("Nación Id");
		tc2.setWidth(60);
		// Nombre
		tc2 = new TableColumn(grillaOT, SWT.LEFT);
		tc2.setText("Nombre");
		tc2.setWidth(180);
		// Direccion
		tc2 = new TableColumn(grillaOT, SWT.LEFT);
		tc2.setText("Dirección");
		tc2.setWidth(260);
		// Pais
		tcPaisOT = new TableColumn(grillaOT, SWT.LEFT);
		tcPaisOT.setText("País");
		tcPaisOT.setWidth(66);
		// Textlimit
		valorId1.getCaja().setTextLimit(255);
		valorId2.getCaja().setTextLimit(255);
		valorId3.getCaja().setTextLimit(255);
		nombre1.getCaja().setTextLimit(255);
		nombre2.getCaja().setTextLimit(255);
		nombre3.getCaja().setTextLimit(255);
		direccion1.getCaja().setTextLimit(255);
		direccion2.getCaja().setTextLimit(255);
		direccion3.getCaja().setTextLimit(255);

		// Carga los participantes del documento o los datos del emisor
		if (id == 2 || id == 4 || id == 5 || id == 7) {
			// Kinds 2, 4, 5 and 7 show the participations already in the document; every other
			// kind starts from the emisor settings and leaves the other parties as built.
			load();
		} else
			setEmisorData();
	}

	/**
	 * Opens a modal country or nation search. participante picks the target (1 to 3 are the tabs,
	 * 4 the add/modify dialog) and campo picks nación (1) or país (2); seleccionPais preselects
	 * the current code. shell.open returns at once, and Aceptar later calls setPais, which reads
	 * the shared pais field.
	 */
	private void getPais(final int participante, final int campo, int seleccionPais) {
		final Display display = comp.getDisplay();
		// APPLICATION_MODAL blocks input to the other windows while the search is open.
		final Shell shell = new Shell(display, SWT.CLOSE | SWT.APPLICATION_MODAL);
		shell.setSize(300, 155);
		// The title follows campo: 1 searches a nation, anything else a country.
		if (campo == 1) {
			shell.setText("Búsqueda de Nación");
		} else {
			shell.setText("Búsqueda de País");
		}
		Util.centraVentana(shell);
		shell.setImage(new Image(display, "src/img/logo_ventana_smdt_16px.gif"));
		// Pais
		pais = new Pais(shell, "del Participante");
		pais.setCDPais(seleccionPais);
		// Aceptar
		final Button buttonAC = new Button(shell, SWT.NONE);
		buttonAC.setSize(80, 25);
		buttonAC.setLocation(67, 90);
		buttonAC.setText("Aceptar");
		buttonAC.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		buttonAC.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// setPais runs before close so the Pais contents are read while the shell still
				// exists.
				setPais(participante, campo);
				shell.close();
			}
		});
		// Cerrar
		final Button button = new Button(shell, SWT.NONE);
		button.setSize(80, 25);
		button.setLocation(153, 90);
		button.setText("Cerrar");
		button.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}
		});
		shell.open();
	}

	/**
	 * Writes pais's code and, where a label exists for it, its name in parentheses into the
	 * widgets picked by participante and campo. For participantes 1 and 2 a nation answer updates
	 * only the code field.
	 */
	private void setPais(int participante, int campo) {
		switch (participante) {
			case 1:
				if (campo == 1) {
					nacion1.setText(pais.getCDPais());
				} else {
					pais1.setText(pais.getCDPais());
					nmPais1.setText("(" + pais.getNMPais() + ")");
				}
				break;
			case 2:
				if (campo == 1) {
					nacion2.setText(pais.getCDPais());
				} else {
					pais2.setText(pais.getCDPais());
					nmPais2.setText("(" + pais.getNMPais() + ")");
				}
				break;
			case 3:
				if (campo == 1) {
					nacion3.setText(pais.getCDPais());
					nmNacionId3.setText("(" + pais.getNMPais() + ")");
				} else {
					pais3.setText(pais.getCDPais());
					nmPais3.setText("(" + pais.getNMPais() + ")");
				}
				break;
			// Case 4 targets the add/modify dialog's fields; case 5 writes to the same fields.
			case 4:
				if (campo == 1) {
					nacion.setText(pais.getCDPais());
					nmNacionId.setText("(" + pais.getNMPais() + ")");
				} else {
					paisPart.setText(pais.getCDPais());
					nmPais.setText("(" + pais.getNMPais() + ")");
				}
				break;
			case 5:
				if (campo == 1) {
					nacion.setText(pais.getCDPais());
					nmNacionId.setText("(" + pais.getNMPais() + ")");
				} else {
					paisPart.setText(pais.getCDPais());
					nmPais.setText("(" + pais.getNMPais() + ")");
				}
				break;
		}
	}

	/**
	 * Builds the modal add/modify dialog for table tp (tra or ot) and accion (i insert, m modify)
	 * into the shared dialog fields. For ot the id type and nation are fixed and identity can be
	 * filled from the terminal-operator search. In modify mode the dialog opens only when
	 * modificaItem finds exactly one checked row, already copied into the fields.
	 */
	private void agregaItem(String tp, String accion) {
		final Shell shell = new Shell(parent.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL);
		shell.setSize(380, 225);
		Util.centraVentana(shell);
		shell.setImage(logo);
		if (tp.equals("tra") && accion.equals("i")) {
			shell.setText("Agregar Transportista");
		} else if (tp.equals("tra") && accion.equals("m")) {
			shell.setText("Modificar datos del Transportista");
		} else if (tp.equals("ot") && accion.equals("i")) {
			shell.setText("Agregar Operador de Terminal");
		} else if (tp.equals("ot") && accion.equals("m")) {
			shell.setText("Modificar datos del Operador de Terminal");
		}
		// Valor Id
		valorId = new Campo(shell);
		valorId.setPropiedades(10, 20, 55, 100);
		valorId.setEtiqueta("Valor Id");
		valorId.getCaja().setTextLimit(255);
		// Tipo
		tpId = new Lista(shell, Util.getListado("tipo-id.properties"));
		tpId.setPropiedades(165, 20, 0, 70);
		// Terminal operators get a read-only id type; their search link sets it to RUT.
		if (tp.equals("ot")) {
			tpId.setEditable(false);
		}
		// Link buscar operador de terminal
		if (tp.equals("ot")) {
			final Link link = new Link(shell, SWT.NONE);
			link.setSize(100, 15);
			link.setLocation(240, 20);
			link.setText("<a>Buscar Op. Terminal</a>");
			link.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
			link.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					// Fills id, name and address from the Operador search of kind op-term; the
					// nation stays CL.
					getOperadores(valorId, tpId, nombre, direccion, "Operador Terminal", "op-term");
				}
			});
		}
		// Nacion
		nacion = new Campo(shell);
		nacion.setPropiedades(10, 45, 55, 40);
		nacion.setEtiqueta("Nación Id");
		nacion.getCaja().setTextLimit(2);
		if (tp.equals("ot")) {
			nacion.setText("CL");
			nacion.setEditable(false);
		}
		// For ot this nation search button is disabled, matching the fixed CL nation.
		final Button button = new Button(shell, SWT.NONE);
		button.setSize(40, 20);
		button.setLocation(108, 42);
		button.setText("Buscar");
		button.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		if (tp.equals("ot")) {
			button.setEnabled(false);
		}
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Participante 4 with campo 1 sends the answer to nacion and nmNacionId of this
				// dialog.
				getPais(4, 1, locacion.util.Util.getSelected(nacion.getText(), "paises.properties", "-"));
			}
		});
		nmNacionId = new Label(shell, SWT.NONE);
		nmNacionId.setBounds(155, 45, 200, 15);
		if (tp.equals("ot")) {
			nmNacionId.setText("(Chile)");
		}
		nmNacionId.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		// Nombre
		nombre = new Campo(shell);
		nombre.setPropiedades(10, 70, 55, 300);
		nombre.setEtiqueta("Nombre");
		nombre.getCaja().setTextLimit(255);
		// Direccion
		direccion = new Campo(shell);
		direccion.setPropiedades(10, 95, 55, 300);
		direccion.setEtiqueta("Dirección");
		direccion.getCaja().setTextLimit(255);
		// Pais
		paisPart = new Campo(shell);
		paisPart.setPropiedades(10, 120, 55, 40);
		paisPart.setEtiqueta("País");
		paisPart.getCaja().setTextLimit(2);
		final Button button2 = new Button(shell, SWT.NONE);
		button2.setSize(40, 20);
		button2.setLocation(108, 117);
		button2.setText("Buscar");
		button2.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		button2.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Participante 4 with campo 2 sends the answer to paisPart and nmPais.
				getPais(4, 2, locacion.util.Util.getSelected(paisPart.getText(), "paises.properties", "-"));
			}
		});
		nmPais = new Label(shell, SWT.NONE);
		nmPais.setBounds(155, 120, 200, 15);
		nmPais.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		// Ok
		final Button button3 = new Button(shell, SWT.NONE);
		button3.setSize(80, 25);
		button3.setLocation(107, 160);
		// The confirm button's caption follows the mode; its handler branches on the same accion.
		if (accion.equals("i")) {
			button3.setText("Aceptar");
		} else {
			button3.setText("Modificar");
		}
		button3.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		button3.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Id, nation and name are required; address and country may stay empty.
				if (!valorId.getText().trim().equals("") &&
						!nacion.getText().trim().equals("") &&
						!nombre.getText().trim().equals("")) {
					// Only a RUT-typed id is checked with Util.isRutValido; other id types skip
					// the check.
					if (Util.isRutValido(valorId.getText()) == false && tpId.getText().equals("RUT")) {
						final MessageBox messageBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
						messageBox.setText("Participantes");
						if (tp.equals("tra")) {
							messageBox.setMessage("El Rut del Transportista es Inválido");
						} else {
							messageBox.setMessage("El Rut del Operador de Terminal es Inválido");
						}
						messageBox.open();
					} else {
						// Insert adds the row at once; modify asks for confirmation and changes
						// the checked row only on Yes, leaving the dialog open on No.
						if (accion.equals("i")) {
							setNewItem(shell, tp);
						} else {
							final MessageBox messageBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
							messageBox.setText("Modificar");
							messageBox.setMessage("¿Está seguro de Modificar el Item?");
							int buttonID = messageBox.open();
							switch (buttonID) {
								case SWT.YES:
									setItemMod(shell, tp);
							}
						}
					}
				} else {
					final MessageBox messageBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
					messageBox.setText("Participantes");
					messageBox.setMessage("Debe ingresar Valor Id, Nación Id y Nombre");
					messageBox.open();
				}
			}
		});
		// Cancelar
		final Button button4 = new Button(shell, SWT.NONE);
		button4.setSize(80, 25);
		button4.setLocation(193, 160);
		button4.setText("Cancelar");
		button4.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		button4.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}
		});
		// Cuando se trate de modificar Valida para que haya sólo un item
		// seleccionado
		if (accion.equals("m")) {
			// modificaItem both counts the checked rows and, when there is exactly one, preloads
			// it into the fields; otherwise the built dialog is disposed unopened after the
			// warning.
			if (modificaItem(tp) == 1) {
				shell.open();
			} else {
				// The warning is parented to the main window because the dialog shell was never
				// opened.
				final MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
				messageBox.setText("Modificar");
				messageBox.setMessage("Para Modificar debe seleccionar sólo un item");
				messageBox.open();
				shell.dispose();
			}
		} else {
			shell.open();
		}
	}

	/**
	 * Appends a row with the six dialog values in column order, keeps the row counter one ahead,
	 * and narrows the País column from 66 to 48 once the table holds three or more rows.
	 */
	private void setNewItem(Shell shell, String tp) {
		TableItem item = null;
		if (tp.equals("tra")) {
			item = new TableItem(grillaTRA, SWT.NONE);
		} else {
			item = new TableItem(grillaOT, SWT.NONE);
		}
		item.setText(0, valorId.getText());
		item.setText(1, tpId.getText());
		item.setText(2, nacion.getText());
		item.setText(3, nombre.getText());
		item.setText(4, direccion.getText());
		item.setText(5, paisPart.getText());
		if (tp.equals("tra")) {
			// The new row has already raised the count to uTRA, so with the counter in step the
			// count does not change. Example: first add, uTRA 1, count 1, width 66, then uTRA
			// becomes 2.
			grillaTRA.setItemCount(uTRA);
			if (uTRA > 2)
				tcPaisTRA.setWidth(48);
			else
				tcPaisTRA.setWidth(66);
			uTRA++;
		} else {
			grillaOT.setItemCount(uOT);
			if (uOT > 2)
				tcPaisOT.setWidth(48);
			else
				tcPaisOT.setWidth(66);
			uOT++;
		}
		// Borra los textos y cierra la ventana
		valorId.setText("");
		nacion.setText("");
		nombre.setText("");
		direccion.setText("");
		shell.close();
	}

	/**
	 * Returns how many rows of the chosen table are checked. The second loop stops on the first
	 * checked row, so when the count is one, item is that row and its six columns are copied into
	 * the dialog, with name labels looked up for nation and country.
	 */
	private int modificaItem(String tp) {
		int selected = 0;
		TableItem item = null;
		if (tp.equals("tra")) {
			for (int i = 0; i < grillaTRA.getItemCount(); i++) {
				item = grillaTRA.getItem(i);
				if (item.getChecked()) {
					selected++;
				}
			}
			for (int i = 0; i < grillaTRA.getItemCount(); i++) {
				item = grillaTRA.getItem(i);
				if (item.getChecked()) {
					break;
				}
			}
		} else {
			for (int i = 0; i < grillaOT.getItemCount(); i++) {
				item = grillaOT.getItem(i);
				if (item.getChecked()) {
					selected++;
				}
			}
			for (int i = 0; i < grillaOT.getItemCount(); i++) {
				item = grillaOT.getItem(i);
				if (item.getChecked()) {
					break;
				}
			}
		}
		if (selected == 1) {
			valorId.setText(item.getText(0));
			tpId.setSeleccion(Util.getSelected(item.getText(1), "tipo-id.properties"));
			nacion.setText(item.getText(2));
			// A blank name from Pais.getNMPais shows (DESCONOCIDO) instead of empty parentheses.
			if (!Pais.getNMPais(item.getText(2)).trim().equals("")) {
				nmNacionId.setText("(" + Pais.getNMPais(item.getText(2)) + ")");
			} else {
				nmNacionId.setText("(DESCONOCIDO)");
			}
			nombre.setText(item.getText(3));
			direccion.setText(item.getText(4));
			paisPart.setText(item.getText(5));
			if (!Pais.getNMPais(item.getText(5)).trim().equals("")) {
				nmPais.setText("(" + Pais.getNMPais(item.getText(5)) + ")");
			} else {
				nmPais.setText("(DESCONOCIDO)");
			}
		}
		return selected;
	}

	/**
	 * Writes the dialog values over the first checked row; it is reached only from a modify
	 * dialog, which opens only when modificaItem counted exactly one checked row.
	 */
	private void setItemMod(Shell shell, String tp) {
		TableItem item = null;
		if (tp.equals("tra")) {
			for (int i = 0; i < grillaTRA.getItemCount(); i++) {
				item = grillaTRA.getItem(i);
				if (item.getChecked()) {
					break;
				}
			}
		} else {
			for (int i = 0; i < grillaOT.getItemCount(); i++) {
				item = grillaOT.getItem(i);
				if (item.getChecked()) {
					break;
				}
			}
		}
		item.setText(0, valorId.getText());
		item.setText(1, tpId.getText());
		item.setText(2, nacion.getText());
		item.setText(3, nombre.getText());
		item.setText(4, direccion.getText());
		item.setText(5, paisPart.getText());
		shell.close();
	}

	/**
	 * Asks for confirmation on each checked row and disposes it on Yes. The loop runs from the
	 * last index down, so disposing a row does not shift the rows still to visit. selected counts
	 * checked rows whether or not they were removed, so the warning appears only when none was
	 * checked.
	 */
	private void eliminar(String tp) {
		int selected = 0;
		if (tp.equals("tra")) {
			if (grillaTRA.getItemCount() != 0) {
				for (int i = grillaTRA.getItemCount() - 1; i >= 0; i--) {
					TableItem item = grillaTRA.getItem(i);
					if (item.getChecked()) {
						selected++;
						// The question names the row by its id column so the user can tell rows
						// apart.
						final MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						messageBox.setText("Eliminar Transportista");
						messageBox.setMessage("¿Está seguro de Eliminar el Transportista [ " + item.getText(0) + " ]?");
						int buttonID = messageBox.open();
						switch (buttonID) {
							case SWT.YES:
								item.dispose();
								// After a removal the País column goes back to 66 below three rows
								// and the counter is reset to count+1. Example: from 3 rows delete
								// one, 2 remain, width 66, uTRA 3.
								if (grillaTRA.getItemCount() < 3)
									tcPaisTRA.setWidth(66);
								else
									tcPaisTRA.setWidth(48);
								uTRA = grillaTRA.getItemCount() + 1;
						}
					}
				}
			}
		} else {
			if (grillaOT.getItemCount() != 0) {
				for (int i = grillaOT.getItemCount() - 1; i >= 0; i--) {
					TableItem item = grillaOT.getItem(i);
					if (item.getChecked()) {
						selected++;
						final MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						messageBox.setText("Eliminar Operador de Terminal");
						messageBox.setMessage("¿Está seguro de Eliminar el Operador de Terminal [ " + item.getText(0) + " ]?");
						int buttonID = messageBox.open();
						switch (buttonID) {
							case SWT.YES:
								item.dispose();
								// Same width and counter reset as for carriers, applied to the
								// terminal-operator table.
								if (grillaOT.getItemCount() < 3)
									tcPaisOT.setWidth(66);
								else
									tcPaisOT.setWidth(48);
								uOT = grillaOT.getItemCount() + 1;
						}
					}
				}
			}
		}
		if (selected == 0) {
			final MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			messageBox.setText("Eliminar");
			messageBox.setMessage("Para Eliminar debe seleccionar un item");
			messageBox.open();
		}
	}

	/**
	 * Fills the emisor tab from conf/emisor.xml under Util.getPATH(), unmarshalled with JAXB as a
	 * galrivel.emisor.schema.Documento. Values are copied only when the file's observacion is
	 * absent; any failure, such as a missing file, is printed and leaves the tab as built.
	 */
	private void setEmisorData() {
		// try-with-resources closes the stream whether unmarshalling succeeds or throws.
		try (FileInputStream entrada = new FileInputStream(Util.getPATH() + "/conf/emisor.xml")) {
			JAXBContext jaxbContext = JAXBContext.newInstance("galrivel.emisor.schema");
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			File emisorDTD = new File(Util.getPATH() + "/conf/emisor.xml");
			if (!emisorDTD.exists())
				emisorDTD = new File(Util.getPATH() + "/conf/emisor.xml");
			galrivel.emisor.schema.Documento emisor = (galrivel.emisor.schema.Documento) unmarshaller.unmarshal(entrada);
			if (emisor.getObservacion() == null) {
				// The stored id type text is turned into a list position of tipo-id.properties
				// before selecting it.
				tpId1.setSeleccion(Util.getSelected(emisor.getTipoId(), "tipo-id.properties"));
				nacion1.setText(emisor.getNacionalidad());
				if (!Pais.getNMPais(emisor.getNacionalidad()).trim().equals("")) {
					nmNacionId1.setText("(" + Pais.getNMPais(emisor.getNacionalidad()) + ")");
				} else {
					nmNacionId1.setText("(DESCONOCIDO)");
				}
				valorId1.setText(emisor.getValorId());
				nombre1.setText(emisor.getNombre());
				// The address is optional in the file; an empty or missing one leaves the field
				// blank.
				if (emisor.getDireccion() != null && !emisor.getDireccion().equals("")) {
					direccion1.setText(emisor.getDireccion());
				}
				pais1.setText(emisor.getCodPais());
				if (!Pais.getNMPais(emisor.getCodPais()).trim().equals("")) {
					nmPais1.setText("(" + Pais.getNMPais(emisor.getCodPais()) + ")");
				} else {
					nmPais1.setText("(DESCONOCIDO)");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens a modal Operador search of kind tipo; on Aceptar it writes the operator's id, name and
	 * address into the given widgets and sets the id type to RUT. Used by the agency tab and the
	 * terminal-operator dialog.
	 */
	private void getOperadores(final Campo id, final Lista tpId, final Campo nm, final Campo direccion, String op, final String tipo) {
		final Shell shell = new Shell(parent.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL);
		shell.setSize(400, 155);
		Util.centraVentana(shell);
		shell.setText("Búsqueda de " + op);
		shell.setImage(logo);
		final Operador operador = new Operador(shell, tipo);
		// Aceptar
		final Button buttonAC = new Button(shell, SWT.NONE);
		buttonAC.setSize(80, 25);
		buttonAC.setLocation(117, 90);
		buttonAC.setText("Aceptar");
		buttonAC.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		buttonAC.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				id.setText(operador.getIDOp());
				tpId.setSeleccion(Util.getSelected("RUT", "tipo-id.properties"));
				nm.setText(operador.getNMOp());
				direccion.setText(operador.getDireccionOp());
				shell.close();
			}
		});
		// Cerrar
		final Button button = new Button(shell, SWT.NONE);
		button.setSize(80, 25);
		button.setLocation(203, 90);
		button.setText("Cerrar");
		button.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}
		});
		shell.open();
	}

	/**
	 * Carga Participantes del documento cargado previamente en memoria
	 */
	private void load() {
		// Walks the Participaciones container of docW, dispatching each item on its nombre
		// attribute: EMI, AGN and CAPTN fill the three tabs, TRA and OT append table rows, and
		// other codes are ignored. Without the container nothing changes.
		try {
			if (docW.existContainer("Participaciones")) {
				Enumeration e = docW.getContainer("Participaciones").getItems();
				while (e.hasMoreElements()) {
					// Each item's attributes form a Properties map whose keys are the names read
					// below.
					Properties attr = ((ContainerItem) e.nextElement()).getAttributes();
					// An item without nombre makes this call throw; the catch below then ends the
					// whole load, keeping what was read so far.
					if (attr.get("nombre").equals("EMI")) {  // EMISOR
						valorId1.setText((String) attr.get("valor-id"));
						tpId1.setSeleccion(Util.getSelected((String) attr.get("tipo-id"), "tipo-id.properties"));
						nacion1.setText((String) attr.get("nacion-id"));
						nombre1.setText((String) attr.get("nombres"));
						// direccion and codigo-pais are optional attributes; the others are read
						// unconditionally.
						if (attr.containsKey("direccion")) {
							direccion1.setText((String) attr.get("direccion"));
						}
						if (attr.containsKey("codigo-pais")) {
							pais1.setText((String) attr.get("codigo-pais"));
							if (!Pais.getNMPais((String) attr.get("codigo-pais")).trim().equals("")) {
								nmPais1.setText("(" + Pais.getNMPais((String) attr.get("codigo-pais")) + ")");
							} else {
								nmPais1.setText("(DESCONOCIDO)");
							}
						}
					} else if (attr.get("nombre").equals("AGN")) {  // AGENCIA
						valorId2.setText((String) attr.get("valor-id"));
						tpId2.setSeleccion(Util.getSelected((String) attr.get("tipo-id"), "tipo-id.properties"));
						nacion2.setText((String) attr.get("nacion-id"));
						nombre2.setText((String) attr.get("nombres"));
						if (attr.containsKey("direccion")) {
							direccion2.setText((String) attr.get("direccion"));
						}
						if (attr.containsKey("codigo-pais")) {
							pais2.setText((String) attr.get("codigo-pais"));
							if (!Pais.getNMPais((String) attr.get("codigo-pais")).trim().equals("")) {
								nmPais2.setText("(" + Pais.getNMPais((String) attr.get("codigo-pais")) + ")");
							} else {
								nmPais2.setText("(DESCONOCIDO)");
							}
						}
					} else if (attr.get("nombre").equals("CAPTN")) {  // CAPTAIN
						valorId3.setText((String) attr.get("valor-id"));
						tpId3.setSeleccion(Util.getSelected((String) attr.get("tipo-id"), "tipo-id.properties"));
						nacion3.setText((String) attr.get("nacion-id"));
						// Of the nation fields, only the captain's gets its name label refreshed
						// here.
						if (!Pais.getNMPais((String) attr.get("nacion-id")).trim().equals("")) {
							nmNacionId3.setText("(" + Pais.getNMPais((String) attr.get("nacion-id")) + ")");
						} else {
							nmNacionId3.setText("(DESCONOCIDO)");
						}
						nombre3.setText((String) attr.get("nombres"));
						if (attr.containsKey("direccion")) {
							direccion3.setText((String) attr.get("direccion"));
						}
						if (attr.containsKey("codigo-pais")) {
							pais3.setText((String) attr.get("codigo-pais"));
							if (!Pais.getNMPais((String) attr.get("codigo-pais")).trim().equals("")) {
								nmPais3.setText("(" + Pais.getNMPais((String) attr.get("codigo-pais")) + ")");
							} else {
								nmPais3.setText("(DESCONOCIDO)");
							}
						}
					} else if (attr.get("nombre").equals("TRA")) {  // TRANSPORTISTAS
						TableItem item = new TableItem(grillaTRA, SWT.NONE);
						item.setText(0, (String) attr.get("valor-id"));
						// The table stores the id type as text, while the tabs hold it as a list
						// selection.
						item.setText(1, (String) attr.get("tipo-id"));
						item.setText(2, (String) attr.get("nacion-id"));
						item.setText(3, (String) attr.get("nombres"));
						if (attr.containsKey("direccion")) {
							item.setText(4, (String) attr.get("direccion"));
						}
						if (attr.containsKey("codigo-pais")) {
							item.setText(5, (String) attr.get("codigo-pais"));
						}
						// Same counter and width rule as setNewItem, so loaded rows and rows added
						// later keep uTRA one ahead of the count.
						grillaTRA.setItemCount(uTRA); //Actualiza numero de items de la grilla
						if (uTRA > 2)
							tcPaisTRA.setWidth(48);
						else
							tcPaisTRA.setWidth(66);
						uTRA++;
					} else if (attr.get("nombre").equals("OT")) {  // OP. TERMINAL
						TableItem item = new TableItem(grillaOT, SWT.NONE);
						item.setText(0, (String) attr.get("valor-id"));
						item.setText(1, (String) attr.get("tipo-id"));
						item.setText(2, (String) attr.get("nacion-id"));
						item.setText(3, (String) attr.get("nombres"));
						if (attr.containsKey("direccion")) {
							item.setText(4, (String) attr.get("direccion"));
						}
						if (attr.containsKey("codigo-pais")) {
							item.setText(5, (String) attr.get("codigo-pais"));
						}
						grillaOT.setItemCount(uOT); //Actualiza numero de items de la grilla
						if (uOT > 2)
							tcPaisOT.setWidth(48);
						else
							tcPaisOT.setWidth(66);
						uOT++;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Retorna 1 si los participantes se ingresaron sin errores en el documento
	 * y 0 en caso contrario
	 */
	public int create() {
		ObjectFactory factory = new ObjectFactory();
		int error = 0;
		int creado = 0; // 1 si los participantes quedaron en el documento
		// Collects the party names whose RUT failed, in the order the parties are processed.
		Vector rut = new Vector();
		try {
			// A fresh container on each call, so repeated calls do not pile up participations.
			DocumentoType.ParticipacionesType parts = factory.createDocumentoTypeParticipacionesType();
			// Emisor
			while (true) { // BREAK JUMP
				if (!valorId1.getText().trim().equals("") &&
						!nacion1.getText().trim().equals("") &&
						!nombre1.getText().trim().equals("") &&
						!tpId1.getText().trim().equals("")) {
					// Emisor
					DocumentoType.ParticipacionesType.ParticipacionType part = factory.createDocumentoTypeParticipacionesTypeParticipacionType();
					// A blank country or address is left unset on the participation rather than
					// stored empty.
					if (!pais1.getText().trim().equals("")) part.setCodigoPais(pais1.getText().trim());
					if (!direccion1.getText().trim().equals("")) part.setDireccion(direccion1.getText().trim());
					part.setNacionId(nacion1.getText().trim());
					part.setNombre("EMI");
					part.setNombres(nombre1.getText().trim());
					part.setTipoId(tpId1.getText().trim());
					part.setValorId(valorId1.getText().trim());
					// The participation keeps the id as typed; the reformatting below changes only
					// the text shown in the field.
					parts.getParticipacion().add(part); // emisor
					if (!valorId1.getText().trim().equals("") && tpId1.getText().equals("RUT")) {
						valorId1.getCaja().setText(Util.formateaRut(valorId1.getText().trim()));
						if (Util.isRutValido(valorId1.getText()) == false) {
							rut.add("Emisor");
						}
					}
				} else {
					// error 1 or 2 picks the message shown after the loop; no participations are
					// attached.
					error = 1;
					break;
				}
				// Agencia
				if (!valorId2.getText().trim().equals("") &&
						!nacion2.getText().trim().equals("") &&
						!nombre2.getText().trim().equals("") &&
						!tpId2.getText().trim().equals("")) {
					// Agencia
					DocumentoType.ParticipacionesType.ParticipacionType part = factory.createDocumentoTypeParticipacionesTypeParticipacionType();
					if (!pais2.getText().trim().equals("")) part.setCodigoPais(pais2.getText().trim());
					if (!direccion2.getText().trim().equals("")) part.setDireccion(direccion2.getText().trim());
					part.setNacionId(nacion2.getText().trim());
					part.setNombre("AGN");
					part.setNombres(nombre2.getText().trim());
					part.setTipoId(tpId2.getText().trim());
					part.setValorId(valorId2.getText().trim());
					parts.getParticipacion().add(part); // agencia
					if (!valorId2.getText().trim().equals("") && tpId2.getText().equals("RUT")) {
						valorId2.getCaja().setText(Util.formateaRut(valorId2.getText().trim()));
						if (Util.isRutValido(valorId2.getText()) == false) {
							rut.add("Agencia");
						}
					}
				} else {
					error = 2;
					break;
				}
				// Capi
				if (!valorId3.getText().trim().equals("") &&
						!nacion3.getText().trim().equals("") &&
						!nombre3.getText().trim().equals("") &&
						!tpId3.getText().trim().equals("")) {
					// Capi
					DocumentoType.ParticipacionesType.ParticipacionType part = factory.createDocumentoTypeParticipacionesTypeParticipacionType();
					if (!pais3.getText().trim().equals("")) part.setCodigoPais(pais3.getText().trim());
					if (!direccion3.getText().trim().equals("")) part.setDireccion(direccion3.getText().trim());
					part.setNacionId(nacion3.getText().trim());
					part.setNombre("CAPTN");
					part.setNombres(nombre3.getText().trim());
					part.setTipoId(tpId3.getText().trim());
					part.setValorId(valorId3.getText().trim());
					parts.getParticipacion().add(part); // capi
					if (!valorId3.getText().trim().equals("") && tpId3.getText().equals("RUT")) {
						valorId3.getCaja().setText(Util.formateaRut(valorId3.getText().trim()));
						if (Util.isRutValido(valorId3.getText()) == false) {
							rut.add("Capitán");
						}
					}
				}
				// Transportistas
				if (grillaTRA.getItemCount() > 0) {
					// Columns 0 to 5 map to valor-id, tipo-id, nacion-id, nombres, direccion and
					// codigo-pais, the same layout load reads.
					for (int i = 0; i < grillaTRA.getItemCount(); i++) {
						// Tra
						DocumentoType.ParticipacionesType.ParticipacionType part = factory.createDocumentoTypeParticipacionesTypeParticipacionType();
						TableItem item = grillaTRA.getItem(i);
						if (!item.getText(5).trim().equals("")) part.setCodigoPais(item.getText(5).trim());
						if (!item.getText(4).trim().equals("")) part.setDireccion(item.getText(4).trim());
						part.setNacionId(item.getText(2).trim());
						part.setNombre("TRA");
						part.setNombres(item.getText(3).trim());
						part.setTipoId(item.getText(1).trim());
						part.setValorId(item.getText(0).trim());
						parts.getParticipacion().add(part); // trans
						// RUT rows are reformatted in the table and validated, each invalid one
						// adding Transportista to the list.
						if (!item.getText(0).trim().equals("") && item.getText(1).equals("RUT")) {
							item.setText(0, Util.formateaRut(item.getText(0).trim()));
							if (Util.isRutValido(item.getText(0)) == false) {
								rut.add("Transportista");
							}
						}
					}
				}
				// Op. Terminal
				if (grillaOT.getItemCount() > 0) {
					for (int i = 0; i < grillaOT.getItemCount(); i++) {
						// ot
						DocumentoType.ParticipacionesType.ParticipacionType part = factory.createDocumentoTypeParticipacionesTypeParticipacionType();
						TableItem item = grillaOT.getItem(i);
						if (!item.getText(5).trim().equals("")) part.setCodigoPais(item.getText(5).trim());
						if (!item.getText(4).trim().equals("")) part.setDireccion(item.getText(4).trim());
						part.setNacionId(item.getText(2).trim());
						part.setNombre("OT");
						part.setNombres(item.getText(3).trim());
						part.setTipoId(item.getText(1).trim());
						part.setValorId(item.getText(0).trim());
						parts.getParticipacion().add(part); // op.terminal
						// Same reformat and check as for carriers, adding Operador Terminal per
						// invalid row.
						if (!item.getText(0).trim().equals("") && item.getText(1).equals("RUT")) {
							item.setText(0, Util.formateaRut(item.getText(0).trim()));
							if (Util.isRutValido(item.getText(0)) == false) {
								rut.add("Operador Terminal");
							}
						}
					}
				}
				// Example: two invalid carrier RUTs give two Transportista messages, creado stays
				// 0 and documento keeps its previous participations.
				if (rut.isEmpty()) {
					// Replaces the document's participations as a whole.
					documento.setParticipaciones(parts);
					creado = 1;
				} else {
					for (int i = 0; i < rut.size(); i++) {
						final MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
						messageBox.setText("Participantes");
						messageBox.setMessage("El Rut de " + rut.get(i) + " es Inválido");
						messageBox.open();
					}
				}
				break;
			}
			// Runs only when a mandatory party was missing, since error is set only before the two
			// breaks.
			if (error != 0) {
				final MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
				messageBox.setText("Participantes");
				switch (error) {
					case 1:
						messageBox.setMessage("Debe ingresar datos de Emisor");
						break;
					case 2:
						messageBox.setMessage("Debe ingresar datos de Agencia");
						break;
				}
				messageBox.open();
			}
		} catch (Exception ex) {
			// Any exception while building yields 0 and a generic message, after its trace is
			// printed.
			ex.printStackTrace();
			final MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			messageBox.setText("Participantes");
			messageBox.setMessage("Error en el ingreso de datos");
			messageBox.open();
		}
		return creado;
	}
}
