/*
 * Describes one photo slot by text, type, drawable and three flags: empty, favourite and stored on
 * the server.
 */
package com.caldedex.mobile.list;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ItemPhoto implements Serializable {

	private boolean vacio ;
	private String texto ;
    private Drawable drawable ;
    private String tipo ;
    private boolean favorito ;
    private boolean servidor ;

        /**
         * The arguments map in order to texto, tipo, drawable, vacio, favorito and servidor. Only
         * favorito and servidor can change afterwards.
         */
        public ItemPhoto(String tit, String tip, Drawable idImagen, boolean vac, boolean fav, boolean svr) {

			texto = tit ;
			tipo = tip ;
			drawable = idImagen ;
			vacio = vac ;
			favorito = fav ;
			servidor = svr;
			
		}

        public boolean isVacio() { return vacio ; }

		public String getTipo() { return tipo ; }

		public String getTexto() {
            return texto;
        }

		public Drawable getDrawable() { return drawable ; }

		public boolean isFavorito() { return favorito ; }

		/**
		 * This setter and setServidor are the only mutators; the text, type, drawable and empty
		 * flag stay fixed after construction.
		 */
		public void setFavorito(boolean favorito) { this.favorito = favorito ; }

		public boolean isServidor() { return servidor; }

		public void setServidor(boolean servidor) { this.servidor = servidor; }
    }
