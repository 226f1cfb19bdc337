/*
 * Shows the detail screen for one inventory vehicle, chosen by the "VIN" fragment argument. It
 * fills text views from the Inventario record and builds a twelve-slot photo carousel in a
 * ViewFlipper from InventarioFoto rows and the image files on external storage. Slot index equals
 * the photo's Tipo. The shared static ItemPhotos.listaFotos array and fotoArray hold each slot's
 * photo and IdFoto, and position marks the shown slot that the star, delete, edit and capture
 * buttons act on. Camera, multi-pick and crop results go through registrarImagen, which writes the
 * row and PNG file, rebuilds the carousel and may upload. onActivityCreated must run first because
 * it sets noSerie and imageGallery.
 */
package com.caldedex.mobile.inventory;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonFragment;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.VerticalAdapterLinearLayout;
import com.caldedex.mobile.common.database.common.xml.XMLServiceTable;
import com.caldedex.mobile.common.database.caldedex.Inventario;
import com.caldedex.mobile.common.database.caldedex.InventarioFoto;
import com.caldedex.mobile.common.database.caldedex.InventarioFotoInterfaz;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.list.ItemPhoto;
import com.caldedex.mobile.mosaico.ItemPhotos;
import com.caldedex.mobile.mosaico.MosaicoActivity;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

//Detalle del Inventario
public class CALDEDEXMobileInventoryDetailFragment extends CALDEDEXCommonFragment implements SICOProcessRequest, OnTouchListener {
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
	private ViewFlipper imageGallery;
	/**
	 * onTouch sets startX and startY on ACTION_DOWN and endX and endY on ACTION_UP, then compares
	 * the two pairs to choose the swipe direction.
	 */
	protected float startX, startY, endX, endY; //Coordenadas x y Y para movimiento de imagenes


	private String photoPath;
	/**
	 * VIN read from the fragment arguments in onActivityCreated; every InventarioFoto query
	 * filters on it, and new photo names and IdFoto values start with it.
	 */
	private String noSerie;
	
	/**
	 * Shared table object that several methods reassign with different filters, so it never
	 * reliably holds the rows of an earlier query.
	 */
	InventarioFoto inventarioFoto;

	/**
	 * Index of the ViewFlipper child on screen, which equals the photo's Tipo (0–11); updateLabel
	 * refreshes it from the flipper.
	 */
	int position = 0;
	/**
	 * Maps a Tipo slot to the IdFoto loaded for it in getGalleryImage; the star, delete and
	 * publication lookups read it by position.
	 */
	String[] fotoArray = new String[12];
	private int[] pixel;


	private final int width = 800; //Se define el valor del ancho de la imagen
	private final int heigth = 600; //Se define el valor de la altura de la imagen


	/**
	 * Grade code of the vehicle, read from the Inventario row and copied into each photo row
	 * written by getGalleryImage and registrarImagen.
	 */
	private String idCalificacion;

	/**
	 * Makes the Tipo numbering pass in getGalleryImage run only on its first call for this
	 * fragment instance.
	 */
	private boolean flagInit = true;
	/**
	 * Number of photo rows shown, capped at 12 and printed in the gallery label.
	 */
	private int invLim = 12;

	/**
	 * Appends twelve new children to imageGallery on each call, so every caller runs
	 * removeAllViews first to keep child index equal to Tipo.
	 */
	public void getGalleryImage(){
		// Photo files live in this folder under external storage, and the Nombre column gives each
		// file's name.
		String res = Environment.getExternalStorageDirectory() + "/SeekOP/Image";
		String vin = noSerie;

		//Se inicia el proceso para obtener primero la imagen principal
		ItemPhotos.listaFotos = new ItemPhoto[12];
		ItemPhotos.VIN = vin;
		inventarioFoto = getCALDEDEXActivity().getInventarioFoto("VIN='"+vin+"'","Principal Asc");
		// Example: 15 photo rows give invLim 12, while 3 rows give 3 and only the first three rows
		// are shown.
		invLim = Math.min(12, inventarioFoto.rowCount());

		int primerTipo = 0;
		if(!inventarioFoto.isEmpty()){
			//"if" que inicializa los tipos de las fotos en caso de que no esten establecidas
			if(flagInit) {
				boolean flag = true;
				int contadorAux = 1;
				for (int i = 0; i < invLim; i++) {
					inventarioFoto.moveTo(i);
					if (inventarioFoto.getValue("Tipo").equals("0")) {
						if (!flag) {
							inventarioFoto.setValue("Tipo", contadorAux);
							inventarioFoto.update();
							contadorAux++;
						}
						flag = false;
					}
				}
				flagInit = false;
			}

			//Ahora se realiza el registro para mostrar las imagenes en la galeria
			for (int i=0; i<invLim; i++) {
				inventarioFoto.moveTo(i);

				File finalFile = new File(res, inventarioFoto.getValue("Nombre"));
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap myBitmap = BitmapFactory.decodeFile(finalFile.getAbsolutePath(), options);
				Drawable draw = new BitmapDrawable(getResources(), myBitmap);
				// The row's Principal and Servidor values become the favorite and synced flags
				// that updateLabel turns into the star and cloud icons.
				ItemPhoto nParts = new ItemPhoto(String.valueOf(getTextoTipo(Integer.valueOf(inventarioFoto.getValue("Tipo")))), inventarioFoto.getValue("Tipo"), draw, false, inventarioFoto.getValue("Principal").equals("1"), inventarioFoto.getValue("Servidor").equals("1"));
				// Tipo is used directly as the array index, so a value outside 0–11 would throw
				// ArrayIndexOutOfBoundsException.
				ItemPhotos.listaFotos[Integer.valueOf(inventarioFoto.getValue("Tipo"))] = nParts;
				fotoArray[Integer.valueOf(inventarioFoto.getValue("Tipo"))] = inventarioFoto.getValue("IdFoto");
				if(inventarioFoto.getValue("Principal").equals("1")){
					// The last row marked Principal "1" decides which slot opens first; with none
					// marked the carousel opens on slot 0.
					primerTipo = Integer.valueOf(inventarioFoto.getValue("Tipo"));
				}
				// Each shown row gets the vehicle's current grade written back to the database.
				inventarioFoto.setValue("IdCalificacion",idCalificacion);
				inventarioFoto.update();
			}

		} else { //Si no hay fotos
			getCALDEDEXActivity().getTextView(R.id.InventoryItemDetailGalleryLabel).setText(getString(R.string.InventoryPhotoLabel) + ": 0");
		}

		Animation in = AnimationUtils.loadAnimation(getCALDEDEXActivity(),R.anim.anim_slide_in_left);
		Animation out = AnimationUtils.loadAnimation(getCALDEDEXActivity(),R.anim.anim_slide_out_left);
		imageGallery.setInAnimation(in);
		imageGallery.setOutAnimation(out);
		// Exactly twelve children are added. Empty slots get a no_media placeholder flagged as
		// empty, which makes the delete and edit buttons refuse them.
		for ( int i = 0; i < 12; i++) {
			ImageView img = new ImageView(getCALDEDEXActivity());
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if(ItemPhotos.listaFotos[i] == null) {
				Drawable draw = getResources().getDrawable(R.drawable.no_media);
				ItemPhoto nParts = new ItemPhoto(String.valueOf(getTextoTipo(Integer.valueOf(i))), String.valueOf(i), draw, true, false, false);
				ItemPhotos.listaFotos[i] = nParts;
				img.setImageDrawable(ItemPhotos.listaFotos[i].getDrawable());
				imageGallery.addView(img);
			}else{
				img.setImageDrawable(ItemPhotos.listaFotos[i].getDrawable());
				imageGallery.addView(img);
			}
		}

		//De inicio se muestra la imagen principal
		imageGallery.setDisplayedChild(primerTipo);
		getCALDEDEXActivity().getTextView(R.id.InventoryItemDetailGalleryLabel).setText(getString(R.string.InventoryPhotoLabel) + ": " + invLim);
		updateLabel();
	}

