/*
 * Fills a list row for each downloadable item: it shows the item's name and an icon chosen from
 * the file extension. The extension is taken after the last dot and upper-cased, so the match
 * ignores case. A fixed switch maps it to one of the app's file-type drawables, and anything
 * unmatched gets the generic file icon.
 */
package com.caldedex.mobile.list;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.model.Descargable;

import java.util.List;

public class AdaptadorDescargable extends ArrayAdapter<Descargable> {
	/**
	 * Stored from the constructor; getView reads resources through getContext() instead.
	 */
	private Context context;
	private String IdCorreo ;
	/**
	 * Refreshed on every getView call from the hosting activity's session data.
	 */
	private DatosDeSesion sesion;


	/**
	 * The e-mail id is stored in IdCorreo alongside the list that ArrayAdapter manages.
	 */
	public AdaptadorDescargable( Context context, int resource, List<Descargable> 
										objects, String idCorreo){
		
		super(context, resource, objects);
		
		this.context = context;

		IdCorreo = idCorreo;


		
	}
	

		@Override
	    public View getView(int posicion, View convertView, ViewGroup parent) {

		 Descargable item = getItem(posicion);
		// The adapter's context must be a CALDEDEXCommonActivity, or this cast throws
		// ClassCastException. It runs again for every row.
		sesion=((CALDEDEXCommonActivity) this.getContext()).getDatosDeSession();
	        // Check if an existing view is being reused, otherwise inflate the view
	        View rowView = convertView;
	        // A recycled row is reused as is, and only a null convertView inflates a new one.
	        // Every field set below must therefore be set on every pass, or the row keeps the
	        // previous item's values.
	        if (rowView == null) {
	            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
	            rowView = inflater.inflate(R.layout.adapterdescargableemail, parent, false);
			
		}
			 // A null item returns the row untouched, so a recycled row keeps its old name and
			 // icon.
			 if (item != null) {

					TextView tvnombre1 = (TextView) rowView.findViewById(R.id.tvNombreadd);
					 tvnombre1.setText(item.getNombre());
					 final ImageView attachmentado = (ImageView) rowView.findViewById(R.id.atthament);
					 
				       try {
				       
					  // Names without an extension make substring throw and are caught below
					  String tipodescargable = item.getNombre().substring(item.getNombre().lastIndexOf("."));
					       // The suffix keeps its dot and is upper-cased, so "Reporte.Pdf" yields
					       // ".PDF" and the pdf icon. lastIndexOf picks the last dot, so
					       // "datos.tar.gz" yields ".GZ" and falls to the default icon.
					       switch (tipodescargable.toUpperCase()) {
				              case ".TXT":
				            	  // Every matching case decodes a fresh bitmap from resources on
				            	  // each getView call; none of them are cached.
				            	  attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
									R.drawable.txt));
				            	  break;
				            // .XLSX, .XLS and .ODS all share the excel icon.
				            case ".XLSX":
				            	  attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
									R.drawable.excel)); 
									 break;
				        	  // .DOC, .DOCX and .ODT all share the word icon.
				        	  case ".DOC": 
				        		  attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
											R.drawable.word));   
							             	break;
				        	  // .PNG, .JPEG, .JPG and .TIF all use the same imagefile icon.
				        	  case ".PNG": 
				        		  attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
										R.drawable.imagefile));    
								              break;
				        	  case ".JPEG": 
				        		  attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
											R.drawable.imagefile));  
								              break;
				        	  case ".JPG": 
				        		  attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
											R.drawable.imagefile));  
								              break;
				        	  case ".TIF": 
				        		  attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
											R.drawable.imagefile));  
								              break;
				        	  case ".PDF": 
						        		  attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
													R.drawable.pdf));  
										              break;
				        	  case ".EXE": 
						        		  attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
													R.drawable.exe));  
									          break;
				        	  case ".XML": 
								        		  attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.xml));  
											              break;
				        	  case ".XLS": 
									        		  attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
																R.drawable.excel));  
												              break; 
										// .MP3 and .WAV both map to the audio icon.
										case ".MP3":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.audio));  
											 	break;
										// .SQL and .ODB both map to the sqlfile icon.
										case ".SQL":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.sqlfile));  
											break;
										case ".ODB":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.sqlfile));  
											break;
										// .ODP, .PPT and .PPTX all map to the powerpoint icon.
										case ".ODP":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.powerpoint));  
											break;
										case ".ODS":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.excel));
											break;
										case ".ODT":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.word));
											break;
										case ".PPT":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.powerpoint));
											break;
										case ".PPTX":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.powerpoint));
											break;
										case ".DOCX":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(),
															R.drawable.word));
											break;

										case ".WAV":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.audio));
											break;
										// .MOV, .MPEG, .WMV, .AVI, .FLV and .MP4 all map to the
										// video icon.
										case ".MOV":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.video));
											break;
										case ".MPEG":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.video));
											break;
										case ".WMV":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.video));
											break;
										case ".AVI":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.video));
											break;
										case ".FLV":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.video));
											break;
										case ".MP4":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.video));
											break;
									// .RAR and .ZIP both map to the archive icon.
									case ".RAR":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.archive));
											break;
									case ".ZIP":
								        	attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
															R.drawable.archive));
											break;
				
				               // Any extension not listed, including unusual casings of listed
				               // ones after upper-casing, shows the generic file icon.
				               default:
				            
						        attachmentado.setImageBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), 
													R.drawable.file));  
						            break;	  
					       }
					       
				       }
				       catch (IndexOutOfBoundsException ex){
				    	   // This catch also covers StringIndexOutOfBoundsException, since it
				    	   // extends IndexOutOfBoundsException. In that case no icon is set, so
				    	   // the ImageView keeps whatever bitmap it already had.
				    	   Log.i("AdapterDesacargable", ex.toString());
				       }
			
			 }
			
	 return rowView;
	}
}
