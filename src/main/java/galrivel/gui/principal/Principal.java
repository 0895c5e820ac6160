/*
 * Builds the main window and chooses which manifest (mode "mfto") or BL (mode "bl") screen fills
 * it, based on static state set before and during main. main parses the command-line arguments
 * into static fields, builds the window, adds the menu bar and opens it, blocking until it closes.
 * createContents gives the parent composite and argument array to the actions, sets the title,
 * size and icon in ventanaAp, then builds either an editing form or a processed-documents list.
 * setModo and setOffLine must be called before main, because main, the menu and the title all read
 * them.
 */
package galrivel.gui.principal;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bl.gui.action.BLCrearAction;
import bl.gui.action.BLTramitadosAction;

import java.io.File;

import galrivel.action.AbrirAction;
import galrivel.action.CerrarAction;
import galrivel.action.SalirAction;
import galrivel.action.UpdateBultosAction;
import galrivel.action.UpdateComunasAction;
import galrivel.action.UpdateLocacionesAction;
import galrivel.action.UpdateOperadoresBLAction;
import galrivel.action.UpdateOperadoresMFTOAction;
import galrivel.action.UpdatePaisesAction;
import galrivel.action.UpdateSitiosAction;
import galrivel.action.VersionAction;
import galrivel.gui.mantencion.MantOpAction;
import galrivel.util.Util;

import mfto.gui.action.MACrearAction;
import mfto.gui.action.MATramitadosAction;
import mfto.schema.Documento;
import mfto.schema.ObjectFactory;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Apart from the action objects and config, every field is static, so all windows opened in the
 * same JVM share one id, mode and argument set, and a later main call overwrites them.
 */
public class Principal extends ApplicationWindow 
{
	private BLCrearAction crearBLAction;
	private MACrearAction crearMFTOAction;
	private AbrirAction abrirAction;
	private SalirAction salirAction;
	private CerrarAction cerrarAction;
	private BLTramitadosAction tramitadosBLAction;
	private MATramitadosAction tramitadosMFTOAction;
	private UpdatePaisesAction updPaiAction;
	private UpdateLocacionesAction updLocAction;
	private UpdateSitiosAction updSitAction;
	private VersionAction versionAction;
	private UpdateOperadoresMFTOAction updateMFTOAction;
	private UpdateOperadoresBLAction updateBLAction;
	private MantOpAction mantOpAction;
	private UpdateBultosAction updBultosAction;
	private UpdateComunasAction updComunasAction;
	/**
	 * Stays 0 when no first argument is a digit from 1 to 7. Ids 3 and 6 open processed-document
	 * lists; ids 2, 4, 5 and 7 load a document from the second argument.
	 */
	private static int id = 0;
	private static String file;
	/**
	 * Set only when the first argument is not a digit from 1 to 7, so numeric launches pass null
	 * (or an earlier array) to the actions and forms.
	 */
	private static String[] sms = null;
	private static String modo;
	private static String nroRef = "";
	private static String nroAceptacion = "";
	private static String nroRefOrig = "";
	private static String fcAceptacion = "";
	/**
	 * Each main call adds one and each confirmed close removes one; close uses the count to pick
	 * its prompt.
	 */
	private static int ventanas = 0;
	/**
	 * When true, the next close of any window skips confirmation and resets the flag.
	 */
	private static boolean tramitados = false;
	private documentWrapper config;
	private static String estadoDoc = "";
	private static boolean offLine;
	private static String nroEnc;
	
	public Principal()
	{
		// With no parent shell this is a top-level window, made application-modal by the style set
		// below.
		super( null );
		setShellStyle( SWT.CLOSE | SWT.MIN | SWT.RESIZE | SWT.APPLICATION_MODAL );
		crearBLAction = new BLCrearAction(this);
		crearMFTOAction = new MACrearAction(this);
		abrirAction = new AbrirAction(this);
		salirAction = new SalirAction(this);
		cerrarAction = new CerrarAction(this);
		tramitadosBLAction = new BLTramitadosAction(this);
		tramitadosMFTOAction = new MATramitadosAction( this );
		updPaiAction = new UpdatePaisesAction( this );
		updLocAction = new UpdateLocacionesAction( this );
		updSitAction = new UpdateSitiosAction( this );
		versionAction = new VersionAction( this );
		updateMFTOAction = new UpdateOperadoresMFTOAction( this );
		updateBLAction = new UpdateOperadoresBLAction(this);
		mantOpAction = new MantOpAction( this );
		updBultosAction = new UpdateBultosAction( this );
		updComunasAction = new UpdateComunasAction( this );
	}

