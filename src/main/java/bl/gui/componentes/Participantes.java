/*
 * Builds a tabbed SWT group with eight participant pages and fills it either from the
 * "Participaciones" container of the loaded document or from a configuration XML. Construction
 * runs init(), which creates every widget, wires the country, comuna and operator search dialogs
 * that write back into each page's fields, and then loads data according to id. create() reads the
 * widgets back and stops at the first missing required value with an error box. It also formats
 * and checks RUT values, and only when everything passes does it store a new participations list
 * on documento and return 1. The widget fields are the only shared state between these methods,
 * and the caller has to call setPropiedades before the group gets a visible size.
 */
package bl.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bl.schema.Documento;
import bl.schema.DocumentoType;
import bl.schema.ObjectFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import locacion.inicio.Comunas;
import locacion.inicio.Pais;

import galrivel.util.Campo;
import galrivel.util.Lista;
import galrivel.util.Operador;
import galrivel.util.Util;

import org.eclipse.swt.SWT;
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

/**
 * Keeps one set of widgets per participant role, and every method reads or writes those widget
 * fields directly, so between loading and create() the participant values exist only in the
 * widgets.
 */
public class Participantes {
	
	/**
	 * Parent composite of the group; its display is used for every Tahoma font, and its shell owns
	 * the warning and error boxes raised by setPais and create().
	 */
	private Composite parent;
	
	/**
	 * Initial bounds of the group, all zero, so the group has no visible size until setPropiedades
	 * is called; setPropiedades does not update these fields.
	 */
	private int x = 0, y = 0;
	private int ancho = 0, alto = 0;
	
	
	//Participante 1: Emisor
	private Campo valorId1;
	/**
	 * Emisor widgets. init makes tpId1 read-only and fixes nacion1 to CL, so apart from Valor Id
	 * and Nombre these are filled by load() or setEmisorData().
	 */
	private Lista tpId1;
	private Campo nombre1;
	private Campo nacion1;
	private Label nmNacion1;
	
	//Participante 2: Almacenista
	private Campo valorId2;
	/**
	 * Almacenista widgets. tpId2 and nacion2 start empty unless id is 1, and create() treats the
	 * page as having no almacenista when name, id, type and nation are all blank.
	 */
	private Lista tpId2;
	private Campo nombre2;
	private Campo nacion2;
	private Label nmNacion2;
	/**
	 * Warehouse code, filled by the user, by load() from codigo-almacen or by the operator search;
	 * create() requires it whenever valorId2 is not blank.
	 */
	private Campo codAlmacen;
	
	//Participante 3: Representante
	private Campo valorId3;
	/**
	 * Representante widgets. Choosing RUT in tpId3 forces nacion3 to CL, and setPais accepts only
	 * CL for this role.
	 */
	private Lista tpId3;
	private Campo nombre3;
	private Campo nacion3;
	private Label nmNacion3;
	
	//Participante 4: Emisor BL
	private Campo valorId4;
	/**
	 * Emisor BL widgets, matched and written under the code EMIDO by load() and create().
	 */
	private Lista tpId4;
	private Campo nombre4;
	private Campo nacion4;
	private Label nmNacion4;
	
	//Participante 5: Embarcador
	private Campo valorId5;
	/**
	 * Embarcador widgets. setVistaEmbSalida and setVistaEmbIngreso lock and unlock tpId5, nacion5
	 * and botEmb.
	 */
	private Lista tpId5;
	private Campo nombre5;
	private Campo nacion5;
	private Label nmNacion5;
	/**
	 * Contact fields that exist only for roles 5 to 8; create() copies each one into the
	 * participation when it is not blank.
	 */
	private Campo email5;
	private Campo direccion5;
	private Campo telefono5;
	/**
	 * comuna5 holds the comuna code chosen in getComuna, and nmComuna5 shows the name for that
	 * code in parentheses.
	 */
	private Campo comuna5;
	private Label nmComuna5;
	
	//Participante 6: Consignatario
	private Campo valorId6;
	/**
	 * Consignatario widgets, laid out like the Embarcador page, but no view method changes their
	 * editability.
	 */
	private Lista tpId6;
	private Campo nombre6;
	private Campo nacion6;
	private Label nmNacion6;
	private Campo email6;
	private Campo direccion6;
	private Campo telefono6;
	private Campo comuna6;
	private Label nmComuna6;
	
	//Participante 7: Notify
	private Campo valorId7;
	/**
	 * Notify widgets. create() emits NOTI only when Valor Id, tipo, nación or nombre is filled.
	 */
	private Lista tpId7;
	private Campo nombre7;
	private Campo nacion7;
	private Label nmNacion7;
	private Campo email7;
	private Campo direccion7;
	private Campo telefono7;
	private Campo comuna7;
	private Label nmComuna7;
	
	//Participante 8: Notify2
	private Campo valorId8;
	/**
	 * Notify2 widgets, which use the same tipo-id-noti.properties list as Notify and are emitted
	 * as NOTI2.
	 */
	private Lista tpId8;
	private Campo nombre8;
	private Campo nacion8;
	private Label nmNacion8;
	private Campo email8;
	private Campo direccion8;
	private Campo telefono8;
	private Campo comuna8;
	private Label nmComuna8;
	
	
	/**
	 * init reassigns this to a fresh page composite for each tab, so after init it points at the
	 * Notify2 page; getPais and getComuna use it only to reach the Display.
	 */
	private Composite comp;
	
	/**
	 * Country picker of the dialog most recently opened by getPais; setPais reads the chosen code
	 * and name from this instance.
	 */
	private Pais pais;
	/**
	 * Target JAXB document. create() reads the direction of its transport operation from it and,
	 * only on success, replaces its participations.
	 */
	private Documento documento;
	/**
	 * Mode number given by the caller. init uses it to lock the Emisor Valor Id (4, 5), to preset
	 * Almacenista to RUT and CL (1), and to choose load() (2, 4, 5, 7) or setEmisorData() (any
	 * other value).
	 */
	private int id;
	/**
	 * Wrapper over the existing document, read by the no-argument load(); load(documentWrapper)
	 * reads its own argument instead.
	 */
	private documentWrapper docW;
	
	/**
	 * Outer group holding the tab folder; setPropiedades changes only its bounds.
	 */
	private Group grupo;
	/**
	 * botAlm is the Almacenista nation search; botEmb is kept as a field so the two Embarcador
	 * view methods can enable and disable that page's nation search.
	 */
	private Button botAlm;
	private Button botEmb;
	
	/**
	 * Objeto pasado por el constructor
	 */
	private Image logo;
	/**
	 * Font applied only to the group title; tab labels, buttons and labels each get a separately
	 * created Tahoma 8 font.
	 */
	private Font fuente;
	
	/**
	 * Stores the references and builds every widget at once. dW is read during construction when
	 * id is 2, 4, 5 or 7, and doc is read later by create().
	 */
	public Participantes(Composite c, Documento doc, int id, documentWrapper dW, Image img,Font f){
		parent = c;
		documento = doc;
		this.id = id;
		docW = dW;
		logo = img;
		fuente = f;
		
		// init must run here because every other method dereferences the widget fields that init
		// creates.
		this.init();
	}
	
	/**
	 * Setear la ubicacion X e Y, y la altura de este objeto
	 * @param x: ubicacion horizontal
	 * @param y: ubicacion vertical
	 * @param ancho
	 * @param alto
	 */
	public void setPropiedades(int x, int y, int ancho, int alto){
		// Only the group moves or resizes. The tab folder inside keeps its fixed offset and size,
		// so bounds smaller than that cut the tabs off.
		grupo.setBounds(new Rectangle(x, y, ancho, alto));
	}
	
