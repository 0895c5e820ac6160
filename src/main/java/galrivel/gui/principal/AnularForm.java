package galrivel.gui.principal;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Validator;

import galrivel.anulacion.schema.Documento;
import galrivel.anulacion.schema.DocumentoType;
import galrivel.anulacion.schema.ObjectFactory;
import galrivel.util.AreaText;
import galrivel.util.Campo;
import galrivel.util.Lista;
import galrivel.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import sms.soap.Start;

/**
 * Muestra un formulario para solicitar (anular) aceptaciones de Documentos. Provee artefactos para llenar la informacion de la
 * anulacion del documento.
 */
public class AnularForm {
    /**
     * Relaciona la ventana actual con la ventana padre
     */
    private Composite parent;

    /**
     * Numero de referencia del Documento
     */
    private String nroRef = "";

    /**
     * Id del Documento en el servidor
     */
    private String idServ = "";

    /**
     * Caja de texto para ver el Numero de Referencia del Documento a anular
     */
    private Campo campoNroRef;

    /**
     * Caja de texto para ver el Id Servidor del Documento a anular
     */
    private Campo campoIdDoc;

    /**
     * Campo para identificar al Emisor de la Anulacion
     */
    private Campo campoIdentificacion;

    /**
     * Lista con los Tipos de Identificador para el Emisor de la Anulacion
     */
    private Lista listaTipoId;

    /**
     * Lista con los Tipos de Observaciones
     */
    private Lista listaTipoObs;

    /**
     * Etiqueta que acompaña a la lista de Tipos de Observaciones indicando su correspondiente glosa
     */
    private Label glosa;

    /**
     * Area de texto para escribir el motivo de la anulacion
     */
    private AreaText motivo;

    /**
     * Ventana actual
     */
    private Shell shell;

    /**
     * Contiene los parametros de configuracion para el acceso al Servicio SOAP
     */
    private String[] sms;

    /**
     * Especifica el nombre del tipo de documento en la interfaz grafica
     */
    private String text = "";

    /**
     * Tipo de documento
     */
    private String tpDoc = "";

    /**
     * Corresponde a la version del formato de intercambio XML
     */
    private String version;
    
    
    /**
     * Constructor de la clase
     * 
     * @param parent
     *            Ventana desde la cual se llama a este formulario
     * @param nroRef
     *            Numero de referencia del Documento
     * @param idServ
     *            Id del Documento en el servidor
     * @param sms
     *            Contiene los parametros de configuracion para el acceso a las aplicaciones de SMS
     * @param text
     *            Nombre del tipo de documento en la interfaz grafica
     * @param tpDoc
     *            Tipo de documento
     * @param version
     *            Version del formato de intercambio XML
     */
    public AnularForm(final Composite parent, final String nroRef, final String idServ, final String[] sms,
            final String text, final String tpDoc, final String version) {
        this.parent = parent;
        this.nroRef = nroRef;
        this.idServ = idServ;
        this.sms = sms;
        this.text = text;
        this.tpDoc = tpDoc;
        this.version = version;

        // initForm reads these fields, so they must be assigned before this call.
        initForm();
    }

    public AnularForm() {
    	initForm();
    }
    
