package galrivel.gui.mantencion;

import galrivel.operadores.schema.Documento;
import galrivel.operadores.schema.DocumentoType.OperadoresType.OperadorType;
import galrivel.operadores.schema.ObjectFactory;
import galrivel.util.Campo;
import galrivel.util.Lista;
import galrivel.util.Operador;
import galrivel.util.Util;

import java.io.FileOutputStream;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Mantención de Operadores (menú Mantener): agrega, modifica y elimina los operadores de las
 * listas locales (alm, rep, emi-bl, agn y op-term .xml en src/maritimo/util/properties), las que
 * leen los buscadores de Almacenista, Representante, Emisor BL, Agencia y Op. Terminal.
 * Cada cambio se guarda de inmediato en el archivo de la lista.
 */
public class MantOpAction extends Action {
	ApplicationWindow window;
	private Composite parent;
	/** Archivos de las listas y su nombre en la ventana, en el mismo orden */
	private static final String[] ARCHIVOS = { "alm", "rep", "emi-bl", "agn", "op-term" };
	private static final String[] LISTAS = { "Almacenista", "Representante", "Emisor BL", "Agencia", "Operador Terminal" };
	
	private Shell shell;
	private Lista lista;
	/** Combo con los nombres de la lista elegida, en el orden del archivo */
	private Operador op;
	/** La lista elegida tal como esta en su archivo; null si el archivo no existe */
	private Documento documento;
	private Campo nombre;
	private Campo valorId;
	private Campo direccion;
	private Campo ciudad;
	private Campo codAlmacen;
	
	public MantOpAction(ApplicationWindow window) {
		this.window = window;
		setText("Operadores");
	}
	
	public void setParent(Composite parent){
		this.parent = parent;
	}
	
