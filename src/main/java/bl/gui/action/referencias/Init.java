/*
 * Opens a modal, resizable "Búsqueda de Referencia" window, 1000 by 600 and centred on the primary
 * monitor, whose content is a Visualizador. Callers hand over the Referencias, OpTransporte,
 * Fechas, Participantes and Transbordos components through the static setters, then call main.
 * createContents passes them on when the window is built. The logo image and font are created in
 * createContents and released in close.
 */
package bl.gui.action.referencias;

import bl.gui.componentes.Fechas;
import bl.gui.componentes.OpTransporte;
import bl.gui.componentes.Participantes;
import bl.gui.componentes.Referencias;
import bl.gui.componentes.Transbordos;

import galrivel.action.CerrarAction;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class Init extends ApplicationWindow {

	private CerrarAction salirAction;

	/**
	 * main sets id only when the first argument is "1", which makes it 1; any other non-empty
	 * argument array is kept whole in sms and passed to Visualizador.
	 */
	private static int id = 0;
	private static String[] sms = null;
	
	private static Referencias ref;
	private static OpTransporte opt;
	
	private Image logo;
	private Font fuente;
	
	private static Participantes par;
	private static Transbordos tra;
	private static Fechas fec;

	public Init() {
		super(null);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.RESIZE | SWT.MIN | SWT.CLOSE);
		salirAction = new CerrarAction(this);
	}

	/**
	 * The static fields are shared by every instance and are read when the window contents are
	 * built, so the setters must run before this call.
	 */
	public static void main(String[] args) {
		if (args.length > 0) {
			if (args[0].equals("1")) id = Integer.parseInt(args[0]);
			else sms = args;
		}
		Init window = new Init();
		// Blocking open keeps main here until the window closes; the menu bar is added before
		// open, because JFace creates it when the shell is created.
		window.setBlockOnOpen(true);
		window.addMenuBar();
		window.open();
		// Only a run with no arguments disposes the current display, once the blocking open has
		// returned; with arguments, the display stays alive for the caller.
		if (args.length == 0) Display.getCurrent().dispose();

	}

	@Override
	public Control createContents(Composite parent) {
		// The image path is resolved against the working directory, so loading fails if the
		// program is started elsewhere.
		logo = new Image(getShell().getDisplay(),"src/img/logo_ventana_smdt_16px.gif");
		fuente = new Font(getShell().getDisplay(),"Tahoma", 7, SWT.BOLD);
		ventanaAp(parent);
		visualizador(parent);
		return parent;
	}

	private void ventanaAp(Composite parent) {
		// The size is set first, so the bounds read below already hold 1000 by 600.
		parent.getShell().setSize(1000,600);
		parent.getShell().setText("Búsqueda de Referencia");
		parent.getShell().setImage(logo);
		Rectangle d = parent.getShell().getDisplay().getPrimaryMonitor().getBounds();
		Rectangle f = parent.getShell().getBounds();
		// Centring example: a 1920 by 1080 monitor at 0,0 gives h = (1920 - 1000) / 2 = 460 and v
		// = (1080 - 600) / 2 = 240.
		int h = d.x + ((d.width - f.width) / 2);
		int v = d.y + ((d.height - f.height) / 2);
		parent.getShell().setLocation(h, v);
	}

	private void visualizador(Composite parent) {
		new Visualizador(parent,sms,opt,ref,logo,fuente, fec, tra, par);
	}

	@Override
	public boolean close() {
		// The window owns logo and fuente: they are released once it has closed.
		boolean cerrada = super.close();
		if (cerrada) {
			logo.dispose();
			fuente.dispose();
		}
		return cerrada;
	}

	public static void setRef(Referencias ref) {
		Init.ref = ref;
	}

	public static void setOpt(OpTransporte opt) {
		Init.opt = opt;
	}

	public static void setFec(Fechas fec) {
		Init.fec = fec;
	}

	public static void setPar(Participantes par) {
		Init.par = par;
	}

	public static void setTra(Transbordos tra) {
		Init.tra = tra;
	}
	
	
}
