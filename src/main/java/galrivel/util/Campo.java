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
 * Clase informacion del campo
 * contiene el primer campo label [getEtiqueta] y el segundo campo Text [getCaja]
 * 
 *
 */
public class Campo {
		 private Label etiqueta;
		 private Text caja;
		 
		 /**
		  * Constructor por defecto
		  * @param p_composite que se construye
		  */
		 public Campo(Composite p_composite){
			try{		
				etiqueta = new Label(p_composite, SWT.LEFT);
				final Font fuenteEtiqueta = new Font(p_composite.getDisplay() , "Tahoma", 8, SWT.NORMAL);
				etiqueta.setFont(fuenteEtiqueta);
	
				caja = new Text(p_composite, SWT.BORDER);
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
		/**
		 * The style st goes to the Text unchanged. This constructor always paints the widget
		 * background colour, so the box looks read-only whatever st says.
		 */
		public Campo(Composite p_composite,int st){
			try{
				etiqueta = new Label(p_composite, SWT.LEFT);
				final Font fuenteEtiqueta = new Font(p_composite.getDisplay() , "Tahoma", 8, SWT.NORMAL);
				etiqueta.setFont(fuenteEtiqueta);

				caja = new Text(p_composite, st);
				final Font fuenteCaja = new Font(p_composite.getDisplay() , "Tahoma", 8, SWT.NORMAL);
				caja.setFont(fuenteCaja);
				// las dos fuentes se liberan con la caja
				caja.addDisposeListener(new DisposeListener(){
					public void widgetDisposed(DisposeEvent e){
						fuenteEtiqueta.dispose();
						fuenteCaja.dispose();
					}
				});
				caja.setBackground(p_composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	/**
	 * The background is painted only when readOnly is true. This flag does not stop editing; use
	 * setEditable for that.
	 */
	public Campo(Composite p_composite,int st, boolean readOnly){
	    
		try{
			etiqueta = new Label(p_composite, SWT.LEFT);
			final Font fuenteEtiqueta = new Font(p_composite.getDisplay() , "Tahoma", 8, SWT.NORMAL);
			etiqueta.setFont(fuenteEtiqueta);

			caja = new Text(p_composite, st);
			final Font fuenteCaja = new Font(p_composite.getDisplay() , "Tahoma", 8, SWT.NORMAL);
			caja.setFont(fuenteCaja);
			// las dos fuentes se liberan con la caja
			caja.addDisposeListener(new DisposeListener(){
				public void widgetDisposed(DisposeEvent e){
					fuenteEtiqueta.dispose();
					fuenteCaja.dispose();
				}
			});
			if(readOnly)
		     caja.setBackground(p_composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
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
		 * Para las ubicaciones de los componentes
		 * @param x coordenada x 
		 * @param y coordenda y
		 * @param labelWidth indica el tamaño del label 
		 * @param cajaWidth indica el tamaño del la caja de texto
		 */	
		public void setPropiedades(int x, int y, int labelWidth, int cajaWidth){
			getEtiqueta().setSize(labelWidth,20);
			getEtiqueta().setLocation(x,y);
			
			// The box is always 21 px high and sits 3 px above the label. For example, x=10, y=40
			// and labelWidth=120 give bounds (130, 37, cajaWidth, 21).
			getCaja().setBounds(new Rectangle(x + labelWidth, y - 3 , cajaWidth , 21));
		}
	public void setEditable(boolean on){
		getCaja().setEditable(on);
	}
	/**
	 * The position is read from the label, not the box, so it matches the x and y given to
	 * setPropiedades.
	 */
	public int getX(){
		return this.getEtiqueta().getBounds().x;
	}
	public int getY(){
		return this.getEtiqueta().getBounds().y;
	}
	/**
	 * The label and the box are hidden or shown together, so a label is never left without its
	 * box.
	 */
	public void setVisible(boolean visible){
	    getEtiqueta().setVisible(visible);
	    getCaja().setVisible(visible);
	}
	
}
