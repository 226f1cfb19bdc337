/*
 * Builds the main menu from the session profile, session flags, system parameters and switches on
 * the host activity, then opens a screen when an entry is tapped. getItems assembles the list for
 * each profile and hands the shared valuation, inventory and service entries to checks.
 * refreshMenu puts that list into the RecyclerView and registers a tap handler that dispatches on
 * each MenuItem's id. onActivityCreated shows the brand logo, calls refreshMenu and only then
 * picks toolbar scroll flags from the list size. On API 23 and later, the email entry first goes
 * through a READ_CONTACTS permission request.
 */
package com.caldedex.mobile;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.caldedex.mobile.agenda.CALDEDEXMobileAgendaActivity;
import com.caldedex.mobile.agendaServicios.CALDEDEXMobileAgendaServiciosActivity;
import com.caldedex.mobile.alertaLead.CaldedexMobileLeadActivity;
import com.caldedex.mobile.busqueda.CALDEDEXMobileBusquedaListActivity;
import com.caldedex.mobile.capturarProspecto.CALDEDEXMobileCapturarProspectoActivity;
import com.caldedex.mobile.chat.CALDEDEXMobileChatListActivity;
import com.caldedex.mobile.cierre.CALDEDEXMobileConfirmacionCierreActivity;
import com.caldedex.mobile.citas.CALDEDEXMobileCitasActivity;
import com.caldedex.mobile.common.CALDEDEXCommonFragment;
import com.caldedex.mobile.common.SesionActiva;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.database.caldedex.LogoMarca;
import com.caldedex.mobile.crearRuta.CALDEDEXMobileCrearRutaListActivity;
import com.caldedex.mobile.demo.CALDEDEXMobileDemoActivity;
import com.caldedex.mobile.digitalizar.CALDEDEXMobileDigitalizarActivity;
import com.caldedex.mobile.eMail.CALDEDEXMobileEmailActivity;
import com.caldedex.mobile.estatusPublicacion.CaldedexMobileStatusPublicacion;
import com.caldedex.mobile.inventarioNuevo.consultainventario.CaldedexMobileConsultaInventario;
import com.caldedex.mobile.inventory.CALDEDEXMobileInventoryListActivity;
import com.caldedex.mobile.list.AdaptadorItemMenu;
import com.caldedex.mobile.list.MenuItem;
import com.caldedex.mobile.menu.adapter.DividerItemDecoration;
import com.caldedex.mobile.menu.adapter.RecyclerTouchListener;
import com.caldedex.mobile.noticias.CaldedexMobileNoticias;
import com.caldedex.mobile.performanceLeads.CaldedexMobilePerformanceLeadsPrincipal;
import com.caldedex.mobile.prioridades.CALDEDEXMobilePrioridadesActivity;
import com.caldedex.mobile.publicacion.CaldedexMobilePublicacion;
import com.caldedex.mobile.publicacion.scorepublicacion.CaldedexMobileReportePublicaciones;
import com.caldedex.mobile.subasta.CaldedexMobileMenuSubasta;
import com.caldedex.mobile.subasta.CaldedexMobileSubastaAdministrador;
import com.caldedex.mobile.valuacion.checkListLegal.CALDEDEXMobileChecklistLegal;
import com.caldedex.mobile.valuacion.checklistMecanico.CaldedexMobileCheckListMecanico;
import com.caldedex.mobile.valuacion.valuacionChecks.CaldedexMobileChecksListPrincipal;
import com.caldedex.mobile.visitas.CALDEDEXMobileVisitasActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Every getContext() cast assumes the host is a CALDEDEXMobileMenuActivity, so the fragment can
 * only be attached to that activity; any other host makes those casts throw ClassCastException.
 */
public class CALDEDEXMobileMenuFragment extends CALDEDEXCommonFragment {

