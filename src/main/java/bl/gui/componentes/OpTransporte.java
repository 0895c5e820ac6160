/*
 * Builds the transport-operation panel: a group box with a reference field, dropdowns for service,
 * service type, transport condition, operation direction and freight payment, a vessel field and a
 * free-text freight description. The constructor builds every widget at once and, for some modes,
 * fills them from the wrapped document; the public load can later refill the panel from another
 * wrapper. create reads the widgets back, checks the three required values and writes them into
 * the schema Documento. The transport-condition and operation-direction dropdowns each show their
 * looked-up gloss in a label beside them.
 */
package bl.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bl.schema.Documento;
import bl.schema.DocumentoType;
import bl.schema.ObjectFactory;

import java.util.Properties;

import galrivel.util.Campo;
import galrivel.util.Lista;
import galrivel.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

public class OpTransporte {

	private Composite parent;
	/**
	 * The frame position and size stay zero, so the group starts with empty bounds until
	 * setProperties is called.
	 */
	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;
	private Campo nroRef;
	private Lista service;
	private Lista tpServicio;
	private Lista condTransp;
	private Lista sentOp;
	private Campo nmNave;
	private Documento documento;
	/**
	 * Mode code: 4 and 5 lock the reference field, 2, 4, 5 and 7 trigger loading from docW, and
	 * create maps 4 and 5 to their own action codes.
	 */
	private int id;
	private documentWrapper docW;
	private Group grupo;
	private Label nmCondTrans;
	private Label nmSentOp;
	private Image logo;
	private Font fuente;
	private Lista flete;
	private Campo descFlete;
	
	/**
	 * init runs last because it reads parent, fuente, id and docW, which must already be assigned.
	 */
	public OpTransporte(Composite parent, Documento doc, int id, documentWrapper docW, Image logo, Font fuente) {
		this.parent = parent;
		this.documento = doc;
		this.id = id;
		this.docW = docW;
		this.logo = logo;
		this.fuente = fuente;
		init();
	}
	
	/**
	 * Método que asigna atributos al componente
	 * @param i_left Posición x del marco
	 * @param i_top Posición y del marco
	 * @param i_width Ancho del marco
	 * @param i_height Altura del marco
	 */
	public void setProperties(int i_left, int i_top, int i_width, int i_height) {
		// Gives the group its real size, replacing the zero rectangle set in init.
		grupo.setBounds(new Rectangle(i_left, i_top, i_width, i_height));
	}
	
	private void init(){
		grupo = new Group(parent, SWT.NONE);
		grupo.setBounds(new Rectangle(x, y, width, height));
		
		nroRef = new Campo(grupo);
		nroRef.setPropiedades(10, 20, 80, 200);
		nroRef.setEtiqueta("N\u00b0 Referencia");
		nroRef.getCaja().setTextLimit(35);
		nroRef.getEtiqueta().setFont(fuente);
		
		service = new Lista(grupo, Util.getListado("service.properties"));
		service.setPropiedades(10, 45, 80, 90);
		service.setEtiqueta("Service");
		
		tpServicio = new Lista(grupo, Util.getListado("tipo-servicio.properties"));
		tpServicio.setPropiedades(10, 70, 80, 90);
		tpServicio.setEtiqueta("Tipo Servicio");
		
		condTransp = new Lista(grupo, Util.getListado("cond-tran.properties"));
		condTransp.setPropiedades(310, 20, 100, 50);
		condTransp.setEtiqueta("Cond. Transporte");
		// The handler refers to nmCondTrans, which is created a few lines below; it only runs on a
		// later selection event, when the label exists.
		condTransp.getLista().addListener(SWT.Selection, new Listener(){
			@Override
			public void handleEvent(Event arg0) {
				nmCondTrans.setText("(" + Util.getGlosa(condTransp.getText(), "cond-tran-glosa.properties", "#") + ")");
			}
		});
		
		nmCondTrans = new Label(grupo, SWT.NONE);
		nmCondTrans.setBounds(465, 20, 80, 15);
		// This font belongs to the panel and is released by the dispose listener below, unlike the
		// fuente passed in by the caller.
		final Font fuenteCond = new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL);
		nmCondTrans.setFont(fuenteCond);
		
		sentOp = new Lista(grupo, Util.getListado("sentido-operacion.properties"));
		sentOp.setPropiedades(310, 45, 100, 50);
		sentOp.setEtiqueta("Sentido Operacion");
		sentOp.getLista().addListener(SWT.Selection, new Listener(){
			@Override
			public void handleEvent(Event arg0) {
				nmSentOp.setText("(" + Util.getGlosa(sentOp.getText(), "sentido-operacion-glosa.properties", "#") + ")");
			}
		});
		
