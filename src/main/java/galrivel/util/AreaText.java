/*
 * Builds a labelled multi-line text area on a given composite: a left-aligned Label followed by a
 * wrapping, vertically scrolling, bordered Text, both in 8-point Tahoma. Callers set the caption
 * and content through the setters and place the pair with setPropiedades, while the getters expose
 * the widgets for anything else.
 */
package galrivel.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Clase para todas las areas
 * contiene el primer campo label [getEtiqueta] y el segundo campo Text [getCaja]
 *
 */
public class AreaText {
	 private Label etiqueta ;
	 private Text caja;
	 
	 public AreaText(Composite p_composite){
		try{
			etiqueta = new Label(p_composite, SWT.LEFT);
			final Font fuenteEtiqueta = new Font(p_composite.getDisplay() , "Tahoma", 8, SWT.NORMAL);
			etiqueta.setFont(fuenteEtiqueta);

			caja = new Text(p_composite,SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
			final Font fuenteCaja = new Font(p_composite.getDisplay() , "Tahoma", 8, SWT.NORMAL);
			caja.setFont(fuenteCaja);
			// las dos fuentes se liberan con la caja
			caja.addDisposeListener(new DisposeListener(){
				public void widgetDisposed(DisposeEvent e){
					fuenteEtiqueta.dispose();
					fuenteCaja.dispose();
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public Label getEtiqueta() {
		return etiqueta;
	}
	public void setEtiqueta(String p_label){
		getEtiqueta().setText(p_label);
	}
	public Text getCaja() {
		return caja;
	}
	 public void setText(String p_text){
		 getCaja().setText(p_text);
	 }
	 public String getText(){
		 return getCaja().getText();
	 }
	
	/**
	 * The label gets a fixed height of 20 at (x, y), and the text area starts right after it,
	 * raised 3 pixels; for example x=10, y=50 and labelWidth=80 put the box at (90, 47) with the
	 * given width and height.
	 */
	public void setPropiedades(int x, int y, int labelWidth, int cajaWidth, int cajaHeight){
		getEtiqueta().setSize(labelWidth,20);
		getEtiqueta().setLocation(x,y);
		
		getCaja().setBounds(new Rectangle(x + labelWidth, y-3 , cajaWidth , cajaHeight));
	}
	
	public void setEditable(boolean on){
		getCaja().setEditable(on);
	}
}
