package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import sms.soap.Start;

/**
 * Reemplazo del driver JDBC de Oracle: la base de datos del servicio no esta disponible aqui.
 * Sin red: responde la unica llamada que hace CreaTPBulto (la funcion que devuelve el cursor de
 * tipos de bulto, columnas tp_bulto y cod_bulto) con los tipos de bulto del reemplazo del
 * servicio (sms.soap.Start.getTiposBulto). Cualquier otra llamada falla con SQLException.
 */
public class OracleDriver implements Driver {

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:oracle:");
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if(!acceptsURL(url))
			return null;
		return (Connection)proxy(Connection.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) throws Throwable {
				if(m.getName().equals("prepareCall") && ((String)a[0]).contains("FGet_TiposBulto"))
					return llamada();
				if(m.getName().equals("close"))
					return null;
				throw new SQLException("No soportado: " + m.getName());
			}
		});
	}

	/** La llamada a la funcion: su parametro 1 de salida es el cursor con los tipos de bulto */
	private static CallableStatement llamada() {
		return (CallableStatement)proxy(CallableStatement.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) throws Throwable {
				String n = m.getName();
				if(n.equals("registerOutParameter") || n.equals("close"))
					return null;
				if(n.equals("execute"))
					return Boolean.TRUE;
				if(n.equals("getObject") && ((Integer)a[0]).intValue() == 1)
					return cursor(new Start().getTiposBulto());
				throw new SQLException("No soportado: " + n);
			}
		});
	}

	/** Recorre las filas (desde el elemento 1) de la respuesta del servicio */
	private static ResultSet cursor(final Vector filas) throws SQLException {
		if(filas.isEmpty() || "error".equals(filas.get(0)))
			throw new SQLException("Error en la consulta de tipos de bulto");
		return (ResultSet)proxy(ResultSet.class, new InvocationHandler() {
			int fila = 0;
			public Object invoke(Object p, Method m, Object[] a) throws Throwable {
				String n = m.getName();
				if(n.equals("next"))
					return Boolean.valueOf(++fila < filas.size());
				if(n.equals("getString"))
					return ((Hashtable)filas.get(fila)).get(((String)a[0]).toLowerCase());
				if(n.equals("close"))
					return null;
				throw new SQLException("No soportado: " + n);
			}
		});
	}

	private static Object proxy(Class tipo, InvocationHandler h) {
		return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class[]{ tipo }, h);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() { return 1; }

	public int getMinorVersion() { return 0; }

	public boolean jdbcCompliant() { return false; }

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