		nmSentOp = new Label(grupo, SWT.NONE);
		nmSentOp.setBounds(465, 45, 130, 15);
		// Shows the gloss for whatever sentOp holds right after construction, before any selection
		// event.
		nmSentOp.setText("(" + Util.getGlosa(sentOp.getText(), "sentido-operacion-glosa.properties", "#") + ")");
		final Font fuenteSentOp = new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL);
		nmSentOp.setFont(fuenteSentOp);
		// Disposing the group frees both fonts created here; without this each panel would leave
		// two fonts allocated.
		grupo.addListener(SWT.Dispose, new Listener(){
			@Override
			public void handleEvent(Event arg0) {
				fuenteCond.dispose();
				fuenteSentOp.dispose();
			}
		});
		
		flete = new Lista(grupo, Util.getListado("forma-pago-flete.properties"));
		flete.setPropiedades(310, 70, 100, 70);
		flete.setEtiqueta("Forma Pago Flete");
		
		descFlete = new Campo(grupo);
		descFlete.setPropiedades(483, 70, 0, 312);
		descFlete.getCaja().setTextLimit(255);
		
		nmNave = new Campo(grupo);
		nmNave.setPropiedades(560, 20, 35, 200);
		nmNave.setEtiqueta("Nave");
		nmNave.getCaja().setTextLimit(50);
		nmNave.getEtiqueta().setFont(fuente);
		
		// In modes 4 and 5 the reference number is read-only, though load still fills it.
		if (id == 4 || id == 5) {
			nroRef.setEditable(false);
		}
		
		// Only these modes read existing values into the widgets; other modes leave the form
		// blank.
		if (id == 2 || id == 4 || id == 5 || id == 7) {
			load();
		}
	}

	/**
	 * Refills the panel from another wrapper according to its document type; types other than MFTO
	 * and BL change nothing, and the reference, service-type and transport-condition widgets are
	 * never touched here.
	 */
	public void load(documentWrapper docW) {
		try {
			// For MFTO the operation direction comes from the top-level tipo-manifiesto attribute,
			// while for BL it comes from the OpTransporte container.
			if (docW.getDocType().equals("MFTO")) {
				if (docW.existAttribute("tipo-manifiesto")) {
					sentOp.setSeleccion(Util.getSelected(docW.getAttribute("tipo-manifiesto"), "sentido-operacion.properties"));
					nmSentOp.setText("(" + Util.getGlosa(docW.getAttribute("tipo-manifiesto"), "sentido-operacion-glosa.properties", "#") + ")");
				}
				if (docW.existContainer("OpTransporte")) {
					// Only the first item of the container is read; an empty container makes
					// nextElement throw, which the catch below reports.
					ContainerItem item = (ContainerItem) docW.getContainer("OpTransporte").getItems().nextElement();
					Properties p = item.getAttributes();
					nmNave.setText((String) p.get("nombre-nave"));
					service.setSeleccion(Util.getSelected((String) p.get("servicio"), "service.properties"));
				}
			}else if(docW.getDocType().equals("BL")){
				if (docW.existAttribute("service")) {
					service.setSeleccion(Util.getSelected(docW.getAttribute("service"), "service.properties"));
				}
				if (docW.existContainer("OpTransporte")) {
					ContainerItem item = (ContainerItem) docW.getContainer("OpTransporte").getItems().nextElement();
					Properties p = item.getAttributes();
					nmNave.setText((String) p.get("nombre-nave"));
					sentOp.setSeleccion(Util.getSelected((String) p.get("sentido-operacion"), "sentido-operacion.properties"));
					nmSentOp.setText("(" + Util.getGlosa((String) p.get("sentido-operacion"), "sentido-operacion-glosa.properties", "#") + ")");
				}
				if (docW.existContainer("Flete")) {
					ContainerItem item = (ContainerItem) docW.getContainer("Flete").getItems().nextElement();
					Properties p = item.getAttributes();
					flete.setSeleccion(Util.getSelected((String) p.get("tipo"), "forma-pago-flete.properties"));
					if (p.containsKey("descripcion")) {
						descFlete.setText((String) p.get("descripcion"));
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the widgets from the docW given to the constructor; each attribute or container is
	 * optional and missing ones leave their widget as it was.
	 */
	private void load(){
		
		try{
			if(docW.existAttribute("numero-referencia")){
				nroRef.setText(docW.getAttribute("numero-referencia"));
			}
			if(docW.existAttribute("service")){
				service.setSeleccion(Util.getSelected(docW.getAttribute("service"), "service.properties"));
			}
			if(docW.existAttribute("tipo-servicio")){
				tpServicio.setSeleccion(Util.getSelected(docW.getAttribute("tipo-servicio"), "tipo-servicio.properties"));
			}
			if(docW.existAttribute("cond-transporte")){
				condTransp.setSeleccion(Util.getSelected(docW.getAttribute("cond-transporte"), "cond-tran.properties"));
				nmCondTrans.setText("(" + Util.getGlosa(docW.getAttribute("cond-transporte"), "cond-tran-glosa.properties", "#") + ")");
			}
			if(docW.existContainer("OpTransporte")){
				ContainerItem item = (ContainerItem) docW.getContainer("OpTransporte").getItems().nextElement();
				Properties p = item.getAttributes();
				sentOp.setSeleccion(Util.getSelected((String)p.get("sentido-operacion"), "sentido-operacion.properties"));
				nmSentOp.setText("(" + Util.getGlosa((String) p.get("sentido-operacion"), "sentido-operacion-glosa.properties", "#") + ")");			
				// Unlike the public load, an empty vessel name is skipped here, leaving the
				// field's current text.
				if (p.containsKey("nombre-nave") && !p.get("nombre-nave").equals("")) {
					nmNave.setText((String)p.get("nombre-nave"));
				}
				
			}
			if (docW.existContainer("Flete")) {
				ContainerItem item = (ContainerItem) docW.getContainer("Flete").getItems().nextElement();
				Properties p = item.getAttributes();
				flete.setSeleccion(Util.getSelected((String) p.get("tipo"), "forma-pago-flete.properties"));
				if (p.containsKey("descripcion")) {
					descFlete.setText((String) p.get("descripcion"));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Método que verifica e ingresa datos ingresados al documento
	 * @return Estado de devolución
	 * <li>1: Se completo el ingreso con éxito
	 * <li>0: No se completo el ingreso
	 */
	public int create() {
		// estado becomes 1 only when every step succeeds; error records which required field was
		// empty, 1 to 3.
		int estado = 0;
		int error = 0;
		ObjectFactory factory = new ObjectFactory();
		
		try {
			// The loop body runs once; break is used to jump to the error handling as soon as a
			// required field is empty.
			do {
				DocumentoType.OpTransporteType tp = factory.createDocumentoTypeOpTransporteType();
				DocumentoType.OpTransporteType.OptransporteType op = factory.createDocumentoTypeOpTransporteTypeOptransporteType();
				
				// Checks run in the order reference, service type, direction, and setters already
				// called stay applied to documento; for example an empty service type leaves the
				// reference already stored.
				if (nroRef.getText().trim().equals("")) {
					error = 1; break;
				} else {
					documento.setNumeroReferencia(nroRef.getText().trim());
				}
				if (!service.getText().trim().equals("")) {
					documento.setService(service.getText().trim());
				}
				if (tpServicio.getText().trim().equals("")) {
					error = 2; break;
				} else {
					documento.setTipoServicio(tpServicio.getText().trim());
				}
				if (!condTransp.getText().trim().equals("")) {
					documento.setCondTransporte(condTransp.getText().trim());
				}
				if (sentOp.getText().trim().equals("")) {
					error = 3; break;
				} else {
					op.setSentidoOperacion(sentOp.getText().trim());
				}
				if (!nmNave.getText().trim().equals("")) {
					op.setNombreNave(nmNave.getText().trim());
				}
				// Freight is optional: a blank payment type adds no Flete element and the
				// description is then ignored.
				if (!flete.getText().trim().equals("")) {
					DocumentoType.FleteType fl = factory.createDocumentoTypeFleteType();
					DocumentoType.FleteType.FormaPagoFleteType pf = factory.createDocumentoTypeFleteTypeFormaPagoFleteType();
					
					pf.setTipo(flete.getText());
					if (!descFlete.getText().trim().equals("")) {
						pf.setDescripcion(descFlete.getText().trim());
					}
					fl.setFormaPagoFlete(pf);
					documento.setFlete(fl);
				}
				
				// OpTransporte is always set on success, even when only the direction was given.
				tp.setOptransporte(op);
				documento.setOpTransporte(tp);
				
				// Mode 4 gives action M, mode 5 gives A, and every other mode, including 2 and 7,
				// gives I.
				switch (id) {
				case 4:
					documento.setTipoAccion("M");
					break;
				case 5:
					documento.setTipoAccion("A");
					break;
				default:
					documento.setTipoAccion("I");
				}
				
				estado = 1;
			} while (estado < 1);
			
			// One dialog names the first missing field; on this path estado is still 0.
			if (error != 0) {
				MessageBox alerta = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
				alerta.setText("SIDEMAR");
				switch (error) {
				case 1:alerta.setMessage("Debe ingresar N\u00b0 Referencia");break;
				case 2:alerta.setMessage("Debe ingresar Tipo Servicio");break;
				case 3:alerta.setMessage("Debe ingresar Sentido Operaci\u00f3n");break;
				}
				alerta.open();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox alerta = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			alerta.setText("SIDEMAR");
			alerta.setMessage("Error en el ingreso de datos");
			alerta.open();
		}
		
		return estado;
	}
	
	/**
	 * Método que devuelve el sentido de la operación seleccionado
	 * @return Sentido de la operación seleccionado
	 */
	public String getSentOp () {
		// Returns the dropdown text as it stands, without the trimming that create applies.
		return this.sentOp.getText();
	}
}
