/*
 * Builds and runs an SWT group that lists the containers linked to document items in a checkbox
 * table. Each row pairs one item with one container, and column 1 holds a container number shared
 * by every row that describes the same physical container. When id is 2, 4, 5 or 7, construction
 * fills the table from the wrapped document and shows the group. Links above the table open a
 * modal form (getForm) in add or modify mode, delete the checked rows, or ask the CntIMO and
 * Sellos child panels to add entries for one checked container. The form's accept button runs
 * isDataValid, then agregar or modificar, which copy the form fields into rows through setItem;
 * create turns the rows of one item back into schema objects and records format failures in two
 * static flags.
 */
package bl.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bl.schema.Documento;
import bl.schema.DocumentoType;
import bl.schema.ObjectFactory;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import galrivel.util.Campo;
import galrivel.util.Lista;
import galrivel.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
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

public class Contenedores{
	/**
	 * Componentes Generales
	 */	
	private Composite parent;
	private Documento documento;
	/**
	 * Screen mode from the caller; init loads the document's containers and shows the group only
	 * when it is 2, 4, 5 or 7.
	 */
	private int id;
	
	/**
	 * Source of the "Items" container and each item's "Contenedores" container read by load.
	 */
	private documentWrapper docW;
	
	/**
	 * Componentes del Tab
	 */	
	private Group composite;
	private Image logo;
	private Font fuente;
	/**
	 * Background colours for column 0 (item) and column 1 (container number), applied only to rows
	 * built by load and by the re-sort in agregar.
	 */
	private Color colorI;
	private Color colorC;
	
	/**
	 * Componentes de la Pantalla Principal
	 */	
	private Table grilla;	
	/**
	 * Holds the two links that add CntIMO or Sellos entries for exactly one checked container.
	 */
	private Group hijos;
	
	/**
	 * The form fields below are replaced on every getForm call, and setItem, setForm and
	 * isDataValid read whichever form was built last. nItem shows the item numbers joined with ';'
	 * and is read-only.
	 */
	private Campo nItem;
	/**
	 * Read-only in modify mode; its first ';'-separated number picks the rows that modificar
	 * updates besides the checked ones.
	 */
	private Campo nCont;
	private Campo sigla;
	private Campo numero;
	private Campo digito;
	private Campo tpCnt;
	private Campo cntSo;
	private Campo peso;
	private Campo idOp;
	private Campo nmOp;
	private Lista status;
	/**
	 * Raised only while setForm copies a row into the form, so the Peso verify listener lets the
	 * stored text through.
	 */
	private boolean soloNumeros=false;
	/**
	 * Its width switches between 90 with at most 5 rows and 72 with more; agregar, eliminar and
	 * load all apply this rule.
	 */
	private TableColumn tcStatus;
	/**
	 * Componentes del Formulario
	 */	
	private Button so;	
	public CntIMO cntIMO;
	public Sellos sellos;	
	/**
	 * Static, so the value is shared by every instance; create resets both flags for each row it
	 * scans and clears one when a row fails.
	 */
	private static boolean validFormatoPesoContenedor = true;
	private static boolean validFormatoRutContenedor  = true;
		
