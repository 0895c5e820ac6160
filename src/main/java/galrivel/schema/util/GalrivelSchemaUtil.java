package galrivel.schema.util;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.util.JAXBSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.eclipse.swt.widgets.Composite;

/**
 * Clase que funciona como fachada para utilizar el paquete jaxb tanto para marshall como unmarshall
 *
 */
public class GalrivelSchemaUtil {
	/**
	 * The object that both marshal methods write. The one-argument constructor leaves it null, so
	 * an instance built that way is only fit for unMarshal.
	 */
	private Object jaxbDoc;
	/**
	 * Passed to JAXBContext.newInstance as a context path: one or more package names, separated by
	 * colons, that hold the generated classes.
	 */
	private String instancia;
	
	public GalrivelSchemaUtil(String instancia){
		this.instancia = instancia;
	}
	
	public GalrivelSchemaUtil(Object jaxbDoc, String instancia) {		
		this.jaxbDoc = jaxbDoc;
		this.instancia = instancia;
	}
	
	public void marshal(String pathCopia, Composite comp,String pathSchema) throws Exception {
		try{
			//Configura la instancia del jaxb
	    	JAXBContext jaxbContext = JAXBContext.newInstance(instancia);
	    	
	    	SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);	    
	    	// el objeto se valida contra el esquema antes de escribir; uno invalido lanza y no se escribe
	    	sf.newSchema(new File(pathSchema)).newValidator().validate(new JAXBSource(jaxbContext, jaxbDoc));
	    	
	    	Marshaller marshaller = jaxbContext.createMarshaller();
			// The output is encoded as ISO-8859-1, and the XML declaration that JAXB writes names
			// that encoding.
			marshaller.setProperty(Marshaller.JAXB_ENCODING,"ISO-8859-1");
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			
			try(FileOutputStream salida = new FileOutputStream(pathCopia)){
				marshaller.marshal(jaxbDoc, salida);
			}
		    	
		}catch(Throwable t){
			throw t;
		}		
	}
	
	/**
	 * This is the same as the other marshal, except that no schema file is read first and the
	 * object is not validated.
	 */
	public void marshal(String pathCopia) throws Exception {
		try{
			//Configura la instancia del jaxb
	    	JAXBContext jaxbContext = JAXBContext.newInstance(instancia);	    	
	    	
	    	Marshaller marshaller = jaxbContext.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_ENCODING,"ISO-8859-1");			
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			
			try(FileOutputStream salida = new FileOutputStream(pathCopia)){
				marshaller.marshal(jaxbDoc, salida);
			}
		    	
		}catch(Throwable t){
			throw t;
		}		
	}

	/**
	 * Both unMarshal variants print the stack trace and return null on any failure. Callers must
	 * test for null; catching the exception will not work.
	 */
	public Object unMarshal(StreamSource stream) throws Exception {
		try {
	    	JAXBContext jaxbContext = JAXBContext.newInstance(instancia);
			Unmarshaller u = jaxbContext.createUnmarshaller();
			
			return u.unmarshal(stream);			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   
	}
	public Object unMarshal(File file) throws Exception {
		try {
	    	JAXBContext jaxbContext = JAXBContext.newInstance(instancia);
			Unmarshaller u = jaxbContext.createUnmarshaller();
			
			return u.unmarshal(file);			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   
	}
	
	
}