	/**
	 * Abre la ventana modal de mantención, con la primera lista (Almacenista) elegida.
	 */
	public void run() {
		shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(400, 300);
		Util.centraVentana(shell);
		shell.setText("Mantención de Operadores");
		shell.setImage(new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif"));
		
		lista = new Lista(shell, LISTAS);
		lista.setPropiedades(10, 20, 80, 290);
		lista.setEtiqueta("Lista");
		lista.getLista().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				cargar(0);
			}
		});
		
		nombre = campo("Nombre", 85, 290);
		valorId = campo("Valor Id", 110, 100);
		direccion = campo("Dirección", 135, 290);
		ciudad = campo("Ciudad", 160, 150);
		codAlmacen = campo("Cód. Almacén", 185, 60);
		
		Font fuente = new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL);
		Button button = new Button(shell, SWT.NONE);
		button.setBounds(20, 220, 80, 25);
		button.setText("Agregar");
		button.setFont(fuente);
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				agregar();
			}
		});
		
		button = new Button(shell, SWT.NONE);
		button.setBounds(110, 220, 80, 25);
		button.setText("Modificar");
		button.setFont(fuente);
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				modificar();
			}
		});
		
		button = new Button(shell, SWT.NONE);
		button.setBounds(200, 220, 80, 25);
		button.setText("Eliminar");
		button.setFont(fuente);
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				eliminar();
			}
		});
		
		button = new Button(shell, SWT.NONE);
		button.setBounds(290, 220, 80, 25);
		button.setText("Cerrar");
		button.setFont(fuente);
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				shell.close();
			}
		});
		
		cargar(0);
		shell.open();
	}
	
	private Campo campo(String etiqueta, int y, int ancho) {
		Campo c = new Campo(shell);
		c.setPropiedades(10, y, 80, ancho);
		c.setEtiqueta(etiqueta);
		c.getCaja().setTextLimit(255);
		return c;
	}
	
	/** Archivo (sin .xml) de la lista elegida */
	private String getArchivo() {
		return ARCHIVOS[lista.getLista().getSelectionIndex()];
	}
	
	/**
	 * Lee la lista elegida (el combo de nombres de Operador y el documento que se modifica) y
	 * muestra el operador de esa posición.
	 */
	private void cargar(int indice) {
		if(op != null){
			op.getOperadores().getEtiqueta().dispose();
			op.getLista().dispose();
		}
		op = new Operador(shell, getArchivo(), "");
		op.getOperadores().setPropiedades(10, 50, 80, 290);
		op.getOperadores().setEtiqueta("Operador");
		op.getLista().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				mostrar();
			}
		});
		op.getOperadores().setSeleccion(indice);
		documento = (Documento) Operador.getOperadorJAXBObj(getArchivo() + ".xml");
		// Solo los Almacenistas tienen código de almacén (el buscador de los demás no lo lee)
		codAlmacen.setEditable(getArchivo().equals("alm"));
		mostrar();
	}
	
	/** Los operadores del documento; null si no hay documento o no tiene Operadores */
	private List getOperadores() {
		return documento == null || documento.getOperadores() == null ? null : documento.getOperadores().getOperador();
	}
	
	/**
	 * El operador elegido en el combo, que lista los nombres en el orden del archivo;
	 * null si no hay ("Sin datos..." cuando el archivo no existe).
	 */
	private OperadorType getSeleccionado() {
		List l = getOperadores();
		int i = op.getLista().getSelectionIndex();
		return l == null || i < 0 || i >= l.size() ? null : (OperadorType) l.get(i);
	}
	
	private void mostrar() {
		OperadorType o = getSeleccionado();
		nombre.setText(o == null || o.getNombre() == null ? "" : o.getNombre());
		valorId.setText(o == null || o.getValorId() == null ? "" : o.getValorId());
		direccion.setText(o == null || o.getDireccion() == null ? "" : o.getDireccion());
		ciudad.setText(o == null || o.getCiudad() == null ? "" : o.getCiudad());
		codAlmacen.setText(o == null || o.getCodigoAlmacen() == null ? "" : o.getCodigoAlmacen());
	}
	
	/**
	 * Nombre obligatorio y sin repetir en la lista (los buscadores toman los datos del primer
	 * operador con el nombre elegido); Valor Id debe ser un RUT válido y queda formateado.
	 * @param actual el operador que se modifica, null al agregar
	 */
	private boolean valida(OperadorType actual) {
		if(nombre.getText().trim().equals("")){
			mensaje(SWT.ICON_WARNING | SWT.YES, "Debe ingresar el Nombre del Operador");
			return false;
		}
		List l = getOperadores();
		for(int i = 0; l != null && i < l.size(); i++){
			if(l.get(i) != actual && nombre.getText().trim().equals(((OperadorType) l.get(i)).getNombre())){
				mensaje(SWT.ICON_WARNING | SWT.YES, "Ya existe un Operador con ese Nombre");
				return false;
			}
		}
		valorId.setText(Util.formateaRut(valorId.getText().trim()));
		if(!Util.isRutValido(valorId.getText())){
			mensaje(SWT.ICON_WARNING | SWT.YES, "El Valor Id debe ser un RUT válido");
			return false;
		}
		return true;
	}
	
	/** Copia los campos al operador; un campo vacío queda sin valor */
	private void asignar(OperadorType o) {
		o.setNombre(nombre.getText().trim());
		o.setValorId(valorId.getText());
		o.setDireccion(direccion.getText().trim().equals("") ? null : direccion.getText().trim());
		o.setCiudad(ciudad.getText().trim().equals("") ? null : ciudad.getText().trim());
		o.setCodigoAlmacen(codAlmacen.getText().trim().equals("") ? null : codAlmacen.getText().trim());
	}
	
	private void agregar() {
		if(!valida(null))
			return;
		ObjectFactory fac = new ObjectFactory();
		try{
			// Una lista sin archivo se crea como la escribe Operador.main
			if(documento == null){
				documento = fac.createDocumento();
				documento.setTipo("OPERADORES");
				documento.setVersion("1.0");
			}
			if(documento.getOperadores() == null)
				documento.setOperadores(fac.createDocumentoTypeOperadoresType());
			OperadorType o = fac.createDocumentoTypeOperadoresTypeOperadorType();
			asignar(o);
			getOperadores().add(o);
			guardar(getOperadores().size() - 1);
		}catch(Exception e){
			e.printStackTrace();
			mensaje(SWT.ICON_ERROR | SWT.YES, "Error al guardar Operadores");
		}
	}
	
	private void modificar() {
		OperadorType o = getSeleccionado();
		if(o == null){
			mensaje(SWT.ICON_WARNING | SWT.YES, "Debe seleccionar un Operador");
		}else if(valida(o) && mensaje(SWT.ICON_QUESTION | SWT.YES | SWT.NO, "¿Está seguro de Modificar el Operador?") == SWT.YES){
			asignar(o);
			guardar(op.getLista().getSelectionIndex());
		}
	}
	
	private void eliminar() {
		OperadorType o = getSeleccionado();
		if(o == null){
			mensaje(SWT.ICON_WARNING | SWT.YES, "Debe seleccionar un Operador");
		}else if(mensaje(SWT.ICON_QUESTION | SWT.YES | SWT.NO, "¿Está seguro de Eliminar el Operador [ " + o.getNombre() + " ]?") == SWT.YES){
			getOperadores().remove(o);
			guardar(0);
		}
	}
	
	/**
	 * Escribe el documento en el archivo de la lista, como Operador.main (validado, ISO-8859-1),
	 * y vuelve a leer la lista, mostrando el operador de esa posición. Si no se pudo escribir, la
	 * lista vuelve a ser la del archivo.
	 */
	private void guardar(int indice) {
		try{
			JAXBContext context = JAXBContext.newInstance("galrivel.operadores.schema");
			// Se valida antes de escribir: un documento inválido no reemplaza el archivo
			if(context.createValidator().validateRoot(documento)){
				Marshaller marshaller = context.createMarshaller();
				marshaller.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
				marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
				FileOutputStream archivo = new FileOutputStream(Util.getPATH() + "/src/maritimo/util/properties/" + getArchivo() + ".xml");
				marshaller.marshal(documento, archivo);
				archivo.close();
			}else
				mensaje(SWT.ICON_ERROR | SWT.YES, "Error al guardar Operadores. Documento inválido");
		}catch(Exception e){
			e.printStackTrace();
			mensaje(SWT.ICON_ERROR | SWT.YES, "Error al guardar Operadores");
		}
		cargar(indice);
	}
	
	private int mensaje(int estilo, String texto) {
		MessageBox box = new MessageBox(shell, estilo);
		box.setText("Operadores");
		box.setMessage(texto);
		return box.open();
	}
}