	/*METODOS ADICIONADOS PARA EL INVENTARIO - CARRUSEL DE IMAGENES*/
	private void updateLabel(){

		// Must run after each flip so that position, and every button that reads it, follows the
		// slot on screen.
		position = imageGallery.getDisplayedChild();
		getCALDEDEXActivity().getTextView(R.id.InventoryItemDetailTipoLabel).setText(getTextoTipo(Integer.valueOf(position)));

		ImageView sincro = (ImageView) getCALDEDEXActivity().findViewById(R.id.imgSincronizada);
		// Relies on listaFotos[position] being set; getGalleryImage fills all twelve slots before
		// calling this.
		if(ItemPhotos.listaFotos[position].isServidor()){
			sincro.setBackgroundResource(R.drawable.cloud);
		}else{
			sincro.setBackgroundResource(R.drawable.cloudnot);
		}

		ImageView f = (ImageView) getCALDEDEXActivity().findViewById(R.id.imgFavorita);
		if(ItemPhotos.listaFotos[position].isFavorito()){
			f.setBackgroundResource(R.drawable.favorite);
		}else{
			// A fully transparent color clears the star when the photo is not the principal one.
			f.setBackgroundColor(Color.parseColor("#00000000"));
		}


		// Loads the publication records tied to the shown photo's IdFoto; an empty result hides
		// the publications block.
		InventarioFotoInterfaz ifc = getCALDEDEXActivity().getInventarioFotoInterfaz("IdFoto = '" + fotoArray[position] + "'");
		LinearLayout divPublicaciones = (LinearLayout) getActivity().findViewById(R.id.divPublicaciones);
		//Si en el detalle de la imagen no se encuentran datos del mensaje de alguna publicación se oculta el contenedor de las publicaciones
		if(ifc.isEmpty()){
			divPublicaciones.setVisibility(View.GONE);
		}else{
			// Each record becomes an InterfazFoto holding message, interface name, URL and status,
			// and the adapter lists them vertically.
			List<InterfazFoto> items = new ArrayList<InterfazFoto>();
			//Se cargan todas las publicaciones de la imagen
			for(int i = 0; i<ifc.rowCount();i++){
				ifc.moveTo(i);
				InterfazFoto itInterfaz = new InterfazFoto();
				itInterfaz.setMensaje(ifc.getValue("Mensaje"));
				itInterfaz.setNombreInterfaz(ifc.getValue("Interfaz"));
				itInterfaz.setUrl(ifc.getValue("Url"));
				itInterfaz.setStatus(ifc.getValue("Status"));
				items.add(itInterfaz);
			}
			//Se agregan todas las publicaciones al layout
			PublicacionSummaryAdapter adapter = new PublicacionSummaryAdapter(getActivity(), R.layout.sicoppublicacionsummarylistitem, items);
			VerticalAdapterLinearLayout list = (VerticalAdapterLinearLayout) getActivity().findViewById(R.id.publicacionesList);
			list.setAdapter(adapter);
			divPublicaciones.setVisibility(View.VISIBLE);
		}
		ifc.close();
	}

	/**
	 * Turns slot numbers 0–11 into their Spanish view names; any other value yields an empty
	 * string.
	 */
	private String getTextoTipo(Integer n){
		String textoTipo ="";
		switch(n){
			case 0:
				textoTipo = "Frente 3/4";
				break;
			case 1:
				textoTipo = "Frente";
				break;
			case 2:
				textoTipo = "Lateral Derecha";
				break;
			case 3:
				textoTipo = "Trasera";
				break;
			case 4:
				textoTipo = "Lateral Izquierda";
				break;
			case 5:
				textoTipo = "Interior Delantera";
				break;
			case 6:
				textoTipo = "Interior Trasera";
				break;
			case 7:
				textoTipo = "Tablero";
				break;
			case 8:
				textoTipo = "Motor";
				break;
			case 9:
				textoTipo = "Cajuela";
				break;
			case 10:
				textoTipo = "Adicional 1";
				break;
			case 11:
				textoTipo = "Adicional 2";
				break;
		}
		return textoTipo;
	}