    /**
     * The same request code is used when asking for READ_CONTACTS and when recognising the answer
     * in onRequestPermissionsResult, so both places must keep it.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    /**
     * Holds the list from the latest getItems call made by refreshMenu; the tap handler indexes it
     * by adapter position, so it must stay the same list the adapter was built with.
     */
    private ArrayList<MenuItem> listaMenu;
    /**
     * These parameter values are reloaded on every getItems call and are null when the system
     * parameter is missing, which is why each use is guarded by a null check or by comparing from
     * the literal.
     */
    String visitas;
    String cierre;
    String rutas;
    String inventario;
    String statusInventario;
    /**
     * Fetched at the start of getItems and read there and in checks before it is closed; the tap
     * handler also reads it for the auction and inventory entries.
     */
    DatosDeSesion sesion;
    String alertaLead;

    private ListView list;


    /**
     * Builds a fresh list whose order is the order of the add calls. The branch for the profile id
     * decides which entries can appear, and flags decide which of them are added, so moving a line
     * moves the entry on screen.
     */
    private ArrayList<MenuItem> getItems() {
        ArrayList<MenuItem> listaMenu = new ArrayList<>();
        sesion = getCALDEDEXActivity().getDatosDeSession();
        visitas = getCALDEDEXActivity().getParametroDeSistema("MonitorBDC", "MonitorBDC");
        cierre = getCALDEDEXActivity().getParametroDeSistema("MonitorBDC", "ConfirmarEnCierrePor");
        rutas = getCALDEDEXActivity().getParametroDeSistema("Rutas", "HabilitarCatalogo");
        inventario = getCALDEDEXActivity().getParametroDeSistema("Inventario","HabilitarInventario");
        statusInventario = getCALDEDEXActivity().getParametroDeSistema("Inventario","HabilitarBotonPublicaciones");
        alertaLead = getCALDEDEXActivity().getParametroDeSistema("MonitorBDC", "AnalisisDiarioBDC20");


        // Switching on a String needs IdPerfil to be non-null; any profile id not listed falls
        // through to default, which gets only the shared checks, news and optional email.
        switch (sesion.getValue("IdPerfil")) {
            case "1":
            case "3":
                // Both capture and digitize flags come from default SharedPreferences and default
                // to "0" when never written, so those entries stay hidden until the flag is stored
                // as "1".
                SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(getCALDEDEXActivity());

                if (prefManager.getString("HabilitarCaptura", "0").equals("1")) {
                    listaMenu.add(new MenuItem(1, R.drawable.captura, "Capturar Prospectos", "", false));
                }


                listaMenu.add(new MenuItem(2, R.drawable.search2, "Consultar Prospectos", "", false));

                // Profiles 1 and 3 share this branch, so the explicit IdPerfil test is what limits
                // the performance entry (id 24) to profile 3 alone; its label comes from the
                // activity.
                if(sesion.getValue("IdPerfil").equals("3") && ((CALDEDEXMobileMenuActivity)getContext()).mostrarPerformance()){
                    listaMenu.add(new MenuItem(24, R.drawable.digitales, ((CALDEDEXMobileMenuActivity) getContext()).getNombrePerformance(), "", true));
                }

                if(((CALDEDEXMobileMenuActivity)getContext()).isMostrarAgenda()){
                    listaMenu.add(new MenuItem(3, R.drawable.scheduler, "Agenda", ""));
                }

                // Called at this point, the valuation, inventory and service entries appear after
                // Agenda and before the documents entry for these profiles.
                checks(listaMenu);


                if (prefManager.getString("HabilitarDigitalizar", "0").equals("1")) {
                    listaMenu.add(new MenuItem(4, R.drawable.docs, "Documentos Por Digitalizar", "", false));
                }

                // The route catalogue needs profile "1" and the Rutas parameter equal to "1"; the
                // inner null check avoids calling equals on a missing parameter.
                if(sesion.getValue("IdPerfil").equals("1")){
                    if(rutas != null){
                        if(rutas.equals("1")) {
                            listaMenu.add(new MenuItem(19, R.drawable.road, "Catálogo de Rutas", "", false));
                        }
                    }
                }

                listaMenu.add(new MenuItem(5, R.drawable.demo, "Demostraciones", "", false));

                // Chat is shown for any PuertoChat value other than "0"; generarChat marks the
                // item as chat so the adapter can show a count on it.
                if (!sesion.getValue("PuertoChat").equals("0")) {
                    listaMenu.add(generarChat());
                }

                if(visitas != null){
                    if(visitas.equals("1")) {
                        listaMenu.add(new MenuItem(8, R.drawable.grupales, "Visitas Del Día", "", false));
                    }
                }



                // HabilitarCorreo is compared on the session value directly, so the session must
                // have that key for every profile that reaches this line.
                if(sesion.getValue("HabilitarCorreo").equals("1")){
                    listaMenu.add(new MenuItem(9, R.drawable.i00004, "Correo", "", false));
                }

                if(((CALDEDEXMobileMenuActivity)getContext()).isSubasta()) {
                    listaMenu.add(new MenuItem(12, R.drawable.subasta, "Subasta de Prospectos", "", false));
                }

                // The closure parameter is matched against the current profile id: with
                // ConfirmarEnCierrePor set to "3", only profile 3 gets entry 10 and profile 1 does
                // not, even though both run this branch.
                if(cierre != null){
                    if(cierre.equals(sesion.getValue("IdPerfil"))) {
                        listaMenu.add(new MenuItem(10, R.drawable.cierres, "Confirmación de Cierre", "", false));
                    }
                }

                // News is added in every branch of the switch, so every profile has entry 15.
                listaMenu.add(generarNoticias());

                // The digital performance entry (id 22) needs one of the two listed IdPuesto
                // values and the AnalisisDiarioBDC20 parameter equal to "1"; either missing hides
                // it.
                if(sesion.getValue("IdPuesto").equals("PR007") || sesion.getValue("IdPuesto").equals("PR020")) {
                    if (alertaLead != null) {
                        if (alertaLead.equals("1")) {
                            listaMenu.add(new MenuItem(22, R.drawable.prioridad, "Performance digital (Beta)", "", false));
                        }
                    }
                }

                // Prioridades is added without any flag, so for profiles 1 and 3 it is always the
                // last entry.
                listaMenu.add(new MenuItem(16, R.drawable.prioridad, "Prioridades", "", false));

                break;


            // Profiles 22 and 23 get only the shared checks, the closure entry when the parameter
            // names their profile, and news.
            case "22":
            case "23":
                checks(listaMenu);
                if(cierre != null){
                    if(cierre.equals(sesion.getValue("IdPerfil"))) {
                        listaMenu.add(new MenuItem(10, R.drawable.cierres, "Confirmación de Cierre", "", false));
                    }
                }

                listaMenu.add(generarNoticias());
                break;

            // Profiles 19 and 21 get the same as 22 and 23 plus chat, which sits between the
            // shared checks and the closure entry.
            case "19":
            case "21":
                checks(listaMenu);

                if (!sesion.getValue("PuertoChat").equals("0")) {
                    listaMenu.add(generarChat());
                }

                if(cierre != null){
                    if(cierre.equals(sesion.getValue("IdPerfil"))) {
                        listaMenu.add(new MenuItem(10, R.drawable.cierres, "Confirmación de Cierre", "", false));
                    }
                }

                listaMenu.add(generarNoticias());
                break;

            // Profile 2 gets the shared checks, daily visits, closure, email and news, in that
            // order.
            case "2":
                checks(listaMenu);

                if(visitas != null){
                    if(visitas.equals("1")) {
                        listaMenu.add(new MenuItem(8, R.drawable.grupales, "Visitas Del Día", "", false));
                    }
                }

                if(cierre != null){
                    if(cierre.equals(sesion.getValue("IdPerfil"))) {
                        listaMenu.add(new MenuItem(10, R.drawable.cierres, "Confirmación de Cierre", "", false));
                    }
                }

                if(sesion.getValue("HabilitarCorreo").equals("1")){
                    listaMenu.add(new MenuItem(9, R.drawable.i00004, "Correo", "", false));
                }

                listaMenu.add(generarNoticias());
                break;
            // Any other profile gets the shared checks, then news, then email when HabilitarCorreo
            // is "1"; unlike profile 2, email comes after news here.
            default:
                checks(listaMenu);

                listaMenu.add(generarNoticias());

                if(sesion.getValue("HabilitarCorreo").equals("1")){
                    listaMenu.add(new MenuItem(9, R.drawable.i00004, "Correo", "", false));
                }
                break;
        }

        // Closing comes only after every getValue call in this method and in checks, so checks
        // must not be moved after this line.
        sesion.close();

        return listaMenu;
    }


