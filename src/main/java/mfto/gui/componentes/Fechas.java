/*
 * Builds an SWT group with emission, arrival and departure fields and turns their text into the
 * Fechas section of a Documento. The constructor stores its inputs and calls init. init lays out
 * the fields, connects the two calendar buttons to getCalendario, and for id 2, 4, 5 or 7 fills
 * the fields from docW through load. create checks the texts and writes the dates into documento,
 * returning 1 on success and 0 otherwise.
 */
package mfto.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;

import galrivel.util.Campo;
import galrivel.util.SWTCalendarDialog;
import galrivel.util.Util;

import mfto.schema.Documento;
import mfto.schema.DocumentoType;
import mfto.schema.ObjectFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

public class Fechas {
	private Composite parent;
	private Group comp;
	private Campo fcZarpe;
	private Campo fcEmision;
	private Campo fcArribo;
	
	private Documento documento;
	/**
	 * The mode code: 2, 4, 5 and 7 make arrival and departure editable and trigger load, and only
	 * 7 also restores the emission date.
	 */
	private int id;
	/**
	 * Holds the saved values that load reads from its Fechas container.
	 */
	private documentWrapper docW;
	private Image logo;
	private Font fuente;
	
	public Fechas(Composite parent,Documento documento, int id, documentWrapper docW,Image logo,Font fuente) {
		this.parent=parent;
		this.documento=documento;
		this.id=id;
		this.docW=docW;
		this.logo=logo;
		this.fuente=fuente;
		init();
	}
	/**
	 * Positions the group built by init, so it works only after the constructor has run.
	 */
	public void setPropiedades(int x, int y, int ancho, int alto){
		comp.setBounds(new Rectangle(x,y,ancho,alto));
	}
	
	public void init() {
		comp = new Group(parent,SWT.NONE);
		comp.setText("Fechas");
        comp.setFont(fuente);

        fcEmision = new Campo(comp,SWT.NONE);
        fcEmision.setPropiedades(10,20,40,80);
        fcEmision.setEtiqueta("Emisión:");
        // Emission starts from Util.getDate with code 3 applied to the current time and cannot be
        // edited.
        fcEmision.setText(Util.getDate(3, Calendar.getInstance()));
        fcEmision.setEditable(false);

        
        // A limit of 16 fits the longest format that create accepts, dd-MM-yyyy HH:mm.
        fcEmision.getCaja().setTextLimit(16);
        fcEmision.getCaja().setLocation(52,20);
        fcEmision.getCaja().setForeground(new Color(parent.getDisplay(),0,51,153));

        fcEmision.getCaja().setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        
        
        fcArribo = new Campo(comp);
        fcArribo.setPropiedades(10,45,40,110);
        fcArribo.setEtiqueta("Arribo");
        fcArribo.getCaja().setTextLimit(16);
        // For other ids the field is read-only, but the calendar button can still fill it, because
        // getCalendario makes it editable.
        if(id!=2 && id!=4 && id!=5 && id!=7)fcArribo.setEditable(false);
        
        Button btArribo= new Button(comp,SWT.NONE);
        btArribo.setSize(20,20);
        btArribo.setLocation(163,42);
        btArribo.setImage(new Image(parent.getDisplay(),"src/img/calendar3.jpg"));
        // Code 3 selects the arrival field; the departure button below uses code 1.
        btArribo.addListener(SWT.Selection,new Listener(){
            public void handleEvent(Event e){
        		getCalendario(3);
            }});

        
        fcZarpe = new Campo(comp);
        
        fcZarpe.setPropiedades(210,45,40,110);
        fcZarpe.setEtiqueta("Zarpe");
        fcZarpe.getCaja().setTextLimit(16);
        if(id!=2 && id!=4 && id!=5 && id!=7)fcZarpe.setEditable(false);
        
        Button btZarpe= new Button(comp,SWT.NONE);
        btZarpe.setSize(20,20);
        btZarpe.setLocation(363,42);
        btZarpe.setImage(new Image(parent.getDisplay(),"src/img/calendar3.jpg"));
        btZarpe.addListener(SWT.Selection,new Listener(){
            public void handleEvent(Event e){
        		getCalendario(1);
            }});
        
        if(id==2 || id==4 || id==5 || id==7)load();
	}
	
	/**
	 * Opens a calendar dialog preset with the chosen field's current text, if it has any. After
	 * the dialog closes, a non-null result is written into that field.
	 */
	private void getCalendario(int tipo){
		SWTCalendarDialog cal = new SWTCalendarDialog(comp);
		switch(tipo){
			case 1:
				if(!fcZarpe.getText().equals(""))cal.setFecha(fcZarpe.getText());;
			break;
			case 3:
				if(!fcArribo.getText().equals(""))cal.setFecha(fcArribo.getText());;
			break;
		}		
		cal.open();
		// If getCalendar returns null, nothing is written and the field keeps its text.
		if(cal.getCalendar()!=null){
			if(tipo==1){
				fcZarpe.setEditable(true);
				fcZarpe.setText(cal.getCalendar()); 
			}else if(tipo==2){
					fcEmision.setText(cal.getCalendar());
			}else{
				// Any code other than 1 or 2, including 3, ends up here and fills the arrival
				// field.
				fcArribo.setEditable(true);
				fcArribo.setText(cal.getCalendar());
			}
		}
	}

