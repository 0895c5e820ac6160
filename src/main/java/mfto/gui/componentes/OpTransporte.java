/*
 * Builds an SWT group of labelled inputs for the transport part of a document: reference and
 * acceptance numbers, manifest type, cargo condition, voyage, berth site, vessel name and
 * registration, flag and service. The constructor stores its collaborators and calls init, which
 * creates every widget and, for ids 2, 4, 5 and 7, calls load to prefill them from the document
 * wrapper. The two "Buscar" buttons open modal dialogs (getSitio, getPais) that write the chosen
 * code and a display name back into the fields. create later checks the fields in a fixed order
 * and copies them into the shared Documento, showing a message box for the first missing value and
 * returning 1 on success or 0 otherwise.
 */
package mfto.gui.componentes;

import java.util.Properties;

import locacion.inicio.Sitio;

import galrivel.util.Campo;
import galrivel.util.Lista;
import galrivel.util.Util;

import mfto.schema.DocumentoType;
import mfto.schema.ObjectFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Every widget is a child of grupo, so the caller places the whole block with setPropiedades. The
 * id passed at construction decides which fields are locked, whether values are loaded, and which
 * action code create writes.
 */
public class OpTransporte{
    private Composite parent;
    private int x,y;
    private Campo nroRef;
    private Campo nroAcep;
    private Lista tpMFTO;
    private Lista condCarga;
    private galrivel.util.Campo sitio;
    private galrivel.util.Campo nmNave;
    private galrivel.util.Campo regNave;
    private galrivel.util.Campo viaje;
    private galrivel.util.Campo bandera;
    private Lista servicio;
    /**
     * Target object that create fills in; it is written field by field as checks pass.
     */
    private mfto.schema.Documento documento;
    /**
     * Mode selector: 4 and 5 lock nroRef, nroAcep and regNave and make create write action "M" or
     * "A". 2, 4, 5 and 7 load existing values. Any other value starts with empty fields.
     */
    private int id;
    /**
     * Source of existing values; load only reads attributes and the "OpTransporte" container from
     * it.
     */
    private ProcesadorDocumentos.XMLHelpers.documentWrapper docW;
    private Group grupo;
    /**
     * Set by getPais each time its dialog opens, and read later by that dialog's Aceptar listener.
     */
    private locacion.inicio.Pais pais;
    /**
     * Read-only text beside sitio that shows the site name in parentheses, or "(DESCONOCIDO)".
     */
    private galrivel.util.Campo nmSitio;
    private galrivel.util.Campo nmBandera;
    private org.eclipse.swt.graphics.Image logo;
    private Font fuente;
    /**
     * Receives vistaPD or vistaPE when the manifest type selection changes.
     */
    private Locaciones loc;

    /**
     * init runs inside the constructor, so fuente, loc, id and docW must be assigned before it,
     * because init reads all four.
     */
    public OpTransporte(Composite parent,mfto.schema.Documento documento,int id,ProcesadorDocumentos.XMLHelpers.documentWrapper docW,Image logo,Font fuente,Locaciones loc){
        this.parent=parent;
        this.documento=documento;
        this.id=id;
        this.docW=docW;
        this.logo=logo;
        this.fuente=fuente;
        this.loc=loc;
        init();
    }

    /**
     * Only the group is moved and resized; the child widgets keep the positions init and load gave
     * them inside it.
     */
    public void setPropiedades(int left, int top, int width, int height){
        grupo.setBounds(new Rectangle(left, top, width, height));
    }