	/**
	 * The parameter hides the static sms field, which is assigned only in the else branch. Because
	 * id is static, a call whose first argument is not a digit 1 to 7 keeps the id from an earlier
	 * call.
	 */
	public static void main(String[] sms) 
	{
		ventanas++;
		if( sms.length > 0 )
		{
			// Only the exact strings "1" to "7" are accepted. For example, "8" or "01" leaves id
			// unchanged and stores the whole array as sms.
			if( "1".equals( sms[0] ) || "2".equals( sms[0] ) || "3".equals( sms[0] ) || "4".equals( sms[0] ) ||
					"5".equals( sms[0] ) || "6".equals( sms[0] ) || "7".equals( sms[0] ) )
			{
				id = Integer.parseInt( sms[0] );
			}
			else
			{
				Principal.sms = sms;
			}
		}
		if( id == 2 || id == 4 || id == 5 || id == 7 )
		{
			file = sms[1];
			// modo must already be set through setModo; if it is null, equals throws a
			// NullPointerException. In mode "mfto", ids 4 and 5 need at least five arguments and
			// id 7 needs three.
			if( modo.equals( "mfto" ) )
			{
				if( id == 4 || id == 5 )
				{
					nroAceptacion = sms[2];
					nroRefOrig = sms[3];
					fcAceptacion = sms[4];
				}
				else if( id == 7 )
				{
					nroRefOrig = sms[2];
				}
			}
			else if( modo.equals( "bl" ) )
			{
				if( id == 4 || id == 5 )
				{
					fcAceptacion = sms[2];
				}
			}
			// The document state is read only for id 7 launched with exactly four arguments;
			// otherwise it keeps its current value.
			if( id == 7 && sms.length == 4 )
			{
				estadoDoc = sms[3];
			}
		}
		else if( id == 6 )
		{
			// Id 6 reads indexes 1 and 3, so it needs at least four arguments.
			nroRef = sms[1];
			nroEnc = sms[3];
		}
		Principal principal = new Principal();
		// Blocking makes open return only after the window closes, so the disposal below runs
		// after the user leaves.
		principal.setBlockOnOpen( true );
		principal.addMenuBar();
		principal.open();
		// Only a launch with no arguments disposes the current display.
		if( sms.length == 0 )
		{
			Display.getCurrent().dispose();
		}
	}
	
	/**
	 * Must run before main, since main and createContents call equals on this value.
	 */
	public static void setModo( String modo ){ Principal.modo = modo; }

	/**
	 * Actions get the parent and arguments before any form is built. ventanaAp runs before the
	 * form so the title and size are set first. The parent itself is returned as the contents
	 * control.
	 */
	public Control createContents(Composite parent) 
	{
		abrirAction.setParent( parent );
		tramitadosBLAction.setParent( parent );
		tramitadosMFTOAction.setParent( parent );
		updPaiAction.setParent(parent);
		updPaiAction.setSms(sms);
		updLocAction.setParent(parent);
		updLocAction.setSms(sms);
		updComunasAction.setParent( parent );
		updComunasAction.setSms( sms );
		updSitAction.setParent(parent);
		updSitAction.setSms(sms);
		versionAction.setParent(parent);
		ventanaAp( parent );
		updateMFTOAction.setSms(sms);
		updateBLAction.setSms(sms);
		mantOpAction.setParent( parent );
		updBultosAction.setParent(parent);
		updBultosAction.setSms(sms);
		if( modo.equals("mfto") )
		{
			mfForm(parent, id);
		}
		else if( modo.equals("bl") )
		{
			blForm(parent, id);
		}
		return parent;
	}
		
	/**
	 * Title suffix: id 4 gives "(Modificación)", id 5 gives "(Aclaración)", and any other id gives
	 * an empty string.
	 */
	private String getTpAccion()
	{
		switch( id )
		{
			case 4:
				return "(Modificación)";
			case 5:
				return "(Aclaración)";
			default:
				return "";
		}
	}
	
