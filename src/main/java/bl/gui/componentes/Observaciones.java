/*
 * Shows and edits the observation rows of a BL document as a checkable two-column SWT table of
 * type code and content, inside a group with Add, Modify and Delete buttons. Each button opens a
 * modal dialog whose widgets getForm builds and stores in the shared tpObs, obs and glosa fields,
 * which the dialog's handlers then read. For ids 2, 4, 5 and 7 the table starts with the rows in
 * the wrapper's "Observaciones" container. create checks the rows against the allowed type codes
 * and the id-specific rules, puts them on the Documento when they pass, and returns 1 or 0.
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
import galrivel.util.Lista;
import galrivel.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Observation grid of the BL. mfto.gui.componentes.Observaciones extends it without opt and loc
 * (null), which leaves out the Arica/08 rule.
 */
public class Observaciones {    
    
    private Composite parent;
    /**
     * Initial bounds for the group in init; all four stay zero, so the group has no size until
     * setPropiedades is called.
     */
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    /**
     * tpObs, obs and glosa are created again each time a dialog opens, and the dialog's handlers
     * use whichever instances getForm created last.
     */
    private Lista tpObs;
    private Campo obs;
    private Label glosa;
    /**
     * The rows here are what create reads: column 0 holds the type code and column 1 the content.
     */
    protected Table grilla;
    private Documento documento;
    /**
     * Mode selector: 2, 4, 5 and 7 preload rows; 4 and 5 also use the "M" type list, a wider set
     * of allowed codes, and require a MOT row.
     */
    private int id;
    private documentWrapper docW;
    private Group comp;
    private Image logo;
    private Font fuente;
    /**
     * Kept as a field so the add and delete handlers can resize it as the row count goes above or
     * below three.
     */
    private TableColumn tcContenido;
    /**
     * opt may be null, and create checks for that; loc is only read after opt is non-null and its
     * getSentOp returns "S".
     */
    private OpTransporte opt;
    private Locaciones loc;
    /**
     * Owned by this component: it is made in the constructor and freed by the group's dispose
     * listener.
     */
    private Font fuenteForm;

    /**
     * init runs at the end, so the group and table exist once the constructor returns; the font
     * must be created first because init uses it.
     */
    public Observaciones(Composite parent, Documento documento, int id, documentWrapper docW, Image logo, Font fuente, OpTransporte opt, Locaciones loc) {
        this.parent = parent;
        this.documento = documento;
        this.id = id;
        this.docW = docW;
        this.logo = logo;
        this.fuente = fuente;
        this.opt = opt;
        this.loc = loc;
        
        this.fuenteForm = new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL);
        