	/**
	 * Created by the constructor and disposed by the group's Dispose listener, so it lives exactly
	 * as long as the group.
	 */
	private Font fuenteForm;	
	//----------------------------------------------------------------------------------------------------
	public Contenedores(Composite parent, int id, documentWrapper docW, Image logo, Font fuente, Color colorI, Color colorC) {		
		this.parent = parent;
		this.id = id;
		this.docW = docW;
		this.logo = logo;
		this.fuente = fuente;
		this.colorI = colorI;
		this.colorC = colorC;		
		fuenteForm = new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL);		
		// Must run after the fields above are set, because init reads id, docW, the colours and
		// fuenteForm and may call load at once.
		init();		
	}
	
    /**
     * Posicionar el grupo del Tab
     */	
	public void setPropiedades(int x, int y, int ancho, int alto){		
		composite.setBounds(new Rectangle(x, y, ancho, alto));			
	}

    /**
     * Obtener grilla de Contenedores
     */	
	public Table getContenedores(){		
		return grilla;			
	}

    /**
     * Inicializar componentes del Tab
     */	
	private void init(){					
		// Stays hidden until load or agregar puts rows in the table.
		composite = new Group(parent, SWT.NONE);
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				fuenteForm.dispose();
			}
		});
		composite.setText("Contenedores");
		composite.setFont(fuente);
		composite.setVisible(false);		
				
		Link link = new Link(composite, SWT.NONE);
		link.setSize(50, 20);
		link.setLocation(10, 20);
		link.setText("<a>Modificar</a>");
		link.setFont(fuenteForm);
		link.addListener(SWT.Selection, new Listener() {
	 		public void handleEvent(Event e) { 
	 			// items gathers column 0 (item numbers) and contSel column 1 (container numbers)
	 			// of the checked rows, in table order.
	 			Vector items = new Vector();
	 			Vector contSel = new Vector();
				TableItem item = null;
				int seleccionados = 0;
				// "vacio" marks that no checked row has been seen yet, so the first checked row
				// sets the key without being compared.
				String itemAnt = "vacio";
				String contSelText = "";
				for(int i=0; i<grilla.getItemCount(); i++){
					TableItem tItem = grilla.getItem(i);
					if(tItem.getChecked()){
						item = tItem;
						contSelText = item.getText(1);
						String filaAnt = new String();
						// A row's key is sigla+numero+digito when all three are filled, otherwise
						// cnt. S.O.+peso+operator name when those three are filled; if neither set
						// is complete the key stays empty.
						if(!item.getText(2).equals("") && !item.getText(3).equals("") && !item.getText(4).equals(""))
							filaAnt = item.getText(2)+item.getText(3)+item.getText(4);
						else if(!item.getText(6).equals("") && !item.getText(7).equals("") && !item.getText(9).equals(""))
							filaAnt = item.getText(6)+item.getText(7)+item.getText(9);	
						// A checked row whose key differs from the previous one sets -1 and ends
						// the scan, so different containers are never modified together.
						if(!filaAnt.equals(itemAnt) && !itemAnt.equals("vacio")){
							seleccionados = -1;							
							break;							
						}
						else{
							itemAnt = filaAnt;							
							items.add(item.getText(0));
							contSel.add(item.getText(1));
							seleccionados++;
						}
					}
				}				
				// item is the last checked row, so its values prefill the form, and contSelText is
				// its container number.
				if(item != null && !items.equals("") && seleccionados >= 1){						
					MessageBox mBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
					mBox.setText("Contenedores");
					mBox.setMessage("Con esta opción se Modificarán todos los Contenedores "+contSelText+" (C = "+contSelText+")");						
					mBox.open();				
					// getForm must come before setForm, because setForm writes into the fields
					// that getForm has just created.
					getForm(items, contSel, "M");
					setForm(item);
				}						
				else if(seleccionados == 0){
					MessageBox mBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
					mBox.setText("Contenedores");
					mBox.setMessage("Debe seleccionar, al menos, un contenedor");						
					mBox.open();
				}				
				else if(seleccionados == -1){
					MessageBox mBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
					mBox.setText("Contenedores");
					mBox.setMessage("Los Contenedores seleccionados deben ser iguales");						
					mBox.open();
				}				
	        }
		});		
		
		Link link2 = new Link(composite, SWT.NONE);
		link2.setSize(50, 20);
		link2.setLocation(60, 20);
		link2.setText("<a>Eliminar</a>");
		link2.setFont(fuenteForm);
		link2.addListener(SWT.Selection, new Listener() {
	 		public void handleEvent(Event e) { 	 			
				eliminar();
	 		}
		});		

		/**
		 * Grupo de Hijos 
		 */				
		hijos = new Group(composite, SWT.NONE);
		hijos.setBounds(585, 10, 195, 30);
		// The CntIMO and Sellos panels are children of the same group, placed side by side below
		// the table.
		cntIMO = new CntIMO(composite, logo, fuente, colorI, colorC);
		cntIMO.setPropiedades(10, 160, 380, 120);
		
		Link link3 = new Link(hijos, SWT.NONE);
		link3.setSize(90, 15);
		link3.setLocation(5, 10);
		link3.setText("<a>+ Agregar CntIMO</a>");		
		link3.setFont(fuenteForm);
		link3.addListener(SWT.Selection, new Listener() {
	 		public void handleEvent(Event e) { 				
	 			// Counts checked rows; an entry is added only when exactly one container is
	 			// checked.
	 			int seleccionados = 0;
				for(int i=0; i<grilla.getItemCount(); i++){
					TableItem item = grilla.getItem(i);
					if(item.getChecked())
						seleccionados++;							
				}								
				if(seleccionados == 0){
					MessageBox mBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
					mBox.setText("Contenedores");
					mBox.setMessage("Debe seleccionar un Contenedor");						
					mBox.open();
				}
				else if(seleccionados > 1){
					MessageBox mBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
					mBox.setText("Contenedores");
					mBox.setMessage("Debe seleccionar sólo un Contenedor");						
					mBox.open();
				}
				else{
					// The count above is one, so actionForm runs once, with the container number
					// from column 1 of the checked row.
					for(int i=0; i<grilla.getItemCount(); i++){
						TableItem item = grilla.getItem(i);
						if(item.getChecked()){
							grilla.deselectAll();
							cntIMO.actionForm(item.getText(1), "agr");
						}
					}
				}										
	        }
		});		
		
		sellos = new Sellos(composite, logo, fuente, colorI, colorC);
		sellos.setPropiedades(400, 160, 380, 120);
		
		Link link4 = new Link(hijos, SWT.NONE);
		link4.setSize(75, 15);
		link4.setLocation(115, 10);
		link4.setText("<a>+ Agregar Sello</a>");		
		link4.setFont(fuenteForm);
		link4.addListener(SWT.Selection, new Listener() {
	 		public void handleEvent(Event e) { 				
	 			int seleccionados = 0;
				for(int i=0; i<grilla.getItemCount(); i++){
					TableItem item = grilla.getItem(i);
					if(item.getChecked())
						seleccionados++;							
				}								
				if(seleccionados == 0){
					MessageBox mBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
					mBox.setText("Contenedores");
					mBox.setMessage("Debe seleccionar un Contenedor");						
					mBox.open();
				}
				else if(seleccionados > 1){
					MessageBox mBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
					mBox.setText("Contenedores");
					mBox.setMessage("Debe seleccionar sólo un Contenedor");						
					mBox.open();
				}
				else{
					for(int i=0; i<grilla.getItemCount(); i++){
						TableItem item = grilla.getItem(i);
						if(item.getChecked()){
							grilla.deselectAll();
							grilla.setSelection(0);
							sellos.actionForm(item.getText(1), "agr");
						}
					}
				}										
	        }
		});		
				
		// SWT.CHECK adds a checkbox to each row; every action in this class works on checked rows,
		// not on highlighted ones.
		grilla = new Table(composite, SWT.CHECK | SWT.BORDER);
		grilla.setBounds(10, 40, 770, 113);										
		grilla.setHeaderVisible(true);
		grilla.setLinesVisible(true);
		grilla.setFont(fuenteForm);
		
		// Column order used by setItem, create and load: 0 item, 1 container number, 2 sigla, 3
		// numero, 4 digito, 5 type, 6 shipper-owner container, 7 weight, 8 operator id, 9 operator
		// name, 10 status.
		TableColumn column0 = new TableColumn(grilla, SWT.LEFT);
		column0.setText("I");
		column0.setWidth(45);

		TableColumn column1 = new TableColumn(grilla, SWT.LEFT);
		column1.setText("C");
		column1.setWidth(35);

		TableColumn column2 = new TableColumn(grilla, SWT.LEFT);
		column2.setText("Sigla");
		column2.setWidth(74);

		TableColumn column3 = new TableColumn(grilla, SWT.LEFT);
		column3.setText("Número");
		column3.setWidth(74);

		TableColumn column4 = new TableColumn(grilla, SWT.LEFT);
		column4.setText("Dígito");
		column4.setWidth(74);

		TableColumn column5 = new TableColumn(grilla, SWT.LEFT);
		column5.setText("Tipo Cont.");
		column5.setWidth(74);
		
		TableColumn column6 = new TableColumn(grilla, SWT.LEFT);
		column6.setText("Cont. S.O.");
		column6.setWidth(74);

		TableColumn column7 = new TableColumn(grilla, SWT.LEFT);
		column7.setText("Peso");
		column7.setWidth(74);
		
		TableColumn column8 = new TableColumn(grilla, SWT.LEFT);
		column8.setText("Id. Oper.");
		column8.setWidth(76);
		
		TableColumn column9 = new TableColumn(grilla, SWT.LEFT);
		column9.setText("Nm. Oper.");
		column9.setWidth(76);
		
		tcStatus = new TableColumn(grilla, SWT.LEFT);
		tcStatus.setText("Status");
		tcStatus.setWidth(90);				
		
		// Other id values leave the table empty and the group hidden until agregar adds a row.
		if(id == 2 || id == 4 || id == 5 || id == 7){
			load();
			composite.setVisible(true);
		}						
	}

	
    /**
     * Abre Formulario para agregar un Contenedor
     */		
	public void creaContenedor(Vector contenedores){		
		// Opens the form in add mode; the container list passes null, which getForm reads only in
		// modify mode.
		getForm(contenedores, null, "A");		
	}
	
    /**
     * Agregar Contenedores via formulario. 
     */		
	private void agregar(){
		// nItem holds the item numbers joined with ';'; for example "1;2;" gives the tokens "1"
		// and "2", because StringTokenizer skips the empty piece after the last ';'.
		StringTokenizer st = new StringTokenizer(nItem.getText(), ";");
		String indice;
		int existe = 0;
		int cnt = 1;
		// Searches for a row describing the same container, so its number is reused. Form rows
		// with sigla, numero and digito match on those three; otherwise they match on cnt. S.O.,
		// weight and operator name.
		for(int i=0; i<grilla.getItemCount(); i++){
			TableItem cntItem = grilla.getItem(i);
			if(!sigla.getText().equals("") && !numero.getText().equals("") && !digito.getText().equals("")){				
				if(!cntItem.getText(2).equals("") && !cntItem.getText(3).equals("") && !cntItem.getText(4).equals("") &&
					(cntItem.getText(2)+cntItem.getText(3)+cntItem.getText(4)).equals(sigla.getText()+numero.getText()+digito.getText())){
					cnt = Integer.parseInt(cntItem.getText(1));
					existe++;
					break;
				}
			}
			else if(!cntSo.getText().equals("") && !peso.getText().equals("") && !nmOp.getText().equals("") && 					
					!cntItem.getText(6).equals("") && !cntItem.getText(7).equals("") && !cntItem.getText(9).equals("") &&
					(cntItem.getText(6)+cntItem.getText(7)+cntItem.getText(9)).equals(cntSo.getText()+peso.getText()+nmOp.getText())){
				cnt = Integer.parseInt(cntItem.getText(1));
				existe++;
				break;
			}							
		}
		// A container with no match gets a new number, one past what Util.getMayorValor returns
		// for column 1; an empty table starts at 1.
		if(existe == 0){
			if(grilla.getItemCount() > 0)
				cnt = Util.getMayorValor(grilla.getItems(), 1) + 1;
			else cnt = 1;
		}
		while(st.hasMoreTokens()){
			indice = st.nextToken();
			// Every item number in the form gets its own row, and all of them carry the same
			// container number cnt.
			TableItem item_ = new TableItem(grilla, SWT.NONE);
			item_.setText(0, indice);
			item_.setText(1, cnt+"");
			setItem(item_);						
		}		
		
		// Dejar grilla ordenada
		Vector grillaBubbleSort = Util.grillaBubbleSort(grilla.getItems(), 11, 0, 1);
		
		// Limpiar grilla
		Util.cleanGrilla(grilla);
		
		// Repintar grilla	
		for(int i=0; i<grillaBubbleSort.size(); i++){
			TableItem grillaB_ = new TableItem(grilla, SWT.NONE);							
			grillaB_.setBackground(0, colorI);
			grillaB_.setBackground(1, colorC);
			grillaB_.setFont(0, fuente);
			grillaB_.setFont(1, fuente);
			
			Vector grillaB = (Vector)grillaBubbleSort.get(i);
			for(int j=0; j<grillaB.size(); j++){					
				grillaB_.setText(j, (String)grillaB.get(j));													
			}			
		}
		
		// Shows the group when this is its first row.
		composite.setVisible(true);		
		if(grilla.getItemCount() > 5)
			tcStatus.setWidth(72);
		else if(grilla.getItemCount() < 6)
			tcStatus.setWidth(90);
	}	

    /**
     * Modificar Contenedores via formulario. 
     */		
	private void modificar(){
		// Updates every checked row plus any row whose container number equals the first one in
		// nCont. For example, nCont "3;3;" gives nro "3", so other items' rows for container 3 are
		// updated too.
		TableItem item = null;
		for(int i=0; i<grilla.getItemCount(); i++){
			item = grilla.getItem(i);
			// Primer número de Contenedor indicado en nCont
			String nro = "";
			if(nCont.getText().indexOf(";") != -1)
				nro = nCont.getText().substring(0, nCont.getText().indexOf(";"));
			else nro = nCont.getText();
			if(item.getChecked() || item.getText(1).equals(nro)){
				setItem(item);
			}
		}
	}
	
    /**
     * Eliminar Contenedores. 
     */		
	private void eliminar(){
		int seleccionados = 0;
		Vector cntElimU = new Vector();
		TableItem item = null;
		if(grilla.getItemCount() > 0){
			// Walks backwards because dispose removes the row and shifts every later index down by
			// one.
			for(int i=grilla.getItemCount()-1; i>=0; i--){
				item = grilla.getItem(i);
				if(item.getChecked()){
					seleccionados++;
					// Each checked row asks for its own confirmation; a row answered No stays, but
					// it still counts as selected, so the closing warning is not shown.
					MessageBox mBox = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					mBox.setText("Contenedores");
					mBox.setMessage("¿Está seguro de Eliminar la relación [Item:"+item.getText(0)+" / Contenedor:"+item.getText(1)+"]?");
					int answer = mBox.open();				
					if(answer == SWT.YES){						
						// Child entries are removed while the row's item number can still be read.
						deleteRelacion(item);
						// Stores the container number before dispose, because a disposed item's
						// text can no longer be read.
						cntElimU.add(item.getText(1));
						item.dispose();	
						if(grilla.getItemCount() < 6)
							tcStatus.setWidth(90);
						else tcStatus.setWidth(72);
					}
				}
			}
		}
		// Renumbering waits until all deletions are done, so updateRelacion sees the final rows
		// when it decides whether a container number is still in use. Higher numbers go first, so
		// that shifting one down never lands on a removed number still to be handled.
		Collections.sort(cntElimU, new Comparator(){
			// Descending order; for example, the deleted numbers "2" and "4" are handled as 4 then
			// 2.
			public int compare(Object a, Object b){
				return Integer.parseInt((String)b) - Integer.parseInt((String)a);
			}
		});
		// A number deleted twice is handled twice. After the first pass the rows above it have
		// moved down onto that number, so the second call finds rows using it and renumbers
		// nothing.
		for(int i=0; i<cntElimU.size(); i++)
			updateRelacion((String)cntElimU.get(i));
		// Shows the warning only when no row was checked at all.
		if(seleccionados == 0){
			MessageBox mBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			mBox.setText("Contenedores");
			mBox.setMessage("Debe seleccionar un Contenedor");						
			mBox.open();				
		}
	}
	
    /**
     * Asignar datos a la grilla. 
     */				
	private void setItem(TableItem item){
		// Copies the form into columns 2 to 10; the caller has already set columns 0 and 1, or
		// keeps them when modifying.
		item.setText(2, sigla.getText());			
		item.setText(3, numero.getText());	    		
		item.setText(4, digito.getText());			
		item.setText(5, tpCnt.getText());	    		
		item.setText(6, cntSo.getText());     				
		item.setText(7, peso.getText());			
		item.setText(8, idOp.getText());	    		
		item.setText(9, nmOp.getText());
		item.setText(10, status.getText());
	}	


    /**
     * Crear Formulario Contenedores. 
     */		
	private void getForm(Vector nrItem, Vector contenedores, final String action){				
		// Modal window; its fields are stored in instance fields, so opening another form replaces
		// what setItem and isDataValid read.
		final Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);			
		shell.setSize(320, 380);
		Util.centraVentana(shell);
		shell.setImage(logo);
		if(action.equals("A"))
			shell.setText("Agregar Contenedor");
		else shell.setText("Modificar Contenedor");				
		
		nItem = new Campo(shell);
		nItem.setPropiedades(10, 20, 80, 210);
		nItem.setEtiqueta("N° Item");
		String nItem_ = new String();
		// Several items are joined with a ';' after each, for example ["1","2"] gives "1;2;"; a
		// single item gives "1" and an empty vector gives "".
		if(nrItem.size() > 1){
			for(int i=0; i<nrItem.size(); i++)
				nItem_ += nrItem.get(i)+";";
		}
		else if(nrItem.size() == 1)  
			nItem_ = (String)nrItem.get(0);	
		nItem.setText(nItem_);
		nItem.setEditable(false);
		nItem.getCaja().setTextLimit(15);
		
		nCont = new Campo(shell);
		nCont.setPropiedades(10, 45, 80, 210);
		nCont.setEtiqueta("N° Cont.");		
		// Add mode hides nCont, which is the only case where contenedores may be null.
		if(action.equals("A"))
			nCont.setVisible(false);
		else{	
			nCont.setVisible(true);
			String nCont_ = new String();
			if(contenedores.size() > 1){
				for(int i=0; i<contenedores.size(); i++)
					nCont_ += contenedores.get(i)+";";
			}
			else if(contenedores.size() == 1)  
				nCont_ = (String)contenedores.get(0);	
			nCont.setText(nCont_);
		}
		nCont.setEditable(false);
		nCont.getCaja().setTextLimit(15);
		
		// Switches the form between two ways of naming a container: sigla, numero and digito, or a
		// free-text shipper-owner container with the operator name preset to "SHIPPER OWNER".
		so = new Button(shell, SWT.CHECK);
		so.setText("SHIPPER OWNER");
		so.setFont(fuenteForm);
		so.setBounds(10, 70, 100, 20);
		so.addListener(SWT.Selection, new Listener() {			
	 		public void handleEvent(Event e){	 				
				if(so.getSelection()){
					sigla.setEditable(false);
					numero.setEditable(false);
					digito.setEditable(false);
					cntSo.setEditable(true);
					nmOp.setText("SHIPPER OWNER");
				}
				else{
					sigla.setEditable(true);
					numero.setEditable(true);
					digito.setEditable(true);
					cntSo.setEditable(false);
					nmOp.setText("");
				}
	        }
		});		
		
		sigla = new Campo(shell);
		sigla.setPropiedades(10, 95, 80, 210);
		sigla.setEtiqueta("Sigla");
		sigla.getCaja().setTextLimit(4);
		
		numero = new Campo(shell);
		numero.setPropiedades(10, 120, 80, 160);
		numero.setEtiqueta("Número");
		numero.getCaja().setTextLimit(6);
		
		digito = new Campo(shell);
		digito.setPropiedades(250, 120, 20, 30);
		digito.setEtiqueta("   -");		
		digito.getCaja().setTextLimit(1);
		
		tpCnt = new Campo(shell);
		tpCnt.setPropiedades(10, 145, 80, 210);
		tpCnt.setEtiqueta("Tipo Cont.");
		tpCnt.getCaja().setTextLimit(4);
		
		cntSo = new Campo(shell);
		cntSo.setPropiedades(10, 170, 80, 210);
		cntSo.setEtiqueta("Cont. S.O.");
		cntSo.getCaja().setTextLimit(255);
		cntSo.setEditable(false);
		
		peso = new Campo(shell);
		peso.setPropiedades(10, 195, 80, 210);
		peso.setEtiqueta("Peso");		
		peso.getCaja().setTextLimit(16);		
		peso.getCaja().addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent e) {            	
                // Every change is rejected unless one of the cases below accepts it.
                e.doit = false;                
                // SWT also fires this listener for programmatic setText, with character 0. That is
                // why setForm raises soloNumeros: it lets stored weights through. Typed input
                // passes only digits, '.' and backspace. Repeated dots are left for
                // esFormatoDecimal to reject.
                if(soloNumeros || e.character == SWT.BS){	
                	e.doit = true;
                }
                else if(Character.isDigit(e.character)){ 
                    e.doit = true;   
                } 
                else if(e.character == '.'){ 
                    e.doit = true;   
                } 
            }
        });
				
		idOp = new Campo(shell);
		idOp.setPropiedades(10, 220, 80, 210);
		idOp.setEtiqueta("Id. Operador");
		idOp.getCaja().setTextLimit(15);
		// On leaving the field, the operator id is rewritten in the form returned by
		// Util.formateaRut.
		idOp.getCaja().addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent e){
				idOp.getCaja().setText(Util.formateaRut(idOp.getText()));				
			}
			public void focusGained(FocusEvent e){}						
		});

		nmOp = new Campo(shell);
		nmOp.setPropiedades(10, 245, 80, 210);
		nmOp.setEtiqueta("Nm. Operador");
		nmOp.getCaja().setTextLimit(255);
		// Clears the preset name only when the text is exactly "SHIPPER OWNER" after trimming.
		nmOp.getCaja().addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e){
				if(nmOp.getText().trim().equals("SHIPPER OWNER"))
					nmOp.setText("");
			}
		});
		
		// The status choices come from status.properties through Util.getListado.
		status = new Lista(shell, Util.getListado("status.properties"));
		status.setPropiedades(10, 270, 80, 210);
		status.setEtiqueta("Status");
				
		// Acepto Item
		Button aceptar = new Button(shell, SWT.NULL);
		aceptar.setSize(80, 25);
		aceptar.setLocation(77, 315);
		if(action.equals("A"))
			aceptar.setText("Aceptar");
		else aceptar.setText("Modificar");
		aceptar.setFont(fuenteForm);
		aceptar.addListener(SWT.Selection, new Listener() {			
			public void handleEvent(Event e) {
				// Validation runs first; add mode adds and closes at once, while modify mode asks
				// for confirmation and keeps the form open on No.
				if(isDataValid(shell, action, nrItem)){
					if(action.equals("A")){
						agregar();
						shell.close();
					}
					else{
						MessageBox mBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						mBox.setText("Contenedores");
						// The wording depends on the table's highlighted rows, which can differ
						// from the checked rows that are modified.
						if(grilla.getSelection().length > 1)
							mBox.setMessage("¿Está seguro de Modificar los contenedores?");							
						else mBox.setMessage("¿Está seguro de Modificar el contenedor?");						
						int answer = mBox.open();
						if(answer == SWT.YES){
							modificar();			
							shell.close();
						}
					}					
				}
			}
		});
		
		// Cancelo Item
		Button cancelar = new Button(shell, SWT.NULL);
		cancelar.setSize(80, 25);
		cancelar.setLocation(163, 315);
		cancelar.setText("Cancelar");
		cancelar.setFont(fuenteForm);
		cancelar.addListener(SWT.Selection, new Listener() {			
			public void handleEvent(Event e) {
				shell.close();		
			}
		});
		
		shell.open();		
	}
	
    /**
     * Obtener datos de grilla (para modificar) y setearlos en el formulario. 
     */				
	private void setForm(TableItem item){		
		// A row with empty sigla, numero and digito is shown as shipper-owner: cnt. S.O. becomes
		// editable and the checkbox is ticked.
		if(item.getText(2).equals("") && item.getText(3).equals("") && item.getText(4).equals("")){
			sigla.setEditable(false);
			numero.setEditable(false);
			digito.setEditable(false);
			cntSo.setEditable(true);
			nmOp.setText("SHIPPER OWNER");
			so.setSelection(true);
		}						
		else{
			sigla.setEditable(true);
			numero.setEditable(true);
			digito.setEditable(true);
			cntSo.setEditable(false);
			nmOp.setText("");
		}
		// Raised around the setText calls so the Peso verify listener accepts the stored weight,
		// then lowered so typed input is filtered again.
		soloNumeros = true;
		sigla.setText(item.getText(2));
		numero.setText(item.getText(3));
		digito.setText(item.getText(4));
		tpCnt.setText(item.getText(5));		
		cntSo.setText(item.getText(6));
		peso.setText(item.getText(7));		
		idOp.setText(item.getText(8));
		// Overwrites the name set above with the row's stored operator name.
		nmOp.setText(item.getText(9));
		// Turns the stored status text into a list selection through Util.getSelected on the same
		// properties file.
		status.setSeleccion(Util.getSelected(item.getText(10), "status.properties"));
		soloNumeros = false;		
	}

    /**
     * Validar formato de Formulario. 
     */							
	private boolean isDataValid(Composite shell, String accion, Vector nrItem){		
		// Accepts two shapes only. Shipper-owner has blank sigla, numero and digito and filled
		// cnt. S.O., weight and name; standard has all three of sigla, numero and digito, blank
		// cnt. S.O. and filled weight and name.
		if((sigla.getText().trim().equals("") && numero.getText().trim().equals("") && digito.getText().trim().equals("")) && 
				(!cntSo.getText().trim().equals("") && !peso.getText().trim().equals("") && !nmOp.getText().trim().equals(""))) {
			// The operator id is optional; when it is given, Util.isRutValido must accept it.
			if(Util.isRutValido(idOp.getText()) || idOp.getText().equals("")) {
				if(Util.esFormatoDecimal(peso.getText(), 12, 3)){
					// Only add mode checks duplicates: a row matching any form item number plus
					// the form's cnt. S.O., weight and name rejects the form. For example, row
					// item "1" with values X/10/Y against form items [1,2] with X/10/Y counts as a
					// duplicate.
					if(accion.equals("A")){
						int existe = 0;
						for(int i=0; i<grilla.getItemCount(); i++){
							TableItem cntItem = grilla.getItem(i);
							if(!cntItem.getText(6).equals("") && !cntItem.getText(7).equals("") && !cntItem.getText(9).equals("")){
								for(int j=0; j<nrItem.size(); j++){
									String nroItem = (String)nrItem.get(j);
									if((cntItem.getText(0)+cntItem.getText(6)+cntItem.getText(7)+cntItem.getText(9)).equals(nroItem+cntSo.getText()+peso.getText()+nmOp.getText())){
										existe++;
										break;
									}
								}
							}
						}
						if(existe == 0)
							return true;
						else{
							MessageBox mBox = new MessageBox(shell.getShell(), SWT.ICON_WARNING | SWT.YES);
							mBox.setText("Contenedores");
							mBox.setMessage("Contenedor duplicado. Debe ingresar relación Item/Contenedor sólo una vez");
							mBox.open();
							return false;
						}
					}
					else return true;					
				}
				else{
					MessageBox mBox = new MessageBox(shell.getShell(), SWT.ICON_WARNING | SWT.YES);
					mBox.setText("Contenedores");
					mBox.setMessage("El formato del Peso es inválido. Debe tener, a lo más, 12 dígitos en la parte entera y 3 decimales");
					mBox.open();
					return false;
				}				
			}
			else{
				MessageBox mBox = new MessageBox(shell.getShell(), SWT.ICON_WARNING | SWT.YES);
				mBox.setText("Contenedores");
				mBox.setMessage("El Id. del Operador es inválido");
				mBox.open();
				return false;
			}
		}
		else if((!sigla.getText().trim().equals("") && !numero.getText().trim().equals("") && !digito.getText().trim().equals("")) && 
				(cntSo.getText().trim().equals("") && !peso.getText().trim().equals("") && !nmOp.getText().trim().equals(""))) {			
			if(Util.isRutValido(idOp.getText()) || idOp.getText().equals("")) {
				if(Util.esFormatoDecimal(peso.getText(), 12, 3)){
					// Same duplicate rule for the standard shape, comparing item number plus
					// sigla, numero and digito.
					if(accion.equals("A")){
						int existe = 0;
						for(int i=0; i<grilla.getItemCount(); i++){
							TableItem cntItem = grilla.getItem(i);
							if(!cntItem.getText(2).equals("") && !cntItem.getText(3).equals("") && !cntItem.getText(4).equals("")){
								for(int j=0; j<nrItem.size(); j++){
									String nroItem = (String)nrItem.get(j);									
									if((cntItem.getText(0)+cntItem.getText(2)+cntItem.getText(3)+cntItem.getText(4)).equals(nroItem+sigla.getText()+numero.getText()+digito.getText())){
										existe++;
										break;
									}
								}
							}
						}
						if(existe == 0)
							return true;
						else{
							MessageBox mBox = new MessageBox(shell.getShell(), SWT.ICON_WARNING | SWT.YES);
							mBox.setText("Contenedores");
							mBox.setMessage("Contenedor duplicado. Debe ingresar relación Item/Contenedor sólo una vez");
							mBox.open();
							return false;
						}						
					}
					return true;					
				}
				else{
					MessageBox mBox = new MessageBox(shell.getShell(), SWT.ICON_WARNING | SWT.YES);
					mBox.setText("Contenedores");
					mBox.setMessage("El formato del Peso es inválido. Debe tener, a lo más, 12 dígitos en la parte entera y 3 decimales");
					mBox.open();
					return false;
				}				
			}
			else{
				MessageBox mBox = new MessageBox(shell.getShell(), SWT.ICON_WARNING | SWT.YES);
				mBox.setText("Contenedores");
				mBox.setMessage("El Id. del Operador es inválido");
				mBox.open();
				return false;
			}
		}
		else if(peso.getText().trim().equals("")){
			MessageBox mBox = new MessageBox(shell.getShell(), SWT.ICON_WARNING | SWT.YES);
			mBox.setText("Contenedores");
			mBox.setMessage("Debe ingresar Peso");
			mBox.open();
			return false;
		}
		else if(nmOp.getText().trim().equals("")){
			MessageBox mBox = new MessageBox(shell.getShell(), SWT.ICON_WARNING | SWT.YES);
			mBox.setText("Contenedores");
			mBox.setMessage("Debe ingresar Nombre del Operador");
			mBox.open();
			return false;
		}
		else{
			MessageBox mBox = new MessageBox(shell.getShell(), SWT.ICON_WARNING | SWT.YES);
			mBox.setText("Contenedores");
			mBox.setMessage("Si el Contenedor es Shipper Owner, debe ingresar su nombre (Cont. S.O.). De lo contrario, debe ingresar Sigla, Número y Dígito");
			mBox.open();
			return false;
		}				
	}
	
    /**
     * Obtener Columna Status. 
     */								
	public TableColumn getTcStatus(){
		return tcStatus;
	}
		
    /**
     * Borrar SELLOS y CntIMO relacionados con el Item. 
     */							
	private void deleteRelacion(TableItem item){
		//CntIMO
		Table cntIMO_ = cntIMO.getCntIMO();
		// Removes every CntIMO entry whose column 0 equals the deleted row's item number, walking
		// backwards so dispose does not skip entries.
		if(cntIMO_.getItemCount() > 0){
			for(int i=cntIMO_.getItemCount()-1; i>=0; i--){
				TableItem cntIMO_Item = cntIMO_.getItem(i);	
				if(cntIMO_Item.getText(0).equals(item.getText(0)))
					cntIMO_Item.dispose();
			}
		}		
		//Sellos
		Table sellos_ = sellos.getSellos();
		// Same removal for seals, matched on the item number in column 0.
		if(sellos_.getItemCount() > 0){
			for(int i=sellos_.getItemCount()-1; i>=0; i--){
				TableItem sellos_Item = sellos_.getItem(i);	
				if(sellos_Item.getText(0).equals(item.getText(0)))
					sellos_Item.dispose();
			}
		}		
	}

    /**
     * Renumerar los Contenedores posteriores al eliminado, si ya no quedan filas con su número. 
     */									
	private void updateRelacion(String cntElim){
		// Counts the rows still using the deleted number; while any remain, no renumbering is
		// done.
		int seBorra = 0;
		for(int i=0; i<grilla.getItemCount(); i++){
			TableItem item = grilla.getItem(i);
			if(item.getText(1).equals(cntElim))
				seBorra++;
		}
		if(seBorra == 0){
			// Closes the gap by moving every higher number down by one. For example, with
			// containers 1, 2 and 3, removing the last row of 2 turns 3 into 2.
			for(int i=0; i<grilla.getItemCount(); i++){
				TableItem item = grilla.getItem(i);
				int itemCnt = Integer.parseInt(item.getText(1));
				if(itemCnt > Integer.parseInt(cntElim) && itemCnt != 1)
					item.setText(1, (itemCnt-1)+"");
			}
		}
	}
	
	/**
     * Cargar los Contenedores de cada Item del documento
     */
	private void load(){
		try{
			// Reads items from the document's "Items" container; items without a "Contenedores"
			// container add nothing.
			if(docW.existContainer("Items")){
				Enumeration e_items = docW.getContainer("Items").getItems();
				while(e_items.hasMoreElements()){
					ContainerItem i = (ContainerItem)e_items.nextElement();
					
					//Verificación de Contenedores en ITEM
					if(i.existContainer("Contenedores")){
						
						// Every row made for this item carries the item's "numero-item" attribute
						// in column 0.
						String nItem = (String)i.getAttributes().get("numero-item");					
						// Only the first container of an empty table keeps "1"; once rows exist,
						// cnt is recomputed for each container.
						String cnt = "1";
						Enumeration e_cont = i.getContainer("Contenedores").getItems();
						while(e_cont.hasMoreElements()){
							ContainerItem c = (ContainerItem)e_cont.nextElement();
							Properties attributes = c.getAttributes();							
							if(grilla.getItemCount() > 0){
								int existe = 0;
								// Matches an existing row by sigla, numero and digito when all
								// three attributes are present, else by cnt-so, peso and
								// nombre-operador, so a container shared by several items keeps
								// one number.
								if(attributes.containsKey("sigla") && attributes.containsKey("numero")&& attributes.containsKey("digito")){
									for(int j=0; j<grilla.getItemCount(); j++){
										TableItem cntItem = grilla.getItem(j);
										if(!cntItem.getText(2).equals("") && !cntItem.getText(3).equals("") && !cntItem.getText(4).equals("") && 
										(cntItem.getText(2)+cntItem.getText(3)+cntItem.getText(4)).equals((String)attributes.get("sigla")+(String)attributes.get("numero")+(String)attributes.get("digito"))){
											cnt = cntItem.getText(1);
											existe++;
											break;
										}
									}
								}
								else if(attributes.containsKey("cnt-so") && attributes.containsKey("peso")&& attributes.containsKey("nombre-operador")){
									for(int j=0; j<grilla.getItemCount(); j++){
										TableItem cntItem = grilla.getItem(j);
										if(!cntItem.getText(6).equals("") && !cntItem.getText(7).equals("") && !cntItem.getText(9).equals("") &&
										(cntItem.getText(6)+cntItem.getText(7)+cntItem.getText(9)).equals((String)attributes.get("cnt-so")+(String)attributes.get("peso")+(String)attributes.get("nombre-operador"))){
											cnt = cntItem.getText(1);
											existe++;
											break;
										}
									}
								}
								
								// With no match, the container gets one past the value
								// Util.getMayorValor returns for column 1.
								if(existe == 0){
									cnt = String.valueOf(Util.getMayorValor(grilla.getItems(), 1) + 1);
								}
							}

							// Attributes that are missing leave their columns empty.
							TableItem cnt_ = new TableItem(grilla, SWT.NONE);
							cnt_.setText(0, nItem);						
							cnt_.setText(1, cnt);
							
							if(attributes.containsKey("sigla"))
								cnt_.setText(2, (String)attributes.get("sigla"));
							if(attributes.containsKey("numero"))							
								cnt_.setText(3, (String)attributes.get("numero"));
							if(attributes.containsKey("digito"))							
								cnt_.setText(4, (String)attributes.get("digito"));
							if(attributes.containsKey("tipo-cnt"))
								cnt_.setText(5, (String)attributes.get("tipo-cnt"));
							if(attributes.containsKey("cnt-so"))
								cnt_.setText(6, (String)attributes.get("cnt-so"));
							if(attributes.containsKey("peso"))
								cnt_.setText(7, (String)attributes.get("peso"));
							if(attributes.containsKey("valor-id-op"))
								cnt_.setText(8, (String)attributes.get("valor-id-op"));
							if(attributes.containsKey("nombre-operador"))
								cnt_.setText(9, (String)attributes.get("nombre-operador"));
							if(attributes.containsKey("status"))
								cnt_.setText(10, (String)attributes.get("status"));
							
							//CntIMO
							cntIMO.load(c, cnt);
							//Sellos
							sellos.load(c, cnt);
							
							cnt_.setBackground(0, colorI);
							cnt_.setBackground(1, colorC);
							cnt_.setFont(0, fuente);
							cnt_.setFont(1, fuente);
						}
						// Width rule applied once per item, after its containers are added.
						if(grilla.getItemCount() < 6)
							tcStatus.setWidth(90);
						else tcStatus.setWidth(72);
					}
				}
			}
		}
		catch(Exception e){
			// Any exception stops the load; rows already added stay in the grid, and the user is
			// told that the containers were not all loaded.
			e.printStackTrace();
			MessageBox mBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			mBox.setText("Contenedores");
			mBox.setMessage("Error al cargar los Contenedores del documento. Los Contenedores no se cargaron completos");
			mBox.open();
		}
	}
		
	/**
	 * Reports the outcome of the last create call made by any instance.
	 */
	public static boolean isValidFormatoPesoContenedor(){
		return validFormatoPesoContenedor;
	}
	
	public static boolean isValidFormatoRutContenedor(){
		return validFormatoRutContenedor;
	}
	
	/**
	 * Builds the schema containers for rows whose column 0 equals numItem. It returns null when
	 * the table is empty, when no row matches, or when any matching row fails validation.
	 */
	public DocumentoType.ItemsType.ItemType.ContenedoresType create(String numItem){
		ObjectFactory objectFactory = new ObjectFactory();							
		DocumentoType.ItemsType.ItemType.ContenedoresType contenedoresType = null;
		int i_rutError = 0;
		try{
			if(grilla.getItemCount() > 0){
				contenedoresType = objectFactory.createDocumentoTypeItemsTypeItemTypeContenedoresType();
				for(int i=0; i<grilla.getItemCount(); i++){							
					TableItem item = grilla.getItem(i);
					//Reinicializo las características de formato
					validFormatoPesoContenedor = true;
					validFormatoRutContenedor  = true;
					if(numItem.equals(item.getText(0))){
						DocumentoType.ItemsType.ItemType.ContenedoresType.ContenedorType contenedorType = objectFactory.createDocumentoTypeItemsTypeItemTypeContenedoresTypeContenedorType();
						if(!item.getText(2).trim().equals(""))
							contenedorType.setSigla(item.getText(2).trim());
						if(!item.getText(3).trim().equals(""))
							contenedorType.setNumero(item.getText(3).trim());
						if(!item.getText(4).trim().equals(""))
							contenedorType.setDigito(item.getText(4).trim());
						if(!item.getText(5).trim().equals(""))
							contenedorType.setTipoCnt(item.getText(5).trim());
						if(!item.getText(6).trim().equals(""))
							contenedorType.setCntSo(item.getText(6).trim());
												
						// The weight is always checked, with up to 12 integer digits and 3
						// decimals, the same rule the form uses.
						if(Util.esFormatoDecimal(item.getText(7), 12, 3))
							contenedorType.setPeso(item.getText(7).trim());
						else{
							MessageBox mBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
							mBox.setText("Contenedores");
							mBox.setMessage("El formato del Peso del Contenedor ["+item.getText(1)+"] - Item ["+item.getText(0)+"] es inválido");
							mBox.open();
							validFormatoPesoContenedor = false;
							i_rutError++;
							break;
						}
						// The operator id is validated only when present; an empty id is left out
						// of the schema object.
						if(!item.getText(8).trim().equals("")){
							if(Util.isRutValido(item.getText(8)))
								contenedorType.setValorIdOp(item.getText(8).trim());								
							else{
								MessageBox mBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
								mBox.setText("Contenedores");
								mBox.setMessage("El Id. del Operador del Contenedor ["+item.getText(1)+"] - Item ["+item.getText(0)+"] es inválido");
								mBox.open();
								validFormatoRutContenedor = false;
								i_rutError++;
								break;
							}
						}						
						if(!item.getText(9).trim().equals(""))
							contenedorType.setNombreOperador(item.getText(9).trim());						
						if(!item.getText(10).trim().equals(""))
							contenedorType.setStatus(item.getText(10).trim());  	
						// The child panels build their entries for this container number; a null
						// result means it has none, and nothing is set.
						if(cntIMO.create(item.getText(1)) != null)
							contenedorType.setCntIMO(cntIMO.create(item.getText(1).trim()));  								
						if(sellos.create(item.getText(1)) != null)
							contenedorType.setSellos(sellos.create(item.getText(1).trim()));				
						contenedoresType.getContenedor().add(contenedorType);
					}
				}	
				// i_rutError counts both weight and id failures, and any failure discards the
				// containers already built for this item.
				if(contenedoresType.getContenedor().size() > 0 && i_rutError == 0)				
					return contenedoresType;
				else return null;				
			}	
			else return null;
		}
		catch(Exception e){
			// Any exception while building returns null after telling the user the data entry
			// failed.
			e.printStackTrace();
			MessageBox mBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			mBox.setText("Contenedores");
			mBox.setMessage("Error en el ingreso de datos");
			mBox.open();			
			return null;
		}				
	}
}