	/**
	 * If the configuration file fails to load, the error is printed and config stays null.
	 */
	private void ventanaAp(Composite parent)
	{
		try 
		{
			config = new documentWrapper( new File( Util.getPATH() + "/conf/privados.xml" ) );
		} 
		catch( Exception e )
		{
			System.err.println( "Error leyendo archivo configuracion" );
			e.printStackTrace();
		}
		// Without a readable configuration the title shows no user.
		String login = config != null ? config.getAttribute( "login" ) : "";
		// If modo is neither "mfto" nor "bl", the title part stays empty.
		String apertura = new String();
		if( modo.equals("mfto") )
		{
			switch( id )
			{
				case 3:
					apertura = "MFTOs Tramitados";
					break;
				case 6:
					apertura = "MFTO Tramitado";
					break;
				default:
					apertura = "MFTO";					
			}				
		}
		else if( modo.equals("bl") )
		{
			switch( id )
			{
				case 3:
					apertura = "BLs Tramitados";
					break;
				case 6:
					apertura = "BL Tramitado";
					break;
				default:
					apertura = "BL";
			}
		}
		// The fixed size is set before the centering below reads the shell bounds.
		parent.getShell().setSize(852, 910);
		// When off line, the title gains "(fuera de línea)" after the version.
		if( !offLine )
		{
			parent.getShell().setText("SIDEMAR " + VersionAction.getTpVersion() + "- [usuario: " + login + "] - " + 
				apertura + " " + getTpAccion());
		}
		else
		{
			parent.getShell().setText("SIDEMAR " + VersionAction.getTpVersion() + "(fuera de línea) - [usuario: " + login + "] - " + 
					apertura + " " + getTpAccion());
		}
		// SWT resolves this file name relative to the working directory, not the classpath. The
		// image is released with the window.
		final Image icono = new Image( parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif" );
		parent.getShell().setImage( icono );
		parent.getShell().addListener( SWT.Dispose, new Listener()
		{
			public void handleEvent( Event e )
			{
				icono.dispose();
			}
		} );
		Rectangle monitor = parent.getShell().getDisplay().getPrimaryMonitor().getBounds();
		Rectangle shellsize = parent.getShell().getBounds();
		int locationX, locationY;
		// This centers the shell on the primary monitor. For example, a 1920×1080 monitor at 0,0
		// gives x = (1920−852)/2 = 534 and y = (1080−910)/2 = 85.
		locationX = monitor.x + ((monitor.width - shellsize.width) / 2);
		locationY = monitor.y + ((monitor.height - shellsize.height) / 2);
		parent.getShell().setLocation(locationX, locationY);
	}
	
	/**
	 * The id comes from the static field through createContents.
	 */
	private void mfForm(Composite parent, int id)
	{
		Documento doc = null;
		documentWrapper dw = null;
		try 
		{
			doc = new ObjectFactory().createDocumento();
			if( id == 2 || id == 4 || id == 5 || id == 7 )
			{
				if( file != null )
				{
					// Id 2 reads the document from a File. Ids 4, 5 and 7 pass the string to the
					// String constructor instead.
					if( id == 2 )
					{
						dw = new documentWrapper( new File( file ) );
					}
					else
					{
						dw = new documentWrapper( file );
						// The reference number and acceptance date are applied only when non-blank
						// and only for ids 4 and 5. The original reference is applied for any of
						// ids 4, 5 and 7.
						if( !nroAceptacion.trim().equals("") )
						{
							if( id != 7 )
							{
								dw.setAttribute( "numero-referencia", nroAceptacion );
							}
						}
						if( !fcAceptacion.trim().equals("") )
						{
							if( id != 7 )
							{
								// The acceptance date goes on the new Documento, not on the
								// wrapper.
								doc.setFechaAceptacionMfto( fcAceptacion );
							}
						}
						if( !nroRefOrig.trim().equals("") )
						{
							dw.setAttribute( "numero-referencia-original", nroRefOrig );
						}
					}
				}
			}
			if( id == 3 || id == 6 )
			{
				new MFTramitados( parent, sms, id, nroRef );
			}
			else
			{
				new MFForm( parent, doc, id, sms, dw, offLine );
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			MessageBox msg = new MessageBox( parent.getShell(), SWT.ICON_ERROR | SWT.YES );
			msg.setText( "SIDEMAR" );
			msg.setMessage( "Documento Inválido. Revise la estructura del Manifiesto" );
			msg.open();
			new MFForm( parent, doc, 0, sms, dw, offLine );
		}
	}
	
	/**
	 * Mirrors mfForm for BL documents. Only the date is applied, as the BL reception date.
	 */
	private void blForm( Composite parent, int id )
	{
		bl.schema.Documento doc = null;
		documentWrapper dw = null;
		try
		{
			doc = new bl.schema.ObjectFactory().createDocumento();
			if( id == 2 || id == 4 || id == 5 || id == 7 )
			{
				if( file != null )
				{
					if( id == 2 )
					{
						dw = new documentWrapper( new File( file ) );
					}
					else
					{
						dw = new documentWrapper( file );
						if( !fcAceptacion.trim().equals("") )
						{
							if( id != 7 )
							{
								doc.setFechaRecepcionBl( fcAceptacion );
							}
						}
					}
				}
			}
			if( id == 3 || id == 6 )
			{
				// The list also receives the number read from index 3 of the arguments.
				new BLTramitados( parent, sms, id, nroRef, nroEnc );
			}
			else
			{
				new BLForm( parent, doc, id, sms, dw, estadoDoc, offLine );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			MessageBox msg = new MessageBox( parent.getShell(), SWT.ICON_ERROR | SWT.YES );
			msg.setText( "SIDEMAR" );
			msg.setMessage( "Documento Inválido. Revise la estructura del BL" );
			msg.open();
			// The fallback form gets an empty document state.
			new BLForm( parent, doc, 0, sms, dw, "", offLine );
		}
	}
	
	/**
	 * addMenuBar in main calls this before open, so id, modo and offLine must already be set. Ids
	 * 0 and 3 get a full menu when on line and a reduced menu when off line; every other id gets
	 * only a close entry.
	 */
	protected MenuManager createMenuManager()
	{
		MenuManager mbar = new MenuManager();
		if( ( id == 0 || id == 3 ) && !offLine )
		{
			MenuManager archivo = new MenuManager("&Archivo");
			MenuManager nuevo = new MenuManager("&Nuevo");
			MenuManager ver = new MenuManager("&Ver");
			MenuManager tramitados = new MenuManager("&Tramitados");
			MenuManager actualizar = new MenuManager("&Actualizar");
			MenuManager ayuda = new MenuManager("&?");
			MenuManager operadores = new MenuManager("&Operadores");
			MenuManager mantener = new MenuManager("&Mantener");
			Separator separator = new Separator();
			nuevo.add(crearMFTOAction);
			nuevo.add(crearBLAction);
			archivo.add(nuevo);
			archivo.add(abrirAction);
			archivo.add(separator);
			archivo.add(salirAction);
			mbar.add(archivo);
			// A list window opened with id 3 offers only the other document type's list. For
			// example, id 3 in mode "bl" adds only the manifest list action.
			if( id == 3 && modo.equals("bl") )
			{
				tramitados.add(tramitadosMFTOAction);
			}
			else if( id == 3 && modo.equals("mfto") )
			{
				tramitados.add(tramitadosBLAction);
			}
			else
			{
				tramitados.add(tramitadosMFTOAction);
				tramitados.add(tramitadosBLAction);
			}
			ver.add(tramitados);
			mbar.add(ver);
			actualizar.add(updPaiAction);
			actualizar.add(updLocAction);
			actualizar.add(updComunasAction);
			actualizar.add(updSitAction);
			actualizar.add( updBultosAction );
			operadores.add(updateMFTOAction);
			operadores.add(updateBLAction);
			actualizar.add(operadores);
			mbar.add(actualizar);
			mantener.add(mantOpAction);
			mbar.add(mantener);
			ayuda.add(versionAction);
			mbar.add(ayuda);	
		}
		else if( ( id == 0 || id == 3 ) && offLine )
		{
			MenuManager archivo = new MenuManager("&Archivo");
			MenuManager nuevo = new MenuManager("&Nuevo");
			MenuManager ayuda = new MenuManager("&?");
			Separator separator = new Separator();
			nuevo.add( crearMFTOAction );
			nuevo.add( crearBLAction );
			archivo.add(nuevo);
			archivo.add(abrirAction);
			archivo.add(separator);
			archivo.add(salirAction);
			mbar.add(archivo);
			ayuda.add(versionAction);
			mbar.add(ayuda);
		}
		else
		{
			MenuManager archivo = new MenuManager("&Archivo");
			archivo.add(cerrarAction);
			mbar.add(archivo);
		}
		return mbar;
	}
	
	/**
	 * Static, so it affects whichever window closes next.
	 */
	public static void setTramitados(boolean tramitados)
	{
		Principal.tramitados = tramitados;
	}
	
	private static boolean isTramitados()
	{
		return tramitados;
	}
	
	public static int getVentanas() { return ventanas; }
	
	/**
	 * Without the flag, the last open window asks whether to exit the system and any other window
	 * asks whether to close. Answering no returns false and keeps the window open. The count drops
	 * only when the window actually proceeds to close.
	 */
	@Override
	public boolean close()
	{
		if( !isTramitados() )
		{
			if( ventanas == 1 )
			{
				MessageBox msg = new MessageBox( getShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO );
				msg.setText( "SIDEMAR" );
				msg.setMessage( "¿Está seguro de Salir del Sistema?" );
				if( msg.open() == SWT.YES )
				{
					ventanas--;
					return super.close();
				}
				return false;
			}
			else
			{
				MessageBox msg = new MessageBox( getShell(), SWT.ICON_QUESTION | SWT.NO | SWT.YES );
				msg.setText( "SIDEMAR" );
				msg.setMessage( "¿Está seguro de Cerrar?" );
				if( msg.open() == SWT.YES )
				{
					ventanas--;
					return super.close();
				}
				return false;
			}
		}
		else
		{
			// Closing after the flag was set consumes it, so later closes prompt again.
			tramitados = false;
			ventanas--;
			return super.close();
		}
	}
	/**
	 * Must be set before main, since the menu built in main and the title read it.
	 */
	public static void setOffLine(boolean offLine) 
	{
		Principal.offLine = offLine;
	}
}