	/**
	 * Copies values from the items of the Fechas container by their nombre attribute: FZARPE goes
	 * to departure, FARRIBO to arrival, and FEM to emission only when id is 7. Items with other
	 * names are skipped. An exception stops the loop, and fields already filled keep their values.
	 */
	private void load() {
		try {

			if (docW.existContainer("Fechas")) {
				Enumeration e = docW.getContainer("Fechas").getItems(); 
				while (e.hasMoreElements()) {
					ContainerItem c = (ContainerItem) e.nextElement();
					Properties p = c.getAttributes();
					
					// An item without a nombre attribute throws here, and the catch ends the whole
					// load.
					if(p.get("nombre").equals("FZARPE")) fcZarpe.setText((String)p.get("valor"));
					
					
					if(p.get("nombre").equals("FARRIBO"))fcArribo.setText((String)p.get("valor"));					
					if(p.get("nombre").equals("FEM") && id==7)fcEmision.setText((String)p.get("valor"));					

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks run in order, and the first failure shows an error box and returns 0. Emission must
	 * match dd-MM-yyyy. Arrival and departure must each match dd-MM-yyyy HH:mm or be blank. If
	 * both are filled, Util.isFechaMayor(arrival, departure) must hold. On success each non-blank
	 * date becomes a FechaType.
	 */
	public int create(){
		ObjectFactory objFactory = new ObjectFactory();
		int result=0;
		int cont=0;
		String nombreCampo = new String();
		
		try{
			
			DocumentoType.FechasType  ft=objFactory.createDocumentoTypeFechasType();
			if (Util.isFechaValida(fcEmision.getText().trim(), "dd-MM-yyyy")){
				if (Util.isFechaValida(fcArribo.getText().trim(), "dd-MM-yyyy HH:mm") || fcArribo.getText().trim().equals("")){
					if (Util.isFechaValida(fcZarpe.getText().trim(), "dd-MM-yyyy HH:mm") || fcZarpe.getText().trim().equals("")){
						// The blank tests short-circuit, so with departure blank any valid arrival
						// passes, and the ordering check applies only when both fields are filled.
						if (Util.isFechaMayor(fcArribo.getText(), fcZarpe.getText(), "dd-MM-yyyy HH:mm") || fcArribo.getText().trim().equals("") || fcZarpe.getText().trim().equals("")){
							// Dates are added in the order departure, emission, arrival, and cont
							// counts how many were added.
							if (!fcZarpe.getText().trim().equals("")){
								DocumentoType.FechasType.FechaType ft2 = objFactory.createDocumentoTypeFechasTypeFechaType();
								ft2.setNombre("FZARPE");
								ft2.setValor(fcZarpe.getText().trim());
								ft.getFecha().add(ft2);
								cont++;
								
							}
							
							if (!fcEmision.getText().trim().equals("")){
								DocumentoType.FechasType.FechaType ft2 = objFactory.createDocumentoTypeFechasTypeFechaType();
								ft2.setNombre("FEM");
								ft2.setValor(fcEmision.getText().trim());
								ft.getFecha().add(ft2);
								cont++;
							}
							
							if (!fcArribo.getText().trim().equals("")){
								DocumentoType.FechasType.FechaType ft2 = objFactory.createDocumentoTypeFechasTypeFechaType();
								ft2.setNombre("FARRIBO");
								ft2.setValor(fcArribo.getText().trim());
								ft.getFecha().add(ft2);
								cont++;
							}
							
							// documento is changed only when at least one date was added, and only
							// then is 1 returned.
							if (cont!=0){
								documento.setFechas(ft);
								result=1;
							}else{
								MessageBox mb = new MessageBox(parent.getShell()  , SWT.ICON_ERROR | SWT.YES );
								mb.setText("Fechas");
								mb.setMessage("Debe ingresar Fechas");
					            mb.open();	
							}
						}else{
							MessageBox mb = new MessageBox(parent.getShell()  , SWT.ICON_ERROR | SWT.YES );
							mb.setText("Fechas");
							mb.setMessage("La Fecha de Arribo debe ser MENOR que la Fecha de Zarpe");
				            mb.open();	
						}
					}else{
						MessageBox mb = new MessageBox(parent.getShell()  , SWT.ICON_ERROR | SWT.YES );
						mb.setText("Fechas");
						mb.setMessage("El formato de la Fecha de Zarpe es inválido. Debe ser [dd-MM-aaaa HH:mm]");
			            mb.open();	
					}
				}else{
					MessageBox mb = new MessageBox(parent.getShell()  , SWT.ICON_ERROR | SWT.YES );
					mb.setText("Fechas");
					mb.setMessage("El formato de la Fecha de Arribo es inválido. Debe ser [dd-MM-aaaa HH:mm]");
		            mb.open();	
				}
			}else{
				MessageBox mb = new MessageBox(parent.getShell()  , SWT.ICON_ERROR | SWT.YES );
				mb.setText("Fechas");
				mb.setMessage("El formato de la Fecha de Emisión es inválido. Debe ser [dd-MM-aaaa]");
	            mb.open();
			}
			
		}catch(Exception e){
			// Any exception shows a general format error, and result stays 0.
			e.printStackTrace();
			MessageBox mb = new MessageBox(parent.getShell()  , SWT.ICON_ERROR | SWT.YES );
			mb.setText("Fechas");
			mb.setMessage("El formato de la "+nombreCampo+" es inválido");
            mb.open();
		}			
		
		return result;
	}
}
