/*
 * onCreate sets the tap handler and either loads the contacts at once or asks for the contacts
 * permission. onRequestPermissionsResult loads them when granted and otherwise shows the empty
 * message. cargarContactos reads one map per phone row into contactos. mostrarContactos binds that
 * list and switches between the list and the sinContactos text, so the tap handler can read the
 * tapped row from contactos by position.
 */
package com.caldedex.mobile.directorioContacto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Contact directory of the lead monitor (the "call" option of CaldedexMobileLeadActivity): the
 * phone's contacts with their numbers, in name order; a tap opens the dialer with that number.
 */
public class CALDEDEXMobileDirectorioContactoActivity extends GlobalActivity {

    /**
     * Matched in onRequestPermissionsResult; results for other codes are ignored there.
     */
    private static final int PERMISO_CONTACTOS = 1;

    ListView listaContactos;
    TextView sinContactos;
    /**
     * Null until cargarContactos runs. Each map holds the keys Nombre and Telefono, one map per
     * phone number, so a contact with two numbers shows twice.
     */
    ArrayList<Map<String, String>> contactos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada("Directorio de contactos", R.layout.activity_caldedex_mobile_directorio_contacto);
        listaContactos = (ListView) findViewById(R.id.listaContactos);
        sinContactos = (TextView) findViewById(R.id.sinContactos);

        listaContactos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uri.encode escapes characters such as spaces or '#' in the stored number.
                // ACTION_DIAL only fills in the dialer and places no call.
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(contactos.get(position).get("Telefono"))));
                startActivity(i);
            }
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            cargarContactos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISO_CONTACTOS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISO_CONTACTOS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cargarContactos();
            } else {
                // After a denial contactos is still null, so this only shows the no-contacts text.
                mostrarContactos();
            }
        }
    }

    private void cargarContactos() {
        contactos = new ArrayList<>();
        // The projection order fixes the column indexes read below: 0 is the name and 1 is the
        // number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Map<String, String> contacto = new HashMap<>();
                contacto.put("Nombre", cursor.getString(0));
                contacto.put("Telefono", cursor.getString(1));
                contactos.add(contacto);
            }
            cursor.close();
        }
        mostrarContactos();
    }

    private void mostrarContactos() {
        // A list that was never loaded (null) and an empty one both show the message instead of
        // the list.
        if (contactos != null && !contactos.isEmpty()) {
            // Nombre goes to text1 and Telefono to text2 of the two-line row.
            listaContactos.setAdapter(new SimpleAdapter(this, contactos, android.R.layout.simple_list_item_2,
                    new String[]{"Nombre", "Telefono"}, new int[]{android.R.id.text1, android.R.id.text2}));
            listaContactos.setVisibility(View.VISIBLE);
            sinContactos.setVisibility(View.GONE);
        } else {
            listaContactos.setVisibility(View.GONE);
            sinContactos.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back. Returning true for every item marks each menu choice as handled,
        // including ones this method ignores.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish so that the slide-out-to-the-right animation replaces the default
        // exit transition.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}