    /**
     * This adds the valuation and inventory entries shared by every profile. Valuation needs both
     * checklist flags. With the new inventory enabled, it adds id 25 (titled by the activity) plus
     * id 30, and id 27 when the publication report is to be shown; otherwise it adds a plain
     * "Inventario" entry under id 25 when semi-new vehicles are enabled. The legal (17) and
     * mechanic (13) checklists follow the flags of VerificarChecklistCita, and the service agenda
     * (14) and appointments (11) the session's HabilitarServicio.
     */
    private void checks(ArrayList<MenuItem> listaMenu){

        // ChecklistMecanico()/ChecklistLegal() are separate calls from
        // isChecklistMecanico()/isChecklistLegal() used below, so valuation and the single
        // checklists are switched independently.
        if(((CALDEDEXMobileMenuActivity)getContext()).ChecklistMecanico() && ((CALDEDEXMobileMenuActivity)getContext()).ChecklistLegal()) {
            listaMenu.add(new MenuItem(23, R.drawable.checks, "Valuación", "", true));
        }

        if(((CALDEDEXMobileMenuActivity)getContext()).isChecklistLegal()) {
            listaMenu.add(generarChecklistLegal());
        }

        if(((CALDEDEXMobileMenuActivity)getContext()).isChecklistMecanico()) {
            listaMenu.add(new MenuItem(13, R.drawable.checklist, "Checklist Mecánico", "", false));
        }

        if(((CALDEDEXMobileMenuActivity)getContext()).isMostrarInventario()){
            // This compares from the literal, so a null parameter here counts as disabled, like the
            // checks done in getItems().
            if("1".equals(getCALDEDEXActivity().getParametroDeSistema("Habilitar", "NuevoInventario"))){
                listaMenu.add(new MenuItem(25, R.drawable.home, ((CALDEDEXMobileMenuActivity)getContext()).getNombrePublicacion(), "", true));
                listaMenu.add(new MenuItem(30, R.drawable.consulta_reporte, "Consulta de Inventario", "", true));
                if(((CALDEDEXMobileMenuActivity)getContext()).isMostrarreportepublicacion()){
                    listaMenu.add(new MenuItem(27, R.drawable.consulta_reporte, ((CALDEDEXMobileMenuActivity)getContext()).getNombreReportePublicacion(), "", true));
                }
            }else{
                if(sesion.getValue("HabilitarSeminuevos").equals("1")){
                    listaMenu.add(new MenuItem(25, R.drawable.home, "Inventario", "", false));
                }
            }
        }else{
            if(sesion.getValue("HabilitarSeminuevos").equals("1")){
                listaMenu.add(new MenuItem(25, R.drawable.home, "Inventario", "", false));
            }
        }

        // Service agenda (14) and appointments (11) are always added together and in this order.
        if(sesion.getValue("HabilitarServicio").equals("1")){
            listaMenu.add(generarCitasServicio());
            listaMenu.add(new MenuItem(11, R.drawable.agendacitas, "Citas", "", false));
        }
    }