	@Override
	public boolean onTouch(View v, MotionEvent touchevent) {
		if (v == imageGallery) {
			switch (touchevent.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					//Asigna las coordenadas iniciales de X y Y a las variables startX y startY, respectivamente
					startX = touchevent.getX();
					startY = touchevent.getY();
					break;
				}
				case MotionEvent.ACTION_UP: {
					//Asigna las coordenadas finales de X y Y a las variables endX y endY, respectivamente
					endX = touchevent.getX();
					endY = touchevent.getY();
					if(Math.abs(endX-startX) > Math.abs(endY-startY)){ //Si el movimiento del eje es mayor en el eje X

						if (startX < endX) {
							Animation in = AnimationUtils.loadAnimation(getCALDEDEXActivity(),R.anim.anim_slide_in_right);
							Animation out = AnimationUtils.loadAnimation(getCALDEDEXActivity(),R.anim.anim_slide_out_right);

							imageGallery.setInAnimation(in);
							imageGallery.setOutAnimation(out);
							imageGallery.showPrevious();
							break;
						}

						if (startX > endX) {
							Animation in = AnimationUtils.loadAnimation(getCALDEDEXActivity(),R.anim.anim_slide_in_left);
							Animation out = AnimationUtils.loadAnimation(getCALDEDEXActivity(),R.anim.anim_slide_out_left);

							imageGallery.setInAnimation(in);
							imageGallery.setOutAnimation(out);
							imageGallery.showNext();
							// Only the forward swipe refreshes the photo-count label.
							getCALDEDEXActivity().getTextView(R.id.InventoryItemDetailGalleryLabel).setText(getString(R.string.InventoryPhotoLabel) + ": " + invLim);
							break;
						}
					}
				}
			}
		}
		updateLabel();
		return true;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//Se carga el VIN obtenido el argumento de la interfaz anterior
		noSerie = getArguments ().getString("VIN");
		String VIN = getArguments ().getString("VIN");
		//Se obtiene el inventario
		Inventario inventario = getCALDEDEXActivity().getInventario("NoSerie = '" + VIN + "'");

		// Html.fromHtml lets the subtitle show make and model in black font.
		getCALDEDEXActivity().getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#000000'>"+inventario.getValue("Marca") + " " + inventario.getValue("Auto")+"</font>"));
		//Obtiene el valor de "Calificacion"
		idCalificacion = inventario.getValue("IdCalificacion");

		//Se asignan los datos del vehiculo elegido en el textview
		getCALDEDEXActivity().getTextView(R.id.InventoryItemDetailMake).setText(inventario.getValue("Marca"));
		getCALDEDEXActivity().getTextView(R.id.InventoryItemDetailVehicle).setText(inventario.getValue("Auto"));
		getCALDEDEXActivity().getTextView(R.id.InventoryItemDetailVersion).setText(inventario.getValue("Producto"));
		getCALDEDEXActivity().getTextView(R.id.InventoryItemDetailVIN).setText(inventario.getValue("NoSerie"));
		getCALDEDEXActivity().getTextView(R.id.InventoryItemDetailModelo).setText(inventario.getValue("Modelo"));
		getCALDEDEXActivity().getTextView(R.id.InventoryItemDetailKilometraje).setText(getCALDEDEXActivity().getDecimalFormat(inventario.getDouble("Kilometraje")));
		getCALDEDEXActivity().getTextView(R.id.InventoryItemDetailCalificacion).setText(getCalificacion(idCalificacion));
		getCALDEDEXActivity().getTextView(R.id.InventoryItemDetailPrecioCompra).setText(getCALDEDEXActivity().getDecimalFormat(inventario.getDouble("PrecioCompra")));
		getCALDEDEXActivity().getTextView(R.id.InventoryItemDetailPrecioVenta).setText(getCALDEDEXActivity().getDecimalFormat(inventario.getDouble("PrecioVenta")));
		getCALDEDEXActivity().getTextView(R.id.InventoryItemDetailColor).setText(inventario.getValue("Color"));
		getCALDEDEXActivity().getTextView(R.id.InventoryItemDetailObservaciones).setText(inventario.getValue("Observaciones"));

		//Funcionalidad de la "Estrella" (imagen principal)
		getCALDEDEXActivity().getImageButton(R.id.InventoryItemDetailPrimary).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks that a row exists for the shown slot's Tipo before changing any flags.
				inventarioFoto = getCALDEDEXActivity().getInventarioFoto("VIN='"+ noSerie + "'And Tipo='" + position + "'");

