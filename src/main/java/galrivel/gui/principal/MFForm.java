/*
 * Builds a scrollable SWT form for one MFTO document, placing seven section components that all
 * share the same Documento, id, docW, logo and font, plus a group holding the action buttons.
 * "Guardar Copia" runs crearDocumento(2), which has every section fill the document through
 * create(), validates it with JAXB and writes an XML copy under contenedor/backup. "Enviar" runs
 * crearDocumento(1), which also writes the XML into mensajes, then hands that folder to Start for
 * sending and reports the returned code. The isDocumento field carries the result of
 * crearDocumento back to enviar. An id of 7 leaves out Enviar and Ver Estado, and offLine disables
 * them.
 */
package galrivel.gui.principal;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Validator;

import galrivel.util.Util;

import mfto.gui.componentes.Fechas;
import mfto.gui.componentes.Itinerarios;
import mfto.gui.componentes.Locaciones;
import mfto.gui.componentes.Observaciones;
import mfto.gui.componentes.OpTransporte;
import mfto.gui.componentes.Participantes;
import mfto.gui.componentes.Referencias;
import mfto.schema.Documento;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

import sms.soap.Start;

public class MFForm
{
	private Composite parent;
	private Composite composite;
	private ScrolledComposite sComposite;

	private Referencias ref;
	private Observaciones obs;
	private Fechas fec;
	private Locaciones loc;
	private Itinerarios iti;
	private Participantes par;
	private OpTransporte opt;

	private Button grabar;
	private Button enviar;
	private Button estado;

	private Documento documento;
	private int id;
	private String[] sms;
	private boolean isDocumento = false;
	private documentWrapper docW;
	private Label msg;
	private Group grupo;
	/**
	 * Static, so each new MFForm overwrites the value for every instance; it is only read while
	 * getControles builds the buttons.
	 */
	private static boolean offLine;
	private Image logo;
	private Font fuente;
	