    /**
     * News always carries id 15, which the tap handler maps to the news screen.
     */
    private MenuItem generarNoticias(){
        return new MenuItem(15, R.drawable.noticias, "Noticias", "", false);
    }

    private MenuItem generarCitasServicio(){
        return new MenuItem(14, R.drawable.agendacitas, "Agenda de Servicio", "", false);
    }

    /**
     * Chat carries id 7 and starts with a zero notification count, so the badge begins empty until
     * the host updates the item.
     */
    private MenuItem generarChat() {
        MenuItem item = new MenuItem(7, R.drawable.chat, "Chat", "", false);
        item.setChat(true);
        item.setNotificationCount(0);
        return item;
    }

    /**
     * Public, so other code can build the legal checklist entry with id 17, the legal flag and a
     * zero count; checks uses it for the menu.
     */
    public MenuItem generarChecklistLegal() {
        MenuItem item = new MenuItem(17, R.drawable.checklist, "Checklist Legal", "", false);
        item.setChecklistLegal(true);
        item.setNotificationCount(0);
        return item;
    }


    /**
     * Rebuilds the menu from current settings and rebinds the RecyclerView; onActivityCreated
     * calls it before reading listaMenu, and it can be called again to reflect changed flags.
     */
    public void refreshMenu(){
        // Looks the RecyclerView up through the activity rather than the fragment view, so the
        // layout id must exist in the activity's view hierarchy.
        RecyclerView recycler = (RecyclerView) getCALDEDEXActivity().findViewById(R.id.lstLista);
        listaMenu =  getItems();
        // Clears the children laid out for the previous adapter before the new one is set.
        recycler.removeAllViewsInLayout();
        // The same list and adapter are handed to the activity, so updates the activity makes
        // later go to the items shown here.
        AdaptadorItemMenu adapter = new AdaptadorItemMenu((CALDEDEXMobileMenuActivity)getContext(),listaMenu);
        ((CALDEDEXMobileMenuActivity) getContext()).setListaMenu(listaMenu);
        ((CALDEDEXMobileMenuActivity) getContext()).setAdapter(adapter);
        recycler.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getCALDEDEXActivity());
        linearLayoutManager.setAutoMeasureEnabled(false);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recycler.setItemAnimator(new DefaultItemAnimator());

