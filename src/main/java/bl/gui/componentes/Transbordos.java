/*
 * Builds an SWT group holding a checkbox table of transshipment ports (place code, description,
 * arrival date) and keeps it in step with the BL document. Rows come into the table in two ways:
 * load reads them from a document wrapper, and the modal Agregar and Modificar dialogs add or edit
 * them. Those dialogs use the form fields lugar, descripcion and fcArribo, which are rebuilt for
 * each dialog and read back by its buttons. A Buscar button chains a country dialog into a
 * location dialog that writes the chosen code and description into that form. existeTransbordo
 * guards inserts, edits and loads against duplicates, and create turns the final rows into the
 * schema's Transbordos element inside documento.
 */
package bl.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bl.schema.Documento;
import bl.schema.DocumentoType;
import bl.schema.ObjectFactory;

import java.util.Enumeration;
import java.util.Properties;

import locacion.inicio.Locacion;
import locacion.inicio.Pais;

import galrivel.util.Campo;
import galrivel.util.SWTCalendarDialog;
import galrivel.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Esta clase permite gestionar los datos de los puertos de Transbordo.
 */
public class Transbordos {
    private Composite parent;
    /**
     * These start at zero, so the group built by init has no size until setPropiedades gives it
     * real bounds.
     */
    private int x=0, y=0, width=0, height=0;
    /**
     * These are the form fields of the dialog open now. getForm replaces all three each time a
     * dialog is built, and the dialog's button listeners read whichever instances are current.
     */
    private Campo lugar, fcArribo, descripcion;
    /**
     * Column 0 holds the checkbox and the 1-based row number, column 1 the place code, column 2
     * the description and column 3 the arrival date. create and setForm read these same indexes.
     */
    private Table grilla;
    private Documento documento;
    /**
     * Only the values 2, 4, 5 and 7 make init preload rows from docW.
     */
    private int id;
    private Group comp;
    private Pais pais;
    /**
     * Kept as fields so the location dialog's Aceptar can close both itself and the country dialog
     * still open beneath it.
     */
    private Shell shellPais, shellLocacion;
    private Locacion loc;
    /**
     * Set by getPais and read by setLocacion to decide which form field the looked-up location
     * fills. Only the value 1 (the place) is handled.
     */
    private int campo;
    private documentWrapper docW;
    private Image logo;
    private Font fuente;
    /**
     * Kept so each change in row count can resize this column: 107 pixels with more than three
     * rows, 124 otherwise.
     */
    private TableColumn tcFcArribo;
    
    /**
     * Stores every collaborator before calling init, because init may call load, which reads docW
     * and writes into grilla. The group gets its real bounds only from a later setPropiedades
     * call.
     */
    public Transbordos(Composite parent, Documento documento, int id, 
                       documentWrapper docW, Image logo, Font fuente) {
        this.parent = parent;
        this.documento = documento;
        this.id = id;
        this.docW = docW;
        this.logo = logo;
        this.fuente = fuente;
        init();
    }
    
    /**
     * Moves and sizes the group directly; the x, y, width and height fields keep their values.
     */
    public void setPropiedades(int x, int y, int width, int height) {
        comp.setBounds(new org.eclipse.swt.graphics.Rectangle(x, y, width, height));
    }