    	init();
    }
    
    /**
     * Applies new bounds to the group made in init; it is the only way to give the group a
     * non-zero size.
     */
    public void setPropiedades(int x, int y, int width, int height) {
        comp.setBounds(new Rectangle(x, y, width, height));
    }
    
    private void init() {
        comp = new Group(parent, SWT.NONE);
        // Ties the font's life to the group, so it is freed when the group goes away.
        comp.addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event e) {
                fuenteForm.dispose();
            }
        });
        comp.setBounds(new Rectangle(this.x, this.y, this.width, this.height));
        comp.setText("Observaciones");
        comp.setFont(this.fuente);
        
        Button button = new Button(comp, SWT.NONE);
        button.setSize(100, 20);
        button.setLocation(25, 20);
        button.setText("Agregar");
        button.setFont(this.fuenteForm);
        button.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                agregar();
            }
        });
        
        button = new Button(comp, SWT.NONE);
        button.setSize(100, 20);
        button.setLocation(150, 20);
        button.setText("Modificar");
        button.setFont(this.fuenteForm);
        button.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                modificar();
            }
        });
        
        button = new Button(comp, SWT.NONE);
        button.setSize(100, 20);
        button.setLocation(275, 20);
        button.setText("Eliminar");
        button.setFont(this.fuenteForm);
        button.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                eliminar();
            }
        });
        
        // Grilla de observaciones
        grilla = new Table(comp, SWT.BORDER | SWT.CHECK);
        // The table is 380 wide, and the two columns add up to 376 (60 + 316).
        grilla.setBounds(10, 43, 380, 85);
        grilla.setHeaderVisible(true);
        grilla.setLinesVisible(true);
        grilla.setFont(fuenteForm);
        // Makes the checkboxes act as a single choice: any selection unchecks every row and then
        // checks the clicked one.
        grilla.addSelectionListener(new SelectionListener() {
            // Holds the last clicked row; it is only used inside this handler.
            TableItem selected = null;
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {}

            @Override
            public void widgetSelected(SelectionEvent e) {
                selected = (TableItem) e.item;
                for (int i = 0; i < grilla.getItemCount(); i++) {
                    grilla.getItem(i).setChecked(false);
                }
                selected.setChecked(true);
            }           
        });
        TableColumn tcNombre = new TableColumn(grilla, SWT.LEFT);
        tcNombre.setText("Nombre");
        tcNombre.setWidth(60);
        tcContenido = new TableColumn(grilla, SWT.LEFT);
        tcContenido.setText("Contenido");
        tcContenido.setWidth(316);
        
        // Cargar las observaciones del BL para el caso de una modificación
        if (this.id == 2 || this.id == 4 || this.id == 5 || this.id == 7) {
            load();
        }
    }
    
    /**
     * Opens a modal dialog; the method returns right after shell.open, and the row is added later
     * by the dialog's Agregar handler.
     */
    private void agregar() {
        final Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
        shell.setSize(400, 150);
        shell.setText("Agregar Observación");
        Util.centraVentana(shell);
        shell.setImage(this.logo);
        getForm(shell);
        
        Button button = new Button(shell, SWT.NONE);
        button.setSize(80, 25);
        button.setLocation(117, 85);
        button.setText("Agregar");
        button.setFont(this.fuenteForm);
        button.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                // The blank check trims, but the content is stored as typed; create trims both
                // columns when it builds the document.
                if (!obs.getText().trim().equals("")) {
                    TableItem tbi = new TableItem(grilla, SWT.NONE);
                    tbi.setText(0, tpObs.getText());
                    tbi.setText(1, obs.getText());
                    // Esto sirve para que sea del mismo tamaño que el Formulario de datos del BL
                    if (grilla.getItemCount() > 3)
                        tcContenido.setWidth(298);
                    else
                        tcContenido.setWidth(316);
                    shell.close();
                } else {
                    // The warning is parented to the main shell, and the dialog stays open so the
                    // user can type the content.
                    MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
                    box.setText("Observaciones");
                    box.setMessage("Debe ingresar el contenido de la observación");
                    box.open();
                }
            }
        });
        
        button = new Button(shell, SWT.NONE);
        button.setSize(80, 25);
        button.setLocation(203, 85);
        button.setText("Cancelar");
        button.setFont(this.fuenteForm);
        button.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                shell.close();
            }
        });
        
        shell.open();
    }
    
    /**
     * Counts the checked rows first: exactly one opens an edit dialog filled from that row, and
     * zero or several rows give a warning. An empty table gets its own message.
     */
    private void modificar() {
        // Recorre toda la grilla y cuenta cuantas observaciones estan chequeadas (se debe seleccionar solo una)
        int nroChecked = 0;
        if (grilla.getItemCount() > 0) {
            for (int i = 0; i < grilla.getItemCount(); i++) {
                TableItem tbi = grilla.getItem(i);
                if (tbi.getChecked())
                    nroChecked++;
            }
            
            if (nroChecked == 1) {
                // The second pass finds the one checked row; tbi is final so the Modificar handler
                // can write back into that same row.
                for (int i = 0; i < grilla.getItemCount(); i++) {
                    final TableItem tbi = grilla.getItem(i);
                    if (tbi.getChecked()) {
                        final Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
                        shell.setSize(400, 150);
                        shell.setText("Modificar Observación");
                        Util.centraVentana(shell);
                        shell.setImage(this.logo);
                        getForm(shell);
                        // Must follow getForm, because it writes into the tpObs and obs widgets
                        // that getForm has just made.
                        setForm(tbi);

                        Button button = new Button(shell, SWT.NONE);
                        button.setSize(80, 25);
                        button.setLocation(117, 85);
                        button.setText("Modificar");
                        button.setFont(this.fuenteForm);
                        button.addListener(SWT.Selection, new Listener() {
                            public void handleEvent(Event e) {
                                // Confirma la modificación
                                MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                                box.setText("Modificar");
                                box.setMessage("¿Está seguro de Modificar la Observación?");
                                // Answering NO leaves the dialog open with its edits.
                                if (box.open() == SWT.YES) {
                                    tbi.setText(0, tpObs.getText());
                                    tbi.setText(1, obs.getText());
                                    shell.close();
                                }
                            }
                        });

                        button = new Button(shell, SWT.NONE);
                        button.setSize(80, 25);
                        button.setLocation(203, 85);
                        button.setText("Cancelar");
                        button.setFont(this.fuenteForm);
                        button.addListener(SWT.Selection, new Listener() {
                            public void handleEvent(Event e) {
                                shell.close();
                            }
                        });

                        shell.open();
                    }
                }
            } else if (nroChecked > 1) {
                MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
                box.setText("Observaciones");
                box.setMessage("Debe seleccionar sólo una Observación");
                box.open();
            } else if (nroChecked < 1) {
                MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
                box.setText("Observaciones");
                box.setMessage("Debe seleccionar una Observación");
                box.open();
            }
        } else {
            MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
            box.setText("Observaciones");
            box.setMessage("Debe ingresar Observaciones");
            box.open();
        }
    }
    
    /**
     * Asks for confirmation for each checked row and removes only the rows the user confirms. A
     * table with exactly one row is handled by the block below.
     */
    private void eliminar() {
        // Recorre toda la grilla y cuenta cuantas observaciones estan chequeadas (se debe seleccionar solo una)
        int nroChecked = 0;
        // Example: three rows with the middle one checked; on YES it is disposed, the count drops
        // to 2 and the column goes back to 316.
        if (grilla.getItemCount() != 1) {
            for (int i = 0; i < grilla.getItemCount(); i++) {
                TableItem tbi = grilla.getItem(i);
                if (tbi.getChecked()) {
                    nroChecked++;
                    // Confirmación (para no eliminar inmediatamente)
                    MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                    box.setText("Observaciones");
                    box.setMessage("¿Está seguro de Eliminar la Observación [ " + tbi.getText(0) + " ]?");
                    if (box.open() == SWT.YES) {
                        tbi.dispose();
                        // Esto sirve para que sea del mismo tamaño que la Tabla (grilla) del Formulario de datos del BL
                        if (grilla.getItemCount() > 3)
                            tcContenido.setWidth(298);
                        else
                            tcContenido.setWidth(316);
                    }
                }
            }
        }
        // Cuando sólo hay un item en la grilla se trata aparte (getItem(0))
        if (grilla.getItemCount() == 1) {
            // This block also runs when the loop above has just left a single row, but it acts
            // only if that row is checked.
            TableItem tbi = grilla.getItem(0);
            if (tbi.getChecked()) {
                nroChecked++;
                // Confirmación (para no eliminar inmediatamente)
                MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                box.setText("Observaciones");
                box.setMessage("¿Está seguro de Eliminar la Observación [ " + tbi.getText(0) + " ]?");
                if (box.open() == SWT.YES)
                    tbi.dispose();
            }
        }
        
        // nroChecked counts checked rows whether or not deletion was confirmed, so answering NO
        // gives no warning.
        if (nroChecked == 0) {
            MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
            box.setText("Observaciones");
            box.setMessage("Debe seleccionar una Observación");
            box.open();
        }
    }
    
    /**
     * Builds the type list, its description label and the content field on the given dialog,
     * replacing the previous instances in the fields. Ids 4 and 5 read the "M" type list; every
     * other id reads the "I" list.
     */
    private void getForm(final Shell shell) {
        if (this.id != 4 && this.id != 5)
            tpObs = new Lista(shell, Util.getListado("tipo-obs-bl-I.properties"));
        else
            tpObs = new Lista(shell, Util.getListado("tipo-obs-bl-M.properties"));
        tpObs.setPropiedades(10, 20, 60, 60);
        tpObs.setEtiqueta("Tipo Obs");
        // The handler uses glosa, which is only assigned below; this works because the handler
        // runs later, on a user selection.
        tpObs.getLista().addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                glosa.setText("(" + Util.getGlosa(tpObs.getText(), "glosa-obs-bl.properties", "#") + ")");
            }
        });
        
        glosa = new Label(shell, SWT.NONE);
        glosa.setBounds(133, 20, 245, 15);
        // Shows the description for the list's initial selection before the user changes it.
        glosa.setText("(" + Util.getGlosa(tpObs.getText(), "glosa-obs-bl.properties", "#") + ")");
        glosa.setFont(this.fuenteForm);
        
        obs = new Campo(shell);
        obs.setPropiedades(10, 45, 60, 310);
        obs.setEtiqueta("Contenido");
    }
        
    /**
     * Maps the row's type text back to a list index using the same properties file that getForm
     * picked for this id, so the two id checks must stay the same.
     */
    private void setForm(TableItem tbi) {
        if (this.id != 4 && this.id != 5)
            tpObs.setSeleccion(Util.getSelected(tbi.getText(0), "tipo-obs-bl-I.properties"));
        else
            tpObs.setSeleccion(Util.getSelected(tbi.getText(0), "tipo-obs-bl-M.properties"));
        obs.setText(tbi.getText(1));
    }
    
    private void load() {
        try {
            // Each container item becomes one row, built from its "nombre" and "contenido"
            // attributes.
            if (docW.existContainer("Observaciones")) {
                Enumeration en = docW.getContainer("Observaciones").getItems();
                while (en.hasMoreElements()) {
                    ContainerItem item = (ContainerItem) en.nextElement();
                    
                    Properties props = item.getAttributes();
                    
                    TableItem tbi = new TableItem(grilla, SWT.NONE);
                    // A missing attribute gives null, which SWT's setText rejects with an
                    // exception; the catch then stops loading, and rows already added stay.
                    tbi.setText(0, (String)props.get("nombre"));
                    tbi.setText(1, (String)props.get("contenido"));
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns 1 when the observations are accepted, or when an empty table is allowed, and 0
     * otherwise. For ids other than 4 and 5, modo "VER_PDF" or "GUARDAR" accepts the rows without
     * the checks, and "REENVIAR" only changes the message text.
     */
    public int create(String modo) {
        ObjectFactory factory = new ObjectFactory();
        // 0 = No agregé Ningun nodo Observaciones
        // 1 = Agregué el nodo Observaciones
        int ret = 0;
        // cantOk counts rows whose trimmed type is in the allowed list for this id; acceptance
        // needs it to equal the row count.
        int cantOk = 0;
        int cantMot = 0; // Para determinar si en motivo fue ingresado o no (Tipo Obs = 'MOT')
        // Stays 0 when the port rule does not apply. When it does apply, each "08" row adds one
        // and any other type sets -1; the value after the loop is what counts, e.g. rows 08 then
        // GRAL end at -1.
        int cantTipo08 = 0;
        try {        
            if (grilla.getItemCount() > 0) {
                // Built from every row whether or not the rows pass; it is only attached to the
                // document when they are accepted.
                DocumentoType.ObservacionesType observaciones = factory.createDocumentoTypeObservacionesType();
                for (int i = 0; i < grilla.getItemCount(); i++) {
                    TableItem tbi = grilla.getItem(i);
                    DocumentoType.ObservacionesType.ObservacionType observacion = factory.createDocumentoTypeObservacionesTypeObservacionType();
                    observacion.setNombre(tbi.getText(0).trim());
                    observacion.setContenido(tbi.getText(1).trim());
                    observaciones.getObservacion().add(observacion);
                    
                    // Para el caso de Modificación y Aclaración, debo saber si ingreso la observación "MOT" (Motivo) siendo obligatoria
                    if ((this.id == 4 || this.id == 5) && tbi.getText(0).trim().equals("MOT")) {
                        cantMot++;
                    }
                    
                    // The port rule applies when opt is present, its getSentOp is "S", the loading
                    // port starts with "CL" and the unloading port is "CLARI". A port code shorter
                    // than two characters makes substring throw, which ends in the generic error
                    // box.
                    if (this.opt != null && this.opt.getSentOp().equals("S")) {
                        if (this.loc.getPE().substring(0,2).equals("CL") && this.loc.getPD().equals("CLARI")) {
                            // Sitio ENAPU (CLARI) como Puerto de Desembarque y el Puerto de Embarque nacional:
                            // aquí se revisa el tipo de Observación
                            if (tbi.getText(0).trim().equals("08")) {
                                // cantOk counts the 08 row once, in the type check below
                                cantTipo08++;
                            } else {
                                cantTipo08 = -1;
                            }
                        }
                    }
                    
                    // The list for ids 4 and 5 also accepts MOT, 02 and 04, which the other list
                    // leaves out.
                    if (this.id == 4 || this.id == 5) {
                        // Valida que la observación ingresada sea correcta, por lo tanto, en caso que ingreso la observación MOT de motivo (obligatoria)
                        // sólo la considera como tal para la validación, datos errados no contaran a favor
                        if (tbi.getText(0).trim().equals("GRAL") || tbi.getText(0).trim().equals("MOT") || tbi.getText(0).trim().equals("01") || 
                            tbi.getText(0).trim().equals("02") || tbi.getText(0).trim().equals("03") || tbi.getText(0).trim().equals("04") ||
                            tbi.getText(0).trim().equals("05") || tbi.getText(0).trim().equals("06") || tbi.getText(0).trim().equals("07") ||
                            tbi.getText(0).trim().equals("08") || tbi.getText(0).trim().equals("10") || tbi.getText(0).trim().equals("11") ||
                            tbi.getText(0).trim().equals("12") || tbi.getText(0).trim().equals("14") ) {                        
                            cantOk++;
                        }
                    } else {
                        // Valida que la observación ingresada sea correcta
                        if (tbi.getText(0).trim().equals("GRAL") || tbi.getText(0).trim().equals("01") || tbi.getText(0).trim().equals("03") || 
                                tbi.getText(0).trim().equals("05") || tbi.getText(0).trim().equals("06") || tbi.getText(0).trim().equals("07") || 
                                tbi.getText(0).trim().equals("08") || tbi.getText(0).trim().equals("10") || tbi.getText(0).trim().equals("11") || 
                                tbi.getText(0).trim().equals("12") || tbi.getText(0).trim().equals("14")) {
                            cantOk++;
                        }
                    }
                }  
                
                // Example: rows MOT and GRAL give cantOk 2 and cantMot 1, so they are accepted;
                // rows MOT and 09 give cantOk 1 against 2 rows, so they are rejected.
                if (this.id == 4 || this.id == 5) {
                    // cantOk: Si la cantidad de observaciones ingresadas es diferente de la cantidad de observaciones válidas,
                    // o no se ingresó "MOT", no permite ingreso
                    if (grilla.getItemCount() == cantOk && cantMot > 0) {
                        documento.setObservaciones(observaciones);
                        ret = 1;
                    } else {
                        // Solo para la modificación y/o aclaración
                        MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
                        box.setText("Observaciones");
                        if (this.id == 4)
                            box.setMessage("Debe ingresar el motivo de la Modificación (Tipo Obs = 'MOT')");
                        else if (this.id == 5)
                            box.setMessage("Debe ingresar el motivo de la Aclaración (Tipo Obs = 'MOT')");
                        box.open();
                    }
                } else {
                    // Ids distintos de 4 y 5
                    if ((grilla.getItemCount() == cantOk && cantTipo08 >= 0) || modo.equals("VER_PDF") || modo.equals("GUARDAR")) {
                        documento.setObservaciones(observaciones);
                        ret = 1;
                    } else {
                        MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
                        box.setText("Observaciones");
                        // -1 means the port rule failed, so the 08 message is shown; otherwise the
                        // failure came from a type outside the allowed list.
                        if (cantTipo08 != -1) {
                            if (!modo.equals("REENVIAR"))
                                box.setMessage("La(s) Observación(es) debe(n) ser de tipo GRAL");
                            else
                                box.setMessage("BL es de Ingreso: la(s) Observación(es) debe(n) ser de tipo GRAL");   
                        } else {
                            box.setMessage("Si el BL es de Salida, Puerto de Embarque Nacional y Puerto de Desembarque Arica (Sitio ENAPU), debe ingresar una Observación de tipo 08");
                        }
                        box.open();
                    }
                }                
            } else {
                // Si es de Salida, con el PE Nacional y PD ENAPU (Arica), se obliga a ingresar la observación Tipo 08
                if (this.opt != null && this.opt.getSentOp().equals("S") && this.loc.getPE().substring(0,2).equals("CL") && this.loc.getPD().equals("CLARI")) {
                    MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
                    box.setText("Observaciones");
                    box.setMessage("Si el BL es de Salida, Puerto de Embarque Nacional y Puerto de Desembarque Arica (Sitio ENAPU), debe ingresar una Observación de tipo 08");
                    box.open();
                    ret = 0;
                } else {
                    // Si la tabla viene con cero filas la considero correcta y devuelvo ret = 1, excepto para
                    // ID 4 e ID 5 en que es obligatorio agregar un motivo
                    if (this.id == 4 || this.id == 5) {
                        MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
                        box.setText("Observaciones");
                        if (this.id == 4)
                            box.setMessage("Debe ingresar el motivo de la Modificación (Tipo Obs = 'MOT')");
                        else if (this.id == 5)
                            box.setMessage("Debe ingresar el motivo de la Aclaración (Tipo Obs = 'MOT')");
                        box.open();
                    } else {
                        ret = 1;
                    }
                }
            }
        } catch (Exception e) {
            // ret keeps the value it had when the exception was thrown, which is 0 unless the
            // document had already been updated.
            e.printStackTrace();
            MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
            box.setText("Observaciones");
            box.setMessage("Error en el ingreso de datos");
            box.open();
        }
        return ret;
    }    
}
