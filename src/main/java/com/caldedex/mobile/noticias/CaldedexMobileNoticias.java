/*
 * Fetches news rows for the session's brand, distributor, user and database through XMLService,
 * and shows them in a list. A successful response turns the first returned table into
 * NoticiasItems. Each item's image URL and tipo are also stored, at the same index, in the urls
 * and tipos arrays. The click handler reads those arrays by list position to open
 * CaldedexMobileNoticiasUrl. The "Reiniciar" menu item resets the shared index and repeats the
 * request, and a failed request can be retried from its alert.
 */
package com.caldedex.mobile.noticias;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.NoticiasItems;
import com.caldedex.mobile.noticias.adapter.NoticiasAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists news items from the NoticiasCaldedex table; tapping one opens it in CaldedexMobileNoticiasUrl
 * with its URL and tipo.
 */
public class CaldedexMobileNoticias extends GlobalActivity {

    private String[] urls;
    private ListView listNoticias;
    private DatosDeSesion sesion;
    private TextView noNoticias;
    /**
     * tipos has a fixed capacity of 1000 entries. index is the write position shared by urls and
     * tipos across loads, and only the "Reiniciar" menu item sets it back to 0.
     */
    private final String[] tipos = new String[1000];
    private int index = 0;
    String fin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada("Noticias",R.layout.activity_caldedex_mobile_noticias);
        inicializarCampos();
    }

    private void inicializarCampos() {

        // The session must be read before the request, because every filter except Destino and
        // Mostrar takes its value from it.
        sesion = getDatosDeSession();
        listNoticias = (ListView) this.findViewById(R.id.listView9);
        requestListaNoticias();
        noNoticias = (TextView) this.findViewById(R.id.noPagos);
    }

    private void requestListaNoticias() {

        XMLService service = initXMLService(this,"read.xml",true);
        // Only rows with Destino "0" and Mostrar "1" are requested, on top of the session's ids.
        service.initTable("NoticiasCaldedex",
                new XmlTableFilter("IdMarca", sesion.getValue("IdMarca")),
                new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor")),
                new XmlTableFilter("Destino", "0"),
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("IdBaseDeDatos", sesion.getValue("IdBaseDeDatos")),
                new XmlTableFilter("Mostrar", "1"));

        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject response) {

                dismissProgressDialog();

                // Only the first table of the response is used. A response with no tables shows a
                // toast and leaves the list unchanged.
                if( response.getTables().size() > 0)
                    cargarListaNoticias( response.getTables().get(0));
                else
                    Toast.makeText(CaldedexMobileNoticias.this, "No se pudo obtener ninguna noticia", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccessfulRequest() {}

            @Override
            public void onFailedRequest(String message) {

                // When the alert reports the connection is ready, the whole request is rebuilt and
                // sent again.
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);

                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestListaNoticias();
                    }
                });

                failedAlert.generate(CaldedexMobileNoticias.this);
            }
        });

        // The progress dialog is shown before execute, and the success callback dismisses it.
        initProgressDialog("Cargando, espere un momento...");
        service.execute();
        System.out.println("<-- XML NOTICIAS -->");
        System.out.println(service.getXml());
    }

    private void cargarListaNoticias(XmlObject.XmlTable table) {
        final Intent intent = new Intent();

        List<NoticiasItems> list = new ArrayList<>();
        urls = new String[table.getRows().size()];


        // Columns are read by position: 0 is an image path appended to the base image URL, 2 is
        // tipo, 3 is title and 4 is detail. Column 1 is not read.
        for (XmlRow row: table.getRows()) {

            String foto = CALDEDEXConstants.getInstance().getUrlImage()+ row.getEntry().get(0).getValue();
            String tipo = row.getEntry().get(2).getValue();
            String titulo = row.getEntry().get(3).getValue();
            String detalle = row.getEntry().get(4).getValue();

            list.add(new NoticiasItems(titulo, detalle, foto,tipo));
            // urls is sized to this table's row count, so the rows are written at index 0 up to
            // the count only when index starts at 0; this keeps list position n paired with
            // urls[n] and tipos[n].
            urls[index] = foto;
            tipos[index] = tipo;
            index++;
        }

        if(progress!=null) progress.dismiss();
        // With no rows, the empty message replaces the list, but an empty adapter is still set.
        if(list.size()==0){
            noNoticias.setVisibility(View.VISIBLE);
            getListView(R.id.listView9).setVisibility(View.GONE);
        }
        listNoticias.setAdapter(new NoticiasAdapter(this,urls, list));
        // One Intent is shared by all clicks of this load, and each click overwrites its class and
        // extras before starting the activity.
        listNoticias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                intent.setClass(CaldedexMobileNoticias.this,CaldedexMobileNoticiasUrl.class);
                intent.putExtra("Url",urls[position]);
                intent.putExtra("Tipo",tipos[position]);
                System.out.println("URL " + id +"url="+urls[position]+"Tipo= "+tipos[position]);
                CaldedexMobileNoticias.this.startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);

        // Id 1 is matched in onOptionsItemSelected to reload the news.
        MenuItem item1 =  menu.add(Menu.NONE, 1, Menu.NONE, "Reiniciar");
        item1.setIcon(changeDrawableGreen(R.drawable.sync));
        item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case 1:
                // index must be reset before the new response fills urls and tipos from position
                // 0.
                index=0;
                requestListaNoticias();
                break;


            case android.R.id.home:
                onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
