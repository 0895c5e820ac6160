/*
 * Keeps a per-container list of seals for one item in an SWT group, shown as a check-box table
 * whose columns hold container, number, code and issuer. The Modificar and Eliminar links act on
 * the checked rows. actionForm opens a modal form in add ("agr") or modify mode, and its Aceptar
 * button goes through insertAction to agregar or modificar, then clears the inputs and re-sorts
 * the table. load fills the table from a parsed "Sellos" container, and create turns the rows of
 * one container back into a schema SellosType. The input fields and tbItem are shared state,
 * rebuilt or set each time a form opens and read by the insert methods.
 */
package bl.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;

import bl.schema.DocumentoType;
import bl.schema.ObjectFactory;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import galrivel.util.Campo;
import galrivel.util.TPSello;
import galrivel.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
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

/**
 * @(#)Sellos.java
 *
 * Clase que contiene la informaci&oacute;n de una lista de Sellos
 * por Contenedor de un &Iacute;tem.
 *
 */

public class Sellos {

    /**
     * Its display creates the dialogs and the form font, and its shell owns the delete warnings
     * and the error box in create.
     */
    private Composite parent;

    /**
     * Nothing in this class assigns these after declaration, so init places the group at zero size
     * until setPropiedades gives it real bounds.
     */
    private int x = 0;
    private int y = 0;
    private int ancho = 0;
    private int alto = 0;

    /**
     * Group that holds the links and the table; it stays hidden until load runs or a form's
     * Aceptar is pressed, and disposing it also frees fuenteForm.
     */
    private Group composite;

    /**
     * Column indexes are fixed: 0 container, 1 number, 2 code, 3 issuer; agregar, modificar,
     * setForm, load and create all rely on this order.
     */
    private Table grilla;

    /**
     * Inputs of the most recent form; form() replaces all four each time, so insertAction and
     * setForm always work on the dialog opened last.
     */
    private Campo nCont;    //N&deg; Contenedor
    private Campo numero;   //N&deg;
    private Campo codigo;   //C&oacute;digo
    private Campo emisor;   //Emisor

    /**
     * Row being modified; actionForm sets it when exactly one row is checked, and setForm and
     * modificar then read and write it.
     */
    private TableItem tbItem;

    private Image logo;
    private Font fuente;
    private Color colorI;
    private Color colorC;
    /**
     * Kept as a field because its width switches between 107 and 89 depending on whether the table
     * holds more than two rows.
     */
    private TableColumn tcEmisor;

    /**
     * Tahoma 8 font created per instance for links, buttons and table; SWT fonts are not garbage
     * collected, so it is released through the group's dispose listener.
     */
    private Font fuenteForm;

