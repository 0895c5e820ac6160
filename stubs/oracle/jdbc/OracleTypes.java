package oracle.jdbc;

/**
 * Reemplazo del driver JDBC de Oracle (la base de datos del servicio no esta disponible aqui).
 * Solo el tipo del parametro de salida que usa CreaTPBulto.
 */
public class OracleTypes {
	public static final int CURSOR = -10;
}