	public MFForm( Composite parent, Documento documento, int id, String[] sms, documentWrapper docW, boolean offLine )
	{
		this.parent = parent;
		this.documento = documento;
		this.id = id;
		this.sms = sms;
		this.docW = docW;
		// The logo and fuente are handed to every section component; the image path is relative,
		// so it resolves against the working directory.
		this.logo = new Image( parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif" );
		this.fuente = new Font( parent.getDisplay(), "Tahoma", 7, SWT.BOLD );
		MFForm.offLine = offLine;
		
		//inicializa todo el formulario MFTO
		initForm();
	}

	//--Metodo que permite  agregar componentes al form MFTO
	private void initForm()
	{
		try
		{
			sComposite = new ScrolledComposite( parent, SWT.H_SCROLL | SWT.V_SCROLL );
			composite = new Composite( sComposite, SWT.NONE );
			// The components are placed at absolute coordinates with no layout, inside this fixed
			// 834x830 area; the ScrolledComposite shows scrollbars when the window is smaller.
			composite.setSize( 834, 830 );
			
			Composite composite_TITULO = new Composite( composite, SWT.NONE );
			composite_TITULO.setSize( 900, 51 );
			// The title strip is wider than the content and starts at x -30, so the banner image
			// overflows on both sides.
			composite_TITULO.setLocation( -30, 0 );
			composite_TITULO.setBackgroundImage( new Image( composite.getDisplay(), "src/img/logo_form_sidemar.jpg" ) );
			
			// Locaciones is built first because OpTransporte takes it as an argument; its bounds
			// are set further down, beside Fechas.
			loc = new Locaciones( composite, documento, id, docW, logo, fuente );
			opt = new OpTransporte( composite, documento, id, docW, logo, fuente, loc ); opt.setPropiedades( 17, 50, 810, 140 );
			par = new Participantes( composite, documento, id, docW, logo, fuente ); par.setPropiedades( 17, 195, 810, 121 );
			fec = new Fechas( composite, documento, id, docW, logo, fuente ); fec.setPropiedades( 17, 321, 400, 75 );
			loc.setPropiedades( 427, 321, 400, 75 ); 
			iti = new Itinerarios( composite, documento, id, docW, logo, fuente ); iti.setPropiedades( 17, 401, 810, 140 );
			ref = new Referencias( composite, documento, id, docW, logo, fuente ); ref.setPropiedades( 17, 546, 810, 140 );
			obs = new Observaciones( composite, documento, id, docW, logo, fuente ); obs.setPropiedades( 427, 691, 400, 140 );
			
			// The button group at (17, 689), 400x142, fills the left slot next to Observaciones at
			// x 427.
			getControles( 17, 689 );

			sComposite.setContent( composite );
			
		}
		catch( Exception e )
		{
			// Exceptions during construction are printed and not rethrown.
			e.printStackTrace();
		}
	}

	//--Metodo que permite agregar controles a la aplicacion
	private void getControles( int x, int y )
	{
		grupo = new Group( composite, SWT.NONE );
		grupo.setBounds( new Rectangle( x, y, 400, 142 ) );
		
		msg = new Label( grupo, SWT.NONE );
		msg.setBounds( 10, 10, 350, 20 );
		msg.setFont( new Font( parent.getDisplay(), "Tahoma", 7, SWT.BOLD ) );
		msg.setForeground( new Color( parent.getDisplay(), 0, 150, 0 ) );
		
		grabar = new Button( grupo, SWT.NONE );
		grabar.setSize( 100, 20 );
		// When id is 7 only this button exists, so it moves to the middle slot at x 150, which
		// Enviar uses otherwise.
		if( id != 7 )
		{
			grabar.setLocation( 25, 65 );
		}
		else
		{
			grabar.setLocation( 150, 65 );
		}
		grabar.setText( "Guardar Copia" );
		grabar.setFont( new Font( parent.getDisplay(), "Tahoma", 8, SWT.BOLD ) );
		grabar.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				grabar();
			}
		} );
		
		if( id != 7 )
		{
			enviar = new Button( grupo, SWT.NONE );
			enviar.setSize( 100, 20 );
			enviar.setLocation( 150, 65 );
			enviar.setText( "Enviar" );
			enviar.setFont( new Font( parent.getDisplay(), "Tahoma", 8, SWT.BOLD ) );
			enviar.addListener( SWT.Selection, new Listener()
			{
				public void handleEvent( Event e )
				{
					enviar();
				}
			} );
			
			estado = new Button( grupo, SWT.NONE );
			estado.setSize( 100, 20 );
			estado.setLocation( 275, 65 );
			estado.setText( "Ver Estado" );
			// Starts disabled; enviar enables it only after a send returns 1, and getEstado
			// disables it again.
			estado.setEnabled( false );
			estado.setFont( new Font( parent.getDisplay(), "Tahoma", 8, SWT.BOLD ) );
			estado.addListener( SWT.Selection, new Listener()
			{
				public void handleEvent( Event e )
				{
					getEstado();
				}
			} );
		}

		//los botones Enviar y Ver Estado solo existen cuando id != 7
		if( offLine && enviar != null )
		{
			// estado is never null here, because it is created in the same branch as enviar.
			enviar.setEnabled( false );
			estado.setEnabled( false );
		}
	}
	
	private void getEstado()
	{
		// Status can only be requested once the document has a non-blank reference number;
		// otherwise a warning is shown and the button is disabled.
		if( documento.getNumeroReferencia() != null && !documento.getNumeroReferencia().trim().equals( "" ) )
		{
			MessageBox mbox = new MessageBox( parent.getShell(), SWT.ICON_INFORMATION | SWT.YES | SWT.NO );
			mbox.setText( "SIDEMAR" );
			mbox.setMessage( "\u00bfDesea ver el estado del MFTO "+ documento.getNumeroReferencia() +"?" );
			
			if( mbox.open() == SWT.YES )
			{
				// The reference number appears twice, with the action type between, and the array
				// is passed as the arguments to Principal.main.
				String[] ventana = { "6", documento.getNumeroReferencia(), documento.getTipoAccion(), documento.getNumeroReferencia() };
				Principal.setTramitados( true );
				Principal.setModo( "mfto" );
				estado.setEnabled( false );
				// The current shell is closed only when Principal reports more than one window,
				// before Principal.main opens the status view.
				if( Principal.getVentanas() > 1 )
				{
					parent.getShell().close();
				}
				Principal.main( ventana );
			}
		}
		else
		{
			MessageBox mbox = new MessageBox( parent.getShell(), SWT.ICON_WARNING | SWT.YES );
			mbox.setText( "SIDEMAR" );
			mbox.setMessage( "El Documento primero debe ser enviado" );
			mbox.open();
			estado.setEnabled( false );
		}
	}

	//--Metodo que permite enviar un MFTO al Servicio Nacional de Aduanas
	private void enviar()
	{
		MessageBox mbox = new MessageBox( parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO );
		mbox.setText( "SIDEMAR" );
		mbox.setMessage( "\u00bfEst\u00e1 seguro de Enviar el MFTO al Servicio Nacional de Aduanas?" );
		
		if( mbox.open() == SWT.YES )
		{
			try
			{
				// Emptying mensajes first means that, after crearDocumento, the folder holds only
				// this document's XML for Start to process.
				Util.cleanDir( "mensajes" );
				// Reset so the flag reflects only this attempt, which is checked right after.
				isDocumento = false;
				crearDocumento( 1 );
				
				//si documento fue creado satisfactoriamente
				if( isDocumento )
				{
					Start mTS = new Start();
					// Start is given the sms array, then procesaMensajes returns the code tested
					// below.
					mTS.main( sms );
					int envio = mTS.procesaMensajes( parent );
					//1 es envio satisfactorio, 2 es no hay red, otro valor es Usuario o Clave invalidos
					
					if( envio == 1 ) 
					{
						// If the action type is none of I, M or A, numRef stays empty and the raw
						// code is shown as the type. For example, "M" shows the original reference
						// number with "Modificación".
						String numRef = new String() ;
						String tipoAccion = documento.getTipoAccion();
						
						if( tipoAccion.equals( "I" ) )
						{
							tipoAccion = "Ingreso (nuevo Documento)" ; numRef = documento.getNumeroReferencia();
						}
						else if( tipoAccion.equals( "M" ) )
						{
							tipoAccion = "Modificaci\u00f3n" ; numRef = documento.getNumeroReferenciaOriginal();
						}
						else if( tipoAccion.equals( "A" ) )
						{
							tipoAccion = "Aclaraci\u00f3n" ; numRef = documento.getNumeroReferenciaOriginal();
						}
						
						MessageBox mbox2 = new MessageBox( parent.getShell(), SWT.ICON_INFORMATION | SWT.YES );
						mbox2.setText( "SIDEMAR" );
						mbox2.setMessage( "El MFTO "+ numRef +" de tipo "+ tipoAccion +" fue enviado al Servicio Nacional de Aduanas" );
						mbox2.open();
						
						//Seteamos el mensaje en la interfaz.
						if( documento.getTipoAccion().equals( "I" ) ) msg.setText( "Documento Enviado:  "+ documento.getNumeroReferencia() +" ("+ documento.getTipoAccion() +")" );
						else msg.setText( "Documento Enviado:  "+ documento.getNumeroReferenciaOriginal() +" ("+ documento.getTipoAccion() +")" );
						
						estado.setEnabled( true );
					}
					else if( envio == 2 )
					{
						MessageBox mbox2 = new MessageBox( parent.getShell(), SWT.ICON_INFORMATION | SWT.YES );
						mbox2.setText( "SIDEMAR" );
						mbox2.setMessage( "Error en el env\u00edo del MFTO. Posiblemente usted no tiene servicio de red en este momento. Int\u00e9ntelo m\u00e1s tarde" );
						mbox2.open();
					}
					else 
					{
						MessageBox mbox2 = new MessageBox( parent.getShell(), SWT.ICON_ERROR | SWT.YES );
						mbox2.setText( "SIDEMAR" );
						mbox2.setMessage( "Error en el env\u00edo del MFTO. Usuario \u00f3 Clave inv\u00e1lida. Archivo de configuraci\u00f3n corrupto. Cierre la aplicaci\u00f3n y vuelva a ingresar" );
						mbox2.open();
					}
				}
				
				// Runs whatever the send code was, but it is skipped when an exception reaches the
				// catch below.
				Util.cleanDir( "mensajes" );
			}
			catch( Exception e )
			{
				e.printStackTrace();
				MessageBox mbox2 = new MessageBox( parent.getShell(), SWT.ICON_ERROR | SWT.YES );
				mbox2.setText( "SIDEMAR" );
				mbox2.setMessage( "Error inesperado en el env\u00edo del documento. Int\u00e9ntelo nuevamente" );
				mbox2.open();
			}
		}
	}

	//--Metodo que permite grabar una copia del MFTO en contenedor/backup
	private void grabar()
	{
		// Option 2 writes only the backup copy and a record; the isDocumento flag it sets is read
		// only by enviar.
		crearDocumento( 2 );
	}

	//--Metodo que permite grabar un MFTO
	private void crearDocumento( int opcion )
	{
		int errores = 0;
		
		try
		{
			//Para poder guardar la copia
			File f = new File( Util.getPATH() +"/mensajes" );
			// Both folders sit under Util.getPATH() and are created on demand, so the writes below
			// find them.
			if( f.exists() == false ) f.mkdirs();

			File f2 = new File( Util.getPATH() +"/contenedor/backup" );
			if( f2.exists() == false ) f2.mkdirs();
			
			//Crea el mensaje con el header
			documento.setTipo( "MFTO" );
			documento.setVersion( "1.0" );
			// The loop runs at most once and serves as a block that break can leave: the first
			// section whose create() returns anything but 1 stops the method without writing, and
			// isDocumento stays false.
			while( true )
			{
				if( opt.create() != 1 ) break;
				if( fec.create() != 1 ) break;
				if( loc.create() != 1 ) break;
				if( par.create() != 1 ) break;
				if( iti.create() != 1 ) break;
				if( ref.create() != 1 ) break;
				if( obs.create() != 1 ) break;

				// The context is built from the mfto.schema package, and validateRoot checks the
				// whole document tree before anything is written.
				JAXBContext jc = JAXBContext.newInstance( "mfto.schema" );
				Validator v = jc.createValidator();

				if( v.validateRoot( documento ) && errores == 0 )
				{
					Marshaller m = jc.createMarshaller();
					// The id picks the backup file name: 4 adds "(MOD)", 5 adds "(ACL)", and any
					// other id adds nothing. For example, with NomArchNumRef "ABC" and id 4 the
					// copy goes to contenedor/backup/SNA-MFTO-1.0-ABC(MOD).xml.
					boolean opMod = id == 4;
					boolean opAcl = id == 5;

					m.setProperty( Marshaller.JAXB_ENCODING, "ISO-8859-1" );
					m.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE );

					String FileNamePATH = null;
					String contenerPath = null;
					
					String NomArchNumRef = Util.transformaNumeroRefANombreArchivo( documento.getNumeroReferencia() );
					// Only sending (option 1) sets FileNamePATH, so the mensajes file is written
					// only then; any other option leaves it null and calls creaRegistro instead.
					if( opcion == 1 ) FileNamePATH = Util.getPATH() +"/mensajes/"+ "SNA-MFTO-1.0-"+ NomArchNumRef +".xml";
					else
					{
						//crea los registros tanto de Ingreso, modificación y/o aclaración
						Util.creaRegistro( "SNA-MFTO-1.0-"+ NomArchNumRef +".xml", "mfto" );
					}

					if( opMod == true )
					{
						contenerPath = Util.getPATH() +"/contenedor/backup/"+ "SNA-MFTO-1.0-"+ NomArchNumRef +"(MOD).xml";
					}
					else if (opAcl == true)
					{
						contenerPath = Util.getPATH() +"/contenedor/backup/"+ "SNA-MFTO-1.0-"+ NomArchNumRef +"(ACL).xml";
					}
					else 				{
						contenerPath = Util.getPATH() +"/contenedor/backup/"+ "SNA-MFTO-1.0-"+ NomArchNumRef +".xml";
					}

					File mFile = new File( contenerPath );
					
					// The overwrite prompt appears only when saving a copy; when sending, an
					// existing backup is replaced without asking.
					if( mFile.exists() && opcion != 1 )
					{
						MessageBox mbox = new MessageBox( parent.getShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO );
						mbox.setText( "SIDEMAR" );
						mbox.setMessage( contenerPath +" ya existe. \u00bfDesea reemplazarlo?" );
						
						if( mbox.open() == SWT.YES )
						{
							if( FileNamePATH != null )
							{
								// setNuevoTag runs after the try-with-resources block has closed
								// the stream, so it edits the complete marshalled file.
								try( FileOutputStream salida = new FileOutputStream( FileNamePATH ) ) { m.marshal( documento, salida ); }
								
								//Agregar de nuevo los tags que no existen en el Jaxb Binding
								Util.setNuevoTag( "itinerary", "itinerario", FileNamePATH );
							}
							
							try( FileOutputStream salida = new FileOutputStream( contenerPath ) ) { m.marshal( documento, salida ); }
							
							//Agregar de nuevo los tags que no existen en el Jaxb Binding
							Util.setNuevoTag( "itinerary", "itinerario", contenerPath );
						}
						else break;
					}
					else
					{
						if( FileNamePATH != null )
						{
							try( FileOutputStream salida = new FileOutputStream( FileNamePATH ) ) { m.marshal( documento, salida ); }
							
							//Agregar de nuevo los tags que no existen en el Jaxb Binding
							Util.setNuevoTag( "itinerary", "itinerario", FileNamePATH );
						}
						
						try( FileOutputStream salida = new FileOutputStream( contenerPath ) ) { m.marshal( documento, salida ); }
						
						//Agregar de nuevo los tags que no existen en el Jaxb Binding
						Util.setNuevoTag( "itinerary", "itinerario", contenerPath );
					}
					
					// Only the save-a-copy path confirms here; enviar reports its own result after
					// the send.
					if( opcion != 1 )
					{
						MessageBox mbox2 = new MessageBox( parent.getShell(), SWT.ICON_INFORMATION | SWT.YES );
						mbox2.setText( "SIDEMAR" );
						mbox2.setMessage( "El MFTO "+ documento.getNumeroReferencia() +" ha sido creado en [contenedor/backup]" );
						mbox2.open();
					}
					// Set only after every write has finished, which is what enviar checks before
					// sending.
					isDocumento = true;
				}
				break;
			}

		}
		catch( Exception e )
		{
			// Any exception, including file or JAXB errors, is reported to the user as an invalid
			// document with missing data.
			e.printStackTrace();
			
			MessageBox mbox = new MessageBox( parent.getShell(), SWT.ICON_ERROR | SWT.YES );
			mbox.setText( "SIDEMAR" );
			mbox.setMessage( "Documento Inv\u00e1lido. Verifique el ingreso de todos los datos necesarios del MFTO" );
			mbox.open();
		}
	}
}
