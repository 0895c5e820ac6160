/*
 * Reads operator records from XML files under Util.getPATH() plus /src/maritimo/util/properties/,
 * shows their names in a Lista combo and answers lookups of the selected name's id, address, city
 * and warehouse code. Every lookup unmarshals the file again through getIterator, so it sees the
 * file's current contents. The static main rebuilds such a file from the records returned by Start
 * and reports the outcome in message boxes; it and barraEstado use the static comp, so setParent
 * must be called first. Failures in lookups are printed and turn into empty strings or null.
 */
package galrivel.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import galrivel.operadores.schema.Documento;
import galrivel.operadores.schema.DocumentoType;
import galrivel.operadores.schema.DocumentoType.OperadoresType.OperadorType;
import galrivel.operadores.schema.ObjectFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import sms.soap.Start;

public class Operador{
	private Composite parent;
	private Lista operadores;
	/**
	 * Shared by every instance; main and barraEstado read it for the display and for the shell
	 * that owns the message boxes, so it must be set through setParent before main runs.
	 */
	private static Composite comp;
	/**
	 * Base name of the XML file; lookups append .xml and resolve it under the properties folder.
	 */
	private String nmPropertie;	

	public Operador(Composite p_parent, String propertiesName){
		parent = p_parent;
		nmPropertie = propertiesName;
		init();
	}
	/**
	 * Builds only the combo, without the header label or any placement; the caller must position
	 * it, for example through getOperadores().setPropiedades.
	 */
	public Operador(Composite p_parent, String propertiesName,String p){
		parent = p_parent;
		nmPropertie = propertiesName;
		init2();
	}

	/**
	 * Leaves operadores null, so only the methods that take a file name, getNMOpxId, getOpObj and
	 * the static ones, work on such an instance.
	 */
	public Operador() {
	}