    /**
     * Inicializa los artefactos del formulario
     */
    private void initForm() {

        // The dialog is a new shell on the parent's display, or on the default display when there
        // is no parent, and is modal to the whole application.
        final Display display = parent != null ? parent.getDisplay() : Display.getDefault();

        // Declara objeto Shell, que corresponde a la ventana del formulario
        shell = new Shell(display, SWT.APPLICATION_MODAL | SWT.CLOSE);

        // Especifica el tamaño del objeto Shell
        shell.setSize(345, 445);

        // Dispone el formulario en el centro de pantalla
        Util.centraVentana(shell);

        // Especifica el titulo de la ventana
        shell.setText("Anular " + text);

        // Cambia el icono de la ventana
        shell.setImage(new Image(display, "src/img/logo_ventana_smdt_16px.gif"));

        // Se declara un objeto grupo para almacenar targetas con elementos del formulario
        final Group grupoDatos = new Group(shell, SWT.NONE);

        // Se define las dimensiones del objeto grupo
        grupoDatos.setBounds(new org.eclipse.swt.graphics.Rectangle(20, 20, 300, 90));

        // Se define el tipo de letra el objeto grupo
        grupoDatos.setFont(new Font(display, "Tahoma", 7, SWT.BOLD));

        // Se define el titulo del objeto grupo
        grupoDatos.setText("Datos Generales");

        // Se inicializa y define los valores del campo de texto para el numero de referencia a anular
        campoNroRef = new Campo(grupoDatos);
        campoNroRef.setPropiedades(20, 30, 90, 170);
        campoNroRef.setEditable(false);
        // tpDoc must not be null (it is empty without the constructor's arguments). Only "MFTO"
        // changes the label, and every other type uses the reference label.
        if (tpDoc.equals("MFTO")) {
            campoNroRef.setEtiqueta("Nro. Aceptación:");
        } else {
            campoNroRef.setEtiqueta("Nro. Referencia:");
        }
        campoNroRef.setText(nroRef);

        // Se inicializa y define los valores del campo de texto para el Id del Servidor del Documento a anular
        campoIdDoc = new Campo(grupoDatos);
        campoIdDoc.setPropiedades(20, 60, 90, 170);
        campoIdDoc.setEditable(false);
        campoIdDoc.setEtiqueta("Id. Documento:");
        campoIdDoc.setText(idServ);

        // Se declara un objeto grupo para almacenar targetas con elementos del formulario
        final Group grupoEmisor = new Group(shell, SWT.NONE);

        // Se define las dimensiones del objeto grupo
        grupoEmisor.setBounds(new org.eclipse.swt.graphics.Rectangle(20, 120, 300, 60));

        // Se define el tipo de letra el objeto grupo
        grupoEmisor.setFont(new Font(display, "Tahoma", 7, SWT.BOLD));

        // Se define el titulo del objeto grupo
        grupoEmisor.setText("Emisor");

        // Se inicializa y define los propiedades del campo de texto para identificar del Emisor de la Anulacion
        campoIdentificacion = new Campo(grupoEmisor);
        campoIdentificacion.setPropiedades(20, 30, 90, 100);
        campoIdentificacion.setEtiqueta("Identificación:");
        // Identification input is limited to 255 characters, and the reason text below has the
        // same limit.
        campoIdentificacion.getCaja().setTextLimit(255);

        // Se inicializa y define los valores para la lista con los Tipos de Identificador del Emisor de la Anulacion
        listaTipoId = new Lista(grupoEmisor, Util.getListado("tipo-id.properties"));
        listaTipoId.setPropiedades(210, 30, 0, 70);

        // Se declara un objeto grupo para almacenar targetas con elementos del formulario
        final Group grupoObservacion = new Group(shell, SWT.NONE);

        // Se define las dimensiones del objeto grupo
        grupoObservacion.setBounds(new org.eclipse.swt.graphics.Rectangle(20, 190, 300, 170));

        // Se define el tipo de letra el objeto grupo
        grupoObservacion.setFont(new Font(display, "Tahoma", 7, SWT.BOLD));

        // Se define el titulo del objeto grupo
        grupoObservacion.setText("Observación");

        // Se inicializa y define los valores para la lista con los Tipos de Observaciones
        listaTipoObs = new Lista(grupoObservacion, Util.getListado("tipo-obs-anu.properties"));
        listaTipoObs.setPropiedades(20, 30, 50, 45);
        listaTipoObs.setEtiqueta("Tipo:");

        // Captura el evento de seleccion de un item de la lista de tipos de observaciones
        // para mostrar la glosa correspondiente almacenada en el archivo "glosa-obs-bl"
        listaTipoObs.getLista().addListener(SWT.Selection, new Listener() {
            // This listener is registered before glosa is assigned. It only fires on a later user
            // selection, after initForm has created the label.
            public void handleEvent(final Event event) {
                glosa.setText("(" + Util.getGlosa(listaTipoObs.getText(), "glosa-obs-bl.properties", "#") + ")");
            }
        });

        // Se inicializa la etiqueta que mostrara el detalle de la observacion seleccionada
        glosa = new Label(grupoObservacion, SWT.NONE);
        glosa.setBounds(118, 30, 175, 15);
        // This sets the gloss for the initial selection, since the listener above only reacts to
        // changes.
        glosa.setText("(" + Util.getGlosa(listaTipoObs.getText(), "glosa-obs-bl.properties", "#") + ")");
        glosa.setFont(new Font(display, "Tahoma", 8, SWT.NONE));

        // Se inicializa y define los valores de un control para ingresar el motivo de la anulacion
        motivo = new AreaText(grupoObservacion);
        motivo.setPropiedades(20, 60, 50, 210, 100);
        motivo.setEtiqueta("Motivo:");
        motivo.getCaja().setTextLimit(255);

        // Se define el formato y el comportamiento del boton para aceptar el formulario
        final Button btnAceptar = new Button(shell, SWT.NONE);
        btnAceptar.setSize(80, 25);
        // Buttons sit 65 px above the bottom of the shell. With the 445 px height that gives y =
        // 380.
        btnAceptar.setLocation(89, shell.getBounds().height - 65);
        btnAceptar.setText("Aceptar");
        btnAceptar.setFont(new Font(display, "Tahoma", 8, SWT.NONE));
        btnAceptar.addListener(SWT.Selection, new Listener() {
            public void handleEvent(final Event event) {
                setAnulacion();
            }
        });

        // Se define el formato y el comportamiento del boton para cancelar el formulario
        final Button btnCancelar = new Button(shell, SWT.NONE);
        btnCancelar.setSize(80, 25);
        // 175 = 89 + 80 + 6, so Cancelar sits 6 px to the right of Aceptar.
        btnCancelar.setLocation(175, shell.getBounds().height - 65);
        btnCancelar.setText("Cancelar");
        btnCancelar.setFont(new Font(display, "Tahoma", 8, SWT.NONE));
        btnCancelar.addListener(SWT.Selection, new Listener() {
            public void handleEvent(final Event event) {
                // Cancelling also empties the mensajes folder, so no file written by an earlier
                // Aceptar is left behind.
                Util.cleanDir("mensajes");
                shell.close();
            }
        });

        // Obtiene el Emisor del Documento y carga y bloquea los campos del emisor
        setEmisor();

        // open does not block, so the caller's event loop must keep running for this modal window
        // to respond.
        shell.open();

    }