    /**
     * Builds the group, the three action buttons and the table, then fills the table from docW
     * when id allows it. The columns must exist before load writes item text into them.
     */
    private void init() {
    	comp = new Group(this.parent, SWT.NONE);
    	comp.setBounds(new org.eclipse.swt.graphics.Rectangle(x, y, width, height));
    	comp.setText("Transbordos");
    	comp.setFont(fuente);
        
        Button btnAgregar = new Button(comp, SWT.NONE);
        btnAgregar.setSize(100, 20);
        btnAgregar.setLocation(25, 20);
        btnAgregar.setText("Agregar");
        btnAgregar.setFont(new Font(this.parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
        btnAgregar.addListener(SWT.Selection, new Listener(){
            @Override
            public void handleEvent(Event e) {
                agregar();
            }
        });

        Button btnModificar = new Button(comp, SWT.NONE);
        btnModificar.setSize(100, 20);
        btnModificar.setLocation(150, 20);
        btnModificar.setText("Modificar");
        btnModificar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
        btnModificar.addListener(SWT.Selection, new Listener(){
            @Override
            public void handleEvent(Event e) {
                modificar();
            }
        });

        Button btnEliminar = new Button(comp, SWT.NONE);
        btnEliminar.setSize(100, 20);
        btnEliminar.setLocation(275, 20);
        btnEliminar.setText("Eliminar");
        btnEliminar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
        btnEliminar.addListener(SWT.Selection, new Listener(){
            @Override
            public void handleEvent(Event e) {
                eliminar();
            }
        });
        
        // SWT.CHECK gives each row a checkbox. The check state, not the table selection, is what
        // modificar, eliminar and existeTransbordo read.
        grilla = new Table(comp, 
        				   SWT.BORDER | SWT.CHECK);
        grilla.setBounds(10, 43, 380, 85);
        grilla.setHeaderVisible(true);
        grilla.setLinesVisible(true);
        grilla.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
        // Clicking a row unchecks every row and then checks the clicked one, so one click leaves
        // exactly one checked row. With rows A and B, clicking B after A leaves only B checked.
        grilla.addSelectionListener(new SelectionListener() {
            TableItem selected = null;
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                selected = (TableItem) e.item;
                
                for(int i = 0; i < grilla.getItemCount(); i++) {
                    grilla.getItem(i).setChecked(false);
                }

                selected.setChecked(true);
            }
        });
        
        // This untitled first column shows the checkbox and, through item text 0, the row number.
        TableColumn tcCheck = new TableColumn(grilla, SWT.LEFT);
        tcCheck.setWidth(50);        
        TableColumn tcLugar = new TableColumn(grilla, SWT.LEFT);
        tcLugar.setText("Lugar");
        tcLugar.setWidth(101);
        TableColumn tcDescripcion = new TableColumn(grilla, SWT.LEFT);
        tcDescripcion.setText("Descripci\u00f3n");
        tcDescripcion.setWidth(101);        
        tcFcArribo = new TableColumn(grilla, SWT.LEFT);
        tcFcArribo.setText("Fecha Arribo");
        tcFcArribo.setWidth(124);
        
        // Preloading happens only here; load(documentWrapper) can add more rows later from another
        // wrapper.
        if (this.id == 2 || this.id == 4 || this.id == 5 || this.id == 7) {
            this.load();
        }
    }
    
    /**
     * Opens the calendar dialog, seeded with the field's current text when that text is not empty.
     * It writes the result back only when the dialog returns a non-null value, so closing the
     * dialog without a choice leaves the field as it was.
     */
    private void getCalendario(Campo fecha) {
        SWTCalendarDialog sd = new SWTCalendarDialog(this.comp);
        
        if (!fecha.getText().equals("")) {
            sd.setFecha(fecha.getText());
        }
        
        sd.open();
        
        if (sd.getCalendar() != null) {
            fecha.setEditable(true);
            fecha.setText(sd.getCalendar());
        }
    }
    
    /**
     * First step of the place lookup. It opens a modal country dialog whose Aceptar opens
     * getLocacion for the chosen country while this shell stays open; the location dialog later
     * closes both.
     */
    private void getPais(int campo, int cdPais) {
        this.campo = campo;
        Display display = this.comp.getDisplay();
        // Application-modal, so the form dialog beneath it cannot be used until this shell closes.
        shellPais = new Shell(display, SWT.APPLICATION_MODAL | SWT.CLOSE);
        shellPais.setSize(300, 155);
        shellPais.setText("Búsqueda de Lugar");
        Util.centraVentana(shellPais);
        shellPais.setImage(new Image(display, "src/img/logo_ventana_smdt_16px.gif"));
        
        pais = new Pais(shellPais, "del Transbordo");
        pais.setCDPais(cdPais);

        Button btnAceptar = new Button(shellPais, SWT.NONE);
        btnAceptar.setSize(80, 25);
        btnAceptar.setLocation(67, 90);
        btnAceptar.setText("Aceptar");
        btnAceptar.setFont(new Font(this.parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
        btnAceptar.addListener(SWT.Selection, new Listener(){
            @Override
            public void handleEvent(Event e) {
                // Only campo 1 is handled. A non-blank place text goes to
                // locacion.util.Util.getSelected with a file name made from its first one or two
                // characters, e.g. "ABCDE" gives "AB.properties" and "A" gives "A.properties";
                // Math.min keeps substring from failing on a one-character text. A blank place
                // passes 0 as the location.
                switch (campo) {
                case 1: 
                    if (!lugar.getText().trim().equals("")) {
                        getLocacion(pais.getCDPais(), 
                                    locacion.util.Util.getSelected(lugar.getText(), 
                                                                   lugar.getText().substring(0, Math.min(2, lugar.getText().length())) + ".properties", 
                                                                   "#"));
                    } else {
                        getLocacion(pais.getCDPais(), 0);
                    }
                    break;
                }
            }
        });
        
        Button btnCerrar = new Button(shellPais, SWT.NONE);
        btnCerrar.setSize(80, 25);
        btnCerrar.setLocation(153, 90);
        btnCerrar.setText("Cerrar");
        btnCerrar.setFont(new Font(this.parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
        btnCerrar.addListener(SWT.Selection, new Listener(){
            @Override
            public void handleEvent(Event e) {
                shellPais.close();
            }
        });

        shellPais.open();
    }
    
    /**
     * Second step of the lookup: a modal location dialog for the given country, preset to
     * cdLocacion. Aceptar copies the choice into the form, then closes this shell and then
     * shellPais, so getPais must have opened shellPais first.
     */
    private void getLocacion(String cdPais, int cdLocacion) {
        shellLocacion = new Shell(this.comp.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
        shellLocacion.setSize(250, 155);
        shellLocacion.setText("Lugar");
        Util.centraVentana(shellLocacion);
        shellLocacion.setImage(this.logo);
        
        loc = new Locacion(shellLocacion, cdPais, "el Lugar");
        loc.setCDLocacion(cdLocacion);

        Button btnAceptar = new Button(shellLocacion, SWT.NONE);
        btnAceptar.setSize(80, 25);
        btnAceptar.setLocation(42, 90);
        btnAceptar.setText("Aceptar");
        btnAceptar.setFont(new Font(this.parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
        btnAceptar.addListener(SWT.Selection, new Listener(){
            @Override
            public void handleEvent(Event e) {
                setLocacion();
                shellLocacion.close();
                
                shellPais.close();
            }
        });
        
        Button btnCerrar = new Button(shellLocacion, SWT.NONE);
        btnCerrar.setSize(80, 25);
        btnCerrar.setLocation(128, 90);
        btnCerrar.setText("Cerrar");
        btnCerrar.setFont(new Font(this.parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
        btnCerrar.addListener(SWT.Selection, new Listener(){
            @Override
            public void handleEvent(Event e) {
                shellLocacion.close();
            }
        });

        shellLocacion.open();        
    }
    
    /**
     * Writes the chosen location code into lugar and its description into descripcion when the
     * lookup was started for field 1. Any other campo value changes nothing.
     */
    private void setLocacion() {
        if (campo == 1) {
            lugar.setText(loc.getCDLocacion());
            descripcion.setText(loc.getLocDescripcion());
        }
    }
    
    /**
     * Opens a modal dialog with a fresh form. Its Agregar button appends a row only after every
     * check passes; each failing check shows a warning and keeps the dialog open.
     */
    private void agregar() {
        final Shell shell = new Shell(this.parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
        shell.setSize(360, 200);
        shell.setText("Agregar Transbordo");
        Util.centraVentana(shell);
        shell.setImage(this.logo);
        
        getForm(shell);

        Button btnAgregar = new Button(shell, SWT.NONE);
        btnAgregar.setSize(80, 25);
        btnAgregar.setLocation(97, 135);
        btnAgregar.setText("Agregar");
        btnAgregar.setFont(new Font(this.parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
        btnAgregar.addListener(SWT.Selection, new Listener(){
            @Override
            public void handleEvent(Event e) {
                // Checks run in this order: place and description not blank, description not the
                // placeholder, no duplicate row, then an arrival date that is either blank or in
                // dd-MM-yyyy HH:mm form.
                if (!lugar.getText().trim().equals("") && 
                    !descripcion.getText().trim().equals("")) {
                    if (!descripcion.getText().trim().equals("<Descripción>")) {
                        if (!existeTransbordo("I", 
                                              lugar.getText(), 
                                              descripcion.getText(),
                                              fcArribo.getText())) {
                            if (!Util.isFechaValida(fcArribo.getText().trim(), "dd-MM-yyyy HH:mm") && 
                                !fcArribo.getText().trim().equals("")) {
                                MessageBox msg = new MessageBox(shell, SWT.YES | SWT.ICON_WARNING);
                                msg.setText("Transbordos");
                                msg.setMessage("El formato de la Fecha de Arribo es inválido. Debe ser [dd-MM-aaaa HH:mm]");
                                msg.open();
                            } else {
                                // The new item is already counted when the row number is taken, so
                                // the first row gets 1 and the fourth gets 4.
                                TableItem item = new TableItem(grilla, SWT.NULL);
                   
                                item.setText(0, String.valueOf(grilla.getItemCount()));
                                item.setText(1, lugar.getText().toUpperCase());
                                item.setText(2, descripcion.getText());
                                
                                // Column 3 stays empty when the date is blank or still shows the
                                // placeholder text.
                                if (!fcArribo.getText().trim().equals("") && 
                                    !fcArribo.getText().trim().equals("<Fecha Arribo>")) {
                                    item.setText(3, fcArribo.getText());
                                }
                                
                                // Resets the form before closing, putting the description back to
                                // its placeholder.
                                lugar.setText("");
                                fcArribo.setText("");
                                descripcion.setText("<Descripción>");

                                if (grilla.getItemCount() > 3) {
                                    tcFcArribo.setWidth(107);
                                } else {
                                    tcFcArribo.setWidth(124);
                                }

                                shell.close();
                            }                               
                        }else {
                            MessageBox msg = new MessageBox(shell, SWT.YES | SWT.ICON_WARNING);
                            msg.setText("Transbordos");
                            msg.setMessage("Los Transbordos deben ser únicos");
                            msg.open();                        
                        }
                    }else {
                        MessageBox msg = new MessageBox(shell, SWT.YES | SWT.ICON_WARNING);
                        msg.setText("Transbordo");
                        msg.setMessage("Debe ingresar la Descripción del Lugar de Transbordo");
                        msg.open();                       
                    }
                }else {
                    MessageBox msg = new MessageBox(shell, SWT.YES | SWT.ICON_WARNING);
                    msg.setText("Transbordo");
                    msg.setMessage("Debe ingresar datos del Transbordo");
                    msg.open();
                }
            }
        });
        
        Button btnCancelar = new Button(shell, SWT.NONE);
        btnCancelar.setSize(80, 25);
        btnCancelar.setLocation(183, 135);
        btnCancelar.setText("Cancelar");
        btnCancelar.setFont(new Font(this.parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
        btnCancelar.addListener(SWT.Selection, new Listener(){
            @Override
            public void handleEvent(Event e) {
                shell.close();
            }
        });

        shell.open();
    }
    
    /**
     * Opens an edit dialog only when the table has rows and exactly one of them is checked. No
     * rows, no checked rows and several checked rows each show their own warning on the parent
     * shell.
     */
    private void modificar() {
        if  (grilla.getItemCount() > 0) {
            int contador = 0;
            for (int i = 0; i < grilla.getItemCount(); i++) {
                if (grilla.getItem(i).getChecked()) {
                    contador++;
                }
            }
            if (contador == 1) {
                for (int i = 0; i < grilla.getItemCount(); i++) {
                    // The item is final so the dialog's listener can write the edited values back
                    // into this same row.
                    final TableItem item = grilla.getItem(i);

                    if (item.getChecked()) {
                        final Shell shell = new Shell(this.parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
                        shell.setSize(360, 200);
                        shell.setText("Modificar Transbordo");
                        Util.centraVentana(shell);
                        shell.setImage(this.logo);
                        
                        getForm(shell);
                        // setForm must follow getForm, since it writes into the fields getForm has
                        // just created.
                        setForm(item);
                        
                        Button btnModificar = new Button(shell, SWT.NONE);
                        btnModificar.setSize(80, 25);
                        btnModificar.setLocation(97, 135);
                        btnModificar.setText("Modificar");
                        btnModificar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
                        btnModificar.addListener(SWT.Selection, new Listener(){
                            public void handleEvent(Event e) {
                                // The duplicate check runs in mode M, which skips checked rows, so
                                // the row being edited is not compared with itself.
                                if (!existeTransbordo("M", 
                                                      lugar.getText(), 
                                                      descripcion.getText(),
                                                      fcArribo.getText())) {
                                    if (!Util.isFechaValida(fcArribo.getText().trim(), "dd-MM-yyyy HH:mm") && 
                                        !fcArribo.getText().trim().equals("")) {
                                        MessageBox msg = new MessageBox(shell, SWT.YES | SWT.ICON_WARNING);
                                        msg.setText("Transbordos");
                                        msg.setMessage("El formato de la Fecha de Arribo es inválido. Debe ser [dd-MM-aaaa HH:mm]");
                                        msg.open();
                                    } else {
                                        MessageBox msg = new MessageBox(shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
                                        msg.setText("Modificar");
                                        msg.setMessage("¿Está seguro de Modificar el Transbordo?");
                                
                                        // Nothing changes unless the user confirms. Column 0 keeps
                                        // its number, and column 3 takes the date text as it is,
                                        // so a blank date clears it.
                                        if (msg.open() == SWT.YES) {
                                            item.setText(0, item.getText(0));
                                            item.setText(1, lugar.getText().toUpperCase());
                                            item.setText(2, descripcion.getText());
                                            item.setText(3, fcArribo.getText());

                                            shell.close();
                                        }
                                    }
                                }else {
                                    MessageBox msg = new MessageBox(shell, SWT.YES | SWT.ICON_WARNING);
                                    msg.setText("Transbordos");
                                    msg.setMessage("Los Transbordos deben ser únicos");
                                    msg.open();                        
                                }
                            }
                        });
                        
                        Button btnCancelar = new Button(shell, SWT.NONE);
                        btnCancelar.setSize(80, 25);
                        btnCancelar.setLocation(183, 135);
                        btnCancelar.setText("Cancelar");
                        btnCancelar.setFont(new Font(this.parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
                        btnCancelar.addListener(SWT.Selection, new Listener(){
                            @Override
                            public void handleEvent(Event arg0) {
                                shell.close();
                            }
                        });

                        shell.open();
                    } 	    
                }
            }else {
                if (contador > 1){
                    MessageBox msg = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_WARNING);
                    msg.setText("Transbordos");
                    msg.setMessage("Debe seleccionar sólo un Transbordo");
                    msg.open();        
                } else {
                    if (contador < 1) {
                        MessageBox msg = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_WARNING);
                        msg.setText("Transbordos");
                        msg.setMessage("Debe seleccionar un Transbordo");
                        msg.open();        
                    }
                }
            }
        } else {
            MessageBox msg = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_WARNING);
            msg.setText("Transbordos");
            msg.setMessage("Debe ingresar Transbordos");
            msg.open();        
        }
    }

    /**
     * Walks the rows from last to first so disposing one does not shift the indexes still to
     * visit. It asks for confirmation on each checked row in turn.
     */
    private void eliminar() {
        int contador = 0;
        if (grilla.getItemCount() != 0){
            for (int i = grilla.getItemCount() - 1; i >= 0; i--) {
                TableItem item = grilla.getItem(i);
                if (item.getChecked()) {
                    // Counts every checked row, including those the user chose to keep, so
                    // answering No to all still skips the warning below.
                    contador++;
                    MessageBox msg = new MessageBox(this.parent.getShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
                    msg.setText("Transbordos");
                    msg.setMessage("¿Está seguro de Eliminar el Transbordo [ " + item.getText(0) + " ]?");
                    
                    if (msg.open() == SWT.YES) {
                        item.dispose();
                        if (grilla.getItemCount() > 3) {
                            this.tcFcArribo.setWidth(107);
                        } else {
                            this.tcFcArribo.setWidth(124);
                        }                        
                    }
                }
            }
        }

        if (contador == 0) {
            MessageBox msg = new MessageBox(this.parent.getShell(), SWT.YES | SWT.ICON_WARNING);
            msg.setText("Transbordos");
            msg.setMessage("Debe seleccionar un Transbordo");
            msg.open();
        }else {
            // Renumbers column 0 from 1 after deletions; with rows 1, 2 and 3 and row 2 removed,
            // the rest become 1 and 2.
            for (int i = 0; i < grilla.getItemCount(); i++) {
                (grilla.getItem(i)).setText(0, String.valueOf((i + 1)));
            }           
        }
    }

    /**
     * Creates the form's three fields on the given shell and stores them in the shared fields, so
     * all later reads go to this dialog's widgets.
     */
    private void getForm(Shell shell) {
        lugar = new Campo(shell);
        lugar.setPropiedades(10, 20, 90, 202);
        lugar.setEtiqueta("Lugar (cod. ONU)");
        lugar.getCaja().setTextLimit(5);

    	Button btnBuscar = new Button(shell, SWT.NONE);
    	btnBuscar.setSize(40, 20);
    	btnBuscar.setLocation(305, 17);
        btnBuscar.setText("Buscar");
    	btnBuscar.setFont(new Font(this.parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
    	btnBuscar.addListener(SWT.Selection, new Listener(){
    		@Override
    		public void handleEvent(Event e) {
                // Starts the lookup for field 1 with no preset country.
                getPais(1, 0);
    		}
    	});

        descripcion = new Campo(shell);
        descripcion.setPropiedades(10, 50, 90, 245);
        descripcion.setEtiqueta("Descripción");
        descripcion.getCaja().setTextLimit(255);
        
        fcArribo = new Campo(shell);
        fcArribo.setPropiedades(10, 80, 90, 222);
        fcArribo.setEtiqueta("Fecha de Arribo");
        // 16 characters is exactly the length of dd-MM-yyyy HH:mm: 2+1+2+1+4+1+2+1+2.
        fcArribo.getCaja().setTextLimit(16);

        Button btn_fcArribo = new Button(shell, SWT.NORMAL);
    	btn_fcArribo.setSize(20, 20);
    	btn_fcArribo.setLocation(325, 77);
        // The calendar image is created for each form and disposed together with its button, so
        // each dialog frees its own copy.
        final Image calendario = new Image(parent.getDisplay(), "src/img/calendar3.jpg");
    	btn_fcArribo.setImage(calendario);
        btn_fcArribo.addListener(SWT.Dispose, new Listener(){
    		@Override
    		public void handleEvent(Event arg0) {
                calendario.dispose();
    		}
    	});
        btn_fcArribo.addListener(SWT.Selection, new Listener(){
    		@Override
    		public void handleEvent(Event arg0) {
                getCalendario(fcArribo);
    		}
    	});
    }
    
    /**
     * Copies columns 1 to 3 of the row into the form for editing.
     */
    private void setForm(TableItem item) {
        lugar.setText(item.getText(1));
        descripcion.setText(item.getText(2));
        fcArribo.setText(item.getText(3));
    }
    
    private boolean existeTransbordo(String opcion, 
    								 String cdLugar,
                                     String sdescripcion,
                                     String fcArribo) {
        for (int i = 0; i < this.grilla.getItemCount(); i++) {
            TableItem item = this.grilla.getItem(i);
            if (opcion.equals("I")) {//Se inserta
               if (!fcArribo.trim().equals("")) {
                   if (item.getText(1).toLowerCase().equals(cdLugar.toLowerCase()) ||
                       item.getText(2).toLowerCase().equals(sdescripcion.toLowerCase()) ||
                       item.getText(3).toLowerCase().equals(fcArribo.toLowerCase())) {
                       return true;  
                   }                    
               }else {
                   if (item.getText(1).toLowerCase().equals(cdLugar.toLowerCase()) ||
                       item.getText(2).toLowerCase().equals(sdescripcion.toLowerCase())) {
                       return true;   
                   }                        
               } 
            } else {//Se modifica
                if (!item.getChecked()) {
                    if (!fcArribo.trim().equals("")) {
                        if (item.getText(1).toLowerCase().equals(cdLugar.toLowerCase()) ||
                            item.getText(2).toLowerCase().equals(sdescripcion.toLowerCase()) ||
                            item.getText(3).toLowerCase().equals(fcArribo.toLowerCase())) {
                            return true;  
                        }                    
                    }else {
                       if (item.getText(1).toLowerCase().equals(cdLugar.toLowerCase()) ||
                           item.getText(2).toLowerCase().equals(sdescripcion.toLowerCase())) {
                           return true;   
                       }                        
                     }                    
                }
            }
        }
        
        return false;        
    }

    
    /**
     * Fills the table from the Transbordos container of docW, reading the cod-lugar,
     * descripcion-lugar and optional fecha-arribo attributes of each item. Each item is checked
     * against rows already present using a blank date, so only code and description count. The
     * first clash shows an error, passes the table to Util.cleanGrilla and stops reading.
     * Exceptions are printed and swallowed, leaving whatever rows were added.
     */
    private void load() {
        try {
        	if (this.docW.existContainer("Transbordos")) {
                Enumeration<ContainerItem> e = this.docW.getContainer("Transbordos").getItems();
                ContainerItem nodo = null;
                Properties atributos = null;

                while (e.hasMoreElements()) {
                    nodo = e.nextElement();
                    atributos = nodo.getAttributes();
                    
                    if (!this.existeTransbordo("I", 
                    						   (String) atributos.get("cod-lugar"),
                    						   (String) atributos.get("descripcion-lugar"),
                                               "")) {
                    	TableItem item = new TableItem(this.grilla, SWT.NULL);
                    	// Numbered from the item count after adding, so numbering continues after
                    	// any rows already in the table.
                    	item.setText(0, String.valueOf(this.grilla.getItemCount()));
                        item.setText(1, (String) atributos.get("cod-lugar"));
                    	item.setText(2, (String) atributos.get("descripcion-lugar"));
                    	
                        if (atributos.containsKey("fecha-arribo")) {
                    	    item.setText(3, (String) atributos.get("fecha-arribo"));
                    	}
                        
                        if (this.grilla.getItemCount() > 3) {
                            this.tcFcArribo.setWidth(107);
                        } else {
                            this.tcFcArribo.setWidth(124);
                        }                        
                    } else {
                    	MessageBox msg = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
                        msg.setText("Transbordos");
                        msg.setMessage("BL Inválido. Los Transbordos deben ser únicos. Los datos de <Transbordos> no serán cargados");
                        msg.open();    
                        
                        Util.cleanGrilla(this.grilla);
                        
                    	break;
                    }                
                }
            }  
        } catch (Exception ex) {
            ex.printStackTrace();
        }
            
    }
    
    /**
     * Same steps as the private load, but it reads the given wrapper instead of the stored one. It
     * adds to the rows already in the table, so its items are also checked against those rows.
     */
    public void load(documentWrapper docW) {
        try {
        	if (docW.existContainer("Transbordos")) {
                Enumeration<ContainerItem> e = docW.getContainer("Transbordos").getItems();
                ContainerItem nodo = null;
                Properties atributos = null;

                while (e.hasMoreElements()) {
                    nodo = e.nextElement();
                    atributos = nodo.getAttributes();
                    
                    if (!this.existeTransbordo("I", 
                    						   (String) atributos.get("cod-lugar"),
                    						   (String) atributos.get("descripcion-lugar"),
                                               "")) {
                    	TableItem item = new TableItem(this.grilla, SWT.NULL);
                    	item.setText(0, String.valueOf(this.grilla.getItemCount()));
                        item.setText(1, (String) atributos.get("cod-lugar"));
                    	item.setText(2, (String) atributos.get("descripcion-lugar"));
                    	
                        if (atributos.containsKey("fecha-arribo")) {
                    	    item.setText(3, (String) atributos.get("fecha-arribo"));
                    	}
                        
                        if (this.grilla.getItemCount() > 3) {
                            this.tcFcArribo.setWidth(107);
                        } else {
                            this.tcFcArribo.setWidth(124);
                        }                        
                    } else {
                    	MessageBox msg = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
                        msg.setText("Transbordos");
                        msg.setMessage("BL Inválido. Los Transbordos deben ser únicos. Los datos de <Transbordos> de la referencia no serán cargados");
                        msg.open();    
                        
                        Util.cleanGrilla(this.grilla);
                        
                    	break;
                    }                
                }
            }  
        } catch (Exception ex) {
            ex.printStackTrace();
        }
            
    }

    /**
     * Builds the Transbordos element from the table and stores it in documento. It returns 1 on
     * success or when the table is empty (documento is then left untouched), 2 when a row has a
     * badly formatted date, and 0 when an exception is caught. On result 2, documento is not
     * changed.
     */
    public int create() {
        int resultado = 0;
        ObjectFactory of = new ObjectFactory();
        try {
            if (this.grilla.getItemCount() > 0) {
                DocumentoType.TransbordosType transbordosType = of.createDocumentoTypeTransbordosType();                    
                
                for (int i = 0; i < this.grilla.getItemCount(); i++) {
                    TableItem item = this.grilla.getItem(i);

                    DocumentoType.TransbordosType.TransbordoType transbordoType = 
                        of.createDocumentoTypeTransbordosTypeTransbordoType();
                    // Place codes are trimmed and upper-cased on the way out, whatever case the
                    // table shows; blank dates are left unset.
                    transbordoType.setCodLugar(item.getText(1).trim().toUpperCase());
                    transbordoType.setDescripcionLugar(item.getText(2).trim());
                    
                    if (!item.getText(3).trim().equals("")) {
                        if (Util.isFechaValida(item.getText(3).trim(), "dd-MM-yyyy HH:mm")) {
                            transbordoType.setFechaArribo(item.getText(3).trim());
                        } else {
                            MessageBox msg = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
                    		msg.setText("Transbordos");
                    		msg.setMessage("El formato de la Fecha de Arribo en el Transbordo " + 
                                            item.getText(0).trim() + " es inválido. Debe ser [dd-MM-aaaa HH:mm]");
                    		msg.open();
                            
                    		// Stops at the first bad date, naming its row by the number in column
                    		// 0, so later rows are not checked.
                    		resultado = 2;
                    		break;
                        }
                    }

                    transbordosType.getTransbordo().add(transbordoType);
                }
            
                if (resultado == 0) {
                    this.documento.setTransbordos(transbordosType);
                    resultado = 1;
                }                
            } else {
                resultado = 1;   
            }            
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageBox msg = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
        	msg.setText("Transbordos");
        	msg.setMessage("Error en el ingreso de datos");
        	msg.open();            
        }

        return resultado;
    }
}
