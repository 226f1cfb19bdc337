package com.caldedex.mobile.alertaLead;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.adapter.SearchableListDialog;
import com.caldedex.mobile.common.HorizontalAdapterLinearLayout;
import com.caldedex.mobile.performanceDigital.adapter.FiltroDialogoPerfomance;

/**
 * Activity whose inner bridge class lets pie charts rendered in web content scroll the matching
 * horizontal card strip to the card of the slice the user picked.
 */
public class CaldedexMobileGlobalLeadsActivity extends GlobalActivity
		implements View.OnClickListener, SearchableListDialog.DialogListener, FiltroDialogoPerfomance.DialogListener {
    public class MyJavaScriptInterface {

        /**
         * Stored when the bridge is built. The methods below look up views through the enclosing
         * activity's findViewById, not through this context.
         */
        Context mContext;

        MyJavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * The index arrives as text. Integer.parseInt throws NumberFormatException on null, empty
         * or non-numeric input, and nothing here catches it. An index at or past the child count
         * makes getChildAt return null, so the next findViewById throws a NullPointerException.
         * Scroll distance is the measured width of the card's divAdapter times a card count. This
         * treats every card as having the same width as the chosen one. getMeasuredWidth is 0
         * until layout has measured the view, which gives an offset of 185 for any positive index.
         */
        @JavascriptInterface
        public void selectPie(String currentTarget, String origen){

            // Example: "3" becomes 3. A leading "+" or "-" is accepted by parseInt, but a decimal
            // point or surrounding spaces are not.
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorAuto);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorAuto);
            // The index addresses the grid's children directly, so it must count cards in the same
            // order the grid lays them out.
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            // Cards from 1 up to childCount-3 are scrolled one card short, which leaves the
            // previous card partly visible. The last two cards and any negative index use the full
            // index. Example: width 300, 10 children, index 3 gives 300*2 = 600. Index 9 gives
            // 300*9 = 2700.
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            // A positive index adds a fixed 185 px to the offset, so index 3 above scrolls to 785.
            // Index 0, and any negative index, scrolls back to the start regardless of xScroll.
            // scrollTo lets the scroll view clamp values past its content width.
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

            // Logs the raw index with the computed offset, not the final scroll position that
            // includes the 185.
            System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
            System.out.println("INDEX IDENTIFICADOR" + origen);

        }

        /**
         * Same scroll rule as selectPie, applied to the subcampaña strip. The index must be a
         * parseable integer within that grid's child count.
         */
        @JavascriptInterface
        public void selectPieSubcampana(String currentTarget, String origen){
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorSubcampaña);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorSubcapaña);
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            // Full index for the last two cards, one card short otherwise. Example: width 250, 6
            // children, index 2 gives 250.
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

            System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
            System.out.println("INDEX IDENTIFICADOR" + origen);


        }

        /**
         * Same rule for the distribuidor strip. Index 0 always returns to the start.
         */
        @JavascriptInterface
        public void selectPieDistribuidor(String currentTarget, String origen){
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorDistribuidor);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorDistribuidor);
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

            System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
            System.out.println("INDEX IDENTIFICADOR" + origen);


        }

        /**
         * Same rule for the ejecutivo strip. An out-of-range index fails on the null child view.
         */
        @JavascriptInterface
        public void selectPieEjecutivo(String currentTarget, String origen){
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorEjecutivo);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorEjecutivo);
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

            System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
            System.out.println("INDEX IDENTIFICADOR" + origen);


        }


		/**
		 * Same rule for the tipo de compra strip.
		 */
		@JavascriptInterface
		public void selectPieTipoDeCompra(String currentTarget, String origen){
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorTipoDeCompra);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorTipoDeCompra);
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

			System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
			System.out.println("INDEX IDENTIFICADOR" + origen);
		}

        /**
         * Same rule for the tipo de rechazo strip. The view ids used here differ in letter case
         * between the scroll view and the grid, and both must match the layout exactly.
         */
        @JavascriptInterface
        public void selectPieTipoDeRechazo(String currentTarget, String origen){
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorTipoDerechazo);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorTipoDeRechazo);
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

            System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
            System.out.println("INDEX IDENTIFICADOR" + origen);
        }

        /**
         * Same rule for the marca de rechazo strip.
         */
        @JavascriptInterface
        public void selectPieMarcaDeRechazo(String currentTarget, String origen){
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorMarcaDeRechazo);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorMarcaDeRechazo);
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

            System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
            System.out.println("INDEX IDENTIFICADOR" + origen);
        }


		/**
		 * Same rule for the fuente strip.
		 */
		@JavascriptInterface
		public void selectPieFuente(String currentTarget, String origen){
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorFuente);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorFuente);
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

			System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
			System.out.println("INDEX IDENTIFICADOR" + origen);
		}

        /**
         * Same rule for the marca strip.
         */
        @JavascriptInterface
        public void selectPieMarca(String currentTarget, String origen){
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorMarca);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorMarca);
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

            System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
            System.out.println("INDEX IDENTIFICADOR" + origen);
        }

        /**
         * Same rule for the pauta strip.
         */
        @JavascriptInterface
        public void selectPiePauta(String currentTarget, String origen){
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorPauta);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorPauta);
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

            System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
            System.out.println("INDEX IDENTIFICADOR" + origen);
        }

        /**
         * Same rule for the oferta comercial strip.
         */
        @JavascriptInterface
        public void selectPieOfertaComercial(String currentTarget, String origen){
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorOfertaComercial);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorOfertaComercial);
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

            System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
            System.out.println("INDEX IDENTIFICADOR" + origen);
        }

        /**
         * Same rule for the estado de distribuidor strip.
         */
        @JavascriptInterface
        public void selectPieEstadoDistribuidor(String currentTarget, String origen){
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorEstadoDeDistribuidor);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorEstadoDeDistribuidor);
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

            System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
            System.out.println("INDEX IDENTIFICADOR" + origen);
        }

        /**
         * Same rule for the tipo de descarte strip.
         */
        @JavascriptInterface
        public void selectPieTipoDescarte(String currentTarget, String origen){
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorTipoDeDescarte);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorTipoDeDescarte);
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

            System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
            System.out.println("INDEX IDENTIFICADOR" + origen);
        }

        /**
         * Same rule for the posibilidad de cierre strip.
         */
        @JavascriptInterface
        public void selectPiePosibilidadCierre(String currentTarget, String origen){
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorPosibilidadDeCierre);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorPosibilidadDeCierre);
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

            System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
            System.out.println("INDEX IDENTIFICADOR" + origen);
        }

        /**
         * Same rule for the zona strip.
         */
        @JavascriptInterface
        public void selectPieZona(String currentTarget, String origen){
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorZona);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorZona);
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

            System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
            System.out.println("INDEX IDENTIFICADOR" + origen);
        }

        /**
         * Same rule for the ROM strip.
         */
        @JavascriptInterface
        public void selectPieROM(String currentTarget, String origen){
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorROM);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorROM);
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

            System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
            System.out.println("INDEX IDENTIFICADOR" + origen);
        }

        /**
         * Same rule for the DOM strip. As in every method here, a grid with fewer than three
         * children never takes the one-card-short branch. With 2 children, index 1 gives
         * width*1+185.
         */
        @JavascriptInterface
        public void selectPieDOM(String currentTarget, String origen){
            int currentTargetInt = Integer.parseInt(currentTarget);
            HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorDOM);
            HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorDOM);
            View childView = cardsGrid.getChildAt(currentTargetInt);
            LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
            int xScroll = 0;
            if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
            }else{
                xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
            }
            if (currentTargetInt > 0) {
                scrollFlujo.scrollTo(xScroll + 185, 0);
            }else{
                scrollFlujo.scrollTo(0, 0);
            }

            System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
            System.out.println("INDEX IDENTIFICADOR" + origen);
        }

	}
}
