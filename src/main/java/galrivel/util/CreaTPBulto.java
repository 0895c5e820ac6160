package galrivel.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.StringTokenizer;

import oracle.jdbc.OracleTypes;
import oracle.jdbc.driver.OracleDriver;

/**
 * Clase que tiene por objeto extraer los tipos de bultos desde SIDE y 
 * crear un archivo del tipo propertie.
 *
 */
public class CreaTPBulto {
	
	/**
	 * The whole extraction and the file write run inside the constructor; nothing is kept in the
	 * instance. A failed read, or a file that cannot be opened, throws; the file is then left as
	 * it was.
	 */
	public CreaTPBulto() throws Exception {
    	crearTPBultoProp(extraeTPBulto());
	}
	
	/**
	 * Abre un coneccion a SIDE
	 * @return connection
	 */
	private static Connection getConn(){
		// This returns null when driver registration or the connection fails. The caller then
		// fails on the null connection, and its catch throws that failure on.
		Connection conn = null;
						
		try{	
		   DriverManager.registerDriver(new OracleDriver());  
		   conn = DriverManager.getConnection("jdbc:oracle:thin:@db-side.example:1521:DBL2", "app_user", "CHANGE_ME");
		}catch(Exception e)
		{
			e.printStackTrace();	
		}
		return conn;
	}

	/**
	 *  Extrae desde SIDE   
	 */
	private StringTokenizer extraeTPBulto() throws Exception {
		Connection conn = null;
	    CallableStatement st = null;	    
	        
	    ResultSet resultados = null;	    
	    String listadoTpBulto = new String();
				
		       
	    	try {
				conn = getConn();
				// The stored function returns a REF CURSOR as its only OUT parameter, at index 1,
				// and it is read back below as a ResultSet.
				st = conn.prepareCall("{ call ? := DOCUMENTOS.DOCUMENTOS_CONSULTAS.FGet_TiposBulto }");
				st.registerOutParameter(1, OracleTypes.CURSOR);		

				st.execute();
		    
				resultados = (ResultSet) st.getObject(1);		    
				
				
				while(resultados.next()) {
					String tmp = new String();
					// Each row adds "tp_bulto#cod_bulto;". For example, columns A and 7 give
					// "A#7;". A null column appears as the text "null".
					tmp = tmp + resultados.getString("tp_bulto") + "#" + resultados.getString("cod_bulto") + ";";
					listadoTpBulto += tmp;
				}
			}  
	    	
	    	catch(Exception e){
	    		e.printStackTrace();  
	    		throw e;
	    	}finally 
			{
	    		try {
	                if(resultados != null) resultados.close();
			    }catch (Exception e) {
			        
			    }
				
				try {
				    if(st != null) st.close();
				}catch (Exception e) {
				    
				}
	    		
	    		try {
				    if(conn != null) conn.close();
				}catch (Exception e) {
				    
				}
	    	}
			
		// Splitting on ";" strips the terminators. When the function returns no rows, the
		// tokenizer has no tokens and the file is written empty.
		return new StringTokenizer(listadoTpBulto,";");		
	}
	
	/**
	 * Crea el archivo Properties
	 * @param strProp
	 */
	private void crearTPBultoProp(final StringTokenizer strProp) throws Exception {
        PrintWriter Escritor = null;
        BufferedWriter BEscritor = null;
        try {
        	// This path points into the project's src tree. The file is
        	// rewritten from scratch on every run, in ISO-8859-1 as Util reads it.
        	BEscritor = new BufferedWriter(new FileWriter(Util.getPATH() + "/src/maritimo/util/properties/tipo-bulto.properties", StandardCharsets.ISO_8859_1));
            Escritor = new PrintWriter(BEscritor);   
    		while(strProp.hasMoreTokens()){
    			// The ";" removed by the tokenizer is added back, so each line keeps the form
    			// "tp_bulto#cod_bulto;".
    			Escritor.println(strProp.nextToken() + ";");
            }   
            Escritor.close();

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
	}
	
	
	public static void main(String[] args) throws Exception {
		new CreaTPBulto();
	}

}
