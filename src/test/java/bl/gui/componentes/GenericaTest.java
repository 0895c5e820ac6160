package bl.gui.componentes;

import static org.junit.Assert.*;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** La plantilla de componente del BL: su grupo, sobre una ventana */
public class GenericaTest {

	/** setPropiedades ubica el grupo que arma el constructor */
	@Test
	public void setPropiedadesUbicaElGrupo() {
		Shell s = new Shell(Display.getDefault());
		try {
			new Generica(s, null, 1, null, null, null).setPropiedades(10, 20, 300, 100);
			assertEquals(new Rectangle(10, 20, 300, 100), ((Group) s.getChildren()[0]).getBounds());
		} finally {
			s.dispose();
		}
	}
}