	/**
	 * Builds the group, the tab folder and eight pages in a fixed order: Emisor, Almacenista,
	 * Representante, Emisor BL, Embarcador, Consignatario, Notify, Notify2. It wires each page's
	 * search controls to getPais, getComuna or getOperadores, and then fills the fields from the
	 * document or from the configuration.
	 */
	private void init(){
		
		grupo = new Group(parent, SWT.NONE);
		grupo.setBounds(new Rectangle(x, y, ancho, alto));
		grupo.setText("Participantes");
		grupo.setFont(fuente);
		
		TabFolder tab_parti = new TabFolder(grupo, SWT.NONE);
		tab_parti.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));

		// Each page is built the same way: a new composite under the folder, a TabItem whose
		// control is that composite, and then the fields created on the composite.
		comp = new Composite(tab_parti, SWT.NONE);
		
		TabItem tab_emisor = new TabItem(tab_parti, SWT.NONE);
		tab_emisor.setText("Emisor");
		tab_emisor.setControl(comp);
		
		/**
		 * Campos Emisor
		 * */
		valorId1 = new Campo(comp);
		valorId1.setPropiedades(40, 20, 55, 100);
		valorId1.setEtiqueta("Valor Id");
		valorId1.getCaja().setTextLimit(255);
		
		// The type choices come from tipo-id-bl.properties; load() and setEmisorData() select an
		// entry by looking up a stored type text in the same file.
		tpId1 = new Lista(comp, Util.getListado("tipo-id-bl.properties"));
		tpId1.setPropiedades(195, 20, 0, 70);		
		tpId1.setEditable(false);
		
		// The Emisor nation starts as CL and cannot be edited; only load() or setEmisorData() can
		// replace it.
		nacion1 = new Campo(comp);
		nacion1.setPropiedades(40, 45, 55, 40);
		nacion1.setEtiqueta("Nación Id");
		nacion1.getCaja().setTextLimit(2);
		nacion1.setText("CL");
		nacion1.setEditable(false);
		
		Button botNac1 = new Button(comp, SWT.NONE);
		botNac1.setSize(40, 20);
		botNac1.setLocation(138, 42);
		botNac1.setText("Buscar");
		botNac1.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		// The Emisor nation search is disabled and has no listener, so no dialog ever calls
		// setPais case 1.
		botNac1.setEnabled(false);
		
		
		// Starts as (Chile) to match the fixed CL; load() and setEmisorData() rewrite it from
		// Pais.getNMPais.
		nmNacion1 = new Label(comp, SWT.NONE);
		nmNacion1.setBounds(new Rectangle(185, 45, 140, 15));
		nmNacion1.setText("(Chile)");
		nmNacion1.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));		
		
		// create() requires this name and valorId1 for the EMI entry; if both are blank it reports
		// them together.
		nombre1 = new Campo(comp);
		nombre1.setPropiedades(345, 20, 45, 250);
		nombre1.setEtiqueta("Nombre");
		nombre1.getCaja().setTextLimit(255);

		
		//Para los tipos 4 y 5 el Valor Id del emisor no es editable.
		if (id == 4 || id == 5){
			valorId1.setEditable(false);
			botNac1.setEnabled(false);
		}		
		/**
		 * FIN: Campos Emisor
		 * */
		
		
		comp = new Composite (tab_parti, SWT.NONE);
				
		TabItem tab_almacenista = new TabItem (tab_parti, SWT.NONE);
		tab_almacenista.setText("Almacenista");
		tab_almacenista.setControl(comp);
		
		/**
		 * Campos Almacenista
		 * */
		valorId2 = new Campo(comp);
		valorId2.setPropiedades(40, 20, 55, 100);
		valorId2.setEtiqueta("Valor Id");
		valorId2.getCaja().setTextLimit(255);
		
		// This list stays editable, unlike tpId1, and load() falls back to the first entry when
		// the stored ALM item has no tipo-id.
		tpId2 = new Lista(comp, Util.getListado("tipo-id-alm.properties"));
		tpId2.setPropiedades(195, 20, 0, 70);	
		
		nacion2 = new Campo(comp);
		nacion2.setPropiedades(40, 45, 55, 40);
		nacion2.setEtiqueta("Nación Id");
		nacion2.getCaja().setTextLimit(2);
		
		botAlm = new Button(comp, SWT.NONE);
		botAlm.setSize(40, 20);
		botAlm.setLocation(138, 42);
		botAlm.setText("Buscar");
		botAlm.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		//listener para search de pais
		botAlm.addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event evt) {
				// This search always opens with CL preselected, whatever nacion2 holds, and
				// setPais(2, 1) then rejects any country other than CL.
				getPais(2, 1, locacion.util.Util.getSelected("CL", "paises.properties", "-"));
			}
		});
		
		// Stays empty unless id is 1, load() fills it, or a CL country is accepted.
		nmNacion2 = new Label(comp, SWT.NONE);
		nmNacion2.setBounds(new Rectangle(185, 45, 100, 15));
		nmNacion2.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		
		
		nombre2 = new Campo(comp);
		nombre2.setPropiedades(315, 20, 75, 250);
		nombre2.setEtiqueta("Nombre");
		nombre2.getCaja().setTextLimit(255);
		
		codAlmacen = new Campo(comp);
		codAlmacen.setPropiedades(315, 45, 75, 50);
		codAlmacen.setEtiqueta("Cod. Almacén");
		codAlmacen.getCaja().setTextLimit(255);
		
		// With id 1 the Almacenista starts as RUT, CL and (Chile); Util.getSelected turns the type
		// text into the value that setSeleccion takes.
		if (id == 1){
			tpId2.setSeleccion(Util.getSelected("RUT", "tipo-id-alm.properties"));
			nacion2.setText("CL");
			nmNacion2.setText("(Chile)");
		}
		
		//link para buscador de almacenista.
		Link link_bemb = new Link(comp, SWT.NONE);
		link_bemb.setSize(100, 15);
		link_bemb.setLocation(680, 58);
		link_bemb.setText("<a>Buscar Almacenista</a>");
		link_bemb.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		//listener para search de almacenista
		link_bemb.addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event evt) {
				// The operator search writes back into valorId2, tpId2, nombre2 and codAlmacen.
				// The string "alm" is both the operator type handed to Operador and the switch
				// that makes getOperadores fill codAlmacen.
				getOperadores(valorId2, tpId2, nombre2, codAlmacen, "Almacenista", "alm", "tipo-id-alm.properties");
			}
		});
		
		/**
		 * FIN: Campos Almacenista
		 * */
		
		
		
		comp = new Composite (tab_parti, SWT.NONE);
		
		TabItem tab_representante = new TabItem (tab_parti, SWT.NONE);
		tab_representante.setText("Representante");
		tab_representante.setControl(comp);
		
		
		/**
		 * Campos Representante
		 * */
		valorId3 = new Campo(comp);
		valorId3.setPropiedades(40, 20, 55, 100);
		valorId3.setEtiqueta("Valor Id");
		valorId3.getCaja().setTextLimit(255);
		
		// The listener below refers to nacion3 and nmNacion3, which are created a few lines later.
		// It runs only on a user selection after init has returned, so both exist by then.
		tpId3 = new Lista(comp, Util.getListado("tipo-id-rep.properties"));
		tpId3.setPropiedades(195, 20, 0, 70);		
		//listener cuando el usuario cambia de seleccion, si es rut autoselecciona naciones y nombres de naciones
		tpId3.getLista().addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event event) {
				
				// Only RUT triggers a change; choosing any other type leaves the nation and its
				// label as they were.
				if (tpId3.getText().equals("RUT")){
					nacion3.setText("CL");
					nmNacion3.setText("(Chile)");
				}
			}
		});
		
		nacion3 = new Campo(comp);
		nacion3.setPropiedades(40, 45, 55, 40);
		nacion3.setEtiqueta("Nación Id");
		nacion3.getCaja().setTextLimit(2);

		Button botNac3 = new Button(comp, SWT.NONE);
		botNac3.setSize(40, 20);
		botNac3.setLocation(138, 42);
		botNac3.setText("Buscar");
		botNac3.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		botNac3.addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event evt) {
				// Preselects CL in the picker. setPais(3, 1) shows a warning for any other code
				// and leaves nacion3 unchanged.
				getPais(3, 1, locacion.util.Util.getSelected("CL", "paises.properties", "-"));
			}
		});
		
		nmNacion3 = new Label(comp, SWT.NONE);
		nmNacion3.setBounds(new Rectangle(185, 45, 250, 15));
		nmNacion3.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		
		nombre3 = new Campo(comp);
		nombre3.setPropiedades(345, 20, 45, 250);
		nombre3.setEtiqueta("Nombre");
		nombre3.getCaja().setTextLimit(255);
		
		//link para buscador de representante.
		Link link_rep = new Link(comp, SWT.NONE);
		link_rep.setSize(120, 15);
		link_rep.setLocation(665, 58);
		link_rep.setText("<a>Buscar Representante</a>");
		link_rep.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		//listener para search de representante
		link_rep.addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event evt) {
				// This role has no warehouse code, so codALM is null; getOperadores dereferences
				// it only when tpOp is "alm".
				getOperadores(valorId3, tpId3, nombre3, null, "Representante", "rep", "tipo-id-rep.properties");
			}
		});
		
		/**
		 * FIN: Campos Representante
		 * */
		
		comp = new Composite (tab_parti, SWT.NONE);
		
		TabItem tab_emisorbl = new TabItem (tab_parti, SWT.NONE);
		tab_emisorbl.setText("Emisor BL");
		tab_emisorbl.setControl(comp);
		
		/**
		 * Campos Emisor BL
		 * */
		valorId4 = new Campo(comp);
		valorId4.setPropiedades(40, 20, 55, 100);
		valorId4.setEtiqueta("Valor Id");
		valorId4.getCaja().setTextLimit(255);
		
		// The Emisor BL types come from tipo-id-emido.properties, the same file load() uses for
		// the EMIDO item.
		tpId4 = new Lista(comp, Util.getListado("tipo-id-emido.properties"));
		tpId4.setPropiedades(195, 20, 0, 70);		
		tpId4.getLista().addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event event) {
				
				if (tpId4.getText().equals("RUT")){
					nacion4.setText("CL");
					nmNacion4.setText("(Chile)");
				}
			}
		});
		
		nacion4 = new Campo(comp);
		nacion4.setPropiedades(40, 45, 55, 40);
		nacion4.setEtiqueta("Nación Id");
		nacion4.getCaja().setTextLimit(2);
		
		Button botNac4 = new Button(comp, SWT.NONE);
		botNac4.setSize(40, 20);
		botNac4.setLocation(138, 42);
		botNac4.setText("Buscar");
		botNac4.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		botNac4.addListener (SWT.Selection, new Listener () {

			public void handleEvent(Event evt) {
				// From this page on, the picker's initial country comes from the nation field's
				// current text, passed through locacion.util.Util.getSelected, instead of the
				// fixed CL used on the Almacenista and Representante pages.
				getPais(4, 1, locacion.util.Util.getSelected(nacion4.getText(), "paises.properties", "-"));
			}
		});
		
		nmNacion4 = new Label(comp, SWT.NONE);
		nmNacion4.setBounds(new Rectangle(185, 45, 250, 15));
		nmNacion4.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		
		nombre4 = new Campo(comp);
		nombre4.setPropiedades(345, 20, 45, 250);
		nombre4.setEtiqueta("Nombre");
		nombre4.getCaja().setTextLimit(255);
		
		//link para buscador de emisor BL.
		Link link_embl = new Link(comp, SWT.NONE);
		link_embl.setSize(100, 15);
		link_embl.setLocation(690, 58);
		link_embl.setText("<a>Buscar Emisor BL</a>");
		link_embl.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		//listener para search de emisor BL
		link_embl.addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event evt) {
				// Searches operators of type "emi-bl"; on acceptance tpId4 is set to its RUT entry
				// from tipo-id-emido.properties.
				getOperadores(valorId4, tpId4, nombre4, null, "Emisor BL", "emi-bl", "tipo-id-emido.properties");
			}
		});
		
		/**
		 * FIN: Campos Emisor BL
		 * */
		
		comp = new Composite (tab_parti, SWT.NONE);
		
		TabItem tab_embarcador = new TabItem (tab_parti, SWT.NONE);
		tab_embarcador.setText("Embarcador");
		tab_embarcador.setControl(comp);
		
		
		/**
		 * Campos Embarcador
		 * */
		valorId5 = new Campo(comp);
		// Roles 5 to 8 use a tighter layout that starts at x 20, so Correo, Dirección, Teléfono
		// and the comuna row fit beside the identity fields.
		valorId5.setPropiedades(20, 20, 55, 100);
		valorId5.setEtiqueta("Valor Id");
		valorId5.getCaja().setTextLimit(255);
		
		tpId5 = new Lista(comp, Util.getListado("tipo-id-emb.properties"));
		tpId5.setPropiedades(175, 20, 0, 50);
		tpId5.getLista().addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event event) {
				
				if (tpId5.getText().equals("RUT")){
					nacion5.setText("CL");
					nmNacion5.setText("(Chile)");
				}
			}
		});
		
		nombre5 = new Campo(comp);
		nombre5.setPropiedades(250, 20, 45, 250);
		nombre5.setEtiqueta("Nombre");
		nombre5.getCaja().setTextLimit(255);
		
		email5 = new Campo(comp);
		email5.setPropiedades(565, 20, 45, 150);
		email5.setEtiqueta("Correo");
		email5.getCaja().setTextLimit(255);
		
		nacion5 = new Campo(comp);
		nacion5.setPropiedades(20, 45, 55, 40);
		nacion5.setEtiqueta("Nación Id");
		nacion5.getCaja().setTextLimit(2);
		
		// Stored in botEmb so setVistaEmbIngreso and setVistaEmbSalida can switch this nation
		// search on and off.
		botEmb = new Button(comp, SWT.NONE);
		botEmb.setSize(40, 20);
		botEmb.setLocation(118, 42);
		botEmb.setText("Buscar");
		botEmb.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		botEmb.addListener (SWT.Selection, new Listener () { 

			public void handleEvent(Event evt) {
				getPais(5, 1, locacion.util.Util.getSelected(nacion5.getText(), "paises.properties", "-"));
			}
		});
		
		nmNacion5 = new Label(comp, SWT.NONE);
		nmNacion5.setBounds(new Rectangle(160, 45, 70, 15));
		nmNacion5.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		
		direccion5 = new Campo(comp);
		direccion5.setPropiedades(250, 45, 45, 250);
		direccion5.setEtiqueta("Dirección");
		direccion5.getCaja().setTextLimit(255);
		
		telefono5 = new Campo(comp);
		telefono5.setPropiedades(565, 45, 45, 150);
		telefono5.setEtiqueta("Teléfono");
		telefono5.getCaja().setTextLimit(255);
		
		// Opens the comuna dialog, which writes the chosen code into comuna5 and the name into
		// nmComuna5.
		Button botCom5 = new Button(comp, SWT.NONE);
		botCom5.setSize(45, 20);
		botCom5.setLocation(247, 67);
		botCom5.setText("Comuna");
		botCom5.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		botCom5.addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event evt) {
				getComuna(comuna5, nmComuna5);
			}
		});
		
		// comuna5 gets no label of its own; the Comuna button to its left acts as its caption.
		comuna5 = new Campo(comp);
		comuna5.setPropiedades(295, 70, 0, 50);
		comuna5.getCaja().setTextLimit(255);
		
		nmComuna5 = new Label(comp, SWT.NONE);
		nmComuna5.setBounds(348, 70, 200, 15);
		
		/**
		 * FIN: Campos Embarcador
		 * */
		
		comp = new Composite (tab_parti, SWT.NONE);
		
		TabItem tab_consignatario = new TabItem (tab_parti, SWT.NONE);
		tab_consignatario.setText("Consignatario");
		tab_consignatario.setControl(comp);
		
		/**
		 * Campos Consignatario
		 * */
		valorId6 = new Campo(comp);
		valorId6.setPropiedades(20, 20, 55, 100);
		valorId6.setEtiqueta("Valor Id");
		valorId6.getCaja().setTextLimit(255);
		
		// The Consignatario types come from tipo-id-cons.properties, matching what load() uses for
		// CONS.
		tpId6 = new Lista(comp, Util.getListado("tipo-id-cons.properties"));
		tpId6.setPropiedades(175, 20, 0, 50);
		tpId6.getLista().addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event event) {
				
				if (tpId6.getText().equals("RUT")){
					nacion6.setText("CL");
					nmNacion6.setText("(Chile)");
				}
			}
		});
		
		nombre6 = new Campo(comp);
		nombre6.setPropiedades(250, 20, 45, 250);
		nombre6.setEtiqueta("Nombre");
		nombre6.getCaja().setTextLimit(255);
		
		email6 = new Campo(comp);
		email6.setPropiedades(565, 20, 45, 150);
		email6.setEtiqueta("Correo");
		email6.getCaja().setTextLimit(255);
		
		nacion6 = new Campo(comp);
		nacion6.setPropiedades(20, 45, 55, 40);
		nacion6.setEtiqueta("Nación Id");
		nacion6.getCaja().setTextLimit(2);
		
		Button botNac6 = new Button(comp, SWT.NONE);
		botNac6.setSize(40, 20);
		botNac6.setLocation(118, 42);
		botNac6.setText("Buscar");
		botNac6.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		botNac6.addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event evt) {
				getPais(6, 1, locacion.util.Util.getSelected(nacion6.getText(), "paises.properties", "-"));
			}
		});
		
		nmNacion6 = new Label(comp, SWT.NONE);
		nmNacion6.setBounds(new Rectangle(160, 45, 70, 15));
		nmNacion6.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		
		direccion6 = new Campo(comp);
		direccion6.setPropiedades(250, 45, 45, 250);
		direccion6.setEtiqueta("Dirección");
		direccion6.getCaja().setTextLimit(255);
		
		telefono6 = new Campo(comp);
		telefono6.setPropiedades(565, 45, 45, 150);
		telefono6.setEtiqueta("Teléfono");
		telefono6.getCaja().setTextLimit(255);
		
		Button botCom6 = new Button(comp, SWT.NONE);
		botCom6.setSize(45, 20);
		botCom6.setLocation(247, 67);
		botCom6.setText("Comuna");
		botCom6.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		botCom6.addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event evt) {
				getComuna(comuna6, nmComuna6);
			}
		});
		
		comuna6 = new Campo(comp);
		comuna6.setPropiedades(295, 70, 0, 50);
		comuna6.getCaja().setTextLimit(255);
				
		nmComuna6 = new Label(comp, SWT.NONE);
		nmComuna6.setBounds(348, 70, 200, 15);
		/**
		 * FIN: Campos Consignatario
		 * */
		
		
		comp = new Composite (tab_parti, SWT.NONE);
		
		TabItem tab_notify = new TabItem (tab_parti, SWT.NONE);
		tab_notify.setText("Notify");
		tab_notify.setControl(comp);
		
		/**
		 * Campos Notify
		 * */
		valorId7 = new Campo(comp);
		valorId7.setPropiedades(20, 20, 55, 100);
		valorId7.setEtiqueta("Valor Id");
		valorId7.getCaja().setTextLimit(255);
		
		// Notify and Notify2 both read tipo-id-noti.properties, so the two lists offer the same
		// types.
		tpId7 = new Lista(comp, Util.getListado("tipo-id-noti.properties"));
		tpId7.setPropiedades(175, 20, 0, 50);
		tpId7.getLista().addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event event) {
				
				if (tpId7.getText().equals("RUT")){
					nacion7.setText("CL");
					nmNacion7.setText("(Chile)");
				}
			}
		});
		
		nombre7 = new Campo(comp);
		nombre7.setPropiedades(250, 20, 45, 250);
		nombre7.setEtiqueta("Nombre");
		nombre7.getCaja().setTextLimit(255);
		
		email7 = new Campo(comp);
		email7.setPropiedades(565, 20, 45, 150);
		email7.setEtiqueta("Correo");
		email7.getCaja().setTextLimit(255);
		
		nacion7 = new Campo(comp);
		nacion7.setPropiedades(20, 45, 55, 40);
		nacion7.setEtiqueta("Nación Id");
		nacion7.getCaja().setTextLimit(2);
		
		Button botNac7 = new Button(comp, SWT.NONE);
		botNac7.setSize(40, 20);
		botNac7.setLocation(118, 42);
		botNac7.setText("Buscar");
		botNac7.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		botNac7.addListener (SWT.Selection, new Listener () {

			public void handleEvent(Event evt) {
				getPais(7, 1, locacion.util.Util.getSelected(nacion7.getText(), "paises.properties", "-"));
			}
		});
		
		nmNacion7 = new Label(comp, SWT.NONE);
		nmNacion7.setBounds(new Rectangle(160, 45, 70, 15));
		nmNacion7.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));		
		
		direccion7 = new Campo(comp);
		direccion7.setPropiedades(250, 45, 45, 250);
		direccion7.setEtiqueta("Dirección");
		direccion7.getCaja().setTextLimit(255);
		
		telefono7 = new Campo(comp);
		telefono7.setPropiedades(565, 45, 45, 150);
		telefono7.setEtiqueta("Teléfono");
		telefono7.getCaja().setTextLimit(255);
		
		Button botCom7 = new Button(comp, SWT.NONE);
		botCom7.setSize(45, 20);
		botCom7.setLocation(247, 67);
		botCom7.setText("Comuna");
		botCom7.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		botCom7.addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event evt) {
				getComuna(comuna7, nmComuna7);
			}
		});
		
		comuna7 = new Campo(comp);
		comuna7.setPropiedades(295, 70, 0, 50);
		comuna7.getCaja().setTextLimit(255);		
		
		nmComuna7 = new Label(comp, SWT.NONE);
		nmComuna7.setBounds(348, 70, 200, 15);
		
		/**
		 * FIN: Campos Notify
		 * */
		
		comp = new Composite (tab_parti, SWT.NONE);
	
		TabItem tab_notify2 = new TabItem (tab_parti, SWT.NONE);
		tab_notify2.setText("Notify2");
		tab_notify2.setControl(comp);
		// The tab folder starts at (10, 20) and is 792 by 120. The group therefore needs at least
		// 10+792 = 802 width and 20+120 = 140 height for the tabs to show in full. Its bounds are
		// set once all its pages exist, so that the selected page takes the folder's size.
		tab_parti.setBounds(new Rectangle(10, 20, 792, 120));
		
		/**
		 * Campos Notify2
		 * */
		valorId8 = new Campo(comp);
		valorId8.setPropiedades(20, 20, 55, 100);
		valorId8.setEtiqueta("Valor Id");
		valorId8.getCaja().setTextLimit(255);
		
		tpId8 = new Lista(comp, Util.getListado("tipo-id-noti.properties"));
		tpId8.setPropiedades(175, 20, 0, 50);
		tpId8.getLista().addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event event) {
				if (tpId8.getText().equals("RUT")){
					nacion8.setText("CL");
					nmNacion8.setText("(Chile)");
				}
			}
		});
		
		nombre8 = new Campo(comp);
		nombre8.setPropiedades(250, 20, 45, 250);
		nombre8.setEtiqueta("Nombre");
		nombre8.getCaja().setTextLimit(255);
		
		email8 = new Campo(comp);
		email8.setPropiedades(565, 20, 45, 150);
		email8.setEtiqueta("Correo");
		email8.getCaja().setTextLimit(255);
		
		nacion8 = new Campo(comp);
		nacion8.setPropiedades(20, 45, 55, 40);
		nacion8.setEtiqueta("Nación Id");
		nacion8.getCaja().setTextLimit(2);

		Button botNac8 = new Button(comp, SWT.NONE);
		botNac8.setSize(40, 20);
		botNac8.setLocation(118, 42);
		botNac8.setText("Buscar");
		botNac8.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		botNac8.addListener (SWT.Selection, new Listener () {

			public void handleEvent(Event evt) {
				getPais(8, 1, locacion.util.Util.getSelected(nacion8.getText(), "paises.properties", "-"));
			}
		});
		
		nmNacion8 = new Label(comp, SWT.NONE);
		nmNacion8.setBounds(new Rectangle(160, 45, 70, 15));
		nmNacion8.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));		
		
		direccion8 = new Campo(comp);
		direccion8.setPropiedades(250, 45, 45, 250);
		direccion8.setEtiqueta("Dirección");
		direccion8.getCaja().setTextLimit(255);
		
		telefono8 = new Campo(comp);
		telefono8.setPropiedades(565, 45, 45, 150);
		telefono8.setEtiqueta("Teléfono");
		telefono8.getCaja().setTextLimit(255);
		
		Button botCom8 = new Button(comp, SWT.NONE);
		botCom8.setSize(45, 20);
		botCom8.setLocation(247, 67);
		botCom8.setText("Comuna");
		botCom8.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		botCom8.addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event evt) {
				getComuna(comuna8, nmComuna8);
			}
		});
		
		comuna8 = new Campo(comp);
		comuna8.setPropiedades(295, 70, 0, 50);
		comuna8.getCaja().setTextLimit(255);		
		
		nmComuna8 = new Label(comp, SWT.NONE);
		nmComuna8.setBounds(348, 70, 200, 15);
		
		/**
		 * FIN: Campos Notify2
		 * */
		
		//Para los tipos 2, 4, 5 y 7 se cargan los participantes del documento existente
		if(id == 2 || id == 4 || id == 5 || id == 7){
			// When load() runs, any field whose attribute is missing or empty in the document
			// keeps the default set above, such as CL and (Chile) on the Emisor page.
			load();
		}else{										//de lo contrario se cargan los datos del emisor desde la configuracion
			// setEmisorData touches only the Emisor page; the other seven pages keep their init
			// defaults.
			setEmisorData();
		}
	}
	
	
	//============================================================================SETBOTONES=======================================================================	
	private void getComuna(final Campo cmpComuna, final Label nmComuna){
		
		// Shows a modal comuna picker. Aceptar writes into cmpComuna the code that Comunas maps
		// from the selected name, and the name in parentheses into nmComuna; Cerrar closes without
		// changes. The method returns as soon as the shell is open, so the fields are written
		// later from the listener.
		final Display display = comp.getDisplay();
		final Shell shell = new Shell (display, SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(300, 155);
		shell.setText("Búsqueda de Comuna");		
		
		Util.centraVentana(shell);
		
		// The window icon is loaded from a path relative to the working directory, not taken from
		// the logo passed to the constructor.
		shell.setImage(new Image (display, "src/img/logo_ventana_smdt_16px.gif"));
						
		Label lbl_comuna = new Label(shell, SWT.NONE);
		lbl_comuna.setBounds(new Rectangle(10, 10, 150, 15));
		lbl_comuna.setText("Seleccione la Comuna:");
		lbl_comuna.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		
		final Comunas comuna = new Comunas(shell);
		comuna.getComunas().setPropiedades(10, 40, 0, 275);
		
		Button botAceptar = new Button(shell, SWT.NONE);
		botAceptar.setSize(80, 25);
		botAceptar.setLocation(67, 90);
		botAceptar.setText("Aceptar");
		botAceptar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		
		//listener para el boton que agrega la comuna
		botAceptar.addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event evt) {
				cmpComuna.setText(comuna.getCodComunaxNM(comuna.getNMComuna()));
				nmComuna.setText("("+comuna.getNMComuna()+")");
				
				shell.close();
					
			}
		});		
		
		Button botCerrar = new Button(shell, SWT.NONE);
		botCerrar.setSize(80, 25);
		botCerrar.setLocation(153, 90);
		botCerrar.setText("Cerrar");
		botCerrar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		//listener para el cierre de la ventana
		botCerrar.addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event e) {
				shell.close();				
			}
		});
		
		shell.open();
	}
	/**
	 * Mostrar la ventana correspondiente al buscador de paises.
	 * @param idParticipante: Numero asociado al Texto correspondiente de la ventana.
	 * @param tipo_campo: Numero asociado al tipo de campo destino, 1 corresponde a nacion-id
	 * 						2 para codigo-pais.
	 * @param cdPais: pais preseleccionado
	 */
	private void getPais(int idParticipante, int tipo_campo, int cdPais){
		
		// The arguments are copied into finals so the Aceptar listener can pass them to setPais.
		// Every call in init passes tipo_campo 1, so the title is always "Búsqueda de Nación".
		final int participante = idParticipante;
		final int campo = tipo_campo;
		
		final Display display = comp.getDisplay();
		final Shell shell = new Shell (display, SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(300, 155);
				
		if (tipo_campo == 1)
			shell.setText("Búsqueda de Nación");	
		else
			shell.setText("Búsqueda de País");
		
		Util.centraVentana(shell);
		
		shell.setImage(new Image (display, "src/img/logo_ventana_smdt_16px.gif"));
			
		// Replaces the shared pais field with this dialog's picker, which setPais reads when
		// Aceptar is pressed.
		pais = new Pais(shell,"del Participante");
		// cdPais is the value that locacion.util.Util.getSelected returned for the preselected
		// code.
		pais.setCDPais(cdPais);
		
		Button botAceptar = new Button(shell, SWT.NONE);
		botAceptar.setSize(80, 25);
		botAceptar.setLocation(67, 90);
		botAceptar.setText("Aceptar");
		botAceptar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		
		//listener para el boton que agrega el país
		botAceptar.addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event evt) {
				setPais(participante, campo);
				shell.close();
					
			}
		});		
		
		Button botCerrar = new Button(shell, SWT.NONE);
		botCerrar.setSize(80, 25);
		botCerrar.setLocation(153, 90);
		botCerrar.setText("Cerrar");
		botCerrar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		//listener para el cierre de la ventana
		botCerrar.addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event e) {
				shell.close();				
			}
		});
		
		shell.open();
	}
	/**
	 * Routes the selected country to participant 1 to 8 in tab order; a campo other than 1, or a
	 * participant outside 1 to 8, changes nothing. For participants 2 and 3, a code that is not CL
	 * after trimming, such as AR, brings up a warning box and the fields keep their previous
	 * values.
	 */
	private void setPais(int participante, int campo){
		
		switch(participante){
			case 1: if(campo == 1){		//Emisor
						nacion1.setText(pais.getCDPais());
						nmNacion1.setText("("+pais.getNMPais()+")");
					}					
					break;					
			case 2: if(campo == 1){		//Almacenista
						if (pais.getCDPais().trim().equals("CL")){
							nacion2.setText(pais.getCDPais());
							nmNacion2.setText("("+pais.getNMPais()+")");
						}else{
							MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
							mb.setText("Participantes");
							mb.setMessage("Para Almacenista, la Nación Id debe ser CL");
							mb.open();
						}
					}
					break;
			case 3: if (campo == 1){		//Representante
						if (pais.getCDPais().trim().equals("CL")){
							nacion3.setText(pais.getCDPais());
							nmNacion3.setText("("+pais.getNMPais()+")");
						}else{
							MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
							mb.setText("Participantes");
							mb.setMessage("Para Representante, la Nación Id debe ser CL " +
										  "ó vacía");
							mb.open();
						}
					}
					break;
			case 4: if(campo == 1){		//Emisor BL
						nacion4.setText(pais.getCDPais());
						nmNacion4.setText("("+pais.getNMPais()+")");
					}
					break;
			case 5: if(campo == 1){		//Embarcador
						nacion5.setText(pais.getCDPais());
						nmNacion5.setText("("+pais.getNMPais()+")");
					}
					break;			
			case 6: if(campo == 1){		//Consignatario
						nacion6.setText(pais.getCDPais());
						nmNacion6.setText("("+pais.getNMPais()+")");
					}
					break;			
			case 7: if(campo == 1){		//Notify
						nacion7.setText(pais.getCDPais());
						nmNacion7.setText("("+pais.getNMPais()+")");
					}
					break;			
			case 8: if(campo == 1){		//Notify2
						nacion8.setText(pais.getCDPais());
						nmNacion8.setText("("+pais.getNMPais()+")");
					}
					break;
		}
	}
	
	//====================================================================CARGAR PARTICIPANTES==============================================//
	private void setEmisorData(){
		
		// Reads conf/emisor.xml under Util.getPATH() and copies its type, nation, Valor Id and
		// name into the Emisor page. Any failure, such as a missing file or an unmarshalling
		// error, is printed and leaves the page at its defaults.
		try{			
			
			// The configuration file is unmarshalled with the galrivel.emisor.schema classes. Its
			// root is that package's Documento, not bl.schema.Documento.
			JAXBContext jaxbContext = JAXBContext.newInstance("galrivel.emisor.schema");
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			
			File d = new File(Util.getPATH()+"/conf/emisor.xml");
			if (!d.exists())
				d = new File(Util.getPATH()+"/conf/emisor.xml");
			
			
			galrivel.emisor.schema.Documento ems;
			// try-with-resources closes the stream even when unmarshal throws.
			try (FileInputStream entrada = new FileInputStream(Util.getPATH()+"/conf/emisor.xml")) {
				ems = (galrivel.emisor.schema.Documento) unmarshaller.unmarshal(entrada);
			}
			
			// The Emisor fields are filled only when the configuration has no observacion;
			// otherwise nothing is copied.
			if (ems.getObservacion() == null){
				
				// The configured type text is looked up in tipo-id-bl.properties, the list the
				// Emisor page shows.
				tpId1.setSeleccion(Util.getSelected(ems.getTipoId(), "tipo-id-bl.properties"));
				nacion1.setText(ems.getNacionalidad());
				
				// When Pais.getNMPais gives a blank name for the configured nation, the label
				// shows (DESCONOCIDO), while the code itself still goes into nacion1.
				if (!Pais.getNMPais(ems.getNacionalidad()).trim().equals(""))
					nmNacion1.setText("("+Pais.getNMPais(ems.getNacionalidad())+")");
				else
					nmNacion1.setText("(DESCONOCIDO)");
				
				valorId1.setText(ems.getValorId());
				nombre1.setText(ems.getNombre());
				
				if (!Pais.getNMPais(ems.getCodPais()).trim().equals("")){
				}
			}
			
		}catch (Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	//============================================================BUSCAR OPERADORES================================================//
	/**
	 * Busca los Participantes, sea Almacenista, Representante, ... , los más buscados.
	 * @param id: referencia a Campo en Participantes que contiene el ID del Participante
	 * @param tpId: referencia a Campo en Participantes que contiene el tipo de ID del Participante
	 * @param nm: Ref al String que contiene el Nombre/Razon social del Participante
	 * @param tpOp: Tipo de operador: alm (Almacenista), rep (Representante), emi-bl (EMI BL)
	 */
	
	private void getOperadores(final Campo id, final Lista tpId, final Campo nm, final Campo codALM, String etiqueta, final String tpOp, final String tpIdPropertie){
		
		//Creo una ventana modal con padre, además de incluir el boton cerrar.
		Shell shell = new Shell (parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		// Builds a modal operator search. Aceptar copies the chosen operator into the given fields
		// and Cerrar closes without changes; the method returns as soon as the shell is open.
		shell.setSize(400, 155);		
	
		//Se centra la ventana con respecto a la resolucion actual de pantalla
		Util.centraVentana(shell);
		
		shell.setText("Búsqueda de " + etiqueta);
		// Uses the logo from the constructor as the icon, whereas getPais and getComuna load their
		// own image file.
		shell.setImage(logo);
		
		//Se crea el cuadro de busqueda de operador
		final Operador op = new Operador(shell, tpOp);
		
		Button botAceptar = new Button(shell, SWT.NONE);
		botAceptar.setSize(80, 25);
		botAceptar.setLocation(117, 90);
		botAceptar.setText("Aceptar");
		botAceptar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		
		//listener para el boton que agrega el operador
		botAceptar.addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event evt) {
				
				// Whatever list tpIdPropertie names, the type is always set to its RUT entry,
				// together with the operator's id and name.
				id.setText(op.getIDOp());
				tpId.setSeleccion(Util.getSelected("RUT",tpIdPropertie));
				nm.setText(op.getNMOp());
				
				//Sólo tipo de operador 'alm' tiene código de almacén.
				if (tpOp.equals("alm"))
					codALM.setText(op.getCodAlmacen());
				
				
				shell.close();
			}
		});		
		
		Button botCerrar = new Button(shell, SWT.NONE);
		botCerrar.setSize(80, 25);
		botCerrar.setLocation(203, 90);
		botCerrar.setText("Cerrar");
		botCerrar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		//listener para el cierre de la ventana
		botCerrar.addListener (SWT.Selection, new Listener () {
			
			public void handleEvent(Event e) {
				shell.close();				
			}
		});
		
		shell.open();
	}
	
	//carga todos los participantes desde el documento
	private void load(){
		
		// Walks every item of the Participaciones container and dispatches on its nombre attribute
		// (EMI, ALM, REP, EMIDO, EMB, CONS, NOTI, NOTI2) to the matching page; items with any
		// other name are ignored. A field is written only when its attribute is present and not
		// empty, so a second item with the same name overwrites only the values it carries.
		try{
			Properties p;
			ContainerItem item;
			String nombre;		
			Enumeration e;	
			
			// Without a Participaciones container nothing is loaded, and every page keeps its init
			// defaults.
			if (docW.existContainer("Participaciones")){
				e = docW.getContainer("Participaciones").getItems();
				
				while(e.hasMoreElements()){
					
					item = (ContainerItem)e.nextElement();				
					p = item.getAttributes();
					// An item without a nombre attribute gives null here, so the equals call below
					// throws; the catch prints it, and the items after it are not loaded.
					nombre = (String)p.get("nombre");
					
					if (nombre.equals("EMI")){	
	
						if (p.containsKey("tipo-id") && !p.get("tipo-id").equals(""))
							tpId1.setSeleccion(Util.getSelected((String)p.get("tipo-id"),"tipo-id-bl.properties"));						
						
						if (p.containsKey("valor-id") && !p.get("valor-id").equals(""))								
							valorId1.setText((String)p.get("valor-id"));
						
						
						//Nacion-id
						if (p.containsKey("nacion-id") && !p.get("nacion-id").equals("")){							
							nacion1.setText((String)p.get("nacion-id"));
							
							// The nation label shows the name from Pais.getNMPais, or
							// (DESCONOCIDO) when that name is blank; the code is kept in the field
							// either way.
							if (!Pais.getNMPais((String)p.get("nacion-id")).trim().equals(""))
								nmNacion1.setText("("+Pais.getNMPais((String)p.get("nacion-id"))+")");
							else
								nmNacion1.setText("(DESCONOCIDO)");
						}
						
						//Nombre emisor
						if (p.containsKey("nombres") && !p.get("nombres").equals(""))
							nombre1.setText((String)p.get("nombres"));				
						
						
					}else if (nombre.equals("ALM")){
						
						// Unlike the other roles, ALM resets its type to the first list entry and
						// clears the nation and label when the item lacks them, so values already
						// on the Almacenista page, such as the RUT and CL preset or an earlier
						// load, do not survive.
						if (p.containsKey("tipo-id") && !p.get("tipo-id").equals("")){
							tpId2.setSeleccion(Util.getSelected((String)p.get("tipo-id"),"tipo-id-alm.properties"));
						}else {
							tpId2.setSeleccion(0);
						}	
						
						if (p.containsKey("valor-id") && !p.get("valor-id").equals(""))
							valorId2.setText((String)p.get("valor-id"));
						
						//Nacion-id
						if (p.containsKey("nacion-id") && !p.get("nacion-id").equals("")){							
							nacion2.setText((String)p.get("nacion-id"));
							
							if (!Pais.getNMPais((String)p.get("nacion-id")).trim().equals(""))
								nmNacion2.setText("("+Pais.getNMPais((String)p.get("nacion-id"))+")");
							else
								nmNacion2.setText("(DESCONOCIDO)");
						}else{
							nacion2.setText("");
							nmNacion2.setText("");
						}
						
						if (p.containsKey("nombres") && !p.get("nombres").equals(""))
							nombre2.setText((String)p.get("nombres"));
						
						// codigo-almacen is the only attribute read for ALM beyond those common to
						// all roles.
						if (p.containsKey("codigo-almacen") && !p.get("codigo-almacen").equals(""))
							codAlmacen.setText((String)p.get("codigo-almacen"));
						
					}else if (nombre.equals("REP")){
						
						if (p.containsKey("tipo-id") && !p.get("tipo-id").equals(""))
							tpId3.setSeleccion(Util.getSelected((String)p.get("tipo-id"),"tipo-id-rep.properties"));						
						
						if (p.containsKey("valor-id") && !p.get("valor-id").equals(""))								
							valorId3.setText((String)p.get("valor-id"));
						
						
						//Nacion-id
						if (p.containsKey("nacion-id") && !p.get("nacion-id").equals("")){							
							nacion3.setText((String)p.get("nacion-id"));
							if (!Pais.getNMPais((String)p.get("nacion-id")).trim().equals(""))
								nmNacion3.setText("("+Pais.getNMPais((String)p.get("nacion-id"))+")");
							else
								nmNacion3.setText("(DESCONOCIDO)");
						}
						
						if (p.containsKey("nombres") && !p.get("nombres").equals(""))
							nombre3.setText((String)p.get("nombres"));
						
					}else if (nombre.equals("EMIDO")){
						
						if (p.containsKey("tipo-id") && !p.get("tipo-id").equals(""))
							tpId4.setSeleccion(Util.getSelected((String)p.get("tipo-id"),"tipo-id-emido.properties"));
						
						if (p.containsKey("valor-id") && !p.get("valor-id").equals(""))								
							valorId4.setText((String)p.get("valor-id"));
						
						//Nacion-id
						if (p.containsKey("nacion-id") && !p.get("nacion-id").equals("")){							
							nacion4.setText((String)p.get("nacion-id"));
							
							if (!Pais.getNMPais((String)p.get("nacion-id")).trim().equals(""))
								nmNacion4.setText("("+Pais.getNMPais((String)p.get("nacion-id"))+")");
							else
								nmNacion4.setText("(DESCONOCIDO)");
						}
						
						if (p.containsKey("nombres") && !p.get("nombres").equals(""))
							nombre4.setText((String)p.get("nombres"));
						
					}else if (nombre.equals("EMB")){
						
						if (p.containsKey("tipo-id") && !p.get("tipo-id").equals(""))	
							tpId5.setSeleccion(Util.getSelected((String)p.get("tipo-id"),"tipo-id-emb.properties"));
						
						if (p.containsKey("valor-id") && !p.get("valor-id").equals(""))								
							valorId5.setText((String)p.get("valor-id"));					
						
						//Nacion-id
						if (p.containsKey("nacion-id") && !p.get("nacion-id").equals("")){							
							nacion5.setText((String)p.get("nacion-id"));
							
							if (!Pais.getNMPais((String)p.get("nacion-id")).trim().equals(""))
								nmNacion5.setText("("+Pais.getNMPais((String)p.get("nacion-id"))+")");
							else
								nmNacion5.setText("(DESCONOCIDO)");
						}
						
						if (p.containsKey("nombres") && !p.get("nombres").equals(""))
							nombre5.setText((String)p.get("nombres"));
						
						if (p.containsKey("direccion") && !p.get("direccion").equals(""))
							direccion5.setText((String)p.get("direccion"));
						
						if (p.containsKey("telefono") && !p.get("telefono").equals(""))
							telefono5.setText((String)p.get("telefono"));
						
						if (p.containsKey("correo-electronico") && !p.get("correo-electronico").equals(""))
							email5.setText((String)p.get("correo-electronico"));
						
						// The comuna label comes from Comunas.getNMComunaxCod for the stored code,
						// with no blank-name fallback like the one the nation label has.
						if (p.containsKey("comuna") && !p.get("comuna").equals("")){
							comuna5.setText((String)p.get("comuna"));
							nmComuna5.setText("("+Comunas.getNMComunaxCod((String)p.get("comuna"))+")");
						}
						
						
					}
					else if (nombre.equals("CONS")){
						
						if (p.containsKey("tipo-id") && !p.get("tipo-id").equals(""))	
							tpId6.setSeleccion(Util.getSelected((String)p.get("tipo-id"),"tipo-id-cons.properties"));
						
						if (p.containsKey("valor-id") && !p.get("valor-id").equals(""))								
							valorId6.setText((String)p.get("valor-id"));					
						
						//Nacion-id
						if (p.containsKey("nacion-id") && !p.get("nacion-id").equals("")){							
							nacion6.setText((String)p.get("nacion-id"));
							
							if (!Pais.getNMPais((String)p.get("nacion-id")).trim().equals(""))
								nmNacion6.setText("("+Pais.getNMPais((String)p.get("nacion-id"))+")");
							else
								nmNacion6.setText("(DESCONOCIDO)");
						}
						
						if (p.containsKey("nombres") && !p.get("nombres").equals(""))
							nombre6.setText((String)p.get("nombres"));
						
						if (p.containsKey("direccion") && !p.get("direccion").equals(""))
							direccion6.setText((String)p.get("direccion"));
						
						if (p.containsKey("telefono") && !p.get("telefono").equals(""))
							telefono6.setText((String)p.get("telefono"));
						
						if (p.containsKey("correo-electronico") && !p.get("correo-electronico").equals(""))
							email6.setText((String)p.get("correo-electronico"));
						
						if (p.containsKey("comuna") && !p.get("comuna").equals("")){
							comuna6.setText((String)p.get("comuna"));
							nmComuna6.setText("("+Comunas.getNMComunaxCod((String)p.get("comuna"))+")");
						}
						
					}
					else if (nombre.equals("NOTI")){
						
						if (p.containsKey("tipo-id") && !p.get("tipo-id").equals(""))	
							tpId7.setSeleccion(Util.getSelected((String)p.get("tipo-id"),"tipo-id-noti.properties"));
						
						if (p.containsKey("valor-id") && !p.get("valor-id").equals(""))								
							valorId7.setText((String)p.get("valor-id"));					
						
						//Nacion-id
						if (p.containsKey("nacion-id") && !p.get("nacion-id").equals("")){							
							nacion7.setText((String)p.get("nacion-id"));
							
							if (!Pais.getNMPais((String)p.get("nacion-id")).trim().equals(""))
								nmNacion7.setText("("+Pais.getNMPais((String)p.get("nacion-id"))+")");
							else
								nmNacion7.setText("(DESCONOCIDO)");
						}
						
						if (p.containsKey("nombres") && !p.get("nombres").equals(""))
							nombre7.setText((String)p.get("nombres"));
						
						if (p.containsKey("direccion") && !p.get("direccion").equals(""))
							direccion7.setText((String)p.get("direccion"));
						
						if (p.containsKey("telefono") && !p.get("telefono").equals(""))
							telefono7.setText((String)p.get("telefono"));
						
						if (p.containsKey("correo-electronico") && !p.get("correo-electronico").equals(""))
							email7.setText((String)p.get("correo-electronico"));
						
						if (p.containsKey("comuna") && !p.get("comuna").equals("")){
							comuna7.setText((String)p.get("comuna"));
							nmComuna7.setText("("+Comunas.getNMComunaxCod((String)p.get("comuna"))+")");
						}
											
					}
					else if (nombre.equals("NOTI2")){
						
						if (p.containsKey("tipo-id") && !p.get("tipo-id").equals(""))	
							tpId8.setSeleccion(Util.getSelected((String)p.get("tipo-id"),"tipo-id-noti.properties"));
						
						if (p.containsKey("valor-id") && !p.get("valor-id").equals(""))								
							valorId8.setText((String)p.get("valor-id"));					
						
						//Nacion-id
						if (p.containsKey("nacion-id") && !p.get("nacion-id").equals("")){							
							nacion8.setText((String)p.get("nacion-id"));
							
							if (!Pais.getNMPais((String)p.get("nacion-id")).trim().equals(""))
								nmNacion8.setText("("+Pais.getNMPais((String)p.get("nacion-id"))+")");
							else
								nmNacion8.setText("(DESCONOCIDO)");
						}
						if (p.containsKey("nombres") && !p.get("nombres").equals(""))
							nombre8.setText((String)p.get("nombres"));
						
						if (p.containsKey("direccion") && !p.get("direccion").equals(""))
							direccion8.setText((String)p.get("direccion"));
						
						if (p.containsKey("telefono") && !p.get("telefono").equals(""))
							telefono8.setText((String)p.get("telefono"));
						
						if (p.containsKey("correo-electronico") && !p.get("correo-electronico").equals(""))
							email8.setText((String)p.get("correo-electronico"));
						
						if (p.containsKey("comuna") && !p.get("comuna").equals("")){
							comuna8.setText((String)p.get("comuna"));
							nmComuna8.setText("("+Comunas.getNMComunaxCod((String)p.get("comuna"))+")");
						}
												
					}					
				}
				
			}
			
			
		}catch(Exception ex){
			// Any exception stops the walk; pages filled before it keep their values.
			ex.printStackTrace();
		}
		
	}
	
	//carga solo el primer almacenista del documento indicado
	public void load(documentWrapper docW){
		
		// Handles ALM like load() does, but reads the given wrapper instead of the docW field and
		// stops at the first ALM item, so other roles and any later ALM items are left untouched.
		try{
			Properties p;
			ContainerItem item;
			String nombre;		
			Enumeration e;	
			
			// A wrapper with no Participaciones container, or with no ALM item, leaves the
			// Almacenista page as it was.
			if (docW.existContainer("Participaciones")){
				e = docW.getContainer("Participaciones").getItems();
				
				while(e.hasMoreElements()){
					item = (ContainerItem)e.nextElement();				
					p = item.getAttributes();
					nombre = (String)p.get("nombre");
					
					if (nombre.equals("ALM")){
						
						// As in load(), a missing type selects the first entry and a missing
						// nation clears both nacion2 and nmNacion2.
						if (p.containsKey("tipo-id") && !p.get("tipo-id").equals(""))
							tpId2.setSeleccion(Util.getSelected((String)p.get("tipo-id"),"tipo-id-alm.properties"));
						else 
							tpId2.setSeleccion(0);	
						
						if (p.containsKey("valor-id") && !p.get("valor-id").equals(""))
							valorId2.setText((String)p.get("valor-id"));
						
						//Nacion-id
						if (p.containsKey("nacion-id") && !p.get("nacion-id").equals("")){							
							nacion2.setText((String)p.get("nacion-id"));
							
							if (!Pais.getNMPais((String)p.get("nacion-id")).trim().equals(""))
								nmNacion2.setText("("+Pais.getNMPais((String)p.get("nacion-id"))+")");							
							else
								nmNacion2.setText("(DESCONOCIDO)");
						}
						else{
							nacion2.setText("");	
							nmNacion2.setText("");
						}
						
						if (p.containsKey("nombres") && !p.get("nombres").equals(""))
							nombre2.setText((String)p.get("nombres"));
						
						if (p.containsKey("codigo-almacen") && !p.get("codigo-almacen").equals(""))
							codAlmacen.setText((String)p.get("codigo-almacen"));
						
						// Stopping here makes the first ALM item win; in load() a later ALM item
						// would overwrite it field by field.
						break;
					}
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//==============================================================FINALIZA CARGA PARTICIPANTES=================================================//
	
	/**
	 * Crea el XML con los datos del participante.
	 * @return 0: Error al obtener datos
	 * 		   1: Listo!
	 */
	@SuppressWarnings("unchecked")
	public int create(){
		
		// Builds the participations in tab order inside a single-pass for loop, so any failed
		// check can break out with r still 0 and documento untouched. Each role is checked field
		// by field, and the first problem shows one error box and ends the pass.
		DocumentoType.ParticipacionesType.ParticipacionType p;
		DocumentoType.ParticipacionesType pt;
		
		// Result code: stays 0 on a missing field, an invalid RUT or an exception, and becomes 1
		// only after documento receives the new list.
		int r = 0;
		
		
		//Participantes cuyo RUT no es válido
		Vector invalidos = new Vector();
		ObjectFactory of;
		
		// Direction of the transport operation. S or TR relaxes the Almacenista checks, and TR
		// alone relaxes the Representante checks.
		String tipoOp = "";
		
		try{
			
			of = new ObjectFactory();			
			
			// Read once before any check. If any step of this getter chain yields null, the
			// exception goes to the catch below, which shows "Error en el ingreso de datos".
			tipoOp = documento.getOpTransporte().getOptransporte().getSentidoOperacion().trim();
			
			for (;;){
				
				// Each call creates a new list, so a failed attempt leaves the participations
				// already on documento as they were.
				pt = of.createDocumentoTypeParticipacionesType();
				
				//Chequea que se haya ingresado algun dato del emisor
				if(nombre1.getText().trim().equals("") && valorId1.getText().trim().equals("")){
					// When both are blank, one combined message is shown; when only one is blank,
					// the specific checks below report it.
					MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					mb.setText("Participantes");
					mb.setMessage("Debe ingresar"+" Valor Id y Nombre de Emisor");
					mb.open();
					
					break;										
				}
				
				/* 
				//Emisor
				*/
				p = of.createDocumentoTypeParticipacionesTypeParticipacionType();
				
				// Each participation comes from the ObjectFactory and is tagged with the same code
				// that load() matches on, here EMI.
				p.setNombre("EMI");
				
				
				//valor-id y nombre son obligatorios
				
				if (valorId1.getText().trim().equals("")){
					MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					mb.setText("Participantes");
					mb.setMessage("Debe ingresar"+" Valor Id de Emisor");
					mb.open();
					break;
				}else
					p.setValorId(valorId1.getText().trim());					
				
				// The Emisor type and nation are optional; blank ones are left out of EMI.
				if (!tpId1.getText().trim().equals(""))				
					p.setTipoId(tpId1.getText().trim());				
				if (!nacion1.getText().trim().equals(""))
					p.setNacionId(nacion1.getText().trim());
				
				if (nombre1.getText().trim().equals("")){
					MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					mb.setText("Participantes");
					mb.setMessage("Debe ingresar"+" Nombre de Emisor");
					mb.open();
					break;
				}else
					p.setNombres(nombre1.getText().trim());	
				
				// EMI always gets codigo-pais CL, whatever nation the page holds.
				p.setCodigoPais("CL");
								
				//validacion RUT
				if (!valorId1.getText().trim().equals("") && tpId1.getText().equals("RUT")){
					
					// The formatted RUT is written back into the field before validation, so the
					// user sees the formatted value even if create() fails later; isRutValido then
					// checks that formatted text.
					valorId1.getCaja().setText(Util.formateaRut(valorId1.getText().trim()));
					
					// An invalid RUT does not stop the pass. Failures are collected and reported
					// together at the end, after every other check has run.
					if (!Util.isRutValido(valorId1.getText()))
						invalidos.add("Emisor");
				}
				
				// EMI is always the first entry in the list.
				pt.getParticipacion().add(p);
				
				/* 
				//Almacenista
				*/
				if ((nombre2.getText().trim().equals("") && valorId2.getText().trim().equals("") && tpId2.getText().trim().equals("") && nacion2.getText().trim().equals(""))){									
					
					//si esta saliendo, no exigo al almacenista
					if (tipoOp.equals("S") || tipoOp.equals("TR")){
						//no se exige
					}
					else{
						// All four Almacenista fields blank is an error unless tipoOp is S or TR,
						// in which case no ALM entry is added. For example, with tipoOp S an empty
						// page goes straight on to the Representante, while any other tipoOp stops
						// here.
						MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
						mb.setText("Participantes");
						mb.setMessage("Debe ingresar"+" datos de Almacenista");
						mb.open();
						
						break;
					}					
					
				}else{
					// Once any of the four fields is filled, an ALM entry is built. For S or TR a
					// missing id, type or nation is simply left out, but the name is required for
					// every tipoOp.
					p = of.createDocumentoTypeParticipacionesTypeParticipacionType();	
					
					p.setNombre("ALM");					
					
					if (!valorId2.getText().trim().equals("")){						
						p.setValorId(valorId2.getText().trim());
					}else{//El Id es opcional cuando sale o transborda
						
						if (tipoOp.equals("S") || tipoOp.equals("TR")){
							//no se exige
						}
						else{
							MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
							mb.setText("Participantes");
							mb.setMessage("Debe ingresar"+" Valor Id de Almacenista");
							mb.open();
							break;
						}
					}
	
					
					if (!tpId2.getText().trim().equals("")){						
						p.setTipoId(tpId2.getText().trim());
					}else{
						
						if (tipoOp.equals("S") || tipoOp.equals("TR")){
							//no se exige
						}
						else{
							MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
							mb.setText("Participantes");
							mb.setMessage("Debe ingresar"+" Tipo de Id de Almacenista");
							mb.open();
							break;
						}
					}
					
					if (!nacion2.getText().trim().equals("")){						
						p.setNacionId(nacion2.getText().trim());
					}else{
						
						if (tipoOp.equals("S") || tipoOp.equals("TR")){
							//no se exige
						}
						else{
							MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
							mb.setText("Participantes");
							mb.setMessage("Debe ingresar"+" Nación Id de Almacenista");
							mb.open();
							break;
						}
					}
					
					if (nombre2.getText().trim().equals("")){						
						MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
						mb.setText("Participantes");
						mb.setMessage("Debe ingresar"+", al menos, Nombre de Almacenista");
						mb.open();
						break;
					}else
						p.setNombres(nombre2.getText().trim());
					
					
					//validacion RUT
					if (!valorId2.getText().trim().equals("") && tpId2.getText().equals("RUT")){
						
						valorId2.getCaja().setText(Util.formateaRut(valorId2.getText().trim()));
						
						if (!Util.isRutValido(valorId2.getText()))
							invalidos.add("Almacenista");
					}
					
					// Cod. Almacén is required whenever a Valor Id was entered, for every tipoOp.
					// With no Valor Id, which only S or TR allows, the code is not written even if
					// it was typed.
					if (!valorId2.getText().trim().equals("")){					
						if (codAlmacen.getText().trim().equals("")){
							MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
							mb.setText("Participantes");
							mb.setMessage("Debe ingresar"+" Cod. Almacén");
							mb.open();
							break;
						}else
							p.setCodigoAlmacen(codAlmacen.getText().trim());
					}					
					
					pt.getParticipacion().add(p);
				}
				
				/* 
				//Representante
				*/
				if (!nombre3.getText().trim().equals("")){
					
					// REP is built only when a name is present; with tipoOp TR a missing Valor Id
					// is allowed and left out.
					p = of.createDocumentoTypeParticipacionesTypeParticipacionType();	
					
					p.setNombre("REP");
					
					if (!valorId3.getText().trim().equals(""))	
						p.setValorId(valorId3.getText().trim());
					else{
						if (!tipoOp.equals("TR")){
							MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
							mb.setText("Participantes");
							mb.setMessage("Debe ingresar"+" Valor Id de Representante");
							mb.open();
							break;		
						}
					}
					
					if (!tpId3.getText().trim().equals(""))						
						p.setTipoId(tpId3.getText().trim());			
					
					
					if (!nacion3.getText().trim().equals(""))							
						p.setNacionId(nacion3.getText().trim());
					
					
					if (!nombre3.getText().trim().equals(""))						
						p.setNombres(nombre3.getText().trim());
					else if (!tipoOp.equals("TR")){
							MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
							mb.setText("Participantes");
							mb.setMessage("Debe ingresar"+" Nombre de Representante");
							mb.open();
							break;		
					}
					
					//validacion RUT
					if (!valorId3.getText().trim().equals("") && tpId3.getText().equals("RUT")){
						
						valorId3.getCaja().setText(Util.formateaRut(valorId3.getText().trim()));
						
						if (!Util.isRutValido(valorId3.getText()))
							invalidos.add("Representante");			
					}					
					
					pt.getParticipacion().add(p);
				}else{
					// A blank Representante name is an error except for TR, where no REP entry is
					// added.
					if (!tipoOp.equals("TR")){
						MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
						mb.setText("Participantes");
						mb.setMessage("Debe ingresar"+" Valor Id y Nombre de Representante");
						mb.open();
						break;
					}
				}
				
				/* 
				//Emisor BL
				*/
				if (nombre4.getText().trim().equals("")){
					// The Emisor BL name is required for every tipoOp; no other EMIDO field is
					// required on its own.
					MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					mb.setText("Participantes");
					mb.setMessage("Debe ingresar"+", al menos, Nombre de Emisor BL");
					mb.open();
					break;
				}
				
				p = of.createDocumentoTypeParticipacionesTypeParticipacionType();	
				
				p.setNombre("EMIDO");
				
				// Valor Id is demanded only when both type and nation are filled. For example,
				// type RUT, nation CL and an empty Valor Id stops here, while type RUT with a
				// blank nation passes and EMIDO is written without valor-id.
				if (!valorId4.getText().trim().equals(""))	
					p.setValorId(valorId4.getText().trim());
				else if (!tpId4.getText().trim().equals("") && !nacion4.getText().trim().equals("")){
					MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					mb.setText("Participantes");
					mb.setMessage("Debe ingresar"+" Valor Id de Emisor BL");
					mb.open();
					break;
				}
				
				if (!tpId4.getText().trim().equals(""))		
					p.setTipoId(tpId4.getText().trim());
				
				if (!nacion4.getText().trim().equals(""))							
					p.setNacionId(nacion4.getText().trim());			
				
				// The name was already checked as not blank above, so it is set without another
				// test.
				p.setNombres(nombre4.getText().trim());
				
				//validacion RUT
				if (!valorId4.getText().trim().equals("") && tpId4.getText().equals("RUT")){
					
					valorId4.getCaja().setText(Util.formateaRut(valorId4.getText().trim()));
					
					if (!Util.isRutValido(valorId4.getText()))
						invalidos.add("Emisor BL");					
				}
				
				
				
				pt.getParticipacion().add(p);
				
				/* 
				//Embarcador
				*/
				if (nombre5.getText().trim().equals("")){
					MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					mb.setText("Participantes");
					mb.setMessage("Debe ingresar"+", al menos, Nombre de Embarcador");
					mb.open();
					break;
				}
				
				p = of.createDocumentoTypeParticipacionesTypeParticipacionType();	
				
				p.setNombre("EMB");
				// Id, type and nation are optional for the Embarcador; each is written only when
				// not blank.
				if(!valorId5.getText().trim().equals(""))
					p.setValorId(valorId5.getText().trim());
				if (!tpId5.getText().trim().equals(""))
					p.setTipoId(tpId5.getText().trim());
				if (!nacion5.getText().trim().equals(""))
					p.setNacionId(nacion5.getText().trim());
				
				if (nombre5.getText().trim().equals("")){
					MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					mb.setText("Participantes");
					mb.setMessage("Debe ingresar"+" Nombre de Embarcador");
					mb.open();
					break;
				}else
					p.setNombres(nombre5.getText().trim());
				
				//validacion RUT
				if (!valorId5.getText().trim().equals("") && tpId5.getText().equals("RUT")){
					
					valorId5.getCaja().setText(Util.formateaRut(valorId5.getText().trim()));
					
					if (!Util.isRutValido(valorId5.getText()))
						invalidos.add("Embarcador");					
				}
				
				// The contact fields are optional and skipped when blank; comuna is written as the
				// code, not the name shown beside it.
				if (!direccion5.getText().trim().equals(""))
					p.setDireccion(direccion5.getText().trim());
				if (!telefono5.getText().trim().equals(""))
					p.setTelefono(telefono5.getText().trim());
				if (!email5.getText().trim().equals(""))
					p.setCorreoElectronico(email5.getText().trim());
				if (!comuna5.getText().trim().equals(""))
					p.setComuna(comuna5.getText().trim());
					
				
				
				
				pt.getParticipacion().add(p);
				
				/* 
				//Consignatario
				*/
				if (nombre6.getText().trim().equals("")){
					MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					mb.setText("Participantes");
					mb.setMessage("Debe ingresar"+" Nombre de Consignatario");
					mb.open();
					break;
				}
				
				p = of.createDocumentoTypeParticipacionesTypeParticipacionType();	
				
				// CONS follows the Embarcador rules: name required, everything else optional.
				p.setNombre("CONS");
				
				if(!valorId6.getText().trim().equals(""))
					p.setValorId(valorId6.getText().trim());
				
				if (!tpId6.getText().trim().equals(""))
					p.setTipoId(tpId6.getText().trim());
				
				if (!nacion6.getText().trim().equals(""))
					p.setNacionId(nacion6.getText().trim());	
				
				p.setNombres(nombre6.getText().trim());
				
				//validacion RUT
				if (!valorId6.getText().trim().equals("") && tpId6.getText().equals("RUT")){
					
					valorId6.getCaja().setText(Util.formateaRut(valorId6.getText().trim()));
					
					if (!Util.isRutValido(valorId6.getText()))
						invalidos.add("Consignatario");					
				}
				
				if (!direccion6.getText().trim().equals(""))
					p.setDireccion(direccion6.getText().trim());
				if (!telefono6.getText().trim().equals(""))
					p.setTelefono(telefono6.getText().trim());
				if (!email6.getText().trim().equals(""))
					p.setCorreoElectronico(email6.getText().trim());
				if (!comuna6.getText().trim().equals(""))
					p.setComuna(comuna6.getText().trim());
				
				pt.getParticipacion().add(p);
				
				/* 
				//Notify
				*/
				if (!valorId7.getText().trim().equals("") || 
					!tpId7.getText().trim().equals("") ||
					!nacion7.getText().trim().equals("") ||
					!nombre7.getText().trim().equals("")
					)
				{
				
					// NOTI is emitted only if Valor Id, tipo, nación or nombre is filled.
					// Dirección, Teléfono, Correo and Comuna alone do not count, so a page holding
					// only an address produces no entry; once the entry is emitted, the name is
					// required.
					p = of.createDocumentoTypeParticipacionesTypeParticipacionType();	
					
					p.setNombre("NOTI");
					
					if(!valorId7.getText().trim().equals(""))
						p.setValorId(valorId7.getText().trim());
					
					if (!tpId7.getText().trim().equals(""))
						p.setTipoId(tpId7.getText().trim());
					
					if (!nacion7.getText().trim().equals(""))
						p.setNacionId(nacion7.getText().trim());
					
					if (nombre7.getText().trim().equals("")){
						MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
						mb.setText("Participantes");
						mb.setMessage("Debe ingresar"+" Nombre de Notify");
						mb.open();
						break;
					}else
						p.setNombres(nombre7.getText().trim());
					
					//validacion RUT
					if (!valorId7.getText().trim().equals("") && tpId7.getText().equals("RUT")){
						
						valorId7.getCaja().setText(Util.formateaRut(valorId7.getText().trim()));
						
						if (!Util.isRutValido(valorId7.getText()))
							invalidos.add("Notify");					
					}
					
					if (!direccion7.getText().trim().equals(""))
						p.setDireccion(direccion7.getText().trim());
					if (!telefono7.getText().trim().equals(""))
						p.setTelefono(telefono7.getText().trim());
					if (!email7.getText().trim().equals(""))
						p.setCorreoElectronico(email7.getText().trim());
					if (!comuna7.getText().trim().equals(""))
						p.setComuna(comuna7.getText().trim());
					
					pt.getParticipacion().add(p);
				}
				
				/* 
				//Notify2
				*/
				if (!valorId8.getText().trim().equals("") || 
						!tpId8.getText().trim().equals("") ||
						!nacion8.getText().trim().equals("") ||
						!nombre8.getText().trim().equals("")
						)
				{
						
						// Same rules as Notify, producing NOTI2 as the last possible entry.
						p = of.createDocumentoTypeParticipacionesTypeParticipacionType();	
						
						p.setNombre("NOTI2");
						
						if(!valorId8.getText().trim().equals(""))
							p.setValorId(valorId8.getText().trim());
						
						if (!tpId8.getText().trim().equals(""))
							p.setTipoId(tpId8.getText().trim());
						
						if (!nacion8.getText().trim().equals(""))
							p.setNacionId(nacion8.getText().trim());
						
						if (nombre8.getText().trim().equals("")){
							MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
							mb.setText("Participantes");
							mb.setMessage("Debe ingresar"+" Nombre de Notify2");
							mb.open();
							break;
						}else
							p.setNombres(nombre8.getText().trim());
						
						//validacion RUT
						if (!valorId8.getText().trim().equals("") && tpId8.getText().equals("RUT")){
							
							valorId8.getCaja().setText(Util.formateaRut(valorId8.getText().trim()));
							
							if (!Util.isRutValido(valorId8.getText()))
								invalidos.add("Notify2");					
						}
						
						if (!direccion8.getText().trim().equals(""))
							p.setDireccion(direccion8.getText().trim());
						if (!telefono8.getText().trim().equals(""))
							p.setTelefono(telefono8.getText().trim());
						if (!email8.getText().trim().equals(""))
							p.setCorreoElectronico(email8.getText().trim());
						if (!comuna8.getText().trim().equals(""))
							p.setComuna(comuna8.getText().trim());
						
						pt.getParticipacion().add(p);
				}
				
				// The list is stored on documento, replacing any previous participations, only
				// when no RUT failed.
				if (invalidos.isEmpty()){				
					documento.setParticipaciones(pt);
					r = 1;
					
				}else{
					// Shows one error box per invalid RUT in the order the roles were checked, for
					// example Emisor and then Consignatario; r stays 0 and documento is not
					// changed.
					for (int i=0; i < invalidos.size(); i++){
						
						MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
						mb.setText("Participantes");
						mb.setMessage("El Rut de "+ (String)invalidos.get(i) + " es Inválido" );
						mb.open();
					}						
				}
				
				// The loop ends after one pass even when every check succeeded.
				break;
				
			} 		
				
		}catch (Exception ex){
			// Any runtime failure while reading the widgets or building the list shows a generic
			// error box and returns 0, and documento keeps its previous participations.
			ex.printStackTrace();
			MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			mb.setText("Participantes");
			mb.setMessage("Error en el ingreso de datos");
			mb.open();
		}
		
		// A return of 0 means documento was not updated; 1 means the new participations are on it.
		return r;
	}
	
	/**
	 * Configurar los componentes de forma tal que el embarcador
	 * pueda modificar los datos (ingreso).
	 *
	 */
	public void setVistaEmbIngreso(){
		// Selects whatever entry Util.getSelected finds for a single space, then unlocks tipo,
		// nación and the country search.
		tpId5.setSeleccion(Util.getSelected(" ","tipo-id-emb.properties"));
		tpId5.setEditable(true);
		// Clears the nation and its label, leaving the user to enter one through the field or the
		// now-enabled search.
		nacion5.setText("");
		nacion5.setEditable(true);
		botEmb.setEnabled(true);
		nmNacion5.setText("");
	}
	
	/**
	 * Configurar los componentes del embarcador de manera que 
	 * no pueda modificarlos, con RUT y nacion CL fijos.
	 *
	 */
	public void setVistaEmbSalida(){
		// Here the Embarcador is fixed to RUT and CL, and all three controls are locked so the
		// user cannot change them.
		tpId5.setSeleccion(Util.getSelected("RUT","tipo-id-emb.properties"));
		tpId5.setEditable(false);
		nacion5.setText("CL");
		nacion5.setEditable(false);
		botEmb.setEnabled(false);
		nmNacion5.setText("(Chile)");
	}

}