    /**
     * Crea el archivo XML de la anulacion asignando la informacion del formulario. Luego, valida el XML con el XSD
     * correspondiente y envia el documento al Servidor SOAP
     */
    private void setAnulacion() {

    	
        // Pide confirmacion al enviar el Documento
        MessageBox mensaje = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
        mensaje.setText("SIDEMAR");
        mensaje.setMessage("¿Está seguro de enviar la Anulación del Documento " + nroRef
                + " al Servicio Nacional de Aduanas?");
        if (mensaje.open() == SWT.YES) {

        	
        	
            int aux = 0;

            // Declara variables auxiliares
            boolean valido = false;
            int motivoError = 0;

            try {
                // Instancia el objeto factoria de los componentes de anulacion
                ObjectFactory factory = new ObjectFactory();

                // Crea el tipo de documento de anulacion a partir del xsd
                Documento documento = factory.createDocumento();

                // This loop always runs exactly once, since aux stays 0. It exists so that each
                // failed check can use break to skip straight to the error report below without
                // building the rest of the document.
                do {

                	
                	
                    // Asigna al XML el Id Servidor del Documento a anular
                    documento.setIdDocumentoServidor(idServ);

                    // Asigna al XML el Numero de Referencia del Documento a anular
                    documento.setNumeroReferencia(nroRef);

                    // Asigna al XML el Tipo del Documento a anular
                    documento.setTipo(tpDoc);

                    // Asigna al XML el Tipo de Accion
                    documento.setTipoAccion("N");
                    
                    // Asigna al XML la Version del formato
                    documento.setVersion(version);

                    // Obtiene los datos del Emisor de la Anulacion ingresados en el Formulario
                    if (campoIdentificacion.getText().trim().equals("") || listaTipoId.getText().trim().equals("")) {
                        // The checks run in a fixed order: emitter data (2), then RUT (1), then
                        // observation type (4), then reason (3). Only the first failure is
                        // reported, because break leaves the loop before the later checks run.
                        motivoError = 2;
                        break;
                    }
                    
                    // Valida el RUT del Emisor de la Anulacion
                    if (listaTipoId.getText().equals("RUT") && (!Util.isRutValido(campoIdentificacion.getText()))) {
                        motivoError = 1;
                        break;
                    } 

                    // Asigna al XML los datos guardados del Emisor
                    DocumentoType.ParticipacionesType.ParticipacionType participacion;
                    DocumentoType.ParticipacionesType participaciones;
                    participacion = factory.createDocumentoTypeParticipacionesTypeParticipacionType();
                    // "EMI" is the participation name that setEmisor looks for when it reads the
                    // approved document.
                    participacion.setNombre("EMI");
                    participacion.setTipoId(listaTipoId.getText());
                    participacion.setValorId(campoIdentificacion.getText());
                    participaciones = factory.createDocumentoTypeParticipacionesType();
					participaciones.setParticipacion(participacion);
                    documento.setParticipaciones(participaciones);

                    if (listaTipoObs.getText().trim().equals("")) {
                        motivoError = 4;
                        break;
                    }

                    // Obtiene el motivo de la anulacion
                    if (motivo.getText().trim().equals("")) {
                        motivoError = 3;
                        break;
                    }

                    // Asigna al XML la observacion
                    DocumentoType.ObservacionesType.ObservacionType observacion = factory.createDocumentoTypeObservacionesTypeObservacionType();
                    observacion.setContenido(motivo.getText());
                    observacion.setNombre(listaTipoObs.getText());
                    DocumentoType.ObservacionesType observaciones = factory.createDocumentoTypeObservacionesType();
                    // Observations are a list, but this form always adds exactly one.
                    observaciones.getObservacion().add(observacion);
                    documento.setObservaciones(observaciones);

                    // Crea el contexto JAXB del esquema de anulacion
                    JAXBContext jaxbContext = JAXBContext.newInstance("galrivel.anulacion.schema");

                    // Valida el XML contra el XSD
                    Validator validation = jaxbContext.createValidator();
                    valido = validation.validateRoot(documento);
                    // When validation fails, motivoError stays 0 and valido stays false. So this
                    // branch shows its own message, and nothing is written or sent.
                    if (valido) {

                        Marshaller marshaller = jaxbContext.createMarshaller();
                        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean(true));
                        // Output is written as ISO-8859-1, so accented characters typed in the
                        // form are encoded in that charset.
                        marshaller.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");

                        // Crea la carpeta donde se depositan los mensajes XML a transmitir
                        if (!(new File(Util.getPATH() + "/mensajes")).exists()) {
                            (new File(Util.getPATH() + "/mensajes")).mkdirs();
                        }

                        // Crea el nombre del archivo a generar
                        nroRef = Util.transformaNumeroRefANombreArchivo(nroRef);

                        // The file name is built from the type, version and reference. For tpDoc
                        // "MFTO", the name begins with "SNA-MFTO-" and ends with ".xml".
                        String ruta = Util.getPATH() + "/mensajes/SNA-" + tpDoc + "-" + version + "-" + nroRef + ".xml";

                        FileOutputStream salida = new FileOutputStream(ruta);
                        // The stream is closed even when marshal throws. The exception then
                        // reaches the catch below.
                        try {
                            marshaller.marshal(documento, salida);
                        } finally {
                            salida.close();
                        }

                    } else {
                        mensaje = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.YES);
                        mensaje.setText("SIDEMAR");
                        mensaje
                                .setMessage("Documento de Anulación inválido. Verifique su estructura");
                        mensaje.open();
                    }

                } while (aux >= 1);

                // Si hay error en los datos ingresados muestra el detalle del error
                if (motivoError != 0) {
                    mensaje = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
                    mensaje.setText("Participantes");
                    switch (motivoError) {
                        case 1:
                            mensaje.setMessage("El RUT del Emisor es inválido");
                            break;
                        case 2:
                            mensaje.setMessage("Debe ingresar datos del Emisor");
                            break;
                        case 3:
                            mensaje.setMessage("Debe ingresar el(los) Motivo(s) de la Anulación");
                            break;
                        case 4:
                            mensaje.setMessage("Debe seleccionar tipo de observación de la Anulación");
                            break;
                    }
                    mensaje.open();
                    return;
                }

                // Si la validacion es correcta, envia la anulacion
                if (valido) {
                    envioAnulacion();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mensaje = new MessageBox(shell, SWT.ICON_ERROR | SWT.YES);
                mensaje.setText("SIDEMAR");
                mensaje
                        .setMessage("Documento de Anulación inválido. Revise su estructura");
                mensaje.open();
            }

        }
        
        

    }


    
    /**
     * Envia el XML de anulacion al Servidor SOAP
     */
    private void envioAnulacion() {
        try {
            // Instancia aplicacion para conectarse al Webservice
            Start start = new Start();

            // Start is given the SMS configuration before any call on it, as in setEmisor.
            start.main(sms);

            // Efectua el envio del XML al Servidor SOAP
            int procesaMensajes = start.procesaMensajes(shell);
            MessageBox info = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.YES);
            // 1 means sent and 2 means a network failure. Every other value is reported as a
            // credentials or configuration error.
            if (procesaMensajes == 1) {
                info.setText("SIDEMAR");
                info.setMessage("La Anulación del Documento ha sido enviada al Servicio Nacional de Aduanas");
                info.open();
            } else if (procesaMensajes == 2) {
                info.setText("SIDEMAR");
                info
                        .setMessage("Error en el envío de la Anulación. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
                info.open();
            } else {
                info = new MessageBox(shell, SWT.ICON_ERROR | SWT.YES);
                info.setText("SIDEMAR");
                info
                        .setMessage("Error en el envío de la Anulación. Usuario ó Clave inválida. Archivo de configuración corrupto. Cierre la aplicación y vuelva a ingresar");
                info.open();
            }

            // Limpia el directorio mensajes
            Util.cleanDir("mensajes");

            // Cierra la ventana actual
            shell.close();

        } catch (Exception e) {
            e.printStackTrace();
            MessageBox info = new MessageBox(shell, SWT.ICON_ERROR | SWT.YES);
            info.setText("SIDEMAR");
            info.setMessage("Error inesperado en el envío de la Anulación. Inténtelo nuevamente");
            info.open();
        }
    }


    /**
     * Obtiene el Emisor del Documento y carga y bloquea los campos del emisor
     */
    private void setEmisor() {

        // Every failure here, including a server or parse error, is only printed. The form still
        // opens with the emitter fields empty and editable.
        try {
            Start start = new Start();
            start.main(sms);
            // Obtiene el xml aprobado desde el servidor
            String xmlDocAprobado = start.getXMLDocAprobado(idServ);

            // Si la respuesta es diferente de error lo parsea para obtener lo contenido en el tag <Participacion nombre="EMI">
            if (xmlDocAprobado != null && !xmlDocAprobado.equals("error") && !(xmlDocAprobado.trim().equals(""))) {

                documentWrapper documento = new documentWrapper(xmlDocAprobado);


                if (documento.existContainer("Participaciones")) {

                    Enumeration participaciones = documento.getContainer("Participaciones").getItems();

                    while (participaciones.hasMoreElements()) {

                        ContainerItem participacion = (ContainerItem) participaciones.nextElement();


                        Properties atributosParticipacion = participacion.getAttributes();

                        // Only participations named "EMI" are used, the same name setAnulacion
                        // writes. If several match, the last one's values remain.
                        if (atributosParticipacion.get("nombre").equals("EMI")) {

                            // Si encuentra tipo de id lo carga en la lista correspondiente y bloquea el control
                            if (atributosParticipacion.containsKey("tipo-id")
                                    && !atributosParticipacion.get("tipo-id").equals("")) {
                                listaTipoId.setSeleccion(Util.getSelected((String) atributosParticipacion
                                        .get("tipo-id"), "tipo-id.properties"));
                                listaTipoId.setEditable(false);
                            }

                            // Si encuentra valor de id lo carga en el campo correspondiente y bloquea el control
                            if (atributosParticipacion.containsKey("valor-id")
                                    && !atributosParticipacion.get("valor-id").equals("")) {
                                campoIdentificacion.setText((String) atributosParticipacion.get("valor-id"));
                                campoIdentificacion.setEditable(false);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
