/*
 * Pairs a Label with a read-only drop-down Combo on a composite, both in 8-point Tahoma, filled
 * from the given item array with the first item preselected. setPropiedades places the pair side
 * by side, and getText returns the selected item's text.
 */
package galrivel.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Clase que crea los objectos list [getLista] 
 * y label [getEtiqueta]
 *
 */
public class Lista {
	 private Label etiqueta ;
	 private Combo lista;
	 
	 /**
	  * Constructor por defecto
	  * @param p_composite
	  * @param p_itens del combo box
	  */
	 public Lista(Composite p_composite,String[] p_itens){
		try{
			etiqueta = new Label(p_composite, SWT.LEFT);
			final Font fuenteEtiqueta = new Font(p_composite.getDisplay() , "Tahoma", 8, SWT.NORMAL);
			etiqueta.setFont(fuenteEtiqueta);

			lista = new Combo(p_composite, SWT.READ_ONLY | SWT.DROP_DOWN);
			lista.setItems(p_itens);
			// SWT ignores out-of-range indices, so an empty array leaves nothing selected; a null
			// array makes setItems throw, and the catch below only prints it, leaving the combo
			// without items, font or dispose listener.
			lista.select(0);
			final Font fuenteLista = new Font(p_composite.getDisplay() , "Tahoma", 8, SWT.NORMAL);
			lista.setFont(fuenteLista);
			// las dos fuentes se liberan con el combo
			lista.addDisposeListener(new DisposeListener(){
				public void widgetDisposed(DisposeEvent e){
					fuenteEtiqueta.dispose();
					fuenteLista.dispose();
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public Label getEtiqueta() {
		return etiqueta;
	}
	
	public Combo getLista() {
		return lista;
	}
	
	public void setPropiedades(int x, int y, int labelWidth, int listaWidth){
		getEtiqueta().setSize(labelWidth,20);
		getEtiqueta().setLocation(x,y);
		
		// The combo sits right after the label, 3 pixels higher and 20 tall; with x=10, y=40,
		// labelWidth=0 and listaWidth=375 it covers (10, 37) to (385, 57).
		getLista().setBounds(new Rectangle(x + labelWidth , y-3 , listaWidth , 20));
	}
		 
	public void setSeleccion(int seleccion){
	  getLista().select(seleccion);
	}

	public void setEditable(boolean on){ getLista().setEnabled(on); }
	
	public void setEtiqueta(String p_label){ getEtiqueta().setText(p_label);}
	
	public String getText(){
	   return getLista().getText();
	}
	public int getX(){
	    return this.getEtiqueta().getBounds().x;  
	}
	public int getY(){
	    return this.getEtiqueta().getBounds().y;  
	}
}