				if(inventarioFoto.isEmpty()){
					AlertDialog.Builder alertDialog = getCALDEDEXActivity().showAlertDialog("Imagen Principal","No hay imagen seleccionada.");
					alertDialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

						}
					});

					alertDialog.show();

				}else {

					try {
						//Se setea el valor a todos como Principal 0
						inventarioFoto = new InventarioFoto(getCALDEDEXActivity().getDatabase());
						inventarioFoto.addRow();
						inventarioFoto.setValue("VIN", noSerie);
						inventarioFoto.setValue("Principal", 0);
						inventarioFoto.update();
						inventarioFoto.close();

						//Se setea posteriormente la imagen elegida
						inventarioFoto = new InventarioFoto(getCALDEDEXActivity().getDatabase());
						inventarioFoto.addRow();
						inventarioFoto.setValue("VIN", noSerie);
						inventarioFoto.setValue("idFoto", fotoArray[position]);
						System.out.println("posicion: " + position);
						// searchById loads the chosen row by idFoto; only when it is found is the
						// flag set, the inventory marked modified and the server requests sent.
						if (inventarioFoto.searchById()) {
							inventarioFoto.setValue("Principal", 1);
							inventarioFoto.update();

							System.out.println("Principal " + inventarioFoto.getValue("Principal").toString());
							System.out.println("Posicion actual " + inventarioFoto.getValue("VIN").toString());

							actualizarInventario();

							// Queues one InventarioFotoImagenPrincipal request with Principal 0
							// for each other filled slot, then one with Principal 1 for the chosen
							// slot.
							for (int i = 0; i < fotoArray.length; i++) {
								if(fotoArray[i] != null) {
									if (i != position) {
										getCALDEDEXActivity().initRequestManager(getCALDEDEXActivity(), "write.xml");
										getCALDEDEXActivity().initTable("InventarioFotoImagenPrincipal");
										getCALDEDEXActivity().getTable().addRow();
										getCALDEDEXActivity().getTable().setValue("Principal", 0);
										getCALDEDEXActivity().getTable().setValue("IdFoto", fotoArray[i]);
										getCALDEDEXActivity().getTable().setValue("VIN", noSerie);
										getCALDEDEXActivity().getRequest().execute();
									}
								}
							}

							getCALDEDEXActivity().initRequestManager(getCALDEDEXActivity(), "write.xml");
							getCALDEDEXActivity().initTable("InventarioFotoImagenPrincipal");
							getCALDEDEXActivity().getTable().addRow();
							getCALDEDEXActivity().getTable().setValue("Principal", 1);
							getCALDEDEXActivity().getTable().setValue("IdFoto", fotoArray[position]);
							getCALDEDEXActivity().getTable().setValue("VIN", noSerie);
							getCALDEDEXActivity().getRequest().execute();
						}
						inventarioFoto.close();



						// On the UI thread, the star moves in the shared list; pressing OK in the
						// dialog redraws the icons through updateLabel.
						getCALDEDEXActivity().runOnUiThread(new Runnable() {
							public void run() {
								for (int i = 0; i < fotoArray.length; i++) {
									if(fotoArray[i] != null) {
										if (i != position) {
											ItemPhotos.listaFotos[i].setFavorito(false);
										}
									}
								}
								ItemPhotos.listaFotos[position].setFavorito(true);
								AlertDialog.Builder alertDialog = getCALDEDEXActivity().showAlertDialog("Imagen Principal", "Se ha actualizado la imagen principal.");
								alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										updateLabel();
									}
								});
								alertDialog.show();
							}
						});
					} catch (Exception e) {
						Log.e("INVENTARIO", e.getMessage());
					}
				}
			}

		});



		//Botón de Mosaico
		getCALDEDEXActivity().getImageButton(R.id.InventoryItemDetailMosaico).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){

				// Opens the mosaic preview with request code 3, which onActivityResult handles;
				// otherwise the detail activity's sincronization-finish handler runs.
				if(ItemPhotos.listaFotos != null) {
					Intent in = new Intent(getCALDEDEXActivity(), MosaicoActivity.class);
					startActivityForResult(in, 3);
				}else{
					((CALDEDEXMobileInventoryDetailActivity) getActivity()).onSincronizacionFinish();
				}
			}
			});

		//---------------------------------Funcionalidad para camara
		getCALDEDEXActivity().getImageButton(R.id.InventoryItemDetailCamera).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runtime camera permission exists only from Android M; older versions open the
				// camera directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					verifyPermission();
				}else{
					acceder_camara();
				}
			}
		});

		//---------------------------------Funcionalidad para la papelera
		getCALDEDEXActivity().getImageButton(R.id.InventoryItemDetailDelete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inventarioFoto = getCALDEDEXActivity().getInventarioFoto("VIN='"+ noSerie + "'");
				// Refuses when the vehicle has no photo rows or the shown slot is a placeholder.
				if(inventarioFoto.isEmpty() || ItemPhotos.listaFotos[position].isVacio()){ //En caso de que no se encuentre imagen en la posicion actual
					AlertDialog.Builder alertDialog = getCALDEDEXActivity().showAlertDialog("Eliminar Imagen","No hay imagen para eliminar.");
					alertDialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alertDialog.show();
				} else{
					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
					dialog.setTitle(getString(R.string.InventoryRemovePhotoTitle));
					dialog.setMessage(getString(R.string.InventoryRemovePhotoMessage));
					dialog.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,	int which) {

							String res = Environment.getExternalStorageDirectory() + "/SeekOP/Image";
							// The IdFoto is read now, while position still points at the slot the
							// user confirmed.
							String idFoto = fotoArray[position];

							inventarioFoto = getCALDEDEXActivity().getInventarioFoto("VIN='"+ noSerie + "'And IdFoto='"+idFoto+"'");
							File finalFile = new File(res, inventarioFoto.getValue("Nombre"));
							inventarioFoto.close();
							// The database row is deleted only after the file is gone. After that
							// the carousel is rebuilt, a server delete request is queued and the
							// inventory is marked modified.
							boolean delete = finalFile.delete();
							if (delete) {
								// Temporary empty entry with no drawable; getGalleryImage replaces
								// it with a placeholder.
								ItemPhoto nParts = new ItemPhoto(String.valueOf(getTextoTipo(position)), String.valueOf(position), null, true, false, false);
								ItemPhotos.listaFotos[position] = nParts;

								// Cleared first because getGalleryImage appends its twelve views.
								imageGallery.removeAllViews();
								String VINArg = getArguments().getString("VIN");
								inventarioFoto = new InventarioFoto(getCALDEDEXActivity().getDatabase());
								inventarioFoto.addRow();
								inventarioFoto.setValue("IdFoto",idFoto);
								if(inventarioFoto.delete()){
									getGalleryImage();
									getCALDEDEXActivity().initRequestManager(getCALDEDEXActivity(), "write.xml");
									getCALDEDEXActivity().initTable("InventarioFotoImagenDelete");
									getCALDEDEXActivity().getTable().addRow();
									getCALDEDEXActivity().getTable().setValue("IdFoto", idFoto);
									getCALDEDEXActivity().getTable().setValue("VIN", VINArg);
									getCALDEDEXActivity().getRequest().execute();

									System.out.println(getCALDEDEXActivity().getRequest().getRequestService().getXML().toString());

									actualizarInventario();

								}else{

									AlertDialog.Builder alertDialog = getCALDEDEXActivity().showAlertDialog("Eliminar Imagen","Error al Eliminar Imagen.");
									alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									});
									alertDialog.show();
								}
								inventarioFoto.close();
							}else {
								AlertDialog.Builder alertDialog = getCALDEDEXActivity().showAlertDialog("Eliminar Imagen","Error al Eliminar Imagen.");
								alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
								alertDialog.show();
							}
							inventarioFoto.close();

						}
					});
					dialog.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,int which) {

							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
		//---------------------Funcionalidad para abrir la galeria---------------------------------
		getCALDEDEXActivity().getImageButton(R.id.InventoryItemDetailLibrary).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Multi-pick request with code 2; onActivityResult reads the chosen paths from the
				// "all_path" extra.
				Intent intent = new Intent("luminous.ACTION_MULTIPLE_PICK");
				startActivityForResult(intent, 2);

			}
		});

		//Se lee el VIEWFLIPPER para dar funcionalidad al touchEvent
		imageGallery = getCALDEDEXActivity().getViewFlipper(R.id.InventoryItemDetailGallery);
		imageGallery.setOnTouchListener(this);


		//------------------------------------funcionalidad para editar imagen---------------------------------------

		//Boton para abrir el controlador de images (en caso de que se encuentra una en el boton)
		getCALDEDEXActivity().getImageButton(R.id.InventoryItemDetailEdit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editarImagen();
			}
		});


		//Se carga la galeria de fotos
		imageGallery.removeAllViews();
		getGalleryImage();

		//Si el inventario no ha sido descargado al servidor, para modificarlo, por ejemplo con imagenes, se debe de enviar primero y recibir un respuesta
		//positiva para poder continuar
		if(inventario.getValue("Descargado").equals("0")){
			((CALDEDEXMobileInventoryDetailActivity)getActivity()).sincronizar();
		}
	}

	/**
	 * Opens CropImageActivity with the shown slot's file as input and a 4:3 aspect ratio; the
	 * result returns under Crop.REQUEST_CROP to handleCrop.
	 */
	private void editarImagen() {
		// The output always points at the same "cropped" file in the cache directory.
		Uri outputUri = Uri.fromFile(new File(getCALDEDEXActivity().getCacheDir(), "cropped"));
		InventarioFoto inventarioFoto = getCALDEDEXActivity().getInventarioFoto("VIN='" + noSerie + "'And Tipo='" + position + "'");

		if(ItemPhotos.listaFotos[position].isVacio()){ //Si la posicion actual no tiene imagen
			AlertDialog.Builder alertDialog = getCALDEDEXActivity().showAlertDialog("Edici\u00f3n de im\u00e1genes","No hay imagen para editar.");
			alertDialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alertDialog.show();
		}else{
			String res = Environment.getExternalStorageDirectory() + "/SeekOP/Image";
			Uri inputUri = Uri.fromFile(new File(res, inventarioFoto.getValue("Nombre")));
			Intent intent = new Intent();
			intent.setData(inputUri);
			intent.putExtra(Crop.Extra.OUTPUT, outputUri);
			intent.putExtra(Crop.Extra.ASPECT_X, 4);
			intent.putExtra(Crop.Extra.ASPECT_Y, 3);
			intent.setClass(getContext(), CropImageActivity.class);
			startActivityForResult(intent, Crop.REQUEST_CROP);
		}
	}

	/**
	 * Stamps Modificado as "yyyy-MM-dd HH:mm:ss" local time and sets Servidor to 0, marking the
	 * inventory row as changed locally.
	 */
	private void actualizarInventario() { //Actualiza datos como la fecha de modificacion (En inventario)
		Inventario inventario = getCALDEDEXActivity().getInventario("NoSerie = '" + noSerie + "'");
		Date date = new Date();
		DateFormat A_Fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		inventario.setValue("Modificado",A_Fecha.format(date));
		inventario.setValue("Servidor",0);
		inventario.update();
		inventario.close();
	}

	/**
	 * Maps grade codes C01–C03 to Oro, Plata and Bronce; null or any other code gives "No
	 * definida".
	 */
	private String getCalificacion(String calificacion) {
		if(calificacion == null){
			return "No definida";
		}
		switch (calificacion) {
			case "C01":
				return "Oro";
			case "C02":
				return "Plata";
			case "C03":
				return "Bronce";
			default:
				return "No definida";
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case 1:
			case 2:
				if(resultCode == getCALDEDEXActivity().RESULT_OK){
					// The first new image goes into the slot that was on screen when the picker
					// opened.
					int posGallery = position;
					if(requestCode == 1){
						// ACTION_IMAGE_CAPTURE without an output URI returns a small bitmap in the
						// "data" extra. Passing isCamera true skips the upload and opens the crop
						// editor afterwards.
						Bitmap photo = (Bitmap) data.getExtras().get("data");
						registrarImagen(posGallery,photo,true);
						actualizarInventario();
					}
					else{
					int filesCount = 0; //Contador de archivos.
					final String [] ruta = data.getStringArrayExtra("all_path");
					// With several paths, the first goes to the shown slot and is uploaded, and
					// the rest fill empty slots later. A single path is passed as a camera image,
					// so it is not uploaded and opens the editor instead.
					if(ruta.length > 1){
						File finalFile = new File(ruta[filesCount]);
						if(finalFile.exists()) {
							if(ruta.length > 0) {
								Bitmap bimap = BitmapFactory.decodeFile(finalFile.getAbsolutePath());
								registrarImagen(posGallery, bimap,false);
								actualizarInventario();

							}
						}

						// The progress dialog stays up until registrarImagenesRestantes returns on
						// the UI thread.
						getCALDEDEXActivity().initProgressDialog("Procesando im\u00e1genes, espere un momento...");

						Thread thread = new Thread(){
							public void run(){
								try {
									synchronized(this) {
										// The 50 ms wait on the thread's own monitor gives the
										// progress dialog time to show before the heavy UI-thread
										// work is posted.
										wait(50);
										getCALDEDEXActivity().runOnUiThread(new Runnable() {
											public void run() {
												registrarImagenesRestantes(posGallery, ruta);
												getCALDEDEXActivity().dismissProgressDialog(); //Se detiene el progressBar una vez que el guardado de imágenes ha terminado.
											}
										});
									}
								}catch(InterruptedException e){e.printStackTrace();} //Mostramos el error en caso de que existiera.

							} };
						thread.start();
					}else{
						File finalFile = new File(ruta[filesCount]);
						if(finalFile.exists()) {
							if(ruta.length > 0) {
								Bitmap bimap = BitmapFactory.decodeFile(finalFile.getAbsolutePath());
								registrarImagen(posGallery, bimap,true);
								actualizarInventario();

							}
						}
					}
				}
				}
				break;
			case 3: //Vista Previa de Mosaico
				// The carousel is rebuilt from the database on return from the mosaic.
				imageGallery.removeAllViews();
				getGalleryImage();

				// Result code 1 carries a "tipo" extra naming the slot to show.
				if(resultCode == 1){
					int posIntent = Integer.valueOf(data.getStringExtra("tipo"));
					imageGallery.setDisplayedChild(posIntent);
				}

				updateLabel();
				break;
			case Crop.REQUEST_CROP: //Controlador
				handleCrop(resultCode, data);
				break;
		}

	}

	/**
	 * Takes the cropped file, registers it in the shown slot with an upload, and marks the
	 * inventory modified.
	 */
	private void handleCrop(int resultCode, Intent result) { //Handler del "resultCode" para Crop()
		if (resultCode == getActivity().RESULT_OK) { //Se regreso el resultado esperado?

			final Uri uri = Crop.getOutput(result); //Se asigna a "uri" el objeto resultado del Intent recibido desde CropImageActivty
			Bitmap bmp = BitmapFactory.decodeFile(uri.getPath());

			// Scaling to its own width and height keeps the size unchanged; registrarImagen
			// performs the 800-pixel resize.
			Bitmap resized = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), false);

			registrarImagen(position, resized, false);
			actualizarInventario();


		} else if (resultCode == Crop.RESULT_ERROR) {
			AlertDialog.Builder alertDialog = getCALDEDEXActivity().showAlertDialog("Edici\u00f3n de imagen","Error al procesar imagen.");
			alertDialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alertDialog.show();
		}
	}

	/*----------------------------Metodo para realizar el registro masivo de imagenes en las posiciones vacias*/
	//Cabe destacar que este proceso requiere un "ProgressBar" previo para que el proceso no detenga la aplicacion
	//Ejemplo: cuando se seleccionan demasiadas imagenes
	private void registrarImagenesRestantes(int posicion,String[] ruta){
		int aux = 1; //Posicion del array de imagenes
		// The for-each keeps the array reference taken at loop start, even though each
		// registrarImagen call replaces ItemPhotos.listaFotos through getGalleryImage.
		for(ItemPhoto item : ItemPhotos.listaFotos){
			if(item.isVacio() && !item.getTipo().equals(String.valueOf(posicion)) && ruta.length > aux && aux < 12){
				File finalFile = new File(ruta[aux]);
				if(finalFile.exists()) {
					Bitmap bmp = BitmapFactory.decodeFile(finalFile.getAbsolutePath());
					registrarImagen(Integer.valueOf(item.getTipo()), bmp,false);
				}
				// aux advances even when the file is missing, so that path is dropped rather than
				// retried.
				aux++;
			}
		}
		// Paths left over when the slots run out bring up a dialog. Example: 15 paths with 11
		// empty slots end with aux 12, and 12 <= 14 shows it.
		if(aux <= ruta.length-1) { //En caso de que aun falten archivos por recorrer indicar que se detiene la operación
			AlertDialog.Builder alertDialog = getCALDEDEXActivity().showAlertDialog("Im\u00e1genes masivas", "Inventario completo. Se descartar\u00e1n las im\u00e1genes restantes.");
			alertDialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alertDialog.show();
		}
	}

	/**
	 * Stores a bitmap in a slot: resizes it, inserts or updates the row, writes the PNG, uploads
	 * unless isCamera is set, then rebuilds the carousel on that slot.
	 */
	private void registrarImagen(int posicion, Bitmap bmp, boolean isCamera){

		Bitmap resized = bmp;
		try {
			if (bmp != null) {

			    //SQLite
					inventarioFoto = getCALDEDEXActivity().getInventarioFoto("VIN='" + noSerie + "'And Tipo='" + posicion + "'");
					Date date = new Date();
					DateFormat A_Fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String modificado = A_Fecha.format(date);
					Random r = new Random();
					// The random number is 100–999. Name is VIN + number + slot + ".PNG"; for
					// example slot 3 with 457 gives VIN4573.PNG, and IdFoto is the same without
					// ".PNG".
					int num = r.nextInt(900) + 100;
					String nombre = noSerie + num + posicion + ".PNG";

					String res = Environment.getExternalStorageDirectory() + "/SeekOP/Image";
					double width = bmp.getWidth(); //Obtiene ancho original
					double height = bmp.getHeight(); //Obtiene alto original

					// The longer side becomes 800 and the aspect ratio is kept. Example: 1600x1200
					// becomes 800x600 and 600x1200 becomes 400x800; a square image takes the else
					// branch and becomes 800x800.
					if (width > height) { // Si es horizontal
						width = 800; //Nuevo ancho
						height = (height * width / bmp.getWidth()); //Nuevo alto
					} else { //Si es vertical
						height = 800; //Nuevo alto
						width = (width * height / bmp.getHeight());  //Nuevo ancho
					}

					//Se redimensiona la imagen
					resized = Bitmap.createScaledBitmap(bmp, (int) width, (int) height, true);



					// A new row starts with Servidor 0. An existing row keeps its Nombre, so the
					// new image is written over the old file and the row is marked unsynced.
					if (inventarioFoto.isEmpty()) { //Si no se encuentra la imagen se realiza el "INSERT"
						inventarioFoto.addRow();
						inventarioFoto.setValue("IdFoto", noSerie + num + posicion);
						inventarioFoto.setValue("VIN", noSerie);
						inventarioFoto.setValue("Nombre", nombre);
						inventarioFoto.setValue("Tipo", posicion);
						//Se coloca como 0 el estado de "Servidor"
						inventarioFoto.setValue("Servidor", 0);
						inventarioFoto.setValue("Modificado", modificado);
						inventarioFoto.setValue("IdCalificacion", idCalificacion);
						inventarioFoto.insert();
					} else {
						nombre = inventarioFoto.getValue("Nombre");
						//Se establece el nuevo "Modificado", "Servidor" en 0 y "IdCalificacion"
						inventarioFoto.setValue("Servidor", 0);
						inventarioFoto.setValue("Modificado", modificado);
						inventarioFoto.setValue("IdCalificacion", idCalificacion);
						inventarioFoto.update();
					}
					inventarioFoto.close();

					Drawable draw = new BitmapDrawable(getResources(), resized);
					ItemPhoto nParts = new ItemPhoto(String.valueOf(getTextoTipo(posicion)), String.valueOf(posicion), draw, false, false, false);
					ItemPhotos.listaFotos[posicion] = nParts; //Se guarda el objeto partes a la lista para su envio
					File file = new File(res, nombre);
					FileOutputStream fOut = new FileOutputStream(file);
					// PNG is lossless, so Android ignores the quality value 80.
					resized.compress(Bitmap.CompressFormat.PNG, 80, fOut);
					fOut.flush();
					fOut.close();
					if(!isCamera) {
						uploadImagen(posicion);
					}
				}


		} catch (IOException e) {
			Toast.makeText(getCALDEDEXActivity(), "Error" + e, Toast.LENGTH_LONG).show();
			Log.e("error", e.toString());
		}

		// The image view built here is never added; the carousel is rebuilt from the database just
		// below.
		Drawable draw = new BitmapDrawable(getResources(), resized);
		ImageView img = new ImageView(getCALDEDEXActivity());
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setImageDrawable(draw);

		Animation in = AnimationUtils.loadAnimation(getCALDEDEXActivity(),R.anim.anim_slide_in_left);
		Animation out = AnimationUtils.loadAnimation(getCALDEDEXActivity(),R.anim.anim_slide_out_left);

		imageGallery.setInAnimation(in);
		imageGallery.setOutAnimation(out);

		//Se recarga la galeria y se muestra la posicion registrada
		imageGallery.removeAllViews();
		getGalleryImage();

		// Shows the slot just written with its cloud icon off until an upload succeeds; camera
		// images then go on to the crop editor.
		imageGallery.setDisplayedChild(posicion);
		ItemPhotos.listaFotos[posicion].setServidor(false);
		updateLabel();
		if(isCamera){
			editarImagen();
		}
	}

	/**
	 * Sends the slot's stored PNG as Base64 in an InventarioFotoImagen write request; success sets
	 * Servidor 1 on the local row.
	 */
	private void uploadImagen(int posicion) {

		//Se obtiene la configuracion del metodo de conexion
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The default method is "DW", which sends on any network; any other value requires a
		// connected Wi-Fi network.
		String metodo = sharedPref.getString("metodoConexion", "DW");

		boolean conexion = false;

		//Fuera del metodo "DW" solo se permite el envio por Wi-Fi
		if(!metodo.equals("DW")){
			ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			conexion = mWifi.isConnected();
		}else{
			conexion = true;
		}

		if(conexion){
			inventarioFoto = getCALDEDEXActivity().getInventarioFoto("VIN='"+ noSerie + "'And Tipo='" + posicion + "'");
			String res = Environment.getExternalStorageDirectory() + "/SeekOP/Image";
			Date date = new Date();
			DateFormat A_Fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String modificado = A_Fecha.format(date);
			String encodedImage = "";
			File finalFile = new File(res, inventarioFoto.getValue("Nombre"));
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap myBitmap = BitmapFactory.decodeFile(finalFile.getAbsolutePath(),options);
			Drawable draw = new BitmapDrawable(getResources(), myBitmap);


			FileInputStream fis = null;
			try {
				fis = new FileInputStream(finalFile);
				// The buffer is sized to the whole file and filled with one read; DEFAULT Base64
				// encoding adds line breaks to the output.
				byte[] buffer = new byte[(int) finalFile.length()];
				fis.read(buffer);

				encodedImage = android.util.Base64.encodeToString(buffer,android.util.Base64.DEFAULT);

				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			//XMLREQUEST
			XMLService xmlService = getCALDEDEXActivity().initXMLService(this,"write.xml",true);

			XmlRow xmlColumns = new XmlRow ();
			ArrayList<XmlRow.Entry> columns = new ArrayList<XmlRow.Entry>();
			columns.add(new XmlRow.Entry("IdFoto",inventarioFoto.getValue("IdFoto")));
			columns.add(new XmlRow.Entry("VIN",inventarioFoto.getValue("VIN")));
			columns.add(new XmlRow.Entry("Nombre",inventarioFoto.getValue("Nombre")));
			columns.add(new XmlRow.Entry("Tipo",inventarioFoto.getValue("Tipo")));
			columns.add(new XmlRow.Entry("Principal",inventarioFoto.getValue("Principal")));
			columns.add(new XmlRow.Entry("Imagen",encodedImage));
			columns.add(new XmlRow.Entry("Modificado",modificado));
			columns.add(new XmlRow.Entry("IdCalificacion",inventarioFoto.getValue("IdCalificacion")));
			xmlColumns.setEntry(columns);

			xmlService.initTable("InventarioFotoImagen",xmlColumns);
			xmlService.setExecuteListener(new SICOProcessRequest(){
				@Override
				public void onSuccessfulRequest() {
				}

				@Override
				public void onSuccessfulRequest(XmlObject xmlObject) {

					getCALDEDEXActivity().dismissProgressDialog();
					// State "0" means success: the local row gets Servidor 1, a toast appears and
					// the cloud icon turns on. Any other state shows the first table's status
					// message.
					boolean result = xmlObject.getStatus ().getState ().equals ("0");
					if (result) {

						inventarioFoto = getCALDEDEXActivity().getInventarioFoto("VIN='"+ noSerie + "'And Tipo='" + posicion + "'");
						inventarioFoto.addRow();
						inventarioFoto.setValue("Servidor",1);
						inventarioFoto.update();
						inventarioFoto.close();

						Context context = getContext();
						int duration = Toast.LENGTH_SHORT;
						CharSequence text = "Imagen enviada correctamente";
						Toast toast = Toast.makeText(context,text, duration);
						toast.show();

						ItemPhotos.listaFotos[posicion].setServidor(true);
						updateLabel();

					}else{
						AlertDialog.Builder alertDialog = getCALDEDEXActivity().showAlertDialog("Inventario",xmlObject.getTables().get(0).getStatus().getMessage());
						alertDialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						alertDialog.show();

					}
				}

				@Override
				public void onFailedRequest(String s) {
					getCALDEDEXActivity().dismissProgressDialog();

					AlertDialog.Builder alertDialog = getCALDEDEXActivity().showAlertDialog("Inventario","La imagen no pudo ser sincronizada. Int\u00e9ntelo m\u00e1s tarde.");
					alertDialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					alertDialog.show();

				}
			});
			// The table object is closed before execute; the listener queries again when the reply
			// arrives.
			inventarioFoto.close();
			// Both listener callbacks dismiss this progress dialog.
			getCALDEDEXActivity().initProgressDialog("Enviando imagen, espere un momento...");

			xmlService.execute();
			System.out.println("<-- XML Upload Inventario -->");
			System.out.println(xmlService.getXml());
		}else{
			AlertDialog.Builder alertDialog = getCALDEDEXActivity().showAlertDialog("Inventario","La operaci\u00f3n no pudo ser realizada. Verifique su conexi\u00f3n por Wi-Fi o cambie su m\u00e9todo de conexi\u00f3n");
			alertDialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.show();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return initFragmentView(inflater, container,
				R.layout.sicopmobileinventorydetailfragment);
	}

	// Inicialización de imágenes y obtención de imagen principal
	@Override
	public void onSuccessfulRequest() {

		com.caldedex.mobile.common.database.common.xml.XMLService responseService = getCALDEDEXActivity().getRequest().getResponseService();
		switch (responseService.getStatus().getState()) {

			case Correct: {
				getCALDEDEXActivity ().saveXML (responseService);
				XMLServiceTable table = responseService.getTable(0);
				//Obtenemos un recorrido por todas las fotos como base de dato
				for (int i = 0; i < table.getRows().size(); i++) {
					table.moveTo(i);//Se obtiene la imagen Base64
					String encodedImage = String.valueOf(table.getValue("Imagen"));
					String nombre = String.valueOf(table.getValue("Nombre")); //Se obtiene el nombre del registro

					String res = Environment.getExternalStorageDirectory() + "/SeekOP/Image"; //Obtenemos direccion de salida

					try {
						byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT); //Se convierte de Base64 a ByteArray
						File file = new File(res, nombre); // se crea la imagen utilizando el array de bytes y el nombre
						// Names whose canonical path leaves the image folder, such as "../x.PNG",
						// are skipped and not written.
						if (!isInsideFolder(new File(res), file)) {
							continue;
						}
						FileOutputStream os = new FileOutputStream(file); //Se almacena la imagen en el dispositivo
						os.write(decodedString);
						os.flush();
						os.close();
						BitmapFactory.Options options = new BitmapFactory.Options();
						Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
						Drawable draw = new BitmapDrawable(getResources(), myBitmap);
						ImageView img = new ImageView(getCALDEDEXActivity());
						img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				imageGallery.removeAllViews();
				getGalleryImage ();
			}
			default: break;
		}
		super.onSuccessfulRequest();
	}

	/**
	 * Appending the separator means a folder "Image" does not match a sibling such as
	 * "Image2/a.PNG", whose canonical path only shares the prefix.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	@Override
	public void onFailedRequest(String message) {
		CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert (message);
		failedAlert.setFailedAlertListener (new CALDEDEXFailedAlert.FailedAlertListener () {

			@Override
			public void onConnectionReady() {
				onActivityCreated(null);
			}
		});
		failedAlert.generate (this.getCALDEDEXActivity ());

	}
	/**
	 * The capture starts only when some activity can handle the intent; otherwise the tap does
	 * nothing.
	 */
	public void acceder_camara(){
		Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (photoCaptureIntent.resolveActivity(getCALDEDEXActivity().getPackageManager()) != null) {
			startActivityForResult(photoCaptureIntent, 1);
		}
	}

	/**
	 * Context.checkSelfPermission exists only from API 23, and this method is called only under
	 * the M version check.
	 */
	private void verifyPermission(){
		if(getContext().checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
			requestPermission();
		}else{
			acceder_camara();
		}
	}

	/**
	 * Both branches make the same request, so the rationale result does not change what happens.
	 */
	private void requestPermission() {
		if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
			requestPermissions(new String[]{Manifest.permission.CAMERA }, MY_PERMISSIONS_REQUEST_CAMERA);
		}else{
			requestPermissions(new String[]{Manifest.permission.CAMERA }, MY_PERMISSIONS_REQUEST_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA){
			if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
				acceder_camara();
			}else if(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)){
				requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
			}
		}
	}
}
