/*
 * Lets the user attach a camera photo or gallery image to one pending document and send it as a
 * follow-up record. The ProspectoItem arrives in the intent extra "prospecto" and fills the header
 * texts. The camera path passes a runtime permission check on Android 6.0 and later, then
 * accederCamara points the capture at a file whose Uri is kept in imageUri; the gallery path uses
 * a content chooser. onActivityResult decodes the chosen image and mostrarImagen stores it in
 * bitmap, which the Finalizar button requires before registrarDigitalizacion scales, encodes and
 * sends it. A successful write returns RESULT_OK and closes the screen.
 */
package com.caldedex.mobile.digitalizar;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.list.ProspectoItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CALDEDEXMobileDigitalizarProspectoActivity extends GlobalActivity
{
    private final String TAG = "CALDEDEXMobileDigitalizarProspectoActivity";
    /**
     * Request code for the camera permission; activity request codes are separate, 1 for the
     * camera and 2 for the gallery.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    private ProspectoItem prospecto;
    private ImageView imagenDigitalizar;
    /**
     * Target file Uri for the camera capture; it is saved in the instance state because the
     * activity can be rebuilt before the camera's result arrives.
     */
    private Uri imageUri;
    /**
     * Image currently shown; it stays null until one is decoded, which the Finalizar check relies
     * on.
     */
    private Bitmap bitmap;

    @Override
    protected void
    onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The extra is required, since every header line below dereferences prospecto.
        prospecto = (ProspectoItem) intent.getSerializableExtra("prospecto");

        barraPersonalizada("Archivos por digitalizar", R.layout.sicopmobiledigitalizarprospectoactivity);

        TextView tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        tvTitulo.setText(prospecto.getNombre());

        TextView tvDocumento = (TextView) findViewById(R.id.tvDocumento);
        tvDocumento.setText(prospecto.getDocumento());

        TextView tvDescripcion = (TextView) findViewById(R.id.tvDescripcion);
        tvDescripcion.setText(prospecto.getDescripcion());

        imagenDigitalizar = (ImageView) findViewById(R.id.imagenDigitalizar);

        // Restores the capture Uri so a camera result that arrives after recreation can still be
        // read.
        if(savedInstanceState != null)
            imageUri = savedInstanceState.getParcelable("imageUri");

        inicializarBotones();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putParcelable("imageUri", imageUri);
        super.onSaveInstanceState(outState);
    }

    private void
    inicializarBotones()
    {
        LinearLayout digitalizarCamera = getCALDEDEXButtonLinearLayout(R.id.DigitalizarCamera);
        digitalizarCamera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void
            onClick(View view)
            {
                // Runtime permission checks apply only from Android 6.0 (API 23); earlier versions
                // grant the camera permission at install time.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    verifyPermission();
                }else
                    accederCamara();
            }
        });

        LinearLayout digitalizarLibrary = getCALDEDEXButtonLinearLayout(R.id.DigitalizarLibrary);
        digitalizarLibrary.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void
            onClick(View view)
            {
                // ACTION_GET_CONTENT with an image MIME type lets any content provider supply the
                // picture; request code 2 routes the result to the gallery branch.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Seleccione una imagen"), 2);
            }
        });

        Button btnFinalizar = getButton(R.id.btnFinalizar);
        btnFinalizar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void
            onClick(View view)
            {
                // Sending requires an image; without one only a notice is shown.
                if(bitmap == null)
                    mostrarCustomDialogo(2, "Aviso", "Debe digitalizar un documento.");
                else
                {
                    // The image is sent only after the user confirms; No just closes the dialog
                    // and keeps the image.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CALDEDEXMobileDigitalizarProspectoActivity.this);
                    alertDialog.setTitle(getString(R.string.title_digitalizar));
                    alertDialog.setMessage(getString(R.string.DigitalizarFinalizarMessage));
                    alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            registrarDigitalizacion();
                        }
                    });
                    alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });

                    alertDialog.show();

                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if(id == android.R.id.home)
        {
            Log.i("info", "home");
            onBackPressed();
        }
        return true;
    }

    /**
     * Scales the current image so its longer side becomes 1024 pixels, encodes it as Base64 PNG
     * and writes one Seguimientos row for this document with the current local time as Cumplida.
     */
    private void
    registrarDigitalizacion()
    {
        Date date = new Date();
        // Local time in yyyy-MM-dd HH:mm:ss form is what is sent as the Cumplida value.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = s.format(date);

        //Realizamos el request de la imagen
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        Double width = Double.valueOf(bitmap.getWidth());
        Double height = Double.valueOf(bitmap.getHeight());
        Double escala;

        // The factor maps the longer side to 1024, so smaller images are enlarged too: 3000x2000
        // gives 1024/3000, about 0.3413, and 1024x682 after truncation, while 800x600 gives 1.28
        // and 1024x768. A square image uses its height.
        if(width > height){
            escala = 1024/width;
        }else{
            escala = 1024 /height;
        }

        height = height * escala;
        width = width * escala;

        bitmap = Bitmap.createScaledBitmap(bitmap, width.intValue(), height.intValue(), true);

        // PNG is lossless, so compress ignores the quality value 80.
        bitmap.compress(compressFormat, 80, baos);
        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the encoded text.
        String imageBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);

        // The base class request helpers hold the table being built; all row values must be set
        // before execute.
        initRequestManager(this, "write.xml");
        initTable("Seguimientos");
        getTable().addRow();
        getTable().setValue("IdSeguimiento", prospecto.getIdSeguimiento());
        getTable().setValue("IdProspecto", prospecto.getId());
        getTable().setValue("Cumplida", format);
        // The file name is the follow-up id plus .png, matching the PNG encoding above.
        getTable().setValue("Nombre", prospecto.getIdSeguimiento()+".png");
        getTable().setValue("Imagen", imageBase64);
        getRequest().execute();

        initProgressDialog("Enviando solicitud");

        Log.i(TAG, "Enviando solicitud");
        Log.i(TAG, getRequest().getRequestService().getXML().toString());
    }

    /**
     * Called by the base class when the write succeeds; it reports RESULT_OK to the activity that
     * started this screen and closes it.
     */
    @Override
    public void
    onSuccessfulRequest()
    {
        super.onSuccessfulRequest();
        setResult(RESULT_OK, null);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == 1 || requestCode == 2)
        {
            // Make sure the request was successful
            if (resultCode == RESULT_OK)
            {
                Bitmap mostrar;
                // The gallery result carries its Uri in data, while the camera branch reads the
                // file named by imageUri instead of data.
                if(requestCode != 1)
                {
                    // Before KitKat the Uri is resolved to a file path through the DATA column and
                    // decoded from disk; from KitKat on, the stream is opened directly through the
                    // content resolver.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    {
                        Uri uri = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, filePath, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePath[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        mostrar = BitmapFactory.decodeFile(picturePath);
                        mostrarImagen(mostrar);
                    }else
                    {
                        try
                        {
                            InputStream inputStream = getContentResolver().openInputStream(data.getData());

                            // decodeStream returns null for data it cannot decode; mostrarImagen
                            // then sets bitmap to null and Finalizar asks for an image again.
                            mostrar = BitmapFactory.decodeStream(inputStream);
                            mostrarImagen(mostrar);
                        } catch (FileNotFoundException e)
                        {
                            // A missing source is only logged, and the image shown before stays in
                            // place.
                            e.printStackTrace();
                        }
                    }
                }else
                {
                    try
                    {
                        // imageUri is set by accederCamara before starting the capture and kept
                        // across recreation through the saved instance state.
                        mostrar = MediaStore.Images.Media.getBitmap(getContentResolver(),imageUri );
                        mostrarImagen(mostrar);
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Shows the image and makes it the one registrarDigitalizacion sends.
     */
    private void
    mostrarImagen(Bitmap imagen)
    {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), imagen);
        imagenDigitalizar.setImageDrawable(drawable);
        bitmap = imagen;
    }

    /**
     * Opens the camera when the permission is already granted, otherwise asks for it; the answer
     * arrives in onRequestPermissionsResult.
     */
    private void
    verifyPermission()
    {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED)
            requestPermission();
        else
            accederCamara();
    }

    private void
    requestPermission()
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request code is handled. A grant opens the camera; a denial asks again
        // while the system still offers a rationale, and otherwise nothing happens.
        if(requestCode == MY_PERMISSIONS_REQUEST_CAMERA)
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            accederCamara();
        else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
    }

    private void
    accederCamara()
    {
        // Installs a VM policy with no checks enabled, so StrictMode does not act on the file Uri
        // handed to the camera app below.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no installed app can handle image capture.
        if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null)
        {
            // The millisecond timestamp gives each capture its own file name in the DCIM folder of
            // external storage.
            File photoFile = new File(Environment.getExternalStorageDirectory()+ "/DCIM/", "image" + new Date().getTime() + ".png");
            // imageUri is kept so onActivityResult can read the captured image from the same file.
            imageUri = Uri.fromFile(photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 1);
        }
    }
}