	private void init(){
		Label l = new Label(parent,SWT.NONE);
		l.setSize(200,20);
		l.setLocation(10,10);
		l.setText("Seleccione:");
		final Font fuente = new Font(parent.getDisplay() , "Tahoma", 8, SWT.NORMAL);
		l.setFont(fuente);
		// The font is an operating-system resource, so it is released when the label is disposed.
		l.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e){
				fuente.dispose();
			}
		});
		
		// A labelWidth of 0 gives the combo's own label no width; the caption above takes its
		// place, and the combo lands at (10, 37), 375 wide.
		operadores = new Lista(parent,getListado(nmPropertie+".xml"));
		operadores.setPropiedades(10, 40, 0, 375);
	}
	private void init2(){
		operadores = new Lista(parent,getListado(nmPropertie+".xml"));
	}
	
	public Lista getOperadores(){
		return operadores;
	}
	/**
	 * @return nombre operador
	 */
	public String getNMOp(){
		if(operadores.getText() != null)
			return operadores.getText();
		else
			return "";
	}
	/**
	 * 
	 * @param propertie es el nombre del archivo properties
	 * @param valorId es el valor del rut
	 * @return nombre de un operador
	 */
	public String getNMOpxId(String valorId, String propertie){
		OperadorType operador;
	    String op = "";
	    
	    try{
	    	// The check and the loop's iterator come from separate unmarshals of the file. A
	    	// record whose id is null throws on equals; the catch prints it and the method returns
	    	// the empty string, as it does when no record matches.
	    	if(getIterator(propertie+".xml")!= null){
	    		Iterator it = getIterator(propertie+".xml");
	    		
	    		while(it.hasNext()){
	    			operador = (OperadorType)it.next();
	    			if(operador.getValorId().equals(valorId)){ 
	    				if(operador.getNombre()!= null){
		    				op = operador.getNombre();
		    				break;
	    				}
	    			}
		    	}
			}
		}catch(Exception e){
			e.printStackTrace();			
		}
		return op;
	}
	public Object getOpObj(String op_nm,String propertie){
		OperadorType operador;
		
	    try{
	    	if(getIterator(propertie+".xml")!= null){
	    		Iterator it = getIterator(propertie+".xml");
	    		
	    		while(it.hasNext()){
	    			operador = (OperadorType)it.next();
	    			// The first record whose name matches wins; a record with a null name reached
	    			// before it throws, and the method then returns null.
	    			if(operador.getNombre().equals(op_nm)){
	    				return operador; 
	    			}	    
		    	}
			}
		}catch(Exception e){
			e.printStackTrace();  
		}
		return null;  
	}
	
	/**
	 * @return RUT operador
	 */
	public String getIDOp(){
		OperadorType  operador;
		String ids="";
		try{
			String op = operadores.getText();
			if(getIterator(nmPropertie+".xml")!= null){
				Iterator it = getIterator(nmPropertie+".xml");
				
				while(it.hasNext()){
					operador = (OperadorType)it.next();
					// A match whose id is null does not stop the loop, so a later record with the
					// same name can still supply the id; if none does, the empty string is
					// returned.
					if(operador.getNombre().equals(op) ){
						if(operador.getValorId() != null){
							ids = operador.getValorId();
							break;
						}						
					}
				}
		
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ids;
	}
	/**
	 * @return direccion del operador
	 */
	public String getDireccionOp(){
		OperadorType operador;
	    String direcion = "";
	    
	    try{
	    	String op = operadores.getText();
	    	if(getIterator(nmPropertie+".xml")!= null){
	    		Iterator it = getIterator(nmPropertie+".xml");
	    		
	    		while(it.hasNext()){
	    			operador = (OperadorType)it.next();
	    			if(operador.getNombre().equals(op)){
	    				if(operador.getDireccion() != null){
		    				direcion = operador.getDireccion();
		    				break;
	    				}
	    			}
		    	}
			}
		}catch(Exception e){
			e.printStackTrace();			
		}
		return direcion;
	}
	/**
	 * @return ciudad del operador
	 */
	public String getCiudadOp(){
		OperadorType operador;
	    String ciudad = "";
	    
	    try{
	    	String op = operadores.getText();
	    	if(getIterator(nmPropertie+".xml")!= null){
	    		Iterator it = getIterator(nmPropertie+".xml");
	    		
	    		while(it.hasNext()){
	    			operador = (OperadorType)it.next();
	    			if(operador.getNombre().equals(op)){
	    				if(operador.getCiudad()!= null){
	    					ciudad = operador.getCiudad();
		    				break;
	    				}
	    			}
		    	}
			}
		}catch(Exception e){
			e.printStackTrace();			
		}
		return ciudad;
	}
	public String getCodAlmacen(){
		OperadorType operador;
	    String codAlm = "";
	    
	    try{
	    	String op = operadores.getText();
	    	if(getIterator(nmPropertie+".xml")!= null){
	    		Iterator it = getIterator(nmPropertie+".xml");
	    		
	    		while(it.hasNext()){
	    			operador = (OperadorType )it.next();
	    			if(operador.getNombre().equals(op)){
	    				if(operador.getCodigoAlmacen()!= null){
	    					codAlm = operador.getCodigoAlmacen();
		    				break;
	    				}
	    			}
		    	}
			}
		}catch(Exception e){
			e.printStackTrace();			
		}
		return codAlm;
	}
	
	
	private String[] getListado(String propert){
		Vector itens = new Vector();
		String[] listado = null;
				
		try{	
			if(new File(Util.getPATH() + "/src/maritimo/util/properties/"+propert).exists()){
	    	
			    JAXBContext jaxbContext = JAXBContext.newInstance("galrivel.operadores.schema");
			    Documento documento = (Documento)jaxbContext.createUnmarshaller().unmarshal(new File(Util.getPATH() + "/src/maritimo/util/properties/"+propert));
			    Iterator it = documento.getOperadores().getOperador().iterator();
			    while(it.hasNext()){
			    	OperadorType operador = (OperadorType) it.next();
			    	itens.add(operador.getNombre());
			    }
			    
				// Names keep the file's order, so a combo index matches the record's position in
				// the document.
				listado = new String[itens.size()];
				for(int i=0;i< itens.size();i++){
					listado[i] = (String)itens.get(i);
				}
			}else{
				// A missing file yields a single placeholder entry instead of an empty list; an
				// exception while reading leaves listado null, which Lista's setItems then
				// rejects.
				listado = new String[1];
				listado[0] = "Sin datos...";			
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return listado;
	}
	
	public static Iterator getIterator(String propert){
		Iterator it = null;
				
		try{	
			if(new File(Util.getPATH() + "/src/maritimo/util/properties/"+propert).exists()){
	    	
			    JAXBContext jaxbContext = JAXBContext.newInstance("galrivel.operadores.schema");
			    Documento documento = (Documento)jaxbContext.createUnmarshaller().unmarshal(new File(Util.getPATH() + "/src/maritimo/util/properties/"+propert));
				if(documento != null){  
	  			 if(documento.getOperadores() != null){
				    if(documento.getOperadores().getOperador() != null){
					    // The iterator is handed out only when the document, its operator holder
					    // and the list exist and the list holds at least one record; every other
					    // case, including a missing file or an unmarshal error, yields null, which
					    // callers test before looping.
					    if(documento.getOperadores().getOperador().size()> 0){
						     it = documento.getOperadores().getOperador().iterator();  
						     return it;
				          } 
				    }
				  }   
				}else{ return null;  }    		
			}else{ return null;	 }
		}catch(Exception e){		e.printStackTrace(); return null; 		}
		return null;
	}
	
	public static Object getOperadorJAXBObj(String propert){
		    Documento documento=null; 
				
		try{	
			// Returns the whole unmarshalled document, not just its records, or null when the file
			// is missing or cannot be read.
			if(new File(Util.getPATH() + "/src/maritimo/util/properties/"+propert).exists()){	    	
			    JAXBContext jaxbContext = JAXBContext.newInstance("galrivel.operadores.schema");
			    documento = (Documento)jaxbContext.createUnmarshaller().unmarshal(new File(Util.getPATH() + "/src/maritimo/util/properties/"+propert));
				if(documento != null)  
	  			 return documento;
				else	 return null;
			}else{ return null;	 }
		}catch(Exception e){		e.printStackTrace(); return null; 		}
	}
	public static void setParent(Composite p_comp){
		comp = p_comp;  
	}
	/**
	 * Proceso de actualizaciones que comunica a traves de datos seriales al servicio SOAP para poder obtener los datos desde SIDE
	 * y luego guarda el listado de operadores en un archivo XML.
	 * @param args que contiene configuracion de la interaccion con el SOAP Service
	 * @param origen : fuente del servicio SOAP
	 * @param nombreArchivo nombre del archivo donde se guardan los operadores
	 */
	public static void main(String[] args,String origen,String nombreArchivo){
		
		try{
			// The modal status window opens before the call to Start, so it stays visible while
			// the records are fetched; each outcome reported in a message box closes it first.
			final Shell shell = new Shell(comp.getDisplay(),  SWT.APPLICATION_MODAL | SWT.CLOSE);
			shell.setSize(340,70);
			barraEstado(shell,nombreArchivo);//Actualizando...	
			shell.open();
			Start s = new Start();
			s.main(args);
			Vector respuesta =s.getOperadores(origen);	
			// Element 0 of the reply is not a record, so records start at index 1 and at least two
			// elements are needed to write anything; with one element, its value decides between
			// the warning and the error message. For example, a reply of size 4 yields three
			// operators.
			if(respuesta .size() > 1){
				Hashtable registro;
			    ObjectFactory fac = new ObjectFactory();
			    DocumentoType.OperadoresType operadores = fac.createDocumentoTypeOperadoresType();
			    
				for(int i = 1 ; i < respuesta.size() ; i++){
					DocumentoType.OperadoresType.OperadorType operador = fac.createDocumentoTypeOperadoresTypeOperadorType();
					registro =(Hashtable)respuesta.get(i);
					
					// A field holding "***" is left unset; name and id are always copied.
					if(!registro.get("ciudad").equals("***"))
					   operador.setCiudad((String)registro.get("ciudad"));
					if(!registro.get("direccion").equals("***"))
					   operador.setDireccion((String)registro.get("direccion"));
					operador.setNombre((String)registro.get("nombre"));
					operador.setValorId((String)registro.get("rut"));
					if(!registro.get("codigo-almacen").equals("***"))
					   operador.setCodigoAlmacen((String)registro.get("codigo-almacen"));					  
					
					operadores.getOperador().add(operador);
				}
				Documento documento = fac.createDocumento();
				documento.setTipo("OPERADORES");
				documento.setVersion("1.0");
				documento.setOperadores(operadores);
			    
				try{   
					JAXBContext context = JAXBContext.newInstance("galrivel.operadores.schema");
					
					// The document is checked before any file is opened, so an invalid one leaves
					// the existing file untouched.
					if(context.createValidator().validateRoot( documento )){   
						Marshaller marshaller = context.createMarshaller();
						marshaller.setProperty(Marshaller.JAXB_ENCODING,"ISO-8859-1");
						marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
						String archivo;
						
						archivo = Util.getPATH() + "/src/maritimo/util/properties/"+nombreArchivo+".xml";
						// Opening the stream truncates the previous file, and try-with-resources
						// closes it before the shell closes and the success message appears.
						try(FileOutputStream salida = new FileOutputStream(archivo)){
							marshaller.marshal(documento, salida);
						}
						shell.close();
			  
						MessageBox message = new MessageBox( comp.getShell() , SWT.YES | SWT.ICON_INFORMATION);
						message.setText("SIDEMAR");
						message.setMessage("Operadores actualizados exitosamente");
						message.open();
					}else{  
						shell.close();
						MessageBox message = new MessageBox( comp.getShell() , SWT.YES | SWT.ICON_ERROR);
						message.setText("SIDEMAR");
						message.setMessage("Error al actualizar Operadores. Documento inválido");
						message.open();
					}
					}catch(Exception e){
						e.printStackTrace();
						shell.close();
						MessageBox message = new MessageBox( comp.getShell() , SWT.YES | SWT.ICON_ERROR);
						message.setText("SIDEMAR");
						message.setMessage("Error en proceso de actualización. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
						message.open();			
					}

			}
			else{
				shell.close();
				// An empty reply makes get(0) throw after the shell is closed; the outer catch
				// only prints it, so no message box is shown.
				if(!respuesta.get(0).equals("error")){
					MessageBox message = new MessageBox( comp.getShell() , SWT.YES | SWT.ICON_WARNING);
					message.setText("SIDEMAR");
					message.setMessage("No existen registros para actualizar. Inténtelo más tarde");
					message.open();
				}else{
					MessageBox message = new MessageBox( comp.getShell() , SWT.YES | SWT.ICON_ERROR);
					message.setText("SIDEMAR");
					message.setMessage("Error en proceso de actualización. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
					message.open();					
				}			
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private static void barraEstado(Composite p_comp, String textShell){
		p_comp.setSize(340,70);
		Rectangle screenBound = p_comp.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle compBound = p_comp.getBounds();
		// Centres the window on the primary monitor; with a 1920 by 1080 screen at (0, 0) and the
		// 340 by 70 size set above, it moves to (790, 505).
		p_comp.setLocation(
			(screenBound.x + (screenBound.width -  compBound.width ) / 2 ),
			(screenBound.y + (screenBound.height - compBound.height) / 2 )
		);
		p_comp.getShell().setText("Actualizando...");
		// The image path is relative to the process's working directory, and the display comes
		// from the static comp, so setParent must have been called.
		p_comp.getShell().setImage(new Image(comp.getShell().getDisplay(),"src/img/logo_ventana_smdt_16px.gif"));
		BarraEstado busy = new BarraEstado(p_comp,100);
		busy.getPb().setSelection( 1400 );   
	}
	public Combo getLista(){
	    return getOperadores().getLista();  
	}
	/**
	 * Enables or disables the combo, since a read-only Combo has no editable state of its own.
	 */
	public void setEditable(boolean editable){
	      this.getOperadores().setEditable(editable);
	}
}