    /**
     * Builds all widgets at once, so parent must be a live composite; the group starts hidden and
     * sized from the zero fields.
     */
    public Sellos(Composite parent, Image logo, Font fuente, Color colorI, Color colorC) {
        this.parent = parent;
        this.logo = logo;
        this.fuente = fuente;
        this.colorI = colorI;
        this.colorC = colorC;
        this.fuenteForm = new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL);
        this.init();
    }

    /**
     * Replaces the group's bounds; must be called for the group to take up any space, since init
     * gives it zero width and height.
     */
    public void setPropiedades(int x, int y, int width, int height) {
        this.composite.setBounds(new Rectangle(x, y, width, height));
    }

    /**
     * Returns the live table, so a caller's changes to its rows show up in later calls to create.
     */
    public Table getSellos() { return this.grilla; }

    /**
     * Lays out both links on one row above the table; the column widths 45 + 122 + 82 + 107 add up
     * to 356, inside the 360-pixel table.
     */
    private void init() {

        this.composite = new Group(this.parent, SWT.NONE);
        // Ties the lifetime of fuenteForm to the group, so the font is freed exactly once when the
        // group goes away.
        this.composite.addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event e) {
                fuenteForm.dispose();
            }
        });
        this.composite.setBounds(new Rectangle(this.x, this.y, this.ancho, this.alto));
        this.composite.setText("Sellos");
        this.composite.setFont(this.fuente);
        this.composite.setVisible(false);

        Link modificar = new Link(this.composite, SWT.NONE);
        modificar.setSize(50, 20);
        modificar.setLocation(10, 20);
        modificar.setText("<a>Modificar</a>");
        modificar.setFont(this.fuenteForm);
        // Modify passes an empty container value, but setForm then overwrites every field with the
        // checked row's values, container included.
        modificar.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                actionForm("", "mod");
            }
        });

        Link eliminar = new Link(this.composite, SWT.NONE);
        eliminar.setSize(50, 20);
        eliminar.setLocation(60, 20);
        eliminar.setText("<a>Eliminar</a>");
        eliminar.setFont(this.fuenteForm);
        eliminar.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                eliminar();
            }
        });

        // SWT.CHECK supplies the check boxes that act as the selection for modify and delete;
        // plain row selection is not consulted.
        this.grilla = new Table(this.composite, SWT.BORDER | SWT.CHECK);
        this.grilla.setBounds(10, 40, 360, 68);
        this.grilla.setHeaderVisible(true);
        this.grilla.setLinesVisible(true);
        this.grilla.setFont(this.fuenteForm);

        TableColumn columnaC = new TableColumn(this.grilla, SWT.LEFT);
        columnaC.setText("C");
        columnaC.setWidth(45);

        TableColumn columnaNumero = new TableColumn(this.grilla, SWT.LEFT);
        columnaNumero.setText("N\u00famero");
        columnaNumero.setWidth(122);

        TableColumn columnaCodigo = new TableColumn(this.grilla, SWT.LEFT);
        columnaCodigo.setText("C\u00f3digo");
        columnaCodigo.setWidth(82);

        this.tcEmisor = new TableColumn(this.grilla, SWT.LEFT);
        this.tcEmisor.setText("Emisor");
        this.tcEmisor.setWidth(107);
    }

    /**
     * Any action other than "agr" is handled as a modify. Modify needs exactly one checked row;
     * with none, several or an empty table it shows a warning and disposes the shell without
     * opening it. Example: two rows checked gives marcados = 2, so the "only one" warning appears.
     */
    public void actionForm(String valorCont, final String action) {

        final Shell shell = new Shell(this.parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
        shell.setSize(320, 205);
        Util.centraVentana(shell);
        shell.setImage(this.logo);
        shell.setText("Ingrese datos del Sello");

        Button aceptar = new Button(shell, SWT.NONE);
        aceptar.setSize(80, 25);
        aceptar.setLocation(77, 140);
        aceptar.setText("Aceptar");
        aceptar.setFont(this.fuenteForm);
        aceptar.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                // The group is made visible before validation, so even a rejected entry reveals
                // it.
                composite.setVisible(true);
                insertAction(shell, action);
            }
        });

        Button cancelar = new Button(shell, SWT.NONE);
        cancelar.setSize(80, 25);
        cancelar.setLocation(163, 140);
        cancelar.setText("Cancelar");
        cancelar.setFont(this.fuenteForm);
        cancelar.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                shell.close();
            }
        });

        if (action.equals("agr")) {
            shell.setText("Agregar Sello");
            this.form(shell, valorCont);
            shell.open();
        }
        else {
            shell.setText("Modificar Sello");

            if (this.grilla.getItemCount() > 0) {

                int marcados = 0;

                // A first pass counts the check marks, so the message can tell "none" apart from
                // "more than one" before any form is built.
                for (int fila = 0; fila < this.grilla.getItemCount(); fila++)
                    if (this.grilla.getItem(fila).getChecked()) marcados++;

                if (marcados == 1) {
                    // The second pass stops at the single checked row, builds the form and fills
                    // it from that row before the shell is opened.
                    for (int fila = 0; fila < this.grilla.getItemCount(); fila++) {
                        this.tbItem = this.grilla.getItem(fila);
                        if (this.tbItem.getChecked()) {
                            this.form(shell, valorCont);
                            this.setForm();
                            break;
                        }
                    }
                    shell.open();
                }
                else if (marcados < 1) {
                    // The box is parented to the unopened form shell, which is disposed once the
                    // user dismisses the warning.
                    MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
                    box.setText("Sellos");
                    box.setMessage("Debe seleccionar un Sello");
                    box.open();
                    shell.dispose();
                }
                else if (marcados > 1) {
                    MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
                    box.setText("Sellos");
                    box.setMessage("Debe seleccionar s\u00F3lo un Sello");
                    box.open();
                    shell.dispose();
                }
            }
            else {
                // An empty table gets the same message as a table with nothing checked.
                MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
                box.setText("Sellos");
                box.setMessage("Debe seleccionar un Sello");
                box.open();
                shell.dispose();
            }
        }
    }

    /**
     * The container field is read-only and limited to 15 characters; number, code and issuer are
     * limited to 20, 10 and 255. The issuer starts with the placeholder "<Descripción>", which
     * agregar and modificar refuse to store.
     */
    private void form(Composite comp, String valorCont) {

        this.nCont = new Campo(comp);
        this.nCont.setPropiedades(10, 20, 80, 210);
        this.nCont.setEtiqueta("N\u00b0 Cont.");
        this.nCont.setText(valorCont);
        this.nCont.setEditable(false);
        this.nCont.getCaja().setTextLimit(15);

        this.numero = new Campo(comp);
        this.numero.setPropiedades(10, 45, 80, 210);
        this.numero.setEtiqueta("N\u00famero");
        this.numero.getCaja().setTextLimit(20);

        this.codigo = new Campo(comp);
        this.codigo.setPropiedades(10, 70, 80, 165);
        this.codigo.setEtiqueta("C\u00f3digo");
        this.codigo.getCaja().setTextLimit(10);

        Button buscar = new Button(comp, SWT.NONE);
        buscar.setSize(40, 20);
        buscar.setLocation(258, 67);
        buscar.setText("Buscar");
        buscar.setFont(this.fuenteForm);
        buscar.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                // A non-blank code is looked up with Util.getSelected in tipo-sello.properties
                // using "#", and the resulting int presets the type dialog; a blank code presets
                // it with 0.
                if (!codigo.getText().trim().equals(""))
                    getTPSello(comp, Util.getSelected(codigo.getText(), "tipo-sello.properties", "#"));
                else getTPSello(comp, 0);
            }
        });

        this.emisor = new Campo(comp);
        this.emisor.setPropiedades(10, 95, 80, 210);
        this.emisor.setEtiqueta("Emisor");
        this.emisor.getCaja().setTextLimit(255);
        this.emisor.setText("<Descripci\u00F3n>");
        // The placeholder is cleared only on the first focus of an editable field, and focusLost
        // never puts it back, so an issuer left empty is stored as an empty cell.
        this.emisor.getCaja().addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                if (emisor.getCaja().getEditable())
                    if (emisor.getText().equals("<Descripci\u00F3n>"))
                        emisor.setText("");
            }
            public void focusLost(FocusEvent e) {}
        });
    }

    /**
     * Requires a non-blank number and stores the untrimmed texts. When agregar or modificar
     * returns 1 the fields are cleared, the shell closes and the table is re-sorted; on 0 the
     * dialog stays open for correction.
     */
    private void insertAction(final Shell shell, final String action) {

        if (!this.numero.getText().trim().equals("")) {

            int resultado = 0;

            if (action.equals("agr")) {
                resultado = this.agregar(shell);
                // Only additions change the issuer width: adding the third row gives a count of 3,
                // so the column shrinks to 89.
                if (resultado != 0)
                    if (this.grilla.getItemCount() > 2) this.tcEmisor.setWidth(89);
                    else this.tcEmisor.setWidth(107);
            }
            else if (action.equals("mod"))
                     resultado = this.modificar(shell);

            // Fields are cleared before closing so the form's widgets still exist while setText
            // runs.
            if (resultado != 0) {
                this.nCont.setText("");
                this.numero.setText("");
                this.codigo.setText("");
                this.emisor.setText("");
                shell.close();
                this.grillaSort();
            }
        }
        else {
            MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
            box.setText("Sellos");
            box.setMessage("Debe ingresar, al menos, el N\u00FAmero del Sello");
            box.open();
        }
    }

    /**
     * A duplicate means the same container text and the same number text, compared exactly with no
     * trimming. Example: with row C1/123 present, entering C1 and 123 warns and returns 0, while
     * C2 and 123 is added and returns 1.
     */
    private int agregar(final Shell shell) {

        int duplicados = 0;

        for (int fila = 0; fila < this.grilla.getItemCount(); fila++) {
            TableItem item = this.grilla.getItem(fila);
            if (item.getText(0).equals(this.nCont.getText())
                && item.getText(1).equals(this.numero.getText())) {
                    duplicados++;
                    break;
            }
        }

        if (duplicados == 0) {
            TableItem item = new TableItem(this.grilla, SWT.NONE);
            item.setText(0, this.nCont.getText());
            item.setText(1, this.numero.getText());
            item.setText(2, this.codigo.getText());
            // When the issuer still shows the placeholder, cell 3 is left empty.
            if (!this.emisor.getText().trim().equals("<Descripci\u00F3n>"))
                item.setText(3, this.emisor.getText());
            // Only column 0 gets the highlight colour and the larger font; grillaSort has to
            // repeat this because it rebuilds every row.
            item.setBackground(0, this.colorC);
            item.setFont(0, this.fuente);
            return 1;
        }

        MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
        box.setText("Sellos");
        box.setMessage("Asignaci\u00F3n duplicada. El Contenedor "+this.nCont.getText()+
                       " ya contiene el Sello "+this.numero.getText());
        box.open();

        return 0;
    }

    /**
     * The duplicate check skips checked rows so the row being edited does not clash with itself.
     * Answering No to the confirmation returns 0 and leaves the dialog open.
     */
    private int modificar(final Shell shell) {

        int duplicados = 0;

        for (int fila = 0; fila < this.grilla.getItemCount(); fila++) {
            TableItem item = this.grilla.getItem(fila);
            if (!item.getChecked()) {
                if (item.getText(0).equals(this.nCont.getText())
                    && item.getText(1).equals(this.numero.getText())) {
                    duplicados++;
                    break;
                }
            }
        }

        if (duplicados == 0) {
            MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
            box.setText("Modificar");
            box.setMessage("\u00BFEst\u00E1 seguro de Modificar el Sello?");
            if (box.open() == SWT.YES) {
                // Writes into the row captured when the dialog opened; a placeholder issuer keeps
                // the row's current cell 3.
                this.tbItem.setText(0, this.nCont.getText());
                this.tbItem.setText(1, this.numero.getText());
                this.tbItem.setText(2, this.codigo.getText());
                if (!this.emisor.getText().trim().equals("<Descripci\u00F3n>"))
                    this.tbItem.setText(3, this.emisor.getText());
                return 1;
            }
        }
        else {
            MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
            box.setText("Sellos");
            box.setMessage("Asignaci\u00F3n duplicada. El Contenedor "+this.nCont.getText()+
                           " ya contiene el Sello "+this.numero.getText());
            box.open();
        }

        return 0;
    }

    /**
     * Walks from the last row to the first, so disposing a row never shifts the index of a row not
     * yet visited. Each checked row gets its own confirmation.
     */
    private void eliminar() {

        int eliminados = 0;

        if (this.grilla.getItemCount() > 0) {
            for (int fila = this.grilla.getItemCount() - 1; fila >= 0; fila--) {
                TableItem item = this.grilla.getItem(fila);
                if (item.getChecked()) {
                    // Counted before the confirmation, so the warning at the end appears only when
                    // nothing was checked, not when every deletion was declined.
                    eliminados++;
                    MessageBox box = new MessageBox(this.parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                    box.setText("Sellos");
                    box.setMessage("\u00BFEst\u00E1 seguro "+
                                   "de Eliminar el Sello (N\u00famero: "+item.getText(1)+")?");
                    if (box.open() == SWT.YES) {
                        item.dispose();
                        // The width is checked after each deletion: dropping from 3 to 2 rows
                        // widens the issuer column back to 107.
                        if (this.grilla.getItemCount() < 3) this.tcEmisor.setWidth(107);
                        else this.tcEmisor.setWidth(89);
                    }
                }
            }
        }

        if (eliminados == 0) {
            MessageBox box = new MessageBox(this.parent.getShell(), SWT.ICON_WARNING | SWT.YES);
            box.setText("Sellos");
            box.setMessage("Debe seleccionar un Sello");
            box.open();
        }
    }

    /**
     * Needs form() to have built the fields and tbItem to be set; an empty issuer cell shows as
     * empty text instead of the placeholder.
     */
    private void setForm() {

        this.nCont.setText(this.tbItem.getText(0));
        this.numero.setText(this.tbItem.getText(1));
        this.codigo.setText(this.tbItem.getText(2));
        this.emisor.setText(this.tbItem.getText(3));
    }

    /**
     * Util.grillaBubbleSort returns a Vector of rows, each a Vector of cell strings. With more
     * than one row the table is cleared and rebuilt, so check marks are lost and older TableItem
     * references such as tbItem point to disposed items.
     */
    private void grillaSort() {

        Vector filas = Util.grillaBubbleSort(this.grilla.getItems(), 11, 0, -1);

        if (filas.size() > 1) {

            this.grilla.removeAll();

            for (int f = 0; f < filas.size(); f++) {

                TableItem item = new TableItem(this.grilla, SWT.NONE);
                item.setBackground(0, this.colorC);
                item.setFont(0, this.fuente);

                Vector celdas = (Vector) filas.get(f);

                for (int c = 0; c < celdas.size(); c++)
                    item.setText(c, (String)celdas.get(c));
            }
        }
    }

    /**
     * Opens a modal dialog whose TPSello is preset to cdSello. Aceptar copies the chosen code and
     * name into the current form's codigo and emisor fields, while Cerrar changes nothing.
     * shell.open returns at once, and the dialog runs on the application's existing event loop.
     */
    private void getTPSello(Composite contenedor, int cdSello) {

        final Shell shell = new Shell(contenedor.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
        shell.setSize(250, 155);
        shell.setText("Tipo de Sello");
        Util.centraVentana(shell);
        shell.setImage(this.logo);

        final TPSello tpSello = new TPSello(shell);
        tpSello.setCDSello(cdSello);

        Button aceptar = new Button(shell, SWT.NONE);
        aceptar.setSize(80, 25);
        aceptar.setLocation(40, 90);
        aceptar.setText("Aceptar");
        aceptar.setFont(this.fuenteForm);
        aceptar.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                codigo.setText(tpSello.getCDSello());
                emisor.setText(tpSello.getNMSello());
                shell.close();
            }
        });

        Button cerrar = new Button(shell, SWT.NONE);
        cerrar.setSize(80, 25);
        cerrar.setLocation(125, 90);
        cerrar.setText("Cerrar");
        cerrar.setFont(this.fuenteForm);
        cerrar.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                shell.close();
            }
        });

        shell.open();
    }

    /**
     * Appends rows without clearing the table, so repeated calls accumulate. Each child of the
     * "Sellos" container adds one row stamped with the given container. Its "numero" attribute
     * must be present, because SWT rejects a null cell text, and the catch block then stops the
     * loop with the earlier rows kept.
     */
    public void load(ContainerItem item, String contenedor) {

        this.composite.setVisible(true);

        try {
            if (item.existContainer("Sellos")) {

                ContainerItem sellos = item.getContainer("Sellos");
                Enumeration xItems = sellos.getItems();

                while (xItems.hasMoreElements()) {

                    Properties atributos = ((ContainerItem) xItems.nextElement()).getAttributes();

                    TableItem tableItem = new TableItem(this.grilla, SWT.NONE);
                    tableItem.setText(0, contenedor);
                    tableItem.setText(1, (String)atributos.get("numero"));
                    if (atributos.containsKey("codigo"))
                        tableItem.setText(2, (String) atributos.get("codigo"));
                    if (atributos.containsKey("emisor"))
                        tableItem.setText(3, (String) atributos.get("emisor"));
                    tableItem.setBackground(0, this.colorC);
                    tableItem.setFont(0, this.fuente);

                    // The width is recomputed per row, so it ends at 89 once the table holds three
                    // or more rows.
                    if (this.grilla.getItemCount() > 2) this.tcEmisor.setWidth(89);
                    else this.tcEmisor.setWidth(107);
                }
            }
        }
        catch(Exception e){e.printStackTrace();}
    }

    /**
     * Builds seals only from rows whose column 0 equals contenedor, trimming every value and
     * leaving out blank code and issuer. Example: rows C1/1, C2/2 and C1/3 give two seals, 1 and
     * 3, for "C1". The result is null when the table is empty, when no row matches, or after an
     * exception, which is printed and reported in an error box.
     */
    public DocumentoType.ItemsType.ItemType.ContenedoresType.ContenedorType.SellosType create(String contenedor) {

        ObjectFactory factory = new ObjectFactory();

        try {
            if (this.grilla.getItemCount() > 0) {

                DocumentoType.ItemsType.ItemType.ContenedoresType.ContenedorType.SellosType sellos =
                        factory.createDocumentoTypeItemsTypeItemTypeContenedoresTypeContenedorTypeSellosType();

                for (int fila = 0; fila < this.grilla.getItemCount(); fila++) {

                    TableItem item = this.grilla.getItem(fila);

                    if (contenedor.equals(item.getText(0))) {

                        DocumentoType.ItemsType.ItemType.ContenedoresType.ContenedorType.SellosType.SelloType sello = 
                                factory.createDocumentoTypeItemsTypeItemTypeContenedoresTypeContenedorTypeSellosTypeSelloType();

                        sello.setNumero(item.getText(1).trim());

                        if (!item.getText(2).trim().trim().equals(""))
                            sello.setCodigo(item.getText(2).trim());

                        if (!item.getText(3).trim().trim().equals(""))
                            sello.setEmisor(item.getText(3).trim());

                        sellos.getSello().add(sello);
                    }
                }

                // An empty SellosType is never returned; the caller gets null instead.
                if (sellos.getSello().size() > 0) return sellos;
                else return null;
            }
        }
        catch(Exception e) {

            e.printStackTrace();

            MessageBox box = new MessageBox(this.parent.getShell(), SWT.ICON_ERROR | SWT.YES);
            box.setText("Sellos");
            box.setMessage("Error en el ingreso de datos");
            box.open();
        }

        return null;
    }
}