        // The adapter is attached only after the layout manager, decoration and animator are set,
        // so the first layout uses the vertical linear layout.
        recycler.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // The listener gets a position in the adapter, which matches listaMenu because both came
        // from the same getItems result.
        recycler.addOnItemTouchListener(new RecyclerTouchListener(getContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // Dispatch goes by the id stored in the MenuItem, not by position, so the same id
                // must be used when an entry is built in getItems()/checks() and when it is
                // handled here. Ids with no case, such as 26, do nothing on tap.
                switch (listaMenu.get(position).getId()) {
                    // Capture receives both checklist switches as boolean extras "Mecanico" and
                    // "Legal".
                    case 1:
                        Intent myIntent = new Intent(getCALDEDEXActivity(), CALDEDEXMobileCapturarProspectoActivity.class);
                        myIntent.putExtra("Mecanico", ((CALDEDEXMobileMenuActivity)getContext()).ChecklistMecanico());
                        myIntent.putExtra("Legal", ((CALDEDEXMobileMenuActivity)getContext()).ChecklistLegal());
                        // Every screen opened with a result uses request code 1, so a result
                        // cannot tell which entry started it.
                        startActivityForResult(myIntent,1);
                        break;
                    case 2:
                        startActivityForResult(new Intent(getCALDEDEXActivity(), CALDEDEXMobileBusquedaListActivity.class),1);
                        break;
                    case 3:
                        startActivityForResult(new Intent(getCALDEDEXActivity(), CALDEDEXMobileAgendaActivity.class),1);
                        break;
                    case 4:
                        startActivityForResult(new Intent(getCALDEDEXActivity(), CALDEDEXMobileDigitalizarActivity.class),1);
                        break;
                    case 5:
                        startActivityForResult(new Intent(getCALDEDEXActivity(), CALDEDEXMobileDemoActivity.class),1);
                        break;
                    case 6:
                        startActivityForResult(new Intent(getCALDEDEXActivity(), CALDEDEXMobileInventoryListActivity.class),1);
                        break;
                    case 7:
                        // Chat opens its list screen with fixed extras: name "Nombre" and modulo
                        // "0".
                        Intent myIntentChat = new Intent(getCALDEDEXActivity(), CALDEDEXMobileChatListActivity.class);
                        myIntentChat.putExtra("name", "Nombre");
                        myIntentChat.putExtra("modulo", "0");
                        startActivityForResult(myIntentChat,1);
                        break;
                    case 8:
                        Intent Intent = new Intent(getCALDEDEXActivity(), CALDEDEXMobileVisitasActivity.class);
                        startActivityForResult(Intent,1);
                        break;
                    case 9:

                        // From API 23 contacts access is a runtime permission, so the email screen
                        // is opened only after verifyPermission confirms or obtains it; older
                        // versions open it directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            verifyPermission();
                        }else{
                            Intent Intent2= new Intent(getCALDEDEXActivity(), CALDEDEXMobileEmailActivity.class);
                            startActivityForResult(Intent2,1);
                        }

                        break;

                    case 10:
                        Intent IntentCierre= new Intent(getCALDEDEXActivity(), CALDEDEXMobileConfirmacionCierreActivity.class);
                        startActivityForResult(IntentCierre,1);
                        break;

                    case 11:
                        Intent IntentCita= new Intent(getCALDEDEXActivity(), CALDEDEXMobileCitasActivity.class);
                        startActivityForResult(IntentCita,1);
                        break;

                    case 12:
                        // The auction entry opens the admin screen for profile 1 and the advisor
                        // menu for profile 3; getItems adds id 12 only in the branch for those two
                        // profiles.
                        if(sesion.getValue("IdPerfil").equals("1")){
                            Intent IntentSubasta = new Intent(getCALDEDEXActivity(), CaldedexMobileSubastaAdministrador.class);
                            startActivityForResult(IntentSubasta,1);
                        }else if(sesion.getValue("IdPerfil").equals("3")){
                            Intent IntentSubastaAsesores = new Intent(getCALDEDEXActivity(), CaldedexMobileMenuSubasta.class);
                            startActivityForResult(IntentSubastaAsesores,1);
                        }
                        break;

                    case 13:
                        Intent IntentChecklist= new Intent(getCALDEDEXActivity(), CaldedexMobileCheckListMecanico.class);
                        startActivityForResult(IntentChecklist,1);
                        break;

                    case 14:
                        Intent IntentCitasServicios= new Intent(getCALDEDEXActivity(), CALDEDEXMobileAgendaServiciosActivity.class);
                        startActivityForResult(IntentCitasServicios,1);
                        break;

                    case 15:
                        Intent IntentNoticias= new Intent(getCALDEDEXActivity(), CaldedexMobileNoticias.class);
                        startActivityForResult(IntentNoticias,1);
                        break;

                    case 16:
                        Intent IntentPrioridad= new Intent(getCALDEDEXActivity(), CALDEDEXMobilePrioridadesActivity.class);
                        startActivityForResult(IntentPrioridad,1);
                        break;

                    case 17:
                        Intent IntentLegal = new Intent(getCALDEDEXActivity(), CALDEDEXMobileChecklistLegal.class);
                        startActivityForResult(IntentLegal,1);
                        break;

                    case 18:
                        Intent IntentStatus = new Intent(getCALDEDEXActivity(), CaldedexMobileStatusPublicacion.class);
                        startActivityForResult(IntentStatus,1);
                        break;

                    // From here on, entries use startActivity with no result; ids 22, 23, 24, 27
                    // and 30 also apply a slide-left transition right after starting.
                    case 19:
                        Intent IntentRuta = new Intent(getCALDEDEXActivity(), CALDEDEXMobileCrearRutaListActivity.class);
                        startActivity(IntentRuta);
                        break;

                    case 22:
                        Intent IntentLead = new Intent(getCALDEDEXActivity(), CaldedexMobileLeadActivity.class);
                        startActivity(IntentLead);
                        getCALDEDEXActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        break;

                    case 23:
                        Intent IntentVal = new Intent(getCALDEDEXActivity(), CaldedexMobileChecksListPrincipal.class);
                        startActivity(IntentVal);
                        getCALDEDEXActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        break;

                    case 24:
                        Intent IntentPerformance = new Intent(getCALDEDEXActivity(), CaldedexMobilePerformanceLeadsPrincipal.class);
                        startActivity(IntentPerformance);
                        getCALDEDEXActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        break;

                    // Tapping re-checks the conditions at tap time rather than trusting how the
                    // entry was built. With the new inventory parameter at "1" it opens the
                    // publication screen. Otherwise the list screen opens when HabilitarSeminuevos
                    // is "1" or the Inventario parameter is "1"; if none hold, nothing opens.
                    case 25:
                        if(((CALDEDEXMobileMenuActivity)getContext()).isMostrarInventario()){
                            if("1".equals(getCALDEDEXActivity().getParametroDeSistema("Habilitar", "NuevoInventario"))){
                                Intent IntentPublicacion = new Intent(getCALDEDEXActivity(), CaldedexMobilePublicacion.class);
                                startActivity(IntentPublicacion);
                                getCALDEDEXActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                            }else if (sesion.getValue("HabilitarSeminuevos").equals("1") || (inventario != null && inventario.equals("1"))) {
                                startActivityForResult(new Intent(getCALDEDEXActivity(), CALDEDEXMobileInventoryListActivity.class), 1);
                            }

                        }else if (sesion.getValue("HabilitarSeminuevos").equals("1") || (inventario != null && inventario.equals("1"))) {
                            startActivityForResult(new Intent(getCALDEDEXActivity(), CALDEDEXMobileInventoryListActivity.class), 1);
                        }
                        break;

                    case 27:
                        Intent IntentReportePublicacion = new Intent(getCALDEDEXActivity(), CaldedexMobileReportePublicaciones.class);
                        // The report screen receives as "Titulo" the same name used as the menu
                        // label, so its title matches the entry.
                        IntentReportePublicacion.putExtra("Titulo", ((CALDEDEXMobileMenuActivity)getContext()).getNombreReportePublicacion());
                        startActivity(IntentReportePublicacion);
                        getCALDEDEXActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        break;

                    case 30:
                        Intent IntentConsultarInventario = new Intent(getCALDEDEXActivity(), CaldedexMobileConsultaInventario.class);
                        startActivity(IntentConsultarInventario);
                        getCALDEDEXActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        break;
                }
            }
        }));

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The activity is created by now, so getCALDEDEXActivity().findViewById can reach the
        // toolbar, logo and list views used below.
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        boolean isPhone = true;

        // The logo is set before the menu is built; it reads the session on its own, separate from
        // the session getItems opens.
        mostrarLogoMarca();

        Configuration configuration = getResources().getConfiguration(); //Check if the device is a phone or tablet
        // Large and extra-large screen sizes count as tablets; small and normal ones count as
        // phones.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            isPhone = false;
        }

        AppBarLayout.LayoutParams params = null;
        CollapsingToolbarLayout toolbar = (CollapsingToolbarLayout) getCALDEDEXActivity().findViewById(R.id.ctlLayout);
        params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // refreshMenu must run before the size test on the next line, which reads the listaMenu it
        // fills.
        refreshMenu();
        // The toolbar collapses on scroll only with more than six entries and a phone-sized screen
        // (or smallestScreenWidthDp of 2 or less): a phone with eight entries collapses, a
        // large-screen device with eight entries does not.
        if (listaMenu.size() > 6 && (configuration.smallestScreenWidthDp <= 2 || isPhone)) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
        } else {
            // Without SCROLL_FLAG_SCROLL the AppBarLayout ignores the other scroll flags, so here
            // the toolbar stays fixed.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
        // Setting the params back is what applies the changed flags to the toolbar.
        toolbar.setLayoutParams(params);



        // Mantenemos la sesion activa
        SesionActiva.getInstance().setActiva(true);
    }


    /**
     * Shows the brand logo for the session's IdMarca. It looks up the brand's row, then decodes
     * the file named in it from a brand folder on external storage. A missing row or an
     * undecodable file shows the default logo with padding; an empty session leaves the image
     * unchanged.
     */
    private void mostrarLogoMarca() {
        ImageView mainImage = getCALDEDEXActivity().findViewById(R.id.Logo);

        DatosDeSesion datosDeSesion = getCALDEDEXActivity().getDatosDeSession();
        if (!datosDeSesion.isEmpty()) {
            String idMarca = datosDeSesion.getValue("IdMarca");

            String condicion = "IdMarca = '" + idMarca + "'";
            LogoMarca logoMarca = getCALDEDEXActivity().getLogoMarca(condicion);

            if (!logoMarca.isEmpty()) {
                // Leer y mostrar logo marca
                try {
                    String basedir = Environment.getExternalStorageDirectory() + "/SeekOP/Marca";
                    String Currentfilepath = logoMarca.getValue("Nombre");

                    File file = new File(basedir, Currentfilepath);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // decodeFile returns null when the file is missing or not a readable image,
                    // which selects the default logo below.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    if (bitmap == null) {
                        mainImage.setImageResource(R.drawable.logo);
                        mainImage.setPadding(120, 30, 120, 30);
                    } else {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // The image is first fitted into a 960 by 960 box keeping its ratio: 1200
                        // by 600 becomes 960 by 480, and a square image becomes 960 by 960.
                        int newWidth = 960;
                        int newHeight = 960;
                        Resources activity;
                        if (width > height) {
                            newHeight = ((newWidth * height) / width);
                        } else if (width < height) {
                            newWidth = ((newHeight * width) / height);
                        }
                        // The fitted size is then scaled by the source size. 150 by 100 fits to
                        // 960 by 640 and becomes 576 by 512, since width and height use different
                        // factors here. 1200 by 600 becomes 288 by 144; any other size is halved.
                        if (width < 200 && height < 200) {
                            newWidth = (int)(newWidth * 0.6);
                            newHeight = (int)(newHeight * 0.8);
                            activity = getResources();
                        } else if (width > 500 && height > 500) {
                            newWidth = (int)(newWidth * 0.3);
                            newHeight = (int)(newHeight * 0.3);
                            activity = getResources();
                        } else {
                            newWidth = (int)(newWidth * 0.5);
                            newHeight = (int)(newHeight * 0.5);
                            activity = getResources();
                        }
                        // Filtering is on, so the resize is smoothed; the drawable gets the
                        // fragment's resources so it is sized for the screen density.
                        Bitmap mScaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                        mainImage.setImageDrawable(new BitmapDrawable(activity, mScaledBitmap));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                mainImage.setImageResource(R.drawable.logo);
                mainImage.setPadding(120, 30, 120, 30);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        // The menu layout is inflated through the base fragment's helper; views used later are
        // looked up through the activity.
        return initFragmentView(inflater, container, R.layout.sicopmobilemenufragment);
    }


    /**
     * Context.checkSelfPermission exists only from API 23, which is why it is reached only under
     * the SDK_INT check in the email case.
     */
    private void verifyPermission(){
        if(getContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED){
            Intent Intent2= new Intent(getCALDEDEXActivity(), CALDEDEXMobileEmailActivity.class);
            startActivityForResult(Intent2,1);
        }else{
            requestPermission();
        }
    }

    /**
     * Both branches send the same request; the answer comes back through
     * onRequestPermissionsResult with request code 0.
     */
    private void requestPermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }else{
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }

    }

    /**
     * On grant, the email screen opens as it would have from the tap. On denial, a dialog explains
     * the need and its OK button asks again, so each further denial returns here and shows the
     * dialog again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS){
            // An empty grantResults, which happens when the request is interrupted, is treated the
            // same as a denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Intent Intent2= new Intent(getCALDEDEXActivity(), CALDEDEXMobileEmailActivity.class);
                startActivityForResult(Intent2,1);
            }else{
                // Any exception while building or showing the dialog is dropped, so the user then
                // just stays on the menu.
                try{
                    showMessperm(getString(R.string.app_name) + " requiere que acepte los permisos para el correcto funcionamiento de la aplicación"
                            , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                        }
                    } );
                }catch (Exception ev){

                }

            }

        }
    }

    /**
     * Single-button dialog: the OK listener passed in is the only action, and the dialog uses the
     * fragment's context.
     */
    private void showMessperm(String mess, DialogInterface.OnClickListener listener){
        new AlertDialog.Builder(getContext())
            .setMessage(mess)
            .setPositiveButton("OK", listener)
            .create()
            .show();
    }

}
