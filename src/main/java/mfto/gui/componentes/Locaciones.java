package mfto.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.util.Enumeration;
import java.util.Properties;

import galrivel.util.Campo;
import galrivel.util.Util;

import mfto.schema.Documento;
import mfto.schema.DocumentoType;
import mfto.schema.ObjectFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Puerto del MFTO: el de Desembarque (PD) en un manifiesto de Ingreso (I), el de Embarque (PE) en
 * uno de Salida (S). Código + "Buscar" (País -> Puerto, la búsqueda de bl.gui.componentes.Locaciones)
 * + descripción; se escribe como Locaciones/locacion nombre="PD"|"PE".
 * OpTransporte cambia la vista [vistaPD, vistaPE] al elegir el Tipo Manifiesto.
 */
public class Locaciones extends bl.gui.componentes.Locaciones {
	private Composite parent;
	private Documento documento;
	private int id;
	private documentWrapper docW;
	private Font fuente;
	// "PD" o "PE", según la vista
	private String nombre = "PD";

	public Locaciones(Composite parent, Documento documento, int id, documentWrapper docW, Image logo, Font fuente) {
		super();
		this.parent = parent;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
		this.logo = logo;
		this.fuente = fuente;
		init();
	}

	private void init() {
		comp = new Group(parent, SWT.NONE);
		comp.setText("Locaciones");
		comp.setFont(fuente);

		codigo = new Campo(comp);
		codigo.setPropiedades(10, 20, 95, 60);
		// Código ONU: sus dos primeras letras son el país
		codigo.getCaja().setTextLimit(5);

		Button bBuscar = new Button(comp, SWT.NONE);
		bBuscar.setSize(40, 20);
		bBuscar.setLocation(170, 17);
		bBuscar.setText("Buscar");
		bBuscar.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		bBuscar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (codigo.getText().trim().length() > 1)
					getPais(locacion.util.Util.getSelected(codigo.getText().substring(0, 2), "paises.properties", "-"));
				else
					getPais(0);
			}
		});

		descripcion = new Campo(comp);
		descripcion.setPropiedades(10, 45, 95, 280);
		descripcion.setEtiqueta("Descripción");
		descripcion.getCaja().setTextLimit(255);

		// Lista.setSeleccion no avisa a OpTransporte: la vista inicial sale del documento (id 2, 4,
		// 5 y 7) o del primer Tipo Manifiesto de la lista
		String tipo = Util.getListado("tipo-mfto.properties")[0];
		if ((id == 2 || id == 4 || id == 5 || id == 7) && docW.existAttribute("tipo-manifiesto"))
			tipo = docW.getAttribute("tipo-manifiesto");
		if (tipo.equals("S"))
			vistaPE();
		else
			vistaPD();

		if (id == 2 || id == 4 || id == 5 || id == 7) load();
	}

	/**
	 * Manifiesto de Ingreso: se pide el Puerto de Desembarque
	 */
	public void vistaPD() {
		nombre = "PD";
		codigo.setEtiqueta("Pto. Desembarque");
	}

	/**
	 * Manifiesto de Salida: se pide el Puerto de Embarque
	 */
	public void vistaPE() {
		nombre = "PE";
		codigo.setEtiqueta("Pto. Embarque");
	}

	/**
	 * Carga la locación de la vista (PD o PE) desde el documento
	 */
	private void load() {
		try {
			if (docW.existContainer("Locaciones")) {
				Enumeration em = docW.getContainer("Locaciones").getItems();
				while (em.hasMoreElements()) {
					Properties atr = ((ContainerItem) em.nextElement()).getAttributes();
					if (nombre.equals(atr.get("nombre"))) {
						codigo.setText(atr.getProperty("codigo", ""));
						descripcion.setText(atr.getProperty("descripcion", ""));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 1 listo; 0 sin puerto o error (ya avisado), sin tocar el documento
	 */
	public int create() {
		try {
			if (codigo.getText().trim().equals("")) {
				MessageBox dialog = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
				dialog.setText("Locaciones");
				dialog.setMessage("Debe ingresar el " + (nombre.equals("PD") ? "Puerto de Desembarque" : "Puerto de Embarque"));
				dialog.open();
				return 0;
			}
			ObjectFactory objectFactory = new ObjectFactory();
			DocumentoType.LocacionesType loc = objectFactory.createDocumentoTypeLocacionesType();
			DocumentoType.LocacionesType.LocacionType puerto = objectFactory.createDocumentoTypeLocacionesTypeLocacionType();
			puerto.setNombre(nombre);
			puerto.setCodigo(codigo.getText().trim().toUpperCase());
			puerto.setDescripcion(descripcion.getText().trim());
			loc.getLocacion().add(puerto);
			documento.setLocaciones(loc);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox dialog = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			dialog.setText("Locaciones");
			dialog.setMessage("Error en el ingreso de datos");
			dialog.open();
			return 0;
		}
	}
}
