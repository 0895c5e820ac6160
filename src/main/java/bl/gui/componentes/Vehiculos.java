/*
 * Shows the vehicles of a document in a checkbox table inside an SWT group, and turns them back
 * into schema objects. At construction the group is built and, for certain id values, filled from
 * the document's "Items" and "Vehiculos" containers. Users add or edit rows in a modal dialog
 * whose fields are built by form and read back by insertAction, agregar and modificar. Users
 * delete checked rows with eliminar. The field widgets and tbItem are shared state: form must run
 * before they are read, and actionForm picks tbItem before modificar writes into it. create
 * collects the rows for one item number into a VehiculosType.
 */
package bl.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bl.schema.DocumentoType;
import bl.schema.ObjectFactory;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import galrivel.util.Campo;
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
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class Vehiculos{
  private Composite  parent;
  /**
   * These bounds are never assigned before init uses them, so the group starts with a zero
   * rectangle until setPropiedades is called.
   */
  private int		 x		  = 0;
  private int		 y	      = 0;
  private int 		 width    = 0;
  private int		 height   = 0;
  /**
   * Only 2, 4, 5 and 7 make init load existing rows and show the group.
   */
  private int		 id;
  private documentWrapper docW;
  private Group     composite;
  private Table     grilla;
  /**
   * These six fields are recreated by each call to form, so they always refer to the widgets of
   * the most recently built dialog.
   */
  private Campo     nItem;
  private Campo	    modelo;
  private Campo     idCajon;
  private Campo     chassis;
  private Campo		marca;
  private Campo		obs;
  /**
   * The row being edited: set by actionForm's search for the single checked row, then read by
   * setForm and written by modificar.
   */
  private TableItem tbItem;
  private Image     logo;
  private Font	    fuente;
  private Color	    colorI;  
  /**
   * Its width is set to 157 while the table has at most two rows and to 139 from three rows on.
   */
  private TableColumn tcObservacion;
  /**
   * Owned by this instance: created in the constructor and released by the group's dispose
   * listener.
   */
  private Font	   fuenteForm;  
  
  public Vehiculos(Composite parent, int id, documentWrapper dW, Image logo, Font fuente, Color colorI){
    this.parent = parent;
    this.id     = id;
    this.docW = dW;
    this.logo   = logo; 
    this.fuente = fuente;
    this.colorI = colorI;
    this.fuenteForm = new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL);
    // Runs last because init reads parent, docW, fuente, colorI and id, and may call load.
    init();
  }

  /**
   * Replaces the zero-sized bounds that init gave the group; without this call the group has no
   * visible area.
   */
  public void setPropiedades(int x, int y, int width, int height){
    composite.setBounds(new Rectangle(x, y, width, height));
  }

  /**
   * Returns the live table, so callers see rows added, edited or removed afterwards.
   */
  public Table getVehiculos() {
	return grilla;
  }

  private void init(){
    composite = new Group(parent, SWT.NONE);
    // Disposing the group also releases fuenteForm, which no other code disposes.
    composite.addListener(SWT.Dispose, new Listener() {
      public void handleEvent(Event e) {
        fuenteForm.dispose();
      }
    });
    composite.setBounds(new Rectangle(x, y, width, height));
    composite.setText("Vehiculos");
    composite.setFont(fuente);
    // The group stays hidden until rows are loaded or a dialog's Aceptar is pressed.
    composite.setVisible(false);

    Link btnModificar = new Link(composite, SWT.NONE);
    btnModificar.setSize(50, 20);
    btnModificar.setLocation(10, 20);
    btnModificar.setText("<a>Modificar</a>");
    btnModificar.setFont(fuenteForm);
    btnModificar.addListener(SWT.Selection, new Listener(){
      public void handleEvent(Event event) {
        // Edit mode with an empty item number; setForm later fills the item number from the chosen
        // row.
        actionForm("", "mod");
      }
    });
    Link btnEliminar = new Link(composite, SWT.NONE);
    btnEliminar.setSize(50, 20);
    btnEliminar.setLocation(60, 20);
    btnEliminar.setText("<a>Eliminar</a>");
    btnEliminar.setFont(fuenteForm);
    btnEliminar.addListener(SWT.Selection, new Listener(){
      public void handleEvent(Event event) {
        eliminar();
      }
    });

    // SWT.CHECK makes the check boxes, not the table selection, the marker that actionForm and
    // eliminar use to pick rows.
    grilla = new Table(composite, SWT.BORDER | SWT.CHECK);
    grilla.setBounds(10, 40, 770, 68);
    grilla.setHeaderVisible(true);
    grilla.setLinesVisible(true);
    grilla.setFont(fuenteForm);
    // Column order fixes the indexes used everywhere: 0 item number, 1 model, 2 box id, 3 chassis,
    // 4 brand, 5 observation.
    TableColumn tableColumn = new TableColumn(grilla, SWT.LEFT);
    tableColumn.setText("I");
    tableColumn.setWidth(45);
    tableColumn = new TableColumn(grilla, SWT.LEFT);
    tableColumn.setText("Modelo");
    tableColumn.setWidth(141);
    tableColumn = new TableColumn(grilla, SWT.LEFT);
    tableColumn.setText("Id. Cajón");
    tableColumn.setWidth(141);
    tableColumn = new TableColumn(grilla, SWT.LEFT);
    tableColumn.setText("Chassis");
    tableColumn.setWidth(141);
    tableColumn = new TableColumn(grilla, SWT.LEFT);
    tableColumn.setText("Marca");
    tableColumn.setWidth(141);
    tcObservacion = new TableColumn(grilla, SWT.LEFT);
    tcObservacion.setText("Observación");
    tcObservacion.setWidth(157);
    
    if(id==2 || id==4 || id==5 || id==7){
    	load();
    	composite.setVisible(true);
    }

  }

  /**
   * "agr" opens an empty add dialog for numeroItem. Any other action is treated as an edit and
   * needs exactly one checked row. Shell.open does not block, so the work continues in the button
   * listeners.
   */
  public void actionForm(final String numeroItem, final String action){
    final Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
    shell.setSize(320,255);
    galrivel.util.Util.centraVentana(shell);
    shell.setImage(logo);
    shell.setText("Ingrese datos del Vehículo");
    Button btnAgregar = new Button(shell, SWT.NONE);
    btnAgregar.setSize(80, 25);
    btnAgregar.setLocation(77, 190);
    btnAgregar.setText("Aceptar");
    btnAgregar.setFont(fuenteForm);
    btnAgregar.addListener(SWT.Selection, new Listener(){
      public void handleEvent(Event event) {
        // The group is shown as soon as Aceptar is pressed, before insertAction validates the
        // input.
        composite.setVisible(true);
        insertAction(shell, action);
      }
    });
    Button btnCancelar = new Button(shell, SWT.NONE);
    btnCancelar.setSize(80, 25);
    btnCancelar.setLocation(163, 190);
    btnCancelar.setText("Cancelar");
    btnCancelar.setFont(fuenteForm);
    btnCancelar.addListener(SWT.Selection, new Listener(){
      public void handleEvent(Event event) {
        shell.close();
      }
    });
    if(action.equals("agr")){
      shell.setText("Agregar Vehículo");
      form(shell, numeroItem);
      shell.open();
    }else{
      shell.setText("Modificar Vehículo");
      // A first pass counts checked rows. Example: three rows with only row 1 checked give 1, so
      // the second pass stops at row 1.
      int seleccionados = 0;
      if(grilla.getItemCount()>0){
        for(int i=0; i<grilla.getItemCount(); i++){
          if(grilla.getItem(i).getChecked()){
            seleccionados++;
          }
        }
        if(seleccionados==1){
          for(int i=0; i<grilla.getItemCount(); i++){
            // tbItem is overwritten on each step, and the break leaves it pointing at the checked
            // row.
            tbItem = grilla.getItem(i);
            if(tbItem.getChecked()){
              form(shell, numeroItem);
              // Must follow form, since setForm writes into the widgets that form creates.
              setForm();
              break;
            }
          }
          // Returns here so the dispose below only runs when the dialog was not opened.
          shell.open();
          return;
        }
        if(seleccionados<1){
          MessageBox messageBox = new MessageBox(shell, SWT.YES | SWT.ICON_WARNING);
          messageBox.setText("Vehículos");
          messageBox.setMessage("Debe seleccionar un Vehículo");
          messageBox.open();
        }else if(seleccionados>1){
          MessageBox messageBox = new MessageBox(shell, SWT.YES | SWT.ICON_WARNING);
          messageBox.setText("Vehículos");
          messageBox.setMessage("Debe seleccionar sólo un Vehículo");
          messageBox.open();
        }
      }else{
        MessageBox messageBox = new MessageBox(shell, SWT.YES | SWT.ICON_WARNING);
        messageBox.setText("Vehículos");
        messageBox.setMessage("Debe seleccionar un Vehículo");
        messageBox.open();
      }
      // Only warned: the dialog was never opened
      shell.dispose();
    }
  }

  /**
   * Lays out six labelled fields 25 pixels apart, from y 20 to 145, with text limits 15, 255, 10,
   * 30, 30 and 255. The item number is read-only, so it keeps the passed value or the value copied
   * from the row.
   */
  private void form(Composite comp, String numeroItem){
    nItem    = new Campo(comp);
    nItem.setPropiedades(10, 20, 80, 210);
    nItem.setEtiqueta("N° Item");
    nItem.setText(numeroItem);
    nItem.setEditable(false);
    nItem.getCaja().setTextLimit(15);
    modelo = new Campo(comp);
    modelo.setPropiedades(10, 45, 80, 210);
    modelo.setEtiqueta("Modelo");
    modelo.getCaja().setTextLimit(255);
    idCajon = new Campo(comp);
    idCajon.setPropiedades(10, 70, 80, 210);
    idCajon.setEtiqueta("Id. Cajón");
    idCajon.getCaja().setTextLimit(10);
    chassis = new Campo(comp);
    chassis.setPropiedades(10, 95, 80, 210);
    chassis.setEtiqueta("Chassis");
    chassis.getCaja().setTextLimit(30);
    marca = new Campo(comp);
    marca.setPropiedades(10, 120, 80, 210);
    marca.setEtiqueta("Marca");
    marca.getCaja().setTextLimit(30);    
    obs = new Campo(comp);
    obs.setPropiedades(10, 145, 80, 210);
    obs.setEtiqueta("Observación");
    obs.getCaja().setTextLimit(255);
  }

  private void insertAction(Shell shell, String accion){
	  // Chassis and brand must be non-blank after trimming; the other fields may stay empty.
	  if(!chassis.getText().trim().equals("") && !marca.getText().trim().equals("")){
		  int r = 0;
		  if(accion.equals("agr")){
			  r=agregar();
			  // agregar always returns 1, so the width update always runs after an add. Example:
			  // adding a third row gives a count of 3, which is above 2, so the width becomes 139.
			  if(r!=0){
				  if(grilla.getItemCount()>2){
					  tcObservacion.setWidth(139);
				  }else{
					  tcObservacion.setWidth(157);
				  }
			  }
			  
		  }else if(accion.equals("mod")){
			  // Returns 0 when the user answers No, which keeps the dialog open with its values.
			  r=modificar(shell);
		  }  	  
		  // On success the fields are cleared, the dialog is closed and the table is re-sorted.
		  if(r!=0){
			  nItem.setText("");  
			  modelo.setText("");  
			  idCajon.setText("");  
			  chassis.setText("");  
			  marca.setText("");  
			  obs.setText("");
			  shell.close();
			  grillaSort();
		  }
	  }else{
		  MessageBox messageBox = new MessageBox(shell, SWT.YES | SWT.ICON_WARNING);
		  messageBox.setText("Vehículos");
		  messageBox.setMessage("Debe ingresar, al menos, Chassis y Marca");
		  messageBox.open();
	  }
  }
  
  /**
   * Appends a row at the end, styling column 0 like load and grillaSort do. The local tbItem
   * leaves the field that marks the edited row untouched.
   */
  private int agregar() {
    TableItem tbItem = new TableItem(grilla, SWT.NONE);
    tbItem.setText(0, nItem.getText());  
    tbItem.setText(1, modelo.getText());  
    tbItem.setText(2, idCajon.getText());  
    tbItem.setText(3, chassis.getText());  
    tbItem.setText(4, marca.getText());  
    tbItem.setText(5, obs.getText());
    tbItem.setBackground(0, colorI);
  	tbItem.setFont(0, fuente);
    return 1;
  }
  
  /**
   * Writes into the row chosen by actionForm, and only after the user confirms.
   */
  private int modificar(Shell shell){
    MessageBox messageBox = new MessageBox(shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
    messageBox.setText("Modificar");
    messageBox.setMessage("¿Está seguro de Modificar el Vehículo?");
    if(messageBox.open()== SWT.YES){
      tbItem.setText(0, nItem.getText());  
      tbItem.setText(1, modelo.getText());  
      tbItem.setText(2, idCajon.getText());  
      tbItem.setText(3, chassis.getText());  
      tbItem.setText(4, marca.getText());  
      tbItem.setText(5, obs.getText());  
      return 1;
    }
    return 0;
  }

  /**
   * Walks from the last row to the first, so disposing a row does not shift the indexes still to
   * be visited. Example: with rows 0 and 2 checked among three, row 2 goes first and row 0 is
   * still at index 0. Each checked row gets its own confirmation.
   */
  private void eliminar(){
    int seleccionados = 0;
    if(grilla.getItemCount()>0){
      for(int i=grilla.getItemCount()-1; i>=0; i--){
        TableItem tbItem = grilla.getItem(i);
        if(tbItem.getChecked()){
          // Counted even if the user answers No, so the warning below appears only when no row is
          // checked.
          seleccionados++;
          MessageBox messageBox = new MessageBox(parent.getShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
          messageBox.setText("Eliminar");
          messageBox.setMessage("¿Está seguro de Eliminar el Vehículo (Chassis: " + tbItem.getText(3) + ")?");
          if(messageBox.open()== SWT.YES){
            tbItem.dispose();
            // Recomputed after each removal. Example: going from three rows to two restores 157.
            if(grilla.getItemCount()<3){
            	tcObservacion.setWidth(157);
            }else{
            	tcObservacion.setWidth(139);
            }
          }
        }
      }
    }
    if(seleccionados==0){
      MessageBox messageBox = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_WARNING);
      messageBox.setText("Eliminar");
      messageBox.setMessage("Debe seleccionar un Vehículo");
      messageBox.open();
    }
  }

  /**
   * Copies columns 0 to 5 of tbItem into the dialog fields; form must have created them first.
   */
  private void setForm() {
  	nItem.setText(tbItem.getText(0)); 
  	modelo.setText(tbItem.getText(1));  
  	idCajon.setText(tbItem.getText(2));  
  	chassis.setText(tbItem.getText(3));  
    marca.setText(tbItem.getText(4)); 
    obs.setText(tbItem.getText(5));
  }
    
  // Rebuilds the table rows in the order returned by the sort
  private void grillaSort(){
	// The result is a vector of row vectors of column strings. The table is rebuilt only when it
	// holds at least two rows.
	Vector v = Util.grillaBubbleSort(grilla.getItems(), 11, 0, -1);
    if(v.size()>1){
    	grilla.removeAll();
    	for(int i=0; i<v.size(); i++){
    		// The new rows start unchecked and get the same column 0 styling as agregar.
    		TableItem item = new TableItem(grilla,SWT.NONE);
    		Vector vv = (Vector) v.get(i);
    		for(int j=0; j<vv.size(); j++){
    			item.setText(j,(String)vv.get(j));
     			item.setBackground(0,colorI);
    			item.setFont(0, fuente);
    		}
    	}
    }
  }

  /**
   * Each vehicle becomes one row whose column 0 comes from the enclosing item's "numero-item"
   * attribute. Model, box id and observation are set only when present, while chassis and brand
   * are read unconditionally. Any exception is printed and swallowed, so rows added before it
   * remain.
   */
  private void load(){
	  try {
		  if(docW.existContainer("Items")){
			  Enumeration items= docW.getContainer("Items").getItems();
			  while(items.hasMoreElements()){
				  ContainerItem dItem   = (ContainerItem)items.nextElement();  
				  if(dItem.existContainer("Vehiculos")){
					  Properties pItem  = dItem.getAttributes();
					  Enumeration vehiculos = dItem.getContainer("Vehiculos").getItems();
					  while(vehiculos.hasMoreElements()){				    
						  Properties pVehiculos = ((ContainerItem) vehiculos.nextElement()).getAttributes();
						  TableItem tableItem = new  TableItem(grilla, SWT.NONE);
						  tableItem.setText(0, (String) pItem.get("numero-item"));
						  if(pVehiculos.containsKey("modelo")){
							  tableItem.setText(1, (String) pVehiculos.get("modelo"));
						  }
						  if(pVehiculos.containsKey("id-cajon")){
							  tableItem.setText(2, (String) pVehiculos.get("id-cajon"));
						  }
						  tableItem.setText(3, (String) pVehiculos.get("chassis"));
						  tableItem.setText(4, (String) pVehiculos.get("marca"));
						  if(pVehiculos.containsKey("observacion")){
							  tableItem.setText(5, (String) pVehiculos.get("observacion"));
						  }    
						 tableItem.setBackground(0, colorI);
						 tableItem.setFont(0, fuente);				    
					  }	 
					  // Runs after each item's vehicles, so the last item that has vehicles
					  // decides the final width.
					  if(grilla.getItemCount()>2){
						  tcObservacion.setWidth(139);
					  }else{
						  tcObservacion.setWidth(157);
					  }
				  }				  
			  }
		  }
	  }catch(Exception e) {
		  e.printStackTrace();
	  }    
  }

  /**
   * Builds one vehiculo per row whose column 0 equals numeroItem, trimming the values and leaving
   * out blank optional columns. Example: rows numbered "1", "2" and "1" with numeroItem "1" give
   * two entries. Returns null when the table is empty, no row matches, or an exception occurs.
   */
  public DocumentoType.ItemsType.ItemType.VehiculosType create(String numeroItem){
    ObjectFactory objectFactory = new ObjectFactory();
    try{
      if(grilla.getItemCount()>0){
        DocumentoType.ItemsType.ItemType.VehiculosType vehiculos = objectFactory.createDocumentoTypeItemsTypeItemTypeVehiculosType();
        for(int i=0; i<grilla.getItemCount(); i++){
          TableItem tItem = grilla.getItem(i);
          if(numeroItem.equals(tItem.getText(0))){
            DocumentoType.ItemsType.ItemType.VehiculosType.VehiculoType vehiculo = objectFactory.createDocumentoTypeItemsTypeItemTypeVehiculosTypeVehiculoType();
            if(!tItem.getText(1).trim().trim().equals("")){
              vehiculo.setModelo(tItem.getText(1).trim());
            }
            if(!tItem.getText(2).trim().trim().equals("")){
              vehiculo.setIdCajon(tItem.getText(2).trim());
            }
            vehiculo.setChassis(tItem.getText(3).trim());
            vehiculo.setMarca(tItem.getText(4).trim());
            if(!tItem.getText(5).trim().trim().equals("")){
              vehiculo.setObservacion(tItem.getText(5).trim());
            }
            vehiculos.getVehiculo().add(vehiculo);              
          }
        }
        if(vehiculos.getVehiculo().size()>0){
          return vehiculos;
        }
      }
    }catch(Exception ex){
      ex.printStackTrace();
      // Error path: the user is warned, and the method then falls through to return null.
      MessageBox messageBox = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
      messageBox.setText("Vehiculos");
      messageBox.setMessage("Error en el ingreso de datos");
      messageBox.open();
    }
    return null;
  }
}