    public void init(){ 
        
        // The group must exist before any Campo or Lista, since each is created with grupo as its
        // parent.
        grupo=new Group(this.parent,SWT.NONE);
        
       	this.nroRef = new Campo(this.grupo);
       	this.nroRef.setEtiqueta("N° Referencia");
        this.nroRef.getEtiqueta().setFont(this.fuente);
       	this.nroRef.getCaja().setTextLimit(15);
        
        this.nroAcep = new Campo(this.grupo);
       	this.nroAcep.setEtiqueta("N° Aceptación");
        this.nroAcep.getEtiqueta().setFont(this.fuente);
	       
		// The options come from tipo-mfto.properties; load later selects among the same entries
		// through getSelected on that file.
		this.tpMFTO=new Lista(this.grupo,galrivel.util.Util.getListado("tipo-mfto.properties"));
		this.tpMFTO.setEtiqueta("Tipo Manifiesto");
		
		// Cambia la vista de locaciones según el tipo de manifiesto
		this.tpMFTO.getLista().addListener(SWT.Selection, new Listener(){
                        public void handleEvent(Event event) {
                            // Only the texts "I" and "S" switch the location view; any other
                            // selection leaves the current view as it is.
                            if(tpMFTO.getText().equals("I")) 
                                loc.vistaPD();
                            else if(tpMFTO.getText().equals("S")) 
                                loc.vistaPE();
                        }
                }
        );

		this.condCarga=new Lista(this.grupo,galrivel.util.Util.getListado("s-n.properties"));
		this.condCarga.setEtiqueta("Condición Carga");
		
		this.viaje=new galrivel.util.Campo(this.grupo);
		this.viaje.setEtiqueta("Viaje");
		this.viaje.getCaja().setTextLimit(30);
		
		this.sitio=new galrivel.util.Campo(this.grupo);
		this.sitio.setPropiedades(310, 115, 80, 70);
		this.sitio.setEtiqueta("Sitio Atraque");
		this.sitio.getCaja().setTextLimit(15);
		
		//BOTON
		Button bBuscarSitio = new Button(this.grupo, SWT.NONE);
        bBuscarSitio.setSize(40, 20);
        bBuscarSitio.setLocation(463, 112);
        bBuscarSitio.setText("Buscar");
		bBuscarSitio.setFont(new Font(this.parent.getDisplay(), "Tahoma", 8,SWT.NORMAL));
		// Abre la ventana de búsqueda de sitio
        bBuscarSitio.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    // The current text of sitio is turned by locacion.util.Util.getSelected, using
                    // sitios.properties and "#", into an int that getSitio uses as the preselected
                    // site.
                    getSitio(locacion.util.Util.getSelected(sitio.getText(),"sitios.properties","#"));
                }
            }
        );
		//TEXTO
		this.nmSitio = new galrivel.util.Campo(this.grupo,SWT.NONE);
		this.nmSitio.setPropiedades( 507, 118, 0, 290 );
		this.nmSitio.setEditable( false );
		
		//TEXTO
		this.nmNave = new galrivel.util.Campo(this.grupo);
		this.nmNave.setPropiedades( 310, 40, 80, 305 );
		this.nmNave.setEtiqueta( "Nombre Nave" );
		this.nmNave.getCaja().setTextLimit( 50 );
		
		//TEXTO
		this.regNave = new galrivel.util.Campo(this.grupo);
		this.regNave.setPropiedades( 310, 65, 80, 305 );
		this.regNave.setEtiqueta( "Registro Nave" );
		this.regNave.getCaja().setTextLimit( 10 );
		
		// Fixed, non-editable caption next to regNave; it is not kept in a field and is never read
		// back.
		galrivel.util.Campo leyendaImo =new galrivel.util.Campo(this.grupo,SWT.NONE);
		leyendaImo.setPropiedades( 698, 68, 0, 105 );
		leyendaImo.setText( "(Código IMO/LLOYD)" );
		leyendaImo.setEditable( false );
		
		//TEXTO
		this.bandera = new galrivel.util.Campo(this.grupo);
		this.bandera.setPropiedades( 310, 90, 80, 70 );
		this.bandera.setEtiqueta( "Bandera" );
		// Two characters are allowed, matching the code that the flag dialog writes back through
		// pais.getCDPais().
		this.bandera.getCaja().setTextLimit(2);
		
		//BOTON
		Button bBuscarBandera = new Button(this.grupo, SWT.NONE);
        bBuscarBandera.setSize(40, 20);
        bBuscarBandera.setLocation(463, 87);
        bBuscarBandera.setText("Buscar");
		// Abre la ventana de búsqueda de bandera
        bBuscarBandera.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    // Same pattern as the site button, but the lookup uses paises.properties and
                    // "-" as its separator.
                    getPais(locacion.util.Util.getSelected(bandera.getText(),"paises.properties","-"));
                }
            }
        );
		bBuscarBandera.setFont(new Font(this.parent.getDisplay(), "Tahoma", 8,SWT.NORMAL));
		//TEXTO
		this.nmBandera = new galrivel.util.Campo(this.grupo,SWT.NONE);
		this.nmBandera.setPropiedades( 507, 93, 0, 290 );
		this.nmBandera.setEditable( false );
		
		this.servicio=new Lista(this.grupo,galrivel.util.Util.getListado("servicio.properties"));
		this.servicio.setPropiedades( 310, 15, 80, 305 );
		this.servicio.setEtiqueta( "Servicio" );
		
		
        // Modes 4 and 5 still show the loaded numbers and registration but stop the user from
        // editing them.
        if(id==4||id==5){
			this.nroAcep.setEditable( false);
			this.nroRef.setEditable(false);
			this.regNave.setEditable( false );
		}
        // nroAcep gets no position in the else branch. Only the load branch that finds
        // numero-referencia-original gives it one.
        if(id==2||id==4||id==5||id==7)
            load();
        else{
            this.nroRef.setPropiedades(10, 30, 90, 170);
            this.tpMFTO.setPropiedades(10, 55, 90, 170);
            this.condCarga.setPropiedades(10, 80, 90, 170);
            this.viaje.setPropiedades(10, 105, 90, 170);
        }
    }
    
    /**
     * open returns at once, with no event loop here. The result reaches the form only through the
     * Aceptar listener, which writes the code to sitio and the name to nmSitio and then closes the
     * dialog.
     */
    private void getSitio(int cdSitio){
        final Display display = this.grupo.getDisplay();
        final Shell shell = new Shell(display,SWT.APPLICATION_MODAL | SWT.CLOSE);
        shell.setSize(480, 145);
        shell.setText("Búsqueda de Sitio Atraque");
        // Centring comes after setSize so that it works with the final window size.
        galrivel.util.Util.centraVentana(shell);
        shell.setImage(logo);
        // Selection starts at cdSitio, so reopening the dialog shows the site matching the current
        // text.
        final Sitio selSitio=new Sitio(shell);
        selSitio.setCDSitio(cdSitio);
        
        Button btnAceptar=new Button(shell, SWT.NONE);
        btnAceptar.setSize(80, 25);
        btnAceptar.setLocation(157, 80);
        btnAceptar.setText("Aceptar");
        btnAceptar.setFont(new Font(this.parent.getDisplay(), "Tahoma", 8,SWT.NORMAL));
        btnAceptar.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    sitio.setText(selSitio.getCDSitio());
                    // A blank or whitespace-only name shows "(DESCONOCIDO)". Otherwise the name is
                    // lower-cased, so "PUERTO NORTE" becomes "(puerto norte)".
                    if(!selSitio.getNMSitio().trim().equals(""))
                        nmSitio.setText("("+selSitio.getNMSitio().toLowerCase()+")");
                    else
                        nmSitio.setText("(DESCONOCIDO)");
                    shell.close();
                }
            }
        );
        
        Button btnCerrar=new Button(shell, SWT.NONE);
        btnCerrar.setSize(80, 25);
        btnCerrar.setLocation(243, 80);
        btnCerrar.setText("Cerrar");
        btnCerrar.setFont(new Font(this.parent.getDisplay(), "Tahoma", 8,SWT.NORMAL));
        btnCerrar.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    shell.close();
                }
            }
        );
        // The two button fonts are made for this dialog and go with it.
        shell.addListener(SWT.Dispose, new Listener() {
                public void handleEvent(Event event) {
                    btnAceptar.getFont().dispose();
                    btnCerrar.getFont().dispose();
                }
            }
        );
        
        shell.open();
    }
    
    /**
     * Mirrors getSitio for the flag. The country widget is kept in the pais field rather than a
     * local variable, and the name is shown with its case unchanged.
     */
    private void getPais(int cdPais){
        final Display display = this.grupo.getDisplay();
        final Shell shell = new Shell(display,SWT.APPLICATION_MODAL | SWT.CLOSE);
        shell.setSize(300, 155);
        shell.setText("Búsqueda de Bandera");
        galrivel.util.Util.centraVentana(shell);
        shell.setImage(logo);
        // A new Pais replaces the previous one each time, so the Aceptar listener always reads the
        // dialog that is currently open.
        this.pais=new locacion.inicio.Pais(shell,"de la Bandera");
        this.pais.setCDPais(cdPais);
        
        Button btnAceptar=new Button(shell, SWT.NONE);
        btnAceptar.setSize(80, 25);
        btnAceptar.setLocation(67, 90);
        btnAceptar.setText("Aceptar");
        btnAceptar.setFont(new Font(this.parent.getDisplay(), "Tahoma", 8,SWT.NORMAL));
        btnAceptar.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    bandera.setText(pais.getCDPais());
                    // A blank name shows "(DESCONOCIDO)"; otherwise the name appears in
                    // parentheses, e.g. "(CHILE)".
                    if(!pais.getNMPais().trim().equals(""))
                        nmBandera.setText("("+pais.getNMPais()+")");
                    else
                        nmBandera.setText("(DESCONOCIDO)");
                    shell.close();
                }
            }
        );
        
        Button btnCerrar=new Button(shell, SWT.NONE);
        btnCerrar.setSize(80, 25);
        btnCerrar.setLocation(153, 90);
        btnCerrar.setText("Cerrar");
        btnCerrar.setFont(new Font(this.parent.getDisplay(), "Tahoma", 8,SWT.NORMAL));
        btnCerrar.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    shell.close();
                }
            }
        );
        // The two button fonts are made for this dialog and go with it.
        shell.addListener(SWT.Dispose, new Listener() {
                public void handleEvent(Event event) {
                    btnAceptar.getFont().dispose();
                    btnCerrar.getFont().dispose();
                }
            }
        );
        
        shell.open();
    }
    
    /**
     * Fills the form from docW and picks one of two layouts: four rows starting at y 30, or five
     * rows starting at y 15 when an acceptance number is shown. Any exception is printed, and the
     * fields filled before it keep their values.
     */
    private void load(){
        try{
            // For ids 2 and 7 only nroRef is filled, with numero-referencia-original preferred
            // over numero-referencia when both exist.
            if(id==2||id==7){
                if(this.docW.existAttribute("numero-referencia-original"))
                    this.nroRef.setText(this.docW.getAttribute("numero-referencia-original"));
                else if(this.docW.existAttribute("numero-referencia"))
                    this.nroRef.setText(this.docW.getAttribute("numero-referencia"));
                this.nroRef.setPropiedades(10, 30, 90, 170);
                this.tpMFTO.setPropiedades(10, 55, 90, 170);
                this.condCarga.setPropiedades(10, 80, 90, 170);
                this.viaje.setPropiedades(10, 105, 90, 170);
            }
            else{
                // Here the ids are 4 or 5. With an original reference present, numero-referencia
                // goes to nroAcep and the original to nroRef, and nroAcep is inserted at y 40,
                // pushing the other rows down by 10.
                if (this.docW.existAttribute("numero-referencia-original")) {
                    this.nroAcep.setText(this.docW.getAttribute("numero-referencia"));
                    this.nroRef.setText(this.docW.getAttribute("numero-referencia-original"));
                    this.nroRef.setPropiedades(10, 15, 90, 170);
                    this.nroAcep.setPropiedades(10, 40, 90, 170);
                    this.tpMFTO.setPropiedades(10, 65, 90, 170);
                    this.condCarga.setPropiedades(10, 90, 90, 170);
                    this.viaje.setPropiedades(10, 115, 90, 170);
                }
                else{
                    if(this.docW.existAttribute("numero-referencia"))
                        this.nroRef.setText(this.docW.getAttribute("numero-referencia"));
                    this.nroRef.setPropiedades(10, 30, 90, 170);
                    this.tpMFTO.setPropiedades(10, 55, 90, 170);
                    this.condCarga.setPropiedades(10, 80, 90, 170);
                    this.viaje.setPropiedades(10, 105, 90, 170);
                }
            }
            
            // The stored code is turned into a list position by getSelected over the same
            // properties file the list was built from.
            if(this.docW.existAttribute("tipo-manifiesto"))
                this.tpMFTO.setSeleccion(galrivel.util.Util.getSelected(this.docW.getAttribute("tipo-manifiesto"), "tipo-mfto.properties"));
            if(this.docW.existAttribute("cond-carga"))
                this.condCarga.setSeleccion(galrivel.util.Util.getSelected(this.docW.getAttribute("cond-carga"), "s-n.properties"));
            if(this.docW.existAttribute("sitio-atraque")){
                this.sitio.setText(this.docW.getAttribute("sitio-atraque"));
                // The name is looked up statically from the stored code, and the same "(name)" or
                // "(DESCONOCIDO)" rule as the site dialog is applied.
                if(!locacion.inicio.Sitio.getNMSitio(this.docW.getAttribute("sitio-atraque")).trim().equals(""))
                    this.nmSitio.setText("("+locacion.inicio.Sitio.getNMSitio(this.docW.getAttribute("sitio-atraque")).toLowerCase()+")");
                else
                    this.nmSitio.setText("(DESCONOCIDO)");
            }
            if (this.docW.existContainer("OpTransporte")){
                // Only the attributes of the first item in the container are read; any further
                // items are ignored.
                Properties prop=((ProcesadorDocumentos.XMLHelpers.ContainerItem)(this.docW.getContainer("OpTransporte").getItems().nextElement())).getAttributes();
                this.viaje.setText((String)prop.get("viaje"));
                this.nmNave.setText((String)prop.get("nombre-nave"));
                this.regNave.setText((String)prop.get("registro-nave"));
                this.bandera.setText((String)prop.get("bandera-nave"));
                if(!locacion.inicio.Pais.getNMPais((String)prop.get("bandera-nave")).trim().equals(""))
                    this.nmBandera.setText("("+locacion.inicio.Pais.getNMPais((String)prop.get("bandera-nave"))+")");
                else
                    this.nmBandera.setText("(DESCONOCIDO)");
                this.servicio.setSeleccion(galrivel.util.Util.getSelected((String)prop.get("servicio"),"servicio.properties"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Validation runs inside do { } while(false) so that each break skips to the error report.
     * Setters run as each check passes, so a failure at, say, Servicio (code 8) leaves Documento
     * with its reference, type, condition and site already set but without the OpTransporte
     * element.
     */
    public int create(){
        ObjectFactory of = new ObjectFactory();
        boolean estado = false;
        int nro_error = 0;
        try{
            DocumentoType.OpTransporteType tipoTr = of.createDocumentoTypeOpTransporteType();
            DocumentoType.OpTransporteType.OptransporteType tipoOtr = of.createDocumentoTypeOpTransporteTypeOptransporteType();
            //GENERAL
            do{
                // When both numbers are filled, the acceptance number wins: nroAcep "123" and
                // nroRef "ABC" give numero referencia "123".
                if(this.nroAcep.getText().trim().equals("") && this.nroRef.getText().trim().equals("")){
                    nro_error = 1;//Se debe ingresar el número de referencia
                    break;
                }else if (!this.nroAcep.getText().trim().equals(""))
                    this.documento.setNumeroReferencia(this.nroAcep.getText().trim());
                else if(!this.nroRef.getText().trim().equals(""))
                    this.documento.setNumeroReferencia(this.nroRef.getText().trim());
                
                if(this.tpMFTO.getText().trim().equals("")){
                    nro_error = 2;//Se debe ingresar tipo manifiesto
                    break;
                }else{
                    this.documento.setTipoManifiesto(this.tpMFTO.getText().trim());
                }
                
                if(this.condCarga.getText().trim().equals("")){
                    nro_error = 3;//Se debe ingresar condición carga
                    break;
                }else{
                    this.documento.setCondCarga(this.condCarga.getText().trim());
                }
                
                if(this.sitio.getText().trim().equals("")){
                    nro_error = 4;//Se debe ingresar sitio
                    break;
                }
                else
                    this.documento.setSitioAtraque(this.sitio.getText().trim());
                
                if(this.regNave.getText().trim().equals("")){
                    nro_error = 5;//Se debe ingresar registro de nave
                    break;
                }
                else
                    tipoOtr.setRegistroNave(this.regNave.getText().trim());
                
                if(this.nmNave.getText().trim().equals("")){
                    nro_error = 6;//Se debe ingresar nombre nave
                    break;
                }
                else
                    tipoOtr.setNombreNave(this.nmNave.getText().trim());
                
                if(this.bandera.getText().trim().equals("")){
                    nro_error = 7;//Se debe ingresar bandera
                    break;
                }
                else
                    tipoOtr.setBanderaNave(this.bandera.getText().trim());
                
                if(this.servicio.getText().trim().equals("")){
                    nro_error = 8;//Se debe ingresar servicio
                    break;
                }
                else
                    tipoOtr.setServicio(this.servicio.getText().trim());
                
                if(this.viaje.getText().trim().equals("")){
                    nro_error = 9;//Se debe ingresar viaje
                    break;
                }
                else
                    tipoOtr.setViaje(this.viaje.getText().trim());
                
                // The nested transport element is attached only after all nine checks have passed.
                tipoTr.setOptransporte(tipoOtr); 
                this.documento.setOpTransporte(tipoTr);
                
                // In modes 4 and 5, nroRef is also copied as the original reference, and the
                // action becomes "M" or "A"; every other id gets "I".
                if(this.id==4||this.id==5){
                    this.documento.setNumeroReferenciaOriginal(this.nroRef.getText().trim());
                    if(this.id==4)
                        this.documento.setTipoAccion("M");
                    else if(this.id==5)
                        this.documento.setTipoAccion("A");
                }
                else
                    this.documento.setTipoAccion("I");
                // estado turns true only at the very end of the block, so any break or exception
                // leaves the return value at 0.
                estado = true;
            }while(false);
            // Each nonzero code matches exactly one break above, so the message names the first
            // empty field in check order.
            if(nro_error != 0){
                MessageBox mb=new MessageBox(this.parent.getShell(),SWT.ICON_ERROR | SWT.YES);
                mb.setText("SIDEMAR");
                switch(nro_error){
                    case 1: mb.setMessage("Debe ingresar N° Referencia");break;
                    case 2: mb.setMessage("Debe ingresar Tipo Manifiesto");break;
                    case 3: mb.setMessage("Debe ingresar Condición Carga");break;
                    case 4: mb.setMessage("Debe ingresar Sitio Atraque");break;
                    case 5: mb.setMessage("Debe ingresar Registro Nave");break;
                    case 6: mb.setMessage("Debe ingresar Nombre Nave");break;
                    case 7: mb.setMessage("Debe ingresar Bandera");break;
                    case 8: mb.setMessage("Debe ingresar Servicio");break;
                    case 9: mb.setMessage("Debe ingresar Viaje");break;
                }
                mb.open();
            }
        }catch(Exception e){
            e.printStackTrace();
            MessageBox mb = new MessageBox(this.parent.getShell(),SWT.ICON_ERROR | SWT.YES);
            mb.setText("SIDEMAR");
            mb.setMessage("Error en el ingreso de datos");
            mb.open();
        }
        // 1 means Documento now holds every value; 0 means the user has seen a message and the
        // document may be only partly filled.
        return estado?1:0;
    }
}
