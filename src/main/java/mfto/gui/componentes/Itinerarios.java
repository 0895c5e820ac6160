/*
 * Builds an SWT group holding Agregar, Modificar and Eliminar buttons and a checkable table of
 * itinerary stops (place, description, arrival date, departure date), and writes those rows into
 * the Documento bean on request. Rows come from the user through modal forms built by getForm, or
 * from the loaded document via load() for certain type ids. Every form writes into the shared
 * fields lugar, descripcion, fcArribo and fcTermino, so the button listeners always act on the
 * form opened last. The Buscar button chains a country dialog (getPais) to a location dialog
 * (getLocacion), whose Aceptar copies the chosen code and description into the open form. create()
 * reads the table back, requires at least two rows with valid dates, and only then attaches the
 * itinerary to the document.
 */
package mfto.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.util.Enumeration;
import java.util.Properties;

import locacion.inicio.Locacion;
import locacion.inicio.Pais;

import galrivel.util.Campo;
import galrivel.util.SWTCalendarDialog;
import galrivel.util.Util;

import mfto.schema.Documento;
import mfto.schema.DocumentoType;
import mfto.schema.ObjectFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class Itinerarios {
	private Composite parent;
	/**
	 * Widgets of the add or modify form opened last; each getForm call replaces all four, and the
	 * form's button listeners and setForm/setLocacion read them.
	 */
	private Campo lugar;
	private Campo fcArribo;
	private Campo fcTermino;
	private Campo descripcion;	
	/**
	 * Holds the itinerary between user edits and create(): column 0 is a 1-based row number, 1 the
	 * place code, 2 the description, 3 the arrival date and 4 the departure date.
	 */
	private Table grilla;
	private Documento documento;
	/**
	 * Type code of the mto; init() calls load() only when it is 2, 4, 5 or 7.
	 */
	private int id;
	private Group comp;
	/**
	 * Country selector of the search dialog opened last; getLocacion reads its chosen code to
	 * build the location list.
	 */
	private Pais pais;
	/**
	 * Both search shells are kept as fields so the location dialog's Aceptar can close itself and
	 * the country dialog behind it.
	 */
	private Shell shellPais;
	private Shell shellLocacion;
	/**
	 * Location selector whose code and description setLocacion copies into the form.
	 */
	private Locacion loc;
	private documentWrapper docW;
	private Image logo;
	private Font fuente;
	/**
	 * Kept so the last column's width can be changed as rows are added or removed: 178 with more
	 * than three rows, otherwise 195 or 196.
	 */
	private TableColumn tcFcTermino;
	
	/**
	 * Este constructor genera el Group con el Itinerario para los
	 * diferentes tipos de mto.
	 * 
	 * @param parent		El parent del Group
	 * @param documento		El bean que se usará para traspasar la información del swt-widget al data-bean
	 * @param id			El id que corresponde al tipo del mto.
	 */
	public Itinerarios(Composite parent, Documento documento, int id, documentWrapper docW, Image logo, Font fuente) {
		this.parent = parent;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
		this.logo = logo;
		this.fuente = fuente;
		// init() runs last because load() inside it reads docW, and the buttons and table it
		// creates use parent, logo and fuente, so all of them must be assigned first.
		init();	
	}
	
	/**
	 * Only valid after the constructor, since comp is created inside init().
	 */
	public void setPropiedades(int x, int y, int ancho, int alto) {
		comp.setBounds(new Rectangle(x,y,ancho,alto));
	}
	
	/**
	 * Initialisation
	 */
	private void init() {
		// Group
		comp = new Group(parent, SWT.NONE);
		comp.setText("Itinerario");
		comp.setFont(fuente);
		
		//1. Boton Agregar ---------------------------------------------------------
		Button botonAgregar = new Button(comp, SWT.NONE);
		botonAgregar.setSize(100, 20);
		botonAgregar.setLocation(25, 20);
		botonAgregar.setText("Agregar");
		botonAgregar.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NONE));
		botonAgregar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				agregar();
			}
		});
		//--------------------------------------------------------------------------
		
		//2. Boton Modificar -------------------------------------------------------
		Button botonModificar = new Button(comp, SWT.NONE);
		botonModificar.setSize(100, 20);
		botonModificar.setLocation(150, 20);
		botonModificar.setText("Modificar");
		botonModificar.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NONE));
		botonModificar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				modificar();
			}
		});
		//--------------------------------------------------------------------------
		
		//3. Boton Eliminar --------------------------------------------------------
		Button botonEliminar = new Button(comp, SWT.NONE);
		botonEliminar.setSize(100, 20);
		botonEliminar.setLocation(275, 20);
		botonEliminar.setText("Eliminar");
		botonEliminar.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NONE));
		botonEliminar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				eliminar();
			}
		});
		//--------------------------------------------------------------------------
		
		//4. Grilla -----------------------------------------------------------------
		grilla = new Table(comp, SWT.CHECK | SWT.BORDER);
		grilla.setBounds(10, 43, 790, 85);
		grilla.setHeaderVisible(true);
		grilla.setLinesVisible(true);
		grilla.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NONE));	
		// Keeps the check marks acting as a single choice: selecting any row clears every check
		// and then checks only that row.
		grilla.addSelectionListener(new SelectionListener() {
			TableItem item = null;
		      public void widgetDefaultSelected(SelectionEvent e) {
		      }
		      public void widgetSelected(SelectionEvent e) {
		    	  item = (TableItem)e.item;
		    	  for(int x=0; x<grilla.getItemCount(); x++)
		    		  grilla.getItem(x).setChecked(false);
		    	    item.setChecked(true);
		      }
		});
		
		// Untitled column that shows the row number.
		TableColumn tabColumn1 = new TableColumn(grilla, SWT.LEFT);
		tabColumn1.setWidth(50);
		
		TableColumn tabColumn2 = new TableColumn(grilla, SWT.LEFT);
		tabColumn2.setText("Lugar");
		tabColumn2.setWidth(180);

		TableColumn tabColumn3 = new TableColumn(grilla, SWT.LEFT);
		tabColumn3.setText("Descripción");
		tabColumn3.setWidth(180);
		
		TableColumn tabColumn4 = new TableColumn(grilla, SWT.LEFT);
		tabColumn4.setText("Fecha Arribo");
		tabColumn4.setWidth(180);
		
		tcFcTermino = new TableColumn(grilla, SWT.LEFT);
		tcFcTermino.setText("Fecha Zarpe");
		tcFcTermino.setWidth(196);
		//--------------------------------------------------------------------------
		
		// Dependiendo del tipo de mto., se carga del documento cargado
		if((id==2) || (id==4) || (id==5) || (id==7))
			this.load();
	}
	
	/**
	 * Método para agregar item al itinerario
	 */
	private void agregar() {
		// Each call builds a new modal form; the shell closes itself on success or Cancelar, and a
		// rejected entry leaves it open for correction.
		final Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);	
		shell.setSize(360, 215);
		shell.setText("Agregar item");
		galrivel.util.Util.centraVentana(shell);		
		shell.setImage(logo);
		
		// Obtiene los campos del formulario
		getForm(shell, 0);
		
		//1. Boton Agregar ---------------------------------------------------------
		Button botonAgregar = new Button(shell, SWT.NONE);
		botonAgregar.setSize(80, 25);
		botonAgregar.setLocation(97, 150);
		botonAgregar.setText("Agregar");
		botonAgregar.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NONE));
		botonAgregar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Besides empty fields, the placeholder texts are treated as missing dates.
				if(lugar.getText().trim().equals("") || fcArribo.getText().trim().equals("") || fcArribo.getText().equals("<Fecha Arribo>") || fcTermino.getText().trim().equals("") || fcTermino.getText().equals("<Fecha Zarpe>") || descripcion.getText().trim().equals("")) {
					MessageBox boxAgregar = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
					boxAgregar.setText("Itinerario");
					boxAgregar.setMessage("Debe ingresar todos los datos del Itinerario");
					boxAgregar.open();					
				} else {
					// Both dates must match the pattern dd-MM-yyyy HH:mm, which is 16 characters
					// long, equal to the text limit set in getForm; arrival is checked first, so a
					// form with two bad dates reports only the arrival date.
					if(galrivel.util.Util.isFechaValida(fcArribo.getText().trim(),"dd-MM-yyyy HH:mm")) {
						if(galrivel.util.Util.isFechaValida(fcTermino.getText().trim(),"dd-MM-yyyy HH:mm")) {
							// According to the message shown on failure, this accepts only an
							// arrival date earlier than or equal to the departure date.
							if(galrivel.util.Util.isFechasValidas(fcArribo.getText(), fcTermino.getText())) {
								TableItem item = new TableItem(grilla, SWT.NONE);
								// The item already exists at this point, so the count is its own
								// 1-based number: the first row added gets 1.
								item.setText(0, String.valueOf(grilla.getItemCount()));
								item.setText(1, lugar.getText().toUpperCase());
								item.setText(2, descripcion.getText());
								item.setText(3, fcArribo.getText());
								item.setText(4, fcTermino.getText());
								// The width depends on the row count after the new row is added.
								if(grilla.getItemCount()>3)
									tcFcTermino.setWidth(178);
								else
									tcFcTermino.setWidth(195);
								shell.close();
							} else {
								MessageBox boxAgregar = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
								boxAgregar.setText("Itinerario");
								boxAgregar.setMessage("La Fecha de Arribo debe ser MENOR ó IGUAL que la Fecha de Zarpe");
								boxAgregar.open();		
							}						
						} else {
							MessageBox boxAgregar = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
							boxAgregar.setText("Itinerario");
							boxAgregar.setMessage("El formato de la Fecha de Zarpe es inválido. Debe ser [dd-MM-aaaa HH:mm]");
							boxAgregar.open();	
						}						
					} else {
						MessageBox boxAgregar = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
						boxAgregar.setText("Itinerario");
						boxAgregar.setMessage("El formato de la Fecha de Arribo es inválido. Debe ser [dd-MM-aaaa HH:mm]");
						boxAgregar.open();		
					}					
				}				
			}
		});
		//--------------------------------------------------------------------------
		
		//2. Boton Cancelar ---------------------------------------------------------
		Button botonCancelar = new Button(shell, SWT.NONE);
		botonCancelar.setSize(80, 25);
		botonCancelar.setLocation(183, 150);
		botonCancelar.setText("Cancelar");
		botonCancelar.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NONE));
		botonCancelar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				shell.close();
			}
		});
		//--------------------------------------------------------------------------		
		shell.open();
	}
	
	/**
	 * Método para Modificar item(s) del itinerario
	 */
	private void modificar() {
		// Counts the checked rows; only exactly one opens the edit form, while none or several
		// show a warning instead.
		if(grilla.getItemCount()>0) {
			int cont = 0;
			for(int x=0; x<grilla.getItemCount(); x++)
				if(grilla.getItem(x).getChecked())
					cont++;
			
			if(cont==1) {
				TableItem item;
				// The loop still visits every row after the match, but since cont is 1 only one
				// form is opened.
				for(int x=0; x<grilla.getItemCount(); x++) {
					item = grilla.getItem(x);
					if(item.getChecked()) {
						// A final copy is needed because the anonymous listener below captures the
						// row it edits.
						final TableItem itemTr = item;
						final Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);	
						shell.setSize(360, 215);
						shell.setText("Modificar item");
						galrivel.util.Util.centraVentana(shell);		
						shell.setImage(logo);
						
						// The first two characters of lugar are passed as the country part of the
						// code. They pick the country shown first when Buscar is pressed. A lugar
						// shorter than two characters falls back to selection 0.
						if(itemTr.getText(1).trim().length()>1)
							getForm(shell, locacion.util.Util.getSelected(itemTr.getText(1).substring(0,2), "paises.properties", "-"));
						else
							getForm(shell, 0);						
						
						// Rellena los campos del formulario
						setForm(itemTr);
						
						//1. Boton Modificar -----------------------------------------------------
						Button botonModificar = new Button(shell, SWT.NONE);
						botonModificar.setSize(80, 25);
						botonModificar.setLocation(97, 150);
						botonModificar.setText("Modificar");
						botonModificar.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NONE));
						botonModificar.addListener(SWT.Selection, new Listener() {
							public void handleEvent(Event e) {
								if(lugar.getText().trim().equals("") || fcArribo.getText().trim().equals("") || fcTermino.getText().trim().equals("") || descripcion.getText().trim().equals("")) {
									MessageBox boxAgregar = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
									boxAgregar.setText("Itinerario");
									boxAgregar.setMessage("Debe ingresar todos los datos del Itinerario");
									boxAgregar.open();					
								} else {
									if(galrivel.util.Util.isFechaValida(fcArribo.getText().trim(),"dd-MM-yyyy HH:mm")) {
										if(galrivel.util.Util.isFechaValida(fcTermino.getText().trim(),"dd-MM-yyyy HH:mm")) {
											if(galrivel.util.Util.isFechasValidas(fcArribo.getText(), fcTermino.getText())) {
												MessageBox boxModificar = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
												boxModificar.setText("Modificar");
												boxModificar.setMessage("¿Está seguro de Modificar el item del Itinerario?");	
												// The row is rewritten only after a Yes answer; No
												// leaves both the row and the form unchanged, and
												// the form stays open.
												if(boxModificar.open()==SWT.YES) {
													// The row number in column 0 is kept as it was.
													itemTr.setText(0, itemTr.getText(0));
													itemTr.setText(1, lugar.getText().toUpperCase());
													itemTr.setText(2, descripcion.getText());
													itemTr.setText(3, fcArribo.getText());
													itemTr.setText(4, fcTermino.getText());
													shell.close();
												}
											} else {
												MessageBox boxAgregar = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
												boxAgregar.setText("Itinerario");
												boxAgregar.setMessage("La Fecha de Arribo debe ser MENOR ó IGUAL que la Fecha de Zarpe");
												boxAgregar.open();		
											}						
										} else {
											MessageBox boxAgregar = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
											boxAgregar.setText("Itinerario");
											boxAgregar.setMessage("El formato de la Fecha de Zarpe es inválido. Debe ser [dd-MM-aaaa HH:mm]");
											boxAgregar.open();	
										}						
									} else {
										MessageBox boxAgregar = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
										boxAgregar.setText("Itinerario");
										boxAgregar.setMessage("El formato de la Fecha de Arribo es inválido. Debe ser [dd-MM-aaaa HH:mm]");
										boxAgregar.open();		
									}									
								}								
							}
						});
						//------------------------------------------------------------------------
						
						//2. Boton Cancelar ---------------------------------------------------------
						Button botonCancelar = new Button(shell, SWT.NONE);
						botonCancelar.setSize(80, 25);
						botonCancelar.setLocation(183, 150);
						botonCancelar.setText("Cancelar");
						botonCancelar.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NONE));
						botonCancelar.addListener(SWT.Selection, new Listener() {
							public void handleEvent(Event e) {
								shell.close();
							}
						});
						//------------------------------------------------------------------------	
						shell.open();
					}
				}
				
			} else if(cont>1) {
				// The selection listener clears other checks, but several checked rows are still
				// handled here.
				MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
				box.setText("Itinerario");
				box.setMessage("Debe seleccionar sólo un item del Itinerario");
				box.open();
			} else if(cont<1) {
				MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
				box.setText("Itinerario");
				box.setMessage("Debe seleccionar un item del Itinerario");
				box.open();
			}	
		} else {
			MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			box.setText("Itinerario");
			box.setMessage("Debe ingresar items del Itinerario");
			box.open();
		}
	}
	
	/**
	 * Método para Eliminar item(s) del itinerario
	 */
	private void eliminar() {		
		TableItem item;		
		int contSel = 0;
		if(grilla.getItemCount()!=0) {
			// Walks from the last row down so that disposing a row does not shift the indexes of
			// rows still to be visited.
			for(int x=grilla.getItemCount()-1; x>=0; x--) {
				item = grilla.getItem(x);
				if(item.getChecked()) {
					// Counted even if the user answers No, so declining every prompt still skips
					// the warning and only renumbers.
					contSel++;
					// Each checked row gets its own confirmation, naming it by the number in
					// column 0.
					MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					box.setText("Itinerario");
					box.setMessage("¿Está seguro de Eliminar el item [ "+ item.getText(0) +" ] del Itinerario?");
					if(box.open()==SWT.YES) {
						item.dispose();	
						// Same width rule as agregar: under three remaining rows gets 196,
						// otherwise 178.
						if(grilla.getItemCount()<3)
							tcFcTermino.setWidth(196);
						else
							tcFcTermino.setWidth(178);
					}
				}
			}
		}		
		
		// Also reached when the table is empty, since the loop above is skipped and nothing is
		// counted.
		if(contSel==0) { // No se seleccionó ningún item ...
			MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			box.setText("Itinerario");
			box.setMessage("Debe seleccionar un item del Itinerario");
			box.open();
		} else {
			// Renumbers the remaining rows 1..n in table order; deleting row 2 of 1, 2, 3 leaves
			// 1, 2.
			for(int y=0; y<grilla.getItemCount(); y++)
				(grilla.getItem(y)).setText(0, String.valueOf(y+1));			
		}
	}
	
	/**
	 * Método para obtener los campos del formulario de agregar, modificar
	 * 
	 * @param shell		shell donde se generan los campos
	 * @param select	país seleccionado inicialmente en la búsqueda de lugar
	 */
	private void getForm(Shell shell, int select) {
		// Replaces the shared field references with widgets on the given shell, so any earlier
		// form's fields are no longer reachable from this object.
		lugar = new Campo(shell);
		lugar.setPropiedades(20, 20, 90, 178);
		lugar.setEtiqueta("Lugar (cod. ONU)");
		// The place code is limited to 5 characters.
		lugar.getCaja().setTextLimit(5);
		
		//1. Boton Buscar ----------------------------------------------------------
		Button buscarCiudad = new Button(shell, SWT.NONE);
		buscarCiudad.setSize(40, 20);
		buscarCiudad.setLocation(290, 17);
		buscarCiudad.setText("Buscar");
		buscarCiudad.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NONE));
		// The listener captures select, so each search opened from this form starts on the same
		// country.
		buscarCiudad.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				getPais(select);
			}
		});
		//--------------------------------------------------------------------------
		
		descripcion = new Campo(shell);
		descripcion.setPropiedades(20, 50, 90, 220);
		descripcion.setEtiqueta("Descripción");
		descripcion.getCaja().setTextLimit(255);
		
		fcArribo = new Campo(shell);
		fcArribo.setPropiedades(20, 80, 90, 198);
		fcArribo.setEtiqueta("Fecha de Arribo");
		fcArribo.getCaja().setTextLimit(16);
		
		// Botón para acceder al Calendario
		Button botonCalendario = new Button(shell, SWT.NONE);
		botonCalendario.setSize(20, 20);
		botonCalendario.setLocation(310, 77);
		// The image is loaded from a path relative to the process working directory and is
		// disposed with the shell by the listener below.
		botonCalendario.setImage(new Image(parent.getDisplay(), "src/img/calendar3.jpg"));
		botonCalendario.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				getCalendario(fcArribo);
			}
		});
		
		fcTermino = new Campo(shell);
		fcTermino.setPropiedades(20, 110, 90, 198);
		fcTermino.setEtiqueta("Fecha de Zarpe");
		fcTermino.getCaja().setTextLimit(16);

		// Botón para acceder al Calendario
		Button botonCalendario2 = new Button(shell, SWT.NONE);
		botonCalendario2.setSize(20, 20);
		botonCalendario2.setLocation(310, 107);
		botonCalendario2.setImage(new Image(parent.getDisplay(), "src/img/calendar3.jpg"));
		botonCalendario2.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				getCalendario(fcTermino);
			}
		});
		// The two calendar images are made for this dialog and go with it.
		shell.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				botonCalendario.getImage().dispose();
				botonCalendario2.getImage().dispose();
			}
		});
	}
	
	/**
	 * Método que rellena, cuando corresponde, los campos del formulario para 
	 * modificar la información de un item del itinerario 
	 * 
	 * @param tr	item del itinerario
	 */
	private void setForm(TableItem tr) {
		lugar.setText(tr.getText(1));
		descripcion.setText(tr.getText(2));
		fcArribo.setText(tr.getText(3));
		fcTermino.setText(tr.getText(4));
	}
	
	/**
	 * Método para acceder al calendario
	 * 
	 * @param campo		El campo, donde se setea la fecha seleccionada
	 */
	private void getCalendario(Campo campo) {		
		// Opens the calendar on the group, seeded with the field's current text when there is any.
		SWTCalendarDialog calendario = new SWTCalendarDialog(comp);
		if(!campo.getText().equals(""))
			calendario.setFecha(campo.getText());
		calendario.open();
		// A null result means no date was chosen, so the field keeps its text.
		if(calendario.getCalendar() != null) {
			// The field is made editable before the chosen date is written into it.
			campo.setEditable(true);
			campo.setText(calendario.getCalendar());
		}
	}
	
	/**
	 * Método para buscar el país
	 */
	private void getPais(int select) {
		// First of two chained modal dialogs: pick a country here, then Aceptar opens the location
		// list for it.
		Display display = comp.getDisplay();
		shellPais = new Shell(display, SWT.APPLICATION_MODAL | SWT.CLOSE);	
		shellPais.setSize(300, 155);
		shellPais.setText("Búsqueda de Lugar");
		galrivel.util.Util.centraVentana(shellPais);		
		// A new Image is created on every call and given to the shell as its icon.
		shellPais.setImage(new Image(display, "src/img/logo_ventana_smdt_16px.gif"));
		
		pais = new Pais(shellPais, "del Itinerario");
		// Preselects the country passed in from getForm, which defaults to 0.
		pais.setCDPais(select);
		
		//1. Boton Aceptar ---------------------------------------------------------
		Button botonAceptarPais = new Button(shellPais, SWT.NONE);
		botonAceptarPais.setSize(80, 25);
		botonAceptarPais.setLocation(67, 90);
		botonAceptarPais.setText("Aceptar");
		botonAceptarPais.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NONE));
		botonAceptarPais.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				getLocacion();
			}
		});
		//--------------------------------------------------------------------------
		
		//2. Boton Cerrar ----------------------------------------------------------
		Button botonCerrarPais = new Button(shellPais, SWT.NONE);
		botonCerrarPais.setSize(80, 25);
		botonCerrarPais.setLocation(153, 90);
		botonCerrarPais.setText("Cerrar");
		botonCerrarPais.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NONE));
		botonCerrarPais.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				shellPais.close();
			}
		});
		//--------------------------------------------------------------------------		
		shellPais.open();		
	}	
	
	/**
	 * Método para obtener el Locación
	 */
	private void getLocacion() {
		Display display = comp.getDisplay();
		shellLocacion = new Shell(display, SWT.APPLICATION_MODAL | SWT.CLOSE);	
		shellLocacion.setSize(250, 155);
		shellLocacion.setText("Lugar");
		galrivel.util.Util.centraVentana(shellLocacion);
		shellLocacion.setImage(logo);
		
		// Lists the locations of whatever country is selected in the country dialog when Aceptar
		// is pressed.
		loc = new Locacion(shellLocacion, pais.getCDPais(), "el Lugar");

		//1. Boton Aceptar ---------------------------------------------------------
		Button botonAceptar = new Button(shellLocacion, SWT.NONE);
		botonAceptar.setSize(80, 25);
		botonAceptar.setLocation(42, 90);
		botonAceptar.setText("Aceptar");
		botonAceptar.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NONE));
		botonAceptar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// The values are copied into the form before the shells close, and both search
				// dialogs close so the user returns straight to the form.
				setLocacion();
				shellLocacion.close();
				shellPais.close();
			}
		});
		//--------------------------------------------------------------------------
		
		//2. Boton Cerrar ----------------------------------------------------------
		Button botonCerrar = new Button(shellLocacion, SWT.NONE);
		botonCerrar.setSize(80, 25);
		botonCerrar.setLocation(128, 90);
		botonCerrar.setText("Cerrar");
		botonCerrar.setFont(new Font(parent.getDisplay(),"Tahoma",8,SWT.NONE));
		botonCerrar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				shellLocacion.close();
			}
		});
		//--------------------------------------------------------------------------		
		shellLocacion.open();
	}

	/**
	 * Método que setea los valores obtenidos en el objeto Locacion en el formulario
	 */
	private void setLocacion() {
		// Overwrites both the place code and the description, replacing anything the user typed in
		// them.
		lugar.setText(loc.getCDLocacion());
		descripcion.setText(loc.getLocDescripcion());
	}
	
	/**
	 * Método que carga el Itinerario del documento cargado en la grilla.
	 */
	private void load() {
		// Reads the first entry of the OpTransporte container, then each entry of its Itinerario
		// container, and turns every one into a table row from its attributes.
		try {				
			if(docW.existContainer("OpTransporte")) {
				TableItem item;
				for(Enumeration e = ((ContainerItem)docW.getContainer("OpTransporte").getItems().nextElement()).getContainer("Itinerario").getItems(); e.hasMoreElements();) {
					Properties atributos = ((ContainerItem)e.nextElement()).getAttributes();
					item = new TableItem(grilla, SWT.NONE);	
					// As in agregar, the count right after creating the row is its 1-based number.
					item.setText(0, String.valueOf(grilla.getItemCount()));		
					item.setText(1, (String)atributos.get("lugar"));
					item.setText(2, (String)atributos.get("descripcion"));
					item.setText(3, (String)atributos.get("fecha-arribo"));
					item.setText(4, (String)atributos.get("fecha-termino"));
					if(grilla.getItemCount()>3)
						tcFcTermino.setWidth(178);
					else
						tcFcTermino.setWidth(196);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();		
		}
	}
	
	/**
	 * Método que crea el Itinerario del OpTransporte en el documento. 
	 * 
	 * @return Integer		0 <= No se ingresó Itinerario; 1 <= Se ingresó Itinerario sin errores; 
	 * 						2 <= No se ingresó Itinerario correctamente.
	 */
	public int create() {
		// Returns 0 when nothing was written (no rows, a single row, or an error before any bad
		// date), 1 when the itinerary was set, and 2 when a row had a badly formatted date.
		ObjectFactory factory = new ObjectFactory();
		int resultado = 0;
		try {
			DocumentoType.OpTransporteType.OptransporteType.ItinerarioType itinerario = factory.createDocumentoTypeOpTransporteTypeOptransporteTypeItinerarioType();
			
			if(grilla.getItemCount()>0) {
				// A single row is rejected because the itinerary needs at least an origin and a
				// destination; this path returns 0.
				if(grilla.getItemCount()>1) {
					DocumentoType.OpTransporteType.OptransporteType.ItinerarioType.ItineraryType item;
					TableItem ti;
					for(int x=0; x<grilla.getItemCount(); x++) {
						ti = grilla.getItem(x);
						item = factory.createDocumentoTypeOpTransporteTypeOptransporteTypeItinerarioTypeItineraryType();
						// Place codes are trimmed and uppercased again, which also covers rows
						// that came from load().
						item.setLugar(ti.getText(1).trim().toUpperCase());
						item.setDescripcion(ti.getText(2).trim());
						// Only the date formats are checked here; the order of arrival and
						// departure is not checked again.
						if(galrivel.util.Util.isFechaValida(ti.getText(3).trim(),"dd-MM-yyyy HH:mm")) {
							item.setFechaArribo(ti.getText(3).trim());
							if(galrivel.util.Util.isFechaValida(ti.getText(4).trim(),"dd-MM-yyyy HH:mm")) {
								item.setFechaTermino(ti.getText(4).trim());
								itinerario.getItinerary().add(item);
							} else {
								resultado = 2;
								MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
								box.setText("Itinerario");
								box.setMessage("El formato de la Fecha de Zarpe en el item "+ ti.getText(0).trim() +" del Itinerario es inválido. Debe ser [dd-MM-aaaa HH:mm]");
								box.open();
								// Stops at the first bad row; the partly filled itinerary is
								// dropped because resultado is no longer 0.
								break;
							}					
						} else {
							resultado = 2;
							MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
							box.setText("Itinerario");
							box.setMessage("El formato de la Fecha de Arribo en el item "+ ti.getText(0).trim() +" del Itinerario es inválido. Debe ser [dd-MM-aaaa HH:mm]");
							box.open();
							break;
						}					
					}
					// The document is changed only when every row passed, so a failed call leaves
					// any earlier itinerary in place.
					if(resultado==0) { // No hubo errores 
						documento.getOpTransporte().getOptransporte().setItinerario(itinerario);
						resultado = 1;
					}
				} else { // Se ingresó solo 1 items en el itinerario ...
					MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					box.setText("Itinerario");
					box.setMessage("Debe ingresar, a lo menos, 2 items en el Itinerario (procedencia y destino)");
					box.open();
				}				
			} else {
				MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
				box.setText("Itinerario");
				box.setMessage("Debe ingresar Itinerario");
				box.open();
			}			
		} catch(Exception e) {
			e.printStackTrace();
			MessageBox box = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			box.setText("Itinerario");
			box.setMessage("Error en el ingreso de datos");
			box.open();
		}		
		return resultado;
	}
}
